/*
 * Bean for the push settings endpoint that holds five switches: book updates, activity, and sends
 * at 8, 12 and 18.
 */
package com.tallatix.android.model.json;

public class UploadBookUpdateInfo extends BaseBeen {
    /**
     * All five fields are Integer and start null. Each int setter autoboxes its value, so a switch
     * that is never set stays null and can be told apart from one set to 0.
     */
    private Integer bookUpdateFlag;
    private Integer activityFlag;
    private Integer sendAt8;
    private Integer sendAt12;
    private Integer sendAt18;

    @Override
    public String getUrl() {
        return "/ci/user/push/settings";
    }

    public void setBookUpdateFlag(int bookUpdateFlag) {
        this.bookUpdateFlag = bookUpdateFlag;
    }

    public void setActivityFlag(int activityFlag) {
        this.activityFlag = activityFlag;
    }

    public void setSendAt8(int sendAt8) {
        this.sendAt8 = sendAt8;
    }

    public void setSendAt12(int sendAt12) {
        this.sendAt12 = sendAt12;
    }

    public void setSendAt18(int sendAt18) {
        this.sendAt18 = sendAt18;
    }
}

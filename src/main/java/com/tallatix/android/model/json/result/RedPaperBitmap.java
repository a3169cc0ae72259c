/*
 * Image paths and an optional link with its text for a red paper display.
 */
package com.tallatix.android.model.json.result;

public class RedPaperBitmap {
    private String sealPic;
    private String openPic;
    private String href;
    private String hrefText;

    public String getSealPic() {
        return sealPic;
    }

    public String getOpenPic() {
        return openPic;
    }

    public String getHref() {
        return href;
    }

    public String getHrefText() {
        return hrefText;
    }

    /**
     * False for a null href and for a zero-length one; any other string, even one space, counts as
     * a link.
     */
    public boolean haseUrl() {
        return href != null && href.length() > 0;
    }
}

/*
 * Stand-in for the Umeng feedback SDK's reply (not served by any registry): one message of a
 * feedback conversation.
 */
package com.umeng.fb.model;

public class Reply {

    public String reply_id;
    public String content;
    public String content_type;
    public String type;
    public String status;
    public long created_at;
}

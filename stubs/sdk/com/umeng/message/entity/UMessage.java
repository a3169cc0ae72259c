/*
 * Stand-in for the Umeng push SDK's message (not served by any registry): the custom payload of a push.
 */
package com.umeng.message.entity;

public class UMessage {

    public String custom;

    public UMessage(String custom) {
        this.custom = custom;
    }
}

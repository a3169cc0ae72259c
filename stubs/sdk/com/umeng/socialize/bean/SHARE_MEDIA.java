/*
 * Stand-in for the Umeng social SDK's platform names (not served by any registry).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}

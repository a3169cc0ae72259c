/*
 * Stand-in for the WeChat SDK's request (not served by any registry).
 */
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}

/*
 * Stand-in for an internal of the Umeng feedback SDK that the app calls (not served by any registry):
 * b(context, replyId) is the file where a reply's image is cached.
 */
package com.umeng.fb.util;

import android.content.Context;

import java.io.File;

public class c {

    public static String b(Context context, String replyId) {
        return new File(new File(context.getCacheDir(), "feedback"), replyId).getAbsolutePath();
    }
}

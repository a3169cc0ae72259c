/*
 * Stand-in for the Umeng social SDK's settings (not served by any registry): the progress dialog that a
 * share shows while it runs.
 */
package com.umeng.socialize;

import android.app.Dialog;

public class Config {

    public static Dialog dialog;
}

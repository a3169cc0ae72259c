/*
 * Background task that registers a push alias with PushAgent and replaces the alias remembered in
 * preferences under lastaliasname. doInBackground drops the old alias when it differs and adds the
 * new one. onPostExecute, on the main thread, saves the alias only if adding it succeeded.
 */
package com.tallatix.android.common.util;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.tallatix.android.common.application.ApplicationData;
import com.umeng.message.PushAgent;

public class PushAliasTask extends AsyncTask<Void, Void, Boolean> {


    private PushAgent pushAgent = PushAgent
            .getInstance(ApplicationData.instance);
    private String alias;
    private String aliasType;

    public PushAliasTask(String alias, String ailastype) {
        super();
        this.alias = alias;
        this.aliasType = ailastype;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // A null alias skips all calls and yields false; any exception is printed and also
            // yields false.
            if (alias != null) {
                String last = PreferenceUtil.getString("lastaliasname");
                if (!TextUtils.isEmpty(last)) {
                    // For example, stored "a" and new "b": "a" is removed, then "b" is added and
                    // stored. Stored "a" and new "a": only the add runs. An empty stored value
                    // removes nothing.
                    if (!last.equals(alias)) {
                        pushAgent.removeAlias(PreferenceUtil.getString("lastaliasname"), aliasType);
                    }
                }
                return pushAgent.addAlias(alias, aliasType);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onAliasAdded(result);
    }

    /**
     * A subclass may override this hook; one that does not call super leaves the stored alias
     * unchanged.
     */
    protected void onAliasAdded(Boolean result) {
        Log.e("addAlias", "" + result);
        if (result) {
            PreferenceUtil.putString("lastaliasname",
                    alias);
        }
    }

}

package com.tallatix.android.view.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reloads this week's check-in data when connectivity comes back.
 */
class NetworkChangeReceiver extends BroadcastReceiver {
    final CheckInActivity activity;
    NetworkChangeReceiver(CheckInActivity checkinactivity) {
        super();
        this.activity = checkinactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Types 0 and 1 are ConnectivityManager TYPE_MOBILE and TYPE_WIFI. Either may be null on a
        // device without that network.
        NetworkInfo aactivenetworkinfo1 = connectivityManager.getNetworkInfo(0);
        NetworkInfo aactivenetworkinfo2 = connectivityManager.getNetworkInfo(1);
        //网络恢复且当前未在加载时，重新加载签到数据
        if (((aactivenetworkinfo1 == null || !aactivenetworkinfo1.isConnected()) && (aactivenetworkinfo2 == null || !aactivenetworkinfo2.isConnected())) || this.activity.isLoading) {
            return;
        } else {
            this.activity.loadWeekData();
            return;
        }
    }
}

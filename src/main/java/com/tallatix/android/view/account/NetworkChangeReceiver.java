/*
 * Reloads CheckInActivity's week data on each broadcast this receiver gets. It asks
 * ConnectivityManager for the mobile and Wi-Fi network info and calls loadWeekData only if at
 * least one of them is connected and the activity's isLoading flag is false. CheckInWeekCallback
 * clears that flag on each reply.
 */
package com.tallatix.android.view.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkChangeReceiver extends BroadcastReceiver {
    final CheckInActivity activity;
    NetworkChangeReceiver(CheckInActivity checkinactivity) {
        super();
        this.activity = checkinactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either may be null on a device without that network.
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        //网络恢复且当前未在加载时，重新加载签到数据
        if (((mobileInfo == null || !mobileInfo.isConnected()) && (wifiInfo == null || !wifiInfo.isConnected())) || this.activity.isLoading) {
            return;
        } else {
            // Example: Wi-Fi connected, mobile info null and isLoading false, so loading starts.
            this.activity.loadWeekData();
            return;
        }
    }
}

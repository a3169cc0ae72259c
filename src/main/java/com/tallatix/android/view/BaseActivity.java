/*
 * Base activity that the app's screens extend. It keeps ApplicationData's activity list in step
 * with the lifecycle: the activity is added in onCreate and removed in onDestroy. It also offers
 * window helpers that request a window feature and so depend on their call order, plus openUrl,
 * which hands a URL to PopBrowserActivity. onClick forwards to onViewClick, so a subclass that
 * implements View.OnClickListener and registers itself only needs to override onViewClick.
 */
package com.tallatix.android.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.view.browser.PopBrowserActivity;

/**
 * Activity 基类: registers itself with ApplicationData's activity list (exitApp finishes the list)
 * and opens links in the pop-up browser.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens after super.onCreate, and removal in onDestroy comes before
        // super.onDestroy, so the list holds the activity only while it is alive.
        ApplicationData.instance.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ApplicationData.instance.removeActivity(this);
        super.onDestroy();
    }

    /**
     * No title bar, and the status bar in the title colour. Must run before setContentView.
     */
    public void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setStatusBarColor exists only from API 21, and the status bar colour takes effect only
        // when the window draws system bar backgrounds, so the flag is added first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.titlebar_login_bg));
        }
    }

    /**
     * No title bar, and the content drawn under a translucent status bar; the screen makes room
     * for it with getStatusBarHeight.
     */
    public void setStatusBarTranslucent() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_TRANSLUCENT_STATUS exists from API 19; on older devices only the title bar is
        // removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public int getStatusBarHeight() {
        return CommonUtil.getStatusBarHeight(this);
    }

    /**
     * Opens the url in the pop-up browser.
     */
    public void openUrl(String url) {
        Intent intent = new Intent(this, PopBrowserActivity.class);
        intent.putExtra(PopBrowserActivity.EXTRA_URL, url);
        startActivity(intent);
    }

    /**
     * Satisfies View.OnClickListener for subclasses that declare it, such as BoundPhoneActivity,
     * so they override onViewClick instead.
     */
    public void onClick(View view) {
        onViewClick(view);
    }

    /**
     * Clicks of the views that use this activity as their listener.
     */
    public void onViewClick(View view) {
    }
}

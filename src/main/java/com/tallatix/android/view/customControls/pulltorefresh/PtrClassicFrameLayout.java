/*
 * Adds a centred grey TextView as the pull header and rewrites its hint on every state change. The
 * refreshTime text, when set, goes on a second line.
 */
package com.tallatix.android.view.customControls.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The pull frame with a text header: pull, release and refreshing hints.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
    protected final TextView headerText;
    /**
     * While empty, only the hint shows; otherwise, for example, "松开刷新" followed by the time on a
     * new line.
     */
    protected String refreshTime = "";

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextColor(Color.GRAY);
        headerText.setTextSize(13);
        setHeaderView(headerText);
        // Needed because setState only reports changes and the frame already starts idle, so the
        // first hint would otherwise never be set.
        onStateChanged(STATE_IDLE);
    }

    @Override
    protected void onStateChanged(int newState) {
        String hint;
        if (newState == STATE_REFRESHING) {
            hint = "正在刷新…";
        } else if (newState == STATE_RELEASE) {
            hint = "松开刷新";
        } else {
            hint = "下拉刷新";
        }
        headerText.setText(refreshTime.length() == 0 ? hint : hint + "\n" + refreshTime);
    }
}

/*
 * Shows six push-notification check boxes. Each is loaded from the preference key and default at
 * its own index in SWITCH_KEYS and SWITCH_DEFAULTS. The key is stored as the box's tag, so one
 * listener writes any box back to its own key and then asks UserTaskManager to sync the push
 * settings. The back view finishes the screen.
 */
package com.tallatix.android.view.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.view.BaseActivity;

/**
 * 设置: the push switches that the push service and the server's update notices follow. Every
 * change is stored and sent to the server.
 */
public class TaduSettingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Parallel arrays: index i of the ids, keys and defaults describes one switch, so all three
     * must keep the same length and order.
     */
    private static final int[] SWITCH_IDS = {R.id.setting_push, R.id.setting_push_activity, R.id.setting_push_update,
            R.id.setting_push_8_10, R.id.setting_push_12_14, R.id.setting_push_18_20};
    private static final String[] SWITCH_KEYS = {"isPushOnKey", "isPushActivityOnKey", "isPushBookShelfUpdateOnKey",
            "isPushBookShelfUpdateOnKey_8_10", "isPushBookShelfUpdateOnKey_12_14", "isPushBookShelfUpdateOnKey_18_20"};
    private static final Boolean[] SWITCH_DEFAULTS = {PreferenceUtil.DEFAULT_PUSH_ON, PreferenceUtil.DEFAULT_PUSH_ACTIVITY_ON,
            PreferenceUtil.DEFAULT_PUSH_BOOKSHELF_UPDATE_ON, PreferenceUtil.DEFAULT_PUSH_8_10,
            PreferenceUtil.DEFAULT_PUSH_12_14, PreferenceUtil.DEFAULT_PUSH_18_20};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.tadu_setting_activity);
        findViewById(R.id.setting_back).setOnClickListener(this);
        for (int i = 0; i < SWITCH_IDS.length; i++) {
            CheckBox box = (CheckBox) findViewById(SWITCH_IDS[i]);
            // Checked before the listener is attached, so loading the stored values neither writes
            // them back nor syncs them.
            box.setChecked(PreferenceUtil.getBoolean(SWITCH_KEYS[i], SWITCH_DEFAULTS[i].booleanValue()));
            box.setTag(SWITCH_KEYS[i]);
            box.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onViewClick(View view) {
        if (view.getId() == R.id.setting_back) {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // The tag set in onCreate names the preference key for this box.
        PreferenceUtil.putBoolean((String) button.getTag(), checked);
        // Every single change sends a sync, each through a new UserTaskManager.
        new UserTaskManager().syncPushSettings(this);
    }
}

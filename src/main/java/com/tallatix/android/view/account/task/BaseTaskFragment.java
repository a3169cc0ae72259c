/*
 * onCreateView takes the hosting activity as context, resets loaded, builds the view and only then
 * calls loadTasks, so loadTasks always runs after createView. refreshTasks is the outside entry
 * for a refetch and checks the two flags before calling fetchTasks.
 */
package com.tallatix.android.view.account.task;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.view.BaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * One tab of the task centre. The view is made by createView, the list is set up by loadTasks, and
 * each fetch goes through fetchTasks; the tab badge is posted to TaskActivity as event 24577.
 */
public abstract class BaseTaskFragment extends BaseFragment {
    protected Activity context;
    protected View rootView;
    /**
     * Set by loadTasks once the list exists; refreshes before that are ignored.
     */
    protected boolean loadStarted = false;
    /**
     * Set by the list callbacks when a fetch has filled the list, cleared when a new fetch starts.
     */
    protected boolean loaded = false;

    public abstract CharSequence getTitle();

    public abstract View createView();

    public abstract void loadTasks();

    public abstract void fetchTasks();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        loaded = false;
        View view = createView();
        loadTasks();
        return view;
    }

    public void refreshTasks() {
        // The no-argument form always forces a refetch, once loading has started.
        refreshTasks(true);
    }

    /**
     * Without force, a list that is already loaded is kept as it is.
     */
    public void refreshTasks(boolean force) {
        // With loadStarted and loaded both true, refreshTasks(false) does nothing, while
        // refreshTasks(true) clears loaded and fetches. With loadStarted false, neither form does
        // anything.
        if (loadStarted && (force || !loaded)) {
            loaded = false;
            fetchTasks();
        }
    }

    void updateTabBadge(int tabIndex, boolean visible) {
        // The message carries the tab index and whether its badge should be visible.
        EventBus.getDefault().post(new EventMessage(24577, tabIndex, visible));
    }

    public boolean badgeOn() {
        return true;
    }

    public boolean badgeOff() {
        return false;
    }
}

/*
 * Focus listener for the comment input box; it holds its CommentActivity but does nothing when
 * focus changes.
 */
package com.tallatix.android.view;

import android.view.View;

/**
 * 输入框焦点监听器
 */
class CommentFocusListener implements View.OnFocusChangeListener {

    final CommentActivity activity;

    CommentFocusListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // 不处理焦点变化
    }


}

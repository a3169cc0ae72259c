/*
 * Validates the three fields of the change-password form on submit and, when every check passes,
 * asks UserTaskManager to change the password. The checks run in a fixed order, and the first one
 * that fails shows its toast and returns, so at most one message appears per click.
 */
package com.tallatix.android.view.account;

import android.view.View;
import android.widget.EditText;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.CommonUtil;

class ChangePasswordSubmitListener implements View.OnClickListener {
    final ChangePasswordActivity activity;
    final EditText oldPassword;
    final EditText newPassword;
    final EditText confirmPassword;
    ChangePasswordSubmitListener(ChangePasswordActivity activity, EditText oldPassword, EditText newPassword, EditText confirmPassword) {
        this.activity = activity;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
    }

    @Override
    public void onClick(View view) {
        String changepassoldpass = this.oldPassword.getText().toString();
        String changepassnewpass = this.newPassword.getText().toString();
        String changepassCfnewpass = this.confirmPassword.getText().toString();
        if (changepassoldpass == null || changepassoldpass.length() == 0 || changepassnewpass == null || changepassnewpass.length() == 0 || changepassCfnewpass == null || changepassCfnewpass.length() == 0) {
            CommonUtil.showToast(this.activity.getString(R.string.modify_password_null),true);
            return;
        }
        // Only the confirm field is tested here: a value made only of spaces, such as three
        // spaces, passes the empty check above but stops here.
        if(changepassCfnewpass.trim().length() == 0){
            //密码中不能含有空格
            CommonUtil.showToast(this.activity.getString(R.string.login_password_have_space), true);
            return;
        }
        // Example: a new password of "abc12" has length 5 and is rejected here; the new password
        // needs at least 6 characters.
        if(changepassnewpass.length() < 6 || changepassCfnewpass.length() < 5){
            CommonUtil.showToast(this.activity.getString(R.string.login_password_length), true);
            return;
        }

        //是否含有特殊字符
        if(!CommonUtil.isPasswordCharsValid(changepassCfnewpass)){
            CommonUtil.showToast(this.activity.getString(R.string.login_password_have_special_characters), true);
            return;
        }
        // A new UserTaskManager is made per click. The old and new passwords are sent.
        UserTaskManager userTaskManager = new UserTaskManager();
        userTaskManager.changePassword(this.activity, changepassoldpass, changepassnewpass, changepassCfnewpass);
    }
}

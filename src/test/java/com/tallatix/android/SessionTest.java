/*
 * Drives the app under Robolectric with the AppStart.Server rule in place, and starts each test on
 * the main screen once a logged-in user with a stored password exists. The first test types a
 * wrong and then the right password into the login screen, and checks that only the right one
 * replaces the session id. The second test plants a stale session id and loads a book directory.
 * It checks that the load logs in again with the stored password, and that it answers null once
 * that password no longer works. Every action is followed by polling through AppStart.idleUntil,
 * because the tasks finish asynchronously.
 */
package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.UserHelper;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.model.BookDirectoryList;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.view.account.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The session and the login and register: the user the start registers, its session and its password login. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @Rule
    public final AppStart.Server app = new AppStart.Server();
    private Activity main;
    private UserHelper user;

    @Before
    public void openMainScreen() throws Exception {
        main = AppStart.toMainScreen();
        user = ApplicationData.instance.getUserHelper();
        // Both tests read the password from UserInfo, so set-up waits until start-up has
        // registered the user and kept its password; a false result fails the test before it runs.
        assertTrue(AppStart.idleUntil(() -> user.isLoggedIn() && user.getUserInfo().getPassword() != null));
    }


    @Test
    public void registeredUserLogsInWithItsPassword() throws Exception {
        // Kept so the test can show that a failed login leaves the current session untouched.
        String session = user.getSessionId();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The prefix guarantees a password that differs from the stored one.
        logIn(login, user.getUserId(), "not-" + user.getUserInfo().getPassword());
        assertTrue(AppStart.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(session, user.getSessionId());

        logIn(login, user.getUserId(), user.getUserInfo().getPassword());
        assertTrue(AppStart.idleUntil(login::isFinishing));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // A successful login must bring a new session id, not reuse the old one.
        assertNotEquals(session, user.getSessionId());
    }

    @Test
    public void expiredSessionLogsInAgainAndRetriesOnce() throws Exception {
        // An id the server will not accept, so the directory load has to renew the session itself.
        user.setSessionId("expired");
        List<Object> answers = loadDirectory();
        // A non-empty list here shows the retry after logging in again succeeded.
        assertEquals(3, ((BookDirectoryList) answers.get(0)).getList().size());
        assertNotEquals("expired", user.getSessionId());

        UserInfo info = user.getUserInfo();
        // Only the local copy changes, so the automatic re-login sends a password that fails;
        // setUserInfo stores the changed copy back.
        info.setPassword("changed-elsewhere");
        user.setUserInfo(info);
        user.setSessionId("expired");
        answers = loadDirectory();
        // A null answer means the single retry was not successful, and the stale id was kept
        // rather than replaced.
        assertNull(answers.get(0));
        assertEquals("expired", user.getSessionId());
    }

    private List<Object> loadDirectory() throws InterruptedException {
        List<Object> answers = new ArrayList<>();
        // The callback appends each answer, which gives the test a list to poll for completion.
        new UserTaskManager().loadBookDirectory(main, false, "1", false, answers::add);
        assertTrue(AppStart.idleUntil(() -> !answers.isEmpty()));
        return answers;
    }

    /**
     * Fills both fields by view id and clicks the button, the same path a user would take.
     */
    private static void logIn(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_account_et)).setText(account);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }
}

/*
 * Robolectric tests that drive the account screens as a user would. Each test starts the app
 * against the fake server from AppStart.Server and waits for the guest account to be registered.
 * It then taps views found by id or by the text they show, and follows each Intent the app starts
 * into a newly built activity. Assertions check both the screens and the server's records, such as
 * growth and texted codes, and some tests set the server's day first. Helpers at the end build the
 * next screen, find rows by text and repeat common routes: check-in, user space and binding QQ.
 */
package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.UserHelper;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.json.UserProfile;
import com.tallatix.android.view.account.BoundPhoneActivity;
import com.tallatix.android.view.account.CheckInActivity;
import com.tallatix.android.view.account.CreditsDuiBaActivity;
import com.tallatix.android.view.account.LoginActivity;
import com.tallatix.android.view.account.RankActivity;
import com.tallatix.android.view.account.TaskActivity;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.browser.PopBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The account area: each screen reached from the main screen's user panel as a user taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountTest {
    /**
     * A fresh instance per test, as with any JUnit rule field; tests use app.server for its URL
     * and day and for growth and texted codes.
     */
    @Rule
    public final AppStart.Server app = new AppStart.Server();

    @Test
    public void taskCentreClaimsADailyRewardAndOpensATask() throws Exception {
        // Returns only once the start has registered a guest with a password; see mainScreen.
        Activity main = mainScreen();
        String user = ApplicationData.instance.getUserHelper().getUserId();
        main.findViewById(R.id.viewMyTask).performClick();
        TaskActivity tasks = (TaskActivity) next(main);
        // The task list loads in the background, so the test polls until the row exists.
        assertTrue(AppStart.idleUntil(() -> row(tasks, "每日登录") != null));
        // The dot in the tab at index 1 of the tab strip is expected to show.
        assertEquals(View.VISIBLE, tabDot(tasks, 1).getVisibility());
        // Growth is read before the claim so that the rise can be measured.
        int growth = app.server.growthOf(user);
        row(tasks, "每日登录").findViewById(R.id.bt_task_go).performClick();
        assertTrue(AppStart.idleUntil(() -> row(tasks, "每日登录").findViewById(R.id.iv_task_get).getVisibility() == View.VISIBLE));
        // Claiming the daily login reward adds exactly 5 growth on the server.
        assertEquals(growth + 5, app.server.growthOf(user));

        // Tapping the row itself, not its button, opens a dialog that states the task's condition.
        row(tasks, "每日签到").performClick();
        assertEquals("在签到页完成今天的签到", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_task_condition));
        row(tasks, "逛逛书城").findViewById(R.id.bt_task_go).performClick();
        // A browsing task opens PopBrowserActivity with the bookstore URL of the fake server as
        // its extra.
        assertEquals(app.server.url() + "/android/bookstore/?tab=0",
                Shadows.shadowOf(tasks).getNextStartedActivity().getStringExtra(PopBrowserActivity.EXTRA_URL));
        // A task that needs another screen starts that activity directly.
        row(tasks, "绑定手机").findViewById(R.id.bt_task_go).performClick();
        assertEquals(BoundPhoneActivity.class, next(tasks).getClass());
    }

    @Test
    public void taskCentreBindsWeChatFromItsDialogAndTheTaskTurnsClaimable() throws Exception {
        Activity main = mainScreen();
        main.findViewById(R.id.viewMyTask).performClick();
        TaskActivity tasks = (TaskActivity) next(main);
        assertTrue(AppStart.idleUntil(() -> row(tasks, "绑定第三方账号") != null));
        row(tasks, "绑定第三方账号").findViewById(R.id.bt_task_go).performClick();
        // Picks the WeChat choice (tv_wx) in the binding dialog the task opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wx).performClick();
        assertTrue(AppStart.idleUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast())));
        // Once bound, the task's button turns into the claim label.
        assertTrue(AppStart.idleUntil(() -> "领取奖励".equals(text(row(tasks, "绑定第三方账号"), R.id.bt_task_go))));
    }

    @Test
    public void readingTimeMakesTheReadingTasksClaimable() throws Exception {
        Activity main = mainScreen();
        // Adds 500 minutes of local reading time, enough for both the 30-minute task and the
        // 500-minute weekly task.
        PreferenceUtil.addReadingTime(500 * 60 * 1000);
        main.findViewById(R.id.viewMyTask).performClick();
        TaskActivity tasks = (TaskActivity) next(main);
        assertTrue(AppStart.idleUntil(() -> row(tasks, "阅读30分钟") != null && row(tasks, "每周阅读500分钟") != null));
        // The 30-minute task is claimable without any further step.
        assertEquals("领取奖励", text(row(tasks, "阅读30分钟"), R.id.bt_task_go));
        row(tasks, "每周阅读500分钟").findViewById(R.id.bt_task_go).performClick();
        // Claiming the weekly task shows its taken mark.
        assertTrue(AppStart.idleUntil(() -> row(tasks, "每周阅读500分钟").findViewById(R.id.iv_task_get).getVisibility() == View.VISIBLE));
    }

    @Test
    public void checkInFillsAMissedDayRepairsTheWeekAndTakesTheGift() throws Exception {
        // The server's day is set before the app starts, so the first check-in lands on it.
        app.server.date = LocalDate.of(2024, 6, 3);
        Activity main = mainScreen();
        String user = ApplicationData.instance.getUserHelper().getUserId();
        main.findViewById(R.id.imageViewGift).performClick();
        CheckInActivity monday = (CheckInActivity) next(main);
        // Opening the check-in screen signs the current day in, which gives one day this week.
        assertTrue(AppStart.idleUntil(() -> "本周已签到1天".equals(text(monday.getWindow().getDecorView(), R.id.checkin_count_tv))));
        monday.finish();

        // Moves the server six days on within the same week, which leaves the days between missed.
        app.server.date = LocalDate.of(2024, 6, 9);
        main.findViewById(R.id.imageViewGift).performClick();
        CheckInActivity sunday = (CheckInActivity) next(main);
        View week = sunday.getWindow().getDecorView();
        // Opening again signs this day in too: two days in all.
        assertTrue(AppStart.idleUntil(() -> "本周已签到2天".equals(text(week, R.id.checkin_count_tv))));
        ViewGroup days = (ViewGroup) sunday.findViewById(R.id.checkin_week_ll);
        // The child at index 1 is the second day of the week; a missed day shows its name and 补签
        // on two lines.
        assertEquals("周二\n补签", ((TextView) days.getChildAt(1)).getText().toString());
        days.getChildAt(1).performClick();
        assertTrue(AppStart.idleUntil(() -> "本周已签到3天".equals(text(week, R.id.checkin_count_tv))));
        // After filling, the day shows its points reward instead.
        assertEquals("周二\n+10积分", ((TextView) days.getChildAt(1)).getText().toString());

        // With days still missed, the main button offers to fill them all; confirming brings the
        // week to seven days.
        sunday.findViewById(R.id.checkin_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_certain_btn).performClick();
        assertTrue(AppStart.idleUntil(() -> "本周已签到7天".equals(text(week, R.id.checkin_count_tv))));
        sunday.findViewById(R.id.checkin_btn).performClick();
        // With seven days the same button takes the weekly gift, shown in a dialog that lists
        // 20塔券.
        assertTrue(AppStart.idleUntil(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "20塔券") != null));
        // The gift also adds a folder to the bookshelf.
        assertTrue(((TDMainActivity) main).getBookshelfDataSource().isFolderExist("七日礼包"));
        sunday.findViewById(R.id.checkin_btn).performClick();
        // A second take is refused with a toast.
        assertTrue(AppStart.idleUntil(() -> "本周的礼包已经领过了".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void fillingADayWithoutEnoughTadouOffersTheChargePage() throws Exception {
        // The check-in on this day is the only one this week, so the day at index 0 is missed.
        app.server.date = LocalDate.of(2024, 6, 4);
        Activity main = mainScreen();
        CheckInActivity tuesday = (CheckInActivity) checkIn(main);
        ((ViewGroup) tuesday.findViewById(R.id.checkin_week_ll)).getChildAt(0).performClick();
        // A new guest cannot pay for filling a day, so a dialog appears; the test waits for both
        // the dialog and its confirm button.
        assertTrue(AppStart.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_certain_btn) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_certain_btn).performClick();
        // Confirming opens the charge page, whose URL is passed under the extra "url".
        assertEquals(app.server.url() + "/android/recharge_type/",
                Shadows.shadowOf(tuesday).getNextStartedActivity().getExtras().getString("url"));
        // The missed day stays unfilled.
        assertEquals("本周已签到1天", text(tuesday.getWindow().getDecorView(), R.id.checkin_count_tv));
    }

    @Test
    public void growthLevelGiftIsTakenOnceAndVipLevelsShow() throws Exception {
        app.server.date = LocalDate.of(2024, 6, 6);
        Activity main = mainScreen();
        // The check-in gives 10 growth, which the level screen below shows and which reaches Lv.2.
        checkIn(main).finish();

        main.findViewById(R.id.textViewLevel).performClick();
        Activity rank = next(main);
        // The level rows load in the background, so the test polls for the Lv.2 row.
        assertTrue(AppStart.idleUntil(() -> row(rank, "Lv.2") != null));
        assertEquals("我的成长值：10", text(rank.getWindow().getDecorView(), R.id.rank_growth_current_tv));
        Button take = (Button) row(rank, "Lv.2").findViewById(R.id.adapter_rank_growth_getedorwillget_btn);
        assertEquals("领取", take.getText().toString());
        take.performClick();
        // The button reads taken only after the server has answered.
        assertTrue(AppStart.idleUntil(() -> "已领取".equals(take.getText().toString())));
        // The level gift is shown in a dialog that lists 10塔券 and also adds a bookshelf folder.
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "10塔券") != null);
        assertTrue(((TDMainActivity) main).getBookshelfDataSource().isFolderExist("Lv.2礼包"));
        // The level explanation opens in the browser at the server's level info URL.
        rank.findViewById(R.id.rank_growth_declare).performClick();
        assertEquals(app.server.url() + "/android/level/info/",
                Shadows.shadowOf(rank).getNextStartedActivity().getStringExtra(PopBrowserActivity.EXTRA_URL));

        rank.findViewById(R.id.rank_tab_vip).performClick();
        assertTrue(AppStart.idleUntil(() -> ((ListView) rank.findViewById(R.id.rank_vip_lv)).getAdapter() != null));
        // The VIP tab lists three levels once its adapter is set.
        assertEquals(3, ((ListView) rank.findViewById(R.id.rank_vip_lv)).getAdapter().getCount());
    }

    @Test
    public void pointsShowTheirHistoryAndTheMallPageRefreshesThem() throws Exception {
        app.server.date = LocalDate.of(2024, 6, 4);
        Activity main = mainScreen();
        // The check-in gives 10 points, which the credits screen shows both as balance and as a 签到
        // history row.
        checkIn(main).finish();
        main.findViewById(R.id.viewScore).performClick();
        Activity credits = next(main);
        assertTrue(AppStart.idleUntil(() -> row(credits, "签到") != null));
        assertEquals("10", text(credits.getWindow().getDecorView(), R.id.credits_usable_tv));
        assertEquals("10", text(row(credits, "签到"), R.id.tv_credits_detail_count));

        credits.findViewById(R.id.credits_mall_btn).performClick();
        // The mall screen starts after some background step, so the test polls for its Intent.
        assertTrue(AppStart.idleUntil(() -> Shadows.shadowOf(credits).peekNextStartedActivity() != null));
        Activity mall = next(credits);
        WebView page = (WebView) mall.findViewById(R.id.credits_duiba_webview);
        // Robolectric's WebView shadow records the last URL loaded.
        assertEquals(app.server.url() + "/android/credits/mall/", Shadows.shadowOf(page).getLastLoadedUrl());

        app.server.date = LocalDate.of(2024, 6, 8);
        // The assertion below expects 30 after it, so this later check-in adds 20 points.
        checkIn(main);
        ((CreditsDuiBaActivity.WebviewJs) Shadows.shadowOf(page).getJavascriptInterface("duiba_app")).localRefresh("");
        // The page's JavaScript bridge calls localRefresh, which makes the credits screen
        // underneath reload its balance.
        assertTrue(AppStart.idleUntil(() -> "30".equals(text(credits.getWindow().getDecorView(), R.id.credits_usable_tv))));
    }

    /** Opens the check-in from the user panel, which checks today in; returns the screen once it shows the week. */
    static Activity checkIn(Activity main) throws Exception {
        main.findViewById(R.id.imageViewGift).performClick();
        Activity checkIn = next(main);
        // Any text at all in the count means that the week has loaded.
        assertTrue(AppStart.idleUntil(() -> ((TextView) checkIn.findViewById(R.id.checkin_count_tv)).getText().length() > 0));
        return checkIn;
    }

    @Test
    public void loginWithQqSignsInAsThePlatformAccount() throws Exception {
        Activity main = mainScreen();
        UserHelper user = ApplicationData.instance.getUserHelper();
        String guest = user.getUserId();
        main.findViewById(R.id.textViewLogin).performClick();
        Activity login = next(main);
        login.findViewById(R.id.login_qq_iv).performClick();
        // The login screen finishes itself when the login succeeds.
        assertTrue(AppStart.idleUntil(login::isFinishing));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // A new user id with a nickname that starts with qq_ is the platform account.
        assertNotEquals(guest, user.getUserId());
        assertTrue(user.getUserInfo().getNickname().startsWith("qq_"));
    }

    @Test
    public void guestIsAskedToLogInOnItsSecondVisitToTheStore() throws Exception {
        TDMainActivity main = (TDMainActivity) mainScreen();
        // UserPanelTest.openPanel opens the user panel before the bookshelf buttons are used.
        UserPanelTest.openPanel(main);
        main.findViewById(R.id.bookshelf_top_book_manager).performClick();
        // Taps checkBox2, checkBox1 and checkBox2 again; the login dialog is read after the third
        // tap.
        main.findViewById(R.id.checkBox2).performClick();
        main.findViewById(R.id.checkBox1).performClick();
        main.findViewById(R.id.checkBox2).performClick();
        // The login button of the latest dialog is found by its text.
        View login = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去登录");
        login.performClick();
        assertEquals(LoginActivity.class, next(main).getClass());
    }

    @Test
    public void registeringWithAPhoneChecksTheTextedCode() throws Exception {
        Activity main = mainScreen();
        UserHelper user = ApplicationData.instance.getUserHelper();
        String guest = user.getUserId();
        main.findViewById(R.id.textViewLogin).performClick();
        Activity login = next(main);
        login.findViewById(R.id.login_register_tv).performClick();
        Activity register = next(login);
        ((EditText) register.findViewById(R.id.register_phone_et)).setText("13900000002");
        register.findViewById(R.id.register_next_btn).performClick();
        // The phone screen finishes and starts the code screen.
        assertTrue(AppStart.idleUntil(register::isFinishing));
        Activity code = next(register);
        ((EditText) code.findViewById(R.id.input_code_et)).setText("abc");
        code.findViewById(R.id.input_code_next_btn).performClick();
        // A wrong code is refused with a toast, and the code screen stays open.
        assertTrue(AppStart.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) code.findViewById(R.id.input_code_et)).setText(app.server.smsCode("13900000002"));
        code.findViewById(R.id.input_code_next_btn).performClick();
        // With the code the server texted, the code screen finishes and starts the password
        // screen.
        assertTrue(AppStart.idleUntil(code::isFinishing));
        Activity password = next(code);
        ((EditText) password.findViewById(R.id.set_password_et)).setText("secret99");
        ((EditText) password.findViewById(R.id.set_password_confirm_et)).setText("secret99");
        password.findViewById(R.id.set_password_submit_btn).performClick();
        assertTrue(AppStart.idleUntil(password::isFinishing));
        // Registering replaces the guest id.
        assertNotEquals(guest, user.getUserId());

        // The login screen is still held, so the same number can be tried again; the server now
        // refuses it.
        login.findViewById(R.id.login_register_tv).performClick();
        Activity again = next(login);
        ((EditText) again.findViewById(R.id.register_phone_et)).setText("13900000002");
        again.findViewById(R.id.register_next_btn).performClick();
        assertTrue(AppStart.idleUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void bindingAnAccountOfAnotherUserOffersToSwitchToIt() throws Exception {
        Activity main = mainScreen();
        UserHelper user = ApplicationData.instance.getUserHelper();
        String guest = user.getUserId();
        // The guest's generated password lets the test log back in as the guest later.
        String password = user.getUserInfo().getPassword();
        main.findViewById(R.id.textViewLogin).performClick();
        Activity login = next(main);
        login.findViewById(R.id.login_qq_iv).performClick();
        assertTrue(AppStart.idleUntil(login::isFinishing));
        // The id after the QQ login belongs to a user separate from the guest.
        String qq = user.getUserId();

        main.findViewById(R.id.textViewLogin).performClick();
        Activity again = next(main);
        ((EditText) again.findViewById(R.id.login_account_et)).setText(guest);
        ((EditText) again.findViewById(R.id.login_password_et)).setText(password);
        // Logs in with the guest's own id and password, which makes the guest current again.
        again.findViewById(R.id.login_btn).performClick();
        assertTrue(AppStart.idleUntil(() -> guest.equals(user.getUserId())));

        Activity space = userSpace(main);
        // QQ already belongs to another user, so binding it as the guest offers to switch instead.
        space.findViewById(R.id.user_space_bindaccount_tencent).performClick();
        assertTrue(AppStart.idleUntil(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "切换") != null));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "切换").performClick();
        // Switching makes the QQ user current.
        assertTrue(AppStart.idleUntil(() -> qq.equals(user.getUserId())));

        Activity registered = userSpace(main);
        // A registered user can switch account, which opens the login screen.
        registered.findViewById(R.id.user_space_switch_account_ll).performClick();
        assertEquals(LoginActivity.class, next(registered).getClass());
    }

    @Test
    public void mySpaceShowsTheGuestAndLinksToItsPages() throws Exception {
        Activity main = mainScreen();
        Activity space = userSpace(main);
        View shown = space.getWindow().getDecorView();
        // A guest's name is prefixed with 游客：.
        assertEquals("游客：" + ApplicationData.instance.getUserHelper().getUserInfo().getNickname(),
                text(shown, R.id.user_space_username_tv));
        // A new guest is at Lv.1 and has no phone bound.
        assertEquals("Lv.1", text(shown, R.id.user_space_growth_level_btn));
        assertEquals("未绑定", text(shown, R.id.user_space_bindphone_state_tv));

        space.findViewById(R.id.user_space_collection_rl).performClick();
        // The favourites open in the browser at the server's favourites URL.
        assertEquals(app.server.url() + "/android/user/?page=favorite",
                Shadows.shadowOf(space).getNextStartedActivity().getStringExtra(PopBrowserActivity.EXTRA_URL));
        space.findViewById(R.id.user_space_profile_rl).performClick();
        // A guest tapping the profile is sent to log in.
        assertEquals(LoginActivity.class, next(space).getClass());
        space.findViewById(R.id.user_space_growth_level_btn).performClick();
        assertEquals(RankActivity.class, next(space).getClass());
    }

    @Test
    public void profileEditsAreSavedOnTheServer() throws Exception {
        Activity main = mainScreen();
        // Binds QQ first, because a guest tapping the profile is sent to the login screen instead.
        bindQq(main);
        Activity space = userSpace(main);
        space.findViewById(R.id.user_space_profile_rl).performClick();
        Activity profile = next(space);
        assertTrue(AppStart.idleUntil(() -> profile.findViewById(R.id.user_profile_content_all).getVisibility() == View.VISIBLE));
        ((EditText) profile.findViewById(R.id.user_profile_nickname_et)).setText("林间");
        ((EditText) profile.findViewById(R.id.user_profile_email_et)).setText("lin@example.com");
        profile.findViewById(R.id.user_profile_sex_female).performClick();
        profile.findViewById(R.id.user_profile_birth_textview).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is shown as 05 in the text checked below.
        picker.updateDate(1990, 4, 20);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppStart.idleUntil(() -> "1990-05-20".equals(text(profile.getWindow().getDecorView(), R.id.user_profile_birth_textview))));
        profile.findViewById(R.id.user_profile_btn_save).performClick();
        // Saving finishes the profile screen.
        assertTrue(AppStart.idleUntil(profile::isFinishing));

        Activity saved = userSpace(main);
        // A newly opened user space shows the saved nickname.
        assertEquals("林间", text(saved.getWindow().getDecorView(), R.id.user_space_username_tv));
        // The profile state label is hidden after the save.
        assertEquals(View.INVISIBLE, saved.findViewById(R.id.user_space_profile_state_tv).getVisibility());
    }

    @Test
    public void phoneIsBoundWithATextedCodeAndThePasswordChanged() throws Exception {
        Activity main = mainScreen();
        // The password is read before binding QQ so that it can be used as the old password later.
        String password = ApplicationData.instance.getUserHelper().getUserInfo().getPassword();
        bindQq(main);
        Activity space = userSpace(main);
        space.findViewById(R.id.user_space_bindphone_rl).performClick();
        Activity bind = next(space);
        ((EditText) bind.findViewById(R.id.bound_phone_number_et)).setText("13800000001");
        Button getCode = (Button) bind.findViewById(R.id.bound_phone_getcode_btn);
        getCode.performClick();
        // After the code is sent the button counts down and is disabled.
        assertTrue(AppStart.idleUntil(() -> getCode.getText().toString().startsWith("重新获取(")));
        assertFalse(getCode.isEnabled());
        ((EditText) bind.findViewById(R.id.bound_phone_code_et)).setText(app.server.smsCode("13800000001"));
        bind.findViewById(R.id.bound_phone_submit_btn).performClick();
        assertTrue(AppStart.idleUntil(bind::isFinishing));
        // The open user space updates the bound number on its own.
        assertTrue(AppStart.idleUntil(() -> "13800000001".equals(text(space.getWindow().getDecorView(), R.id.user_space_bindphone_state_tv))));

        space.findViewById(R.id.user_space_change_password_rl).performClick();
        Activity change = next(space);
        // The wrong old password is the real one with a prefix.
        changePassword(change, "not-" + password, "secret99");
        assertTrue(AppStart.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        changePassword(change, password, "secret99");
        assertTrue(AppStart.idleUntil(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修改成功") != null));
        // The stored password follows the change.
        assertEquals("secret99", ApplicationData.instance.getUserHelper().getUserInfo().getPassword());
    }

    @Test
    public void feedbackIsSentAndListed() throws Exception {
        Activity main = mainScreen();
        main.findViewById(R.id.bookshelf_activity_main_layout_feedback_rl).performClick();
        Activity feedback = next(main);
        // Sending an empty message is refused with a toast.
        feedback.findViewById(R.id.fb_send_btn).performClick();
        assertTrue(AppStart.idleUntil(() -> "说点什么吧！".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) feedback.findViewById(R.id.fb_input_et)).setText("夜间模式的字再大一点就好了");
        feedback.findViewById(R.id.fb_send_btn).performClick();
        // The condition never holds, so this only lets the app run up to the limit of 5 before the
        // checks below.
        AppStart.idleUntil(() -> false, 5);
        assertTrue(row(feedback, "夜间模式的字再大一点就好了") != null);
        // The input is cleared once the message is sent.
        assertEquals("", ((EditText) feedback.findViewById(R.id.fb_input_et)).getText().toString());

        main.findViewById(R.id.viewMyTask).performClick();
        Activity tasks = next(main);
        assertTrue(AppStart.idleUntil(() -> row(tasks, "意见反馈") != null));
        // Sending feedback makes the feedback task claimable.
        assertEquals("领取奖励", text(row(tasks, "意见反馈"), R.id.bt_task_go));
    }

    /** The user space, from the user panel's avatar, once loaded. */
    static Activity userSpace(Activity main) throws Exception {
        main.findViewById(R.id.imageViewHeader).performClick();
        Activity space = next(main);
        // The content view turns visible once the space has loaded.
        assertTrue(AppStart.idleUntil(() -> space.findViewById(R.id.user_space_content_all).getVisibility() == View.VISIBLE));
        return space;
    }

    /** Binds the QQ account from the user space, which makes the guest a registered user. */
    static void bindQq(Activity main) throws Exception {
        Activity space = userSpace(main);
        space.findViewById(R.id.user_space_bindaccount_tencent).performClick();
        // Success is read from the toast, since the bind answers asynchronously.
        assertTrue(AppStart.idleUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast())));
        space.finish();
    }

    /**
     * Fills in the old, new and confirm fields, with new and confirm equal, and submits. The
     * caller reads the outcome from a toast or a dialog.
     */
    private static void changePassword(Activity change, String old, String password) {
        ((EditText) change.findViewById(R.id.change_password_old_et)).setText(old);
        ((EditText) change.findViewById(R.id.change_password_new_et)).setText(password);
        ((EditText) change.findViewById(R.id.change_password_confirm_et)).setText(password);
        change.findViewById(R.id.change_password_submit_btn).performClick();
    }

    @Test
    public void avatarPickedFromTheGalleryIsCroppedAndUploaded() throws Exception {
        Activity main = mainScreen();
        bindQq(main);
        Activity space = userSpace(main);
        space.findViewById(R.id.user_space_profile_rl).performClick();
        Activity profile = next(space);
        assertTrue(AppStart.idleUntil(() -> profile.findViewById(R.id.user_profile_content_all).getVisibility() == View.VISIBLE));
        profile.findViewById(R.id.user_profile_iconset_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.user_profile_photozoom).performClick();
        // Robolectric only records the gallery request, so the test answers it itself.
        Intent pick = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(profile.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 400 x 300 PNG in the cache directory stands as the picked photo.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the result as a gallery would, with the file's URI as the data.
        Shadows.shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The crop screen the profile starts after the pick.
        Activity clip = next(profile);
        clip.findViewById(R.id.clip_ok_btn).performClick();
        assertTrue(AppStart.idleUntil(clip::isFinishing));
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
        // The crop screen reports success back to the profile screen.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(clip).getResultCode());

        List<Object> answers = new ArrayList<>();
        // Fetches the profile straight through UserTaskManager to read the stored avatar URL; each
        // answer is collected in the list.
        new UserTaskManager().submitBean(answers::add, new UserProfile(), profile, null, false, false, false, true, true);
        assertTrue(AppStart.idleUntil(() -> !answers.isEmpty()));
        String avatar = ((UserProfile) answers.get(0)).getData().getUserImage();
        assertTrue(avatar.startsWith(app.server.url() + "/avatars/"));
        // The avatar URL is actually served by the fake server.
        assertEquals(200, ((HttpURLConnection) new URL(avatar).openConnection()).getResponseCode());
    }

    /** The main screen, once the start has registered the user. */
    static Activity mainScreen() throws Exception {
        Activity main = AppStart.toMainScreen();
        UserHelper user = ApplicationData.instance.getUserHelper();
        // Waits for both a login and a password, since some tests later log back in with that
        // password.
        assertTrue(AppStart.idleUntil(() -> user.isLoggedIn() && user.getUserInfo().getPassword() != null));
        return main;
    }

    /** The screen that the last tap started, built from the Intent the program made. */
    static Activity next(Activity from) throws Exception {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // Builds the class named in the Intent with that same Intent and runs it through setup up
        // to resumed, so the screen sees the extras the app set.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** The list row that shows this text, or null. */
    static View row(Activity activity, String text) {
        View shown = find(activity.getWindow().getDecorView(), text);
        // Walks up from the matched text to the direct child of a ListView, which is the whole
        // row; gives null if no ListView lies above.
        while (shown != null && !(shown.getParent() instanceof ListView)) {
            shown = shown.getParent() instanceof View ? (View) shown.getParent() : null;
        }
        return shown;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text; buttons count as
     * well, since Button extends TextView.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // For a view that is not a ViewGroup the loop does not run at all.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String text(View root, int id) {
        // Throws if the id is not found or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View tabDot(Activity tasks, int tab) {
        // Child 2 of the tab at index tab in the task pager's tab strip, used as that tab's dot.
        return ((ViewGroup) ((ViewGroup) tasks.findViewById(R.id.task_pagertab)).getChildAt(tab)).getChildAt(2);
    }
}

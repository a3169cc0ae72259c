/*
 * Checks the user side panel of the main screen against the server replacement. openPanel waits
 * for the login, taps the title bar's avatar and waits until the panel shows the guest name with
 * the user's nickname; tests then read the panel's items through text and subTitle. One test taps
 * each link and checks the screen it starts. Another exchanges gift codes through GiftDialog and
 * watches the score and account lines and the toasts. The last runs the version check from the
 * panel and looks for the update dot.
 */
package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.UserHelper;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.account.CheckInActivity;
import com.tallatix.android.view.account.CreditsActivity;
import com.tallatix.android.view.account.LoginActivity;
import com.tallatix.android.view.account.RankActivity;
import com.tallatix.android.view.account.TaskActivity;
import com.tallatix.android.view.account.UserSpaceActivity;
import com.tallatix.android.view.browser.PopBrowserActivity;
import com.tallatix.android.view.dialog.GiftDialog;
import com.tallatix.android.view.setting.TaduSettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The user side panel: the user from the server, and the screen each of its links opens. */
@RunWith(RobolectricTestRunner.class)
public class UserPanelTest {
    @Rule
    public final AppStart.Server app = new AppStart.Server();

    @Test
    public void panelShowsTheUserAndEachLinkOpensItsScreen() throws Exception {
        TDMainActivity main = (TDMainActivity) AppStart.toMainScreen();
        View panel = openPanel(main);
        assertEquals("0积分", subTitle(panel, R.id.viewScore));
        assertEquals("0塔豆+0塔券", subTitle(panel, R.id.viewMyAccount));
        assertEquals("新书《星河旅人》上架，限时免费", text(panel, R.id.textViewAnnounce));

        // Each row pairs a view with the activity it must start, or with a page name that
        // PopBrowserActivity must open: {viewMyAccount, "account"} expects server.url() +
        // "/android/user/?page=account".
        Object[][] links = {{R.id.imageViewHeader, UserSpaceActivity.class}, {R.id.textViewUserName, UserSpaceActivity.class},
                {R.id.textViewLevel, RankActivity.class}, {R.id.textViewVip, RankActivity.class},
                {R.id.imageViewGift, CheckInActivity.class}, {R.id.viewMyTask, TaskActivity.class},
                {R.id.viewScore, CreditsActivity.class}, {R.id.textViewConf, TaduSettingActivity.class},
                {R.id.viewMyAccount, "account"}, {R.id.viewMyComment, "comment"}, {R.id.vg_message, "message"},
                {R.id.textViewAnnounce, "announce"}, {R.id.viewSpecial, "privelege"}, {R.id.textViewLogin, LoginActivity.class}};
        // Drains the activities started so far, so each getNextStartedActivity in the loop belongs
        // to the click just made.
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        for (Object[] link : links) {
            panel.findViewById((Integer) link[0]).performClick();
            Intent started = Shadows.shadowOf(main).getNextStartedActivity();
            assertNotNull(String.valueOf(link[1]), started);
            if (link[1] instanceof Class) {
                assertEquals(((Class<?>) link[1]).getName(), started.getComponent().getClassName());
            } else {
                // Here the URL is a plain string extra, unlike the bundle that MainBrowserActivity
                // gets for store links.
                assertEquals(PopBrowserActivity.class.getName(), started.getComponent().getClassName());
                assertEquals(app.server.url() + "/android/user/?page=" + link[1], started.getStringExtra(PopBrowserActivity.EXTRA_URL));
            }
        }
        // The account item's own button opens the recharge page, not the account page its row
        // opens.
        panel.findViewById(R.id.viewMyAccount).findViewById(R.id.textViewButton).performClick();
        assertEquals(app.server.url() + "/android/recharge_type/",
                Shadows.shadowOf(main).getNextStartedActivity().getStringExtra(PopBrowserActivity.EXTRA_URL));
    }

    @Test
    public void giftCodeAddsItsAmountsOnce() throws Exception {
        TDMainActivity main = (TDMainActivity) AppStart.toMainScreen();
        View panel = openPanel(main);
        exchange(panel, "READ2024");
        // Only the score is waited for; the account line is then read at once, so both must change
        // in the same update: 0积分 to 20积分 and 0塔豆 to 100塔豆.
        assertTrue(AppStart.idleUntil(() -> subTitle(panel, R.id.viewScore).equals("20积分")));
        assertEquals("100塔豆+0塔券", subTitle(panel, R.id.viewMyAccount));
        exchange(panel, "READ2024");
        assertTrue(AppStart.idleUntil(() -> "兑换码已使用".equals(ShadowToast.getTextOfLatestToast())));
        exchange(panel, "NO-SUCH-CODE");
        assertTrue(AppStart.idleUntil(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void versionCheckPromptsTheUpdateAndShowsTheUpdateDot() throws Exception {
        TDMainActivity main = (TDMainActivity) AppStart.toMainScreen();
        View panel = openPanel(main);
        panel.findViewById(R.id.textViewUpdate).performClick();
        // The changelog text is searched across the whole dialog window, since textOf gathers
        // every TextView under its decor view.
        assertTrue(AppStart.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("阅读页翻页更流畅")));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.viewUpdateDot).getVisibility());
    }

    /** Taps the panel's gift exchange, types the code and exchanges it. */
    private static void exchange(View panel, String code) throws Exception {
        panel.findViewById(R.id.viewGift).performClick();
        // The latest dialog must be the GiftDialog the tap opened, or this cast fails.
        GiftDialog dialog = (GiftDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getEditText().setText(code);
        dialog.getConfirmButton().performClick();
        // The condition never holds, so this only lets the exchange's work run before the next
        // step; its result is ignored.
        AppStart.idleUntil(() -> false, 5);
    }

    private static String textOf(View view) {
        // Texts are joined in pre-order with no separator; a view that is not a TextView adds
        // nothing itself.
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Taps the title bar's avatar; returns the panel once it shows the user the server knows. */
    static View openPanel(TDMainActivity main) throws Exception {
        // The login is waited for first, since the name line shows the logged-in user's nickname.
        UserHelper user = ApplicationData.instance.getUserHelper();
        assertTrue(AppStart.idleUntil(user::isLoggedIn));
        main.findViewById(R.id.bookshelf_top_book_manager).performClick();
        View panel = main.findViewById(R.id.user_info_root);
        assertTrue(AppStart.idleUntil(() -> text(panel, R.id.textViewUserName).equals("游客：" + user.getUserInfo().getNickname())));
        assertEquals("Lv.1", text(panel, R.id.textViewLevel));
        return panel;
    }

    static String text(View panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    /**
     * Each panel item has its own textViewSubTitle, so the lookup is scoped to the item's view.
     */
    static String subTitle(View panel, int item) {
        return text(panel.findViewById(item), R.id.textViewSubTitle);
    }
}

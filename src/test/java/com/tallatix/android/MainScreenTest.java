/*
 * Drives the main screen against the server held by the AppStart.Server rule, covering links and
 * files handed in from outside, the title bar, tabs, shelf edit mode, the back-press exit and the
 * level-up gift. Each test reaches the main screen through AppStart.toMainScreen, or by building
 * LoadingActivity with an incoming Intent. It then acts on views, dialogs and popups and uses the
 * private next helper to wait for the activity that the action starts. Robolectric keeps started
 * intents in a queue and next pops one per call. So each check consumes exactly the start it
 * expects, and a later check sees only newer starts.
 */
package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CacheUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.json.result.UserInfoResult;
import com.tallatix.android.view.LoadingActivity;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.account.LoginActivity;
import com.tallatix.android.view.browser.MainBrowserActivity;
import com.tallatix.android.view.browser.SearchBookActiviy;
import com.tallatix.android.view.dialog.ExitDialog;
import com.tallatix.android.view.browser.PopBrowserActivity;
import com.tallatix.android.view.readbook.MyBookActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;

/** Links and files from outside, the main screen's own controls, and its level-up gift. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The rule's server gives url() as the base of every page the tests open, and it keeps the
     * balances and shelves that the tests set and read back.
     */
    @Rule
    public final AppStart.Server app = new AppStart.Server();

    @Test
    public void appLinkReachingTheSplashOpensItsPageOnTheMainScreen() throws Exception {
        // Stored before the splash is built, so the value is already in preferences when the
        // splash's lifecycle runs during setup.
        PreferenceUtil.putInt("isReadingPreference", 1);
        String page = app.server.url() + "/android/bookstore/?tab=2";
        ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        // Closes the dialog the splash shows on start by its second button; the deep link is
        // delivered only after this click, to the splash that is already running.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cutshort_layout_btn_2).performClick();
        // The page is passed encoded as the openUrl parameter, so its own "?tab=2" stays inside
        // that parameter instead of splitting the outer query; the last assert shows it arrives
        // unchanged.
        splash.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("androidread://open?openUrl=" + Uri.encode(page))));
        // Two hops: the splash starts TDMainActivity, and a main activity built from that same
        // Intent starts PopBrowserActivity with the page.
        Intent main = next(splash.get());
        assertEquals(TDMainActivity.class.getName(), main.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(TDMainActivity.class, main).setup().get();
        Intent opened = next(shown);
        assertEquals(PopBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra(PopBrowserActivity.EXTRA_URL));
    }

    @Test
    public void textFileOpenedFromAnotherAppIsShelvedAndRead() throws Exception {
        Activity main = AppStart.toMainScreen();
        // The name holds a space and non-ASCII characters, so the path has to come back from
        // Uri.fromFile unchanged to match bookPath and the shelf lookup.
        File file = new File(ApplicationData.instance.getFilesDir(), "远方 来信.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("第一章\n山路上的泥水没过了鞋面。".getBytes("UTF-8"));
        }
        // A second LoadingActivity takes the file while the main screen is up, and the reader
        // start is then found on main, not on this splash.
        Robolectric.buildActivity(LoadingActivity.class, new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), "text/plain")).setup();
        Intent reader = next(main);
        assertEquals(MyBookActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(file.getPath(), reader.getStringExtra("bookPath"));
        // Besides opening the reader, the file is put on the shelf, found by its path.
        assertNotNull(new BookRecordManager().getBookInfoByPath(file.getPath()));
    }

    @Test
    public void browserIntentReachingTheRunningMainScreenOpensTheBrowser() throws Exception {
        TDMainActivity main = (TDMainActivity) AppStart.toMainScreen();
        String page = app.server.url() + "/android/bookstore/?tab=3";
        // Delivered as onNewIntent to the running main activity, so no new instance is built.
        new Instrumentation().callActivityOnNewIntent(main,
                new Intent(TDMainActivity.ACTION_OPEN_BROWSER, Uri.parse(page)));
        Intent opened = next(main);
        assertEquals(MainBrowserActivity.class.getName(), opened.getComponent().getClassName());
        // MainBrowserActivity gets the URL nested in a bundle keyed by its own class name, unlike
        // PopBrowserActivity's plain extra.
        assertEquals(page, opened.getBundleExtra(MainBrowserActivity.class.getName()).getString(MainBrowserActivity.EXTRA_URL));

        // A link of the store's page opens the browser once; a phone number opens the dialer.
        WebView web = StoreTest.openStore(main, app.server);
        // The store page's client is called directly, as a tapped link would call it; true means
        // the app handled the URL itself instead of letting the WebView load it.
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, app.server.url() + "/android/book/?book_id=3"));
        assertEquals(MainBrowserActivity.class.getName(), next(main).getComponent().getClassName());
        // Switching tabs away and back must start nothing, so the null shows the link started the
        // browser exactly once.
        main.findViewById(R.id.checkBox1).performClick();
        main.findViewById(R.id.checkBox2).performClick();
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        // A tel: URL is handled too and turns into an ACTION_DIAL start.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4008001234"));
        assertEquals(Intent.ACTION_DIAL, next(main).getAction());
    }

    @Test
    public void titleBarTabsUserPanelSearchAndShelfEditTitle() throws Exception {
        TDMainActivity main = (TDMainActivity) AppStart.toMainScreen();
        // root_layout is the ViewPager: checkBox2 selects page 1 and checkBox1 page 0.
        ViewPager pager = main.findViewById(R.id.root_layout);
        main.findViewById(R.id.checkBox2).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.checkBox1).performClick();
        assertEquals(0, pager.getCurrentItem());
        // One button toggles the sliding menu: the first click opens it and the second closes it.
        main.findViewById(R.id.bookshelf_top_book_manager).performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        main.findViewById(R.id.bookshelf_top_book_manager).performClick();
        assertFalse(main.getSlidingMenu().isMenuShowing());
        main.findViewById(R.id.bookshelf_activity_main_layout_bookstore).performClick();
        assertEquals(SearchBookActiviy.class.getName(), next(main).getComponent().getClassName());

        // Edit mode is entered from the bottom menu's popup, found as the application's latest
        // popup window.
        main.findViewById(R.id.bookshelf_bottom_menu_view).performClick();
        Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.shelf_menu_edit).performClick();
        TextView selectAll = main.findViewById(R.id.bookshelf_top_select_all);
        assertEquals(View.VISIBLE, selectAll.getVisibility());
        // Select all is a toggle: the first click selects every book in the database and relabels
        // the button "取消", the second clears the selection and restores "全选".
        selectAll.performClick();
        assertEquals("取消", selectAll.getText().toString());
        assertEquals(new BookRecordManager().getAllBooks().size(), main.getBookshelfDataSource().getSelectedBooks().size());
        selectAll.performClick();
        assertEquals("全选", selectAll.getText().toString());
        assertEquals(0, main.getBookshelfDataSource().getSelectedBooks().size());
        // Completing leaves edit mode and hides select all again.
        main.findViewById(R.id.bookshelf_activity_main_layout_complete).performClick();
        assertFalse(main.getBookshelfDataSource().isEditMode());
        assertEquals(View.GONE, selectAll.getVisibility());
    }

    @Test
    public void backAsksOnceAWeekElseTwoPressesExitAfterTheShelfIsBackedUp() throws Exception {
        TDMainActivity main = (TDMainActivity) AppStart.toMainScreen();
        String username = ApplicationData.instance.getUserHelper().getUserInfo().getUsername();
        // An empty file opened through the splash puts a book on the shelf; its id is what the
        // server must hold after the exit.
        File file = new File(ApplicationData.instance.getFilesDir(), "exit.txt");
        new FileOutputStream(file).close();
        Robolectric.buildActivity(LoadingActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup();
        String bookId = new BookRecordManager().getBookInfoByPath(file.getPath()).getBookId();
        // Presses back until the ExitDialog is the latest dialog, at most three times, so a dialog
        // that never comes fails the next assert instead of looping.
        for (int i = 0; i < 3 && !(ShadowDialog.getLatestDialog() instanceof ExitDialog); i++) {
            main.onBackPressed();
        }
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog && exit.isShowing());
        // Cancelling the weekly exit question makes the next press skip the dialog and show the
        // exit toast, which arms the two-press exit.
        exit.findViewById(R.id.dialog_exit_cancel_btn).performClick();

        main.onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppStart.idleUntil(() -> main.getString(R.string.exit_message).equals(ShadowToast.getTextOfLatestToast())));
        // Permits every check but turns System.exit into a SecurityException, so the second
        // press's exit is caught here without ending the test JVM; finally puts back the previous
        // manager.
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            main.onBackPressed();
            fail("the second press exits");
        } catch (SecurityException exited) {
            // When the exit is reached the activity is already finishing.
            assertTrue(main.isFinishing());
        } finally {
            System.setSecurityManager(none);
        }
        // The shelf was backed up to the server before the exit, under the logged-in user's name.
        assertTrue(app.server.shelfOf(username).contains(bookId));
    }

    @Test
    public void levelReachedOffersItsGiftWhichTheClaimGives() throws Exception {
        TDMainActivity main = (TDMainActivity) AppStart.toMainScreen();
        main.onBackPressed();
        main.findViewById(R.id.textViewLogin).performClick();
        Activity login = Robolectric.buildActivity(LoginActivity.class, next(main)).setup().get();
        // Logs in from the login screen's button and waits until that screen finishes and the
        // cached user info reports a login.
        login.findViewById(R.id.login_qq_iv).performClick();
        assertTrue(AppStart.idleUntil(() -> login.isFinishing() && CacheUtil.readObject(AppConstants.APP_DATA_PATH,
                "UserInfoLayout_USER_INFO", UserInfoResult.class).isLogin()));
        String username = ApplicationData.instance.getUserHelper().getUserId();
        // With growth set to 20 on the server, the next main-screen action brings the level-up
        // dialog showing Lv.2.
        app.server.setBalance(username, "growth", 20);
        main.findViewById(R.id.bookshelf_top_book_manager).performClick();
        // A one-slot array lets the lambda store the dialog it found, since captured locals must
        // be effectively final.
        Dialog[] shown = new Dialog[1];
        assertTrue(AppStart.idleUntil(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null
                && shown[0].findViewById(R.id.tv_dialog_levelup_mylevel) != null));
        assertEquals("Lv.2", ((TextView) shown[0].findViewById(R.id.tv_dialog_levelup_mylevel)).getText().toString());
        // Claiming closes the level-up dialog, and the gift dialog that follows is titled with the
        // same level.
        shown[0].findViewById(R.id.bt_get).performClick();
        assertTrue(AppStart.idleUntil(() -> !shown[0].isShowing()));
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.rank_growth_gift_title);
        assertEquals("恭喜您获得Lv.2级礼包", title.getText().toString());
    }

    /**
     * Polls through AppStart.idleUntil until the activity has started something, then returns that
     * Intent and removes it from the queue; if nothing starts within the limit, the assert fails
     * the test.
     */
    private static Intent next(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        assertTrue(AppStart.idleUntil(() -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null));
        return next[0];
    }
}

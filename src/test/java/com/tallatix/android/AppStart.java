/*
 * Drives the app in Robolectric from the launcher to the main screen, and offers that walk to the
 * other tests. The Server rule starts the replacement server before each test and writes its
 * address into the preferences. After the test it stops the server and resets static state through
 * endProcess, so every run starts like a fresh process. toMainScreen builds each started screen in
 * turn, pumping the main looper with idle and answering dialogs until a next intent appears;
 * idleUntil repeats the same pumping until a condition holds. The start test then measures, lays
 * out and draws the screen it reached into a 720x1280 PNG.
 */
package com.tallatix.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.target.ViewTarget;
import com.nineoldandroids.animation.ValueAnimator;
import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.DatabaseManager;
import com.tallatix.android.common.stats.UpdateManager;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.view.GuidePageActivity;
import com.tallatix.android.view.LoadingActivity;
import com.tallatix.android.view.customControls.UserInfoLayout;
import com.tallatix.android.view.TDMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import replacement.AppServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.function.BooleanSupplier;

/**
 * The start command: runs the app in Robolectric from its start (the Application, then the launcher) against the
 * server replacement (stubs/server), lets the looper run until the next screen shows, prints what that screen shows
 * and saves a screenshot. The tests take the same way to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * JUnit runs before() ahead of each test and after() once the test ends, even when it fails,
     * so every test here gets its own server and reset static state.
     */
    @Rule
    public final Server app = new Server();

    @Test
    public void start() throws Exception {
        Activity shown = toMainScreen();
        System.out.println("screen: " + shown.getClass().getName());
        // Prints every visible non-empty text of the whole window, indented by nothing, before the
        // screenshot is taken.
        print(shown.getWindow().getDecorView(), "");
        View root = shown.getWindow().getDecorView();
        // Exactly 720x1280 pixels is 360x640 dp at xhdpi's factor of 2, matching the @Config
        // qualifiers, so the laid-out screen fills the whole bitmap drawn below.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode is what lets this draw put real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the JVM's working directory; if the target directory
        // is absent, FileOutputStream throws FileNotFoundException.
        File file = new File("target/screenshot.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    /** For each test: the server replacement started and the app pointed at it; afterwards both ended. */
    public static class Server extends ExternalResource {
        /**
         * Public so that tests can reach the running replacement, as BatchDownloadTest does to set
         * a balance and read its data; null until before() has run.
         */
        public AppServer server;

        @Override
        protected void before() throws Exception {
            // Robolectric's native graphics fill their table of Java classes when a thread first asks for one,
            // keeping that thread's JNIEnv in a global that another thread asking meanwhile overwrites, so two of
            // the app's image loads that ask together abort the JVM; asked here first, on the main thread, once.
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
            // The address is written under server_url before the test builds any screen, so the
            // app started afterwards finds the replacement rather than another server.
            server = AppServer.start();
            PreferenceUtil.putString("server_url", server.url());
            // A new install holds no panel of an earlier user.
            UserInfoLayout.clearUserInfoCache(null);
        }

        @Override
        protected void after() {
            // The server is stopped first, then the cookie shadow and the static fields are reset,
            // so that nothing of this run is left for the next test's process-like start.
            server.stop();
            ShadowSharedCookieManager.reset();
            try {
                endProcess();
            } catch (ReflectiveOperationException e) {
                // after() can declare no checked exception, so a failed reflective reset, such as
                // a field renamed in the app, surfaces as an unchecked error that fails the test.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Forgets what only a new process would: the runs of one JVM share static state, the splash hands on at once
     * while a main or guide screen is known, an update once begun stays begun, ApplicationData.onCreate may
     * set Glide's view tag only once, the database stays open on the last run's file, the update marks stay, and
     * the animations keep running on the last run's looper.
     */
    public static void endProcess() throws ReflectiveOperationException {
        TDMainActivity.instance = null;
        GuidePageActivity.instance = null;
        // Each name must match a field declared by exactly that class; otherwise getDeclaredField
        // throws NoSuchFieldException and the whole reset stops at that point.
        forget(UpdateManager.class, "updating", Boolean.FALSE);
        forget(ViewTarget.class, "tagId", null);
        forget(ViewTarget.class, "isTagUsedAtLeastOnce", Boolean.FALSE);
        forget(DatabaseManager.class, "helper", null);
        forget(ApplicationData.class, "updateWarnInfo", null);
        ValueAnimator.clearAllAnimations();
        // The running animations are cleared first; a new, empty ThreadLocal then means no thread
        // finds the last run's handler and the next run gets a handler on its own looper.
        forget(ValueAnimator.class, "sAnimationHandler", new ThreadLocal<Object>());
    }

    /**
     * Passing null as the instance means only static fields can be set; setAccessible lets private
     * fields be written, but a static final field still throws IllegalAccessException.
     */
    private static void forget(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * From the launcher to the next screens as a user goes (a dialog on the way answered with its first button, the
     * guide skipped), until the main screen shows; returns the screen reached.
     */
    public static Activity toMainScreen() throws Exception {
        // setup() runs create, start, postCreate, resume and visible, so the launcher's lifecycle
        // up to being shown has already run before the loop starts.
        Activity shown = Robolectric.buildActivity(LoadingActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // At most three hand-overs, for example launcher to guide to main; the loop stops as soon
        // as the main screen has been built.
        for (int screens = 0; screens < 3 && !(shown instanceof TDMainActivity); screens++) {
            Intent next = null;
            // Each round advances the main looper's clock by 100 ms, so 200 rounds give one screen
            // about 20 s of app time to start the next one.
            for (int i = 0; i < 200 && next == null; i++) {
                idle();
                answerDialog();
                // The skip is tapped on the eleventh round only, i == 10, after the guide has had
                // about a second of looper time to settle.
                if (shown instanceof GuidePageActivity && i == 10) {
                    System.out.println("guide: tap skip");
                    shown.findViewById(R.id.guide_skip).performClick();
                }
                // getNextStartedActivity consumes the intent it returns, so each start is handled
                // once; a screen that starts none within 200 rounds ends the walk at the break
                // below.
                next = Shadows.shadowOf(shown).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            System.out.println("started: " + next.getComponent().getClassName());
            // The screen class is loaded by its name, so any started screen of the app can be
            // built; asSubclass throws ClassCastException if that class is not an Activity.
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        // Thirty more rounds, about 3 s of looper time, let the reached screen finish its loading
        // before callers inspect it.
        for (int i = 0; i < 30; i++) {
            idle();
        }
        return shown;
    }

    /** Lets the app run until done holds (at most about 20 s); tells whether it holds. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // 160 rounds of 100 ms of looper time plus a 20 ms sleep each come to about 20 s.
        return idleUntil(done, 160);
    }

    /**
     * done is checked before each round, so a condition that already holds returns at once without
     * running the looper, and rounds of 0 returns false unchecked; idleUntil(() -> false, 2)
     * simply runs two rounds.
     */
    public static boolean idleUntil(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            idle();
        }
        return false;
    }

    private static void idle() throws InterruptedException {
        // Runs the main-looper tasks due within the next 100 ms of its clock; the real sleep that
        // follows lets work on other threads go on and post its results back to this looper.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    }

    /** A dialog on the way (the shortcut prompt, a retry dialog) is shown and answered with its first button. */
    private static void answerDialog() {
        // Only the most recent dialog is looked at, and one no longer showing is left alone.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
            View button = firstButton(dialog.getWindow().getDecorView());
            if (button != null) {
                // Button extends TextView, so the cast cannot fail for a view returned by
                // firstButton.
                System.out.println("  tap \"" + ((TextView) button).getText() + "\"");
                button.performClick();
            }
        }
    }

    /**
     * Depth-first in child-index order, so the first visible Button in layout order wins; only the
     * button's own visibility is checked, not that of its parents.
     */
    private static View firstButton(View view) {
        if (view instanceof android.widget.Button && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print(View view, String indent) {
        // Unlike firstButton, a view that is not visible hides its whole subtree from the
        // printout.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "\"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}

/*
 * Builds and tracks the overlay UI of the book reader for one BookActivity: the full-screen menu
 * with its top and bottom bars, panels for theme, font, brightness and color, a settings dialog
 * and a font list, the text-to-speech bar with its sleep timer, and several prompt dialogs. Most
 * show methods inflate a layout, read current values from activity.getBookSettings() and
 * activity.getReaderState(), and attach listener objects that are constructed with this manager
 * and act through its fields. The windows are kept in fields such as menuDialog, menuPopup and
 * speakerPopup, so later calls can update or close them, and dismissAllPopups closes them together
 * and clears the lock flags. showMenu or showSpeakerBar must run before the theme or font panel,
 * because those panels are placed from menuBarHeight, which is 0 until one of them sets it.
 */
package com.tallatix.android.view.reader.view;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.FontDatabase;
import com.tallatix.android.common.database.SpeakerCache;
import com.tallatix.android.common.download.DownloadRequest;
import com.tallatix.android.common.stats.DownloadManager;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.CacheUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.common.util.ThemeResources;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.FontInfo;
import com.tallatix.android.model.SpeakerInfo;
import com.tallatix.android.model.json.result.RedPaperBitmap;
import com.tallatix.android.model.json.result.RedpaperGetBean;
import com.tallatix.android.view.dialog.ConfirmDialog;
import com.tallatix.android.view.dialog.PromptDialog;
import com.tallatix.android.view.dialog.ViewDialog;
import com.tallatix.android.view.reader.BookActivity;
import com.tallatix.android.view.reader.GuideAnimationPopup;
import com.tallatix.android.view.reader.view.adapter.FontListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener classes get this instance in their constructors, so the fields that are not private
 * form the state they share with the show methods. One manager serves one BookActivity, passed to
 * the constructor, and all window positions are measured against activity.getRootView().
 */
public class BookDialogManager {
    /**
     * Static, so it is reachable without a manager instance. It is reassigned on each
     * showShareExtractDialog call and then points at that dialog's bind button.
     */
    public static Button shareBindButton;
    /**
     * Static request flag read by dismissAllPopups. When it is true at that point, it is cleared
     * and the page is locked with activity.setPageLocked(true), so the request takes effect only
     * once.
     */
    public static boolean pendingRefresh;
    private final String tag;
    private final int mode0;
    private final int mode1;
    private final int mode2;
    private final int mode3;
    private final int mode4;
    private final String[] flipModeNames;
    private final String[] readModeNames;
    private LinearLayout bottomBar;
    private Handler timerHandler;
    private TranslateAnimation enterAnim;
    private TranslateAnimation exitAnim;
    private PopupWindow tipPopup;
    private final int themeCountMax;
    private final int brightnessMax;
    private final int defaultFontSize;
    private final int maxFontSize;
    private int flipMode;
    private Dialog loadingDialog;
    /**
     * Set from cloneChapterinfo() on the current page's chapter when the menu is built, and set
     * again by updateProgress only while isRefreshing is false.
     */
    private ChapterInfo currentChapter;
    /**
     * Reset to false each time the menu is built. While it is true, updateProgress leaves
     * currentChapter alone.
     */
    private boolean isRefreshing;
    private ImageButton cachedButton;
    private RelativeLayout guideLayout;
    float downX = 0;
    float downY = 0;
    private ImageView guideIcon;
    private GuideAnimationPopup guidePopup;
    private PopupWindow exitPopup;
    private ImageView bookmarkIcon;
    /**
     * Raised while updateProgress pushes a new value into progressSeekBar and lowered at its end,
     * even after an exception. showMenu also resets it.
     */
    private boolean isChapterLoading;
    private int lastProgress;
    Dialog settingDialog;
    View speakerView;
    View popupView;
    /**
     * Number of entries in activity.directoryList. If reading the list throws, the previous value
     * stays (0 at first), and a value of 0 or less disables the progress seek bar.
     */
    int chapterCount;
    TextView tipTV;
    SeekBar progressSeekBar;
    TextView percentTV;
    TextView headerText;
    LinearLayout bottomLayout;
    ImageView dayNightIcon;
    boolean menuVisible;
    PopupWindow themePopup;
    Dialog menuDialog;
    private View popupContent;
    PopupWindow speakerPopup;
    View topBar;
    PopupWindow bookPopup;
    View moreMenuView;
    PopupWindow menuPopup;
    /**
     * True after showSpeakerBar and false after showMenu. dismissAllPopups checks it before
     * closing menuDialog.
     */
    private boolean speakerBarShown;
    BookActivity activity;
    boolean dialogShowing;
    private int topBarHeight;
    private int screenWidth;
    int selectedIndex;
    /**
     * Decides the outcome of onChapterLoaded: true repaints the page, and false shows the retry
     * prompt instead.
     */
    public boolean canReadChapter;
    public boolean exitAllowed;
    public boolean menuEnabled;
    boolean themeChanging;
    boolean styleChanged;
    boolean shareEnabled;
    boolean popupDismissed;
    boolean fontChanged;
    private boolean brightnessChanged;
    private boolean menuAnimating;
    boolean settingChanged;
    /**
     * Remaining seconds of the speech timer. A value above 0 counts as a running timer for the
     * timer text in showSpeakerBar and for the preset highlight in showSpeakerTimer.
     */
    int speakTimerSeconds;
    /**
     * Chosen timer preset in minutes. Only 15, 30, 45 and 60 get a highlighted button in
     * showSpeakerTimer.
     */
    int speakTimerMinutes;
    /**
     * A MenuHandler built with this manager. showBrightnessDialog and showBrightnessPopup post
     * message 1 to it after putting their panel into speakerView.
     */
    Handler handler;
    ConfirmDialog nightDialog;

    /**
     * Sets the fixed limits and creates the two bookmark-bar animations that toggleBookmark reuses
     * on every call. The activity is stored before any other method can run, and every later call
     * reaches settings, reader state and the root view through it.
     */
    public BookDialogManager(BookActivity activity) {
        tag = "ReaderNative";
        selectedIndex = -1;
        mode0 = 0;
        mode1 = 1;
        mode2 = 2;
        mode3 = 3;
        mode4 = 4;
        canReadChapter = true;
        exitAllowed = true;
        flipModeNames = new String[]{"仿真翻页", "平滑翻页"};
        readModeNames = new String[]{"竖屏阅读", "横屏阅读"};
        themeCountMax = 5;
        brightnessMax = 100;
        // defaultFontSize works as the lower limit in showFontDialog: the shrink button is
        // disabled at 13 or below, and maxFontSize disables the grow button at 32 or above.
        defaultFontSize = 13;
        maxFontSize = 32;
        menuEnabled = true;
        flipMode = 1;
        handler = new MenuHandler(this);
        this.activity = activity;
        // enterAnim starts the bar 48 dp (through CommonUtil.dpToPx) above its place and slides it
        // down in 200 ms, and exitAnim makes the reverse move. Both objects are shared, so each
        // toggle replaces their animation listener.
        enterAnim = new TranslateAnimation(0.0F, 0.0F, -CommonUtil.dpToPx(48.0F), 0.0F);
        enterAnim.setDuration(200L);
        exitAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, -CommonUtil.dpToPx(48.0F));
        exitAnim.setDuration(200L);
    }

    /**
     * Renders a page background of screenWidth by height pixels. Night mode fills it with the
     * color readThemes[6][0]. Theme 1 draws the edge pieces through drawPageEdge, themes 0 and 2
     * to 4 tile the bitmap resource readThemes[theme][0], and theme 5 or higher fills with
     * readThemes[5][0]. screenWidth is set only by showMenu and showSpeakerBar, and
     * Bitmap.createBitmap throws for a width or height of 0 or less.
     */
    private Bitmap createPageBackground(final int height, final int remainLvl) {
        Bitmap bbuf = Bitmap.createBitmap(screenWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bbuf);
        // Starts from fully transparent pixels, so any area the theme-1 edge pieces leave
        // uncovered stays transparent.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        if (activity.getBookSettings().isNightMode()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(ThemeResources.readThemes[6][0]);
            canvas.drawRect(0, 0, screenWidth, height, paint);
        } else {
            int theme = activity.getBookSettings().getTheme();
            if (theme < 5) {
                //背景图片
                if (theme == 1) {
                    drawPageEdge(remainLvl, canvas);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), ThemeResources.readThemes[theme][0]);
                    int bitWidth = bitmap.getWidth();
                    int bitHeight = bitmap.getHeight();
                    // Adds one extra column and row so a partly visible tile covers the remainder.
                    // For a 1080-pixel width and a 200-pixel tile, 1080 / 200 = 5, plus 1 gives 6
                    // tiles covering 1200 pixels, and the canvas clips the last one. For an exact
                    // multiple, the extra tile falls fully outside the canvas.
                    int wScreenCnt = screenWidth / bitWidth + 1;
                    int hScreenCnt = height / bitHeight + 1;
                    for (int i = 0; i < hScreenCnt; i++) {
                        for (int j = 0; j < wScreenCnt; j++) {
                            canvas.drawBitmap(bitmap, bitWidth * j, bitHeight * i, null);
                        }
                    }
                    // The tile's pixels are already copied into bbuf, so the decoded resource can
                    // be recycled at once.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            } else {
                //背景颜色
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setColor(ThemeResources.readThemes[5][0]);
                canvas.drawRect(0, 0, screenWidth, height, paint);
            }
        }

        return bbuf;
    }

    /**
     * Draws either the top set of edge pieces (remainLvl 0) or the bottom set (any other value) in
     * one row at y 0. The left piece goes at x 0, centre pieces repeat from x = bgWidth, and the
     * right piece goes at widthPixels - bgWidth. The width of the left piece is used for all three
     * pieces, and the width comes from activity.getScreenInfo() rather than screenWidth.
     */
    private void drawPageEdge(int remainLvl, Canvas canvas) {
        if (remainLvl == 0) {
            Bitmap left = BitmapFactory.decodeResource(activity.getResources(), R.drawable.read_top_left_bg);
            Bitmap right = BitmapFactory.decodeResource(activity.getResources(), R.drawable.read_top_right_bg);
            Bitmap center = BitmapFactory.decodeResource(activity.getResources(), R.drawable.read_top_center_bg);
            int bgWidth = left.getWidth();
            float repeatWidth = activity.getScreenInfo().widthPixels - bgWidth;
            // Example: with widthPixels 1080 and bgWidth 100, repeatWidth is 980 and count is (980
            // - 100) / 100 = 8.8. The loop bound (int) 10.8 = 10 gives i = 1 to 9, so centre
            // pieces start at x 100 through 900.
            float count = (repeatWidth - bgWidth) / bgWidth;
            for (int i = 1; i < (int) (count + 2); i++) {
                canvas.drawBitmap(center, bgWidth * i, 0, null);
            }
            if (center != null) {
                center.recycle();
            }
            // The right and left pieces are drawn after the centre pieces, so they cover any
            // centre piece that runs into the ends.
            canvas.drawBitmap(right, repeatWidth, 0, null);
            if (right != null) {
                right.recycle();
            }
            canvas.drawBitmap(left, 0, 0, null);
            if (left != null) {
                left.recycle();
            }
        } else {
            // Same layout as the top branch, but with the bottom resources. Here the centre piece
            // is decoded before the right one, which makes no difference to the drawing order.
            Bitmap left = BitmapFactory.decodeResource(activity.getResources(), R.drawable.read_bottom_left_bg);
            Bitmap center = BitmapFactory.decodeResource(activity.getResources(), R.drawable.read_bottom_center_bg);
            Bitmap right = BitmapFactory.decodeResource(activity.getResources(), R.drawable.read_bottom_right_bg);
            int bgWidth = left.getWidth();
            float repeatWidth = activity.getScreenInfo().widthPixels - bgWidth;
            float count = (repeatWidth - bgWidth) / bgWidth;
            for (int i = 1; i < (int) (count + 2); i++) {
                canvas.drawBitmap(center, bgWidth * i, 0, null);
            }
            if (center != null) {
                center.recycle();
            }
            canvas.drawBitmap(right, repeatWidth, 0, null);
            if (right != null) {
                right.recycle();
            }
            canvas.drawBitmap(left, 0, 0, null);
            if (left != null) {
                left.recycle();
            }
        }
    }

    /**
     * Checks only menuDialog, speakerPopup, menuPopup, fontPopup and themePopup. The setting
     * dialog is reported by isSettingShowing, and the tip, color and book popups are not part of
     * this check.
     */
    public boolean isDialogShowing() {
        return (menuDialog != null && menuDialog.isShowing()) || (speakerPopup != null && speakerPopup.isShowing())
                || (menuPopup != null && menuPopup.isShowing()) || (fontPopup != null && fontPopup.isShowing())
                || (themePopup != null && themePopup.isShowing());
    }

    /**
     * Flips the bookmark flag in the reader state and, when a bar view is given, animates that bar
     * in or out. Nothing happens while activity.menuLocked is set. With a view, menuLocked is not
     * cleared here. Without a view no animation runs, so the lock is cleared at once. Any
     * exception is printed and swallowed, which can leave the flag changed but the view not
     * animated.
     */
    void toggleBookmark(final View barView) {
        try {
            if (activity.menuLocked) {
                return;
            }

            if (activity.getReaderState().isBookmarked()) {
                if (barView != null) {
                    // The listener is attached before startAnimation so that it receives the end
                    // event. It gets barView, since this branch keeps the view visible while
                    // exitAnim runs.
                    exitAnim.setAnimationListener(new BookmarkHideAnimationListener(this, barView));
                    activity.getReaderState().setBookmarked(false);
                    barView.startAnimation(exitAnim);
                    activity.setPageLocked(false);
                } else {
                    activity.getReaderState().setBookmarked(false);
                    activity.setPageLocked(false);
                    activity.menuLocked = false;
                }
            } else {
                // Analytics events are sent only when a bookmark is added, not when one is
                // removed.
                MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_addbookmark");
                EventTracker.INSTANCE.trackEvent("reader_menu_addbookmark", false);
                if (barView != null) {
                    enterAnim.setAnimationListener(new ReaderAnimationListener(this));
                    activity.getReaderState().setBookmarked(true);
                    // Cancels any exit animation still running on the same view before the view is
                    // made visible and slid back in.
                    barView.clearAnimation();
                    barView.setVisibility(View.VISIBLE);
                    barView.startAnimation(enterAnim);
                    activity.setPageLocked(false);
                } else {
                    activity.getReaderState().setBookmarked(true);
                    activity.setPageLocked(false);
                    activity.menuLocked = false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the full-screen menu. When menuDialog exists and is showing, only the
     * analytics events and activity.prepareMenu() run. Otherwise it resets the per-menu flags,
     * computes bar heights and the tip anchor, inflates the bottom bar, progress bar, top bar and
     * the content of the "more" menu, and attaches their listeners. The guide overlay is shown
     * only when guide is true.
     */
    public void showMenu(final boolean guide) {

        MobclickAgent.onEvent(ApplicationData.instance, "reader_menuon");
        EventTracker.INSTANCE.trackEvent("reader_menuon", false);

        activity.prepareMenu();
        if (menuDialog == null || (menuDialog != null && !menuDialog.isShowing())) {

            screenWidth = CommonUtil.getScreenWidth();
            int deviceUseWidth = screenWidth;
            int screenHeight = CommonUtil.getScreenHeight();

            // Screens 541 to 600 pixels wide and 961 to 1024 pixels tall get a 67 dp bar, and all
            // other screens get 47 dp. For example, 720 x 1280 at density 2 gives (int)(47 * 2) =
            // 94 pixels. The theme and font panels later offset themselves by this height.
            if (deviceUseWidth <= 600 && deviceUseWidth > 540 && screenHeight > 960 && screenHeight <= 1024) {
                menuBarHeight = (int) (67 * activity.getScreenInfo().density);
            } else {
                menuBarHeight = (int) (47 * activity.getScreenInfo().density);
            }
            // Anchor for the progress tip that ProgressSeekBarListener receives. At width 1080 and
            // density 3: 1080 * 3 / 10 = 324, minus 258, plus 900 / 2 = 450, minus 138 / 2 = 69,
            // which gives x = 447. y is then 390 + 141 = 531.
            int x = CommonUtil.getScreenWidth() * 3 / 10 - (int) (86 * activity.getScreenInfo().density) + (int) (300 * activity.getScreenInfo().density) / 2
                    - (int) (46 * activity.getScreenInfo().density)
                    / 2;
            int y = (int) (130 * activity.getScreenInfo().density);
            y += menuBarHeight;
            currentChapter = activity.getReaderState().getCurrent().getChapterInfo().cloneChapterinfo();
            isRefreshing = false;
            isChapterLoading = false;
            speakerBarShown = false;
            // popupContent is a shared field. showSpeakerBar, showSpeakerTimer and
            // updateSpeakRemainTime also overwrite it, so after any of them it no longer points at
            // this menu.
            popupContent = View.inflate(activity, R.layout.book_menubar_layout, null);
            dayNightIcon = (ImageView) popupContent.findViewById(R.id.book_menubar_bottom_layout_daynight_iv);
            bottomLayout = (LinearLayout) popupContent.findViewById(R.id.book_menubar_bottom_layout_bottom);
            if (!activity.getBookSettings().isNightMode()) {
                dayNightIcon.setImageResource(R.drawable.dialog_model_night);
            } else {
                dayNightIcon.setImageResource(R.drawable.dialog_model_day);
            }

            // NoOpClickListener makes bottomLayout clickable, so taps on the bar stop there and do
            // not reach RepaintClickListener on the root. Taps on the empty area still reach the
            // root. The guide layout and the top bar get the same treatment further down.
            popupContent.setOnClickListener(new RepaintClickListener(this));
            bottomLayout.setOnClickListener(new NoOpClickListener(this));
            Animation aEnter = AnimationUtils.loadAnimation(activity, R.anim.anim_day_night_enter);
            dayNightIcon.startAnimation(aEnter);
            AnimationUtils.loadAnimation(activity, R.anim.anim_day_night_exit);

            View tocBtn = popupContent.findViewById(R.id.book_menubar_bottom_layout_ib_0);
            View settingsBtn = popupContent.findViewById(R.id.book_menubar_bottom_layout_ib_1);
            View commentsBtn = popupContent.findViewById(R.id.book_menubar_bottom_layout_ib_2);
            ImageView commentNewsIv = (ImageView) popupContent.findViewById(R.id.book_menubar_bottom_layout_comment_news_iv);
            View speakerBtn = popupContent.findViewById(R.id.book_menubar_bottom_layout_ib_3);
            RelativeLayout guideLayout = (RelativeLayout) popupContent.findViewById(R.id.read_guide_layout);
            ImageView guideView = (ImageView) popupContent.findViewById(R.id.i_know);
            if (guide) {
                guideLayout.setVisibility(View.VISIBLE);
            } else {
                guideLayout.setVisibility(View.GONE);
            }

            int theme = activity.getBookSettings().getTheme();

            if (activity.getBookSettings().isNightMode() || theme < 6)
            {
            }

            progressSeekBar = (SeekBar) popupContent.findViewById(R.id.dialog_jump_layout_seekbar);
            try {
                // A failure while reading the directory list is only printed, and chapterCount
                // keeps its earlier value.
                chapterCount = activity.directoryList.getList().size();

            } catch (Exception e) {

                e.printStackTrace();
            }

            if (chapterCount <= 0) {
                progressSeekBar.setEnabled(false);
            } else {

                // The cast applies to the chapter number, so the division is done in float. The
                // seek bar works in hundredths of a percent: chapter 25 of 200 gives 12.5 %, which
                // is set as 1250 for both the main and the secondary progress.
                float progress = (float) activity.getReaderState().getCurrent().getChapterInfo().getChapterNum() / chapterCount * 100f;

                progressSeekBar.setProgress((int) (progress * 100));
                progressSeekBar.setSecondaryProgress((int) (progress * 100));
            }

            guideLayout.setOnClickListener(new NoOpClickListener(this));
            guideView.setOnClickListener(new GuideIknowClickListener(this, guideLayout));
            progressSeekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(this, x, y));
            popupContent.findViewById(R.id.dialog_jump_layout_btn_pre_chapter).setOnClickListener(new LastChapterClickListener(this));
            // This local handler hides the handler field and is used only by the day/night icon's
            // listener.
            final Handler handler = new NightModeHandler(this);
            dayNightIcon.setOnClickListener(new NightModeClickListener(this, handler));
            popupContent.findViewById(R.id.dialog_jump_layout_btn_next_chapter).setOnClickListener(new NextChapterClickListener(this));

            // A missing preference counts as true, so the dot for new comments shows until
            // something stores false.
            if (PreferenceUtil.getBoolean("isShowCommentNews", true)) {
                commentNewsIv.setVisibility(View.VISIBLE);
            } else {
                commentNewsIv.setVisibility(View.GONE);
            }

            commentsBtn.setOnClickListener(new CommentClickListener(this));
            settingsBtn.setOnClickListener(new FontMenuClickListener(this, commentsBtn, tocBtn, speakerBtn));
            tocBtn.setOnClickListener(new BottomButton0ClickListener(this));
            speakerBtn.setOnClickListener(new SpeakerClickListener(this));
            // The dialog window is stretched to match the parent in both directions, so the menu's
            // empty area covers the page and receives the taps that go to RepaintClickListener.
            menuDialog = new MenuDialog(this, activity, R.style.dialog_full_title);
            menuDialog.setContentView(popupContent);
            menuDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            menuDialog.getWindow().setWindowAnimations(R.style.menubar_anim);
            menuDialog.show();

            // Same screen band as menuBarHeight: 70 dp inside the band and 50 dp everywhere else.
            if (deviceUseWidth <= 600 && deviceUseWidth > 540 && screenHeight <= 1024 && screenHeight > 960) {
                topBarHeight = (int) (70 * activity.getScreenInfo().density);
            } else {
                topBarHeight = (int) (50 * activity.getScreenInfo().density);
            }
            // Looked up through the dialog after setContentView and show(), in the content that
            // was just inflated.
            topBar = menuDialog.findViewById(R.id.view_top);

            topBar.setOnClickListener(new NoOpClickListener(this));
            // Integer.parseInt is applied to the string form of the API level. At level 10 or
            // lower the speaker icon is always marked selected, and above that only when the
            // book's getCanRead() is not 1. The same SpeakerClickListener is used in every case.
            ImageView speakerImg = (ImageView) topBar.findViewById(R.id.book_menubar_top_layout_speaker_img_ll);
            // /当前手机不支持TTS
            if (Integer.parseInt(Build.VERSION.SDK) > 10) {
                // /当前书籍不支持TTS
                if (activity.getReaderState().getBookInfo().getCanRead() != 1) {
                    speakerImg.setSelected(true);
                }
            }else
            {
                speakerImg.setSelected(true);

            }
            speakerImg.setOnClickListener(new SpeakerClickListener(this));
            // 后退
            topBar.findViewById(R.id.book_menubar_top_layout_back).setOnClickListener(new TopBackClickListener(this));
            ((ImageView) topBar.findViewById(R.id.book_menubar_top_layout_reward)).setOnClickListener(new BookDetailClickListener(this));

            // A Boolean is read here and unboxed by the if further down. A missing preference
            // falls back to PreferenceUtil.DEFAULT_OFF_BOOKMARK.
            Boolean isOFFBookMarkKey = PreferenceUtil.getBoolean("isOFFBookMarkKey", PreferenceUtil.DEFAULT_OFF_BOOKMARK.booleanValue());
            final ImageView imbf = ((ImageView) topBar.findViewById(R.id.book_menubar_top_layout_download));
            imbf.setOnClickListener(new DownloadClickListener(this));

            View moreView = topBar.findViewById(R.id.book_menubar_top_layout_more);
            final ImageView img = (ImageView) topBar.findViewById(R.id.book_menubar_top_layout_more_dot);
            // This dot and the one in the "more" content read the same preference with a default
            // of true, so they show or hide together.
            if (PreferenceUtil.getBoolean("isShowChapterErrorNews", true)) {
                img.setVisibility(View.VISIBLE);
            } else {
                img.setVisibility(View.GONE);
            }

            // Inflated here but not put in any window. MoreClickListener receives only this
            // manager, so it has to reach this view through the moreMenuView field.
            moreMenuView = View.inflate(activity, R.layout.book_menubar_top_more_content, null);
            moreView.setOnClickListener(new MoreClickListener(this));
            ((ImageView) moreMenuView.findViewById(R.id.book_menubar_top_more_angle)).setAlpha(216);

            ((LinearLayout) moreMenuView.findViewById(R.id.book_menubar_top_more_share)).setOnClickListener(new ShareClickListener(this));

            LinearLayout bookmarkBtn = (LinearLayout) moreMenuView.findViewById(R.id.book_menubar_top_more_bookmark);
            TextView bookmarkTv = (TextView) moreMenuView.findViewById(R.id.book_menubar_top_more_mark_tv);
            ImageView bookmarkIv = (ImageView) moreMenuView.findViewById(R.id.book_menubar_top_more_mark_iv);

            // set first, since setting a click listener makes the entry clickable again
            bookmarkBtn.setOnClickListener(new BookmarkToggleClickListener(this, bookmarkTv));
            // When isOFFBookMarkKey is true, the bookmark entry keeps its listener but stops
            // taking clicks.
            if (isOFFBookMarkKey) {
                bookmarkBtn.setClickable(false);
            } else {
                bookmarkBtn.setClickable(true);
            }

            // The label and icon show the bookmark state at the time the menu opens. Later toggles
            // are handled by BookmarkToggleClickListener, which was given bookmarkTv.
            if (activity.getReaderState().isBookmarked()) {
                bookmarkTv.setText("取消书签");
                bookmarkIv.setImageResource(R.drawable.book_menubar_top_more_bookmark_cancel);
            } else {
                bookmarkTv.setText("添加书签");
                bookmarkIv.setImageResource(R.drawable.book_menubar_top_more_bookmark_add);
            }

            ((LinearLayout) moreMenuView.findViewById(R.id.book_menubar_top_more_bookdetail)).setOnClickListener(new BookDetailClickListener(this));
            ((LinearLayout) moreMenuView.findViewById(R.id.book_menubar_top_more_chapterError)).setOnClickListener(new ChapterErrorClickListener(this));
            final ImageView img1 = (ImageView) moreMenuView.findViewById(R.id.book_menubar_top_more_chapterError_dot);
            if (PreferenceUtil.getBoolean("isShowChapterErrorNews", true)) {
                img1.setVisibility(View.VISIBLE);
            } else {
                img1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a panel in the single menuPopup slot, anchored to the root view. The vertical offset
     * is two thirds of y: with menuBarHeight 141 the panel sits 94 pixels above the chosen edge.
     * The dismiss listener is attached after the window is shown and update() has run.
     */
    private void showPopup(final View contentView, final int animStyle, final int gravity, final int x, final int y, final int width, final int height) {
        menuPopup = new PopupWindow(contentView, width, height);
        menuPopup.setAnimationStyle(animStyle);
        menuPopup.showAtLocation(activity.getRootView(), gravity, x, y * 2 / 3);

        menuPopup.update();
        menuPopup.setOnDismissListener(new MenuDismissListener(this));
    }

    /**
     * Theme chooser panel. The row in menuDialogThemes is 6 in night mode. Otherwise it is the
     * current theme, and 6 or higher falls back to 0. Column 0 of that row styles the background
     * and column 1 the pointer. All six swatches share one listener that receives every button and
     * the panel view.
     */
    final void showThemeDialog() {
        View popupContent = View.inflate(activity, R.layout.dialog_theme_layout, null);
        int theme;
        if (activity.getBookSettings().isNightMode()) {
            theme = 6;
        } else {
            theme = activity.getBookSettings().getTheme();
            if (theme >= 6) {
                theme = 0;
            }
        }
        popupContent.findViewById(R.id.dialog_theme_layout_bg).setBackgroundResource(ThemeResources.menuDialogThemes[theme][0]);

        ImageButton theme0 = (ImageButton) popupContent.findViewById(R.id.dialog_theme_layout_ib_0);
        ImageButton theme1 = (ImageButton) popupContent.findViewById(R.id.dialog_theme_layout_ib_1);
        ImageButton theme2 = (ImageButton) popupContent.findViewById(R.id.dialog_theme_layout_ib_2);
        ImageButton theme3 = (ImageButton) popupContent.findViewById(R.id.dialog_theme_layout_ib_3);
        ImageButton theme4 = (ImageButton) popupContent.findViewById(R.id.dialog_theme_layout_ib_4);
        ImageButton theme5 = (ImageButton) popupContent.findViewById(R.id.dialog_theme_layout_ib_5);

        // Only in day mode does the current theme (0 to 5) get the selection frame. Any other
        // theme value leaves all swatches unframed.
        if (!activity.getBookSettings().isNightMode()) {
            switch (activity.getBookSettings().getTheme()) {
                case 0:
                    theme0.setBackgroundResource(R.drawable.book_theme_sellect);
                    break;
                case 1:
                    theme1.setBackgroundResource(R.drawable.book_theme_sellect);
                    break;
                case 2:
                    theme2.setBackgroundResource(R.drawable.book_theme_sellect);
                    break;
                case 3:
                    theme3.setBackgroundResource(R.drawable.book_theme_sellect);
                    break;
                case 4:
                    theme4.setBackgroundResource(R.drawable.book_theme_sellect);
                    break;
                case 5:
                    theme5.setBackgroundResource(R.drawable.book_theme_sellect);
                    break;
            }
        }

        // In night mode every swatch image is drawn at alpha 127 of 255, about half opacity.
        if (activity.getBookSettings().isNightMode()) {
            theme0.getDrawable().setAlpha(127);
            theme1.getDrawable().setAlpha(127);
            theme2.getDrawable().setAlpha(127);
            theme3.getDrawable().setAlpha(127);
            theme4.getDrawable().setAlpha(127);
            theme5.getDrawable().setAlpha(127);
        }

        themeChanging = false;
        ThemeSwatchClickListener mlistener = new ThemeSwatchClickListener(this, theme0, theme1, theme2, theme3, theme4, theme5, popupContent);

        theme0.setOnClickListener(mlistener);
        theme1.setOnClickListener(mlistener);
        theme2.setOnClickListener(mlistener);
        theme3.setOnClickListener(mlistener);
        theme4.setOnClickListener(mlistener);
        theme5.setOnClickListener(mlistener);

        popupContent.findViewById(R.id.dialog_theme_angle).setBackgroundResource(ThemeResources.menuDialogThemes[theme][1]);

        // Placed bottom-centre, and showPopup turns menuBarHeight into an offset of two thirds of
        // that height.
        showPopup(popupContent, R.style.BookActivity_DialogLooKOverAnimation, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, menuBarHeight, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    /**
     * Brightness panel. The seek bar covers 0 to 95 and maps to brightness 5 to 100 by adding 5,
     * so a stored brightness of 60 becomes progress 55. The panel is not shown here: it is stored
     * in speakerView and message 1 is posted to handler. The toggle gets both a checked-change
     * listener and a click listener.
     */
    final void showBrightnessDialog() {
        View popupContent = View.inflate(activity, R.layout.dialog_brightness_layout, null);

        int theme;
        if (activity.getBookSettings().isNightMode()) {
            theme = 6;
        } else {
            theme = activity.getBookSettings().getTheme();
            if (theme >= 6) {
                theme = 0;
            }
        }

        SeekBar brightnessSeekBar = (SeekBar) popupContent.findViewById(R.id.dialog_brightness_layout_sb);
        brightnessSeekBar.setMax(brightnessMax - 5);
        if (activity.getBookSettings().isNightMode()) {
            brightnessSeekBar.setProgress(activity.getBookSettings().getBrightnessNight() - 5);
        } else {
            brightnessSeekBar.setProgress(activity.getBookSettings().getBrightness() - 5);
        }

        ToggleButton toggleButton = (ToggleButton) popupContent.findViewById(R.id.dialog_brightness_layout_sb_big);

        // Run before the toggle's listeners are attached, so setChecked inside it does not fire
        // them while the panel is being built.
        applySystemBrightness(Boolean.valueOf(activity.getBookSettings().isCheckFollowSystem()), toggleButton, theme, brightnessSeekBar);
        toggleButton.setOnCheckedChangeListener(new FollowSystemCheckListener(this, toggleButton, brightnessSeekBar));
        toggleButton.setOnClickListener(new FollowSystemClickListener(this, toggleButton, brightnessSeekBar));

        brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this, brightnessSeekBar, toggleButton));
        // Shown above the menu's bottom bar, as the type panel is.
        speakerView = popupContent;
        handler.sendEmptyMessage(1);
    }

    /**
     * Applies and saves the follow-system choice. true passes -1 to
     * CommonUtil.setScreenBrightness. false passes the seek bar's progress plus 5, so progress 0
     * becomes brightness 5 and progress 95 becomes 100. Either way the flag is written into the
     * settings and saved through PreferenceUtil.saveReadSettings. Unboxing a null isFollow throws
     * NullPointerException.
     */
    void applySystemBrightness(Boolean isFollow, ToggleButton toggleButton, int theme, SeekBar mSeekBar) {
        // 系统亮度设置按钮
        toggleButton.setChecked(isFollow);
        // 系统亮度设置为开
        if (isFollow) {
            // 网络统计
            MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_light_systemlighton");
            EventTracker.INSTANCE.trackEvent("reader_menu_light_systemlighton", false);
            CommonUtil.setScreenBrightness(activity, -1);
        }
        // 系统亮度设置为关
        else {
            // 网络统计
            MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_light_systemlightoff");
            EventTracker.INSTANCE.trackEvent("reader_menu_light_systemlightoff", false);
            // 设置seekbar左右移值
            int light = mSeekBar.getProgress() + 5;
            CommonUtil.setScreenBrightness(activity, light);
        }
        activity.getBookSettings().setCheckFollowSystem(isFollow);
        PreferenceUtil.saveReadSettings(activity.getBookSettings());
    }

    /**
     * The dialog is kept in nightDialog, and both buttons get listeners built with this manager,
     * so they can reach it through that field.
     */
    private void showNightLocateDialog() {
        nightDialog = new ConfirmDialog(activity);
        nightDialog.setPositiveButton(R.string.certain_immediately, new NightGuideConfirmListener(this));
        nightDialog.setNegativeButton(R.string.cancel_then, new NightGuideDismissListener(this));
        nightDialog.setBackgroundImage(R.drawable.bg_tadu_book_night_setting);
        nightDialog.showImage();
        nightDialog.hideTitle();
        nightDialog.setMessage(R.string.menu_tadu_book_night_locate_1);
        nightDialog.setSecondMessage(R.string.menu_tadu_book_night_locate_2);
        nightDialog.show();
    }

    /**
     * Checked by isDialogShowing and closed and cleared by dismissAllPopups.
     */
    PopupWindow fontPopup;

    /**
     * Font panel. Themes follow the same index rule as the theme panel, with night mode as 6 and
     * other values of 6 or more as 0. The size buttons, the font-change button and three
     * line-spacing buttons get listeners. The shrink and grow buttons both receive references to
     * each other, so either can update both.
     */
    final void showFontDialog() {
        View popupContent = View.inflate(activity, R.layout.dialog_font_layout, null);

        int theme;

        if (activity.getBookSettings().isNightMode()) {
            theme = 6;
        } else {
            theme = activity.getBookSettings().getTheme();
            if (theme >= 6) {
                theme = 0;
            }
        }

        popupContent.findViewById(R.id.dialog_font_layout_bg).setBackgroundResource(ThemeResources.menuDialogThemes[theme][0]);
        ImageButton btnSmallSize = (ImageButton) popupContent.findViewById(R.id.dialog_font_layout_btn_font_small);
        ImageButton btnBigSize = (ImageButton) popupContent.findViewById(R.id.dialog_font_layout_btn_font_large);
        btnSmallSize.setBackgroundDrawable(CommonUtil.loadDrawable(activity, ThemeResources.readButtonThemes[theme]));
        btnSmallSize.setImageDrawable(CommonUtil.loadDrawable(activity, ThemeResources.fontSmallThemes[theme]));
        btnSmallSize.setOnClickListener(new FontSizeDecreaseListener(this, btnBigSize, btnSmallSize));

        btnBigSize.setBackgroundDrawable(CommonUtil.loadDrawable(activity, ThemeResources.readButtonThemes[theme]));
        btnBigSize.setImageDrawable(CommonUtil.loadDrawable(activity, ThemeResources.fontBigThemes[theme]));
        btnBigSize.setOnClickListener(new FontSizeIncreaseListener(this, btnBigSize, btnSmallSize));

        int fontSize = activity.getBookSettings().getFontSize();

        // The shrink button is usable only above 13 and the grow button only below 32. A disabled
        // button draws at alpha 102 of 255, which is 40 %. At size 13 only the grow button is
        // active, and at 32 only the shrink button is.
        if (fontSize > defaultFontSize) {
            btnSmallSize.getBackground().setAlpha(255);
            btnSmallSize.getDrawable().setAlpha(255);
            btnSmallSize.setEnabled(true);
        } else {
            btnSmallSize.getBackground().setAlpha(102);
            btnSmallSize.getDrawable().setAlpha(102);
            btnSmallSize.setEnabled(false);
        }

        if (fontSize < maxFontSize) {
            btnBigSize.getBackground().setAlpha(255);
            btnBigSize.getDrawable().setAlpha(255);
            btnBigSize.setEnabled(true);
        } else {
            btnBigSize.getBackground().setAlpha(102);
            btnBigSize.getDrawable().setAlpha(102);
            btnBigSize.setEnabled(false);
        }

        Button btnChangeFont = (Button) popupContent.findViewById(R.id.dialog_font_layout_btn_font_change);
        btnChangeFont.setBackgroundDrawable(CommonUtil.loadDrawable(activity, ThemeResources.readButtonThemes[theme]));
        btnChangeFont.setTextColor(ThemeResources.textColorThemes[theme][0]);
        // The touch listener gets the button and the theme index. The empty click listener also
        // makes the button clickable.
        btnChangeFont.setOnTouchListener(new FontButtonTouchListener(this, btnChangeFont, theme));
        btnChangeFont.setOnClickListener(new EmptyClickListener(this));

        Button btnLineSpacePrefeCompact = (Button) popupContent.findViewById(R.id.dialog_font_layout_btn_linespace0);
        Button btnLineSpacePrefeNormal = (Button) popupContent.findViewById(R.id.dialog_font_layout_btn_linespace1);
        Button btnLineSpacePrefeLoose = (Button) popupContent.findViewById(R.id.dialog_font_layout_btn_linespace2);

        btnLineSpacePrefeCompact.setOnClickListener(new LineSpaceCompactListener(this));
        btnLineSpacePrefeNormal.setOnClickListener(new LineSpaceNormalListener(this));
        btnLineSpacePrefeLoose.setOnClickListener(new LineSpaceLooseListener(this));

        ((ImageView) popupContent.findViewById(R.id.dialog_font_layout_angle)).setImageResource(ThemeResources.menuDialogThemes[theme][1]);

        // Same horizontal base as the tip anchor in showMenu: 30 % of the screen width minus 86
        // dp, measured from the left edge because the gravity is BOTTOM | LEFT.
        int x = CommonUtil.getScreenWidth() * 3 / 10 - (int) (86 * activity.getScreenInfo().density);

        showPopup(popupContent, R.style.BookActivity_DialogFontAnimation, Gravity.BOTTOM | Gravity.LEFT, x, menuBarHeight, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows a tip anchored to the bottom centre at offset y. The x argument is not used. percentTV
     * and tipTV stay in fields so their text can be changed while the tip is visible. The width is
     * 70 % of widthPixels, so 1080 pixels gives 756.
     */
    void showTipPopup(final String message, final String tipStr, final int x, final int y) {
        View popupContent = View.inflate(activity, R.layout.dialog_show_layout, null);

        percentTV = (TextView) popupContent.findViewById(R.id.dialog_show_layout_percent_tv);
        percentTV.setText(message);

        tipTV = (TextView) popupContent.findViewById(R.id.dialog_show_layout_tv);
        tipTV.setText(tipStr);

        tipPopup = new PopupWindow(popupContent, (int) (activity.getScreenInfo().widthPixels * 0.7), LayoutParams.WRAP_CONTENT);
        // A non-focusable popup leaves key and input focus with the reader window.
        tipPopup.setFocusable(false);
        tipPopup.setAnimationStyle(R.style.menubar_anim);
        tipPopup.showAtLocation(activity.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, y);
        tipPopup.update();
    }

    /**
     * The field is cleared after dismissing, so a second call does nothing.
     */
    final void dismissTipPopup() {
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
    }

    /**
     * Confirmation for a step that needs the network. The positive listener gets the dialog, the
     * chapter, both consume flags and the book, and it handles the move. Cancel dismisses, and a
     * key listener is set for hardware keys.
     */
    public void showConnectDialog(final String message, final BookInfo bookInfo, final ChapterInfo chapterInfo, final boolean consume1, final boolean consume2) {
        PromptDialog dialog = new PromptDialog(activity);
        dialog.setTitle(R.string.connect_message);

        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.certain, new ChapterNavigateListener(this, dialog, chapterInfo, consume1, bookInfo, consume2));
        dialog.setNegativeButton(R.string.cancel, new DialogDismissListener(this, dialog));
        dialog.setOnKeyListener(new DialogBackKeyListener(this));
        dialog.show();
    }

    /**
     * The positive button gets ReaderMenuCancelListener and the negative button
     * ReaderMenuCloseListener. Each also receives the dialog.
     */
    public void showExitBookDialog() {
        PromptDialog dialog = new PromptDialog(activity);
        dialog.setTitle(R.string.book_off_title);
        dialog.setMessage(R.string.book_activity_off_message);
        dialog.setPositiveButton(R.string.certain, new ReaderMenuCancelListener(this, dialog));
        dialog.setNegativeButton(R.string.cancel, new ReaderMenuCloseListener(this, dialog));
        dialog.setOnKeyListener(new ConsumeBackKeyListener(this));
        dialog.show();
    }

    /**
     * The activity parameter hides the field of the same name, and both listeners get this
     * parameter. exitAllowed is reset to true before the dialog is built. The texts are set after
     * show(), which updates views that are already visible.
     */
    public void showExitDialog(final BookActivity activity) {
        exitAllowed = true;
        View dialogView = View.inflate(activity, R.layout.dialog_exit_layout, null);
        Button positiveButton = (Button) dialogView.findViewById(R.id.dialog_exit_certain_btn);
        Button negativeButton = (Button) dialogView.findViewById(R.id.dialog_exit_cancel_btn);
        TextView messageTV = (TextView) dialogView.findViewById(R.id.dialog_exit_layout_tv);
        ViewDialog dialog = new ViewDialog(activity, dialogView, true, true, false);
        dialog.show();

        messageTV.setText(R.string.bookshelf_exit_info);
        positiveButton.setText(R.string.bookshelf_exit_info_yes);
        negativeButton.setText(R.string.bookshelf_exit_info_no);

        positiveButton.setOnClickListener(new AddToBookshelfListener(this, activity, dialog));
        negativeButton.setOnClickListener(new CancelBookshelfListener(this, dialog, activity));
    }

    /**
     * Share editor with the original text and an editable copy. shareEnabled starts false and
     * ShareTextWatcher receives this manager. "".equals(weiboToken) is true only for an empty
     * token, so a null token also selects the second label. The submit listener gets the edited
     * field, the original text, the book's cover URL and the dialog.
     */
    public void showShareExtractDialog(final String oriText, final String text) {
        shareEnabled = false;
        String loginName = ApplicationData.instance.getUserHelper().getUserInfo().getUsername();
        String weiboToken = ApplicationData.instance.getUserHelper().getUserInfo().getSinaAccessToken();
        final Dialog dialog = new Dialog(activity, R.style.dialog_full_title);
        View popupContent = View.inflate(activity, R.layout.dialog_share_extract_layout, null);

        EditText oriContent = (EditText) popupContent.findViewById(R.id.dialog_share_extract_layout_et_1);
        oriContent.setText(oriText);

        final EditText etContent = (EditText) popupContent.findViewById(R.id.dialog_share_extract_layout_et_2);
        etContent.setText(text);
        etContent.requestFocus();

        etContent.addTextChangedListener(new ShareTextWatcher(this));

        CheckBox cbSina = (CheckBox) popupContent.findViewById(R.id.dialog_share_layout_cb_share_to_sinaweibo);
        cbSina.setOnCheckedChangeListener(new PageTurnCheckListener(this));

        shareBindButton = (Button) popupContent.findViewById(R.id.dialog_share_tv_bind_sinaweibo);
        if ("".equals(weiboToken)) {
            shareBindButton.setText(R.string.dialog_share_btn_bind_sinaweibo);
        } else {
            shareBindButton.setText(R.string.dialog_share_login_weibo);
        }
        shareBindButton.setOnClickListener(new HintClickListener(this));

        Button confirmShareButton = (Button) popupContent.findViewById(R.id.dialog_share_extract_layout_btn_down);
        confirmShareButton.setOnClickListener(new ShareSubmitListener(this, etContent, oriText, activity.getReaderState().getBookInfo().getBookCoverPageUrl(), dialog));
        Button closeButton = (Button) popupContent.findViewById(R.id.dialog_share_extract_layout_btn_close);
        closeButton.setOnClickListener(new DialogCancelClickListener(this, dialog));

        dialog.setContentView(popupContent);
        dialog.show();
    }

    /**
     * Clearing the field makes later calls do nothing until showColorPicker runs again.
     */
    private void dismissColorPicker() {
        if (colorPopup != null) {
            colorPopup.dismiss();
            colorPopup = null;
        }
    }

    /**
     * Settings dialog. settingChanged is reset so the listeners can mark edits. The current flip
     * mode, number of cached chapters and toggles are shown, and the reset button gets every
     * control it has to restore. Any earlier setting dialog is cancelled before the new one is
     * built. After show(), dismissAllPopups(true) closes the menu windows and repaints the page,
     * and it does not touch settingDialog.
     */
    final void showSettingDialog() {
        final View view = View.inflate(activity, R.layout.book_setting_activity, null);

        ImageView closeBtn = (ImageView) view.findViewById(R.id.dialog_setting_layout_btn_close);
        settingChanged = false;

        // 关闭按钮事件
        closeBtn.setOnClickListener(new ReaderResumeClickListener(this));
        ((TextView) view.findViewById(R.id.dialog_setting_layout_tv)).setOnClickListener(new ReaderResumeClickListener(this));
        // 翻页模式设置
        RadioGroup llPageMode = (RadioGroup) view.findViewById(R.id.dialog_setting_layout_ll_flip);
        RadioButton flSmoothPage = (RadioButton) view.findViewById(R.id.dialog_setting_layout_flipeffect_smooth);
        RadioButton flSimulationPage = (RadioButton) view.findViewById(R.id.dialog_setting_layout_flipeffect_simulation);

        // 根据设置当前flip页面模式
        int flipPageModel = activity.getBookSettings().getFlipPageModel();
        // Only 1 and 0 change the text colors. Any other stored mode leaves both buttons in their
        // layout colors.
        if (flipPageModel == 1) {
            flSmoothPage.setTextColor(Color.parseColor("#25c4a6"));
            flSimulationPage.setTextColor(Color.parseColor("#ff555555"));
        } else if (flipPageModel == 0) {
            flSimulationPage.setTextColor(Color.parseColor("#25c4a6"));
            flSmoothPage.setTextColor(Color.parseColor("#ff555555"));
        }
        llPageMode.setOnCheckedChangeListener(new FlipModeCheckedListener(this, flSmoothPage, flSimulationPage));

        // 后台缓存模式设置
        RadioGroup flNum = (RadioGroup) view.findViewById(R.id.dialog_setting_layout_cach_chapter);

        RadioButton cach_chapter_0 = (RadioButton) view.findViewById(R.id.fl_setting_cach_chapter_0);
        RadioButton cach_chapter_5 = (RadioButton) view.findViewById(R.id.fl_setting_cach_chapter_5);
        RadioButton cach_chapter_10 = (RadioButton) view.findViewById(R.id.fl_setting_cach_chapter_10);

        // 根据设置当前背景后台缓存模式
        int cachChapterNum = activity.getBookSettings().getCachingChapterNum();
        // Only 0, 5 and 10 get a highlight. Any other stored count leaves all three buttons grey.
        if (cachChapterNum == 0) {
            highlightRadioButton(cach_chapter_0, cach_chapter_5, cach_chapter_10);
        } else if (cachChapterNum == 5) {
            highlightRadioButton(cach_chapter_5, cach_chapter_0, cach_chapter_10);
        } else if (cachChapterNum == 10) {
            highlightRadioButton(cach_chapter_10, cach_chapter_0, cach_chapter_5);
        }

        flNum.setOnCheckedChangeListener(new CacheChapterCheckedListener(this, cach_chapter_0, cach_chapter_5, cach_chapter_10));
        // wifi下自动缓存
        final boolean statusStatus = activity.getBookSettings().isWifiSaveChapters();
        final ImageButton ib0 = (ImageButton) view.findViewById(R.id.dialog_setting_layout_btn_wifi);
        setToggleImage(ib0, statusStatus);
        ib0.setOnClickListener(new SettingToggleClickListener(this, ib0));
        // 全屏切换btn按钮设置
        final boolean statebarStatus = activity.getBookSettings().isStatebar();
        ImageButton ib1 = (ImageButton) view.findViewById(R.id.dialog_setting_layout_btn_fullscreen);
        setToggleImage(ib1, statebarStatus);
        ib1.setOnClickListener(new SettingToggleClickListener(this, ib1));
        // 音量翻页
        final ImageButton ib2 = (ImageButton) view.findViewById(R.id.dialog_setting_layout_btn_volume);
        final boolean filpVolumeStatus = activity.getBookSettings().isFilpVolume();
        setToggleImage(ib2, filpVolumeStatus);
        ib2.setOnClickListener(new SettingToggleClickListener(this, ib2));
        // 点击屏幕方向
        final ImageButton ib3 = (ImageButton) view.findViewById(R.id.dialog_setting_layout_btn_left_flippage_mode);
        final boolean leftflipPageModeStatus = activity.getBookSettings().isLeftFlipPageMode();
        setToggleImage(ib3, leftflipPageModeStatus);
        ib3.setOnClickListener(new SettingToggleClickListener(this, ib3));

        // 是否无弹窗自动购买
        ImageButton ib4 = (ImageButton) view.findViewById(R.id.dialog_setting_layout_btn_autopay);
        // Auto-buy is read per book id rather than from the shared read settings, so its listener
        // receives the BookInfo along with the button.
        final BookInfo b = activity.getReaderState().getBookInfo();
        setToggleImage(ib4, PreferenceUtil.isAutoBuy(b.getBookId()));
        ib4.setOnClickListener(new AutoPayClickListener(this, b, ib4));
        // 重置按钮
        ((Button) view.findViewById(R.id.dialog_setting_layout_btn_reset)).setOnClickListener(new ResetSettingClickListener(this, flSmoothPage, flSimulationPage,
                cach_chapter_5, cach_chapter_0, cach_chapter_10, ib0, ib1, ib2, ib3, ib4));

        dismissSettingDialog();
        settingDialog = new android.app.Dialog(activity, R.style.dialog_full_title);
        settingDialog.setOnKeyListener(new SettingKeyListener(this));
        view.requestFocus();
        settingDialog.setContentView(view);
        settingDialog.getWindow().setWindowAnimations(R.style.setting_anim);
        settingDialog.show();

        dismissAllPopups(true);
    }

    // 选中项为高亮色，其余为灰色
    void highlightRadioButton(RadioButton selected, RadioButton other1, RadioButton other2) {
        // Also used by showSettingDialog for the number of cached chapters, with the same accent
        // color as the flip-mode buttons.
        selected.setTextColor(Color.parseColor("#25c4a6"));
        other1.setTextColor(Color.parseColor("#ff555555"));
        other2.setTextColor(Color.parseColor("#ff555555"));
    }

    public boolean isSettingShowing() {
        return settingDialog != null && settingDialog.isShowing();
    }

    /**
     * Uses cancel(), so any cancel listener set on the dialog runs as well. The field is cleared
     * even when the dialog is not showing.
     */
    public void dismissSettingDialog() {
        if (settingDialog != null) {
            if (settingDialog.isShowing()) {
                settingDialog.cancel();
            }
            settingDialog = null;
        }

    }

    /**
     * A null button is ignored. true shows the "on" image and false the "off" image.
     */
    void setToggleImage(ImageButton toggle, boolean type) {
        if (toggle != null) {
            if (type) {
                toggle.setImageResource(R.drawable.btn_toggle_on);
            } else {
                toggle.setImageResource(R.drawable.btn_toggle_off);
            }
        }

    }

    private void setToggleChecked(ToggleButton toggle, boolean type) {
        if (toggle != null) {
            toggle.setChecked(type);
        }

    }

    /**
     * Starts downloadSpeakerPlugin only when the active network type is 1, the value of
     * ConnectivityManager.TYPE_WIFI.
     */
    public void checkSpeakerPlugin() {
        if (CommonUtil.getNetworkInfo().getType() == 1) {
            downloadSpeakerPlugin();
        }

    }

    /**
     * Decides whether to start the plugin download. The first stored plugin is used. With none
     * stored, one built-in record is used, and it is saved only when a download starts. The stored
     * percent is read with exceptions swallowed, so a missing record counts as 0. At 100 %,
     * CacheUtil.getPlugState checks the plugin folder, and any state other than 3 resets the
     * record to 0 % and downloads it again. Below 100 % the stored percent is kept, for example
     * 40, and the download is requested.
     */
    public void downloadSpeakerPlugin() {
        // 获取所有插件信息
        SpeakerCache cache = new SpeakerCache();
        List<SpeakerInfo> list = cache.getAllSpeakers();
        if (list == null || list.size() == 0) {
            list = new ArrayList<SpeakerInfo>();
            SpeakerInfo info = new SpeakerInfo();
            info.setID("1");
            info.setName("听书插件");
            info.setSize(3322532L);
            info.setDownLoadUrl("http://media.books.example/readPlug.zip");
            list.add(info);
        }
        SpeakerInfo plugin = list.get(0);

        int per = 0;
        try {
            per = new SpeakerCache().getSpeaker(plugin.getID()).getPercent();
        } catch (Exception e) {
        }

        // 下载插件
        if (100 == per) {
            // 验证下载是否成功
            int state = CacheUtil.getPlugState(AppConstants.READ_PLUG_DIR);
            // 状态不为3时，重新下载插件
            if (state != 3) {
                plugin.setDownload(true);
                plugin.setPercent(0);
                List<SpeakerInfo> pluginList = new ArrayList<SpeakerInfo>();
                pluginList.add(plugin);
                new SpeakerCache().saveSpeakers(pluginList);
                // 调用插件下载工具类
                DownloadManager downManager = DownloadManager.getInstance();
                downManager.download(plugin, null);
            }
        } else {
            try {
                plugin.setPercent(new SpeakerCache().getSpeaker(plugin.getID()).getPercent());
            } catch (Exception e) {
            }
            plugin.setDownload(true);
            List<SpeakerInfo> pluginList = new ArrayList<SpeakerInfo>();
            pluginList.add(plugin);
            new SpeakerCache().saveSpeakers(pluginList);
            // 调用插件下载工具类
            DownloadManager.getInstance().download(plugin, null);

        }
    }

    /**
     * Kept in a field so the font dialog's listeners can reach the adapter through this manager.
     */
    FontListAdapter fontAdapter;

    /**
     * Font list dialog. The stored fonts are read, and when there are none, two default entries
     * are created and saved. A "default" system entry is added at index 0 only after saving, so it
     * is never stored. The preview image is chosen from the current font id: "default" and any
     * unknown id get the system preview, while "2" and "3" get their own. The TextView parameter
     * is not used.
     */
    void showFontPluginDialog(TextView t) {
        View view = View.inflate(activity, R.layout.fontplugin_activity, null);
        final android.app.Dialog mDialog = new android.app.Dialog(activity, R.style.dialog_full_title);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.changefont_layout_btn_close);

        // 关闭按钮事件
        closeBtn.setOnClickListener(new DismissDialogClickListener(this, mDialog));
        ((TextView) view.findViewById(R.id.changefont_layout_tv_readfont)).setOnClickListener(new DismissDialogClickListener(this, mDialog));

        mDialog.setOnDismissListener(new FontDialogDismissListener(this));

        mDialog.setOnKeyListener(new FontDialogKeyListener(this, mDialog));

        ListView lvFont = (ListView) view.findViewById(R.id.dialog_change_font_layout_lv_font);

        FontInfo system = new FontInfo();
        system.setID("default");
        system.setName("系统字体");

        FontDatabase cache = new FontDatabase();
        List<FontInfo> list = cache.getAllFonts();

        // An empty list means nothing is stored yet. Two default fonts are created and saved.
        if (list == null || list.isEmpty()) {
            list = new ArrayList<FontInfo>();
            FontInfo info = new FontInfo();
            info.setID("2");
            info.setName("方正楷体");
            info.setSize(14125640L);
            info.setDownloadURL("http://cdn.books.example/media//d/e/9/8/de98fc4f8bd041f7bfcd3677f7bf5580.TTF");
            list.add(info);

            FontInfo info2 = new FontInfo();
            info2.setID("3");
            info2.setName("方正兰亭黑");
            info2.setSize(9820870L);
            info2.setDownloadURL("http://cdn.books.example/media//c/d/0/6/cd0684eb1a2e40058f2183110500664e.ttf");
            list.add(info2);

            new FontDatabase().saveFonts(list);
        }
        // Inserted after saveFonts, so it exists only in this in-memory list, and every list
        // position seen by FontItemClickListener is one higher than in the database.
        list.add(0, system);

        String font = activity.getBookSettings().getFontStyle();
        ImageView img = (ImageView) view.findViewById(R.id.changefont_layout_iv_fonttype_poem);
        if (font.equals("default")) {
            img.setImageResource(R.drawable.xtht_poem);
        } else if ("2".equals(font)) {
            img.setImageResource(R.drawable.fzkt_poem);
        } else if ("3".equals(font)) {
            img.setImageResource(R.drawable.fzlth_poem);
        } else {
            img.setImageResource(R.drawable.xtht_poem);
        }

        fontAdapter = new FontListAdapter(activity, list, font);
        lvFont.setAdapter(fontAdapter);
        lvFont.setSelection(0);
        CommonUtil.fixListView(lvFont);
        // Reset before the item listener is attached. FontDialogDismissListener, built with this
        // manager, runs when the dialog closes.
        fontChanged = false;
        lvFont.setOnItemClickListener(new FontItemClickListener(this, list, img));

        mDialog.setContentView(view);
        mDialog.show();
    }

    /**
     * Set by showColorPicker and cleared by dismissColorPicker, which dismissAllPopups and
     * showSpeakerTimer both call.
     */
    private PopupWindow colorPopup;

    final void showColorPicker() {
        ColorPickerView view = new ColorPickerView(activity);
        view.init(activity.getBookSettings(), new ColorPickListener(this));
        // The picker gets the read settings and a ColorPickListener built with this manager. The
        // popup is focusable, and its transparent background drawable lets a focusable PopupWindow
        // close on back or an outside touch on older platform versions.
        colorPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        colorPopup.setFocusable(true);
        colorPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        colorPopup.showAtLocation(activity.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        colorPopup.update();
    }

    /**
     * Closes the color picker, menuPopup, speaker bar, menu dialog, font, theme and book popups,
     * and clears popupDismissed, menuLocked and dialogShowing. refresh repaints the page through
     * refreshPage(false) after the windows are gone. A pending static refresh request locks the
     * page once. An exception stops the remaining steps and is only printed.
     */
    public void dismissAllPopups(final boolean refresh) {
        try {
            popupDismissed = false;
            activity.menuLocked = false;
            dialogShowing = false;
            dismissColorPicker();
            dismissMenuPopup();

            if (speakerBarShown && menuDialog != null) {
                menuDialog.dismiss();
                menuDialog = null;
            }

            if (speakerPopup != null) {
                speakerPopup.dismiss();
                speakerPopup = null;
            }

            if (menuDialog != null) {
                menuDialog.dismiss();
                menuDialog = null;
            }

            // Only the reference is dropped, and the button itself is not changed.
            if (cachedButton != null) {
                cachedButton = null;
            }

            if (fontPopup != null) {
                fontPopup.dismiss();
                fontPopup = null;
            }

            if (themePopup != null) {
                themePopup.dismiss();
                themePopup = null;
            }

            if (bookPopup != null) {
                bookPopup.dismiss();
                bookPopup = null;
            }

            if (refresh) {
                activity.refreshPage(false);
            }
            if (pendingRefresh) {
                pendingRefresh = false;
                activity.setPageLocked(true);
            }

            // System.gc() is only a hint to the runtime, given after many views and windows have
            // been released.
            System.gc();
        }catch (Exception e){
            e.printStackTrace();

        }
    }

    private void dismissMenuPopup() {
        if (menuPopup != null) {
            menuPopup.dismiss();
            menuPopup = null;
        }
    }

    /**
     * Its positive button uses NoFileDownloadListener, as the no-file dialogs do.
     * ReadFailCancelCallback runs when the dialog is cancelled.
     */
    public void showReadFailDialog() {
        PromptDialog dialog = new PromptDialog(activity);
        dialog.setTitle(R.string.book_activity_read_fail_title);
        dialog.setMessage(R.string.book_activity_read_fail2);
        dialog.setPositiveButton(R.string.certain, new NoFileDownloadListener(this, dialog));
        dialog.setNegativeButton(R.string.cancel, new DialogCancelClickListener(this, dialog));

        dialog.setOnCancelListener(new ReadFailCancelCallback(this));
        dialog.show();
    }

    /**
     * Differs from showNoFileExitDialog only in the negative button: this one cancels the dialog,
     * and the exit version gets ReaderMenuCancelListener.
     */
    public void showNoFileDialog() {
        PromptDialog dialog = new PromptDialog(activity);
        dialog.setTitle(R.string.book_activity_read_nofile_title);
        dialog.setMessage(R.string.book_activity_read_nofile_message);
        dialog.setPositiveButton(R.string.downloadnow, new NoFileDownloadListener(this, dialog));
        dialog.setNegativeButton(R.string.downloadlatter, new DialogCancelClickListener(this, dialog));
        dialog.show();
    }

    public void showNoFileExitDialog() {
        PromptDialog dialog = new PromptDialog(activity);
        dialog.setTitle(R.string.book_activity_read_nofile_title);
        dialog.setMessage(R.string.book_activity_read_nofile_message);
        dialog.setPositiveButton(R.string.downloadnow, new NoFileDownloadListener(this, dialog));
        dialog.setNegativeButton(R.string.exitread, new ReaderMenuCancelListener(this, dialog));
        dialog.show();
    }

    /**
     * The chapter number is saved as the book's progress before the outcome is known, so it is
     * stored even when reading fails. canReadChapter then chooses between a repaint and a retry
     * prompt. The retry listener gets the book, the chapter, consume1 and the dialog.
     */
    public void onChapterLoaded(final boolean consume1, final BookInfo book, final ChapterInfo chapter) {
        AppUtils.saveChapterProgress(book.getBookId(), chapter.getChapterNum());

        if (canReadChapter) {
            activity.refreshPage(false);
        } else {
            PromptDialog dialog = new PromptDialog(activity);
            dialog.setTitle(R.string.book_activity_read_fail_title);
            dialog.setMessage(R.string.book_activity_read_fail);
            dialog.setPositiveButton(R.string.retry, new RetryChapterListener(this, book, chapter, consume1, dialog));
            dialog.setNegativeButton(R.string.cancel, new DialogDismissListener(this, dialog));
            dialog.setOnKeyListener(new BackKeyListener(this, dialog));
            dialog.show();
        }
    }

    /**
     * Brings the open menu up to date after a page change. The seek bar is updated only when it
     * exists and is shown, using the same hundredths-of-a-percent math as showMenu, so chapter 3
     * of 40 gives 7.5 % and a progress of 750. bookmarkIcon is updated whenever it is set.
     * INVISIBLE keeps the space the icon takes in the layout.
     */
    public void updateProgress() {
        try {
        if (progressSeekBar != null && progressSeekBar.isShown()) {
            isChapterLoading = true;
            try {
                chapterCount = activity.directoryList.getList().size();

            } catch (Exception e) {

                e.printStackTrace();
            }

            if (chapterCount <= 0) {
                progressSeekBar.setEnabled(false);
            } else {
                float progress = (float) activity.getReaderState().getCurrent()
                        .getChapterInfo().getChapterNum()
                        / chapterCount * 100f;
                progressSeekBar.setProgress((int) (progress * 100));
                progressSeekBar
                        .setSecondaryProgress((int) (progress * 100));
            }
            if (!isRefreshing) {
                currentChapter = activity.getReaderState().getCurrent().getChapterInfo().cloneChapterinfo();
            }
        }
        if (bookmarkIcon != null) {
            if (activity.getReaderState().isBookmarked()) {
                bookmarkIcon.setVisibility(View.VISIBLE);
            } else {
                bookmarkIcon.setVisibility(View.INVISIBLE);
            }
        }
        
        }catch (Exception e){
            e.printStackTrace();
        }
        // Runs outside the try, so the flag is lowered even when the update throws.
        if (isChapterLoading) {
            isChapterLoading = false;
        }
    }

    /**
     * Builds the speech bar only when speakerPopup is null. Because showSpeakerTimer stores its
     * timer panel in the same field, this call does nothing while that panel is held. It sets
     * speakerBarShown and the same screen-band bar height as showMenu, fills speed and voice from
     * settings, and shows the remaining timer time.
     */
    public void showSpeakerBar() {

        activity.prepareMenu();
        if (speakerPopup == null) {
            speakerBarShown = true;
            screenWidth = CommonUtil.getScreenWidth();
            int deviceUseWidth = screenWidth;
            int screenHeight = CommonUtil.getScreenHeight();

            if (deviceUseWidth <= 600 && deviceUseWidth > 540 && screenHeight > 960 && screenHeight <= 1024) {
                menuBarHeight = (int) (67 * activity.getScreenInfo().density);
            } else {
                menuBarHeight = (int) (47 * activity.getScreenInfo().density);
            }

            popupContent = View.inflate(activity, R.layout.book_speakerbar_layout, null);
            final TextView remainTime = (TextView) popupContent.findViewById(R.id.book_speakbar_speak_remain_time);
            SeekBar speedSeekBar = (SeekBar) popupContent.findViewById(R.id.book_speakbar_speak_speed);
            // The speed seek bar uses the stored speech speed directly as its progress, with no
            // offset.
            speedSeekBar.setProgress(activity.getBookSettings().getSpeakeSpeed());
            final View female = popupContent.findViewById(R.id.book_speakbar_speaker_female);
            final View male = popupContent.findViewById(R.id.book_speakbar_speaker_male);

            // 1 为男声
            if (activity.getBookSettings().getSpearkerStyle().equals("1")) {
                male.setSelected(true);

                MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_reading_boy");
                EventTracker.INSTANCE.trackEvent("reader_menu_reading_boy", false);

            }
            // 其他为女声
            else {
                female.setSelected(true);
                MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_reading_girl");
                EventTracker.INSTANCE.trackEvent("reader_menu_reading_girl", false);
            }

            // Shown as minutes:seconds, with a leading zero when the seconds are below 10: 125
            // seconds becomes "2:05" and 610 becomes "10:10". With no timer, the text is emptied
            // and its size set to 0, so only the icon shows.
            if (speakTimerSeconds > 0) {
                String timerStr = (speakTimerSeconds % 60) >= 10 ? ((speakTimerSeconds / 60) + ":" + ((speakTimerSeconds % 60)))
                        : ((speakTimerSeconds / 60) + ":0" + ((speakTimerSeconds % 60)));
                Drawable drawable = activity.getResources().getDrawable(R.drawable.book_speakbar_speak_on_time_selected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                remainTime.setCompoundDrawables(null, drawable, null, null);
                remainTime.setTextColor(activity.getResources().getColor(R.color.title_text_color_selcted));
                remainTime.setText(timerStr);
            } else {
                remainTime.setText("");
                remainTime.setTextSize(0);
                Drawable drawable = activity.getResources().getDrawable(R.drawable.book_speakbar_speak_on_time);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                remainTime.setCompoundDrawables(null, drawable, null, null);

            }

            // Each voice view's listener receives the other view, so a choice can change the
            // selection of both.
            female.setOnClickListener(new PageModeClickListener(this, male));
            male.setOnClickListener(new ScrollModeClickListener(this, female));
            popupContent.findViewById(R.id.book_speakbar_exit_speak).setOnClickListener(new ExitReadingClickListener(this));
            speedSeekBar.setOnSeekBarChangeListener(new SpeedSeekBarListener(this));
            popupContent.findViewById(R.id.book_speakbar_speak_remain_time).setOnClickListener(new TimingClickListener(this));

            speakerPopup = new PopupWindow(popupContent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Not focusable, so the page keeps receiving keys while the speech bar is shown at
            // full width along the bottom.
            speakerPopup.setFocusable(false);
            speakerPopup.setAnimationStyle(R.style.menubar_top_anim);
            speakerPopup.showAtLocation(activity.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            speakerPopup.update();
        }
    }

    /**
     * Closed and cleared by showSpeakerTimer before the timer panel is built.
     */
    private PopupWindow timePopup;

    /**
     * Replaces the menu and speech bar with the timer presets. The cleanup swallows any exception
     * silently. The speech bar is closed only when it is showing. The timer panel then goes into
     * speakerPopup. With a timer running, the preset that matches speakTimerMinutes is selected
     * and an analytics event is sent for it when the panel opens.
     */
    final void showSpeakerTimer() {

        try {
            popupDismissed = false;
            activity.menuLocked = false;
            dismissColorPicker();
            dismissMenuPopup();
            if (menuDialog != null) {
                menuDialog.dismiss();
                menuDialog = null;
            }
            if (speakerPopup != null && speakerPopup.isShowing()) {
                speakerPopup.dismiss();
                speakerPopup = null;
            }

            if (cachedButton != null) {
                cachedButton = null;
            }

            if (timePopup != null) {
                timePopup.dismiss();
                timePopup = null;
            }
        } catch (Exception e) {

        }

        popupContent = View.inflate(activity, R.layout.book_speakerbar_time_layout, null);

        if (speakTimerSeconds > 0) {
            switch (speakTimerMinutes) {
                case 15:
                    popupContent.findViewById(R.id.book_speakbar_time_15).setSelected(true);
                    MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_reading_timing_15");
                    EventTracker.INSTANCE.trackEvent("reader_menu_reading_timing_15", false);
                    break;

                case 30:
                    popupContent.findViewById(R.id.book_speakbar_time_30).setSelected(true);
                    MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_reading_timing_30");
                    EventTracker.INSTANCE.trackEvent("reader_menu_reading_timing_30", false);
                    break;

                case 45:
                    popupContent.findViewById(R.id.book_speakbar_time_45).setSelected(true);
                    MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_reading_timing_45");
                    EventTracker.INSTANCE.trackEvent("reader_menu_reading_timing_45", false);
                    break;

                case 60:
                    popupContent.findViewById(R.id.book_speakbar_time_60).setSelected(true);
                    MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_reading_timing_60");
                    EventTracker.INSTANCE.trackEvent("reader_menu_reading_timing_60", false);
                    break;

                default:
                    break;
            }
        }

        popupContent.findViewById(R.id.book_speakbar_time_15).setOnClickListener(new Timing15ClickListener(this));
        popupContent.findViewById(R.id.book_speakbar_time_30).setOnClickListener(new Timing30ClickListener(this));
        popupContent.findViewById(R.id.book_speakbar_time_45).setOnClickListener(new Timing45ClickListener(this));
        popupContent.findViewById(R.id.book_speakbar_time_60).setOnClickListener(new Timing60ClickListener(this));
        popupContent.findViewById(R.id.book_speakbar_exit_speak).setOnClickListener(new TimingOffClickListener(this));

        // Reuses speakerPopup, so updateSpeakRemainTime and showSpeakerBar see this panel
        // afterwards.
        speakerPopup = new PopupWindow(popupContent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        speakerPopup.setFocusable(false);
        speakerPopup.setAnimationStyle(R.style.menubar_anim);
        speakerPopup.showAtLocation(activity.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        speakerPopup.update();
    }

    /**
     * Stores the remaining seconds and, when a speech window exists with a remaining-time view,
     * rewrites it as minutes:seconds, so 59 becomes "0:59" and 5 becomes "0:05". If the window has
     * no such view, findViewById returns null and only the stored value changes.
     */
    public void updateSpeakRemainTime(int time) {
        speakTimerSeconds = time;
        if (speakerPopup != null) {
            popupContent = speakerPopup.getContentView();

            TextView tv = (TextView) popupContent.findViewById(R.id.book_speakbar_speak_remain_time);

            if (tv != null) {
                try {

                    String s = (time % 60) >= 10 ? ((time / 60) + ":" + ((time % 60)))
                            : ((time / 60) + ":0" + ((time % 60)));
                    tv.setText(s);
                    speakerPopup.update();
                } catch (Exception e) {
                    Log.e("BookDialogManange", e.getMessage());
                }
            }

        }
    }

    public int getSpeakTime() {
        return speakTimerSeconds;
    }

    /**
     * Changes only the stored value. Unlike updateSpeakRemainTime, it does not touch any visible
     * text.
     */
    public void setSpeakTime(int time) {
        this.speakTimerSeconds = time;
    }

    /**
     * Same seek bar range and offset of 5 as showBrightnessDialog. The toggle gets only a
     * checked-change listener, the raw theme is passed without the night or range mapping, and the
     * panel is handed to handler through speakerView.
     */
    private void showBrightnessPopup() {
        speakerView = View.inflate(activity, R.layout.dialog_brightness_layout, null);
        SeekBar brightnessSeekBar = (SeekBar) speakerView.findViewById(R.id.dialog_brightness_layout_sb);
        brightnessSeekBar.setMax(brightnessMax - 5);
        if (activity.getBookSettings().isNightMode()) {
            brightnessSeekBar.setProgress(activity.getBookSettings().getBrightnessNight() - 5);
        } else {
            brightnessSeekBar.setProgress(activity.getBookSettings().getBrightness() - 5);
        }

        ToggleButton toggleButton = (ToggleButton) speakerView.findViewById(R.id.dialog_brightness_layout_sb_big);

        applySystemBrightness(Boolean.valueOf(activity.getBookSettings().isCheckFollowSystem()), toggleButton, activity.getBookSettings().getTheme(), brightnessSeekBar);
        toggleButton.setOnCheckedChangeListener(new ThemeToggleListener(this, toggleButton, brightnessSeekBar));
        brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this, brightnessSeekBar, toggleButton));

        handler.sendEmptyMessage(1);
    }

    /**
     * A new tip is created only when none is showing, so repeated calls do not stack windows.
     */
    public void showNightModeTip(BookActivity activity) {
        if (guidePopup == null || !guidePopup.isShowing()) {
            guidePopup = new GuideAnimationPopup(activity, true);
            guidePopup.showAtLocation(activity.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Returns true only when it closed a tip that was showing, so a caller can tell whether a key
     * press was used.
     */
    public boolean dismissNightModeTip() {
        boolean r;
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
            r = true;
        } else {
            r = false;
        }
        return r;
    }

    /**
     * Lucky-money dialog. Optional images and a link come from Gson-parsed JSON stored under
     * "red_paper_bitmap". Without stored JSON, the layout's own image stays, the link is hidden
     * and the opened-image path is null. Touches outside do not close it. All reader windows are
     * closed without a repaint just before it appears.
     */
    public void showRedPaperDialog(final BookActivity activity, final RedpaperGetBean.Data data) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_showluckymoney");
        EventTracker.INSTANCE.trackEvent("reader_showluckymoney", false);
        final Dialog d = new Dialog(activity, R.style.mini_Dialog);
        d.setContentView(R.layout.dialog_redpaper);
        d.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        d.getWindow().setWindowAnimations(R.style.dialog_redpaper);
        d.setCanceledOnTouchOutside(false);
        ImageView idleImg = (ImageView) d.findViewById(R.id.iv_center);
        View bt = d.findViewById(R.id.bt_startnow);
        View pd = d.findViewById(R.id.pd_waite);
        View readTopView = d.findViewById(R.id.redpaper_iv_top);
        TextView countTV = (TextView) d.findViewById(R.id.tv_redpaper_count);
        d.findViewById(R.id.redpaper_iv_close).setOnClickListener(new DismissDialogClickListener(this, d));
        TextView more = (TextView) d.findViewById(R.id.tv_more);
        more.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        more.getPaint().setAntiAlias(true);// 抗锯齿

        Gson g = new Gson();
        String json = PreferenceUtil.getString("red_paper_bitmap");
        RedPaperBitmap object = null;
        String openPicPath = null;
        if (!TextUtils.isEmpty(json)) {
            object = g.fromJson(json, RedPaperBitmap.class);
            // A single request object is reused: after setUrl with the opened image, isValid and
            // getTargetFile refer to that URL, not the sealed one.
            DownloadRequest mRequest = new DownloadRequest();
            // 红包文件初始数据
            mRequest.setUrl(object.getSealPic());

            // Only when isValid() reports true for the sealed image is its local file loaded into
            // the centre image.
            if (mRequest.isValid()) {
                idleImg.setImageBitmap(CommonUtil.loadBitmap(mRequest.getTargetFile().getAbsolutePath()));
            }

            mRequest.setUrl(object.getOpenPic());
            if (mRequest.isValid()) {
                openPicPath = mRequest.getTargetFile().getAbsolutePath();
            }

        }
        if (object != null && object.haseUrl()) {
            more.setVisibility(View.VISIBLE);
            more.setText(object.getHrefText());
            final String request = object.getHref();
            more.setOnClickListener(new OpenUrlClickListener(this, activity, request));
        } else {
            more.setVisibility(View.GONE);
        }
        final String openPicPathtFinal = openPicPath;
        final TextView redpaperTV = (TextView) d.findViewById(R.id.tv_redpaper_type);

        // The open listener gets the spinner, the button, the server data, the opened-image path
        // (possibly null), the centre image, the dialog and its text views, and the activity.
        bt.setOnClickListener(new RedpaperOpenClickListener(this, pd, bt, data, openPicPathtFinal, idleImg, d, countTV, redpaperTV, readTopView, activity));
        dismissAllPopups(false);
        d.show();
    }

    /**
     * Bar height in pixels. It stays 0 until showMenu or showSpeakerBar sets it, and the theme and
     * font panels read it for their vertical offset.
     */
    int menuBarHeight = 0;
}

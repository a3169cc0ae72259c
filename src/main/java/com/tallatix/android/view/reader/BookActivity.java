/*
 * Runs the online reader around one ReaderState that holds the open book and the current page as a
 * ChapterHolder. reloadBook picks the book and chapter, and loadChapter either starts a
 * ChapterLoadTask on a chapter file already on disk or asks for the file first. onChapterShown
 * then saves progress, fetches the following chapters and goes on with speech. applyReadSetting
 * must run before any book is opened, because it creates readerView, and it runs again on every
 * settings change. Text-to-speech, the screen timeout and the listening timer are driven by
 * messages on one ReaderHandler, and leaving saves the place and may put the book on the shelf.
 */
package com.tallatix.android.view.reader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallatix.android.androidread.R;
import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.common.download.DownloadManager;
import com.tallatix.android.common.download.DownloadRequest;
import com.tallatix.android.common.download.RetrofitProvider;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookDirectoryList;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookSettingInfo;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.RetrofitResult;
import com.tallatix.android.model.json.result.RedPaperBitmap;
import com.tallatix.android.model.json.result.RedpaperGetBean;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.listPage.MyDirMarkActivity;
import com.tallatix.android.view.reader.chapter.ChapterHolder;
import com.tallatix.android.view.reader.layout.PageComposer;
import com.tallatix.android.view.reader.state.ReaderState;
import com.tallatix.android.view.reader.view.BookDialogManager;
import com.tallatix.android.view.reader.view.BookView;
import com.tallatix.android.view.reader.view.BookView2D;
import com.tallatix.android.view.reader.view.BookView3D;
import com.tallatix.android.view.reader.view.PageLayoutConfig;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The online reader. It opens a book from the bundle "BookActivity" (bookId, chapterNum, chapterID,
 * offset, chapterTotalSize), fetches chapters it does not have, lays them out in pages and turns
 * them smoothly or as simulated pages. On the way out a book read from outside the shelf is put
 * on the shelf when the reader agrees.
 */
public class BookActivity extends BaseActivity {
    public static final String MENU_GUIDE_KEY = "isShowReaderMenuGuide";
    private static final String READ_GUIDE_KEY = "isShowReaderGuide";
    /**
     * Set in onCreate and cleared in onDestroy only when it still points to this activity.
     */
    private static BookActivity instance;

    BookSettingInfo readerSettings;
    /**
     * Volatile so that a value written by another thread is seen; reloadBook clears it when a new
     * book opens.
     */
    public volatile BookDirectoryList directoryList;
    public BookView readerView;
    BookDialogManager dialogManager;
    public boolean menuLocked;
    public boolean animating;
    boolean chapterLoaded;
    boolean checkingChapter;
    boolean loadingChapter;
    boolean loadingBookInfo;
    /**
     * Volatile because readiness may be recorded away from the main thread.
     */
    volatile boolean speechReady;
    boolean speechRequested;
    boolean speechInterrupted;
    /**
     * A time in milliseconds; onChapterShown asks the server about the red paper only once the
     * clock has reached it.
     */
    long nextMayBeCanGet;
    FrameLayout rootLayout;
    FrameLayout readerContent;
    View overlayView;
    View outOfDateView;
    View outOfDateBackground;
    TextView outOfDateText;
    View outOfDateButton;
    private final ReaderHandler handler = new ReaderHandler(this);
    private ReaderState readerState;
    private PageLayoutConfig layoutConfig;
    /**
     * Only the most recent load counts; isCurrentLoad compares against this field by identity.
     */
    private ChapterLoadTask chapterTask;
    private BookContentObserver brightnessObserver;
    private boolean temporaryBook;
    private boolean pageLocked;
    /**
     * Number of the chapter last reported as deleted, so the same report is handled only once.
     */
    private int expiredChapter;
    private TextToSpeech speech;
    private boolean speaking;
    private AudioFocusListener audioFocusListener;
    /**
     * Seconds left on the listening timer, counted down by onSpeakTick.
     */
    private int speakSeconds;
    /** When the reader last came to the front; the time read until it leaves counts for the reading tasks. */
    private long resumedAt;

    /**
     * Retrofit interface for the red paper pictures; onCreate builds it with RetrofitProvider and
     * handles the reply in RedPaperBitmapCallback.
     */
    private interface RedPaperApi {
        @GET("/ci/book/redpaper/pic")
        Call<RetrofitResult<RedPaperBitmap>> getPictures();
    }

    public static BookActivity getInstance() {
        return instance;
    }

    /**
     * The order matters: the settings, readerState and layoutConfig must exist before
     * applyReadSetting, which creates readerView, and reloadBook needs that view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        initWindow();
        setContentView(R.layout.book_activity);
        rootLayout = (FrameLayout) findViewById(R.id.book_activity_root);
        readerContent = (FrameLayout) findViewById(R.id.book_activity_content);
        outOfDateView = findViewById(R.id.book_activity_out_of_date);
        outOfDateBackground = findViewById(R.id.book_activity_out_of_date_bg);
        outOfDateText = (TextView) findViewById(R.id.book_activity_out_of_date_tv);
        outOfDateButton = findViewById(R.id.book_activity_out_of_date_btn);
        outOfDateButton.setOnClickListener(new FreeEndContinueListener(this));
        findViewById(R.id.book_activity_other_chapter_btn).setOnClickListener(new FreeEndOtherChapterListener(this));
        readerSettings = PreferenceUtil.getReadSettings();
        readerState = new ReaderState(this);
        layoutConfig = new PageLayoutConfig(this);
        dialogManager = new BookDialogManager(this);
        brightnessObserver = new BookContentObserver(this, handler);
        // The observer also receives changes to descendant URIs and applies the brightness again
        // through onObservedChange.
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, brightnessObserver);
        applyReadSetting();
        new RetrofitProvider().createRetrofit(new RedpaperGetBean()).create(RedPaperApi.class).getPictures().enqueue(new RedPaperBitmapCallback(this));
        new UserTaskManager().loadFonts(this);
        new UserTaskManager().loadSpeakers(this);
        reloadBook(getIntent().getBundleExtra("BookActivity"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for a running reader goes through the same path, so the same book only
        // changes chapter.
        reloadBook(intent.getBundleExtra("BookActivity"));
    }

    /**
     * Another chapter of the open book is opened in place; another book replaces the open one
     * after its place is kept. The shelf check runs first and then opens the chapter.
     */
    public void reloadBook(Bundle bundle) {
        // With no book id there is nothing to show, so the activity closes.
        if (bundle == null || TextUtils.isEmpty(bundle.getString("bookId"))) {
            finish();
            return;
        }
        String bookId = bundle.getString("bookId");
        BookInfo open = readerState.getBookInfo();
        if (open != null && bookId.equals(open.getBookId())) {
            handleExtras(bundle);
            return;
        }
        // The place in the book being replaced is saved before readerState switches books.
        if (open != null) {
            saveReadingPosition();
        }
        BookInfo book = new BookRecordManager().getBookInfo(bookId);
        // A book missing from the records counts as temporary: it starts with only its id and is
        // loaded once in the background.
        temporaryBook = book == null;
        if (book == null) {
            book = new BookInfo();
            book.setBookId(bookId);
        }
        if (bundle.getInt("chapterTotalSize") > 0) {
            book.setChapterTotalSize(bundle.getInt("chapterTotalSize"));
        }
        Bundle extras = bundle;
        // A bundle without a chapter number resumes where the stored book was left. Example:
        // chapter 12 at offset 3400 builds new extras with those two values.
        if (bundle.getInt("chapterNum") <= 0 && book.getChapterInfo() != null && book.getChapterInfo().getChapterNum() > 0) {
            extras = new Bundle();
            extras.putInt("chapterNum", book.getChapterInfo().getChapterNum());
            extras.putInt("offset", book.getChapterInfo().getBookOffset());
        }
        readerState.setBookInfo(book);
        // A placeholder page that is not loaded yet is shown at once, so the view has something to
        // draw while the chapter loads.
        readerState.showChapter(new ChapterHolder(readerState.chapterInfo(Math.max(1, extras.getInt("chapterNum"))), false, false));
        readerState.cancelable = false;
        directoryList = null;
        chapterLoaded = false;
        readerView.refreshPage(true);
        if (temporaryBook && !loadingBookInfo) {
            loadingBookInfo = true;
            new BookInfoLoader(this, bookId).start();
        }
        new DirectoryLoadTask(this, this, bookId).launch();
        new UserTaskManager().loadBookDirectory(this, false, bookId, false, new ChapterReloadCallback(this, bookId));
        Bundle arguments = new Bundle();
        arguments.putString("bookId", bookId);
        new BookShelfCheckTask(this, this, getString(R.string.book_activity_readding), false, arguments,
                extras.getInt("chapterNum") > 0 ? extras : null).execute2();
    }

    void handleExtras(Bundle extras) {
        // A chapter number below 1 becomes 1; the chapter opens at the offset and not at its end.
        openChapter(Math.max(1, extras.getInt("chapterNum")), extras.getString("chapterID"), extras.getInt("offset"), false, false);
    }

    /**
     * The directory came from the server: a chapter that failed is tried again, otherwise the pages
     * are drawn again with the chapter names.
     */
    void openBook(String bookId, boolean directoryLoaded, boolean retry) {
        BookInfo book = readerState.getBookInfo();
        // Replies for a book that has been replaced, or for a directory that failed, are ignored.
        if (book == null || !bookId.equals(book.getBookId()) || !directoryLoaded) {
            return;
        }
        if (retry) {
            reloadChapter();
        } else {
            readerView.refreshPage(true);
        }
    }

    public void updateDirectory(BookDirectoryList directory) {
        directoryList = directory;
    }

    void onBookInfoLoaded(BookInfo info) {
        // The flag is cleared even for a stale reply, so a later temporary book can load its
        // information.
        loadingBookInfo = false;
        BookInfo book = readerState.getBookInfo();
        if (info == null || book == null || !book.getBookId().equals(info.getBookId())) {
            return;
        }
        // Fields are copied onto the BookInfo that readerState already holds instead of replacing
        // it.
        book.setBookName(info.getBookName());
        book.setBookCoverPicUrl(info.getBookCoverPicUrl());
        book.setBookCoverPageUrl(info.getBookCoverPageUrl());
        book.setCanRead(info.getCanRead());
        // A total of 0 would replace a known total with an unknown one, so it is skipped.
        if (info.getChapterTotalSize() > 0) {
            book.setChapterTotalSize(info.getChapterTotalSize());
        }
    }

    boolean isTemporaryBook() {
        return temporaryBook;
    }

    /**
     * Opens the page holding the offset, or the last page, of a chapter; a chapter number outside
     * the book is refused.
     */
    public void openChapter(int chapterNum, String chapterId, int offset, boolean isNext, boolean atEnd) {
        int total = readerState.getChapterTotal();
        // A total of 0 means the count is unknown, so only the lower bound is checked. Example:
        // with 50 chapters, chapter 51 shows the last-page toast.
        if (chapterNum < 1 || (total > 0 && chapterNum > total)) {
            CommonUtil.showToast(chapterNum < 1 ? R.string.book_activity_first_page : R.string.reader_last_page, false);
            // A refused open releases any page lock set for it.
            setPageLocked(false);
            return;
        }
        ChapterInfo chapter = readerState.chapterInfo(chapterNum);
        if (!TextUtils.isEmpty(chapterId)) {
            chapter.setChapterId(chapterId);
        }
        readerState.showChapter(new ChapterHolder(chapter, false, atEnd));
        readerView.refreshPage(true);
        // The last page is asked for only when the move is not forward.
        loadChapter(chapter, offset, atEnd && !isNext);
    }

    /**
     * Lays the current chapter out again, or opens the book where it was last read.
     */
    public void reloadChapter() {
        // The settings are applied first, so the layout uses the current page geometry.
        applyReadSetting();
        ChapterHolder page = readerState.getCurrent();
        if (page != null && page.loaded) {
            loadChapter(page.getChapterInfo(), page.startOffset, false);
        } else if (page != null) {
            loadChapter(page.getChapterInfo(), 0, page.atEnd);
        } else {
            ChapterInfo last = readerState.getBookInfo().getChapterInfo();
            // With no page at all, the stored chapter and offset are used, or chapter 1 at offset
            // 0.
            openChapter(last == null ? 1 : Math.max(1, last.getChapterNum()), "", last == null ? 0 : last.getBookOffset(), false, false);
        }
    }

    /**
     * A page turn crossed into a chapter that is not loaded yet.
     */
    public void refreshChapter() {
        ChapterHolder page = readerState.getCurrent();
        // A page that is already loaded needs nothing.
        if (page != null && !page.loaded) {
            loadChapter(page.getChapterInfo(), 0, page.atEnd);
        }
    }

    /**
     * A free chapter is also asked about on the server; whichever of that and the layout ends last
     * shows the chapter (ChapterDeleteCallback, ChapterLoadRunnable).
     */
    private void loadChapter(ChapterInfo chapter, int offset, boolean atEnd) {
        BookInfo book = readerState.getBookInfo();
        // chapterLoaded stays false until the new chapter shows, which blocks onChapterShown and
        // the exit dialog for the old one.
        chapterLoaded = false;
        loadingChapter = true;
        // Replacing chapterTask makes any earlier task fail isCurrentLoad.
        chapterTask = new ChapterLoadTask(this, book, chapter, offset, atEnd);
        checkingChapter = chapter.getIsFree() == 1;
        if (checkingChapter) {
            new UserTaskManager().loadChapter(this, book, chapter, new ChapterDeleteCallback(this, chapter));
        }
        // A chapter file already on disk is laid out at once; otherwise the task is handed to
        // loadChapterContent behind a loading dialog.
        if (PageComposer.chapterFile(book.getBookId(), chapter.getChapterNum()).exists()) {
            chapterTask.start();
        } else {
            CommonUtil.showLoadingDialog(this, getString(R.string.book_activity_readding));
            new UserTaskManager().loadChapterContent(this, book, chapter, handler, chapterTask);
        }
    }

    boolean isCurrentLoad(ChapterLoadTask task) {
        // False also once the activity is finishing, so a late task shows nothing.
        return task == chapterTask && !isFinishing();
    }

    /**
     * The chapter is on screen: its place is kept, the chapters after it are fetched ahead, and
     * reading aloud goes on.
     */
    void onChapterShown() {
        ChapterHolder page = readerState.getCurrent();
        // Only a chapter whose content has been laid out counts; a placeholder page is skipped.
        if (!chapterLoaded || page == null || !page.loaded) {
            return;
        }
        // cancelable was set false in reloadBook and becomes true once the first chapter shows.
        readerState.cancelable = true;
        setPageLocked(false);
        int chapterNum = page.getChapterInfo().getChapterNum();
        AppUtils.saveChapterProgress(readerState.getBookInfo().getBookId(), chapterNum);
        dialogManager.updateProgress();
        fetchAhead(chapterNum);
        // Speech asked for while the chapter was still loading starts here.
        if (speechRequested && speechReady && !speaking) {
            speakCurrentPage();
        }
        if (System.currentTimeMillis() >= nextMayBeCanGet) {
            RedpaperGetBean request = new RedpaperGetBean();
            request.setBookId(readerState.getBookInfo().getBookId());
            new UserTaskManager().submitBean(new RedPaperCallback(this), request, this, "", false, false, false, true, true);
        }
        // Without window focus the guide waits for onWindowFocusChanged.
        if (PreferenceUtil.getBoolean(READ_GUIDE_KEY, true) && hasWindowFocus()) {
            dialogManager.showNightModeTip(this);
        }
    }

    private void fetchAhead(int chapterNum) {
        // When chapters are to be saved only over wifi and the network type is not 1, nothing is
        // fetched ahead.
        if (readerSettings.isWifiSaveChapters() && CommonUtil.getNetworkInfo().getType() != 1) {
            return;
        }
        BookInfo book = readerState.getBookInfo();
        int total = readerState.getChapterTotal();
        // Example: chapter 10 with 3 to fetch ahead and 11 chapters in total fetches only chapter
        // 11; with a total of 0 all 3 are tried.
        for (int next = chapterNum + 1; next <= chapterNum + readerSettings.getCachingChapterNum() && (total <= 0 || next <= total); next++) {
            if (!PageComposer.chapterFile(book.getBookId(), next).exists()) {
                // A null task downloads the file without laying it out.
                new UserTaskManager().loadChapterContent(this, book, readerState.chapterInfo(next), handler, null);
            }
        }
    }

    /**
     * A free chapter whose free time is over is dealt with once: its file goes and it is fetched
     * again or the free-time-over page shows.
     */
    void updateDeleteState(boolean deleted) {
        ChapterHolder page = readerState.getCurrent();
        int chapterNum = page == null ? 0 : page.getChapterInfo().getChapterNum();
        // Example: a second deletion report for chapter 7 after the first one is dropped. A report
        // that the chapter is not deleted always passes.
        if (deleted && chapterNum == expiredChapter) {
            return;
        }
        if (deleted) {
            expiredChapter = chapterNum;
        }
        // The result is posted through handler instead of being acted on in this call.
        handler.post(new FreeChapterUpdateRunnable(this, deleted));
    }

    /**
     * The contents, to pick another chapter.
     */
    public void openOtherChapter() {
        BookInfo book = readerState.getBookInfo();
        ChapterInfo chapter = readerState.getCurrent().getChapterInfo();
        Intent intent = new Intent(this, MyDirMarkActivity.class);
        intent.putExtra(MyDirMarkActivity.EXTRA_BOOK_ID, book.getBookId());
        intent.putExtra(MyDirMarkActivity.EXTRA_BOOK_NAME, book.getBookName());
        intent.putExtra(MyDirMarkActivity.EXTRA_CHAPTER_NUM, chapter.getChapterNum());
        intent.putExtra(MyDirMarkActivity.EXTRA_CHAPTER_NAME, chapter.getChapterName());
        intent.putExtra(MyDirMarkActivity.EXTRA_THEME_NUM, getThemeIndex());
        intent.putExtra(MyDirMarkActivity.EXTRA_FROM_BOOK_ACTIVITY, true);
        startActivity(intent);
    }

    public BookSettingInfo getBookSettings() {
        return readerSettings;
    }

    public ReaderState getReaderState() {
        return readerState;
    }

    public PageLayoutConfig getLayoutConfig() {
        return layoutConfig;
    }

    public DisplayMetrics getScreenInfo() {
        return getResources().getDisplayMetrics();
    }

    public View getRootView() {
        return rootLayout;
    }

    /**
     * Night is 6; a day theme of 6 or more counts as 0.
     */
    public int getThemeIndex() {
        if (readerSettings.isNightMode()) {
            return 6;
        }
        // Example: theme 7 gives 0, and night mode gives 6 whatever the theme.
        return readerSettings.getTheme() >= 6 ? 0 : readerSettings.getTheme();
    }

    /**
     * The word shown in the menu after switching between day and night, in the page colours.
     */
    public Bitmap getDayNightBitmap() {
        String text = getString(readerSettings.isNightMode() ? R.string.reader_night_mode : R.string.reader_day_mode);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(CommonUtil.dpToPx(12));
        paint.setColor(readerSettings.getFontColor());
        int padding = CommonUtil.dpToPx(4);
        // The bitmap is the text width plus padding on both sides, by the text size plus padding
        // above and below.
        Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(text) + 2 * padding, (int) paint.getTextSize() + 2 * padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(readerSettings.getBgColor());
        // ascent is negative, so the baseline at padding - ascent puts the top of the glyphs
        // padding below the top edge.
        canvas.drawText(text, padding, padding - paint.ascent(), paint);
        return bitmap;
    }

    /**
     * Puts the settings to work: status bar, brightness, page geometry (a new page height lays the
     * chapter out again), screen timeout and the page view of the turning mode; they are kept off
     * the main thread.
     */
    public void applyReadSetting() {
        if (readerSettings.isStatebar()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        applyBrightness();
        // The height before applySettings is kept so that a change can be detected.
        float contentHeight = layoutConfig.contentHeight;
        layoutConfig.applySettings(readerSettings);
        ChapterHolder page = readerState.getCurrent();
        // The chapter is laid out again only when a height was known before (0 on the first call),
        // the height changed and a chapter is loaded.
        if (contentHeight > 0 && contentHeight != layoutConfig.contentHeight && page != null && page.loaded) {
            loadChapter(page.getChapterInfo(), page.startOffset, false);
        }
        keepScreenOn();
        // Flip model 0 uses BookView3D and any other value BookView2D; the view is rebuilt only
        // when the kind changes.
        boolean smooth = readerSettings.getFlipPageModel() != 0;
        if (readerView == null || smooth != (readerView instanceof BookView2D)) {
            BookView old = readerView;
            readerView = smooth ? new BookView2D(this) : new BookView3D(this);
            readerView.setOnClickListener(new NetworkRetryClickListener(this));
            // The error state carries over to the new view.
            readerView.errorShown = old != null && old.errorShown;
            readerContent.removeAllViews();
            readerContent.addView(readerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (smooth) {
                onPageViewLoaded();
            } else if (overlayView == null) {
                overlayView = new ReaderPageView(this, this);
                rootLayout.addView(overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        new DataFlushThread(this).start();
    }

    private void applyBrightness() {
        if (readerSettings.isCheckFollowSystem()) {
            // -1 is passed to setScreenBrightness when brightness follows the system.
            CommonUtil.setScreenBrightness(this, -1);
        } else {
            CommonUtil.setScreenBrightness(this, readerSettings.isNightMode() ? readerSettings.getBrightnessNight() : readerSettings.getBrightness());
        }
    }

    void onObservedChange() {
        applyBrightness();
    }

    /**
     * The screen stays on for the chosen minutes after the last touch; 0 keeps it on.
     */
    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Any pending screen-off message is dropped, so the countdown restarts on every touch
        // through onUserInteraction.
        handler.removeMessages(ReaderHandler.SCREEN_OFF);
        int minutes = readerSettings.getKeepScreenOnTime();
        if (minutes > 0) {
            // Example: 5 minutes sends SCREEN_OFF after 300000 ms.
            handler.sendEmptyMessageDelayed(ReaderHandler.SCREEN_OFF, minutes * 60000L);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        keepScreenOn();
    }

    /**
     * The settings of the settings screen go back to their defaults; type and colours stay.
     */
    public void resetSettings() {
        BookSettingInfo defaults = new BookSettingInfo();
        readerSettings.setFlipPageModel(defaults.getFlipPageModel());
        readerSettings.setCachingChapterNum(defaults.getCachingChapterNum());
        readerSettings.setWifiSaveChapters(defaults.isWifiSaveChapters());
        readerSettings.setStatebar(defaults.isStatebar());
        readerSettings.setFilpVolume(defaults.isFilpVolume());
        readerSettings.setLeftFlipPageMode(defaults.isLeftFlipPageMode());
        readerSettings.setKeepScreenOnTime(defaults.getKeepScreenOnTime());
        // Only saves the values; nothing is applied until applyReadSetting runs.
        PreferenceUtil.saveReadSettings(readerSettings);
    }

    /**
     * Lays the current chapter out again (fonts, spacing), or only draws the pages again (colours).
     */
    public void refreshPage(boolean relayout) {
        ChapterHolder page = readerState.getCurrent();
        if (relayout && page != null && page.loaded) {
            loadChapter(page.getChapterInfo(), page.startOffset, false);
        }
        readerView.refreshPage(true);
    }

    public boolean isPageLocked() {
        return pageLocked;
    }

    /**
     * Page turns wait while a chapter opened from the menu is still loading; once it shows, or if
     * it already has, the page is free.
     */
    public void setPageLocked(boolean locked) {
        // Example: a lock requested while no chapter is loading leaves the pages free.
        pageLocked = locked && loadingChapter;
    }

    public void showMenu() {
        if (!animating) {
            // The stored flag decides whether the menu guide is shown with the menu.
            dialogManager.showMenu(PreferenceUtil.getBoolean(MENU_GUIDE_KEY, true));
        }
    }

    /**
     * Ends a text selection before the menu covers the page.
     */
    public void prepareMenu() {
        readerView.refreshView();
        keepScreenOn();
    }

    public void onPageViewLoaded() {
        handler.post(new RemoveViewRunnable(this));
    }

    /** A chapter shown before the window had focus gets its reading guide now. */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && chapterLoaded && PreferenceUtil.getBoolean(READ_GUIDE_KEY, true)) {
            dialogManager.showNightModeTip(this);
        }
    }

    void onGuideDismissed() {
        // After this the reading guide is not shown again.
        PreferenceUtil.putBoolean(READ_GUIDE_KEY, false);
    }

    void showRedPaperBitmap(RedPaperBitmap pictures) {
        if (pictures == null) {
            return;
        }
        // The pictures are kept as JSON under "red_paper_bitmap".
        PreferenceUtil.putString("red_paper_bitmap", new Gson().toJson(pictures));
        for (String url : new String[]{pictures.getSealPic(), pictures.getOpenPic()}) {
            if (!TextUtils.isEmpty(url)) {
                DownloadRequest request = new DownloadRequest();
                request.setUrl(url);
                // A download is started only when isValid() is false for the request.
                if (!request.isValid()) {
                    DownloadManager.getInstance().download(request);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMenu();
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                && readerSettings.isFilpVolume() && !speechRequested && !dialogManager.isDialogShowing()) {
            // Volume down turns forward and volume up turns back.
            readerView.pageTurn(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Open menus close first; a book from outside the shelf asks whether to put it on the shelf.
     */
    @Override
    public void onBackPressed() {
        if (dialogManager.isDialogShowing()) {
            dialogManager.dismissAllPopups(true);
        } else if (temporaryBook && chapterLoaded) {
            dialogManager.showExitDialog(this);
        } else {
            exitReader();
        }
    }

    /**
     * Leaves the book; it goes on the shelf if it is not there, a chapter was read and the exit
     * dialog did not decline.
     */
    public void exitReader() {
        // Speech and its timer stop before leaving.
        endAutoRead(true);
        BookInfo book = readerState.getBookInfo();
        ChapterHolder page = readerState.getCurrent();
        if (book != null && page != null && temporaryBook && chapterLoaded && dialogManager.exitAllowed) {
            // The chapter number is passed as a string together with the page's start offset.
            new UserTaskManager().moveBooksToShelf(this, book.getBookId(), String.valueOf(page.getChapterInfo().getChapterNum()), page.startOffset);
            // Clearing the flag before closeBook lets saveReadingPosition write the place into the
            // records.
            temporaryBook = false;
        }
        closeBook();
    }

    public void closeBook() {
        saveReadingPosition();
        finish();
    }

    /**
     * The chapter and offset of the current page are kept with the book, on the shelf too.
     */
    private void saveReadingPosition() {
        BookInfo book = readerState.getBookInfo();
        ChapterHolder page = readerState.getCurrent();
        if (book == null || page == null || !page.loaded) {
            return;
        }
        // A copy is changed, so the ChapterInfo of the current page keeps its own offset.
        ChapterInfo chapter = page.getChapterInfo().cloneChapterinfo();
        chapter.setBookOffset(page.startOffset);
        book.setChapterInfo(chapter);
        if (!temporaryBook) {
            BookRecordManager records = new BookRecordManager();
            List<BookInfo> books = records.getAllBooks();
            // Only a book already in the records is replaced there; a temporary book keeps its
            // place only on its BookInfo.
            int index = books.indexOf(book);
            if (index >= 0) {
                books.set(index, book);
                records.saveBookList(books, false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumedAt = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveReadingPosition();
        // The time between onResume and onPause is added to the reading time.
        PreferenceUtil.addReadingTime(System.currentTimeMillis() - resumedAt);
    }

    @Override
    protected void onDestroy() {
        // Pending SCREEN_OFF and SPEAK_TICK messages are dropped so that none runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        getContentResolver().unregisterContentObserver(brightnessObserver);
        if (speech != null) {
            speech.shutdown();
        }
        // A newer reader that has already set instance is left alone.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Reads the current page aloud, and page after page. The engine starts on first use; until it
     * is ready the wish to listen is kept.
     */
    public void startSpeech() {
        // The request is recorded first, so onChapterShown or the ready handler can start speaking
        // later.
        speechRequested = true;
        if (!speechReady) {
            // The engine and its waiting thread are created only once; later calls before it is
            // ready do nothing more.
            if (speech == null) {
                SpeechListener listener = new SpeechListener(this, handler);
                speech = new TextToSpeech(this, listener);
                speech.setOnUtteranceProgressListener(listener);
                new Thread(new WaitReadyRunnable(this)).start();
            }
            return;
        }
        speakCurrentPage();
    }

    void onSpeechReady() {
        // Readiness goes to the handler as SPEECH_READY instead of speaking here.
        handler.sendEmptyMessage(ReaderHandler.SPEECH_READY);
    }

    /**
     * Voice "1" is the male voice (lower), any other the female one; speed 50 is normal.
     */
    private void speakCurrentPage() {
        ChapterHolder page = readerState.getCurrent();
        if (speech == null || page == null || !page.loaded) {
            return;
        }
        // Audio focus is requested once for each listening session and given back in endAutoRead.
        if (audioFocusListener == null) {
            audioFocusListener = new AudioFocusListener(this);
            ((AudioManager) getSystemService(AUDIO_SERVICE)).requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        // Example: speed 50 gives rate 1.0 and 100 gives 2.0; any speed below 10 counts as 10,
        // giving 0.2.
        speech.setSpeechRate(Math.max(10, readerSettings.getSpeakeSpeed()) / 50f);
        speech.setPitch("1".equals(readerSettings.getSpearkerStyle()) ? 0.8f : 1.2f);
        speaking = true;
        // QUEUE_FLUSH drops anything still queued, so a new voice or speed restarts the page from
        // its beginning.
        speech.speak(page.getText(), TextToSpeech.QUEUE_FLUSH, null, "page");
    }

    /**
     * A page was read to its end: the next page is shown and read, a chapter not loaded yet is
     * loaded first, and the end of the book ends listening.
     */
    void onPageSpoken() {
        // A callback that arrives after a pause or stop is ignored.
        if (!speaking) {
            return;
        }
        speaking = false;
        if (!readerState.hasNext()) {
            endAutoRead(true);
            return;
        }
        readerState.moveToNext();
        readerView.refreshPage(true);
        if (readerState.getCurrent().loaded) {
            speakCurrentPage();
        } else {
            // When the new chapter shows, onChapterShown starts speaking, because speaking is
            // false by then.
            refreshChapter();
        }
    }

    void pauseSpeech() {
        if (speaking) {
            // speechRequested stays set, so resumeSpeech reads the current page again from its
            // start.
            speechInterrupted = true;
            speaking = false;
            speech.stop();
        }
    }

    void resumeSpeech() {
        speechInterrupted = false;
        if (speechRequested) {
            speakCurrentPage();
        }
    }

    /**
     * Stops reading aloud; exit also ends the timer.
     */
    public void endAutoRead(boolean exit) {
        speechRequested = false;
        speaking = false;
        speechInterrupted = false;
        if (speech != null) {
            speech.stop();
        }
        if (audioFocusListener != null) {
            ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
            audioFocusListener = null;
        }
        // With exit false, the timer keeps running.
        if (exit) {
            setSpeakTimer(0);
        }
    }

    public void startPageAutoRead() {
        setVoice("0");
    }

    public void startScrollAutoRead() {
        setVoice("1");
    }

    private void setVoice(String voice) {
        // The speaker style is set to "0" or "1", saved off the main thread and applied by
        // restarting speech.
        readerSettings.setSpearkerStyle(voice);
        new DataFlushThread(this).start();
        startSpeech();
    }

    public void setAutoReadSpeed(int speed) {
        readerSettings.setSpeakeSpeed(speed);
        new DataFlushThread(this).start();
        startSpeech();
    }

    /**
     * Listening stops after the given seconds; 0 switches the timer off.
     */
    public void setSpeakTimer(int seconds) {
        // Example: 600 sends a SPEAK_TICK each second for ten minutes; any earlier countdown is
        // cancelled first.
        speakSeconds = seconds;
        handler.removeMessages(ReaderHandler.SPEAK_TICK);
        if (seconds > 0) {
            handler.sendEmptyMessageDelayed(ReaderHandler.SPEAK_TICK, 1000);
        }
    }

    void onSpeakTick() {
        speakSeconds--;
        // The time shown never drops below 0.
        dialogManager.updateSpeakRemainTime(Math.max(0, speakSeconds));
        // Example: when 1 second is left, this tick reaches 0, so listening stops and the popups
        // close.
        if (speakSeconds <= 0) {
            endAutoRead(true);
            dialogManager.dismissAllPopups(true);
        } else {
            handler.sendEmptyMessageDelayed(ReaderHandler.SPEAK_TICK, 1000);
        }
    }
}

/*
 * Hosts the page view for a local book file. onCreate reads the path and name from the intent and
 * loads and applies the saved settings. openBook then asks the view to load the text from the
 * offset kept with the shelf record, and the view answers through callBack. A static instance lets
 * other screens reach the reader in front; the bookmark tab uses it to call gotoPosition. A
 * handler holds the delayed SCREEN_OFF and LISTEN_TICK messages, and the speech engine is created
 * on first use and speaks one page at a time. Pausing saves the page start and adds the time read.
 */
package com.tallatix.android.view.readbook;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookSettingInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.readbook.view.MyBookDialogManager;
import com.tallatix.android.view.readbook.view.ReadStyleConfig;
import com.tallatix.android.view.readbook.view.TxtUmdView;

import java.io.File;
import java.util.List;

/**
 * The reader of a local TXT file from the shelf (extras "bookId", "bookName", "bookPath"): pages
 * through the file's text, with the menus of MyBookDialogManager, bookmarks, the contents and
 * bookmark screen and listening. The place read is kept with the book's shelf record.
 */
public class MyBookActivity extends BaseActivity implements CallBackInterface {
    public static final String MENU_GUIDE_KEY = "isShowMyBookMenuGuide";
    private static final String READ_GUIDE_KEY = "isShowMyBookReadGuide";
    /**
     * Set in onCreate and onResume, and cleared in onDestroy only while it still points to this
     * activity, so destroying an older reader does not clear a newer one.
     */
    private static MyBookActivity instance;

    public boolean isAnimating;
    public boolean isMenuAnimating;
    private BookSettingInfo readSettings;
    private ReadStyleConfig styleConfig;
    private MyBookDialogManager dialogManager;
    /** When the reader last came to the front; the time read until it leaves counts for the reading tasks. */
    private long resumedAt;
    private TxtUmdView readView;
    private View markView;
    /**
     * Carries the SCREEN_OFF and LISTEN_TICK messages; onDestroy removes every pending message.
     */
    private final MyBookHandler handler = new MyBookHandler(this);
    private String bookPath;
    private String bookName;
    private TextToSpeech speech;
    /**
     * True once the engine reports it is initialised; the engine can exist before this, so
     * speaking waits on this flag.
     */
    private boolean speechReady;
    /**
     * Set by startListenBook and cleared by stopListenBook; while it is set, the volume keys do
     * not turn pages and the menu key shows the speaker bar.
     */
    private boolean listening;
    /**
     * Seconds left on the listen timer, counted down by one on each LISTEN_TICK.
     */
    private int listenSeconds;

    public static MyBookActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        initWindow();
        setContentView(R.layout.my_book_activity);
        readView = (TxtUmdView) findViewById(R.id.my_book_activity_view);
        markView = findViewById(R.id.my_book_activity_mark);
        bookPath = getIntent().getStringExtra("bookPath");
        bookName = getIntent().getStringExtra("bookName");
        // Returning here leaves readSettings and dialogManager null; onUserInteraction checks for
        // that.
        if (TextUtils.isEmpty(bookPath)) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(bookName)) {
            // Falls back to the file name with its extension: for example, a path ending in
            // novel.txt gives novel.txt.
            bookName = new File(bookPath).getName();
        }
        readSettings = PreferenceUtil.getReadSettings();
        styleConfig = new ReadStyleConfig(this);
        dialogManager = new MyBookDialogManager(this);
        // Runs before openBook, so styleConfig already holds the settings when the view opens the
        // text.
        applySettings();
        openBook();
    }

    /**
     * The book opens where it was last read; a missing file asks what to do.
     */
    public void openBook() {
        // isFile is false both for a missing path and for a directory.
        if (!new File(bookPath).isFile()) {
            dialogManager.showNoFileDialog();
            return;
        }
        // Decided by the extension alone, in any letter case, before anything is read.
        if (bookPath.toLowerCase().endsWith(".umd")) {
            CommonUtil.showToast("暂不支持打开UMD格式的书", false);
            finish();
            return;
        }
        BookInfo book = new BookRecordManager().getBookInfoByPath(bookPath);
        // Starts at 0 when there is no shelf record or it has no chapter info; savePosition
        // likewise updates only records that have chapter info.
        int offset = book == null || book.getChapterInfo() == null ? 0 : book.getChapterInfo().getBookOffset();
        // The activity passes itself as the CallBackInterface, so callBack below runs once the
        // view has read the file.
        readView.open(bookPath, offset, this);
    }

    /**
     * The text was read: the first time, the reading guide shows.
     */
    @Override
    public Object callBack(Object object) {
        // A file that yields no text gets the same dialog as a missing one.
        if (!readView.hasText()) {
            dialogManager.showNoFileDialog();
        } else if (PreferenceUtil.getBoolean(READ_GUIDE_KEY, true)) {
            dialogManager.showWaitDialog(this);
        }
        return null;
    }

    public void onGuideDismissed() {
        PreferenceUtil.putBoolean(READ_GUIDE_KEY, false);
    }

    public BookSettingInfo getReadSettings() {
        return readSettings;
    }

    public ReadStyleConfig getStyleConfig() {
        return styleConfig;
    }

    public TxtUmdView getReadView() {
        return readView;
    }

    public View getMarkView() {
        return markView;
    }

    public DisplayMetrics getScreenInfo() {
        return getResources().getDisplayMetrics();
    }

    public String getBookPath() {
        return bookPath;
    }

    public String getBookName() {
        return bookName;
    }

    public int getCurrentPosition() {
        // The same offset that savePosition stores.
        return readView.getPageStartOffset();
    }

    public void gotoPosition(int offset) {
        readView.gotoOffset(offset);
    }

    /**
     * A new page is on screen: its bookmark ribbon shows, and while listening it is read aloud.
     */
    public void onPageChanged() {
        markView.clearAnimation();
        // clearAnimation first drops any animation still on the ribbon; INVISIBLE keeps its space
        // in the layout.
        markView.setVisibility(readView.hasBookmark() ? View.VISIBLE : View.INVISIBLE);
        if (listening && speechReady) {
            speakPage();
        }
    }

    /**
     * The word shown in the menu after switching between day and night, in the page colours.
     */
    public Bitmap getDayNightBitmap() {
        String text = getString(readSettings.isNightMode() ? R.string.reader_night_mode : R.string.reader_day_mode);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(CommonUtil.dpToPx(12));
        paint.setColor(readSettings.getFontColor());
        int padding = CommonUtil.dpToPx(4);
        // Width is the text width plus 4dp on each side; height is the text size plus the same
        // padding.
        Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(text) + 2 * padding,
                (int) paint.getTextSize() + 2 * padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(readSettings.getBgColor());
        // ascent is negative, so padding - ascent puts the baseline low enough for the text top to
        // sit one padding below the top edge.
        canvas.drawText(text, padding, padding - paint.ascent(), paint);
        return bitmap;
    }

    /**
     * Puts the settings to work: status bar, brightness, page geometry and colours, screen timeout.
     */
    public void applySettings() {
        if (readSettings.isStatebar()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (readSettings.isCheckFollowSystem()) {
            // -1 is passed when the system brightness should apply; night mode has its own stored
            // value.
            CommonUtil.setScreenBrightness(this, -1);
        } else {
            CommonUtil.setScreenBrightness(this, readSettings.isNightMode() ? readSettings.getBrightnessNight()
                    : readSettings.getBrightness());
        }
        styleConfig.applySettings(readSettings);
        // This also restarts the screen-off countdown with the minutes that may just have changed.
        keepScreenOn();
    }

    /**
     * Lays the page out again (type, spacing, status bar), or only draws it again (colours).
     */
    public void refreshPage(boolean relayout) {
        if (relayout) {
            readView.refresh();
        } else {
            readView.refreshPage();
        }
    }

    public void applySettingChanges() {
        // Saved before applying, so the stored settings match what is on screen.
        PreferenceUtil.saveReadSettings(readSettings);
        applySettings();
        refreshPage(true);
    }

    /**
     * The options of the settings screen go back to their defaults; type and colours stay.
     */
    public void resetSettings() {
        BookSettingInfo defaults = new BookSettingInfo();
        readSettings.setStatebar(defaults.isStatebar());
        readSettings.setFilpVolume(defaults.isFilpVolume());
        readSettings.setLeftFlipPageMode(defaults.isLeftFlipPageMode());
        readSettings.setKeepScreenOnTime(defaults.getKeepScreenOnTime());
        // This only saves the values; nothing is applied to the window or page here.
        PreferenceUtil.saveReadSettings(readSettings);
    }

    /**
     * The screen stays on for the chosen minutes after the last touch; 0 keeps it on.
     */
    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler.removeMessages(MyBookHandler.SCREEN_OFF);
        if (readSettings.getKeepScreenOnTime() > 0) {
            // Example: 5 minutes queues SCREEN_OFF for 300000 ms. Each touch removes and queues it
            // again, so the countdown runs from the last touch; the L keeps the product in long
            // arithmetic.
            handler.sendEmptyMessageDelayed(MyBookHandler.SCREEN_OFF, readSettings.getKeepScreenOnTime() * 60000L);
        }
    }

    void onScreenTimeout() {
        // Only the keep-on flag is dropped, so the system's own timeout then decides when the
        // screen goes off.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // readSettings is null when onCreate returned early for lack of a path.
        if (readSettings != null) {
            keepScreenOn();
        }
    }

    /**
     * The menu, or the speaker bar while the book is read aloud.
     */
    public void showMenu() {
        if (listening) {
            dialogManager.showSpeakerBar();
        } else {
            dialogManager.showMenuBar(PreferenceUtil.getBoolean(MENU_GUIDE_KEY, true));
        }
    }

    public void onShowSpeakerBar() {
        keepScreenOn();
    }

    public void onMenuDismissed() {
        readView.refreshPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMenu();
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                && readSettings.isFilpVolume() && !listening && !dialogManager.isPopupShowing()) {
            readView.turnPage(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (dialogManager.isPopupShowing()) {
            dialogManager.dismissAll(true);
        } else {
            finish();
        }
    }

    /**
     * The page start is kept as the offset of the book's shelf record.
     */
    private void savePosition() {
        // Without text the page offset has no meaning, so the stored place is left as it was.
        if (readView == null || !readView.hasText()) {
            return;
        }
        BookRecordManager records = new BookRecordManager();
        List<BookInfo> books = records.getAllBooks();
        for (BookInfo book : books) {
            // Only the first record with the same path and chapter info is changed, and the whole
            // list is saved back.
            if (bookPath.equals(book.getBookPath()) && book.getChapterInfo() != null) {
                book.getChapterInfo().setBookOffset(readView.getPageStartOffset());
                records.saveBookList(books, false);
                return;
            }
        }
    }

    /** The reader in front is the one the settings, font and contents screens reach. */
    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        // Start of the span that onPause adds to the reading time.
        resumedAt = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including when the contents and bookmark screen covers the reader,
        // so the stored place stays current.
        savePosition();
        PreferenceUtil.addReadingTime(System.currentTimeMillis() - resumedAt);
    }

    @Override
    protected void onDestroy() {
        // Drops pending SCREEN_OFF and LISTEN_TICK messages so that none reach a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        if (speech != null) {
            speech.shutdown();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Reads the page aloud, and page after page; the engine starts on first use.
     */
    public void startListenBook() {
        listening = true;
        // On first use the engine is created and speaking waits for onSpeechReady. Later, speech
        // starts at once if the engine is ready; if it exists but is not ready, only the flag is
        // set and onSpeechReady starts it.
        if (speech == null) {
            MyBookSpeechListener listener = new MyBookSpeechListener(handler);
            speech = new TextToSpeech(this, listener);
            // One listener object serves both for initialisation and for utterance progress.
            speech.setOnUtteranceProgressListener(listener);
        } else if (speechReady) {
            speakPage();
        }
    }

    void onSpeechReady(boolean ready) {
        speechReady = ready;
        if (!ready) {
            CommonUtil.showToast(R.string.reader_speak_unsupported, false);
            // Passing true also cancels the listen timer.
            stopListenBook(true);
        } else if (listening) {
            speakPage();
        }
    }

    /**
     * Voice "1" is the male voice (lower), any other the female one; speed 50 is normal.
     */
    private void speakPage() {
        // Example: speed 50 gives rate 1.0 and 100 gives 2.0; anything below 10 is raised to 10,
        // which gives 0.2.
        speech.setSpeechRate(Math.max(10, readSettings.getSpeakeSpeed()) / 50f);
        speech.setPitch("1".equals(readSettings.getSpearkerStyle()) ? 0.8f : 1.2f);
        // QUEUE_FLUSH drops whatever is still being spoken, so a new page, speed or voice starts
        // from the top of the current page.
        speech.speak(readView.getPageText(), TextToSpeech.QUEUE_FLUSH, null, "page");
    }

    /**
     * The page was read to its end: the next one shows and is read; the end of the book ends
     * listening.
     */
    void onPageSpoken() {
        // When nextPage returns false, listening ends and the timer is cleared.
        if (listening && !readView.nextPage()) {
            stopListenBook(true);
        }
    }

    /**
     * Stops reading aloud; exit also ends the timer.
     */
    public void stopListenBook(boolean exit) {
        listening = false;
        if (speech != null) {
            // Only the current utterance stops; the engine stays for the next startListenBook and
            // is shut down only in onDestroy.
            speech.stop();
        }
        if (exit) {
            setListenTimer(0);
        }
    }

    public void setListenSpeed(int speed) {
        readSettings.setSpeakeSpeed(speed);
        PreferenceUtil.saveReadSettings(readSettings);
        // This restarts speech on the current page at the new rate, and also turns listening on if
        // it was off.
        startListenBook();
    }

    /** The female voice, then listening goes on. */
    public void selectFont() {
        setVoice("0");
    }

    /** The male voice, then listening goes on. */
    public void selectTheme() {
        setVoice("1");
    }

    private void setVoice(String voice) {
        readSettings.setSpearkerStyle(voice);
        PreferenceUtil.saveReadSettings(readSettings);
        // Restarting applies the new pitch from the top of the current page.
        startListenBook();
    }

    /**
     * Listening stops after the given seconds; 0 switches the timer off.
     */
    public void setListenTimer(int seconds) {
        listenSeconds = seconds;
        // Any running countdown is replaced: for example, 600 starts ten minutes of one-second
        // ticks.
        handler.removeMessages(MyBookHandler.LISTEN_TICK);
        if (seconds > 0) {
            handler.sendEmptyMessageDelayed(MyBookHandler.LISTEN_TICK, 1000);
        }
    }

    void onListenTick() {
        // Example: starting from 3, ticks leave 2, then 1, then 0, which stops listening and
        // closes the dialogs; the shown time never drops below 0.
        listenSeconds--;
        dialogManager.updateRemainTime(Math.max(0, listenSeconds));
        if (listenSeconds <= 0) {
            stopListenBook(true);
            dialogManager.dismissAll(true);
        } else {
            handler.sendEmptyMessageDelayed(MyBookHandler.LISTEN_TICK, 1000);
        }
    }

    /**
     * The menu handler's message 3: the listening plugin is fetched, and the reader is told so.
     */
    public void showDownloadDialog() {
        dialogManager.downloadSpeaker();
        CommonUtil.showToast("正在下载听书插件", false);
    }
}

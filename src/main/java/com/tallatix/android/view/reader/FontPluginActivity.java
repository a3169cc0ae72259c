/*
 * Takes the settings of whichever reader opened it and derives the list theme and preview picture
 * from them. Fonts from FontDatabase are listed behind a system entry. Item clicks go to
 * FontItemClickListener with that same list. When fontChanged is set, finish saves the settings
 * and has the reader apply them. The adapter sits in a static field that is set on create and
 * cleared on destroy.
 */
package com.tallatix.android.view.reader;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.database.FontDatabase;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookSettingInfo;
import com.tallatix.android.model.FontInfo;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.readbook.MyBookActivity;
import com.tallatix.android.view.reader.view.adapter.FontListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The font list for either reader ("isFromMyBookActivity" picks the local one): the system font
 * first, then the fonts on offer, to use or download. A changed font is put to work on leaving.
 */
public class FontPluginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, and null after onDestroy, so any use of it must check for null.
     */
    static FontListAdapter fontAdapter;
    BookActivity bookActivity;
    MyBookActivity myBookActivity;
    boolean fromMyBook;
    /**
     * Read and reset only in finish, which acts on it once per change.
     */
    boolean fontChanged;
    /**
     * Only the theme of the reader in use is set; the other one stays 0 and is passed to the
     * adapter as 0.
     */
    int bookTheme;
    int myBookTheme;
    ImageView previewImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.fontplugin_activity);
        fromMyBook = getIntent().getBooleanExtra("isFromMyBookActivity", false);
        // Both instances are fetched, but settings() uses only the one chosen by fromMyBook, and
        // that one must be non-null.
        bookActivity = BookActivity.getInstance();
        myBookActivity = MyBookActivity.getInstance();
        BookSettingInfo settings = settings();
        // Night mode gives theme 6, and a stored theme of 6 or more falls back to 0, so only night
        // mode yields 6; for example, a stored 7 by day becomes 0.
        int theme = settings.isNightMode() ? 6 : settings.getTheme() >= 6 ? 0 : settings.getTheme();
        if (fromMyBook) {
            myBookTheme = theme;
        } else {
            bookTheme = theme;
        }
        findViewById(R.id.changefont_layout_btn_close).setOnClickListener(this);
        findViewById(R.id.changefont_layout_tv_readfont).setOnClickListener(this);
        previewImage = (ImageView) findViewById(R.id.changefont_layout_iv_fonttype_poem);
        String fontId = settings.getFontStyle();
        boolean night = theme == 6;
        // Font ids "2" and "3" pick their own previews and any other id, null included, picks the
        // third; each has a night variant.
        previewImage.setImageResource("2".equals(fontId) ? (night ? R.drawable.fzkt_poem_night : R.drawable.fzkt_poem)
                : "3".equals(fontId) ? (night ? R.drawable.fzlth_poem_night : R.drawable.fzlth_poem)
                : (night ? R.drawable.xtht_poem_night : R.drawable.xtht_poem));
        List<FontInfo> fonts = new FontDatabase().getAllFonts();
        if (fonts == null) {
            fonts = new ArrayList<FontInfo>();
        }
        FontInfo system = new FontInfo();
        system.setID("default");
        system.setName("系统字体");
        // The system entry is always at index 0, so list positions sit one above the order
        // returned by the database.
        fonts.add(0, system);
        fontAdapter = new FontListAdapter(this, fonts, fontId);
        fontAdapter.setReadingTheme(bookTheme);
        fontAdapter.setPageTheme(myBookTheme);
        ListView list = (ListView) findViewById(R.id.dialog_change_font_layout_lv_font);
        list.setAdapter(fontAdapter);
        list.setOnItemClickListener(new FontItemClickListener(this, fonts));
        new UserTaskManager().loadFonts(this);
    }

    private BookSettingInfo settings() {
        return fromMyBook ? myBookActivity.getReadSettings() : bookActivity.getBookSettings();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void finish() {
        if (fontChanged) {
            // The flag is reset before saving, so a second call to finish does not save and apply
            // again.
            fontChanged = false;
            PreferenceUtil.saveReadSettings(settings());
            if (fromMyBook) {
                myBookActivity.applySettingChanges();
            } else {
                bookActivity.applyReadSetting();
                bookActivity.refreshPage(true);
            }
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        fontAdapter = null;
        super.onDestroy();
    }
}

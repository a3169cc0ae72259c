/*
 * Holds the paints and page geometry used to lay out reader text. The constructor creates only an
 * anti-aliased textPaint. applySettings then recomputes every size, colour and typeface from a
 * BookSettingInfo and the current screen, so smallTextPaint and infoPaint stay null until it first
 * runs. Any exception inside applySettings is printed and leaves the fields after the failing step
 * at their earlier values.
 */
package com.tallatix.android.view.readbook.view;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.tallatix.android.common.database.FontDatabase;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookSettingInfo;
import com.tallatix.android.model.FontInfo;
import com.tallatix.android.view.readbook.MyBookActivity;

/**
 * Reader style configuration.
 */
public class ReadStyleConfig {
    // Paint objects
    public Paint textPaint;
    public Paint smallTextPaint;
    public Paint infoPaint;

    // Dimension fields
    public float lineHeight = 0;
    public float charSpacing = 0;
    public float spareWidth = 0;
    public int linesPerPage = 0;
    public float lineMargin = 0;
    public int statusBarHeight = 0;
    public float leftMargin = 0;
    public float rightMargin = 0;
    public int headerHeight = 0;
    public int titleHeight = 0;
    public int headerGap = 0;
    public int bottomBarWidth = 0;
    public int smallTextSize = 0;
    public int headerFooterHeight = 0;
    public int footerPadding = 0;
    public int footerGap = 0;
    public int footerBottomPadding = 0;
    public float startX;
    public float screenWidth;
    public float usableHeight;
    public float textWidth;
    public float textHeight;
    public int fontSize;
    public float contentOffsetY;
    public int bgColor = 0;

    /**
     * Multipliers picked by info.getLineSpace(). An index outside 0 to 3 throws inside
     * applySettings and is caught there, so the later fields are not updated.
     */
    public final float[] lineSpaceFactors = {0.4f, 0.7f, 0.9f, 1.1f};

    /** Reference to the host activity, needed for display metrics and the status bar height. */
    private MyBookActivity activity;

    public ReadStyleConfig(MyBookActivity activity) {
        this.activity = activity;
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.smallTextPaint = null;
        this.infoPaint = null;
    }

    /**
     * Apply BookSettingInfo settings and recalculate all layout dimensions/paints.
     */
    public void applySettings(BookSettingInfo info) {
        try {
            if (info.isStatebar()) {
                // 显示系统状态栏
                statusBarHeight = activity.getStatusBarHeight();
            } else {
                // 不显示系统状态栏
                statusBarHeight = 0;
            }
            bgColor = info.getBgColor();
            screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth(); //可显示屏宽度
            // Usable height subtracts the status bar only when it is shown, since statusBarHeight
            // is 0 otherwise.
            usableHeight = activity.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight; // 可显示屏高度

            headerHeight = CommonUtil.dpToPx(21); //阅读页头部文字高度
            headerGap = CommonUtil.dpToPx(14); //阅读页头部文字与内容间距
            bottomBarWidth = CommonUtil.dpToPx(120); //阅读页尾部宽度
            smallTextSize = CommonUtil.dpToPx(12); //阅读页小字号
            // Title block height is header text plus one small-text line plus the gap below it.
            titleHeight = headerHeight + smallTextSize + headerGap;
            footerPadding = CommonUtil.dpToPx(25); //阅读页尾部文字顶部间距
            footerGap = CommonUtil.dpToPx(14); //阅读页尾部文字顶部间距
            footerBottomPadding = CommonUtil.dpToPx(12); //阅读页尾部文字底部间距
            // Footer block height adds the top padding, one small-text line, the gap and the
            // bottom padding.
            headerFooterHeight = footerPadding + smallTextSize + footerGap + footerBottomPadding;

            fontSize = CommonUtil.dpToPx(info.getFontSize());
            // The int cast truncates the gap. For example, with fontSize 50 px, index 0 gives 50 ×
            // 0.4 = 20 and index 3 gives 55.
            lineHeight = (int) (fontSize * lineSpaceFactors[info.getLineSpace()]); //static space
            leftMargin = CommonUtil.dpToPx(24); //可编辑文字区域左边距
            rightMargin = CommonUtil.dpToPx(24); //可编辑文字区域右边距

            textPaint.setTextSize(fontSize);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(info.getFontColor());

            // "default" uses sans-serif. Any other style is looked up in FontDatabase and loaded
            // from the storage path plus FONT_DIR plus the font ID plus ".ttf". A missing record
            // falls back to sans-serif. If loading throws, the style is reset to "default" and
            // saved, so the next call takes the default branch, but this call keeps the previous
            // typeface.
            if (info.getFontStyle().equals("default")) {
                textPaint.setTypeface(Typeface.SANS_SERIF);
            } else {//得到字库
                try {
                    FontInfo mFont = new FontDatabase().getFont(info.getFontStyle());
                    if (mFont == null) {
                        textPaint.setTypeface(Typeface.SANS_SERIF);
                    } else {
                        Typeface typeface = Typeface.createFromFile(
                                CommonUtil.getStoragePath() + AppConstants.FONT_DIR + mFont.getID()
                                        + ".ttf");
                        textPaint.setTypeface(typeface);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    info.setFontStyle("default");
                    PreferenceUtil.saveReadSettings(info);
                }
            }
            // Both small paints copy textPaint after its typeface is set, so they share that
            // typeface and only their size and colour are overridden.
            smallTextPaint = new Paint(textPaint);
            smallTextPaint.setTextSize(smallTextSize);
            smallTextPaint.setColor(info.getFontColor());

            infoPaint = new Paint(textPaint);
            infoPaint.setTextSize(smallTextSize);
            infoPaint.setColor(info.getFontColor());

            startX = leftMargin;
            textWidth = screenWidth - leftMargin - rightMargin;
            // Takes one character fewer than fits and spreads the leftover width across the gaps
            // between characters. For example, textWidth 1032 and fontSize 50 give 19 characters
            // and (1032 − 950) / 18 ≈ 4.56 px of spacing. With 1 character, this float division by
            // zero yields Infinity or NaN instead of throwing.
            int charsPerLine = (int) (textWidth / fontSize - 1);
            charSpacing = (textWidth - (fontSize) * charsPerLine)
                    / (charsPerLine - 1);

            // Text height is usable height minus the footer paddings and gap and the header text,
            // small line and gap.
            textHeight = usableHeight - footerPadding - footerBottomPadding
                    - footerGap - headerHeight - smallTextSize - headerGap;
            contentOffsetY = headerFooterHeight;
            spareWidth = textWidth - fontSize;
            // Rows are floor((textHeight + lineHeight) / (fontSize + lineHeight)), which adds one
            // gap back because the last row needs none. Rows are then multiplied by whole
            // characters per row. For example, textHeight 1500, lineHeight 20, fontSize 50 and
            // textWidth 1032 give 21 rows × 20 = 420.
            linesPerPage = (int) ((textHeight + lineHeight) / (fontSize + lineHeight))
                    * ((int) (textWidth / fontSize));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

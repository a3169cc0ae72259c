/*
 * Holds the page geometry and the paints the reader draws with, all as public mutable fields.
 * applySettings derives them in one pass from the read settings, the display size and fixed dp
 * sizes, so later fields depend on values set earlier in the same call. It catches every
 * exception, so a failure midway leaves the fields after the failing step at their previous
 * values. applyChapter asks the activity to open a chapter and exits the reader if that throws.
 */
package com.tallatix.android.view.reader.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.tallatix.android.common.database.FontDatabase;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookSettingInfo;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.FontInfo;
import com.tallatix.android.view.reader.BookActivity;

public class PageLayoutConfig {
    public int bgColor = 0;

    public int headerHeight = 0;
    public int contentTop = 0;

    public int topMargin = 0;

    public int bottomMargin = 0;

    public int maxBoxWidth = 0;

    public int smallTextSize = 0;

    public int statusBarHeight = 0;


    public float marginLeft = 0;

    public float indentWidth = 0;

    public float marginRight = 0;

    public float screenWidth = 0;

    public float screenHeight = 0;

    public int fontSize = 0;

    public float lineSpacing = 0;

    public float paragraphSpacing = 0;

    /**
     * Both arrays are indexed by settings.getLineSpace(), which must be 0 to 3; an index outside
     * that range throws and ends applySettings early. The ratios give lineSpacing, and each scale
     * times fontSize minus lineSpacing gives paragraphSpacing.
     */
    public final float[] lineSpaceRatios = {0.4f, 0.7f, 0.9f, 1.1f};
    public final float[] lineSpaceScales = {2.0f, 2.5f, 3.0f, 3.5f};

    public float columnGap = 0;

    /**
     * Created once and reconfigured on every applySettings call. The hint, title, info and footer
     * paints are copied from it, so they inherit its size, colour and typeface before their own
     * overrides.
     */
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Paint infoPaint = null;
    public Paint footerPaint = null;

    public Paint titlePaint = null;

    public Paint hintPaint = null;

    public Paint shadowPaint = null;

    public float lineOffset = 0;

    public float textLeft = 0;

    public float textTop = 0;

    public float contentWidth = 0;

    public float contentHeight = 0;

    public float remainingWidth = 0;

    public int charsPerPage = 0;

    public int paddingLeft = 0;
    public int paddingRight = 0;

    public int footerSize = 0;

    private BookActivity activity;

    public PageLayoutConfig(BookActivity activity) {
        this.activity = activity;
    }

    public void applySettings(BookSettingInfo settings) {
        try {
            if (settings.isStatebar()) {
                statusBarHeight = activity.getStatusBarHeight();
            } else {
                statusBarHeight = 0;
            }
            bgColor = settings.getBgColor();
            screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
            // screenHeight excludes the status bar only when the settings show it, because
            // statusBarHeight is 0 otherwise.
            screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight()
                    - statusBarHeight;
            topMargin = CommonUtil.dpToPx(10);
            bottomMargin = CommonUtil.dpToPx(14);
            maxBoxWidth = CommonUtil.dpToPx(120);
            smallTextSize = CommonUtil.dpToPx(11);
            // headerHeight is the sum of the 10, 11 and 14 dp sizes, each converted to pixels
            // separately.
            headerHeight = topMargin + smallTextSize + bottomMargin;
            paddingLeft = topMargin;
            paddingRight = CommonUtil.dpToPx(14);
            footerSize = smallTextSize;
            // Equals headerHeight, since paddingLeft is set to topMargin and paddingRight is 14 dp
            // like bottomMargin.
            contentTop = paddingLeft + smallTextSize + paddingRight;

            fontSize = CommonUtil.dpToPx((float) settings.getFontSize());
            // Example with fontSize 48 px and lineSpace 1: lineSpacing = (int)(48 × 0.7) = 33, and
            // paragraphSpacing = (int)(48 × 2.5 − 33) = 87. The casts truncate even though both
            // fields are floats.
            lineSpacing = (int) (this.fontSize * lineSpaceRatios[settings.getLineSpace()]);
            paragraphSpacing = (int) (this.fontSize * lineSpaceScales[settings.getLineSpace()]
                    - lineSpacing);
            marginLeft = CommonUtil.dpToPx(22);
            marginRight = CommonUtil.dpToPx(22);

            textPaint.setTextSize(fontSize);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(settings.getFontColor());

            shadowPaint = new Paint();
            shadowPaint.setColor(Color.parseColor("#42505050"));

            // Non-default styles are looked up in FontDatabase and loaded from the font directory
            // as the font's ID plus ".ttf"; a style with no record falls back to sans-serif. If
            // loading throws, the style is reset to "default" and saved, while textPaint keeps the
            // typeface it already had for this call.
            if (settings.getFontStyle().equals("default")) {
                textPaint.setTypeface(Typeface.SANS_SERIF);
            } else {
                try {
                    FontInfo font = new FontDatabase().getFont(settings.getFontStyle());
                    if (font == null) {
                        textPaint.setTypeface(Typeface.SANS_SERIF);
                    } else {
                        textPaint.setTypeface(Typeface.createFromFile(CommonUtil.getStoragePath()
                                + AppConstants.FONT_DIR + font.getID() + ".ttf"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    settings.setFontStyle("default");
                    PreferenceUtil.saveReadSettings(settings);
                }
            }
            // The indent is a tenth of the screen width, for example 108 px on a 1080 px screen.
            indentWidth = screenWidth * 0.1f;
            hintPaint = new Paint(textPaint);
            hintPaint.setTextSize(CommonUtil.dpToPx(30f));
            hintPaint.setTextAlign(Paint.Align.CENTER);
            hintPaint.setColor(settings.getFontColor());
            titlePaint = new Paint(textPaint);
            titlePaint.setTextSize((float) (textPaint.getTextSize() * 1.3));
            titlePaint.setFakeBoldText(true);
            infoPaint = new Paint(textPaint);
            infoPaint.setTextSize(smallTextSize);
            infoPaint.setColor(settings.getFontColor());
            // The alpha is set after setColor because setColor also sets alpha from the colour;
            // 153 of 255 is about 60 % opacity.
            infoPaint.setAlpha(153);
            footerPaint = new Paint(textPaint);
            footerPaint.setTextSize(smallTextSize);
            footerPaint.setColor(settings.getFontColor());
            footerPaint.setAlpha(153);

            textLeft = marginLeft;
            contentWidth = screenWidth - marginLeft - marginRight;
            // Characters per line; the leftover width is spread as gaps between them
            int charsPerLine = (int) (contentWidth / fontSize - 1.0f);
            // Example with contentWidth 1000 and fontSize 48: charsPerLine = (int)(20.83 − 1) =
            // 19, and columnGap = (1000 − 912) / 18 ≈ 4.89 px between neighbouring characters.
            columnGap = (contentWidth - fontSize * charsPerLine) / (charsPerLine - 1);
            // Removes both the header band (topMargin, smallTextSize, bottomMargin) and the footer
            // band (paddingLeft, footerSize, paddingRight) from the usable height.
            contentHeight = screenHeight - paddingLeft - footerSize - paddingRight - topMargin
                    - smallTextSize - bottomMargin;
            textTop = contentTop;
            remainingWidth = contentWidth - fontSize;
            // Adding one lineSpacing to the height counts n lines with n − 1 gaps. Example: (1600
            // + 33) / (48 + 33) gives 20 lines, times (int)(1000 / 48) = 20 columns gives 400.
            // That column count is not the charsPerLine used for columnGap.
            charsPerPage = (int) ((contentHeight + lineSpacing) / (fontSize + lineSpacing))
                    * (int) (contentWidth / fontSize);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the given chapter through the activity, with the same trailing arguments as the
     * last-chapter menu action. A null chapter or a chapter number of 0 or less does nothing, and
     * any exception from openChapter makes the reader exit.
     */
    public void applyChapter(ChapterInfo chapter) {
        try {
            if (chapter != null) {
                if (chapter.getChapterNum() > 0) {
                    activity.openChapter(chapter.getChapterNum(), "", 0, false, false);
                }
            }
        } catch (Exception e) {
            activity.exitReader();
        }
    }
}

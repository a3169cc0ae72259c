/*
 * Handles a row tap in the font list. It checks the font's download state in the font database
 * and, if the font is usable, records it in the shared settings and in the list's adapter. Saving
 * waits until the list closes.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.widget.AdapterView;

import com.tallatix.android.common.database.FontDatabase;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.FontInfo;

import java.util.List;

/**
 * Picks the system font (row 0) or a downloaded font from the font list; a font that is not
 * downloaded yet is fetched from the font page.
 */
class FontItemClickListener implements AdapterView.OnItemClickListener {
    final MyBookDialogManager manager;
    final List<FontInfo> fonts;

    FontItemClickListener(MyBookDialogManager manager, List<FontInfo> fonts) {
        this.manager = manager;
        this.fonts = fonts;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FontInfo font = fonts.get(position);
        // Row 0 is never looked up and is always accepted.
        FontInfo stored = position == 0 ? null : new FontDatabase().getFont(font.getID());
        // A font that is missing from the database or stored below 100 percent is refused with a
        // toast, and the current choice stays; for example, a stored font at 60 is refused.
        if (position != 0 && (stored == null || stored.getPercent() < 100)) {
            CommonUtil.showToast("请先在字体页下载该字体", false);
            return;
        }
        manager.activity.getReadSettings().setFontStyle(font.getID());
        // Only marks the choice; FontDialogDismissListener saves it and lays the page out when the
        // list closes.
        manager.isFontChanged = true;
        manager.fontAdapter.setCurrentFontId(font.getID());
        manager.fontAdapter.refresh();
    }
}

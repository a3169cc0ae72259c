/*
 * Shows the chapter name from the intent and reads the checked error type and the typed text. It
 * submits them with the book id and chapter number through UserTaskManager, with
 * ChapterErrorCallback taking the answer. The back button only closes the screen; any other click
 * on this listener counts as a submit.
 */
package com.tallatix.android.view.reader;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.ChapterErrorBean;
import com.tallatix.android.view.BaseActivity;

/**
 * Reports an error in a chapter (extras bookId, chapterNum, chapterName): what kind of error and,
 * for "other", what it is.
 */
public class ChapterErrorActivity extends BaseActivity implements View.OnClickListener {
    private RadioGroup typeGroup;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.chapter_error_activity);
        ((TextView) findViewById(R.id.chapter_error_chapter)).setText(getIntent().getStringExtra("chapterName"));
        typeGroup = (RadioGroup) findViewById(R.id.chapter_error_types);
        contentEdit = (EditText) findViewById(R.id.chapter_error_content);
        findViewById(R.id.chapter_error_back).setOnClickListener(this);
        findViewById(R.id.chapter_error_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chapter_error_back) {
            finish();
            return;
        }
        // With nothing checked, getCheckedRadioButtonId gives -1, findViewById finds no child,
        // indexOfChild gives -1, and type becomes 0. Otherwise type is the 1-based position in the
        // group, so the third button gives 3.
        int type = typeGroup.indexOfChild(typeGroup.findViewById(typeGroup.getCheckedRadioButtonId())) + 1;
        String content = contentEdit.getText().toString().trim();
        // The last button in the group needs text. With four buttons, type 4 with an empty or
        // whitespace-only box is refused, while types 1 to 3 may go without text.
        if (type <= 0 || (type == typeGroup.getChildCount() && content.length() == 0)) {
            CommonUtil.showToast(R.string.reader_error_choose, false);
            return;
        }
        ChapterErrorBean bean = new ChapterErrorBean();
        bean.setBookId(getIntent().getStringExtra("bookId"));
        // A missing chapterNum extra is sent as "0".
        bean.setChapterNum(String.valueOf(getIntent().getIntExtra("chapterNum", 0)));
        bean.setErrorType(String.valueOf(type));
        bean.setContent(content);
        new UserTaskManager().submitBean(new ChapterErrorCallback(this), bean, this, getString(R.string.reader_error_submitting), true, true, false, false, true);
    }
}

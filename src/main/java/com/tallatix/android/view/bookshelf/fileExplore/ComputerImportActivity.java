/*
 * Shows the layout for importing books from a computer; the only wiring is the back button, which
 * finishes this activity through FinishClickListener.
 */
package com.tallatix.android.view.bookshelf.fileExplore;

import android.os.Bundle;

import com.tallatix.android.androidread.R;
import com.tallatix.android.view.BaseActivity;

/**
 * Tells how to bring books from a computer onto the phone for the local import.
 */
public class ComputerImportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookshelf_computer_import_layout);
        findViewById(R.id.bookshelf_import_back).setOnClickListener(new FinishClickListener(this));
    }
}

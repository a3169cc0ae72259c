/*
 * An empty public class. Its constructor takes the reading activity and keeps nothing.
 */
package com.tallatix.android.view.readbook.view;

import com.tallatix.android.view.readbook.MyBookActivity;

public class ReadBookMenuHolder {

	public ReadBookMenuHolder(MyBookActivity activity) {
	}
}

/*
 * Screen for a book with two swipeable pages, the chapter directory at index 0 and the bookmarks
 * at index 1, built from intent extras in onCreate. readArguments must run before initViews, which
 * builds both fragments from those values, installs a custom scroller in the pager and applies
 * night colours when the theme is 6. Page changes, whether swiped or caused by the two tab
 * buttons, restyle the indicator bars and tab texts through onPageSelected. Entry and exit
 * animations depend on whether the screen was opened from the book or my-book screens.
 */
package com.tallatix.android.view.listPage;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.customControls.PageScroller;
import com.tallatix.android.view.listPage.adapter.DirMarkPagerAdapter;
import com.tallatix.android.view.listPage.fragment.DirectoryFragment;
import com.tallatix.android.view.listPage.fragment.MarkFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class MyDirMarkActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	public final static String EXTRA_BOOK_NAME = "bookName";
	public final static String EXTRA_BOOK_ID = "bookId";
	public final static String EXTRA_CHAPTER_NUM = "chapterNum";
	public final static String EXTRA_CHAPTER_NAME = "chapterName";
	public final static String EXTRA_THEME_NUM = "themeNum";
	public final static String EXTRA_FROM_BOOK_ACTIVITY = "isFromBookActivity";
	public final static String EXTRA_FROM_MY_BOOK = "isFromMyBookActivity";
	public final static String EXTRA_BOOK_PATH = "bookPath";

	private boolean fromMyBook = false;
	private String bookPath = "";

	private ImageView markBar;

	private Bundle extras;
	private String bookName = "";
	private String bookId = "";

	private String chapterName = "";

	private int chapterNum = 1;
	private boolean fromBookActivity = false;
	private int themeNum = 0;

	// 底部横线
	private ImageView[] indicatorBars = new ImageView[2];

	private View bottomLayout;
	private ImageView barsBackground;

	// 标题栏布局
	private View titleLayout;

	private RelativeLayout rootLayout;

	private TextView bookNameView;
	private ImageView backButton;

	// 目录和书签按钮
	private Button directButton = null;
	private Button markButton = null;
	private ImageView directBar;

	// 按钮
	private Button[] tabButtons = new Button[2];

	private ViewPager viewPager;

	// 主页面布局需要的fragment和viewpagerpageradapter
	private ArrayList<Fragment> fragments;
	private MarkFragment markFragment;
	private DirectoryFragment directoryFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow();
		setContentView(R.layout.activity_dirmark_layout);
		extras = getIntent().getExtras();
		readArguments(extras);
		initViews();
		// When opened from the book or my-book screens, the screen uses the list enter animation;
		// any other origin uses the popup-down enter animation.
		if (fromBookActivity || fromMyBook) {
			this.overridePendingTransition(R.anim.anim_mylist_enter,
					R.anim.slide_out_left);
		} else {
			this.overridePendingTransition(R.anim.anim_popup_down_enter,
					R.anim.slide_out_left);
		}
		// The pager starts on page 0, so the first tab's bar and text colour are set here directly
		// rather than relying on onPageSelected.
		viewPager.setCurrentItem(0);
		updateBarIndicator(0);
		updateTabTextColor(0);
	}

	private void readArguments(Bundle extras) {

		bookName = extras.getString(EXTRA_BOOK_NAME);
		bookId = extras.getString(EXTRA_BOOK_ID);
		chapterNum = extras.getInt(EXTRA_CHAPTER_NUM);
		// Bundle.getInt returns 0 for a missing key, so both a missing chapter number and an
		// explicit 0 become 1.
		chapterNum = chapterNum == 0 ? 1 : chapterNum;
		chapterName = extras.getString(EXTRA_CHAPTER_NAME);
		themeNum = extras.getInt(EXTRA_THEME_NUM);

		fromBookActivity = extras.getBoolean(EXTRA_FROM_BOOK_ACTIVITY);

		fromMyBook = extras.getBoolean(EXTRA_FROM_MY_BOOK);
		bookPath = extras.getString(EXTRA_BOOK_PATH);
	}

	private void initViews() {

		viewPager = (ViewPager) this
				.findViewById(R.id.mydirectorymark_layout_viewpager);
		// The scroller is swapped in right after the pager is found, before the adapter is
		// attached.
		injectPageScroller(viewPager);
		fragments = new ArrayList<Fragment>();

		// Only the directory fragment receives the chapter name and number; both fragments get the
		// book id, origin flags, theme and path.
		directoryFragment = new DirectoryFragment();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_BOOK_ID, bookId);
		bundle.putBoolean(EXTRA_FROM_BOOK_ACTIVITY, fromBookActivity);

		bundle.putString(EXTRA_CHAPTER_NAME, chapterName);
		bundle.putInt(EXTRA_CHAPTER_NUM, chapterNum);
		bundle.putInt(EXTRA_THEME_NUM, themeNum);

		bundle.putBoolean(EXTRA_FROM_MY_BOOK, fromMyBook);
		bundle.putString(EXTRA_BOOK_PATH, bookPath);
		directoryFragment.setArguments(bundle);

		markFragment = new MarkFragment();
		bundle = new Bundle();
		bundle.putString(EXTRA_BOOK_ID, bookId);
		bundle.putBoolean(EXTRA_FROM_BOOK_ACTIVITY, fromBookActivity);
		bundle.putInt(EXTRA_THEME_NUM, themeNum);

		bundle.putBoolean(EXTRA_FROM_MY_BOOK, fromMyBook);
		bundle.putString(EXTRA_BOOK_PATH, bookPath);
		markFragment.setArguments(bundle);

		// Insertion order sets the page indices, with 0 for the directory and 1 for bookmarks,
		// matching indicatorBars, tabButtons and the tab click cases.
		fragments.add(directoryFragment);
		fragments.add(markFragment);

		viewPager.setAdapter(new DirMarkPagerAdapter(getSupportFragmentManager(),
				fragments));
		viewPager.setOnPageChangeListener(this);

		backButton = (ImageView) this
				.findViewById(R.id.mydirectorymark_title_back_iv);
		backButton.setOnClickListener(this);

		bookNameView = (TextView) this
				.findViewById(R.id.mydirectorymark_bookname_tv);

		// Books opened from my-book show a title derived from the file path instead of the passed
		// name.
		if (fromMyBook) {
			bookNameView.setText(getBookNameFromPath());
		} else {
			bookNameView.setText(bookName);
		}

		directBar = (ImageView) this
				.findViewById(R.id.mydirectorymark_layout_bar1);
		markBar = (ImageView) this
				.findViewById(R.id.mydirectorymark_layout_bar2);
		indicatorBars[0] = directBar;
		indicatorBars[1] = markBar;

		directButton = (Button) this.findViewById(R.id.mydirectorymark_direct);
		directButton.setOnClickListener(this);
		markButton = (Button) this.findViewById(R.id.mydirectorymark_mark);
		markButton.setOnClickListener(this);

		// 按钮
		tabButtons[0] = directButton;
		tabButtons[1] = markButton;

		bottomLayout = this
				.findViewById(R.id.mydirectorymark_ll_bottom);
		barsBackground = (ImageView) this
				.findViewById(R.id.mydirectorymark_bars_bg);

		titleLayout = this.findViewById(R.id.mydirectorymark_title_layout);

		rootLayout = (RelativeLayout) this.findViewById(R.id.mydirectorymark_layout);

		// Theme 6 recolours the title, root, bottom bar and bar background; other themes leave
		// these views as inflated.
		if (themeNum == 6) {
			if (Build.VERSION.SDK_INT >= 21) {
				getWindow().setStatusBarColor(getResources().getColor(R.color.comment_title_background_night));
				getWindow().setNavigationBarColor(getResources().getColor(R.color.comment_title_background_night));
			}
			backButton.setImageResource(R.drawable.bookshelf_goback_night);
			titleLayout.setBackgroundColor(Color.parseColor("#1c1d22"));

			rootLayout.setBackgroundColor(Color.parseColor("#1c1d22"));
			bookNameView.setTextColor(Color.parseColor("#646464"));

			bottomLayout
					.setBackgroundColor(Color.parseColor("#191819"));
			barsBackground
					.setBackgroundColor(Color.parseColor("#3f3f3f"));

		}

	}

	// 通过反射替换viewpager的滚动器
	private void injectPageScroller(ViewPager paramViewPager) {
		try {
			// Reflection on ViewPager's private mScroller field. If the field is missing or cannot
			// be set, the exceptions are swallowed and the pager keeps its own scroller.
			Field localField = ViewPager.class.getDeclaredField("mScroller");
			localField.setAccessible(true);

			PageScroller localFixedSpeedScroller = new PageScroller(
					paramViewPager.getContext());
			localField.set(paramViewPager, localFixedSpeedScroller);

		} catch (NoSuchFieldException localNoSuchFieldException) {
		} catch (IllegalArgumentException localIllegalArgumentException) {
		} catch (IllegalAccessException localIllegalAccessException) {
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Runs for swipes and for setCurrentItem calls from the tab buttons alike.
		updateBarIndicator(position);
		updateTabTextColor(position);
	}

	private void updateBarIndicator(int position) {
		// The selected page's bar becomes visible in the theme's accent colour; the others turn
		// INVISIBLE, so they still take up layout space.
		for (int i = 0; i < indicatorBars.length; i++) {
			if (position == i) {
				indicatorBars[i].setVisibility(View.VISIBLE);
				if (themeNum == 6) {
					indicatorBars[i].setBackgroundColor(Color
							.parseColor("#1d4c43"));
				} else {
					indicatorBars[i].setBackgroundColor(Color
							.parseColor("#25c4a6"));
				}

			} else {
				indicatorBars[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	private void updateTabTextColor(int position) {
		// The selected tab gets the same accent colour as its bar, and the other tab gets a
		// second, theme-dependent colour.
		if (themeNum == 6) {
			for (int i = 0; i < tabButtons.length; i++) {
				if (position == i) {
					tabButtons[i].setTextColor(Color.parseColor("#1d4c43"));
				} else {
					tabButtons[i].setTextColor(Color.parseColor("#3f3f3f"));
				}
			}
		} else {
			for (int i = 0; i < tabButtons.length; i++) {
				if (position == i) {
					tabButtons[i].setTextColor(Color.parseColor("#25c4a6"));
				} else {
					tabButtons[i].setTextColor(Color.parseColor("#222222"));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mydirectorymark_title_back_iv: {
			finish();
			break;
		}
		case R.id.mydirectorymark_direct:
			// Switching pages here triggers onPageSelected, which restyles the bars and tabs.
			viewPager.setCurrentItem(0);
			break;

		case R.id.mydirectorymark_mark:
			viewPager.setCurrentItem(1);
			break;
		}

	}

	/**
	 * Example: "/books/abc.txt" gives "abc", "/books/abc" gives "abc"; without a path the book name.
	 */
	public String getBookNameFromPath() {
		int firstIndex, lastIndex;
		// A null path falls back to the passed book name. A dot counts as an extension only after
		// the last slash: for "a.b/c", lastIndex 1 is not past firstIndex 3, so the result is "c".
		// With no slash, firstIndex is -1 and the name starts at 0.
		if (bookPath == null) {
			return bookName;
		}
		lastIndex = bookPath.lastIndexOf(".");
		firstIndex = bookPath.lastIndexOf("/");
		return bookPath.substring(firstIndex + 1, lastIndex > firstIndex ? lastIndex : bookPath.length());
	}

	   @Override
	   public void finish() {
	        super.finish();
	        // The exit animation is overridden after super.finish only for book or my-book
	        // origins, mirroring the entry animation chosen in onCreate.
	        if (fromBookActivity || fromMyBook) {
	            overridePendingTransition(R.anim.slide_out_left, R.anim.anim_mylist_exit);
	        }
	    }

}

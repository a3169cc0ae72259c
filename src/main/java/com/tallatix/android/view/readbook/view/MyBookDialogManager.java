/*
 * Builds and tears down the overlay windows on MyBookActivity's reading screen: the full-screen
 * menu dialog with its chapter progress bar and top bar, the listening bar and its timer chooser,
 * the brightness, font, color, settings and font-list panels, the message and wait popups, and the
 * red paper dialog. Each show method inflates a layout, wires listeners that are handed this
 * manager, and stores the new window in a field. dismissAll and the dismiss helpers later close
 * those windows and null the fields. Shared fields such as currentView, menuBarHeight and
 * screenWidth are rewritten by whichever show method ran last, and later popups position
 * themselves from them. Bookmarks and speaker-plugin downloads are written through the database,
 * cache and download helpers.
 */
package com.tallatix.android.view.readbook.view;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookMarkDatabase;
import com.tallatix.android.common.database.FontDatabase;
import com.tallatix.android.common.database.SpeakerCache;
import com.tallatix.android.common.download.DownloadRequest;
import com.tallatix.android.common.stats.DownloadManager;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CacheUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.common.util.ThemeResources;
import com.tallatix.android.model.BookMarkInfo;
import com.tallatix.android.model.FontInfo;
import com.tallatix.android.model.SpeakerInfo;
import com.tallatix.android.model.json.result.RedPaperBitmap;
import com.tallatix.android.model.json.result.RedpaperGetBean;
import com.tallatix.android.view.dialog.PromptDialog;
import com.tallatix.android.view.reader.GuideAnimationPopup;
import com.tallatix.android.view.readbook.MyBookActivity;
import com.tallatix.android.view.reader.view.ColorPickerView;
import com.tallatix.android.view.reader.view.adapter.FontListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one activity's overlay windows. Every window field stays null until its show method builds
 * it, and is set back to null when it is dismissed, so the dismiss helpers can use a null check as
 * "nothing to close".
 */
public class MyBookDialogManager implements View.OnClickListener {
	// 画布宽高
	private int screenWidth = 0;
	/**
	 * Owning reader activity, set by the constructor. Every layout is inflated against it and
	 * every popup anchors on its read view, so it must be present before any show method runs.
	 */
	MyBookActivity activity = null;
	/**
	 * Content view of the most recently built menu or speaker window; showMenuBar, showSpeakerBar,
	 * showSpeakerTimeBar and updateRemainTime all overwrite it.
	 */
	private View currentView;
	// 控件
	private LinearLayout barLayout;
	private ImageView coverImage;
	TextView titleText;
	private ImageButton toggleButton;
	private ImageView iconImage;
	private RelativeLayout rootLayout;

	// popupwindow
	PopupWindow speakerPopup;
	PopupWindow moreMenuPopup;
	/**
	 * Single slot for the brightness or font panel: showPopup assigns the new window here and
	 * dismissOptionPopup closes it.
	 */
	PopupWindow optionPopup;
	private PopupWindow messagePopup;
	private PopupWindow waitPopup;
	/**
	 * Color picker window, closed by dismissMorePopup.
	 */
	public PopupWindow colorPopup;
	// dialog
	Dialog menuDialog;// menu dialog
	public Dialog settingDialog;

	// 视图
	private View tempView = null;
	View topBarView;
	View hiddenView;

	// 工具
	private final int themeWhite = 0;
	/**
	 * Theme index that createBackground scales to the full screen instead of tiling.
	 */
	private final int themeYellow = 1;
	private final int themeGreen = 2;
	private final int themeBlue = 3;
	private final int themePink = 4;
	/**
	 * Threshold in createBackground: themes below it are drawn from bitmaps, the rest are flat
	 * color fills.
	 */
	private final int themeGray = 5;
	private final int themeDark = 5;
	/**
	 * Bottom bar height in pixels, recomputed from the display density by showMenuBar and
	 * showSpeakerBar. Option panels are lifted by two thirds of it.
	 */
	private int menuBarHeight = 0;
	/**
	 * Scale for the chapter SeekBar: its range is maxProgress*100 = 10000, and its position is the
	 * read percent times maxProgress.
	 */
	private final int maxProgress = 100;
	private int topBarHeight = 0;
	boolean isMenuShowing = false;
	public boolean isLoading = false;

	/**
	 * Static, so one value is shared by every manager in the process.
	 */
	public static boolean showGuide = true;
	boolean isMarked = false;
	public boolean isFirstRun = true;
	private final String[] screenModes = { "竖屏阅读", "横屏阅读" };
	int selectedIndex = -1;
	// 字体size范围
	private final int minFontSize = 13;
	private final int maxFontSize = 32;
	public boolean isEnabled = true;
	private boolean isChanged = false;
	boolean isSettingOpen = false;
	public int speakerIndex = -1;
	ImageView dayNightImage;
	SeekBar progressBar;

	FontListAdapter fontAdapter;
	private boolean isLandscape = false;
	private boolean isBusy = false;
	private int lineSpaceLevel = 1;
	boolean isLocked;
	boolean isFontChanged = false;
	private boolean isFlipping = false;
	private int lastTheme = 0;
	/**
	 * Seconds left on the listening timer. Zero or less means no timer, which the speaker bar
	 * shows as an icon without text.
	 */
	int remainSeconds = 0;
	private boolean isBarShowing = false;
	// 上次设置的听书计时（分钟）
	int timerMinutes = 0;
	Handler uiHandler = new MenuMessageHandler(this);
	private boolean isPending = false;

	// 创建原生读取背景
	private Bitmap createBackground(int height, int color) {
		// Produces a screenWidth by height bitmap painted like the page background for the current
		// mode. screenWidth is only filled in by showMenuBar and showSpeakerBar, so one of them
		// must have run first.
		Bitmap background = Bitmap.createBitmap(screenWidth, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(background);
		// Clears every pixel to transparent before any fill.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		// Night mode ignores the chosen theme and fills with the color in row 6 of readThemes.
		if (activity.getReadSettings().isNightMode()) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(ThemeResources.readThemes[6][0]);
			canvas.drawRect(0, 0, screenWidth, height, paint);
		} else {
			int theme = activity.getReadSettings().getTheme();
			if (theme < themeGray) {
				Bitmap bg;
				if (theme == themeYellow) {

					// The yellow theme is scaled to the full screen size rather than to
					// screenWidth by height, and drawn at the origin, so the canvas keeps only its
					// top-left part.
					Bitmap yellow = BitmapFactory.decodeResource(
							ApplicationData.instance.getResources(),
							R.drawable.read_bg_y);
					bg = Bitmap.createScaledBitmap(yellow,
							CommonUtil.getScreenWidth(),
							CommonUtil.getScreenHeight(), false);
					canvas.drawBitmap(bg, 0, 0, null);
					// Its pixels are already drawn into the canvas bitmap, so the scaled source
					// can be recycled at once.
					if (bg != null)
						bg.recycle();
				} else {
					bg = BitmapFactory.decodeResource(activity.getResources(),
							ThemeResources.readThemes[theme][0]);
					int bgWidth = bg.getWidth();
					int bgHeight = bg.getHeight();
					// Tile counts are rounded up by one so the last partial tile reaches the edge.
					// For a 720-pixel width and a 100-pixel tile, xCount is 8 and covers up to 800
					// pixels; the canvas clips the overflow.
					int xCount = screenWidth / bgWidth + 1;
					int yCount = height / bgHeight + 1;
					for (int i = 0; i < yCount; i++) {
						for (int j = 0; j < xCount; j++) {
							canvas.drawBitmap(bg, j * bgWidth, i * bgHeight,
									null);
						}
					}
					if (bg != null)
						bg.recycle();
				}
			} else {
				// Themes at themeGray and above fill with the single color in
				// readThemes[themeGray][0].
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setColor(ThemeResources.readThemes[themeGray][0]);
				canvas.drawRect(0, 0, screenWidth, height, paint);
			}
		}
		return background;
	}

	// 绘制画布的背景，which为0时绘制顶部，否则绘制底部
	private void drawBarBackground(int which, Canvas can) {

		// Draws a three-piece bar across the screen width: the left piece at x 0, the right piece
		// flush with the right edge, and the center piece tiled between them. The left piece's
		// width is used as the step for all three pieces.
		Bitmap image;
		if (which == 0) {
			image = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.read_top_left_bg);
			Bitmap image2 = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.read_top_right_bg);
			Bitmap image3 = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.read_top_center_bg);

			int imageWidth = image.getWidth();
			float pointX = activity.getScreenInfo().widthPixels - imageWidth;
			// Center tile count. For a 720-pixel screen and 40-pixel pieces, pointX is 680 and xxx
			// is (680-40)/40+2 = 18, so tiles are drawn for i from 1 to 17, at x 40 through 680.
			int xxx = (int) ((pointX - imageWidth) / imageWidth + 2);
			for (int i = 1; i < xxx; i++) {
				can.drawBitmap(image3, imageWidth * i, 0, null);
			}
			if (image3 != null)
				image3.recycle();
			// The right piece and then the left piece are drawn after the center tiles, so they
			// cover any tile that overlaps the ends.
			can.drawBitmap(image2, pointX, 0, null);
			if (image2 != null)
				image2.recycle();
			can.drawBitmap(image, 0, 0, null);
			if (image != null)
				image.recycle();
		} else {

			// The bottom bar repeats the same layout using the bottom images.
			image = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.read_bottom_left_bg);
			Bitmap image3 = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.read_bottom_center_bg);
			Bitmap image2 = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.read_bottom_right_bg);

			int imageWidth = image.getWidth();
			float pointX = activity.getScreenInfo().widthPixels - imageWidth;
			int xxx = (int) ((pointX - imageWidth) / imageWidth + 2);
			for (int i = 1; i < xxx; i++) {
				can.drawBitmap(image3, imageWidth * i, 0, null);
			}
			if (image3 != null)
				image3.recycle();
			can.drawBitmap(image2, pointX, 0, null);
			if (image2 != null)
				image2.recycle();
			can.drawBitmap(image, 0, 0, null);
			if (image != null)
				image.recycle();

		}
	}

	/** 是否有阅读菜单窗体显示 */
	public boolean isPopupShowing() {
		// Counts only the menu dialog, the option panel, the speaker bar and moreMenuPopup. The
		// color picker, the settings dialog and the message popup do not make this true.
		if ((menuDialog != null && menuDialog.isShowing())// 菜单显示
				|| (optionPopup != null && optionPopup.isShowing())// 功能选项显示
				|| (speakerPopup != null && speakerPopup.isShowing())// 朗读显示
				|| (moreMenuPopup != null && moreMenuPopup.isShowing())) {// 更多视图显示
			return true;
		}
		return false;
	}

	// 菜单动画
	private TranslateAnimation slideInAnim;
	/**
	 * Both slide animations are built once and shared. Callers set a new listener before each
	 * start, so only the listener set last is notified.
	 */
	private TranslateAnimation slideOutAnim;

	// 构造方法
	public MyBookDialogManager(MyBookActivity activity) {
		// Both slides travel 48dp converted to pixels and last 200 ms. slideIn moves a view from
		// above down into place; slideOut moves it back up.
		this.activity = activity;
		// 进入，移动到原位
		slideInAnim = new TranslateAnimation(0, 0, -CommonUtil.dpToPx(48), 0);
		slideInAnim.setDuration(200L);
		// 退出，回到隐藏处
		slideOutAnim = new TranslateAnimation(0, 0, 0, -CommonUtil.dpToPx(48));
		slideOutAnim.setDuration(200L);
	}

	/** 根据当前书签状态增删书签，并对view播放动画 */
	void hideWithAnimation(View view) {
		try {
			// Returns while the activity reports a menu animation in progress, so repeated taps
			// cannot stack animations or toggle the bookmark twice.
			if (activity.isMenuAnimating) {
				return;
			}
			// Toggles the bookmark for the current page. An existing mark is removed and the view
			// slides out; otherwise a mark is added and the view slides in.
			if (activity.getReadView().hasBookmark()) {
				// 如果有经过的view，对其进行动画
				if (view != null) {
					// With a view, the listener receives this manager and the view.
					// isMenuAnimating is cleared directly only in the two null-view branches.
					Animation.AnimationListener animationListener = new MenuFadeOutAnimationListener(this, view);
					slideOutAnim.setAnimationListener(animationListener);
					saveBookmark(true);
					view.startAnimation(slideOutAnim);
					// The page is refreshed right after removal, so it redraws without the mark
					// while the view is still sliding.
					activity.getReadView().refreshPage();
				} else {
					saveBookmark(true);
					activity.getReadView().refreshPage();
					activity.isMenuAnimating = false;
				}
			} else {
				if (view != null) {
					slideInAnim
							.setAnimationListener(new MenuFadeInAnimationListener(
									this));
					saveBookmark(false);
					// clearAnimation drops any unfinished slide before the view is made visible
					// and slid back in.
					view.clearAnimation();
					view.setVisibility(View.VISIBLE);
					view.startAnimation(slideInAnim);
				} else {
					saveBookmark(false);
					activity.getReadView().refreshPage();
					activity.isMenuAnimating = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 添加书签,true:删除，false:新增 */
	public void saveBookmark(boolean b) {
		try {
			// A new database helper is made on each call. Any exception is printed and swallowed,
			// so a failure partway leaves only the steps before it applied.
			BookMarkDatabase bookmarkDatabase = new BookMarkDatabase();
			if (!b) {
				// Adding is skipped when the page already has a mark, so repeated calls never
				// insert a second mark for the same page.
				if (!activity.getReadView().hasBookmark()) {
					BookMarkInfo mark = new BookMarkInfo();
					// The mark records the page's start offset, the book path, the first line of
					// text and the current time.
					mark.setOffset(activity.getReadView().getPageStartOffset());
					mark.setBookPath(activity.getBookPath());
					mark.setFirstLine(activity.getReadView().getFirstLineText());
					mark.setTime(CommonUtil.getCurrentTime());
					List<BookMarkInfo> markInfos = new ArrayList<BookMarkInfo>();
					markInfos.add(mark);
					bookmarkDatabase.insertBookMarks(markInfos);
				}
			} else {
				if (activity.getReadView().hasBookmark()) {
					// Deletes, one by one by offset, every mark that queryBookMarks returns for
					// the range from this page's start offset to its end offset.
					int from = activity.getReadView().getPageStartOffset();
					int to = activity.getReadView().pageInfo.getEndOffset();
					List<BookMarkInfo> list = bookmarkDatabase
							.queryBookMarks(activity.getBookPath(), from, to);
					for (int i = 0; i < list.size(); i++)
						bookmarkDatabase.deleteBookMark(activity.getBookPath(), list.get(i)
								.getOffset());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 显示菜单栏，guide为true时显示阅读引导 */
	public void showMenuBar(boolean guide) {

		// Builds a fresh menu only when none is showing; a call while the menu is up does nothing.
		if (menuDialog == null || !menuDialog.isShowing()) {
			screenWidth = CommonUtil.getScreenWidth();
			// Bar height is 47dp in pixels; at density 3 that is 141.
			menuBarHeight = (int) (47 * activity.getScreenInfo().density);// 菜单条高度
			isBarShowing = false;
			currentView = View.inflate(activity,
					R.layout.internal_book_menubar_layout, null);
			// x and y are passed to ProgressSeekBarListener. At 1080 pixels wide and density 3, x
			// is 324 - 258 + 450 - 69 = 447 and y is 390 + 141 = 531.
			int x = CommonUtil.getScreenWidth() * 3 / 10
					- (int) (86 * activity.getScreenInfo().density) + (int) (300 * activity.getScreenInfo().density) / 2
					- (int) (46 * activity.getScreenInfo().density) / 2;
			int y = (int) (130 * activity.getScreenInfo().density) + menuBarHeight;
			// 章节总进度以及seekbar响应事件
			float percent = activity.getReadView().getReadPercent();
			progressBar = (SeekBar) currentView
					.findViewById(R.id.dialog_jump_layout_seekbar);
			TextView previous = (TextView) currentView
					.findViewById(R.id.dialog_jump_layout_btn_pre_chapter);
			TextView next = (TextView) currentView
					.findViewById(R.id.dialog_jump_layout_btn_next_chapter);
			// The chapter buttons are set to ignore clicks in this menu.
			previous.setClickable(false);
			next.setClickable(false);
			// Range 10000 with the position at percent*100, so a read percent of 45.5 lands at
			// 4550 and keeps two decimal places. The secondary progress starts at the same value.
			progressBar.setMax(maxProgress * 100);
			progressBar.setProgress((int) (percent * maxProgress));
			progressBar.setSecondaryProgress((int) (percent * maxProgress));
			progressBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(this, x, y));

			// menubar底部bar
			View ll_bg = currentView
					.findViewById(R.id.book_menubar_bottom_layout_ll_bg);
			dayNightImage = (ImageView) currentView
					.findViewById(R.id.book_menubar_bottom_layout_daynight_iv);

			// The icon shows the mode a tap would switch to: the night icon in day mode, the day
			// icon at night.
			if (!activity.getReadSettings().isNightMode()) {// 日间模式显示夜间图标
				dayNightImage
						.setImageResource(R.drawable.dialog_model_night);
			} else {
				dayNightImage.setImageResource(R.drawable.dialog_model_day);
			}
			Animation daynightanim = AnimationUtils
					.loadAnimation(activity, R.anim.anim_day_night_enter);
			dayNightImage.startAnimation(daynightanim);
			View menu_long = currentView
					.findViewById(R.id.book_menubar_bottom_layout_ib_0);
			View menu_share = currentView
					.findViewById(R.id.book_menubar_bottom_layout_ib_1);
			View menu_setting = currentView
					.findViewById(R.id.book_menubar_bottom_layout_ib_3);
			int bartheme = activity.getReadSettings().getTheme();
			if (activity.getReadSettings().isNightMode() || bartheme < 6) {
			}

			RelativeLayout jragment_read_guide_ll = (RelativeLayout) currentView
					.findViewById(R.id.read_guide_layout);
			ImageView attention_iv_id = (ImageView) currentView
					.findViewById(R.id.i_know);
			// The guide overlay is visible only when guide is true, but its click listener and the
			// close button's listener are attached in both cases.
			if (guide)
				jragment_read_guide_ll.setVisibility(View.VISIBLE);
			else
				jragment_read_guide_ll.setVisibility(View.GONE);

			jragment_read_guide_ll.setOnClickListener(new ReadMenuClickListener(this));

			attention_iv_id
					.setOnClickListener(new GuideCloseClickListener(this, jragment_read_guide_ll));

			// DayNightClickCallback is wrapped by NightModeClickListener; both are handed this
			// manager.
			DayNightClickCallback listener = new DayNightClickCallback(this);
			dayNightImage.setOnClickListener(new NightModeClickListener(this, listener));

			// The font button's listener receives the other two bottom buttons.
			menu_share.setOnClickListener(new FontMenuClickListener(this, menu_long, menu_setting));
			menu_long.setOnClickListener(new MenuLongButtonListener(this));
			menu_setting.setOnClickListener(new BookSettingClickListener(this));
			// A tap on the dialog's root content goes to MenuHideClickListener.
			currentView.setOnClickListener(new MenuHideClickListener(this));
			menuDialog = new Dialog(activity,
					R.style.dialog_full_title);
			menuDialog.setContentView(currentView);
			menuDialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			menuDialog.getWindow().setWindowAnimations(R.style.menubar_anim);
			menuDialog.show();
			// 显示顶部menubar_toplayout
			topBarHeight = (int) (50 * activity.getScreenInfo().density);
			topBarView = currentView
					.findViewById(R.id.internal_view_top);
			topBarView.findViewById(R.id.book_menubar_top_layout_back)
					.setOnClickListener(new MenuBackClickListener(this));
			ImageView mark = (ImageView) topBarView
					.findViewById(R.id.book_menubar_top_layout_mk);
			// The bookmark icon offers removal when the page already has a mark, and addition
			// otherwise.
			if (activity.getReadView().hasBookmark()) {
				mark.setImageResource(R.drawable.internalbook_menubar_top_more_bookmark_cancel);
			} else {
				mark.setImageResource(R.drawable.internalbook_menubar_top_more_bookmark_add);
			}
			mark.setOnClickListener(new BookmarkClickListener(this));
			final ImageView readSpeak = (ImageView) topBarView
					.findViewById(R.id.book_menubar_top_layout_speaker);
			readSpeak.setOnClickListener(new ListenBookClickListener(this));
		}
	}

	/** 检测并且下载语音朗读插件 */
	public void checkSpeaker() {
		// Type 1 is ConnectivityManager.TYPE_WIFI, so the plugin download starts automatically
		// only on Wi-Fi; other networks do nothing here.
		if (CommonUtil.getNetworkInfo().getType() == 1) {
			downloadSpeaker();// 自动下载
		}
	}

	/** 下载语音朗读插件 */
	public void downloadSpeaker() {
		// Uses the first cached speaker entry. When the cache is empty, a built-in default entry
		// is appended and used.
		List<SpeakerInfo> speakerInfos = new SpeakerCache().getAllSpeakers();

		if (speakerInfos.size() == 0 || speakerInfos == null) {
			SpeakerInfo defaultInfo = new SpeakerInfo();
			defaultInfo.setID("1");
			defaultInfo.setName("听书插件");
			defaultInfo.setSize(3322532L);
			defaultInfo.setDownLoadUrl("http://media.tallatix.com/readPlug.zip");
			speakerInfos.add(defaultInfo);
		}
		final SpeakerInfo speakerInfo = speakerInfos.get(0);
		int percent = 0;
		// A missing cache record throws and leaves percent at 0, which takes the resume branch
		// below.
		try {
			percent = new SpeakerCache().getSpeaker(speakerInfo.getID()).getPercent();
		} catch (Exception e) {

		}
		// A finished download is started again from 0 only when the plugin directory's state is
		// not 3. With state 3, nothing is saved or downloaded.
		if (percent == 100) {
			if (CacheUtil.getPlugState(AppConstants.READ_PLUG_DIR) != 3) {
				speakerInfo.setDownload(true);
				speakerInfo.setPercent(0);// 设置当前进度
				List<SpeakerInfo> list = new ArrayList<SpeakerInfo>();
				list.add(speakerInfo);
				// The entry is saved as downloading before the request is handed to
				// DownloadManager.
				new SpeakerCache().saveSpeakers(list);
				DownloadManager.getInstance().download(speakerInfo, null);
			}
		} else {// 未下载完成
			// 获取当前已下载的进度
			try {
				// Resumes from the stored percent. A failed lookup keeps whatever percent the
				// entry already carries.
				speakerInfo.setPercent(new SpeakerCache().getSpeaker(speakerInfo.getID())
						.getPercent());
			} catch (Exception e) {

			}
			speakerInfo.setDownload(true);
			List<SpeakerInfo> list = new ArrayList<SpeakerInfo>();
			list.add(speakerInfo);
			new SpeakerCache().saveSpeakers(list);
			DownloadManager.getInstance().download(speakerInfo, null);
		}
	}

	public int getRemainSeconds() {
		return remainSeconds;
	}

	public void setRemainSeconds(int remainSeconds) {
		this.remainSeconds = remainSeconds;
	}

	/** 显示无章节文件的提示 */
	public void showNoFileDialog() {
		// Prompt with a download-now button and an exit button; each listener is given the dialog
		// so it can close it.
		PromptDialog promptDialog = new PromptDialog(
				activity);
		promptDialog
				.setTitle(R.string.book_activity_read_nofile_title);
		promptDialog
				.setMessage(R.string.book_activity_read_nofile_message);
		promptDialog.setPositiveButton(R.string.downloadnow,
				new DownloadNowClickListener(this,
						promptDialog));
		promptDialog
				.setNegativeButton(R.string.exitread,
						new ExitReadClickListener(this, promptDialog));
		promptDialog.show();
	}

	/** 显示听书控制条 */
	public void showSpeakerBar() {
		// The activity is notified on every call, even when the bar exists; the bar itself is
		// built only while speakerPopup is null.
		activity.onShowSpeakerBar();
		if (speakerPopup == null) {
			isBarShowing = true;

			screenWidth = CommonUtil.getScreenWidth();
			int windowWidth = screenWidth;
			int windowHeight = CommonUtil.getScreenHeight();
			// Screens 541 to 600 pixels wide and 961 to 1024 pixels tall get a 67dp bar; all
			// others get 47dp.
			if (windowWidth <= 600 && windowWidth > 540
					&& windowHeight > 960 && windowHeight <= 1024) {
				menuBarHeight = (int) (67 * activity.getScreenInfo().density);// 菜单条高度
			} else {
				menuBarHeight = (int) (47 * activity.getScreenInfo().density);// 菜单条高度
			}
			currentView = View.inflate(activity, R.layout.book_speakerbar_layout,
					null);
			TextView time = (TextView) currentView
					.findViewById(R.id.book_speakbar_speak_remain_time);
			SeekBar speed = (SeekBar) currentView
					.findViewById(R.id.book_speakbar_speak_speed);
			// The speed bar starts at the saved speaking speed.
			speed.setProgress(activity.getReadSettings().getSpeakeSpeed());
			View girlView = currentView
					.findViewById(R.id.book_speakbar_speaker_female);
			View boyView = currentView
					.findViewById(R.id.book_speakbar_speaker_male);
			// Style "1" selects the male voice view; any other value selects the female one. Each
			// choice logs a matching analytics event.
			if (activity.getReadSettings().getSpearkerStyle().equals("1")) {// 男孩说话
				boyView.setSelected(true);
				// 友盟统计事件 听书点击
				MobclickAgent.onEvent(ApplicationData.instance,
						"reader_menu_reading_boy");
				EventTracker.INSTANCE.trackEvent("reader_menu_reading_boy",false);
			} else {// 女孩说话
				girlView.setSelected(true);
				// 友盟统计事件 听书点击
				MobclickAgent.onEvent(ApplicationData.instance,
						"reader_menu_reading_girl");
				EventTracker.INSTANCE.trackEvent("reader_menu_reading_girl",false);
			}
			if (remainSeconds > 0) {
				String timeString = null;
				// Remaining time is shown as minutes:seconds with the seconds zero-padded: 125
				// gives 2:05 and 600 gives 10:00.
				if (remainSeconds % 60 >= 10) {
					timeString = (remainSeconds / 60) + ":"
							+ remainSeconds % 60;
				} else {
					timeString = (remainSeconds / 60) + ":0"
							+ remainSeconds % 60;
				}
				final Drawable top = activity.getResources()
						.getDrawable(
								R.drawable.book_speakbar_speak_on_time_selected);
				// this line is needed!
				top.setBounds(0, 0, top.getMinimumWidth(),
						top.getMinimumHeight());
				// setCompoundDrawables draws using the drawable's bounds, which is why the bounds
				// are set from its minimum size first.
				time.setCompoundDrawables(null, top, null, null);
				time.setTextColor(activity.getResources()
						.getColor(R.color.title_text_color_selcted));
				time.setText(timeString);
			} else {
				// With no timer, the label is emptied and its text size set to 0, so only the
				// plain clock icon shows.
				time.setText("");
				time.setTextSize(0);
				final Drawable top = activity.getResources()
						.getDrawable(
								R.drawable.book_speakbar_speak_on_time);
				// this line is needed!
				top.setBounds(0, 0, top.getMinimumWidth(),
						top.getMinimumHeight());
				time.setCompoundDrawables(null, top, null, null);
			}
			// Each voice view gets a listener holding the opposite view.
			girlView.setOnClickListener(new FontSelectClickListener(this, boyView));
			boyView.setOnClickListener(new ThemeSelectClickListener(this, girlView));
			currentView.findViewById(R.id.book_speakbar_exit_speak)
					.setOnClickListener(new ExitClickListener(this));
			speed.setOnSeekBarChangeListener(new SpeedSeekBarListener(this));
			currentView.findViewById(R.id.book_speakbar_speak_remain_time)
					.setOnClickListener(new TimingClickListener(this));
			// Full width and wrap height, anchored to the bottom of the read view. It is not
			// focusable, so key events keep going to the activity.
			speakerPopup = new PopupWindow(currentView, LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			speakerPopup.setFocusable(false);
			speakerPopup.setAnimationStyle(R.style.menubar_top_anim);
			speakerPopup.showAtLocation(activity.getReadView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			speakerPopup.update();
		}
	}

	/** 显示听书计时 */
	final void showSpeakerTimeBar() {
		// Closes the menu, option, color and speaker windows first. Any exception there is ignored
		// and the timer bar is still built.
		try {
			isMenuShowing = false;
			activity.isMenuAnimating = false;

			dismissOptionPopup();
			dismissMorePopup();

			if (menuDialog != null) {
				menuDialog.dismiss();
				menuDialog = null;
			}
			if (speakerPopup != null && speakerPopup.isShowing()) {
				speakerPopup.dismiss();
				speakerPopup = null;
			}
			if (toggleButton != null) {
				toggleButton = null;
			}
		} catch (Exception e) {
		}
		currentView = View.inflate(activity,
				R.layout.book_speakerbar_time_layout, null);
		if (remainSeconds > 0) {
			// A duration is highlighted only while a timer is running and timerMinutes is 15, 30,
			// 45 or 60; any other value highlights none.
			switch (timerMinutes) {
				case 15 :
					currentView.findViewById(R.id.book_speakbar_time_15)
							.setSelected(true);
					MobclickAgent.onEvent(ApplicationData.instance,
							"reader_menu_reading_timing_15");
					EventTracker.INSTANCE.trackEvent("reader_menu_reading_timing_15",false);
					break;
				case 30 :
					currentView.findViewById(R.id.book_speakbar_time_30)
							.setSelected(true);
					MobclickAgent.onEvent(ApplicationData.instance,
							"reader_menu_reading_timing_30");
					EventTracker.INSTANCE.trackEvent("reader_menu_reading_timing_30",false);
					break;
				case 45 :
					currentView.findViewById(R.id.book_speakbar_time_45)
							.setSelected(true);
					MobclickAgent.onEvent(ApplicationData.instance,
							"reader_menu_reading_timing_45");
					EventTracker.INSTANCE.trackEvent("reader_menu_reading_timing_45",false);
					break;
				case 60 :
					currentView.findViewById(R.id.book_speakbar_time_60)
							.setSelected(true);
					MobclickAgent.onEvent(ApplicationData.instance,
							"reader_menu_reading_timing_60");
					EventTracker.INSTANCE.trackEvent("reader_menu_reading_timing_60",false);
					break;
			}
		}
		// Each duration button and the exit button get their own listener, each handed this
		// manager.
		currentView.findViewById(R.id.book_speakbar_time_15)
				.setOnClickListener(new Timing15ClickListener(this));

		currentView.findViewById(R.id.book_speakbar_time_30)
				.setOnClickListener(new Timing30ClickListener(this));
		currentView.findViewById(R.id.book_speakbar_time_45)
				.setOnClickListener(new Timing45ClickListener(this));

		currentView.findViewById(R.id.book_speakbar_time_60)
				.setOnClickListener(new Timing60ClickListener(this));

		currentView.findViewById(R.id.book_speakbar_exit_speak)
				.setOnClickListener(new TimingOffClickListener(this));
		// The chooser takes the speakerPopup slot, so updateRemainTime and dismissAll treat it as
		// the speaker bar.
		speakerPopup = new PopupWindow(currentView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		speakerPopup.setFocusable(false);
		speakerPopup.setAnimationStyle(R.style.menubar_anim);
		speakerPopup.showAtLocation(activity.getReadView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);
		speakerPopup.update();
	}

	/** 将计时状态显示在朗读条上 */
	public void updateRemainTime(int remainTime) {
		// The seconds are stored even when no bar is open, so the next showSpeakerBar starts from
		// them.
		remainSeconds = remainTime;
		if (speakerPopup != null) {
			// Reads the content of the current speakerPopup. If that content has no remain-time
			// view, findViewById returns null and nothing is redrawn.
			currentView = speakerPopup.getContentView();
			TextView timeView = (TextView) currentView
					.findViewById(R.id.book_speakbar_speak_remain_time);
			if (timeView != null) {
				try {
					String timeString = null;
					// Same format as the speaker bar: 59 gives 0:59 and 9 gives 0:09.
					if (remainTime % 60 >= 10) {
						timeString = (remainTime / 60) + ":"
								+ remainTime % 60;
					} else {
						timeString = (remainTime / 60) + ":0"
								+ remainTime % 60;
					}

					timeView.setText(timeString);
					speakerPopup.update();
				} catch (Exception e) {
					Log.e("MyBookDialogManange", e.getMessage());
				}
			}
		}
	}

	/** 亮度设置 */
	final void showBrightnessDialog() {
		View view = View.inflate(activity,
				R.layout.dialog_brightness_layout, null);
		// Theme index 6 means night mode; day themes numbered 6 or higher fall back to white.
		int theme = themeWhite;
		if (activity.getReadSettings().isNightMode()) {
			theme = 6;
		} else {
			theme = activity.getReadSettings().getTheme();
			if (theme >= 6) {
				theme = themeWhite;
			}
		}
		final SeekBar seekBar = (SeekBar) view
				.findViewById(R.id.dialog_brightness_layout_sb);
		// Progress 0 to 95 maps to brightness 5 to 100 by an offset of 5. A stored brightness of
		// 60 starts the bar at 55, and the lowest level that can be set is 5.
		seekBar.setMax(95);
		if (activity.getReadSettings().isNightMode()) {
			seekBar.setProgress(activity.getReadSettings().getBrightnessNight()
					- 5);
		} else {
			seekBar.setProgress(activity.getReadSettings().getBrightness()
					- 5);
		}
		final ToggleButton button = (ToggleButton) view
				.findViewById(R.id.dialog_brightness_layout_sb_big);
		boolean checked = activity.getReadSettings().isCheckFollowSystem();
		// Applies the saved follow-system state right away, which also pushes the current
		// brightness to the window before the panel shows.
		applyBrightness(checked, button, theme, seekBar);
		button.setOnClickListener(new FollowSystemClickListener(this, button, seekBar));
		seekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this, seekBar, button));
		// Shown through showPopup at the bottom center, lifted by two thirds of menuBarHeight.
		showPopup(view, R.style.BookActivity_DialogFontAnimation,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, menuBarHeight,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	/** 更新亮度设置界面 */
	final void applyBrightness(Boolean isChecked, ToggleButton toggleButton,
			int theme, SeekBar brightnessBar) {
		// Following the system passes -1 to setScreenBrightness; otherwise the bar's progress plus
		// 5 is applied. In both cases the follow flag is saved to preferences.
		toggleButton.setChecked(isChecked);
		if (isChecked) {
			CommonUtil.setScreenBrightness(activity, -1);
		} else {
			int progress = brightnessBar.getProgress()
					+ 5;
			CommonUtil.setScreenBrightness(activity, progress);
		}
		// 保存设置
		activity.getReadSettings().setCheckFollowSystem(isChecked);
		PreferenceUtil.saveReadSettings(activity.getReadSettings());
	}

	/**
	 * 设置开关状态
	 * 
	 * @param toggleButton
	 *            开关变量
	 * @param isChecked
	 *            是否打开
	 */
	private void setToggleChecked(ToggleButton toggleButton, boolean isChecked) {
		// A null button is ignored.
		if (toggleButton != null) {
			toggleButton.setChecked(isChecked);
		}
	}

	/**
	 * 显示一个弹出菜单
	 * 
	 * @param popupView
	 *            菜单的视图
	 * @param style
	 *            动画的样式
	 * @param bottom
	 *            弹出的位置
	 */
	private void showPopup(View popupView, int style, int bottom,
			int verticalOffset, int height2, int width, int height) {
		// Argument mapping: bottom is the gravity, verticalOffset becomes the x offset, and y is
		// two thirds of height2. With a menuBarHeight of 141, the panel sits 94 pixels above the
		// bottom edge.
		optionPopup = new PopupWindow(popupView, width, height);
		optionPopup.setAnimationStyle(style);
		optionPopup.showAtLocation(activity.getReadView(), bottom,
				verticalOffset, height2 * 2 / 3);
		optionPopup.update();
		// The dismiss listener is attached after the window is shown.
		optionPopup.setOnDismissListener(new OptionPopupDismissListener(this));
	}

	/** 显示背景颜色设置 */
	final void showColorPicker() {
		ColorPickerView colorPickerView = new ColorPickerView(activity);
		colorPickerView.init(activity.getReadSettings(),
				new ColorPickedListener(this));
		colorPopup = new PopupWindow(colorPickerView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Focusable with a transparent background drawable; PopupWindow uses the background to
		// handle back presses and touches outside the window.
		colorPopup.setFocusable(true);
		colorPopup.setBackgroundDrawable(new ColorDrawable(0));
		colorPopup.showAtLocation(activity.getReadView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);
		colorPopup.update();
	}

	TextView messageText;

	/** 显示文本提示 */
	final void showMessage(String msg, int xx, int yy) {
		// Each call builds a new window anchored bottom-right at xx, yy and keeps it in
		// messagePopup for dismissMessage. The percent line is hidden and the text may wrap.
		final View view = View.inflate(activity,
				R.layout.dialog_show_layout, null);
		messageText = (TextView) view.findViewById(R.id.dialog_show_layout_tv);
		messageText.setSingleLine(false);
		TextView pText = (TextView) view
				.findViewById(R.id.dialog_show_layout_percent_tv);
		pText.setVisibility(View.GONE);
		messageText.setText(msg);
		messagePopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		messagePopup.setFocusable(false);
		messagePopup.setAnimationStyle(R.style.menubar_anim);
		messagePopup.showAtLocation(activity.getReadView(), Gravity.BOTTOM
				| Gravity.RIGHT, xx, yy);
		messagePopup.update();
	}

	/** 隐藏文本显示 */
	final void dismissMessage() {
		if (messagePopup != null) {
			messagePopup.dismiss();
			messagePopup = null;
		}
	}

	/** 显示字体调节窗 */
	final void showFontDialog() {
		// Theme index 6 means night mode; day themes numbered 6 or higher use the white resources.
		int theme = themeWhite;
		View view = View.inflate(activity,
				R.layout.dialog_font_layout, null);
		if (activity.getReadSettings().isNightMode()) {
			theme = 6;
		} else {
			theme = activity.getReadSettings().getTheme();
			if (theme >= 6) {
				theme = themeWhite;
			}
		}
		// 设置背景
		view.findViewById(R.id.dialog_font_layout_bg)
				.setBackgroundResource(
						ThemeResources.menuDialogThemes[theme][0]);
		ImageButton fontSmallButton = (ImageButton) view
				.findViewById(R.id.dialog_font_layout_btn_font_small);
		ImageButton fontLargeButton = (ImageButton) view
				.findViewById(R.id.dialog_font_layout_btn_font_large);
		// 字体大小
		fontSmallButton.setBackgroundDrawable(CommonUtil.loadDrawable(
				activity,
				ThemeResources.readButtonThemes[theme]));
		fontSmallButton.setImageDrawable(CommonUtil.loadDrawable(
				activity,
				ThemeResources.fontSmallThemes[theme]));
		fontSmallButton.setOnClickListener(new FontSmallClickListener(this,
				fontLargeButton, fontSmallButton));
		fontLargeButton.setBackgroundDrawable(CommonUtil.loadDrawable(
				activity,
				ThemeResources.readButtonThemes[theme]));
		fontLargeButton.setImageDrawable(CommonUtil.loadDrawable(
				activity,
				ThemeResources.fontBigThemes[theme]));
		fontLargeButton.setOnClickListener(new FontLargeClickListener(this,
				fontLargeButton, fontSmallButton));
		// At 13 or below, the shrink button is drawn at alpha 102 of 255 (40 percent) and
		// disabled; at 32 or above, the same applies to the enlarge button. Sizes 14 to 31 enable
		// both.
		int fontSize = activity.getReadSettings().getFontSize();
		if (fontSize > minFontSize) {
			fontSmallButton
					.getBackground()
					.setAlpha(255);
			fontSmallButton
					.getDrawable()
					.setAlpha(255);
			fontSmallButton.setEnabled(true);
		} else {
			fontSmallButton
					.getBackground()
					.setAlpha(102);
			fontSmallButton
					.getDrawable()
					.setAlpha(102);
			fontSmallButton.setEnabled(false);
		}
		if (fontSize < maxFontSize) {
			fontLargeButton
					.getBackground()
					.setAlpha(255);
			fontLargeButton
					.getDrawable()
					.setAlpha(255);
			fontLargeButton.setEnabled(true);
		} else {
			fontLargeButton
					.getBackground()
					.setAlpha(102);
			fontLargeButton
					.getDrawable()
					.setAlpha(102);
			fontLargeButton.setEnabled(false);
		}
		// 字体改变按钮
		Button fontButton = (Button) view
				.findViewById(R.id.dialog_font_layout_btn_font_change);
		fontButton.setBackgroundDrawable(CommonUtil.loadDrawable(
				activity,
				ThemeResources.readButtonThemes[theme]));
		fontButton.setTextColor(ThemeResources.textColorThemes[theme][0]);
		// The touch listener receives the theme index along with the button.
		fontButton.setOnTouchListener(new FontChangeTouchListener(this, fontButton, theme));
		fontButton.setOnClickListener(new FontChangeClickListener(this,
				fontButton));
		Button lineSpaceButton0 = (Button) view
				.findViewById(R.id.dialog_font_layout_btn_linespace0);
		Button lineSpaceButton1 = (Button) view
				.findViewById(R.id.dialog_font_layout_btn_linespace1);
		Button lineSpaceButton2 = (Button) view
				.findViewById(R.id.dialog_font_layout_btn_linespace2);
		// One listener per line-spacing level, 0 to 2.
		lineSpaceButton0.setOnClickListener(new LineSpace0ClickListener(this));
		lineSpaceButton1.setOnClickListener(new LineSpace1ClickListener(this));
		lineSpaceButton2.setOnClickListener(new LineSpace2ClickListener(this));
		ImageView dialogAngle = (ImageView) view
				.findViewById(R.id.dialog_font_layout_angle);
		dialogAngle.setImageResource(ThemeResources.menuDialogThemes[theme][1]);
		// x is 30 percent of the screen width minus 86dp, the same term that showMenuBar's x
		// starts from; y comes from menuBarHeight through showPopup.
		showPopup(
				view,
				R.style.BookActivity_DialogFontAnimation,
				Gravity.LEFT | Gravity.BOTTOM, CommonUtil.getScreenWidth() * 3 / 10
						- (int) (86 * activity.getScreenInfo().density), menuBarHeight,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 显示设置窗
	 */
	final void showSettingDialog() {
		View view = View.inflate(activity, R.layout.book_setting_activity,
				null);

		// The chapter-cache, page-preload and Wi-Fi-save rows and two dividers are hidden in this
		// reader.
		FrameLayout fl_setting_cach_chapter = (FrameLayout) view
				.findViewById(R.id.fl_setting_cach_chapter);
		fl_setting_cach_chapter.setVisibility(View.GONE);

		ImageView dialogSettingBtnClose = (ImageView) view
				.findViewById(R.id.dialog_setting_layout_btn_close);
		isSettingOpen = false;
		dialogSettingBtnClose.setOnClickListener(new SettingCloseClickListener(this));
		FrameLayout fl_setting_preload_books_num = (FrameLayout) view
				.findViewById(R.id.fl_flip_book);
		fl_setting_preload_books_num.setVisibility(View.GONE);

		FrameLayout fl_setting_wifisavechapters = (FrameLayout) view
				.findViewById(R.id.fl_setting_wifisavechapters);
		fl_setting_wifisavechapters.setVisibility(View.GONE);
		view.findViewById(R.id.dialog_setting_layout_tv_devide3)
				.setVisibility(View.GONE);
		view.findViewById(R.id.dialog_setting_layout_tv_devide4)
				.setVisibility(View.GONE);
		// 全屏显示
		ImageButton fullButton = (ImageButton) view
				.findViewById(R.id.dialog_setting_layout_btn_fullscreen);
		// Each toggle image mirrors a saved flag: status bar, volume-key flipping and left-flip
		// mode.
		setImageToggle(fullButton, activity.getReadSettings().isStatebar());
		fullButton.setOnClickListener(new FullscreenClickListener(this, fullButton));
		// 音量翻页
		ImageButton volumeButton = (ImageButton) view
				.findViewById(R.id.dialog_setting_layout_btn_volume);
		setImageToggle(volumeButton, activity.getReadSettings().isFilpVolume());
		volumeButton.setOnClickListener(new VolumeFlipClickListener(this, volumeButton));
		// 左右翻页
		ImageButton flipButton = (ImageButton) view
				.findViewById(R.id.dialog_setting_layout_btn_left_flippage_mode);
		setImageToggle(flipButton, activity.getReadSettings().isLeftFlipPageMode());
		flipButton.setOnClickListener(new LeftFlipModeClickListener(this, flipButton));
		// 重置
		Button resetButton = (Button) view
				.findViewById(R.id.dialog_setting_layout_btn_reset);
		// The reset listener receives all three toggles.
		resetButton.setOnClickListener(new SettingResetClickListener(this, fullButton,
				volumeButton, flipButton));
		// Any earlier settings dialog is cancelled first, so only one exists at a time.
		dismissSettingDialog();
		settingDialog = new Dialog(activity,
				R.style.dialog_full_title);
		// The key listener is given this manager.
		settingDialog.setOnKeyListener(new SettingKeyListener(this));
		view.requestFocus();
		settingDialog.setContentView(view);
		settingDialog.getWindow().setWindowAnimations(R.style.setting_anim);
		settingDialog.show();
		// dismissAll(true) runs after show: it closes the reading menu and notifies the activity.
		// It never touches settingDialog, so the new dialog stays up.
		dismissAll(true);
	}

	/** 隐藏所有的视图，包括activity的视图 */
	public void dismissAll(boolean fly) {
		// Flags are cleared first, so a failure partway through still leaves the manager marked as
		// not animating.
		try {
			isMenuShowing = false;
			activity.isMenuAnimating = false;

			dismissOptionPopup();
			dismissMorePopup();
			if (isBarShowing && menuDialog != null) {
				menuDialog.dismiss();
				menuDialog = null;
			}
			if (speakerPopup != null) {
				speakerPopup.dismiss();
				speakerPopup = null;
			}
			if (menuDialog != null) {
				menuDialog.dismiss();
				menuDialog = null;
			}
			if (toggleButton != null) {
				toggleButton = null;
			}
			if (moreMenuPopup != null) {
				moreMenuPopup.dismiss();
				moreMenuPopup = null;
			}
			// fly decides whether the activity's onMenuDismissed runs; showRedPaper passes false.
			if (fly) {
				activity.onMenuDismissed();
			}
			// System.gc only requests a collection.
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 关闭颜色选择窗
	private void dismissMorePopup() {
		if (colorPopup != null) {
			colorPopup.dismiss();
			colorPopup = null;
		}
	}

	/** 关闭选项弹窗 */
	private void dismissOptionPopup() {
		if (optionPopup != null) {
			optionPopup.dismiss();
			optionPopup = null;
		}
	}

	/** 显示更换字体对话框,即字体资源显示 */
	void showFontChooser(TextView bar) {
		// A new dialog is made on each call and not kept in a field; its close and dismiss
		// listeners are the only handles on it.
		View view = View.inflate(activity,
				R.layout.fontplugin_activity, null);
		final Dialog dialog = new Dialog(activity,
				R.style.dialog_full_title);
		ImageView closeButton = (ImageView) view
				.findViewById(R.id.changefont_layout_btn_close);
		closeButton.setOnClickListener(new FontDialogCloseClickListener(this, dialog));
		dialog.setOnDismissListener(new FontDialogDismissListener(this));
		final ListView fontListView = (ListView) view
				.findViewById(R.id.dialog_change_font_layout_lv_font);
		FontInfo defaultFontInfo = new FontInfo();
		defaultFontInfo.setID("default");
		defaultFontInfo.setName("系统字体");
		FontDatabase fontDatabase = new FontDatabase();
		List<FontInfo> fontInfoList = fontDatabase.getAllFonts();
		// A null list becomes an empty one, so the default entry is always present.
		if (fontInfoList == null) {
			fontInfoList = new ArrayList<FontInfo>();
		} else {
			for (int i = 0; i < fontInfoList.size(); i++) {
				FontInfo info = fontInfoList.get(i);
				// Each stored font's preview bitmap is loaded from the storage path plus FONT_DIR
				// plus the font ID.
				Bitmap b = CommonUtil.loadBitmap(CommonUtil
						.getStoragePath()
						+ AppConstants.FONT_DIR
						+ info.getID());
				info.setBitmap(b);
				fontInfoList.set(i, info);
			}
		}
		// The system font goes in at index 0, so list positions are one ahead of the database
		// order.
		fontInfoList.add(0, defaultFontInfo);
		String fontStyle = activity.getReadSettings().getFontStyle();
		fontAdapter = new FontListAdapter(activity, fontInfoList,
				fontStyle);
		fontListView.setAdapter(fontAdapter);
		fontListView.setSelection(0);
		// Reset before the list shows; the item and dismiss listeners receive this manager.
		isFontChanged = false;
		fontListView.setOnItemClickListener(new FontItemClickListener(this, fontInfoList));
		dialog.setContentView(view);
		dialog.show();
	}

	// 关闭
	public void dismissSettingDialog() {
		// cancel runs any cancel listener and then dismisses. The field is nulled even when the
		// dialog was hidden, so isSettingShowing then returns false.
		if (settingDialog != null) {
			if (settingDialog.isShowing()) {
				settingDialog.cancel();
			}
			settingDialog = null;
		}
	}

	// button切换
	void setImageToggle(ImageButton button, boolean b) {
		if (button != null) {
			if (b) {
				button.setImageResource(R.drawable.btn_toggle_on);
			} else {
				button.setImageResource(R.drawable.btn_toggle_off);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	public boolean isSettingShowing() {
		if (settingDialog != null && settingDialog.isShowing()) {
			return true;
		} else {
			return false;
		}
	}

	public void showWaitDialog(MyBookActivity bookActivity) {
		// Skips creation while a wait popup is showing, so at most one is visible; a hidden one is
		// replaced.
		if (waitPopup == null || !waitPopup.isShowing()) {
			waitPopup = new GuideAnimationPopup(bookActivity, false);
			waitPopup
					.showAtLocation(bookActivity.getReadView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/** 询问是否清除红包图片缓存，message为null时用默认提示 */
	public void showDialog(String message) {
		// Each button's listener is given the dialog so it can close it.
		PromptDialog dialog = new PromptDialog(activity);
		dialog.setTitle(R.string.readbook_bonus_cache_title);
		dialog.setMessage(message != null ? message : activity.getString(R.string.readbook_bonus_cache_message));
		dialog.setPositiveButton(R.string.certain, new DialogConfirmClickListener(this, dialog));
		dialog.setNegativeButton(R.string.cancel, new DialogCancelClickListener(this, dialog));
		dialog.show();
	}

	/** 在后台线程删除已下载的红包图片及其记录 */
	void clearBookBonusCacheOnThread(TextView view) {
		new BonusCacheClearTask().execute();
	}

	public void showRedPaper(final MyBookActivity activity,
			final RedpaperGetBean.Data data) {
		// The analytics event is logged before anything is shown.
		MobclickAgent.onEvent(ApplicationData.instance,
				"reader_showluckymoney");// 友盟统计上屏红包
		EventTracker.INSTANCE.trackEvent("reader_showluckymoney",false);
		final Dialog dialog = new Dialog(activity, R.style.mini_Dialog);
		dialog.setContentView(R.layout.dialog_redpaper);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		dialog.getWindow().setWindowAnimations(R.style.dialog_redpaper);
		dialog.setCanceledOnTouchOutside(false);// 点击外部不消失

		final ImageView iv_center = (ImageView) dialog
				.findViewById(R.id.iv_center);
		final View btn = dialog.findViewById(R.id.bt_startnow);
		final View pd = dialog.findViewById(R.id.pd_waite);
		View iv_redpapertop = (View) dialog.findViewById(R.id.redpaper_iv_top);

		final TextView tv_redpapercount = (TextView) dialog
				.findViewById(R.id.tv_redpaper_count);
		final TextView tv_more = (TextView) dialog.findViewById(R.id.tv_more);

		View iv_close = (View) dialog.findViewById(R.id.redpaper_iv_close);

		// The close button reuses FontDialogCloseClickListener with this dialog.
		iv_close.setOnClickListener(new FontDialogCloseClickListener(this, dialog));

		tv_more.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_more.getPaint().setAntiAlias(true);
		Gson gson = new Gson();
		// The cached artwork description is JSON under the preference key red_paper_bitmap. When
		// it is empty, no images load and the more link is hidden.
		String redPaperBitmap = PreferenceUtil.getString("red_paper_bitmap");

		String openPicPath = null;
		RedPaperBitmap bitmap = null;
		if (!TextUtils.isEmpty(redPaperBitmap)) {
			bitmap = gson.fromJson(redPaperBitmap, RedPaperBitmap.class);
			// One request object is reused: first set to the seal picture, which loads into the
			// center image, then to the open picture, whose file path is only remembered for the
			// open button.
			DownloadRequest picRequest = new DownloadRequest();
			picRequest.setUrl(bitmap.getSealPic());
			// isValid gates each file; an invalid request leaves the center image at its layout
			// default.
			if (picRequest.isValid()) {
				iv_center.setImageBitmap(CommonUtil.loadBitmap(picRequest
						.getTargetFile().getAbsolutePath()));
			}
			picRequest.setUrl(bitmap.getOpenPic());
			if (picRequest.isValid()) {
				openPicPath = picRequest.getTargetFile().getAbsolutePath();
			}
		}
		// The more link appears only when parsed data reports a URL; it then shows the link text
		// and opens href through its listener.
		if (bitmap != null && bitmap.haseUrl()) {
			tv_more.setVisibility(View.VISIBLE);
			tv_more.setText(bitmap.getHrefText());
			final String href = bitmap.getHref();
			tv_more.setOnClickListener(new RedPaperMoreClickListener(this, activity, href));
		} else {
			tv_more.setVisibility(View.GONE);
		}
		final TextView tv_redpapertype = (TextView) dialog
				.findViewById(R.id.tv_redpaper_type);
		final String finalOpenPicPath = openPicPath;
		// The open listener receives the progress view, the button, the data, the open picture
		// path, the display views, the dialog and the activity.
		btn.setOnClickListener(new RedPaperOpenClickListener(this, pd, btn, data,
				finalOpenPicPath, iv_center, dialog, tv_redpapercount,
				tv_redpapertype, iv_redpapertop, activity));

		// dismissAll(false) closes the reading menus without calling onMenuDismissed before the
		// red paper dialog appears.
		dismissAll(false);
		dialog.show();
	}
}

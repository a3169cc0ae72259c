/*
 * Shows a settings screen that edits the read settings of one of two hosts, both fetched as
 * singletons in onCreate: the BookActivity reader, or the MyBookActivity screen when the intent
 * extra isFromMyBookActivity is true. onCreate reads the host's theme into bookTheme or
 * myBookTheme. initViews then binds the widgets, hides the reader-only rows for the MyBook host,
 * loads each control and its night colors from the host settings, and attaches listeners last.
 * onClick flips one setting, redraws its icon and sets settingChanged. Leaving by close, title or
 * Back hands the changes to the host once.
 */
package com.tallatix.android.view.reader;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.ErrorLogger;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.readbook.MyBookActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Handles the plain clicks itself, while each of the three radio groups gets its own listener
 * class that receives this activity.
 */
public class BookSettingActivity extends BaseActivity implements OnClickListener {

	/**
	 * The toggle buttons hold no value of their own: onClick re-reads the stored setting on each
	 * click, and updateToggleIcon only swaps their image.
	 */
	private ImageButton wifiButton;
	private ImageButton fullscreenButton;
	private ImageButton volumeButton;
	private ImageButton leftFlipModeButton;
	private ImageButton autoPayButton;
	private ImageView closeButton;
	private RadioGroup cacheChapterGroup;
	private RadioGroup flipGroup;
	private RadioGroup keepScreenOnGroup;
	private Button resetButton;
	private TextView titleText;
	private RadioButton smoothFlipButton;
	private RadioButton simulationFlipButton;
	/**
	 * background1 and background3 are hidden for the MyBook host, and background1 gets its night
	 * color only in the reader night branch of initViews.
	 */
	private View background1;
	private View background2;
	private View background3;
	RadioButton cache0Button;// 缓存本章后面的0章
	RadioButton cache5Button;// 缓存本章后面的5章
	RadioButton cache10Button;// 缓存本章后面的10章
	RadioButton keepScreenOn2Button;// 屏幕常亮2分钟
	RadioButton keepScreenOn5Button;// 屏幕常亮5分钟
	RadioButton keepScreenOn10Button;// 屏幕常亮10分钟
	RadioButton keepScreenOnOnButton;// 屏幕常亮开
	private View allLayout;
	private View bottomLayout;
	private View restoreDefaultLayout;// 恢复默认设置
	private TextView flipBookText;// 翻页效果
	private TextView volumeText;// 音量键翻页
	private TextView flipModeText;// 左右手模式
	private TextView fullscreenText;// 全屏显示
	private TextView keepScreenOnText;// 屏幕常亮
	private TextView cacheChapterText;// 预缓存章节数
	private TextView wifiSaveText;// wifi下缓存章节
	private TextView autoBuyText;
	private TextView autoBuyOpenText;// 自动购买
	private FrameLayout pluginLayout;
	private LinearLayout settingLayout;
	/**
	 * applyNightDividerColors recolors dividers 1 to 4 and 9 to 13, while 5 to 8 are recolored
	 * only in the reader night branch of initViews.
	 */
	private TextView divider1;
	private TextView divider2;
	private TextView divider3;
	private TextView divider4;
	private TextView divider5;
	private TextView divider6;
	private TextView divider7;
	private TextView divider8;
	private TextView divider9;
	private TextView divider10;
	private TextView divider11;
	private TextView divider12;
	private TextView divider13;
	private View centerLayout;
	/**
	 * Both host singletons are kept; fromMyBook picks which one most reads and writes go to, but
	 * the wifi toggle always uses bookActivity.
	 */
	BookActivity bookActivity;
	private BookInfo bookInfo;
	MyBookActivity myBookActivity;
	/**
	 * Set by each click that edits a setting, and cleared as soon as the changes are handed to the
	 * host, so one batch of edits is applied only once.
	 */
	boolean settingChanged = false;
	boolean fromMyBook = false;
	/**
	 * Host theme code: 6 means night mode, otherwise 0 to 5. Only the field that matches
	 * fromMyBook is filled in and the other stays 0, which lets updateToggleIcon test both with
	 * one OR.
	 */
	private int myBookTheme = 0;
	int bookTheme = 0;

	// 读取当前主题，夜间模式记为6，其余不小于6的主题记为0
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow();
		setContentView(R.layout.book_setting_activity);
		// Both singletons are fetched no matter which host opened this screen.
		bookActivity = BookActivity.getInstance();
		myBookActivity = MyBookActivity.getInstance();
		Intent intent = getIntent();
		// A missing extra gives false, so the reader host is the default.
		fromMyBook = intent.getBooleanExtra("isFromMyBookActivity", false);
		// If reading the host settings throws, the error is logged and the theme keeps its value
		// of 0, so the screen falls back to day styling instead of crashing.
		try {
			if (fromMyBook) {
				if (myBookActivity.getReadSettings().isNightMode()) {
					// Night mode wins over the stored theme. For example, night on with theme 3
					// gives 6, and night off with theme 7 gives 0.
					myBookTheme = 6;
				} else {
					myBookTheme = myBookActivity.getReadSettings().getTheme();
					if (myBookTheme >= 6) {
						myBookTheme = 0;
					}
				}
			} else {
				if (bookActivity.getBookSettings().isNightMode()) {
					bookTheme = 6;
				} else {
					bookTheme = bookActivity.getBookSettings().getTheme();
					if (bookTheme >= 6) {
						bookTheme = 0;
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.INSTANCE.log("101", "BookSettingActivity.onCreate.128 : " + e.getMessage(), false);
		}
		// Runs only after the theme is known, because initViews chooses night or day resources
		// from it.
		initViews();
	}

	@Override
	public void onBackPressed() {
		// The default handling finishes the activity, but the rest of this method still runs in
		// the same call.
		super.onBackPressed();
		MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_setting_return");
		EventTracker.INSTANCE.trackEvent("reader_menu_setting_return",false);// 阅读页设置页返回
		// Same hand-off as exitSetting, without the finish call. It marks the read-setting task in
		// preferences, clears the flag before notifying the host, and then lets the chosen host
		// apply its edited settings.
		if (settingChanged) {
			PreferenceUtil.putBoolean(PreferenceUtil.buildKey("task_readsetting"), Boolean.valueOf(true));
			settingChanged = false;
			if (fromMyBook) {
				myBookActivity.applySettingChanges();
			} else {
				bookActivity.applyReadSetting();
			}
		}
	}

	// 找到控件，并在一定条件下更改控件属性
	private void initViews() {
		allLayout = findViewById(R.id.setting_all_ll);
		bottomLayout = findViewById(R.id.setting_bottom_ll);
		settingLayout = (LinearLayout) findViewById(R.id.setting_ll);
		closeButton = (ImageView) findViewById(R.id.dialog_setting_layout_btn_close);
		// The close icon and the title text both lead to exitSetting through onClick.
		closeButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.dialog_setting_layout_tv);
		titleText.setOnClickListener(this);
		background1 = findViewById(R.id.setting_view_bg_1);
		background2 = findViewById(R.id.setting_view_bg_2);
		background3 = findViewById(R.id.setting_view_bg_3);
		restoreDefaultLayout = findViewById(R.id.setting_restore_default_ll);// 恢复默认设置
		flipBookText = (TextView) findViewById(R.id.fl_flip_book_tv);
		volumeText = (TextView) findViewById(R.id.setting_volume_tv);
		flipModeText = (TextView) findViewById(R.id.flippage_mode_tv);
		fullscreenText = (TextView) findViewById(R.id.setting_fullscreen_tv);
		keepScreenOnText = (TextView) findViewById(R.id.screenlight_keepScreenOn_tv);
		cacheChapterText = (TextView) findViewById(R.id.cach_chapter_tv);
		wifiSaveText = (TextView) findViewById(R.id.wifisavechapters_tv);
		autoBuyText = (TextView) findViewById(R.id.dialog_setting_layout_tv_autobuy);
		autoBuyOpenText = (TextView) findViewById(R.id.autobuy_open_tv);
		pluginLayout = (FrameLayout) findViewById(R.id.dialog_setting_layout_plugs_fl);
		pluginLayout.setOnClickListener(this);
		divider1 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide1);
		divider2 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide2);
		divider3 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide3);
		divider4 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide4);
		divider5 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide5);
		divider6 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide6);
		divider7 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide7);
		divider8 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide8);
		divider9 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide9);
		divider10 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide10);
		divider11 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide11);
		divider12 = (TextView) findViewById(R.id.dialog_setting_layout_tv_devide12);
		divider13 = (TextView)findViewById(R.id.dialog_setting_layout_tv_devide13);
		centerLayout = findViewById(R.id.setting_ll_center);
		// For the MyBook host these sections are hidden but stay bound, so later code can still
		// set their colors and images without null checks.
		if (fromMyBook) {
			centerLayout.setVisibility(View.GONE);
			background1.setVisibility(View.GONE);
			pluginLayout.setVisibility(View.GONE);
			divider12.setVisibility(View.GONE);
			divider13.setVisibility(View.GONE);
			background3.setVisibility(View.GONE);
		}
		flipGroup = (RadioGroup) findViewById(R.id.dialog_setting_layout_ll_flip);
		smoothFlipButton = (RadioButton) findViewById(R.id.dialog_setting_layout_flipeffect_smooth);
		simulationFlipButton = (RadioButton) findViewById(R.id.dialog_setting_layout_flipeffect_simulation);
		int flipPageModel;
		if (fromMyBook) {
			flipPageModel = myBookActivity.getReadSettings().getFlipPageModel();
		} else {
			flipPageModel = bookActivity.getBookSettings().getFlipPageModel();
		}
		// Model 1 checks smooth and 0 checks simulation. Any other value leaves both buttons as
		// the layout declared them.
		if (flipPageModel == 1) {
			smoothFlipButton.setChecked(true);
			simulationFlipButton.setChecked(false);
		} else if (flipPageModel == 0) {
			simulationFlipButton.setChecked(true);
			smoothFlipButton.setChecked(false);
		}

		// Attached after the stored model is shown, so loading it does not reach the listener as a
		// user change.
		flipGroup.setOnCheckedChangeListener(new FlipEffectListener(this));

		wifiButton = (ImageButton) findViewById(R.id.dialog_setting_layout_btn_wifi);
		// The wifi icon is set only for the reader host.
		if (!fromMyBook)
			updateToggleIcon(wifiButton, (bookActivity.getBookSettings()).isWifiSaveChapters());
		wifiButton.setOnClickListener(this);
		fullscreenButton = (ImageButton) findViewById(R.id.dialog_setting_layout_btn_fullscreen);
		if (fromMyBook) {
			updateToggleIcon(fullscreenButton, myBookActivity.getReadSettings().isStatebar());
		} else
			updateToggleIcon(fullscreenButton, bookActivity.getBookSettings().isStatebar());
		fullscreenButton.setOnClickListener(this);
		volumeButton = (ImageButton) findViewById(R.id.dialog_setting_layout_btn_volume);
		if (fromMyBook) {
			updateToggleIcon(volumeButton, myBookActivity.getReadSettings().isFilpVolume());
		} else
			updateToggleIcon(volumeButton, bookActivity.getBookSettings().isFilpVolume());
		volumeButton.setOnClickListener(this);

		keepScreenOnGroup = (RadioGroup) findViewById(R.id.screenlight_keepScreenOn_rg);
		keepScreenOn2Button = (RadioButton) findViewById(R.id.screenlight_keepScreenOn_2);
		keepScreenOn5Button = (RadioButton) findViewById(R.id.screenlight_keepScreenOn_5);
		keepScreenOn10Button = (RadioButton) findViewById(R.id.screenlight_keepScreenOn_10);
		keepScreenOnOnButton = (RadioButton) findViewById(R.id.screenlight_keepScreenOn_on);
		int keepScreenOnTime;
		if (fromMyBook) {
			keepScreenOnTime = myBookActivity.getReadSettings().getKeepScreenOnTime();
		} else {
			keepScreenOnTime = bookActivity.getBookSettings().getKeepScreenOnTime();
		}
		// A stored 2, 5 or 10 checks that minute button, and 0 checks always-on.
		selectKeepScreenOnTime(keepScreenOnTime, keepScreenOn2Button, keepScreenOn5Button, keepScreenOn10Button,
				keepScreenOnOnButton);
		keepScreenOnGroup.setOnCheckedChangeListener(new DimScreenListener(this));

		leftFlipModeButton = (ImageButton) findViewById(R.id.dialog_setting_layout_btn_left_flippage_mode);
		if (fromMyBook) {
			updateToggleIcon(leftFlipModeButton, myBookActivity.getReadSettings().isLeftFlipPageMode());
		} else
			updateToggleIcon(leftFlipModeButton, bookActivity.getBookSettings().isLeftFlipPageMode());
		leftFlipModeButton.setOnClickListener(this);
		autoPayButton = (ImageButton) findViewById(R.id.dialog_setting_layout_btn_autopay);
		// 是否使用自动购买
		if (!fromMyBook) {
			// bookInfo is assigned only in this reader branch, and the auto-pay case in onClick
			// reads it.
			bookInfo = (bookActivity.getReaderState()).getBookInfo();
			// Auto-buy is kept per book id in preferences, not in the host settings object.
			updateToggleIcon(autoPayButton, PreferenceUtil.isAutoBuy(bookInfo.getBookId()));
		}

		autoPayButton.setOnClickListener(this);
		resetButton = (Button) findViewById(R.id.dialog_setting_layout_btn_reset);
		resetButton.setOnClickListener(this);

		cacheChapterGroup = (RadioGroup) findViewById(R.id.dialog_setting_layout_cach_chapter);
		cache0Button = (RadioButton) findViewById(R.id.fl_setting_cach_chapter_0);
		cache5Button = (RadioButton) findViewById(R.id.fl_setting_cach_chapter_5);
		cache10Button = (RadioButton) findViewById(R.id.fl_setting_cach_chapter_10);
		// Reader night styling first applies the shared helpers, then recolors the rows only the
		// reader shows: cache, wifi, auto-buy, dividers 5 to 8 and the three cache segment
		// backgrounds.
		if (bookTheme == 6) {
			applyNightBackgrounds();
			applyNightTextColors();
			applyNightDividerColors();
			background1.setBackgroundColor(Color.parseColor("#1e1e1e"));
			cacheChapterText.setTextColor(Color.parseColor("#3f3f3f"));
			wifiSaveText.setTextColor(Color.parseColor("#3f3f3f"));
			autoBuyText.setTextColor(Color.parseColor("#3f3f3f"));
			autoBuyOpenText.setTextColor(Color.parseColor("#646464"));
			divider5.setBackgroundColor(Color.parseColor("#242424"));
			divider6.setBackgroundColor(Color.parseColor("#242424"));
			divider7.setBackgroundColor(Color.parseColor("#242424"));
			divider8.setBackgroundColor(Color.parseColor("#242424"));
			cache0Button.setBackgroundResource(R.drawable.dialog_setting_layout_cache_0_bg_left_night);
			cache5Button.setBackgroundResource(R.drawable.dialog_setting_layout_cache_5_bg_center_night);
			cache10Button.setBackgroundResource(R.drawable.dialog_setting_layout_cache_10_bg_right_night);
		}
		// MyBook night styling uses only the shared helpers and skips the reader-only rows.
		if (myBookTheme == 6) {
			applyNightBackgrounds();
			applyNightTextColors();
			applyNightDividerColors();
		}

		if (!fromMyBook) {
			int cachingChapterNum = bookActivity.getBookSettings().getCachingChapterNum();
			// The middle segment has a different background for each selected segment, so there
			// are three drawables per theme. For example, a stored 10 gives the 5 button its
			// unchecked_10 image and checks the 10 button. Any other count leaves all three
			// unchecked, with the backgrounds set above.
			if (cachingChapterNum == 0) {
				if (bookTheme == 6) {
					cache5Button.setBackgroundResource(R.drawable.dialog_setting_cache_5_unchecked_0_night);
				} else
					cache5Button.setBackgroundResource(R.drawable.dialog_setting_cache_5_unchecked_0);
				selectCacheChapterButton(cache0Button, cache5Button, cache10Button);
			} else if (cachingChapterNum == 5) {
				if (bookTheme == 6) {
					cache5Button.setBackgroundResource(R.drawable.dialog_setting_cache_5_checked_night);
				} else
					cache5Button.setBackgroundResource(R.drawable.dialog_setting_cache_5_checked);
				selectCacheChapterButton(cache5Button, cache0Button, cache10Button);
			} else if (cachingChapterNum == 10) {
				if (bookTheme == 6) {
					cache5Button.setBackgroundResource(R.drawable.dialog_setting_cache_5_unchecked_10_night);
				} else
					cache5Button.setBackgroundResource(R.drawable.dialog_setting_cache_5_unchecked_10);
				selectCacheChapterButton(cache10Button, cache0Button, cache5Button);
			}
		}
		// Attached after the stored count is shown, for the same reason as the flip listener.
		cacheChapterGroup.setOnCheckedChangeListener(new PreCacheChapterListener(this));

	}

	/**
	 * For a known time, checks exactly one of the four buttons and passes it first to
	 * applyRadioTextColors so its label is highlighted. For example, time 5 checks time5Btn. An
	 * unknown time changes neither the checks nor the colors.
	 */
	private void selectKeepScreenOnTime(int time, RadioButton time2Btn, RadioButton time5Btn, RadioButton time10Btn,
			RadioButton timeOnBtn) {
		switch (time) {
		case 2:
			time2Btn.setChecked(true);
			time5Btn.setChecked(false);
			time10Btn.setChecked(false);
			timeOnBtn.setChecked(false);
			applyRadioTextColors(time2Btn, time5Btn, time10Btn, timeOnBtn);
			break;
		case 5:
			time2Btn.setChecked(false);
			time5Btn.setChecked(true);
			time10Btn.setChecked(false);
			timeOnBtn.setChecked(false);
			applyRadioTextColors(time5Btn, time2Btn, time10Btn, timeOnBtn);
			break;
		case 10:
			time2Btn.setChecked(false);
			time5Btn.setChecked(false);
			time10Btn.setChecked(true);
			timeOnBtn.setChecked(false);
			applyRadioTextColors(time10Btn, time2Btn, time5Btn, timeOnBtn);
			break;
		// 0 stands for the always-on choice, not for zero minutes.
		case 0:// On
			time2Btn.setChecked(false);
			time5Btn.setChecked(false);
			time10Btn.setChecked(false);
			timeOnBtn.setChecked(true);
			applyRadioTextColors(timeOnBtn, time2Btn, time5Btn, time10Btn);
			break;
		default:
			break;
		}
	}

	/**
	 * The first button gets the highlight color and the other three a muted one. The dark pair is
	 * used when the current host's theme code is 6, so the same call colors the labels differently
	 * for each host theme.
	 */
	void applyRadioTextColors(RadioButton selectedBtn, RadioButton noSelBtn1, RadioButton noSelBtn2,
			RadioButton noSelBtn3) {
		if (fromMyBook) {
			if (myBookTheme == 6) {
				selectedBtn.setTextColor(Color.parseColor("#1d4c43"));
				noSelBtn1.setTextColor(Color.parseColor("#3f3f3f"));
				noSelBtn2.setTextColor(Color.parseColor("#3f3f3f"));
				noSelBtn3.setTextColor(Color.parseColor("#3f3f3f"));
			} else {
				selectedBtn.setTextColor(Color.parseColor("#25c4a6"));
				noSelBtn1.setTextColor(Color.parseColor("#ff555555"));
				noSelBtn2.setTextColor(Color.parseColor("#ff555555"));
				noSelBtn3.setTextColor(Color.parseColor("#ff555555"));
			}
		} else {
			if (bookTheme == 6) {
				selectedBtn.setTextColor(Color.parseColor("#1d4c43"));
				noSelBtn1.setTextColor(Color.parseColor("#3f3f3f"));
				noSelBtn2.setTextColor(Color.parseColor("#3f3f3f"));
				noSelBtn3.setTextColor(Color.parseColor("#3f3f3f"));
			} else {
				selectedBtn.setTextColor(Color.parseColor("#25c4a6"));
				noSelBtn1.setTextColor(Color.parseColor("#ff555555"));
				noSelBtn2.setTextColor(Color.parseColor("#ff555555"));
				noSelBtn3.setTextColor(Color.parseColor("#ff555555"));
			}
		}
	}

	/**
	 * Writes the minute value to the settings of whichever host fromMyBook selects. It neither
	 * sets settingChanged nor touches any button.
	 */
	void setKeepScreenOnTime2(int time) {
		if (fromMyBook) {
			myBookActivity.getReadSettings().setKeepScreenOnTime(time);
		} else {
			bookActivity.getBookSettings().setKeepScreenOnTime(time);
		}
	}

	/**
	 * NewApi is suppressed because the bar-color calls below sit behind the API 21 check.
	 */
	@SuppressLint("NewApi")
	private void applyNightBackgrounds() {
		// Status and navigation bar colors can only be set from API 21 on, so older devices keep
		// their default bars.
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.comment_title_background_night));
			getWindow().setNavigationBarColor(getResources().getColor(R.color.comment_title_background_night));
		}
		// Shared night styling for both hosts; the reader-only rows are recolored separately in
		// initViews.
		closeButton.setImageResource(R.drawable.bookshelf_goback_night);
		allLayout.setBackgroundColor(Color.parseColor("#1e1e1e"));
		settingLayout.setBackgroundColor(Color.parseColor("#1c1d22"));
		background2.setBackgroundColor(Color.parseColor("#1e1e1e"));
		background3.setBackgroundColor(Color.parseColor("#1e1e1e"));
		titleText.setTextColor(Color.parseColor("#646464"));
		bottomLayout.setBackgroundColor(Color.parseColor("#191819"));
		restoreDefaultLayout.setBackgroundColor(Color.parseColor("#1e1e1e"));
		smoothFlipButton.setBackgroundResource(R.drawable.dialog_setting_layout_flip_bg_left_night);
		simulationFlipButton.setBackgroundResource(R.drawable.dialog_setting_layout_flip_bg_right_night);
		keepScreenOn2Button.setBackgroundResource(R.drawable.book_setting_screenlight_2_5_10_bg_night);
		keepScreenOn5Button.setBackgroundResource(R.drawable.book_setting_screenlight_2_5_10_bg_night);
		keepScreenOn10Button.setBackgroundResource(R.drawable.book_setting_screenlight_2_5_10_bg_night);
		keepScreenOnOnButton.setBackgroundResource(R.drawable.book_setting_screenlight_on_bg_night);

	}

	/**
	 * Recolors the labels of the rows both hosts share, and gives the reset button a night frame
	 * and lighter text.
	 */
	private void applyNightTextColors() {
		flipBookText.setTextColor(Color.parseColor("#3f3f3f"));
		volumeText.setTextColor(Color.parseColor("#3f3f3f"));
		flipModeText.setTextColor(Color.parseColor("#3f3f3f"));
		fullscreenText.setTextColor(Color.parseColor("#3f3f3f"));
		keepScreenOnText.setTextColor(Color.parseColor("#3f3f3f"));
		resetButton.setBackgroundResource(R.drawable.login_btn_border_def_night);
		resetButton.setTextColor(Color.parseColor("#999999"));

	}

	/**
	 * Dividers 5 to 8 are not recolored here.
	 */
	private void applyNightDividerColors() {
		divider1.setBackgroundColor(Color.parseColor("#242424"));
		divider2.setBackgroundColor(Color.parseColor("#242424"));
		divider3.setBackgroundColor(Color.parseColor("#242424"));
		divider4.setBackgroundColor(Color.parseColor("#242424"));
		divider9.setBackgroundColor(Color.parseColor("#242424"));
		divider10.setBackgroundColor(Color.parseColor("#242424"));
		divider11.setBackgroundColor(Color.parseColor("#242424"));
		divider12.setBackgroundColor(Color.parseColor("#242424"));
		divider13.setBackgroundColor(Color.parseColor("#242424"));

	}

	@Override
	public void onClick(View v) {
		// Starts as the new value for a toggle. Each toggle case sets it to false when the stored
		// value is true, so it ends as the inverse of the stored setting. For example, volume-key
		// paging that is on gives false, so the icon shows off and false is stored.
		boolean toggleValueAvailable = true;
		switch (v.getId()) {
		case R.id.dialog_setting_layout_btn_close:
			exitSetting();
			break;
		case R.id.dialog_setting_layout_tv:
			exitSetting();
			break;
		case R.id.dialog_setting_layout_btn_volume:
			// On the MyBook path the setting is only flipped and stored; analytics events are sent
			// only on the reader path.
			settingChanged = true;
			if (fromMyBook) {
				if (myBookActivity.getReadSettings().isFilpVolume()) {
					toggleValueAvailable = false;
				}
				updateToggleIcon(volumeButton, toggleValueAvailable);
				myBookActivity.getReadSettings().setFilpVolume(toggleValueAvailable);
			} else {

				if(bookActivity.getBookSettings().isFilpVolume())
					toggleValueAvailable = false;
				
				if(toggleValueAvailable){
					MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_setting_volumekeyon");// 阅读页设置页音量键开启
					EventTracker.INSTANCE.trackEvent("reader_menu_setting_volumekeyon",false);
				}else{
					MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_setting_volumekeyoff");// 阅读页设置页音量键关闭
					EventTracker.INSTANCE.trackEvent("reader_menu_setting_volumekeyoff",false);
				}
				updateToggleIcon(volumeButton, toggleValueAvailable);
				bookActivity.getBookSettings().setFilpVolume(toggleValueAvailable);
				
			}
			break;
		case R.id.dialog_setting_layout_btn_left_flippage_mode:
			settingChanged = true;
			if (fromMyBook) {
				if (myBookActivity.getReadSettings().isLeftFlipPageMode()) {
					toggleValueAvailable = false;
				}
				updateToggleIcon(leftFlipModeButton, toggleValueAvailable);
				myBookActivity.getReadSettings().setLeftFlipPageMode(toggleValueAvailable);
			} else {

				if(bookActivity.getBookSettings().isLeftFlipPageMode())
					toggleValueAvailable = false;
				
				if(toggleValueAvailable){
					MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_setting_leftflipoff");
					EventTracker.INSTANCE.trackEvent("reader_menu_setting_leftflipoff",false);
				}else{
					MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_setting_leftflipon");
					EventTracker.INSTANCE.trackEvent("reader_menu_setting_leftflipon",false);
				}
				updateToggleIcon(leftFlipModeButton, toggleValueAvailable);
				bookActivity.getBookSettings().setLeftFlipPageMode(toggleValueAvailable);
				
			}
			break;
		case R.id.dialog_setting_layout_btn_wifi:
			// This case reads and writes the reader's settings whatever fromMyBook is.
			settingChanged = true;
			if (bookActivity.getBookSettings().isWifiSaveChapters())
				toggleValueAvailable = false; // 在Wifi下缓存图书章节
			if(toggleValueAvailable){
				MobclickAgent.onEvent(ApplicationData.instance,
						"reader_menu_setting_cacheinwifi_on");
				EventTracker.INSTANCE.trackEvent("reader_menu_setting_cacheinwifi_on",false);
			}else{
				MobclickAgent.onEvent(ApplicationData.instance,
						"reader_menu_setting_cacheinwifi_off");
				EventTracker.INSTANCE.trackEvent("reader_menu_setting_cacheinwifi_off",false);
			}
			updateToggleIcon(wifiButton, toggleValueAvailable);
			bookActivity.getBookSettings().setWifiSaveChapters(toggleValueAvailable);
			break;
		case R.id.dialog_setting_layout_btn_autopay:
			// Flips auto-buy in preferences for the book id of the bookInfo captured in initViews.
			settingChanged = true;
			if (PreferenceUtil.isAutoBuy(bookInfo.getBookId())) {// 是否已经自动购买
				toggleValueAvailable = false;
			}
			if(toggleValueAvailable){
				MobclickAgent.onEvent(ApplicationData.instance,
						"reader_menu_setting_AutoOrderingOn");
				EventTracker.INSTANCE.trackEvent("reader_menu_setting_AutoOrderingOn",false);
				// 阅读页设置页自动订阅开启
			}else{
				MobclickAgent.onEvent(ApplicationData.instance,
						"reader_menu_setting_AutoOrderingOff");
				EventTracker.INSTANCE.trackEvent("reader_menu_setting_AutoOrderingOff",false);
				// 阅读页设置页自动订阅关闭
			}
			updateToggleIcon(autoPayButton, toggleValueAvailable);
			PreferenceUtil.setAutoBuy(
					bookInfo.getBookId(), toggleValueAvailable);
			break;
		case R.id.dialog_setting_layout_btn_fullscreen:
			settingChanged = true;
			if (fromMyBook) {
				if (myBookActivity.getReadSettings().isStatebar()) {
					toggleValueAvailable = false;
				}
				updateToggleIcon(fullscreenButton, toggleValueAvailable);
				myBookActivity.getReadSettings().setStatebar(toggleValueAvailable);
			} else {
				if (bookActivity.getBookSettings().isStatebar()) {// 全屏显示
					toggleValueAvailable = false;
				}
				if(toggleValueAvailable){
					MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_setting_statuson");// 阅读页设置页全屏模式开启
					EventTracker.INSTANCE.trackEvent("reader_menu_setting_statuson",false);
				}else{
					MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_setting_statusoff");// 阅读页设置页全屏模式关闭
					EventTracker.INSTANCE.trackEvent("reader_menu_setting_statusoff",false);
				}
				updateToggleIcon(fullscreenButton, toggleValueAvailable);
				bookActivity.getBookSettings().setStatebar(toggleValueAvailable);
			}
			break;
		case R.id.dialog_setting_layout_plugs_fl:
			// Opening the plugin screen changes no setting, so settingChanged is left as it is.
			startActivity(new Intent(this, PluginActivity.class));
			break;
		case R.id.dialog_setting_layout_btn_reset:
			// The host restores its own defaults first, then every control is redrawn from the
			// restored values, so the screen matches the host without being reopened.
			settingChanged = true;
			MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_setting_resetting");// 阅读页设置页重置
			EventTracker.INSTANCE.trackEvent("reader_menu_setting_resetting",false);
			if (fromMyBook) {
				myBookActivity.resetSettings();
				updateToggleIcon(fullscreenButton, myBookActivity.getReadSettings().isStatebar());
				updateToggleIcon(volumeButton, myBookActivity.getReadSettings().isFilpVolume());
				updateToggleIcon(leftFlipModeButton, myBookActivity.getReadSettings().isLeftFlipPageMode());
			} else {
				bookActivity.resetSettings();
				String bookId = "";
				// If the book lookup throws, the stack trace is printed and the code goes on with
				// the initial id.
				try {
					bookId = (bookActivity.getReaderState()).getBookInfo().getBookId();
				} catch (Exception e) {
					e.printStackTrace();
				}
				PreferenceUtil.setAutoBuy(bookId, false);
				// Smooth flip and 5 cached chapters are checked directly. The group listeners are
				// already attached, so these check changes reach them as if the user had chosen
				// them.
				smoothFlipButton.setChecked(true);
				simulationFlipButton.setChecked(false);
				selectCacheChapterButton(cache5Button, cache0Button, cache10Button);
				updateToggleIcon(wifiButton, (bookActivity.getBookSettings()).isWifiSaveChapters());
				updateToggleIcon(fullscreenButton, bookActivity.getBookSettings().isStatebar());
				updateToggleIcon(volumeButton, bookActivity.getBookSettings().isFilpVolume());
				updateToggleIcon(leftFlipModeButton, bookActivity.getBookSettings().isLeftFlipPageMode());
				updateToggleIcon(autoPayButton, PreferenceUtil.isAutoBuy(bookId));
			}
			// Both hosts show 5 minutes after a reset. This block sets only the check states and
			// does not redraw the label colors.
			keepScreenOn2Button.setChecked(false);
			keepScreenOn5Button.setChecked(true);
			keepScreenOn10Button.setChecked(false);
			keepScreenOnOnButton.setChecked(false);

			break;
		default:
			break;
		}
	}

	/**
	 * Hands pending changes to the host at most once, then closes the screen. The flag is cleared
	 * before the host call, so a repeated close does not apply again.
	 */
	private void exitSetting() {
		if (settingChanged) {
			PreferenceUtil.putBoolean(PreferenceUtil.buildKey("task_readsetting"), Boolean.valueOf(true));
			settingChanged = false;
			if (fromMyBook) {
				myBookActivity.applySettingChanges();
			} else {
				bookActivity.applyReadSetting();
			}
		}
		finish();
	}

	// 选中第一个按钮，取消另外两个按钮的选中状态
	void selectCacheChapterButton(RadioButton checkedButton, RadioButton uncheckedButton1,
			RadioButton uncheckedButton2) {
		// Only the check states change; the stored count and the middle segment's background stay
		// as they are.
		checkedButton.setChecked(true);
		uncheckedButton1.setChecked(false);
		uncheckedButton2.setChecked(false);
	}

	/**
	 * A null button is skipped. Night icons are used when either theme field is 6, and since only
	 * the current host's field is ever set, this follows that host's night mode.
	 */
	private void updateToggleIcon(ImageButton toggleButton, boolean toggleValueAvailable) {
		if (toggleButton != null) {
			if (bookTheme == 6 || myBookTheme == 6) {
				if (toggleValueAvailable) {
					toggleButton.setImageResource(R.drawable.btn_toggle_on_night);
				} else {
					toggleButton.setImageResource(R.drawable.btn_toggle_off_night);
				}
			} else {
				if (toggleValueAvailable) {
					toggleButton.setImageResource(R.drawable.btn_toggle_on);
				} else {
					toggleButton.setImageResource(R.drawable.btn_toggle_off);
				}
			}
		}
	}

}

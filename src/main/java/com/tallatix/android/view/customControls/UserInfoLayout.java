/*
 * Drives the user profile panel: it takes its views from a container, shows the cached user data
 * at once, then asks UserTaskManager for fresh data, whose result comes back through callBack to
 * be stored, redrawn and cached. A persisted UserInfoConf holds shared state: the request throttle
 * time, red-dot flags, the last seen message time and the offered update version. That state is
 * written back through CacheUtil under CONF_KEY after each change. Clicks are dispatched by view
 * id to activities, web pages, a gift code dialog or an update check. EventBus carries the shelf,
 * header image and update version events in and out.
 */
package com.tallatix.android.view.customControls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.ErrorLogger;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.stats.UpdateManager;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CacheUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.UserInfoBean;
import com.tallatix.android.model.json.result.UserInfoResult;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.dialog.GiftDialog;
import com.tallatix.android.view.account.CheckInActivity;
import com.tallatix.android.view.account.CreditsActivity;
import com.tallatix.android.view.account.LoginActivity;
import com.tallatix.android.view.account.RankActivity;
import com.tallatix.android.view.account.TaskActivity;
import com.tallatix.android.view.account.UserSpaceActivity;
import com.tallatix.android.view.setting.TaduSettingActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance serves as the click listener for most panel views and as the callback for its own
 * user info requests, so both paths read and write the same userInfo and userInfoConf.
 */
public class UserInfoLayout implements View.OnClickListener, CallBackInterface {
	/**
	 * Implemented by the owning screen: setDotVisibility is called from showDot when a red dot
	 * should appear, and onLevelChanged from callBack when the same logged-in user's growth level
	 * rises.
	 */
	public interface UserInfoListener {
		public void setDotVisibility(int visibility);

		public void onLevelChanged(String levelStr);
	}
	private View messageView;
	private ImageView loginTipIcon;
	ImageView iconImage;
	View messageDot;
	CircleImageView headerImage;
	TextView userNameText;
	TextView loginText;
	ImageView vipIcon;
	TextView levelText;
	ImageView giftImage;
	View updateDot;
	View accountView;
	View taskView;
	View specialView;
	View giftView;
	View scoreView;
	View commentView;
	TextView accountButton;
	TextView specialButton;
	TextView announceText;
	TextView accountSubTitle;
	TextView scoreSubTitle;
	ImageView updateButton;
	ImageView confIcon;
	View noticeSeparator;
	Activity activity;
	/**
	 * These three get separate listeners because their views also appear in the shared onClick
	 * wiring, and the listener set last in bindClickListeners is the one that fires.
	 */
	LoginClickListener loginClickListener = new LoginClickListener();
	PrivilegeClickListener privilegeClickListener = new PrivilegeClickListener();
	DepositClickListener depositClickListener = new DepositClickListener();
	private UserInfoListener lisnener;
	/**
	 * loadCachedInfo replaces both of these with cached or default objects, so they are non-null
	 * from the constructor onward.
	 */
	UserInfoResult userInfo = null;
	UserInfoConf userInfoConf = null;
	/**
	 * A non-null value marks a request in flight; callBack clears it, and fetchUserInfo drops it
	 * once it is older than STALE_INTERVAL_MS.
	 */
	UserTaskManager userInfoRequest = null;
	/**
	 * Indexed directly by userMap.vipLevel in updateViews, so only levels 0 to 7 have an icon; any
	 * other value throws ArrayIndexOutOfBoundsException.
	 */
	int[] vipIcons = { R.drawable.vip0, R.drawable.vip1, R.drawable.vip2, R.drawable.vip3, R.drawable.vip4,
			R.drawable.vip5, R.drawable.vip6, R.drawable.vip7 };
	LinearLayout clickItemLayout;// 需要设置顶部距离的布局view
	ProgressBar progressBar;// 赠送礼物loading转转
	Button cancelButton;
	Button confirmButton;// 确认
	/**
	 * Only stored here and read back by isShelfVisible; nothing in this class acts on it besides
	 * clearing the main dot flag.
	 */
	private boolean shelfVisible = false;

	public UserInfoLayout(UserInfoListener lisnener, Activity activity, View container) {
		clickItemLayout = (LinearLayout) container.findViewById(R.id.vg_click_item);
		loginTipIcon = (ImageView) container.findViewById(R.id.vg_icon_iflogin_tip);
		messageView = container.findViewById(R.id.vg_message);
		iconImage = (ImageView) container.findViewById(R.id.imageViewIcon);
		messageDot = container.findViewById(R.id.viewDot);
		headerImage = (CircleImageView) container.findViewById(R.id.imageViewHeader);
		userNameText = (TextView) container.findViewById(R.id.textViewUserName);
		loginText = (TextView) container.findViewById(R.id.textViewLogin);
		vipIcon = (ImageView) container.findViewById(R.id.textViewVip);
		levelText = (TextView) container.findViewById(R.id.textViewLevel);
		giftImage = (ImageView) container.findViewById(R.id.imageViewGift);
		// The gift image is the only view given its click listener here; the rest are wired in
		// bindClickListeners on each redraw.
		giftImage.setOnClickListener(this);
		updateDot = container.findViewById(R.id.viewUpdateDot);
		accountView = container.findViewById(R.id.viewMyAccount);
		taskView = container.findViewById(R.id.viewMyTask);
		specialView = container.findViewById(R.id.viewSpecial);
		giftView = container.findViewById(R.id.viewGift);
		scoreView = container.findViewById(R.id.viewScore);
		commentView = container.findViewById(R.id.viewMyComment);
		accountButton = (TextView) accountView.findViewById(R.id.textViewButton);
		specialButton = (TextView) specialView.findViewById(R.id.textViewButton);
		announceText = (TextView) container.findViewById(R.id.textViewAnnounce);
		accountSubTitle = (TextView) accountView.findViewById(R.id.textViewSubTitle);
		scoreSubTitle = (TextView) scoreView.findViewById(R.id.textViewSubTitle);
		updateButton = (ImageView) container.findViewById(R.id.textViewUpdate);
		confIcon = (ImageView) container.findViewById(R.id.textViewConf);
		noticeSeparator = container.findViewById(R.id.viewSepNotice);
		this.activity = activity;
		this.lisnener = lisnener;
		headerImage.setBorderColorResource(R.color.icon_bordercolor);
		// The local variable hides the field but looks up the same view id in accountView, so the
		// 20 by 40 dp size set below applies to the button the field refers to.
		TextView accountButton = (TextView) accountView.findViewById(R.id.textViewButton);
		ViewGroup.LayoutParams lp = accountButton.getLayoutParams();
		lp.height = CommonUtil.dpToPx(20);
		lp.width = CommonUtil.dpToPx(40);
		accountButton.setLayoutParams(lp);
		// A button resource of -1 hides the action button, so only the account and special rows
		// get a coloured button.
		bindMenuItem(accountView, R.drawable.user_info_myaccount, R.string.user_info_my_account,
				activity.getString(R.string.user_info_my_account_sub), R.string.user_info_my_account_charge,
				R.drawable.user_info_my_account_button_bg, Color.parseColor("#FA4856"));
		bindMenuItem(specialView, R.drawable.user_info_special, R.string.user_info_special, null,
				R.string.user_info_special_free, R.drawable.user_info_special_button_bg, Color.parseColor("#25C4A6"));
		bindMenuItem(scoreView, R.drawable.user_info_score, R.string.user_info_score,
				activity.getString(R.string.user_info_score_sub), -1, -1, -1);
		bindMenuItem(giftView, R.drawable.user_info_gift, R.string.user_info_gift, null, -1, -1, -1);
		bindMenuItem(commentView, R.drawable.user_info_comment, R.string.user_info_comment, null, -1, -1, -1);
		bindMenuItem(taskView, R.drawable.user_info_task, R.string.user_info_task, null, -1, -1, -1);
		// When a version name is stored, the badge follows the saved flag (shown by default);
		// otherwise the flag is written as false so a later run hides the badge.
		String ver = PreferenceUtil.getString("versionName");
		if (!TextUtils.isEmpty(ver)) {
			setTaskBadgeVisible(PreferenceUtil.getBoolean("user_info_task_new_badge", true));
		} else {
			PreferenceUtil.putBoolean("user_info_task_new_badge", false);
		}
		// Loading the cache must come first: fetchUserInfo reads userInfoConf.refreshTime and
		// draws userInfo straight away.
		loadCachedInfo();
		fetchUserInfo(false);
	}

	/* 任务入口角标显示控制 */
	public void setTaskBadgeVisible(boolean visible) {
		taskView.findViewById(R.id.badge).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Showing the shelf clears the main dot flag and saves it, so showDot starts from false for
	 * the next dot.
	 */
	public void setShelfVisible(boolean visible) {
		this.shelfVisible = visible;
		if (visible) {
			userInfoConf.isMainDotDisplay = false;
			CacheUtil.saveObject(userInfoConf, AppConstants.APP_DATA_PATH, CONF_KEY);
		}
	}

	public boolean isShelfVisible() {
		return this.shelfVisible;
	}

	/**
	 * Redraws from the cache and then forces a request that bypasses the one-minute throttle.
	 */
	public void refresh() {
		loadCachedInfo();
		fetchUserInfo(true);
	}

	/**
	 * Minimum gap between unforced requests, one minute.
	 */
	private static final int REFRESH_INTERVAL_MS = 60000;;

	/**
	 * After five minutes a still-pending request is treated as lost and a new one may go out.
	 */
	private static final int STALE_INTERVAL_MS = 300000;

	public static final String CONF_KEY = "UserInfoLayout_USER_CONF";

	/**
	 * An update version already held in memory is carried over the cache read, because onEvent may
	 * have set it after the cached copy was last saved.
	 */
	public void loadCachedInfo() {
		String currentUpdateVersion = null;
		if (userInfoConf != null)
			currentUpdateVersion = userInfoConf.currentUpdateVersion;
		userInfo = (UserInfoResult) CacheUtil.readObject(AppConstants.APP_DATA_PATH, "UserInfoLayout_USER_INFO",
				UserInfoResult.class);
		userInfoConf = (UserInfoConf) CacheUtil.readObject(AppConstants.APP_DATA_PATH, CONF_KEY, UserInfoConf.class);
		if (userInfoConf == null)
			userInfoConf = new UserInfoConf();
		if (userInfo == null)
			userInfo = new UserInfoResult();
		if (!TextUtils.isEmpty(currentUpdateVersion))
			userInfoConf.setCurrentUpdateVersion(currentUpdateVersion);
	}

	/**
	 * Both cache keys are overwritten with null, so the next loadCachedInfo that finds nothing
	 * builds default objects.
	 */
	public static void clearUserInfoCache(Context context) {
		CacheUtil.saveObject(null, AppConstants.APP_DATA_PATH, "UserInfoLayout_USER_INFO");
		CacheUtil.saveObject(null, AppConstants.APP_DATA_PATH, "UserInfoLayout_USER_CONF");
	}

	/**
	 * Sends a user info request whose result goes to a new PrefetchCallback instead of to any
	 * panel instance.
	 */
	public static void prefetchUserInfo() {
		PrefetchCallback callback = new PrefetchCallback();
		new UserTaskManager().submitBean(callback, new UserInfoBean(), null, null, false, false, false, true, true);
	}

	/**
	 * Example: with refreshTime at 1,000,000, a call at 1,030,000 returns early (30,000 ms gap);
	 * at 1,400,000 the 400,000 ms gap exceeds five minutes, so a pending request is dropped and a
	 * new one is sent. Between those limits it returns only if a request is still pending.
	 */
	public void fetchUserInfo(boolean force) {
		updateViews(userInfo);
		long current = CommonUtil.getCurrentTime();
		// 非强制刷新时限制请求频率
		if (!force) {
			if (current - userInfoConf.refreshTime < (long) REFRESH_INTERVAL_MS) {

				// The shelf visibility event is still posted on an early return, so subscribers
				// get it whether or not a request goes out.
				EventBus.getDefault().post("event_checkin_shelf_visiblity");
				return;
			} else if (current - userInfoConf.refreshTime > (long) STALE_INTERVAL_MS) {
				userInfoRequest = null;
			}
			if (userInfoRequest != null) {

				EventBus.getDefault().post("event_checkin_shelf_visiblity");
				return;
			}
		}
		// Requests go out only with a user id, and refreshTime moves only then, so a logged-out
		// user is never throttled.
		if (!TextUtils.isEmpty(ApplicationData.instance.getUserHelper().getUserId())) {
			userInfoConf.refreshTime = current;
			userInfoRequest = new UserTaskManager();
			UserInfoBean bean = new UserInfoBean();
			userInfoRequest.submitBean(this, bean, null, null, false, false, false, true, true);
		}
	}

	public String getUserImage() {
		return userInfo != null ? userInfo.userMap.userImage : "";
	}

	/**
	 * Persisted panel state; setter-style methods return true only on a real change, so callers
	 * save the object only when needed.
	 */
	public static class UserInfoConf {
		private String lastUnreadMessageTime = "";
		private int clickGiftDay = 0;
		public long refreshTime = 0;
		public long taskPointClickTime = 0;
		private String currentUpdateVersion = "";
		private boolean canUpdate = true;
		public boolean currentMessageDot = false;
		public boolean currentGiftDot = false;
		public boolean currentUpdateDot = false;
		public boolean isMainDotDisplay = false;

		/**
		 * Only the day of the year is compared. For example, a click on day 45 stores 45, and a
		 * later click on day 45 returns false; the same day number in another year also counts as
		 * unchanged.
		 */
		public boolean setClickGiftTime(long time) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);
			int day = calendar.get(Calendar.DAY_OF_YEAR);
			if (day == clickGiftDay)
				return false;
			clickGiftDay = day;
			return true;
		}

		/**
		 * True until the gift has been clicked on the current day of the year, by the same
		 * day-number rule as setClickGiftTime.
		 */
		public boolean canLuckDotDisplay() {
			long current = CommonUtil.getCurrentTime();
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(current);
			int day = calendar.get(Calendar.DAY_OF_YEAR);
			return day != clickGiftDay;
		}

		public String getLastUnreadMessageTime() {
			return lastUnreadMessageTime;
		}

		/**
		 * The argument must be non-null, since equals is called on the stored value with it; a
		 * null argument never matches.
		 */
		public boolean setLastUnreadMessageTime(String lastUnreadMessageTime) {
			if (lastUnreadMessageTime.equals(this.lastUnreadMessageTime))
				return false;
			this.lastUnreadMessageTime = lastUnreadMessageTime;
			return true;
		}

		/**
		 * A dot shows only when no update download is running, some version has been recorded and
		 * the user has not dismissed it.
		 */
		public boolean isUpdateDotDisplay() {
			return !UpdateManager.isUpdating() && !"".equals(currentUpdateVersion) ? canUpdate : false;
		}

		/**
		 * Compares today's formatted date with the date of taskPointClickTime; it is a new day
		 * whenever the two strings differ.
		 */
		public boolean isTaskNextDay() {
			String taskDate = CommonUtil.getTodayDate();
			String lastIntegralDate = CommonUtil.formatDate(taskPointClickTime); // 上次任务积分点击时间
			if (taskDate.equals(lastIntegralDate))
				return false;
			else
				return true;
		}

		public boolean setCanUpdate(boolean can) {
			if (canUpdate == can)
				return false;
			canUpdate = can;
			return true;
		}

		/**
		 * An empty value first clears canUpdate; if the stored value was also empty, nothing
		 * changes and false is returned. Any value different from the stored one replaces it and
		 * re-enables the dot by setting canUpdate to true.
		 */
		public boolean setCurrentUpdateVersion(String version) {
			if ("".equals(version))
				canUpdate = false;
			if (!currentUpdateVersion.equals(version)) {
				currentUpdateVersion = version;
				canUpdate = true;
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Fills a shared menu row layout; a subtitle of null clears that text, and button set to -1
	 * hides the action button and ignores buttonBG and btnColor.
	 */
	private void bindMenuItem(View item, int icon, int title, String subTitle, int button, int buttonBG, int btnColor) {
		ImageView iconImage = (ImageView) item.findViewById(R.id.imageViewIcon);
		TextView titleText = (TextView) item.findViewById(R.id.textViewTitle);
		TextView subTitleText = (TextView) item.findViewById(R.id.textViewSubTitle);
		TextView buttonText = (TextView) item.findViewById(R.id.textViewButton);
		iconImage.setImageResource(icon);
		titleText.setText(title);
		subTitleText.setText(subTitle);
		if (-1 == button)
			buttonText.setVisibility(View.GONE);
		else {
			buttonText.setText(button);
			buttonText.setBackgroundResource(buttonBG);
			buttonText.setTextColor(btnColor);
		}
	}

	/**
	 * Three states are drawn: no data, a guest session, and a logged-in user. The top margin of
	 * the click item layout is changed in its existing LayoutParams object (15 dp for guests, 30
	 * dp when logged in).
	 */
	private void updateViews(UserInfoResult userInfo) {
		RelativeLayout.LayoutParams param;
		param = (RelativeLayout.LayoutParams) clickItemLayout.getLayoutParams();// 标示点击需要改动距离顶部距离位置做样式调整的布局
		if (userInfo == null) {
			loginText.setVisibility(View.VISIBLE);
			param.topMargin = CommonUtil.dpToPx(15.0f);
			loginTipIcon.setImageResource(R.drawable.user_space_icon_unlogin_tip);
			scoreSubTitle.setText(String.format(activity.getString(R.string.user_info_score_sub), "--"));
			accountSubTitle.setText(String.format(activity.getString(R.string.user_info_my_account_sub), "0"));
			messageDot.setVisibility(View.GONE);
			headerImage.setImageResource(R.drawable.user_space_unlogin_icon);
			announceText.setVisibility(View.INVISIBLE);
			noticeSeparator.setVisibility(View.GONE);
			specialButton.setVisibility(View.INVISIBLE);
			userNameText.setTextColor(Color.parseColor("#99ffffff"));
			userNameText.setTextSize(11);
		} else {
			if (!userInfo.isLogin()) {
				loginText.setVisibility(View.VISIBLE);
				headerImage.setImageResource(R.drawable.user_space_unlogin_icon);
				param.topMargin = CommonUtil.dpToPx(15.0f);
				loginTipIcon.setImageResource(R.drawable.user_space_icon_unlogin_tip);
				userNameText.setTextColor(Color.parseColor("#99ffffff"));
				userNameText.setTextSize(11);
				if ((userInfo.userMap.nickName != null) && (userInfo.userMap.nickName.length() > 0))
					userNameText.setText("游客：" + userInfo.userMap.nickName);
				// Guests post event 20481 with the fixed text "image", while logged-in users post
				// the same id with their image URL.
				EventBus.getDefault().post(new EventMessage(20481, "image"));
			} else {
				loginText.setVisibility(View.GONE);
				param.topMargin = CommonUtil.dpToPx(30.0f);
				loginTipIcon.setImageResource(R.drawable.user_space_icon_login_tip);
				// Glide shows the placeholder until the remote avatar loads; dontAnimate avoids a
				// cross-fade on the circular image view.
				Glide.with(activity).load(userInfo.userMap.userImage).placeholder(R.drawable.user_space_login_icon)
						.dontAnimate().into(headerImage);
				userNameText.setTextColor(Color.parseColor("#ffffff"));
				userNameText.setTextSize(12);
				userNameText.setText(userInfo.userMap.nickName);
				EventBus.getDefault().post(
						new EventMessage(20481, userInfo.userMap.userImage));
			}
			scoreSubTitle.setText(String.format(activity.getString(R.string.user_info_score_sub),
					userInfo.userMap.score));
			accountSubTitle.setText((userInfo.userMap.tadou + "塔豆+" + userInfo.userMap.taquan + "塔券"));
			vipIcon.setImageResource(vipIcons[userInfo.userMap.vipLevel]);
			levelText.setText("Lv." + userInfo.userMap.growUpLev);
			// Times are compared as strings: the message dot shows when the server's last unread
			// time sorts after the one saved when the message page was last opened.
			if (this.userInfo.getLastUnreadMessageTime().compareTo(userInfoConf.getLastUnreadMessageTime()) > 0) {
				messageDot.setVisibility(View.VISIBLE);
				showDot(DOT_TYPE_MESSAGE);
			} else {
				userInfoConf.currentMessageDot = false;
				messageDot.setVisibility(View.GONE);
			}
			if (this.userInfo.noticeFrontMap.notice.length() == 0) {
				announceText.setVisibility(View.INVISIBLE);
				noticeSeparator.setVisibility(View.GONE);
			} else {
				announceText.setVisibility(View.VISIBLE);
				noticeSeparator.setVisibility(View.VISIBLE);
				announceText.setText(userInfo.noticeFrontMap.notice);
			}
			// Status 0 offers the free button, 1 the buy button, 2 the expired button; 3 and any
			// other value hide it.
			switch (this.userInfo.privelege.status) {
			case 0:
				specialButton.setText(R.string.user_info_special_free);
				specialButton.setVisibility(View.VISIBLE);
				break;
			case 1:
				specialButton.setText(R.string.user_info_special_buy);
				specialButton.setVisibility(View.VISIBLE);
				break;
			case 2:
				specialButton.setText(R.string.user_info_special_expired);
				specialButton.setVisibility(View.VISIBLE);
				break;
			case 3:
				specialButton.setVisibility(View.INVISIBLE);
				break;

			default:
				specialButton.setVisibility(View.INVISIBLE);
				break;
			}
		}
		// Listeners are rebound on every redraw; the order inside bindClickListeners decides which
		// listener the special button keeps.
		bindClickListeners();
		// 版本更新小红点
		if (userInfoConf.isUpdateDotDisplay()) {
			updateDot.setVisibility(View.VISIBLE);
			showDot(DOT_TYPE_UPDATE);
		} else {
			updateDot.setVisibility(View.INVISIBLE);
			userInfoConf.currentUpdateDot = false;
		}
		// Saved unconditionally because the dot flags above may have changed on either branch.
		CacheUtil.saveObject(userInfoConf, AppConstants.APP_DATA_PATH, CONF_KEY);
	}

	// 小红点显示及事件埋点
	private void showDot(int type) {
		// Display starts from the persisted main-dot flag. Gift and message dots set it the first
		// time their own flag is false; the update type only logs its analytics event and leaves
		// display as it was.
		boolean display = userInfoConf.isMainDotDisplay;
		if ((DOT_TYPE_GIFT == type) && !userInfoConf.currentGiftDot) {
			userInfoConf.currentGiftDot = true;
			display = true;
		} else if ((type == DOT_TYPE_MESSAGE) && !userInfoConf.currentMessageDot) {
			userInfoConf.currentMessageDot = true;
			MobclickAgent.onEvent(ApplicationData.instance, "myspace_message_red");
			EventTracker.INSTANCE.trackEvent("myspace_message_red", false);
			display = true;
		} else if ((DOT_TYPE_UPDATE == type) && !userInfoConf.currentUpdateDot) {
			MobclickAgent.onEvent(ApplicationData.instance, "myspace_checknew_red");
			EventTracker.INSTANCE.trackEvent("myspace_checknew_red", false);
		}
		if (display) {
			int count = 0;
			// Passes 0, which is the value of View.VISIBLE, then persists the main-dot flag so it
			// survives a restart.
			lisnener.setDotVisibility(count);
			userInfoConf.isMainDotDisplay = true;
			CacheUtil.saveObject(userInfoConf, AppConstants.APP_DATA_PATH, CONF_KEY);
		}
	}

	private void bindClickListeners() {
		levelText.setOnClickListener(this);
		vipIcon.setOnClickListener(this);
		scoreView.setOnClickListener(this);
		giftView.setOnClickListener(this);
		taskView.setOnClickListener(this);
		accountView.setOnClickListener(this);
		commentView.setOnClickListener(this);
		specialButton.setOnClickListener(this);
		headerImage.setOnClickListener(this);
		userNameText.setOnClickListener(this);
		messageView.setOnClickListener(this);
		announceText.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		confIcon.setOnClickListener(this);
		accountButton.setOnClickListener(depositClickListener);
		specialView.setOnClickListener(privilegeClickListener);
		// This replaces the onClick listener set on the same button a few lines above, so the
		// special button fires privilegeClickListener.
		specialButton.setOnClickListener(privilegeClickListener);
		loginText.setOnClickListener(loginClickListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textViewAnnounce:
			MobclickAgent.onEvent(ApplicationData.instance, "myspace_announcement");
			EventTracker.INSTANCE.trackEvent("myspace_announcement", false);
			openUrl(userInfo.getAnnounceUrl());
			break;
		case R.id.imageViewGift:
			MobclickAgent.onEvent(ApplicationData.instance, "myspace_lucky_draw");
			EventTracker.INSTANCE.trackEvent("myspace_lucky_draw", false);
			// The config is saved only when this is the first gift click of the day, which also
			// turns off canLuckDotDisplay for the rest of that day.
			if (userInfoConf.setClickGiftTime(CommonUtil.getCurrentTime())) {
				CacheUtil.saveObject(userInfoConf, AppConstants.APP_DATA_PATH, CONF_KEY);
			}

			EventBus.getDefault().post("event_update_refresh_pensoncenter");
			Intent intent = new Intent(activity, CheckInActivity.class);
			intent.putExtra("isFromUserLayout", true);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.anim_checkin_activity_show_uselayout, 0);
			break;
		case R.id.imageViewHeader:
			activity.startActivity(new Intent(activity, UserSpaceActivity.class));
			break;
		case R.id.textViewLevel: {
			Intent rankIntent = new Intent(activity, RankActivity.class);
			rankIntent.putExtra("entry", 0);
			activity.startActivity(rankIntent);
			break;
		}
		case R.id.textViewVip: {
			Intent rankIntent = new Intent(activity, RankActivity.class);
			rankIntent.putExtra("entry", 1);
			activity.startActivity(rankIntent);
			break;
		}
		case R.id.textViewUserName:
			activity.startActivity(new Intent(activity, UserSpaceActivity.class));
			break;
		case R.id.viewMyAccount:
			MobclickAgent.onEvent(ApplicationData.instance, "myspace_account");
			EventTracker.INSTANCE.trackEvent("myspace_account", false);
			openUrl(userInfo.getAccountUrl());
			break;
		case R.id.viewMyTask:
			MobclickAgent.onEvent(ApplicationData.instance, "myspace_task");
			EventTracker.INSTANCE.trackEvent("myspace_task", false);
			activity.startActivity(new Intent(activity, TaskActivity.class));
			break;
		case R.id.viewScore: {
			MobclickAgent.onEvent(ApplicationData.instance, "myspace_bonus_point");
			EventTracker.INSTANCE.trackEvent("myspace_bonus_point", false);
			Intent intent1 = new Intent(activity, CreditsActivity.class);
			activity.startActivity(intent1);
			break;
		}
		case R.id.viewGift:
			MobclickAgent.onEvent(ApplicationData.instance, "myspace_Exchange");
			EventTracker.INSTANCE.trackEvent("myspace_Exchange", false);
			// Gift codes need a logged-in user; otherwise a toast is shown and no dialog is built.
			if(!ApplicationData.instance.getUserHelper().isLoggedIn())
			{
				CommonUtil.showToast(R.string.gift_prompt, false);
				return;
			}
				// The dialog's controls are held in fields so the gift listeners, which receive
				// this instance, can reach the progress bar and buttons.
				GiftDialog exchangeDialog = new GiftDialog(activity);
				progressBar = exchangeDialog.getProgressBar();
				cancelButton = exchangeDialog.getCancelButton();
				confirmButton = exchangeDialog.getConfirmButton();
				exchangeDialog.getEditText().setOnFocusChangeListener(new GiftFocusListener(this, exchangeDialog));
				Display d = activity.getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams dialogParams = exchangeDialog.getWindow().getAttributes();
				// The dialog is stretched to the full display width and pinned to the bottom, with
				// the keyboard raised for the code field.
				dialogParams.width = d.getWidth(); // 宽度为屏幕宽度
				exchangeDialog.getWindow().setAttributes(dialogParams);
				 // 设置底部显示
				exchangeDialog.getWindow().setGravity(Gravity.BOTTOM);
				exchangeDialog.setTitleText(activity.getString(R.string.gift_title), 0);
				exchangeDialog.setEditHint(R.string.gift_edit_hint);
				exchangeDialog.setEditVisibility(0);
				 // 自动弹出键盘
				CommonUtil.showKeyboard(activity,exchangeDialog.getEditText());
				cancelButton.setText(R.string.gift_dialog_cancel);
				confirmButton.setText(R.string.gift_dialog_certain);
				confirmButton.setOnClickListener(new GiftConfirmListener(this,exchangeDialog));
				cancelButton.setOnClickListener(new GiftCancelListener(this,exchangeDialog));
				exchangeDialog.show();
			break;
		case R.id.viewMyComment:
			MobclickAgent.onEvent(ApplicationData.instance, "myspace_book_review");
			EventTracker.INSTANCE.trackEvent("myspace_book_review", false);
			openUrl(userInfo.getCommentUrl());
			break;
		case R.id.vg_message:
			MobclickAgent.onEvent(ApplicationData.instance, "myspace_message");
			EventTracker.INSTANCE.trackEvent("myspace_message", false);
			// Opening messages stores the server's unread time as seen, so the comparison in
			// updateViews hides the dot until a newer time arrives.
			openUrl(userInfo.getMessageUrl());
			messageDot.setVisibility(View.INVISIBLE);
			if (userInfoConf.setLastUnreadMessageTime(userInfo.getLastUnreadMessageTime())) {
				CacheUtil.saveObject(userInfoConf, AppConstants.APP_DATA_PATH, CONF_KEY);
			}
			break;
		case R.id.textViewConf:
			activity.startActivity(new Intent(activity, TaduSettingActivity.class));
			break;
		case R.id.textViewUpdate:// 点击检测更新
			// The dot is hidden at once; if a download is running only a toast is shown, otherwise
			// canUpdate is cleared so the dot stays hidden until a new version arrives through
			// onEvent.
			updateDot.setVisibility(View.INVISIBLE);
			if (UpdateManager.isUpdating()) {
				Toast.makeText(activity, R.string.user_info_update_downloading, Toast.LENGTH_SHORT).show();
				break;
			}
			if (userInfoConf.setCanUpdate(false))
				CacheUtil.saveObject(userInfoConf, AppConstants.APP_DATA_PATH, CONF_KEY);
			MobclickAgent.onEvent(ApplicationData.instance, "myspace_checknew");
			EventTracker.INSTANCE.trackEvent("myspace_checknew", false);
			new UserTaskManager().checkVersionUpdate(activity, false, new UpdateCheckCallback(this));
			break;
		}
	}

	private static final int DOT_TYPE_MESSAGE = 0;
	private static final int DOT_TYPE_GIFT = 1;
	private static final int DOT_TYPE_UPDATE = 2;
	private static final int DOT_TYPE_UNUSED = 2;

	/**
	 * 跳转网页
	 */
	private void openUrl(String url) {
		((BaseActivity) activity).openUrl(url);
	}

	@Override
	public Object callBack(Object msg) {
		userInfoRequest = null;
		if (msg instanceof UserInfoBean) {
			UserInfoBean bean = (UserInfoBean) msg;
			if (bean.getData() == null) {
				ErrorLogger.log("UserInfoLayout_callBack_175:\t" + bean.getCode() + bean.getMessage());
			} else {
				UserInfoResult newInfo = bean.getData();
				// A level change is reported only for the same logged-in user id; for example,
				// growUpLev going from 3 to 4 calls onLevelChanged("4").
				if (userInfo.isLogin() && newInfo.isLogin() && TextUtils.equals(userInfo.userMap.userId, newInfo.userMap.userId)
						&& (userInfo.userMap.growUpLev < newInfo.userMap.growUpLev)) {
					lisnener.onLevelChanged("" + newInfo.userMap.growUpLev);
				}
				// The notice is compared before userInfo is replaced, so the analytics event fires
				// only when the announcement text actually changes.
				if (!newInfo.noticeFrontMap.notice.equals(userInfo.noticeFrontMap.notice)) {
					MobclickAgent.onEvent(ApplicationData.instance, "myspace_getannouncement");
					EventTracker.INSTANCE.trackEvent("myspace_getannouncement", false);
				}
				userInfo = bean.getData();
				updateViews(userInfo);
				// The new data is drawn and cached before the shelf visibility event goes out, so
				// subscribers read current state.
				CacheUtil.saveObject(userInfo, AppConstants.APP_DATA_PATH, "UserInfoLayout_USER_INFO");
				EventBus.getDefault().post("event_checkin_shelf_visiblity");
			}
		}
		return null;
	}

	private class LoginClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
		}
	}

	private class PrivilegeClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Status 1 and 0 log buy and free events; any other status logs the generic event. All
			// cases open the privilege page.
			if (userInfo.privelege.status == 1) {
				MobclickAgent.onEvent(ApplicationData.instance, "myspace_privilege_buy");
				EventTracker.INSTANCE.trackEvent("myspace_privilege_buy", false);
			} else if (userInfo.privelege.status == 0) {
				MobclickAgent.onEvent(ApplicationData.instance, "myspace_privilege_free");
				EventTracker.INSTANCE.trackEvent("myspace_privilege_free", false);
			} else {
				MobclickAgent.onEvent(ApplicationData.instance, "myspace_privilege");
				EventTracker.INSTANCE.trackEvent("myspace_privilege", false);
			}
			openUrl(userInfo.getPrivelegeUrl());
		}
	}

	private class DepositClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(ApplicationData.instance, "myspace_account_deposit");
			EventTracker.INSTANCE.trackEvent("myspace_account_deposit", false);
			// Opens the recharge page from the current userInfo, so its URL is the one from the
			// latest cached or fetched data.
			openUrl(userInfo.getRechargeUrl());
		}
	}

	/**
	 * Delivered on the main thread because it may redraw views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventMessage event) {
		switch (event.getId()) {
		case 12289: {
			// Event 12289 carries the offered update version as its message; the config is saved
			// and the panel redrawn only when that value changes.
			if ((userInfoConf != null) && userInfoConf.setCurrentUpdateVersion(String.valueOf(event.getMsg()))) {
				CacheUtil.saveObject(userInfoConf, AppConstants.APP_DATA_PATH, CONF_KEY);
				updateViews(userInfo);
			}
			break;
		}
		}
	}
}

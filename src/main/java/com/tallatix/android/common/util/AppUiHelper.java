/*
 * Static helpers that build the app's dialogs, status-bar notifications and navigation intents,
 * and tie screens to the book record database and to a user profile cached under the key
 * "UserInfoLayout_USER_INFO". Most reward dialogs inflate a layout, hide every reward row, then
 * reveal only the rows whose amount is present, add that amount to the cached profile and pass any
 * gift books to the bookshelf data source of TDMainActivity.instance. Push and deep-link code
 * opens a target screen directly when TDMainActivity.instance is set, and otherwise starts
 * LoadingActivity with an action or data URI; handleViewIntent recognizes the same screen actions.
 * Button behavior is delegated to listener objects built with the dialog and views they act on,
 * and each reward dialog sets its window width and height only after show().
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.common.stats.EventManager;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.stats.FontDownloadManager;
import com.tallatix.android.common.stats.ReaderHelper;
import com.tallatix.android.common.task.HttpRequester;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChangePasswordInfo;
import com.tallatix.android.model.PushBookUpdateInfo;
import com.tallatix.android.model.PushInfo;
import com.tallatix.android.model.PushInfoList;
import com.tallatix.android.model.RegistrationInfo;
import com.tallatix.android.model.json.result.CheckInGiftResult;
import com.tallatix.android.model.json.result.ExchangeGiftResult;
import com.tallatix.android.model.json.result.RankGrowthResultInfo;
import com.tallatix.android.model.json.result.TaskData;
import com.tallatix.android.model.json.result.UserInfoResult;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.CommentActivity;
import com.tallatix.android.view.LoadingActivity;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.dialog.ConfirmDialog;
import com.tallatix.android.view.dialog.CustomDialog;
import com.tallatix.android.view.dialog.PromptDialog;
import com.tallatix.android.view.dialog.ViewDialog;
import com.tallatix.android.view.account.CheckInActivity;
import com.tallatix.android.view.account.CreditsActivity;
import com.tallatix.android.view.account.LoginActivity;
import com.tallatix.android.view.account.RankActivity;
import com.tallatix.android.view.account.TaskActivity;
import com.tallatix.android.view.account.UserProfileActivity;
import com.tallatix.android.view.account.UserSpaceActivity;
import com.tallatix.android.view.bookshelf.action.BookShelfDataSource;
import com.tallatix.android.view.browser.PopBrowserActivity;
import com.tallatix.android.view.browser.customControls.TDWebView;
import com.tallatix.android.view.customControls.UserInfoLayout;
import com.tallatix.android.view.reader.BookActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用的UI逻辑类
 */
public class AppUiHelper {

	/**
	 * Assigned a new dialog on every showRegistrationDialog call, so only the most recent
	 * registration dialog stays referenced here; dismissRegistrationDialog acts on that one alone.
	 */
	public static CustomDialog registrationDialog = null;
	private static CustomDialog pendingDialog = null;
	private static Dialog checkDialog = null;
	private static ConfirmDialog tipDialog = null;

	/**
	 * 显示任务描述
	 *
	 * @param activity
	 * @param task
	 */
	public static void showTaskDescription(final TaskActivity activity, TaskData.Task task) {

		// The dialog is created before the view so it can be handed to the close-button listener
		// built below.
		final CustomDialog dialog = new CustomDialog(activity);

		View viewTaskDesc = View.inflate(activity, R.layout.dialog_task_desc, null);

		//设置任务名字，任务达成条件
		TextView taskName = (TextView) viewTaskDesc.findViewById(R.id.tv_dialog_task_taskname);
		TextView taskCondition = (TextView) viewTaskDesc.findViewById(R.id.tv_dialog_task_condition);
		taskName.setText(task.getTaskName());
		// Leading and trailing whitespace in the completion condition is dropped before display.
		taskCondition.setText(task.getFinishCondition().trim());

		ImageView taskClose = (ImageView) viewTaskDesc.findViewById(R.id.iv_dialog_task_cancel);

		//为关闭按钮设置监听事件
		taskClose.setOnClickListener(new DialogCloseClickListener(dialog));
		// Back-key handling goes through the key listener rather than the dialog's default
		// behavior.
		dialog.setOnKeyListener(new BackKeyDismissListener());
		dialog.setCustomView(viewTaskDesc);
		dialog.show();
	}

	/**
	 * 打开阅读页
	 *
	 * @param bookID
	 * @param chapterNum
	 * @param offset
	 * @param refreshBookshelf
	 */
	public static void openBookReader(Activity activity, String bookID, int chapterNum, String chapterID, int offset, int chapterTotalSize, boolean refreshBookshelf) {

		// A book whose serial download flag is set but whose download has not finished is not
		// opened; the user only gets a progress toast. A null record, meaning no stored entry for
		// this id, falls through to the open path.
		BookInfo bookInfo = new BookRecordManager().getBookInfo(bookID);
		if (bookInfo != null
				&& bookInfo.getSerialDownloadFlag()
				&& !bookInfo.getDownloadFinishFlag()) {
			//提示加载进度
			CommonUtil.showToast(CommonUtil.getString(R.string.download_progressing), false);
		} else {
			Bundle bundle = new Bundle();
			// If the pending-update map holds this book, its chapter total replaces the caller's
			// value, and the book's update markers are cleared so it stops counting as updated.
			// For example, a caller passing 120 while the map entry says 125 makes the reader
			// receive 125.
			Map<String, BookInfo> updateBookInfo = ApplicationData.getUpdateWarnInfo().updateBookInfo;
			if (updateBookInfo != null && updateBookInfo.containsKey(bookID)) {
				BookInfo info = updateBookInfo.get(bookID);
				chapterTotalSize = info.getChapterTotalSize();
				// Both update structures are changed together: the book is flagged false in
				// isUpdateList and removed from updateBookInfo.
				ApplicationData.getUpdateWarnInfo().isUpdateList.put(bookID, false);
				ApplicationData.getUpdateWarnInfo().updateBookInfo.remove(bookID);
			}
			// These bundle keys are what the reader receives, either through reloadBook or under
			// the "BookActivity" extra.
			bundle.putString("bookId", bookID);
			bundle.putInt("chapterNum", chapterNum);
			bundle.putString("chapterID", chapterID);
			bundle.putInt("offset", offset);
			bundle.putInt("chapterTotalSize", chapterTotalSize);
			// When called from inside the reader, the same BookActivity reloads the new position
			// instead of stacking a second reader on top of it.
			if (activity instanceof BookActivity) {
				((BookActivity) activity).reloadBook(bundle);
			} else {
				Intent intent = new Intent();
				// The bundle is nested under the single extra "BookActivity" rather than being
				// merged into the intent's own extras.
				intent.putExtra("BookActivity", bundle);
				intent.setClass(activity, BookActivity.class);
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * 显示消息
	 *
	 * @param activity
	 * @param text
	 */
	public static void showActivityMessage(BaseActivity activity, String text) {
		// The text argument is passed straight to openUrl, so callers supply a URL or whatever
		// openUrl accepts, not display text.
		activity.openUrl(text);
	}

	/**
	 * 显示预登陆对话框
	 *
	 * @param activity
	 * @param registrationInfo
	 */
	public static void showRegistrationDialog(final Activity activity, RegistrationInfo registrationInfo) {
		try {
			// The field is assigned before any view work, so if a later step throws, the field
			// still points at a dialog that was never shown; dismissRegistrationDialog's isShowing
			// check then skips it.
			registrationDialog = new CustomDialog(activity, R.style.TANUNCStyle);
			View view = View.inflate(activity, R.layout.registration_dialog_layout, null);
			final RelativeLayout loadErrorLayout = (RelativeLayout) view.findViewById(R.id.registration_dialog_load_error_rl); //加载失败页面
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.registration_dialog_layout_pb); //进度条
			TDWebView webView = (TDWebView) view.findViewById(R.id.registration_dialog_webview);
			webView.setPullToRefreshEnabled(false);
			// A background color of 0 is fully transparent, so the dialog layout shows behind the
			// page.
			webView.getWebView().setBackgroundColor(0);
			// 需要加请求头
			webView.getWebView().loadUrl(CommonUtil.getBaseUrl() + registrationInfo.getRegistListUrl(), HttpRequester.getRequestHeaders(""));
			// The client is given the progress bar, the web view and the load-error layout so it
			// can update them as the page loads or fails.
			webView.getWebView().setWebViewClient(new WebPageLoadClient(progressBar, webView, loadErrorLayout));

			//登陆详情按钮
			Button btnTodayDetails = (Button) view.findViewById(R.id.registration_dialog_layout_view_details);
			// With no award URL the details button becomes INVISIBLE rather than GONE, so it keeps
			// its space in the layout; its click listener is still attached.
			if (TextUtils.isEmpty(registrationInfo.getTodayAwardUrl())) {
				btnTodayDetails.setVisibility(View.INVISIBLE);
			}
			// The listener receives the whole registration info, so it can read the award URL
			// itself when clicked.
			btnTodayDetails.setOnClickListener(new TodayAwardClickListener(activity, registrationInfo));

			//玩家中心按钮
			TextView btnTodayPersonalCenter = (TextView) view.findViewById(R.id.registration_dialog_layout_personal_center);
			// The personal-center link gets the same activity and registration info as the details
			// button.
			btnTodayPersonalCenter.setOnClickListener(new PersonalCenterClickListener(activity, registrationInfo));

			//错误重新加载按钮
			Button btnReloading = (Button) view.findViewById(R.id.registration_dialog_reload_btn);
			// The reload button gets the error layout, the web view and the registration info,
			// everything needed to hide the error and reload the page.
			btnReloading.setOnClickListener(new RegistrationClickListener(loadErrorLayout, webView, registrationInfo));

			//说明文字
			TextView problemFeedBack = (TextView) view.findViewById(R.id.registration_dialog_layout_description);
			problemFeedBack.setText(registrationInfo.getRegistTips());

			//设置每日领取奖励
			TextView todayAward = (TextView) view.findViewById(R.id.registration_dialog_layout_today_award);
			String todayAwardText = registrationInfo.getTodayAward();
			// Award text longer than 6 characters is cut to its first 5 characters plus "...". For
			// example "ABCDEFG" (7 characters) becomes "ABCDE...", while a 6-character text is
			// shown unchanged.
			String finalTodayAward = todayAwardText.length() > 6 ? todayAwardText.substring(0, 5) + "..." : todayAwardText;
			todayAward.setText(finalTodayAward); //多余文字设置省略号
			// The dismiss listener is attached before the view is set and the dialog is shown.
			registrationDialog.setOnDismissListener(new RegistrationDialogDismissListener());

			//关闭按钮
			ImageView closeDialog = (ImageView) view.findViewById(R.id.registration_dialog_layout_close);
			closeDialog.setOnClickListener(new PopupCloseClickListener());
			registrationDialog.setCustomView(view);
			registrationDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏预登陆对话框
	 */
	public static void dismissRegistrationDialog() {
		// Guards both a never-created dialog and one already closed, so calling this repeatedly
		// does nothing extra.
		if (registrationDialog != null && registrationDialog.isShowing()) {
			registrationDialog.dismiss();
		}
	}

	public static boolean isPendingDialogShowing() {
		// Returns false both when no dialog is held and when the held one has been closed.
		return pendingDialog != null && pendingDialog.isShowing();
	}

	/**
	 * 重置密码对话框
	 *
	 * @param activity
	 * @param info
	 */
	public static void showPasswordResetSuccess(Activity activity, ChangePasswordInfo info) {
		PromptDialog dialog = new PromptDialog(activity);
		dialog.setTitle(R.string.reset_password_success_title);
		dialog.setMessage(R.string.reset_password_success_msg);
		// The longer reset message is left-aligned; the login prompt below centers its message
		// instead.
		dialog.getMessageView().setGravity(Gravity.LEFT);
		// The positive button's listener is given both the activity, for navigation, and the
		// dialog, so it can close it.
		dialog.setPositiveButton(R.string.reset_password_success_bunding,
				new BoundPhoneClickListener(activity, dialog));
		// The negative button reuses the same exit label as the login prompt and only cancels the
		// dialog.
		dialog.setNegativeButton(R.string.reset_password_success_exit,
				new DialogCancelListener(dialog));
		dialog.show();
	}

	/**
	 * 显示登陆界面对话框
	 *
	 * @param activity 当前Activity
	 */
	public static void showLoginRequired(Activity activity) {
		PromptDialog dialog = new PromptDialog(activity);
		dialog.setTitle("风险提示！您还未登录塔读账号");
		final String message = "为避免您的信息和财产损失，建议先登录，登录后可享受更多特权和服务";
		// The cast selects the CharSequence overload of setMessage rather than the resource-id
		// one.
		dialog.setMessage((CharSequence) message);
		// The title color is given as a packed ARGB int, overriding the dialog's default title
		// color.
		dialog.setTitleColor(0xffc83a44);
		dialog.getMessageView().setGravity(Gravity.CENTER);
		// The login listener gets the dialog too, so it can close it after starting the login
		// flow.
		dialog.setPositiveButton(R.string.login_im, new LoginImClickListener(activity, dialog));
		dialog.setNegativeButton(R.string.reset_password_success_exit,
				new DialogCancelListener(dialog));
		dialog.show();
	}

	/**
	 * 发表评论
	 *
	 * @param activity 当前页面
	 * @param bookId   书ID
	 */
	public static void openCommentActivity(Activity activity, String bookId, CallBackInterface callBackInterface) {
		// Type 0 is sent for a new comment and 2 for a reply; CommentActivity receives the type
		// through this extra.
		Intent it = new Intent(activity, CommentActivity.class);
		it.putExtra("bookId", bookId);
		it.putExtra("type", 0);
		// The callback is stored in a shared map under the current time in milliseconds, and that
		// key travels as "callbackkey" so the comment screen can look it up. Two calls in the same
		// millisecond share a key, and the later put replaces the earlier callback.
		long time = System.currentTimeMillis();
		ApplicationData.instance.callbacks.put(time, callBackInterface);
		it.putExtra("callbackkey", time);
		activity.startActivity(it);
	}

	/**
	 * 回复评论
	 *
	 * @param activity 当前页面
	 * @param bookId   书ID
	 */
	public static void openCommentReply(Activity activity, String bookId, String commentId, CallBackInterface callBackInterface) {
		Intent it = new Intent(activity, CommentActivity.class);
		it.putExtra("bookId", bookId);
		it.putExtra("type", 2);
		// Same callback handoff as openCommentActivity; a reply additionally carries the target
		// comment id as "comment_id".
		long time = System.currentTimeMillis();
		ApplicationData.instance.callbacks.put(time, callBackInterface);
		it.putExtra("callbackkey", time);
		it.putExtra("comment_id", commentId);
		activity.startActivity(it);
	}

	/**
	 * Closes every screen and ends the process (ApplicationData.exitApp).
	 */
	public static void exitApp(Activity activity) {
		// The activity argument is not used; the exit goes entirely through the application
		// object.
		ApplicationData.instance.exitApp();
	}

	/**
	 * 释放下载与通知后退出应用
	 *
	 * @param activity 所在activity
	 */
	public static void releaseAndExitApp(Activity activity) {
		// The managers are released and every notification of the app is cancelled, including
		// pushes, before the app exits.
		EventManager.getInstance().release();
		FontDownloadManager.getInstance().release();
		// The notification service is taken from the application object, not the activity, so
		// cancelAll covers every notification this app posted.
		NotificationManager notificationManager = (NotificationManager) ApplicationData.instance.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		// Exiting comes last so that the releases and the cancellation have already run.
		exitApp(activity);
	}

	/**
	 * 显示推送消息
	 *
	 * @param context      上下文
	 * @param pushInfoList 推送消息
	 */
	public static void showPushNotifications(Context context,
											 PushInfoList pushInfoList) {
		// A null inner list posts nothing, and entries whose push time is null or empty are
		// skipped without a notification.
		if (null != pushInfoList.getPushInfoList()) {
			for (int i = 0; i < pushInfoList.getPushInfoList().size(); i++) {
				PushInfo pushInfo = (PushInfo) pushInfoList.getPushInfoList().get(i);
				if (pushInfo.getPushTime() != null && pushInfo.getPushTime().length() > 0) {
					Notification notify;
					NotificationManager manager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// A separate Notification object is built for each qualifying entry, with the
					// app name as ticker text and the current time as its timestamp.
					notify = new Notification(R.drawable.bg_ic_small, context
							.getString(R.string.app_name),
							System.currentTimeMillis());

					// Plays the default sound, and FLAG_AUTO_CANCEL removes the notification once
					// the user taps it.
					notify.defaults = Notification.DEFAULT_SOUND;
					notify.flags = Notification.FLAG_AUTO_CANCEL;

					// The default tap target is LoadingActivity with CLEAR_TOP; when a push URL
					// exists this intent is replaced by a new one, and that replacement does not
					// carry the CLEAR_TOP flag.
					Intent intent = new Intent(context, LoadingActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle serviceBundle = new Bundle();
					String pushUrl = pushInfo.getPushUrl();
					if (pushUrl != null && pushUrl.length() > 0) {
						// When the main screen is alive the URL opens directly in
						// PopBrowserActivity under the "url" extra; otherwise LoadingActivity
						// receives the OPEN_BROWSER action with the URL as the intent data.
						if (TDMainActivity.instance != null) {
							intent = new Intent(context,
									PopBrowserActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("url", pushUrl);
							intent.putExtras(bundle);
						} else {
							intent = new Intent(context,
									LoadingActivity.class);
							intent.setAction("com.tallatix.android.OPEN_BROWSER");
							intent.setData(Uri.parse(pushUrl));
						}
					}
					// An empty "ServiceBundle" extra is attached to whichever intent was finally
					// chosen.
					intent.putExtra("ServiceBundle", serviceBundle);
					// Request code and notification id are both 1001010 plus the list index, so
					// entries in one batch get distinct PendingIntents and notifications (index 2
					// gives 1001012). A later batch reusing an index replaces the notification at
					// that id, and FLAG_UPDATE_CURRENT refreshes that PendingIntent's extras.
					PendingIntent pendingIntent = PendingIntent.getActivity(
							context, 1001010 + i, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					String pushInfomation = pushInfo.getPushInfo();
					String pushTitle = pushInfo.getPushTitle();
					// Title and body come from the push entry, and the PendingIntent built above
					// becomes the tap action.
					notify.setLatestEventInfo(context, pushTitle, pushInfomation,
							pendingIntent);
					manager.notify(1001010 + i, notify);
				}
			}
		}
	}

	/**
	 * 打开推送目标页面
	 *
	 * @param context 上下文
	 * @param target  要显示的页面
	 */
	public static void openPushTarget(Context context, String target) {
		Intent intent;
		// Each known action string follows the same rule: with TDMainActivity.instance set, its
		// screen starts directly; otherwise LoadingActivity starts with the action string as its
		// intent action.
		if ("com.tallatix.android.OPEN_CHECKIN".equals(target)) {
			if (TDMainActivity.instance != null) {
				intent = new Intent(context, CheckInActivity.class);
			} else {
				intent = new Intent(context, LoadingActivity.class);
				intent.setAction(target);
			}
		} else if ("com.tallatix.android.OPEN_CREDITS".equals(target)) {
			if (TDMainActivity.instance != null) {
				intent = new Intent(context, CreditsActivity.class);
			} else {
				intent = new Intent(context, LoadingActivity.class);
				intent.setAction(target);
			}
		} else if ("com.tallatix.android.OPEN_PROFILE".equals(target)) {
			if (TDMainActivity.instance != null) {
				// 启动LoginActivity前，检查是否已用户登陆
				UserInfoResult cacheUser = (UserInfoResult) CacheUtil
						.readObject(AppConstants.APP_DATA_PATH,
								"UserInfoLayout_USER_INFO",
								UserInfoResult.class);
				// A null cache or a logged-out user goes to LoginActivity with the
				// "unlogin_open_profile" extra instead of the profile screen.
				if (null != cacheUser && cacheUser.isLogin()) {
					intent = new Intent(context, UserProfileActivity.class);
				} else {
					intent = new Intent(context, LoginActivity.class);
					intent.putExtra("unlogin_open_profile",
							"unlogin_open_profile");
				}
			} else {
				intent = new Intent(context, LoadingActivity.class);
				intent.setAction(target);
			}
		} else if ("com.tallatix.android.OPEN_RANK".equals(target)) {
			if (TDMainActivity.instance != null) {
				intent = new Intent(context, RankActivity.class);
			} else {
				intent = new Intent(context, LoadingActivity.class);
				intent.setAction(target);
			}
		} else if ("com.tallatix.android.OPEN_SPACE".equals(target)) {
			if (TDMainActivity.instance != null) {
				intent = new Intent(context, UserSpaceActivity.class);
			} else {
				intent = new Intent(context, LoadingActivity.class);
				intent.setAction(target);
			}
		} else if ("com.tallatix.android.OPEN_TASK".equals(target)) {
			if (TDMainActivity.instance != null) {
				intent = new Intent(context, TaskActivity.class);
			} else {
				intent = new Intent(context, LoadingActivity.class);
				intent.setAction(target);
			}
		} else {
			// Any other target is treated as a URL to show in the browser screen.
			if (TDMainActivity.instance != null) {
				intent = new Intent(context, PopBrowserActivity.class);
			} else {
				intent = new Intent(context, LoadingActivity.class);
			}
			// A null or empty target leaves the intent without a URL: PopBrowserActivity starts
			// with no "url" extra, or LoadingActivity starts with no action.
			if (target != null && target.length() > 0) {
				if (TDMainActivity.instance != null) {
					Bundle bundle = new Bundle();
					bundle.putString("url", target);
					intent.putExtras(bundle);
				} else {
					// Without the main screen, the URL travels as intent data under the OPEN_POP
					// action instead of as an extra.
					intent.setAction("com.tallatix.android.OPEN_POP");
					intent.setData(Uri.parse(target));
				}
			}
		}
		// setFlags replaces any flags set earlier with only NEW_TASK, which Android needs when
		// starting an activity from a Context that is not an Activity, such as a receiver or
		// service.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 读取视图Intent，如果是电子书则存储到数据库
	 *
	 * @param intent
	 */
	public static void handleViewIntent(Activity activity, Intent intent) {
		// The six screen actions match the ones openPushTarget puts on LoadingActivity intents;
		// OPEN_BROWSER and OPEN_POP are not handled here.
		String action = intent.getAction();
		if ("com.tallatix.android.OPEN_CHECKIN".equals(action)) {
			Intent i = new Intent(activity, CheckInActivity.class);
			activity.startActivity(i);
		} else if ("com.tallatix.android.OPEN_CREDITS".equals(action)) {
			Intent i = new Intent(activity, CreditsActivity.class);
			activity.startActivity(i);
		} else if ("com.tallatix.android.OPEN_PROFILE".equals(action)) {
			// 启动LoginActivity前，检查是否已用户登陆
			Intent i;
			// Same cached-login check as in openPushTarget, so both routes decide between profile
			// and login the same way.
			UserInfoResult cacheUser = (UserInfoResult) CacheUtil
					.readObject(AppConstants.APP_DATA_PATH,
							"UserInfoLayout_USER_INFO", UserInfoResult.class);
			if (null != cacheUser && cacheUser.isLogin()) {
				i = new Intent(activity, UserProfileActivity.class);
			} else {
				i = new Intent(activity, LoginActivity.class);
				i.putExtra("unlogin_open_profile", "unlogin_open_profile");
			}
			activity.startActivity(i);
		} else if ("com.tallatix.android.OPEN_RANK".equals(action)) {
			Intent i = new Intent(activity, RankActivity.class);
			activity.startActivity(i);
		} else if ("com.tallatix.android.OPEN_SPACE".equals(action)) {
			Intent i = new Intent(activity, UserSpaceActivity.class);
			activity.startActivity(i);
		} else if ("com.tallatix.android.OPEN_TASK".equals(action)) {
			Intent i = new Intent(activity, TaskActivity.class);
			activity.startActivity(i);
		} else if (Intent.ACTION_VIEW.equals(action) && TDMainActivity.instance != null) {
			File txtFile = null;
			try {
				// Any exception while resolving the URI is swallowed and leaves txtFile null, so
				// no book is opened.
				txtFile = uriToFile(activity, intent.getData());
			} catch (Exception e) {
			}
			if (txtFile != null && txtFile.exists()) {
				BookShelfDataSource dataSource = TDMainActivity.instance.getBookshelfDataSource();
				BookRecordManager recordManager = new BookRecordManager();
				// An existing record found by file path is reused; only an unknown path creates a
				// new BookInfo, with an id derived from the path and the file name as the book
				// name.
				BookInfo bookInfo = recordManager.getBookInfoByPath(txtFile.getPath());

				if (bookInfo == null) {
					bookInfo = new BookInfo();
					bookInfo.setBookId(CommonUtil.getBookIdForPath(txtFile.getPath()));
					bookInfo.setBookName(txtFile.getName());
					bookInfo.setBookPath(txtFile.getPath());
					dataSource.addBook(bookInfo);
				}
				// An open reader first closes its current book, then the bookshelf data source
				// opens the requested one.
				if (BookActivity.getInstance() != null) {
					BookActivity.getInstance().closeBook();
				}
				dataSource.openBook(bookInfo);
			}

		}
	}

	/**
	 * Returns a File for "file" and "content" URIs, or null for any other scheme; the file is not
	 * checked for existence here.
	 */
	private static File uriToFile(Activity activity, Uri uri) {
		File file = null;
		if ("file".equals(uri.getScheme())) {
			String path = null;
			try {
				path = URLDecoder.decode(uri.toString().replace("file://", ""), "utf-8");
			} catch (UnsupportedEncodingException e) {

			}
			if (!TextUtils.isEmpty(path)) {
				file = new File(path);
			}
		} else if ("content".equals(uri.getScheme())) {
			// For content URIs the path is read from the "_data" column of the first row; with no
			// rows, imagePath stays null before it is decoded.
			String[] filePathColumn = {"_data"};
			Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
			String imagePath = null;
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
				imagePath = cursor.getString(columnIndex);
			}
			// The cursor is closed before decoding, so decoding does not depend on the cursor's
			// lifetime.
			cursor.close();
			try {
				imagePath = URLDecoder.decode(imagePath, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			file = new File(imagePath);
		} else {
			// Unknown schemes are only logged, and the method returns null.
			CommonUtil.log("Uri Scheme:" + uri.getScheme());
		}
		return file;
	}

	/**
	 * 显示书籍更新推送
	 *
	 * @param context
	 * @param msg
	 */
	public static void showBookUpdateNotification(Context context, UMessage msg) {
		BookRecordManager bookRecordManager = new BookRecordManager();
		List<BookInfo> bookShelfInfoList = bookRecordManager.getAllBooks();
		// The message's custom payload is expected to be a JSON array of book-update entries.
		String content = msg.custom;
		List<PushBookUpdateInfo> updateInfoList = new ArrayList<PushBookUpdateInfo>();
		Gson gson = new Gson();
		try {
			// Malformed JSON is reported to the analytics error channel along with the raw payload
			// and ends the method; a null result, such as from an empty payload, also returns
			// quietly.
			updateInfoList = gson.fromJson(content, new PushBookUpdateInfoListType().getType());
		} catch (JsonSyntaxException e) {
			MobclickAgent.reportError(ApplicationData.instance, "ToolsLogic.showUmengPushCustomHandler()\n" + content);
			return;
		}
		if (updateInfoList == null) {
			return;
		}
		List<PushBookUpdateInfo> updateList = new ArrayList<PushBookUpdateInfo>();
		// An update is kept only when its chapter total exceeds the chapter number stored for the
		// matching shelf book. For example, a stored chapter 50 with a pushed total of 52 is kept,
		// while a pushed total of 50 is dropped; updates for books not on the shelf are ignored.
		for (int i = 0; i < updateInfoList.size(); i++) {
			String updateBookID = updateInfoList.get(i).getBookId();
			int updateChapterTotalSize = updateInfoList.get(i).getChapterTotalSize();
			for (int j = 0; j < bookShelfInfoList.size(); j++) {
				if (updateBookID.equals(bookShelfInfoList.get(j).getBookId())) {
					if (updateChapterTotalSize > bookShelfInfoList.get(j).getChapterInfo().getChapterNum()) {
						updateList.add(updateInfoList.get(i));
					}
				}
			}
		}
		if (updateList.size() > 0) {
			BookInfo bi = null;
			PushBookUpdateInfo info = null;
			// 选出时间戳最新的一本
			for (int i = 0; i < updateList.size(); i++) {
				PushBookUpdateInfo current = updateList.get(i);
				// The timestamp comes from the stored book record, not from the push entry, so
				// ordering follows local record times.
				BookInfo bcmi = bookRecordManager.getBookInfo(current.getBookId());
				String time = bcmi.getTimeStamp();
				if (bi != null && info != null) {
					// Timestamps must match this pattern to compare; a new formatter is built for
					// each comparison.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						Long candidateTime = sdf.parse(time).getTime();
						Long pickedTime = sdf.parse(bi.getTimeStamp()).getTime();
						if (candidateTime > pickedTime) {
							info = current;
							bi = bcmi;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					info = current;
					bi = bcmi;
				}
			}
			Notification notify;
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notify = new Notification(R.drawable.bg_ic_small,
					context.getString(R.string.app_name),
					System.currentTimeMillis());

			notify.defaults = Notification.DEFAULT_SOUND;
			notify.flags = Notification.FLAG_AUTO_CANCEL;

			// Tapping opens LoadingActivity with CLEAR_TOP and request code 0; the intent carries
			// no book id.
			Intent intent = new Intent(context, LoadingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			if (info != null) {
				// The title counts every kept update, not only the chosen one, so with three
				// updated books it reads "3本书有更新啦，快去看看吧~". The body names only the newest book,
				// wrapped in "<<" and ">>", followed by its chapter name.
				String pushTitle = updateList.size() + "本书有更新啦，快去看看吧~";
				notify.setLatestEventInfo(context, pushTitle,
						"<<" + info.getBookName() + ">> "
								+ info.getChapterName(), pendingIntent);
				// The fixed id 1001010 makes each new update notification replace the previous
				// one, and it is the same id push notifications use for list index 0.
				manager.notify(1001010, notify);
			}
		}
	}

	/**
	 * 绑定账号时，若账号已经被绑定，提示切换账号
	 *
	 * @param activity
	 * @param message
	 */
	public static void showSwitchAccountDialog(Activity activity, String message, CallBackInterface callBackInterface) {
		PromptDialog reeditComment = new PromptDialog(activity);
		reeditComment.setTitle(R.string.connect_message);
		reeditComment.setMessage((CharSequence) message);
		// The same callback goes to both buttons, each listener paired with the dialog, so the
		// caller learns whether the user switched or cancelled.
		ConfirmDialogCallbackListener confirmCallbackListener = new ConfirmDialogCallbackListener(callBackInterface, reeditComment);
		reeditComment.setPositiveButton("切换", confirmCallbackListener); //切换
		RejectDialogCallbackListener rejectCallbackListener = new RejectDialogCallbackListener(callBackInterface, reeditComment);
		reeditComment.setNegativeButton("取消", rejectCallbackListener); //取消
		reeditComment.show();
	}

	/**
	 * 【登录弹窗】
	 *
	 * @param message
	 */
	public static void showLoginPopupDialog(Activity activity, String message, String cancelText, String confirmText) {
		View contentView = View.inflate(activity, R.layout.dialog_bottom_layout, null);
		final String text = message;
		String separator = "tadu";
		String[] texts = text.split(separator);
		Button certainBtn = (Button) contentView.findViewById(R.id.dialog_bottom_certain_btn);
		Button cancelBtn = (Button) contentView.findViewById(R.id.dialog_bottom_cancel_btn);
		TextView tvExitMessage = (TextView) contentView.findViewById(R.id.dialog_exit_layout_tv);
		TextView tvExitMessageContent = (TextView) contentView.findViewById(R.id.dialog_exit_layout_cotent_txt);
		ViewDialog dialog = new ViewDialog(activity, contentView, true, true, false);
		// The dialog is shown before its texts are set; the views belong to the already attached
		// content view, so the later setText calls still appear.
		dialog.show();
		EventTracker.INSTANCE.trackEvent("Login_Popup", false);
		MobclickAgent.onEvent(ApplicationData.instance, "Login_Popup");
		// Showing this popup clears the "guidToLogin" preference.
		PreferenceUtil.putBoolean("guidToLogin", false);
		if (texts.length >= 2) {
			tvExitMessage.setText(texts[0]);
			tvExitMessageContent.setVisibility(View.VISIBLE);
			tvExitMessageContent.setText("　　" + texts[1]);
		} else {
			tvExitMessage.setText(text);
		}
		certainBtn.setText(confirmText);
		cancelBtn.setText(cancelText);
		// A no-op dismiss listener replaces whatever dismiss behavior ViewDialog might otherwise
		// have.
		dialog.setOnDismissListener(new DismissNoOpListener());
		// Confirm gets the activity for navigation plus the dialog; cancel only gets the dialog.
		certainBtn.setOnClickListener(new LoginPopupLoginListener(activity, dialog));
		cancelBtn.setOnClickListener(new LoginPopupLaterListener(dialog));
	}

	/**
	 * 【继续绑定弹窗】
	 *
	 * @param activity
	 * @param message
	 * @param cancelText
	 * @param confirmText
	 */
	public static void showExitConfirmDialog(Activity activity, String message, String cancelText, String confirmText, CallBackInterface callBackInterface) {
		View contentView = View.inflate(activity, R.layout.dialog_exit_layout, null);
		Button certainBtn = (Button) contentView.findViewById(R.id.dialog_exit_certain_btn);
		Button cancelBtn = (Button) contentView.findViewById(R.id.dialog_exit_cancel_btn);
		TextView tvExitMessage = (TextView) contentView.findViewById(R.id.dialog_exit_layout_tv);
		ViewDialog dialog = new ViewDialog(activity, contentView, true, true, false);
		dialog.show();
		tvExitMessage.setText(message);
		certainBtn.setText(confirmText);
		cancelBtn.setText(cancelText);
		dialog.setOnDismissListener(new DismissNoOpListener());
		// Both buttons are handed the caller's callback, so either choice is reported back, not
		// only the confirm.
		certainBtn.setOnClickListener(new ContinueBindingListener(activity, callBackInterface, dialog));
		cancelBtn.setOnClickListener(new RejectPopupCallbackListener(callBackInterface, dialog));
	}

	/**
	 * 取消兑换
	 *
	 * @param activity
	 */
	public static void showCodeCancelDialog(Activity activity) {
		View view = View.inflate(activity, R.layout.dialog_codecancle_layout, null);
		ViewDialog dialog = new ViewDialog(activity, view, true, true, false);
		dialog.show();
		// The close control is looked up after show(); it lives in the inflated view, so the order
		// does not matter.
		View close = view.findViewById(R.id.dialog_codecancel_back_btn);
		close.setOnClickListener(new PopupDismissListener(dialog));
		TextView tvPhone = (TextView) view.findViewById(R.id.tv_phone);
		// The phone text view is passed to its own listener, so the listener can read the number
		// from the view it was clicked on.
		tvPhone.setOnClickListener(new CallServiceListener(tvPhone, activity, dialog));
	}

	/**
	 * 显示成长礼包，空值按0处理
	 */
	public static void showGrowthGiftDialog(Activity activity, RankGrowthResultInfo rankGrowthResultInfo, List<BookInfo> booksList, String bookName) {
		// Null amounts from the result become 0, because showGrowthGiftDetail treats 0 as "no
		// reward of this kind".
		Integer tadou = rankGrowthResultInfo.getTadou();
		if (tadou == null) {
			tadou = 0;
		}
		Integer score = rankGrowthResultInfo.getPoint();
		if (score == null) {
			score = 0;
		}

		Integer alevel = rankGrowthResultInfo.getGrowthLevel();
		if (alevel == null) {
			alevel = 0;
		}
		showGrowthGiftDetail(activity, booksList, bookName, tadou, score, alevel);

	}

	public static void showGrowthGiftDetail(Activity activity, List<BookInfo> booksList, String bookName, int tadou, int score, int alevel) {
		boolean isCanceled = false;
		// isCanceled means there are no gift books; a null or empty list both count.
		if (CommonUtil.isEmpty(booksList)) {
			isCanceled = true;
		}
		// With books but neither tadou nor score, only the book dialog is shown, under the same
		// level title; level 3 gives "恭喜您获得Lv.3级礼包".
		if (tadou == 0 && score == 0 && !isCanceled) {
			showBookGiftDialog(activity, booksList, "恭喜您获得Lv." + alevel + "级礼包", bookName);
			return;
		}
		CustomDialog dialog = new CustomDialog(activity, R.style.TANUNCStyle);
		View view = View.inflate(activity, R.layout.rank_fragment_growth_itemclick_dialog, null);
		TextView title = (TextView) view.findViewById(R.id.rank_growth_gift_title);
		title.setText("恭喜您获得Lv." + alevel + "级礼包");
		LinearLayout tadouLL = (LinearLayout) view.findViewById(R.id.rank_growth_gift_tadou);
		ImageView ivTadou = (ImageView) view.findViewById(R.id.rank_growth_gift_tadou_iv);
		ivTadou.setImageResource(R.drawable.checkin_checkfull_gift);
		View areaV = view.findViewById(R.id.rank_growth_gift_area);
		LinearLayout integralLL = (LinearLayout) view.findViewById(R.id.rank_growth_gift_integral);
		LinearLayout bookLL = (LinearLayout) view.findViewById(R.id.rank_growth_gift_book_ll);
		View line = view.findViewById(R.id.rank_growth_gift_divider);
		TextView tvTadou = (TextView) view.findViewById(R.id.rank_growth_gift_tadouNum);
		TextView tvIntegral = (TextView) view.findViewById(R.id.rank_growth_gift_integralNum);
		TextView tvBook = (TextView) view.findViewById(R.id.rank_growth_gift_book);
		Button btnBook = (Button) view.findViewById(R.id.rank_growth_gift_goBookShelf);

		// Every reward row starts hidden and is revealed below only for the amounts that are
		// present.
		tadouLL.setVisibility(View.GONE);
		integralLL.setVisibility(View.GONE);
		areaV.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
		bookLL.setVisibility(View.GONE);
		if (tadou != 0) {
			tadouLL.setVisibility(View.VISIBLE);
			// The tadou amount is added to the cached profile's taquan field and saved back
			// immediately.
			UserInfoResult cacheUser = (UserInfoResult) CacheUtil
					.readObject(AppConstants.APP_DATA_PATH,
							"UserInfoLayout_USER_INFO", UserInfoResult.class);
			if (cacheUser != null) {
				cacheUser.userMap.taquan += tadou;
				CacheUtil.saveObject(cacheUser, AppConstants.APP_DATA_PATH,
						"UserInfoLayout_USER_INFO");

			}
		}
		// The separator between the two currency rows appears only when both tadou and score are
		// nonzero.
		if (score != 0) {
			if (tadou != 0) {
				areaV.setVisibility(View.VISIBLE);
			}
			integralLL.setVisibility(View.VISIBLE);
			// The cache is read again rather than reused, so the score update starts from the
			// profile just saved by the tadou block and both changes persist.
			UserInfoResult cacheUser = (UserInfoResult) CacheUtil
					.readObject(AppConstants.APP_DATA_PATH,
							"UserInfoLayout_USER_INFO", UserInfoResult.class);
			if (cacheUser != null) {
				cacheUser.userMap.score += score;
				CacheUtil.saveObject(cacheUser, AppConstants.APP_DATA_PATH,
						"UserInfoLayout_USER_INFO");
			}
		}
		if (!isCanceled) {
			//有书
			line.setVisibility(View.VISIBLE);
			bookLL.setVisibility(View.VISIBLE);
			// Gift books are added to the shelf as soon as the dialog is built, before the user
			// presses anything; TDMainActivity.instance must exist.
			TDMainActivity.instance.getBookshelfDataSource().addGiftBooks(booksList, bookName);
		}
		// Both labels are set even for hidden rows; a zero amount only produces text in a row that
		// stays invisible.
		tvTadou.setText(tadou + "塔券");
		tvIntegral.setText(score + "积分");
		tvBook.setText("神秘书包");
		// Closing and going to the bookshelf use different listeners; the bookshelf one also
		// receives the activity for navigation.
		view.findViewById(R.id.cancel).setOnClickListener(new GradeDialogDismissListener(dialog));
		btnBook.setOnClickListener(new GradeBookshelfDismissListener(dialog, activity));
		dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
		dialog.setCustomView(view);
		dialog.show();
		// Size is set after show(). Width is 270dp; with books the height becomes 324dp, since the
		// books-only case already returned above; without books it is 180dp.
		WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
		dialogParams.width = CommonUtil.dpToPx(270.0F);
		if (!isCanceled) {//有书
			if ( tadou!= 0 || score!= 0) {
				dialogParams.height = CommonUtil.dpToPx(324.0F);
			}
		}else{
			dialogParams.height = CommonUtil.dpToPx(180.0F);
		}
		dialog.getWindow().setAttributes(dialogParams);
	}

	public static void showBookGiftDialog(Activity activity, List<BookInfo> booksList, String bookTitle,String bookName) {
		CustomDialog dialog = new CustomDialog(activity, R.style.TANUNCStyle);
		View view = View.inflate(activity, R.layout.rank_fragment_growth_itemclick_book_dialog, null);
		//设置标题
		TextView tvGrift = (TextView) view.findViewById(R.id.rank_growth_book_dialog_title);
		// The caller chooses the title, such as a level-gift title or the exchange-success title.
		tvGrift.setText(bookTitle);
		TextView tvBook = (TextView) view.findViewById(R.id.rank_growth_book_dialog_book);
		tvBook.setText("神秘书包");
		//通知书架加书
		TDMainActivity.instance.getBookshelfDataSource().addGiftBooks(booksList, bookName);
		Button btnBook = (Button) view.findViewById(R.id.rank_growth_book_dialog_goBookShelf);
		view.findViewById(R.id.cancel).setOnClickListener(new GradeCloseListener(dialog));
		btnBook.setOnClickListener(new GradeBookshelfNavListener(dialog, activity));
		dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
		dialog.setCustomView(view);
		dialog.show();
		WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
		dialogParams.width = CommonUtil.dpToPx(270.0F);
		// This dialog always uses a fixed 270 by 243dp window, set after show().
		dialogParams.height = CommonUtil.dpToPx(243.0F);
		dialog.getWindow().setAttributes(dialogParams);
	}

	/**
	 * 没领取到
	 *
	 * @param activity
	 */
	public static void showGiftFailedDialog(Activity activity) {
		View view = View.inflate(activity, R.layout.rank_fragment_growth_gift_getfailed, null);
		// Declared final but used only within this method.
		final ViewDialog dialog = new ViewDialog(activity, view, true, true, false);
		TextView close = (TextView) view.findViewById(R.id.rank_fragment_growth_gift_getfailed_close);
		close.setOnClickListener(new PopupCloseListener(dialog));
		dialog.show();
	}

	public static void showExchangeResultDialog(Activity activity, ExchangeGiftResult exchangeGiftResult) {
		// Here null, not 0, means a reward is absent, unlike the growth gift where null is turned
		// into 0.
		Integer anint = exchangeGiftResult.getTadou();
		Integer anint2 = exchangeGiftResult.getTaquan();
		Integer anint3 = exchangeGiftResult.getScore();
		List<BookInfo> books = exchangeGiftResult.getBooks();
		String bookName = exchangeGiftResult.getName();
		// Books with no tadou, taquan or score go to the book-only dialog under the
		// exchange-success title.
		if (anint == null && anint3 == null && anint2 == null && books != null) {
			AppUiHelper.showBookGiftDialog(activity, books, "礼包兑换成功",bookName);
			return;
		}
		CustomDialog dialog = new CustomDialog(activity, R.style.TANUNCStyle);
		View view = View.inflate(activity, R.layout.rank_fragment_growth_itemclick_dialog, null);
		TextView title = (TextView) view.findViewById(R.id.rank_growth_gift_title);
		title.setText("礼包兑换成功");
		LinearLayout tadouLL = (LinearLayout) view.findViewById(R.id.rank_growth_gift_tadou);
		LinearLayout taquanLL = (LinearLayout) view.findViewById(R.id.rank_growth_gift_taquan);
		View areaV = view.findViewById(R.id.rank_growth_gift_area);
		LinearLayout integralLL = (LinearLayout) view.findViewById(R.id.rank_growth_gift_integral);
		LinearLayout bookLL = (LinearLayout) view.findViewById(R.id.rank_growth_gift_book_ll);
		TextView tvTadou = (TextView) view.findViewById(R.id.rank_growth_gift_tadouNum);
		TextView tvTaquan = (TextView) view.findViewById(R.id.rank_growth_gift_taquanNum);
		TextView tvIntegral = (TextView) view.findViewById(R.id.rank_growth_gift_integralNum);
		TextView tvBook = (TextView) view.findViewById(R.id.rank_growth_gift_book);
		Button btnBook = (Button) view.findViewById(R.id.rank_growth_gift_goBookShelf);

		tadouLL.setVisibility(View.GONE);
		taquanLL.setVisibility(View.GONE);
		integralLL.setVisibility(View.GONE);
		areaV.setVisibility(View.GONE);
		bookLL.setVisibility(View.GONE);
		// Each non-null amount reveals its row and is added to the matching cached field: tadou to
		// tadou, taquan to taquan, score to score. Each block reads and saves the cache in turn,
		// so later blocks see earlier changes.
		if (anint != null ) {
			tadouLL.setVisibility(View.VISIBLE);
			UserInfoResult cacheUser = (UserInfoResult) CacheUtil
					.readObject(AppConstants.APP_DATA_PATH,
							"UserInfoLayout_USER_INFO", UserInfoResult.class);
			if (cacheUser != null) {
				cacheUser.userMap.tadou += anint;
				CacheUtil.saveObject(cacheUser, AppConstants.APP_DATA_PATH,
						"UserInfoLayout_USER_INFO");

			}
		}
		if (anint2 != null ) {
			taquanLL.setVisibility(View.VISIBLE);
			UserInfoResult cacheUser = (UserInfoResult) CacheUtil
					.readObject(AppConstants.APP_DATA_PATH,
							"UserInfoLayout_USER_INFO", UserInfoResult.class);
			if (cacheUser != null) {
				cacheUser.userMap.taquan += anint2;
				CacheUtil.saveObject(cacheUser, AppConstants.APP_DATA_PATH,
						"UserInfoLayout_USER_INFO");

			}
		}
		if (anint3 != null ) {
			// The separator before the score row appears only when tadou is also present; taquan
			// does not affect it.
			if (anint != null) {
				areaV.setVisibility(View.VISIBLE);
			}
			integralLL.setVisibility(View.VISIBLE);
			UserInfoResult cacheUser = (UserInfoResult) CacheUtil
					.readObject(AppConstants.APP_DATA_PATH,
							"UserInfoLayout_USER_INFO", UserInfoResult.class);
			if (cacheUser != null) {
				cacheUser.userMap.score += anint3;
				CacheUtil.saveObject(cacheUser, AppConstants.APP_DATA_PATH,
						"UserInfoLayout_USER_INFO");
			}
		}
		// An empty but non-null book list still reveals the book row and is passed to the shelf.
		if (books != null) {
			//有书
			bookLL.setVisibility(View.VISIBLE);
			TDMainActivity.instance.getBookshelfDataSource().addGiftBooks(books, bookName);
		}
		// Labels are set from the raw values, so an absent amount reads "null塔豆", but its row is
		// already hidden.
		tvTadou.setText(anint + "塔豆");
		tvTaquan.setText(anint2 + "塔券");
		tvIntegral.setText(anint3 + "积分");
		tvBook.setText("神秘书包");
		view.findViewById(R.id.cancel).setOnClickListener(new DialogDismissClickListener(dialog));
		// The bookshelf button here gets only the dialog, not the activity.
		btnBook.setOnClickListener(new GradeBookshelfCloseListener(dialog));
		dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
		dialog.setCustomView(view);
		dialog.show();
		WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
		dialogParams.width = CommonUtil.dpToPx(270.0F);
		// Width 270dp; with books and any amount the height is 324dp; with no books it is 180dp.
		// Books with no amounts never reach this, because they returned early.
		if (books != null) {
			if (anint != null || anint3 != null || anint2 != null) {
				dialogParams.height = CommonUtil.dpToPx(324.0F);
			}
		} else {
			dialogParams.height = CommonUtil.dpToPx(180.0F);
		}
		dialog.getWindow().setAttributes(dialogParams);
	}

	/**
	 * "放弃"任务时弹出此弹窗。
	 *
	 * @param isLaunchMain
	 */
	public static void showGiveUpTaskDialog(Activity activity, boolean isLaunchMain) {
		// Opening the give-up dialog is reported to both analytics channels before any view is
		// built.
		MobclickAgent.onEvent(ApplicationData.instance, "task_give_up_dialog");
		EventTracker.INSTANCE.trackEvent("task_give_up_dialog", false);
		// The same AtomicBoolean, starting true, goes to both the dialog and the go-to-task
		// listener, so a change by one is seen by the other.
		AtomicBoolean finish = new AtomicBoolean(true); //用于控制是否关闭Activity
		// The activity is passed twice to the dialog constructor: once as its context and once as
		// an extra argument next to the flag and isLaunchMain.
		CustomDialog dialog = new TaskGiveUpDialog(activity, R.style.TANUNCStyle, finish, activity, isLaunchMain);
		View contentView = View.inflate(activity, R.layout.dialog_close_order, null);
		ImageView imageView = (ImageView) contentView.findViewById(R.id.novice_gift_cancel);
		imageView.setOnClickListener(new CancelDialogListener(dialog)); //点击取消按钮，关闭弹窗
		View btnGoTask = contentView.findViewById(R.id.btn_goto_task);
		// The listener gets the shared flag, the dialog and the activity.
		btnGoTask.setOnClickListener(new TaskGiveUpHelpListener(finish, dialog, activity)); //点击去任务
		dialog.setCustomView(contentView);
		dialog.show();
	}

	/**
	 * 退出登录弹窗
	 *
	 * @param message
	 */
	public static void showExitDialogNoCallback(Activity activity, String message, String cancelText, String confirmText) {
		View contentView = View.inflate(activity, R.layout.dialog_exit_layout, null);
		Button certainBtn = (Button) contentView.findViewById(R.id.dialog_exit_certain_btn);
		Button cancelBtn = (Button) contentView.findViewById(R.id.dialog_exit_cancel_btn);
		TextView tvExitMessage = (TextView) contentView.findViewById(R.id.dialog_exit_layout_tv);
		ViewDialog dialog = new ViewDialog(activity, contentView, true, true, false);
		dialog.show();
		tvExitMessage.setText(message);
		certainBtn.setText(confirmText);
		cancelBtn.setText(cancelText);
		// Confirm goes to a listener that dismisses and goes to login; cancel only dismisses. No
		// dismiss listener is installed.
		certainBtn.setOnClickListener(new LoginPopupDismissLoginListener(dialog, activity));
		cancelBtn.setOnClickListener(new PopupDismissOnlyListener(dialog));
	}

	public static void showFirstChargeReward(Activity activity) {
		MobclickAgent.onEvent(ApplicationData.instance, "FristCharge_RewardDialog");
		EventTracker.INSTANCE.trackEvent("FristCharge_RewardDialog", false);
		// Delegates with result code "3" and the title "任意充值"; the code is passed to the reward
		// listener unchanged.
		showRechargeRewardDialog(activity, "3", "任意充值");
	}

	public static void showReadingReward(Activity activity) {
		// Same dialog as the first-charge reward, but with result code "6", the title "阅读30分钟" and
		// no analytics event.
		showRechargeRewardDialog(activity, "6", "阅读30分钟");
	}

	/**
	 * 签到满七次奖励弹窗
	 *
	 * @param activity
	 * @param taquan
	 * @param score
	 * @param measure1
	 * @param resultBook
	 * @param name
	 */
	public static void showCheckInGiftDialog(Activity activity,
											 int taquan, int score,
											 int measure1, List<BookInfo> resultBook,
											 String name) {


		boolean isHaveBook = false;
		// Books count only when the list is non-null and non-empty.
		if(resultBook != null && resultBook.size() != 0 ){
			isHaveBook = true;
		}
		CustomDialog dialog = new CustomDialog(activity, R.style.TANUNCStyle);
		View view = View.inflate(activity, R.layout.checkin_checkfull_gift_coupons_dialog, null);
		TextView title = (TextView) view.findViewById(R.id.rank_growth_gift_title);
		title.setText("恭喜您获得奖励礼包");
		LinearLayout topllayout = (LinearLayout) view.findViewById(R.id.ll_topgift);
		LinearLayout filter = null;
		TextView tv = null;
		// Rows are addressed by child position in ll_topgift: 0 for taquan, 1 for score, 2 for
		// growth, each a LinearLayout whose child 1 is the amount TextView. Reordering the layout
		// changes which amount lands in which row.
		if (taquan == 0) {
			topllayout.getChildAt(0).setVisibility(View.GONE);
		} else {
			filter = (LinearLayout) topllayout.getChildAt(0);
			filter.setVisibility(View.VISIBLE);
			tv = (TextView) filter.getChildAt(1);
			tv.setText(taquan + "塔券");
			// The taquan and score amounts are added to the cached profile; the growth amount is
			// only displayed.
			UserInfoResult cacheUser = (UserInfoResult) CacheUtil
					.readObject(AppConstants.APP_DATA_PATH,
							"UserInfoLayout_USER_INFO", UserInfoResult.class);
			if (cacheUser != null) {
				cacheUser.userMap.taquan += taquan;
				CacheUtil.saveObject(cacheUser, AppConstants.APP_DATA_PATH,
						"UserInfoLayout_USER_INFO");
			}
		}
		if (score == 0 ) {
			topllayout.getChildAt(1).setVisibility(View.GONE);
		} else {
			filter = (LinearLayout) topllayout.getChildAt(1);
			filter.setVisibility(View.VISIBLE);
			tv = (TextView) filter.getChildAt(1);
			tv.setText(score + "积分");
			UserInfoResult cacheUser = (UserInfoResult) CacheUtil
					.readObject(AppConstants.APP_DATA_PATH,
							"UserInfoLayout_USER_INFO", UserInfoResult.class);
			if (cacheUser != null) {
				cacheUser.userMap.score += score;
				CacheUtil.saveObject(cacheUser, AppConstants.APP_DATA_PATH,
						"UserInfoLayout_USER_INFO");

			}
		}
		if (measure1 == 0) {
			topllayout.getChildAt(2).setVisibility(View.GONE);
		} else {
			filter = (LinearLayout) topllayout.getChildAt(2);
			filter.setVisibility(View.VISIBLE);
			tv = (TextView) filter.getChildAt(1);
			tv.setText(measure1 + "成长值");
		}
		LinearLayout bookLL = (LinearLayout) view.findViewById(R.id.rank_growth_gift_book_ll);
		View line = view.findViewById(R.id.rank_growth_gift_divider);

		TextView tvBook = (TextView) view.findViewById(R.id.rank_growth_gift_book);
		line.setVisibility(View.GONE);
		bookLL.setVisibility(View.GONE);
		// On every showing, 40 is added to the cached tadou regardless of the other amounts.
		UserInfoResult cacheUser = (UserInfoResult) CacheUtil
				.readObject(AppConstants.APP_DATA_PATH,
						"UserInfoLayout_USER_INFO", UserInfoResult.class);
		if (cacheUser != null) {
			cacheUser.userMap.tadou += 40;
			CacheUtil.saveObject(cacheUser, AppConstants.APP_DATA_PATH,
					"UserInfoLayout_USER_INFO");
		}
		if (isHaveBook) {
			// The divider appears only when books come with at least one other reward.
			if (taquan == 0 && score == 0 && measure1 == 0) {
				line.setVisibility(View.GONE);
			} else {
				line.setVisibility(View.VISIBLE);
			}
			bookLL.setVisibility(View.VISIBLE);
			// Gift books are added to the shelf as soon as the dialog is built.
			TDMainActivity.instance.getBookshelfDataSource().addGiftBooks(resultBook, name);
		}
		tvBook.setText("神秘书包");
		view.findViewById(R.id.cancel).setOnClickListener(new GradeCloseButtonListener(dialog));
		dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
		dialog.setCustomView(view);
		dialog.show();
		//重新配置dialog的宽高
		WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
		//宽高
		dialogParams.width = CommonUtil.dpToPx(270.0F);
		// With books and some other reward the height is 290dp; with books alone the layout's own
		// height is kept; with no books it is 180dp.
		if (isHaveBook) {
			if ( taquan != 0 || score!= 0||measure1!= 0) {
				dialogParams.height = CommonUtil.dpToPx(290.0F);
			}
		}else{
			dialogParams.height = CommonUtil.dpToPx(180.0F);
		}
		dialog.getWindow().setAttributes(dialogParams);
	}

	/**
	 * 新手礼包弹窗
	 *
	 * @param activity
	 * @param checkResultInfo 礼包信息
	 */
	public static void showWelcomeGiftDialog(Activity activity,
											 CheckInGiftResult checkResultInfo){
		// The main screen's pending flag is cleared as soon as the welcome dialog is requested, so
		// TDMainActivity.instance must not be null.
		TDMainActivity.instance.checkInGiftPending = false;
		final CustomDialog dialog = new CustomDialog(activity, R.style.TANUNCStyle);
		// Not cancelable, so a plain back press doesn't close it; key handling goes through
		// BackKeyDismissListener.
		dialog.setCancelable(false);
		MobclickAgent.onEvent(ApplicationData.instance, "WelcomeBag_Dialog");
		EventTracker.INSTANCE.trackEvent("WelcomeBag_Dialog", false);
		View view = View.inflate(activity, R.layout.dialog_novice_gift, null);
		LinearLayout topllayout = (LinearLayout) view.findViewById(R.id.ll_topgift);
		LinearLayout filter = null;
		TextView tv = null;
		// Same child-position row scheme as the check-in gift, but nothing is added to the cached
		// profile here.
		if (checkResultInfo.getTaquan() == 0 ) {
			topllayout.getChildAt(0).setVisibility(View.GONE);
		} else {
			filter = (LinearLayout) topllayout.getChildAt(0);
			filter.setVisibility(View.VISIBLE);
			tv = (TextView) filter.getChildAt(1);
			tv.setText(checkResultInfo.getTaquan() + "塔券");
		}
		if (checkResultInfo.getScore() == 0) {
			topllayout.getChildAt(1).setVisibility(View.GONE);
		} else {
			filter = (LinearLayout) topllayout.getChildAt(1);
			filter.setVisibility(View.VISIBLE);
			tv = (TextView) filter.getChildAt(1);
			tv.setText(checkResultInfo.getScore() + "积分");
		}
		if (checkResultInfo.getGrowth() == 0) {
			topllayout.getChildAt(2).setVisibility(View.GONE);
		} else {
			filter = (LinearLayout) topllayout.getChildAt(2);
			filter.setVisibility(View.VISIBLE);
			tv = (TextView) filter.getChildAt(1);
			tv.setText(checkResultInfo.getGrowth() + "成长值");
		}
		Button noviceReceive = (Button) view.findViewById(R.id.noviceReceive);
		// The receive button gets both the dialog and the activity.
		noviceReceive.setOnClickListener(new WelcomeBagRewardClickListener(dialog, activity));
		ImageView imageView = (ImageView) view.findViewById(R.id.novice_gift_cancel);
		imageView.setOnClickListener(new DialogCancelClickListener(dialog));
		dialog.setOnKeyListener(new BackKeyDismissListener());
		dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
		dialog.setCustomView(view);
		dialog.show();
		// The dismiss listener is set after show(), which still covers every later dismissal of
		// this dialog.
		dialog.setOnDismissListener(new MainDialogDismissListener());
	}

	private static void showRechargeRewardDialog(Activity activity, String result, String name) {
		final View view = View.inflate(activity, R.layout.dialog_over_first_rechange, null);
		final CustomDialog completionTaskDialog = new CustomDialog(activity, R.style.TANUNCStyle);
		// The view is attached before its children are wired; findViewById works on the inflated
		// view either way.
		completionTaskDialog.setCustomView(view);
		final TextView title = (TextView) view.findViewById(R.id.over_task_title);
		title.setText(name);
		final TextView giftDescription = (TextView) view.findViewById(R.id.tv_content);
		final TextView tvGetFaile = (TextView) view.findViewById(R.id.tv_message); //领取失败的提示
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress); //进度条
		final Button btGet = (Button) view.findViewById(R.id.bt_get); //领取按钮
		final View rlGet = view.findViewById(R.id.rl_get);
		final View tvFaile = view.findViewById(R.id.tv_getfaile);
		view.findViewById(R.id.cancel).setOnClickListener(new DialogDismissClickListener(completionTaskDialog));
		// The claim listener gets every view it may switch between (description, progress bar,
		// claim area, failure view and failure message) plus the result code and title.
		btGet.setOnClickListener(new TaskRewardClickListener(result, giftDescription, progressBar, completionTaskDialog, activity, name, rlGet, tvFaile, tvGetFaile));
		completionTaskDialog.show();
	}

	public static void showRewardDialog(Activity activity, int taquan, int score, int growth, String name) {
		int total = taquan + score + growth;
		// Nothing is shown when the three amounts sum to 0; for example 10, 0 and 3 show the
		// taquan and growth rows. Negative values can also sum to 0 and suppress the dialog.
		if (total == 0) {
			return;
		}
		View view = View.inflate(activity, R.layout.dialog_get_reward, null);
		final CustomDialog completionTaskDialog = new CustomDialog(activity, R.style.TANUNCStyle);
		View tadou = view.findViewById(R.id.task_growth_gift_tadou);
		View tadouirl = view.findViewById(R.id.task_growth_gift_integral);
		View tvgrowup = view.findViewById(R.id.ll_task_growup);

		TextView tvName = (TextView) view.findViewById(R.id.rank_growth_gift_title);
		TextView tvTadou = (TextView) view.findViewById(R.id.task_growth_gift_tadouNum);
		TextView tvTadouRl = (TextView) view.findViewById(R.id.task_growth_gift_integralNum);
		TextView tvgrowups = (TextView) view.findViewById(R.id.tv_task_growup);
		tvName.setText(name);
		// Only positive amounts reveal their rows; visibility for the other rows comes from the
		// layout.
		if (taquan > 0) {
			tadou.setVisibility(View.VISIBLE);
			tvTadou.setText(taquan + "塔券");
		}
		if (score > 0) {
			tadouirl.setVisibility(View.VISIBLE);
			tvTadouRl.setText(score + "积分");
		}
		if (growth > 0) {
			tvgrowup.setVisibility(View.VISIBLE);
			tvgrowups.setText(growth + "成长值");
		}
		view.findViewById(R.id.cancel).setOnClickListener(new DialogDismissOkListener(completionTaskDialog));
		completionTaskDialog.setCustomView(view);
		completionTaskDialog.show();
	}

	/**
	 * 签到充值
	 *
	 * @param activity
	 * @param title
	 * @param cancel
	 * @param confirm
	 * @param url
	 */
	public static void showChargeDialog(Activity activity, String title, String cancel, String confirm, String url) {
		View contentView = View.inflate(activity, R.layout.dialog_bottom_layout, null);
		final String text = title;
		String separator = "tadu";
		// Same "tadu" split as the login popup: the first part is the headline and the second an
		// indented body.
		String[] texts = text.split(separator);
		Button certainBtn = (Button) contentView.findViewById(R.id.dialog_bottom_certain_btn);
		Button cancelBtn = (Button) contentView.findViewById(R.id.dialog_bottom_cancel_btn);
		TextView tvExitMessage = (TextView) contentView.findViewById(R.id.dialog_exit_layout_tv);
		// The headline color is parsed from a hex string and overrides the layout's color.
		tvExitMessage.setTextColor(Color.parseColor("#ff6a66"));
		TextView tvExitMessageContent = (TextView) contentView.findViewById(R.id.dialog_exit_layout_cotent_txt);
		ViewDialog dialog = new ViewDialog(activity, contentView, true, true, false);
		dialog.show();
		// The event is reported only after the dialog is shown.
		MobclickAgent.onEvent(ApplicationData.instance, "Signin-buqian_ChargeDialog");
		EventTracker.INSTANCE.trackEvent("Signin-buqian_ChargeDialog", false);
		if (texts.length >= 2) {
			tvExitMessage.setText(texts[0]);
			tvExitMessageContent.setVisibility(View.VISIBLE);
			tvExitMessageContent.setText("　　" + texts[1]);
		} else {
			tvExitMessage.setText(text);
		}
		certainBtn.setText(confirm);
		cancelBtn.setText(cancel);
		// Confirm receives the URL and activity so it can open the charge page; cancel only
		// dismisses.
		certainBtn.setOnClickListener(new ChargeDialogClickListener(activity, url, dialog));
		cancelBtn.setOnClickListener(new ChargeDialogDismissListener(dialog));
	}

	/**
	 * 点击弹出 绑定弹窗
	 */
	public static void showThirdLoginDialog(TaskActivity activity) {
		final View view = View.inflate(activity, R.layout.dialog_third_login, null);
		final CustomDialog completionTaskDialog = new CustomDialog(activity, R.style.TANUNCStyle);
		// Each platform's bind listener gets the task activity and the dialog.
		view.findViewById(R.id.tv_wx).setOnClickListener(new TaskBindWechatClickListener(activity, completionTaskDialog));
		view.findViewById(R.id.tv_qq).setOnClickListener(new TaskBindQqClickListener(activity, completionTaskDialog));
		view.findViewById(R.id.tv_xl).setOnClickListener(new TaskBindWeiboClickListener(activity, completionTaskDialog));
		view.findViewById(R.id.close).setOnClickListener(new DialogDismissOkListener(completionTaskDialog));
		completionTaskDialog.setCustomView(view);
		completionTaskDialog.show();
	}

	/**
	 * 签到的时候补签和领取礼物
	 *
	 * @param activity
	 * @param tvBg
	 * @param tv
	 */
	public static void showCheckInDialog(Activity activity, String tvBg, String tv, final CheckInActivity.CheckInListener checkInCallback) {
		View contentView = View.inflate(activity, R.layout.dialog_checkin_bottom_layout, null);
		Button certainBtn = (Button) contentView.findViewById(R.id.dialog_bottom_certain_btn);
		Button cancelBtn = (Button) contentView.findViewById(R.id.dialog_bottom_cancel_btn);
		TextView tvUncheckNum = (TextView) contentView.findViewById(R.id.tv_uncheck_num);
		//放大第5个字符
		Spannable message = new SpannableString(tvBg);
		// AbsoluteSizeSpan's int size is in pixels, so 25dp is converted first. The span covers
		// index 4 only, so tvBg needs at least 5 characters or setSpan throws.
		message.setSpan(new AbsoluteSizeSpan(CommonUtil.dpToPx(25.0F)), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvUncheckNum.setText(message);
		TextView tvGetGift = (TextView) contentView.findViewById(R.id.tv_getgift);
		Spannable tvTitle = new SpannableString("签满7天可以领取大礼包哦！");
		//放大数字"7"
		tvTitle.setSpan(new AbsoluteSizeSpan(CommonUtil.dpToPx(17.0F)), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvGetGift.setText(tvTitle);
		TextView tvGiftNum = (TextView) contentView.findViewById(R.id.tv_giftnum);
		// tv is shown as plain text without any span.
		tvGiftNum.setText(tv);
		ViewDialog dialog = new ViewDialog(activity, contentView, true, true, false);
		dialog.show();
		// Both buttons report to the check-in callback, each paired with the dialog so it can
		// close it.
		certainBtn.setOnClickListener(new CheckInConfirmClickListener(checkInCallback, dialog));
		cancelBtn.setOnClickListener(new CheckInCancelClickListener(checkInCallback, dialog));
	}

	/**
	 * 发起第三方授权
	 *
	 * @param activity
	 */
	public static void startQqLogin(Activity activity, String eventLable) {
		// eventLable goes to both the helper and the callback.
		ApplicationData.instance.getReaderHelper().requestQqLogin(activity, new LoginRetryCallBack(activity, eventLable), eventLable);
	}

	public static void startWeiboLogin(Activity activity, String eventLable) {
		// Each platform uses its own callback class, all built from the activity and the event
		// label.
		ApplicationData.instance.getReaderHelper().requestWeiboLogin(activity, new LoginStatusCallBack(activity, eventLable), eventLable);
	}

	public static void startWechatLogin(Activity activity, String eventLable) {
		// The casts select the requestWechatLogin overload that takes a Context and a
		// CallBackInterface.
		ApplicationData.instance.getReaderHelper().requestWechatLogin((Context) activity, (CallBackInterface) new LoginStatusWxCallBack(activity, eventLable), eventLable);
	}

	/**
	 * 第三方登录请求
	 *
	 * @param number
	 */
	static void loginWithPlatformAccount(String number, Activity activity, String message) {
		// The platform account fields are static on ReaderHelper, so a platform authorization must
		// have filled them before this call.
		UserTaskManager userTaskManager = new UserTaskManager();
		// Logs in through UserTaskManager with the platform account ReaderHelper holds. message is passed
		// to the callback so it can tell binding from login.
		userTaskManager.loginWithThirdParty(activity, number, ReaderHelper.userId, ReaderHelper.accessToken, ReaderHelper.nickName, ReaderHelper.headImage, false,
				new SimpleLoginCallBack(activity, message), message);
	}

	/**
	 * 【登录、绑定成功之后的处理】
	 *
	 * @param activity
	 * @param message
	 */
	static void onLoginSuccess(Activity activity, String message) {
		// Only the exact string "bind" gives the bind toast; any other value, including null,
		// counts as a login.
		if ("bind".equals(message)) {
			CommonUtil.showToast("绑定成功", true);
		} else {
			CommonUtil.showToast("登录成功", true);
		}
		// Only the task screen triggers a task-data refresh, posted through EventBus as a plain
		// string event.
		if (activity instanceof TaskActivity) {
			EventBus.getDefault().post("event_refresh_task_data");
		}
		try {
			// With the main screen alive it refreshes its content and user info; otherwise the
			// cached user info is cleared so it is read fresh later. A NullPointerException from
			// either path is printed and ignored.
			if (TDMainActivity.instance != null) {
				TDMainActivity.instance.refreshAll();
				TDMainActivity.instance.refreshUserInfo();
			} else {
				UserInfoLayout.clearUserInfoCache(activity);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// The logged-in flag is set even when the refresh above failed.
		ApplicationData.instance.getUserHelper().setLoggedIn(true);
		// Only LoginActivity closes itself after success; other calling screens stay open.
		if (activity instanceof LoginActivity) {
			activity.finish();
		}
	}
}

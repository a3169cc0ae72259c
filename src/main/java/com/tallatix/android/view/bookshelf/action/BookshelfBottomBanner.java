/*
 * Controls the promotional banner at the bottom of the bookshelf. On construction it reads the
 * stored operation record and shows its cached picture once, if the record is unshown and inside
 * its time window. It then always asks the server for fresh data; OperationDataCallBack stores the
 * reply and ImageCacheThread caches its picture for later use. Tapping the picture opens a page or
 * starts an app download, and either tap hides the banner.
 */
package com.tallatix.android.view.bookshelf.action;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.dao.OperationManager;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.download.DownloadManager;
import com.tallatix.android.common.download.DownloadNotification;
import com.tallatix.android.common.download.DownloadRequest;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.NetworkInfo;
import com.tallatix.android.model.OperationBottom;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.dialog.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class BookshelfBottomBanner implements
		View.OnClickListener {
	private View rootView = null;
	/**
	 * Holds the record currently shown. OperationDataCallBack reads it to decide whether to delete
	 * the stored row, and hideBanner clears it.
	 */
	OperationBottom operationBottom = null;
	private TDMainActivity mainActivity;

	/**
	 * OperationDataCallBack replaces this with a new instance when fresh data arrives.
	 */
	OperationManager operationManager;

	private ImageView imageView;

	private FrameLayout frameLayout;

	public BookshelfBottomBanner(View rootView, TDMainActivity activity) {
		this.rootView = rootView;
		this.mainActivity = activity;
		loadOperation();
	}

	private void loadOperation() {
		operationManager = new OperationManager();
		operationBottom = operationManager.queryOperation();
		if (operationBottom != null
				&& !TextUtils.isEmpty(operationBottom.getBookshelfSlotsId())) {
			// State 0 marks a record not yet shown. After display it is saved as 1, so a stored
			// record is shown at most once.
			if (operationBottom.getState() == 0) {
				long currentTimeMillis = System.currentTimeMillis();
				// Both bounds are strict. With start 1000 and end 2000 the banner shows at 1500,
				// but not at exactly 1000 or 2000.
				if (operationBottom.getStartTime() < currentTimeMillis
						&& operationBottom.getEndTime() > currentTimeMillis) {
					MobclickAgent.onEvent(ApplicationData.instance,
							"bookshelf_pic_pop");
					EventTracker.INSTANCE.trackEvent("bookshelf_pic_pop", false);
					showBanner();
					operationBottom.setState(1);
					operationManager.updateOperation(operationBottom);
				}
			}
			
			// The fetch runs whether or not the banner was shown, using the stored slot id; with
			// no usable stored record the id is empty.
			fetchOperationData(operationBottom.getBookshelfSlotsId());
		} else {
			fetchOperationData("");
		}
	}

	private void showBanner() {
		try {
			if (operationBottom != null) {
				imageView = (ImageView) rootView
						.findViewById(R.id.iv_operation_bottom);
				frameLayout = (FrameLayout) rootView
						.findViewById(R.id.fl_operation_bottom);
				String imagePath = AppUtils
						.getExistingFilePath(AppConstants.OPERATION_DIR
										+ CommonUtil.getFileName(operationBottom
														.getPicUrl()));

				Bitmap bitmap = CommonUtil.loadBitmap(imagePath);
				// The decoded bitmap only checks that a usable image file exists; the view loads
				// the file itself through the image library. A missing or zero-width image hides
				// the root view.
				if (bitmap != null && bitmap.getWidth() >= 1) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.outHeight = CommonUtil.dpToPx(200.0F);
					options.outWidth = CommonUtil.getScreenWidth();

					Glide.with(imageView.getContext()).load(new File(imagePath))
							.into(imageView);
					imageView.setOnClickListener(this);
					frameLayout.setOnClickListener(this);
					rootView.setVisibility(View.VISIBLE);
				} else {
					rootView.setVisibility(View.GONE);
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void fetchOperationData(String bookshelfSlotsId) {
		MobclickAgent.onEvent(ApplicationData.instance,
				"bookshelf_pic_getdata");
		EventTracker.INSTANCE.trackEvent("bookshelf_pic_getdata", false);
		UserTaskManager userTaskManager = new UserTaskManager();
		userTaskManager.getBookshelfOperation(bookshelfSlotsId, new OperationDataCallBack(this));
	}

	final void cacheImage(String imgUrl) {
		new ImageCacheThread(this, imgUrl).start();
	}

	@Override
	public void onClick(View v) {
		// The frame acts as the close area and the picture as the link; both end in hideBanner.
		switch (v.getId()) {
		case R.id.fl_operation_bottom:
			MobclickAgent.onEvent(ApplicationData.instance,
					"bookshelf_pic_off");
			EventTracker.INSTANCE.trackEvent("bookshelf_pic_off", false);
			hideBanner();
			break;
		case R.id.iv_operation_bottom:
			MobclickAgent.onEvent(ApplicationData.instance,
					"bookshelf_pic_click");
			EventTracker.INSTANCE.trackEvent("bookshelf_pic_click", false);
			if (operationBottom != null) {
				// Links with this prefix start an app download instead of opening a page.
				if (operationBottom.getUrl().startsWith("tadu:downloaddApp")) {
					openDownloadApp(this.mainActivity,
							operationBottom.getUrl());
				} else {
					TDMainActivity.instance.openBrowser(operationBottom
							.getUrl());
				}
				hideBanner();
			}
			break;
		}
	}

	public void openDownloadApp(final Activity activity, final String appPath) {
		// Keeps everything after the first slash, so "tadu:downloaddApp/abc.apk" gives "abc.apk".
		// With no slash, indexOf returns -1 and the whole string is kept.
		final String app = appPath.substring(appPath.indexOf("/") + 1);
		NetworkInfo networkInfo = CommonUtil.getNetworkInfo();
		if (networkInfo.isConnectToNetwork()) {
			// Type 1 downloads at once. Any other connected type first shows a dialog: its
			// continue button calls startDownload, and its cancel button and the back key close
			// it.
			if (networkInfo.getType() == 1) {
				startDownload(activity, app);
			} else {
				PromptDialog progressDialog = new PromptDialog(activity);
				progressDialog.setTitle(R.string.connect_message);
				progressDialog
						.setMessage(R.string.download_prompt);
				progressDialog.setPositiveButton(R.string.continue_download,
						new ContinueDownloadListener(this, activity, app,
								progressDialog));
				progressDialog.setNegativeButton(R.string.later_download,
						new CancelDownloadListener(this, progressDialog));
				progressDialog.setOnKeyListener(new DismissOnBackKeyListener(
						this));
				progressDialog.show();
			}
		} else {
			CommonUtil.showToast("网络连接异常,请检查网络!", true);
		}
	}

	/**
	 * Wires one request to two places: a notification whose callback re-submits the same request,
	 * and an ApkDownloadListener. Only then is the request handed to the download manager.
	 */
	final void startDownload(Activity activity, String app) {
		final DownloadRequest task = new DownloadRequest();
		task.setUrl(app);
		DownloadNotification notification = DownloadNotification.DownloadNotificationFactory
				.getInstance().getNotification(activity, task);
		notification.setCallback(new DownloadTaskCallBack(this, task));
		task.setListener(new ApkDownloadListener(this, notification, activity));
		DownloadManager.getInstance().download(task);
	}

	/**
	 * Drops the view references and the record, so later clicks on the picture find no record and
	 * do nothing.
	 */
	private void hideBanner() {
		rootView.setVisibility(View.GONE);
		rootView = null;
		imageView = null;
		frameLayout = null;
		operationBottom = null;
	}

}

/*
 * Shows a full-screen share panel for either a book or an H5 page and sends the chosen share to
 * QQ, Qzone, WeChat Moments, WeChat friends or Sina Weibo through the share SDK's ShareAction
 * builder. Each constructor stores its inputs and then calls initView, which inflates the layout,
 * hooks every button to onClick, hides buttons by layout mode and swaps in night icons. onClick
 * dismisses the panel, checks the network, and sends H5 shares to shareH5. For book shares,
 * shareType 1 and 3 first fetch intro text through UserTaskManager and finish in a per-platform
 * callback, while 2 and 4 share at once. Every ShareAction reports to the single shareListener,
 * and reportShareFinish stores the day for some share types and submits share task 8 to the
 * server.
 */
package com.tallatix.android.view.customControls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.event.AppEvent;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.view.dialog.LoadingDialog;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.NetworkInfo;
import com.tallatix.android.model.json.BookIntroShare;
import com.tallatix.android.model.json.RankGrowthReward;
import com.tallatix.android.model.json.ShareFinish;
import com.tallatix.android.view.reader.BookActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 自定义分享对话框
 */
public class ShareBookPopup extends PopupWindow implements View.OnClickListener, AppEvent {

    private View shareContainer;
    private ImageView qqFriendBtn;
    private ImageView qqZoneBtn;
    private ImageView wxCircleBtn;
    private ImageView wxFriendBtn;
    private ImageView sinaBtn;
    private RelativeLayout wxFriendLayout;
    private LoadingDialog loadingDialog;
    private LinearLayout bottomLayout;
    private View emptyView;

    private int layoutMode;//0-显示全部，非0-隐藏QQ好友和微信好友

    /**
     * Package-visible, like bookInfo, shareImage, shareUrlBase and shareListener, because
     * ShareCallback reads these fields to build its QQ share after the server replies.
     */
    Activity activity;
    private NetworkInfo networkInfo;
    BookInfo bookInfo;
    /**
     * Stays 0 unless the host is a BookActivity; 6 is reached only through night mode and selects
     * the dark background and night icons.
     */
    private int theme = 0;
    private String summary;
    /**
     * Null when an H5 share has no usable image URL, or when bookInfo is null; getImageOrDefault
     * then supplies the bundled icon for withExtra.
     */
    UMImage shareImage;
    /**
     * Always ends in "?from_", so appending "wechatcircle&share=" plus the share parameter
     * produces a complete query string.
     */
    String shareUrlBase;
    String shareTitle;
    /**
     * In book mode, 1 and 3 fetch intro text from the server before sharing, 2 shares the app
     * download page, and 4 shares the summary excerpt. Any other value leaves the platform
     * switches with nothing to share. reportShareFinish also reads it, and treats -2 as a separate
     * case.
     */
    private int shareType;

    // H5 分享参数变量
    private String h5Title;
    private String h5Text;
    private String h5ImageUrl;
    private String h5UrlBase;
    private String activityType;

    /**
     * Passes layout 0, so every button is shown, and shareType 0, so reportShareFinish stores no
     * date for this share.
     */
    @SuppressWarnings("deprecation")
    public ShareBookPopup(final Activity activity, String h5Title, String h5Text, String h5ImageUrl, String h5UrlBase, String activityType) {
        this(activity,h5Title,h5Text,h5ImageUrl,h5UrlBase,activityType,0,0);
    }

    /**
     * Passes shareType 0, so the popup shares normally, but reportShareFinish records no daily
     * date.
     */
    @SuppressWarnings("deprecation")
    public ShareBookPopup(final Activity activity, String h5Title, String h5Text, String h5ImageUrl, String h5UrlBase, String activityType, int layout) {
        this(activity,h5Title,h5Text,h5ImageUrl,h5UrlBase,activityType,layout,0);
    }

    @SuppressWarnings("deprecation")
    public ShareBookPopup(final Activity activity, String h5Title, String h5Text, String h5ImageUrl, String h5UrlBase, String activityType, int layout, int shareType) {
        // The PopupWindow super constructor runs first, then the shareListener field initializer,
        // then this body.
        super(activity);
        this.activity = activity;
        this.h5Title = h5Title;
        this.h5Text = h5Text;
        this.h5ImageUrl = h5ImageUrl;
        this.layoutMode = layout;
        this.shareType = shareType;
        // Appends "from_" with the right separator so that later concatenation yields a valid
        // query. "/a" becomes "/a?from_", and "/a?x=1" becomes "/a?x=1&from_". An empty or null
        // base shares the app's download page.
        if (!TextUtils.isEmpty(h5UrlBase)) {
            if (h5UrlBase.contains("?")) {
                h5UrlBase += "&from_";
            } else {
                h5UrlBase += "?from_";
            }
            this.h5UrlBase = h5UrlBase;
        } else {
            this.h5UrlBase = "http://wap.example/download/?from_";
        }
        // The literal "undefined" is treated like an empty URL. shareImage stays null, and each
        // share later falls back to the default icon for its extra image.
        if (!TextUtils.isEmpty(this.h5ImageUrl) && !this.h5ImageUrl.equals("undefined"))
            shareImage = new UMImage(activity, this.h5ImageUrl);
        this.activityType = activityType;
        // Routes every click to shareH5. The field initializer has already set this to false; the
        // book constructor sets it to true.
        fromBook = false;
        // Must run after activity and layoutMode are assigned, because initView reads both.
        initView(activity);
        // Each H5 popup construction is counted once in both analytics trackers, before any button
        // is pressed.
        MobclickAgent.onEvent(ApplicationData.instance, "H5_share");
        EventTracker.INSTANCE.trackEvent("H5_share", false);
    }

    @SuppressWarnings("deprecation")
    public ShareBookPopup(Activity activity, BookInfo bookInfo, String summary, int shareType) {
        super(activity);
        this.activity = activity;
        this.bookInfo = bookInfo;
        this.summary = summary;
        this.shareType = shareType;
        // With a null bookInfo, shareImage, shareUrlBase and shareTitle all stay null.
        if (bookInfo != null) {
            shareImage = new UMImage(activity, bookInfo.getBookCoverPicUrl());
            // For book id 123 this is the share_wapurl string followed by "123/?from_"; a share
            // then appends "wechatcircle&share=" and CommonUtil.getShareParam().
            shareUrlBase = this.activity.getString(R.string.share_wapurl) + bookInfo.getBookId() + "/?from_";
            // The wrapped title is used by the Qzone, Moments and Weibo excerpt shares; the QQ and
            // WeChat friend excerpts use the raw book name.
            shareTitle = "<<" + bookInfo.getBookName() + ">>";
        }
        fromBook = true;
        initView(activity);
    }

    /**
     * 初始化View
     */
    final private void initView(Context context) {
        // Inflates with no parent, so the size comes from the setWidth and setHeight calls below
        // rather than from layout params.
        View menuView = LayoutInflater.from(context).inflate(R.layout.custom,
                null);
        qqFriendBtn = (ImageView) menuView.findViewById(R.id.btn_share_qqfriend);
        qqFriendBtn.setOnClickListener(this);
        qqZoneBtn = (ImageView) menuView.findViewById(R.id.btn_share_qqzone);
        qqZoneBtn.setOnClickListener(this);
        wxCircleBtn = (ImageView) menuView.findViewById(R.id.btn_share_wxcircle);
        wxCircleBtn.setOnClickListener(this);
        wxFriendBtn = (ImageView) menuView.findViewById(R.id.btn_share_wxfriend);
        wxFriendBtn.setOnClickListener(this);
        sinaBtn = (ImageView) menuView.findViewById(R.id.btn_share_sina);
        sinaBtn.setOnClickListener(this);
        shareContainer = menuView.findViewById(R.id.share_ll);
        wxFriendLayout = (RelativeLayout) menuView.findViewById(R.id.share_wxfriend_rl);
        bottomLayout = (LinearLayout) menuView.findViewById(R.id.share_custon_bottom_ll);
        emptyView = menuView.findViewById(R.id.share_custom_empty_view);
        setContentView(menuView);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.FILL_PARENT);
        setFocusable(true);
        // A non-null background lets the PopupWindow close on outside touches and the Back key on
        // older platform versions, together with setFocusable(true).
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        // Any non-zero layoutMode hides the QQ friend and WeChat friend buttons, the WeChat friend
        // row and the bottom bar, and shows the empty spacer instead. Mode 0 restores all of them.
        if (layoutMode != 0) {
            qqFriendBtn.setVisibility(View.GONE);
            wxFriendBtn.setVisibility(View.GONE);
            wxFriendLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            qqFriendBtn.setVisibility(View.VISIBLE);
            wxFriendBtn.setVisibility(View.VISIBLE);
            wxFriendLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        // Only a BookActivity host can switch the panel to night styling; any other host keeps
        // theme 0 and the layout's default icons.
        if (activity instanceof BookActivity && activity != null) {
            if (((BookActivity) activity).getBookSettings().isNightMode()) {
                theme = 6;
            } else {
                theme = ((BookActivity) activity).getBookSettings().getTheme();
                // Clamps day themes so that only night mode can yield 6. A saved theme of 7
                // becomes 0, and 3 stays 3.
                theme = theme >= 6 ? 0 : theme;
            }
        }
        // Only the night theme changes the background colour and icons; every other theme keeps
        // the inflated defaults.
        if (theme == 6) {
            shareContainer.setBackgroundColor(Color.parseColor("#222222"));
            qqFriendBtn.setImageResource(R.drawable.share_qqfriend_night);
            qqZoneBtn.setImageResource(R.drawable.share_qqzone_night);
            wxCircleBtn.setImageResource(R.drawable.share_wx_circle_night);
            wxFriendBtn.setImageResource(R.drawable.share_wx_friend_night);
            sinaBtn.setImageResource(R.drawable.share_sina_night);
        }
        ApplicationData.instance.postEvent(this);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Cancelling and clearing the loading dialog here means the next click always builds a fresh
     * one, because onClick calls dismiss before it creates the dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    /**
     * One listener instance receives the results of every ShareAction from this popup, including
     * the ones ShareCallback starts after the server replies.
     */
    UMShareListener shareListener = new ShareResultListener(this);

    @Override
    public void onClick(View view) {

        // The network state is read again on every click, so a connection lost after the popup
        // opened is caught here.
        networkInfo = CommonUtil.getNetworkInfo();
        // Dismisses before checking the network, so the panel closes even when only the error
        // toast follows.
        this.dismiss();
        if (networkInfo.isConnectToNetwork()) {
            // H5 popups never reach the shareType switch below. shareH5 builds every share from
            // the h5 fields instead.
            if (!fromBook) {
                shareH5(view);
                return;
            }
            switch (view.getId()) {
                // Both the bookshelf event and the reader event are logged on every click,
                // whichever screen opened the popup; each of the other four platforms does the
                // same.
                case R.id.btn_share_qqfriend:
                    //书架悬浮编辑分享：QQ好友
                    MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_suspend_edit_share_qqfriends");
                    EventTracker.INSTANCE.trackEvent("bookshelf_suspend_edit_share_qqfriends", false);
                    //阅读器长按分享：QQ好友
                    MobclickAgent.onEvent(ApplicationData.instance, "reader_holddown_share_qqfriends");
                    EventTracker.INSTANCE.trackEvent("reader_holddown_share_qqfriends", false);
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(activity, "获取数据中，请稍后...", false, true);
                    }
                    // Hands the loading dialog to the share SDK's Config.dialog, a shared static,
                    // so the last popup to handle a click owns it.
                    Config.dialog = loadingDialog;
                    // No default branch, so a shareType outside 1 to 4 logs the analytics and
                    // creates the dialog but shares nothing.
                    switch (shareType) {
                        case 1:
                        case 3:
                            BookIntroShare share = new BookIntroShare();
                            share.setBook_id(bookInfo.getBookId());
                            // Asks the server for the book's intro text; ShareCallback then
                            // finishes the QQ share, or dismisses the popup and shows a toast on
                            // failure.
                            new UserTaskManager().submitBean(new ShareCallback(this) , share, activity, null, false, false,false, false, true);
                            break;
                        case 2:
                            // Type 2 shares fixed promotional text, the download page and a
                            // bundled image; it never reads bookInfo.
                            new ShareAction(activity)
                                    .setPlatform(SHARE_MEDIA.QQ)
                                    .setCallback(shareListener)
                                    .withTitle("专属于你的掌中阅读象牙塔")
                                    .withText("书海阅读App，海量精选小说书籍任你读，专属于你的掌中阅读象牙塔。")
                                    .withTargetUrl("http://wap.example/download/")
                                    .withMedia(new UMImage(activity, R.drawable.share_friends))
                                    .share();
                            break;
                        case 4:
                            // Type 4 shares the summary excerpt. The URL tag is "wechatcircle" on
                            // every platform in book mode, so shares cannot be told apart by it.
                            new ShareAction(activity)
                                    .setPlatform(SHARE_MEDIA.QQ)
                                    .setCallback(shareListener)
                                    .withTitle("分享书摘：" + bookInfo.getBookName())
                                    .withText(summary)
                                    .withTargetUrl(shareUrlBase + "wechatcircle&share=" + CommonUtil.getShareParam())
                                    .withExtra(getImageOrDefault(shareImage))
                                    .withMedia(shareImage)
                                    .share();
                            break;
                    }
                    break;
                case R.id.btn_share_qqzone:
                    //书架悬浮编辑分享：QQ空间
                    MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_suspend_edit_share_qzone");
                    EventTracker.INSTANCE.trackEvent("bookshelf_suspend_edit_share_qzone", false);
                    //阅读器长按分享：QQ空间
                    MobclickAgent.onEvent(ApplicationData.instance, "reader_holddown_share_qzone");
                    EventTracker.INSTANCE.trackEvent("reader_holddown_share_qzone", false);
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(activity, activity.getString(R.string.init_mm), false, true);
                    }
                    Config.dialog = loadingDialog;
                    switch (shareType) {
                        case 1:
                        case 3:
                            BookIntroShare share = new BookIntroShare();
                            share.setBook_id(bookInfo.getBookId());
                            // Same two-step flow as QQ, but QzoneShareCallback posts the result to
                            // Qzone.
                            new UserTaskManager().submitBean(new QzoneShareCallback(this) , share, activity, null, false, false,false, false, true);
                            break;
                        case 2:
                            new ShareAction(activity)
                                    .setPlatform(SHARE_MEDIA.QZONE)
                                    .setCallback(shareListener)
                                    .withTitle("专属于你的掌中阅读象牙塔")
                                    .withText("书海阅读App，海量精选小说书籍任你读，专属于你的掌中阅读象牙塔。")
                                    .withTargetUrl("http://wap.example/download/")
                                    .withMedia(new UMImage(activity, R.drawable.share_zone_icon))
                                    .share();
                            break;
                        case 4:
                            // Unlike the QQ branch, the title uses the "<<name>>" form from
                            // shareTitle.
                            new ShareAction(activity)
                                    .setPlatform(SHARE_MEDIA.QZONE)
                                    .setCallback(shareListener)
                                    .withTitle("分享书摘：" + shareTitle)
                                    .withText(summary)
                                    .withTargetUrl(shareUrlBase + "wechatcircle&share=" + CommonUtil.getShareParam())
                                    .withExtra(getImageOrDefault(shareImage))
                                    .withMedia(shareImage)
                                    .share();
                            break;
                    }
                    break;
                case R.id.btn_share_wxcircle:
                    //书架悬浮编辑分享：微信朋友圈
                    MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_suspend_edit_share_wechatcircle");
                    EventTracker.INSTANCE.trackEvent("bookshelf_suspend_edit_share_wechatcircle", false);
                    //阅读器长按分享：微信朋友圈
                    MobclickAgent.onEvent(ApplicationData.instance, "reader_holddown_share_wechatcircle");
                    EventTracker.INSTANCE.trackEvent("reader_holddown_share_wechatcircle", false);
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(activity, activity.getString(R.string.init_mm), false, true);
                    }
                    Config.dialog = loadingDialog;

                    switch (shareType) {
                        case 3:
                        case 1:
                            BookIntroShare share = new BookIntroShare();
                            share.setBook_id(bookInfo.getBookId());
                            // WxCircleShareCallback completes the Moments share once the intro
                            // text arrives.
                            new UserTaskManager().submitBean(new WxCircleShareCallback(this) , share, activity, null, false, false,false, false, true);
                            break;
                        case 2:
                            // The text is a single space, so the title carries all of the wording
                            // in this Moments share.
                            new ShareAction(activity)
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .setCallback(shareListener)
                                    .withTitle("专属于你的掌中阅读象牙塔")
                                    .withText(" ")
                                    .withTargetUrl("http://wap.example/download/")
                                    .withMedia(new UMImage(activity, R.drawable.share_wxcircle))
                                    .share();
                            break;
                        case 4:
                            // Title and summary are joined into the title because the text is a
                            // single space. A title of "<<A>>" with summary "xyz" gives
                            // "分享书摘：<<A>>xyz".
                            new ShareAction(activity)
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .setCallback(shareListener)
                                    .withTitle("分享书摘：" + shareTitle + summary)
                                    .withText(" ")
                                    .withTargetUrl(shareUrlBase + "wechatcircle&share=" + CommonUtil.getShareParam())
                                    .withExtra(getImageOrDefault(shareImage))
                                    .withMedia(shareImage)
                                    .share();
                            break;
                    }
                    break;
                case R.id.btn_share_wxfriend:
                    //书架悬浮编辑分享：微信好友
                    MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_suspend_edit_share_wechatfriends");
                    EventTracker.INSTANCE.trackEvent("bookshelf_suspend_edit_share_wechatfriends", false);
                    //阅读器长按分享：微信好友
                    MobclickAgent.onEvent(ApplicationData.instance, "reader_holddown_share_wechatfriends");
                    EventTracker.INSTANCE.trackEvent("reader_holddown_share_wechatfriends", false);
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(activity, activity.getString(R.string.init_mm), false, true);
                    }
                    Config.dialog = loadingDialog;

                    switch (shareType) {
                        case 3:
                        case 1:
                            BookIntroShare share = new BookIntroShare();
                            share.setBook_id(bookInfo.getBookId());
                            // WxFriendShareCallback completes the WeChat friend share after the
                            // server reply.
                            new UserTaskManager().submitBean(new WxFriendShareCallback(this) , share, activity, null, false, false,false, false, true);
                            break;
                        case 2:
                            new ShareAction(activity)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .setCallback(shareListener)
                                    .withTitle("专属于你的掌中阅读象牙塔")
                                    .withText("书海阅读App，海量精选小说书籍任你读，专属于你的掌中阅读象牙塔。")
                                    .withTargetUrl("http://wap.example/download/")
                                    .withMedia(new UMImage(activity, R.drawable.share_friends))
                                    .share();
                            break;
                        case 4:
                            // Mirrors the QQ excerpt share: the raw book name in the title and the
                            // summary as the text.
                            new ShareAction(activity)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .setCallback(shareListener)
                                    .withTitle("分享书摘：" + bookInfo.getBookName())
                                    .withText(summary)
                                    .withTargetUrl(shareUrlBase + "wechatcircle&share=" + CommonUtil.getShareParam())
                                    .withExtra(getImageOrDefault(shareImage))
                                    .withMedia(shareImage)
                                    .share();
                            break;
                    }
                    break;
                case R.id.btn_share_sina:
                    //书架悬浮编辑分享：微博
                    MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_suspend_edit_share_weibo");
                    EventTracker.INSTANCE.trackEvent("bookshelf_suspend_edit_share_weibo", false);
                    //阅读器长按分享：微博
                    MobclickAgent.onEvent(ApplicationData.instance, "reader_holddown_share_weibo");
                    EventTracker.INSTANCE.trackEvent("reader_holddown_share_weibo", false);
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(activity, activity.getString(R.string.init_mm), false, true);
                    }
                    Config.dialog = loadingDialog;
                    switch (shareType) {
                        case 3:
                        case 1:
                            BookIntroShare share = new BookIntroShare();
                            share.setBook_id(bookInfo.getBookId());
                            // SinaShareCallback completes the Weibo share after the server reply.
                            new UserTaskManager().submitBean(new SinaShareCallback(this)  , share, activity, null, false, false,false, false, true);
                            break;
                        case 2:
                            // The Weibo shares set no title, so all of the wording, including the
                            // account tag, goes into the text.
                            new ShareAction(activity)
                                    .setPlatform(SHARE_MEDIA.SINA)
                                    .setCallback(shareListener)
                                    .withText("书海阅读App，海量精选小说书籍任你读，专属于你的掌中阅读象牙塔。（分享自@书海阅读） ")
                                    .withMedia(new UMImage(activity, R.drawable.share_weibo))
                                    .withTargetUrl("http://wap.example/download/")
                                    .share();
                            break;
                        case 4:
                            // Puts title and summary on separate lines of the text and ends with
                            // the account tag. "<<A>>" with "xyz" gives "分享书摘：<<A>>\nxyz@书海阅读 ".
                            new ShareAction(activity)
                                    .setPlatform(SHARE_MEDIA.SINA)
                                    .setCallback(shareListener)
                                    .withText("分享书摘：" + shareTitle + "\n" + summary + "@书海阅读 ")
                                    .withMedia(shareImage)
                                    .withExtra(getImageOrDefault(shareImage))
                                    .withTargetUrl(shareUrlBase + "wechatcircle&share=" + CommonUtil.getShareParam())
                                    .share();
                            break;
                    }
                    break;
            }
        } else {
            // Without a network nothing is tracked or shared; the popup is already dismissed and
            // only the toast remains.
            CommonUtil.showToast("网络异常，请检查网络", false);
        }
    }

    //图片为空时使用默认图标
    UMImage getImageOrDefault(UMImage image) {
        // Keeps withExtra from receiving null when there is no cover or H5 image; withMedia is
        // still given the original value.
        return image == null ? new UMImage(activity, R.drawable.bg_icon) : image;
    }

    /**
     * Ignores shareType and uses the same h5 title, text and image for every platform. The URL
     * becomes h5UrlBase plus a source tag, so a base of "/a" yields "/a?from_wechatcircle&share="
     * followed by the share parameter.
     */
    private void shareH5(View view) {
        switch (view.getId()) {
            case R.id.btn_share_qqfriend:
                MobclickAgent.onEvent(ApplicationData.instance, "H5_share_qqfriends");
                EventTracker.INSTANCE.trackEvent("H5_share_qqfriends", false);
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity, "获取数据中，请稍后...", false, true);
                }
                Config.dialog = loadingDialog;
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .withTitle(h5Title)
                        .withText(h5Text)
                        .withTargetUrl(h5UrlBase + "wechatcircle&share=" + CommonUtil.getShareParam())
                        .withExtra(getImageOrDefault(shareImage))
                        .withMedia(shareImage)
                        .share();
                break;
            case R.id.btn_share_qqzone:
                MobclickAgent.onEvent(ApplicationData.instance, "H5_share_qzone");
                EventTracker.INSTANCE.trackEvent("H5_share_qzone", false);
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity, activity.getString(R.string.init_mm), false, true);
                }
                Config.dialog = loadingDialog;
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .withTitle(h5Title)
                        .withText(h5Text)
                        .withTargetUrl(h5UrlBase + "wechatcircle&share=" + CommonUtil.getShareParam())
                        .withExtra(getImageOrDefault(shareImage))
                        .withMedia(shareImage)
                        .share();
                break;
            case R.id.btn_share_wxcircle:
                MobclickAgent.onEvent(ApplicationData.instance, "H5_share_memont");
                EventTracker.INSTANCE.trackEvent("H5_share_memont", false);
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity, activity.getString(R.string.init_mm), false, true);
                }
                Config.dialog = loadingDialog;
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .withTitle(h5Title)
                        .withText(h5Text)
                        .withTargetUrl(h5UrlBase + "wechatcircle&share=" + CommonUtil.getShareParam())
                        .withExtra(getImageOrDefault(shareImage))
                        .withMedia(shareImage)
                        .share();
                break;
            case R.id.btn_share_wxfriend:
                MobclickAgent.onEvent(ApplicationData.instance, "H5_share_wechatfriends");
                EventTracker.INSTANCE.trackEvent("H5_share_wechatfriends", false);
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity, activity.getString(R.string.init_mm), false, true);
                }
                Config.dialog = loadingDialog;
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .withTitle(h5Title)
                        .withText(h5Text)
                        .withTargetUrl(h5UrlBase + "wechatcircle&share=" + CommonUtil.getShareParam())
                        .withExtra(getImageOrDefault(shareImage))
                        .withMedia(shareImage)
                        .share();
                break;
            case R.id.btn_share_sina:
                MobclickAgent.onEvent(ApplicationData.instance, "H5_share_weibo");
                EventTracker.INSTANCE.trackEvent("H5_share_weibo", false);
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity, activity.getString(R.string.init_mm), false, true);
                }
                Config.dialog = loadingDialog;
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .withText(h5Text + "@书海阅读 ")
                        .withMedia(shareImage)
                        .withExtra(getImageOrDefault(shareImage))
                        .withTargetUrl(h5UrlBase + "weibo&share=" + CommonUtil.getShareParam())
                        .share();
                break;

        }
    }

    boolean pendingFlag = false;
    /**
     * Chooses between the book flow and shareH5 in onClick, and between the two task requests in
     * reportShareFinish.
     */
    private boolean fromBook = false;

    // 分享完成后记录并向服务器上报分享任务
    final void reportShareFinish() {
        // shareType -2 stores today's date under its own "shareFinishBookBar" key, separate from
        // the date kept for types 1 and 3.
        if (shareType == -2) {
            PreferenceUtil.putString(PreferenceUtil.buildKey("shareFinishBookBar"), CommonUtil.getTodayDate());
        }
        // Intro shares, types 1 and 3, record today's date under "shareFinish". Types 2, 4 and the
        // H5 default 0 store no date.
        if (shareType == 1 || shareType == 3) {
            PreferenceUtil.putString(PreferenceUtil.buildKey("shareFinish"), CommonUtil.getTodayDate());
        }
        // Book shares report task 8 as a RankGrowthReward. H5 shares send a ShareFinish that also
        // carries activityType. Both replies go to ShareFinishCallback.
        if (fromBook) {
            RankGrowthReward reward = new RankGrowthReward();
            reward.setTask_id(8);
            new UserTaskManager().submitBean(new ShareFinishCallback(this) ,
                    reward, activity, null, false, false, false, false, true);
        } else {
            ShareFinish finsh = new ShareFinish();
            finsh.setActivity_type(activityType);
            finsh.setTask_id(8);
            new UserTaskManager().submitBean(new ShareFinishCallback(this) ,
                    finsh, activity, null, false, false, false, false, true);
        }
    }

    @Override
    public void onShareFailed(Throwable throwable) {
        if (loadingDialog != null)
            loadingDialog.cancel();

        CommonUtil.showToast("分享失败", false);
    }

}

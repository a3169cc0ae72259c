package com.tallatix.android.view.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.UserSpace;
import com.tallatix.android.model.json.UserSpaceData;
import com.tallatix.android.model.json.UserSpaceMap;
import com.tallatix.android.model.json.UserSpaceMedals;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.TDMainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Shows the user's personal space page. It requests the space data through UserTaskManager with a
 * UserSpaceLoadCallback. updateUserSpace fills the header, phone binding, linked accounts and
 * medals from that data. Taps on each row are routed to other screens or web pages, and showState
 * switches among the loading, failed and content views. The page subscribes to EventBus in
 * onCreate and unsubscribes in onDestroy. Two event handlers reload the data or the avatar, and
 * needReload decides whether a reload shows the loading view.
 */
public class UserSpaceActivity extends BaseActivity implements View.OnClickListener {

    private TextView usernameText;

    ImageView avatarImage;

    private ImageView vipImage;

    private Button growthLevelButton;

    private View profileLayout;

    private TextView profileStateText;

    private View levelLayout;

    private View commentLayout;

    private View collectionLayout;

    private View bindPhoneLayout;

    private TextView bindPhoneText;

    private TextView bindPhoneTipText;

    private TextView bindPhoneStateText;

    private ImageView sinaImage;

    private ImageView tencentImage;

    private ImageView weixinImage;

    private View changePasswordLayout;

    private View medalLayout;

    private ImageView medalImage1;

    private ImageView medalImage2;

    private ImageView medalImage3;

    private View loadingView;

    private View failedView;

    private View contentView;

    private View belowChangePasswordDivider;

    private View switchAccountLayout;

    /**
     * showState handles only these three STATE_ values.
     */
    private static final int STATE_FAILED = 0; // 加载异常

    private static final int STATE_CONTENT = 1; // 加载正常

    private static final int STATE_LOADING = 2; // 加载中

    private ImageView statusTopImage;

    private ImageView backImage;

    private LinearLayout loginLayout;

    private ImageView loginTipImage;

    /**
     * Starts null and is not assigned anywhere in this class. The click cases that read it need it
     * set before they run.
     */
    UserSpaceData userSpaceData = null;

    /**
     * When true, loadUserSpace keeps the current view instead of switching to the loading view.
     * The event handlers set it; a tap on the failed view clears it.
     */
    private boolean needReload = false; // true：刷新时不显示加载中视图

    /**
     * updateUserSpace indexes this array directly by VIP level, so levels 0 to 7 map to these
     * eight icons.
     */
    int[] vipIcons = new int[] {R.drawable.vip0, R.drawable.vip1, R.drawable.vip2, R.drawable.vip3, R.drawable.vip4,
            R.drawable.vip5, R.drawable.vip6, R.drawable.vip7};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.user_space_activity);
        // Registering before the first load means events posted while the request runs are
        // delivered. onDestroy ends the subscription.
        EventBus.getDefault().register(this);
        initViews();
        loadUserSpace();
    }

    /**
     * 加载我的空间数据
     */
    private void loadUserSpace() {
        // Only a first load or a retry from the failed view shows the loading view.
        // Event-triggered reloads leave the current content on screen.
        if (!needReload) {
            showState(STATE_LOADING);
            needReload = false;
        }

        UserSpace userSpace = new UserSpace();
        UserTaskManager httpRequest = new UserTaskManager();
        // The result comes back through UserSpaceLoadCallback, which holds this activity.
        httpRequest.submitBean(new UserSpaceLoadCallback(this), userSpace, this, null, false, false, false, true, true);
    }

    /**
     * 更新我的空间数据
     */
    void updateUserSpace(UserSpaceData us) {
        // A null result switches to the failed view and leaves every field as it was.
        if (us == null) {
            showState(STATE_FAILED);
            return;
        }

        UserSpaceMap userSpaceMap = us.getUserMap();
        String userLogoUrl = userSpaceMap.getUserImage();
        // Status 0 gets the guest layout and 1 the registered layout. Any other value skips both
        // branches but still fills the VIP, level, account and medal parts below.
        int userStatus = us.getUserMap().getUserStatus(); // 用户登录状态，0：游客，1：注册用户（已登录）

        // Guests see the login entry instead of switch-account, and a small dimmed name with a
        // guest prefix. Their phone row always reads unbound, whatever number the data holds.
        if (userStatus == 0) { // 游客
            switchAccountLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(userLogoUrl).dontAnimate()
                    .placeholder(R.drawable.user_space_unlogin_icon).into(avatarImage);

            loginTipImage.setImageResource(R.drawable.user_space_icon_unlogin_tip);
            usernameText.setTextColor(Color.parseColor("#80ffffff"));
            usernameText.setTextSize(11);
            usernameText.setText("游客：" + userSpaceMap.getNickName());
            profileStateText.setText("待完善");
            bindPhoneStateText.setText("未绑定");
            bindPhoneStateText.setTextColor(Color.parseColor("#f75b5a"));
            bindPhoneText.setText("绑定手机");
            bindPhoneTipText.setVisibility(View.VISIBLE);
        } else if (userStatus == 1) { // 注册用户
            switchAccountLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);

            Glide.with(this).load(userLogoUrl).dontAnimate()
                    .placeholder(R.drawable.user_space_login_icon).into(avatarImage);

            loginTipImage.setImageResource(R.drawable.user_space_icon_login_tip);
            usernameText.setTextColor(Color.parseColor("#ffffff"));
            usernameText.setTextSize(16);
            String nickname = userSpaceMap.getNickName();
            usernameText.setText(nickname);

            // Values other than 0 and 1 leave the profile state text as it was.
            int isPerfect = userSpaceMap.getIsPerfect(); // 0：未完善个人资料，1：已完善个人资料
            if (isPerfect == 0) {
                profileStateText.setVisibility(View.VISIBLE);
                profileStateText.setText("待完善");
            } else if (isPerfect == 1) {
                profileStateText.setVisibility(View.INVISIBLE);
            }

            String cellPhone = userSpaceMap.getCellPhone();
            bindPhoneTipText.setVisibility(View.GONE);
            // An empty or null number hides the change-password row and its divider. A bound
            // number shows them and displays the number in grey.
            if (TextUtils.isEmpty(cellPhone)) { // 未绑定手机
                belowChangePasswordDivider.setVisibility(View.GONE);
                changePasswordLayout.setVisibility(View.GONE);
                bindPhoneText.setText("绑定手机");
                bindPhoneStateText.setText("未绑定");
                bindPhoneStateText.setTextColor(Color.parseColor("#f75b5a"));
            } else { // 已绑定手机
                belowChangePasswordDivider.setVisibility(View.VISIBLE);
                changePasswordLayout.setVisibility(View.VISIBLE);
                bindPhoneText.setText("修改绑定手机");
                bindPhoneStateText.setText(cellPhone);
                bindPhoneStateText.setTextColor(Color.parseColor("#999999"));
            }
        }

        Integer vipLevel = userSpaceMap.getVipLevel();
        // vipLevel is unboxed and used as an index, so it must be non-null and between 0 and 7 to
        // fit vipIcons.
        vipImage.setImageResource(vipIcons[vipLevel]);
        growthLevelButton.setText("Lv." + userSpaceMap.getGrowUpLev());

        // Each linked-account icon is selected when that account's id is non-empty. onViewClick
        // reads this state to refuse binding again.
        if (TextUtils.isEmpty(userSpaceMap.getTecent_wx())) {
            weixinImage.setSelected(false);
        } else {
            weixinImage.setSelected(true);
        }

        if (TextUtils.isEmpty(userSpaceMap.getTecent_qq())) {
            tencentImage.setSelected(false);
        } else {
            tencentImage.setSelected(true);
        }

        if (TextUtils.isEmpty(userSpaceMap.getSina_weibo())) {
            sinaImage.setSelected(false);
        } else {
            sinaImage.setSelected(true);
        }

        // Collects only each medal's lit image, and at most the first three are shown.
        List<UserSpaceMedals> userSpaceMedalsList = userSpaceMap.getLstMedals();
        List<String> userSpaceMedalsImageList = new ArrayList<String>();
        for (int i = 0; i < userSpaceMedalsList.size(); i++) {
            userSpaceMedalsImageList.add(userSpaceMedalsList.get(i).getLightImage());
        }
        if (userSpaceMedalsImageList.size() > 0) {
            int medalCount = userSpaceMedalsImageList.size();
            Glide.with(this).load(userSpaceMedalsImageList.get(0)).into(medalImage1);

            // With exactly one medal, only medalImage1 is loaded and the other two keep their
            // current visibility. Two medals show the second slot; three or more show all three.
            if (medalCount == 2) {
                medalImage2.setVisibility(View.VISIBLE);
                Glide.with(this).load(userSpaceMedalsImageList.get(1)).into(medalImage2);
            } else if (medalCount > 2) {
                medalImage2.setVisibility(View.VISIBLE);
                medalImage3.setVisibility(View.VISIBLE);
                Glide.with(this).load(userSpaceMedalsImageList.get(1)).into(medalImage2);
                Glide.with(this).load(userSpaceMedalsImageList.get(2)).into(medalImage3);
            }
        } else {
            // With no medals, the first slot shows a fixed drawable. The other two are made
            // invisible but keep their layout space.
            medalImage1.setVisibility(View.VISIBLE);
            medalImage1.setImageResource(R.drawable.user_space_icon_unlogin_tip);
            medalImage2.setVisibility(View.INVISIBLE);
            medalImage3.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Hides all three views, then shows the one for the given state. An unknown state leaves all
     * three hidden.
     */
    void showState(int state) {
        loadingView.setVisibility(View.GONE);
        failedView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        switch (state) {
            case STATE_FAILED:
                failedView.setVisibility(View.VISIBLE);
                break;
            case STATE_CONTENT:
                contentView.setVisibility(View.VISIBLE);
                break;
            case STATE_LOADING:
                loadingView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Looks up every view and registers this activity as click listener on each tappable one. The
     * ids handled in onViewClick match these views.
     */
    private void initViews() {
        backImage = (ImageView)findViewById(R.id.user_space_back_iv);
        backImage.setOnClickListener(this);

        loginLayout = (LinearLayout)findViewById(R.id.user_space_login_ll);
        loginLayout.setOnClickListener(this);

        avatarImage = (ImageView)findViewById(R.id.user_space_iconset_iv);
        loginTipImage = (ImageView)findViewById(R.id.user_space_icon_iflogin_tip);
        usernameText = (TextView)findViewById(R.id.user_space_username_tv);

        vipImage = (ImageView)findViewById(R.id.user_space_vip_iv);
        vipImage.setOnClickListener(this);

        growthLevelButton = (Button)findViewById(R.id.user_space_growth_level_btn);
        growthLevelButton.setOnClickListener(this);

        profileLayout = findViewById(R.id.user_space_profile_rl);
        profileLayout.setOnClickListener(this);
        profileStateText = (TextView)findViewById(R.id.user_space_profile_state_tv);

        levelLayout = findViewById(R.id.user_space_level_rl);
        levelLayout.setOnClickListener(this);

        commentLayout = findViewById(R.id.user_space_comment_rl);
        commentLayout.setOnClickListener(this);

        collectionLayout = findViewById(R.id.user_space_collection_rl);
        collectionLayout.setOnClickListener(this);

        bindPhoneLayout = findViewById(R.id.user_space_bindphone_rl);
        bindPhoneLayout.setOnClickListener(this);
        bindPhoneText = (TextView)findViewById(R.id.user_space_bindphone_tv);
        bindPhoneTipText = (TextView)findViewById(R.id.user_space_bindphone_tip_tv);
        bindPhoneStateText = (TextView)findViewById(R.id.user_space_bindphone_state_tv);

        sinaImage = (ImageView)findViewById(R.id.user_space_bindaccount_sina);
        sinaImage.setOnClickListener(this);

        tencentImage = (ImageView)findViewById(R.id.user_space_bindaccount_tencent);
        tencentImage.setOnClickListener(this);

        weixinImage = (ImageView)findViewById(R.id.user_space_bindaccount_weixin);
        weixinImage.setOnClickListener(this);

        changePasswordLayout = findViewById(R.id.user_space_change_password_rl);
        changePasswordLayout.setOnClickListener(this);

        medalLayout = findViewById(R.id.user_space_medal_rl);
        medalLayout.setOnClickListener(this);

        medalImage1 = (ImageView)findViewById(R.id.user_space_medal_image1);
        medalImage2 = (ImageView)findViewById(R.id.user_space_medal_image2);
        medalImage3 = (ImageView)findViewById(R.id.user_space_medal_image3);

        loadingView = findViewById(R.id.user_space_loading);
        failedView = findViewById(R.id.user_space_failed);
        failedView.setOnClickListener(this);
        contentView = findViewById(R.id.user_space_content_all);
        belowChangePasswordDivider = findViewById(R.id.user_space_below_change_password_divider);

        switchAccountLayout = findViewById(R.id.user_space_switch_account_ll);
        switchAccountLayout.setOnClickListener(this);

        statusTopImage = (ImageView)findViewById(R.id.user_space_status_top_iv);
        // From KitKat on, the top image is resized to the status bar height plus 44 dp, making
        // room for the status bar that onCreate made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams lp = statusTopImage.getLayoutParams();
            lp.height = getStatusBarHeight() + CommonUtil.dpToPx(44.0F);
            statusTopImage.setLayoutParams(lp);
        }
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.user_space_back_iv: // 返回按钮
                finish();
                break;
            case R.id.user_space_vip_iv: // VIP
                // The VIP icon and the level button open the same RankActivity with entry 1 and 0.
                // The level row below opens it with no entry extra.
                Intent intentVip = new Intent(this, RankActivity.class);
                intentVip.putExtra("entry", 1);
                startActivity(intentVip);
                break;
            case R.id.user_space_growth_level_btn:
                Intent intentLevel = new Intent(this, RankActivity.class);
                intentLevel.putExtra("entry", 0);
                startActivity(intentLevel);
                break;
            case R.id.user_space_login_ll: // 登录
                Intent intentGame = new Intent(this, LoginActivity.class);
                startActivity(intentGame);
                break;
            case R.id.user_space_profile_rl: // 个人资料
                // Guests are sent to login first, and only registered users reach the profile
                // screen. Like every case that reads userSpaceData, this needs the data set
                // beforehand.
                int userStatusProfile = userSpaceData.getUserMap().getUserStatus();
                if (userStatusProfile == 0) {
                    Intent intentLoginProfile = new Intent(UserSpaceActivity.this, LoginActivity.class);
                    startActivity(intentLoginProfile);
                } else if (userStatusProfile == 1) {
                    Intent intentProfile = new Intent(UserSpaceActivity.this, UserProfileActivity.class);
                    startActivity(intentProfile);
                }
                break;
            case R.id.user_space_level_rl: // 我的等级经验
                Intent intentExp = new Intent(this, RankActivity.class);
                startActivity(intentExp);
                break;
            case R.id.user_space_comment_rl: // 我的点评
                openUrl(userSpaceData.getMyCommentsUrl());
                break;
            case R.id.user_space_collection_rl: // 我的收藏
                // The collection tap is counted with both analytics trackers before its page
                // opens.
                MobclickAgent.onEvent(ApplicationData.instance, "myspace_mycollect");
                EventTracker.INSTANCE.trackEvent("myspace_mycollect", false);
                openUrl(userSpaceData.getMyFavoriteUrl());
                break;
            case R.id.user_space_bindphone_rl: // 绑定/修改手机
                int userStatus = userSpaceData.getUserMap().getUserStatus();
                // Guests must register before they can bind a phone. Registered users go to the
                // binding screen.
                if (userStatus == 0) {
                    Intent intentRegister = new Intent(UserSpaceActivity.this, RegisterActivity.class);
                    startActivity(intentRegister);
                } else if (userStatus == 1) {
                    Intent intentBind = new Intent(UserSpaceActivity.this, BoundPhoneActivity.class);
                    startActivity(intentBind);
                }
                break;
            case R.id.user_space_bindaccount_sina: // 绑定新浪微博
                // A selected icon means the account is already linked, so the tap only shows a
                // toast. Otherwise the matching login starts in bind mode.
                if (sinaImage.isSelected()) {
                    CommonUtil.showToast("账号已绑定", false);
                    return;
                }
                AppUiHelper.startWeiboLogin(this, "bind");
                break;
            case R.id.user_space_bindaccount_tencent: // 绑定QQ
                if (tencentImage.isSelected()) {
                    CommonUtil.showToast("账号已绑定", false);
                    return;
                }
                AppUiHelper.startQqLogin(this, "bind");
                break;
            case R.id.user_space_bindaccount_weixin: // 绑定微信
                if (weixinImage.isSelected()) {
                    CommonUtil.showToast("账号已绑定", false);
                    return;
                }
                AppUiHelper.startWechatLogin(this, "bind");
                break;
            case R.id.user_space_change_password_rl: // 更改密码
                Intent intentPassword = new Intent(UserSpaceActivity.this, ChangePasswordActivity.class);
                startActivity(intentPassword);
                break;
            case R.id.user_space_medal_rl: // 勋章墙
                openUrl(userSpaceData.getMedalsUrl());
                break;
            case R.id.user_space_switch_account_ll: // 切换帐号
                // The current account is reset through the main activity's static instance before
                // the login screen opens.
                TDMainActivity.instance.resetAccount();

                Intent intentSwitchAccout = new Intent(UserSpaceActivity.this, LoginActivity.class);
                startActivity(intentSwitchAccout);
                break;
            case R.id.user_space_failed: // 加载失败
                // Clearing needReload makes the retry show the loading view. Without a network,
                // only a toast appears and the failed view stays.
                needReload = false;
                if (CommonUtil.getNetworkInfo().isConnectToNetwork()) {
                    loadUserSpace();
                } else {
                    CommonUtil.showToast("网络异常，请检查网络！", false);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate and stops event delivery once the activity ends.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(EventMessage eventMessage) {
        // Marks the next load to run without the loading view. When the message text is non-empty
        // and the avatar view exists, that text is loaded as an image through AvatarLoadTarget,
        // with the login icon shown on error.
        if (eventMessage.getId() == 16385) {
            needReload = true;
            if (!TextUtils.isEmpty(eventMessage.getMsg()) && avatarImage != null) {  //重新设置头像
                Glide.with(this).load(eventMessage.getMsg()).asBitmap().error(R.drawable.user_space_login_icon)
                        .dontAnimate().into(new AvatarLoadTarget(this));
            }
        }
    }

    @Subscribe
    public void onEventMainThread(String str) {
        // Only this exact string triggers a reload, and needReload keeps the current content
        // visible while it loads.
        if (TextUtils.equals("event_bind_login_refresh", str)) {
            needReload = true;
            loadUserSpace();
        }
    }

}

/*
 * Shows the signed-in user's profile (avatar, nickname, email, birthday, gender) and lets the user
 * edit and save it. Loading goes through UserTaskManager with a callback, and showState switches
 * among the loading, failed and content views. Edits go into editedProfile, which is compared with
 * originalProfile to style the save button, allow saving and ask before leaving with changes. An
 * avatar comes from the camera or the gallery, is sent to ClipActivity for cropping, and the
 * cropped file is shown with Glide. The birthday is picked in a DatePickerDialog that is seeded
 * from the current text or from the hint.
 */
package com.tallatix.android.view.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.UserProfile;
import com.tallatix.android.model.json.UserProfileData;
import com.tallatix.android.model.json.UserProfileSave;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.dialog.ViewDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 用于显示和设置用户信息
 */
public class UserProfileActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * View states for showState. Any other value hides all three views.
     */
    private final static int STATE_FAILED = 0;
    private final static int STATE_CONTENT = 1;
    private final static int STATE_LOADING = 2;

    private View loadingView;
    private View failedView;
    private View contentView;
    private ImageView backButton;
    /**
     * 头像设置
     */
    private View iconsetRow;
    ImageView avatarView;
    TextView nicknameTip;
    EditText nicknameEdit;
    ImageView nicknameErrorTip;
    TextView emailTip;
    EditText emailEdit;
    ImageView emailErrorTip;
    TextView birthdayView;
    private RadioGroup genderGroup;
    RadioButton maleRadio;
    RadioButton femaleRadio;
    private Button saveButton;
    /* 进入页面时根据生日（或出生日期）初始化Picker选中的项 */
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    /**
     * originalProfile holds the loaded values and editedProfile the user's edits. The two are
     * compared with equals, so any differing field counts as an unsaved change.
     */
    protected UserProfileData originalProfile = new UserProfileData();
    protected UserProfileData editedProfile = new UserProfileData();
    public static final int REQUEST_GALLERY = 0;// 相册请求
    public static final int REQUEST_CAMERA = 1;// 拍照请求
    /**
     * Request code for ClipActivity, whose result extra "path" names the cropped image file.
     */
    public static final int REQUEST_CLIP = 2;
    private String cameraImagePath;
    private final int clipWidth = 102;
    private final int clipHeight = 145;
    String imageFileName;// 保存照片的名字
    String imageDir;// 保存照片的路径
    public static final int REQUEST_EXTRA = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.user_profile_activity);
        bindViews();
        // Creates the image folder under the storage root if it is missing; imageDir below uses
        // the same path.
        File imgDir = new File(CommonUtil.getStoragePath() + AppConstants.SD_ROOT_DIR + "img/");
        if (!imgDir.exists()) {
            imgDir.mkdirs();
        }
        imageDir = CommonUtil.getStoragePath() + AppConstants.SD_ROOT_DIR + "img/";
        // Fixed when the activity is created, so every camera request in this instance resolves to
        // the same file name.
        imageFileName = System.currentTimeMillis() + ".png";
        loadProfile();
    }

    /**
     * Shows the loading view first; ProfileLoadCallback handles the result of the request.
     */
    private void loadProfile() {
        showState(STATE_LOADING);
        UserProfile profile = new UserProfile();
        new UserTaskManager().submitBean(new ProfileLoadCallback(this), profile, this, null, false, false, false, true, true);
    }

    /**
     * Hides all three views before showing the one that matches, so exactly one is visible for a
     * known state.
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

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.user_profile_back_iv);
        backButton.setOnClickListener(this);
        iconsetRow = findViewById(R.id.user_profile_iconset_rl);
        iconsetRow.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.user_profile_iconset_iv);
        nicknameTip = (TextView) findViewById(R.id.user_profile_nickname_tip);
        nicknameTip.setOnClickListener(this);
        nicknameEdit = (EditText) findViewById(R.id.user_profile_nickname_et);
        nicknameEdit.addTextChangedListener(this);
        nicknameEdit.setOnEditorActionListener(new NicknameEditorListener(this));
        nicknameErrorTip = (ImageView) findViewById(R.id.user_profile_nickname_error_tip);
        emailTip = (TextView) findViewById(R.id.user_profile_email_tip);
        emailTip.setOnClickListener(this);
        emailEdit = (EditText) findViewById(R.id.user_profile_email_et);
        emailEdit.addTextChangedListener(this);
        emailErrorTip = (ImageView) findViewById(R.id.user_profile_email_error_tip);
        birthdayView = (TextView) findViewById(R.id.user_profile_birth_textview);
        birthdayView.setOnClickListener(this);
        genderGroup = (RadioGroup) findViewById(R.id.user_profile_sex_rg);
        maleRadio = (RadioButton) findViewById(R.id.user_profile_sex_male);
        femaleRadio = (RadioButton) findViewById(R.id.user_profile_sex_female);
        genderGroup.setOnCheckedChangeListener(new GenderCheckedListener(this));
        saveButton = (Button) findViewById(R.id.user_profile_btn_save);
        saveButton.setOnClickListener(this);
        loadingView = findViewById(R.id.user_profile_loading);
        failedView = findViewById(R.id.user_profile_failed);
        failedView.setOnClickListener(this);
        contentView = findViewById(R.id.user_profile_content_all);
    }

    /**
     * When true, back navigation leaves even though edits differ from the loaded profile.
     */
    boolean discardConfirmed = false;

    /**
     * Click dispatch for every view that bindViews gave this listener.
     */
    @Override
    public void onViewClick(View clicked) {
        switch (clicked.getId()) {
        case R.id.user_profile_back_iv:
            onBackPressed();
            break;
        case R.id.user_profile_iconset_rl:
            showAvatarPicker(this);
            break;
        // Swaps the read-only label for the edit field, puts the cursor at the end of the text and
        // opens the keyboard.
        case R.id.user_profile_nickname_tip: {
            nicknameTip.setVisibility(View.GONE);
            nicknameEdit.setVisibility(View.VISIBLE);
            nicknameEdit.requestFocus();
            nicknameEdit.setSelection(nicknameEdit.getText().length());
            CommonUtil.showKeyboard(this, nicknameEdit);
        }
            break;
        case R.id.user_profile_email_tip: {
            emailTip.setVisibility(View.GONE);
            emailEdit.setVisibility(View.VISIBLE);
            emailEdit.requestFocus();
            emailEdit.setSelection(emailEdit.getText().length());
            CommonUtil.showKeyboard(this, emailEdit);
        }
            break;
        case R.id.user_profile_birth_textview: {
            showBirthdayPicker();
        }
            break;
        case R.id.user_profile_btn_save: {
            // The save action is a no-op unless something was edited.
            if (!originalProfile.equals(editedProfile)) {
                saveProfile();
            }
        }
            break;
        case R.id.user_profile_failed:{
            // The failed view retries the load only when a network connection is present;
            // otherwise it shows a toast.
            if(CommonUtil.getNetworkInfo().isConnectToNetwork()){
                loadProfile();
            } else {
                CommonUtil.showToast("网络异常，请检查网络！", false);
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * Uploads only with a network connection and a non-empty nickname; otherwise it shows a toast.
     * Precondition: editedProfile's birthday must be non-null.
     */
    final void saveProfile() {

        UserProfileSave upload = new UserProfileSave();
        if ( CommonUtil.getNetworkInfo().isConnectToNetwork()) {
            if (editedProfile.getNickName() != null && editedProfile.getNickName().length() > 0) {
                upload.setNickname(editedProfile.getNickName());
                upload.setEmail(editedProfile.getEmail());
                upload.setGender(editedProfile.getGender());
                // The server form drops the dashes; for example, "1990-05-12" becomes "19900512".
                upload.setBirthday(editedProfile.getBirthday().replace("-", ""));
                new UserTaskManager().submitBean(new SaveProfileCallback(this), upload, this, "正在保存", true, false, false, false, true);
            } else {
                CommonUtil.showToast("请输入昵称！", false);
            }
        } else {
            CommonUtil.showToast("保存失败，请检查网络后重试", false);
        }
    }

    /**
     * With unsaved changes and no confirmed discard, back opens the save-or-discard dialog instead
     * of leaving.
     */
    @Override
    public void onBackPressed() {
        if (originalProfile == null || editedProfile == null) {
            super.onBackPressed();
            return;
        }
        if (!originalProfile.equals(editedProfile) && !discardConfirmed) {
            showDiscardDialog(this);
        } else {
            super.onBackPressed();
        }
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /* 编辑昵称和邮箱后执行的操作 */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are read on every change, whichever one fired, so editedProfile always
        // reflects both edits before the button is restyled.
        editedProfile.setNickName(nicknameEdit.getText().toString().trim());
        editedProfile.setEmail(emailEdit.getText().toString().trim());
        updateSaveButton();
    }

    private void showBirthdayPicker() {
        if (birthdayView.getText() != null && birthdayView.getText().length() > 0) {// 已经设置过生日
            String oldBirthday = birthdayView.getText().toString().trim();
            // The text is taken as yyyy-MM-dd; for example, "1990-05-12" gives year 1990, month 5
            // and day 12.
            birthYear = Integer.parseInt(oldBirthday.substring(0, 4));
            birthMonth = Integer.parseInt(oldBirthday.substring(5, 7));
            birthDay = Integer.parseInt(oldBirthday.substring(8, 10));
        } else {// 未设置过生日，用提示文字初始化Picker
            String hint = birthdayView.getHint().toString().trim();
            // The hint is taken as yyyyMMdd without separators; for example, "20000101" gives year
            // 2000, month 1 and day 1.
            birthYear = Integer.parseInt(hint.substring(0, 4));
            birthMonth = Integer.parseInt(hint.substring(4, 6));
            birthDay = Integer.parseInt(hint.substring(6, 8));
        }
        // DatePickerDialog months are zero-based, so the stored 1 to 12 month is reduced by one.
        new DatePickerDialog(this, new BirthdayDateSetListener(this), birthYear, birthMonth - 1, birthDay).show();
    }
    /**
     * 头像设置，拍照或者从相册选择
     */
    public void showAvatarPicker(Activity mContext) {

        // Each option's listener gets the dialog so that it can dismiss it after a choice.
        View customView = View.inflate(mContext, R.layout.user_profile_iconset, null);
        ViewDialog dialog = new ViewDialog(mContext, customView, true, true, false);
        TextView cameraPickButton = (TextView) customView.findViewById(R.id.user_profile_phototake);
        cameraPickButton.setOnClickListener(new PhotoTakeListener(this, dialog));
        TextView galleryPick = (TextView) customView.findViewById(R.id.user_profile_photozoom);
        galleryPick.setOnClickListener(new PhotoZoomListener(this, dialog));
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored completely, and super is not called for them
        // either.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CAMERA:
                // Uses the path built in onCreate from imageDir and imageFileName, then sends it
                // to ClipActivity for cropping.
                cameraImagePath = imageDir + imageFileName;
                Uri uriCamera = Uri.fromFile(new File(cameraImagePath));
                // 调用裁剪图片的类
                Intent intentCamera = new Intent(this, ClipActivity.class);
                intentCamera.putExtra("path", cameraImagePath);
                startActivityForResult(intentCamera, REQUEST_CLIP);
                break;
            case REQUEST_GALLERY:
                if (data != null) {
                    // 处理从相册选择的图片
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // The DATA column holds the file's absolute path. If the query yields no path,
                    // the URI string is used instead.
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    String imagePath = null;
                    // 如果不为空，说明返回的是图片的绝对路径
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            imagePath = cursor.getString(cursor.getColumnIndex(proj[0]));
                        }
                        cursor.close();
                    }
                    if (imagePath == null) {
                        imagePath = uri.toString();// 如果返回的是文件路径
                    }
                    // 某些手机系统取出的uri路径会多出一个file://的前缀，需要去掉
                    if (imagePath.startsWith("file://")) {
                        imagePath = imagePath.substring(7);
                    }
                    // 直接裁剪图片
                    Intent intentGallery = new Intent(this, ClipActivity.class);
                    intentGallery.putExtra("path", imagePath);
                    startActivityForResult(intentGallery, REQUEST_CLIP);
                } else {
                    // A gallery result with no data returns before super.onActivityResult.
                    return;
                }
                break;
            case REQUEST_CLIP:
                // Shows the cropped file in the avatar view.
                String imagePath = data.getStringExtra("path");
                // The current avatar serves as the placeholder while the new file loads; the
                // default head image is used only when no avatar is set.
                if (avatarView.getDrawable() != null) {
                    Glide.with(this)
                            .load(new File(imagePath))
                            .dontAnimate()
                            .placeholder(avatarView.getDrawable())
                            .into(avatarView);
                } else {
                    Glide.with(this)
                            .load(new File(imagePath))
                            .dontAnimate()
                            .placeholder(R.drawable.user_info_default_head)
                            .into(avatarView);
                }

                break;
            default:
                break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /* 更新保存更改按钮的状态 */
    final void updateSaveButton() {
        // An unchanged profile gets the border style, and any difference gets the filled style.
        if (originalProfile.equals(editedProfile)) {
            saveButton.setBackgroundResource(R.drawable.login_btn_border_enable);
        } else {
            saveButton.setBackgroundResource(R.drawable.login_btn_bg);
        }
    }

    /**
     * 根据图片的filePath获取到Bitmap对象
     *
     * @param filePath
     */
    public static Bitmap loadBitmapFromFile(String filePath) {
        // Returns null when the file does not exist.
        Bitmap mBitmap = null;
        try {
            FileInputStream fis = new FileInputStream(filePath);
            mBitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

    /**
     * Bottom dialog offering to save the edits or discard them and go back; the title is hidden
     * and only the question is shown.
     */
    public void showDiscardDialog(Activity mActivtiy) {
        View customView = View.inflate(mActivtiy, R.layout.dialog_bottom_layout, null);
        // cancelButton holds the view with id dialog_bottom_certain_btn and becomes the save
        // action, while certainButton holds dialog_bottom_cancel_btn and becomes the discard
        // action.
        Button cancelButton = (Button) customView.findViewById(R.id.dialog_bottom_certain_btn);
        Button certainButton = (Button) customView.findViewById(R.id.dialog_bottom_cancel_btn);
        TextView titleText = (TextView) customView.findViewById(R.id.dialog_exit_layout_tv);
        // INVISIBLE keeps the title's space in the layout while hiding its text.
        titleText.setVisibility(View.INVISIBLE);
        TextView descText = (TextView) customView.findViewById(R.id.dialog_exit_layout_cotent_txt);
        descText.setText("您的资料被修改过了，是否保存？");
        ViewDialog exitDialog = new ViewDialog(mActivtiy, customView, true, true, false);
        exitDialog.show();
        cancelButton.setText("保存修改");
        certainButton.setText("放弃并返回");
        cancelButton.setOnClickListener(new SaveDialogListener(this, exitDialog));
        certainButton.setOnClickListener(new DiscardDialogListener(this, exitDialog));

    }

}

/*
 * Reads a picture path from the launching intent, decodes it downsampled and hands it to ClipView
 * for framing. Cancel finishes at once. OK opens a loading dialog and starts ClipRunnable on a new
 * thread with this activity and that dialog. clipImage and uploadClip are package-private so
 * classes such as that runnable can reach them. uploadClip writes the crop as a PNG in the cache
 * directory and passes the file to DownloadManager together with an AvatarUploadCallback.
 */
package com.tallatix.android.view.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.download.DownloadManager;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.FileUploadBean;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.account.widget.ClipView;
import com.tallatix.android.view.dialog.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at the "path" extra to a square and uploads it as the avatar. On success the
 * cropped file's path goes back to the caller under "path".
 */
public class ClipActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Upper bound in pixels for the longer side after downsampling: a 4000x3000 photo gives 4000,
     * then 2000, then 1000, so it decodes at sample 4 as 1000x750.
     */
    private static final int MAX_SOURCE_SIZE = 1280;

    ClipView clipView;
    Bitmap clipBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.clip_activity);
        clipView = (ClipView) findViewById(R.id.clip_view);
        findViewById(R.id.clip_cancel_btn).setOnClickListener(this);
        findViewById(R.id.clip_ok_btn).setOnClickListener(this);
        // A missing extra and an unreadable file both give null here, and the screen then closes
        // with a toast instead of showing an empty crop view.
        Bitmap source = decode(getIntent().getStringExtra("path"));
        if (source == null) {
            CommonUtil.showToast("图片读取失败", false);
            finish();
            return;
        }
        clipView.setImageBitmap(source);
    }

    /**
     * Decodes the picture, halved as often as needed to stay within MAX_SOURCE_SIZE.
     */
    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills in only outWidth and outHeight and allocates no pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubling keeps the sample a power of two. Integer division decides the edge: a 2560 side
        // stops at sample 2, since 2560/2 equals the limit and is not above it.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SOURCE_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.clip_cancel_btn:
                finish();
                break;
            case R.id.clip_ok_btn:
                // The dialog travels with the runnable so that the later save or upload step can
                // close it.
                LoadingDialog dialog = new LoadingDialog(this, "正在上传...", false, true);
                new Thread(new ClipRunnable(this, dialog)).start();
                break;
            default:
                break;
        }
    }

    Bitmap clipImage() {
        return clipView.clip();
    }

    /**
     * Saves the cropped picture and uploads it; AvatarUploadCallback closes the dialog.
     */
    void uploadClip(LoadingDialog dialog, Bitmap bitmap) {
        // The timestamp gives each attempt its own file name in the cache directory.
        File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".png");
        boolean saved = false;
        if (bitmap != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // saved stays false for a null bitmap, for a compress that returns false and for an
        // IOException, so all three end here with the dialog closed.
        if (!saved) {
            dialog.dismiss();
            CommonUtil.showToast("裁剪失败，请重试", false);
            return;
        }
        DownloadManager.getInstance().upload(new AvatarUploadCallback(this, dialog, file.getAbsolutePath()),
                new FileUploadBean(CommonUtil.getBaseUrl() + "/ci/user/avatar/upload", file), this, null, false, false, false);
    }
}

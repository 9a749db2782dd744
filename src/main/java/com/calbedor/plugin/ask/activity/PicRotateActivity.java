/*
 * Shows an image that can be turned in 90-degree steps and returns the rotated copy to the caller.
 * onCreate reads the image path and a smaller path from the intent, loads the image into the
 * RotateImageView, and wires the cancel, finish and rotate controls. On finish, executeRotateImage
 * saves the rotated image to cache and puts the new paths and size into the launching intent as
 * the result. If the image was not turned, no result is set before the page closes.
 */
package com.calbedor.plugin.ask.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.mainlib.core.BaseCustomAnimFragmentActivity;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.plugin.ask.R;
import com.calbedor.plugin.ask.utils.ImageHandleUtil;
import com.calbedor.plugin.ask.view.RotateImageView;

/**
 * 编辑图片Activity
 */
public class PicRotateActivity extends BaseCustomAnimFragmentActivity implements View.OnClickListener {
    private ImageView tvCancel;// 取消

    private TextView tvFinish;// 完成

    private ImageView imageRotate;// 点击旋转图片

    private RotateImageView mRotateImageView;
    /**
     * Either a remote URL or a local file path; it is replaced by a cache path once a rotation is
     * saved.
     */
    String url = "";// 图片url
    String smallUrl = "";
    private int mWidth;// 图片宽度
    private int mHeight;// 图片高度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_rotate_activity);
        url = getIntent().getStringExtra("url");// 图片路径
        smallUrl = getIntent().getStringExtra("smallUrl");// 图片缩小路径

        initView();// 初始化控件
        initData();
        initListener();
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    /**
     * 初始化控件
     */
    private void initView() {
        tvCancel = (ImageView) findViewById(R.id.tvCancel);
        tvFinish = (TextView) findViewById(R.id.tvFinish);
        imageRotate = (ImageView) findViewById(R.id.rotateimage);
        mRotateImageView = (RotateImageView) findViewById(R.id.retateView);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http") || url.startsWith("https")) {
                AHPictureHelper.getInstance().loadBitmap(url, new BitmapLoadListener() {
                    @Override
                    public void onSuccess(String s, Bitmap bitmap) {
                        mRotateImageView.setImageBitmap(bitmap);
                    }

                    // Load failures are ignored, which leaves the view empty.
                    @Override
                    public void onFailure(String s, Throwable throwable) {

                    }
                });
            } else {
                AHPictureHelper.getInstance().loadBitmap("file://" + url, new BitmapLoadListener() {
                    @Override
                    public void onSuccess(String s, Bitmap bitmap) {
                        mRotateImageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailure(String s, Throwable throwable) {

                    }
                });
            }
        }
    }

    /**
     * 初始化事件监听
     */
    private void initListener() {
        tvCancel.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        imageRotate.setOnClickListener(this);
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                finish();
                break;
            case R.id.tvFinish:
                // Shows progress and disables the finish and rotate controls before saving, so
                // further taps cannot start another save or change the angle.
                mRotateImageView.setShowProgressBar(true);
                tvFinish.setEnabled(false);
                imageRotate.setEnabled(false);
                executeRotateImage();// 执行旋转
                break;
            case R.id.rotateimage:
                mRotateImageView.rotateImage(90); // 每次旋转90度
                break;
            default:
                break;
        }
    }

    /**
     * 执行旋转图片
     */
    private void executeRotateImage() {
        try {
            // Zero degrees means no change, so the page closes without a result.
            if (mRotateImageView.getRotatedDegrees() != 0) {
                // A bitmap built from the view's current bitmap is saved as the new small image,
                // then recycled once written.
                Bitmap rotatedBitmap = AHBitmap.createBitmap(mRotateImageView.getBitmap());
                smallUrl = ImageUtils.saveCache(rotatedBitmap);
                ImageHandleUtil.recycleBitmap(rotatedBitmap);
                // For a remote source, the small cached image also becomes the main url. For a
                // local file, the original file is read again and rotated by the same degrees
                // before being saved as the main image.
                if (url.startsWith("http") || url.startsWith("https")) {
                    url = smallUrl;
                } else {
                    Bitmap  raw = ImageHandleUtil.getRawBitmap(url);
                    url = ImageUtils.saveCache(ImageHandleUtil.getRotateBitmap(mRotateImageView.getRotatedDegrees(),
                    		raw));
                }
                // Index 1 of the returned array is stored as the width and index 0 as the height.
                int size[] = ImageUtils.getImgSize(url);
                mWidth = size[1];
                mHeight = size[0];
                // The result reuses the launching intent, so its other extras are returned as
                // well.
                Intent intent = this.getIntent();
                intent.putExtra("url", url);
                intent.putExtra("urlWidth", mWidth);
                intent.putExtra("urlHeight", mHeight);
                intent.putExtra("smallUrl", smallUrl);
                setResult(RESULT_OK, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The page closes as a cancel, so the user is told the turn was not saved.
            AHCustomToast.makeTextShow(this, 0, "图片旋转失败，请重试");
        }
        // Runs on every path: a saved rotation, no rotation, or a failure.
        finish();

    }

}

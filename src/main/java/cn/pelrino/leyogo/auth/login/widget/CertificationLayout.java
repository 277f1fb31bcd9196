/*
 * Shows one certificate photo slot that switches between four upload states: ready to upload,
 * uploading with a spinning icon, failed, and showing the loaded photo with a delete icon. Each
 * constructor inflates the layout through initView, which finds the child views, builds the spin
 * animation and resets the slot to state 0. setCertificationImg loads a URL into certImage, and
 * the loader's callbacks move the slot to state 3 or state 2. setUploadState is the one place that
 * changes the child views, so the views must be looked up before it is first called. imageUrl
 * holds a URL only after a successful load, and saveImage and startUpload both use it.
 */
package cn.pelrino.leyogo.auth.login.widget;

import app.utils.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import auth.ui.CertificationDeleteListener;

import app.image.listener.ImageLoadingListener;

import app.core.image.ImageOptions;
import app.image.loader.ImageLoader;

import lib.ui.common.view.ClickUtils;

import cn.pelrino.leyogo.R;

public class CertificationLayout extends LinearLayout {

    /**
     * 上传状态图片
     */
    public ImageView uploadStateIcon;
    /**
     * 上传状态
     */
    public TextView uploadStateText;
    /**
     * 上传状态布局
     */
    public LinearLayout uploadStateLayout;
    /**
     * 证件图片
     */
    public ImageView certImage;
    /**
     * 旋转动画
     */
    public RotateAnimation rotateAnimation;
    /**
     * Visible only in state 3; its click is passed to a CertificationDeleteListener that is given
     * this layout.
     */
    public ImageView deleteIcon;

    public CertificationLayout(Context context) {
        super(context);
        this.initView();
    }

    public CertificationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public CertificationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    /**
     * Runs from every constructor, so every instance has its child views, its animation and its
     * initial state set before the caller can use it.
     */
    public final void initView() {
        // Passing this as the root attaches the inflated children to this LinearLayout, so the
        // returned view is this layout and the lookups below search its children.
        View view = LinearLayout.inflate(getContext(), R.layout.auth_certification_layout, this);

        this.certImage = view.findViewById(R.id.iv_ycg_certification);
        this.uploadStateLayout = view.findViewById(R.id.ll_ycg_certification_upload_state);
        this.uploadStateIcon = view.findViewById(R.id.iv_ycg_certification_upload_state);
        this.uploadStateText = view.findViewById(R.id.tv_ycg_certification_upload_state);
        ConstraintLayout clCertification = view.findViewById(R.id.cl_ycg_certification);
        this.deleteIcon = view.findViewById(R.id.iv_ycg_certification_delete);

        // Turns from 0 to 719 degrees about the icon's own centre (0.5, 0.5 relative to itself),
        // which is just short of two full turns per cycle.
        this.rotateAnimation = new RotateAnimation(0, 719,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // 10 × 320 gives 3200 ms for each cycle of nearly two turns.
        this.rotateAnimation.setDuration((long) (10f * 320f));
        /**
         * 动画结束后保持终点状态
         */
        this.rotateAnimation.setFillAfter(true);
        /**
         * 无限转圈
         */
        this.rotateAnimation.setRepeatCount(Animation.INFINITE);
        /**
         * 不停顿
         */
        this.rotateAnimation.setInterpolator(new LinearInterpolator());

        // Must come after the lookups and the animation setup above, because state 0 changes
        // deleteIcon, certImage, uploadStateLayout, uploadStateText and uploadStateIcon.
        this.setUploadState(0);

        deleteIcon.setOnClickListener(new CertificationDeleteListener(this));
    }


    /**
     * 图片地址
     */
    public String imageUrl = "";

    /**
     * 获得上传图片地址
     */
    public String getImageUrl() {
        return this.imageUrl;
    }

    /**
     * One of 0 to 3 as listed on setUploadState; any other value is stored but leaves the views as
     * they were.
     */
    public int uploadState;
    /**
     * 获得上传状态
     */
    public int getUploadState() {
        return this.uploadState;
    }

    public OnClickListener deleteClickListener;
    /**
     * 设置删除点击事件
     */
    public void setOnDeleteClickListener(OnClickListener listener) {
        deleteClickListener = listener;
    }

    /**
     * 保存图片
     */
    public void saveImage() {
        // Guarded by ClickUtils.isNotEmpty, so nothing is saved after a failed load has reset
        // imageUrl.
        if (ClickUtils.isNotEmpty(imageUrl)) {
            AppUtils.saveImage(getContext(), imageUrl);
        }
    }

    /**
     * 已有图片时点击（发票页）：查看大图
     */
    public void startUpload() {
        // The view's context must be an Activity, or the cast throws ClassCastException.
        AppUtils.previewImage((Activity) getContext(), imageUrl);
    }

    /**
     * 获得图片
     *
     * @param url
     */
    public void setCertificationImg(final String url) {
        // 加载证件照片
        ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, Exception failReason) {
                // Clearing the URL on failure keeps saveImage and startUpload from using an image
                // that did not load.
                imageUrl = "";
                setUploadState(2);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Uses the url captured by the enclosing method, not imageUri, so the stored value
                // is exactly what the caller passed in.
                imageUrl = url;
                setUploadState(3);
            }
        };

        // Only the loading listener is set on the builder, so the state changes depend entirely on
        // the loader calling back.
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.imageLoadingListener = imageLoadingListener;
        // The cast requires the shared loader instance to be an ImageLoader, otherwise it
        // throws ClassCastException.
        ImageOptions options = new ImageOptions(builder);
        ((ImageLoader) ImageLoader.getInstance()).loadImage(url, null, certImage, options);
    }

    /**
     * 设置上传状态: 0, 马上上传; 1, 上传中; 2, 上传失败;3,上传成功
     *
     * @param state
     */
    public void setUploadState(int state) {
        this.uploadState = state;

        // The cast assumes uploadStateText sits inside a LinearLayout; the top margin set below is
        // then re-applied with setLayoutParams so that it takes effect.
        LinearLayout.LayoutParams layoutParams = (LayoutParams) uploadStateText.getLayoutParams();

        // States 0 to 2 hide the photo and the delete icon and show the status block; only state 3
        // shows the photo.
        switch (state) {
            case 0: {
                deleteIcon.setVisibility(View.INVISIBLE);
                certImage.setVisibility(View.INVISIBLE);
                uploadStateLayout.setVisibility(View.VISIBLE);
                uploadStateText.setText(R.string.text_immediately_upload);
                uploadStateText.setTextColor(getResources().getColor(R.color._aaaaaa));
                uploadStateText.setTextSize(12);
                uploadStateIcon.setImageResource(R.drawable.img_take_photo);
                uploadStateIcon.clearAnimation();
                // States 0 and 1 use 12sp text with a 4dp gap above it, while the failure state
                // uses 11sp text with a 1dp gap.
                layoutParams.topMargin = ClickUtils.dpToPx(getContext(), 4);
                uploadStateText.setLayoutParams(layoutParams);
                break;
            }
            case 1: {
                deleteIcon.setVisibility(View.INVISIBLE);
                certImage.setVisibility(View.INVISIBLE);
                uploadStateLayout.setVisibility(View.VISIBLE);
                uploadStateText.setText(R.string.text_uploading);
                uploadStateText.setTextSize(12);
                uploadStateText.setTextColor(getResources().getColor(R.color._333333));
                uploadStateIcon.setImageResource(R.drawable.img_take_photo_loading);
                // Starts the infinite spin; states 0, 2 and 3 each call clearAnimation so that the
                // icon stops spinning when it leaves this state.
                uploadStateIcon.startAnimation(rotateAnimation);
                layoutParams.topMargin = ClickUtils.dpToPx(getContext(), 4);
                uploadStateText.setLayoutParams(layoutParams);
                break;
            }
            case 2: {
                deleteIcon.setVisibility(View.INVISIBLE);
                certImage.setVisibility(View.INVISIBLE);
                uploadStateLayout.setVisibility(View.VISIBLE);
                uploadStateIcon.clearAnimation();
                uploadStateIcon.setImageResource(R.drawable.img_take_photo_fail);
                uploadStateText.setText(R.string.text_uploading_fail);
                uploadStateText.setTextSize(11);
                uploadStateText.setTextColor(getContext().getResources().getColor(R.color._aaaaaa));
                layoutParams.topMargin = ClickUtils.dpToPx(getContext(), 1);
                uploadStateText.setLayoutParams(layoutParams);
                break;
            }
            // Leaves the status text and icon as they were, since the whole status block is hidden
            // with GONE.
            case 3: {
                certImage.setVisibility(View.VISIBLE);
                uploadStateLayout.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.VISIBLE);
                uploadStateIcon.clearAnimation();
                break;
            }
        }
    }
}

/*
 * Builds an update prompt in code when show() is called: a background image scaled to the dialog
 * width, a title, the update description and a cancel/confirm button row. Sizes scale from the
 * screen width against a 750-unit design width, and the dialog takes 580 of those units.
 * cancelListener and confirmListener must be assigned before show(), because they are attached
 * only at its end. When updateInfo.forceUpdate is true the cancel button is hidden, and the dialog
 * is never cancelable.
 */
package app.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.update.model.UpdateInfo;
import app.util.BitmapUtils;
import app.util.log.Logger;

import cn.pelrino.leyogo.R;

public class UpdateDialog extends Dialog {
    //根布局
    public LinearLayout rootLayout;
    //背景图
    public ImageView backgroundImage;
    //标题
    public TextView titleText;
    //内容
    public TextView contentText;
    //取消
    public LinearLayout cancelButton;
    //取消文字
    public TextView cancelText;
    //确认
    public LinearLayout confirmButton;
    //确认文字
    public TextView confirmText;
    //取消点击事件
    public View.OnClickListener cancelListener;
    //确定点击事件
    public View.OnClickListener confirmListener;
    //自定义弹框内容布局
    public LinearLayout contentLayout;
    //按钮的外层布局
    public RelativeLayout buttonWrapper;
    //按钮布局
    public LinearLayout buttonLayout;
    //更新信息model
    public UpdateInfo updateInfo;

    /**
     * updateInfo is read during show() for the description and the forceUpdate flag, so it must
     * not be null by then.
     */
    public UpdateDialog(Context context, UpdateInfo updateInfo) {
        super(context);
        this.updateInfo = updateInfo;
    }

    @Override
    public void show(){
        Window window = getWindow();
        // requestFeature must come before any content is set, and show() later calls
        // setContentView, so a second show() on the same instance throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches never dismiss the dialog, so dismissing has to come
        // from code such as the button listeners.
        setCancelable(false);
        super.show();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes keeps height, gravity and the other settings; only the
        // dim flag and the width change.
        lp.copyFrom(window.getAttributes());
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Example: on a 1080-pixel-wide screen, 1080 * 580 / 750 = 835 pixels, because integer
        // division drops the 0.2.
        int dialogWidth = width * 580 / 750;
        lp.width = dialogWidth;
        // Clearing the window background leaves only the views' own backgrounds visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);

        //根布局
        rootLayout = new LinearLayout(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(rootLayout, params);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        //背景图
        backgroundImage = new ImageView(getContext());
        rootLayout.addView(backgroundImage);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backgroundImage.setLayoutParams(imageParams);
        //设置背景图(进行图片的压缩并放置图片到合适的位置)
        Context context= getContext();
        Bitmap bitmap = null;
        Bitmap srcBitmap;
        try{
            Drawable srcDrawable;
            // context.getDrawable is used only above LOLLIPOP; LOLLIPOP itself and older versions
            // take the Resources path.
            if(Build.VERSION.SDK_INT> Build.VERSION_CODES.LOLLIPOP) {
                srcDrawable= context.getDrawable(R.drawable.autoupdate_background_image);
            }else{
                srcDrawable= context.getResources().getDrawable(R.drawable.autoupdate_background_image);
            }
            srcBitmap = BitmapUtils.drawableToBitmap(srcDrawable);
        }catch (Exception ex) {
            Logger.error(BitmapUtils.class, "", ex);
            srcBitmap = null;
        } catch (OutOfMemoryError error){
            Logger.error(BitmapUtils.class, "", new Exception("out of memory!!!"));
            srcBitmap = null;
        }
        if(dialogWidth > 0 && srcBitmap != null) {
            // imageHeight keeps the source aspect ratio at dialogWidth; for example, a 600x300
            // source at 835 wide gives 300 * 835 / 600 = 417.
            int imageHeight = srcBitmap.getHeight() * dialogWidth / srcBitmap.getWidth();
            BitmapUtils.ScaleType scaleType = BitmapUtils.ScaleType.CROP;
            int srcWidth = srcBitmap.getWidth();
            int srcHeight = srcBitmap.getHeight();
            //源图裁剪区域
            Rect srcRect;
            // imageHeight came from the source ratio, so the crop differs from the full image only
            // by integer rounding. In the example, ratio = 835 / 417 ≈ 2.0024 and 600 / 300 = 2.0
            // is not larger. So cropHeight = (int)(600 / 2.0024) = 299, top = (300 - 299) / 2 = 0,
            // and the source rect is 0,0,600,299.
            if (scaleType == BitmapUtils.ScaleType.CROP) {
                float ratio = (float) dialogWidth / imageHeight;
                if ((float) srcWidth / srcHeight > ratio) {
                    int cropWidth = (int) (srcHeight * ratio);
                    int left = (srcWidth - cropWidth) / 2;
                    srcRect = new Rect(left, 0, cropWidth + left, srcHeight);
                } else {
                    int cropHeight = (int) (srcWidth / ratio);
                    int top = (srcHeight - cropHeight) / 2;
                    srcRect = new Rect(0, top, srcWidth, cropHeight + top);
                }
            } else {
                srcRect = new Rect(0, 0, srcWidth, srcHeight);
            }
            //目标绘制区域
            Rect dstRect;
            if (scaleType == BitmapUtils.ScaleType.FIT) {
                float srcRatio = (float) srcWidth / srcHeight;
                if (srcRatio > (float) dialogWidth / imageHeight) {
                    dstRect = new Rect(0, 0, dialogWidth, (int) (dialogWidth / srcRatio));
                } else {
                    dstRect = new Rect(0, 0, (int) (imageHeight * srcRatio), imageHeight);
                }
            } else {
                // With CROP the target is exactly dialogWidth by imageHeight, 835x417 in the
                // example.
                dstRect = new Rect(0, 0, dialogWidth, imageHeight);
            }
            // ARGB_8888 takes 4 bytes per pixel, so 835x417 needs about 1.4 MB; FILTER_BITMAP_FLAG
            // smooths the scaling done by drawBitmap.
            bitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(srcBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        }

        backgroundImage.setImageBitmap(bitmap);

        //内容展示
        contentLayout = new LinearLayout(getContext());
        rootLayout.addView(contentLayout);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A negative top margin of about 5dp pulls the white content panel up over the bottom of
        // the image; at density 3, -(15 + 0.5) truncates to -15 px.
        linearParams.setMargins(0, (int)(-1*(dm.density*5+0.5f)), 0, 0);
        contentLayout.setLayoutParams(linearParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundResource(R.drawable.bg_white_corner);

        //标题
        titleText = new TextView(getContext());
        contentLayout.addView(titleText);
        LinearLayout.LayoutParams params4TitleText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleText.setIncludeFontPadding(false);
        params4TitleText.setMargins(0, 0, 0, 0);
        titleText.setLayoutParams(params4TitleText);
        // Padding follows the 750-unit scale: 40 units is 57 px on a 1080-pixel screen (43200 /
        // 750 = 57.6, truncated).
        titleText.setPadding(0, width*40/750, 0, 0);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setText("更新提示");
        titleText.setTextSize(16);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        titleText.setTextColor(0xFF222222);
        TextPaint titleTextPaint = titleText.getPaint();
        titleTextPaint.setAntiAlias(true);

        //内容
        contentText = new TextView(getContext());
        contentLayout.addView(contentText);
        LinearLayout.LayoutParams params4ContentText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentText.setIncludeFontPadding(false);
        params4ContentText.setMargins(0, 0, 0, 0);
        contentText.setLayoutParams(params4ContentText);
        contentText.setPadding(width*50/750, width*30/750, width*50/750, width*0/750);
        contentText.setGravity(Gravity.NO_GRAVITY);
        contentText.setMinLines(1);
        // The description shows between one and ten lines; text beyond ten lines is cut off.
        contentText.setMaxLines(10);
        contentText.setLineSpacing(0, (float)1.1);
        contentText.setText(updateInfo.updateDec);
        contentText.setTextSize(14);
        contentText.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
        contentText.setTextColor(0xFF333333);
        TextPaint contentTextPaint = contentText.getPaint();
        contentTextPaint.setAntiAlias(true);

        //按钮
        buttonWrapper = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params4ButtonWrapper = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonWrapper.setPadding(0, width*40/750, 0, width*30/750);
        contentLayout.addView(buttonWrapper, params4ButtonWrapper);

        buttonLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams params4ButtonLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // buttonLayout wraps its content and is centred in the full-width wrapper, so the row sits
        // in the middle whether one or two buttons show.
        params4ButtonLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        buttonWrapper.addView(buttonLayout, params4ButtonLayout);

        //取消按钮
        cancelButton = new LinearLayout(getContext());
        // The cancel button is 250 by 85 units, which is 360 by 122 px on a 1080-pixel screen.
        LinearLayout.LayoutParams params4CancelButton = new LinearLayout.LayoutParams(width*250/750, width*85/750);
        cancelButton.setLayoutParams(params4CancelButton);
        buttonLayout.addView(cancelButton);
        cancelText = new TextView(getContext());
        LinearLayout.LayoutParams params4CancelText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params4CancelText.weight = 4;
        cancelText.setLayoutParams(params4CancelText);
        cancelButton.addView(cancelText);
        cancelText.setGravity(Gravity.CENTER_VERTICAL);
        cancelText.setText("暂不升级");
        cancelText.setTextSize(14);
        cancelText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        cancelText.setTextColor(0xFFFE5C02);
        TextPaint cancelTextPaint = cancelText.getPaint();
        cancelTextPaint.setAntiAlias(true);

        //确认更新按钮
        confirmButton = new LinearLayout(getContext());
        LinearLayout.LayoutParams params4ConfirmButton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        confirmButton.setLayoutParams(params4ConfirmButton);
        buttonLayout.addView(confirmButton);
        confirmText = new TextView(getContext());
        LinearLayout.LayoutParams params4ConfirmText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params4ConfirmText.weight = 6;
        confirmText.setLayoutParams(params4ConfirmText);
        confirmButton.addView(confirmText);
        confirmText.setBackgroundResource(R.drawable.img_normal_botton_short);
        confirmText.setGravity(Gravity.CENTER_VERTICAL);
        confirmText.setText("确认更新");
        confirmText.setTextSize(14);
        confirmText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        confirmText.setTextColor(0xFFFFFFFF);
        TextPaint confirmTextPaint = confirmText.getPaint();
        confirmTextPaint.setAntiAlias(true);

        // GONE takes the cancel button out of the layout, so a forced update leaves only the
        // confirm button, still centred.
        if(updateInfo.forceUpdate){
            cancelButton.setVisibility(View.GONE);
        }else{
            cancelButton.setVisibility(View.VISIBLE);
        }
        // Listeners go on the LinearLayout wrappers, not on the TextViews; a listener assigned
        // after show() is never attached.
        if (cancelListener != null) {
            cancelButton.setOnClickListener(cancelListener);
        }
        if (confirmListener != null) {
            confirmButton.setOnClickListener(confirmListener);
        }
    }
}

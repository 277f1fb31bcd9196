/*
 * Draws the ImageView's drawable clipped to a rounded rectangle, a circle, a regular polygon or a
 * star, with an optional solid border, and can size itself from the drawable's aspect ratio. The
 * constructors that get an AttributeSet read XML attributes into the public fields through
 * setCustomAttributes, which also stores a copy of the padding; setPadding keeps that copy
 * current. onDraw picks the shape from drawType and onMeasure picks its sizing rule from
 * measureType, and both read the same shared fields. The setters store a value and call
 * postInvalidate so that the next draw uses it.
 */
package com.eltetor.baseview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.resources.StyleableAttrs;

import java.lang.reflect.Array;

/**
 * 可按圆角矩形、圆形、正多边形、星形裁剪并绘制边框的ImageView
 **/
public class LKImageView extends ImageView {

    /**
     * Stored by every constructor before setCustomAttributes runs, because that method needs it to
     * obtain the styled attributes.
     */
    public Context context;
    /** 测量类型 */
    public int measureType = 1;
    /** 绘图类型 */
    public int drawType = 0;
    /** 边框宽度 */
    public int borderThickness = 0;
    /** 边框颜色 */
    public int borderColor = Color.WHITE;
    /** 圆角半径 */
    public float corners = 0;
    // 个别圆角半径
    public float cornerLeftTop = -1;
    /**
     * The per-corner radii use -1 to mean unset: onDraw uses corners for any corner whose value is
     * negative, so a value of 0 or more overrides corners for that corner alone.
     */
    public float cornerRightTop = -1;
    public float cornerRightBottom = -1;
    public float cornerLeftBottom = -1;
    /** 正多边形的边数 */
    public int polygonSideNumber = 3;
    /** 星形的顶角数量 */
    public int starCornerNumber = 5;
    /** 星形顶角的角度 */
    public float starCornerAngle = 45;
    // 内容与控件的边距
    /** 左边距 */
    public int paddingLeft;
    /** 上边距 */
    public int paddingTop;
    /** 右边距 */
    public int paddingRight;
    /** 下边距 */
    public int paddingBottom;

    public LKImageView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Custom XML attributes are read only by the constructors that get an AttributeSet; the
     * one-argument form keeps the defaults.
     */
    public LKImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setCustomAttributes(attrs);
    }

    public LKImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setCustomAttributes(attrs);
    }

    /** 填充颜色， imageView未设置drawable时，设置颜色的填充 */
    public void fillColor(int color) {
        // A 16x16 bitmap of the solid color becomes the drawable. Shapes 1, 2, 4 and 5 stretch it
        // to the content rectangle with setBounds, so its small size does not matter there.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        setImageBitmap(bitmap);
        // postInvalidate asks for a redraw and can be called from any thread.
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Values 1 to 5 pick a shape, and any other value draws as a plain ImageView. Each
        // bordered shape first clips to the outer outline and floods it with borderColor, then
        // clips to an inset outline and draws the image there, so the border shows only as the
        // ring between the two. Each save/restore pair keeps a clip from leaking into the next
        // step.
        switch (drawType) {
            case 1: // 绘制圆角矩形
                int width = getWidth();
                int height = getHeight();
                Path clipPath = new Path();
                // Path.addRoundRect takes eight radii as x,y pairs, going clockwise from top-left,
                // so each corner's value is written twice. For example, cornerLeftTop = -1 and
                // corners = 8 gives outer[0] = outer[1] = 8.
                float outer[] = new float[8];
                outer[0] = cornerLeftTop >= 0 ? cornerLeftTop : corners;
                outer[1] = cornerLeftTop >= 0 ? cornerLeftTop : corners;
                outer[2] = cornerRightTop >= 0 ? cornerRightTop : corners;
                outer[3] = cornerRightTop >= 0 ? cornerRightTop : corners;
                outer[4] = cornerRightBottom >= 0 ? cornerRightBottom : corners;
                outer[5] = cornerRightBottom >= 0 ? cornerRightBottom : corners;
                outer[6] = cornerLeftBottom >= 0 ? cornerLeftBottom : corners;
                outer[7] = cornerLeftBottom >= 0 ? cornerLeftBottom : corners;
                // 绘制边框
                if (borderThickness > 0) {
                    canvas.save();
                    // The border pass clips to the whole content rectangle inside the padding.
                    clipPath.addRoundRect(new RectF(paddingLeft, paddingTop, width -
                            paddingRight, height - paddingBottom), outer, Direction.CW);
                    canvas.clipPath(clipPath);
                    canvas.drawColor(borderColor);
                    canvas.restore();
                    // The path is reset so that the image outline below does not get added to the
                    // border outline.
                    clipPath.reset();
                }
                // 绘制图片
                clipPath.addRoundRect(new RectF(paddingLeft + borderThickness, paddingTop + borderThickness, width - paddingRight -
                        borderThickness, height - paddingBottom - borderThickness), outer, Direction.CW);
                // The image clip is the same rounded rectangle inset by borderThickness on every
                // side, with the same radii, so along the straight edges the ring is exactly
                // borderThickness wide.
                canvas.save();
                canvas.clipPath(clipPath);
                Drawable drawable = getDrawable();
                if (drawable != null) {
                    // The bounds equal the inset rectangle, so in this shape the image is
                    // stretched to fill it whatever the scaleType is.
                    drawable.setBounds(new Rect(paddingLeft + borderThickness, paddingTop + borderThickness, width - paddingRight - borderThickness, height - paddingBottom - borderThickness));
                    drawable.draw(canvas);
                }
                canvas.restore();
                break;
            case 2: // 绘制圆形
                width = getWidth();
                height = getHeight();
                clipPath = new Path();
                if (borderThickness > 0) {
                    canvas.save();
                    // The circle is centred in the view, and its diameter is the shorter content
                    // side. For example, width 200, height 100 and padding 10 on every side give a
                    // radius of (100 - 20) / 2 = 40.
                    clipPath.addCircle(width / 2.0f, height / 2.0f,
                            (width > height ? (height - paddingTop - paddingBottom) : (width - paddingLeft - paddingRight)) / 2.0f, Direction.CW);
                    canvas.clipPath(clipPath);
                    canvas.drawColor(borderColor);
                    canvas.restore();
                    clipPath.reset();
                }
                // The image circle pulls the radius in by twice borderThickness. With radius 40
                // and a border of 4, the image clip has radius 32, so the visible ring is 8 pixels
                // wide.
                clipPath.addCircle(width / 2.0f, height / 2.0f,
                        (width > height ? (height - paddingTop - paddingBottom) : (width - paddingLeft - paddingRight)) / 2.0f - borderThickness * 2, Direction.CW);
                canvas.save();
                canvas.clipPath(clipPath);
                drawable = getDrawable();
                if (drawable != null) {
                    // The drawable still fills the inset rectangle; only the circle clip trims it
                    // to a round shape.
                    drawable.setBounds(paddingLeft + borderThickness, paddingTop + borderThickness, width - paddingRight - borderThickness, height - paddingBottom - borderThickness);
                    drawable.draw(canvas);
                }
                canvas.restore();
                break;
            case 3: // 绘制圆形边框，图片按原比例内接于圆内
                width = getWidth();
                height = getHeight();
                clipPath = new Path();
                Paint paint = new Paint();
                if (borderThickness > 0) {
                    // Shape 3 strokes the circle instead of clipping to it. A stroke is centred on
                    // its path, so the radius is pulled in by half of borderThickness to keep the
                    // whole stroke inside the content circle.
                    clipPath.addCircle(width / 2.0f, height / 2.0f,
                            (width > height ? (height - paddingTop - paddingBottom) : (width - paddingLeft - paddingRight)) / 2.0f - borderThickness / 2.0f, Direction.CW);
                    paint.setColor(borderColor);
                    paint.setStrokeWidth(borderThickness);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawPath(clipPath, paint);
                }
                drawable = getDrawable();
                if (drawable != null) {
                    // This is the diameter of the inner circle: the shorter content side minus the
                    // border on both sides.
                    int long_short = width > height ? (height - paddingTop - paddingBottom) : (width - paddingLeft - paddingRight);
                    long_short = long_short - borderThickness * 2;
                    // The image becomes a rectangle inscribed in the inner circle. Its diagonal is
                    // the diameter, and the angle from the ratio intrinsicHeight/intrinsicWidth
                    // gives half-width r·cos and half-height r·sin. For example, a 100x100
                    // drawable in a 100-pixel circle gives an angle of 45°, half-sides of 35, and
                    // a 70x70 image centred in the view with no clip applied.
                    double cosin =  (double) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                    double angle = Math.atan(cosin);
                    int horizontal =  (int) (long_short / 2.0f * Math.cos(angle));
                    int vertical =  (int) (long_short / 2.0f * Math.sin(angle));
                    drawable.setBounds(new Rect(width / 2 - horizontal, height / 2 - vertical, width / 2 + horizontal, height / 2 + vertical));
                    drawable.draw(canvas);
                }
                break;
            case 4: // 绘制正多边形
                // With fewer than three sides this shape draws nothing at all, not even the plain
                // image.
                if (polygonSideNumber >= 3) {
                    width = getWidth();
                    height = getHeight();
                    int contentWidth = width - paddingLeft - paddingRight;
                    int contentHeight = height - paddingTop - paddingBottom;
                    // contentHeight / 2 is integer division done before widening to float, so an
                    // odd size drops half a pixel; for example, 101 gives a radius of 50.
                    float radius = contentWidth > contentHeight ? contentHeight / 2 : contentWidth / 2;
                    float borderRadius = (contentWidth > contentHeight ? contentHeight / 2 : contentWidth / 2) - borderThickness;
                    // Array.newInstance builds an n-by-2 float array that holds one x,y pair per
                    // vertex.
                    float outerPoints[][] = (float[][]) Array.newInstance(float.class, polygonSideNumber, 2);
                    float insidePoints[][] = (float[][]) Array.newInstance(float.class, polygonSideNumber, 2);
                    // Vertex i sits at angle 2πi/n around the content centre. Vertex 0 is at the
                    // right middle, and because y grows downward the rest follow clockwise on
                    // screen; n = 4 gives a diamond with points at right, bottom, left and top.
                    for (int i = 0; i < polygonSideNumber; i++) {
                        // Outer vertices are filled only when a border is drawn, and they are read
                        // only under the same condition below.
                        if (borderThickness > 0) {
                            float point[] = new float[2];
                            point[0] = (float) Math.cos(2 * Math.PI * i / polygonSideNumber) * radius + contentWidth / 2 + paddingLeft;
                            point[1] = (float) Math.sin(2 * Math.PI * i / polygonSideNumber) * radius + contentHeight / 2 + paddingTop;
                            outerPoints[i] = point;
                        }
                        float insideParamPoint[] = new float[2];
                        insideParamPoint[0] = (float) Math.cos(2 * Math.PI * i / polygonSideNumber) * borderRadius + contentWidth / 2 + paddingLeft;
                        insideParamPoint[1] = (float) Math.sin(2 * Math.PI * i / polygonSideNumber) * borderRadius + contentHeight / 2 + paddingTop;
                        insidePoints[i] = insideParamPoint;
                    }
                    clipPath = new Path();
                    if (borderThickness > 0) {
                        clipPath.moveTo(outerPoints[0][0], outerPoints[0][1]);
                        for (int i = 1; i < polygonSideNumber; i++) {
                            clipPath.lineTo(outerPoints[i][0], outerPoints[i][1]);
                        }
                        clipPath.close();
                        canvas.save();
                        canvas.clipPath(clipPath);
                        canvas.drawColor(borderColor);
                        canvas.restore();
                        clipPath.reset();
                    }
                    // The image outline uses the radius reduced by borderThickness. The band is
                    // therefore borderThickness wide along each vertex ray, and
                    // borderThickness·cos(π/n) wide across the edges.
                    clipPath.moveTo(insidePoints[0][0], insidePoints[0][1]);
                    for (int i = 1; i < polygonSideNumber; i++) {
                        clipPath.lineTo(insidePoints[i][0], insidePoints[i][1]);
                    }
                    clipPath.close();
                    canvas.save();
                    canvas.clipPath(clipPath);
                    drawable = getDrawable();
                    if (drawable != null) {
                        drawable.setBounds(paddingLeft + borderThickness, paddingTop + borderThickness, width - paddingRight - borderThickness, height - paddingBottom - borderThickness);
                        drawable.draw(canvas);
                    }
                    canvas.restore();
                }
                break;
            case 5: // 绘制星形
                // A star needs at least four tips; with fewer, this shape draws nothing.
                if (starCornerNumber >= 4) {
                    width = getWidth();
                    height = getHeight();
                    int contentWidth = width - paddingLeft - paddingRight;
                    int contentHeight = height - paddingTop - paddingBottom;
                    float bigAngle = (float) (starCornerAngle / 180.0f * Math.PI);                          // 顶角的弧度
                    float bigRadius = (contentWidth > contentHeight ? contentHeight : contentWidth) / 2.0f; // 构造星形的整体外框大小
                    // The valley radius comes from the law of sines in the triangle formed by the
                    // centre, a tip and a valley. The angle at the tip is a/2 and the angle at the
                    // centre is π/n, so valley radius = R·sin(a/2) / sin(π − a/2 − π/n). For
                    // example, n = 5, a = 45° and R = 100 give 100·0.383/0.853 ≈ 44.9.
                    float bigSin = (float) (bigRadius * Math.sin(bigAngle / 2) / Math.sin(Math.PI - bigAngle / 2 - (Math.PI / starCornerNumber)));
                    float smallRadius = (contentWidth > contentHeight ? contentHeight : contentWidth) / 2.0f - borderThickness; // 去掉边框后的外框大小
                    // The same ratio applied to the border-reduced radius makes the image star a
                    // scaled copy of the border star about the centre.
                    float smallSin = (float) (smallRadius * Math.sin(bigAngle / 2) / Math.sin(Math.PI - bigAngle / 2 - (Math.PI / starCornerNumber)));
                    // There are 2n points: even slots hold tips and odd slots hold the valleys
                    // between them.
                    float outerPoints[][] = (float[][]) Array.newInstance(float.class, 2 * starCornerNumber, 2);   // 制作边框的路线坐标
                    float insidePoints[][] = (float[][]) Array.newInstance(float.class, 2 * starCornerNumber, 2);  // 制作图片的路线坐标
                    for (int i = 0; i < starCornerNumber; i++) {
                        if (borderThickness > 0) {
                            float bigBigParamPoint[] = new float[2];
                            // Tip i is at angle 2πi/n, as with the polygon vertices.
                            bigBigParamPoint[0] = (float) Math.cos(2 * Math.PI * i / starCornerNumber) * bigRadius + contentWidth / 2.0f + paddingLeft;
                            bigBigParamPoint[1] = (float) Math.sin(2 * Math.PI * i / starCornerNumber) * bigRadius + contentHeight / 2.0f + paddingTop;
                            outerPoints[i * 2] = bigBigParamPoint;

                            float bigSmallParamPoint[] = new float[2];
                            // Valley i is at angle π(2i+1)/n, halfway between tip i and tip i+1.
                            bigSmallParamPoint[0] = (float) Math.cos(Math.PI * (2 * i + 1) / starCornerNumber) * bigSin + contentWidth / 2.0f + paddingLeft;
                            bigSmallParamPoint[1] = (float) Math.sin(Math.PI * (2 * i + 1) / starCornerNumber) * bigSin + contentHeight / 2.0f + paddingTop;
                            outerPoints[i * 2 + 1] = bigSmallParamPoint;
                        }
                        float smallBigParamPoint[] = new float[2];
                        smallBigParamPoint[0] = (float) Math.cos(2 * Math.PI * i / starCornerNumber) * smallRadius + contentWidth / 2.0f + paddingLeft;
                        smallBigParamPoint[1] = (float) Math.sin(2 * Math.PI * i / starCornerNumber) * smallRadius + contentHeight / 2.0f + paddingTop;
                        insidePoints[i * 2] = smallBigParamPoint;

                        float smallSmallParamPoint[] = new float[2];
                        smallSmallParamPoint[0] = (float) Math.cos(Math.PI * (2 * i + 1) / starCornerNumber) * smallSin + contentWidth / 2.0f + paddingLeft;
                        smallSmallParamPoint[1] = (float) Math.sin(Math.PI * (2 * i + 1) / starCornerNumber) * smallSin + contentHeight / 2.0f + paddingTop;
                        insidePoints[i * 2 + 1] = smallSmallParamPoint;
                    }

                    clipPath = new Path();
                    if (borderThickness > 0) {
                        // The outline visits tip, valley, tip and so on through all 2n points in
                        // angular order, and close() joins the last valley back to tip 0.
                        clipPath.moveTo(outerPoints[0][0], outerPoints[0][1]);
                        clipPath.lineTo(outerPoints[1][0], outerPoints[1][1]);
                        for (int i = 1; i < starCornerNumber; i++) {
                            clipPath.lineTo(outerPoints[2 * i][0], outerPoints[2 * i][1]);
                            clipPath.lineTo(outerPoints[2 * i + 1][0], outerPoints[2 * i + 1][1]);
                        }
                        clipPath.close();
                        canvas.save();
                        canvas.clipPath(clipPath);
                        canvas.drawColor(borderColor);
                        canvas.restore();
                        clipPath.reset();
                    }
                    clipPath.moveTo(insidePoints[0][0], insidePoints[0][1]);
                    clipPath.lineTo(insidePoints[1][0], insidePoints[1][1]);
                    for (int i = 1; i < starCornerNumber; i++) {
                        clipPath.lineTo(insidePoints[2 * i][0], insidePoints[2 * i][1]);
                        clipPath.lineTo(insidePoints[2 * i + 1][0], insidePoints[2 * i + 1][1]);
                    }

                    clipPath.close();
                    canvas.save();
                    canvas.clipPath(clipPath);
                    drawable = getDrawable();
                    if (drawable != null) {
                        drawable.setBounds(paddingLeft + borderThickness, paddingTop + borderThickness, width - paddingRight - borderThickness, height - paddingBottom - borderThickness);
                        drawable.draw(canvas);
                    }
                    canvas.restore();
                }
                break;
            default:
                // This covers 0, the default drawType, so scaleType and the rest of the ImageView
                // drawing apply unchanged.
                super.onDraw(canvas);
                break;
        }
    }

    /** 设置自定义属性 */
    private void setCustomAttributes(AttributeSet attrs) {
        // Most getters fall back to the field's current value when the attribute is absent; shape
        // falls back to 0, which selects plain ImageView drawing.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.LKImageView);
        this.measureType = typedArray.getInt(StyleableAttrs.LKImageView_measure_type, measureType);
        this.borderThickness = typedArray.getDimensionPixelSize(StyleableAttrs.LKImageView_border_thickness, borderThickness);
        this.borderColor = typedArray.getColor(StyleableAttrs.LKImageView_border_color, borderColor);
        this.drawType = typedArray.getInt(StyleableAttrs.LKImageView_shape, 0);
        this.corners = typedArray.getDimension(StyleableAttrs.LKImageView_corners, corners);
        this.cornerLeftTop = typedArray.getDimension(StyleableAttrs.LKImageView_corner_left_top, cornerLeftTop);
        this.cornerLeftBottom = typedArray.getDimension(StyleableAttrs.LKImageView_corner_left_bottom, cornerLeftBottom);
        this.cornerRightTop = typedArray.getDimension(StyleableAttrs.LKImageView_corner_right_top, cornerRightTop);
        this.cornerRightBottom = typedArray.getDimension(StyleableAttrs.LKImageView_corner_right_bottom, cornerRightBottom);
        this.polygonSideNumber = typedArray.getInt(StyleableAttrs.LKImageView_polygon_side_number, polygonSideNumber);
        this.starCornerNumber = typedArray.getInt(StyleableAttrs.LKImageView_star_corner_number, starCornerNumber);
        this.starCornerAngle = typedArray.getFloat(StyleableAttrs.LKImageView_star_corner_angle, starCornerAngle);

        // A fill color equal to white, which is also the fallback, is skipped. Any other color is
        // applied only when no src drawable was given in XML.
        int imageColor = typedArray.getColor(StyleableAttrs.LKImageView_fill_color, Color.WHITE);
        if (imageColor != Color.WHITE) {
            // A second TypedArray reads android:src from the same attribute set, only to see
            // whether a drawable was supplied.
            TypedArray typed = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.src});
            Drawable drawable = typed.getDrawable(0);
            if (drawable == null) {
                fillColor(imageColor);
            }
            typed.recycle();
        }
        typedArray.recycle();
        // 获取内容与控件的边距
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Reading back through the getters stores what View actually kept, rather than the raw
        // arguments.
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();
    }

    /** 获取绘图类型 */
    public int getDrawType() {
        return drawType;
    }

    /** 获取测量类型 */
    public int getMeasureType() {
        return measureType;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With measureType 1, a missing dimension is derived from the drawable's aspect ratio. If
        // both specs are EXACTLY, or both are UNSPECIFIED, the spec sizes are used as they are.
        // Any other measureType uses ImageView measuring.
        if (measureType == 1) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec) ;
            int widthSize = MeasureSpec.getSize(widthMeasureSpec) ;
            int heightMode = MeasureSpec.getMode(heightMeasureSpec); 
            int heightSize = MeasureSpec.getSize(heightMeasureSpec) ;
            if ((widthMode==MeasureSpec.EXACTLY && heightMode==MeasureSpec.EXACTLY) || 
                    (widthMode==MeasureSpec.UNSPECIFIED && heightMode==MeasureSpec.UNSPECIFIED)) {
                setMeasuredDimension(widthSize, heightSize);
            } else {
                Drawable drawable = getDrawable();
                if (drawable == null) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                } else {
                    int intrinsicWidth = drawable.getIntrinsicWidth(); // 内置宽度
                    int intrinsicHeight = drawable.getIntrinsicHeight(); // 内置高度
                    int target = 0;
                    // When the width is fixed, height = content width × intrinsicHeight /
                    // intrinsicWidth, plus padding and border, capped by an AT_MOST height. For
                    // example, width 300, no padding, no border and a 200x100 drawable give 300 ×
                    // 100 / 200 = 150.
                    if (widthMode==MeasureSpec.EXACTLY && (heightMode==MeasureSpec.UNSPECIFIED || heightMode==MeasureSpec.AT_MOST)) { // 按宽度缩放
                        // 按比例算高
                        int contentWidth = widthSize - paddingLeft - paddingRight - 2 * borderThickness;
                        // The multiplication comes before the integer division, so the result is
                        // truncated only once.
                        target = ((contentWidth < 0 ? 0 : contentWidth) * intrinsicHeight) / intrinsicWidth 
                                + paddingTop + paddingBottom + 2 * borderThickness;
                        if (heightMode==MeasureSpec.AT_MOST && target>heightSize) {
                            target = heightSize;
                        }
                        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(target,MeasureSpec.EXACTLY));
                    } else if (heightMode==MeasureSpec.EXACTLY && (widthMode==MeasureSpec.UNSPECIFIED || widthMode==MeasureSpec.AT_MOST)) { // 按高度缩放
                        // 按比例算宽
                        int contentHeight = heightSize - paddingTop - paddingBottom - 2 * borderThickness;
                        // When the height is fixed, this is the mirror case: width is computed
                        // from the content height and capped by an AT_MOST width.
                        target = ((contentHeight < 0 ? 0 : contentHeight) * intrinsicWidth) / intrinsicHeight
                                + paddingLeft + paddingRight + 2 * borderThickness;
                        if (widthMode==MeasureSpec.AT_MOST && target>widthSize) {
                            target = widthSize;
                        }
                        super.onMeasure(MeasureSpec.makeMeasureSpec(target,MeasureSpec.EXACTLY), heightMeasureSpec);
                    } else if ((widthMode==MeasureSpec.UNSPECIFIED || widthMode==MeasureSpec.AT_MOST) && (heightMode==MeasureSpec.UNSPECIFIED || heightMode==MeasureSpec.AT_MOST)) { // 按原尺寸放
                        // When neither side is exact, the drawable's natural size plus padding and
                        // border is tried first. It is used only if it fits every AT_MOST limit.
                        int width = paddingLeft + intrinsicWidth + paddingRight + 2 * borderThickness;
                        int height = paddingTop + intrinsicHeight + paddingBottom + 2 * borderThickness;
                        if ((widthMode==MeasureSpec.AT_MOST && widthSize < width) || (heightMode==MeasureSpec.AT_MOST && heightSize < height)) {
                            // Comparing the drawable's width/height ratio with the ratio of the
                            // available box decides which side limits the size. For example, a
                            // 400x200 drawable (ratio 2) in an AT_MOST 300x300 box (ratio 1) takes
                            // width 300 and gets height 300 × 200 / 400 = 150. An UNSPECIFIED
                            // height always takes the width branch.
                            float bbRatio = (float) intrinsicWidth / intrinsicHeight;
                            float sbRatio =  (float) (widthSize - paddingLeft - paddingRight - 2 * borderThickness ) / (heightSize - paddingTop - paddingBottom - 2 * borderThickness);
                            if (heightMode==MeasureSpec.UNSPECIFIED || (widthMode==MeasureSpec.AT_MOST && bbRatio > sbRatio)) {
                                target = (widthSize - paddingLeft - paddingRight - 2 * borderThickness) * intrinsicHeight / intrinsicWidth + paddingTop + paddingBottom + 2 * borderThickness;
                                super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize,MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(target,MeasureSpec.EXACTLY));
                            } else {
                                target = (heightSize - paddingTop - paddingBottom - 2 * borderThickness) * intrinsicWidth / intrinsicHeight + paddingLeft + paddingRight + 2 * borderThickness;
                                super.onMeasure(MeasureSpec.makeMeasureSpec(target,MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize,MeasureSpec.EXACTLY));
                            }
                        } else {
                            // The natural size fits, so it is passed down as exact sizes.
                            super.onMeasure(MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY));
                        }
                    } else {
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    }
                }
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** 设置边框颜色 */
    public void setBorderColor(int color) {
        this.borderColor = color;
        postInvalidate();
    }

    /** 设置圆角半径 */
    public void setCorners(float corners) {
        this.corners = corners;
        postInvalidate();
    }

    /** 设置绘图类型 */
    public void setDrawType(int drawType) {
        // drawType is not read by onMeasure, so a new shape needs only a redraw.
        this.drawType = drawType;
        postInvalidate();
    }

    /** 设置测量类型, 注意：在添加到界面之前设置 */
    public void setMeasureType(int measureType) {
        // postInvalidate only redraws. A new measureType takes effect at the next measure pass,
        // which this call does not request.
        this.measureType = measureType;
        postInvalidate();
    }
}

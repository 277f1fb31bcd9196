/*
 * Rectangle background drawable built from a Builder. It copies the builder's fill color, optional
 * stroke and corner radius onto a GradientDrawable.
 */
package com.eltetor.baseview.widget.drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * 矩形背景：可设填充色、描边与圆角，由 Builder 生成。
 */
public class BorderDrawable extends GradientDrawable {

    public BorderDrawable(Builder builder) {
        setShape(RECTANGLE);
        setColor(builder.solidColor);
        // A stroke is applied only for a positive width, so the default of 0 draws no border
        // whatever strokeColor holds.
        if (builder.strokeWidth > 0) {
            setStroke(builder.strokeWidth, builder.strokeColor);
        }
        setCornerRadius(builder.cornerRadius);
    }

    public static class Builder {
        /**
         * 描边宽度，像素
         */
        public int strokeWidth;
        public int strokeColor;
        /**
         * 填充色，默认透明
         */
        public int solidColor;
        /**
         * 圆角半径，像素
         */
        public float cornerRadius;

        /**
         * Setters return the builder so calls can be chained before build.
         */
        public Builder setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public BorderDrawable build() {
            // Each call returns a new drawable that takes the builder's values at that moment.
            return new BorderDrawable(this);
        }
    }
}

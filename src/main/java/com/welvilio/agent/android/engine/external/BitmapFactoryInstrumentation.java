/*
 * Drop-in replacement for BitmapFactory.decodeFileDescriptor that records nothing. It returns
 * whatever the platform decoder returns, including null when decoding fails.
 */
package com.welvilio.agent.android.engine.external;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.FileDescriptor;

/**
 * 图片解码埋点：直接调用 BitmapFactory 的同名方法
 */
public final class BitmapFactoryInstrumentation {

    public static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding, BitmapFactory.Options opts) {
        return BitmapFactory.decodeFileDescriptor(fd, outPadding, opts);
    }
}

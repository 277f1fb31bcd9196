package com.welvilio.data;

import android.os.Parcelable;

/**
 * 采集数据，可放入Bundle在工作线程间传递
 */
public interface DataParcel extends Parcelable {
}

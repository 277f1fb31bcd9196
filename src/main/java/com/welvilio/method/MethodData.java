/*
 * Carries one record of an instrumented method call: owning class, method name, type, status and
 * time, plus URL, URI, fragment hash, view id, tag and extra text. writeToParcel and the Parcel
 * constructor flatten and rebuild the record field by field in the same fixed order. CREATOR lets
 * Android rebuild single records and arrays. url and uri are not written to the parcel, so a
 * record read back from a Parcel has both null.
 */
package com.welvilio.method;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvilio.data.DataParcel;

import java.net.URI;
import java.net.URL;

/**
 * 方法埋点数据
 */
public final class MethodData implements Parcelable, DataParcel {
    /**
     * Android looks up this field to rebuild records from a Parcel; newArray returns an array of
     * nulls of the requested size.
     */
    public static Creator<MethodData> CREATOR = new Creator<MethodData>() {
        @Override
        public MethodData createFromParcel(Parcel source) {
            return new MethodData(source);
        }

        @Override
        public MethodData[] newArray(int size) {
            return new MethodData[size];
        }
    };
    /**
     * 方法所在的类
     */
    public String className;
    /**
     * 方法名
     */
    public String methodName;
    /**
     * 方法类型
     */
    public int methodType;

    /**
     * 访问的URL
     */
    public URL url;
    /**
     * Like url, this field is held only in memory: it is neither written to nor read from the
     * parcel.
     */
    public URI uri;
    /**
     * 方法执行状态
     */
    public int methodStatus;
    /**
     * 方法执行时间
     */
    public long methodTime;
    /**
     * fragment的hashCode
     */
    public int fragmentHashCode;
    public String viewId;
    /**
     * 标签
     */
    public String tagInfo;
    /**
     * 额外信息
     */
    public String extraMessage;

    public MethodData() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. A change in one method must
     * be mirrored in the other, or every later field is read from the wrong position.
     */
    public MethodData(Parcel source) {
        /**方法所在的类*/
        this.className = source.readString();
        /**方法名*/
        this.methodName = source.readString();
        /**方法类型*/
        this.methodType = source.readInt();
        /**方法执行状态*/
        this.methodStatus = source.readInt();
        /**方法执行时间*/
        this.methodTime = source.readLong();
        this.viewId = source.readString();
        this.tagInfo = source.readString();
        this.extraMessage = source.readString();
        // fragmentHashCode is written last, so it is read last.
        this.fragmentHashCode = source.readInt();
    }

    private int getFragmentHashCode() {
        return fragmentHashCode;
    }

    /**
     * Sets type and status to -1 and viewId, tagInfo and extraMessage to empty strings, whereas
     * the no-argument constructor leaves the ints at 0 and the strings null.
     */
    private void reset() {
        this.className = null;
        this.methodName = null;
        this.methodType = -1;
        this.url = null;
        this.uri = null;
        this.methodStatus = -1;
        this.methodTime = 0;
        this.viewId = "";
        this.tagInfo = "";
        this.extraMessage = "";
        this.fragmentHashCode = 0;
    }

    public final String getClassName() {
        return className;
    }

    public final void setMethodType(int methodType) {
        this.methodType = methodType;
    }

    public final void setMethodTime(long methodTime) {
        this.methodTime = methodTime;
    }

    public final void setClassName(String className) {
        this.className = className;
    }

    public final void setUri(URI uri) {
        this.uri = uri;
    }

    public final void setUrl(URL url) {
        this.url = url;
    }

    public final String getMethodName() {
        return methodName;
    }

    public final void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public final void setMethodStatus(int methodStatus) {
        this.methodStatus = methodStatus;
    }

    public final int getMethodType() {
        return methodType;
    }

    public final void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public final void setFragmentHashCode(int fragmentHashCode) {
        this.fragmentHashCode = fragmentHashCode;
    }

    public final URL getUrl() {
        return url;
    }

    public final void setTagInfo(String tagInfo) {
        this.tagInfo = tagInfo;
    }

    @Override
    public final int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public final URI getUri() {
        return uri;
    }

    public final void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public final int getMethodStatus() {
        return methodStatus;
    }

    public final long getMethodTime() {
        return methodTime;
    }

    public final String getViewId() {
        return viewId;
    }

    public final String getTagInfo() {
        return tagInfo;
    }

    public final String getExtraMessage() {
        return extraMessage;
    }

    @Override
    public final String toString() {
        // String fields are wrapped in quotes, so a null className prints as className='null'.
        return "MethodData{"
                + "className='" + className + '\''
                + ", methodName='" + methodName + '\''
                + ", methodType=" + methodType
                + ", url=" + url
                + ", uri=" + uri
                + ", methodStatus=" + methodStatus
                + ", methodTime=" + methodTime
                + ", fragmentHashCode=" + fragmentHashCode
                + ", viewId='" + viewId + '\''
                + ", tagInfo='" + tagInfo + '\''
                + ", extraMessage='" + extraMessage + '\''
                + '}';
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The order of these writes defines the parcel layout; writeString accepts null and
        // readString returns it, so null names survive the round trip as null.
        dest.writeString(this.className);
        dest.writeString(this.methodName);
        dest.writeInt(this.methodType);
        dest.writeInt(this.methodStatus);
        dest.writeLong(this.methodTime);
        dest.writeString(this.viewId);
        dest.writeString(this.tagInfo);
        dest.writeString(this.extraMessage);
        dest.writeInt(this.fragmentHashCode);
    }
}

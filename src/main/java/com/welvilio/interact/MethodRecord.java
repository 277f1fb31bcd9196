/*
 * Holds one method call seen during an interaction: class and method name, start and end times,
 * thread identity and an optional request URL. Values are gathered in the nested Builder and
 * copied by the builder constructor. endTime starts at 0 and is set later through setEndTime. The
 * record is Parcelable: it writes its nine fields in a fixed order, and the Parcel constructor
 * reads them back in that same order, so it can travel in a Bundle or Message.
 */
package com.welvilio.interact;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 交互中一次方法的开始记录，由 ActivityTracker 构建并交给 InteractManager 的工作线程。
 * The end time is filled in when the matching end arrives.
 */
public final class MethodRecord implements Parcelable {

    /**
     * Parcelable needs this creator for unmarshalling. createFromParcel hands off to the Parcel
     * constructor, and newArray allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<MethodRecord> CREATOR = new Parcelable.Creator<MethodRecord>() {
        @Override
        public MethodRecord createFromParcel(Parcel source) {
            return new MethodRecord(source);
        }

        @Override
        public MethodRecord[] newArray(int size) {
            return new MethodRecord[size];
        }
    };

    public String className;
    public String methodName;
    public long startTime;
    /**
     * Stays 0 after builder construction until setEndTime is called.
     */
    public long endTime;
    public int threadId;
    public String threadName;
    //0: 主线程, 1: 其他线程
    public int threadType;
    /**
     * Has no getter; readers use the field directly.
     */
    public int methodType;
    public String requestUrl;

    /**
     * Copies the builder's values. The byte only tells this constructor apart from the Parcel one.
     */
    public MethodRecord(Builder builder, byte ignored) {
        className = builder.className;
        methodName = builder.methodName;
        // The builder's startTimeUs maps to startTime here. endTime is not copied because the
        // builder has no such field.
        startTime = builder.startTimeUs;
        threadId = builder.threadId;
        threadName = builder.threadName;
        threadType = builder.threadType;
        methodType = builder.methodType;
        requestUrl = builder.url;
    }

    /**
     * Reads in write order.
     */
    public MethodRecord(Parcel source) {
        // The reads must mirror writeToParcel field for field. Swapping two reads of the same type
        // mixes values silently, and a type mismatch misreads every later field.
        className = source.readString();
        methodName = source.readString();
        startTime = source.readLong();
        endTime = source.readLong();
        threadId = source.readInt();
        threadName = source.readString();
        threadType = source.readInt();
        methodType = source.readInt();
        requestUrl = source.readString();
    }

    public final String getClassName() {
        return className;
    }

    public final String getMethodName() {
        return methodName;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final int getThreadId() {
        return threadId;
    }

    public final String getThreadName() {
        return threadName;
    }

    public final int getThreadType() {
        return threadType;
    }

    public final String getRequestUrl() {
        return requestUrl;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // This order defines the layout the Parcel constructor reads. A new field must go at the
        // same position in both methods.
        dest.writeString(className);
        dest.writeString(methodName);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(threadId);
        dest.writeString(threadName);
        dest.writeInt(threadType);
        dest.writeInt(methodType);
        dest.writeString(requestUrl);
    }

    @Override
    public final String toString() {
        return "MethodRecord{className='" + className + '\''
                + ", methodName='" + methodName + '\''
                + ", startTime=" + startTime
                + ", endTime=" + endTime
                + ", threadId=" + threadId
                + ", threadName='" + threadName + '\''
                + ", threadType=" + threadType
                + ", methodType=" + methodType
                + ", requestUrl='" + requestUrl + '\'' + '}';
    }

    /**
     * Mutable holder whose setters each return the same builder for chaining. An unset field keeps
     * its Java default, null or 0. A record is built with new MethodRecord(builder, b) for any
     * byte b.
     */
    public static final class Builder {
        public String className;
        public String methodName;
        public long startTimeUs;
        public int threadId;
        public String threadName;
        public String url;
        public int threadType;
        public int methodType;

        public final Builder setClassName(String className) {
            this.className = className;
            return this;
        }

        public final Builder setMethodName(String methodName) {
            this.methodName = methodName;
            return this;
        }

        public final Builder setStartTimeUs(long startTimeUs) {
            this.startTimeUs = startTimeUs;
            return this;
        }

        public final Builder setThreadId(int threadId) {
            this.threadId = threadId;
            return this;
        }

        public final Builder setThreadName(String threadName) {
            this.threadName = threadName;
            return this;
        }

        public final Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public final Builder setThreadType(int threadType) {
            this.threadType = threadType;
            return this;
        }

        public final Builder setMethodType(int methodType) {
            this.methodType = methodType;
            return this;
        }
    }
}

/*
 * Parcelable record of one activity lifecycle call: activity name, method name, entry or exit
 * status, and time. Instances travel through a Parcel using writeToParcel and the Parcel
 * constructor, which CREATOR calls; the two must keep the same field order. The getters are plain
 * reads, and several return the same field under different names.
 */
package com.welvilio.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvilio.data.DataParcel;

/**
 * One activity lifecycle call, the activity counterpart of FragmentData. methodStatus 0 is the
 * method entry and 1 its exit; methodTime is SystemClock.uptimeMillis().
 * The agent's trackers read the same three values under different getter names:
 * getMethodName/getEventName/getEventType, getMethodStatus/getType/getStatus and
 * getMethodTime/getTimeUs.
 */
public final class ActivityEvent implements Parcelable, DataParcel {

    public static final String ON_CREATE_METHOD = "onCreate";
    public static final String ON_START_METHOD = "onStart";
    public static final String ON_RESUME_METHOD = "onResume";
    public static final String ON_PAUSE_METHOD = "onPause";
    public static final String ON_STOP_METHOD = "onStop";

    /**
     * Event names equal the method names, so an event can be matched by either constant.
     */
    public static final String CREATE_EVENT = ON_CREATE_METHOD;
    public static final String START_EVENT = ON_START_METHOD;
    public static final String RESUME_EVENT = ON_RESUME_METHOD;
    public static final String PAUSE_EVENT = ON_PAUSE_METHOD;
    public static final String STOP_EVENT = ON_STOP_METHOD;
    /**
     * Same value as PAUSE_EVENT and ON_PAUSE_METHOD.
     */
    public static final String ON_PAUSE = ON_PAUSE_METHOD;
    //应用离开前台
    public static final String LEAVE_EVENT = "onLeave";

    /**
     * Required by Parcelable; it rebuilds events through the Parcel constructor and creates arrays
     * of the requested size.
     */
    public static final Parcelable.Creator<ActivityEvent> CREATOR = new Parcelable.Creator<ActivityEvent>() {
        @Override
        public ActivityEvent createFromParcel(Parcel source) {
            return new ActivityEvent(source);
        }

        @Override
        public ActivityEvent[] newArray(int size) {
            return new ActivityEvent[size];
        }
    };

    public String activityName;
    public String methodName;
    public int methodStatus;
    public long methodTime;

    public ActivityEvent(String activityName, String methodName, int methodStatus, long methodTime) {
        this.activityName = activityName;
        this.methodName = methodName;
        this.methodStatus = methodStatus;
        this.methodTime = methodTime;
    }

    /**
     * Reads in write order: activityName, methodName, methodStatus, methodTime.
     */
    public ActivityEvent(Parcel parcel) {
        // Changing this order without changing writeToParcel shifts every later field, for example
        // reading the status int from where a string was written.
        activityName = parcel.readString();
        methodName = parcel.readString();
        methodStatus = parcel.readInt();
        methodTime = parcel.readLong();
    }

    public final String getActivityName() {
        return activityName;
    }

    public final String getMethodName() {
        return methodName;
    }

    public final String getEventName() {
        return methodName;
    }

    public final String getEventType() {
        return methodName;
    }

    public final int getMethodStatus() {
        return methodStatus;
    }

    public final int getType() {
        return methodStatus;
    }

    public final int getStatus() {
        return methodStatus;
    }

    public final long getMethodTime() {
        return methodTime;
    }

    public final long getTimeUs() {
        return methodTime;
    }

    @Override
    public final int describeContents() {
        // 0 declares that no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Parcel writes and reads null strings, so either name may be null here.
        parcel.writeString(activityName);
        parcel.writeString(methodName);
        parcel.writeInt(methodStatus);
        parcel.writeLong(methodTime);
    }

    @Override
    public final String toString() {
        return "ActivityEvent{activityName='" + activityName + '\''
                + ", methodName='" + methodName + '\''
                + ", methodStatus=" + methodStatus
                + ", methodTime=" + methodTime + '}';
    }
}

/*
 * Carries one fragment lifecycle event and moves it across a Parcel. The event holds activity and
 * fragment names, a caller-supplied int, the lifecycle method name with its status and time, and
 * visibility and hidden flags. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order, with booleans packed as single bytes. The string constants name the
 * lifecycle methods a caller may store in methodName.
 */
package com.welvilio.fragment;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvilio.data.DataParcel;

public final class FragmentData implements Parcelable, DataParcel {

    public static String ON_CREATE_METHOD = "onCreate";
    public static String ON_START_METHOD = "onStart";
    public static String ON_RESUME_METHOD = "onResume";
    public static String SET_USER_VISIBLE_HINT_METHOD = "setUserVisibleHint";
    public static String ON_HIDDEN_CHANGED_METHOD = "onHiddenChanged";
    public static String ON_PAUSE_METHOD = "onPause";

    /**
     * Android's Parcelable machinery needs this public static CREATOR. createFromParcel delegates
     * to the Parcel constructor, and newArray only allocates an array of nulls of the given size.
     */
    public static Parcelable.Creator<FragmentData> CREATOR = new Parcelable.Creator<FragmentData>() {
        @Override
        public FragmentData createFromParcel(Parcel parcel) {
            return new FragmentData(parcel);
        }

        @Override
        public FragmentData[] newArray(int size) {
            return new FragmentData[size];
        }
    };
    public String activityName;
    public String fragmentName;
    /**
     * Set by the caller through setHashCode; this plain field does not override Object.hashCode().
     */
    public int hashCode;
    public String methodName;
    public int methodStatus;
    public long methodTime;
    public boolean visibleToUser;
    public boolean hiddenChanged;

    /**
     * Starts with placeholder activity and fragment names. methodName stays null here, whereas
     * reset() sets it to an empty string.
     */
    public FragmentData() {
        activityName = "Launcher";
        fragmentName = "LauncherFragment";
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Reordering either side
     * shifts every later field and yields a corrupted object.
     */
    public FragmentData(Parcel parcel) {
        activityName = parcel.readString();
        fragmentName = parcel.readString();
        hashCode = parcel.readInt();
        methodName = parcel.readString();
        methodStatus = parcel.readInt();
        methodTime = parcel.readLong();
        boolean flag;
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        if (parcel.readByte() != 0)
            flag = true;
        else
            flag = false;
        visibleToUser = flag;
        boolean flag1;
        if (parcel.readByte() != 0)
            flag1 = true;
        else
            flag1 = false;
        hiddenChanged = flag1;
    }

    /**
     * Restores the default names and clears the method data and hashCode, but leaves visibleToUser
     * and hiddenChanged unchanged.
     */
    private void reset() {
        activityName = "Launcher";
        fragmentName = "LauncherFragment";
        methodName = "";
        methodTime = 0L;
        methodStatus = 0;
        hashCode = 0;
    }

    public final String getActivityName() {
        return activityName;
    }

    public final void setHashCode(int i) {
        hashCode = i;
    }

    public final void setMethodTime(long l) {
        methodTime = l;
    }

    public final void setActivityName(String s) {
        activityName = s;
    }

    public final void setVisibleToUser(boolean flag) {
        visibleToUser = flag;
    }

    /**
     * 0 means the parcel carries no file descriptors or other special objects.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    public final String getFragmentName() {
        return fragmentName;
    }

    public final void setMethodStatus(int i) {
        methodStatus = i;
    }

    public final void setFragmentName(String s) {
        fragmentName = s;
    }

    public final void setHiddenChanged(boolean flag) {
        hiddenChanged = flag;
    }

    public final int getHashCode() {
        return hashCode;
    }

    public final void setMethodName(String s) {
        methodName = s;
    }

    public final String getMethodName() {
        return methodName;
    }

    public final int getMethodStatus() {
        return methodStatus;
    }

    public final long getMethodTime() {
        return methodTime;
    }

    public final boolean isVisibleToUser() {
        return visibleToUser;
    }

    public final boolean isHiddenChanged() {
        return hiddenChanged;
    }

    @Override
    public final String toString() {
        // Builds a one-line dump of every field with the strings in quotes. For example, a default
        // instance prints FragmentData{activityName='Launcher', fragmentName='LauncherFragment',
        // hashCode=0, methodName='null', ...}.
        StringBuilder sb = new StringBuilder("FragmentData{activityName='");
        sb.append(activityName);
        sb.append('\'');
        sb.append(", fragmentName='");
        sb.append(fragmentName);
        sb.append('\'');
        sb.append(", hashCode=");
        sb.append(hashCode);
        sb.append(", methodName='");
        sb.append(methodName);
        sb.append('\'');
        sb.append(", methodStatus=");
        sb.append(methodStatus).append(", methodTime=").append(methodTime)
                .append(", isVisibleToUser=").append(visibleToUser)
                .append(", isHiddenChanged=").append(hiddenChanged).append('}');
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(activityName);
        parcel.writeString(fragmentName);
        parcel.writeInt(hashCode);
        parcel.writeString(methodName);
        parcel.writeInt(methodStatus);
        parcel.writeLong(methodTime);
        byte byte0;
        if (visibleToUser)
            byte0 = 1;
        else
            byte0 = 0;
        parcel.writeByte(byte0);
        byte byte1;
        if (hiddenChanged)
            byte1 = 1;
        else
            byte1 = 0;
        parcel.writeByte(byte1);
    }


}

/*
 * Mutable holder for the data gathered about one ANR: the AnrError, the path of its ANR file and a
 * byte type tag meant to hold one of the two static codes. The fields are public and also
 * reachable through plain setters and getters, so callers can fill them in any order.
 */
package com.welvilio.crashdata;

import com.welvilio.anr.AnrError;

/**
 * AnrData存放ANR时所有需要的数据
 */

public final class AnrData {

    /**
     * Type codes for anrType; a new instance holds 0, which matches neither code until setAnrType
     * is called.
     */
    public static byte anrTypeJava = 1;
    public static byte anrTypeNative = 2;

    public AnrError anrError;
    //anr文件路径
    public String anrFilePath;
    //anr 类型
    public byte anrType;


    public byte getAnrType() {
        return anrType;
    }

    public void setAnrType(byte anrType) {
        this.anrType = anrType;
    }

    public void setAnrError(AnrError anrError){
        this.anrError = anrError;
    }

    public void setAnrFilePath(String anrFilePath) {
        this.anrFilePath = anrFilePath;
    }

    public String getAnrFilePath() {
        return anrFilePath;
    }

    public AnrError getAnrError(){
        return anrError;
    }

    @Override
    public String toString() {
        // String concatenation prints a null anrFilePath or anrError as null rather than failing.
        return "AnrData{" +
                "anrType=" + anrType +
                ", anrFilePath='" + anrFilePath + '\'' +
                ", anrError=" + anrError +
                '}';
    }
}

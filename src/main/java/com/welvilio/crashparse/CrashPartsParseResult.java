/*
 * Holds the pieces parsed out of one crash: the exception name, the dump text, the caused-by
 * exception type and a flag for whether the crash is its own. The no-argument constructor leaves
 * the strings null and the flag false, so the fields can be filled one by one, while the
 * four-argument constructor sets all of them at once.
 */
package com.welvilio.crashparse;

/**
 * 在进行解析是解析分段返回的数据
 */

public final class CrashPartsParseResult {

    //异常类型
    public String exceptionName;
    //异常具体内容
    public String errorDump;
    //造成异常的异常类型
    public String causedBy;
    //是否是自己崩溃
    public boolean isSelfCrash;

    public CrashPartsParseResult(){}

    /**
     * Parameters follow the field order: name, dump, cause, then the self-crash flag.
     */
    public CrashPartsParseResult(String mExceptionName, String mErrorDump, String mCausedBy, boolean mIsSelfCrash) {
        this.exceptionName = mExceptionName;
        this.errorDump = mErrorDump;
        this.causedBy = mCausedBy;
        this.isSelfCrash = mIsSelfCrash;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CrashPartsParseResult{");
        // Labels keep an m prefix the fields lack, and the string values are quoted.
        sb.append("mExceptionName='").append(exceptionName).append('\'');
        sb.append(", mErrorDump='").append(errorDump).append('\'');
        sb.append(", mCausedBy='").append(causedBy).append('\'');
        sb.append(", mIsSelfCrash=").append(isSelfCrash);
        sb.append('}');
        return sb.toString();
    }
}

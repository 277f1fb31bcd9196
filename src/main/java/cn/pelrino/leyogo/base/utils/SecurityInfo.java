/*
 * Loads the native securityInfo library when the class loads and returns strings by integer index.
 */
package cn.pelrino.leyogo.base.utils;

public class SecurityInfo {

    static {
        System.loadLibrary("securityInfo");
    }

    public static native String getInfo(int index);
}

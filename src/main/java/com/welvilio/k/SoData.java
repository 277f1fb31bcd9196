/*
 * Carries the result of one TCP measurement as public fields. A single constructor sets all of
 * them, taking every value in declaration order.
 */
package com.welvilio.k;

/**
 * 网络so回传的一次TCP结果
 */
public class SoData {
    public int method;
    public String sockaddr;
    public int saFamily;
    public String acSockaddr;
    public int acSaFamily;
    public int inTime;
    public int endTime;
    public int inReason;
    public long rtt;
    public long downSpeed;
    public long upSpeed;
    public long connStatus;
    public String sourceIp;
    public String domain;
    public String firstPack;
    public int firstPackTime;

    /**
     * The sixteen parameters include runs of the same type, several ints, longs and Strings.
     * Swapping two of the same type still compiles, so callers must follow the declared order
     * exactly.
     */
    public SoData(int method, String sockaddr, int saFamily, String acSockaddr, int acSaFamily,
            int inTime, int endTime, int inReason, long rtt, long downSpeed, long upSpeed,
            long connStatus, String sourceIp, String domain, String firstPack, int firstPackTime) {
        this.method = method;
        this.sockaddr = sockaddr;
        this.saFamily = saFamily;
        this.acSockaddr = acSockaddr;
        this.acSaFamily = acSaFamily;
        this.inTime = inTime;
        this.endTime = endTime;
        this.inReason = inReason;
        this.rtt = rtt;
        this.downSpeed = downSpeed;
        this.upSpeed = upSpeed;
        this.connStatus = connStatus;
        this.sourceIp = sourceIp;
        this.domain = domain;
        this.firstPack = firstPack;
        this.firstPackTime = firstPackTime;
    }
}

/*
 * Keeps numeric error codes as public static int fields: NET_ERROR_ values in the 600s and
 * REQUEST_ERROR_ values mostly between 102 and 180. The fields are not final, so code that reads
 * them gets whatever value was last assigned at runtime.
 */
package com.welvilio.agent.android.engine.network;

/**
 * 错误码取值
 */
public final class NetworkErrorCodes {

	public static int NET_ERROR_600 = 600;

	public static int NET_ERROR_641 = 641;

	public static int NET_ERROR_642 = 642;

	public static int NET_ERROR_643 = 643;

	public static int NET_ERROR_652 = 652;

	public static int NET_ERROR_653 = 653;

	public static int NET_ERROR_659 = 659;

	public static int NET_ERROR_660 = 660;

	public static int NET_ERROR_691 = 691;

	public static int REQUEST_ERROR_140 = 140;

	public static int REQUEST_ERROR_141 = 141;

	public static int REQUEST_ERROR_125 = 125;

	public static int REQUEST_ERROR_102 = 102;

	public static int REQUEST_ERROR_104 = 104;

	public static int REQUEST_ERROR_110 = 110;

	public static int REQUEST_ERROR_111 = 111;

	public static int REQUEST_ERROR_150 = 150;

	public static int REQUEST_ERROR_151 = 151;

	public static int REQUEST_ERROR_160 = 160;

	public static int REQUEST_ERROR_161 = 161;

	public static int REQUEST_ERROR_170 = 170;

	public static int REQUEST_ERROR_180 = 180;

	/**
	 * Shares the value 600 with NET_ERROR_600, so the number alone cannot tell the two apart.
	 */
	public static int REQUEST_ERROR_600 = 600;

}

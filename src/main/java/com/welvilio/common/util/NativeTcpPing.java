/*
 * Singleton wrapper around native TCP ping routines. getInstance loads the native library and runs
 * a static native setup once. startPing splits address strings into host and port arrays for the
 * native call, and isNetAvailable compares the last native result against 2000.
 */
package com.welvilio.common.util;

import com.welvilio.net.format.NetJniUtil;

public class NativeTcpPing {
	
	private static NativeTcpPing  mInstance;
	
	private static native int DD7D2F52051A64BE748C664AA19BF1F8();
	
	private native int startPing(String[] host, int[] port,int count,int time_out,int length,int packet_size);

	private native int getLastPing();
	
	public native int getPingAverage();
	
	public native void stopPing();
	
	private int pingState ;
	
	public static NativeTcpPing getInstance() {
		if (mInstance == null) {
			// The native setup runs only if loading succeeded; the instance is created either way.
			if (NetJniUtil.loadLibrary()) {
				DD7D2F52051A64BE748C664AA19BF1F8();
			}
			mInstance = new NativeTcpPing();
		}
		return mInstance;
	}
	
	public boolean isNetAvailable(){
		if(getLastPing()<2000){
			return true;
		}else{
			return false;
		}
	}
	
	public int startPing(String[] addr, int count, int time_out, int Length, int packet_size) {
		if(addr==null||addr.length<=0||count<=0||time_out<=0||Length<=0||packet_size<=0||packet_size>70000)
		{
			return -1;
		}
		String[] hosts = new String[addr.length];
		int[] port = new int[addr.length];
		for (int i = 0; i < addr.length; i++) {
			// A dot marks IPv4 "host:port", so "h.x:80" gives host h.x and port 80; otherwise
			// "[h]:443" gives host h and port 443. A missing port stays 0, and non-numeric port
			// text throws NumberFormatException.
			if(addr[i].indexOf(".") != -1)
			{
				//ipv4
				int position = addr[i].indexOf(":");
				if(position != -1)
				{
					hosts[i] = addr[i].substring(0,position);
					port[i] = Integer.parseInt(addr[i].substring(position+1,addr[i].length()));
				}
				else
				{
					hosts[i] = addr[i];
				}
			}
			else 
			{
				//ipv6
				int position = addr[i].indexOf("]");
				if(position != -1)
				{
					hosts[i] = addr[i].substring(1,position);
					if(position + 2 < addr[i].length())
					{
						port[i] = Integer.parseInt(addr[i].substring(position+2,addr[i].length()));
					}
				}
			}
		}
		return startPing(hosts, port, count, time_out, Length, packet_size);
	}
	
}

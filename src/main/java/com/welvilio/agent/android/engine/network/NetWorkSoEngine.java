/*
 * Loads a native library and relays socket-level results from it to SoDataListener instances as
 * SoData. Each registerService call loads the library and calls native Start, whose returned
 * version string sets statusFlag to 1 or, when it is null or "-2", to 2. OfferTcpResultMsg wraps
 * its arguments in SoData and passes it to every listener under the read lock. getCname only calls
 * the native DNS lookup while the status is 1, and unregistering the last listener then calls
 * Stop.
 */
package com.welvilio.agent.android.engine.network;

import android.os.Build;

import com.welvilio.ak.ErrorReporter;
import com.welvilio.ak.Log;
import com.welvilio.al.AgentException;
import com.welvilio.util.CommonUtils;
import com.welvilio.config.TimeUtils;
import com.welvilio.base.BaseEngine;
import com.welvilio.k.SoData;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 核心网络引擎
 */
public class NetWorkSoEngine extends BaseEngine<SoData, SoDataListener> {

	/**
	 * Stays 0 until the first registerService; every registration sets it again from Start's
	 * result.
	 */
	public AtomicInteger statusFlag = new AtomicInteger(0); // 0: 未加载, 1: 已加载, 2: 加载失败

	/**
	 * "-2" is the failure marker updateVersion checks for.
	 */
	public String version = "-2";

	/**
	 * @return NetWorkSoEngine
	 */
	public static NetWorkSoEngine getInstance() {
		return NetWorkSoEngineHolder.INSTANCE;
	}

	/**
	 * @param version
	 * @throws AgentException
	 */
	private void updateVersion(String version) throws AgentException {
		// if the so lib is loaded,modify networkSoFlag and
		// check version.
		this.version = version;

		// Null or "-2" (also used when loading or Start fails) sets status 2 and throws, which
		// registerService catches and logs.
		if (this.version == null || this.version.equals("-2")) {
			this.statusFlag.set(2);
			TimeUtils.logger.warn(
											"BRAgent 832 check unkown exception:"
															+ this.version);

			throw new AgentException("BRAgent 832 check unkown exception");
		} else {
			this.statusFlag.set(1);
		}
	}

	public String getCname(String url) {
		// An empty url or a status other than 1 yields "" without reaching native code.
		if (!CommonUtils.isEmpty(url) && this.injectStatus() == 1) {
			return GetDNSCname(url);
		} else {
			return "";
		}
	}

	/**
	 * 上报TCP结果数据
	 * 
	 * @return 始终为true
	 */
	public boolean OfferTcpResultMsg(int method, String sockaddr,
			int sa_familt, String ac_sockaddr, int ac_sa_family, int intime,
			int endtime, int in_reason, long rtt,
			long downspeed, long upspeed, long connstatus, String sourceip,
			String domain, String szfirstpack, int time_firstpack) {
		// Only the two socket-address strings are normalized; the other strings are passed as
		// given.
		SoData data = new SoData(method, CommonUtils.normalizeString(sockaddr), sa_familt,
				CommonUtils.normalizeString(ac_sockaddr),
				ac_sa_family, intime, endtime, in_reason, rtt,
				downspeed, upspeed, connstatus, sourceip, domain, szfirstpack,
				time_firstpack);

		notifyService(data);

		return true;
	}

	@Override
	public void notifyService(SoData data) {
		lock.readLock().lock();
		try {
			// A null data object is ignored while the lock is still held.
			if (data != null) {
				for (SoDataListener listener : services) {
					listener.onSoData(data);
				}
			}
		} finally {
			lock.readLock().unlock();
		}

	}

	@Override
	public void registerService(SoDataListener observer) {
		// The listener is added before the library is loaded, so it stays registered even if
		// loading fails.
		super.registerService(observer);
			Log.info("so engine register add");
		 int sdk_version = Build.VERSION.SDK_INT;
               
				String result;
				try {
					if (loadLibrary()) {
						// Passes the nativeEnabled setting and a path under the base directory to
						// the native side.
						result = Start(sdk_version, TimeUtils.getSettings().nativeEnabled.get(),
			                           CommonUtils.getBaseDir() + "/welvilio/sdk/");
					} else {
						result = "-2";
                }
				} catch (Throwable e) {
					TimeUtils.logger.error("start so fail:", e);
					result = "-2";
				}
				
				try {
					// Example: loadLibrary returns false, result is "-2", updateVersion sets
					// status 2 and throws, and the error is only logged.
					updateVersion(result);
				} catch (Throwable e) {
					Log.error("networkSoEngine:", e);
				}
	}

	@Override
	public void unRegisterService(SoDataListener observer) {
		super.unRegisterService(observer);
		// Stop runs only when loaded and no listeners remain; statusFlag stays 1 afterwards.
		if (injectStatus() == 1 && isEmptyServices()) {
			Log.info("so engine stop");
			Stop();
		}
	}

	/**
	 * @return 监控组件so状态
	 */
	public int injectStatus() {
		return statusFlag.get();
	}

	/**
	 * @return 监控组件版本
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 开启网络分析工能.
	 * 
	 * @param sdkInt Android 版本
	 * @param host 开关参数
	 * @param soPath SO安装路径
	 */
	public native String Start(int sdkInt, boolean host, String soPath);
	
	/**
	 * 阻断组件net功能调用
	 */
	public native boolean Stop();

	/**
	 * 获取host的cname返回
	 */
	public native String GetDNSCname(String pdnshost);

	/**
	 * load the libs
	 */
	public static boolean loadLibrary() {
		// Any Throwable from loading is reported and logged, and the method then returns false
		// instead of throwing.
		boolean ret = true;
		try {
			// load lib
			System.loadLibrary("317844B0CDB0A832");
		} catch (Throwable e) {
			ret = false;
			ErrorReporter.getInstance().report(
					"load lib" + "317844B0CDB0A832"
									+ ".so error", e);
			TimeUtils.logger.error(
											"load lib" + "317844B0CDB0A832"
															+ ".so error", e);
		}
		return ret;
	}

	public static final class NetWorkSoEngineHolder {
		public static final NetWorkSoEngine INSTANCE = new NetWorkSoEngine();
	}
}

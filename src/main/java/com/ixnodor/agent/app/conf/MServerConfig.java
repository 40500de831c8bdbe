/*
 * Holds the collection switches and upload settings sent by the server, and keeps them in a
 * private SharedPreferences file so they survive restarts. parse reads a JSON reply and updates
 * the public fields. When the reply is accepted it writes them out through saveSharedPreference,
 * and getSharedPreference loads the same keys back into the fields. Boolean flags are stored as 1
 * or 0 ints, the data period as minutes on disk but milliseconds in memory, and the domain
 * whitelist as one string joined by DOMAIN_SPLIT. Other code reads the fields directly; only
 * submitInterval and dataPeriod are atomic.
 */
package com.ixnodor.agent.app.conf;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnodor.agent.app.log.CLog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器下发的配置
 */
public class MServerConfig {

	/**
	 * Webview, crash and ANR collection default to on and the rest to off; parse and
	 * getSharedPreference use these same defaults when a key is missing.
	 */
	public boolean isOpenWebview = true;
	public boolean isOpenCrash = true;
	public boolean isOpenAnr = true;
	public boolean isOpenSocket = false;
	public boolean isOpenCurl = false;
	public boolean isOpenPostParams = false;

	/**
	 * Derived, not sent by the server: true exactly when httpDomainMap has at least one entry
	 * after a parse or load.
	 */
	public boolean isAddHttpHeader = false;
	public AtomicInteger submitInterval = new AtomicInteger(SUBMIT_INTERVAL);     // 60s
	public boolean isFreeSend = false;
	public boolean isWifiSend = false;
	public boolean isOpenLive = false;
	public boolean isOpenInteractive = false;

	/**
	 * Used as a set: each whitelisted domain maps to itself.
	 */
	public HashMap<String, String> httpDomainMap = new HashMap<String, String>();

	// data expired
	public boolean isExpired = false;
	// data preiod is ms
	public AtomicLong dataPeriod = new AtomicLong(3600 * 1000);

	/**
	 * Name of the preferences file; the other SDK_CONFIG_ constants are keys inside it.
	 */
	private static final String SDK_CONFIG = "com.ixnodor.sdk.mobile.sdk_config";
	private static final String SDK_CONFIG_WEBVIEW = "com.ixnodor.sdk.mobile.sdk_config_webview";
	private static final String SDK_CONFIG_CRASH = "com.ixnodor.sdk.mobile.sdk_config_crash";
	private static final String SDK_CONFIG_ANR = "com.ixnodor.sdk.mobile.sdk_config_anr";
	private static final String SDK_CONFIG_SOCKET = "com.ixnodor.sdk.mobile.sdk_config_socket";
	private static final String SDK_CONFIG_CURL = "com.ixnodor.sdk.mobile.sdk_config_curl";
	private static final String SDK_CONFIG_PARAMS = "com.ixnodor.sdk.mobile.sdk_config_params";
	private static final String SDK_CONFIG_WHITELIST = "com.ixnodor.sdk.mobile.sdk_config_whitedomainlist";
	private static final String SDK_CONFIG_INTERVAL = "com.ixnodor.sdk.mobile.sdk_config_interval";
	private static final String SDK_CONFIG_FREESEND = "com.ixnodor.sdk.mobile.sdk_config_freesend";
	private static final String SDK_CONFIG_WIFISEND = "com.ixnodor.sdk.mobile.sdk_config_wifisend";
	private static final String SDK_CONFIG_LICENSE = "com.ixnodor.sdk.mobile.sdk_config_license";
	private static final String SDK_CONFIG_TIMELINESS = "com.ixnodor.sdk.mobile.sdk_config_timeliness";
	private static final String SDK_CONFIG_LIVE = "com.ixnodor.sdk.mobile.sdk_config_live";
	private static final String SDK_CONFIG_INTERACTIVE = "com.ixnodor.sdk.mobile.sdk_config_interactive";

	/**
	 * Written after every domain, including the last; String.split drops the trailing empty piece
	 * when loading.
	 */
	private static final String DOMAIN_SPLIT = "<br>";

	private static final int TIMELINESS = 60;
	private static final int SUBMIT_INTERVAL = 60;
	private Context mContext = null;
	private SharedPreferences sp = null;

	/**
	 * The context is kept so that load and save can recreate the preferences handle through initSP
	 * if it is ever null.
	 */
	public MServerConfig(Context context) {
		this.mContext = context;
		initSP(context);
	}

	private void initSP(Context context) {
		if (sp == null) {
			sp = context.getSharedPreferences(SDK_CONFIG, Context.MODE_PRIVATE);
		}
	}

	public void parse(String config) {

		try {
			JSONObject jb = new JSONObject(config);

			// Only a reply whose code is 1000 and whose data object is non-empty changes anything;
			// any other reply leaves every field and the stored copy untouched.
			if (jb.optInt("code", 0) == 1000) {
				JSONObject _data = jb.optJSONObject("data");

				if (_data != null && _data.length() > 0) {
					JSONObject localList = _data.optJSONObject("collectList");
					// If collectList is absent or empty, the collection flags keep their current
					// values while the rest of data is still applied.
					if (localList != null && localList.length() > 0) {
						isOpenWebview = localList.optInt("webview", 1) == 1;
						isOpenCrash = localList.optInt("crash", 1) == 1;
						isOpenAnr = localList.optInt("anr", 1) == 1;
						isOpenSocket = localList.optInt("socket", 0) == 1;
						isOpenPostParams = localList.optInt("params", 0) == 1;
						isOpenCurl = localList.optInt("libcurl", 0) == 1;
						isOpenLive = localList.optInt("live",0) == 1;
						isOpenInteractive = localList.optInt("interactive", 0) == 1;
						
					}
					isExpired = _data.optInt("isExpired", 0) == 0 ? false : true;
					// The server sends minutes: a dataPeriod of 30 becomes 30 * 60 * 1000 =
					// 1,800,000 ms, and a missing value gives 60 minutes.
					dataPeriod.set(_data.optInt("dataPeriod", TIMELINESS) * 60L * 1000);

					JSONArray _domainlist = _data.optJSONArray("whiteList");
					// A missing whiteList keeps the previous domains, while an empty array clears
					// them; blank entries are skipped.
					if (_domainlist != null) {
						httpDomainMap.clear();

						for (int i = 0; i < _domainlist.length(); i++) {
							String domain = _domainlist.getString(i);
							if (domain != null && !domain.equals("")) {
								httpDomainMap.put(domain, domain);
							}
						}
					}

					if (httpDomainMap != null && !httpDomainMap.isEmpty()
							&& httpDomainMap.size() > 0) {
						isAddHttpHeader = true;
					} else {
						isAddHttpHeader = false;
					}

					submitInterval.set(_data.optInt("postInterval", SUBMIT_INTERVAL));
					int idle = _data.optInt("postIdle", 0);
					isFreeSend = idle == 1 ? true : false;

					int lessByte = _data.optInt("postWithLessByte", 0);
					isWifiSend = lessByte == 1 ? true : false;
				
					// Saving happens only here, after all fields are set; an exception earlier in
					// the block skips it but keeps the fields already changed in memory.
					saveSharedPreference();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e("[IXNODOR]", "parse Error Data : " + e.toString());
		}
	}

	/**
	 * Rebuilds every field from storage with the same defaults as parse, so on a fresh install it
	 * yields the initial field values, including isAddHttpHeader false.
	 */
	public void getSharedPreference() {
		try {
			initSP(mContext);

			isOpenWebview = sp.getInt(SDK_CONFIG_WEBVIEW, 1) == 1;
			isOpenCrash = sp.getInt(SDK_CONFIG_CRASH, 1) == 1;
			isOpenAnr = sp.getInt(SDK_CONFIG_ANR, 1) == 1;
			isOpenSocket = sp.getInt(SDK_CONFIG_SOCKET, 0) == 1;
			isOpenCurl = sp.getInt(SDK_CONFIG_CURL, 0) == 1;
			isOpenLive = sp.getInt(SDK_CONFIG_LIVE, 0) == 1;
			isOpenPostParams = sp.getInt(SDK_CONFIG_PARAMS, 0) == 1;

			submitInterval.set(sp.getInt(SDK_CONFIG_INTERVAL, SUBMIT_INTERVAL));
			isFreeSend = sp.getInt(SDK_CONFIG_FREESEND, 0) == 1;
			isWifiSend = sp.getInt(SDK_CONFIG_WIFISEND, 0) == 1;
			isOpenInteractive = sp.getInt(SDK_CONFIG_INTERACTIVE, 0) == 1;
			
			isExpired = sp.getInt(SDK_CONFIG_LICENSE, 0) == 0 ? false : true;
			// Stored as minutes, so 60 on disk becomes 3,600,000 ms here; the multiplication is
			// done in long.
			dataPeriod.set(sp.getLong(SDK_CONFIG_TIMELINESS, TIMELINESS) * 60 * 1000);

			// Cleared before loading, so domains held only in memory are discarded.
			httpDomainMap.clear();

			String domains = sp.getString(SDK_CONFIG_WHITELIST, "");
			if (domains != null && !domains.isEmpty()) {
				// For example "a.com<br>b.com<br>" splits into a.com and b.com; the trailing
				// separator adds no empty domain.
				String[] domainArr = domains.split(DOMAIN_SPLIT);
				if (domainArr != null && domainArr.length > 0) {
					for (int n = 0; n < domainArr.length; n++) {
						String domain = domainArr[n].toString();
						httpDomainMap.put(domain, domain);
					}
				}
			}

			if (httpDomainMap != null && !httpDomainMap.isEmpty() && httpDomainMap.size() > 0) {
				isAddHttpHeader = true;
			} else {
				isAddHttpHeader = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			CLog.e("[IXNODOR]", "getSharedPreference Error Data : " + e.toString());
		}

	}

	public void saveSharedPreference() {
		try {
			initSP(mContext);

			SharedPreferences.Editor edit = sp.edit();

			edit.putInt(SDK_CONFIG_WEBVIEW, isOpenWebview ? 1 : 0);
			edit.putInt(SDK_CONFIG_CRASH, isOpenCrash ? 1 : 0);
			edit.putInt(SDK_CONFIG_ANR, isOpenAnr ? 1 : 0);
			edit.putInt(SDK_CONFIG_SOCKET, isOpenSocket ? 1 : 0);
			edit.putInt(SDK_CONFIG_PARAMS, isOpenPostParams ? 1 : 0);
			edit.putInt(SDK_CONFIG_CURL, isOpenCurl ? 1 : 0);

			edit.putInt(SDK_CONFIG_INTERVAL, submitInterval.get());
			edit.putInt(SDK_CONFIG_FREESEND, isFreeSend ? 1 : 0);
			edit.putInt(SDK_CONFIG_WIFISEND, isWifiSend ? 1 : 0);
			edit.putInt(SDK_CONFIG_LIVE, isOpenLive ? 1 : 0);
			edit.putInt(SDK_CONFIG_INTERACTIVE, isOpenInteractive ? 1 : 0);
			
			edit.putInt(SDK_CONFIG_LICENSE, isExpired ? 1 : 0);
			// Milliseconds are turned back into minutes by integer division, so 90,000 ms is saved
			// as 1 and reloads as 60,000 ms.
			edit.putLong(SDK_CONFIG_TIMELINESS, (dataPeriod.get() / (60 * 1000)));

			String domains = "";

			// Each non-empty domain is followed by DOMAIN_SPLIT; the HashMap's iteration order
			// decides their order in the stored string.
			if (!httpDomainMap.isEmpty()) {
				for (String domain : httpDomainMap.keySet()) {
					if (!domain.equals("")) {
						domains += domain + DOMAIN_SPLIT;
					}
				}
			}
			edit.putString(SDK_CONFIG_WHITELIST, domains);

			// commit writes synchronously and blocks the calling thread until the preferences are
			// written.
			edit.commit();

		} catch (Exception e) {
			e.printStackTrace();
			CLog.e("[IXNODOR]", "saveSharedPreference Error Data : " + e.toString());
		}
	}

	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();

		// Reports only the license flag and the data period, not the other settings.
		b.append("isExpired : ").append(isExpired ? 1 : 0).append("----- ").append("dataPeriod : ").append(dataPeriod.get()).append("(毫秒)");

		return b.toString();
	}
}

/*
 * Merges a market-type configuration pushed by the server with the one stored locally, then saves
 * the result. handlePacket accepts only responses of type 997. It decodes the bytes as text and
 * passes them to mergeConfig. mergeConfig reads the stored copy from the cache, or the bundled
 * asset when nothing is stored. It returns the server's JSON, with matching same-version entries
 * swapped for local ones.
 */
package com.android.dazhihui.util;

import android.content.res.AssetManager;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.cache.CacheDatabase;
import com.android.dazhihui.net.NetworkResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 板块配置文件加载
 */
public final class MarketConfigLoader {

	/**
	 * 从assets中读文件的数据
	 * 
	 * @throws IOException
	 */
	public static String readAsset(AssetManager manager, String name) throws IOException {
		// Lines are joined with their line terminators removed, e.g. "[\n{}\n]" becomes "[{}]".
		String res = "";
		InputStreamReader in = new InputStreamReader(manager.open(name));
		BufferedReader bufferedReader = new BufferedReader(in);
		String line;
		try {
			while ((line = bufferedReader.readLine()) != null)
				res += line;
		} finally {
			bufferedReader.close();
		}
		return res;
	}

	/**
	 * 合并配置
	 * 
	 * @throws IOException
	 * @throws JSONException
	 */
	private static String mergeConfig(String json, CacheDatabase cache, WindowsManager manager) throws IOException,
			JSONException {
		String config = cache.getString("LIST_MARKET_TYPE_CONFIG");
		if (config == null || config.length() == 0)
			config = readAsset(manager.getAssets(), "market_type.txt");

		JSONArray localArray = new JSONArray(config);
		JSONArray serverArray = new JSONArray(json);
		// Both sides are read as [{"data":[{name: [entries]}]}], and only the first object of each
		// is compared.
		JSONObject localData = localArray.getJSONObject(0).getJSONArray("data").getJSONObject(0);
		JSONObject serverData = serverArray.getJSONObject(0).getJSONArray("data").getJSONObject(0);

		JSONArray names = serverData.names();
		for (int iType = 0; iType < names.length(); iType++) {
			String name = names.getString(iType);
			JSONArray rightList = serverData.getJSONArray(name);
			if (localData.has(name)) {
				JSONArray oldData = localData.getJSONArray(name);
				for (int i = 0; i < oldData.length(); i++) {
					JSONObject lObject = oldData.getJSONObject(i);
					for (int k = 0; k < rightList.length(); k++) {
						JSONObject rObject = rightList.getJSONObject(k);
						// 只看第一个同类型的项，版本相同时保留本地的
						if (lObject.getInt("type") == rObject.getInt("type")) {
							// When versions agree, the local entry replaces the server one and
							// keeps its own fields. When they differ, the server entry stays as
							// sent.
							if (lObject.getInt("vs") == rObject.getInt("vs"))
								rightList.put(k, lObject);
							break;
						}
					}
				}
			}
		}
		return serverArray.toString();
	}

	/**
	 * 处理服务器推送的板块配置
	 */
	public static void handlePacket(NetworkResponse data, WindowsManager manager) {
		if (data.getType() == 997) {
			byte[] res = data.getData();
			if (res != null) {
				String jsonStr = new String(res);
				CacheDatabase cache = new CacheDatabase(manager);

				try {
					cache.putString("LIST_MARKET_TYPE_CONFIG", mergeConfig(jsonStr, cache, manager));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The cache is closed even when merging fails, because both exceptions are caught
				// above.
				cache.close();
			}
		}
	}
}

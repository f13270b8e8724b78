/*
 * Fills the market-type tables from the configuration JSON before the shared table setup runs.
 */
package com.android.dazhihui.view;

import com.android.dazhihui.cache.CacheDatabase;
import com.android.dazhihui.util.MarketConfigLoader;
import com.android.dazhihui.util.MarketTypeList;

import org.json.JSONArray;

/**
 * 涨跌排行: the ranking table of the market types of the "rank" list in the market-type
 * configuration (the server's copy merged into the cache by {@link MarketConfigLoader}, else the
 * asset {@code market_type.txt}); a type's screen id is its {@link MarketTypeList} code
 * (20000 + type). The table is {@link BondScreen}'s.
 */
public class CashRankingScreen extends BondScreen {

	public CashRankingScreen() {
		screenTitle = "涨跌排行";
	}

	@Override
	public void initScreen() {
		try {
			CacheDatabase cache = new CacheDatabase(this);
			String config = cache.getString("LIST_MARKET_TYPE_CONFIG");
			cache.close();
			// A missing or empty cached copy falls back to the bundled asset.
			if (config == null || config.length() == 0) {
				config = MarketConfigLoader.readAsset(getAssets(), "market_type.txt");
			}
			// The rank list sits at [0].data[0].rank of the configuration.
			JSONArray rank = new JSONArray(config).getJSONObject(0).getJSONArray("data").getJSONObject(0)
					.getJSONArray("rank");
			MarketTypeList types = new MarketTypeList(rank);
			typeNames = types.getNames();
			typeIds = types.getCodes();
			requestKinds = types.getTypes();
			typeIndex = types.getSelectedIndex();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.initScreen();
	}
}

/*
 * Keeps the local watch list in step with the trading server, after a login check. syncSelfStocks
 * turns the AppState list into StockItem rows and uploads them as a 13080 request. queryAccount
 * asks for the stored list with 13074, and that reply can be handed to mergeAndUpload, which joins
 * it with the defaults and uploads again, or to downloadSelfStocks, which replaces the local list.
 * Both handlers pass rows through the static marketList and codeList, which readStocks fills and
 * clearPending empties within the same call. accountNo must be set before any request, because
 * buildRequest keys every request with it.
 */
package com.android.dazhihui.trade;

import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.util.AppUtil;

import java.util.ArrayList;
import java.util.Vector;

/**
 *  自选股同步(上传下载)逻辑处理.
 * <p>
 * The watch list goes up with 13080 and comes back with 13074, both for the device
 * ({@code 2002}, the registration code {@link AccountStorage#registerInfo}) and the account key
 * of {@link #accountNo} (1016); the 13074 reply's rows (1003 market, 1036 code) fill
 * {@link #marketList} and {@link #codeList}.
 */
public final class SelfStockSync {
  /**
   * The account whose key (field 1016) buildRequest puts into every request. It is read at call
   * time, so it must be set first.
   */
  public static String accountNo;
  /**
   * Markets of the last parsed 13074 reply, as strings. This is non-null only between readStocks
   * and clearPending inside one reply handler.
   */
  public static ArrayList marketList;
  /**
   * Codes paired with marketList index by index.
   */
  public static ArrayList codeList;

  public static void syncSelfStocks(WindowsManager screen, int screenId) {

    // Without a login nothing is built or sent, and the screen shows a prompt instead.
    if (!TradeSession.isLoggedIn()) {
      screen.showMessage("请先登录");
      return;
    }

    String[] selfStocks = null;

    // An empty AppState list leaves selfStocks null, which skips both loops below and ends in the
    // no-stocks message.
    if (AppState.selfStockCodes.size() == 0) {
    } else {
      selfStocks = new String[AppState.selfStockCodes.size()];
      for (int i1 = 0; i1 < AppState.selfStockCodes.size(); i1++) {
        selfStocks[i1] = (String) AppState.selfStockCodes.elementAt(i1);
      }
    }

    // 分拣自选股 放入 stockItems
    StockItem[] stockItems = null;
    if (selfStocks != null) {
      int code_len = selfStocks.length;
      stockItems = new StockItem[code_len];
      for (int i = 0; i < code_len; i++) {
        StockItem item = new StockItem();
        // Splits each entry into a two-letter market prefix and the rest as the code, so every
        // entry needs at least two characters. For example, SH600000 gives market 1 and code
        // 600000, while HK00700 gives market -1.
        String market_str = selfStocks[i].substring(0, 2);
        if ("SZ".equals(market_str)) {
          item.market = 0;
        } else if ("SH".equals(market_str)) {
          item.market = 1;
        } else {
          item.market = -1;
        }
        item.code = selfStocks[i].substring(2, selfStocks[i].length());
        stockItems[i] = item;
      }
    }

    // 销毁错误的自选股 从stockItems中删除
    StockItem[] validItems = null;
    // Counts the -1 items, then copies the rest in order. For SH600000, HK00700, SZ000001 the size
    // drops from 3 to 2. If every item is -1, validItems is an empty array rather than null, so a
    // zero-row request is still sent.
    if (stockItems != null) {
      int length = stockItems.length;
      int size = stockItems.length;
      int tmp = stockItems.length;
      for (int j = 0; j < tmp; j++) {
        if (-1 == stockItems[j].market) {
          size--;
        }
      }
      validItems = new StockItem[size];
      int i = 0;
      for (int k = 0; (k < length) && (i < size); k++) {
        if (-1 != stockItems[k].market) {
          validItems[i] = stockItems[k];
          i++;
        }
      }
    }

    if (validItems != null) {
      int size = validItems.length;
      // The upload carries the registration code, the row count under 1289, and counts under 21000
      // and 21001 around one market/code row per stock.
      ResponseData response = buildRequest("13080").put("2002",
          AccountStorage.registerInfo[0]);
      response.put("1289", size);
      response.putCount("21000", size);
      for (int i = 0; i < size; i++) {
        response.putRow("21002", "21003", i, "1003", validItems[i].market,
            "1036", validItems[i].code);
      }
      response.putCount("21001", size);

      RequestItem[] items = new RequestItem[] {
          new RequestItem(response.toBytes()) };

      // The reply is routed under request id 13080, with the same 21000 and screenId that
      // queryAccount passes.
      screen.sendRequest(new NetworkRequest(items, 21000, screenId), 13080);
    } else {
      screen.showMessage("你没有自选股可上传");
    }

  }

  /**
   * Queries the account's watchlist. The reply is routed with request id {@code requestId}.
   */
  public static void queryAccount(WindowsManager screen, int requestId, int screenId) {

    if (!TradeSession.isLoggedIn()) {
      screen.showMessage("请先登录");
      return;
    }

    ResponseData response = buildRequest("13074").put("2002",
        AccountStorage.registerInfo[0]);
    RequestItem[] items = new RequestItem[] {
        new RequestItem(response.toBytes()) };
    screen.sendRequest(new NetworkRequest(items, 21000, screenId), requestId);
  }

  public static void showResultToast(WindowsManager screen,
      NetworkResponse netResponse) {
    // Only the first response item is parsed. A failed reply shows its message centred, and a
    // successful one shows field 1208 only if present, at the default position.
    ResponseData response = ResponseData
        .parse(netResponse.getItems()[0].getData());
    if (!response.isSuccess()) {
      Toast toast = Toast.makeText(screen, response.getMessage(),
          Toast.LENGTH_SHORT);
      toast.setGravity(17, 0, 0);
      toast.show();
    } else {
      String smsg = response.get("1208");
      if (smsg != null) {
        Toast.makeText(screen, smsg, Toast.LENGTH_SHORT).show();
      }
    }

  }

  /**
   * Empties and drops both static lists so the next readStocks starts fresh.
   */
  private static void clearPending() {
    if (marketList != null) {
      marketList.clear();
      marketList = null;
    }
    if (codeList != null) {
      codeList.clear();
      codeList = null;
    }

  }

  /**
   * 合并并上传自选股
   */
  public static void mergeAndUpload(WindowsManager screen,
      NetworkResponse netResponse, int screenId) {
    ResponseData response = ResponseData
        .parse(netResponse.getItems()[0].getData());
    if (response.isSuccess()) {
      readStocks(response);
      resetDefaultStocks(); // 重置默认自选股

      // Copies the parsed lists into locals before clearPending nulls the statics.
      ArrayList market = new ArrayList();
      ArrayList code = new ArrayList();
      market.addAll(marketList);
      code.addAll(codeList);
      clearPending();

      int size = market.size();

      // Market "0" gets SZ, "1" gets SH and any other value gets no prefix, so row (1, 600000)
      // becomes SH600000.
      String[] codes = new String[size];
      for (int i = 0; i < size; i++) {
        StringBuffer sb = new StringBuffer();
        String mk = (String) market.get(i);
        if ("0".equals(mk)) {
          sb.append("SZ");
        } else if ("1".equals(mk)) {
          sb.append("SH");
        }
        codes[i] = sb.append((String) code.get(i)).toString();
      }

      // After resetDefaultStocks this array holds only the two defaults, so the merge starts from
      // them. Codes already present are skipped, including repeats within the reply. For example,
      // SH000001, SZ399001 plus a reply of SZ399001, SH600000 gives SH000001, SZ399001, SH600000.
      String[] stocks = AccountStorage.selfStockCodes;
      Vector vector = new Vector();
      for (int i1 = 0; i1 < stocks.length; i1++) {
        vector.addElement(stocks[i1]);
      }
      for (int i1 = 0; i1 < codes.length; i1++) {
        if ((vector.indexOf(codes[i1]) == -1)) {
          vector.addElement(codes[i1]);
        }
      }
      stocks = new String[vector.size()];
      for (int i = 0; i < stocks.length; i++) {
        stocks[i] = (String) vector.elementAt(i);
      }

      // The merged list is stored, saved and committed before the upload.
      AccountStorage.selfStockCodes = stocks;
      AppUtil.saveSelfStockCodes(stocks);
      AppUtil.commitSelfStocks();

      // Uploads again, but syncSelfStocks builds its rows from AppState.selfStockCodes, not from
      // the stocks array.
      syncSelfStocks(screen, screenId);
    } else {
      Toast toast = Toast.makeText(screen, response.getMessage(),
          Toast.LENGTH_SHORT);
      toast.setGravity(17, 0, 0);
      toast.show();
    }
  }

  /** The stocks of a 13074 reply: each row's market (1003) and code (1036). */
  private static void readStocks(ResponseData response) {
    // Fresh lists each time, so rows from an earlier reply never carry over. Rows are read from 0
    // up to getRowCount minus one.
    marketList = new ArrayList();
    codeList = new ArrayList();
    for (int i = 0; i < response.getRowCount(); i++) {
      marketList.add(response.getString(i, "1003"));
      codeList.add(response.getString(i, "1036"));
    }
  }

  /**
   * Every request starts with its function number and the 1016 key derived from the static
   * accountNo.
   */
  private static ResponseData buildRequest(String functionNo) {
    ResponseData response = new ResponseData(functionNo);
    response.put("1016", AppUtil.getAccountKey(accountNo));
    return response;
  }

  /**
   * Sets AccountStorage to the two default codes and rebuilds AppState.selfStockCodes to match.
   * Calling removeAll with the list itself empties it first.
   */
  private static void resetDefaultStocks() {
    String[] codes = new String[] { "SH000001", "SZ399001" };
    AccountStorage.selfStockCodes = codes;
    AppState.selfStockCodes.removeAll(AppState.selfStockCodes);
    for (int i = 0, len = AccountStorage.selfStockCodes.length; i < len; i++) {
      AppState.selfStockCodes.add(AccountStorage.selfStockCodes[i]);
    }
  }

  /**
   * 自选股下载.
   */
  public static void downloadSelfStocks(WindowsManager screen,
      NetworkResponse netResponse) {
    ResponseData response = ResponseData
        .parse(netResponse.getItems()[0].getData());
    // Unlike mergeAndUpload, the server list replaces the local one outright, without the
    // defaults, and nothing is uploaded afterwards.
    if (response.isSuccess()) {
      readStocks(response);
      resetDefaultStocks(); // 重置默认自选股

      ArrayList market = new ArrayList();
      ArrayList code = new ArrayList();
      market.addAll(marketList);
      code.addAll(codeList);
      clearPending();

      int size = market.size();
      String[] codes = new String[size];
      for (int i = 0; i < size; i++) {
        StringBuffer sb = new StringBuffer();
        String mk = (String) market.get(i);
        if ("0".equals(mk)) {
          sb.append("SZ");
        } else if ("1".equals(mk)) {
          sb.append("SH");
        }
        codes[i] = sb.append((String) code.get(i)).toString();
      }

      AccountStorage.selfStockCodes = codes;
      AppUtil.saveSelfStockCodes(codes);
      AppUtil.commitSelfStocks();

      Toast toast = Toast.makeText(screen, "　　同步成功。", Toast.LENGTH_SHORT);
      toast.setGravity(17, 0, 0);
      toast.show();
    } else {
      Toast toast = Toast.makeText(screen, response.getMessage(),
          Toast.LENGTH_SHORT);
      toast.setGravity(17, 0, 0);
      toast.show();
    }
  }
}

/*
 * Shows a paged, sortable quote table for two bond sub-types, chosen through the parallel
 * typeNames, typeIds and requestKinds arrays. setScreenId resolves a screen id to a type index,
 * resets paging and sorting, and sends a 2955 request. handleResponse decodes the reply into text
 * and color grids for TableLayout; when the visible window has moved, it sends a second request
 * covering the table's whole current window. Sorting and page turns go through sendRequest, while
 * orientation changes go through computeLayout, which fills the AppState.tableArea and listArea
 * that initScreen and onConfigurationChanged read.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppState;
import com.android.dazhihui.HitArea;
import com.android.dazhihui.MenuConfig;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.ctrl.ListController;
import com.android.dazhihui.cache.CacheDatabase;
import com.android.dazhihui.handler.RequestHandler;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.protocol.PacketReader;
import com.android.dazhihui.protocol.RequestPacket;
import com.android.dazhihui.util.AppUtil;
import com.android.dazhihui.util.ValueFormatter;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.prinelor.R;

import java.util.Vector;

public class BondScreen extends WindowsManager
{

  private RequestHandler popupMenu = null;

  // 缓存数据库
  CacheDatabase db = null;

  /**
   * 表格布局
   */
  private TableLayout table;

  /**
   * Seventeen headers; the model and color grids in handleResponse have this width, and index 16
   * holds the code.
   */
  String[] title = { "名称", "最新", "涨幅%", "涨跌", "昨收", "成交量", "成交额", "最高", "最低",
      "振幅%", "涨速%", "换手%", "量比", "委比%", "市盈", "市净", "代码" };

  boolean[] columnFlags = { false, true, true, false, false, false, false, false, false,
      true, true, true, true, true, true, true };

  byte[] data = null;// 缓存

  int cacheFlag = 0;

  int typeIndex;

  /** The screen's title. */
  String screenTitle = "债券";

  /**
   * typeNames, typeIds and requestKinds line up by index: screen id 20023 gives typeIndex 1, which
   * requests kind 23 and is titled with typeNames[1].
   */
  String [] typeNames = {"上证国债","深证国债"};
  int [] typeIds = {20013,20023};

  private String[] stockCodes = null;

  /**
   * Sent as the query field id in every 2955 request.
   */
  private int fieldId = 505;

  /**
   * Sort code sent as one byte; onSortColumn sets it from the clicked header.
   */
  private int sortField = 1;

  /** The sort code a type starts with. */
  int firstSort = 1;

  int[] requestKinds = { 13, 23 };

  /**
   * Only 0 or 1 is ever stored here; onSortColumn toggles it.
   */
  private byte sortDirection = 0;

  private int pageSize = AppState.defaultPageSize;
  /**
   * offset is the first row asked for; lastOffset is the offset of the last reply applied.
   * handleResponse compares the two to tell a refresh from a moved window.
   */
  private int offset = 0;
  private int recordCount;
  private BottomButton bottomBtn;
  private TaskBar taskBar;
  
  private int lastOffset = 0;
  
  int keyCode;

  // ListView控制
  private ListController listController;

  /**
   * Request body order: kind int, field int, sort byte, direction byte, start row int, row count
   * int, then whatever appendCodes adds. A pageSize of 0 sends nothing, and the previous request's
   * listener is unregistered first.
   */
  private void sendRequest(boolean first) {
    if (pageSize == 0)
      return;
    table.setSortDirection(sortDirection);
    unRegisterRequestListener(lastRequest);
    RequestPacket req = new RequestPacket(2955);
    req.writeInt(requestKinds[typeIndex]);
    // 查询字段ID
    req.writeInt(fieldId);
    req.writeByte(sortField);
    // 排序方向
    req.writeByte(sortDirection);
    // 从某一行开始请求数据
    req.writeInt(offset);
    // 一次请求的数量
    req.writeInt(pageSize);
    appendCodes(req);
    sendRequest(new NetworkRequest(req, screenId), first);
    req.clear();
  }

  /**
   * A list of codes to show (rather than a market type) is written here, as one string of codes
   * separated by commas; market types write nothing.
   */
  void appendCodes(RequestPacket req) {
  }

  /**
   * Resets paging to the first row and sorting to firstSort with direction 0 before the first
   * request for the type. If screenId matches no entry in typeIds, typeIndex keeps its earlier
   * value (0 on a new screen).
   */
  void setScreenId(int screenId) {
    pageSize = AppState.defaultPageSize;
    sortField = firstSort;
    sortDirection = 0;
    offset = 0;
    lastOffset = 0;
    this.screenId = screenId;
    for(int i=0;i<typeIds.length;i++){
      if(typeIds[i]==this.screenId){
    	typeIndex = i;
    	break;
      }
    }
    table.setTitle(typeNames[typeIndex]);
    table.setHeaderStyle(2);
    // 修改当前选中的子屏类型
    listController.select(typeIndex);
    sendRequest(true);
  }

  /**
   * 初始化布局
   */
  @Override
  public void initScreen() {
    // 判断是否是重新创建该窗口
    if (savedState != null) {
      // 获取屏幕ID
      screenId = savedState.getInt("screenId");
    }

    screenId = savedState.getInt("screenId");

    setContentView(R.layout.table_layout);
    setFatherLayout(this.findViewById(R.id.table_layout));

    CustomTitle titleBar = (CustomTitle) this.findViewById(R.id.table_upbar);
    titleBar.setTitleText(screenTitle);

    table = (TableLayout) this.findViewById(R.id.table_tableLayout);
    table.setHeaders(title);
    table.setColumnFlags(columnFlags);

    // Places the table by the area computeLayout stored in AppState.tableArea.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppState.tableArea.width,
        AppState.tableArea.height);
    params.setMargins(AppState.tableArea.x, AppState.tableArea.y, 0, 0);
    table.setLayoutParams(params);
    bottomBtn = (BottomButton) this.findViewById(R.id.table_button);

    LinearLayout ll = (LinearLayout) this.findViewById(R.id.table_row_2);
    listController = new ListController(this, typeNames);
    listController.attachTo(ll);
    listController.setArea(AppState.listArea);
    listController.build();
    taskBar = (TaskBar) this.findViewById(R.id.table_btnbar);
    taskBar.setStyle(5);
    taskBar.setSelectedIndex(-1);
    // A non-zero orientation (landscape, per onConfigurationChanged) hides the bottom button and
    // the task bar.
    if (orientation != 0) {
      bottomBtn.setVisibility(View.INVISIBLE);
      taskBar.setVisibility(View.INVISIBLE);
    }

    popupMenu = new RequestHandler(this, 2, MenuConfig.iconIds, MenuConfig.labels);

    setScreenId(screenId);
  }

  @Override
  public void handleEvent(int response) {
  }

  @Override
  public void createMenu(Menu menu) {
  }

  @Override
  public void handleResponse(NetworkResponse response) {
    try {
      byte[] buff = null;

      buff = response.getData(2955);
      if (buff == null)
	    System.out.println("Len = null");

      if (buff != null) {
	    System.out.println("Len = " + buff.length);
      // Header: two unsigned shorts that are skipped, then the total record count, then m, the
      // number of rows in this reply.
      PacketReader packetHeader = new PacketReader(buff);
      packetHeader.readUnsignedShort();
      packetHeader.readUnsignedShort();
      recordCount = packetHeader.readUnsignedShort();
      int m = packetHeader.readUnsignedShort();
      String[][] model = new String[m][title.length];
      String[] codes = new String[m];
      int[][] color = new int[m][title.length];
      stockCodes = codes;

      TableLayout.clearCache();
      table.setTotalCount(recordCount);

      // 数据按倒序读出，按正序存放
      for (int dataIndex = m - 1; dataIndex >= 0; dataIndex--) {
        int k =0;
        codes[Math.abs(dataIndex - m + 1) + k] = packetHeader.readString();
        model[Math.abs(dataIndex - m + 1) + k][0] = packetHeader.readString();
        color[Math.abs(dataIndex - m + 1) + k][0] = 0xFFFF9C00;
        // The fields must be read in exactly this order; values that are read and discarded only
        // move the reader past fields this screen doesn't show.
        int decimals = packetHeader.readByte();
        packetHeader.readByte();
        int prevClose = packetHeader.readInt();
        packetHeader.readInt();
        int price = packetHeader.readInt();
        int high = packetHeader.readInt();
        int low = packetHeader.readInt();
        int amount = packetHeader.readInt();
        packetHeader.readUnsignedShort();
        int volume = packetHeader.readInt();
        int volumeRatio = packetHeader.readUnsignedShort();
        int turnover = packetHeader.readUnsignedShort();
        int speed = packetHeader.readShort();
        int entrustRatio = packetHeader.readShort();
        int flag = packetHeader.readByte();
        int pe = packetHeader.readPackedInt();
        int pb = packetHeader.readPackedInt();

        model[Math.abs(dataIndex - m + 1) + k][1] = ValueFormatter.formatPrice(price, decimals);
        color[Math.abs(dataIndex - m + 1) + k][1] = ValueFormatter.getColor(price, prevClose);
        model[Math.abs(dataIndex - m + 1) + k][2] = ValueFormatter.formatChangeRate(price, prevClose);
        color[Math.abs(dataIndex - m + 1) + k][2] = color[Math.abs(dataIndex - m + 1) + k][1];
        model[Math.abs(dataIndex - m + 1) + k][3] = ValueFormatter.formatChange(price, prevClose, decimals);
        color[Math.abs(dataIndex - m + 1) + k][3] = color[Math.abs(dataIndex - m + 1) + k][1];
        model[Math.abs(dataIndex - m + 1) + k][4] = ValueFormatter.formatPrice(prevClose, decimals);
        color[Math.abs(dataIndex - m + 1) + k][4] = 0xFFFFFFFF;
        model[Math.abs(dataIndex - m + 1) + k][5] = AppUtil.formatVolume(ValueFormatter.unpack(volume));
        color[Math.abs(dataIndex - m + 1) + k][5] = 0xFFFFFF00;
        // Amount is unpacked and then multiplied by 10000 before formatting, while volume is only
        // unpacked.
        model[Math.abs(dataIndex - m + 1) + k][6] = AppUtil.formatVolume(ValueFormatter.unpack(amount) * 10000L);
        color[Math.abs(dataIndex - m + 1) + k][6] = 0xFF00FFFF;
        model[Math.abs(dataIndex - m + 1) + k][7] = ValueFormatter.formatPrice(high, decimals);
        color[Math.abs(dataIndex - m + 1) + k][7] = ValueFormatter.getColor(high, prevClose);
        model[Math.abs(dataIndex - m + 1) + k][8] = ValueFormatter.formatPrice(low, decimals);
        color[Math.abs(dataIndex - m + 1) + k][8] = ValueFormatter.getColor(low, prevClose);
        model[Math.abs(dataIndex - m + 1) + k][9] = ValueFormatter.formatRange(high - low, prevClose);
        color[Math.abs(dataIndex - m + 1) + k][9] = 0xFFFFFFFF;
        model[Math.abs(dataIndex - m + 1) + k][10] = ValueFormatter.formatPercent(speed);
        // Speed is shifted by 10000 and compared with 10000, so its sign picks the color: a speed
        // of 35 compares 10035 with 10000. Entrust ratio below uses the same shift.
        color[Math.abs(dataIndex - m + 1) + k][10] = ValueFormatter.getColor(speed + 10000, 10000);
        model[Math.abs(dataIndex - m + 1) + k][11] = ValueFormatter.formatPercent(turnover);
        color[Math.abs(dataIndex - m + 1) + k][11] = 0xFFFFFF00;
        model[Math.abs(dataIndex - m + 1) + k][12] = ValueFormatter.formatPrice(volumeRatio, 2);
        color[Math.abs(dataIndex - m + 1) + k][12] = 0xFFFFFFFF;
        model[Math.abs(dataIndex - m + 1) + k][13] = ValueFormatter.formatPercent(entrustRatio);
        color[Math.abs(dataIndex - m + 1) + k][13] = ValueFormatter.getColor(entrustRatio + 10000, 10000);
        model[Math.abs(dataIndex - m + 1) + k][14] = ValueFormatter.formatRatio(pe);
        color[Math.abs(dataIndex - m + 1) + k][14] = 0xFFFFFF00;
        model[Math.abs(dataIndex - m + 1) + k][15] = ValueFormatter.formatRatio(pb);
        color[Math.abs(dataIndex - m + 1) + k][15] = 0xFFFFFFFF;
        // A flag of 1 turns the name from orange to white.
        if (flag == 1) {
          color[Math.abs(dataIndex - m + 1) + k][0] = 0xFFFFFFFF;
        }
        model[Math.abs(dataIndex - m + 1) + k][16] = stockCodes[Math.abs(dataIndex - m + 1)
            + k];
        color[Math.abs(dataIndex - m + 1) + k][16] = 0xFF00FFFF;
      }

      table.setStartIndex(offset);

      // Mode 0 refreshes in place, when the offset hasn't moved and the table already holds rows;
      // mode 1 applies a new window. After moving forward, front rows are dropped once the table
      // holds 50 or more rows; after moving back, back rows are always dropped.
      int mode = (offset == lastOffset) && table.getDataCount() > 0 ? 0 : 1;
      table.setData(mode, model, color);
      
      table.stopLoading();
      if (offset != lastOffset) {
        if (offset > lastOffset) {
          if (table.getDataCount() >= 50) {
            table.dropFrontRows();
          }
        } else {
          table.dropBackRows();
        }
      }
      lastOffset = offset;
      // After a window change, the whole span the table now holds (start index and data count) is
      // requested again and kept as lastRequest. Its reply arrives with offset equal to
      // lastOffset, so it is handled in mode 0 and does not trigger another request.
      if(mode==1){
        RequestPacket packet = new RequestPacket(2955);
	    packet.writeInt(requestKinds[typeIndex]);
	    packet.writeInt(fieldId);
	    packet.writeByte(sortField);
	    packet.writeByte(sortDirection);
	    packet.writeInt(table.getStartIndex());
	    packet.writeInt(table.getDataCount());
	    appendCodes(packet);
	    NetworkRequest req = new NetworkRequest(packet, screenId);
	    sendRequest(req);
	    lastRequest = req;
      }
    }

    } catch (Exception e) {
      // Reverting offset means the next page turn starts from the last window actually shown.
      offset = lastOffset;
      table.stopLoading();
      e.printStackTrace();
    }
  }

  @Override
  public void onStartScreen() {
  }

  @Override
  public void onScreenPause() {
  }

  @Override
  public void onMenuSelect(int index) {
    // Each entry opens another market screen with its own screenId in the bundle; entry 4 opens
    // only if AppUtil.checkPermission(1, this) passes.
    switch (index) {
      case 0: {
        Bundle bl = new Bundle();
        bl.putInt("screenId", 1110);
        prepareLeave();
        startScreen(StockListScreen.class, bl);
        break;
      }
      case 1: {
        Bundle bl = new Bundle();
        bl.putInt("screenId", 4052);
        prepareLeave();
        startScreen(FiveMinuteListScreen.class, bl);
        break;
      }
      case 2: {
        Bundle bl = new Bundle();
        bl.putInt("screenId", 4100);
        prepareLeave();
        startScreen(FutruesScreen.class, bl);
        break;
      }
      case 3: {
        Bundle bl = new Bundle();
        bl.putInt("screenId", 2601);
        bl.putBoolean("isStock", true);
        prepareLeave();
        startScreen(FundListScreen.class, bl);
        break;
      }
      case 4:
        if (AppUtil.checkPermission(1, this)) {
          prepareLeave();
          Bundle bl = new Bundle();
          bl.putInt("screenId", 5002);
          startScreen(WorldMarketScreen.class, bl);
        }
        break;
      case 5:
        prepareLeave();
        startScreen(HKMarketScreen.class);
        break;
      default:
        break;
    }
  }

  @Override
  public void onScreenResume() {
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return true;
  }

  @Override
  public void showMenu() {
    initMenu(AppState.screenWidth, 158, popupMenu);
    super.showMenu();
  }

  @Override
  public void onSortColumn(int id) {
    AppUtil.log("seqtable id = " + id);
    // 将表头列号转换为请求的排序字段
    int column;
    // Maps table header indexes to server sort codes; headers without a mapping sort by code 0.
    switch (id) {
      case 1:
        column = 4;
        break;
      case 2:
        column = 1;
        break;
      case 9:
        column = 22;
        break;
      case 10:
        column = 25;
        break;
      case 11:
        column = 21;
        break;
      case 12:
        column = 20;
        break;
      case 13:
        column = 26;
        break;
      case 14:
        column = 14;
        break;
      case 15:
        column = 15;
        break;
      default:
        column = 0;
        break;
    }
    // 再次点击同一列时切换排序方向
    sortDirection = column == sortField && sortDirection == 0 ? (byte) 1 : (byte) 0;
    sortField = column;
    table.setSortDirection(sortDirection);
    sendRequest(true);
  }

  @Override
  public void openTypeScreen(int type){
    Bundle bl = new Bundle();

    bl.putInt("screenId", typeIds[type]);
    startScreen(getClass(), bl);
    finish();
  }

  @Override
  public void onScreenDestroy() {
  }

  @Override
  public void computeLayout() {
    // bottomBarHeight is computed only while it is still 0. In portrait, the table height leaves
    // room for the title, the buttons, the bottom bar and a list strip 30% of baseHeight tall;
    // landscape leaves out the buttons and bottom bar. With baseHeight 800 the strip is 240 tall,
    // placed directly under the table.
    if (AppState.bottomBarHeight == 0)
      AppState.bottomBarHeight= (int) (AppState.fontBox.height * AppState.scale) + 4;

    if (orientation == 0) {
      AppState.tableArea = new HitArea(0, AppState.titleHeight, AppState.screenWidth, AppState.screenHeight
          - AppState.buttonHeight - AppState.baseHeight * 30 / 100 - AppState.bottomBarHeight - AppState.titleHeight);
    } else {
      AppState.tableArea = new HitArea(0, AppState.titleHeight, AppState.screenWidth, AppState.screenHeight
          - AppState.baseHeight * 30 / 100 - AppState.titleHeight);
    }
    AppState.listArea = new HitArea(0, AppState.titleHeight + AppState.tableArea.height, AppState.screenWidth, AppState.baseHeight
        * 30 / 100);
  }

  @Override
  public void onRowClick() {
    // A selected index outside the code list does nothing; otherwise all codes are copied into
    // AppState.codeList and the name is taken from column 0 of the chosen row.
    Vector tableData = table.getCodes();
    if (tableData != null) {
      int clickRowIndex = table.getSelectedIndex();
      int dataSize = tableData.size();
      if ((clickRowIndex < 0) || (clickRowIndex >= dataSize))
        return;

      AppState.currentCode = (String) tableData.elementAt(clickRowIndex);
      AppState.currentName = 
        ((String[]) table.getRows().elementAt(clickRowIndex))[0];

      AppState.currentIndex = clickRowIndex;
      AppState.codeList = new String[dataSize];
      for (int i = 0; i < tableData.size(); i++) {
        AppState.codeList[i] 
          = ((String) tableData.elementAt(i));
      }

      startScreen(MinuteScreen.class);
      MinuteScreen.setSource(this);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("screenId", screenId);
  }

  @Override
  public void onPageTurn(int type) {
    // Type 2 pages back and type 3 pages forward, both 10 rows at a time. Going back, a start
    // index of 25 gives offset 15 and a start of 5 gives 0. Going forward asks from the row after
    // the last one held, and only while table.hasMore() is true.
    if (type == 2) {
      if (offset != 0) {
        // 向前翻页
        unRegisterRequestListener(lastRequest);

        pageSize = (10);

        offset = ((table.getStartIndex() - pageSize) > 0 ? table
            .getStartIndex()
            - pageSize : 0);
        sendRequest(false);
      }

    } else if (type == 3) {
      // 向后翻页
      if ((table.getRows() != null) && (table.hasMore())) {
        unRegisterRequestListener(lastRequest);

        offset = table.getEndIndex() + 1;
        pageSize = (10);
        sendRequest(false);
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Platform portrait (1) becomes 0 and landscape (2) becomes 1, matching the checks in
    // initScreen and computeLayout.
    orientation = (newConfig.orientation - 1);
    AppUtil.log("orientation = " + orientation);
    beforeLayoutChange();
    computeLayout();
    afterLayoutChange();

    // Visibility follows the platform constant, so the bottom button and task bar are shown only
    // in portrait.
    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      bottomBtn.setVisibility(View.VISIBLE);
      taskBar.setVisibility(View.VISIBLE);
    } else {
      bottomBtn.setVisibility(View.INVISIBLE);
      taskBar.setVisibility(View.INVISIBLE);
    }
    listController.setArea(AppState.listArea);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppState.tableArea.width,
        AppState.tableArea.height);
    params.setMargins(AppState.tableArea.x, AppState.tableArea.y, 0, 0);
    table.setLayoutParams(params);
    // The table is given the new area, then reset and rebuilt so its rows are laid out for the new
    // size.
    table.setArea(AppState.tableArea);
    table.reset();
    table.rebuild();
    table.postInvalidate();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Records the key being held until onKeyUp clears it; every key still goes on to the
    // superclass.
    this.keyCode = keyCode;
    switch (this.keyCode) {
      case KeyEvent.KEYCODE_DPAD_CENTER:
        onRowClick();
        break;
      case KeyEvent.KEYCODE_MENU:
        this.showMenu();
        break;
      case KeyEvent.KEYCODE_SEARCH:
        startScreen(SearchStockScreen.class);
        break;
      default:
        break;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    this.keyCode = 0;
    return super.onKeyUp(keyCode, event);
  }

}

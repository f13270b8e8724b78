/*
 * Sends one request for the current account's mobile-service details and shows the text that comes
 * back. initScreen writes the account's two stored fields into a packet of type 1903 and sends it.
 * handleResponse reads the first returned item and, when it has type 1903, puts its string into
 * the text view. The last string read is kept in a static field shared by every instance.
 */
package com.android.dazhihui.trade;

import android.view.Menu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.protocol.PacketReader;
import com.android.dazhihui.protocol.RequestPacket;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.prinelor.R;

/**
 * 服务信息: the mobile services of the account (market packet 1903).
 */
public class ServiceInfo
  extends WindowsManager
{
  private static String accountInfo;
  private AccountStorage storage;
  private TextView infoView;
  
  @Override
  public final void handleEvent(int event) {}
  
  @Override
  public final void initScreen()
  {
    storage = new AccountStorage(this);
    screenId = 3083;
    setContentView(R.layout.trade_text);
    infoView = ((TextView)findViewById(R.id.show));
    infoView.setTextSize(20.0F);
    // -1 is the ARGB value 0xFFFFFFFF, opaque white.
    infoView.setTextColor(-1);
    
    RequestPacket pkt = new RequestPacket((byte) 0);
    
    // The row at AppState.accountIndex in AccountStorage.mobileAccounts supplies both fields,
    // written in the order index 0, then index 1.
    pkt.writeString(AccountStorage.mobileAccounts[AppState.accountIndex][0]);
    pkt.writeString(AccountStorage.mobileAccounts[AppState.accountIndex][1]);
    
    RequestItem[] outgoingPackets = { new RequestItem(1903, pkt.toByteArray()) };
    sendRequest(new NetworkRequest(outgoingPackets, 1904, screenId));
  }
  
  @Override
  public final void onScreenPause() {}
  
  @Override
  public final void handleResponse(NetworkResponse response)
  {
    RequestItem[] packets = response.getItems();
    
    // A response with no items shows a short toast centred on screen (gravity 17) and leaves the
    // text view unchanged.
    if (packets == null)
    {
      Toast toast = Toast.makeText(this, "读取失败", 0);
      toast.setGravity(17, 0, 0);
      toast.show();
      return;
    }
    
    RequestItem packet = packets[0];
    
    // Only type 1903 is handled; for any other type the text stays as it was.
    switch (packet.getType())
    {
    case 1903: 
      PacketReader packetReader = new PacketReader(packet.getData());
      
      accountInfo = packetReader.readString();
      
      infoView.setText(accountInfo);
    }
  }
  
  @Override
  public final void refreshScreen() {}
  
  @Override
  public final void createMenu(Menu menu) {}
  
  @Override
  public final void onScreenDestroy() {}
}

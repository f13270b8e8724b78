package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.PacketBuilder;
import com.android.dazhihui.net.PacketHeader;
import com.android.dazhihui.protocol.PacketReader;
import com.android.dazhihui.net.NetworkResponse;
import com.prinelor.R;

import java.util.List;

/**
 * Chat screen with one contact. The message list is the same object stored in TQMenu.sessionList
 * at index menuId, and it is written back there on Back. Rows {name, time, text} are shown by
 * {@link TradeMenuAdapter} (the chat adapter, shared with TQTalkHistory); the incoming bytes are
 * read with {@link PacketReader} (the data reader). The options menu opens the history.
 */
public class TQTalk extends WindowsManager{
	boolean messageSent=false;
	ListView mListView;
	public List list = null;
	TradeMenuAdapter chatAdapter;
	private boolean statusChanged=false;
	private int menuId;
	String userName;
	String contactUin;
	EditText et;
	private String updateState;
	@Override
	public final void handleEvent(int paramInt) {
	}

	/**
	 * The length prefix is built from the plain data, while the body goes out nibble-swapped.
	 */
	public final void sendMessage(){
		  byte[] data = null;
		  data=new PacketBuilder().buildHandshake(contactUin,et.getText().toString());
		  byte[] lengthPrefix=PacketBuilder.buildLengthPrefix(data);
		  byte[] body=PacketBuilder.swapNibbles(data);
		  AppState.tcpClient.send(this,body,lengthPrefix);
	}
	  @Override
	public final void initScreen() {
		  this.screenId = 3158;
		    Intent i= getIntent();
			 Bundle bundl=i.getExtras();
			 // Extras "id", "online", "uin" and "usename" are expected. If "online" is missing,
			 // the enable check below throws.
			 menuId=bundl.getInt("id");
			 updateState=bundl.getString("online");
			 contactUin=bundl.getString("uin");
			 userName=bundl.getString("usename");
			 setContentView(R.layout.tqtalk_layout);
		     mListView = (ListView)findViewById(R.id.TradeMenu_ListView);
		     LinearLayout layout=(LinearLayout)findViewById(R.id.tx1_line);
		     // The list is shared with TQMenu.sessionList, not copied, so incoming messages are appended
		     // to the same list.
		     list=(List)TQMenu.sessionList.get(menuId);
		        if(list!=null&&list.size()>0){
		        	chatAdapter=new TradeMenuAdapter(this,this,list);
		            chatAdapter.notifyDataSetChanged();
		            mListView.setAdapter(chatAdapter);
		            mListView.setVisibility(View.VISIBLE);
		            // Scrolls to the newest message.
		            mListView.setSelection(list.size()-1);
		        }
		        et=(EditText)findViewById(R.id.et1);
		        View.OnClickListener editTextListener = new InputLineClickListener(this);
				layout.setOnClickListener(editTextListener);
		        
		Button btn = (Button)findViewById(R.id.btn);
		btn.setOnClickListener(new SendButtonClickListener(this));
		// An "online" value of "0" disables the send button.
		if(updateState.equals("0"))   btn.setEnabled(false);
		AppState.tcpClient.setCallback(this);
	}
	@Override
	public final void createMenu(Menu paramMenu) {
		paramMenu.add(0, 0, 0, "历史记录");
	}
	@Override
	public final void onMenuSelect(int id) {
		Bundle b = new Bundle();
		b.putString("uin", contactUin);
		b.putString("usename", userName);
		startScreen(TQTalkHistory.class, b);
	}
	@Override
	public final void handleResponse(NetworkResponse paramNetworkResponse) {
	}
	@Override
	public final void handlePacket(PacketHeader paramPacketHeader) {
		 if(paramPacketHeader==null) return;
	    	// cmd 11 is ignored. Only cmd 3840 is handled; other cmds fall through untouched.
	    	if(paramPacketHeader.cmd==11){return ;}
	    	if(paramPacketHeader.cmd==3840){
	    		// At least 18 bytes are needed: the sender number at bytes 6..9 and the two-byte
	    		// length at bytes 16..17.
	    		if(paramPacketHeader.body==null||paramPacketHeader.body.length<18) return;
	    		// 消息体第6至9字节为对方号码
	    		byte[]fr=new byte[4];
    		     for(int i=0;i<4;i++)fr[i]=paramPacketHeader.body[i+6];
    		     PacketReader ph= new PacketReader(fr);
    		     int o=ph.readInt();

	    	// Messages from any sender other than contactUin are dropped.
	    	if(contactUin.equals(String.valueOf(o))){
	    		String[] star=new String[3];
	    		 star[0]=userName;
	    		 String r=PacketBuilder.currentTimeString();
	    		 star[1]=r;
	    		byte[]type=new byte[2];
	    		type[0]=paramPacketHeader.body[16];
            	 type[1]=paramPacketHeader.body[17];
            	 PacketReader ph1=new PacketReader(type);
            	 // l counts the text bytes after the length field. dd keeps both length bytes plus
            	 // the text, e.g. l=5 copies body[16..22]. A zero or oversized length drops the
            	 // message.
            	 int l=ph1.readUnsignedShort();
            	 if(l>0&&l+2<=paramPacketHeader.body.length-16){
            	 byte[] dd=new byte[l+2];
         		
         		 for(int i=0;i<l+2;i++)dd[i]=paramPacketHeader.body[i+16];
         		 
         		 for(int i=0;i<l+2;i++)dd[i]=paramPacketHeader.body[i+16];
         	     int sq=paramPacketHeader.sequence;
         	     String charset="";
             	 // sequence 4 is decoded as UTF-8. Every other value is decoded as GBK.
             	 if(paramPacketHeader.sequence==4){ charset="UTF-8";}else{charset="GBK";}
 		    	 String s=new PacketReader(dd).readString(charset).trim(); 
 		    	 star[2]=s;
 		    	 list.add(star);
 		    	 if(chatAdapter!=null) chatAdapter.notifyDataSetChanged();
 		    	// The list view, once it has an adapter, is told of the new row here; refreshScreen
 		    	// (the tick) rebuilds the adapter and scrolls to it when statusChanged is set.
 		    	statusChanged=true;
            	 }}
	    	}
	}
	@Override
	public final void refreshScreen() {
		super.setTitle(this.userName);
		// After a send, the input is cleared and the adapter is rebuilt from list, scrolled to the
		// last row.
		if(messageSent==true){
			 et.setText("");
			 chatAdapter=new TradeMenuAdapter(this,this,list);
			 
			 chatAdapter.notifyDataSetChanged();
			 mListView.setAdapter(chatAdapter);
			 mListView.setVisibility(View.VISIBLE);
			 mListView.setSelection(list.size()-1);
			messageSent=false;
}
		if(statusChanged==true){
			chatAdapter=new TradeMenuAdapter(this,this,list);
            chatAdapter.notifyDataSetChanged();
            mListView.setAdapter(chatAdapter);
            mListView.setVisibility(View.VISIBLE);
            mListView.setSelection(list.size()-1);
			statusChanged=false;
		}
}
	@Override
	public final void onScreenPause() {
		
	}
	@Override
	public final void onScreenDestroy() {
		
	}
	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		if (paramInt == KeyEvent.KEYCODE_BACK){
		     // Stores the list back into TQMenu before returning to it. false is still returned,
		     // so the key is not consumed.
		     TQMenu.sessionList.set(menuId, list);
		     startScreen(TQMenu.class);
		     this.finish();
			
		}
		return false;
}
}

package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.PacketBuilder;
import com.android.dazhihui.net.TcpClient;
import com.android.dazhihui.net.NetworkResponse;
import com.prinelor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged chat history with contactUin, fetched page by page from TcpClient.fetchHistory off the
 * main thread, where Android refuses network use; each page is split on the main thread. The
 * prev/next buttons use TalkHistoryTab0Listener / TalkHistoryTab1Listener.
 */
public class TQTalkHistory extends WindowsManager{
	ListView mListView;
	List result;
	String contactUin;
	TradeMenuAdapter adapter;
	int totalRows=0;
	String userName;
	int totalPage=0;
	int currentPage=1;
	private List<String[]> list=new ArrayList<String[]>();
	private boolean statusChanged=false;
	Button btn1,btn2;
	@Override
	public final void handleEvent(int paramInt) {
	}
	  @Override
	public final void initScreen() {
		  this.screenId = 3159;
		  setContentView(R.layout.tqhistory_layout);
		 Intent i= getIntent();
		 Bundle bundl=i.getExtras();
		 contactUin=bundl.getString("uin");
		 userName=bundl.getString("usename");
		mListView = (ListView)findViewById(R.id.TradeMenu_ListView);
		btn1=(Button)findViewById(R.id.btn1);
		btn1.setOnClickListener(new TalkHistoryTab0Listener(this)); 
		btn2=(Button)findViewById(R.id.btn2);
		btn2.setOnClickListener(new TalkHistoryTab1Listener(this));
		fetchPage();
	
		
		super.setTitle("历史记录");
		
	}
	 /**
	  * Entry 0 looks like "k=12,k=2", giving totalRows 12 and totalPage 2. After it come pairs of
	  * a header line and the message text.
	  */
	 private void split(){
		// No page (the history server failed): nothing to show.
		if(result==null||result.size()==0) return;
		String str=(String) result.get(0); 
		    String[] str1=str.split("\\,");
	    	 totalRows=Integer.valueOf(str1[0].split("\\=")[1]);
	    	 totalPage=Integer.valueOf(str1[1].split("\\=")[1]);
	    	 // A trailing unpaired entry is skipped, e.g. 5 entries give 2 messages.
	    	 int u=(result.size()-1)/2;
	    	 for(int i=0;i<u;i++){
	    		 String[] star=new String[3];
	    		   // Headers containing contactUin are shown as the contact; all others are shown as
	    		   // "我".
	    		   if(((String)result.get(i*2+1)).contains(contactUin))
	    		    star[0]=userName;
	    		   else star[0]="我";
	    		    String hh=((String)result.get(i*2+1)).trim();
	    		    // Keeps the text after the first ')'. With no ')', indexOf gives -1 and the
	    		    // whole line is kept.
	    		    int d=hh.indexOf(")");
	    		    String ll=hh.substring(d+1, hh.length());
	    		 	star[1]=ll;
	    		 	hh=(String)result.get(i*2+2);
	    		 	star[2]=hh;
	    		 	list.add(star);
	    	 	  
	    	 }
		statusChanged=true;
	}
	@Override
	public final void createMenu(Menu paramMenu) {
	}
	@Override
	public final void handleResponse(NetworkResponse paramNetworkResponse) {
	}
	@Override
	public final void refreshScreen() {
		super.setTitle("历史记录");
		if(statusChanged==true){
		    	 // Previous is enabled only from page 2 on; next only below totalPage.
		    	 if(currentPage<2) btn1.setEnabled(false);
				 else  btn1.setEnabled(true);
				 if(currentPage<totalPage) btn2.setEnabled(true);
				 else  btn2.setEnabled(false);
				adapter=new TradeMenuAdapter(this,this,list);
				adapter.notifyDataSetChanged();
				mListView.setAdapter(adapter);
				mListView.setVisibility(View.VISIBLE);
				statusChanged=false;
			
		}
}
	@Override
	public final void onScreenPause() {
	}
	@Override
	public final void onScreenDestroy() {
	}
	/**
	 * 0 goes back one page, 1 goes forward, and other values do nothing. The rows show only after
	 * the next refreshScreen.
	 */
	public final void turnPage(int boo){
		if(boo==0){
			 // A fresh list keeps the previous page's rows from being mixed in.
			 list=new ArrayList<String[]>();
             currentPage--;
				 fetchPage();
			 
		}else if(boo==1){
			 list=new ArrayList<String[]>();
		  currentPage++;
			 fetchPage();
		}
	}
	/** Fetches page currentPage on its own thread, then splits it on the main thread. */
	private void fetchPage(){
		final int page=currentPage;
		final String uin=(String) PacketBuilder.params.get("uin");
		new Thread(){
			public void run(){
				final List rows=TcpClient.fetchHistory(page,uin,contactUin);
				runOnUiThread(new Runnable(){
					public void run(){
						result=rows;
						split();
					}
				});
			}
		}.start();
	}
	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		if (paramInt == KeyEvent.KEYCODE_BACK) this.finish();
		return false;
	}
}

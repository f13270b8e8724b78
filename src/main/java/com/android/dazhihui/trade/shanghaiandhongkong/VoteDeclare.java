/*
 * A vote-declaration form: the user picks a shareholder account and enters a security code,
 * announcement and proposal numbers, and quantities for, against and abstaining. A code lookup
 * (function 12670) fills in the security name and selects a matching account from the reply's
 * market. confirmVote checks the fields and shows a confirmation dialog, and submitVote sends
 * function 12674. Results from another screen arrive through onActivityResult, which fills the
 * code, announcement and proposal fields and starts the lookup. Every account index comes from the
 * spinner position, which follows the row order of the static ShAndHkTradeMenu.accounts.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputFilter;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.PacketWriter;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

public class VoteDeclare extends WindowsManager {

	Spinner accountSpinner;
	EditText codeInput;
	EditText codeNameInput;
	private Button searchButton;

	EditText abstentNumInput;
	EditText announceCodeInput;
	EditText conNumInput;
	private Button clearButton;
	EditText proposalCodeInput;
	EditText prosNumInput;
	private Button okButton;
	private CustomTitle titleBar;

	
	/**
	 * The code used for the lookup request; it is set from the result extras in onActivityResult.
	 */
	String declareCode = "";


	/**
	 * 清掉代码输入框
	 */
	final void clearCode() {
		codeInput.setText("");
	}

	/**
	 * 清掉表单数据
	 */
	final void clearForm() {
		codeNameInput.setText("");//证券名称
		announceCodeInput.setText("");//公告编号
		proposalCodeInput.setText("");//议案编号
		prosNumInput.setText("");//  赞成数量
		conNumInput.setText("");   // 反对数量
		abstentNumInput.setText("");//  弃权数量
	}

	static void queryCode(VoteDeclare declare, Boolean showProgress) {
		declare.sendCodeQuery(showProgress);
	}

	private void sendCodeQuery(Boolean showProgress) {
		// The lookup is skipped when declareCode is null, for example when the result extras had
		// no "code" entry.
		if (declareCode != null) {
			// The lookup always sends market "17" in field 1021 and "3" in field 2315.
			ResponseData request = TradeSession.createRequest("12670").put("1036",declareCode).put("1021","17").put("2315", "3");
			RequestItem[] items = { new RequestItem(request.toBytes()) };
			NetworkRequest networkRequest = new NetworkRequest(items,21000, screenId);
			sendRequest(showProgress.booleanValue(), networkRequest, 2);
			return;
		}
		

	}

	/**
	 * 校验输入后弹出委托确认框
	 */
	static void confirmVote(VoteDeclare declare) {
		// The checks run in order: a code shorter than 5 characters gives error 1, even if other
		// fields are empty; then any empty field gives error 0; then a missing account list gives
		// error 2. Since the input filter caps the code at 5 characters, only exactly five pass.
		if (declare.codeInput.getText().length() < 5) {
			declare.showInputError(1);
		} else if (!declare.codeInput.getText().toString().equals("") && !declare.announceCodeInput.getText().toString().equals("")
				&& !declare.proposalCodeInput.getText().toString().equals("") && !declare.prosNumInput.getText().toString().equals("")
				&& !declare.conNumInput.getText().toString().equals("") && !declare.abstentNumInput.getText().toString().equals("")) {
			if (ShAndHkTradeMenu.accounts != null && ShAndHkTradeMenu.accounts.length != 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(declare);
				// The account number is column 1 of the accounts row at the spinner's current
				// position.
				String message = ShAndHkTradeMenu.accounts != null
						? "股东账号:" + ShAndHkTradeMenu.accounts[declare.accountSpinner.getSelectedItemPosition()][1] + "\n" : "";
				message = message + "证券代码:" + declare.codeInput.getText().toString() + "\n";
				message = message + "证券名称:" + declare.codeNameInput.getText().toString() + "\n";
				message = message + "公告编号:" + declare.announceCodeInput.getText().toString() + "\n";
				message = message + "议案编号:" + declare.proposalCodeInput.getText().toString() + "\n";
				message = message + "赞成数量:" + declare.prosNumInput.getText().toString() + "\n";
				message = message + "反对数量:" + declare.conNumInput.getText().toString() + "\n";
				message = message + "弃权数量:" + declare.abstentNumInput.getText().toString() + "\n";
				message = message + "是否确认投票？";
				// The cancel button has no listener, so it only closes the dialog.
				builder.setTitle("委托确认").setMessage(message)
						.setPositiveButton("确认", new VoteDeclareDialogClickListener(declare)).setNegativeButton("取消", null)
						.show();
			} else {
				declare.showInputError(2);
			}
		} else {
			declare.showInputError(0);
		}
	}

	/**
	 * 提交投票委托
	 */
	static void submitVote(VoteDeclare declare) {
		// The account list is checked again at send time, not just when the dialog was built.
		if (ShAndHkTradeMenu.accounts != null && ShAndHkTradeMenu.accounts.length != 0) {
			String code = declare.codeInput.getText().toString();
			String announceCode = declare.announceCodeInput.getText().toString();
			String proposalCode = declare.proposalCodeInput.getText().toString();
			String prosNum = declare.prosNumInput.getText().toString();
			String conNum = declare.conNumInput.getText().toString();
			String abstentNum = declare.abstentNumInput.getText().toString();
			// Field mapping: 1019 is the account number, 1036 the code, 6021 the announcement,
			// 6020 the proposal, and 6017, 6018 and 6019 the for, against and abstain quantities.
			ResponseData request = TradeSession.createRequest("12674")
					.put("1019", ShAndHkTradeMenu.accounts[declare.accountSpinner.getSelectedItemPosition()][1]).put("1036", code)
					.put("6021", announceCode).put("6020", proposalCode).put("6017", prosNum).put("6018", conNum)
					.put("6019", abstentNum).put("2315", "3");
			String market = ShAndHkTradeMenu.accounts[declare.accountSpinner.getSelectedItemPosition()][0];
			// Uses the same market mapping as the lookup screens: "3" becomes "17", and any other
			// market is sent as stored.
			request.put("1021", "3".equals(market) ? "17" : market);
			RequestItem[] items = { new RequestItem(request.toBytes()) };
			// Request id 5 marks a submission; handleResponse uses it to warn when no reply data
			// arrives.
			declare.sendRequest(new NetworkRequest(items, 21000, declare.screenId), 5);
		} else {
			declare.showInputError(2);
		}
	}

	/**
	 * 0为提示用户填清信息。1为数据校验错误。2没有股东账号，无法完成委托。
	 */
	final void showInputError(int type) {
		// Any other type shows nothing.
		switch (type) {
		case 0:
			Toast.makeText(this, "请输入股票代码、公告编号、议案编号、赞成数量、反对数量、弃权数量。", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(this, "请输入5位股票代码。", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(this, "没有股东账号，无法完成委托。", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	
	@Override
	public void initScreen() {
		setContentView(R.layout.hgt_votedeclare_layout);
		// Set before any request, since every NetworkRequest here passes screenId.
		this.screenId = 3185;

		titleBar = (CustomTitle) findViewById(R.id.vote_mainmenu_upbar);
		titleBar.setTitleText(ShAndHkTradeMenu.ITEM_9);
		accountSpinner = (Spinner) findViewById(R.id.vote_sp_account);
		codeInput = (EditText)findViewById(R.id.vote_code);
		codeNameInput = (EditText)findViewById(R.id.vote_codeName);
		searchButton = (Button)findViewById(R.id.vote_search);
		
		announceCodeInput = (EditText)findViewById(R.id.vote_announceCode);
		proposalCodeInput = (EditText)findViewById(R.id.vote_proposalCode);
		prosNumInput = (EditText)findViewById(R.id.vote_prosNum);
		conNumInput = (EditText)findViewById(R.id.vote_conNum);
		abstentNumInput = (EditText)findViewById(R.id.vote_abstentNum);
		
		okButton = (Button)findViewById(R.id.vote_ok);
		clearButton = (Button)findViewById(R.id.vote_clear);
		
		
		// The form starts blank on every entry.
		clearCode();
		clearForm();
		
		 if (ShAndHkTradeMenu.accounts == null){
		      ShAndHkTradeMenu.loadAccounts();
		    }
		
		 // Each spinner entry reads "market name + space + account number", and its position
		 // equals the accounts row index. confirmVote, submitVote and the lookup handler rely on
		 // this. With no accounts, the spinner is disabled.
		 if (ShAndHkTradeMenu.accounts != null) {
			    String[] accountNames = new String[ShAndHkTradeMenu.accounts.length];
			    for (int i = 0; i < accountNames.length; i++) { 
			     
			      accountNames[i] = String.valueOf(TradeSession.getMarketName(ShAndHkTradeMenu.accounts[i][0])) + " " + ShAndHkTradeMenu.accounts[i][1];
			    }
			    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accountNames);
			    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    this.accountSpinner.setAdapter(adapter);
			    this.accountSpinner.setSelection(0);
			  } else{
				  this.accountSpinner.setEnabled(false);
			  }
		 // The five-character cap matches the length check in confirmVote.
		 codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
		 codeInput.addTextChangedListener(new VoteDeclareTextWatcher(this));
			searchButton.setOnClickListener(new VoteDeclareInfoClickListener(this));
			okButton.setOnClickListener(new VoteDeclareQueryClickListener(this));
			clearButton.setOnClickListener(new VoteDeclareRefreshClickListener(this));
	}

	
	@Override
	public void handleEvent(int keyCode) {
		
	}

	
	@Override
	public void createMenu(Menu menu) {
		
	}

	
	@Override
	public void handleResponse(NetworkResponse response) {
		   RequestItem[] items = response.getItems();
		   if (items == null)
		   {
		     // A missing reply warns only for submissions (id 5), asking the user to check today's
		     // orders; a failed lookup is silent.
		     if (response.getRequestId() == 5) {
		       showMessage("  网络连接异常，请查询今日委托，检查本次委托是否成功提交。");
		     }
		   }
		   else{
		     PacketWriter.decodeString(items[0].getData());
		     ResponseData data = ResponseData.parse(items[0].getData());
		     if (data.isSuccess())
		     {
		       if (data.getFunctionId() != null) {
		       switch (Integer.parseInt(data.getFunctionId())){
		       case 12671:
		    	   if (data.isSuccess()) {
		             // The reply market (field 1021) picks the account. The first loop selects
		             // each row with that market as it scans and stops at the first one whose
		             // third column is "1". For example, rows [1, A, 0] and [1, B, 1] end on B. If
		             // none is flagged, the second loop reselects the first matching row. If no
		             // row matches, the selection is left unchanged.
		             String market = data.getString(0, "1021");
		                  if ((market != null) && (ShAndHkTradeMenu.accounts != null))
		                  {
		                    int i = ShAndHkTradeMenu.accounts.length;
		                    boolean flag = false;
		                    for (int j = 0; ; j++)
		                      {
		                	 if (j >= i) {
		                        break;
		                      }
		                     String accountCode2 =   ShAndHkTradeMenu.accounts[j][0];
		                        if (!accountCode2.equals(market)) {
		                          continue;
		                        }
		                        accountCode2 = ShAndHkTradeMenu.accounts[j][2];
		                        if ((accountCode2 != null) && (accountCode2.equals("1")))
		                        {
		                          accountSpinner.setSelection(j);
		                          flag = true;
		                          break;
		                        }
		                        accountSpinner.setSelection(j);
		                      }
		                    if (!flag) {
		                      for (int k = 0; k < i; k++)
		                      {
		                         String accountCode2 = ShAndHkTradeMenu.accounts[k][0];
		                        if (accountCode2.equals(market))
		                        {
		                          accountSpinner.setSelection(k);
		                          break;
		                        }
		                      }
		                    }
		                  }
		                  
		                  // The security name comes from field 1037 of the first row.
		                  codeNameInput.setText(data.getString(0, "1037"));
		               
		            
		                  }
		          break;
		       case 12675:
		          // For a submission reply, field 1208, when present, is shown as the result text
		          // and the code box is cleared.
		          String declareError = data.getString(0, "1208");
		           if (declareError != null) {
		            showMessage("" + declareError);//  错误提示
		            clearCode();// 清除代码输入框
		          }
		          break;
		       default:
		          break;
	     }
	     }
      } else {
    	  // Any failed reply shows the server message and clears the code box.
    	  showMessage(data.getMessage());// 展示错误信息

          clearCode(); // 代码输入框
         }
        }
	}

	
	@Override
	public void refreshScreen() {
		
	}

	
	@Override
	public void onScreenPause() {
		
	}

	
	@Override
	public void onScreenDestroy() {
		
	}
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data)
	  {
	    // Only result code 100 is handled; the lookup is sent without a progress indicator before
	    // the code box is filled.
	    if (resultCode == 100)
	    {
	      this.declareCode = data.getExtras().getString("code");
	      sendCodeQuery(Boolean.valueOf(false));
	      this.codeInput.setText(this.declareCode);
	      this.announceCodeInput.setText(data.getExtras().getString("announceCode"));
	      this.proposalCodeInput.setText(data.getExtras().getString("proposalCode"));
	      
	    }
	   
	  }
	
}

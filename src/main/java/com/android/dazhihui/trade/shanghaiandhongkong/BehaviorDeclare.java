/*
 * Collects a company-action declaration for one security and sends it to the trade server. The
 * form offers shareholder accounts from ShAndHkTradeMenu.accounts, whose rows hold a market code
 * at index 0, an account number at index 1 and a type at index 2. It also offers four business
 * types and three declaration types, each kept in parallel name and code arrays. A code lookup
 * (function 12670) fills the security name and picks a matching account when its reply 12671
 * arrives. confirmDeclare validates and shows a dialog, and submitDeclare sends function 12772,
 * whose reply 12773 is reported. BehaviorInfo can prefill the form by finishing with result 100.
 */
package com.android.dazhihui.trade.shanghaiandhongkong;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputFilter;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.widget.CustomTitle;
import com.prinelor.R;

public class BehaviorDeclare extends WindowsManager {
	private CustomTitle titleBar;
	Spinner accountSpinner;
	EditText codeEdit;
	EditText codeNameEdit;
	private Button searchButton;
	LinearLayout declareNumLayout;
	Spinner bussinessTypeSpinner;
	Spinner declareTypeSpinner;
	EditText behaviorCodeEdit;
	EditText declareNumEdit;
	private Button okButton;
	private Button clearButton;
	// 业务
	String[] bussinessTypeNames = { "H63-公司收购", "H64-公开招股", "H65-供股行权",
			"H66-红利现金选择权" };
	/**
	 * Display names share positions with declareTypeCodes, so one spinner position indexes both;
	 * code "2" (查询) is the type that leaves the quantity out of validation, the dialog and the
	 * request.
	 */
	String[] declareTypeNames = { "申报", "撤销", "查询" };
	/**
	 * Indexed by bussinessTypeSpinner position alongside bussinessTypeNames; onActivityResult also
	 * searches it to turn a returned type code back into a position.
	 */
	String[] bussinessTypeCodes = { "H63", "H64", "H65", "H66" };
	String[] declareTypeCodes = { "0", "1", "2" };
	String currentCode = "";

	/**
	 * 清空代码框
	 */
	final void clearCode() {
		codeEdit.setText("");
	}

	/**
	 * 清空所有输入
	 */
	final void clearInputs() {
		codeNameEdit.setText("");
		behaviorCodeEdit.setText("");
		declareNumEdit.setText("");
	}

	/**
	 * Static entry point that lets other classes in the package run the private sendQuery on a
	 * given screen; showProgress is unboxed there, so it must not be null.
	 */
	static void startQuery(BehaviorDeclare declare, Boolean showProgress) {
		declare.sendQuery(showProgress);
	}

	/**
	 * 发送证券查询请求
	 * 
	 * @param showProgress
	 */
	private void sendQuery(Boolean showProgress) {
		// Nothing is sent while currentCode is null; an empty string still passes and goes out as
		// the stock code in field 1036.
		if (currentCode != null) {
			ResponseData pkt = TradeSession
					.createRequest(String.valueOf(12670))
					.put(String.valueOf(1036), currentCode)
					.put(String.valueOf(1021), "17")
					.put(String.valueOf(2315), "3");
			RequestItem req = new RequestItem(pkt.toBytes());
			NetworkRequest request = new NetworkRequest(new RequestItem[] { req },
					21000, screenId);
			boolean showProcess = showProgress.booleanValue();
			// Request id 2 marks the lookup; handleResponse tells replies apart by function id and
			// looks at the request id only when no items come back.
			sendRequest(showProcess, request, 2);
		}
	}

	/**
	 * 校验输入后弹出委托确认框
	 */
	static void confirmDeclare(BehaviorDeclare declare) {
		// The code box accepts at most five characters, so passing this check means exactly five;
		// shorter input gives hint 1.
		if (declare.codeEdit.getText().length() < 5) {
			declare.showHint(1);
		} else {
			// Declaration type "2" needs only the stock code and behavior code (hint 0 when one is
			// missing); the other types also need a quantity (hint 3).
			if (declare.declareTypeCodes[declare.declareTypeSpinner.getSelectedItemPosition()].equals("2")) {
				if (declare.codeEdit.getText().toString().equals("")
						|| declare.behaviorCodeEdit.getText().toString().equals("")) {
					declare.showHint(0);
					return;
				}
			} else if (declare.codeEdit.getText().toString().equals("")
					|| declare.behaviorCodeEdit.getText().toString().equals("")
					|| declare.declareNumEdit.getText().toString().equals("")) {
				declare.showHint(3);
				return;
			}
			// The dialog appears only when at least one shareholder account exists; otherwise hint
			// 2 is shown and nothing is confirmed.
			if (ShAndHkTradeMenu.accounts != null && ShAndHkTradeMenu.accounts.length != 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(declare);
				String message = ShAndHkTradeMenu.accounts != null
						? "股东账号:" + ShAndHkTradeMenu.accounts[declare.accountSpinner.getSelectedItemPosition()][1] + "\n"
						: "";
				message = message + "证券代码:" + declare.codeEdit.getText().toString() + "\n";
				message = message + "证券名称:" + declare.codeNameEdit.getText().toString() + "\n";
				message = message + "业务类型:"
						+ declare.bussinessTypeNames[declare.bussinessTypeSpinner.getSelectedItemPosition()] + "\n";
				message = message + "申报类型:"
						+ declare.declareTypeNames[declare.declareTypeSpinner.getSelectedItemPosition()] + "\n";
				message = message + "公司行为代码:" + declare.behaviorCodeEdit.getText().toString() + "\n";
				// The quantity line is left out for type "2", matching submitDeclare, which sends
				// an empty quantity for that type.
				if (!declare.declareTypeCodes[declare.declareTypeSpinner.getSelectedItemPosition()].equals("2")) {
					message = message + "申报数量:" + declare.declareNumEdit.getText().toString() + "\n";
				}
				message = message + "是否确认申报？";
				builder.setTitle("委托确认").setMessage(message)
						.setPositiveButton("确认", new DeclareConfirmListener(declare))
						.setNegativeButton("取消", null).show();
			} else {
				declare.showHint(2);
			}
		}
	}

	/**
	 * 提交公司行为申报
	 */
	static void submitDeclare(BehaviorDeclare declare) {
		if (ShAndHkTradeMenu.accounts != null && ShAndHkTradeMenu.accounts.length != 0) {
			// For declaration type "2", field 6036 is sent empty whatever the quantity box holds.
			String declareNum = !declare.declareTypeCodes[declare.declareTypeSpinner.getSelectedItemPosition()]
					.equals("2") ? declare.declareNumEdit.getText().toString() : "";
			String stockCode = declare.codeEdit.getText().toString();
			ResponseData pkt = TradeSession
					.createRequest(String.valueOf(12772))
					.put(String.valueOf(1019),
							ShAndHkTradeMenu.accounts[declare.accountSpinner.getSelectedItemPosition()][1])
					.put(String.valueOf(1036), stockCode)
					.put(String.valueOf(6034), declare.behaviorCodeEdit.getText().toString())
					.put(String.valueOf(1738),
							declare.bussinessTypeCodes[declare.bussinessTypeSpinner.getSelectedItemPosition()])
					.put(String.valueOf(6035),
							declare.declareTypeCodes[declare.declareTypeSpinner.getSelectedItemPosition()])
					.put(String.valueOf(6036), declareNum)
					.put(String.valueOf(2315), "3");
			// The market comes from column 0 of the selected account row. Example: a row whose
			// market is "3" puts "17" in field 1021, while any other market code is copied
			// unchanged.
			String market = ShAndHkTradeMenu.accounts[declare.accountSpinner.getSelectedItemPosition()][0];
			// 市场类别 3 以 17 提交
			pkt.put(String.valueOf(1021), "3".equals(market) ? "17" : market);
			RequestItem req = new RequestItem(pkt.toBytes());
			// Request id 5 marks a submission, so handleResponse can tell the user to check
			// today's orders if this reply comes back without items.
			declare.sendRequest(new NetworkRequest(new RequestItem[] { req }, 21000, declare.screenId), 5);
		}
	}

	/**
	 * Hint numbers map to toasts: 0 means code or behavior code is missing, 1 means the code is
	 * not five digits, 2 means there is no shareholder account, and 3 means code, behavior code or
	 * quantity is missing. Any other number shows nothing.
	 */
	final void showHint(int msgType) {
		switch (msgType) {
		case 0:
			Toast.makeText(this, "请输入股票代码、行为代码。", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(this, "请输入5位股票代码。", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(this, "没有股东账号，无法完成委托。", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(this, "请输入股票代码、行为代码、申报数量。", Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}

	/**
	 * Binds the form, fills the three spinners and attaches listeners; the text fields are cleared
	 * first so the screen opens empty.
	 */
	@Override
	public final void initScreen() {
		setContentView(R.layout.hgt_behaviordeclare_layout);
		// Set before any request is built, because every NetworkRequest carries screenId.
		screenId = 3184;
		this.titleBar = (CustomTitle) findViewById(R.id.behaviordeclare_mainmenu_upbar);
		this.titleBar.setTitleText(ShAndHkTradeMenu.ITEM_12);
		accountSpinner = (Spinner) findViewById(R.id.behavior_sp_account);
		codeEdit = (EditText) findViewById(R.id.behavior_code);
		codeNameEdit = (EditText) findViewById(R.id.behavior_codeName);
		searchButton = (Button) findViewById(R.id.behavior_search);
		declareNumLayout = (LinearLayout) findViewById(R.id.behavior_declareNumLayout);
		bussinessTypeSpinner = (Spinner) findViewById(R.id.behavior_bussiness_type);
		declareTypeSpinner = (Spinner) findViewById(R.id.behavior_declare_type);
		behaviorCodeEdit = (EditText) findViewById(R.id.behavior_behaviorCode);
		declareNumEdit = (EditText) findViewById(R.id.behavior_declareNum);
		okButton = (Button) findViewById(R.id.behavior_ok);
		clearButton = (Button) findViewById(R.id.behavior_clear);

		clearCode();
		clearInputs();
		// 股东账号
		if (ShAndHkTradeMenu.accounts == null) {
			// Accounts are loaded only when no list exists yet; the list is checked again below,
			// and the account spinner is disabled if it is still null.
			ShAndHkTradeMenu.loadAccounts();
		}
		if (ShAndHkTradeMenu.accounts != null) {
			String[] accountNames = new String[ShAndHkTradeMenu.accounts.length];
			for (int i = 0; i < accountNames.length; i++) {
				// Each entry is the market name for column 0 followed by the account number.
				// Spinner positions therefore match rows of accounts, which confirmDeclare and
				// submitDeclare rely on when indexing by the selected position.
				accountNames[i] = TradeSession.getMarketName(ShAndHkTradeMenu.accounts[i][0]) + " "
						+ ShAndHkTradeMenu.accounts[i][1];
			}
			ArrayAdapter<String> accountAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, accountNames);
			accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			accountSpinner.setAdapter(accountAdapter);
			accountSpinner.setSelection(0); // 设置默认选择项
		} else {
			accountSpinner.setEnabled(false);
		}

		// 业务
		ArrayAdapter<String> businessTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, bussinessTypeNames);
		businessTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bussinessTypeSpinner.setAdapter(businessTypeAdapter);
		bussinessTypeSpinner.setSelection(0); // 设置默认选择项
		// 申报类别
		ArrayAdapter<String> declareTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, declareTypeNames);
		declareTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		declareTypeSpinner.setAdapter(declareTypeAdapter);
		declareTypeSpinner.setSelection(0); // 设置默认选择项
		declareTypeSpinner.setOnItemSelectedListener(new BehaviorDeclareSelectListener(this));
		// 代码
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		codeEdit.addTextChangedListener(new DeclareCodeWatcher(this));
		searchButton.setOnClickListener(new DeclareOpenInfoListener(this));
		okButton.setOnClickListener(new DeclareResetListener(this));
		clearButton.setOnClickListener(new DeclareClearListener(this));
	}

	@Override
	public final void handleEvent(int i) {
	}

	@Override
	public final void createMenu(Menu menu) {

	}

	/**
	 * A reply without items is reported only for a submission (request id 5); an empty lookup
	 * reply is ignored. A failed reply shows the server message and clears the code box.
	 */
	@Override
	public final void handleResponse(NetworkResponse baseResponse) {
		RequestItem[] responses = baseResponse.getItems();
		if (responses == null) {
			int code = baseResponse.getRequestId();
			if (code == 5) {
				this.showMessage("  网络连接异常，请查询今日委托，检查本次委托是否成功提交。");
			}
		} else {
			byte[] content = responses[0].getData();
			ResponseData res = ResponseData.parse(content);
			if (!res.isSuccess()) {
				this.showMessage(res.getMessage());
				clearCode();
			} else if (res.getFunctionId() != null) {
				switch (Integer.parseInt(res.getFunctionId())) {
				case 12671:// 查询
					String market = res.getString(0, String.valueOf(1021));
					// Picks an account whose market matches the reply's field 1021. The first loop
					// selects each match in turn and stops at the first one with type "1". If none
					// has that type, the second loop goes back to the first match. Example: two
					// matches with types "0" and "1" end on position 1; with types "0" and "0",
					// the first loop ends on 1 and the second resets to 0. With no match, the
					// selection stays unchanged.
					if (market != null && ShAndHkTradeMenu.accounts != null) {
						int length = ShAndHkTradeMenu.accounts.length;
						boolean sp = false;
						for (int i = 0; i < length; i++) {
							if (ShAndHkTradeMenu.accounts[i][0].equals(market)) {
								String type = ShAndHkTradeMenu.accounts[i][2];
								if (type != null && type.equals("1")) {
									accountSpinner.setSelection(i);
									sp = true;
									break;
								} else {
									accountSpinner.setSelection(i);
								}
							}
						}
						if (!sp) {
							for (int i = 0; i < length; i++) {
								if (ShAndHkTradeMenu.accounts[i][0].equals(market)) {
									accountSpinner.setSelection(i);
									break;
								}
							}
						}
					}
					// The security name from field 1037 is shown even when no account matched.
					codeNameEdit.setText(res.getString(0, String.valueOf(1037)));
					break;
				case 12773:
					// The result text from field 1208 is shown, and the code cleared, only when
					// that field is present.
					String out = res.getString(0, String.valueOf(1208));
					if (out != null) {
						this.showMessage(out + "");
						clearCode();
					}
					break;
				}
			}
		}
	}

	@Override
	public final void refreshScreen() {

	}

	@Override
	public final void onScreenDestroy() {

	}

	@Override
	public final void onScreenResume() {

	}

	/**
	 * Handles the record picked in BehaviorInfo, which finishes with result 100 and the extras
	 * code, behaviorCode and bussType; other result codes are ignored. currentCode is set before
	 * sendQuery because that method reads it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 100:
			currentCode = data.getExtras().getString("code");
			sendQuery(false);
			codeEdit.setText(currentCode);
			behaviorCodeEdit.setText(data.getExtras().getString("behaviorCode"));
			String bussType = data.getExtras().getString("bussType");
			int index = -1;
			// The loop keeps the last matching position; a type not found in bussinessTypeCodes
			// leaves the spinner on its current choice.
			for(int i=0;i<bussinessTypeCodes.length;i++){
				if(bussinessTypeCodes[i].equals(bussType)){
					index = i;
				}
			}
			if(index != -1){
				bussinessTypeSpinner.setSelection(index);
			}
			break;
		default:
			break;
		}
	}
}

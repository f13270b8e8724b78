package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.cache.CacheDatabase;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketBuilder;
import com.android.dazhihui.net.PacketHeader;
import com.android.dazhihui.net.TcpClient;
import com.android.dazhihui.trade.protocol.HashUtil;
import com.android.dazhihui.trade.protocol.KeyCipher;
import com.android.dazhihui.trade.protocol.PacketWriter;
import com.android.dazhihui.trade.protocol.RequestItem;
import com.android.dazhihui.trade.protocol.ResponseData;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.trade.ui.Config1755;
import com.android.dazhihui.trade.ui.DictTable12190;
import com.android.dazhihui.trade.ui.DictTable12292;
import com.android.dazhihui.trade.ui.ArrayHolder;
import com.android.dazhihui.trade.ui.DictTable12388;
import com.android.dazhihui.trade.ui.FundRiskEvaluation2;
import com.android.dazhihui.trade.ui.HistoryQuiry;
import com.android.dazhihui.trade.ui.TransferQuiry;
import com.android.dazhihui.trade.shanghaiandhongkong.ShAndHkTradeMenu;
import com.android.dazhihui.util.ActivityNav;
import com.android.dazhihui.util.NumberUtil;
import com.android.dazhihui.util.RandomCodes;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.widget.TaskBar;
import com.prinelor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易登录主Activity
 * 负责交易账号的登录，以及请求账户验证信息和相关配置信息
 */
public class TradeLogin extends WindowsManager {

    // ============ 静态成员变量 ============

    /** 登录成功后的账户类型（-1=未登录, 0=交易账户, 1=融资融券账户） */
    public static int pendingScreen = -1;
    /** 是否开启账户保护 */
    public static boolean protectAccount = false;
    /** 账户类型（0=交易账户, 1=融资融券账户） */
    public static int accountKind = 0;
    /** 在线登录Token */
    public static String sessionToken;
    /** 用户输入的账户号 */
    public static String accountNumber;
    /** 用户输入的密码 */
    public static String accountPassword;
    /** 是否注册模式 */
    public static boolean registerMode = false;
    /** 是否保存账号 */
    public static boolean savePassword = true;

    // ============ 字典数组（按字典编号） ============

    // 账户类型代码
    static String[] accountTypeCodes;
    public static String[] values12511 = {""};
    public static String[] keys12511 = {""};
    public static String[] values12523 = {""};
    public static String[] keys12523 = {""};

    // 账户类型名称
    private static String[] accountTypeNames;
    static String lastDepart;
    public static String[] values11133;
    public static String[] keys11133;

    /** 登录后跳转的目标（1=资金中心, 2=客服） */
    public static int loginType;

    public static String[] values11105;
    public static String[] keys11105;
    public static String[] values11147;
    public static String[] keys11147;
    public static String[] values11135;
    public static String[] keys11135;
    public static String[] values11141;
    public static String[] keys11141;
    public static String[] values11143;
    public static String[] keys11143;
    public static String[] values11149;
    public static String[] keys11149;
    public static String[] values11151;
    public static String[] keys11151;
    public static String[] values11125;
    public static String[] keys11125;
    public static String[] values11927;
    public static String[] keys11927;
    public static String[] values11917;
    public static String[] keys11917;
    public static String[] values12925;
    public static String[] keys12925;
    public static String[] values12933;
    public static String[] keys12933;
    public static String[] values12133;
    public static String[] keys12133;
    public static String[] values12131;
    public static String[] keys12131;
    public static String[] values12139;
    public static String[] keys12139;
    public static String[] values12143;
    public static String[] keys12143;
    public static String[] values12123;
    public static String[] keys12123;
    public static String[] values12127;
    public static String[] keys12127;
    public static String[] values12029;
    public static String[] keys12029;
    public static String[] values12141;
    public static String[] keys12141;
    public static String[] values12155;
    public static String[] keys12155;
    public static String[] values12153;
    public static String[] keys12153;
    public static String[] values12145;
    public static String[] keys12145;
    public static String[] values12093;
    public static String[] keys12093;
    public static String[] values12099;
    public static String[] keys12099;
    public static String[] values12097;
    public static String[] keys12097;
    public static String[] values11909;
    public static String[] keys11909;
    public static String[] values11913;
    public static String[] keys11913;
    public static String[] values11907;
    public static String[] keys11907;
    public static String[] values11137;
    public static String[] keys11137;
    public static String[] values11165;
    public static String[] keys11165;
    public static String[] values12075;
    public static String[] keys12075;
    public static String[] values12025;
    public static String[] keys12025;
    public static String[] values11153;
    public static String[] keys11153;
    public static String[] values12935;
    public static String[] keys12935;
    public static String[] values12927;
    public static String[] keys12927;
    public static String[] values12939;
    public static String[] keys12939;
    public static String[] values12941;
    public static String[] keys12941;
    public static String[] values12949;
    public static String[] keys12949;
    public static String[] values12051;
    public static String[] keys12051;
    public static String[] values12147;
    public static String[] keys12147;
    public static String[] values12149;
    public static String[] keys12149;
    public static String[] values12181;
    public static String[] keys12181;
    public static String[] values12253;
    public static String[] keys12253;
    public static String[] values12255;
    public static String[] keys12255;
    public static String[] values12327;
    public static String[] keys12327;
    public static String[] values12323;
    public static String[] keys12323;
    public static String[] values12325;
    public static String[] keys12325;
    public static String[] values12321;
    public static String[] keys12321;
    public static String[] values12557;
    public static String[] keys12557;
    public static String[] values12559;
    public static String[] keys12559;

    // 本地账户缓存
    AccountStorage cacheStore;
    // 是否保存账号
    private CheckBox saveCheck;
    // 验证码显示文本框
    TextView verifyText;
    // 登录类型布局
    private LinearLayout loginTypeLayout;
    // 是否开启保护
    private CheckBox protectCheck;
    // 账户类型下拉框
    Spinner accountTypeSpinner;
    // 登录密码输入框
    EditText passwordEdit;
    // 账号下拉列表所在布局
    LinearLayout dropdownLayout;

    // 打开账号下拉列表的箭头
    private ImageView dropdownArrow;
    // 账号下拉列表
    AccountDropdown dropdownPopup;
    // 用户输入的账户
    EditText accountEdit;

    // 营业部输入框
    EditText departEdit;
    // 验证码
    EditText verifyEdit;
    // 交易登录按钮
    private Button tradeButton;
    // 用户选中的营业部
    String depart;
    // 融资融券按钮
    private Button marginButton;
    String accountType;
    // 提交登录按钮
    private Button loginButton;
    // 用户输入的账号
    String account;
    String departName;
    // 本地保存的交易账户
    ArrayList tradeAccounts;
    // 本地保存的融资融券账户
    ArrayList marginAccounts;
    // 验证握手用的随机数
    private byte[] randomKey;
    private ProgressDialog progressDialog;

    private final String[][] departTable = {{"0", "资金帐户"}, {"1", "客户号"},
            {"3", "上海A股"}, {"5", "上海B股"}, {"2", "深圳A股"}, {"4", "深圳B股"},
            {"9", "A股特别转让"}, {"10", "B股特别转让"}};
    // 默认账户类型名称
    private String[] departNames = {"资金帐户", "客户号", "上海A股", "上海B股", "深圳A股",
            "深圳B股", "A股特别转让", "B股特别转让"};
    // 默认账户类型代码
    private String[] departCodes = {"0", "1", "3", "5", "2", "4", "9", "10"};
    // 本地保存的账户数量
    private int accountCount;
    // 是否需要查询账户列表
    private boolean needsAccountQuery = false;
    // 是否需要重新查询字典
    private boolean needsVerifyQuery = false;
    public boolean departRestricted = false;
    // 已根据保存的账户选中账户类型
    boolean departSelected = false;
    int counter = 0;
    // 注册信息（用于验证）
    private String accountCode = "";
    // 注册密钥（用于验证）
    private String accountSecret = "";
    // 是否跳过营业部列表请求
    boolean skipDepartPrompt = false;

    /**
     * 跳转到初始验证界面
     */
    final void openInitVerify() {

        Bundle openWindow = new Bundle();
        // The login's extras go on through 初始验证, which opens the login again with them.
        if (getIntent().getExtras() != null) {
            openWindow.putAll(getIntent().getExtras());
        }
        openWindow.putInt("screenId", 3002);
        this.startScreen(InitVerifed.class, openWindow);
    }

    /**
     * 生成新的验证码
     */
    private void refreshVerifyCode() {

        RandomCodes rc = new RandomCodes();
        int k = rc.nextCode();
        String s = (new StringBuilder(String.valueOf(k))).toString();
        verifyEdit.setText("");
        verifyText.setText(s);
    }

    /**
     * 更新可登录账号列表
     */
    private void refreshAccountList() {

        if (AccountStorage.savedAccounts != null) {
            int length = AccountStorage.savedAccounts.length;
            tradeAccounts.removeAll(tradeAccounts);
            marginAccounts.removeAll(marginAccounts);

            for (int i = 0; i < length; ++i) {
                String kind = AccountStorage.savedAccounts[i][0];

                if (kind.equals(String.valueOf(0))) {
                    // 交易账户
                    tradeAccounts.add(AccountStorage.savedAccounts[i][2]);
                } else if (kind.equals(String.valueOf(1))) {
                    // 融资融券账户
                    marginAccounts.add(AccountStorage.savedAccounts[i][2]);
                }
            }

            if (accountKind == 0) {
                dropdownPopup.setItems(tradeAccounts);
            } else if (accountKind == 1) {
                dropdownPopup.setItems(marginAccounts);
            }
        }
    }

    /**
     * 注册模式下恢复营业部并清空输入
     */
    private void restoreSavedLogin() {

        departEdit.setText(departName);
        accountEdit.setText("");
        accountTypeSpinner.setSelection(0);
        passwordEdit.setText("");
        refreshAccountList();
        registerMode = false;
    }

    /**
     * 切换到交易账户tab
     */
    final void selectTradeTab() {

        clearInputs();
        refreshVerifyCode();
        tradeButton.setBackgroundResource(R.drawable.button_down);
        tradeButton.setPadding(10, 10, 10, 10);
        tradeButton.setClickable(false);
        marginButton.setBackgroundResource(R.drawable.button_up);
        marginButton.setPadding(10, 10, 10, 10);
        marginButton.setClickable(true);

        applyAccountTab(0);
        dropdownPopup.setItems(tradeAccounts);
        accountKind = 0;
    }

    /**
     * 切换到融资融券tab
     */
    final void selectMarginTab() {

        clearInputs();
        refreshVerifyCode();
        marginButton.setBackgroundResource(R.drawable.button_down);
        marginButton.setPadding(10, 10, 10, 10);
        marginButton.setClickable(false);
        tradeButton.setBackgroundResource(R.drawable.button_up);
        tradeButton.setPadding(10, 10, 10, 10);
        tradeButton.setClickable(true);

        applyAccountTab(1);
        dropdownPopup.setItems(marginAccounts);
        accountKind = 1;
    }

    /**
     * 清空输入和下拉框
     */
    private void clearInputs() {

        accountEdit.setText("");
        accountTypeSpinner.setSelection(0);
        passwordEdit.setText("");
    }

    /**
     * 网络发包 获取账户类型列表
     */
    private void requestDepartList() {

        ResponseData req12010 = (new ResponseData("12010")).put("1205", "13").put("1208", "0");
        RequestItem[] arrayOfRequestItem = {new RequestItem(req12010.toBytes())};
        final NetworkRequest request = new NetworkRequest(arrayOfRequestItem, 21000, screenId);
        this.sendRequest(request, 4);
    }

    /**
     * 发送验证握手请求
     */
    private void requestEncryptionKey() {

        TradeSession.resetSession();
        this.randomKey = RequestItem.generateRandomKey();
        PacketWriter writer = new PacketWriter();
        writer.writeBytes(RequestItem.encodeString("示例金融"));
        writer.writeInt(0);
        writer.writeBytes(RequestItem.encodeString(accountCode));
        writer.writeBytes(this.randomKey);
        int seq = RequestItem.nextSeed();
        byte[] seqBytes = new byte[4];
        int seqId = 0x7F7F7F7F;
        try {
            seqBytes[0] = (byte) (seq & 255);
            seqBytes[1] = (byte) ((seq & 65280) >> 8);
            seqBytes[2] = (byte) ((seq & 16711680) >> 16);
            seqBytes[3] = (byte) ((seq & -16777216) >> 24);

            // 序号中不能出现0字节
            for (int b = 0; b < seqBytes.length; ++b) {
                if (seqBytes[b] == 0) {
                    seqBytes[b] = 1;
                }
            }
            seqId = 255 & seqBytes[0] | ('\uff00' & seqBytes[1] << 8)
                    | (16711680 & seqBytes[2] << 16) | (-16777216 & seqBytes[3] << 24);
        } catch (Exception e) {
        }

        writer.writeInt(seqId);
        RequestItem[] request = {new RequestItem(13, writer.toByteArray())};
        sendRequest(new NetworkRequest(request, 20000, 3034), 6);
    }

    /**
     * 保存账号配置并进入交易界面
     */
    private void saveAndLogin() {

        saveAccounts:
        if (savePassword) {
            if (AccountStorage.savedAccounts != null) {
                for (int j = 0; j < AccountStorage.savedAccounts.length; j++) {

                    String use = accountEdit.getText().toString();

                    if (!String.valueOf(accountKind).equals(AccountStorage.savedAccounts[j][0])
                            || !use.equals(AccountStorage.savedAccounts[j][2])) {
                        continue;
                    }
                    String type = AccountStorage.savedAccounts[j][0];
                    String account = AccountStorage.savedAccounts[j][2];
                    AccountStorage cache = new AccountStorage(this);
                    cache.close();
                    String[][] reordered = new String[AccountStorage.savedAccounts.length][3];
                    // 把当前账号放到第一条
                    for (int i = 0; i < reordered.length; i++) {
                        if (type == null && AccountStorage.savedAccounts[i][0] == null) {
                            if (account != null && account.equals(AccountStorage.savedAccounts[i][2])) {
                                reordered[0] = AccountStorage.savedAccounts[i];

                                break;
                            }
                        } else if ((type.equals(AccountStorage.savedAccounts[i][0]))
                                && account.equals(AccountStorage.savedAccounts[i][2])) {
                            reordered[0] = AccountStorage.savedAccounts[i];

                        }
                    }
                    // 其余账号依次排在后面
                    int pos = 1;
                    for (int i = 0; i < reordered.length; i++) {
                        if (type == null
                                || !(type.equals(AccountStorage.savedAccounts[i][0]))
                                || !account.equals(AccountStorage.savedAccounts[i][2])) {
                            reordered[pos] = AccountStorage.savedAccounts[i];
                            ++pos;
                        }
                    }

                    AccountStorage.savedAccounts = reordered;
                    cache.save(39);
                    cache.close();
                    break saveAccounts;
                }

                AccountStorage cache = new AccountStorage(this);
                cache.close();
                List list = new ArrayList();
                for (int k = 0; k < AccountStorage.savedAccounts.length; k++) {
                    list.add(AccountStorage.savedAccounts[k]);
                }

                AccountStorage.savedAccounts = new String[list.size() + 1][6];

                for (int i = 0; i < list.size() + 1; i++) {
                    if (i == 0) {
                        if (accountKind == 0) {
                            AccountStorage.savedAccounts[0][0] = String.valueOf(0);
                        } else if (accountKind == 1) {
                            AccountStorage.savedAccounts[0][0] = String.valueOf(1);
                        }

                        AccountStorage.savedAccounts[0][1] = depart;

                        String user = accountEdit.getText().toString();

                        AccountStorage.savedAccounts[0][2] = user;

                        String dname = accountTypeSpinner.getSelectedItem().toString();

                        String departv = departCodeOf(dname);

                        departName = departEdit.getText().toString();

                        AccountStorage.savedAccounts[0][3] = departv;
                        AccountStorage.savedAccounts[0][4] = departName;
                        AccountStorage.savedAccounts[0][5] = dname;
                    } else {
                        // 原有记录从第二条开始存放
                        AccountStorage.savedAccounts[i] = (String[]) list.get(i - 1);
                    }
                }

                cache.save(39);
                cache.close();

            } else {
                AccountStorage cache = new AccountStorage(this);
                cache.close();
                AccountStorage.savedAccounts = new String[1][6];

                if (accountKind == 0) {
                    AccountStorage.savedAccounts[0][0] = String.valueOf(0);
                } else if (accountKind == 1) {
                    AccountStorage.savedAccounts[0][0] = String.valueOf(1);
                }

                AccountStorage.savedAccounts[0][1] = depart;
                String el = accountEdit.getText().toString();
                AccountStorage.savedAccounts[0][2] = el;

                String dname = accountTypeSpinner.getSelectedItem().toString();

                String departv = departCodeOf(dname);
                departName = departEdit.getText().toString();

                AccountStorage.savedAccounts[0][3] = departv;
                AccountStorage.savedAccounts[0][4] = departName;
                AccountStorage.savedAccounts[0][5] = dname;

                cache.save(39);
                cache.close();

            }
        }


        if (protectAccount) {
            AppState.protectAccountFlag = 1;
        } else {
            AppState.protectAccountFlag = 0;
        }

        CacheDatabase db = new CacheDatabase(this);
        db.putInt("IS_PROTECT_ACCOUNT", AppState.protectAccountFlag);
        db.close();

        registerMode = false;
        TradeSession.isLoggedIn = true;
        ActivityNav.index = 0;

        prepareLeave();

        if (accountKind == 1) {
            pendingScreen = 1;

            if (loginType == 1) {
                startScreen(MoneyCenterMenu.class);
            } else {
                startScreen(MarginMenu.class);
            }
        } else if (accountKind == 0) {
            pendingScreen = 0;

            if (loginType == 2) {
                CustomerService.loggedIn = false;
                CustomerService.accountId = accountNumber;
                AppState.tcpClient = new TcpClient();
                // The HTTP login runs on its own thread, as Android refuses network use on the main
                // thread; this screen stays until the chat server answers (handlePacket) or the HTTP
                // login fails.
                final String account = accountNumber;
                new Thread() {
                    public void run() {
                        final boolean ok = TcpClient.login(account);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (ok) {
                                    sendChatLogin();
                                } else {
                                    finish();
                                }
                            }
                        });
                    }
                }.start();
                return;
            } else if (loginType == 1) {
                startScreen(MoneyCenterMenu.class);
            } else {
                startScreen(TradeMenu.class);
            }
        }

        finish();
    }

    /** Shows the wait dialog and sends the 互动交流 TCP login (1000). */
    private void sendChatLogin() {
        if (this.progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setIndeterminate(true);
            progressDialog.setTitle(null);
            progressDialog.setMessage("正在连接网络请等待...");
        }
        progressDialog.show();

        PacketBuilder builder = new PacketBuilder();
        byte[] data = PacketBuilder.buildLogin();
        byte[] lengthPrefix = PacketBuilder.buildLengthPrefix(data);
        byte[] body = PacketBuilder.swapNibbles(data);
        AppState.tcpClient.send(this, body, lengthPrefix);
    }

    /**
     * 根据选择的账户类型预填账号前缀
     */
    static void applyAccountPrefix(TradeLogin login, String typeName) {
        if (typeName.equals("上海A股")) {
            if (accountKind == 1) {
                login.accountEdit.setText("E");
            } else {
                login.accountEdit.setText("A");
            }
            login.accountEdit.setSelection(1);
        } else if (typeName.equals("上海B股")) {
            login.accountEdit.setText("C");
            login.accountEdit.setSelection(1);
        }
    }

    /**
     * 弹出删除本地保存账号的确认框
     */
    static void confirmDeleteAccount(TradeLogin login, String accountNo) {
        int pos = 0;
        String[][] remaining = new String[AccountStorage.savedAccounts.length - 1][6];
        String typeName = "";
        for (int i = 0; i < AccountStorage.savedAccounts.length; i++) {
            if (accountNo.equals(AccountStorage.savedAccounts[i][2])
                    && String.valueOf(accountKind).equals(AccountStorage.savedAccounts[i][0])) {
                typeName = AccountStorage.savedAccounts[i][5];
            } else {
                remaining[pos] = AccountStorage.savedAccounts[i];
                pos++;
            }
        }
        String shown = protectAccount ? TradeSession.maskAccount(accountNo) : accountNo;
        new AlertDialog.Builder(login).setTitle("删除帐号")
                .setMessage("是否删除" + typeName + "--" + shown)
                .setPositiveButton("确定", new LoginServerListConfirmListener(login, remaining))
                .setNegativeButton("取消", null).show();
    }

    /**
     * 显示警告对话框
     */
    private void showWarnDialog(String message) {
        new AlertDialog.Builder(this).setTitle(R.string.warn).setMessage(message)
                .setPositiveButton(R.string.confirm, new LoginExitConfirmListener(this))
                .setOnCancelListener(new LoginExitCancelListener(this))
                .show();
    }

    /**
     * 根据账户类型代码或名称查询账户类型名称
     */
    private String departNameOf(String code) {
        String name;
        for (int i = 0; i < departTable.length; i++) {
            if (departTable[i][0].equals(code) || departTable[i][1].equals(code)) {
                name = departTable[i][1];
                return name;
            }
        }
        name = "无";
        return name;
    }

    /**
     * 去掉字典值中的空白
     */
    private static String stripWhitespace(String value) {
        return value.trim().replaceAll("\\r\\n", "").replace("\t", "").replace(" ", "");
    }

    /**
     * 字典项数量，不超过字典内容中实际包含的项数
     */
    private static int dictEntryCount(String declared, String entries) {
        int count = Integer.parseInt(declared);
        int available = 0;
        for (int i = entries.indexOf('='); i != -1; i = entries.indexOf('=', i + 1)) {
            available++;
        }
        return Math.max(0, Math.min(count, available));
    }

    /**
     * 根据营业部是否固定更新营业部输入框
     */
    static void updateDepartEdit(TradeLogin login) {
        if (login.departRestricted) {
            login.departEdit.setText(login.departName);
            login.departEdit.setClickable(false);
            login.departEdit.setOnClickListener(null);
        } else {
            login.departEdit.setText("");
            login.departEdit.setClickable(true);
            login.departEdit.setHint("点击选择营业部");
            login.departEdit.setOnClickListener(new LoginRegionListener(login));
        }
    }

    /**
     * 用本地保存的第一个同类账户填充输入框
     */
    private void applyAccountTab(int kind) {
        int t = 0;
        if (AccountStorage.savedAccounts != null && !registerMode) {
            refreshAccountList();
            int length = AccountStorage.savedAccounts.length;
            for (int i = 0; i < length; i++) {
                if (AccountStorage.savedAccounts[i][0].equals(String.valueOf(kind))) {
                    String acc = AccountStorage.savedAccounts[i][2];
                    if (protectAccount) {
                        accountEdit.setText(acc);
                        accountEdit.setInputType(129);
                        protectCheck.setChecked(true);
                    } else {
                        accountEdit.setText(acc);
                    }
                    String typeCode = AccountStorage.savedAccounts[i][3];
                    if (accountTypeCodes != null) {
                        int codeCount = accountTypeCodes.length;
                        for (; t < codeCount; t++) {
                            if (typeCode.equals(accountTypeCodes[t])) {
                                accountTypeSpinner.setSelection(t);
                                departSelected = true;
                                break;
                            }
                        }
                    }
                    String savedDepartName = AccountStorage.savedAccounts[i][4];
                    departEdit.setText(savedDepartName);
                    depart = AccountStorage.savedAccounts[i][1];
                    return;
                }
            }
        }
    }

    /**
     * 校验验证码
     */
    static boolean checkVerifyCode(TradeLogin login) {
        boolean valid = true;
        if (login.verifyEdit.isShown() && login.verifyText.isShown()
                && !login.verifyEdit.getText().toString().equals(login.verifyText.getText().toString())) {
            login.showMessage("请输入正确的验证码");
            valid = false;
        }
        return valid;
    }

    /**
     * 校验是否已选择营业部
     */
    static boolean checkDepartSelected(TradeLogin login) {
        boolean valid;
        if (login.departEdit.getText().toString().equals("")) {
            login.showMessage("请点击选择营业部");
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * 网络发包 融资融券账户登录
     */
    static void sendMarginLogin(TradeLogin login) {
        try {
            String accountText = login.accountEdit.getText().toString();
            String password = login.passwordEdit.getText().toString();
            String typeCode = login.departCodeOf(login.accountTypeSpinner.getSelectedItem() != null
                    ? login.accountTypeSpinner.getSelectedItem().toString() : "");
            ResponseData request = new ResponseData("11100").put("1205", "13")
                    .put("1203", AccountStorage.registerInfo[0])
                    .put("1016", login.account == null ? accountText : login.account)
                    .put("1019", login.account != null ? login.account : accountText)
                    .put("1005", login.depart == null ? "" : login.depart)
                    .put("1030", password)
                    .put("1325",
                    "47,12133,12131,12139,12143,12123,12127,12029,12141,11125,12155,12153,12145,12051,12147,12149,12093,12097,12099,12181,12253,12255,12327,12323,12325,12321,12559,12511,12523,12775,12777,12779,12815,12817,12819,12821,12823,12935,12941,12939,"
                    // the columns of the shared queries and transfers that the margin menu opens
                    + "11105,11133,11135,11137,11143,11147,11151,11907")
                    .put("1329", AccountStorage.configVersion).put("1330", "1").put("1552", "1")
                    .put("1021", typeCode).put("1202", "6.30").put("6129", "20000")
                    .put("6130", AppState.terminalType).put("6131", AppState.terminalId)
                    .put("1202", "android 6.30");
            RequestItem[] items = {new RequestItem(request.toBytes())};
            login.sendRequest(new NetworkRequest(items, 21000, login.screenId), 0);
        } catch (Exception e) {
            Log.e("TradeLogin", e.toString());
            login.showMessage("无法连接到服务器");
        }
    }

    /**
     * 网络发包 交易账户登录
     */
    static void sendTradeLogin(TradeLogin login) {
        try {
            String accountText = login.accountEdit.getText().toString();
            String password = login.passwordEdit.getText().toString();
            String typeCode = login.departCodeOf(login.accountTypeSpinner.getSelectedItem().toString());
            ResponseData request = new ResponseData("11100").put("1205", "13")
                    .put("1203", AccountStorage.registerInfo[0])
                    .put("1016", login.account == null ? accountText : login.account)
                    .put("1019", login.account != null ? login.account : accountText)
                    .put("1005", login.depart == null ? "" : login.depart)
                    .put("1030", password)
                    .put("1325",
                    "34,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,12093,12099,12097,11927,12075,12025,11153,12557,12775,12777,12779,12815,12817,12819,12821,12823,12935,12927,12925")
                    .put("1329", AccountStorage.configVersion).put("1330", "1").put("1021", typeCode)
                    .put("1202", "6.30").put("6129", "20000")
                    .put("6130", AppState.terminalType).put("6131", AppState.terminalId)
                    .put("1202", "android 6.30");

            // 1325 的格式为 "数量,字典编号,..."，依次追加各模块的字典编号并更新数量
            String fields = request.get("1325");
            int comma = fields.indexOf(",");
            String countText = fields.substring(0, comma);
            StringBuilder merged = new StringBuilder();
            StringBuilder extra = new StringBuilder();
            extra.append(DictTable12190.getFieldCode(12190)).append(",");
            extra.append(DictTable12190.getFieldCode(12194)).append(",");
            extra.append(DictTable12190.getFieldCode(12198)).append(",");
            extra.append(DictTable12190.getFieldCode(12206)).append(",");
            extra.append(DictTable12190.getFieldCode(12208)).append(",");
            extra.append(DictTable12190.getFieldCode(12210)).append(",");
            extra.append(DictTable12190.getFieldCode(12216)).append(",");
            extra.append(DictTable12190.getFieldCode(12218)).append(",");
            extra.append(DictTable12190.getFieldCode(12220)).append(",");
            extra.append(DictTable12190.getFieldCode(12214)).append(",");
            extra.append(DictTable12190.getFieldCode(12284)).append(",");
            extra.append(DictTable12190.getFieldCode(12286)).append(",");
            extra.append(DictTable12190.getFieldCode(12288)).append(",");
            extra.append(DictTable12190.getFieldCode(12290)).append(",");
            extra.append(DictTable12190.getFieldCode(12328)).append(",");
            extra.append(DictTable12190.getFieldCode(12340)).append(",");
            extra.append(DictTable12190.getFieldCode(12202)).append(",");
            extra.append(DictTable12190.getFieldCode(12248)).append(",");
            extra.append(DictTable12190.getFieldCode(12418)).append(",");
            StringBuilder extraAll = extra.append(DictTable12190.getFieldCode(12410));
            int count = Integer.valueOf(countText);
            String rest = fields.substring(comma + 1, fields.length());
            merged.append(count + 20).append(",");
            merged.append(rest).append(",");
            request.put("1325", merged.append(extraAll).toString());

            String fields2 = request.get("1325");
            int comma2 = fields2.indexOf(",");
            String countText2 = fields2.substring(0, comma2);
            StringBuilder merged2 = new StringBuilder();
            StringBuilder extra2 = new StringBuilder();
            extra2.append(DictTable12292.getFieldCode(12292)).append(",");
            extra2.append(DictTable12292.getFieldCode(12294)).append(",");
            extra2.append(DictTable12292.getFieldCode(12298)).append(",");
            extra2.append(DictTable12292.getFieldCode(12300)).append(",");
            extra2.append(DictTable12292.getFieldCode(12302)).append(",");
            extra2.append(DictTable12292.getFieldCode(12310)).append(",");
            extra2.append(DictTable12292.getFieldCode(12314)).append(",");
            extra2.append(DictTable12292.getFieldCode(12316)).append(",");
            extra2.append(DictTable12292.getFieldCode(12318)).append(",");
            extra2.append(DictTable12292.getFieldCode(12382)).append(",");
            StringBuilder extraAll2 = extra2.append(DictTable12292.getFieldCode(12376));
            int count2 = Integer.valueOf(countText2);
            String rest2 = fields2.substring(comma2 + 1, fields2.length());
            merged2.append(count2 + 11).append(",");
            merged2.append(rest2).append(",");
            request.put("1325", merged2.append(extraAll2).toString());

            String fields3 = request.get("1325");
            int comma3 = fields3.indexOf(",");
            String countText3 = fields3.substring(0, comma3);
            StringBuilder merged3 = new StringBuilder();
            StringBuilder extra3 = new StringBuilder();
            extra3.append(DictTable12388.getFieldCode(12388)).append(",");
            extra3.append(DictTable12388.getFieldCode(12390)).append(",");
            extra3.append(DictTable12388.getFieldCode(12394)).append(",");
            extra3.append(DictTable12388.getFieldCode(12396)).append(",");
            extra3.append(DictTable12388.getFieldCode(12398)).append(",");
            StringBuilder extraAll3 = extra3.append(DictTable12388.getFieldCode(12400));
            int count3 = Integer.valueOf(countText3);
            String rest3 = fields3.substring(comma3 + 1, fields3.length());
            merged3.append(count3 + 6).append(",");
            merged3.append(rest3).append(",");
            request.put("1325", merged3.append(extraAll3).toString());

            String fields4 = request.get("1325");
            int comma4 = fields4.indexOf(",");
            String countText4 = fields4.substring(0, comma4);
            StringBuilder merged4 = new StringBuilder();
            StringBuilder extra4 = new StringBuilder();
            extra4.append(ArrayHolder.keyOf(12344)).append(",");
            StringBuilder extraAll4 = extra4.append(ArrayHolder.keyOf(12346));
            int count4 = Integer.valueOf(countText4);
            String rest4 = fields4.substring(comma4 + 1, fields4.length());
            merged4.append(count4 + 2).append(",");
            merged4.append(rest4).append(",");
            request.put("1325", merged4.append(extraAll4).toString());

            ResponseData finalRequest = ShAndHkTradeMenu.appendFields(request);
            RequestItem[] items = {new RequestItem(finalRequest.toBytes())};
            login.sendRequest(new NetworkRequest(items, 21000, 3002), 0);
        } catch (Exception e) {
            Log.e("TradeLogin", e.toString());
            login.showMessage("无法连接到服务器");
        }
    }

    static void markSkipDepartPrompt(TradeLogin login) {
        login.skipDepartPrompt = true;
    }

    /**
     * 删除账号后刷新账号列表
     */
    static void reloadAccountList(TradeLogin login) {
        int length = AccountStorage.savedAccounts.length;
        login.tradeAccounts.removeAll(login.tradeAccounts);
        login.marginAccounts.removeAll(login.marginAccounts);
        for (int i = 0; i < length; i++) {
            String kind = AccountStorage.savedAccounts[i][0];
            if (kind.equals(String.valueOf(0))) {
                login.tradeAccounts.add(AccountStorage.savedAccounts[i][2]);
            } else if (kind.equals(String.valueOf(1))) {
                login.marginAccounts.add(AccountStorage.savedAccounts[i][2]);
            }
        }
        if (accountKind == 0) {
            login.dropdownPopup.setItems(login.tradeAccounts);
        } else if (accountKind == 1) {
            login.dropdownPopup.setItems(login.marginAccounts);
        }
        login.requestAccountInfo();
        login.accountEdit.setText(null);
    }

    /**
     * 网络发包 查询营业部配置
     */
    public final void requestAccountInfo() {

        String e = AccountStorage.registerInfo[0];
        String f = AccountStorage.registerInfo[1];
        ResponseData req = (new ResponseData("13008")).put("2000", "").put("2002", e).put("2007", f)
                .put("32003", "-1");
        RequestItem[] c = {new RequestItem(req.toBytes())};
        this.sendRequest(new NetworkRequest(c, 21000, 3034), 5);
    }

    /**
     * レイアウト表示
     */
    @Override
    public final void initScreen() {

        pendingScreen = -1;
        this.screenId = 3002;
        cacheStore = new AccountStorage(this);
        cacheStore.close();
        this.tradeAccounts = new ArrayList();
        this.marginAccounts = new ArrayList();

        // 是否有效的注册信息
        if (AccountStorage.registerInfo != null && AccountStorage.registerInfo.length != 0
                && !AccountStorage.registerInfo[0].equals("")
                && !AccountStorage.registerInfo[1].equals("")) {

            if (AppState.protectAccountFlag == 0) {
                protectAccount = false;
            } else {
                protectAccount = true;
            }

            Intent openForm = this.getIntent();

            if (openForm != null) {
                Bundle openData = openForm.getExtras();

                if (openData != null) {
                    depart = openData.getString("depart");
                    lastDepart = depart;
                    departName = openData.getString("depart_hz");
                    accountType = openData.getString("type");
                    account = openData.getString("account");
                    accountKind = openData.getInt("login_state", 0);
                    loginType = openData.getInt("trade_login_type", 0);
                    registerMode = openData.getBoolean("register", false);
                } else {
                    depart = "";
                    departName = "";
                }
            }

            this.setContentView(R.layout.tradelogin_layout);
            this.loginTypeLayout = (LinearLayout) findViewById(R.id.loginType);

            final int TradeLoginType = 0;

            this.loginTypeLayout.setVisibility(TradeLoginType);
            tradeButton = (Button) findViewById(R.id.trade);
            marginButton = (Button) findViewById(R.id.margin);
            departEdit = (EditText) findViewById(R.id.depart);
            if (departName != null && !departName.equals("")) {
                departEdit.setText(departName);
            } else {
                departEdit.setHint("点击选择营业部");
            }
            accountTypeSpinner = (Spinner) findViewById(R.id.account_type);
            accountTypeSpinner.setOnItemSelectedListener(new LoginAccountSelectListener(this));
            dropdownLayout = (LinearLayout) findViewById(R.id.dropdown);
            accountEdit = (EditText) findViewById(R.id.account);
            accountEdit.addTextChangedListener(new LoginAccountTextWatcher(this));
            if (account != null) {
                accountEdit.setText(account);
            }
            dropdownArrow = (ImageView) findViewById(R.id.down_ctrl);
            dropdownPopup = new AccountDropdown(this);
            dropdownPopup.setAnchor(dropdownArrow);
            dropdownPopup.setSelectCallback(new AccountSelectCallback(this));
            dropdownPopup.setListCallback(new AccountListCallback(this));
            passwordEdit = (EditText) findViewById(R.id.pass);
            passwordEdit.setOnEditorActionListener(new LoginEditorActionListener(this));
            protectCheck = (CheckBox) findViewById(R.id.protect_account);
            saveCheck = (CheckBox) findViewById(R.id.save_account);
            loginButton = (Button) findViewById(R.id.login);
            tradeButton.setOnClickListener(new LoginTradeModeListener(this));
            marginButton.setOnClickListener(new LoginMarketModeListener(this));
            departEdit.setOnClickListener(new LoginRegionListener2(this));
            protectCheck.setOnCheckedChangeListener(new LoginPasswordVisibilityListener(this));
            saveCheck.setOnCheckedChangeListener(new LoginSavePasswordListener(this));

            if (savePassword) {
                saveCheck.setChecked(true);
            } else {
                saveCheck.setChecked(false);
            }

            dropdownArrow.setOnClickListener(new LoginPanelToggleListener(this));
            verifyText = (TextView) this.findViewById(R.id.verify_text);
            verifyEdit = (EditText) this.findViewById(R.id.verify_edit);
            RandomCodes rc = new RandomCodes();
            int k = rc.nextCode();
            String s = (new StringBuilder(String.valueOf(k))).toString();
            verifyText.setText(s);
            refreshVerifyCode();
            loginButton.setOnClickListener(new LoginSubmitListener(this));
            TaskBar menu = (TaskBar) findViewById(R.id.mainmenu_btnbar);
            final int id = -1;
            menu.setSelectedIndex(id);
            menu.setSelectedIndex(-1);

            if (AccountStorage.savedAccounts == null) {
                dropdownArrow.setVisibility(8);
            } else {
                accountCount = AccountStorage.savedAccounts.length;
                if (accountCount == 0) {
                    dropdownArrow.setVisibility(8);
                } else {
                    String broker = "示例金融";
                    AccountStorage.brokerName = broker;
                }
            }

            this.refreshAccountList();
            accountCode = AccountStorage.registerInfo[0];
            accountSecret = AccountStorage.registerInfo[1];
            requestEncryptionKey();
        } else {
            openInitVerify();
            finish();
        }
    }

    @Override
    public final void handleEvent(int reqNo) {
    }

    @Override
    public final void createMenu(Menu menu) {
    }

    /**
     * 封包处理 根据接收到的返回数据包进行处理
     *
     * @param response 返回封包
     */
    @Override
    public final void handleResponse(NetworkResponse response) {

        ResponseData resp;

        RequestItem[] reqdata = response.getItems();

        if (response.getRequestId() == TICK_REPLY) {
            return;
        }

        // 没有返回数据
        if (reqdata == null) {
            if (response.getRequestId() == 0) {
                String msg = "　　连接失败，请重试!";
                this.showMessage(msg);
                TradeSession.setLoginRequest(null);
            }

            return;
        }

        // 账户类型列表返回
        if (response.getRequestId() == 4) {
            PacketWriter.decodeString(reqdata[0].getData());
            resp = ResponseData.parse(reqdata[0].getData());

            if (!resp.isSuccess()) {
                showMessage(resp.getMessage());
                accountTypeCodes = new String[departCodes.length];
                accountTypeNames = new String[departNames.length];
                accountTypeCodes = departCodes;
                accountTypeNames = departNames;
                ArrayAdapter adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, accountTypeNames);

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                accountTypeSpinner.setAdapter(adapter);
            } else {
                int size = resp.getRowCount();
                accountTypeCodes = new String[size];
                accountTypeNames = new String[size];
                int s;
                for (s = 0; s < size; ++s) {
                    accountTypeCodes[s] = resp.getString(s, "1021");
                    accountTypeNames[s] = this.departNameOf(accountTypeCodes[s]);
                }

                ArrayAdapter adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, accountTypeNames);

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                accountTypeSpinner.setAdapter(adapter);
                if (registerMode) {
                    this.restoreSavedLogin();
                } else if (accountKind == 1) {
                    this.selectMarginTab();
                } else if (accountKind == 0) {
                    this.selectTradeTab();
                }
            }
        }
        // 查询营业部返回
        if (response.getRequestId() == 5) {
            String replyText = PacketWriter.decodeString(reqdata[0].getData());
            resp = ResponseData.fromString(replyText);
            if (!resp.isSuccess()) {
                String msg = "　　验证失败。";
                Toast toast = Toast.makeText(this, msg, 0);
                toast.setGravity(17, 0, 0);
                toast.show();
                return;
            }
            // 取出32003和32002
            AppState.unifiedDepartFlag = null;
            AppState.unifiedDepartCode = null;
            int indexTemp1 = replyText.indexOf("\u000132003=");
            if (indexTemp1 != -1) {
                indexTemp1 = indexTemp1 + "\u000132003=".length();
                int indexTemp2 = replyText.indexOf("\u0001", indexTemp1);
                if (indexTemp2 != -1 && indexTemp2 > indexTemp1) {
                    String tempKey = replyText.substring(indexTemp1, indexTemp2).trim();
                    AppState.unifiedDepartFlag = tempKey;
                }
            }

            indexTemp1 = replyText.indexOf("\u000132002=");
            if (indexTemp1 != -1) {
                indexTemp1 = indexTemp1 + "\u000132002=".length();
                int indexTemp2 = replyText.indexOf("\u0001", indexTemp1);
                if (indexTemp2 != -1 && indexTemp2 > indexTemp1) {
                    String tempKey = replyText.substring(indexTemp1, indexTemp2).trim();
                    AppState.unifiedDepartCode = tempKey;
                }
            }

            // 32003为1时营业部固定
            if (AppState.unifiedDepartFlag != null && AppState.unifiedDepartFlag.equals("1")) {
                if (AppState.unifiedDepartCode == null) {
                    AppState.unifiedDepartCode = "";
                }
                depart = AppState.unifiedDepartCode;
                lastDepart = AppState.unifiedDepartCode;
                departName = "证券交易中心";
                departEdit.setText(departName);
                departEdit.setClickable(false);
                departEdit.setOnClickListener(null);
                departRestricted = true;

            } else {
                departEdit.setText(null);
                departEdit.setHint("点击选择营业部");
                departEdit.setClickable(true);
                departRestricted = false;
            }

            if (skipDepartPrompt) {
                skipDepartPrompt = false;
            } else {
                this.requestDepartList();
            }

            return;
        }// 验证握手返回
        else if (response.getRequestId() == 6) {
            PacketWriter rw = new PacketWriter(reqdata[0].getData());
            boolean flag = rw.readBoolean();
            byte[] challenge = rw.readBytes(16);
            byte[] clientKey = rw.readBytes(16);
            int seq = rw.readInt();

            if (!flag) {
                this.showWarnDialog("　　验证失败，请重新注册。");
            } else {
                byte[] s = this.accountSecret.getBytes();
                byte[] concat = new byte[challenge.length + s.length + this.randomKey.length];
                System.arraycopy(challenge, 0, concat, 0, challenge.length);
                System.arraycopy(s, 0, concat, challenge.length, s.length);
                System.arraycopy(this.randomKey, 0, concat, s.length + challenge.length,
                        this.randomKey.length);
                byte[] hashed = HashUtil.hash(concat);
                byte[] decrypted = KeyCipher.decrypt(clientKey, hashed);
                flag = RequestItem.bytesEqual(challenge, decrypted);
                if (!flag) {
                    this.showWarnDialog("　　验证失败，请重新注册。");
                } else {
                    RequestItem.setSessionKey(hashed, seq);
                    if (accountTypeCodes != null && accountTypeNames != null
                            && AppState.unifiedDepartFlag != null) {

                        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                                android.R.layout.simple_spinner_item, accountTypeNames);

                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        accountTypeSpinner.setAdapter(adapter);
                        if (AppState.unifiedDepartFlag != null && AppState.unifiedDepartFlag.equals("1")) {
                            departName = "证券交易中心";
                            departEdit.setText(departName);
                            departEdit.setClickable(false);
                            departEdit.setOnClickListener(null);
                            departRestricted = true;
                        } else {
                            departEdit.setHint("点击选择营业部");
                            departEdit.setClickable(true);
                            departRestricted = false;
                        }
                        if (accountKind == 1) {
                            this.selectMarginTab();
                        } else {
                            this.selectTradeTab();
                        }
                    } else {
                        if (!registerMode) {
                            this.requestAccountInfo();
                        } else {
                            requestDepartList();
                        }
                    }
                }
            }
        } else {
            // 登录返回
            if (response.getRequestId() == 0) {

                String replyText = PacketWriter.decodeString(reqdata[0].getData());
                resp = ResponseData.parse(reqdata[0].getData());

                if (!resp.isSuccess()) {
                    showMessage(resp.getMessage());
                    TradeSession.setLoginRequest(null);
                    return;
                }

                AppState.loginTime = System.currentTimeMillis();
                AppState.lastActiveTime = System.currentTimeMillis();
                sessionToken = resp.getString(0, "21010");
                String key2 = resp.getString(0, "1207");
                String key3 = resp.getString(0, "1005");
                String key4 = resp.getString(0, "1016");

                if (sessionToken == null || key2 == null || key3 == null
                        || key4 == null) {
                    this.showMessage("　　用户信息错误，请重新登录！");
                    return;
                }

                ResponseData client = (new ResponseData(null)).put("21010", sessionToken)
                        .put("1205", "13")
                        .put("1207", resp.getString(0, "1207"))
                        .put("1203", AccountStorage.registerInfo[0])
                        .put("1005", resp.getString(0, "1005"))
                        .put("1016", resp.getString(0, "1016"))
                        .put("1030", passwordEdit.getText().toString())
                        .put("1750", "2")
                        .put("6129", "20000")
                        .put("6130", AppState.terminalType)
                        .put("6131", AppState.terminalId)
                        .put("1202", "android 6.30");


                TradeSession.setLoginRequest(client);
                String key1215 = resp.getString(0, "1215");
                String key1216 = resp.getString(0, "1216");
                TradeSession.setServerKeys(key1215, key1216);

                accountNumber = accountEdit.getText().toString();
                accountPassword = passwordEdit.getText().toString();

                depart = resp.getString(0, "1005");
                resp.getInt(0, "1249");
                int key11 = resp.getInt(0, "1350");
                FundRiskEvaluation2.riskEvaluated = key11;
                int key14 = resp.getInt(0, "1671");
                FundRiskEvaluation2.defaultEvalType = key14;
                String key15 = resp.getString(0, "1336");
                FundMenu.riskScore = key15;
                String key16 = resp.getString(0, "1322");
                FundMenu.riskLevel = key16;
                String key17 = resp.getString(0, "1393");
                FundMenu.value1393 = key17;
                String key18 = resp.getString(0, "1403");
                TransferQuiry.queryMode = key18;
                if (TransferQuiry.queryMode == null) {
                    TransferQuiry.queryMode = "1";
                }

                int key25 = resp.getInt(0, "1563");
                // -1和0关闭，1开启，其它值保持不变
                if (key25 != -1 && key25 != 0) {
                    if (key25 == 1) {
                        TransferMenu.transferEnabled = true;
                    }

                } else {
                    TransferMenu.transferEnabled = false;
                }
                key25 = resp.getInt(0, "1562");
                if (key25 == 0) {
                    TransferMenu.type1562 = 0;
                } else {
                    TransferMenu.type1562 = 1;
                }

                String key26 = resp.getString(0, "1570");
                TransferMenu.value1570 = key26;
                String key27 = resp.getString(0, "1755");
                Config1755.value1755 = key27;
                String key28 = resp.getString(0, "1756");
                Config1755.value1756 = key28;
                String key29 = resp.getString(0, "1402");
                HistoryQuiry.tradeMode = key29;
                String key30 = resp.getString(0, "1017");
                SelfStockSync.accountNo = key30;
                if (HistoryQuiry.tradeMode == null) {
                    HistoryQuiry.tradeMode = "1";
                }

                String version = resp.getString(0, "1329");

                if (version != null && !AccountStorage.configVersion.equals(version)) {
                    AccountStorage cache = new AccountStorage(this.getApplication());
                    cache.close();
                    AccountStorage.configVersion = version;
                    cache.save(29);
                    cache.close();
                }

                String dictFlags = resp.getString(0, "1331");

                if (dictFlags == null || dictFlags.length() == 0) {
                    // The dictionaries come with 12064; the shareholder rows are in this reply.
                    readShareholderAccounts(resp, shareholderRows(replyText));
                    needsVerifyQuery = true;
                    return;
                }

                if (!dictFlags.substring(1, 2).equals("1")) {
                    // 使用本地缓存的字典

                    for (int count = 0; count < AccountStorage.dictIds.length; count++) {
                        String clsmsg = AccountStorage.dictIds[count];
                        String[] tk2 = AccountStorage.dictValues[count];
                        String[] ky2 = AccountStorage.dictKeys[count];
                        if (clsmsg.equals("11133")) {
                            values11133 = tk2;
                            keys11133 = ky2;
                        } else if (clsmsg.equals("11105")) {
                            values11105 = tk2;
                            keys11105 = ky2;
                        } else if (clsmsg.equals("11147")) {
                            values11147 = tk2;
                            keys11147 = ky2;
                        } else if (clsmsg.equals("11135")) {
                            values11135 = tk2;
                            keys11135 = ky2;
                        } else if (clsmsg.equals("11141")) {
                            values11141 = tk2;
                            keys11141 = ky2;
                        } else if (clsmsg.equals("11143")) {
                            values11143 = tk2;
                            keys11143 = ky2;
                        } else if (clsmsg.equals("11149")) {
                            values11149 = tk2;
                            keys11149 = ky2;
                        } else if (clsmsg.equals("11151")) {
                            values11151 = tk2;
                            keys11151 = ky2;
                        } else if (clsmsg.equals("11165")) {
                            values11165 = tk2;
                            keys11165 = ky2;
                        } else if (clsmsg.equals("11125")) {
                            values11125 = tk2;
                            keys11125 = ky2;
                        } else if (clsmsg.equals("11927")) {
                            values11927 = tk2;
                            keys11927 = ky2;
                        } else if (clsmsg.equals("11917")) {
                            values11917 = tk2;
                            keys11917 = ky2;
                        } else if (clsmsg.equals("12093")) {
                            values12093 = tk2;
                            keys12093 = ky2;
                        } else if (clsmsg.equals("12097")) {
                            values12097 = tk2;
                            keys12097 = ky2;
                        } else if (clsmsg.equals("12099")) {
                            values12099 = tk2;
                            keys12099 = ky2;
                        } else if (clsmsg.equals("11909")) {
                            values11909 = tk2;
                            keys11909 = ky2;
                        } else if (clsmsg.equals("11913")) {
                            values11913 = tk2;
                            keys11913 = ky2;
                        } else if (clsmsg.equals("11907")) {
                            values11907 = tk2;
                            keys11907 = ky2;
                        } else if (clsmsg.equals("11137")) {
                            values11137 = tk2;
                            keys11137 = ky2;
                        } else if (clsmsg.equals("12075")) {
                            values12075 = tk2;
                            keys12075 = ky2;
                        } else if (clsmsg.equals("12025")) {
                            values12025 = tk2;
                            keys12025 = ky2;
                        } else if (clsmsg.equals("11153")) {
                            values11153 = tk2;
                            keys11153 = ky2;
                        } else if (clsmsg.equals("12557")) {
                            values12557 = tk2;
                            keys12557 = ky2;
                        } else if (clsmsg.equals("12935")) {
                            values12935 = tk2;
                            keys12935 = ky2;
                        } else if (clsmsg.equals("12927")) {
                            values12927 = tk2;
                            keys12927 = ky2;
                        } else if (clsmsg.equals("12925")) {
                            values12925 = tk2;
                            keys12925 = ky2;
                        } else if (clsmsg.equals("12933")) {
                            values12933 = tk2;
                            keys12933 = ky2;
                        } else if (clsmsg.equals("12133")) {
                            values12133 = tk2;
                            keys12133 = ky2;
                        } else if (clsmsg.equals("12131")) {
                            values12131 = tk2;
                            keys12131 = ky2;
                        } else if (clsmsg.equals("12139")) {
                            values12139 = tk2;
                            keys12139 = ky2;
                        } else if (clsmsg.equals("12143")) {
                            values12143 = tk2;
                            keys12143 = ky2;
                        } else if (clsmsg.equals("12123")) {
                            values12123 = tk2;
                            keys12123 = ky2;
                        } else if (clsmsg.equals("12127")) {
                            values12127 = tk2;
                            keys12127 = ky2;
                        } else if (clsmsg.equals("12029")) {
                            values12029 = tk2;
                            keys12029 = ky2;
                        } else if (clsmsg.equals("12141")) {
                            values12141 = tk2;
                            keys12141 = ky2;
                        } else if (clsmsg.equals("12155")) {
                            values12155 = tk2;
                            keys12155 = ky2;
                        } else if (clsmsg.equals("12153")) {
                            values12153 = tk2;
                            keys12153 = ky2;
                        } else if (clsmsg.equals("12145")) {
                            values12145 = tk2;
                            keys12145 = ky2;
                        } else if (clsmsg.equals("12051")) {
                            values12051 = tk2;
                            keys12051 = ky2;
                        } else if (clsmsg.equals("12147")) {
                            values12147 = tk2;
                            keys12147 = ky2;
                        } else if (clsmsg.equals("12149")) {
                            values12149 = tk2;
                            keys12149 = ky2;
                        } else if (clsmsg.equals("12181")) {
                            values12181 = tk2;
                            keys12181 = ky2;
                        } else if (clsmsg.equals("12253")) {
                            values12253 = tk2;
                            keys12253 = ky2;
                        } else if (clsmsg.equals("12255")) {
                            values12255 = tk2;
                            keys12255 = ky2;
                        } else if (clsmsg.equals("12327")) {
                            values12327 = tk2;
                            keys12327 = ky2;
                        } else if (clsmsg.equals("12323")) {
                            values12323 = tk2;
                            keys12323 = ky2;
                        } else if (clsmsg.equals("12325")) {
                            values12325 = tk2;
                            keys12325 = ky2;
                        } else if (clsmsg.equals("12321")) {
                            values12321 = tk2;
                            keys12321 = ky2;
                        } else if (clsmsg.equals("12559")) {
                            values12559 = tk2;
                            keys12559 = ky2;
                        } else if (clsmsg.equals("12511")) {
                            values12511 = tk2;
                            keys12511 = ky2;
                        } else if (clsmsg.equals("12523")) {
                            values12523 = tk2;
                            keys12523 = ky2;
                        } else if (clsmsg.equals("12939")) {
                            values12939 = tk2;
                            keys12939 = ky2;
                        } else if (clsmsg.equals("12941")) {
                            values12941 = tk2;
                            keys12941 = ky2;
                        } else if (clsmsg.equals("12949")) {
                            values12949 = tk2;
                            keys12949 = ky2;
                        }
                        DictTable12190.setDictionary(clsmsg, tk2, ky2);
                        DictTable12292.setDictionary(clsmsg, tk2, ky2);
                        DictTable12388.setDictionary(clsmsg, tk2, ky2);
                        ArrayHolder.setArrays(clsmsg, tk2, ky2);
                        ShAndHkTradeMenu.setDictionary(clsmsg, tk2, ky2);
                    }

                    readShareholderAccounts(resp, shareholderRows(replyText));
                } else {
                    int shareholderCount = shareholderRows(replyText);

                    // 股东账户之后的各行是字典
                    int dictCount = resp.getRowCount() - shareholderCount - 1;
                    AccountStorage.dictIds = new String[dictCount];
                    AccountStorage.dictValues = new String[dictCount][];
                    AccountStorage.dictKeys = new String[dictCount][];

                    for (int i = 0; i < dictCount; ++i) {
                        String line = resp.getString(i + shareholderCount + 1, "1326");
                        int comma = line.indexOf(",");
                        String tmpkey31 = line.substring(0, comma);
                        String rest = line.substring(comma + 1);
                        int comma2 = rest.indexOf(",");
                        String entries = rest.substring(comma2 + 1);
                        int count = dictEntryCount(rest.substring(0, comma2), entries);
                        String[] tp = new String[count];
                        String[] tk = new String[count];

                        // 每项格式为 "键=值:...,"
                        for (int p = 0; p < count; ++p) {
                            int eq = entries.indexOf("=");
                            int colon = entries.indexOf(":");
                            int nextComma = entries.indexOf(",");

                            tp[p] = "";
                            tk[p] = "";

                            String key7 = entries.substring(0, eq);
                            tp[p] = stripWhitespace(entries.substring(eq + 1, colon));
                            tk[p] = key7;
                            entries = entries.substring(nextComma + 1);
                        }

                        if (tmpkey31.equals("11133")) {
                            values11133 = tp;
                            keys11133 = tk;
                        } else if (tmpkey31.equals("11105")) {
                            values11105 = tp;
                            keys11105 = tk;
                        } else if (tmpkey31.equals("11147")) {
                            values11147 = tp;
                            keys11147 = tk;
                        } else if (tmpkey31.equals("11135")) {
                            values11135 = tp;
                            keys11135 = tk;
                        } else if (tmpkey31.equals("11141")) {
                            values11141 = tp;
                            keys11141 = tk;
                        } else if (tmpkey31.equals("11143")) {
                            values11143 = tp;
                            keys11143 = tk;
                        } else if (tmpkey31.equals("11149")) {
                            values11149 = tp;
                            keys11149 = tk;
                        } else if (tmpkey31.equals("11151")) {
                            values11151 = tp;
                            keys11151 = tk;
                        } else if (tmpkey31.equals("11165")) {
                            values11165 = tp;
                            keys11165 = tk;
                        } else if (tmpkey31.equals("11125")) {
                            values11125 = tp;
                            keys11125 = tk;
                        } else if (tmpkey31.equals("11927")) {
                            values11927 = tp;
                            keys11927 = tk;
                        } else if (tmpkey31.equals("11917")) {
                            values11917 = tp;
                            keys11917 = tk;
                        } else if (tmpkey31.equals("12093")) {
                            values12093 = tp;
                            keys12093 = tk;
                        } else if (tmpkey31.equals("12097")) {
                            values12097 = tp;
                            keys12097 = tk;
                        } else if (tmpkey31.equals("12099")) {
                            values12099 = tp;
                            keys12099 = tk;
                        } else if (tmpkey31.equals("11909")) {
                            values11909 = tp;
                            keys11909 = tk;
                        } else if (tmpkey31.equals("11913")) {
                            values11913 = tp;
                            keys11913 = tk;
                        } else if (tmpkey31.equals("11907")) {
                            values11907 = tp;
                            keys11907 = tk;
                        } else if (tmpkey31.equals("11137")) {
                            values11137 = tp;
                            keys11137 = tk;
                        } else if (tmpkey31.equals("12075")) {
                            values12075 = tp;
                            keys12075 = tk;
                        } else if (tmpkey31.equals("12025")) {
                            values12025 = tp;
                            keys12025 = tk;
                        } else if (tmpkey31.equals("11153")) {
                            values11153 = tp;
                            keys11153 = tk;
                        } else if (tmpkey31.equals("12557")) {
                            values12557 = tp;
                            keys12557 = tk;
                        } else if (tmpkey31.equals("12935")) {
                            values12935 = tp;
                            keys12935 = tk;
                        } else if (tmpkey31.equals("12927")) {
                            values12927 = tp;
                            keys12927 = tk;
                        } else if (tmpkey31.equals("12925")) {
                            values12925 = tp;
                            keys12925 = tk;
                        } else if (tmpkey31.equals("12933")) {
                            values12933 = tp;
                            keys12933 = tk;
                        } else if (tmpkey31.equals("12133")) {
                            values12133 = tp;
                            keys12133 = tk;
                        } else if (tmpkey31.equals("12131")) {
                            values12131 = tp;
                            keys12131 = tk;
                        } else if (tmpkey31.equals("12139")) {
                            values12139 = tp;
                            keys12139 = tk;
                        } else if (tmpkey31.equals("12143")) {
                            values12143 = tp;
                            keys12143 = tk;
                        } else if (tmpkey31.equals("12123")) {
                            values12123 = tp;
                            keys12123 = tk;
                        } else if (tmpkey31.equals("12127")) {
                            values12127 = tp;
                            keys12127 = tk;
                        } else if (tmpkey31.equals("12029")) {
                            values12029 = tp;
                            keys12029 = tk;
                        } else if (tmpkey31.equals("12141")) {
                            values12141 = tp;
                            keys12141 = tk;
                        } else if (tmpkey31.equals("12155")) {
                            values12155 = tp;
                            keys12155 = tk;
                        } else if (tmpkey31.equals("12153")) {
                            values12153 = tp;
                            keys12153 = tk;
                        } else if (tmpkey31.equals("12145")) {
                            values12145 = tp;
                            keys12145 = tk;
                        } else if (tmpkey31.equals("12051")) {
                            values12051 = tp;
                            keys12051 = tk;
                        } else if (tmpkey31.equals("12147")) {
                            values12147 = tp;
                            keys12147 = tk;
                        } else if (tmpkey31.equals("12149")) {
                            values12149 = tp;
                            keys12149 = tk;
                        } else if (tmpkey31.equals("12181")) {
                            values12181 = tp;
                            keys12181 = tk;
                        } else if (tmpkey31.equals("12253")) {
                            values12253 = tp;
                            keys12253 = tk;
                        } else if (tmpkey31.equals("12255")) {
                            values12255 = tp;
                            keys12255 = tk;
                        } else if (tmpkey31.equals("12327")) {
                            values12327 = tp;
                            keys12327 = tk;
                        } else if (tmpkey31.equals("12323")) {
                            values12323 = tp;
                            keys12323 = tk;
                        } else if (tmpkey31.equals("12325")) {
                            values12325 = tp;
                            keys12325 = tk;
                        } else if (tmpkey31.equals("12321")) {
                            values12321 = tp;
                            keys12321 = tk;
                        } else if (tmpkey31.equals("12559")) {
                            values12559 = tp;
                            keys12559 = tk;
                        } else if (tmpkey31.equals("12511")) {
                            values12511 = tp;
                            keys12511 = tk;
                        } else if (tmpkey31.equals("12523")) {
                            values12523 = tp;
                            keys12523 = tk;
                        } else if (tmpkey31.equals("12939")) {
                            values12939 = tp;
                            keys12939 = tk;
                        } else if (tmpkey31.equals("12941")) {
                            values12941 = tp;
                            keys12941 = tk;
                        } else if (tmpkey31.equals("12949")) {
                            values12949 = tp;
                            keys12949 = tk;
                        }
                        DictTable12190.setDictionary(tmpkey31, tp, tk);
                        DictTable12292.setDictionary(tmpkey31, tp, tk);
                        DictTable12388.setDictionary(tmpkey31, tp, tk);
                        ArrayHolder.setArrays(tmpkey31, tp, tk);
                        ShAndHkTradeMenu.setDictionary(tmpkey31, tp, tk);
                        AccountStorage.dictIds[i] = tmpkey31;
                        AccountStorage.dictValues[i] = tp;
                        AccountStorage.dictKeys[i] = tk;
                    }

                    cacheStore.save(30);
                    cacheStore.close();
                    cacheStore.save(31);
                    cacheStore.close();
                    cacheStore.save(32);
                    cacheStore.close();

                    readShareholderAccounts(resp, shareholderCount);
                }
            } else {
                // 字典查询返回
                if (response.getRequestId() == 3) {
                    PacketWriter.decodeString(reqdata[0].getData());
                    resp = ResponseData.parse(reqdata[0].getData());

                    if (resp.isSuccess()) {
                        int total = resp.getRowCount();

                        for (int j = 0; j < total; ++j) {
                            String line = resp.getString(j, "1326");
                            int comma = line.indexOf(",");
                            String n = line.substring(0, comma);
                            String p = line.substring(comma + 1);
                            comma = p.indexOf(",");
                            String declared = p.substring(0, comma);
                            p = p.substring(comma + 1);
                            int count = dictEntryCount(declared, p);
                            String[] fields = new String[count];
                            String[] keys = new String[count];

                            for (int t = 0; t < count; ++t) {
                                int eq = p.indexOf("=");
                                int colon = p.indexOf(":");
                                int nextComma = p.indexOf(",");
                                fields[t] = "";
                                keys[t] = "";
                                String key7 = p.substring(0, eq);
                                fields[t] = stripWhitespace(p.substring(eq + 1, colon));
                                keys[t] = key7;
                                p = p.substring(nextComma + 1);
                            }

                            if (n.equals("11133")) {
                                values11133 = fields;
                                keys11133 = keys;
                            } else if (n.equals("11105")) {
                                values11105 = fields;
                                keys11105 = keys;
                            } else if (n.equals("11147")) {
                                values11147 = fields;
                                keys11147 = keys;
                            } else if (n.equals("11135")) {
                                values11135 = fields;
                                keys11135 = keys;
                            } else if (n.equals("11141")) {
                                values11141 = fields;
                                keys11141 = keys;
                            } else if (n.equals("11143")) {
                                values11143 = fields;
                                keys11143 = keys;
                            } else if (n.equals("11149")) {
                                values11149 = fields;
                                keys11149 = keys;
                            } else if (n.equals("11151")) {
                                values11151 = fields;
                                keys11151 = keys;
                            } else if (n.equals("11165")) {
                                values11165 = fields;
                                keys11165 = keys;
                            } else if (n.equals("11125")) {
                                values11125 = fields;
                                keys11125 = keys;
                            } else if (n.equals("11927")) {
                                values11927 = fields;
                                keys11927 = keys;
                            } else if (n.equals("11917")) {
                                values11917 = fields;
                                keys11917 = keys;
                            } else if (n.equals("11909")) {
                                values11909 = fields;
                                keys11909 = keys;
                            } else if (n.equals("11913")) {
                                values11913 = fields;
                                keys11913 = keys;
                            } else if (n.equals("11907")) {
                                values11907 = fields;
                                keys11907 = keys;
                            } else if (n.equals("11137")) {
                                values11137 = fields;
                                keys11137 = keys;
                            } else if (n.equals("12075")) {
                                values12075 = fields;
                                keys12075 = keys;
                            } else if (n.equals("12025")) {
                                values12025 = fields;
                                keys12025 = keys;
                            } else if (n.equals("11153")) {
                                values11153 = fields;
                                keys11153 = keys;
                            } else if (n.equals("12557")) {
                                values12557 = fields;
                                keys12557 = keys;
                            } else if (n.equals("12935")) {
                                values12935 = fields;
                                keys12935 = keys;
                            } else if (n.equals("12927")) {
                                values12927 = fields;
                                keys12927 = keys;
                            } else if (n.equals("12925")) {
                                values12925 = fields;
                                keys12925 = keys;
                            } else if (n.equals("12933")) {
                                values12933 = fields;
                                keys12933 = keys;
                            } else if (n.equals("12133")) {
                                values12133 = fields;
                                keys12133 = keys;
                            } else if (n.equals("12131")) {
                                values12131 = fields;
                                keys12131 = keys;
                            } else if (n.equals("12139")) {
                                values12139 = fields;
                                keys12139 = keys;
                            } else if (n.equals("12143")) {
                                values12143 = fields;
                                keys12143 = keys;
                            } else if (n.equals("12123")) {
                                values12123 = fields;
                                keys12123 = keys;
                            } else if (n.equals("12127")) {
                                values12127 = fields;
                                keys12127 = keys;
                            } else if (n.equals("12029")) {
                                values12029 = fields;
                                keys12029 = keys;
                            } else if (n.equals("12141")) {
                                values12141 = fields;
                                keys12141 = keys;
                            } else if (n.equals("12155")) {
                                values12155 = fields;
                                keys12155 = keys;
                            } else if (n.equals("12153")) {
                                values12153 = fields;
                                keys12153 = keys;
                            } else if (n.equals("12145")) {
                                values12145 = fields;
                                keys12145 = keys;
                            } else if (n.equals("12051")) {
                                values12051 = fields;
                                keys12051 = keys;
                            } else if (n.equals("12147")) {
                                values12147 = fields;
                                keys12147 = keys;
                            } else if (n.equals("12149")) {
                                values12149 = fields;
                                keys12149 = keys;
                            } else if (n.equals("12181")) {
                                values12181 = fields;
                                keys12181 = keys;
                            } else if (n.equals("12253")) {
                                values12253 = fields;
                                keys12253 = keys;
                            } else if (n.equals("12255")) {
                                values12255 = fields;
                                keys12255 = keys;
                            } else if (n.equals("12327")) {
                                values12327 = fields;
                                keys12327 = keys;
                            } else if (n.equals("12323")) {
                                values12323 = fields;
                                keys12323 = keys;
                            } else if (n.equals("12325")) {
                                values12325 = fields;
                                keys12325 = keys;
                            } else if (n.equals("12321")) {
                                values12321 = fields;
                                keys12321 = keys;
                            } else if (n.equals("12559")) {
                                values12559 = fields;
                                keys12559 = keys;
                            } else if (n.equals("12511")) {
                                values12511 = fields;
                                keys12511 = keys;
                            } else if (n.equals("12523")) {
                                values12523 = fields;
                                keys12523 = keys;
                            } else if (n.equals("12939")) {
                                values12939 = fields;
                                keys12939 = keys;
                            } else if (n.equals("12941")) {
                                values12941 = fields;
                                keys12941 = keys;
                            } else if (n.equals("12949")) {
                                values12949 = fields;
                                keys12949 = keys;
                            }
                            DictTable12190.setDictionary(n, fields, keys);
                            DictTable12292.setDictionary(n, fields, keys);
                            DictTable12388.setDictionary(n, fields, keys);
                            ArrayHolder.setArrays(n, fields, keys);
                            ShAndHkTradeMenu.setDictionary(n, fields, keys);
                        }
                        // The login goes on with the account query (13006), whose reply ends it.
                        needsAccountQuery = true;
                    } else {
                        this.showMessage(resp.getMessage());
                    }
                    return;
                }

                // 账户查询返回
                if (response.getRequestId() != 2) {
                    return;
                }
                PacketWriter.decodeString(reqdata[0].getData());
                resp = ResponseData.parse(reqdata[0].getData());
                if (!resp.isSuccess()) {
                    this.showMessage(resp.getMessage());
                    TradeSession.setLoginRequest(null);
                    return;
                }
            }
            this.saveAndLogin();
        }
    }

    /**
     * 处理TCP连接结果
     */
    @Override
    public final void handlePacket(PacketHeader header) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (header == null) {
            return;
        }
        if (header.cmd == 90 && !CustomerService.loggedIn) {
            CustomerService.loggedIn = true;
            startScreen(TQMenu.class);
            finish();
        } else if (header.cmd == 100) {
            CustomerService.loginFailed = true;
            finish();
        }
    }

    /**
     * 线程处理 判断是否需要进行网络请求
     */
    @Override
    public final void requestData() {

        if (needsAccountQuery) {
            accountEdit.getText().toString();
            String c = accountTypeSpinner.getSelectedItem().toString();
            String d = departCodeOf(c);
            ResponseData dc = null;

            dc = (new ResponseData("13006")).put("2002", AccountStorage.registerInfo[0])
                    .put("2007", AccountStorage.registerInfo[1])
                    .put("1021", d)
                    .put("1016", account == null ? accountNumber : account)
                    .put("1019", account == null ? accountNumber : account)
                    .put("1005", depart);

            RequestItem[] d1 = {new RequestItem(dc.toBytes())};
            final NetworkRequest rq = new NetworkRequest(d1, 21000, screenId);
            this.sendRequest(rq, 2);
            needsAccountQuery = false;
        }

        if (!needsVerifyQuery) {
            return;
        } else {
            values11133 = null;
            keys11133 = null;
            values11105 = null;
            keys11105 = null;
            values11147 = null;
            keys11147 = null;
            values11135 = null;
            keys11135 = null;
            values11141 = null;
            keys11141 = null;
            values11143 = null;
            keys11143 = null;
            values11149 = null;
            keys11149 = null;
            values11151 = null;
            keys11151 = null;
            values11165 = null;
            keys11165 = null;
            values11125 = null;
            keys11125 = null;
            values11927 = null;
            keys11927 = null;
            values11917 = null;
            keys11917 = null;
            values11909 = null;
            keys11909 = null;
            values11913 = null;
            keys11913 = null;
            values12093 = null;
            keys12093 = null;
            values12097 = null;
            keys12097 = null;
            values12099 = null;
            keys12099 = null;
            values11907 = null;
            keys11907 = null;
            values11137 = null;
            keys11137 = null;
            values12075 = null;
            keys12075 = null;
            values12025 = null;
            keys12025 = null;

            String value12064 = "21,11105,11133,11135,11141,"
                    + "11143,11137,11147,11151,11125,11149,"
                    + "11917,11909,11913,11907,11165,12093,12099,12097,"
                    + "11927,12075,12025,";
            ResponseData d3 = TradeSession.createRequest("12064").put("1325", value12064);
            RequestItem[] e3 = {new RequestItem(d3.toBytes())};
            NetworkRequest f3 = new NetworkRequest(e3, 21000, screenId);
            this.sendRequest(f3, 3);
            needsVerifyQuery = false;
            return;
        }
    }

    @Override
    public final void tick() {
    }

    /** 21000 第二次出现的位置给出股东账户的行数 */
    private static int shareholderRows(String replyText) {
        int t = replyText.indexOf("\u000121000=");
        if (t == -1) {
            return 0;
        }
        t = t + "\u000121000=".length();
        int k = replyText.indexOf("\u000121000=", t) + "\u000121000=".length();
        int end = replyText.indexOf("\u0001", k);
        return end != -1 && end > k ? NumberUtil.toInt(replyText.substring(k, end).trim()) : 0;
    }

    /** Rows 1..shareholderCount of the login reply: {1021 market, 1019 account, 1394}. */
    private static void readShareholderAccounts(ResponseData resp, int shareholderCount) {
        String accounts[][] = new String[shareholderCount][3];

        for (int i = 0; i < shareholderCount; i++) {
            accounts[i][0] = resp.getString(i + 1, "1021");
            accounts[i][1] = resp.getString(i + 1, "1019");
            accounts[i][2] = resp.getString(i + 1, "1394");
        }

        TradeSession.shareholderAccounts = accounts;
    }

    /**
     * 根据账户类型汉字查询账户类型代码
     *
     * @param name 账户类型汉字
     * @return 账户类型代码
     */
    public final String departCodeOf(String name) {

        String type;

        if (accountTypeCodes != null && accountTypeNames != null
                && accountTypeCodes.length == accountTypeNames.length) {
            for (int t = 0; t < accountTypeNames.length; ++t) {
                if (accountTypeNames[t].equals(name)) {
                    type = accountTypeCodes[t];
                    return type;
                }
            }
        } else {
            for (int index = 0; index < departTable.length; ++index) {
                if (departTable[index][0].equals(name)
                        || departTable[index][1].equals(name)) {
                    type = departTable[index][0];
                    return type;
                }
            }
        }

        return "无";
    }

    /**
     * 网络出错处理
     */
    @Override
    public final void handleNetworkError() {
        if (this.skipDepartPrompt) {
            this.skipDepartPrompt = false;
        }
        if (!this.isConnected()) {
            this.runOnUiThread(new NetworkErrorRunnable(this));
        } else {
            this.runOnUiThread(new NetworkTimeoutRunnable(this));
        }
    }

    /**
     * 放弃按钮操作
     */
    @Override
    public final void onBackPressed() {

        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        this.startScreen(MainMenuScreen.class, bundle);
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 根据账户数量设置下拉框大小
     *
     * @param focus 是否获得焦点
     */
    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);

        int total = 1;
        if (accountKind == 0) {
            total = tradeAccounts.size();
        } else if (accountKind == 1) {
            total = marginAccounts.size();
        }

        int height = dropdownLayout.getHeight();

        height = total * height + 30;
        int width = dropdownLayout.getWidth();
        dropdownPopup.setPopupHeight(height);
        dropdownPopup.setPopupWidth(width);
    }
}

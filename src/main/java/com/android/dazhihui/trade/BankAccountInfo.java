/*
 * Holds one bank account entry for bank and securities transfers as plain string fields, with a
 * check for transfer permission and a labelled one-line text dump for display or logging.
 */
package com.android.dazhihui.trade;

public final class BankAccountInfo {
    public String balance;

    public String bankCode;

    public String bankName;

    public String bankToSecurityPwdRequired;

    public String capitalAccount;

    public String currency;

    public String withdrawableFunds;

    public String availableFunds;

    public String level;
    public String queryBankPwdRequired;

    public String securityToBankPwdRequired;

    public String transferFlag;

    /**
     * True only when transferFlag is exactly "1"; transferFlag must be set before this is called,
     * since equals is called on it.
     */
    public final boolean isTransferAllowed() {
        // 是否有权限
        return this.transferFlag.equals("1");
    }

    @Override
    public final String toString() {
        // Fields are joined after Chinese labels with tab separators; any field that is not set
        // prints as null.
        return "银行名称：" + this.bankName + "\t银行代码：" + this.bankCode + "\t可用资金：" + this.availableFunds
                + "\t可取资金：" + this.withdrawableFunds + "\t银行转证券需要密码："
                + this.bankToSecurityPwdRequired + "\t证券转银行需要密码："
                + this.securityToBankPwdRequired + "\t查询银行需要密码：" + this.queryBankPwdRequired
                + "\t资金账号：" + this.capitalAccount + "\t资金余额：" + this.balance + "\t币种："
                + this.currency + "Level:" + this.level;
    }
}

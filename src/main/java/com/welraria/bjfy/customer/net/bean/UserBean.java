/*
 * Holds the logged-in user's token, identity, verification status, three account flags, bound pay
 * channel with its bank, and permission string. Gson fills and saves it through the fields, so
 * renaming a field changes its JSON key. Kotlin code reads the flags through the getters and
 * is-methods, and every one of them reaches the same public field.
 */
package com.welraria.bjfy.customer.net.bean;

/**
 * The logged-in user, as the server returns it and as UserManager stores it (Gson JSON).
 *
 * Java on purpose: the code reads some flags in two forms that must share one stored field.
 * isOPenAccount is written as the Kotlin property {@code oPenAccount} (getOPenAccount/setOPenAccount),
 * read as the property {@code isOPenAccount} (the public field) and called as {@code isOPenAccount()}.
 * The same holds for isOpenQrcode (property {@code openQrcode} / {@code isOpenQrcode} / call
 * {@code isOpenQrcode()}) and isWithdraw (property {@code withdraw} / call {@code isWithdraw()}).
 * The three flag fields are public because Kotlin resolves the property form {@code x.isOPenAccount}
 * to the field of that name; a Java getter cannot give an Int property whose name starts with "is".
 * Gson reads and writes the fields, so the JSON keys are the field names below.
 */
public class UserBean {

    /**
     * The session token, kept with the rest of the user when UserManager stores it.
     */
    private String token;
    private String phone;
    private String userId;
    /** 0 means real-name verified. */
    private Integer realNameStatus;
    private String userName;
    private String certNo;
    /** 1 means the account is opened. */
    public Integer isOPenAccount;
    /** 1 means the ride QR code is opened. */
    public Integer isOpenQrcode;
    /** 1 means a withdrawal has been made. */
    public Integer isWithdraw;
    /**
     * The pay channel id and the four bank fields below have the same names as PayTypeBean's
     * channelId and BankInfo fields.
     */
    private String payChannelId;
    private String bankCode;
    private String iconUrl;
    private String bankName;
    private String phoneNum;
    /** "|" separated, "1" official and "2" elasticity (see UserAuthHelper.getPermissions). */
    private String openLimit;

    /**
     * Gson can build the bean with this constructor. Every field starts null, so each flag and
     * status reads null, not 0, until the server or a setter fills it.
     */
    public UserBean() {
    }

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }

    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }

    /**
     * This is an Integer, so an absent status stays null and is never mistaken for 0, the verified
     * value.
     */
    public Integer getRealNameStatus() { return realNameStatus; }
    public void setRealNameStatus(Integer realNameStatus) { this.realNameStatus = realNameStatus; }

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }

    public String getCertNo() { return certNo; }
    public void setCertNo(String certNo) { this.certNo = certNo; }

    // isOPenAccount: one field, three forms.
    public Integer getOPenAccount() { return isOPenAccount; }
    /**
     * A write through the Kotlin property oPenAccount lands in the same field that isOPenAccount()
     * and the property isOPenAccount read, so the three forms cannot disagree.
     */
    public void setOPenAccount(Integer oPenAccount) { this.isOPenAccount = oPenAccount; }
    /**
     * This returns an Integer, not a boolean, so a null (flag never sent) stays apart from 0.
     */
    public Integer isOPenAccount() { return isOPenAccount; }

    // isOpenQrcode: one field, three forms.
    public Integer getOpenQrcode() { return isOpenQrcode; }
    /**
     * This writes the same field that isOpenQrcode() and the property isOpenQrcode return.
     */
    public void setOpenQrcode(Integer openQrcode) { this.isOpenQrcode = openQrcode; }
    /**
     * Null means the flag was never sent, and 1 means opened.
     */
    public Integer isOpenQrcode() { return isOpenQrcode; }

    // isWithdraw: one field, property "withdraw" and call isWithdraw().
    public Integer getWithdraw() { return isWithdraw; }
    /**
     * The Kotlin property is called withdraw here, but the value is stored in the field
     * isWithdraw, which isWithdraw() returns.
     */
    public void setWithdraw(Integer withdraw) { this.isWithdraw = withdraw; }
    public Integer isWithdraw() { return isWithdraw; }

    public String getPayChannelId() { return payChannelId; }
    public void setPayChannelId(String payChannelId) { this.payChannelId = payChannelId; }

    public String getBankCode() { return bankCode; }
    public void setBankCode(String bankCode) { this.bankCode = bankCode; }

    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }

    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }

    public String getPhoneNum() { return phoneNum; }
    public void setPhoneNum(String phoneNum) { this.phoneNum = phoneNum; }

    /**
     * The value is split on "|". For example, "1|2" marks both official and elasticity, and "2"
     * marks elasticity alone.
     */
    public String getOpenLimit() { return openLimit; }
    public void setOpenLimit(String openLimit) { this.openLimit = openLimit; }
}

/*
 * Stand-in for the NFC card reader's card-info bean: what CardManager read from a transit card
 * (which card it is, its number, balance in yuan, the issuer's card type code, and the
 * "response|apdu" pair of the SELECT by name that opened its application).
 */
package com.sinpo.xnfc.bean;

public class CardInfo {
    private final String cardName;
    private final String cardNo;
    private final String balance;
    private final String cardType;
    private final String selectByNameResult;

    public CardInfo(String cardName, String cardNo, String balance, String cardType,
            String selectByNameResult) {
        this.cardName = cardName;
        this.cardNo = cardNo;
        this.balance = balance;
        this.cardType = cardType;
        this.selectByNameResult = selectByNameResult == null ? "" : selectByNameResult;
    }

    /** Which card this is (one of CardManager's CARD_NAME_* values), or null. */
    public String getCardName() {
        return cardName;
    }

    /** The application serial number, as hex digits. */
    public String getCardNo() {
        return cardNo;
    }

    /** Balance in yuan with two decimals, e.g. "12.34". */
    public String getBalance() {
        return balance;
    }

    /** The issuer's card type code, e.g. "01" or "02", or null when the card does not say. */
    public String getCardType() {
        return cardType;
    }

    /** "response|apdu" (hex) of the SELECT by name that opened the card's application. */
    public String getSelectByNameResult() {
        return selectByNameResult;
    }

    @Override
    public String toString() {
        return "CardInfo{cardName=" + cardName + ", cardNo=" + cardNo + ", balance=" + balance
                + ", cardType=" + cardType + ", selectByNameResult=" + selectByNameResult + "}";
    }
}

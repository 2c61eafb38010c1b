package com.garvira.pay.model;

/**
 * A bank the gateway supports for binding (bank list) or the bank a card number belongs to (BIN
 * lookup).
 */
public class BankItem {
    private String bankCode;
    private String bankName;
    private String cardType;
    private int cardLength;

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /** "0" debit, "1" credit. */
    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /** 0 when unknown. */
    public int getCardLength() {
        return cardLength;
    }

    public void setCardLength(int cardLength) {
        this.cardLength = cardLength;
    }
}

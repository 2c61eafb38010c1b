package com.garvira.pay.selection.card;

import com.garvira.pay.model.BankCard;

/**
 * An entry of the pay-source choice: the wallet balance ({@link #TYPE_BALANCE}, no card) or a
 * bound card ({@link #TYPE_CARD}).
 */
public class BankCardItem {

    public static final int TYPE_BALANCE = 0;
    public static final int TYPE_CARD = 1;

    private final int type;
    private final BankCard card;

    public BankCardItem(int type, BankCard card) {
        this.type = type;
        this.card = card;
    }

    public int getType() {
        return type;
    }

    public BankCard getCard() {
        return card;
    }
}

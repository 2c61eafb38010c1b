package com.garvira.pay.adapter.card;

/**
 * A row of the channel list: icon, name and the channel it starts
 * (0 WeChat, 1 Alipay, 2 bank card, 3 wallet, 4 Samsung Pay).
 */
public class PayItem {
    private final int iconRes;
    private final String name;
    private final int itemType;

    public PayItem(int iconRes, String name, int itemType) {
        this.iconRes = iconRes;
        this.name = name;
        this.itemType = itemType;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public int getItemType() {
        return itemType;
    }
}

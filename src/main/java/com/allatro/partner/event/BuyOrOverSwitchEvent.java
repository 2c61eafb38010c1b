/*
 * Event carrying one integer type in a public field.
 */
package com.allatro.partner.event;

public class BuyOrOverSwitchEvent {
    public int type;

    public BuyOrOverSwitchEvent(int type) {
        this.type = type;
    }
}

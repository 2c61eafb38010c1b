/*
 * Event carrying one order code string in a public field.
 */
package com.allatro.partner.event;

/**
 * pos支付Event
 */

public class PosPayEvent
{
    public String orderCode;

    public PosPayEvent(String orderCode)
    {
        this.orderCode = orderCode;
    }
}

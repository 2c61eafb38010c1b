/*
 * Empty marker event; it carries no data beyond its class.
 */
package com.allatro.partner.event;

/**
 * 刷新Seller Event
 */

public class SellerEvent
{
    public SellerEvent()
    {
    }
}

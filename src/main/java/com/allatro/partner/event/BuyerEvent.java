/*
 * Empty marker event with no fields; only its class carries meaning.
 */
package com.allatro.partner.event;

/**
 * Buyer Event
 */

public class BuyerEvent
{
    public BuyerEvent()
    {
    }
}

/*
 * Event carrying one url string in a public, mutable field.
 */
package com.allatro.partner.event;

/**
 * Buyer Home Event
 */

public class BuyerHomeEvent
{
    public String url;

    public BuyerHomeEvent(String url)
    {
        this.url = url;
    }
}

/*
 * Event carrying one url string in a public, mutable field.
 */
package com.allatro.partner.event;

public class SellerHomeEvent
{
    public String url;

    public SellerHomeEvent(String url)
    {
        this.url = url;
    }
}

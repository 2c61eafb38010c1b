/*
 * Event carrying one type string in a public field.
 */
package com.allatro.partner.event;

public class WapPayEvent
{
    public String type;

    public WapPayEvent(String type)
    {
        this.type = type;
    }
}

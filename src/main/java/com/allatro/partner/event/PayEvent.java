/*
 * Event carrying one result code string in a public field.
 */
package com.allatro.partner.event;

public class PayEvent
{
    public String resCode;
    public PayEvent(String resCode)
    {
        this.resCode = resCode;
    }
}

/*
 * Event carrying one integer index in a public field.
 */
package com.allatro.partner.event;

public class ChooseTabHostEvent
{
    public int index;

    public ChooseTabHostEvent(int index)
    {
        this.index = index;
    }
}

/*
 * Event carrying one boolean flag, isFinish, set when constructed.
 */
package com.allatro.partner.event;

public class FinishPageEvent
{
    public boolean isFinish;


    public FinishPageEvent(boolean isFinish)
    {
        this.isFinish = isFinish;
    }
}

/*
 * Empty marker event with no fields or behavior of its own.
 */
package com.allatro.partner.event;

/**
 *  消息推送Event
 */

public class MessageEvent
{
    public MessageEvent()
    {
    }
}

/*
 * Empty marker event with no fields; only its type carries meaning.
 */
package com.allatro.partner.event;

/**
 * 登出Event
 */

public class AppSignOutEvent
{
    public AppSignOutEvent()
    {
    }
}

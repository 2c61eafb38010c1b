/*
 * Event pairing an integer type with a url; the four constants give type values 1 through 4.
 */
package com.allatro.partner.event;

public class SwitchFragmentEvent
{
    public int type;
    public String url;
    public final static int Fragment_buyer = 1;
    public final static int Fragment_seller = 2;
    public final static int Fragment_GroupBuy = 3;
    public final static int Fragment_Collection = 4;

    public SwitchFragmentEvent(int type, String url)
    {
        this.type = type;
        this.url = url;
    }
}

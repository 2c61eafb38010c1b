/*
 * Describes one poster background by id, name, type and background image, all as strings.
 */
package com.allatro.partner.bean;

public class ZOLShopPostCardBGItemBean {
    public String Id;
    public String Name;
    public String PosterType;
    public String PosterBgImage;
}

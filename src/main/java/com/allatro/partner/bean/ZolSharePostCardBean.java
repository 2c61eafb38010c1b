/*
 * Describes one selectable poster by id, name, type and background image.
 */
package com.allatro.partner.bean;

public class ZolSharePostCardBean {
    public String Id;
    public String Name;
    public String PosterType;
    public String PosterBgImage;
}

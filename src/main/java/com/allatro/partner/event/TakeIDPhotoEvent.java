/*
 * Data holder with two public strings, filepath and callback, both null until assigned.
 */
package com.allatro.partner.event;

public class TakeIDPhotoEvent {
    public String filepath;
    public String callback;

}

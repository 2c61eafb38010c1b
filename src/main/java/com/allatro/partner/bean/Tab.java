/*
 * One bottom-navigation tab, fixed in the constructor and never changed: two ints for title and
 * image and the class of its Fragment.
 */
package com.allatro.partner.bean;

/**
 * 底部导航的一个 tab：标题、图标和对应的 Fragment
 */
public class Tab {
    private int title;
    private int image;
    private Class fragment;

    public Tab(int title, int image, Class fragment) {
        this.title = title;
        this.image = image;
        this.fragment = fragment;
    }

    public int getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }

    public Class getFragment() {
        return fragment;
    }
}

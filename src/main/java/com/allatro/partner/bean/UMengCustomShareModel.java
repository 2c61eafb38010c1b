/*
 * Holds one share option: the text to show, a key word, and the names of a drawable icon and a
 * thumbnail icon, all set once by the constructor.
 */
package com.allatro.partner.bean;

/**
 * 显示文案，图标路径（drawable）
 */
public class UMengCustomShareModel {
    public String showWord;
    public String keyWord;
    public String drawableIconName;
    public String thumbIconName;

    /**
     * The parameter Keyword is stored in keyWord.
     */
    public UMengCustomShareModel(String showWord, String Keyword,  String drawableIconName,String thumbIconName) {
        this.showWord = showWord;
        this.keyWord = Keyword;
        this.drawableIconName = drawableIconName;
        this.thumbIconName = thumbIconName;
    }
}

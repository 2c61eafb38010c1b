/*
 * Holds a source image string and four sized variants read from the JSON keys 200x0, 400x0, 750x0
 * and 1500x0.
 */
package com.allatro.partner.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 使用himg作为请求的json解析方式，
 * 包含原图source及200x0、400x0、750x0、1500x0各尺寸图片地址
 */
public class PaiZhao {

    private String source;
    /**
     * Keys that start with a digit cannot be Java field names, so SerializedName maps each key
     * onto a named field.
     */
    @SerializedName(value = "200x0")
    private String imageSize200x0;
    @SerializedName(value = "400x0")
    private String imageSize400x0;
    @SerializedName(value = "750x0")
    private String imageSize750x0;
    @SerializedName(value = "1500x0")
    private String imageSize1500x0;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * The get_$ and set_$ names play no part in parsing. Gson reads and writes the fields
     * themselves, so renaming these accessors leaves parsing unchanged.
     */
    public String get_$200x0() {
        return imageSize200x0;
    }

    public void set_$200x0(String imageSize200x0) {
        this.imageSize200x0 = imageSize200x0;
    }

    public String get_$400x0() {
        return imageSize400x0;
    }

    public void set_$400x0(String imageSize400x0) {
        this.imageSize400x0 = imageSize400x0;
    }

    public String get_$750x0() {
        return imageSize750x0;
    }

    public void set_$750x0(String imageSize750x0) {
        this.imageSize750x0 = imageSize750x0;
    }

    public String get_$1500x0() {
        return imageSize1500x0;
    }

    public void set_$1500x0(String imageSize1500x0) {
        this.imageSize1500x0 = imageSize1500x0;
    }
}

// Stand-in for UMeng share (com.umeng.socialize): not the library's code, only what this app calls.
package com.umeng.socialize.media;

/** A web link to share, with its title and description. */
public class UMWeb {

    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Not used: a text share through the system share sheet carries no picture. */
    public void setThumb(UMImage thumb) {
    }

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}

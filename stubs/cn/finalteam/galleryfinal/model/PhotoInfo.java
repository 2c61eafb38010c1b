// Stand-in for GalleryFinal (cn.finalteam.galleryfinal): not the library's code, only what this app calls.
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

/**
 * One picked or captured image, as a local file path the app can read directly.
 */
public class PhotoInfo implements Serializable {

    private String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}

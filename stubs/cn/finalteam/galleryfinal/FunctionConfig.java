// Stand-in for GalleryFinal (cn.finalteam.galleryfinal): not the library's code, only what this app calls.
package cn.finalteam.galleryfinal;

/**
 * Options of one camera or album request. The stand-in has no editor screen: of the editing options
 * only a square crop has an effect (enableCrop together with cropSquare centre-crops the result);
 * the others are accepted and ignored.
 */
public class FunctionConfig {

    private final boolean cropSquare;
    private final int mutiSelectMaxSize;

    private FunctionConfig(Builder builder) {
        cropSquare = builder.enableCrop && builder.cropSquare;
        mutiSelectMaxSize = builder.mutiSelectMaxSize;
    }

    boolean isCropSquare() {
        return cropSquare;
    }

    /** At least one image is always allowed. */
    int getMutiSelectMaxSize() {
        return Math.max(1, mutiSelectMaxSize);
    }

    public static class Builder {
        private boolean enableCamera;
        private boolean enableEdit;
        private boolean enableCrop;
        private boolean enableRotate;
        private boolean cropSquare;
        private boolean enablePreview;
        private boolean forceCrop;
        private int mutiSelectMaxSize = 9;

        public Builder setEnableCamera(boolean enableCamera) {
            this.enableCamera = enableCamera;
            return this;
        }

        public Builder setEnableEdit(boolean enableEdit) {
            this.enableEdit = enableEdit;
            return this;
        }

        public Builder setEnableCrop(boolean enableCrop) {
            this.enableCrop = enableCrop;
            return this;
        }

        public Builder setEnableRotate(boolean enableRotate) {
            this.enableRotate = enableRotate;
            return this;
        }

        public Builder setCropSquare(boolean cropSquare) {
            this.cropSquare = cropSquare;
            return this;
        }

        public Builder setEnablePreview(boolean enablePreview) {
            this.enablePreview = enablePreview;
            return this;
        }

        public Builder setForceCrop(boolean forceCrop) {
            this.forceCrop = forceCrop;
            return this;
        }

        public Builder setMutiSelectMaxSize(int mutiSelectMaxSize) {
            this.mutiSelectMaxSize = mutiSelectMaxSize;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}

// Stand-in for toolsfinal's StringUtils (cn.finalteam.toolsfinal, shipped with GalleryFinal): only what this app calls.
package cn.finalteam.toolsfinal;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null or a string of length 0; whitespace counts as content.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}

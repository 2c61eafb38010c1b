// Stand-in for ShareSDK (cn.sharesdk.framework): not the library's code, only what this app calls.
package cn.sharesdk.framework;

/**
 * The target a share went to. The stand-in shares through the system share sheet, so the only
 * platform it reports is {@link #SYSTEM}.
 */
public class Platform {

    /** Action code reported with a share. */
    public static final int ACTION_SHARE = 9;

    public static final String SYSTEM = "System";

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

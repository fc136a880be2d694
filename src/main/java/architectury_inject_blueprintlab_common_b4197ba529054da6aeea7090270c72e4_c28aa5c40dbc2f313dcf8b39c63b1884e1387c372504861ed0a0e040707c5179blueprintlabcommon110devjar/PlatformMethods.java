/*
 * Reports the loader target as the fixed string "neoforge"; nothing here detects the running
 * loader.
 */
package architectury_inject_blueprintlab_common_b4197ba529054da6aeea7090270c72e4_c28aa5c40dbc2f313dcf8b39c63b1884e1387c372504861ed0a0e040707c5179blueprintlabcommon110devjar;

public final class PlatformMethods {
    public static java.lang.String getCurrentTarget() {
        return "neoforge";
    }
}

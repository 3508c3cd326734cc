// Stand-in for the MyTarget ad network SDK's global settings (an outside service, not part of this
// project): keeps the configuration and the debug flag.
package com.my.target.common;

public class MyTargetManager {
    private static MyTargetConfig sdkConfig;
    private static boolean debugMode;

    /**
     * Both values are only stored; the SDK applies them.
     */
    public static void setSdkConfig(MyTargetConfig config) {
        sdkConfig = config;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }
}

// Stand-in for the MagicWindow SDK entry (com.zxinsight.VelteLioSDK): keeps the configuration; no
// MagicWindow service is reached.
package com.zxinsight;

public class VelteLioSDK {

    private static MWConfiguration configuration;

    public static void initSDK(MWConfiguration config) {
        configuration = config;
    }
}

package cn.veltelio.shipping.autoupate;

/**
 * Where the app's version file is published; ShippingApp sets it from the main host at start.
 */
public class CheckVersion {

    /**
     * URL of version.txt on the main host.
     */
    public static String checkUrl;
}

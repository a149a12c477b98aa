/*
 * Holds the application name and version strings and finds the per-user settings folder "." +
 * APP_NAME under the user's home, creating it when missing. getVersion joins main and minor with a
 * dot, giving "6.1".
 */
package com.fr.util;

import java.io.File;

public class Consts {
    public static String APP_NAME = "FineReport";
    public static String Main_Version = "6";
    public static String Minor_Version = "1";

    public static String getEnvHome() {
        String userHome = System.getProperty("user.home");
        if (userHome == null) {
            userHome = System.getProperty("userHome");
        }
        File envHome =
                new File(userHome + File.separator + "." + APP_NAME);
        if (!envHome.exists()) {
            Utils.mkdirs(envHome);
        }
        return envHome.getAbsolutePath();
    }

    public static String getVersion() {
        return Main_Version + "." + Minor_Version;
    }
}

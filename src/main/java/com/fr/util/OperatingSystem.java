package com.fr.util;

/**
 * The operating system the program runs on.
 */
public class OperatingSystem {

    private OperatingSystem() {
    }

    public static boolean isWindows() {
        String name = System.getProperty("os.name");
        return name != null && name.toLowerCase().startsWith("windows");
    }
}

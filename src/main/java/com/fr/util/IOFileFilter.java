package com.fr.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories, so that file trees can open them, and files with one of the extensions,
 * in any case.
 */
public class IOFileFilter implements FileFilter {
    private String[] extensions;

    /**
     * @param extensions the extensions without the dot, such as "cpt"
     */
    public IOFileFilter(String[] extensions) {
        this.extensions = extensions == null ? new String[0] : extensions;
    }

    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase();
        for (int i = 0; i < extensions.length; i++) {
            if (name.endsWith("." + extensions[i].toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}

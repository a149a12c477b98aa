/*
 * Accepts a file only when it is a directory; plain files are refused.
 */
package com.fr.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories only.
 */
public class OnlyShowDirectoryFileFilter implements FileFilter {

    public boolean accept(File file) {
        return file.isDirectory();
    }
}

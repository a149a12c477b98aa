package com.fr.design.filetree;

import java.io.File;

/**
 * A top node of a local file tree: a directory whose contents the tree lists, shown by its path.
 */
public class RootFileNode {
    private File file;

    public RootFileNode(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String toString() {
        return file.getPath();
    }
}

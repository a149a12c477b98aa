package com.fr.design.filetree;

import com.fr.base.BaseUtils;

import org.w3c.dom.Element;

/**
 * A file or directory in a file tree, known by its name only; the tree gives its path.
 */
public class NameNode {
    private String name;
    private boolean directory;

    public NameNode(String name, boolean directory) {
        this.name = name;
        this.directory = directory;
    }

    /**
     * The node of a File element of a server's file list: {@code <File name="a.cpt"
     * isDirectory="false"/>}.
     */
    public static NameNode createFileNode(Element element) {
        String name = BaseUtils.getAttrValue(element, "name");
        String isDirectory = BaseUtils.getAttrValue(element, "isDirectory");
        return new NameNode(name == null ? "" : name, Boolean.valueOf(isDirectory).booleanValue());
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return directory;
    }

    public String toString() {
        return name;
    }
}

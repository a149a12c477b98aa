package com.fr.design.filetree;

/**
 * The top node of a remote file tree: the path on the server the tree lists.
 */
public class RootPathNode {
    private String name;

    public RootPathNode(String name) {
        this.name = name;
    }

    /**
     * The path, such as "reportlets".
     */
    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}

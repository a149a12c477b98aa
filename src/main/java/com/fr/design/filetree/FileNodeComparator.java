package com.fr.design.filetree;

import java.util.Comparator;

/**
 * Orders the nodes of a file tree: directories before files, each by name ignoring case.
 */
public class FileNodeComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        NameNode node1 = (NameNode) o1;
        NameNode node2 = (NameNode) o2;
        if (node1.isDirectory() != node2.isDirectory()) {
            return node1.isDirectory() ? -1 : 1;
        }
        return node1.getName().toLowerCase().compareTo(node2.getName().toLowerCase());
    }
}

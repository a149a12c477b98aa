package com.fr.design.gui;

import java.io.File;
import java.util.Arrays;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts directories and the files with one of the given extensions,
 * compared ignoring case. Filters with the same extensions and description are equal.
 */
public class ChooseFileFilter extends FileFilter {
    private String[] extensions;
    private String description;

    /**
     * @param extensions  the extensions without the dot, for example {"cpt"}
     * @param description the text the chooser shows; the extensions are added to it
     */
    public ChooseFileFilter(String[] extensions, String description) {
        this.extensions = extensions == null ? new String[0] : extensions;
        this.description = description;
    }

    public boolean accept(File f) {
        if (f == null) {
            return false;
        }
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName().toLowerCase();
        for (int i = 0; i < extensions.length; i++) {
            if (name.endsWith("." + extensions[i].toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The description followed by the patterns, for example "Template File (*.cpt)".
     */
    public String getDescription() {
        StringBuffer buffer = new StringBuffer();
        if (description != null) {
            buffer.append(description).append(' ');
        }
        buffer.append('(');
        for (int i = 0; i < extensions.length; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            buffer.append("*.").append(extensions[i]);
        }
        buffer.append(')');
        return buffer.toString();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ChooseFileFilter)) {
            return false;
        }
        ChooseFileFilter other = (ChooseFileFilter) obj;
        return Arrays.equals(extensions, other.extensions)
                && (description == null ? other.description == null : description.equals(other.description));
    }

    public int hashCode() {
        return Arrays.asList(extensions).hashCode();
    }
}

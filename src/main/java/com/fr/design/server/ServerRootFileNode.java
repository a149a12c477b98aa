package com.fr.design.server;

import java.io.File;

/**
 * The root of the server tree: the WEB-INF directory, shown by its path.
 */
public class ServerRootFileNode extends ServerFileNode {

    public ServerRootFileNode(File file) {
        super(file);
    }

    public String toString() {
        return getFile().getPath();
    }
}

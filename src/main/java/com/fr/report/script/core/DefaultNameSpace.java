/*
 * Holds one shared name space, created when the class loads and returned by getInstance.
 */
package com.fr.report.script.core;

import com.fr.report.script.AbstractNameSpace;

public class DefaultNameSpace extends AbstractNameSpace {
    private static DefaultNameSpace instance = new DefaultNameSpace();

    public static DefaultNameSpace getInstance() {
        return instance;
    }
}

package com.fr.design.config;

/**
 * A separator between the items of a menu or a toolbar definition. Being stateless, the one
 * DEFAULT instance is shared by every definition.
 */
public class SeparatorDef {
    public static final SeparatorDef DEFAULT = new SeparatorDef();

    private SeparatorDef() {
    }
}

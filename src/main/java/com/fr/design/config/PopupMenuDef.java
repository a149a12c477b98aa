package com.fr.design.config;

/**
 * Definition of a grid popup menu, kept per report pane class by DesignConfigManager.
 */
public class PopupMenuDef extends MenuDef {
}

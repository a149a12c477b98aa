package com.fr.base;

public class GUIUtils {
}

package com.fr.util;

public class OnlyShowDirectoryFileFilter {
}

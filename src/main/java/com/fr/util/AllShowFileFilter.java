package com.fr.util;

public class AllShowFileFilter {
}

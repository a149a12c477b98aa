package com.fr.util;

public class IOFileFilter {
}

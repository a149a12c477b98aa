package com.fr.util;

public class OperatingSystem {
}

/*
 * Opens a URL in an external browser. On Windows it runs Internet Explorer from a fixed install
 * path. Elsewhere it tries netscape's remote command and falls back to firefox only if starting
 * netscape throws IOException.
 */
package com.fr.util;

import java.io.IOException;

public class Browser {

  public static void displayURL(String url) {
    boolean windows = OperatingSystem.isWindows();
    String cmd = null;
    try {
      if (windows) {
        cmd = "c:\\program files\\internet explorer\\iexplore.exe \"" + url + "\"";
        Runtime.getRuntime().exec(cmd);
      } else { // Some Unix Viewer
        try {
          cmd = "netscape -remote openURL(" + url + ")";
          Runtime.getRuntime().exec(cmd);
        } catch (IOException e) { // couldn't exec browser
          cmd = "firefox " + url;
          Runtime.getRuntime().exec(cmd);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}

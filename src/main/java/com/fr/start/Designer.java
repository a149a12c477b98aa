/*
 * Starts the designer as a single running instance. It first tries to pass its command-line
 * arguments to an already running instance over a local socket, and exits if that works. Otherwise
 * it sets up constants, the splash window, the look and feel, a daily log file and locale-based
 * fonts, then builds the main frame. Last, it blocks in an activation loop until a valid key is
 * stored, and only then hides the splash. Font defaults are written before the frame is built, so
 * the frame's components are created with them.
 */
package com.fr.start;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.Inter;
import com.fr.design.DesignConstants;
import com.fr.design.DesignerActivationDialog;
import com.fr.design.DesignerFrame;
import com.fr.design.SplashWindow;
import com.fr.design.core.DesignerContext;
import com.fr.design.env.DesignerEnvManager;

import java.awt.Font;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.SimpleFormatter;

import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class Designer {

  private Designer() {
  }

  public static void main(String[] args) {
    Socket client = null;

    // Hand the arguments to an already running designer and exit; start a new one if none answers
    try{
      // A refused connection throws here, and the empty catch below lets startup go on as a fresh
      // instance.
      client = new Socket("localhost", 8097);
      PrintWriter pw = new PrintWriter(client.getOutputStream());
      if(args != null && args.length > 0){
        for(int i = 0; i < args.length; i++){
          pw.println(args[i]);
        }
      } else {
        // With no arguments the line "no" is still sent, so the listener always gets at least one
        // line.
        pw.println("no");
      }
      pw.flush();
      pw.close();
      client.close();
      System.exit(0);
    }catch(Exception e){
    }

    DesignConstants.init();

    SplashWindow sw = new SplashWindow();

    try {
      // If this fails, the default look and feel stays in place.
      UIManager.setLookAndFeel("de.muntjak.tinylookandfeel.TinyLookAndFeel");
    } catch (Exception e) {
    }

    FRContext fr = FRContext.getFRContext();
    FileHandler fh = null;
    try {
      Calendar cl = Calendar.getInstance();
      cl.setTimeInMillis(System.currentTimeMillis());
      // Calendar months start at zero, hence the +1, and nothing is zero-padded: month index 2,
      // day 5 gives "-3-5".
      String date = cl.get(Calendar.YEAR) + "-"
          + (cl.get(Calendar.MONTH) + 1) + "-"
          + cl.get(Calendar.DAY_OF_MONTH);
      // FileHandler replaces %g with a generation number, and append=true makes later launches on
      // the same day add to the existing file.
      fh = new FileHandler(DesignerEnvManager.getEnvManager().getLogsLocation()
          + "fr_" + date + "_%g.log", true);
      fh.setFormatter(new SimpleFormatter());
    } catch (SecurityException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // If the log file could not be opened, logging goes on without a file handler.
    if (fh != null) fr.getLogger().addHandler(fh);
    FRFont appFont = null;
    Locale locale = fr.getLocale();
    if (Locale.SIMPLIFIED_CHINESE.equals(locale)) {
      appFont = FRFont.getInstance("SimSun", Font.PLAIN, 12);
    } else if(Locale.TRADITIONAL_CHINESE.equals(locale) || Locale.JAPANESE.equals(locale) || Locale.JAPAN.equals(locale) || Locale.KOREAN.equals(locale) || Locale.KOREA.equals(locale)) {
      appFont = FRFont.getInstance("Dialog", Font.PLAIN, 12);
    } else {
      appFont = FRFont.getInstance("Tahoma", Font.PLAIN, 12);
    }
    JOptionPane.setDefaultLocale(fr.getLocale());
    JFileChooser.setDefaultLocale(fr.getLocale());
    JColorChooser.setDefaultLocale(fr.getLocale());

    // Text and password fields always get Dialog 12 whatever the locale; every other key ending in
    // ".font" gets the locale-chosen font.
    for (Enumeration e = UIManager.getDefaults().keys(); e.hasMoreElements();) {
      String key = e.nextElement().toString();
      if(key.endsWith(".font")){
        if(key.startsWith("TextField.") || key.startsWith("PasswordField.")){
          UIManager.put(key, new Font("Dialog", Font.PLAIN, 12));
        } else {
          UIManager.put(key, appFont);
        }
      }
    }

    // The frame is built before activation so that the dialog has a parent through
    // DesignerContext.
    new DesignerFrame(args);

    boolean active = BaseUtils.checkDesingerActive(DesignerEnvManager.getEnvManager().getActivationKey());

    // Keep asking for an activation key until a valid one is entered
    while(!active){
      DesignerActivationDialog dlg = DesignerActivationDialog.showWindow(DesignerContext.getDesignerFrame());
      dlg.setVisible(true);
      // A nonzero return value skips the key check and reopens the dialog, so closing it does not
      // end the loop.
      if(dlg.getReturnValue() != 0)continue;

      active = BaseUtils.checkDesingerActive(dlg.getKey());
      if(active) {
        JOptionPane.showMessageDialog(dlg, Inter.getLocText("Activation-Successfully"));
        // Storing the key lets the check before this loop pass on the next launch.
        DesignerEnvManager.getEnvManager().setActivationKey(dlg.getKey());
      }  else{
        JOptionPane.showMessageDialog(dlg, Inter.getLocText("Activation-The_Activation_Key_is_invalid") + ".");
      }

    }

    sw.setVisible(false);
    sw.dispose();
  }
}

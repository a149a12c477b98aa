package com.fr.start;

import com.fr.base.FRContext;
import com.fr.design.DesignConstants;
import com.fr.util.Browser;

import java.io.File;
import java.util.logging.Level;

import org.mortbay.http.SocketListener;
import org.mortbay.jetty.Server;

public class StartHelpDemo {
  public static void main (String[] args) {
    DesignConstants.init();
    String webapp = DesignConstants.HOME + File.separator + "WebReport", url = null;
    // Two or more arguments give the webapp and the URL. A single argument starting with "http"
    // (any case) is the URL, with the default webapp. Any other single argument is the webapp.
    // With none, the default webapp is used and the URL stays null.
    if(args.length >= 2){
      webapp = args[0];
      url = args[1];
    } else if(args.length == 1){
      if(args[0].toLowerCase().startsWith("http")){
        webapp = DesignConstants.HOME + File.separator + "WebReport";
        url = args[0];
      } else {
        webapp = args[0];
      }
    }

    start(webapp, url);

  }

  public static void start(String webapp, String url){
    Server server = new Server();
    SocketListener listener = new SocketListener();
    listener.setPort(8079);
    server.addListener(listener);

    try {
      FRContext.getFRContext().getLogger().log(Level.INFO, "Webapp: " + webapp);
      //增加web工程
      server.addWebApplication("/WebReport", webapp);

      //开启服务器
      server.start();
    } catch (Exception e) {
      FRContext.getFRContext().getLogger().log(Level.WARNING, e.getMessage());
    }

    // The browser opens even if the server failed to start, since that exception is only logged.
    if(url != null){
      Browser.displayURL(url);
    } else {
      Browser.displayURL("http://localhost:8079/WebReport/demonstration/index.html");
    }

  }

}

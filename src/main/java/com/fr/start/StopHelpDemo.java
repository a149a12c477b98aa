/*
 * Stops and then destroys every Jetty server in the process-wide server list. An interruption
 * while stopping one server is logged and the loop moves on to the next.
 */
package com.fr.start;

import com.fr.base.FRContext;

import java.util.List;
import java.util.logging.Level;

import org.mortbay.jetty.Server;

public class StopHelpDemo {
  public static void main(String[] args) {
    List l = Server.getHttpServerList();
    if(l != null && l.size() > 0){
      int len = l.size();
      for(int i = 0; i < len; i++){
        Server sv = (Server)l.get(i);
        try {
          sv.stop();
          sv.destroy();
        } catch (InterruptedException e) {
          FRContext.getFRContext().getLogger().log(Level.WARNING, e.getMessage());
        }
      }
    }
  }
}

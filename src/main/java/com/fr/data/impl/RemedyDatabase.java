/*
 * Holds the connection settings for a Remedy AR System server and, on first request, builds from
 * them an ARServerUser that it caches for later calls, testConnection included. The fields are set
 * only by the constructor or readXML, and readXML after the context exists leaves that context
 * unchanged. The settings are stored as attributes of one RemedyDatabaseAttr element, with the
 * password optionally encoded.
 */
package com.fr.data.impl;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.report.io.xml.ReportXMLUtils;
import com.remedy.arsys.api.ARServerUser;
import com.remedy.arsys.api.AccessNameID;
import com.remedy.arsys.api.VerifyUserCriteria;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RemedyDatabase implements Cloneable, Serializable{
     private String server;
     private int port;
     private String user;
     private String password;
     private String locale;
     /**
      * Defaults to true; only readXML can turn it off, and writeXML uses it to choose the password
      * form.
      */
     private boolean encryptPassword = true;

     /**
      * Transient, so a deserialized object starts with null and rebuilds it on demand; clone()
      * copies the reference, so both share one ARServerUser.
      */
     private transient ARServerUser context = null;

     public RemedyDatabase() {
     }


     public RemedyDatabase(String server, String user, String password, int port, String locale) {
          this.server = server;
          this.user = user;
          this.password = password;
          this.port = port;
          this.locale = locale;
     }

     public String getPassword() {
          return password;
     }

     public String getServer() {
          return server;
     }

     public String getUser() {
          return user;
     }
     public String getLocale() {
          return locale;
     }

     public int getPort() {
          return port;
     }

     public boolean isEncryptPassword() {
         return encryptPassword;
     }

     /**
      * 取得数据库Server.
      * @return 数据库Server
      */
     public ARServerUser getContext() {
          // Fields are copied into the ARServerUser only here, once; a null or empty locale is
          // left unset.
          if(context == null){
               context = new ARServerUser();
               context.setServer(server);
               context.setUser(new AccessNameID(user));
               context.setPassword(new AccessNameID(password));
               context.setPort(port);
               if(locale != null && locale.length()  > 0)
                  context.setLocale(locale);
          }

          return context;
     }

     /**
      * 测试数据库连接.
      * @throws Exception 测试连接时候抛出的异常
      */
     public void testConnection() throws Exception {
          // Runs on the cached context, so it tests the settings as they were when getContext
          // first ran; failures propagate to the caller.
          VerifyUserCriteria verifyUserCriteria = new VerifyUserCriteria();
          verifyUserCriteria.setRetrieveAll (true);

          getContext().verifyUser(verifyUserCriteria);
     }

     public boolean equals(Object o) {
          if (!(o instanceof RemedyDatabase)) {
               return false;
          }
          RemedyDatabase db = (RemedyDatabase) o;

          // Locale and encryptPassword are not compared.
          return (ComparatorUtils.equals(getServer(), db.getServer()) &&
                  ComparatorUtils.equals(getUser(), db.getUser()) && ComparatorUtils.equals(getPassword(), db.getPassword())
                    && getPort() == db.getPort()
                  );
     }

     public int hashCode() {
          // Uses the same four fields as equals, a null counting as 0. For port 1 with all strings
          // null: 1, 31, 961, 29791.
          int h = getPort();
          h = 31 * h + (getServer() == null ? 0 : getServer().hashCode());
          h = 31 * h + (getUser() == null ? 0 : getUser().hashCode());
          h = 31 * h + (getPassword() == null ? 0 : getPassword().hashCode());
          return h;
     }

     /**
      * Reads only RemedyDatabaseAttr children; a missing attribute keeps its current value.
      */
     public void readXML(Element element) {
          NodeList dbList = element.getChildNodes();
          for (int idx = 0; idx < dbList.getLength(); idx++) {
               Node dbNode = dbList.item(idx);
               if (dbNode instanceof Element) {
                    Element dbElem = (Element)dbNode;
                    if ("RemedyDatabaseAttr".equals(dbElem.getTagName())) {
                         String server = BaseUtils.getAttrValue(dbElem, "server");
                         if (server != null) {
                             this.server = server;
                         }
                         String user = BaseUtils.getAttrValue(dbElem, "user");
                         if (user != null) {
                             this.user = user;
                         }
                         String pwd = BaseUtils.getAttrValue(dbElem, "password");
                         if (pwd != null) {
                             this.password = ReportXMLUtils.unPasswordString(pwd);
                         }
                         String encryptPassword = BaseUtils.getAttrValue(dbElem, "encryptPassword");
                         if (encryptPassword != null) {
                           // Boolean.valueOf yields true only for "true" in any case; other text
                           // turns encryption off.
                           this.encryptPassword = Boolean.valueOf(encryptPassword).booleanValue();
                         }
                         String port = BaseUtils.getAttrValue(dbElem, "port");
                         if (port!= null) {
                             // A non-numeric port throws NumberFormatException after the earlier
                             // attributes are already applied.
                             this.port =Integer.parseInt(port);
                         }
                         String locale = BaseUtils.getAttrValue(dbElem, "locale");
                         if (locale != null) {
                             this.locale = locale;
                         }
                    }
               }
          }
     }

     public void writeXML(PrintWriter writer){
          writer.print("<RemedyDatabaseAttr");
          writer.print(" server=\"" + BaseXMLUtils.xmlAttrEncode(server) + "\"");
          writer.print(" user=\"" + BaseXMLUtils.xmlAttrEncode(user) + "\"");
         // When encryption is on, the password is encoded with passwordString before attribute
         // escaping.
         if(this.encryptPassword)
             writer.print(" password=\"" + BaseXMLUtils.xmlAttrEncode(ReportXMLUtils.passwordString(password)) + "\"");
         else
             writer.print(" password=\"" + BaseXMLUtils.xmlAttrEncode(password)+ "\"");
          writer.print(" encryptPassword=\"" + isEncryptPassword() + "\"");
          // Port 0 and a null locale are omitted, so reading the output into a new object keeps
          // port 0 and locale null.
          if (port != 0){
               writer.print(" port=\"" + port +"\"");
          }
          if (locale != null){
               writer.print(" locale=\"" + BaseXMLUtils.xmlAttrEncode(locale) +"\"");
          }
          writer.print(" />");
     }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

/*
 * Sends mail through JavaMail using SMTP settings kept in one static Properties object.
 * setSMTPHost fills those settings and must run before send. Every send overload passes null
 * defaults down to the eight-argument form, which builds a session that authenticates with the
 * stored user and password. That form then makes a multipart message with a body part and an
 * optional file attachment, and sends it to the combined To, Cc and Bcc addresses. Each
 * setSMTPHost call changes the properties for every later send in the process.
 */
package com.fr.web.core;

import com.fr.base.Inter;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * This class provides some method for sending mail.
 *
 */
public class MailHelper {

    /**
     * All mail-related properties.
     */
    private static Properties mailProperties = new Properties();

    public static void setSMTPHost(String host, String user, String password) {
        // the setting may name the port after the host, as "host:2525"; without one SMTP's own is used
        int colon = host.lastIndexOf(':');
        // colon > 0 ignores a colon in the first position; with no port given, any port left from
        // an earlier call is removed so the previous host's port is not reused.
        if (colon > 0) {
            mailProperties.put("mail.smtp.port", host.substring(colon + 1));
            host = host.substring(0, colon);
        } else {
            mailProperties.remove("mail.smtp.port");
        }
        mailProperties.put("mail.smtp.host", host);
        mailProperties.put("mail.transport.protocol", "smtp");

        // For this host, SSL sockets on port 465 are set with no plain fallback, replacing any
        // port given after the host.
        if("smtp.gmail.com".equals(host)) {
            mailProperties.setProperty("mail.smtp.socketFactory.class",
                                       "javax.net.ssl.SSLSocketFactory");
            mailProperties.setProperty("mail.smtp.socketFactory.fallback", "false");
            mailProperties.setProperty("mail.smtp.port", "465");
            mailProperties.setProperty("mail.smtp.socketFactory.port", "465");
        }

        // Authentication is always on, and the user and password are stored as properties so that
        // send can read them back for its authenticator.
        mailProperties.put("mail.smtp.auth", "true");
        mailProperties.put("mail.user", user);
        mailProperties.put("mail.password", password);
    }

    public static void send(String recipient, String subject, String content,
                            String from) throws MessagingException {
        send(recipient, subject, content, from, null);
    }

    public static void send(String recipient, String subject, String content,
                            String from, File attach) throws
            MessagingException {
        send(recipient, null, null, subject, content, from, attach);
    }

    public static void send(String to, String cc, String bcc, String subject,
                            String content, String from, File attach) throws
            MessagingException {
        send(to, cc, bcc, subject, content, from, attach, null);
    }

    public static void send(String to,
                            String cc,
                            String bcc,
                            String subject,
                            String content,
                            String from,
                            File attach,
                            String messageType) throws MessagingException {
        // A new session is made on each send, so it picks up the properties as they stand at that
        // moment.
        Session session = Session.getInstance(mailProperties,
                new MailAuthenticator(
                        mailProperties.getProperty("mail.user"),
                        mailProperties.getProperty("mail.password")));
        MimeMessage mimeMsg = new MimeMessage(session);
        // Null or empty address lists are skipped; a non-empty one may hold several
        // comma-separated addresses, which InternetAddress.parse splits.
        if (to != null && to.length() > 0) {
            mimeMsg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        }

        if (cc != null && cc.length() > 0) {
            mimeMsg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
        }

        if (bcc != null && bcc.length() > 0) {
            mimeMsg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc));
        }

        if (from != null && from.length() > 0) {
            mimeMsg.setFrom(new InternetAddress(from));
        } else {
            Inter.getLocText("HTML-Report_Mail_Server");
        }
        MimeBodyPart mbpForContent = new MimeBodyPart();
        // With no message type the content goes in as plain text; otherwise it is set with that
        // MIME type, for example "text/html".
        if (messageType == null) {
            mbpForContent.setText(content);
        } else {
            mbpForContent.setContent(content, messageType);
        }
        Multipart mulp = new MimeMultipart();
        mulp.addBodyPart(mbpForContent);
        mimeMsg.setSubject(subject);
        mimeMsg.setContent(mulp);
        mimeMsg.setSentDate(new Date());
        // An attachment whose file does not exist is left out, and the mail is still sent without
        // it.
        if (attach != null && attach.exists()) {
            MimeBodyPart mbpForFile = new MimeBodyPart();
            FileDataSource fDataSource = new FileDataSource(attach);
            mbpForFile.setDataHandler(new DataHandler(fDataSource));
            mbpForFile.setFileName(attach.getName());
            mulp.addBodyPart(mbpForFile);
        }
        mimeMsg.saveChanges();
        Address[] addrs = mimeMsg.getRecipients(Message.RecipientType.TO);
        if (addrs == null) {
            addrs = new Address[0];
        }

        Address[] ccAddrs = mimeMsg.getRecipients(Message.RecipientType.CC);
        if (ccAddrs == null) {
            ccAddrs = new Address[0];
        }

        Address[] bccAddrs = mimeMsg.getRecipients(Message.RecipientType.BCC);
        if (bccAddrs == null) {
            bccAddrs = new Address[0];
        }

        // The recipient array is built in To, Cc, Bcc order: with 2 To, 1 Cc and no Bcc it holds 3
        // addresses. sendMessage delivers to exactly this array, which is how Bcc recipients get
        // the message.
        Address[] recipients = new Address[addrs.length + ccAddrs.length +
                                           bccAddrs.length];
        System.arraycopy(addrs, 0, recipients, 0, addrs.length);
        System.arraycopy(ccAddrs, 0, recipients, addrs.length, ccAddrs.length);
        System.arraycopy(bccAddrs, 0, recipients,
                         addrs.length + ccAddrs.length, bccAddrs.length);

        Transport transport = session.getTransport("smtp");
        transport.connect();
        try {
            transport.sendMessage(mimeMsg, recipients);
        } finally {
            // The connection is closed in finally, so it is released even when sending throws.
            transport.close();
        }
    }
}

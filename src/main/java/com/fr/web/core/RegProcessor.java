/*
 * Handles registration requests selected by the 'op' parameter: showing the registration form,
 * checking a submitted code, downloading encrypted machine and code details, an intranet check,
 * and two fixed result messages. checkRealNameInfo checks the submitted project, company, version
 * and concurrency against the given code. Only when they match does it copy them into the shared
 * registration record. regSubmit then posts the MAC address and code to the registration service.
 * It writes the reply, encrypted with an AES key read from a bundled resource, into the
 * registration file under WEB-INF/resources.
 */
package com.fr.web.core;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.util.BigList;
import com.fr.report.core.ReportUtils;
import com.fr.util.Consts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RegProcessor {
    /**
     * Dispatches on 'op' in lower case, so 'REG' and 'reg' behave the same. A missing or
     * unrecognized op writes nothing.
     */
    public static void dealWithRequest(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String op = req.getParameter("op");
        if (op == null) return;
        op = op.toLowerCase();
        if ("reg".equals(op)) {
            openRegPage(req, res);
        } else if ("reg_submit".equals(op)) {
            regSubmit(req, res);
        } else if ("reg_makeinforfile".equals(op)) {
            markInforFile(req, res);
        } else if ("reg_intranet".equals(op)) {
            regOnIntranet(req, res);
        } else if ("reg_successfully".equals(op)) {
            PrintWriter pw = WebUtils.createPrintWriter(res, FRContext.getFRContext().getServerConfigManager().
                    getServerCharset());
            pw.println("Registration successfully! please restart your server!");
            pw.flush();
            pw.close();
        } else if ("reg_failed".equals(op)) {
            PrintWriter pw = WebUtils.createPrintWriter(res, FRContext.getFRContext().getServerConfigManager().
                    getServerCharset());
            pw.println("Registration failed! please contact finereport!");
            pw.flush();
            pw.close();
        }
    }

    /**
     * Writes a fixed 'already registered' line when the registration file exists, and otherwise
     * the reg.html form rendered with the request's parameters and the server charset. The path is
     * the same file that getTextFile creates.
     */
    private static void openRegPage(HttpServletRequest req, HttpServletResponse res) throws IOException {
        FRContext context = FRContext.getFRContext();

        File resFile = new File(WebUtils.getWebServerRealPath(context.getServletContext()) + "WEB-INF"
                + File.separator + "resources" + File.separator + "FineReport.frx");
        PrintWriter pw = WebUtils.createPrintWriter(res, context.getServerConfigManager().getServerCharset());
        if (resFile.exists()) {
            pw.println("This FineReport has been registered!");
        } else {
            Map para = WebUtils.createTemplateMap(req);
            para.put("charset", context.getServerConfigManager().getServerCharset());
            ReportUtils.dealWithTemplate("/com/fr/web/core/dialog/reg.html", pw, para);
        }
        pw.flush();
        pw.close();
    }

    /**
     * Answers 'true' or 'false' as plain text, depending on checkRealNameInfo, without contacting
     * the registration service. A passing check has already updated the shared record in memory,
     * but nothing is saved here.
     */
    private static void regOnIntranet(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        if (!checkRealNameInfo(req, res)) {
            PrintWriter pw = WebUtils.createPrintWriter(res, FRContext.getFRContext().getServerConfigManager().
                    getServerCharset());
            pw.write("false");
            pw.flush();
            pw.close();
            return;
        }
        PrintWriter pw = WebUtils.createPrintWriter(res, FRContext.getFRContext().getServerConfigManager().
                getServerCharset());
        pw.write("true");
        pw.flush();
        pw.close();

    }

    /**
     * Sends the record's MAC address and registration code, separated by a newline and
     * AES-encrypted with the bundled key, as a downloaded attachment. The record is saved first.
     * The headers are set before any body is written, so they take effect. Failures are only
     * printed, so the client may receive an empty or partial file.
     */
    private static void markInforFile(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        String macInforStr = FRCoreContext.getFRCoreContext().getRealName().getMacAddress();
        String secret = FRCoreContext.getFRCoreContext().getRealName().getRegistrationCode();

        res.setHeader("Pragma", "No-cache");
        res.setHeader("Cache-Control", "max-age=180");
        res.setContentType("application/octet-stream");
        res.setHeader("extension", "txt");
        res.setHeader("Content-disposition", "attachment; filename=RegistrationInformation.txt");


        try {
            FRCoreContext.getFRCoreContext().getRealName().saveXMLFile();
            ObjectInputStream oriInputs = new ObjectInputStream(BaseUtils.readResource("/com/fr/base/core/project/secret.key"));
            // The resource holds a serialized Key object, and it is read again on every request.
            Key key = (Key) oriInputs.readObject();
            oriInputs.close();

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);


            CipherOutputStream cos = new CipherOutputStream(res.getOutputStream(), cipher);
            // getBytes uses the platform default charset, so how non-ASCII values are encoded
            // depends on the server's locale.
            cos.write(macInforStr.getBytes());
            cos.write("\n".getBytes());
            cos.write(secret.getBytes());
            cos.flush();
            cos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs online registration in three steps: check the submitted fields, post mac and regisCode
     * to the registration service, and store its reply encrypted in the registration file. The
     * client gets plain text: 'false' when the check fails, 'true' on success, or a message when
     * the code is already used. Any exception is reported through WebUtils.error and logged.
     */
    private static void regSubmit(HttpServletRequest req, HttpServletResponse res) throws IOException {
        try {
            FRContext context = FRContext.getFRContext();
            BigList realNameInfor = FRCoreContext.getFRCoreContext().getRealName();
            if (!checkRealNameInfo(req, res)) {
                PrintWriter pw = WebUtils.createPrintWriter(res, context.getServerConfigManager().
                        getServerCharset());
                pw.write("false");
                pw.flush();
                pw.close();
                return;
            }
            String fineMac = realNameInfor.getMacAddress();
            // When the registration host is unreachable, the client gets the quoted mac/regisCode
            // parameter string instead, and nothing is written to disk.
            if (!WebUtils.testRemoteHost("www.reg-vendor.example")) {
                PrintWriter pw = WebUtils.createPrintWriter(res, context.getServerConfigManager().getServerCharset());

                pw.write(new StringBuffer().append("\"mac=").append(fineMac).append("&regisCode=").append(
                        realNameInfor.getRegistrationCode()).append("\"").toString());
                pw.flush();
                pw.close();
                return;
            }

            String para = new StringBuffer().append("mac=").append(fineMac)
                    .append("&regisCode=").append(realNameInfor.getRegistrationCode()).toString();

            // These are JVM-wide system properties, so the proxy also applies to HTTP connections
            // made elsewhere in the server afterwards. Both init parameters must be present for it
            // to be set.
            Properties pts = System.getProperties();
            ServletContext servletContext = FRContext.getFRContext().getServletContext();
            String host = servletContext.getInitParameter("_reg_proxy_host");
            String port = servletContext.getInitParameter("_reg_proxy_port");
            if (host != null && port != null) {
                pts.put("http.proxyHost", host);
                pts.put("http.proxyPort", port);
            }
            InputStream inStream = WebUtils.doPostByUrl("http://www.reg-vendor.example/FRServer?op=register", para);
            // A one-byte reply equal to '1' is treated as 'code already used', and nothing is
            // saved.
            if (inStream.available() == 1 && inStream.read() == '1') {
                PrintWriter pw = WebUtils.createPrintWriter(res, context.getServerConfigManager().
                        getServerCharset());
                pw.write("The code has been used");
                pw.flush();
                pw.close();

                return;
            }
            // The record is saved before the file is written, so it stays updated even if writing
            // the file then fails.
            realNameInfor.saveXMLFile();

            ObjectInputStream oriInputs = new ObjectInputStream(BaseUtils.readResource("/com/fr/base/core/project/secret.key"));
            Key key = (Key) oriInputs.readObject();
            oriInputs.close();

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);

            String str = new String();
            File resFile = getTextFile();
            OutputStream outStream = new FileOutputStream(resFile);
            crypt(inStream, outStream, cipher);
            inStream.close();
            outStream.flush();
            outStream.close();
            // Marked read-only once written. openRegPage treats the existence of this file as
            // 'registered'.
            resFile.setReadOnly();

            PrintWriter pw = WebUtils.createPrintWriter(res, context.getServerConfigManager().
                    getServerCharset());
            pw.write("true");
            pw.flush();
            pw.close();

        } catch (Exception e) {
            WebUtils.error(req, res, e);
            FRContext.getFRContext().getLogger().log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Returns the registration file under WEB-INF/resources of the web application's real path,
     * creating an empty one if it is missing.
     */
    private static File getTextFile() throws IOException {
        File resFile = new File(WebUtils.getWebServerRealPath(FRContext.getFRContext().getServletContext()) + "WEB-INF"
                + File.separator + "resources" + File.separator + "FineReport.frx");
        if (!resFile.exists()) {
            resFile.createNewFile();
        }
        return resFile;
    }

    /**
     * Runs a stream through an initialized cipher one block at a time. Each full block goes
     * through update, and the first short read ends the loop. The leftover bytes, or none at end
     * of stream, go through doFinal, which handles padding. Example: with a 16-byte block and a
     * 40-byte input, two updates take 32 bytes and doFinal gets the last 8.
     */
    public static void crypt(InputStream inStream, OutputStream outStream, Cipher cipher) throws IOException, GeneralSecurityException {
        int blockSize = cipher.getBlockSize();
        // Sized for one block plus any padding the cipher may add, so a single update fits in
        // outBytes.
        int outputSize = cipher.getOutputSize(blockSize);
        byte[] inBytes = new byte[blockSize];
        byte[] outBytes = new byte[outputSize];

        boolean more = true;
        int inlength = 0;
        while (more) {
            inlength = inStream.read(inBytes);
            if (inlength == blockSize) {
                int outlength = cipher.update(inBytes, 0, blockSize, outBytes);
                outStream.write(outBytes, 0, outlength);
            } else more = false;
        }
        byte[] endBytes = null;
        if (inlength > 0) endBytes = cipher.doFinal(inBytes, 0, inlength);
        else endBytes = cipher.doFinal();
        outStream.write(endBytes);
    }

    /**
     * Joins 'project-company-version-concurrency' from the request parameters and the running
     * version, and passes that string to generateTextKey. It accepts the attempt only when the
     * result equals registerCode exactly. A missing parameter is appended as the text 'null'.
     */
    private static boolean checkRealNameInfo(HttpServletRequest request,
                                             HttpServletResponse response) throws Exception {
        BigList realNameInfor = FRCoreContext.getFRCoreContext()
                .getRealName();
        String projectName = WebUtils.getHTTPRequestParameter(request,
                "projectName");
        String companyName = WebUtils.getHTTPRequestParameter(request,
                "companyName");
        String registerCode = WebUtils.getHTTPRequestParameter(request,
                "registerCode");
        String concurrency = WebUtils.getHTTPRequestParameter(request,
                "concurrency");

        // The code is checked before the record takes the attempt, so a refused attempt leaves the
        // server's record as it was. No key can be made (generateTextKey), so every attempt is refused.
        String secret;
        try {
            secret = BaseXMLUtils.generateTextKey(
                    new StringBuffer().append(projectName).append("-").append(companyName).append("-")
                            .append(Consts.getVersion()).append("-").append(concurrency).toString());
        } catch (GeneralSecurityException e) {
            return false;
        }

        if (!secret.equals(registerCode)) {
            return false;
        }

        realNameInfor.setRegistrationCode(registerCode);
        realNameInfor.setCompanyName(companyName);
        realNameInfor.setProjectName(projectName);
        realNameInfor.setVersion(Consts.getVersion());
        // concurrency must parse as an integer. A non-numeric value throws NumberFormatException
        // after the earlier fields have already been set on the record.
        realNameInfor.setConcurrency(Integer.parseInt(concurrency));
        // The MAC address is read from this machine rather than from the request, so the record
        // refers to the host the server runs on.
        realNameInfor.setMacAddress(BaseCoreUtils.GetMacAddress());

        return true;
    }
}

/*
 * Writes the text accumulated in a session's text buffer to the HTTP response in the server
 * charset. If the session ID is unknown, it logs the ID and returns without writing a response.
 */
package com.fr.web.core;

import com.fr.base.FRContext;
import com.fr.base.core.FRCoreContext;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

/**
 * 对文本的处理。
 */
public class TextProcessor {

    private TextProcessor() {
    }


    /**
     * 对文本输出进行处理
     *
     * @param sessionID 定义当前请求的sessionID
     * @throws Exception   执行过程中的异常
     */
    public static void dealWithRequest(String sessionID, HttpServletResponse response) throws Exception {

    	SessionIDInfor sessionIDInfor = (SessionIDInfor) FRCoreContext.getFRCoreContext()
                .getSessionIDMap().get(sessionID);
        if (sessionIDInfor == null) {
            //SessionID信息已经丢失了,就不继续执行了
            FRCoreContext.log(new StringBuffer()
                    .append("OP: Text")
                    .append("\n")
                    .append("SessionID: \"")
                    .append(sessionID)
                    .append("\" time out or not exist.")
                    .toString()
            );
            return;
        }

        PrintWriter pw = WebUtils.createPrintWriter(response,
                FRContext.getFRContext().getServerConfigManager().getServerCharset());
        // The buffer is written as it stands and is not cleared here; clearing is left to
        // SessionIDInfor.
        pw.write(sessionIDInfor.getTextBuffer().toString());
        pw.flush();
        pw.close();
    }
}

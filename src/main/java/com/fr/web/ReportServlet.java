/*
 * Servlet entry point that sets up shared framework state once in init and then hands every GET
 * and POST request to ReportDispatcher. init stores the servlet context in FRContext and publishes
 * this servlet as a context attribute. It then sets the static initTime from the registration
 * check and starts the scheduler when stored tasks exist. Any exception from dispatching is logged
 * and turned into an error response rather than passed on to the container.
 */
package com.fr.web;

import com.fr.base.FRContext;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.util.BigList;
import com.fr.util.Consts;
import com.fr.web.core.ReportDispatcher;
import com.fr.web.core.WebUtils;
import com.fr.web.schedule.ScheduleManager;
import com.fr.web.schedule.Scheduler;

import java.io.IOException;
import java.util.logging.Level;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportServlet extends HttpServlet {

    public void init(ServletConfig servletConfig) throws ServletException {
        super.init(servletConfig);
        ServletContext servletContext = getServletContext();
        FRContext frContext = FRContext.getFRContext();
        // Stored before the other steps so that later framework code can reach the servlet context
        // through FRContext.
        frContext.setServletContext(servletContext);
        //把servlet放进去
        servletContext.setAttribute(this.getClass().getName(), this);
        //检查注册信息
        BigList realName = FRCoreContext.getFRCoreContext().getRealName();
        // initTime becomes 0 only when the registration info exists and isRight is false, and
        // three more checks pass: its version matches Consts.getVersion ignoring case,
        // checkRealName passes, and testEncrptText passes. Every other outcome records the current
        // time.
        if (realName == null || realName.isRight()) {
            initTime = System.currentTimeMillis();
        } else {
            //版本、注册信息和加密校验都通过时初始时间为0
            if (!Consts.getVersion().equalsIgnoreCase(realName.getVersion()) ||
                    !BaseXMLUtils.checkRealName(realName) || !WebUtils.testEncrptText()) {
                initTime = System.currentTimeMillis();
            } else {
                initTime = 0;
            }
        }

        //如果之前保存有调度信息，调度服务直接启动。
        ScheduleManager scheduleManager = frContext.getScheduleManager();
        // The scheduler starts here only when a schedule manager exists and holds at least one
        // task.
        if ((scheduleManager != null) && (scheduleManager.getScheduleTaskCount() > 0)) {
            //启动调度
            Scheduler.getScheduler().start();
            System.out.println("Scheduler Starting");
            FRCoreContext.log("Scheduler Starting.");
        }

    }

    /**
     * Get方式请求处理.
     * 所有Get请求会先从这里开始.
     *
     * @param req  HttpServletRequest
     * @param resp HttpServletResponse
     * @throws IOException      IO异常
     * @throws ServletException Servlet异常
     */
    public void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws IOException, ServletException {
        try {
            ReportDispatcher.dealWithRequest(req, resp);
        } catch (Exception exc) {
            // Logs the full stack at SEVERE, then renders the error through WebUtils. The
            // exception is not rethrown.
            FRContext.getFRContext().getLogger().log(Level.SEVERE, exc.getMessage(), exc);
            WebUtils.error(req, resp, exc);
        }
    }

    /**
     * POST方式请求.
     *
     * @param req  HttpServletRequest
     * @param resp HttpServletResponse
     * @throws ServletException Servlet异常
     * @throws IOException      IO异常
     */
    public void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {

        // POST follows the same path as GET, so both get the same dispatching and error handling.
        this.doGet(req, resp);
    }

    /**
     * Static, so all instances share it. It is set when the class loads and overwritten by each
     * init call.
     */
    private static long initTime = System.currentTimeMillis();
}

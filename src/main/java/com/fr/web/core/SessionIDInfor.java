/*
 * Holds the per-session state of one report request: the template paths, parameters, the original
 * report, a lazily executed copy, the pages generated so far, rendered page images and a text
 * buffer. Pages are produced on demand: initPageIterator builds a page iterator from a clone of
 * either the original or the executed report, and getIndexAndReportPage pulls pages from it into
 * reportPageList only as far as a requested index needs. hasPreviousReportPage, hasNextReportPage
 * and the inner iterator all answer against that cache plus the live iterator. release empties the
 * caches and drops the iterator, so the next page request builds a fresh one.
 */
package com.fr.web.core;

import com.fr.base.core.FRCoreContext;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.core.CacheObjectList;
import com.fr.report.core.GroupIterator;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 代表从SessionIDMap中获取的一个对象, 记录某次Session请求相关的数据参数以及对象.
 */
public class SessionIDInfor implements Serializable, Cloneable {
    private List reportletPathList = null;//可能是多个报表路径
    private List paramArrayList = null;//参数数组
    private Map parameterMap;//参数对象Map
    private Report report;//原始的报表

    //对用户请求过的已经可以访问到的页数,用于查看某绝对页数
    private List reportPageList;
    /**
     * Created lazily by initPageIterator and reset to null by release; pages it yields are
     * appended to reportPageList in order, so list index equals page number.
     */
    private Iterator reportPageIterator = null;//由页数累计而得到的iterator

    /**
     * Chooses whether pages come from getExecutedReport() or from the unexecuted report; it is
     * read only when the iterator is first built, so changing it later has no effect until
     * release.
     */
    private boolean generateReportPageFromExecutedReport = false;
    private long lastTime;//最后访问时间

    private Report executedReport; // 已执行报表内容.

    private List reportPageImageList; // 把当前这个报表的所有ReportPage对应的图片放着里面
    private boolean isCheckedPDFPrint = true; // 是否选定PDF打印

    private StringBuffer textBuffer;//为文本建立的一个临时文本,表示当前最大行数的内容

    public SessionIDInfor(long lastTime, List reportletPathList, List paramArrayList, Map parameterMap, Report report, boolean generateReportPageFromExecutedReport) {
        this.reportPageList = new CacheObjectList();
        this.reportPageImageList = new ArrayList();
        this.textBuffer = new StringBuffer();

        setLastTime(lastTime);
        this.reportletPathList = reportletPathList;
        this.paramArrayList = paramArrayList;
        this.report = report;

        this.parameterMap = parameterMap;

        this.generateReportPageFromExecutedReport = generateReportPageFromExecutedReport;
    }

    /**
     * Does nothing once an iterator exists. Pages are generated from a clone so the stored report
     * or executed report keeps its state; if cloning fails, the error is logged and the report
     * itself is used.
     */
    private void initPageIterator() {
        if (reportPageIterator == null) {
            //根据是否已经预先将报表执行方法来确定生成方式
            if (isGenerateReportPageFromExecutedReport()) {
                try {
                    reportPageIterator = ((Report) getExecutedReport().clone()).generateReportPageIterator();
                } catch (CloneNotSupportedException e) {
                    reportPageIterator = getExecutedReport().generateReportPageIterator();
                    FRCoreContext.log(e);
                }
            } else {
                try {
                    reportPageIterator = ((Report) report.clone()).generateReportPageIterator();
                } catch (CloneNotSupportedException e) {
                    //clone失败,直接用report来执行
                    reportPageIterator = report.generateReportPageIterator();
                    FRCoreContext.log(e);
                }
            }
        }
    }


    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public List getReportletPathList() {
        return reportletPathList;
    }

    /**
     * For a first path such as "dir/sales.cpt", strips the four-character ".cpt" suffix and any
     * leading folders, giving "sales"; with no paths it returns "Report".
     */
    public String getReportletName() {
        if (reportletPathList != null && reportletPathList.size() > 0) {
            String filenameStr = (String) reportletPathList.get(0);
            if (filenameStr.toLowerCase().endsWith(".cpt")) {
                filenameStr = filenameStr.substring(0, filenameStr.length() - 4);

                int subIndex = filenameStr.lastIndexOf("/");

                if (subIndex != -1) {
                    filenameStr = filenameStr.substring(subIndex + 1);
                }

            } else {
                int subIndex = filenameStr.lastIndexOf(".");
                if (subIndex != -1) {
                    filenameStr = filenameStr.substring(subIndex + 1);
                }
            }
            return filenameStr;
        }
        return "Report";
    }

    /**
     * Joins the items' string forms with "_", e.g. ["a.cpt", "b.cpt"] gives "a.cpt_b.cpt"; an
     * empty list gives "" and a null item appears as "null".
     */
    public static String getReportSettingReportPaths(List reports) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < reports.size(); i++) {
            if (i != 0) {
                sb.append("_");
            }
            sb.append("" + reports.get(i));
        }
        return sb.toString();
    }

    public List getParamArrayList() {
        return paramArrayList;
    }

    public Map getParameterMap() {
        return parameterMap;
    }

    public Report getReport() {
        return report;
    }

    /**
     * 已经执行过的Report,为了性能.但最好不要进行大幅度的修改!!!!!!!
     */
    public Report getExecutedReport() {
        // Executed once on a clone and cached, so later calls return the same object until
        // release(true) clears it; on clone failure the original report is executed instead.
        if (executedReport == null) {
            try {
                executedReport = ((Report) report.clone()).execute();
            } catch (CloneNotSupportedException e) {
                FRCoreContext.log(e);
                executedReport = report.execute();
            }
        }

        return executedReport;
    }

    public boolean isGenerateReportPageFromExecutedReport() {
        return generateReportPageFromExecutedReport;
    }

    public void setGenerateReportPageFromExecutedReport(boolean generateReportPageFromExecutedReport) {
        this.generateReportPageFromExecutedReport = generateReportPageFromExecutedReport;
    }

    /**
     * True only for 1 through the number of cached pages; with 3 cached pages, 0 and 4 both give
     * false.
     */
    public boolean hasPreviousReportPage(int pageNumber) {
        initPageIterator();
        return pageNumber > 0 && pageNumber <= reportPageList.size();
    }

    public boolean hasNextReportPage(int pageNumber) {
        initPageIterator();
        // At the last cached index only the live iterator can tell whether more pages exist; this
        // also covers an empty cache, where size - 1 is -1.
        if (pageNumber == reportPageList.size() - 1) {
            return reportPageIterator.hasNext();
        } else {
            return pageNumber < reportPageList.size() - 1;
        }
    }

    public int getAccessedReportPageSize() {
        return reportPageList.size();
    }

    /**
     * Returns null for a negative number. A cached page is returned directly; otherwise pages are
     * pulled until the index is reached. If generation ends first, the index is clamped to the
     * last page: with 3 cached pages, a request for 10 and 2 more pages left yields index 4.
     */
    public IndexAndReportPage getIndexAndReportPage(int pageNumber) {
        if (pageNumber < 0) {
            return null;
        }
        initPageIterator();

        if (pageNumber < reportPageList.size()) {
            return new IndexAndReportPage(pageNumber, (ReportPage) reportPageList.get(pageNumber));
        }

        while (pageNumber >= reportPageList.size()) {
            if (reportPageIterator.hasNext()) {
                reportPageList.add(reportPageIterator.next());
            } else {
                pageNumber = reportPageList.size() - 1;
                break;
            }
        }

        return new IndexAndReportPage(pageNumber, (ReportPage) reportPageList.get(pageNumber));
    }

    /**
     * Walks pages from 0 through the owning SessionIDInfor, so it fills and reuses the same page
     * cache as direct calls.
     */
    private static class SessionInfoReportPagesIterator implements Iterator {
        private int pageIndex = 0;
        private SessionIDInfor sessionIDInfor;

        public SessionInfoReportPagesIterator(SessionIDInfor sessionIDInfor) {
            this.sessionIDInfor = sessionIDInfor;
        }

        public boolean hasNext() {
            // hasNextReportPage asks about the page after the one given, so passing pageIndex - 1
            // asks whether page pageIndex exists; at the start this is -1.
            return sessionIDInfor.hasNextReportPage(pageIndex - 1);
        }

        public Object next() {
            return sessionIDInfor.getIndexAndReportPage(pageIndex++).getReportPage();
        }

        public void remove() {
        }

    }

    /**
     * 返回 ReportPage 对应的index, image对
     */
    public int addReportPageImage(Image image) {
        // The returned index is the image's position in the list, e.g. 0 for the first image added
        // since the last clear.
        reportPageImageList.add(image);

        return reportPageImageList.size() - 1;
    }

    public Image getReportPageImage(int index) {
        return (BufferedImage) reportPageImageList.get(index);
    }

    public void clearReportPageImages() {
        reportPageImageList.clear();
    }

    public StringBuffer getTextBuffer() {
        return textBuffer;
    }

    public void clearTextBuffer() {
        textBuffer = new StringBuffer();
    }

    /**
     * 释放相关的资源.
     */
    public synchronized void release(boolean releaseExecutedReport) {
        if (reportPageList != null) {
            reportPageList.clear();
        }

        if (releaseExecutedReport) {
            executedReport = null;
        }

        clearReportPageImages();
        clearTextBuffer();

        if (reportPageIterator != null && reportPageIterator instanceof GroupIterator) {
            ((GroupIterator) reportPageIterator).setStopThread(true);
        }

        reportPageIterator = null;
    }

    public Iterator toReportPageIterator() {
        return new SessionInfoReportPagesIterator(this);
    }

    /**
     * 返回是否选择了 PDF打印
     */
    public boolean isCheckedPDFPrint() {
        return isCheckedPDFPrint;
    }

    public void setCheckedPDFPrint(boolean checked) {
        this.isCheckedPDFPrint = checked;
    }
}

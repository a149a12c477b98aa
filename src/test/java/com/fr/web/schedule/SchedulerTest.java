package com.fr.web.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fr.web.WebTestServer;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/**
 * the tasks of schedule.xml (WebTestServer writes it) run when due once the server has
 * started: the hourly task writes its Excel file a few seconds after the start, and the task to
 * run once, whose time has passed, neither runs nor holds the other back; a yearly task set in an
 * earlier year runs on its day.
 */
public class SchedulerTest {

    @Test
    public void dueTaskWritesItsOutput() throws Exception {
        WebTestServer.start();
        File output = new File(WebTestServer.scheduledDirectory(), "sales-.xls");
        // the yearly task runs in its later years too, named by the year before the run
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(WebTestServer.scheduleDue);
        File yearly = new File(WebTestServer.scheduledDirectory(), "yearly-" + (due.get(Calendar.YEAR) - 1) + "-"
                + (due.get(Calendar.MONTH) + 1) + "-" + due.get(Calendar.DAY_OF_MONTH) + ".xls");
        long end = WebTestServer.scheduleDue + 30000;
        while (!(output.exists() && yearly.exists()) && System.currentTimeMillis() < end) {
            Thread.sleep(500);
        }
        Thread.sleep(1000);
        assertTrue(output.exists());
        assertTrue(output.lastModified() >= WebTestServer.scheduleDue - 1000);
        FileInputStream in = new FileInputStream(output);
        HSSFWorkbook book = new HSSFWorkbook(in);
        in.close();
        assertEquals(108, book.getSheetAt(0).getRow(4).getCell(3).getNumericCellValue(), 0);
        assertFalse(new File(WebTestServer.scheduledDirectory(), "past-.xls").exists());
        assertTrue(yearly.exists());
    }
}

/*
 * Opens a session on demo.cpt and exports the run report in each supported format, parsing the
 * results. iText counts the PDF pages, POI reads cells from the Excel sheet, and the Word output
 * is checked as RTF text. An unknown format answers with an error message page.
 */
package com.fr.web;

import static com.fr.web.WebTestServer.bytes;
import static com.fr.web.WebTestServer.get;
import static com.fr.web.WebTestServer.open;
import static com.fr.web.WebTestServer.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/**
 * op=export gives the run report as PDF, Excel and Word.
 */
public class ReportServletExportTest {

    @Test
    public void exportGivesPdfExcelAndWord() throws Exception {
        String session = open("reportlet=demo.cpt");

        HttpURLConnection pdf = request("op=export&sessionID=" + session + "&format=pdf", null);
        byte[] pdfBytes = bytes(pdf);
        // The content type may carry parameters after a semicolon, so only the media type is
        // compared.
        assertEquals("application/pdf", pdf.getContentType().split(";")[0]);
        assertEquals(1, new PdfReader(pdfBytes).getNumberOfPages());

        HttpURLConnection excel = request("op=export&sessionID=" + session + "&format=excel", null);
        assertTrue(excel.getHeaderField("Content-disposition").indexOf("demo.xls") >= 0);
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(bytes(excel))).getSheetAt(0);
        // POI row and cell indexes start at 0, so this is the fourth row's first cell. The cell on
        // the next row, fourth column, holds the number 108.
        assertEquals("Plums", sheet.getRow(3).getCell(0).getRichStringCellValue().getString());
        assertEquals(108, sheet.getRow(4).getCell(3).getNumericCellValue(), 0);

        // ISO-8859-1 maps each byte to one character, so the RTF control text and the plain words
        // survive decoding.
        String word = new String(bytes(request("op=export&sessionID=" + session + "&format=word", null)), "ISO-8859-1");
        assertTrue(word.startsWith("{\\rtf"));
        assertTrue(word.indexOf("Plums") >= 0 && word.indexOf("108") >= 0);

        String unknown = get("op=export&sessionID=" + session + "&format=abc");
        // An unrecognised format gives a page naming the format and not an exception.
        assertTrue(unknown, unknown.indexOf("Cannot recognize the specifed export format:abc") >= 0);
    }
}

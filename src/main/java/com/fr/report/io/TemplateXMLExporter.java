/*
 * A TemplateExporter that adds only a stream constructor and inherits all writing.
 */
package com.fr.report.io;

import java.io.OutputStream;

public class TemplateXMLExporter extends TemplateExporter {
    public TemplateXMLExporter(OutputStream out) {
        super(out);
    }
}

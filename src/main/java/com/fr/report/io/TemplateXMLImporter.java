/*
 * A TemplateImporter whose file and stream constructors pass straight to the parent; all reading
 * is inherited from it.
 */
package com.fr.report.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class TemplateXMLImporter extends TemplateImporter {
    
    public TemplateXMLImporter(File file) throws FileNotFoundException {
        super(file);
    }

    public TemplateXMLImporter(InputStream in) {
        super(in);
    }
}

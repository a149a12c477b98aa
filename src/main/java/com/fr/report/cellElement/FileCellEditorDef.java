package com.fr.report.cellElement;

/**
 * Marks a cell whose value is filled in by uploading a file in a write report. It has no settings
 * of its own.
 */
public class FileCellEditorDef extends AbstractCellEditorDef {
}

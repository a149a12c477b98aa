package com.fr.report.write;

import java.io.Serializable;

/**
 * One cell whose binding to data no longer holds: a dictionary or a data column that cannot be
 * found, with the reason.
 */
public class BindDataConsistency implements Serializable {
	private String cellName;
	private int column;
	private int row;
	private String reason;

	public BindDataConsistency(String cellName, int column, int row, String reason) {
		this.cellName = cellName;
		this.column = column;
		this.row = row;
		this.reason = reason;
	}
}

/*
 * Keeps an undo snapshot of a report together with its view state: the cell selection, the
 * selected float element index and both scroll values. When caching is requested, the constructor
 * serializes the report to a uniquely named file in the cache directory and drops the in-memory
 * reference. getReport then reads a fresh copy from that file on every call. If the write fails,
 * the report simply stays in memory.
 */
package com.fr.cell.undo;

import com.fr.base.FRContext;
import com.fr.cell.CellSelection;
import com.fr.report.Report;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ReportState implements Serializable, Cloneable {
    /**
     * Shared by all instances; each constructor call takes the next value, so the first state is
     * index 0.
     */
    private static int stateCount = 0;

    /**
     * Becomes null once caching succeeds, and from then on the report lives only in cacheFile.
     */
    private Report report;

    private CellSelection cellSelection = null;
    /**
     * -1 means no float element was selected, which ReportStateEdit checks before restoring one.
     */
    private int selectedFloatElementIndex = -1;

    private int verticalValue = 0;
    private int horizontalValue = 0;

    private boolean isCacheable = true;
    private File cacheDirectory = null;
    private File cacheFile = null;
    private int index = 0;

    public ReportState(Report report, CellSelection cellSelection, int selectedFloatElementIndex,
                       int vertivalValue, int horizontalValue, boolean isCacheable) {
        this.index = stateCount++;
        this.report = report;
        this.isCacheable = isCacheable;
        this.cellSelection = cellSelection;
        this.selectedFloatElementIndex = selectedFloatElementIndex;
        this.verticalValue = vertivalValue;
        this.horizontalValue = horizontalValue;
		
		if(isCacheable) {
			try {
				// The name joins the current millisecond with a random number from 0 to 999.
				this.cacheFile = new File(getCacheDirectory(), "Undo" + System.currentTimeMillis() + "_" + ((int)(Math.random() * 1000)));
				int i = 0;
				while(this.cacheFile.exists()) {
					// On a collision the name is rebuilt and the counter appended, e.g. random 417
					// with i 0 gives "..._4170".
					this.cacheFile = new File(getCacheDirectory(), "Undo" + System.currentTimeMillis() + "_" + ((int)(Math.random() * 1000)) + i);
					i++;
				}
				
				FileOutputStream fileOut = new FileOutputStream(this.cacheFile);
				ObjectOutputStream oo = new ObjectOutputStream(fileOut);
				oo.writeObject(this.report);		
				oo.flush();
				oo.close();

				this.cacheFile.deleteOnExit();
				
				// Clearing the field after the write is what sends getReport to the file.
				this.report = null;
            } catch(Throwable e) {
                // Any failure in naming or writing restores the constructor argument, so the
                // snapshot still holds its report in memory.
                this.report = report;
            }
        }
    }


    public Report getReport() {
        // Only a successfully cached state reads from disk, and each call deserializes a new
        // Report instance.
        if(this.isCacheable && this.report == null) {
			if(this.cacheFile == null || !this.cacheFile.exists()) {
				return null;
			}
			
            try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(this.cacheFile));
				Report r = (Report)in.readObject();
				in.close();
				
				return r;
            } catch(Throwable e) {
                // After a read failure the method falls through and returns the field, which is
                // null here.
                e.printStackTrace();
            }
        }
        
		return this.report;
    }


    public CellSelection getCellSelection() {
        return this.cellSelection;
    }


    public int getSelectedFloatElementIndex() {
        return this.selectedFloatElementIndex;
    }


    public int getVerticalValue() {
        return this.verticalValue;
    }


    public int getHorizontalValue() {
        return this.horizontalValue;
    }

    private File getCacheDirectory() {
        // Resolved lazily, once per instance; the directory is created if needed and registered
        // for deletion at exit.
        if(cacheDirectory == null) {
            cacheDirectory = FRContext.getFRContext().getCacheDirectory();
            Utils.mkdirs(cacheDirectory);
            cacheDirectory.deleteOnExit();
        }

        return cacheDirectory;
    }

    public String toString() {
        return "State Index: " + this.index;
    }

    /**
     * Clone
     * @return 返回复制的对象
     * @exception CloneNotSupportedException clone不支持异常
     */
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy, so the clone shares the report reference and the cache file with the
        // original.
        return super.clone();
    }
}

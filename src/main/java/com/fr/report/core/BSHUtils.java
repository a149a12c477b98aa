/*
 * Runs a report's paginate script with BeanShell. A shared interpreter whose namespace imports the
 * product's packages serves as the parent of a fresh namespace for each run. executeScript binds
 * the report and its parameters in that child namespace before evaluating the script.
 */
package com.fr.report.core;

import bsh.Interpreter;
import bsh.NameSpace;

import java.io.StringReader;

import com.fr.base.core.FRCoreContext;
import com.fr.report.Report;
import com.fr.report.ReportParameterAttr;

//===BSHUtils只提供静态方法, 不能实例化.

public class BSHUtils {

    /**
     * One interpreter holds the imported packages; executeScript runs each report in its own child
     * namespace of it, so variables set for one report do not reach another script.
     */
    private static Interpreter interpreter;
    //==已导入时的包数量, 数量变化时重新导入package.
    private static int packageLength = 0;
    
    private BSHUtils() {
    }
    
    /**
     * 获得一个Interpreter实例，自动加入FineReport包中的类。
     */
    public static synchronized Interpreter getInitBSHInterpreter(){
    	if(interpreter == null){
    		interpreter = new Interpreter();
    	}
    	
    	Package[] packages = Package.getPackages();
    	
    	
    	// A change in the number of packages Package.getPackages reports triggers importing all
    	// matching packages again into the same shared namespace.
    	if (packages.length != packageLength){
    		packageLength = packages.length;

	    	NameSpace space = interpreter.getNameSpace();
	    	for (int i = 0; i < packages.length; i++){
	    		String pname = packages[i].getName();	    		
	    		// Imports every com.fr package except those under com.fr.design, com.fr.cell and
	    		// com.fr.dialog, and except com.fr.report.script itself.
	    		if (pname.startsWith("com.fr") && 
	    				!pname.startsWith("com.fr.design") && 
	    				!pname.startsWith("com.fr.cell") && 
	    				!pname.startsWith("com.fr.dialog") && 
	    				!pname.startsWith("weblogic") && 
	    				pname.equals("com.fr.report.script") == false) {
	    			space.importPackage(pname);
	    		}

	    	}    	
    	}
    	
    	return interpreter;
    }

    
   	/**
	 * 执行报表的脚本.
	 */
	public static void executeScript(Report report) {
		if(report == null) {
			return;
		}
		
		String script = report.getPaginateScript();
		if (script == null || script.length() <= 0){
			return;
		}
		
		try {	
			Interpreter it = new Interpreter(new StringReader(""), System.out, System.err, false,
					new NameSpace(getInitBSHInterpreter().getNameSpace(), "report"));
			it.set("curReport", report);
			
			ReportParameterAttr attr = report.getReportParameterAttr();
			if (attr != null){
				int length  = attr.getParameterCount();
				for (int i = 0; i < length; i++){
					try{
						// Each parameter becomes a script variable named with a leading $. A
						// failure on one parameter is logged, and the rest are still set.
						it.set("$" + attr.getParameter(i).getName(), attr.getParameter(i).getValue());
					} catch (Exception e){
						FRCoreContext.log(e);
					}
				}
			}
			
			it.eval(script);
    	} catch (Throwable e) {
    		FRCoreContext.log(e);
    	} 
	}
}

/*
 * Resolves script variable names and function names for the interpreter. getVariable maps
 * keywords, $-names and cell references to values. getMethod turns a function name into a new
 * Function instance. It takes the class from the context's function definitions if one matches,
 * otherwise from the com.fr.report.script.function package, and remembers each class it loads per
 * name.
 */
package com.fr.report.script;

import com.fr.base.FRContext;
import com.fr.base.core.FRCoreContext;
import com.fr.report.core.ScriptUtils;
import com.fr.report.script.core.ErrorValueException;
import com.fr.report.script.core.parser.InterpreterError;

import java.util.HashMap;
import java.util.logging.Level;

public abstract class AbstractNameSpace implements NameSpace {
	
	/**
	 * Created lazily by the first getMethod call. It maps the name exactly as requested, so keys
	 * are case-sensitive, to its loaded Class. Only successful lookups are stored.
	 */
	private HashMap initedFunctionClasses;
	
	/**
	 * 返回指定列名的变量。
	 * <UL>
	 * <LI>常量</LI>
	 * <LI>变量</LI>
	 * <LI>列</LI>
	 * </UL>
	 */
	public Object getVariable(String varname, Calculator ct) {
		Object retval = null;
		if (varname.equalsIgnoreCase("null")) {
			retval = Primitive.NULL;
		} else {
			if (varname.equalsIgnoreCase("true")) {
				retval = Boolean.TRUE;
			} else {
				if (varname.equalsIgnoreCase("false")) {
					retval = Boolean.FALSE;
                } else {
                    // Both "$$$" and a "$" followed by word characters, such as "$p1", resolve to
                    // NULL rather than to a value.
                    if (varname.equals("$$$") || varname.matches("\\$\\w+")) {
                        retval = Primitive.NULL;
                    } else {
                        // Matches cell references such as "A1", "A1:C3" or "Sheet1!B2". The
                        // optional sheet prefix may be quoted, as in "'My Sheet'!A1".
                        if (varname.matches("((\\w+||'[^']+')!)?[\\w&&\\D]+\\d+(:((\\w+||'[^']+')!)?[\\w&&\\D]+\\d+)*")) {
                            // 引用表格单元格（这种引用可以跨 sheet）
                            try {
                                retval = ScriptUtils.parseCellElementList(ct, varname);
                            } catch (ErrorValueException e) {
                                FRCoreContext.log(e);
                                // A reference that cannot be parsed yields ERROR_VALUE instead of
                                // failing the whole evaluation.
                                retval = Primitive.ERROR_VALUE;
                            }
                        }
                    }
                }
            }
        }
		// Names matching none of the rules return null. Ambiguity.eval then throws
		// InterpreterError for them.
		return retval;
	}

	/**
	 * 返回指定函数名的函数对象。
	 */
	public Function getMethod(String name, Calculator ct) {
		if (name == null) {
			throw new InterpreterError("function name should not be null");
		}

		if (initedFunctionClasses == null) {
			initedFunctionClasses = new HashMap();
		}

		Class cv = (Class)initedFunctionClasses.get(name);
		if (cv == null) {//not in cache
			String className = null;
			//first: class name from the function definitions of the function manager
			FunctionManager fm  =FRContext.getFRContext().getFunctionManager();
			if (fm != null) {
				int num = fm.getFunctionDefCount();
				// There is no break, so when several definitions match case-insensitively, the
				// last one wins.
				for (int i = 0; i < num; i++) {
					FunctionDef fd = fm.getFunctionDef(i);
					if (fd.getName().equalsIgnoreCase(name)) {
						className = fd.getClassName();
					}
				}
			}
			//second: system class name
			if (className == null) {
				className = new StringBuffer().append("com.fr.report.script.function.").append(name).toString();
			}
			//third: fall back to the system class if the defined class can't be loaded
			try {
				cv = FRCoreContext.classForName(className);
			} catch (ClassNotFoundException ex) {
				// Retries with the system package name only if that name was not the one that just
				// failed.
				if(!className.equals(new StringBuffer().append("com.fr.report.script.function.").append(name).toString())){
					try {
						cv = FRCoreContext.classForName(new StringBuffer().append("com.fr.report.script.function.").append(name).toString());
					} catch (ClassNotFoundException ex1) {
						
					}
				}
			}
		}

		// A failed lookup is not cached, so the same name is searched again on every call.
		if (cv == null) {
			return null;
		}else{
			initedFunctionClasses.put(name, cv);
		}
		
		Object res = null;
		try {
			// A fresh instance is created on each call. If instantiation fails, a warning is
			// logged and null is returned.
			res = cv.newInstance();
		} catch (Exception e) {
			FRCoreContext.log(Level.WARNING,"new instance error",e);
			return null;
		}
		return (Function) res;
	}

}

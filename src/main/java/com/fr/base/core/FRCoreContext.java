/*
 * Holds process-wide state for the web deployment: the WEB-INF path, registration data read lazily
 * from the servlet context, a session ID map and a clipboard for Swing components. A single
 * instance is reached through getFRCoreContext. Setting a new real path clears the managers on
 * FRContext that depend on it. Static helpers load classes, falling back to the deployment's
 * classes folder under realPath, convert units by locale and route logging to the FRContext
 * logger.
 */
package com.fr.base.core;

import com.fr.base.FRContext;
import com.fr.base.core.util.BigList;
import com.fr.util.Utils;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.ServletContext;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * 类似于Globals的工具
 * 存放了一些与Web的交互模块
 * - realPath
 * - session
 * - config
 */
public class FRCoreContext {
	private String realPath;

	private Clipboard clipboard = null;
	//存放的报表session的ID
	private Map sessionIDMap = null;
	//从registration.xml读取的内容
	private BigList realName = null;

	/**
	 * Private so that only the holder class creates the single instance.
	 */
	private FRCoreContext() {
	}


	/**
	 * @return BigList，从registration.xml读取的内容
	 */
	public BigList getRealName(){
		// Loaded once; if there is no servlet context or the resource is absent, an empty BigList
		// is cached and no retry is made.
		if(realName == null){
			ServletContext application = FRContext.getFRContext().getServletContext();
			realName = new BigList();

			if(application != null){
				InputStream is = application.getResourceAsStream("/WEB-INF/resources/registration.xml");
				if(is != null){
					realName.readInputStreamXML(is);
				}
			}
		}

		return realName;
	}

	public static FRCoreContext getFRCoreContext() {
		// The holder class is initialized by the JVM on first call, so the instance is created
		// lazily and exactly once.
		return FRCoreContextHolder.frCoreContext;
	}

	/**
	 * FACADE
	 * @return realPath
	 */
	public String getRealPath() {
		return realPath;
	}

	/**
	 * Facade
	 * @param realPath
	 */
	public void setRealPath(String realPath) {
		// A null argument throws NullPointerException at the endsWith check below.
		String oldRealPath = this.realPath;

        //此处路径可能更改路径分隔符
        if(!realPath.endsWith(File.separator) && !realPath.endsWith("\\")) {
            realPath =  realPath + File.separator;
        }
        if(realPath.indexOf("WEB-INF") == -1){
            realPath = realPath + "WEB-INF" + File.separator;
        }

		// Managers are cleared only when the normalized path actually changes, so resetting the
		// same path keeps them.
		if(!ComparatorUtils.equals(oldRealPath, realPath)){
			this.realPath = realPath;

			FRContext context = FRContext.getFRContext();
			//以下Manager都与RealPath是相关的，所以，realPath变化了以后，将这些置为null
			context.setDatasourceManager(null);
			context.setFunctionManager(null);
			context.setScheduleManager(null);
			context.setServerConfigManager(null);
		}
	}

	/**
	 * @return 报表缓存ID
	 */
	public synchronized Map getSessionIDMap(){
		// Synchronized so that concurrent first calls share one map.
		if (sessionIDMap == null){
			sessionIDMap = new Hashtable();
		}
		return sessionIDMap;
	}
	
	/**
	 * 获得Clipboard
	 * @param component 关联取clipboard的组件
	 * @return Clipboard
	 */
	public Clipboard getClipboard(JComponent component) {
		//在Applet中部分权限是不允许的,AppletContext根本无法获取剪贴板,除非设置客户端Security Policy
		//故而做一些适当处理,非applet中的用户可以复制到系统剪贴板上,这样会话间可粘贴,而因为权限问题，
		//在applet中,只能自己提供一个剪贴板在当前构件中使用
		if(clipboard == null){
			// When reflection succeeds, the clipboard is returned without being stored, so the
			// lookup repeats on each call; only the fallbacks below are cached.
			try {
				Action cutAction = TransferHandler.getCutAction();
				Method getClipboard = Utils.getDeclaredMethod(cutAction.getClass(), "getClipboard",
                        new Class[]{jComponentClass == null ? (jComponentClass = loadClassOrThrow("javax.swing.JComponent")) : jComponentClass});
				getClipboard.setAccessible(true);
				return (Clipboard)getClipboard.invoke(cutAction,new Object[]{component});
			} catch (Exception e) {
				e.printStackTrace();
				try {
					// Fallback order: system clipboard, then a private clipboard shared by
					// components using this context.
					clipboard = component.getToolkit().getSystemClipboard();
				} catch(Exception e1) {
					e1.printStackTrace();
					//applet中不能拿到系统剪贴板，于是自己创建一个，这样，同包间内的组件能共享
					clipboard = new Clipboard("FR");
				}
			}
		}
		return clipboard;
	}

	/**
	 * @param s 类名
	 * @return 加载的类
	 */
	public static Class classForName(String s) throws ClassNotFoundException{
		return classForNameWithClasses(s);
	}

	/**
	 * @param s 类名
	 * @return 加载的类
	 * @throws ClassNotFoundException
	 * 从lib和classes中分别引用
	 */
	public static Class classForNameWithClasses(String s) throws ClassNotFoundException{
		try{
			return Class.forName(s);
		}
		catch (ClassNotFoundException ce)
		{
			//通过URLClassLoader自动加载
			FRCoreContext frCoreContext = FRCoreContext.getFRCoreContext();
			// Resolves to realPath + "classes", i.e. WEB-INF/classes given setRealPath's
			// normalization.
			File file = new File(frCoreContext.getRealPath() + "classes");
            ClassLoader classLoader = null;
            synchronized (FRCoreContext.class) {
                // The loader is rebuilt whenever the folder differs from the one it was made for,
                // so a realPath change is picked up.
                if (classesClassLoader == null || !file.equals(classesFolder)) {
                    try
                    {
                        classesClassLoader = new URLClassLoader(new URL[]{file.toURL()}, FRCoreContext.class.getClassLoader());
                    }
                    catch (MalformedURLException e)
                    {
                        // A malformed URL falls back to the system class loader, so the lookup
                        // below searches that loader rather than the folder.
                        classesClassLoader = ClassLoader.getSystemClassLoader();
                    }
                    classesFolder = file;
                }
                classLoader = classesClassLoader;
            }
            return Class.forName(s, true, classLoader);
		}
	}

	/**
	 * @param symm double
	 * @return double
	 * 如果是中文版转化为inch
	 */
	public static double convertChinaMillToInch(double symm){
		Locale locale = FRContext.getFRContext().getLocale();

		// Converts only when the locale equals Locale.CHINA exactly; any other locale returns the
		// value unchanged.
		return ComparatorUtils.equals(Locale.CHINA, locale) ? BaseCoreUtils.convertMillimetersToInches(symm) : symm;
	}

	public static void log(String message){
		log(Level.WARNING, message, null);
	}

	public static void log(Throwable t) {
		// The message may be null when the throwable carries none.
		log(Level.WARNING, t.getMessage(), t);
	}

	public static void log(Level level, String message, Throwable t) {
		FRContext.getFRContext().getLogger().log(level, message, t);
	}

    /**
     * Filled on first use by getClipboard and reused afterwards.
     */
    static Class jComponentClass;
    private static ClassLoader classesClassLoader = null;
    private static File classesFolder = null;
    private static class FRCoreContextHolder {
    	static final FRCoreContext frCoreContext = new FRCoreContext();
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so it can be
     * used inside an expression.
     */
    static Class loadClassOrThrow(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}

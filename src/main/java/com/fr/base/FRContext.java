/*
 * Process-wide singleton holding the locale, logger, cache directory, default values and the
 * function, data source, schedule, server config and privilege managers. Each manager is created
 * on first get and filled from an XML resource found by getResourceStream. That method tries the
 * servlet context, then a remote server named by the remote.web system property, then a local
 * resources directory. Because the first get fixes the result, setServletContext or a manager
 * setter must run before the matching get to take effect. The locale is set once from
 * locale.properties when the singleton is first created.
 */
package com.fr.base;

import com.fr.base.core.FRCoreContext;
import com.fr.data.DatasourceManager;
import com.fr.report.script.FunctionManager;
import com.fr.util.Consts;
import com.fr.web.config.ServerConfigManager;
import com.fr.web.privilege.PrivilegeManager;
import com.fr.web.schedule.ScheduleManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

/**
 * 保存产品环境相关信息（高层），以Singleton模式提供一个全局对象
 */
public class FRContext {

	/**
	 * Created by the first getFRContext call under the class lock and not replaced afterwards.
	 */
	private static FRContext frContext = null;
	
	/**
	 * Rewritten from the remote.web system property on each getResourceStream call that gets past
	 * the servlet check.
	 */
	private String remotePath;
	/**
	 * 模板函数
	 */
	private FunctionManager functionManager = null;
	/**
	 * 数据库连接
	 */
	private DatasourceManager datasourceManager = null;

	/**
	 * 模板全局定时属性集
	 */
	private ScheduleManager scheduleManager = null;

	/**
	 * webreport 相关配置
	 */
	private ServerConfigManager serverConfigManager = null;
	
	/**
	 * webreport 权限配置
	 */
	private PrivilegeManager privilegeManager = null;
	
	/**
	 * servlet相关信息
	 */
	private ServletContext servletContext = null;

	/**
	 * Locale，表达国家、语言等信息
	 */
	private Locale locale = null;

	/**
	 * Logger,日志记录对象
	 */
	private Logger logger = null;

	/**
	 * 系统缓存路径
	 */
	private File cacheDirectory = null;

	/**
	 * 缺省值
	 */
	private DefaultValues defaultValues = null;

	private FRContext() {
	}

	/**
	 * 产品环境入口，基本在任何语境下此处都可以返回一个FRContext对象， 如果对象还没有，就会被创建，使用的是Singleton模式。
	 * 
	 * @return FRContext
	 */
	public static synchronized FRContext getFRContext() {
		if (frContext == null) {
			frContext = new FRContext();
			
			Properties ps = new Properties();
			try {
				// 本地化属性文件
				InputStream is = BaseUtils
						.readResource("/com/fr/base/core/locale.properties");
				// readResource returns null when locale.properties is missing, so load throws
				// NullPointerException and the JVM default locale is used; an IOException leaves
				// the locale null.
				ps.load(is);
				// The country value picks the locale, matched without regard to case: none gives
				// ENGLISH, CN gives CHINA, JP gives JAPAN and any other value gives US.
				String str_Locale = ps.getProperty("country");
				if (str_Locale == null) {
					frContext.setLocale(Locale.ENGLISH);

				} else if ("CN".equalsIgnoreCase(str_Locale)) {
					frContext.setLocale(Locale.CHINA);

				} else if ("JP".equalsIgnoreCase(str_Locale)) {
					frContext.setLocale(Locale.JAPAN);

				} else {
					frContext.setLocale(Locale.US);
				}
				is.close();
			} catch (NullPointerException e) {
				frContext.setLocale(Locale.getDefault());

			} catch (IOException e) {

			}
		}
		return frContext;
	}

	/**
	 * 返回函数管理器.
	 * 
	 * @return 函数管理器
	 */
	public synchronized FunctionManager getFunctionManager() {
		if (functionManager == null) {
			functionManager = new FunctionManager();

			// When functions.xml is not found, the unfilled manager is still cached and returned.
			InputStream ins = getResourceStream("functions.xml");
            if (ins != null) {
				functionManager.readInputStreamXML(ins);
            }
		}
		return functionManager;
	}

	public void setFunctionManager(FunctionManager functionManager) {
		this.functionManager = functionManager;
	}

	/**
	 * 返回数据库连接管理器.
	 * 
	 * @return 数据库连接管理器
	 */
	public synchronized DatasourceManager getDatasourceManager() {
		if (datasourceManager == null) {
			datasourceManager = new com.fr.data.DatasourceManager();

			InputStream ins = getResourceStream("datasource.xml");
			if (ins != null) {
				datasourceManager.readInputStreamXML(ins);
			}
		}
		return datasourceManager;
	}

	/**
	 * 设置数据库连接管理器.
	 * 
	 * @param manager
	 *            数据库连接管理器
	 */
	public void setDatasourceManager(DatasourceManager manager) {
		this.datasourceManager = manager;
	}

	public synchronized ScheduleManager getScheduleManager() {
		if (scheduleManager == null) {
			scheduleManager = new com.fr.web.schedule.ScheduleManager();

			InputStream ins = getResourceStream("schedule.xml");
            if (ins != null) {
				scheduleManager.readInputStreamXML(ins);
            }
        }
        return scheduleManager;
    }

    public void setScheduleManager(ScheduleManager manager) {
        this.scheduleManager = manager;
	}

	public synchronized ServerConfigManager getServerConfigManager() {
		if (serverConfigManager == null) {
            serverConfigManager = new com.fr.web.config.ServerConfigManager();

			InputStream inputStream = getResourceStream("config.xml");
			// 兼容旧的配置文件名
			if(inputStream == null) {
				inputStream = getResourceStream("ReportServerParameter.rxml");
			}

            if (inputStream != null) {
				serverConfigManager.readInputStreamXML(inputStream);
            }
        }
        return serverConfigManager;
    }

    public void setServerConfigManager(ServerConfigManager manager) {
        this.serverConfigManager = manager;
    }

	public synchronized PrivilegeManager getPrivilegeManager() {
		if (privilegeManager == null) {
            privilegeManager = new com.fr.web.privilege.PrivilegeManager();

			InputStream inputstream = getResourceStream("privilege.xml");

            if (inputstream != null) {
                privilegeManager.readInputStreamXML(inputstream);
            }
        }
        return privilegeManager;
    }

    public void setPrivilegeManager(PrivilegeManager manager) {
        this.privilegeManager = manager;
    }

    /**
	 * 系统缓存路径
	 * 
	 * @return 系统缓存路径
	 */
	public File getCacheDirectory() {
		if (cacheDirectory == null) {
			// Defaults to the cache folder under Consts.getEnvHome().
			cacheDirectory = new File(Consts.getEnvHome(), "cache");
		}
		return cacheDirectory;
	}

	/**
	 * 设置系统缓存路径
	 * 
	 * @param cacheDir
	 *            系统缓存路径
	 */
	public void setCacheDirectory(File cacheDir) {
		this.cacheDirectory = cacheDir;
	}

	/**
	 * 如果在web环境运行，这里返回下servlet的上下文。
	 * 
	 * @return Servlet上下文
	 */
	public ServletContext getServletContext() {
		return servletContext;
	}

	/**
	 * 设置Servlet上下文
	 * @param servletContext ServletContext
	 */
	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	/**
	 * 返回当前本地化相关
	 * 
	 * @return Locale
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * 设置本地化信息
	 * 
	 * @param locale
	 *            Locale本地化信息
	 */
	public void setLocale(Locale locale) {
		// A null locale is ignored, keeping the previous one.
		if (locale == null) {
			return;
		}
		this.locale = locale;
	}

	/**
	 * 返回日志记录器.
	 * 
	 * @return Logger日志记录器
	 */
	public Logger getLogger() {
		if (logger == null) {
			// The shared logger named FR is set to WARNING only when this context first fetches
			// it; a logger passed to setLogger is used unchanged.
			logger = Logger.getLogger("FR");
            logger.setLevel(Level.WARNING);
        }
		return logger;
	}

	/**
	 * 设置日志记录器.
	 * 
	 * @param logger
	 *            日志记录器
	 */
	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public DefaultValues getDefaultValues() {
		if (defaultValues == null) {
			defaultValues = new DefaultValues();
		}
		return defaultValues;
	}

	public void setDefaultValues(DefaultValues defaultValues) {
		this.defaultValues = defaultValues;
	}

	private InputStream getResourceStream(String resouceName) {
		ServletContext servletContext = getServletContext();
        // In a web container the servlet context answers alone: a missing resource there returns
        // null without trying the remote or local sources.
        if (servletContext != null) {
			return servletContext.getResourceAsStream("/WEB-INF/resources/" + resouceName);
        }

		remotePath = System.getProperty("remote.web");
		if(remotePath != null) {
			//配置信息从服务器上读取.
			try{
					// The remote server is asked for the resource by name through the ReportServer
					// config op; an IOException is printed and the local file is tried instead.
					URL url = new URL(remotePath +"/ReportServer?op=config&resourcename=" + resouceName);
		    		URLConnection urlcon = url.openConnection();
		            // Set properties for connection and connect.
		            urlcon.setRequestProperty("Content-type", "application/octet-stream");
		            urlcon.setDefaultUseCaches(false);
		            urlcon.setUseCaches(false);
		            urlcon.setDoInput(true);
		            urlcon.setDoOutput(true);
		            urlcon.connect();

		            return urlcon.getInputStream();
		    } catch (IOException e){
		    	e.printStackTrace();
		    }
		}

		try {
			// The path joins getRealPath() and "resources" with no separator between them; any
			// failure is logged at INFO and null is returned.
			return new FileInputStream(FRCoreContext.getFRCoreContext().getRealPath() + "resources" + File.separator + resouceName);
		} catch (Exception e) {
            getLogger().log(Level.INFO, e.getMessage());
        }
		return null;
	}
}

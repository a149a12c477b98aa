package com.fr.web.core;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.core.FRCoreContext;
import com.fr.report.parameter.Parameter;
import com.fr.web.Reportlet;
import com.fr.web.ReportletRequest;
import com.fr.web.TemplateReportlet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Helpers of the report server: request parameters, the servlet URL, response writers, error
 * pages and the reportlet of a path.
 */
public class WebUtils {

	private WebUtils() {
	}

	/**
	 * The URL of the report servlet as the browser reaches it, without host: the context path
	 * followed by the servlet path, as "/WebReport/ReportServer".
	 */
	public static String createHttpURL(HttpServletRequest request) {
		return new StringBuffer().append(request.getContextPath()).append(request.getServletPath()).toString();
	}

	/**
	 * The URL at which the servlet serves a resource (op=resource).
	 */
	public static String createResourceURL(String servletURL, String resource) {
		return new StringBuffer().append(servletURL).append("?op=resource&resource=").append(resource).toString();
	}

	/**
	 * The values every web template may use: ServletURL.
	 */
	public static Map createTemplateMap(HttpServletRequest request) {
		Map map = new HashMap();
		map.put("ServletURL", createHttpURL(request));
		return map;
	}

	/**
	 * A writer of the response body in the charset, which the content type then names.
	 */
	public static PrintWriter createPrintWriter(HttpServletResponse response, String charset) throws IOException {
		response.setCharacterEncoding(charset);
		return new PrintWriter(new OutputStreamWriter(response.getOutputStream(), charset));
	}

	/**
	 * The value of a request parameter; failing that, of a request attribute, then of a session
	 * attribute of that name (such as REPORTLET_ROLE). The value is cjk-decoded
	 * (BaseUtils.cjkEncode). Null when none has the name.
	 */
	public static String getHTTPRequestParameter(HttpServletRequest request, String name) throws Exception {
		Object value = request.getParameter(name);
		if (value == null) {
			value = request.getAttribute(name);
		}
		if (value == null) {
			HttpSession session = request.getSession(false);
			if (session != null) {
				value = session.getAttribute(name);
			}
		}
		if (value == null) {
			return null;
		}
		return BaseUtils.cjkDecode(value.toString());
	}

	/**
	 * The value of a parameter of a reportlet request as text, null when it has none.
	 */
	public static String getRequestParameter(ReportletRequest request, String name) throws Exception {
		Object value = request.getParameter(name);
		if (value == null) {
			return null;
		}
		return value.toString();
	}

	/**
	 * The value a session holds for a parameter, null when it holds none.
	 */
	public static Object getSessionIDInforParameter(SessionIDInfor sessionIDInfor, String name) {
		Map parameterMap = sessionIDInfor.getParameterMap();
		if (parameterMap == null) {
			return null;
		}
		return parameterMap.get(name);
	}

	/**
	 * Keeps the parameters and attributes of the request as the parameter values of the session
	 * and gives them to the parameters of its report. The parameters of the n-th reportlet (n > 0)
	 * are looked up as name_n first, as the parameter window names them.
	 */
	public static void saveRequestParamAndAttr(HttpServletRequest request, String sessionID) throws Exception {
		SessionIDInfor sessionIDInfor = (SessionIDInfor) FRCoreContext.getFRCoreContext().getSessionIDMap().get(sessionID);
		if (sessionIDInfor == null) {
			return;
		}
		Map parameterMap = sessionIDInfor.getParameterMap();
		Enumeration names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			parameterMap.put(BaseUtils.cjkDecode(name), BaseUtils.cjkDecode(request.getParameter(name)));
		}
		names = request.getAttributeNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			parameterMap.put(name, request.getAttribute(name));
		}

		List paramArrayList = sessionIDInfor.getParamArrayList();
		if (paramArrayList == null) {
			return;
		}
		for (int j = 0; j < paramArrayList.size(); j++) {
			Parameter[] parameters = (Parameter[]) paramArrayList.get(j);
			if (parameters == null) {
				continue;
			}
			for (int i = 0; i < parameters.length; i++) {
				Object value = null;
				if (j != 0) {
					value = parameterMap.get(parameters[i].getName() + "_" + j);
				}
				if (value == null) {
					value = parameterMap.get(parameters[i].getName());
				}
				if (value != null) {
					parameters[i].setValue(value);
				}
			}
		}
	}

	/**
	 * The reportlet of a path: a TemplateReportlet for a template (.cpt), otherwise the path is
	 * the name of a class implementing Reportlet. The reportlet is initialised.
	 */
	public static Reportlet initReportletFromPath(String path) throws Exception {
		Reportlet reportlet;
		if (path.toLowerCase().endsWith(".cpt")) {
			reportlet = new TemplateReportlet();
		} else {
			Class reportletClass = FRCoreContext.classForName(path);
			reportlet = (Reportlet) reportletClass.newInstance();
		}
		reportlet.init(new ReportletConfigImpl());
		return reportlet;
	}

	/**
	 * The directory of the web application on disk, ending with a separator.
	 */
	public static String getWebServerRealPath(ServletContext servletContext) {
		String realPath = servletContext.getRealPath("/");
		if (!realPath.endsWith("/") && !realPath.endsWith("\\")) {
			realPath = realPath + File.separator;
		}
		return realPath;
	}

	/**
	 * The browser of a user-agent header: 0 for Internet Explorer, 1 for any other.
	 */
	public static int getClientBrowser(String userAgent) {
		if (userAgent != null && (userAgent.indexOf("MSIE") >= 0 || userAgent.indexOf("Trident") >= 0)) {
			return 0;
		}
		return 1;
	}

	/**
	 * Writes an error page telling the exception, with its stack trace.
	 */
	public static void error(HttpServletRequest request, HttpServletResponse response, Exception exception) throws IOException {
		PrintWriter writer = startErrorPage(response);
		writer.print("<b>");
		writer.print(HTMLWriterUtils.htmlEncode(String.valueOf(exception.getMessage())));
		writer.println("</b><br>");
		StringWriter trace = new StringWriter();
		exception.printStackTrace(new PrintWriter(trace));
		writer.print(HTMLWriterUtils.htmlEncode(trace.toString()));
		endErrorPage(writer);
	}

	/**
	 * Writes an error page telling the message.
	 */
	public static void error(HttpServletRequest request, HttpServletResponse response, String message) throws IOException {
		PrintWriter writer = startErrorPage(response);
		writer.print("<b>");
		writer.print(HTMLWriterUtils.htmlEncode(message));
		writer.println("</b>");
		endErrorPage(writer);
	}

	private static PrintWriter startErrorPage(HttpServletResponse response) throws IOException {
		String charset = FRContext.getFRContext().getServerConfigManager().getServerCharset();
		response.setContentType("text/html");
		PrintWriter writer = createPrintWriter(response, charset);
		writer.println("<html><head>");
		writer.println("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=" + charset + "\">");
		writer.println("<title>Error</title>");
		writer.println("</head><body>");
		return writer;
	}

	private static void endErrorPage(PrintWriter writer) {
		writer.println("</body></html>");
		writer.flush();
		writer.close();
	}

	/**
	 * The link that an unregistered server puts after its purchase notice: the registration page
	 * of the server.
	 */
	public static String writeTopBottom(String servletURL, String sessionID) {
		return new StringBuffer().append("&nbsp;<a href=\"").append(servletURL).append("?op=reg&sessionID=")
				.append(sessionID).append("\" target=\"_blank\">Registration</a>").toString();
	}

	/**
	 * Registration never passes on this server: the key that the registration text is checked
	 * with is not shipped, so the check fails.
	 */
	public static boolean testEncrptText() {
		return false;
	}

	/**
	 * Whether the host accepts a connection on the HTTP port within a few seconds.
	 */
	public static boolean testRemoteHost(String host) {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, 80), 3000);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	/**
	 * Posts the form data (name=value&...) to the URL and returns the body of the answer.
	 */
	public static InputStream doPostByUrl(String url, String para) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(para.getBytes("UTF-8"));
		out.flush();
		out.close();
		return connection.getInputStream();
	}

	/**
	 * The body at the URL, read by a GET request.
	 */
	public static InputStream createRemoteInputStream(String url) throws IOException {
		return new URL(url).openStream();
	}
}

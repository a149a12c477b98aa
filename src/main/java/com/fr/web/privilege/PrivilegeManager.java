/*
 * Decides whether a request's role may view or write a reportlet file or folder, using maps that
 * are loaded from and saved to XML. readXML fills a role-to-privileges map and two path-to-roles
 * maps, one for files and one for directories. hasReportletAcessPrivilege takes the role from the
 * REPORTLET_ROLE request parameter, requires it to be a known role listed for the path, and picks
 * the write or view privilege from the op parameter. writeXML emits the element and attribute
 * layout that readXML parses, so the state round-trips. Reading merges into the current maps
 * rather than replacing them.
 */
package com.fr.web.privilege;

import com.fr.base.BaseUtils;
import com.fr.base.XMLFileManager;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PrivilegeManager extends XMLFileManager
{

	private boolean useCustomPrivilege = false;		//是否使用自定义权限
	/**
	 * Maps a role name to a List of privilege strings such as view or write; when custom
	 * privileges are on, a role must be a key here to get any access.
	 */
	private Map roleMap = new HashMap();
	/**
	 * Maps a template path to the List of role names allowed on that file; it is filled from
	 * Reportlet elements whose type is file or missing.
	 */
	private Map reportletRolesMap = new HashMap();
	/**
	 * Works like reportletRolesMap but holds directory paths, and is consulted only when the check
	 * is for a folder; only readXML adds entries to it.
	 */
	private Map reportletDirRolesMap=new HashMap();
	public PrivilegeManager()
	{
	}

	public void setCustomPrivilege(boolean b)
	{
		useCustomPrivilege = b;
	}

	public boolean useCustomPrivilege()
	{
		return useCustomPrivilege;
	}
	/**
	 * Stores the given map itself, not a copy, so clearAllRoles and readXML act on the caller's
	 * map. A null map makes every check on a non-null name fail while custom privileges are on,
	 * until a Roles element is read.
	 */
	public void setRoleMap(Map map)
	{
		roleMap = map;
	}

	public Map getRoleMap()
	{
		return roleMap;
	}

	public void clearAllRoles()
	{
		roleMap.clear();
	}
	public void setReportletRolesMap(Map map)
	{
		reportletRolesMap = map;
	}

	public Map getReportletRolesMap()
	{
		return reportletRolesMap;
	}

	public void clearAllReportletRoles()
	{
		reportletRolesMap.clear();
	}
	/**
	 * Returns true when custom privileges are off or the name is null. Otherwise the role must
	 * exist in roleMap and be listed for the exact path in the map chosen by isFolder; it must
	 * also hold write when op is write, or view for any other op. Example: role sales holds only
	 * view and is listed for /a.cpt, so it gets true for a plain request and false with op=write.
	 */
	public boolean hasReportletAcessPrivilege(HttpServletRequest request, String reportletName, boolean isFolder)
	{
		if(!useCustomPrivilege)
			return true;
		if(reportletName==null)
			return true;
		// templates are kept under their path in reportlets with a leading slash, as the designer writes them
		if(!isFolder && !reportletName.startsWith("/") && reportletName.toLowerCase().endsWith(".cpt"))
			reportletName = "/" + reportletName;

		// A missing role parameter falls back to anonymous, so anonymous access needs an anonymous
		// entry both in roleMap and in the path's role list.
		String role = createRole(request);
		if(roleMap==null || !roleMap.containsKey(role))
			return false;

		List roleList = null;
		// Lookup is by exact key, so file and folder entries are kept apart, and a path with no
		// entry denies every role.
		if(isFolder)
			roleList = (List)reportletDirRolesMap.get(reportletName);
		else
			roleList = (List)reportletRolesMap.get(reportletName);

		if(roleList!=null && roleList.contains(role))
		{
			String op = null;
			try
			{
				// A failure while reading op is ignored and treated like a missing op, which falls
				// through to the view check.
				op = WebUtils.getHTTPRequestParameter(request, "op");
			}
			catch(Exception exception){}

			List privilegeList = (List)roleMap.get(role);
			if(privilegeList==null)
				return false;
			// Only the exact lowercase value write needs the write privilege, so a role holding
			// write but not view is refused for plain viewing.
			if(op!=null && PrivilegeConstants.WRITE.equals(op))
			{
				if(privilegeList!=null && privilegeList.contains(PrivilegeConstants.WRITE))
					return true;
				else
					return false;
			} else
			{
				if(privilegeList!=null && privilegeList.contains(PrivilegeConstants.VIEW))
					return true;
				else
					return false;
			}
		} else
		{
			return false;
		}
	}

	/**
	 * Returns the REPORTLET_ROLE request parameter as given, without trimming, or anonymous when
	 * the parameter is absent or reading it throws.
	 */
	private String createRole(HttpServletRequest request)
	{
		String role = null;
		try
		{
			role = WebUtils.getHTTPRequestParameter(request, "REPORTLET_ROLE");
		}
		catch(Exception exception) { }
		if(role==null)
			return "anonymous";
		else
			return role;
	}
	/**
	 * Boolean.valueOf gives true only for "true" in any letter case, so any other useCustom value
	 * turns custom privileges off, while a missing attribute keeps the current setting. Existing
	 * map entries are kept, and each Roles or Reportlets child is merged in.
	 */
	public void readXML(Element element)
	{
		String attrval = null;
		if((attrval = BaseUtils.getAttrValue(element, "useCustom"))!=null)
			setCustomPrivilege(Boolean.valueOf(attrval).booleanValue());

		NodeList nodeList = element.getChildNodes();
		for(int i = 0; i < nodeList.getLength(); i++)
		{
			Node node = nodeList.item(i);
			if(node instanceof Element)
			{
				Element child = (Element)node;
				String tagname = child.getTagName();
				if("Roles".equals(tagname))
				{
					readRoleXML(child);
				}else if("Reportlets".equals(tagname))
				{
					readReportletRolesMap(child);
				}
			}
		}
	}

	/**
	 * Skips any Role without a rolename. Its privileges attribute is split on commas, trimmed and
	 * deduplicated, so "view, write,view" gives [view, write]. A role with no privileges attribute
	 * is still stored with an empty list: it counts as known but passes neither the view nor the
	 * write check.
	 */
	private void readRoleXML(Element element)
	{
		NodeList nodeList = element.getChildNodes();

		if(roleMap==null)
			roleMap = new HashMap();

		for(int i = 0; i < nodeList.getLength(); i++)
		{
			Node node = nodeList.item(i);
			if(node instanceof Element)
			{
				Element child = (Element)node;
				if("Role".equals(child.getTagName()))
				{
					String roleName = null;
					List privilegeList = new ArrayList();

					String rolenameAttrVal = null;
					if((rolenameAttrVal = BaseUtils.getAttrValue(child, "rolename"))!=null)
					{
						roleName = rolenameAttrVal;
					}

					String privilegesAttrVal = null;
					if((privilegesAttrVal = BaseUtils.getAttrValue(child, "privileges"))!=null)
					{
						String pArray[] = privilegesAttrVal.split(",");
						int pLength = pArray.length;
						for(int j = 0; j < pLength; j++)
						{
							if(!privilegeList.contains(pArray[j].trim()))
								privilegeList.add(pArray[j].trim());
						}
					}
					if(roleName!=null)
					{
						// A repeated role name appends to its existing list with addAll, which
						// keeps values already there, so a privilege may appear twice; contains
						// checks give the same result either way.
						if(roleMap.containsKey(roleName) && roleMap.get(roleName)!=null)
							((List)roleMap.get(roleName)).addAll(privilegeList);
						else
							roleMap.put(roleName, privilegeList);
					}
				}
			}
		}
	}
	/**
	 * Skips any Reportlet without a path. The type defaults to file, directory routes the entry to
	 * the folder map, and any other type is ignored. Roles are split, trimmed and deduplicated as
	 * in readRoleXML, and a repeated path appends to its list. Paths are stored exactly as
	 * written, so a file entry needs the leading slash that the check adds to .cpt names.
	 */
	private void readReportletRolesMap(Element element)
	{
		NodeList nodeList = element.getChildNodes();

		if(reportletRolesMap==null)
			reportletRolesMap = new HashMap();

		for(int i = 0; i < nodeList.getLength(); i++)
		{
			Node node = nodeList.item(i);
			if(node instanceof Element)
			{
				Element child = (Element)node;
				if("Reportlet".equals(child.getTagName()))
				{
					String path = null;
					String type = "file";
					List roleList = new ArrayList();

					String pathAttrVal = null;
					if((pathAttrVal = BaseUtils.getAttrValue(child, "path"))!=null)
					{
						path = pathAttrVal;
					}

					String typeAttrVal = null;
					if((typeAttrVal = BaseUtils.getAttrValue(child, "type"))!=null)
						type = typeAttrVal;

					String rolesAttrVal = null;
					if((rolesAttrVal = BaseUtils.getAttrValue(child, "roles"))!=null)
					{
						String rArray[] = rolesAttrVal.split(",");
						int pLength = rArray.length;
						for(int j = 0; j < pLength; j++)
						{
							if(!roleList.contains(rArray[j].trim()))
								roleList.add(rArray[j].trim());
						}
					}
					if(path!=null)
					{
						if(type.equals("file"))
						{
							if(reportletRolesMap.containsKey(path) && reportletRolesMap.get(path)!=null)
								((List)reportletRolesMap.get(path)).addAll(roleList);
							else
								reportletRolesMap.put(path, roleList);
						}else if(type.equals("directory"))
						{
							if(reportletDirRolesMap==null)
								reportletDirRolesMap=new HashMap();

							if(reportletDirRolesMap.containsKey(path) && reportletDirRolesMap.get(path)!=null)
								((List)reportletDirRolesMap.get(path)).addAll(roleList);
							else
								reportletDirRolesMap.put(path, roleList);
						}
					}
				}
			}
		}
	}

	/**
	 * Writes the Privilege element with one Roles block, then directory entries and file entries
	 * in two separate Reportlets blocks. Each entry is tagged with its type, so readXML routes it
	 * back to the right map. Entries follow HashMap iteration order.
	 */
	public void writeXML(PrintWriter writer)
	{
		writer.println((new StringBuffer()).append("<Privilege useCustom=\"").append(useCustomPrivilege()).append("\">").toString());
		if(roleMap!=null)
		{
			writer.println("<Roles>");
			for(Iterator iter = roleMap.keySet().iterator(); iter.hasNext(); )
			{
              String rolename = (String)iter.next();
              writer.print((new StringBuffer()).append("<Role rolename=\"").append(rolename).append("\" privileges=\"").toString());

              List privilegeList = (List)roleMap.get(rolename);
              if(privilegeList!=null)
              {
                  int size = privilegeList.size();
                  // Joins the list with commas and no spaces, so [view, write] becomes view,write;
                  // a null list gives an empty attribute.
                  for(int j = 0; j < size; j++)
                  {
                     if(j==0)
                         writer.print(privilegeList.get(j));
                    else
                         writer.print((new StringBuffer()).append(",").append(privilegeList.get(j)).toString());
                  }
              }
              writer.println("\" />");
           }
          writer.println("</Roles>");
    }

		// readXML merges every Reportlets child, so both blocks load back.
		if(reportletDirRolesMap!=null)
		{
			   writer.println("<Reportlets>");
			   for(Iterator iter = reportletDirRolesMap.keySet().iterator(); iter.hasNext();)
			   {
			      String reportletName = (String)iter.next();
			      writer.print((new StringBuffer()).append("<Reportlet path=\"").append(reportletName).append("\" type=\"directory\" roles=\"").toString());
			      List roleList = (List)reportletDirRolesMap.get(reportletName);
			      if(roleList!=null)
			      {
			          int size = roleList.size();
			          for(int j = 0; j < size; j++)
			          {
			              if(j==0)
			                  writer.print(roleList.get(j));
			              else
			                  writer.print((new StringBuffer()).append(",").append(roleList.get(j)).toString());
			          }
			      }
			      writer.println("\" />");
			   }
			   writer.println("</Reportlets>");
	   }
		if(reportletRolesMap!=null)
	   {
	       writer.println("<Reportlets>");
	       for(Iterator iter = reportletRolesMap.keySet().iterator(); iter.hasNext();)
	       {
	           String reportletName = (String)iter.next();
	           writer.print((new StringBuffer()).append("<Reportlet path=\"").append(reportletName).append("\" type=\"file\" roles=\"").toString());
	           List roleList = (List)reportletRolesMap.get(reportletName);
	           if(roleList!=null)
	           {
	               int size = roleList.size();
	               for(int j = 0; j < size; j++)
	               {
	                   if(j==0)
	                       writer.print(roleList.get(j));
	                   else
	                       writer.print((new StringBuffer()).append(",").append(roleList.get(j)).toString());
	               }
	           }
	           writer.println("\" />");
	       }
	       writer.println("</Reportlets>");
	   }
    writer.println("</Privilege>");
}

}

/*
 * Stand-in for JSPWiki 2.8, which no registry serves: only what this project calls.
 */
package com.ecyrd.jspwiki.auth.permissions;

import java.security.Permission;

/**
 * A permission on the wiki's pages, named by its action.
 */
public final class PagePermission extends Permission
{
	public static final PagePermission EDIT = new PagePermission("edit");

	private PagePermission(String action)
	{
		super(action);
	}

	public boolean implies(Permission permission)
	{
		return equals(permission);
	}

	public boolean equals(Object other)
	{
		return other instanceof PagePermission && getName().equals(((PagePermission) other).getName());
	}

	public int hashCode()
	{
		return getName().hashCode();
	}

	public String getActions()
	{
		return getName();
	}
}

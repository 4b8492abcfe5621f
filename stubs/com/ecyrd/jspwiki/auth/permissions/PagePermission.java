/*
 * Stand-in for JSPWiki 2.8, which no registry serves: only what this project calls.
 */
package com.ecyrd.jspwiki.auth.permissions;

import java.security.BasicPermission;

/**
 * A permission on the wiki's pages, named by its action.
 */
public final class PagePermission extends BasicPermission
{
	public static final PagePermission EDIT = new PagePermission("edit");

	private PagePermission(String action)
	{
		super(action);
	}
}

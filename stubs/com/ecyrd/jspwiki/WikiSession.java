/*
 * Stand-in for JSPWiki 2.8, which no registry serves: only what this project calls.
 */
package com.ecyrd.jspwiki;

import java.security.Principal;

/**
 * The user of a request: a login name and role names. A session without a login name is
 * anonymous, one with a login name is authenticated.
 */
public class WikiSession
{
	private Principal m_loginPrincipal;
	private Principal[] m_roles;

	public WikiSession(String loginName, String... roles)
	{
		m_loginPrincipal = new NamedPrincipal(loginName);
		m_roles = new Principal[roles.length];
		for (int i = 0; i < roles.length; i++)
			m_roles[i] = new NamedPrincipal(roles[i]);
	}

	public Principal getLoginPrincipal()
	{
		return m_loginPrincipal;
	}

	public Principal[] getRoles()
	{
		return m_roles;
	}

	public boolean isAuthenticated()
	{
		return m_loginPrincipal.getName() != null;
	}

	private static class NamedPrincipal implements Principal
	{
		private String m_name;

		NamedPrincipal(String name)
		{
			m_name = name;
		}

		public String getName()
		{
			return m_name;
		}
	}
}

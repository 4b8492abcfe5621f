/*
 * Stand-in for JSPWiki 2.8, which no registry serves: only what this project calls.
 */
package com.ecyrd.jspwiki.auth;

import com.ecyrd.jspwiki.WikiSession;

import java.security.Permission;

/**
 * Grants every permission to an authenticated session and none to an anonymous one.
 */
public class AuthorizationManager
{
	public boolean checkPermission(WikiSession session, Permission permission)
	{
		// The permission is ignored here; JSPWiki checks it against its security policy.
		return session.isAuthenticated();
	}
}

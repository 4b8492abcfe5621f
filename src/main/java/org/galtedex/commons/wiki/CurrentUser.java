package org.galtedex.commons.wiki;

import com.ecyrd.jspwiki.WikiContext;
import com.ecyrd.jspwiki.WikiSession;

import java.security.Principal;

/**
 * The user of a wiki request: the login name and the roles of the context's session.
 */
public class CurrentUser {

	private WikiSession m_session;

	public CurrentUser(WikiContext context) {
		m_session = context.getWikiSession();
	}

	public String getLoginName() {
		return m_session.getLoginPrincipal().getName();
	}

	/**
	 * Role names compare exactly and case-sensitively; a session with no roles has none.
	 */
	public boolean hasRole(String role) {
		for (Principal principal : m_session.getRoles()) {
			if (principal.getName().equals(role)) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Stand-in for JSPWiki 2.8, which no registry serves: only what this project calls.
 */
package com.ecyrd.jspwiki;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One request on one page: its session, its form parameters and its variables.
 */
public class WikiContext
{
	private WikiEngine m_engine;
	private WikiPage m_page;
	private WikiSession m_session;
	private Map<String, String> m_httpParameters;
	private Map<String, Object> m_variables = new HashMap<String, Object>();

	/**
	 * A context outside of any request, with an anonymous session.
	 */
	public WikiContext(WikiEngine engine, WikiPage page)
	{
		this(engine, new WikiSession(null), Collections.<String, String> emptyMap(), page);
	}

	public WikiContext(WikiEngine engine, WikiSession session, Map<String, String> httpParameters, WikiPage page)
	{
		m_engine = engine;
		m_session = session;
		m_httpParameters = httpParameters;
		m_page = page;
	}

	public WikiEngine getEngine()
	{
		return m_engine;
	}

	public WikiPage getPage()
	{
		return m_page;
	}

	public WikiSession getWikiSession()
	{
		return m_session;
	}

	/**
	 * The request's form parameter, or null when there is none.
	 */
	public String getHttpParameter(String name)
	{
		return m_httpParameters.get(name);
	}

	public Object getVariable(String key)
	{
		return m_variables.get(key);
	}

	public void setVariable(String key, Object value)
	{
		m_variables.put(key, value);
	}
}

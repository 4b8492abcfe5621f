/*
 * Stand-in for JSPWiki 2.8, which no registry serves: only what this project calls.
 */
package com.ecyrd.jspwiki.parser;

import java.util.Map;

import org.jdom.Text;

/**
 * A plugin invocation in the parsed tree. The stand-in runs no plugin: its text is the invocation
 * as written.
 */
public class PluginContent extends Text
{
	private String m_pluginName;
	private Map m_parameters;

	public PluginContent(String pluginName, Map parameters, String invocation)
	{
		super(invocation);
		m_pluginName = pluginName;
		m_parameters = parameters;
	}

	public String getPluginName()
	{
		return m_pluginName;
	}

	public Object getParameter(String name)
	{
		return m_parameters.get(name);
	}

	public Map getParameters()
	{
		return m_parameters;
	}
}

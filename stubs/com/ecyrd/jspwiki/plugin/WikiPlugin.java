/*
 * Stand-in for JSPWiki 2.8, which no registry serves: only what this project calls.
 */
package com.ecyrd.jspwiki.plugin;

import com.ecyrd.jspwiki.WikiContext;

import java.util.Map;

/**
 * A plugin that the wiki runs for "[{Name params}]": it returns the HTML that replaces it.
 */
public interface WikiPlugin
{
	String execute(WikiContext context, Map params) throws PluginException;
}

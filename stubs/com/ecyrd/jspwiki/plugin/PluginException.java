/*
 * Stand-in for JSPWiki 2.8, which no registry serves: only what this project calls.
 */
package com.ecyrd.jspwiki.plugin;

import com.ecyrd.jspwiki.WikiException;

public class PluginException extends WikiException
{
	public PluginException(String message, Throwable cause)
	{
		super(message, cause);
	}
}

/*
 * Stand-in for JSPWiki 2.8, which no registry serves: only what this project calls.
 */
package com.ecyrd.jspwiki.providers;

import com.ecyrd.jspwiki.WikiException;

public class ProviderException extends WikiException
{
	public ProviderException(String message)
	{
		super(message);
	}
}

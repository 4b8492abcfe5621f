/*
 * Stand-in for JSPWiki 2.8, which no registry serves: only what this project calls.
 */
package com.ecyrd.jspwiki;

public class WikiException extends Exception
{
	public WikiException(String message)
	{
		super(message);
	}

	public WikiException(String message, Throwable cause)
	{
		super(message, cause);
	}
}

/*
 * Stand-in for JSPWiki 2.8, which no registry serves: only what this project calls.
 */
package com.ecyrd.jspwiki.attachment;

import com.ecyrd.jspwiki.WikiEngine;
import com.ecyrd.jspwiki.WikiPage;

/**
 * A file attached to a page. The stand-in's pages have none.
 */
public class Attachment extends WikiPage
{
	public Attachment(WikiEngine engine, String name)
	{
		super(engine, name);
	}
}

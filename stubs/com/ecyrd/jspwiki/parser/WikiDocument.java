/*
 * Stand-in for JSPWiki 2.8, which no registry serves: only what this project calls.
 */
package com.ecyrd.jspwiki.parser;

import org.jdom.Document;
import org.jdom.Element;

/**
 * The tree that the markup parser builds, under the root element "domroot".
 */
public class WikiDocument extends Document
{
	public WikiDocument(Element root)
	{
		super(root);
	}
}

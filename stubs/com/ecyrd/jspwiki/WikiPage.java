/*
 * Stand-in for JSPWiki 2.8, which no registry serves: only what this project calls.
 */
package com.ecyrd.jspwiki;

public class WikiPage
{
	private String m_name;
	private String m_author;

	public WikiPage(WikiEngine engine, String name)
	{
		m_name = name;
	}

	public String getName()
	{
		return m_name;
	}

	public String getAuthor()
	{
		return m_author;
	}

	public void setAuthor(String author)
	{
		m_author = author;
	}
}

/*
 * Stand-in for JSPWiki 2.8, which no registry serves: only what this project calls.
 */
package com.ecyrd.jspwiki;

import com.ecyrd.jspwiki.auth.AuthorizationManager;
import com.ecyrd.jspwiki.parser.JSPWikiMarkupParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Properties;

import org.jdom.output.XMLOutputter;

/**
 * A wiki whose pages are the files Name.txt of the folder that the property
 * jspwiki.fileSystemProvider.pageDir names; a page's author is kept in Name.properties.
 */
public class WikiEngine
{
	public static final String PROP_PAGEDIR = "jspwiki.fileSystemProvider.pageDir";
	public static final String AUTHOR = "author";

	private Properties m_properties;
	private File m_pageDir;
	private PageManager m_pageManager;
	private AuthorizationManager m_authorizationManager = new AuthorizationManager();

	public WikiEngine(Properties properties)
	{
		m_properties = properties;
		m_pageDir = new File(properties.getProperty(PROP_PAGEDIR, "."));
		m_pageManager = new PageManager(this, m_pageDir);
	}

	public Properties getWikiProperties()
	{
		return m_properties;
	}

	public PageManager getPageManager()
	{
		return m_pageManager;
	}

	public AuthorizationManager getAuthorizationManager()
	{
		return m_authorizationManager;
	}

	/**
	 * The page's text as stored, or "" when the page does not exist.
	 */
	public String getPureText(WikiPage page) throws IOException
	{
		File file = new File(m_pageDir, page.getName() + ".txt");
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
	}

	/**
	 * Writes the text of the context's page, and its author.
	 */
	public void saveText(WikiContext context, String text) throws IOException
	{
		WikiPage page = context.getPage();
		Files.write(new File(m_pageDir, page.getName() + ".txt").toPath(), text.getBytes("UTF-8"));
		Properties properties = new Properties();
		if (page.getAuthor() != null)
			properties.setProperty(AUTHOR, page.getAuthor());
		OutputStream out = new FileOutputStream(new File(m_pageDir, page.getName() + ".properties"));
		try
		{
			properties.store(out, null);
		} finally
		{
			out.close();
		}
	}

	/**
	 * The page's author as saveText kept it, or null.
	 */
	String loadAuthor(String pageName) throws IOException
	{
		File file = new File(m_pageDir, pageName + ".properties");
		if (!file.exists())
			return null;
		Properties properties = new Properties();
		InputStream in = new FileInputStream(file);
		try
		{
			properties.load(in);
		} finally
		{
			in.close();
		}
		return properties.getProperty(AUTHOR);
	}

	/**
	 * Parses the text with the markup parser and writes the tree as XHTML.
	 */
	public String textToHTML(WikiContext context, String pagedata, boolean parseAccessRules) throws IOException
	{
		JSPWikiMarkupParser parser = new JSPWikiMarkupParser(context, new StringReader(pagedata));
		return new XMLOutputter().outputString(parser.parse().getRootElement().getContent());
	}
}

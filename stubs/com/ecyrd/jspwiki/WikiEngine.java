/*
 * Stand-in for JSPWiki 2.8, which no registry serves: only what this project calls.
 */
package com.ecyrd.jspwiki;

import com.ecyrd.jspwiki.auth.AuthorizationManager;
import com.ecyrd.jspwiki.parser.JSPWikiMarkupParser;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Properties;

import org.jdom.output.XMLOutputter;

/**
 * A wiki whose pages are the files Name.txt of the folder that the property
 * jspwiki.fileSystemProvider.pageDir names; a saved page's author is kept in Name.author.
 */
public class WikiEngine
{
	public static final String PROP_PAGEDIR = "jspwiki.fileSystemProvider.pageDir";
	public static final String AUTHOR_SUFFIX = ".author";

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
		String text = read(page.getName(), ".txt");
		return text == null ? "" : text;
	}

	/**
	 * Writes the text of the context's page, and its author.
	 */
	public void saveText(WikiContext context, String text) throws IOException
	{
		WikiPage page = context.getPage();
		// Unlike JSPWiki, no page filters run before the text is written.
		write(page.getName(), ".txt", text);
		if (page.getAuthor() != null)
			write(page.getName(), AUTHOR_SUFFIX, page.getAuthor());
	}

	/**
	 * The file of the page with this suffix, or null when there is none.
	 */
	String read(String pageName, String suffix) throws IOException
	{
		File file = new File(m_pageDir, pageName + suffix);
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : null;
	}

	private void write(String pageName, String suffix, String text) throws IOException
	{
		Files.write(new File(m_pageDir, pageName + suffix).toPath(), text.getBytes("UTF-8"));
	}

	/**
	 * Parses the text with the markup parser and writes the tree as XHTML.
	 */
	public String textToHTML(WikiContext context, String pagedata, boolean parseAccessRules) throws IOException
	{
		// parseAccessRules is ignored here; JSPWiki skips ACL markup when it is false.
		JSPWikiMarkupParser parser = new JSPWikiMarkupParser(context, new StringReader(pagedata));
		return new XMLOutputter().outputString(parser.parse().getRootElement().getContent());
	}
}

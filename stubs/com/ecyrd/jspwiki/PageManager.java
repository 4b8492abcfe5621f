/*
 * Stand-in for JSPWiki 2.8, which no registry serves: only what this project calls.
 */
package com.ecyrd.jspwiki;

import com.ecyrd.jspwiki.providers.ProviderException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Lists the pages of the page folder: each file Name.txt is the page Name.
 */
public class PageManager
{
	private WikiEngine m_engine;
	private File m_pageDir;

	PageManager(WikiEngine engine, File pageDir)
	{
		m_engine = engine;
		m_pageDir = pageDir;
	}

	public Collection getAllPages() throws ProviderException
	{
		String[] files = m_pageDir.list();
		if (files == null)
			throw new ProviderException("Cannot read the page folder " + m_pageDir);
		Arrays.sort(files);
		List<WikiPage> pages = new ArrayList<WikiPage>();
		try
		{
			for (String file : files)
			{
				if (!file.endsWith(".txt"))
					continue;
				WikiPage page = new WikiPage(m_engine, file.substring(0, file.length() - ".txt".length()));
				page.setAuthor(m_engine.read(page.getName(), WikiEngine.AUTHOR_SUFFIX));
				pages.add(page);
			}
		} catch (IOException e)
		{
			throw new ProviderException(e.getMessage());
		}
		return pages;
	}
}

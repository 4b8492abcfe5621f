/*
 * Runs the converter plugin against a temporary page folder holding two JSPWiki pages and one that
 * is already Creole. Output to System.out is captured, so the tests can check the converter's
 * messages. Every context belongs to the session "alice" on the page "Legacy". A click is
 * simulated by putting the converter's form parameter into the request.
 */
package org.galtedex.jspwiki.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ecyrd.jspwiki.WikiContext;
import com.ecyrd.jspwiki.WikiEngine;
import com.ecyrd.jspwiki.WikiPage;
import com.ecyrd.jspwiki.WikiSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JSPWikiToCreoleConverterTest
{
	private static final String JSPWIKI = "Some __bold__ text\r\n";
	private static final String CREOLE = "Some **bold** text\r\n";

	/**
	 * Gives each test a fresh folder, so pages converted by one test never reach another.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();
	private WikiEngine m_engine;
	private ByteArrayOutputStream m_console = new ByteArrayOutputStream();
	/**
	 * Restored in tearDown. Without it, later tests would print into this buffer.
	 */
	private PrintStream m_out = System.out;

	@Before
	public void setUp() throws Exception
	{
		// Each page is the file Name.txt in the folder named by PROP_PAGEDIR.
		write("Legacy", JSPWIKI);
		write("OldLegacy", JSPWIKI);
		write("Creole", CREOLE);
		Properties properties = new Properties();
		properties.setProperty(WikiEngine.PROP_PAGEDIR, m_folder.getRoot().getPath());
		m_engine = new WikiEngine(properties);
		// Autoflush pushes each println into m_console at once.
		System.setOut(new PrintStream(m_console, true));
	}

	@After
	public void tearDown()
	{
		System.setOut(m_out);
	}

	private void write(String page, String text) throws Exception
	{
		Files.write(new File(m_folder.getRoot(), page + ".txt").toPath(), text.getBytes("UTF-8"));
	}

	private String read(String page) throws Exception
	{
		return new String(Files.readAllBytes(new File(m_folder.getRoot(), page + ".txt").toPath()), "UTF-8");
	}

	private WikiContext context(boolean click, String... roles)
	{
		Map<String, String> request = new HashMap<String, String>();
		// The same name and value pair that a button click would post.
		if (click)
			request.put(JSPWikiToCreoleConverter.FORM_PARAM_NAME, JSPWikiToCreoleConverter.FORM_PARAM_VALUE);
		return new WikiContext(m_engine, new WikiSession("alice", roles), request, new WikiPage(m_engine, "Legacy"));
	}

	@Test
	public void previewsThePageWithoutSavingIt() throws Exception
	{
		// No click: the output shows the button and both texts in pre blocks, and the file stays
		// unchanged.
		String html = new JSPWikiToCreoleConverter().execute(context(false, "Admin"), Collections.emptyMap());

		assertTrue(html, html.contains("value=\"" + JSPWikiToCreoleConverter.TITLE + "\""));
		// Carriage returns are dropped before matching, so only the line content counts.
		assertTrue(html, html.replace("\r", "").contains("<pre>\n" + JSPWIKI.replace("\r", "") + "</pre>"));
		assertTrue(html, html.replace("\r", "").contains("<pre>\n" + CREOLE.replace("\r", "") + "</pre>"));
		assertEquals(JSPWIKI, read("Legacy"));
	}

	@Test
	public void convertsTheIncludedPagesThatChange() throws Exception
	{
		WikiContext context = context(true, "User", "Admin");
		// "Old.*" keeps OldLegacy, and Creole needs no change, so only Legacy is converted.
		new JSPWikiToCreoleConverter().execute(context, Collections.singletonMap("exclude", "Old.*"));

		assertEquals(CREOLE, read("Legacy"));
		assertEquals(JSPWIKI, read("OldLegacy"));
		assertEquals(CREOLE, read("Creole"));
		assertTrue(m_console.toString().contains("Converted text of page: Legacy"));
		// Split gives one more piece than there are matches, so exactly one page was reported.
		assertEquals(1, m_console.toString().split("Converted text").length - 1);
		for (Object page : m_engine.getPageManager().getAllPages())
		{
			// Only the saved page gets an author file. The others read none, so their author is
			// null.
			String author = ((WikiPage) page).getName().equals("Legacy") ? "JSPWikiToCreoleConverter" : null;
			assertEquals(author, ((WikiPage) page).getAuthor());
		}

		// A second click within the same context does nothing.
		write("Legacy", JSPWIKI);
		new JSPWikiToCreoleConverter().execute(context, Collections.emptyMap());
		// The file still holds the markup written just before.
		assertEquals(JSPWIKI, read("Legacy"));
	}

	@Test
	public void refusesAUserWhoIsNoAdmin() throws Exception
	{
		// Holding only the role "User" is refused: the message names the login, and the page stays
		// in JSPWiki markup.
		new JSPWikiToCreoleConverter().execute(context(true, "User"), Collections.emptyMap());

		assertTrue(m_console.toString().contains("Executing user 'alice' is no Admin, aborting."));
		assertEquals(JSPWIKI, read("Legacy"));
	}
}

/*
 * Checks the translation of JSPWiki markup into Creole, together with the include/exclude rule
 * that governs plugin bodies and the named image sizes that replace pixel widths. Each case
 * compares the expected text with the translator's output, run against an engine built from plain
 * properties.
 */
package org.galtedex.jspwiki.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ecyrd.jspwiki.WikiEngine;

import java.util.Collections;
import java.util.Properties;

import org.galtedex.commons.lang.IncludeExcludeHelper;
import org.galtedex.jspwiki.plugin.ipro.ImageProProperties;
import org.junit.Test;

public class JSPWikiToCreoleTranslatorTest
{
	private static final String IMAGE = "[{Image src='y.png' width='120' link='Main'}]";

	/**
	 * Appends "\r\n" after every line, the last one included, so lines("a", "") gives "a\r\n\r\n".
	 */
	private static String lines(String... lines)
	{
		StringBuilder text = new StringBuilder();
		for (String line : lines)
			text.append(line).append("\r\n");
		return text.toString();
	}

	/**
	 * Takes key and value pairs in turn, so it needs an even count. With none, the page folder
	 * defaults to ".".
	 */
	private static WikiEngine engine(String... properties)
	{
		Properties wikiProperties = new Properties();
		for (int i = 0; i < properties.length; i += 2)
			wikiProperties.setProperty(properties[i], properties[i + 1]);
		return new WikiEngine(wikiProperties);
	}

	/**
	 * A fresh translator on an engine without size properties, so an image width stays a pixel
	 * number.
	 */
	private static String translate(String markup)
	{
		return new JSPWikiToCreoleTranslator().translate(engine(), markup);
	}

	@Test
	public void translatesThePage()
	{
		String jspwiki = lines("!!! Heading", "Some __bold__ and ''it'' text", "", "* a __b__", "** b", "# c", "----", "|| h1 || h2",
				"| c1 | c2", "%%warn hi %%", "[Home|Main] and [Other]", "[{Image src='x.png' caption='cap'}]", IMAGE, "[{Foo a=b}]",
				"[{SET x=1}]", "{{{ __raw__ [link] }}}", "~NoLink and ~~__x__");
		// Matches the input line by line, for example "|| h1 || h2" becomes "|= h1 |= h2|" with a
		// closing bar, and width 120 stays "{{y.png||120}}" inside the link.
		String creole = lines("== Heading", "Some **bold** and //it// text", "", "* a **b**", "** b", "# c", "----", "|= h1 |= h2|",
				"| c1 | c2|", "%%warn hi %%", "[[Main|Home]] and [[Other]]", "{{x.png|cap}}", "[[Main|{{y.png||120}}]]", "<<Foo a=b>>",
				"<<SET x=1>>", "{{{ __raw__ [link] }}}", "~NoLink and ~**x**");
		assertEquals(creole, translate(jspwiki));
	}

	@Test
	public void keepsBlankLinesAndATrailingCarriageReturn()
	{
		assertEquals(lines("a", "", "", "b", ""), translate(lines("a", "", "", "b", "")));
		// A lone trailing "\r" still comes out as a full "\r\n".
		assertEquals("**a**\r\n", translate("__a__\r"));
	}

	@Test
	public void translatesAPluginBodyUnlessTheHelperExcludesIt()
	{
		// The body follows the empty line inside the plugin.
		String plugin = "[{Foo a=b\r\n\r\nbody __x__}]";
		assertEquals("<<Foo a=b\r\n\r\nbody **x**>>", translate(plugin));

		JSPWikiToCreoleTranslator translator = new JSPWikiToCreoleTranslator();
		translator.setTranslatePluginBodyHelper(new IncludeExcludeHelper("Foo", null));
		// Exclude "Foo" with no include keeps this plugin's body as it was.
		assertEquals("<<Foo a=b\r\n\r\nbody __x__>>", translator.translate(engine(), plugin));
	}

	@Test
	public void includesWhatMatchesTheIncludeAndNoExclude()
	{
		IncludeExcludeHelper helper = new IncludeExcludeHelper(Collections.singletonMap("exclude", "Old.*"));
		assertTrue(helper.includeThis("Main"));
		assertFalse(helper.includeThis("OldMain"));

		// "Main" matches the include but also the exclude, which wins; "Other" fails the include.
		helper = new IncludeExcludeHelper("Main", "Ma.*");
		assertTrue(helper.includeThis("Mark"));
		assertFalse(helper.includeThis("Main"));
		assertFalse(helper.includeThis("Other"));
	}

	@Test
	public void namesAWidthByTheIntervalThatHoldsIt()
	{
		// Both ends are included: 150 is small, 151 is large, 801 lies in neither, and "wide" is
		// no number.
		WikiEngine engine = engine("imagepro.size.small", "0-150", "imagepro.size.large", "151-800");
		ImageProProperties sizes = new ImageProProperties(engine);
		assertEquals("small", sizes.getSizeNameFromInterval("150"));
		assertEquals("large", sizes.getSizeNameFromInterval("151"));
		assertNull(sizes.getSizeNameFromInterval("801"));
		assertNull(sizes.getSizeNameFromInterval("wide"));

		// On this engine width 120 falls in 0-150, so the size name replaces the number.
		assertEquals("[[Main|{{y.png||small}}]]", new JSPWikiToCreoleTranslator().translate(engine, IMAGE));
	}

	@Test
	public void writesAnImageOfNoKnownShapeAsAPlugin()
	{
		assertEquals("<<Image src='x.png' align='left'>>", translate("[{Image src='x.png' align='left'}]"));
	}
}

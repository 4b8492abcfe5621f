package org.galtedex.jspwiki.filters;

import com.ecyrd.jspwiki.WikiContext;
import com.ecyrd.jspwiki.WikiEngine;
import com.ecyrd.jspwiki.WikiPage;
import com.ecyrd.jspwiki.parser.JSPWikiMarkupParser;
import com.ecyrd.jspwiki.parser.PluginContent;
import com.ecyrd.jspwiki.parser.WikiDocument;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Content;
import org.jdom.Document;
import org.jdom.Element;
import org.galtedex.commons.lang.IncludeExcludeHelper;
import org.galtedex.jspwiki.filters.dom.BeforeAfterDOMHandler;
import org.galtedex.jspwiki.filters.dom.DOMHandler;
import org.galtedex.jspwiki.filters.dom.HeadingHandler;
import org.galtedex.jspwiki.filters.dom.PluginHandler;
import org.galtedex.jspwiki.filters.dom.SimpleBeforeAfterDOMHandlerInList;
import org.galtedex.jspwiki.filters.dom.handler.BoldHandler;
import org.galtedex.jspwiki.filters.dom.handler.DivSpanHandler;
import org.galtedex.jspwiki.filters.dom.handler.LIhandler;
import org.galtedex.jspwiki.filters.dom.handler.Phandler;
import org.galtedex.jspwiki.filters.dom.handler.TableCellHandler;
import org.galtedex.jspwiki.filters.dom.plugin.ImageParser;

public class JSPWikiToCreoleTranslator
{
	/**
	 * Matches "[text|target]" but not "[[" (an escaped bracket) or "[{" (a plugin). Group 1 is the
	 * text and group 2 is the target, so "[Home|Main]" is later written as "[[Main|Home]]".
	 */
	private static final Pattern NAMED_LINK = Pattern.compile("(?<!\\[)\\[(?!\\{|\\[)([^\\|\\]]*?)\\|([^\\]]*?)\\]");
	/**
	 * Same exclusions as NAMED_LINK. It runs after the named links are already hidden, so it only
	 * sees plain "[target]" links.
	 */
	private static final Pattern LINK = Pattern.compile("(?<!\\[)\\[(?!\\{|\\[)([^\\]]*?)\\]");
	public static final String JSPWIKI_LINE_BREAK = "@@JSPWIKI_LINE_BREAK@@";
	public static final String JSPWIKI_TILDE_ESCAPE = "@@JSPWIKI_TILDE_ESCAPE@@";
	public static final String JSPWIKI_DOUBLE_LINEBREAK_NOT_FOLLOWED_BY_LINE_BREAK = JSPWIKI_LINE_BREAK + "1@@";
	public static final String JSPWIKI_DOUBLE_LINEBREAK = JSPWIKI_LINE_BREAK + "2@@";
	public static final String JSPWIKI_PLUGIN = "@@JSPWIKI_PLUGIN@@";

	private HashMap<String, DOMHandler> m_domHandlers;
	private HashMap<String, PluginHandler> m_pluginHandlers;
	private HashMap<String, String> m_hiddenMarkup;
	private HashMap<String, String> m_hiddenPlugins;
	public interface TextAppenderModifier
	{
		String modifyText(String text);
	}

	private StringBuffer m_buffer;
	private WikiEngine m_engine;
	private IncludeExcludeHelper m_translatePluginBodyHelper;
	
	private interface MatcherFindHandler
	{
		String getReplacement(Matcher matcher);
	}

	public static void printDomDocument(Document document)
	{
		Element root = document.getRootElement();
		printElment(root, "");
	}

	public static void printElment(Element element, String indentation)
	{
		System.out.println(indentation + element);
		for (Content child : (List<Content>) element.getContent())
		{
			if (child instanceof Element)
			{
				printElment((Element) child, indentation + "   ");
			} else if (child instanceof PluginContent)
			{
				PluginContent pluginContent = (PluginContent) child;
				System.out.println(indentation + pluginContent.getPluginName());
			} else
			{
				System.out.println(indentation + child);
			}
		}
	}
	
	public JSPWikiToCreoleTranslator()
	{
		m_domHandlers = new HashMap<String, DOMHandler>();
		m_pluginHandlers = new HashMap<String, PluginHandler>();
		m_hiddenMarkup = new HashMap<String, String>();
		m_hiddenPlugins = new HashMap<String, String>();
		m_buffer = new StringBuffer();
		// An include pattern of ".*" means every plugin body is translated unless another helper
		// is set.
		m_translatePluginBodyHelper = new IncludeExcludeHelper(null, ".*");			
	}
	
	/**
	 * Sets a include exclude helper, that is used to determine which patterns should be allowed and which
	 * not. If it says include on a plugin name, the body of the plugin will also be translated.
	 * Otherwise the body will not. 
	 * Per default all bodies are translated.
	 */
	public void setTranslatePluginBodyHelper(IncludeExcludeHelper pluginBodyHelper)
	{
		m_translatePluginBodyHelper = pluginBodyHelper;
	}

	/**
	 * Runs the whole conversion and returns the Creole text, or null if any step throws. The
	 * handler maps and placeholder maps are fields, so state from an earlier call on the same
	 * instance carries over.
	 */
	public String translate(WikiEngine engine, String jspwikiMarkup)
	{
		try
		{
			m_engine = engine;
			initDomHandlers();
			initPluginHandlers();

			WikiContext context = new WikiContext(engine, new WikiPage(engine, "SuperTranslatorContextTMP"));

			// A string ending in "\n\r" also ends in "\r", so the second flag already covers both
			// cases. Either flag appends one "\r\n" after translation.
			boolean endsWithLineBreakPair = jspwikiMarkup.length() >= 2 ? jspwikiMarkup.substring(jspwikiMarkup.length() - 2).equals("\n\r") : false;
			boolean endsWithCarriageReturn = jspwikiMarkup.length() >= 1 ? jspwikiMarkup.substring(jspwikiMarkup.length() - 1).equals("\r") : false;

			// The order of these steps matters. No-markup blocks are hidden first so that links,
			// tildes and directives inside {{{ }}} are left as they are. Links are hidden before
			// the tilde step, so link text keeps its tildes.
			jspwikiMarkup = hideNoMarkup(jspwikiMarkup);
			jspwikiMarkup = hideSpecialDirectives(jspwikiMarkup);
			jspwikiMarkup = hideLinks(jspwikiMarkup);
			jspwikiMarkup = addTildeMarker(jspwikiMarkup);
			// Plugins are masked only while line breaks are rewritten, so breaks inside a plugin
			// body are not turned into markers. They are unmasked again before parsing, so the
			// parser still sees them as plugins.
			jspwikiMarkup = maskPlugins(jspwikiMarkup);
			jspwikiMarkup = hideLineBreaks(jspwikiMarkup);
			jspwikiMarkup = unmaskPlugins(jspwikiMarkup);
			jspwikiMarkup = fixCreoleParserTable(jspwikiMarkup);
			
			JSPWikiMarkupParser parser = new JSPWikiMarkupParser(context, new StringReader(jspwikiMarkup));
			// With plugins disabled, each plugin stays as a PluginContent node, which
			// translatePlugin then writes out as Creole instead of executing it.
			parser.setPluginsDisabled(true);

			String translated = null;

			try
			{
				WikiDocument document = parser.parse();
				translated = translateDocument(document);

				//Reintroduce all line breaks etc
				translated = reintroduceLineBreaks(translated);
				
				//Reinsert all placeholders for f.eks. [[] links
				translated = reinsertHiddenMarkup(translated);

				//Reinsert carriage returns at the end to match the original content
				if (endsWithLineBreakPair || endsWithCarriageReturn)
					translated += "\r\n";

			} catch (IOException e)
			{
				e.printStackTrace();
			}

			return translated;
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private String unmaskPlugins(String jspwikiMarkup)
	{
		return reinsertMapIntoString(jspwikiMarkup, m_hiddenPlugins);
	}

	private String maskPlugins(String jspwikiMarkup)
	{
		return hideWithPattern(jspwikiMarkup, Pattern.compile("\\[\\{.*?\\}\\]", Pattern.DOTALL), new MatcherFindHandler()
		{
			@Override
			public String getReplacement(Matcher matcher)
			{
				return matcher.group();
			}
		}, JSPWIKI_PLUGIN, m_hiddenPlugins);
	}

	private String fixCreoleParserTable(String jspwikiMarkup) //TODO fix creole parser tables
	{
		return jspwikiMarkup;
	}

	private String reintroduceLineBreaks(String translated)
	{
		// The lookbehind converts only bare "\n" to "\r\n", so existing "\r\n" pairs are not
		// doubled. The marker replacements below then operate on "\r\n" endings.
		translated = translated.replaceAll("(?<!\r)\n", "\r\n");
		translated = translated.replaceAll(JSPWIKI_DOUBLE_LINEBREAK_NOT_FOLLOWED_BY_LINE_BREAK, "");
		translated = translated.replaceAll(JSPWIKI_DOUBLE_LINEBREAK, "\r\n");
		translated = translated.replaceAll(JSPWIKI_LINE_BREAK + "BEGIN@@\r\n", "\r\n");
		
		return translated;
	}

	private String hideLineBreaks(String jspwikiMarkup)
	{
		//Preserve the line breaks, but put the special one also
		//This is to mark that that empty line had two line breaks, so we can add another
		//when transforming back to the creole
		
		jspwikiMarkup = jspwikiMarkup.replaceAll("\r\n\r\n(?!\r\n)", "\r\n"+JSPWIKI_DOUBLE_LINEBREAK_NOT_FOLLOWED_BY_LINE_BREAK+"\r\n");
		jspwikiMarkup = jspwikiMarkup.replaceAll("\r\n\r\n", "\r\n"+JSPWIKI_DOUBLE_LINEBREAK);
		// A leading "\r\n" is tagged with a BEGIN marker so it survives parsing. It is restored as
		// a plain "\r\n".
		jspwikiMarkup = jspwikiMarkup.replaceAll("^\r\n", JSPWIKI_LINE_BREAK+"BEGIN@@\r\n");
		
		return jspwikiMarkup;
	}
	
	/**
	 * Recognises a blank line at the end of the buffer in any mix of "\n", "\r\n" and the double
	 * line break markers.
	 */
	public boolean areTwoLineBreaksAtTheEnd(StringBuffer buffer)
	{
		if (checkIfBufferEndsWithTheseChars(buffer,"\n\n")) return true;
		if (checkIfBufferEndsWithTheseChars(buffer,JSPWIKI_DOUBLE_LINEBREAK_NOT_FOLLOWED_BY_LINE_BREAK+"\n")) return true;
		if (checkIfBufferEndsWithTheseChars(buffer,JSPWIKI_DOUBLE_LINEBREAK+"\n")) return true;
		if (checkIfBufferEndsWithTheseChars(buffer,"\r\n\n")) return true;
		if (checkIfBufferEndsWithTheseChars(buffer,"\n\r\n")) return true;
		if (checkIfBufferEndsWithTheseChars(buffer,"\r\n\r\n")) return true;
		if (checkIfBufferEndsWithTheseChars(buffer,JSPWIKI_DOUBLE_LINEBREAK_NOT_FOLLOWED_BY_LINE_BREAK+"\r\n")) return true;
		if (checkIfBufferEndsWithTheseChars(buffer,JSPWIKI_DOUBLE_LINEBREAK+"\r\n")) return true;
		if (checkIfBufferEndsWithTheseChars(buffer,JSPWIKI_DOUBLE_LINEBREAK_NOT_FOLLOWED_BY_LINE_BREAK+"\r")) return true;
		if (checkIfBufferEndsWithTheseChars(buffer,JSPWIKI_DOUBLE_LINEBREAK+"\r")) return true;
	
		return false;
	}

	protected boolean checkIfBufferEndsWithTheseChars(StringBuffer buffer, String chars)
	{
		if (buffer.length() >= chars.length())
		{
			String bufferLastChars = buffer.substring(buffer.length() - chars.length());
			if (bufferLastChars.equals(chars))
				return true;
		}
		return false;
	}


	private String hideSpecialDirectives(String jspwikiMarkup)
	{
		jspwikiMarkup = hideSpecialDirective(jspwikiMarkup, "SET", "SET_METADATA");
		jspwikiMarkup = hideSpecialDirective(jspwikiMarkup, "ALLOW", "ALLOW_ACCESS_RULE");
		jspwikiMarkup = hideSpecialDirective(jspwikiMarkup, "DENY", "DENY_ACCESS_RULE");
		return jspwikiMarkup;
	}

	private String hideSpecialDirective(String jspwikiMarkup, String directive, String name)
	{
		// Matches case-insensitively, so "[{set x=1}]" is hidden too. It is restored as "<<set
		// x=1>>".
		return hideWithPattern(jspwikiMarkup, Pattern.compile("\\[\\{(" + directive + ".*?)\\}\\]",Pattern.CASE_INSENSITIVE), new MatcherFindHandler()
		{
			
			@Override
			public String getReplacement(Matcher matcher)
			{
				return "<<" + matcher.group(1) + ">>" ;
			}
		}, "@@JSPWIKI_"+name+"@@", m_hiddenMarkup);
	}

	private String addTildeMarker(String jspwikiMarkup)
	{
		//Replaces single tilde with a double tilde to tell the JSPWiki creole parser to
		//print a single tilde instead of trying to escape for example UpperCaseWords.
		//Tildes next to another tilde are already escaped and stay as they are.
		jspwikiMarkup = jspwikiMarkup.replaceAll("(?<!~)~(?!~)", "~~");
		return jspwikiMarkup;
	}

    private String hideNoMarkup(String jspwikiMarkup)
    {
        // The lookahead stops the non-greedy match at the first "}}}". DOTALL lets a block span
        // several lines.
        jspwikiMarkup = hideWithPattern(jspwikiMarkup, Pattern.compile("\\{\\{\\{.*?(?=\\}\\}\\})\\}\\}\\}", Pattern.DOTALL), new MatcherFindHandler()
        {
            @Override
            public String getReplacement(Matcher matcher)
            {
                return matcher.group();
            }
        }, "@@JSPWIKI_NO_MARKUP@@", m_hiddenMarkup);

        return jspwikiMarkup;
    }

	/**
	 * Reinserts all hiddenMarkup into the translated markup.
	 */
	private String reinsertHiddenMarkup(String translated)
	{
		return reinsertMapIntoString(translated, m_hiddenMarkup);
	}

	/**
	 * HashMap iteration order is unspecified, so the keys are replaced in no fixed order.
	 * String.replace is literal, not regex.
	 */
	private String reinsertMapIntoString(String translated, Map<String, String> hiddenMap)
	{
		for (Map.Entry<String, String> entry : hiddenMap.entrySet())
		{
			translated = translated.replace(entry.getKey(), entry.getValue());
		}
		return translated;
	}

	/**
	 * Both // and some valid urls can be detected by JSPWiki
	 * as a link. This function hides all occurences so that
	 * the text can be parsed in peace once again.
	 */
	private String hideLinks(String jspwikiMarkup)
	{
		jspwikiMarkup = hideWithPattern(jspwikiMarkup, NAMED_LINK, new MatcherFindHandler()
		{
			@Override
			public String getReplacement(Matcher matcher)
			{
				String link = matcher.group(2);
				String name = matcher.group(1);
				return "[[" + link + "|" + name + "]]";
			}
		}, "@@JSPWIKI_NAMED_LINK@@", m_hiddenMarkup);

		jspwikiMarkup = hideWithPattern(jspwikiMarkup, LINK, new MatcherFindHandler()
		{
			@Override
			public String getReplacement(Matcher matcher)
			{
				String linkName = matcher.group(1);
				return "[[" + linkName + "]]";
			}
		}, "@@JSPWIKI_LINK@@", m_hiddenMarkup);

		return jspwikiMarkup;
	}

	/**
	 * Replaces each match with a numbered placeholder and records what goes back in its place.
	 * Numbering restarts at 0 on every call, so the prefix alone keeps placeholders from different
	 * calls apart.
	 */
	private String hideWithPattern(String jspwikiMarkup, Pattern pattern, MatcherFindHandler handler, String replacementText, Map<String, String> replacementMap)
	{
		int replacements = 0;
		StringBuffer buffer = new StringBuffer();

		Matcher matcher = pattern.matcher(jspwikiMarkup);

		while (matcher.find())
		{
			String replacement = handler.getReplacement(matcher);
			// The trailing "@@" keeps "...@@1@@" from being a prefix of "...@@10@@", so replacing
			// one key never touches part of another.
			String currentReplacement = replacementText + (replacements++) + "@@";
			replacementMap.put(currentReplacement, replacement);
			// appendReplacement treats '$' and '\' specially. The placeholder only contains
			// letters, digits, '_' and '@', so it is inserted literally.
			matcher.appendReplacement(buffer, currentReplacement);

		}

		matcher.appendTail(buffer);

		return buffer.toString();
	}

	private void initPluginHandlers()
	{
		// Both plugin names share one ImageParser instance.
		PluginHandler imageParser = new ImageParser();
		m_pluginHandlers.put("Image", imageParser);
		m_pluginHandlers.put("ImagePro", imageParser);
	}

	private void initDomHandlers()
	{
		m_domHandlers.put("b", new BoldHandler());
		m_domHandlers.put("p", new Phandler());
		m_domHandlers.put("i", new SimpleBeforeAfterDOMHandlerInList("//", "//"));
		m_domHandlers.put("h4", new HeadingHandler("===="));
		m_domHandlers.put("h3", new HeadingHandler("==="));
		m_domHandlers.put("h2", new HeadingHandler("=="));
		m_domHandlers.put("li", new LIhandler());
		m_domHandlers.put("hr", new DOMHandler()
		{
			@Override
			public void translateElement(Element element, StringBuffer buffer, JSPWikiToCreoleTranslator translator)
			{
				buffer.append("----");
			}
		});
		BeforeAfterDOMHandler divSpanHandler = new DivSpanHandler();
		m_domHandlers.put("div", divSpanHandler);
		m_domHandlers.put("span", divSpanHandler);
		m_domHandlers.put("a", new DOMHandler()
		{
			@Override
			public void translateElement(Element element, StringBuffer buffer, JSPWikiToCreoleTranslator translator)
			{
				// Anchors with class "hashlink" are dropped together with their children. Any
				// other anchor, or one without a class, contributes only its children's text.
				String className = element.getAttributeValue("class");

				//Linked headings etc are not supported in creole, and are therefore discarded
				if (className == null || !className.equals("hashlink"))
					translator.translateChildrenOfElement(element, buffer);
			}
		});

		m_domHandlers.put("br", new BeforeAfterDOMHandler()
		{
			@Override
			protected void addEnd(Element element, StringBuffer buffer, JSPWikiToCreoleTranslator translator)
			{

			}

			@Override
			protected void addBegin(Element element, StringBuffer buffer, JSPWikiToCreoleTranslator translator)
			{
				// Two consecutive breaks get a newline between them, so the output is "\\\n\\"
				// instead of "\\\\".
				if (buffer.length() >= 2 && buffer.substring(buffer.length() - 2, buffer.length()).equals("\\\\"))
					buffer.append("\n");

				buffer.append("\\\\");
			}

		});
		m_domHandlers.put("td", new TableCellHandler("|"));
		m_domHandlers.put("th", new TableCellHandler("|="));

	}

	/**
	 * True when the element is the last element child of its parent. Text nodes after it are not
	 * counted.
	 */
	public boolean isLastElement(Element element)
	{
		List<Element> children = element.getParentElement().getChildren();

		int index = getIndexOfElement(element);

		return (index == children.size() - 1);
	}

	/**
	 * Compares with equals over getChildren(), which lists only element children, not text.
	 * Returns -1 if the element is not found.
	 */
	public int getIndexOfElement(Element element)
	{
		Element parent = element.getParentElement();
		int index = -1;

		List<Element> children = parent.getChildren();

		for (int i = 0; i < children.size(); i++)
		{
			Element child = children.get(i);
			if (child.equals(element))
			{
				index = i;
				break;
			}
		}

		return index;
	}

	private boolean isFirstChild(Element element)
	{
		return element.getParentElement().getChildren().get(0).equals(element);
	}

	/**
	 * Returns null when the element is the last element child.
	 */
	public Element getNextElement(Element element)
	{
		List<Element> children = element.getParentElement().getChildren();

		int index = getIndexOfElement(element);

		if (index < children.size() - 1)
		{
			return children.get(index + 1);
		} else
			return null;
	}

	/**
	 * Returns null when the element is the first element child.
	 */
	public Element getPreviousElement(Element element)
	{
		List<Element> children = element.getParentElement().getChildren();

		int index = getIndexOfElement(element);

		if (index > 0)
		{
			return children.get(index - 1);
		} else
			return null;
	}

	private String translateDocument(WikiDocument document)
	{
		Element root = document.getRootElement();
		// A fresh buffer is created for each document, so output from an earlier translate call is
		// not appended to.
		m_buffer = new StringBuffer();
		translateChildrenOfElement(root, m_buffer);

		return m_buffer.toString();
	}

	public void translateChildrenOfElement(Element element, StringBuffer buffer)
	{
		TextAppenderModifier dummyModifier = new TextAppenderModifier()
		{

			@Override
			public String modifyText(String text)
			{
				return text;
			}
		};

		translateChildrenOfElement(element, buffer, dummyModifier);
	}

	public void translateChildrenOfElement(Element element, StringBuffer buffer, TextAppenderModifier modifier)
	{
		List<Content> children = element.getContent();
		for (Content child : children)
		{
			if (child instanceof Element)
			{
				translateElement((Element) child, buffer);
			} else if (child instanceof PluginContent)
			{
				PluginContent pluginContent = (PluginContent) child;
				translatePlugin(pluginContent, buffer);
			} else if (child.getValue().equals("\n"))
			{
				Element parent = child.getParentElement();

				String name = parent == null ? "null" : parent.getName().toLowerCase();
				//Hepp - der kan maaske vaere mere i det her. Men gaar ud fra, at der ikke er noget linjeskift i en p-tag.
				//Vaerre bliver det naar folk starter vilde multi-linje opsaetninger med linjeskift som < >-tags og lign.
				if (!name.equals("p"))
				{
					buffer.append(modifier.modifyText(child.getValue()));
				}
			} else
			{
				buffer.append(modifier.modifyText(child.getValue()));
			}
		}

	}

	private void translatePlugin(PluginContent child, StringBuffer buffer)
	{
		String pluginName = child.getPluginName();
		if (m_pluginHandlers.containsKey(pluginName))
		{
			PluginHandler handler = m_pluginHandlers.get(pluginName);
			handler.handlePlugin(child, buffer, this);
		} else
			simplePluginTranslate(child, buffer);
	}

	/**
	 * Writes the plugin as "<<Name args>>". If the body translation was done, that call has
	 * already written everything and this method returns early.
	 */
	public void simplePluginTranslate(PluginContent child, StringBuffer buffer)
	{
		//We test if we should translate the body of the plugin
		if (m_translatePluginBodyHelper.includeThis(child.getPluginName()))
		{
			if (simplePluginTranslateWithBodyTranslation(child, buffer))
				return;
		}
		
		//If we did not translate the plugin body, we just fallback to the original pugin	
		buffer.append("<<" + child.getPluginName());

		String cmdLine = (String) child.getParameter("_cmdline");

		//The JSPWiki library removes whitespace between plugin arguments, as it parses named arguments.
		// We don't do that, instead we treat this as a normal creole plugin, casting off all interpretation
		if (!cmdLine.startsWith("\r\n") && cmdLine.length() > 0)
			buffer.append(" ");

		cmdLine = cmdLine.replaceAll("\r\n", "\n");
		
		buffer.append(cmdLine);

		buffer.append(">>");
	}

	/**
	 * Translates the body of a plugin from JSPWiki Markup to creole.
	 * @return if the translation was successful. If null was returned from the parameter "_body"
	 * no translation is done and false is returned. If any other problem occurs, it throws an unchecked exception.
	 */
	@SuppressWarnings("unchecked")
	private boolean simplePluginTranslateWithBodyTranslation(PluginContent child, StringBuffer buffer)
	{
		//Get body content. Return false if none.
		String body = (String) child.getParameter("_body");
		if (body == null)
			return false;
		
		// The body is the tail of the command line. For example, a 20-character command line with
		// a 5-character body leaves the first 15 characters as parameters.
		String cmdLine = (String) child.getParameter("_cmdline");
		
		//The body is normally a part of the cmd line. So we only print the parameters without the body
		cmdLine = cmdLine.substring(0, cmdLine.length() - body.length());
		buffer.append("<<" + child.getPluginName());

		if (!cmdLine.startsWith("\r\n") && cmdLine.length() > 0)
			buffer.append(" ");

		//If the tag looks different in JSPWiki and in creole, we should change it here. This is just bad practice to differ in lineBreaks.
		cmdLine = cmdLine.replaceAll("\r\n", "\n");

		buffer.append(cmdLine);
		
		
		//Translate from creole to jspwiki syntax
		CreoleToJSPWikiTranslator creoleToJSPWiki = new CreoleToJSPWikiTranslator();
		String preparedBody = creoleToJSPWiki.translate(m_engine.getWikiProperties(), body);
		
		//Translate from jpsiki syntax back to creole
		JSPWikiToCreoleTranslator translator = new JSPWikiToCreoleTranslator();
		String translatedBody = translator.translate(m_engine, preparedBody);
				
		//If the tag looks different in JSPWiki and in creole, we should change it here. This is just bad practic to differ in lineBreaks.
		translatedBody = translatedBody.replaceAll("\r\n", "\n");
		buffer.append(translatedBody);
		
		buffer.append(">>");
		
		return true;
	}

	/**
	 * Element names are lower-cased before lookup. Elements without a handler pass their children
	 * through unchanged.
	 */
	public void translateElement(Element element, StringBuffer buffer)
	{
		String elementName = element.getName().toLowerCase();
		if (m_domHandlers.containsKey(elementName))
		{
			DOMHandler handler = m_domHandlers.get(elementName);
			handler.translateElement(element, buffer, this);
		} else

		translateChildrenOfElement(element, buffer);
	}

	public WikiEngine getEngine()
	{
		return m_engine;
	}
}

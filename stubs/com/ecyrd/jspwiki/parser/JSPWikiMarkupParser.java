/*
 * Stand-in for JSPWiki 2.8, which no registry serves: only what this project calls.
 */
package com.ecyrd.jspwiki.parser;

import com.ecyrd.jspwiki.WikiContext;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Content;
import org.jdom.Element;

/**
 * Parses JSPWiki markup into the JDOM tree of JSPWiki 2.8: headings, bold, italic, lists, hr, br,
 * tables, %% div and span, {{{ }}}, ~ escapes, paragraphs and plugins. Links are not parsed.
 */
public class JSPWikiMarkupParser
{
	private static final List<String> BLOCKS = Arrays.asList("p", "h2", "h3", "h4", "ul", "ol", "table", "hr", "div", "pre");
	private static final List<String> INLINE = Arrays.asList("b", "i", "span");
	private static final Pattern STYLE = Pattern.compile("([\\w-]*)(?:\\(([^)\\n]*)\\))?[ \\t]?");
	private static final Pattern PLUGIN_NAME = Pattern.compile("(\\S*)[ \\t]*");
	private static final Pattern EMPTY_LINE = Pattern.compile("\r?\n\r?\n");
	private static final Pattern PARAMETER = Pattern.compile("(\\w+)\\s*=\\s*(?:'([^']*)'|(\\S+))");

	private Reader m_in;
	private String m_text;
	private int m_pos;
	private Element m_root = new Element("domroot");
	/** The open elements, innermost first */
	private LinkedList<Element> m_stack = new LinkedList<Element>();
	private StringBuilder m_buffer = new StringBuilder();
	private Element m_heading;
	private Element m_table;
	private Element m_row;
	/** One "*" or "#" an open list level */
	private String m_listMarkers = "";
	private boolean m_hasParagraphs;

	public JSPWikiMarkupParser(WikiContext context, Reader in)
	{
		// The context is ignored here; JSPWiki's parser reads its engine settings and page from
		// it.
		m_in = in;
	}

	/**
	 * The stand-in runs no plugin, so each one stays a PluginContent either way.
	 */
	public void setPluginsDisabled(boolean disabled)
	{
	}

	public WikiDocument parse() throws IOException
	{
		StringBuilder text = new StringBuilder();
		char[] chars = new char[4096];
		for (int read; (read = m_in.read(chars)) >= 0;)
			text.append(chars, 0, read);
		m_text = text.toString();
		m_stack.push(m_root);

		boolean lineStart = true;
		while (m_pos < m_text.length())
		{
			char c = m_text.charAt(m_pos);
			if (c == '\r')
				m_pos++;
			else if (lineStart)
				lineStart = startLine(c);
			else if (c == '\n')
			{
				endLine();
				m_buffer.append('\n');
				m_pos++;
				lineStart = true;
			} else
				parseInline(c);
		}

		// At the end an open list item or paragraph gets its line break.
		if (!lineStart)
		{
			endLine();
			if (m_listMarkers.length() > 0 || find("p") != null)
				m_buffer.append('\n');
		}
		closeInline();
		flush();
		return new WikiDocument(m_root);
	}

	/**
	 * Handles what a line starts with. Returns true when the line was empty and is consumed.
	 */
	private boolean startLine(char c)
	{
		// The line break before this line stays in the table; a list keeps it only when it goes on.
		if (m_table != null)
		{
			flush();
			if (c != '|')
			{
				popThrough(m_table);
				m_table = null;
			}
		}
		if (m_listMarkers.length() > 0)
		{
			if (c == '*' || c == '#')
				flush();
			else
				popListLevels(0);
		}

		if (c == '\n')
		{
			startParagraph();
			m_pos++;
			return true;
		}
		if (c == '!')
		{
			int level = 0;
			while (level < 3 && m_text.startsWith("!", m_pos + level))
				level++;
			m_heading = new Element("h" + (5 - level));
			openBlock(m_heading);
			m_pos += level;
		} else if (restOfLine().matches("-{4,}"))
		{
			openBlock(new Element("hr"));
			m_stack.pop();
			while (m_text.startsWith("-", m_pos))
				m_pos++;
		} else if (c == '|')
		{
			if (m_table == null)
			{
				m_table = new Element("table");
				openBlock(m_table);
			}
			m_row = new Element("tr");
			push(m_row);
		} else if (c == '*' || c == '#')
			startListItem();
		return false;
	}

	private void startListItem()
	{
		int end = m_pos;
		while (end < m_text.length() && "*#".indexOf(m_text.charAt(end)) >= 0)
			end++;
		String markers = m_text.substring(m_pos, end);
		for (m_pos = end; m_text.startsWith(" ", m_pos) || m_text.startsWith("\t", m_pos);)
			m_pos++;

		int common = 0;
		while (common < markers.length() && common < m_listMarkers.length() && markers.charAt(common) == m_listMarkers.charAt(common))
			common++;
		popListLevels(common);
		if (common == markers.length())
		{
			// Another item of an open list
			m_stack.pop();
			push(new Element("li"));
			return;
		}
		// A deeper level nests inside the last item of the level above.
		for (int level = common; level < markers.length(); level++)
		{
			Element list = new Element(markers.charAt(level) == '*' ? "ul" : "ol");
			if (level == 0)
				openBlock(list);
			else
				push(list);
			push(new Element("li"));
		}
		m_listMarkers = markers;
	}

	private void popListLevels(int levels)
	{
		for (; m_listMarkers.length() > levels; m_listMarkers = m_listMarkers.substring(0, m_listMarkers.length() - 1))
		{
			m_stack.pop();
			m_stack.pop();
		}
	}

	/**
	 * An empty line ends the paragraph and starts another one. With the first one, what stands
	 * before the first block element of the document becomes a paragraph too.
	 */
	private void startParagraph()
	{
		closeInline();
		flush();
		if (m_stack.peek().getName().equals("p"))
			m_stack.pop();
		if (!m_hasParagraphs)
		{
			m_hasParagraphs = true;
			Element first = new Element("p");
			while (m_root.getContentSize() > 0 && !isBlock(m_root.getContent(0)))
				first.addContent(m_root.getContent(0).detach());
			if (first.getContentSize() > 0)
				m_root.addContent(0, first);
		}
		push(new Element("p"));
	}

	private void endLine()
	{
		if (m_heading != null)
		{
			closeInline();
			flush();
			Element anchor = new Element("a").setAttribute("class", "hashlink");
			anchor.setAttribute("href", "#section-" + m_heading.getValue().replaceAll("\\W", "")).addContent("#");
			m_heading.addContent(anchor);
			popThrough(m_heading);
			m_heading = null;
		} else if (m_row != null)
		{
			closeCell();
			popThrough(m_row);
			m_row = null;
		} else
		{
			if (m_listMarkers.length() > 0)
				closeInline();
			flush();
		}
	}

	/**
	 * Unlike JSPWiki, "{{monospace}}" and ";term:definition" stay plain text here.
	 */
	private void parseInline(char c)
	{
		if (m_text.startsWith("__", m_pos))
			toggle("b");
		else if (m_text.startsWith("''", m_pos))
			toggle("i");
		else if (m_text.startsWith("\\\\", m_pos))
		{
			Element br = new Element("br");
			m_pos += 2;
			if (m_text.startsWith("\\", m_pos))
			{
				br.setAttribute("clear", "all");
				m_pos++;
			}
			flush();
			m_stack.peek().addContent(br);
		} else if (m_text.startsWith("{{{", m_pos))
		{
			int end = m_text.indexOf("}}}", m_pos + 3);
			end = end < 0 ? m_text.length() : end;
			Element pre = new Element("pre");
			openBlock(pre);
			pre.addContent(m_text.substring(m_pos + 3, end).replace("\r", ""));
			m_stack.pop();
			m_pos = Math.min(end + 3, m_text.length());
		} else if (m_text.startsWith("[{", m_pos) && m_text.indexOf("}]", m_pos) > 0)
			parsePlugin();
		else if (m_text.startsWith("%%", m_pos))
			parseDivOrSpan();
		else if (c == '|' && m_row != null)
		{
			boolean header = m_text.startsWith("||", m_pos);
			m_pos += header ? 2 : 1;
			closeCell();
			// A bar that ends the line opens no cell.
			if (restOfLine().trim().length() > 0)
				push(new Element(header ? "th" : "td"));
		} else if (c == '~' && m_pos + 1 < m_text.length() && "\r\n".indexOf(m_text.charAt(m_pos + 1)) < 0)
		{
			m_buffer.append(m_text.charAt(m_pos + 1));
			m_pos += 2;
		} else
		{
			m_buffer.append(c);
			m_pos++;
		}
	}

	private void toggle(String name)
	{
		Element open = find(name);
		if (open != null)
			popThrough(open);
		else
			push(new Element(name));
		m_pos += 2;
	}

	private void parsePlugin()
	{
		int end = m_text.indexOf("}]", m_pos);
		String args = m_text.substring(m_pos + 2, end);
		Matcher name = PLUGIN_NAME.matcher(args);
		name.lookingAt();
		String cmdline = args.substring(name.end());

		Map<String, Object> parameters = new HashMap<String, Object>();
		String parameterText = cmdline;
		Matcher emptyLine = EMPTY_LINE.matcher(cmdline);
		if (emptyLine.find())
		{
			parameters.put("_body", cmdline.substring(emptyLine.end()));
			parameterText = cmdline.substring(0, emptyLine.start());
		}
		for (Matcher parameter = PARAMETER.matcher(parameterText); parameter.find();)
			parameters.put(parameter.group(1), parameter.group(2) != null ? parameter.group(2) : parameter.group(3));
		parameters.put("_cmdline", cmdline);
		parameters.put("_bounds", new int[] { m_pos, end + 2 });

		flush();
		m_stack.peek().addContent(new PluginContent(name.group(1), parameters, m_text.substring(m_pos, end + 2)));
		m_pos = end + 2;
	}

	/**
	 * "%%class(style)" opens a span when text follows on the line, else a div; a "%%" with neither
	 * closes the latest one.
	 */
	private void parseDivOrSpan()
	{
		m_pos += 2;
		Matcher style = STYLE.matcher(m_text).region(m_pos, m_text.length());
		style.lookingAt();
		if (style.group(1).length() == 0 && style.group(2) == null)
		{
			Element open = find("span", "div");
			if (open != null)
				popThrough(open);
			else
				m_buffer.append("%%");
			return;
		}
		m_pos = style.end();
		Element element = new Element(restOfLine().trim().length() > 0 ? "span" : "div");
		if (style.group(1).length() > 0)
			element.setAttribute("class", style.group(1));
		if (style.group(2) != null)
			element.setAttribute("style", style.group(2));
		if (element.getName().equals("div"))
			openBlock(element);
		else
			push(element);
	}

	private String restOfLine()
	{
		int end = m_text.indexOf('\n', m_pos);
		return m_text.substring(m_pos, end < 0 ? m_text.length() : end).replace("\r", "");
	}

	private boolean isBlock(Content content)
	{
		return content instanceof Element && BLOCKS.contains(((Element) content).getName());
	}

	/**
	 * The innermost open element of one of these names, or null.
	 */
	private Element find(String... names)
	{
		for (Element element : m_stack)
		{
			if (Arrays.asList(names).contains(element.getName()))
				return element;
		}
		return null;
	}

	private void flush()
	{
		if (m_buffer.length() > 0)
		{
			m_stack.peek().addContent(m_buffer.toString());
			m_buffer.setLength(0);
		}
	}

	/**
	 * Adds the element to the innermost open one and opens it.
	 */
	private void push(Element element)
	{
		flush();
		m_stack.peek().addContent(element);
		m_stack.push(element);
	}

	private void popThrough(Element element)
	{
		flush();
		while (m_stack.pop() != element)
			;
	}

	private void openBlock(Element element)
	{
		closeInline();
		flush();
		if (m_stack.peek().getName().equals("p"))
			m_stack.pop();
		push(element);
	}

	private void closeInline()
	{
		while (INLINE.contains(m_stack.peek().getName()))
			popThrough(m_stack.peek());
	}

	private void closeCell()
	{
		closeInline();
		if (m_stack.peek().getName().matches("t[dh]"))
			popThrough(m_stack.peek());
	}
}

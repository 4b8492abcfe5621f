package org.galtedex.jspwiki.filters.dom.handler;

import org.jdom.Content;
import org.jdom.Element;
import org.galtedex.jspwiki.filters.JSPWikiToCreoleTranslator;
import org.galtedex.jspwiki.filters.dom.BeforeAfterDOMHandler;

public class DivSpanHandler extends BeforeAfterDOMHandler {

	@Override
	protected void addEnd(Element element, StringBuffer buffer,
			JSPWikiToCreoleTranslator translator) {
		buffer.append("%%");
	}

	@Override
	protected void addBegin(Element element, StringBuffer buffer,
			JSPWikiToCreoleTranslator translator) {

		// Opens as %%class(style). For example, class "warn" and style "color:red" give
		// %%warn(color:red).
		buffer.append("%%");

		String className = element.getAttributeValue("class");

		if (className != null) {
			buffer.append(className);
		}

		String style = element.getAttributeValue("style");

		if (style != null) {
			buffer.append("(");
			buffer.append(style);
			buffer.append(")");
		}

		String elementName = element.getName().toLowerCase();

		// A span without a style always gets a trailing space. Otherwise a space is added only
		// when the first content is spaces only and the element's text contains a line break.
		if (elementName.equals("span") && style == null) {
			// other space needed to avoid unintended span behaviour, e.g.
			// span are put at the end/beginning of the text in some tests...
			buffer.append(" ");
		} else if (element.getContent().size() > 0) {

			Content firstContent = element.getContent(0);

			boolean isTextOfFirstContentLineWithOnlySpaces = false;
			// matches() needs the whole value to be spaces, so empty text or tabs don't count.
			if (firstContent.getValue().matches("[ ]+")) {
				isTextOfFirstContentLineWithOnlySpaces = true;
			}

			if (isTextOfFirstContentLineWithOnlySpaces) {

				boolean completeElementValueContainsLineBreak = false;
				if (element.getValue().contains("\n")) {
					completeElementValueContainsLineBreak = true;
				}

				if (completeElementValueContainsLineBreak) {
					// Span/Div is put in the line, needs a trailing space,
					// e.g. "...span1\n first line\n ..." => want
					// "...span1\n %%%% first line\n..."
					// without trailing space we get "...span1\n%%%
					// first line\n..." (and the first belongs to the
					// previous line => WRONG!
					buffer.append(" ");
				}
			}
		}
	}

}

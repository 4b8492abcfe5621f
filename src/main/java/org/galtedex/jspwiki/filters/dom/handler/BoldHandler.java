/*
 * Wraps bold content in Creole ** markers. When the bold text directly follows a list element, it
 * adds a line break first so the markers do not join the list.
 */
package org.galtedex.jspwiki.filters.dom.handler;

import org.jdom.Element;
import org.galtedex.jspwiki.filters.JSPWikiToCreoleTranslator;
import org.galtedex.jspwiki.filters.dom.BeforeAfterDOMHandler;

public class BoldHandler extends BeforeAfterDOMHandler {

	@Override
	protected void addBegin(Element element, StringBuffer buffer,
			JSPWikiToCreoleTranslator translator) {

		// The neighbour comes from the translator, and null means there is nothing before this
		// element, so no break is considered.
		Element previousElement = translator.getPreviousElement(element);
		
		if (previousElement != null) {
			String previousElementName = previousElement.getName().toLowerCase();

			if (previousElementName.equals("ul")
					|| previousElementName.equals("li")) {

				// Begin bold directly after list - at least add one line
				// break!
				boolean alreadyHasTwoLineBreaks = translator
						.areTwoLineBreaksAtTheEnd(buffer);

				// The newline is skipped when the buffer already ends in two line breaks, because
				// a blank line already separates the list.
				if (!alreadyHasTwoLineBreaks) {
					buffer.append("\n");
				}
			}
		}

		buffer.append("**");
	}

	@Override
	protected void addEnd(Element element, StringBuffer buffer,
			JSPWikiToCreoleTranslator translator) {
		buffer.append("**");
	}

}

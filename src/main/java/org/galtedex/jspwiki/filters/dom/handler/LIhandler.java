/*
 * Translates an li element into a Creole list item. It writes one marker per enclosing list,
 * outermost first, then a space. The children are translated with a modifier that drops line
 * breaks, and nothing is appended after them.
 */
package org.galtedex.jspwiki.filters.dom.handler;

import java.util.Stack;

import org.jdom.Element;
import org.galtedex.jspwiki.filters.JSPWikiToCreoleTranslator;
import org.galtedex.jspwiki.filters.dom.DOMHandler;

public class LIhandler implements DOMHandler {

	protected void addBegin(Element element, StringBuffer buffer,
			JSPWikiToCreoleTranslator translator) {

		Stack<Element> listStack = new Stack<Element>();

		Element currentElement = element;
		// Climbs through li, ul and ol ancestors, pushing each ul or ol, and stops at the first
		// other element. Example: an li in an ol in an li in a ul pushes ol then ul, and popping
		// yields "*#".
		while (true) {
			String name = currentElement.getName().toLowerCase();

			if (name.equals("ul") || name.equals("ol")) {
				listStack.add(currentElement);
			} else {
				if (!name.equals("li")) {
					break;
				}
			}

			currentElement = currentElement.getParentElement();
		}

		while (!listStack.isEmpty()) {

			Element e = listStack.pop();
			String name = e.getName().toLowerCase();

			if (name.equals("ul")) {
				buffer.append("*");
			} else if (name.equals("ol")) {
				buffer.append("#");
			}
		}

		buffer.append(" ");
	}

	public void translateElement(final Element element, StringBuffer buffer,
			JSPWikiToCreoleTranslator translator) {

		this.addBegin(element, buffer, translator);

		translator.translateChildrenOfElement(element, buffer,
				new JSPWikiToCreoleTranslator.TextAppenderModifier() {

					public String modifyText(String text) {
						// A text node that is exactly one newline is kept. All other text loses
						// every CR LF and LF, so the item stays on one line.
						if (text.equals("\n")) {
							return text;
						}

						text = text.replaceAll("\r\n", "");
						text = text.replaceAll("\n", "");

						return text;
					}

				});
	}
}

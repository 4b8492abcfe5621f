/*
 * Wraps an element's translated children in fixed before and after strings. When the element sits
 * anywhere below an li ancestor, it also strips every line break from the child text as the
 * translator appends it.
 */
package org.galtedex.jspwiki.filters.dom;

import org.jdom.Element;
import org.galtedex.jspwiki.filters.JSPWikiToCreoleTranslator;

/**
 * Robust handler, which removes \n within a list element (to avoid Creole line
 * breaks), which are not deleted by the parser!
 * 
 */
public class SimpleBeforeAfterDOMHandlerInList implements DOMHandler {

	protected String m_before;
	protected String m_after;

	public SimpleBeforeAfterDOMHandlerInList(String before, String after) {
		m_before = before;
		m_after = after;
	}

	public void translateElement(Element element, StringBuffer buffer,
			JSPWikiToCreoleTranslator translator) {

		buffer.append(m_before);

		// Computed once before the children are translated, so the modifier reuses the result for
		// every text piece.
		final boolean isInList = this.isInList(element);

		translator.translateChildrenOfElement(element, buffer,
				new JSPWikiToCreoleTranslator.TextAppenderModifier() {

					public String modifyText(String text) {
						if (isInList) {
							text = text.replaceAll("\r\n", "");
							text = text.replaceAll("\n", "");
						}

						return text;
					}
				});

		buffer.append(m_after);
	}

	/**
	 * Walks every ancestor up to the root and compares names case-insensitively. The element
	 * itself is not checked, so an li with no li above it does not count.
	 */
	private boolean isInList(Element element) {

		for (Element currentElement = element.getParentElement(); currentElement != null; currentElement = currentElement
				.getParentElement()) {

			String name = currentElement.getName().toLowerCase();

			if (name.equals("li")) {
				return true;
			}
		}

		return false;
	}
}

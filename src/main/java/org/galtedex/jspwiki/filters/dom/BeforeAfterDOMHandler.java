/*
 * Template for element handlers that wrap an element's translated children between a prefix and a
 * suffix. translateElement writes addBegin's output, has the translator translate the children
 * into the same buffer, and then writes addEnd's output.
 */
package org.galtedex.jspwiki.filters.dom;

import org.jdom.Element;
import org.galtedex.jspwiki.filters.JSPWikiToCreoleTranslator;

/**
 * Every DOM handler translates a single element into Creole markup.
 *
 */
public abstract class BeforeAfterDOMHandler implements DOMHandler {

	public void translateElement(Element element, StringBuffer buffer,
			JSPWikiToCreoleTranslator translator) {

		this.addBegin(element, buffer, translator);
		translator.translateChildrenOfElement(element, buffer);
		this.addEnd(element, buffer, translator);
	}

	protected abstract void addBegin(Element element, StringBuffer buffer,
			JSPWikiToCreoleTranslator translator);

	protected abstract void addEnd(Element element, StringBuffer buffer,
			JSPWikiToCreoleTranslator translator);

}

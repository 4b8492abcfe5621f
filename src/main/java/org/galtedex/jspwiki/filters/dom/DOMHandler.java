package org.galtedex.jspwiki.filters.dom;

import org.jdom.Element;
import org.galtedex.jspwiki.filters.JSPWikiToCreoleTranslator;

/**
 * Every DOM handler translates a single element into Creole markup.
 *
 */
public interface DOMHandler {

	/**
	 * Translate an HTML based DOM element into Creole markup. In the
	 * implementation of this method usually the corresponding method of <code>JSPWikiToCreoleTranslator</code> is called.
	 * 
	 * @param element the HTML based DOM element as jdom Element 
	 * @param buffer the buffer, where the translation result goes
	 * @param translator the <code>JSPWikiToCreoleTranslator</code>
	 */
	public void translateElement(Element element, StringBuffer buffer,
			JSPWikiToCreoleTranslator translator);

}

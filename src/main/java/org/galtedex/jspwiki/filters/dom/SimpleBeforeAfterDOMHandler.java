package org.galtedex.jspwiki.filters.dom;

import org.jdom.Element;
import org.galtedex.jspwiki.filters.JSPWikiToCreoleTranslator;

/**
 * Wraps the translated children in two fixed strings. For example, "//" and "//" turn content x
 * into //x//.
 */
public class SimpleBeforeAfterDOMHandler extends BeforeAfterDOMHandler {

	protected String m_before;
	protected String m_after;

	/**
	 * 
	 * @param before the translation result of the handler, to be added before the content of the corresponding element 
	 * @param after the translation result of the handler, to be added after the content of the corresponding element
	 */
	public SimpleBeforeAfterDOMHandler(String before, String after) {
		// A null before or after string is appended as the text "null".
		m_before = before;
		m_after = after;
	}

	@Override
	protected void addBegin(Element element, StringBuffer buffer,
			JSPWikiToCreoleTranslator translator) {
		buffer.append(m_before);
	}

	@Override
	protected void addEnd(Element element, StringBuffer buffer,
			JSPWikiToCreoleTranslator translator) {
		buffer.append(m_after);
	}
}

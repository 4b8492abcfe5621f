/*
 * Writes a fixed cell marker before each cell's content. A closing pipe follows only when the
 * translator reports the cell as the last element.
 */
package org.galtedex.jspwiki.filters.dom.handler;

import org.jdom.Element;
import org.galtedex.jspwiki.filters.JSPWikiToCreoleTranslator;
import org.galtedex.jspwiki.filters.dom.BeforeAfterDOMHandler;

public class TableCellHandler extends BeforeAfterDOMHandler {

	protected String m_before;
	protected String m_after;

	/**
	 * Only the prefix is configurable, because addEnd decides the suffix per cell.
	 */
	public TableCellHandler(String before) {
		m_before = before;
	}

	@Override
	protected void addBegin(Element element, StringBuffer buffer,
			JSPWikiToCreoleTranslator translator) {

		buffer.append(m_before);
	}

	@Override
	protected void addEnd(Element element, StringBuffer buffer,
			JSPWikiToCreoleTranslator translator) {

		if (translator.isLastElement(element)) {
			buffer.append("|");
		}
	}
}

package org.galtedex.jspwiki.filters.dom;

/**
 * Writes a heading as its Creole markup followed by the heading's children, for example "==" for
 * h2. The hashlink anchor among the children is dropped by the "a" handler.
 */
public class HeadingHandler extends SimpleBeforeAfterDOMHandler {

	public HeadingHandler(String markup) {
		// Empty end markup: nothing is written after the heading's children.
		super(markup, "");
	}
}

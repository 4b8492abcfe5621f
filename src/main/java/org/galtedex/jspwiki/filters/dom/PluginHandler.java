/*
 * Contract for turning a JSPWiki plugin content node into markup appended to the shared buffer.
 */
package org.galtedex.jspwiki.filters.dom;

import com.ecyrd.jspwiki.parser.PluginContent;

import org.galtedex.jspwiki.filters.JSPWikiToCreoleTranslator;

public interface PluginHandler {
	
	public void handlePlugin(PluginContent plugin, StringBuffer buffer,
			JSPWikiToCreoleTranslator translator);
}

package org.galtedex.jspwiki.filters.dom.plugin;

import com.ecyrd.jspwiki.parser.PluginContent;

import org.galtedex.jspwiki.filters.JSPWikiToCreoleTranslator;
import org.galtedex.jspwiki.filters.dom.PluginHandler;
import org.galtedex.jspwiki.plugin.ipro.ImageProProperties;

public class ImageParser implements PluginHandler {

	/**
	 * Writes the image plugin as Creole image markup, wrapped in a link when "link" is given.
	 */
	public void handlePlugin(PluginContent element, StringBuffer out, JSPWikiToCreoleTranslator filter) {
		String srcname = (String) element.getParameter("src");
		String caption = (String) element.getParameter("caption");
		String link = (String) element.getParameter("link");
		String width = (String) element.getParameter("width");
		String sizename = null;
		if (width != null) {
			ImageProProperties imageProProperties = new ImageProProperties(filter.getEngine());
			sizename = imageProProperties.getSizeNameFromInterval(width);
			// When the width maps to no named size, the raw width is used as the size field.
			if (sizename == null) {
				sizename = width;
			}
		}

		// Each branch matches one exact combination of optional parameters; a branch is taken only
		// when the map size equals that combination plus three and every listed value is non-null.
		if (parameterCheck(element, new String[] {})) {
			out.append("{{" + srcname + "}}");
		} else if (parameterCheck(element, new String[] { caption })) {
			out.append("{{" + srcname + "|" + caption + "}}");
		} else if (parameterCheck(element, new String[] { link })) {
			out.append("[[" + link + "|{{" + srcname + "}}]]");
		} else if (parameterCheck(element, new String[] { link, caption })) {
			out.append("[[" + link + "|{{" + srcname + "|" + caption + "}}]]");
		} else if (parameterCheck(element, new String[] { sizename })) {
			out.append("{{" + srcname + "||" + sizename + "}}");
		} else if (parameterCheck(element, new String[] { sizename, caption })) {
			out.append("{{" + srcname + "|" + caption + "|" + sizename + "}}");
		} else if (parameterCheck(element, new String[] { sizename, link })) {
			out.append("[[" + link + "|{{" + srcname + "||" + sizename + "}}]]");
		} else if (parameterCheck(element, new String[] { sizename, link, caption })) {
			out.append("[[" + link + "|{{" + srcname + "|" + caption + "|" + sizename + "}}]]");
		} else {
			filter.simplePluginTranslate(element, out);
		}
	}

	/**
	 * Check image plugin parameters
	 * @param element
	 * <p>
	 * The plugin that is to be checked for its parameters
	 * </p>
	 * @param remainingValues
	 * <p>
	 * The plugin values without the 'src' field (since that value will always
	 * be present). Use <null> for unexpected values.
	 * </p>
	 * @return Should always returns true if it is a known plugin structure
	 * 
	 */
	private boolean parameterCheck(PluginContent element, String[] remainingValues) {
		// The parameter map holds three entries beyond the optional ones: "src" plus two more, so
		// a plugin with only src has exactly three entries. A null in remainingValues means that
		// parameter is absent, so that shape cannot match.
		if (element.getParameters().size() != remainingValues.length + 3) {
			return false;
		}
		if (element.getParameter("src") == null) {
			return false;
		}
		for (String s : remainingValues) {
			if (s == null) {
				return false;
			}
		}
		return true;
	}
}

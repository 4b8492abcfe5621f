package org.galtedex.util;

import com.ecyrd.jspwiki.WikiContext;
import com.ecyrd.jspwiki.plugin.PluginException;
import com.ecyrd.jspwiki.plugin.WikiPlugin;

import java.util.Map;

/**
 * A plugin that shows a button. Clicking it posts the form parameter getFormParamName() with the
 * value getFormParamValue(), and the plugin then calls onButtonClick before it writes its output.
 */
public abstract class ButtonPlugin implements WikiPlugin {

	/** The plugin parameter that labels the button; getDefaultTitle() when it is missing */
	public static final String PARAM_TITLE = "title";

	public String execute(WikiContext context, Map params) throws PluginException {
		// A missing parameter gives null, which never equals the value. The click runs before any
		// output is built, so the custom output already shows its effect.
		if (getFormParamValue().equals(context.getHttpParameter(getFormParamName()))) {
			onButtonClick(context, params);
		}
		// An empty title is kept; only a missing one falls back to the default.
		String title = (String) params.get(PARAM_TITLE);
		if (title == null) {
			title = getDefaultTitle();
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<form method=\"post\">");
		sb.append("<input type=\"hidden\" name=\"" + getFormParamName() + "\" value=\"" + getFormParamValue() + "\"/>");
		sb.append("<input type=\"submit\" value=\"" + title + "\"/>");
		sb.append("</form>\n");
		addCustomOutput(sb, context, params);
		return sb.toString();
	}

	protected abstract String getDefaultTitle();

	protected abstract String getFormParamName();

	protected abstract String getFormParamValue();

	protected abstract void onButtonClick(WikiContext context, Map params) throws PluginException;

	/**
	 * Writes what follows the button.
	 */
	protected abstract void addCustomOutput(StringBuilder sb, WikiContext context, Map params) throws PluginException;
}

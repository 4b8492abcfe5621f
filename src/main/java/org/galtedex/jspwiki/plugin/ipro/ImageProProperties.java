package org.galtedex.jspwiki.plugin.ipro;

import com.ecyrd.jspwiki.WikiEngine;

import java.util.Properties;

/**
 * The named image sizes of the wiki: each property "imagepro.size.&lt;name&gt; = &lt;from&gt;-&lt;to&gt;"
 * names the pixel widths from "from" to "to", both included.
 */
public class ImageProProperties
{
	public static final String SIZE_PREFIX = "imagepro.size.";

	private Properties m_properties;

	public ImageProProperties(WikiEngine engine)
	{
		m_properties = engine.getWikiProperties();
	}

	/**
	 * Returns the name of the size whose interval holds the width, or null when none does or the
	 * width is not a number.
	 */
	public String getSizeNameFromInterval(String width)
	{
		int pixels;
		try
		{
			pixels = Integer.parseInt(width.trim());
		} catch (NumberFormatException e)
		{
			return null;
		}

		// The property names come in no set order, so overlapping intervals may give either name.
		for (String key : m_properties.stringPropertyNames())
		{
			if (!key.startsWith(SIZE_PREFIX))
				continue;

			// "151 - 800" splits to 151 and 800. A value without exactly one dash is skipped; a
			// bound that is no number throws NumberFormatException.
			String[] interval = m_properties.getProperty(key).trim().split("\\s*-\\s*");
			if (interval.length == 2 && Integer.parseInt(interval[0]) <= pixels && pixels <= Integer.parseInt(interval[1]))
				return key.substring(SIZE_PREFIX.length());
		}
		return null;
	}
}

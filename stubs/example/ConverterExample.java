/*
 * The example: it plays the wiki's part with the JSPWiki 2.8 stand-in and runs the converter
 * plugin on one page, as the wiki does for [{JSPWikiToCreoleConverter ...}] on that page.
 */
package example;

import com.ecyrd.jspwiki.WikiContext;
import com.ecyrd.jspwiki.WikiEngine;
import com.ecyrd.jspwiki.WikiPage;
import com.ecyrd.jspwiki.WikiSession;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.galtedex.jspwiki.plugin.JSPWikiToCreoleConverter;

public class ConverterExample
{
	/**
	 * Arguments: wiki properties file, page name, user, roles (comma separated), optionally
	 * "click" to press the button, then the plugin parameters as key=value.
	 */
	public static void main(String[] args) throws Exception
	{
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(args[0]))
		{
			properties.load(in);
		}
		WikiEngine engine = new WikiEngine(properties);
		WikiSession session = new WikiSession(args[2], args[3].split(","));

		Map<String, String> request = new HashMap<String, String>();
		int next = 4;
		if (args.length > next && args[next].equals("click"))
		{
			request.put(JSPWikiToCreoleConverter.FORM_PARAM_NAME, JSPWikiToCreoleConverter.FORM_PARAM_VALUE);
			next++;
		}
		Map<String, String> params = new HashMap<String, String>();
		for (String param : Arrays.asList(args).subList(next, args.length))
		{
			int equals = param.indexOf('=');
			params.put(param.substring(0, equals), param.substring(equals + 1));
		}

		WikiContext context = new WikiContext(engine, session, request, new WikiPage(engine, args[1]));
		System.out.println(new JSPWikiToCreoleConverter().execute(context, params));
	}
}

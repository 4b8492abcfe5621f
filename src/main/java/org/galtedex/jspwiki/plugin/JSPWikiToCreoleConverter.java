package org.galtedex.jspwiki.plugin;

import com.ecyrd.jspwiki.WikiContext;
import com.ecyrd.jspwiki.WikiEngine;
import com.ecyrd.jspwiki.WikiException;
import com.ecyrd.jspwiki.WikiPage;
import com.ecyrd.jspwiki.attachment.Attachment;
import com.ecyrd.jspwiki.auth.permissions.PagePermission;
import com.ecyrd.jspwiki.plugin.PluginException;
import com.ecyrd.jspwiki.providers.ProviderException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import org.apache.log4j.Logger;
import org.galtedex.commons.lang.IncludeExcludeHelper;
import org.galtedex.commons.wiki.CurrentUser;
import org.galtedex.jspwiki.filters.CreoleToJSPWikiTranslator;
import org.galtedex.jspwiki.filters.JSPWikiToCreoleTranslator;
import org.galtedex.util.ButtonPlugin;

/**
 * Translates all pages from JSPWiki to Creole markup syntax.
 */
public class JSPWikiToCreoleConverter extends ButtonPlugin {

	private static final Logger log = Logger.getLogger(JSPWikiToCreoleConverter.class);
	/** The form parameter name that is used to check if the plugin was triggered */
	public static final String FORM_PARAM_NAME = "jspwikiToCreole";
	/** The form parameter value that is used to check if the plugin was triggered */
	public static final String FORM_PARAM_VALUE = "startJspwikiToCreoleConversion";
	public static final String PARAM_TRANSLATE_BODY = "translateBody";
	public static final String TITLE = "Convert JSPWiki markup to Creole Markup";
	/**
	 * Key of a context variable that blocks a second conversion within the same context.
	 */
	public static final String ALREADY_RUNNING = JSPWikiToCreoleTranslator.class.getSimpleName() + "AlreadyRunning";
	private IncludeExcludeHelper m_includeExclude;
	private int m_textChanged = 0;
	/**
	 * Defines if the Body of a PluginContent object should be
	 * translated. By default this is true.
	 */
	private IncludeExcludeHelper m_translatePluginBodyHelper = new IncludeExcludeHelper(null, ".*");

	/**
	 * Adds the Markup in creole and JSPWiki to the HTML output
	 */
	protected void addCustomOutput(StringBuilder sb, WikiContext context, Map params) throws PluginException {
		// Previews the current page only: its original text, the text after Creole-to-JSPWiki
		// translation, then the Creole result, each in a preformatted block. Nothing is saved.
		try {
			m_includeExclude = new IncludeExcludeHelper(params);
			WikiEngine engine = context.getEngine();
			String markup = engine.getPureText(context.getPage());
			StringBuilder out = new StringBuilder();
			printMarkup("Original", markup, out);
			CreoleToJSPWikiTranslator ctj = new CreoleToJSPWikiTranslator();
			markup = ctj.translate(engine.getWikiProperties(), markup);
			printMarkup("JSPWiki", markup, out);
			JSPWikiToCreoleTranslator jtc = new JSPWikiToCreoleTranslator();
			markup = jtc.translate(engine, markup);
			printMarkup("Creole", markup, out);
			// The collected preview text is rendered as wiki markup; the triple braces keep each
			// markup version literal.
			String jspwikiContentHTML = engine.textToHTML(context, out.toString(), false);
			sb.append(jspwikiContentHTML);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PluginException(e.getMessage(), e);
		}
	}

	/**
	 * Helper method that adds the markup to a stringbuilder and adds the
	 * according title
	 * 
	 * @param title
	 *            The headline for the markup
	 * @param markup
	 *            The markup to be added
	 * @param out
	 *            The StringBuilder to be used for adding the markup
	 */
	private void printMarkup(String title, String markup, StringBuilder out) {
		out.append("**" + title + "**\r\n");
		out.append("{{{\r\n");
		out.append(markup);
		out.append("}}}\r\n");
	}

	@Override
	protected String getDefaultTitle() {
		return TITLE;
	}

	@Override
	protected String getFormParamName() {
		return FORM_PARAM_NAME;
	}

	@Override
	protected String getFormParamValue() {
		return FORM_PARAM_VALUE;
	}

	@Override
	protected void onButtonClick(WikiContext wikiContext, Map params) throws PluginException {
		try {
			CurrentUser bean = new CurrentUser(wikiContext);
			// Only users with the Admin role may run the conversion; others return silently apart
			// from the log line.
			if (!bean.hasRole("Admin")) {
				String message = "Executing user '" + bean.getLoginName() + "' is no Admin, aborting.";
				log.info(message);
				System.out.println(message);
				return;
			}

			String isRunning = (String) wikiContext.getVariable(ALREADY_RUNNING);
			// The flag is set before the conversion starts, so a repeat click within the same
			// context returns at once.
			if (isRunning == null) {
				wikiContext.setVariable(ALREADY_RUNNING, "true");
			} else {
				return;
			}
			String name = JSPWikiToCreoleConverter.class.getSimpleName();
			System.out.println("Running " + name);
			log.info("Running " + name);
			m_includeExclude = new IncludeExcludeHelper(params);
			// No translateBody parameter gives the default helper; a supplied value is passed as
			// the first helper argument with null as the second.
			m_translatePluginBodyHelper = getTranslatePluginBodyHelper((String) params.get(PARAM_TRANSLATE_BODY));

			// The bulk conversion runs only if the session also holds edit permission; otherwise
			// nothing happens.
			if (wikiContext.getEngine().getAuthorizationManager().checkPermission(wikiContext.getWikiSession(), PagePermission.EDIT)) {
				convertAllPages(wikiContext);
			}
		} catch (WikiException e) {
			e.printStackTrace();
			throw new PluginException(e.getMessage(), e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PluginException(e.getMessage(), e);
		}
	}

	private IncludeExcludeHelper getTranslatePluginBodyHelper(String bodyParam) {
		IncludeExcludeHelper bodyHelper = null;
		if (bodyParam == null) {
			bodyHelper = new IncludeExcludeHelper(null, ".*");
		} else {
			bodyHelper = new IncludeExcludeHelper(bodyParam, null);
		}
		return bodyHelper;
	}

	/**
	 * This method iterates over all wikipages in the wiki, converts the text
	 * for each page by calling
	 * {@link #convertPage(WikiPage, WikiContext, JSPWikiToCreoleTranslator, CreoleToJSPWikiTranslator)},
	 * and verifies if the page was modified or not.
	 * 
	 * @param wikiContext
	 *            The WikiContext to be used for performing the conversion
	 * @throws ProviderException
	 */
	private void convertAllPages(WikiContext wikiContext) throws ProviderException {
		CreoleToJSPWikiTranslator ctj = new CreoleToJSPWikiTranslator();
		JSPWikiToCreoleTranslator jtc = new JSPWikiToCreoleTranslator();
		jtc.setTranslatePluginBodyHelper(m_translatePluginBodyHelper);
		WikiEngine engine = wikiContext.getEngine();
		HashSet<String> handledPages = new HashSet<String>();
		boolean changeMarker = false;
		int count = 1;
		Collection<?> pages = engine.getPageManager().getAllPages();
		for (Object listedPage : pages) {
			System.out.println("Checking page '" + ((WikiPage) listedPage).getName() + "' (" + count + "/" + pages.size() + ")");
			log.info("Checking page '" + ((WikiPage) listedPage).getName() + "' (" + count + "/" + pages.size() + ")");
			// Attachments are skipped; only plain pages are rewritten. The count still advances
			// for every entry, so the progress numbers match pages.size().
			if (listedPage instanceof WikiPage && !(listedPage instanceof Attachment)) {
				WikiPage page = (WikiPage) listedPage;
				// The set handledPages records names already handled, so a page name listed twice is
				// converted only once.
				if (m_includeExclude.includeThis(page.getName()) && !handledPages.contains(page.getName())) {
					try {
						changeMarker = convertPage(page, wikiContext, jtc, ctj);
						if (changeMarker) {
							System.out.println("Converted text of page: " + page.getName() + " (" + count + "/" + pages.size() + ")");
							log.info("Converted text of page: " + page.getName());
						}
					} catch (Exception e) {
						System.out.println("Exception when parsing page '" + page.getName() + "': " + e.getMessage() + " (" + count + "/"
								+ pages.size() + ")");
						log.warn("Exception when parsing page '" + page.getName() + "': " + e.getMessage() + " (" + count + "/" + pages.size()
								+ ")", e);
						e.printStackTrace();
					} catch (Throwable e) {
						System.out.println("SEVERE Exception when parsing page '" + page.getName() + "': " + e.getMessage() + " (" + count + "/"
								+ pages.size() + ")");
						log.warn("SEVERE Exception when parsing page '" + page.getName() + "': " + e.getMessage() + " (" + count + "/"
								+ pages.size() + ")", e);
						e.printStackTrace();
					}
					handledPages.add(page.getName());
				}
			}
			count++;
		}

	}

	/**
	 * Converts the text of a given page
	 * 
	 * @param page
	 *            The WikiPage to be converted
	 * @param wikiContext
	 *            The WikiContext to be used for the conversion
	 * @param jspwikiToCreole
	 *            The JSPWikiToCreoleTranslator to be used for converting the
	 *            JSPWiki Markup.
	 * @param creoleToJSPWiki
	 *            The CreoleToJSPWikiTranslator applied to the page text first
	 * @return true if the page was modified, else false
	 * @throws Exception
	 */
	private boolean convertPage(WikiPage page, WikiContext wikiContext, JSPWikiToCreoleTranslator jspwikiToCreole,
			CreoleToJSPWikiTranslator creoleToJSPWiki) throws Exception {
		boolean modifiedPage = false;
		WikiEngine engine = wikiContext.getEngine();
		String changeText;
		String origText = engine.getPureText(page);
		// The text is first run through the Creole-to-JSPWiki translator and then back to Creole,
		// so pages already partly in Creole pass through JSPWiki markup before the final Creole
		// output.
		changeText = creoleToJSPWiki.translate(engine.getWikiProperties(), origText);
		changeText = jspwikiToCreole.translate(engine, changeText);
		// If the round trip leaves the text unchanged, nothing is saved and no new version is
		// written.
		if (changeText.equals(origText)) {
			return modifiedPage;
		}
		modifiedPage = true;
		// The save uses a fresh page object whose author is this class name, so the new version is
		// credited to the converter rather than to the clicking user.
		WikiPage actualPage = new WikiPage(engine, page.getName());
		actualPage.setAuthor(getClass().getSimpleName());
		WikiContext wikiContextNew = new WikiContext(engine, actualPage);
		engine.saveText(wikiContextNew, changeText);
		return modifiedPage;

	}

}

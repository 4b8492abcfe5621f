package org.galtedex.jspwiki.filters;

/**
 * Translates Creole markup to JSPWiki markup with the translator of the JSPWiki library:
 * translate(Properties, String).
 */
public class CreoleToJSPWikiTranslator extends org.apache.wiki.parser.CreoleToJSPWikiTranslator
{
}

package org.galtedex.commons.lang;

import java.util.Map;

/**
 * Decides by two regular expressions whether a name is taken: it must match no exclude pattern and
 * match the include pattern. A null exclude excludes nothing; a null include takes everything.
 */
public class IncludeExcludeHelper
{
	public static final String PARAM_EXCLUDE = "exclude";
	public static final String PARAM_INCLUDE = "include";

	private String m_exclude;
	private String m_include;

	public IncludeExcludeHelper(String exclude, String include)
	{
		m_exclude = exclude;
		m_include = include;
	}

	/**
	 * Reads the plugin parameters "exclude" and "include".
	 */
	public IncludeExcludeHelper(Map params)
	{
		this((String) params.get(PARAM_EXCLUDE), (String) params.get(PARAM_INCLUDE));
	}

	/**
	 * Patterns must match the whole name, by String.matches. Exclude is tested first and wins. A
	 * null name throws unless both patterns are null.
	 */
	public boolean includeThis(String name)
	{
		if (m_exclude != null && name.matches(m_exclude))
			return false;

		return m_include == null || name.matches(m_include);
	}
}

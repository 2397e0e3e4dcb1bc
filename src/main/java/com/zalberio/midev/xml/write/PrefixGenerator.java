package com.zalberio.midev.xml.write;

/**
 * Generates the namespace prefixes that a writer declares for namespaces that were given no
 * prefix: "ns1", "ns2", ... All generated prefixes start with {@link #getPrefixPrefix()}.
 */
final class PrefixGenerator
{
	private static final String PREFIX_PREFIX = "ns";

	private int m_count = 0;

	/**
	 * @return the next prefix, never returned before by this generator
	 */
	String getNextPrefix()
	{
		m_count++;
		return PREFIX_PREFIX + m_count;
	}

	/**
	 * @return the start that all generated prefixes share
	 */
	String getPrefixPrefix()
	{
		return PREFIX_PREFIX;
	}
}

package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.utils.MMJLog;

import java.text.CollationElementIterator;
import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Arrays;
import java.util.Locale;

/**
 * <tt>CollationKeyGenerator</tt> provides a facility for generating the
 * weighted keys used for collation.  Once created, a loaded <tt>CollationKeyGenerator</tt>
 * may be used to generate any number of collation keys.
 */
public class CollationKeyGenerator
{
	protected RuleBasedCollator m_collator;
	
	public CollationKeyGenerator(Locale loc)
	{
		// Throws ClassCastException if the locale's collator is not a RuleBasedCollator.
		m_collator = (RuleBasedCollator) RuleBasedCollator.getInstance(loc);
		m_collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
		// PRIMARY strength keeps only base-letter differences, so strings differing only in case
		// or accents give equal keys.
		m_collator.setStrength(Collator.PRIMARY);
	}

   /**
    * Constructs a new CollationKeyGenerator using the specified Locale, and using
    * the specified String containing additional Collator rules.  If the extraRules
    * parameter is non-null and non-empty, it is concatenated with the
    * default collation rules for the specified locale.  If the extraRules String
    * contains any characters illegal to the RuleBasedCollator, the additional
    * collator rules will be ignored (and the default collator rules for the Locale will
    * be used instead).
    * @param loc Locale to use for constructing the Collator
    * @param extraRules String containing any additional or replacement Collator rules.
    * @see RuleBasedCollator
    */	
	public CollationKeyGenerator(Locale loc, String extraRules)
	{
		this(loc);

		if (extraRules == null || extraRules.trim().length() == 0)
			return;
		
		RuleBasedCollator rbc = null;
		
		try {
			// The extra rules are appended after the locale rules, so they extend or override
			// them. On ParseException, the locale collator set up by this(loc) stays in use.
			rbc = new RuleBasedCollator(m_collator.getRules() + extraRules);
		} catch (ParseException e) {
			MMJLog.getLog().error("Unable to create extraRules collator", e);
		}
		
		if (rbc != null) {
			// This path uses FULL_DECOMPOSITION, while the locale-only path keeps
			// CANONICAL_DECOMPOSITION.
			rbc.setDecomposition(Collator.FULL_DECOMPOSITION);
			rbc.setStrength(Collator.PRIMARY);
			m_collator = rbc;
		}	
	}
		
	public CollationKeyGenerator(Collator collator)
	{
		// The given collator is used as is, with no copy and no change to strength or
		// decomposition. A collator that is not rule-based throws ClassCastException.
		m_collator = (RuleBasedCollator) collator;
	}

	public CollationKeyGenerator(Locale loc, String extraRules, int decomposition)
	{
		this(loc, extraRules);
		
		// Replaces whatever decomposition the chained constructors set, even when extraRules
		// failed to parse.
		m_collator.setDecomposition(decomposition);
	}

	public int[] getCollationKey(String str)
	{   
		// Starts with room for 150 collation elements and grows as needed.
		int arrayLen = 150;
      	int indices[] = new int[arrayLen];

      	int idx = 0;
      	int orderValue;
      	
 		CollationElementIterator coll = m_collator.getCollationElementIterator(str);

        while ((orderValue = coll.next()) != -1) {
        	if (idx == indices.length)
        		indices = Arrays.copyOf(indices, indices.length * 2);
 			indices[idx++] = orderValue;
        }

        // Trimmed to the elements found, so an empty string yields an empty array.
        int[] copy = new int[idx];
        System.arraycopy(indices, 0, copy, 0, idx);
        
     	return copy;
	}
}

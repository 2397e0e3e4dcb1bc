package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.EMEA.EMEA_ScoringHelper;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;

import java.util.Locale;

/**
 * This helper class is responsible for producing a candidate score
 * from an Address object and a candidate object.  The score is used to rank 
 * each candidate relative to each other to determine the "best" candidate.
 *   
 */
public class DEU_ScoringHelper extends EMEA_ScoringHelper {
	/**
	 * Holds the collation rules. It is filled once at class load and shared by every instance.
	 */
	private static StringBuffer buf = new StringBuffer();
	
	
	public DEU_ScoringHelper() {
		super();
	}
    
	static {
		// The entries are concatenated with no separator. In collator rule syntax, each umlaut is
		// a secondary variant of its base vowel and the two-letter spelling is a tertiary variant.
		buf.append("& a ; \u00E4 , ae");
		buf.append("& e ; \u00EB");
		buf.append("& o ; \u00F6 , oe");
		buf.append("& u ; \u00FC , ue");
		// This scorer gets the rules uppercased, while getCollationRules returns them as written.
		setStringScorer(new StringScorer(
  				true, new Locale("de", "DE"), buf.toString().toUpperCase()));
	}
    @Override
    public ScoringAddress makeScoringAddress(Address addr,IConstraints constraints,IHandler handler) {
    	// Create ScoringAddress object
        DEU_ScoringAddress scoringAddress = new DEU_ScoringAddress(addr);
        
        scoringAddress.setStringScorer(makeStringScorer());
		
		// Reads the characters to ignore from the passed handler, which the next line also
		// sets on the constraints.
		scoringAddress.setCharsToIgnore(handler.getMatcherConstants().getStreetMatcherConstants().getCharsToIgnore());

		constraints.setHandler(handler);
		
        return scoringAddress;
    }
    public static String getCollationRules()
	{
		return buf.toString();
	}//end GetCollationRules()
    
    public static char getFirstNormChar(String s)
	{    	
		// Throws on an empty string. Only the first character is uppercased, with no umlaut
		// folding.
		return Character.toUpperCase(s.charAt(0));
	}//end getFirstNormChar(String s)
}

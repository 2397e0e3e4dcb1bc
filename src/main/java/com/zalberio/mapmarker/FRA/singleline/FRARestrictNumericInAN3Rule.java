package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * Rule which allows numeric in AN3 only for arrondissements.
 * Restricts the cases where have a number in AN3.  You are allowed a two token format, one token
 * holding the number, where the other token is a city using arrondissements, such as PARIS 16E.
 * Any other AN3 containing a number returns a positive value which demotes that parse.
 */
public class FRARestrictNumericInAN3Rule implements Comparator<IAddressParsing>
{

	/**
	* Compare </p>
	* Inverse return, so
	* <ul>
	* <li>Negative if accept numeric in AN3 which includes arrondissements.</li>
	* <li>Positive if reject numeric in AN3 which includes arrondissements.</li>
	* </ul>
		*/
	public int compare(IAddressParsing o1, IAddressParsing o2) 
	{
		// A positive result sorts o1 after o2. A parse whose AN3 holds a number outside the
		// arrondissement form loses to one that does not, and equal flags give 0.
		boolean hasNumeric1 = hasNumericAN3notArrondissement(o1);
		boolean hasNumeric2 = hasNumericAN3notArrondissement(o2);
		if (hasNumeric1 && (! hasNumeric2))
			return 1;
		if ((! hasNumeric1) && hasNumeric2)
			return -1;
		
		return 0;
	}
	
		
	private boolean hasNumericAN3notArrondissement(IAddressParsing parsing) 
	{
		String an3 = parsing.getParse()[0].getAreaName3();
		if (an3 != null && StringUtilities.hasNumeric(an3))
		{
			// Only exactly two tokens can pass, e.g. "PARIS 16E" or "16E PARIS", where the
			// non-numeric token must be in the arrondissement city list. "16E" alone, three
			// tokens, or "16 17" all count as bad.
			StringTokenizer st = new StringTokenizer(an3);
			if (st.countTokens() != 2)
				return true;
			String tok = st.nextToken();
			if (StringUtilities.hasNumeric(tok))
				tok = st.nextToken();
			
			return ! FRA_SingleLineComparatorUtils.stringEqualsCityUsingArrondissements(tok);
		}

		return false;
	}

}

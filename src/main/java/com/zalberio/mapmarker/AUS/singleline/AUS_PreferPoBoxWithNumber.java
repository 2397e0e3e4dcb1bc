package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Comparator;

/**
 * When both parses have a PO box, prefers the one whose PO box has a number
 * and whose last line does not begin with a numeric token, over one whose
 * PO box has no number and whose last line begins with a numeric token.
 *
 */
public class AUS_PreferPoBoxWithNumber implements Comparator<IAddressParsing>  {


	public AUS_PreferPoBoxWithNumber() {
		//Nothing needed here.
	}
	


	/**
	 * Last line and main come from the split, but the PO box fields come from the first parse.
	 */
	public int compare(IAddressParsing o1, IAddressParsing o2) {

		String lastLine1 = o1.getSplit().getAddress().getPostAddress();
		String lastLine2 = o2.getSplit().getAddress().getPostAddress();

		String main1 = o1.getSplit().getAddress().getMainAddress();
		String main2 = o2.getSplit().getAddress().getMainAddress();
		
		if (lastLine1 == null || lastLine2 == null) {
			return 0;
		}
		
		if (main1 == null || main2 == null) {
			return 0;
		}
		
		boolean parse1HasPoBox = (o1.getParse()[0].getAdditionalFields().get(AddressImpl.KEY_POBOX) != null);
		boolean parse2HasPoBox = (o2.getParse()[0].getAdditionalFields().get(AddressImpl.KEY_POBOX) != null);
		
		// The rule gives no verdict unless both parses carry a PO box.
		if (!(parse1HasPoBox && parse2HasPoBox)) {
			return 0;
		}
		
		boolean poBox1HasNumber = (o1.getParse()[0].getAdditionalFields().get(AddressImpl.KEY_POBOX_NUMBER) != null);
		boolean poBox2HasNumber = (o2.getParse()[0].getAdditionalFields().get(AddressImpl.KEY_POBOX_NUMBER) != null);
		
		StringWithTokens swt1 = new StringWithTokens(lastLine1);
		StringWithTokens swt2 = new StringWithTokens(lastLine2);
		
		// A last line of fewer than two tokens gives no verdict, so a lone numeric token never
		// decides.
		if (swt1.size() < 2 || swt2.size() < 2) {
			return 0;
		}
		
		String lastLine1FirstToken = swt1.getFirstToken();
		String lastLine2FirstToken = swt2.getFirstToken();
		
		// Both tests must hold. For example, a numbered box with last line "SYDNEY NSW 2000" beats
		// an unnumbered box with "12 SYDNEY NSW 2000".
		if (poBox1HasNumber && !poBox2HasNumber) {
			if (!StringUtilities.isNumeric(lastLine1FirstToken) && StringUtilities.isNumeric(lastLine2FirstToken)) {
				return -1;
			}
		}

		// Mirror of the test above with the parses swapped.
		if (poBox2HasNumber && !poBox1HasNumber) {
			if (!StringUtilities.isNumeric(lastLine2FirstToken) && StringUtilities.isNumeric(lastLine1FirstToken)) {
				return 1;
			}
		}

		return 0;
		
	}
			


}

package com.zalberio.mapmarker.FIN.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * In the case where there are numeric tokens in both lines of a split (main and post address), attempt to give
 * preference to the split where numerics are isolated o equivalantly avoid getting a split where there are multiple 
 * numerics in either main or post address line 
 */
public class FIN_AvoidMultiNumericsInEitherLineRule implements Comparator<IAddressParsing>{

	 /**
	  * The post address lines are compared first, and the main address lines only when that is a
	  * tie. A line with two or more numeric tokens ranks its parsing after the other, e.g. "2
	  * 80200" loses to "80200".
	  */
	 public int compare(IAddressParsing o1, IAddressParsing o2) {
         boolean multiNumericTokens1 = hasMultipleNumericTokens(o1.getSplit().getAddress().getPostAddress()); 
         boolean multiNumericTokens2 = hasMultipleNumericTokens(o2.getSplit().getAddress().getPostAddress());
         
         if (multiNumericTokens1 && !multiNumericTokens2)
         	return 1;
         if (multiNumericTokens2 && !multiNumericTokens1)
         	return -1;
         
         multiNumericTokens1 = hasMultipleNumericTokens(o1.getSplit().getAddress().getMainAddress());
         multiNumericTokens2 = hasMultipleNumericTokens(o2.getSplit().getAddress().getMainAddress());
         
         
         if (multiNumericTokens1 && !multiNumericTokens2)
         	return 1;
         if (multiNumericTokens2 && !multiNumericTokens1)
         	return -1;
         
		return 0;
	 }
	 
	 //if there are two or more tokens in this string that is flagged as numeric
	 private boolean hasMultipleNumericTokens(String s){
		 // A null line has no numeric tokens.
		 if (s==null)
			 return false;
		 // Splits on whitespace only, so "2,80200" is one token.
		 StringTokenizer st = new StringTokenizer(s);
		 boolean foundFirst=false;
		 while (st.hasMoreTokens()){
			 String token=st.nextToken();
			 // Returns as soon as a second token passes StringUtilities.isNumeric, so the rest of
			 // the line is never scanned.
			 if (StringUtilities.isNumeric(token)){
				 if (foundFirst)
					 return true;
				 foundFirst=true;
			 }
		 }
		 return false;
	 }
}

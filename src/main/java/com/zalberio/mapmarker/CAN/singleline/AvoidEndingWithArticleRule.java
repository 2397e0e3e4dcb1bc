/*
 * Comparator for ranking single line parses. A parse flagged by hasSplitArticle sorts after one
 * that is not, and two flagged or two unflagged parses tie.
 */
package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * This rule disfavours a parse whose main address or post address ends with an article,
 * or whose post address starts with one.
 */
class AvoidEndingWithArticleRule implements Comparator<IAddressParsing>{
	private static final Set<String> ARTICLES;
	/**
	 * Words checked at the start of the post address. LE, LA and LES are left out, so they count
	 * only when they end a field.
	 */
	private static final Set<String> ARTICLES_POST_START;
	
	static{
		Set<String> s = new HashSet<String>();
		s.add("LE");
		s.add("LA");
		s.add("LES");
		s.add("UN");
		s.add("UNE");
		s.add("DES");
		s.add("DU");
		s.add("DE");
		s.add("SUR");
		ARTICLES = Collections.unmodifiableSet(s);
		
		s = new HashSet<String>();
		s.add("UN");
		s.add("UNE");
		s.add("DES");
		s.add("DU");
		s.add("DE");
		s.add("SUR");
		ARTICLES_POST_START = Collections.unmodifiableSet(s);
	}
	
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		boolean splitsArticle1 = hasSplitArticle(o1);
		boolean splitsArticle2 = hasSplitArticle(o2);
		if(splitsArticle1 && !splitsArticle2){
			return 1;
		}
		if(!splitsArticle1 && splitsArticle2){
			return -1;
		}
		return 0;
	}
	
	private boolean hasSplitArticle(IAddressParsing parsing){
		
		//Main address
		String main = parsing.getSplit().getAddress().getMainAddress();
		if(!StringUtilities.isEmpty(main)){
			main = main.toUpperCase();
			int lastIdx = main.lastIndexOf(' ');
			// A one-word main address has no space and is never flagged. For example, RUE DE ends
			// in DE and is flagged.
			if (lastIdx >= 0) {
				String lastWord = main.substring(lastIdx + 1);
				if(ARTICLES.contains(lastWord)){
					return true;
				}
			}
		}
		
		//Post address
		String post = parsing.getSplit().getAddress().getPostAddress();
		if(!StringUtilities.isEmpty(post)){
			post = post.toUpperCase(); 
			int lastIdx = post.lastIndexOf(' ');
			if (lastIdx >= 0) {
				String lastWord = post.substring(lastIdx + 1);
				if(ARTICLES.contains(lastWord)){
					return true;
				}
			}
			
			// DE LA PRAIRIE is flagged by its first word, while LA PRAIRIE is not. The text is
			// upper-cased first, so case does not matter.
			int firstIdx = post.indexOf(' ');
			if (firstIdx >= 0) {
				String firstWord = post.substring(0, firstIdx);
				if(ARTICLES_POST_START.contains(firstWord)){
					return true;
				}
			}
		}

		return false;
	}

}

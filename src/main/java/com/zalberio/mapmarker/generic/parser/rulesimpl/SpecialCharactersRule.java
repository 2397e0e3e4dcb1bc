/*
 * For each of four address fields (pre thoroughfare type, pre address, main address and post
 * address), records where each configured special character occurs, saves those records in the
 * address's additional fields, then blanks the characters out of the field. A field that is null
 * or empty is skipped. For each field, processAddItem collects a SpecialCharacters entry for every
 * occurrence of every character. addSpecialChars sorts them by index and stores them as
 * "text=index;text=index" under that field's ParserConstants key. cleanAddItem then swaps each
 * character for a space before the trimmed text is written back. One buffer and one HashMap are
 * reused across the four fields.
 */
package com.zalberio.mapmarker.generic.parser.rulesimpl;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.generic.parser.GenericInitializer;
import com.zalberio.mapmarker.generic.parser.Generic_AddressTerm;
import com.zalberio.mapmarker.generic.parser.rules.IParserRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SpecialCharactersRule implements IParserRule 
{
	
	public void processRule(StringBuffer str,Address pa,GenericInitializer genInit) 
	throws ParserException
	{
		Generic_AddressTerm addTerm = genInit.getAddressTerm();
		String specialChars = addTerm.getSpecialCharacetrsAsString();
		ArrayList list = null;
		HashMap addFields = new HashMap();
		

		StringBuffer buf = new StringBuffer();				
		if((pa.getPreThoroughfareType()!=null)&&(pa.getPreThoroughfareType().length()>0))
		{
			list = new ArrayList();

			buf.append(pa.getPreThoroughfareType());
			// Positions are read from the field text before cleaning, so they index the original
			// value.
			processAddItem(buf,specialChars,addTerm,list);
			
			addSpecialChars(list,pa,addFields,ParserConstants.SPECIAL_CHARACTER_PRETYPE);
			cleanAddItem(buf,specialChars);
			pa.setPreThoroughfareType(buf.toString().trim());
			buf.delete(0,buf.length());			
		}

		if((pa.getPreAddress()!=null)&&(pa.getPreAddress().length()>0))
		{
			list = new ArrayList();

			buf.append(pa.getPreAddress());
			processAddItem(buf,specialChars,addTerm,list);
			
			addSpecialChars(list,pa,addFields,ParserConstants.SPECIAL_CHARACTER_PREADDRESS);
			cleanAddItem(buf,specialChars);
			pa.setPreAddress(buf.toString().trim());
			buf.delete(0,buf.length());			
		}		

		if((pa.getMainAddress()!=null)&&(pa.getMainAddress().length()>0))
		{
			list = new ArrayList();

			buf.append(pa.getMainAddress());
			processAddItem(buf,specialChars,addTerm,list);
			
			addSpecialChars(list,pa,addFields,ParserConstants.SPECIAL_CHARACTER_MAINADDRESS);
			cleanAddItem(buf,specialChars);
			pa.setMainAddress(buf.toString().trim());
			buf.delete(0,buf.length());			
		}

		if((pa.getPostAddress()!=null)&&(pa.getPostAddress().length()>0))
		{
			list = new ArrayList();

			buf.append(pa.getPostAddress());
			processAddItem(buf,specialChars,addTerm,list);
			
			addSpecialChars(list,pa,addFields,ParserConstants.SPECIAL_CHARACTER_POSTADDRESS);
			cleanAddItem(buf,specialChars);
			pa.setPostAddress(buf.toString().trim());
			buf.delete(0,buf.length());			
		}
	}

	//Accepts the preThoroughfare etc item and adds it's special characters
	//to an arraylist.
	private void processAddItem(StringBuffer buf,String specialChars,Generic_AddressTerm addTerm,ArrayList list)
	{
		String chr = "";		
		for (int i=0; i<specialChars.length(); i++)    	
		{    
			// Each character of specialChars is treated as its own one-character term.
			chr = specialChars.substring(i,i+1);    	
			if (buf.indexOf(chr)>=0)    	
			{
				processSpecialChars(buf,chr,list);    	
			}    
			
		}    		
	}

	//looks for character in the prethoroughfare type etc item
	private ArrayList processSpecialChars(StringBuffer str,String chStr,ArrayList list)    	{    			
		SpecialCharacters found = null;    	
		int startPosition = 0;    	
		int index = -2;    	
		// Each indexOf hit is handed to locateSpecialChars, which finds the same index again from
		// startPosition; moving past it then finds the next one. For "a#b#" and "#", this yields
		// entries at 1 and 3.
		while (startPosition < str.length() && (index = str.indexOf(chStr, startPosition))> -1 )    	
		{    			
			found = locateSpecialChars(str,chStr,startPosition);    				    			
			startPosition = index+1;    			
			if(found!=null) list.add(found);    	
		}    			
		return list;    				    	
	}
	
	
	//returns a SpecialCharacters object for the next occurrence of the special character
	//in the prethoroughfare type etc item, including an adjacent space before or after it
	//if there is one; returns null if the character is not found
	private SpecialCharacters locateSpecialChars(StringBuffer str,String chStr,int startPosition)    	
	{    			
		int index = str.indexOf(chStr, startPosition);    	
		SpecialCharacters specChar = null;    			
		// The recorded text widens to take in a neighbouring space: the one after the character
		// when it starts the value, the one before it when it ends the value, and either or both
		// when it is in the middle. The index stays that of the character itself. For example, in
		// "A - B" the hyphen at 2 is recorded as " - " with index 2.
		if((index==0)&&(str.length()==1))    	
		{    			
			specChar = new SpecialCharacters(chStr,index);    	
		}    	
		else if((index==0)&&(str.length()>index+1))    	
		{    			
			char ch = str.charAt(index+1);    				
			if(ch ==' ')    				
				specChar = new SpecialCharacters(chStr + " ",index);    			
			else    				
				specChar = new SpecialCharacters(chStr,index);    	
		}    	
		else if((index-1>0)&&(str.length()==index+1))    	
		{    			
			char ch = str.charAt(index-1);    				
			if(ch ==' ')    				
				specChar = new SpecialCharacters(" " + chStr,index);    			
			else    				
				specChar = new SpecialCharacters(chStr,index);    
		}    	
		else if((str.length()==index+1)&&(index>0))    	
		{   
			char ch = str.charAt(index-1);
			if(ch ==' ')
				specChar = new SpecialCharacters(" " + chStr,index);
			else
				specChar = new SpecialCharacters(chStr,index);
		}
		else if((index>0)&&(str.length()>index+1))   
		{
			char chBefore = str.charAt(index-1);
			char chAfter = str.charAt(index+1);

			if(chBefore ==' ')    
			{
				chStr = " " + chStr;    
			}
			if(chAfter ==' ')
			{
				chStr = chStr + " ";
			}
			specChar = new SpecialCharacters(chStr,index);
		}
		return specChar;
	}

	
	//adds the special chars arraylist found to a hashmap
	private void addSpecialChars(ArrayList list,Address pa,HashMap addFields,String id)
	{
		// An empty list adds nothing, so a field without special characters leaves no key.
		if(list.size()>0)
		{
			// Sorting uses SpecialCharacters.compareTo, so entries for different characters are
			// merged in index order.
			Collections.sort(list);
			addFields.put(id,makeString(list));
			// addFields still holds the entries from earlier fields, so putAll writes them again
			// along with the new one.
			if(pa.getAdditionalFields()!=null)
				pa.getAdditionalFields().putAll(addFields);
			else
				pa.setAdditionalFields(addFields);
		}
	}

	private void cleanAddItem(StringBuffer buf,String specialChars)
	{
		String chr = "";		
		for (int i=0; i<specialChars.length(); i++)    	
		{    
			chr = specialChars.substring(i,i+1);    	
			cleanChars(buf,chr);    
		}    		
	}
	
	//replaces every occurrence of the character with a space
	private void cleanChars(StringBuffer str,String chStr)    				    	
	{    			
		if(str!=null && str.length()>0)
		{
			int startPosition = 0;    	
			int index = -2;    	
			while (startPosition < str.length() && (index = str.indexOf(chStr, startPosition))> -1 )    	
			{
				// The replacement keeps the length unchanged, so the indexes of later characters
				// are unaffected; "A-B" becomes "A B".
				str.replace(index,index+1," ");				
				startPosition = index+1;    			
			} 
		}
		
		
	}
	
	//make a string for #=#;#=# format
	private String makeString(ArrayList additionalFields)
	{
		StringBuffer buf = new StringBuffer();
		SpecialCharacters found = null;
		for(int i=0;i<additionalFields.size();i++)
		{
			found = (SpecialCharacters)additionalFields.get(i);
			// No separator follows the last entry, as in "#=1;-=4".
			if(additionalFields.size()==i+1)
				buf.append(found.toString());
			else
				buf.append(found.toString()).append(";");
		}
		return buf.toString();
	}
}

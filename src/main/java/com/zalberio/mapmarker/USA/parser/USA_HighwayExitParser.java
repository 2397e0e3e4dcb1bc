package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.USA.MMUSAExceptionCodes;
import com.zalberio.mapmarker.USA.USA_HighwayExitParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.user.InputAddress;
import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Parses USA highway exit addresses. The exit address maps out as follows:
 * <pre>
 * &lt;street name&gt; EXIT &lt;exit number or name&gt; &lt;exit suffix (direction printed on sign)&gt;
 *         -- or --
 * EXIT &lt;exit number or name&gt; &lt;exit suffix (direction printed on sign)&gt; TO &lt;street name&gt;
 * </pre>
 *
 * <br><b>Data Examples:</b>
 * <li> 215 B at EXIT 4 S 201 S TO 80
 * <li> 215 S EXIT TO US-6 W
 * <li> 215 S EXIT TO US-6
 * <li> I-80 NB DRY CREEK EXIT BR RP S TO US-12
 * <li> DO NOT PARSE EXIT r
 * <li> EXIT 187 TO S^SR-202/MACARTHUR BLVD
 * <li> 26-COUNTY LINE TO BLACK MTN RD AT EXIT 26
 * <li> US-395 BUSINESS SOUTH OF I-15- EXIT
 */
public class USA_HighwayExitParser
{
	/**
	 * Only single compass points are listed. hasDirectional compares against these ignoring case,
	 * so diagonals such as "NE" are not directions here.
	 */
	private final String[] m_directions = {"E", "EAST", "W", "WEST", "S", "SOUTH", "N", "NORTH"};
	/**
	 * Tried in this order, and the first one found stops the search.
	 */
	private final String[] m_exitTypes = {"EXIT TO", "TO EXIT", "EXITTO", "TOEXIT"};
	private static final HighwayTypes m_types = new HighwayTypes();
	private static final String HWYEXIT_FILE = "com.zalberio.mapmarker.USA.parser.USA_HighwayTypes.properties";	
	private static IOException m_initException;

	/**
	 * The types are loaded once per class. A load failure is kept rather than thrown so that the
	 * class still loads and each constructor can report it.
	 */
	static
	{
		try
		{
			Properties prop  = FileUtilities.loadProperties(HWYEXIT_FILE);
			Object key, value;
			String str_key, str_value;

			Set set = prop.keySet();
			Iterator it = set.iterator();
			while(it.hasNext())
			{
				key = it.next();
				str_key = (String)key;
				value = prop.get(key);
				str_value = (String)value;
				// A '+' in a key stands for a space in the properties file.
				str_key = str_key.replace('+', ' ');
				m_types.add(str_key, str_value);
			}
		}
		catch(IOException ioe)
		{
			m_initException = ioe;
		}
	}
	
	/**
	 * Constructor
	 * @throws USAParserInitException when the highway types could not be loaded
	 */
	public USA_HighwayExitParser() throws USAParserInitException
	{
		// While a load failure is stored, every construction fails.
		if(m_initException != null)
			throw new USAParserInitException(MMUSAExceptionCodes.ERROR_PARSER_INITIALIZATION, m_initException);
	}
	
	/**
	 * Converts the InputAddress and parses it, storing the results into the passed
	 * USA_HighwayExitParsedAddress object.
	 * 
	 * @param ia the InputAddress object to parse
	 * @param parsedAddress the object that will be updated with the parsed address
	 * @throws MapMarkerInternalException if the parse process failed unexpectedly
	 * @see com.zalberio.mapmarker.user.InputAddress#convert()
	 */
	public void parse(InputAddress ia, USA_HighwayExitParsedAddress parsedAddress) throws MapMarkerInternalException
	{
		parse(ia.convert(), parsedAddress);
	}
	
	/**
	 * Parses the passed Address storing its results into the passed
	 * USA_HighwayExitParsedAddress object. Any existing contents of the USA_HighwayExitParsedAddress object
	 * will be overwritten with fields that are found in the Address.
	 * 
	 * @param ia the Address object to parse
	 * @param parsedAddress the USA_HighwayExitParsedAddress object that will be updated with the parsed address
	 * @throws MapMarkerInternalException if an internal error occurs
	 */
	public void parse(Address ia, USA_HighwayExitParsedAddress parsedAddress) throws MapMarkerInternalException
	{
		// Only these three flags are reset here. Other fields of a reused object keep their
		// earlier values unless overwritten below. This matters because line 489 tests
		// getHwyName() for null.
		parsedAddress.setExitFound(false);
		parsedAddress.setDirFound(false);
		parsedAddress.setNameFound(false);

		if(ia != null)
		{
			String addr = ia.getMainAddress();
			StringBuffer sb = null;
			
			if(addr == null)
			{
				throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);
			}
			
			//handle all occurences of ..."EXIT TO"... or ..."TO EXIT"...
			boolean foundExitToken = false;
			int len = m_exitTypes.length;
			for(int i=0; i<len && !foundExitToken; i++)
			{
				String currentType = m_exitTypes[i];
				int index;
				
				// The condition is index > 0, so the token must have text before it. "EXIT TO
				// US-6" is left to the next step. For "215 S EXIT TO US-6 W", index is 6, the exit
				// part is "US-6 W", and addr becomes "215 S".
				if((index = addr.toUpperCase().indexOf(currentType)) > 0)	//the highway name would come before
				{
					int subIndex = index + currentType.length();
					
					//parse the exit number from the rest of address, note we are moving to the right of index
					parseExitNumber(addr.substring(subIndex).trim(), parsedAddress);
					
					//set the remainder of address equal to the left of index
					addr = addr.substring(0, index).trim();
					parsedAddress.setExitFound(true);
					foundExitToken = true;
				}
			}
			
			//look for "EXIT _" or "_ EXIT"
			if(!foundExitToken)
			{
				// The trailing space keeps "EXIT" from matching at the very end. index > 0 again
				// requires a highway name before it.
				int index = addr.toUpperCase().indexOf("EXIT ");
				
				if(index > 0)
				{
					int toIndex = addr.toUpperCase().indexOf(" TO");
					
					if (toIndex > 0)
					{
						// After this, toIndex points at the 'T', so toIndex + 2 skips "TO" and
						// index + 4 skips "EXIT".
						toIndex = toIndex + 1; //move past the leading " "
						if(index > toIndex)
						{
							//index is to the right of toIndex so get the name if there is one
							String name = addr.substring(toIndex + 2, index).trim(); //example: " TO Clark Rd EXIT..." where Clark would be the name
							if(name != null && name.length() > 0)
							{
								parsedAddress.setHwyExitName(name);
							}
							
							
							//parse the exit number from the rest of address, note we are moving to the right of index
							parseExitNumber(addr.substring(index + 4).trim(), parsedAddress);
							
							//set the remainder of address equal to the left of toIndex
							addr = addr.substring(0, toIndex).trim();
						}
						else
						{
							//index is to the left of toIndex so get the name
							String name = addr.substring(toIndex + 2).trim(); //example: "...EXIT region 4 TO Clark Rd" where Clark would be the name
							if(name != null && name.length() > 0)
							{
								parsedAddress.setHwyExitName(name);
							}
							
							//parse the exit number from the rest of address, note we are moving to the right of index
							parseExitNumber(addr.substring(index + 4, toIndex).trim(), parsedAddress);
							
							//set the remainder of address equal to the left of index
							addr = addr.substring(0, index).trim();
						}
					}
					else
					{
						//parse the exit number from the rest of address, note we are moving to the right of index
						parseExitNumber(addr.substring(index + 4).trim(), parsedAddress);	
						
						//set the remainder of address equal to the left of index
						addr = addr.substring(0, index).trim();
					}
					
					foundExitToken = true;
				}
			}
			parsedAddress.setExitFound(foundExitToken);

			// sb holds the upper-cased address from before the type search removes anything. Both
			// found types are located in it.
			sb = new StringBuffer(addr.toUpperCase());
		
			String preTypeFound = null;			
			boolean restoreType = true;
			
			// m_types is shared and keeps each search result in its own fields. The search and the
			// reads of m_type and the location must happen under one lock.
			synchronized(m_types)
			{
				// Two passes are made: the first may find a pre-type, and the second may find
				// another type in what remains.
				for(short i = 0; i < 2; i++)
				{
					addr = m_types.findHighwayType(addr);
					
					if(m_types.isTypeFound())
					{
						if(i == 0)
						{
							// This keeps the first-pass type, because the second search replaces
							// m_type.
							preTypeFound = new String(m_types.m_type);
						}
						else
						{
							int pre = sb.indexOf(preTypeFound);
							int suf = sb.indexOf(m_types.m_type);
							boolean swap = false;
							String tmpSuf = new String(m_types.m_type);
							
							int ii;
							
							// Orders the two types so that ii starts just after the earlier one
							// and suf is where the later one begins. swap records that the second
							// pass found the earlier one.
							if(pre < suf)
							{
								ii = pre + preTypeFound.length();
							}
							else
							{
								ii = suf + tmpSuf.length();
								
								suf = pre;
								
								preTypeFound = tmpSuf;
								
								swap = true;
							}
							
							for(; ii < suf; ii++)
							{
								if(sb.charAt(ii) != ' ')
								{
									break;
								}
							}							
						
							// ii reaches suf only when nothing but spaces separates the two types.
							if(ii == suf)
							{
								//the two types are adjacent, add the first one back to the main address
								addr = addr + " " + preTypeFound;
								
								if(swap)
								{
									//the suffix type should be a pre type
									restoreType = false;
								}
							}
						}
						
						//check to see if the preceding space was there
						if(m_types.m_type.charAt(0) == ' ')
						{
							// Stored types drop one leading space. Such spaces come from '+' in
							// the file.
							m_types.m_type = m_types.m_type.replaceFirst(" ", "");
						}					
						
						// The location of the latest search decides whether the type is a pre-type
						// or a suffix type.
						if(m_types.isTypeStart() && restoreType)
						{
							//we need to restore the type for the given pre or suf type
							parsedAddress.setHwyPreType(m_types.m_type);
						}
						else
						{
							if(restoreType)
							{
								parsedAddress.setHwySufType(m_types.m_type);
							}
						}
					}					
				}
			}
			
			// Hyphens split tokens too, so "US-6" becomes "US" and "6".
			StringTokenizer st = new StringTokenizer(addr, " ,-");

			if(st != null)
			{
				List elements = StringUtilities.tokensToList(st);
				
				// Tokens are read right to left. A directional is seen before the number to its
				// left, and name words are prepended so their order is kept.
				ListIterator li = elements.listIterator(elements.size());

				if(elements.size() == 1 && parsedAddress.getHwyName() == null)
				{
					//a single remaining token is taken as the name
					parsedAddress.setHwyName((String) li.previous());
					parsedAddress.setNameFound(true);
				}
				else
				{
					while(li.hasPrevious())
					{
						String prev = (String) li.previous();
						
						// Only the rightmost numeric token becomes the exit number. A directional
						// already seen to its right becomes its suffix: "4 S" gives exit 4, suffix
						// S.
						if(StringUtilities.isNumeric(prev) && !parsedAddress.hasExit())
						{
							parsedAddress.setHwyExitNum(prev);
							parsedAddress.setExitFound(true);
							
							//a directional following the exit number is its suffix
							if(parsedAddress.hasDir())
							{
								parsedAddress.setHwyExitSuf(parsedAddress.getHwyDir());
								parsedAddress.setHwyDir(null);
								parsedAddress.setDirFound(false);
							}
							continue;
						}
						
						// A mixed token such as "26B" is split by parseExitNumber.
						if(StringUtilities.hasNumeric(prev) && !parsedAddress.hasExit())
						{
							parseExitNumber(prev, parsedAddress);
							parsedAddress.setExitFound(true);
							continue;
						}
						
						if(hasDirectional(prev))
						{
							parsedAddress.setHwyDir(prev);
							parsedAddress.setDirFound(true);
						}
						else
						{
							String tmpName = parsedAddress.getHwyName();
							
							if(tmpName == null)
							{
								parsedAddress.setHwyName(prev);
							}
							else
							{
								parsedAddress.setHwyName(prev + " " + tmpName);
							}
							
							parsedAddress.setNameFound(true);
						}
					}
				}
			}
			
			//set state
			parsedAddress.setState(ia.getAreaName1() != null ? ia.getAreaName1() : ia.getPostAddress());
			
			/*******************************************************************
			 * post-parsing processing ... clean up the parsed information.
			 ******************************************************************/
			postParseProcess(parsedAddress);
		}
	}

	/**
	 * An exit with no name uses the number and suffix, joined with no space, as the name: 26 and B
	 * give "26B". The exit fields are then cleared.
	 */
	private void postParseProcess(USA_HighwayExitParsedAddress parsedAddress)
	{
		/*
		 * Case 1: exit found and no name ...
		 * So, we just set street name to hwyExitNum + hwyExitSuf.
		 */
		if (parsedAddress.hasExit() && !parsedAddress.hasName())
		{
			String nameStr = "";
			nameStr = parsedAddress.getHwyExitNum() == null ? nameStr : parsedAddress.getHwyExitNum();
			nameStr = nameStr + (parsedAddress.getHwyExitSuf() == null ? "" : parsedAddress.getHwyExitSuf());
			parsedAddress.setHwyName(nameStr);

			/*
			 * Since name is HwyExitNum only, move it out of exit records.
			 */
			parsedAddress.setHwyExitNum(null);
			parsedAddress.setHwyExitSuf(null);
			parsedAddress.setExitFound(false);
		}
	} //END: postParseProcess

	private boolean hasDirectional(String value)
	{
		int len = m_directions.length;
		
		for(int i=0; i<len; i++)
		{
			// A null value never matches, because equalsIgnoreCase(null) is false.
			if(m_directions[i].equalsIgnoreCase(value))
			{
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Responsible for setting the address number value of the address object
	 * by checking if any digits are present and separating any trailing word elements
	 * @param value the value to parse
	 * @param parsedAddress the object to set the field in
	 */
	private void parseExitNumber(String value, USA_HighwayExitParsedAddress parsedAddress)
	{
		// An empty or null value leaves the address untouched.
		if(value == null || value.length() <= 0)
		{
			return;
		}
		
		// For example, "US-6 W" is stored whole as the exit number.
		if(value.indexOf('-') != -1)
		{
			//a hyphenated value is taken as a whole
			parsedAddress.setHwyExitNum(value);
			return;
		}
		
		//set it if the first character is some sort of alpha character
		if(!Character.isDigit(value.charAt(0)))
		{
			parsedAddress.setHwyExitNum(value);
			return;
		}
		
		//get the first index of a space
		int index = value.indexOf(' ');
		
		// A single word is split by ParsedNumber. The number and the suffix are each set only when
		// present.
		if(index == -1)
		{
			//get the number and suffix from the value passed in
			ParsedNumber number = new ParsedNumber(value);
			
			//check the address number
			if(number.getAddressNumberExists())
			{
				parsedAddress.setHwyExitNum(String.valueOf(number.getAddressNumber()));
			}
			
			//check the suffix
			String suffix = number.getAddressSuffix();
			
			if(suffix != null && suffix.length() != 0)
			{
				parsedAddress.setHwyExitSuf(suffix);
			}
		}
		else
		{
			//set the number and directional from what was parsed
			parsedAddress.setHwyExitNum(value.substring(0, index));
			parsedAddress.setHwyDir(value.substring(index+1));
		}
		
	}

	/**
	 * This class holds the highway types loaded from the highway types file,
	 * kept in a list ordered by descending key length.
	 * 
	 * Each type at a minimum should contain a name and optionally one
	 * or more abbreviations each separated by a comma.  An abbreviation may
	 * start with a space, for instance " RT" or " RTE".  This is entered into the
	 * file as a "+"--the parser will interpret the "+" as a space.
	 * 
	 * The search method returns the string without the type found.  The type
	 * found is kept in <code>m_type</code>.
	 */
	public static class HighwayTypes
	{
		/**
		 * m_location, m_typeFound and m_type describe only the most recent findHighwayType call.
		 */
		private final int TYPE_LOCATION_UNKNOWN = 0;
		private final int TYPE_LOCATION_START = 1;
		private final int TYPE_LOCATION_END = 2;

		private int m_location = TYPE_LOCATION_UNKNOWN;
		private boolean m_typeFound = false;
		private String m_type = null;
		/**
		 * The list is kept in descending key length, so longer types are tried before shorter ones
		 * they may contain.
		 */
		private final List m_list = new ArrayList();

		/**
		 * Constructor
		 */
		public HighwayTypes()
		{
		}

		/**
		 * Method that places a type into the list.
		 * @param keyObj the type name
		 * @param valueObj the comma separated abbreviations of the type
		 * @return true for success, false for failure
		 */
		public boolean add(Object keyObj, Object valueObj)
		{
			String key = (String) keyObj;
			String value = (String) valueObj;
			boolean b = false;
			
			HighwayType type = null;
			
			if (key != null && key.length() != 0)
			{
				type = new HighwayType(key);
				
				if(value != null && value.length() != 0)
				{
					StringTokenizer vals = new  StringTokenizer(value, ",");
					while(vals.hasMoreTokens())
					{
						type.addAbbr(vals.nextToken());
					}
				}
			}
			
			if(type != null)
			{
				// A new type is inserted before the first shorter key, so keys of equal length
				// keep file order. With key lengths 8, 5, 5, a new length-5 key goes to index 3.
				int ii = locateIndex(type);
				
				m_list.add(ii, type);
				b = true;
			}
			
			return b;
		}
		
		/**
		 * Indicates that a highway type starts with this
		 * string.
		 * 
		 * @return m_location == TYPE_LOCATION_START
		 */
		public boolean isTypeStart()
		{
			return m_location == TYPE_LOCATION_START;
		}

		/**
		 * Indicates that a highway type is found after the start of this
		 * string.
		 * 
		 * @return m_location == TYPE_LOCATION_END
		 */
		public boolean isTypeEnd()
		{
			return m_location == TYPE_LOCATION_END;
		}

		/**
		 * Indicates if a type was found as a result of searching.
		 */
		public boolean isTypeFound()
		{
			return m_typeFound;
		}
		
		/**
		 * Types are tried in list order, abbreviations before the key. The first match not
		 * embedded in a word wins, and it is removed from the upper-cased copy that is returned.
		 */
		public String findHighwayType(String value)
		{
			int index = -1; //indicates type not found
			
			String value2 = value.toUpperCase();
			String found = new String(value2);
			
			m_typeFound = false;
			
			if(!m_list.isEmpty())
			{
				Iterator it = m_list.iterator();

				while(it.hasNext() && !m_typeFound)
				{
					HighwayType ht = (HighwayType) it.next();

					String type = ht.getKey();
					
					if(index != -1)
					{
						break;
					}
					
					Iterator itAbbr = ht.getAbbrs().iterator();
					
					while(itAbbr.hasNext())
					{
						String a = (String) itAbbr.next();
						a = a.replace('+', ' ');
						
						index = found.indexOf(a);
						if(index != -1)
						{
							//ensure that it was not a part of a name
							if(a.charAt(0) == ' ' && isFoundInWord(a, found, index))
							{
								index = -1; //was part of a name
							}
							else
							{
								if(!isFoundInWord(a, found, index))
								{
									m_typeFound = true;
									m_type = type;
									found = found.substring(0, index) + found.substring(index + a.length());
									found = found.trim();
									break; //break abbr iteration loop
								}
								else
								{
									index = -1; //was part of a name
								}
							}
						}
					}//end inner while
					
					if(!m_typeFound)
					{
						//couldn't find type by abbreviation
						//check to see if can find by type name
						if(index == -1)
						{
							index = found.indexOf(type);
						}
						if(index != -1)
						{
							if(!isFoundInWord(type, found, index))
							{
								m_typeFound = true;
								m_type = type;
								found = found.substring(0, index) + found.substring(index + type.length());
								found = found.trim();
							}
							else
							{
								index = -1; //was part of a name
							}
						}
						else
						{
							//couldn't find type by those means, so reset type to default
							index = -1;
						}
					}
				}//end while
				// The position of the last match decides the location: 0 means start, above 0
				// means end, and -1 means unknown.
				m_location = index == 0 ? TYPE_LOCATION_START : index > 0 ? TYPE_LOCATION_END : TYPE_LOCATION_UNKNOWN;				
			}
			
			return found;
		}
		
		/**
		 * Returns true when the match touches other text. That is the case when a character other
		 * than space or hyphen comes just before it (unless it is at the start or begins with a
		 * space), or just after it (unless it ends the string).
		 */
		private boolean isFoundInWord(String type, String value, int index)
		{
			String tmp = value.trim();
			
			//check to see if its at the beginning of the line
			//or that the type isn't a suffix and there is no space
			if(index != 0 && type.charAt(0) != ' ' && " -".indexOf(tmp.charAt(index-1)) == -1)
			{
				return true;
			}
			
			//check to see if its at the end of the line
			//or that there is no space after the type
			if(index + type.length() < tmp.length() && " -".indexOf(tmp.charAt(index + type.length())) == -1)
			{
				return true;
			}
			
			return false;
		}
		
		private int locateIndex(HighwayType ht)
		{
			int ii = 0;
			
			if(m_list.size() > 0)
			{
				for( ; ii < m_list.size(); ii++)
				{
					HighwayType tmp = (HighwayType) m_list.get(ii);
					
					if(tmp.getKey().length() < ht.getKey().length())
					{
						break;
					}
				}			   
			}
			
			return ii;
		}
	} //end of inner class HighwayTypes

	/**
	 * Holds one type name and its abbreviations in file order.
	 */
	private static class HighwayType
	{
		private final String m_key;
		private final List m_abbrs = new ArrayList();
		
		private HighwayType(String key)
		{
			m_key = key;
		}
		
		public String getKey()
		{
			return m_key;
		}
		
		private void addAbbr(String abbr)
		{
			m_abbrs.add(abbr);
		}
		
		private List getAbbrs()
		{
			return m_abbrs;
		}
		
	} //end of inner class HighwayType

} //end of class

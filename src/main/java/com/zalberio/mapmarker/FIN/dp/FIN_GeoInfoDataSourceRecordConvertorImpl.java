package com.zalberio.mapmarker.FIN.dp;

import com.zalberio.mapmarker.EMEA.dp.EMEA_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoAliasKeyCreator;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.FIN.parser.FIN_AddressTerm;
import com.zalberio.mapmarker.FIN.parser.FIN_ParsePostAddressRule;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The FIN_GeoInfoDataSourceRecordConvertorImpl extends the EMEA_GeoInfoDataSourceRecordConvertorImpl
 * and converts an IGeoInfoDataSourceRecord to an MMJGeoInfoRecord with appropriate keys 
 * and populated fields and suitable for geocoding.
 */

public class FIN_GeoInfoDataSourceRecordConvertorImpl 
	extends EMEA_GeoInfoDataSourceRecordConvertorImpl 
{
	/**
	 * Always true here, so every converted record may add names to the multi-word file.
	 */
	private boolean createMultiWords = true;
	private boolean bFileOpened; 
	private PrintWriter multiWordFile = null;
	private HashSet multiWordSet = null;


	/**
	 *Constructor.

	 * @param dataProperties
	 */
	public FIN_GeoInfoDataSourceRecordConvertorImpl(Properties dataProperties) 
	{
		super(dataProperties);
	}


	/**
	* Converts an IGeoInfoDataSourceRecord into the given EMEA_GeoInfoRecord
	* and wraps it with its index key.
	*
	* @throws DataCreationException
	*/

	public MMJGeoInfoRecord localConvert(IDataSourceRecord inputData, EMEA_GeoInfoRecord baseRecord) throws DataCreationException 
	{
		int      flag = -1;
		String areaName3 = null;
		String areaName2 = null;
		String areaName1 = null;
		String altAreaName3 = null;
		String altAreaName2 = null; 
		String altAreaName1 = null;
		String additionalLocality = null;
		String postCode = null;
		String areaName4=null;
		boolean altNameSet = false;

		// A null input drains records already queued by the parent, one per call, and gives null
		// once none remain.
		if (inputData == null) 
		{
			if (hasNextDataRecord()) 
			{
				return (MMJGeoInfoRecord)getNextDataRecord();
			}
			else {
				return null;
			}
		}   

		IGeoInfoDataSourceRecord input = (IGeoInfoDataSourceRecord) inputData;

		try 
		{   
			// get the levelType for storing in the flag of the soundex string field
			if (input.hasPrecision()) 
			{
				// Without a precision the flag stays -1, and the switch below falls to its
				// default.
				flag = input.getPrecision();
			}
			if (input.hasAreaName3() && stringExists(input.getAreaName3())) 
			{
				areaName3 = input.getAreaName3();
			}
			if (input.hasAreaName1() && stringExists(input.getAreaName1())) 
			{
				areaName1 = input.getAreaName1();
			}
			if (input.hasAreaName2() && stringExists(input.getAreaName2())) 
			{
				areaName2 = input.getAreaName2();
			} 
			if (input.hasAreaName4() && stringExists(input.getAreaName4())) 
			{  
				areaName4 = input.getAreaName4();
			}
			if (input.hasAlternateAreaName3() && stringExists(input.getAlternateAreaName3())) 
			{
				altAreaName3 = input.getAlternateAreaName3();
			} 
			if (input.hasAlternateAreaName4() && stringExists(input.getAlternateAreaName4())) 
			{
				additionalLocality = input.getAlternateAreaName4();
			} 
			//copy in the post code:
			if (input.hasAlternateAreaName2() && stringExists(input.getAlternateAreaName2())) 
			{
				postCode = input.getAlternateAreaName2();
			} 

			// areaName2 and areaName1 are stored trimmed; areaName3 is stored as read.
			if (areaName2 != null && areaName2.trim().length() > 0)
			{
				baseRecord.setAreaName2(areaName2.trim());
			}
			if (areaName1 != null && areaName1.trim().length() > 0)
			{
				baseRecord.setAreaName1(areaName1.trim());
			}
			if (altAreaName3 != null)
			{
				// altAreaName3 may hold several names separated by a slash or backslash. They are
				// split apart only for the multi-word list below.
				baseRecord.setAltLanguageNames(altAreaName3);
			}
			if (additionalLocality != null && additionalLocality.trim().length() > 0)
			{
				baseRecord.setAliasedLocality(additionalLocality);
			}
			if (input.hasCentroid())
			{
				baseRecord.setPoint(input.getCentroid());
			}

			if (areaName3 != null)
			{
				baseRecord.setAreaName3(areaName3);
			}

			// if you don't have an alt area name 3, use the first word of area name 3
			if ( (altAreaName3==null || altAreaName3.trim().length()==0) && areaName3!=null )
			{
				// Splits on hyphen, underscore and space, so "AAA-BBB CC" gives "AAA". A
				// single-word name yields itself and is not stored.
				StringTokenizer st = new StringTokenizer(areaName3, "-_ ");
				if (st.hasMoreTokens())
				{
					altAreaName3 = st.nextToken();
				}

				if (!altAreaName3.equals(areaName3))
				{
					baseRecord.setAltAreaName3(altAreaName3);
					// altNameSet makes first-word alternates exclusive: once areaName3 gets one,
					// the areaName2 and areaName1 fallbacks below do not set theirs.
					altNameSet=true;
				}
			} 
			else
			{
				baseRecord.setAltAreaName3(altAreaName3);
			}

			if (areaName2 != null && areaName2.trim().length()!=0)
			{
				if (altAreaName2 != null && altAreaName2.trim().length() != 0)
				{
					baseRecord.setAltAreaName2(altAreaName2);
				}
				else
				{
					// If no alternate areaName2, just use the first word
					StringTokenizer st = new StringTokenizer(areaName2, "-_ ");
					if (st.hasMoreTokens())   altAreaName2 = st.nextToken();
					if (!altAreaName2.equals(areaName2) && !altNameSet) 
					{
						baseRecord.setAltAreaName2(altAreaName2);
						altNameSet=true;
					}
				}
			}

			if (areaName1 != null && areaName1.trim().length()!=0)
			{
				if (altAreaName1 != null && altAreaName1.trim().length() != 0)
				{
					baseRecord.setAltAreaName1(altAreaName1);
				}
				else
				{
					// If no alternate areaName1, just use the first word
					StringTokenizer st = new StringTokenizer(areaName1, "-_ ");
					if (st.hasMoreTokens())   altAreaName1 = st.nextToken();
					if (!altAreaName1.equals(areaName1) && !altNameSet) 
					{
						baseRecord.setAltAreaName1(altAreaName1);
						altNameSet=true;
					}
				}
			}

			// INITIALIZE FW LITE SHORT VERSION CREATION THINGS
			if (createMultiWords && !bFileOpened)
			{
				// Opened lazily on the first record and only once per convertor. openMultiWordFile
				// either returns true or exits the process.
				bFileOpened = openMultiWordFile();
			}
			// FW LITE when creating FW LITE for GI, need to collect the 
			// multi-word names which will become short versions in sac2post
			if (createMultiWords)
			{

				String areaName3Short = FIN_AddressTerm.removeCommonTerms(areaName3);
				areaName3Short = areaName3Short==null?areaName3:areaName3Short;
				// Counts only names with a space, hyphen or apostrophe at index 2 or later: "AB
				// CD" qualifies, "A BC" does not.
				if (areaName3Short!=null
					&& (areaName3Short.indexOf(' ')>1 || areaName3Short.indexOf('-')>1 || areaName3Short.indexOf('\'')>1))
				{
					writeMultiWord(areaName3Short);
				}

				if (altAreaName3!=null)
				{
					// Each slash- or backslash-separated alternate is shortened and checked on its
					// own.
					StringTokenizer st = new StringTokenizer(altAreaName3, "/\\");
					while (st.hasMoreTokens())
					{
						String an3Alt = st.nextToken();
						String an3AltShort = FIN_AddressTerm.removeCommonTerms(an3Alt);
						an3AltShort = an3AltShort==null?an3Alt:an3AltShort;
						// Here a separator at index 1 already qualifies, so "A BC" is written.
						if (an3AltShort.indexOf(' ')>0 || an3AltShort.indexOf('-')>0 || an3AltShort.indexOf('\'')>0)
						{
							writeMultiWord(an3AltShort);
						}
					}
				}

				if (additionalLocality!=null)
				{
					String addLocShort = FIN_AddressTerm.removeCommonTerms(additionalLocality);
					addLocShort = addLocShort==null?additionalLocality:addLocShort;
					if (addLocShort.indexOf(' ')>0 || addLocShort.indexOf('-')>0 || addLocShort.indexOf('\'')>0)
					{
						writeMultiWord(addLocShort);
					}
				}
			}

			//set the precision and create appropriate indexkey:
			MapMarkerIndexKey            key = null;

			// Flags 0 and 3 give precision 0, flag 1 gives 10 and flag 2 gives 11. Any other flag
			// leaves the precision untouched.
			switch (flag) 
			{
			case 0 : 
				baseRecord.setPrecision((byte) 0);
				baseRecord.setAreaName4(areaName4);
				// create a key combining area name 4, area name 3, area name 2 and area name 1
				String combinedKey = (baseRecord.getAreaName4()==null)?"":baseRecord.getAreaName4();
				combinedKey += (baseRecord.getAreaName3()==null)?"":baseRecord.getAreaName3();
				combinedKey += (baseRecord.getAreaName2()==null)?"":baseRecord.getAreaName2();
				combinedKey += (baseRecord.getAreaName1()==null)?"":baseRecord.getAreaName1();
				key = new MiStringIndexKey(FIN_AddressTerm.removeDiacritics(combinedKey.toUpperCase()));
				break;
			case 1 :
				//key value is areaName3
				baseRecord.setPrecision((byte) 10);
				// Cases 1 to 3 and the default need a non-null areaName3.
				key = new MiStringIndexKey(FIN_AddressTerm.removeDiacritics(areaName3.toUpperCase()));
				break;
			case 2 :
				baseRecord.setPrecision((byte) 11);
				//key value is areaName3; aliased locality and areaName4 are stored in the record
				if (additionalLocality != null)
				{
					baseRecord.setAliasedLocality(additionalLocality);
				}

				baseRecord.setAreaName4(areaName4);
				key = new MiStringIndexKey(FIN_AddressTerm.removeDiacritics(areaName3.toUpperCase()));
				break;
			case 3 :
				//the post code is stored as areaName2 and the
				//additional locality as areaName4

				if (postCode != null) 
				{
					// Overwrites the areaName2 set above. From here the record's areaName2 holds
					// the post code and its areaName4 the additional locality.
					baseRecord.setAreaName2(postCode);
				}

				if (additionalLocality != null)
				{
					baseRecord.setAreaName4(additionalLocality);
				}

				baseRecord.setPrecision((byte) 0);

				// outward sorting code of the post code
				String outCode = FIN_ParsePostAddressRule.getOutwardSortingCode(postCode);

				// The key joins the uppercased town with the outward sorting code via createKey,
				// and diacritics are removed from the result.
				key = new MiStringIndexKey(FIN_AddressTerm.removeDiacritics(EMEA_GeoInfoAliasKeyCreator.createKey(areaName3.toUpperCase(), outCode)));
				break;         
			default :
				// Unlike the other cases, this key keeps its diacritics.
				key = new MiStringIndexKey(areaName3.toUpperCase());    
			}   

			// PRINT THE REST OF MISSING ADDRESS COMPONENTS TO THE ERROR STREAM
			if (baseRecord.getAreaName1()==null && baseRecord.getAreaName3()==null) 
			{
				System.err.println("AN3 is "+baseRecord.getAreaName3());
				System.err.println("AN1 is "+baseRecord.getAreaName1());
			}

			return new MMJGeoInfoRecord(baseRecord, key);
		} 
		catch (DataSourceException DSEx) 
		{
			throw new DataCreationException(301, DSEx);
		}
	}


	/**
	* Converts an IGeoInfoDataSourceRecord to an MMJGeoInfoRecord
	*
	* @param inputData the data source record.
	* @return the converted record as an Object.
	* @throws DataCreationException on error.
	*/
	public Object convert(IDataSourceRecord inputData) throws DataCreationException 
	{
		// Each call converts into a fresh EMEA_GeoInfoRecord.
		MMJGeoInfoRecord record = localConvert(inputData, new EMEA_GeoInfoRecord());

		// add the abbr/eviated version in addition to the long version
		if (record!=null)
		{
			// convert to the base record type to get at the fields of interest
			EMEA_GeoInfoRecord baseRecord = (EMEA_GeoInfoRecord) record.getRecord();
			String fullAreaName3 = baseRecord.getAreaName3();
			String areaName3Short = FIN_AddressTerm.removeCommonTerms(fullAreaName3);

			// remove the common words such as espoon kaupunki
			if (areaName3Short!=null && !areaName3Short.equalsIgnoreCase(fullAreaName3))
			{
				// Set only when removing common terms changed more than letter case.
				baseRecord.setAreaName3Short(areaName3Short);
			}
		}

		return record;
	}



	private boolean openMultiWordFile() 
	{
		// A capacity of 1000 rounds up to 1024 buckets. With a load factor of 500, the table is
		// not resized until about 512,000 names.
		multiWordSet = new HashSet(1000, 500);
		multiWordFile = null;

		// CREATE OR OVERWRITE THE OUTPUT LIST
		try 
		{
			// Written to the working directory and truncated on every run. The process exits with
			// status 1 if the file cannot be opened.
			multiWordFile = new PrintWriter(new FileWriter("_FIN_MultiWordAreaNames.properties"));
		} 
		catch (IOException IOEx) 
		{
			System.err.println("ERROR: Unable to open file: _FIN_MultiWordAreaNames.properties");
			System.err.println(IOEx.getMessage());
			IOEx.printStackTrace(System.err);
			System.exit(1);
		}

		// read the old list if it is there and copy it to the output list
		BufferedReader inputReader = null;
		try 
		{
			// The previous list is copied first, so the new file is a superset of it. Lines are
			// trimmed but not uppercased, so the duplicate check in writeMultiWord only matches
			// old lines already in upper case.
			inputReader = new BufferedReader(new FileReader("FIN_MultiWordAreaNames.properties"));

			String line = null;
			while ((line = inputReader.readLine()) != null) 
			{
				multiWordSet.add(line.trim());
				multiWordFile.println(line.trim());
			}
		} 
		// a missing or unreadable old list is ignored
		catch (Exception e) {}
		finally
		{
			try { if (inputReader != null) inputReader.close(); } catch (IOException e) {}
		}

		return true;
	}

	private void writeMultiWord(String areaName) 
	{
		String areaNameU = areaName.toUpperCase();

		// Handle the case where the name starts with a plus sign.  
    	if ((areaNameU.length() > 0) && (areaNameU.charAt(0) == '+')) 
    	{
      		// A lone "+" is dropped. Only one leading plus is stripped, so "+ABC" and "ABC" count
      		// as the same name.
      		if (areaNameU.length() <= 1) return;
      		areaNameU = areaNameU.substring(1);
    	}

		// The set keeps each name to one line in the output.
		if (multiWordFile != null && multiWordSet!=null && !multiWordSet.contains(areaNameU)) 
		{
			multiWordFile.println(areaNameU);
			multiWordSet.add(areaNameU);
			// Flushed per name so entries reach the file as they are found.
			multiWordFile.flush();
		}

		return;
	}

}

/*
 * Turns a geoinfo data source record into an MMJGeoInfoRecord that wraps an EMEA geoinfo record
 * and its index key. The two-argument convert copies area names 1 to 4, the alternate-language
 * name, an alias locality and a postcode into the record. It then picks precision and key from the
 * record's precision flag. The one-argument convert calls it and adds a shortened area name 3 with
 * common words removed. When createMultiWords is set, the multi-word output file is opened on
 * first use, and each new multi-word place name is appended to it once, de-duplicated through a
 * set.
 */
package com.zalberio.mapmarker.DEU.dp;

import com.zalberio.mapmarker.DEU.parser.DEU_AddressTerm;
import com.zalberio.mapmarker.DEU.parser.DEU_ParsePostAddressRule;
import com.zalberio.mapmarker.EMEA.dp.EMEA_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoAliasKeyCreator;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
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

//
// class to convert IGeoInfoDataSourceRecord to MMJGeoInfoRecord 
//
public class DEU_GeoInfoDataSourceRecordConvertorImpl extends EMEA_GeoInfoDataSourceRecordConvertorImpl 
{

	/**
	 * Gates all multi-word output; while it is false, convert never reaches openMultiWordFile or
	 * writeMultiWord.
	 */
	private boolean createMultiWords = false;
    /**
     * Set once the multi-word file is opened, so it is opened at most once per convertor.
     */
    private boolean bFileOpened;
	private PrintWriter multiWordFile = null;
	/**
	 * Holds the names already written to the multi-word file, including those copied from the
	 * existing list, so each name is written only once.
	 */
	private HashSet multiWordSet = null;

    //
    // constructor
    //
	public DEU_GeoInfoDataSourceRecordConvertorImpl( Properties dataProperties )
	{		
		super( dataProperties );
	}

	/**
	 * Calls convert with a new EMEA_GeoInfoRecord and passes a null result straight through. It
	 * stores the short area name 3 only when common-word removal succeeds and actually changes the
	 * name.
	 */
	public Object convert( IDataSourceRecord inputData ) throws DataCreationException
	{
		MMJGeoInfoRecord record = convert( inputData, new EMEA_GeoInfoRecord() );
		
		// add short an3 name with the common words removed
		if ( null != record )
		{
			EMEA_GeoInfoRecord baseRecord = (EMEA_GeoInfoRecord)record.getRecord();			
			String fullAreaName3 = baseRecord.getAreaName3();
			String areaName3Short = DEU_ParsePostAddressRule.removeCommonWords(fullAreaName3);
			if ( (null != areaName3Short) && (!areaName3Short.equals(fullAreaName3)))
			{
				baseRecord.setAreaName3Short(areaName3Short);				
			}
		}

		return record;
	}

	@Override
	public MMJGeoInfoRecord convert( IDataSourceRecord inputData, EMEA_GeoInfoRecord baseRecord  ) throws DataCreationException
	{
		String region		= null;
		String province		= null;
		String areaName3		= null;
		String languageAlias 	= null;
        String additionalLocality   = null;
		String postCode			= null;
		String locality			= null;
			
		// -1 stands for "no precision" and falls to the switch default, which leaves the key null.
		int flag = -1;
	

		// With no input, returns the next record from getNextDataRecord, or null when
		// hasNextDataRecord reports none.
		if ( inputData == null )
		{
			if ( hasNextDataRecord() )
			{
				return (MMJGeoInfoRecord)getNextDataRecord();
			}
			else
			{
				return null;
			}
		}

		IGeoInfoDataSourceRecord input = (IGeoInfoDataSourceRecord)inputData;
		try
		{
			if( input.hasAreaName3()  && stringExists( input.getAreaName3() ) )
				areaName3 = input.getAreaName3();
	
			if( input.hasAlternateAreaName3() && stringExists( input.getAlternateAreaName3() ) )
			{
				languageAlias = input.getAlternateAreaName3();

			}

			if( input.hasAreaName4()  && stringExists( input.getAreaName4() ) )
				locality = input.getAreaName4();

			if( input.hasAlternateAreaName4() && stringExists( input.getAlternateAreaName4() ) )
			{
                additionalLocality = input.getAlternateAreaName4();
			}

			// DEU - use altName2 field for postcode within areaName3 table
			if( input.hasAlternateAreaName2() && stringExists( input.getAlternateAreaName2() ) )
			{
				postCode = input.getAlternateAreaName2();
			}


            // drop the additional locality if it is the same as areaName3
            if ((areaName3 != null) &&
                (additionalLocality != null) &&
                (areaName3.equalsIgnoreCase(additionalLocality)))
            {
                // The comparison ignores case, so "Berlin" and "BERLIN" count as the same name.
                additionalLocality = null;
            }

			if( input.hasAreaName2()  && stringExists( input.getAreaName2() ) )
				province = input.getAreaName2();

			if( input.hasAreaName1()  && stringExists( input.getAreaName1() ) )
				region = input.getAreaName1();

			if( input.hasPrecision() )
				flag = input.getPrecision();

			// only base records for Areaname3's
			if ( areaName3 == null )
				return null;

			// set those fields
			if( province != null && province.trim().length() > 0 )
				baseRecord.setAreaName2( province.trim() );

			if( region != null && region.trim().length() > 0 )
				baseRecord.setAreaName1( region.trim() );

			// Area name 3 is always set, trimmed; the other area names are set only when they are
			// non-blank.
			baseRecord.setAreaName3( areaName3.trim() );

			if( languageAlias != null )
			{
				// Stored untrimmed; it may hold several names separated by '/' or '\', which the
				// multi-word step splits.
				baseRecord.setAltLanguageNames( languageAlias );
			}
 
			if( locality != null && locality.trim().length() > 0 )
				baseRecord.setAreaName4( locality.trim() );

			if (additionalLocality != null && additionalLocality.trim().length() > 0)
			{
                // The alias locality is stored untrimmed, unlike the area names.
                baseRecord.setAliasedLocality(additionalLocality);
			}
			
			if( input.hasCentroid() )
				baseRecord.setPoint( input.getCentroid() );


			// key
			MapMarkerIndexKey key = null;
			// The file is opened on the first converted record. openMultiWordFile returns true or
			// throws, so after this call the flag is true.
			if (createMultiWords && !bFileOpened)
				bFileOpened = openMultiWordFile();

            if (createMultiWords)
            {
                String areaName3Short = areaName3;
			    if ( areaName3Short != null )
			    {
				    // Area name 3 counts as multi-word only when a space, hyphen or apostrophe
				    // appears at index 2 or later, so "A-Dorf" is not written. The alternate and
				    // alias checks below accept index 1 or later.
				    if ( (areaName3Short.indexOf(' ') > 1) || (areaName3Short.indexOf('-') > 1) || (areaName3Short.indexOf('\'') > 1) )
				    {
					    writeMultiWord(areaName3Short);
				    }

				    // now write out the country language word
				    if ( languageAlias != null )
				    {
					    // Alternate names are split on '/' and '\', and each part is shortened
					    // before the multi-word test.
					    StringTokenizer st = new StringTokenizer( languageAlias, "/\\" );
					    while ( st.hasMoreTokens() )
					    {
						    // try to removal common words
						    String an3Alt = st.nextToken();

						    // Only the first element of the removal result is used; null means
						    // there is no shortened form, so the original part is kept.
						    String an3AltShort = DEU_AddressTerm.removeCommonWords( an3Alt)[0];
						    // removal may fail
						    if ( an3AltShort == null )
						    {
							    an3AltShort = an3Alt;
						    }

						    if ( (an3AltShort.indexOf(' ') > 0) || (an3AltShort.indexOf('-') > 0) || (an3AltShort.indexOf('\'') > 0) )
						    {
							    writeMultiWord( an3AltShort );
						    }
					    }
				    }

					// now add the alias locality names
					if ( additionalLocality != null )
					{
						// Same shortening and fallback as for the alternate names.
						String addLocShort = DEU_AddressTerm.removeCommonWords(additionalLocality)[0];
						if ( addLocShort == null )
						{
							addLocShort = additionalLocality;
						}
                        if (addLocShort.indexOf(' ') > 0 || addLocShort.indexOf('-') > 0 || addLocShort.indexOf('\'') > 0)
                        {
                            writeMultiWord(addLocShort );
                        }
                    }

			    }
            }

			// The precision flag chooses the stored precision and the key. 0 keys on A4+A3+A2+A1
			// joined together. 1 keys on area name 3. 2 swaps area names 3 and 4 but still keys on
			// the original area name 3. 3 keys on area name 3 combined with the postcode. Any
			// other value leaves the key null.
			switch( flag )
			{
				case 0:
					// base record type
					baseRecord.setPrecision( (byte)0 );
					// need to create other key: A4+A3+A2+A1
					String combinedKey = baseRecord.getAreaName4() == null ?
							"" : baseRecord.getAreaName4();
					// Names are joined with no separator: with A4 null, A3 "Mitte", A2 "Berlin"
					// and A1 "Berlin", the key is "MITTEBERLINBERLIN".
					combinedKey = combinedKey + 
						(baseRecord.getAreaName3() == null ?
							"" : baseRecord.getAreaName3());
					combinedKey = combinedKey + 
						(baseRecord.getAreaName2() == null ?
							"" : baseRecord.getAreaName2());
					combinedKey = combinedKey + 
						"" + (baseRecord.getAreaName1() == null ?
							"" : baseRecord.getAreaName1());
					key = new MiStringIndexKey( combinedKey.toUpperCase() );
					break;
				case 1:
					// normal record type keeps current structure
					baseRecord.setPrecision( (byte)10 );
					key = new MiStringIndexKey( areaName3.toUpperCase() );
					break;
				case 2:
					// contains a4 in a3 and a3 in a4. Need to swap
					baseRecord.setAreaName3( locality );
					baseRecord.setAreaName4( areaName3 );
					baseRecord.setPrecision( (byte)11 );
					key = new MiStringIndexKey( areaName3.toUpperCase() );
					break;
				case 3:
					// save out as normal entry, but add areaname4 = locality
					baseRecord.setAreaName3( areaName3 );
					baseRecord.setAreaName4( locality );
					// The postcode is null when alternate area name 2 was missing or empty.
					baseRecord.setPostCode( postCode );
					baseRecord.setPrecision( (byte)0 );
					// use alias key to avoid duplicate
					key = new MiStringIndexKey( EMEA_GeoInfoAliasKeyCreator.createKey( areaName3.toUpperCase(), postCode) );
					break;
				default:
					break;
			}// end of switch

			// return MMJ structure
			return new MMJGeoInfoRecord(baseRecord, key);


		} catch( DataSourceException DSEx )
		{
			// Errors from reading the source are wrapped as a GEOINFO_RECORD creation error.
			throw new DataCreationException( DataCreationException.GEOINFO_RECORD, DSEx );
		}

	}// end of convert method


    // GeoInfoDataSourceRecordConverter
    @Override
    public GeoInfoRecord makeGeoInfoRecordType()
    {
        // Returns the same record type that convert fills.
        return new EMEA_GeoInfoRecord();
    }


    // open the multi-word output file and copy in the known multi-word names
	private boolean openMultiWordFile(){
		
		// Resets the set. The output file is created first. Then each line of
		// DEU_MultiWordAreaNames.properties from the working directory is trimmed, added to the
		// set and copied to the output, so known names are kept and not written again.
		multiWordSet = new HashSet(1000, 500);
		multiWordFile = null;
		BufferedReader inputReader;
		try{
			// Failure to create the output file is fatal and surfaces as a RuntimeException.
			multiWordFile = new PrintWriter(new FileWriter("_DEU_MultiWordAreaNames.properties"));
			inputReader = null;
		}
		catch (IOException IOEx){
			System.err.println( "ERROR: Unable to open file: _DEU_MultiWordAreaNames.properties" );
			System.err.println( IOEx.getMessage() );
			IOEx.printStackTrace( System.err );
			throw new RuntimeException( "Unable to open file _DEU_MultiWordAreaNames.properties" );
		}
		try{			
			// A missing or unreadable input list is ignored in the catch below, so the output then
			// holds only names written later.
			inputReader = new BufferedReader(new FileReader("DEU_MultiWordAreaNames.properties"));
			String line = null;
			while ( ( line = inputReader.readLine())!=null)
			{
				multiWordSet.add(line.trim());
				multiWordFile.println(line.trim() );	
			}
		}
		catch (Exception e){
			;
		}
		return true;		
	}

	private void writeMultiWord(String areaName )
	{
		// Names are upper-cased and have diacritics removed before the set lookup, so case and
		// accent variants share one entry.
		String areaNameU = DEU_AddressTerm.removeDiacritics(areaName.toUpperCase());
		// check if plus is at beginning -- if so then remove it
		if (areaNameU.length() > 0 )
		{	
			// A leading '+' is dropped, and a name that is only '+' is skipped.
			if (areaNameU.charAt(0) == '+')
			{
				if ( areaNameU.length() <=1)
					return;
				else
					areaNameU = areaNameU.substring(1);
			}
		}

		// check to see if need to write it
		if ( multiWordFile != null && multiWordSet !=null)
		{
			if ( !multiWordSet.contains(areaNameU))
			{
				multiWordFile.println(areaNameU);
				multiWordSet.add(areaNameU);
				multiWordFile.flush();
			}
		}
		
	}
}

/*
 * Converts Swiss geo info source records into MMJGeoInfoRecord entries with an index key, for
 * building a geoinfo dictionary. The one-argument convert delegates to the two-argument convert
 * with a fresh EMEA_GeoInfoRecord. It then stores a shortened area name 3 when dropping common
 * words changes the name. The two-argument convert copies the present, non-empty area names,
 * aliases and centroid into the record, and chooses the precision and the key from the input's
 * precision flag. When createMultiWords is true, multi-word names are also collected into a
 * properties file through openMultiWordFile and writeMultiWord, which share the writer and the set
 * of names already written.
 */
package com.zalberio.mapmarker.CHE.dp;

import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.EMEA.dp.EMEA_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoAliasKeyCreator;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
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
 * This class provides a method of converting an IDataSourceRecord to an MMJGeoInfoRecord for the creation
 * of a geoinfo dictionary.
 */
public class CHE_GeoInfoDataSourceRecordConvertorImpl extends EMEA_GeoInfoDataSourceRecordConvertorImpl {

    /**
     * While this is false, as initialised here, convert never opens or writes the multi-word file.
     */
    private boolean createMultiWords=false;		// set to true if you want to create a list of multi-word Area Name 3s.
    private boolean bFileOpened;				// TRUE only if the multi-word file was opened
    private PrintWriter multiWordFile = null;
    /**
     * Holds the upper-cased names already in the output file, seeded from the input list so that
     * each name is written only once.
     */
    private HashSet multiWordSet = null;

    /**
     * Constructor
     */
    public CHE_GeoInfoDataSourceRecordConvertorImpl(Properties dataProperties) {
        super(dataProperties);
    }


    /**
     *  This method is used to convert a common input DataSource record to a GeoInfoRecord.
     *
     * @return The converted record to an MMJGeoInfoRecord
     */
 
    public Object convert(IDataSourceRecord inputData) throws DataCreationException {
        
        // A null result, such as for a record with no area name 3, is passed back unchanged.
        MMJGeoInfoRecord record = convert(inputData, new EMEA_GeoInfoRecord());
        
        if (record!=null) {

            EMEA_GeoInfoRecord baseRecord = (EMEA_GeoInfoRecord) record.getRecord();
            
            String fullAreaName3 = baseRecord.getAreaName3();
            String areaName3Short = CHE_AddressTerm.removeCommonWords(fullAreaName3, false);
            
            // The short form is stored only when it differs ignoring case, so names without common
            // words get no separate short name.
            if ((areaName3Short != null) && !areaName3Short.equalsIgnoreCase(fullAreaName3)) {
                baseRecord.setAreaName3Short(areaName3Short);
            }
        }

        return record;
    }

    /*
     * (non-Javadoc)
     * @see com.zalberio.mapmarker.EMEA.dp.EMEA_GeoInfoDataSourceRecordConvertorImpl#convert(com.zalberio.mapmarker.common.dp.IDataSourceRecord, com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord)
     */
    @Override
    public MMJGeoInfoRecord convert(IDataSourceRecord inputData, EMEA_GeoInfoRecord baseRecord) throws DataCreationException {
        String region = null;
        String province = null;
        String areaName3 = null;
        String languageAlias = null;
        String additionalLocality=null;
        String postCode=null;
        String locality = null;
        int flag=-1;

        // A null input returns the next pending record from hasNextDataRecord and
        // getNextDataRecord, or null when there is none.
        if (inputData == null)
            return hasNextDataRecord() ? (MMJGeoInfoRecord) getNextDataRecord() : null;

        IGeoInfoDataSourceRecord input = (IGeoInfoDataSourceRecord) inputData;

        try
        {
            // Each field is read only when the record has it and stringExists accepts its value,
            // so absent or empty fields stay null.
            if (input.hasAreaName3() && stringExists(input.getAreaName3()))
                areaName3 = input.getAreaName3();

            if (input.hasAlternateAreaName3() && stringExists(input.getAlternateAreaName3()))
                languageAlias = input.getAlternateAreaName3();
            
            if (input.hasAreaName4() && stringExists(input.getAreaName4()))
                locality = input.getAreaName4();

            if (input.hasAlternateAreaName4() && stringExists(input.getAlternateAreaName4()))
                additionalLocality = input.getAlternateAreaName4();

            if (input.hasAlternateAreaName2() && stringExists(input.getAlternateAreaName2()))
                postCode = input.getAlternateAreaName2();
            
            // An aliased locality equal to area name 3, ignoring case, is dropped so that it is
            // not stored as an alias of itself.
            if (areaName3!= null && 
                additionalLocality!= null &&
                areaName3.equalsIgnoreCase(additionalLocality))
            	additionalLocality= null;

            if (input.hasAreaName2() && stringExists(input.getAreaName2()))
                province = input.getAreaName2();

            if (input.hasAreaName1() && stringExists(input.getAreaName1()))
                region = input.getAreaName1();

            if (input.hasPrecision())
                flag = input.getPrecision();

            // Area name 3 is required; without it no record is produced, even when other names are
            // present.
            if (areaName3 == null)
                return null;
            
            // Area names are trimmed before they are stored, while the alternate language names
            // and the aliased locality are stored as read.
            if (province != null && province.trim().length() > 0)
                baseRecord.setAreaName2(province.trim());

            if (region != null && region.trim().length() > 0)
                baseRecord.setAreaName1(region.trim());

            baseRecord.setAreaName3(areaName3.trim());
            
            if(languageAlias!=null){
                baseRecord.setAltLanguageNames(languageAlias);
            }

            if (locality != null && locality.trim().length() > 0)
                baseRecord.setAreaName4(locality.trim());

            if(additionalLocality!=null && additionalLocality.trim().length()>0){
                baseRecord.setAliasedLocality(additionalLocality);
            }
            
			if (input.hasCentroid()) {
		    	baseRecord.setPoint(input.getCentroid());
		    }

            // The file is opened on the first record that reaches this point, and only once, since
            // openMultiWordFile returns true and bFileOpened then stays true.
            if (createMultiWords && !bFileOpened)
            {
                bFileOpened=openMultiWordFile();
            }

            if (createMultiWords){

                // First write system names to the file.
            	String areaName3Short = 
	            	CHE_AddressTerm.removeCommonWords(areaName3, false);

            	// The shortened name qualifies when a space, hyphen or apostrophe sits at index 2
            	// or later, or when a slash does. A name with its space at index 4 is written, but
            	// one whose only space is at index 1 is not.
            	areaName3Short = (areaName3Short == null)? areaName3 : areaName3Short;
            	
            	// then see if adding them
            	if ((areaName3Short != null) && ((areaName3Short.indexOf(' ')>1) ||
                    (areaName3Short.indexOf('-')>1) || 
                    (areaName3Short.indexOf('\'')>1)) ||
                    (areaName3Short.indexOf('/')>1)) 
            	{
                	writeMultiWord(areaName3Short);	
            	}

        		// and the alternates
        		if (languageAlias != null) {
        			
        			// Alternate names are split on slash and backslash. Each part is shortened and
        			// written when a space, hyphen or apostrophe appears after its first
        			// character.
        			StringTokenizer st = new StringTokenizer(languageAlias, "/\\");

        			while (st.hasMoreTokens()) {
        				
        				String an3Alt = st.nextToken(); // should not be null

        				String an3AltShort = 
        					CHE_AddressTerm.removeCommonWords(an3Alt, false);

        				if (an3AltShort == null)
        					an3AltShort = an3Alt;

                		if ((an3AltShort.indexOf(' ') > 0) ||
                			(an3AltShort.indexOf('-') > 0) || 
                			(an3AltShort.indexOf('\'') > 0))
                			writeMultiWord(an3AltShort);
        			}
        		}

        		// and the aliased localities
        		if( additionalLocality != null) {
	            	// The aliased locality follows the same rule as the alternate names, but is
	            	// not split.
	            	String addLocShort = 
	            		CHE_AddressTerm.removeCommonWords(additionalLocality, false);
	            	
	            	if (addLocShort == null)
	            		addLocShort = additionalLocality;
	            	
                	if ((addLocShort.indexOf(' ')>0) ||
                        (addLocShort.indexOf('-')>0) || 
                        (addLocShort.indexOf('\'')>0))
                        writeMultiWord(addLocShort);
        		}
    		}

            // With no precision on the input, flag stays -1, no case matches, and the record is
            // returned with a null key.
            MapMarkerIndexKey key = null;

            switch(flag)
            {
                // Flag 0 joins area names 4, 3, 2 and 1 with no separators, so area name 4 "Nord",
                // area name 3 "Bern" and no others give the key "NordBern".
                case 0:
                {
                    baseRecord.setPrecision((byte)0);
                    // Missing area names are treated as empty parts of the key.
                    String combinedKey = "";
                    combinedKey += (baseRecord.getAreaName4()==null) ? "" : baseRecord.getAreaName4();
                    combinedKey += (baseRecord.getAreaName3()==null) ? "" : baseRecord.getAreaName3();
                    combinedKey += (baseRecord.getAreaName2()==null) ? "" : baseRecord.getAreaName2();
                    combinedKey += (baseRecord.getAreaName1()==null) ? "" : baseRecord.getAreaName1();
                    key=new MiStringIndexKey(combinedKey);
                    break;
                }
                // Flags 1 and 2 key on the untrimmed area name 3 and differ only in the stored
                // precision, 10 or 11.
                case 1:
                {
                    baseRecord.setPrecision((byte)10);
                    key=new MiStringIndexKey(areaName3);
                    break;
                }
                case 2:
                {
                    baseRecord.setPrecision((byte)11);
                    key=new MiStringIndexKey(areaName3);
                    break;
                }
                // Flag 3 builds an alias key from area name 3 and the post code, which is null
                // when the input has no alternate area name 2.
                case 3:
                {
                    baseRecord.setPrecision((byte)0);
                    key=new MiStringIndexKey(EMEA_GeoInfoAliasKeyCreator.createKey(areaName3, postCode));
                    break;
                }
            }
            return new MMJGeoInfoRecord(baseRecord, key);
        }
        catch (DataSourceException DSEx)
        {
            // Failures reading the source record are raised as a DataCreationException tagged as a
            // geoinfo record error.
            throw new DataCreationException(DataCreationException.GEOINFO_RECORD, DSEx);
        }

    }
    
    /**
     * If _CHE_MultiWordAreaNames.properties cannot be created in the working directory, the error
     * is printed and the JVM exits with status 1. Otherwise each trimmed line of
     * CHE_MultiWordAreaNames.properties is copied into both the set and the new file, so the
     * output starts as a copy of the input list. Any read exception, such as a missing input file,
     * is caught and ignored, keeping whatever was loaded, and the method returns true.
     */
    private boolean openMultiWordFile()
    {
        multiWordSet = new HashSet(1000,500);
        multiWordFile=null;

        try
        {
            multiWordFile = new PrintWriter(new FileWriter("_CHE_MultiWordAreaNames.properties"));
        }
        catch(IOException IOEx)
        {
            System.err.println("ERROR: Unable to open file: _CHE_MultiWordAreaNames.properties");
            System.err.println(IOEx.getMessage());
            IOEx.printStackTrace(System.err);
            System.exit(1);
        }

        // Initialise the set by copying the keys across from the input file.
        BufferedReader inputReader=null;
        try
        {
            inputReader = new BufferedReader(new FileReader("CHE_MultiWordAreaNames.properties"));
            String line=null;

            while ((line = inputReader.readLine()) != null)
            {
                multiWordSet.add(line.trim());
                multiWordFile.println(line.trim());
            }
         }
        catch(Exception e)
        {
        }

        return true;
    }

    private void writeMultiWord(String areaName)
    {
        // Names are upper-cased and passed through replaceSpaceWithSpecialCharacter before the
        // duplicate check, so the set holds those converted forms.
        String areaNameU=areaName.toUpperCase();
        areaNameU=CHE_AddressTerm.replaceSpaceWithSpecialCharacter(areaNameU);
        // A leading '+' is stripped, and a name that is just "+" is skipped. The else belongs to
        // the inner if, so names that do not start with '+' go on unchanged.
        if (areaNameU.length() > 0 && areaNameU.charAt(0) == '+')
        if (areaNameU.length()>1)
            areaNameU=areaNameU.substring(1);
        else
            return;
        // Only unseen names are written, and each write is flushed so that the name reaches the
        // file at once.
        if (multiWordFile!=null && multiWordSet!=null && !multiWordSet.contains(areaNameU))
        {
            multiWordFile.println(areaNameU);
            multiWordSet.add(areaNameU);
            multiWordFile.flush();
        }
         return;
    }
}

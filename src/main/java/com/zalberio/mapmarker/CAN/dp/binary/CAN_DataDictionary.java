package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.CAN.CAN_Constraints;
import com.zalberio.mapmarker.CAN.CAN_DictionaryGeographyInfo;
import com.zalberio.mapmarker.CAN.CAN_EnglishSoundex;
import com.zalberio.mapmarker.CAN.CAN_GeoSoundexKey;
import com.zalberio.mapmarker.CAN.CAN_IConstraints;
import com.zalberio.mapmarker.CAN.CAN_InternalPBKeyCandidate;
import com.zalberio.mapmarker.CAN.CAN_StreetDataGeographyInfo;
import com.zalberio.mapmarker.CAN.MunicipalityRecord;
import com.zalberio.mapmarker.CAN.dp.binary.index.AlternatePostalIndexFileHelper;
import com.zalberio.mapmarker.CAN.dp.binary.index.AlternatePostalIndexKey;
import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.IDictionaryGeographyInfo;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalPBKeyCandidate;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSac2FnData;
import com.zalberio.mapmarker.common.dp.binary.SacData;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerAlternateIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetBrowseIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetMultiLevelIndexKey;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public class CAN_DataDictionary extends AbstractDataDictionary {

    private static final String NO_SAC2FN_FILE = "exception.no.sac2fn";
    private static final String SAC2FN_FILE_OPEN = "exception.open.sac2fn";
    private static final Soundex m_soundex = new CAN_EnglishSoundex();
    private static final CollationKeyGenerator m_collationKeyGenerator = new CollationKeyGenerator(new Locale("CA", "CAN"));
    private AbstractMunicipalityFetcher m_municipalityFetcher;
    
    public static enum DICTIONARY_TYPE {STANDARD,NAVTEQ, PARCEL, USER_DICTIONARY, NAVTEQ_POINTS, TOMTOM_POINTS, MLD_POINTS};
    /**
     * Has no initializer, so a value assigned while the superclass constructor runs is not
     * overwritten afterwards.
     */
    private DICTIONARY_TYPE m_dictionaryType;

    /**
     * Creates a new instance of CAN_DataDictionary
     * @param dictionaryNumber The index of this dictionary in the dictionary list of the DataManager.
     * @param dataManagerSettings The properties to pass to the DataManager.
     * @throws DataDictionaryIntializationException if errors occur during initialization of this dataDictionary.
     */
    CAN_DataDictionary(final int dictionaryNumber,
                       final Properties dataManagerSettings) throws DataDictionaryIntializationException {
        super(dictionaryNumber, dataManagerSettings);

        //init municipality (BE STR) fetcher if we have the appropriate dictionary type
        try  
        {
            // On failure m_municipalityFetcher stays null, and getMunicipalityRecord then logs and
            // returns null for every offset.
            initMunicipalityFetcher();
        } 
        catch (DataDictionaryIntializationException ddie)
        {
            //we are assuming we don't have the file or the file isn't initialized correctly.
            //this error is non-fatal, so it is ignored.
        }
    }    

    /**
     * Forms postal bases for a postcode.
     *
     * @param addr The address to form postal bases from.
     * @param constraints The setup parameters for this engine.
     * @return An array of postal bases if they can be formed, or <code>null</code>
     * if no postal bases can be formed.
     */
    protected IPostalBase[] getPostalBases(final Address addr,
                                           final IConstraints constraints) {
        // Only PostCode1 forms the postal base, and the result always holds exactly one element.
        String postcode1 = addr.getPostCode1();

        if (postcode1 == null){
            return null;
        }

        IPostalBase[] retvals = new IPostalBase[1];

        retvals[0] = new StandardPostalBase(postcode1);
        return retvals;
    }

    /**
     * Forms a geoBase from the address. A postal address consists of a Street, street2, locality, province, and postal code. 
     *
     * @param pa The postal address to form geobases from.
     * @param preferences The setup parameters for this engine.
     * @return An array of geobases if they can be formed, or <code>null</code>
     * if no Geobases can be formed.
     */
    public IGeoBase[] getGeoBases(final Address pa,
                                  final IConstraints preferences) {
        // AreaName3 drives the soundex, and AreaName1 is paired with each key. A null AreaName1 is
        // passed through as it is.
        ISoundexKey areaName3SndxKey;
        final String areaName3 = pa.getAreaName3();
        final String areaName1 = pa.getAreaName1();

        if (areaName3 == null) {
            return null;
        }
        /* if the postal code only search or strict first pass search ignore 
         * the geosoundex search.
         */
        if (((CAN_IConstraints)preferences).isUsePostalSacOnly() ||
            ((CAN_IConstraints)preferences).isStrictFirstPass()) {
            return null;
        }       

        areaName3SndxKey = m_soundex.getSoundex(areaName3);

        if (areaName3SndxKey == null) {
            return null;
        }

        //see if we need to generate ST. / STE. alternate soundex keys
        StringWithTokens tokens = new StringWithTokens(areaName3,"- ");
        boolean bAlternateSoundexRequired = false;
        StringBuilder alternateAreaName3 = new StringBuilder();
        boolean bFirstToken = true;

        // Only names with more than one token get the saint alternate. The tokens are split on
        // hyphen and space and rejoined with single spaces, so "ST-JEAN" is looked at as "ST
        // JEAN".
        if(tokens.size()> 1){
            for(int iCount = 0; iCount < tokens.size(); iCount++){
                if(bFirstToken == false){
                    alternateAreaName3.append(' ');
                }else{
                    bFirstToken = false;
                }

                String token = tokens.getToken(iCount);

                if(AddressUtils.isSaintVariation(token)){
                    bAlternateSoundexRequired = true;
                    // A saint token with an N after its first character is written as "ST", and
                    // any other saint token as "SNT". For example, SAINT becomes ST and ST becomes
                    // SNT, so the extra key uses the other spelling.
                    if(token.indexOf("N") > 0){
                        alternateAreaName3.append("ST");
                    }else{
                        alternateAreaName3.append("SNT");
                    }
                }else{
                    alternateAreaName3.append(token);
                }
            }
        }

        //return the original
        Set<CAN_GeoBase> baseSet = new TreeSet<CAN_GeoBase>();

        baseSet.add(new CAN_GeoBase(new CAN_GeoSoundexKey(
                areaName1,(MiSoundexKey) areaName3SndxKey)));
        baseSet.add(new CAN_GeoBase(new CAN_GeoSoundexKey(
                areaName1,(MiSoundexKey)m_soundex.getSoundex(
                AddressUtils.replaceMTWithMOUNT(areaName3)))));

        if(bAlternateSoundexRequired){
            final String altAreaName3 = alternateAreaName3.toString();

            baseSet.add(new CAN_GeoBase(new CAN_GeoSoundexKey(
                    areaName1,(MiSoundexKey)m_soundex.getSoundex(altAreaName3))));
            baseSet.add(new CAN_GeoBase(new CAN_GeoSoundexKey(
                    areaName1,(MiSoundexKey)m_soundex.getSoundex(
                    AddressUtils.replaceMTWithMOUNT(alternateAreaName3.toString())))));
        }

        return baseSet.toArray(new IGeoBase[baseSet.size()]);
    }


    /**
     * Forms one of the alternate geobases from the address
     * A postal address consists of a Street, street2, locality, province, and postal code. 
     *
     * @param pa The postal address to form geobases from.
     * @param preferences The setup parameters for this engine.
     * @param caseNum The alternate soundex case to apply.
     * @return An array of geobases if they can be formed, or <code>null</code>
     * if no Geobases can be formed.
     */
    protected IGeoBase[] getAlternateGeoBases(final Address pa,
                                              final IConstraints preferences,
                                              final int caseNum) {

        // This repeats the guards of getGeoBases, so a null here also ends the caller's alternate
        // loop.
        ISoundexKey areaNameSndxKey;
        final String areaName3 = pa.getAreaName3();
        final String areaName1 = pa.getAreaName1();

        if (areaName3 == null) {
            return null;
        }
        if (((CAN_IConstraints)preferences).isUsePostalSacOnly() ||
            ((CAN_IConstraints)preferences).isStrictFirstPass())  {
            return null;
        }

        areaNameSndxKey = m_soundex.getSoundex(areaName3);

        if (areaNameSndxKey == null) {
            return null;
        }

        List alternatesList = new ArrayList();

        // Each case passes a single alternate-type value: 0→1, 1→16, 2→8, 3→2, 4→4, 5→32. The case
        // number also sets the order in which getGeoSacs tries them, so reordering the cases
        // changes which SACs are found first.
        switch (caseNum) {
            case 0:
                alternatesList = m_soundex.calculateAlternateSoundexKeys(
                        areaName3, (MiSoundexKey)areaNameSndxKey,
                        1, alternatesList);
                break;

            case 1:
                // case 1
                alternatesList = m_soundex.calculateAlternateSoundexKeys(
                        areaName3, (MiSoundexKey)areaNameSndxKey,
                        16, alternatesList);
                break;

            case 2:
                // case 2
                alternatesList = m_soundex.calculateAlternateSoundexKeys(
                        areaName3, (MiSoundexKey)areaNameSndxKey,
                        8, alternatesList);
                break;

            case 3:
                // case 3
                alternatesList = m_soundex.calculateAlternateSoundexKeys(
                        areaName3, (MiSoundexKey)areaNameSndxKey,
                        2, alternatesList);
                break;

            case 4:
                // case 4
                alternatesList = m_soundex.calculateAlternateSoundexKeys(
                        areaName3, (MiSoundexKey)areaNameSndxKey,
                        4, alternatesList);
                break;
            case 5:
                // only applied to the province of Quebec; otherwise no alternates
                if (areaName1 != null && areaName1.equalsIgnoreCase("QC")){
                    // case 5
                    alternatesList = m_soundex.calculateAlternateSoundexKeys(
                            areaName3, (MiSoundexKey)areaNameSndxKey,
                            32, alternatesList);
                    break;
                }
            // Case 5 falls through to default when the province is not QC, so the null return both
            // means there are no alternates and ends the caller's loop.
            default:
                return null;
        }

        if (alternatesList == null) {
            return null;
        }

        // Also retrieve the default geosoundexKey plus the alternates
        alternatesList.add(areaNameSndxKey);

        int size = alternatesList.size();
        Object[] objs = alternatesList.toArray();
        CAN_GeoBase[] retvals = new CAN_GeoBase[size];

        for (int j = 0; j < size; j++) {
            retvals[j] = new CAN_GeoBase(new CAN_GeoSoundexKey(areaName1,(MiSoundexKey)objs[j]));
        }
        return retvals;
    }

    /**
     * Will construct the streetBase from the specified address.
     * Depending on
     * the information in the MapServerDataRecord, will use StreetName,
     * FullName (Street), or Street2 to form the base.  Streetbases used
     * in searching need to form soundex from Nth String on;
     * StreetBases in Browsing do not.
     *
     * @param addr The address to form the streetbase from
     * @param constraints Constraints for this North American.
     * @return A <code>StreetBase</code> if possible.
     */
    public ISoundexKey[] makeStreetBases(Address addr,
                                         IConstraints constraints) {
        List alternates;
        ISoundexKey origKey;
        String origStr;
        int altTypes;
        Integer tmp;

        //place base lookups do not use street bases
        if(((CAN_Constraints)constraints).isLookupPlaceBase()){
            // Place-base lookups search on the place name through getAlternateSearchBases, so no
            // street bases are formed here.
            return null;
        }

        origStr = addr.getMainAddress();
        origKey = m_soundex.getSoundex(origStr);


        if (origStr == null) {
            return null;
        }

        if (origKey == null) {
            return null;
        }

        // The custom object must be an Integer, or the cast throws ClassCastException. When it is
        // null or not positive, only the original key is returned.
        tmp = (Integer)constraints.getCustomObject(
                "KEY_CAN_ALTERNATE_SOUNDEX_CODES");

        if (tmp == null) {
            ISoundexKey[] retvals = new ISoundexKey[1];

            retvals[0] = origKey;
            return retvals;
        }
        altTypes = tmp.intValue();

        if (altTypes <= 0) {
            ISoundexKey[] retvals = new ISoundexKey[1];

            retvals[0] = origKey;
            return retvals;
        }

        alternates = new ArrayList();
        // The original key goes first, and the alternates for the altTypes value are appended
        // after it.
        alternates.add(origKey);
        alternates = m_soundex.calculateAlternateSoundexKeys(origStr,
                                                             origKey, altTypes,
                                                             alternates);

        return (ISoundexKey[])alternates.toArray(
                new ISoundexKey[alternates.size()]);
    }

    /**
     * For a browse operation, forms the street bases from the address passed in.
     * In the NorthAmerica dictionaries, this simply entails creating a collation
     * key on the <code>mainAddress</code> field.
     *
     * @param addr An Address with (at least) the mainAddress field set.
     * @return An array of StreetMultLevelBrowseBase objects, representing
     * the index keys that can be used for browsing.  If no
     * MapMarkerMultiLevelBrowseIndexKey can be formed, <code>null</code> is returned.
     */
    public MapMarkerIndexKey[] makeBrowseBases(
            final Address addr, final IConstraints constraints) {
        final String mainAddress = addr.getMainAddress();

        // An empty main address would make charAt(0) throw, so it returns null first.
        if ((mainAddress == null) || (mainAddress.length() == 0)) {
            return null;
        }
        // The browse key pairs the uppercased first character with the collation key of the whole
        // string, so "main st" and "Main St" share the same leading character.
        char c = Character.toUpperCase(mainAddress.charAt(0));
        int[] collationKey = m_collationKeyGenerator.getCollationKey(mainAddress);
        MapMarkerBrowseMultiLevelIndexKey key = new MapMarkerBrowseMultiLevelIndexKey(-1, c, collationKey);
        MapMarkerBrowseMultiLevelIndexKey[] keys = new MapMarkerBrowseMultiLevelIndexKey[1]; 
        keys[0] = key;
        return keys;

    }

    public IDictionaryGeographyInfo getDictionaryGeographyInfo() {
        CAN_DictionaryGeographyInfo info = new CAN_DictionaryGeographyInfo();

        info.setDictionaryPath(getDictionaryPath());
        // The dictionary number given to the constructor is an index, so adding one reports it
        // one-based: index 0 is shown as 1.
        info.setDictionaryNumber(getDictionaryNumber() + 1);
        //If it is a user dictionary we are done.
        if (isUserDictionary()) {
            info.setIsUserDictionary(true);
            return info;            
        } 

        info.setIsUserDictionary(false);
        //NOTE:  Not very smart, but it will work for now.
        //Should probably ask the geo2sac for the sacs that we 
        //support and do a contains instead.

        String[] streetFileNames = getStreetDataFileNames();
        
        for (int i = 0; i < streetFileNames.length; i++) {
            File testFile = new File(StringUtilities.appendToPath(
                getDictionaryPath(), streetFileNames[i], "jdr")); 

            // Only street files that exist with a .jdr extension are listed.
            if (testFile.exists()) {
                info.addStreetInfo(
                    new CAN_StreetDataGeographyInfo(
                        // the fourth and fifth characters of the
                        // file name are the province abbreviation.
                        streetFileNames[i].substring(3,5).toUpperCase()),    
                    streetFileNames[i]);
            }
        }

        return info;
    }

    protected MMJGeo2SacRecord getGeo2SacRecordType() {
        return new CAN_Geo2SacRecord();
    }
    /**
     * Initializes the sac2fn data.
     * 
     * @return the sac2fn data, or <code>null</code> if the file is missing and not required.
     * @throws DataDictionaryIntializationException if the sac2fn file cannot be opened.
     * @see AbstractDataDictionary#initSac2FnData()
     */
    protected MMJSac2FnData initSac2FnData() throws DataDictionaryIntializationException {
        // Sets the dictionary type and the user-dictionary flag, which the address, post-info and
        // municipality fetchers read later. When the file is missing and not required, both keep
        // their earlier values and null is returned.
        CAN_MMJSac2FnData data = null;

        try {
            data = new CAN_MMJSac2FnData(getDictionaryPath());
            m_dictionaryType = data.getDictionaryType();
            setIsUserDictionary(data.forUserDictionary());
        } catch (FileNotFoundException e) {
            if (isSac2FnRequired()) {
                throw new DataDictionaryIntializationException(NO_SAC2FN_FILE, e);
            }
        } catch (IOException e) {
            throw new DataDictionaryIntializationException(SAC2FN_FILE_OPEN, e);
        }
        return data;
    }

    protected IGeoInfoFetcher initGeoInfoFetcher() throws DataDictionaryIntializationException{
        return new CAN_GeoInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), 
                null);
    }

    protected IAddressFetcher initAddressFetcher() {
        return new CAN_AddressFetcher(m_dictionaryType, getDataManagerSettings(), 
                null);
    }

    /**
     * Initializes the <code>IPostInfoFetcher</code> during startup. 
     *
     * @return The <code>IPostInfoFetcher</code> that will be used for this
     * dictionary.  <code>null</code> is a valid return.
     */
    protected IPostInfoFetcher initPostInfoFetcher()
            throws DataDictionaryIntializationException {
        // User dictionaries have no post info. Among the other types, only NAVTEQ_POINTS and
        // MLD_POINTS may lack it. Every other type, including TOMTOM_POINTS, rethrows the failure.
        if(isUserDictionary()){
            return null;
        }else{
            try {
            return new CAN_PostInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), 
                    null);
            }
            catch (DataDictionaryIntializationException DDIEx) {
                //point dictionaries may have no post info; only fail for the others.
                if (m_dictionaryType == DICTIONARY_TYPE.NAVTEQ_POINTS ||
                    m_dictionaryType == DICTIONARY_TYPE.MLD_POINTS) {
                    
                    return null;
                } else {
                throw DDIEx;
                }
            }
        }        
    }

    private void initMunicipalityFetcher() throws DataDictionaryIntializationException
    {
        // User dictionaries never get a municipality fetcher. The threading model decides which
        // implementation is used.
        if (!isUserDictionary())
        {
            if (EngineThreadingModel.isThreadsafe())
            {
                m_municipalityFetcher = new ThreadsafeMunicipalityFetcher(getDictionaryPath());
            }
            else
            {
                m_municipalityFetcher = new SingleThreadedMunicipalityFetcher(getDictionaryPath());
            }
        }
    }

    /**
     * Gets the MunicipalityRecord (BE STR Record) at the specified municipalityOffset.
     * @param municipalityOffset The offset in the streets file to fetch the 
     * municipality record from.
     * @return the MunicipalityRecord from the street file at the specified
     * municipalityOffset.
     */
    MunicipalityRecord getMunicipalityRecord(final long municipalityOffset)
    throws DataAccessException
    {
       if (m_municipalityFetcher!=null)
       {
           return m_municipalityFetcher.getRecordAt(municipalityOffset);
       }
       else
       {
           MMJLog.getLog().debug("Unable to access municpialty fetcher.");
       }
       return null;
    }
    
    /**
     * Returns the extension of the alternate alphabet file, if supported.
     * @param alternateBrowseType The alternate browse type being used.
     * @return the alphabet file extension for the altenate alphabet file, if supported.  
     * Returns <code>null</code> if not supported.
     */
    protected String getAlternateStreetBrowseIndexExtension(final byte alternateBrowseType){
        
        // Keep these extensions in step with getAlternateStreetBrowseIndexFileType and
        // getAlternateBrowseBases. Type 0 is the place-name browse index, and type 1 is the postal
        // index shared with search.
        switch(alternateBrowseType){
            case 0:
            	return ".pbx";
            case 1:
                return ".pcx";
            default:
            	return null;        
        }
    }
  
    /**
     * Gets an <code>IMapMarkerReadOnlyIndexFile</code>for the specified browse type.
     * @param alternateBrowseType The alternate browse type being used.
     * @return an <code>IMapMarkerReadOnlyIndexFile</code> if the indexing alphabet is supported
     * by this dictionary, otherwise <code>null</code> is returned.
     */
    protected IMapMarkerReadOnlyIndexFile getAlternateStreetBrowseIndexFileType(final byte alternateBrowseType){
        // Type 1 uses the same postal helper and .pcx file as alternate search type 1.
        switch(alternateBrowseType){
            case 0:
                return new MapMarkerMultiLevelReadOnlyIndexFile(
                        new MapMarkerStreetBrowseIndexFileHelper());
            case 1:
            	return new MapMarkerMultiLevelReadOnlyIndexFile(
            			new AlternatePostalIndexFileHelper());
            	
            	default:
                return null;

        }
    }
    
    /**
     * Makes the IMapMarkerIndexKey for the specified address, given the specified alternate alphabet type.
     * @param alternateType The alternate browse type.
     * @param addr Information to make the <code>IMapMarkerIndexKey</code>from.
     * @param constraints The constraints being used for this search. 
     * @return the index keys that correspond to this address, or <code>null</code>.
     */
    protected MapMarkerIndexKey[] getAlternateBrowseBases(final byte alternateType, 
                                                         final Address addr, 
                                                         final IConstraints constraints){
        
        // Type 0 builds a place-name collation key, and type 1 builds an encoded key from
        // PostCode2. Any other type returns null.
        switch(alternateType){
            case 0:
            	String placeName = addr.getPlaceName();
            	if (placeName==null || placeName.length()==0)
                {
                    return null;
                }
            	char c = Character.toUpperCase(placeName.charAt(0));
            	int[] collationKey = m_collationKeyGenerator.getCollationKey(placeName);
            	MapMarkerIndexKey[] retvals = new MapMarkerIndexKey[1];
            	retvals[0] = new MapMarkerBrowseMultiLevelIndexKey(-1, c, collationKey);
            	return retvals;
            case 1:
            	// Both postcode parts must be present even though only PostCode2 is encoded into
            	// the key.
            	if(addr.getPostCode1()==null || addr.getPostCode2()==null){
            		return null;
            	}
            	MapMarkerIndexKey[] result = new MapMarkerIndexKey[1];
                result[0] = new AlternatePostalIndexKey(-1,
                                        DataEncoder.encodeLDU(addr.getPostCode2()));

                return result;
        }
        return null;

    }
    
   /**
    * Returns an alternate alphabet extension index file extension.
    * @param alternateSearchType The alternate alphabet type.
    * @return a String of the extension of the specified <code>alternateSearchType</code>. 
    */
    protected String getAlternateStreetSearchIndexExtension(final byte alternateSearchType){
        // Must stay aligned with getAlternateStreetSearchIndexFileType and
        // getAlternateSearchBases. Type 0 is the .pdx place-name soundex index, and type 1 is the
        // .pcx postal index.
        switch(alternateSearchType){
            case 0:
            	return ".pdx";
            case 1:
                return ".pcx";
            default:
            	return null;        
        }
    }

    /**
     * Returns the index file type for the specified alternate search type.
     * @param alternateSearchType The alternate alphabet type.
     * @return an <code>IMapMarkerReadOnlyIndexFile</code>, or <code>null</code> if not supported.
     */
    protected IMapMarkerReadOnlyIndexFile getAlternateStreetSearchIndexFileType(final byte alternateSearchType){
        switch(alternateSearchType){
            case 0:
                return new MapMarkerMultiLevelReadOnlyIndexFile(
                        new MapMarkerAlternateIndexFileHelper());
            case 1:
            	return new MapMarkerMultiLevelReadOnlyIndexFile(
            			new AlternatePostalIndexFileHelper());
            
            	default:
                return null;

        }
    }

    
    /**
     * Makes the IMapMarkerIndexKey for the specified address, given the specified alternate alphabet type.
     * @param alternateType The alternate search type.
     * @param addr Information to make the <code>IMapMarkerIndexKey</code>from.
     * @param constraints The constraints being used for this search. 
     * @return the index keys that correspond to this address, or <code>null</code>.
     */
    protected MapMarkerIndexKey[] getAlternateSearchBases(final byte alternateType, 
                                                         final Address addr, 
                                                         final IConstraints constraints){
        
        switch(alternateType){
            case 0:

            	//NOTE: if we don't have a place name (ALT_PC) we don't want to 
            	//generate a soundex key for the main string (we are doing a 
            	//disambig search on place name only.
            	if(!((CAN_Constraints)constraints).isLookupPlaceBase() && !StringUtilities.isEmpty(addr.getMainAddress())){
            		return null;
            	}
                MiSoundexKey soundex;

                if (addr.getPlaceName() != null) {
                    soundex = (MiSoundexKey)m_soundex.getSoundex(addr.getPlaceName());
                } else {
                    return null;
                }

                if(soundex == null){
                    return null;
                }

            	MapMarkerIndexKey[] result = new MapMarkerIndexKey[1];
                result[0] = new MapMarkerStreetMultiLevelIndexKey(-1, soundex);
                return result;

            case 1:
            	// As in browsing, both postcode parts are required, and only PostCode2 is encoded.
            	if(addr.getPostCode1()==null || addr.getPostCode2()==null){
                    return null;
                }

            	MapMarkerIndexKey[] results = new MapMarkerIndexKey[1];
                results[0] = new AlternatePostalIndexKey(-1,
                                        DataEncoder.encodeLDU(addr.getPostCode2()));
                return results;
        }
        return null;

    }


    /**
     * @see com.zalberio.mapmarker.common.dp.binary.AbstractDataDictionary#getSacList(com.zalberio.mapmarker.common.Address, com.zalberio.mapmarker.IConstraints, boolean)
     */
    public int[] getSacList(Address addr, IConstraints constraints, boolean bDoIntersectionOnly) {
        CAN_Constraints canConstraints = (CAN_Constraints)constraints;
        
        //The first search doesn't have a main string.
        //See if we have anything but strict first pass for this search string.
        if(canConstraints.isStrictFirstPass()){
            if(StringUtilities.isEmpty(addr.getMainAddress())){
                //no main address: do the search with strict first pass
                //turned off.
                canConstraints.setStrictFirstPass(false);
            }
        }
        int[] sacList = super.getSacList(addr, constraints, bDoIntersectionOnly);
        //See if we have anything but strict first pass for this search string.
        if(canConstraints.isStrictFirstPass()){
            // Retries only when strict first pass is still on and gave no SACs. The second call
            // runs with the flag cleared on the shared constraints.
            if(sacList.length == 0 ){
                //no sacs do the search again with strict first pass turned off.
                canConstraints.setStrictFirstPass(false);
                sacList = super.getSacList(addr, constraints, bDoIntersectionOnly);
            }
        }
        
        /*During the PO box search processing, check whether any geoSacs exist
        * for the search string. If none are found, the engine is told so
        * through an additional field on the address.
        */
        if("true".equalsIgnoreCase(constraints.getCustomString("POBOX_MATCH_IN_PROGRESS"))){
            // A copy is used because getGeoBases returns null while either flag is set. Clearing
            // them on the copy lets the check run without changing the caller's constraints.
            CAN_Constraints tmpCons = new CAN_Constraints(constraints); 
            tmpCons.setStrictFirstPass(false);
            tmpCons.setUsePostalSacOnly(false);
            // Only the presence of the NO_GEOSACS key matters, so its value is an empty string.
            if(!doGeoSacsExist(addr, tmpCons))
                addr.getAdditionalFields().put("NO_GEOSACS","");
        }
        
        return sacList;
    } 
    
    /**
     * @see com.zalberio.mapmarker.common.dp.binary.AbstractDataDictionary#getGeoSacs(com.zalberio.mapmarker.common.Address, com.zalberio.mapmarker.IConstraints)
     */
    protected List getGeoSacs(Address addr, IConstraints constraints) {
        int alternateType = 0;
        IGeoBase[] geoBases;
        IGeoBase[] alternateGeoBases;
        List sacList = new ArrayList();
        SacData sacData;

        // With no geo2sac data, an empty list is returned, not null.
        if(getGeo2sacData() == null){
            return sacList;
        }

        geoBases = getGeoBases(addr, constraints);

        // Tries the plain geobases first, then alternate cases 0, 1, 2 and so on, until
        // getAlternateGeoBases returns null or an empty array. Case 5 outside Quebec and any case
        // above 5 return null, so the loop always ends.
        while (geoBases != null && geoBases.length != 0) {
            for (int i = 0; i < geoBases.length; i++) {
                sacData = getGeo2sacData().getSacForGeoBase(geoBases[i]);
                if (sacData != null) {
                    sacList.add(sacData);
                }
            }
            // stop once sacs are found and a province is given
            if ( !sacList.isEmpty() && !StringUtilities.isEmpty(addr.getAreaName1()) )
            {
                break;
            }
            
                // Try alternate geosoundex
                alternateGeoBases = getAlternateGeoBases(addr, 
                    constraints, alternateType);
                alternateType++;
                
                geoBases = alternateGeoBases;                
        }
        
        return sacList;
    }
    
   /**
     * Checks whether any geoSacs exist for the specified address.
     * @see #getGeoSacs(com.zalberio.mapmarker.common.Address, com.zalberio.mapmarker.IConstraints)
     */
    protected boolean doGeoSacsExist(Address addr, IConstraints constraints) {
        int alternateType = 0;
        IGeoBase[] geoBases;
        IGeoBase[] alternateGeoBases;
        List sacList = new ArrayList();
        SacData sacData;

        if(getGeo2sacData() == null){
            return false;
        }

        geoBases = getGeoBases(addr, constraints);

        while (geoBases != null && geoBases.length != 0) {
            for (int i = 0; i < geoBases.length; i++) {
                sacData = getGeo2sacData().getSacForGeoBase(geoBases[i]);
                if (sacData != null) {
                    // Returns on the first geobase that maps to a SAC, so it never builds the full
                    // list the way getGeoSacs does.
                    return true;
                }
            }
            if ( !sacList.isEmpty() && !StringUtilities.isEmpty(addr.getAreaName1()) )
            {
                break;
            }
            

                // Try alternate geosoundex
                alternateGeoBases = getAlternateGeoBases(addr, 
                    constraints, alternateType);
                alternateType++;
                
                geoBases = alternateGeoBases;                

        }
        
        return false;
    }
    
    

    
    /**
     * The PB key index file has a fixed name inside the dictionary.
     */
    public String getPBKeyIndexFileName() {
        return "can.pkx";
    }
    
    public InternalPBKeyCandidate makePBKeyCandidate(InternalCandidateAddress address)
    {
        return new CAN_InternalPBKeyCandidate(address);
    }
}

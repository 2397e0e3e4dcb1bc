package com.zalberio.mapmarker.CHE.dp;

import com.zalberio.mapmarker.CHE.CHESwissSoundex;
import com.zalberio.mapmarker.CHE.CHE_AddressUtils;
import com.zalberio.mapmarker.CHE.CHE_InternalCandidateAddress;
import com.zalberio.mapmarker.CHE.CHE_ScoringHelper;
import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.EMEA.dp.EMEA_StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CHE_StreetDataSourceRecordConvertorImpl extends EMEA_StreetDataSourceRecordConvertorImpl
{
   public CHE_StreetDataSourceRecordConvertorImpl(Soundex soundex, Properties dataProperties,
                                                  CollationKeyGenerator generator, IParser parser, Constraints parserConstraints) throws DataCreationException
   {
      super(soundex, dataProperties, generator, parser, parserConstraints);
   }

   /**
    * The soundex map is not used; the super class is created with a null soundex.
    * 
    * @param soundex
    * @param dataProperties
    * @param generator
    * @param parser
    * @param parserConstraints
    * @throws DataCreationException
    */
   public CHE_StreetDataSourceRecordConvertorImpl(Map soundex, Properties dataProperties,
                                                  CollationKeyGenerator generator, IParser parser, Constraints parserConstraints) throws DataCreationException
   {
      // The soundex map argument is ignored; only the other arguments reach the super class.
      super(null, dataProperties, generator, parser, parserConstraints);
   }

   /**
    * Use the alternate form browse string to get the browse key, built from the upper case form
    * of the alternate name.
    *
    * @param alternateBrowseString the alternate form of the main address
    * @return the browse key
    */
   @Override
   protected MapMarkerIndexKey makeAlternateTypeBrowseKey(String alternateBrowseString, int sac)
   {
      // The alternate name is upper-cased before both the collation key and the cache letter are
      // taken from it.
      String keyString = alternateBrowseString.toUpperCase();
      int[] collationKey = m_generator.getCollationKey(keyString);
      char c = CHE_ScoringHelper.getFirstNormChar(keyString);
      return new MapMarkerBrowseMultiLevelIndexKey(sac, c, collationKey);
   }

   /**
    * Make the browse index keys for this address, but first call getKeyBases
    * in order to get a list of keys to use in the search index.
    *
    * @param addr the Address object being added to search index
    * @param sac  the sac to be attached to the key
    * @return Array of MapMarkerIndexKey objects for the browse keys of this Address
    */
   @Override
   protected MapMarkerIndexKey[] makeStreetBrowseKeys(Address addr, int sac)
   {
      String keyBase;
      int[] collationKey;
      char cacheLetter;
      ArrayList keyBases = getKeyBases(addr);
      ArrayList keys = new ArrayList(keyBases.size());
      for (Iterator iter = keyBases.iterator(); iter.hasNext();)
      {
         keyBase = (String) iter.next();
         // The collation key comes from the cleaned base, but the cache letter comes from the
         // uncleaned keyBase.
         String cleanBase = CHE_AddressTerm.cleanExtendedCharsInString(keyBase);
         collationKey = m_generator.getCollationKey(cleanBase);
         cacheLetter = CHE_ScoringHelper.getFirstNormChar(keyBase);
         keys.add(new MapMarkerBrowseMultiLevelIndexKey(sac, cacheLetter, collationKey));
      }
      MapMarkerIndexKey[] keyArray = new MapMarkerIndexKey[keys.size()];
      return (MapMarkerIndexKey[]) keys.toArray(keyArray);
   }

   /**
    * Reassemble the mainAddress and compare with the original street. Hence we can figure
    * out the parser cannot differentiate between mainAddress and segmentName.
    *
    * @param original_street initial mailAddress value
    * @param reassembled     reassembled mainAddress
    * @return true if it is reassembled fully
    */
   @Override
   public boolean canReassembleAddress(String original_street, Address reassembled)
   {
      // reconstruct the reassembled result with the internal candidate functions
      String reassembledString = CHE_InternalCandidateAddress.reconstructAddress(new InternalCandidateAddress(reassembled));
      // put the input string in the additional fields to see if the parser could have done better comparing it to
      // the real input.
      Map additionalFMap = reassembled.getAdditionalFields();
      if (additionalFMap == null)
         additionalFMap = new HashMap();
      // The original street is recorded in the additional fields whatever the comparison result
      // is.
      additionalFMap.put("original_street_name", original_street);
      // The cast requires the additional fields map to be a HashMap.
      reassembled.setAdditionalFields((HashMap) additionalFMap);
      // Compare the input with the built up string
      return reassembledString.equalsIgnoreCase(original_street);
   }

   /**
    * create Alternate Street Record
    *
    * @param standardRecord
    * @param input
    * @param altParsed
    * @return the alternate street record, or null if there is no parsed address
    */
   @Override
   protected MMJStreetRecord createAlternateStreetRecord(MMJStreetRecord standardRecord, IStreetDataSourceRecord input,
      Address altParsed) throws DataCreationException, DataSourceException
   {
      if (altParsed == null) return null;

      // if we could not reassemble the address back to its original form, save the original street to genericField4.
      String original_street = input.getMainAddress();
      // genericField4 is set on altParsed before the record takes that address, so the original
      // street travels with the record.
      if (!canReassembleAddress(original_street, altParsed))
         altParsed.setGenericField4(original_street);

      MMJStreetRecord record = makeStreetRecordType();

      // the SAC is copied from the regular record rather than resolved from the alternate address.
      record.setSac(standardRecord.getSac());
      record.setAddress(altParsed);
      // The search key uses the SAC set just above, so the SAC must be assigned first.
      record.setKey(makeStreetSearchKey(altParsed, record.getSac()));
      assignBrowseKeys(record);
      // The alternate record shares the standard record's segment.
      record.setSegment(standardRecord.getSegment());
      populateAlternateDataItems(record, input, record.getSac());
      return record;
   }

   /**
    * Get all the different key bases that could be used to build an index key to look up the address specified by the argument.
    * <p/>
    * Additionally adds the upper case formatted street address.
    *
    * @param addr the address being used as the basis for the key
    * @return The key base as an ArrayList
    */
   @Override
   protected ArrayList getKeyBases(Address addr)
   {
      ArrayList keyBases = super.getKeyBases(addr);
      // The formatted street is appended after the super class bases. Nothing is deduplicated, so
      // it may repeat an existing base.
      String tmp = CHE_AddressUtils.getFormattedStreetAddress(addr, false).toUpperCase();
      keyBases.add(tmp);
      return keyBases;
   }

   /**
    * Construct the main address string used to retrieve data from the Parser
    * For CHE it's just the name of the Street, which is NOT a STREET TYPE!
    * We rather want the Parser to treat the input as a STREETNAME! In Rest of EMEA
    * the Parser gets the String TYPE/(NAME) + "100", which always will be parsed into TYPE=name, STRNAME="100".
    * But for CHE we NEED to give it just the String (NAME), which will always result in a STRNAME only, never type
    *
    * @param street       the Address street
    * @param houseNumStrt the house number string, not used
    * @return the street, unchanged
    */
   @Override
   protected String makeMainAddressString(String street, String houseNumStrt)
   {
      return street;
   }

   /**
    * return all parsings in one Address list
    *
    * @param inputArg
    * @return List of parsings
    * @throws DataSourceException
    */
   @Override
   protected List getAllPossibleMainAddresses(IStreetDataSourceRecord inputArg) throws DataSourceException
   {
      // The first entry is always the plain parse. Two more variants are added only when
      // preAddress has exactly one hyphen and the main address is a single word. For example,
      // preAddress "St-Jean" with main "Weg" also gives ("St", "JeanWeg") and (null, "StJeanWeg").
      // A failed first parse returns an empty list.
      List list = new ArrayList();

      // parse it with the dummy house number 100 to find the street
      Address preParsed = makePreParsedAddress(inputArg);
      // makeMainAddressString ignores the house number, so the main address stays unchanged here.
      preParsed.setMainAddress(makeMainAddressString(preParsed.getMainAddress(), "100"));
      Address addr = getParsedStreet(inputArg, preParsed);

      if (addr != null)
      {
         list.add(addr);

         String preAddr = addr.getPreAddress();
         String mainAd = addr.getMainAddress();
         // parse the second time
         if ((preAddr != null) && (mainAd != null))
         {
            String[] parts = preAddr.split("-");
            if (parts.length == 2)
            {
               String[] mainAddr = mainAd.split("[ \\-]");
               if (mainAddr.length == 1)
               {
                  // simple first split.
                  preParsed = makePreParsedAddress(inputArg);
                  addr = getParsedStreet(inputArg, preParsed);
                  if (addr != null)
                  {
                     addr.setPreAddress(parts[0]);
                     addr.setMainAddress(parts[1] + mainAd);
                     list.add(addr);
                  }
                  //complete concatenation
                  preParsed = makePreParsedAddress(inputArg);
                  addr = getParsedStreet(inputArg, preParsed);
                  if (addr != null)
                  {
                     addr.setPreAddress(null);
                     addr.setMainAddress(parts[0] + parts[1] + mainAd);
                     list.add(addr);
                  }
               }
            }
         }
      }

      return list;
   }

   /**
    * As a side effect, m_soundex is replaced by the soundex for the language detected in the
    * string. The cast requires that soundex to be a GenericSoundex.
    */
   protected ISoundexKey getStringKey(String string)
   {
      CHESwissSoundex swissSoundex = CHESwissSoundex.getSoundexInstance();
      String lang = swissSoundex.getLanguage(string);
      m_soundex = swissSoundex.getLanguageSoundex(lang);
      return ((GenericSoundex) m_soundex).getStringKey(string);
   }

   /**
    * Get the sound key for the string passed. For CHE we have to treat the
    * input in a special way (language) to get the correct sound key.
    *
    * @param theOrigInput Search string.
    * @return A sound key.
    */
   @Override
   protected ISoundexKey makeSoundexKey(String theOrigInput)
   {
      CHESwissSoundex swissSoundex = CHESwissSoundex.getSoundexInstance();
      return swissSoundex.getSoundex(theOrigInput);
   }

   /**
    * Get the left SAC or SACs for a record.
    * First it is checked, whether the record has a LEFT SAC or not, if yes,
    * it is returned, if no, we are getting the SAC(s) from POST2SAC and GEO2SAC.
    *
    * @param input The input data source record
    * @return SAC A MapMarker supported SAC.
    */
   @Override
   protected int[] getLeftSacs(IStreetDataSourceRecord input) throws DataCreationException
   {
      try
      {
         // The record's own left SAC takes precedence. POST2SAC and GEO2SAC are consulted only
         // when it is absent. Code 101 reports a failure to read the record SAC, and 106 a failure
         // of a lookup.
         if (input.hasLeftSAC())
         {
            // The result equals the record's left SAC; a NO_SAC value passes through as NO_SAC.
            String leftSacString = String.valueOf(input.getLeftSAC());
            int sac = NO_SAC;
            if (Integer.valueOf(leftSacString).intValue() != NO_SAC)
            {
               sac = Integer.valueOf(leftSacString).intValue();
            }
            return new int[]{sac};
         }
      }
      catch (DataSourceException DSEx)
      {
         throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
      }

      int sac = NO_SAC;

      int[] geo2sacsLeft;
      try
      {
         sac = getSacFromPost2Sac(input, true);
      }
      catch (DataSourceException DSEx)
      {
         throw new DataCreationException(DataCreationException.SEGMENT_RECORD, DSEx);
      }

      try
      {
         // Get the left geo2sac from data. left = true
         geo2sacsLeft = getSacsFromGeo2Sac(input, true);
      }
      catch (DataSourceException DSEx)
      {
         throw new DataCreationException(DataCreationException.SEGMENT_RECORD, DSEx);
      }

      return getFinalSacs(sac, geo2sacsLeft);
   }

   /**
    * Combine the POST2SAC SAC and the GEO2SAC SACs into the resulting SACs.
    *
    * @param sac
    * @param geo2sacsLeft
    * @return int[], SACs
    */
   private int[] getFinalSacs(int sac, int[] geo2sacsLeft)
   {
      // create the pack of sacs, that needs to be returned
      if (sac != NO_SAC)
      {
         // sac is != NO_SAC, put sac and the 1st sac of the geosacs as result: (delivers 1 - 2 Sacs)
         for (int j = 0; j < geo2sacsLeft.length; j++)
         {
            if (sac == geo2sacsLeft[j])
               // if one of the geo2sacs is the same as sac just return it!
               return new int[]{sac};
         }
         if (geo2sacsLeft[0] != NO_SAC)
            return new int[]{sac, (geo2sacsLeft[0])};
         else
            return new int[]{sac};
      }
      else
      {
         if (geo2sacsLeft[0] != NO_SAC)
            return new int[]{geo2sacsLeft[0]};
         else
            return new int[]{NO_SAC};
      }
   }

   /**
    * Get the right SAC or SACs for a record.
    * First it is checked, whether the record has a RIGHT SAC or not, if yes,
    * it is returned, if no, we are getting the SAC(s) from POST2SAC and GEO2SAC.
    *
    * @param input The input data source record
    * @return SAC A MapMarker supported SAC.
    */
   @Override
   protected int[] getRightSacs(IStreetDataSourceRecord input) throws DataCreationException
   {
      try
      {
         // The record's own right SAC takes precedence. POST2SAC and GEO2SAC are consulted only
         // when it is absent.
         if (input.hasRightSAC())
         {
            // The result equals the record's right SAC; a NO_SAC value passes through as NO_SAC.
            String rightSacString = String.valueOf(input.getRightSAC());
            int sac = NO_SAC;
            if (Integer.valueOf(rightSacString).intValue() != NO_SAC)
            {
               sac = Integer.valueOf(rightSacString).intValue();
            }
            return new int[]{sac};
         }
      }
      catch (DataSourceException DSEx)
      {
         throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
      }

      int sac = NO_SAC;

      int[] geo2sacsRight;
      try
      {
         sac = getSacFromPost2Sac(input, false);
      }
      catch (DataSourceException DSEx)
      {
         throw new DataCreationException(DataCreationException.SEGMENT_RECORD, DSEx);
      }

      try
      {
         // Get the right geo2sac from data. left = false
         geo2sacsRight = getSacsFromGeo2Sac(input, false);
      }
      catch (DataSourceException DSEx)
      {
         throw new DataCreationException(DataCreationException.SEGMENT_RECORD, DSEx);
      }

      return getFinalSacs(sac, geo2sacsRight);
   }

   @Override
   protected MMJSegmentRecord convertSegmentRecord(ISegmentDataSourceRecord segmentDataSourceRecord, int segmentSAC,
      boolean hasLeftSAC, boolean hasRightSAC) throws DataSourceException
   {
      MMJSegmentRecord mmjSegmentRecord = super.convertSegmentRecord(segmentDataSourceRecord, segmentSAC, hasLeftSAC, hasRightSAC);

      // Area names are copied only when exactly one side has a SAC. When both sides or neither
      // have one, the super class values are left as they are.
      if (hasLeftSAC && !hasRightSAC)
      {
         // if not right SAC, take the left as fall back
         mmjSegmentRecord.setRightAreaName1(mmjSegmentRecord.getLeftAreaName1());
         mmjSegmentRecord.setRightAreaName2(mmjSegmentRecord.getLeftAreaName2());
         mmjSegmentRecord.setRightAreaName3(mmjSegmentRecord.getLeftAreaName3());
         mmjSegmentRecord.setRightAreaName4(mmjSegmentRecord.getLeftAreaName4());
      }
      else if (!hasLeftSAC && hasRightSAC)
      {
         // if not left SAC, take the right as fall back
         mmjSegmentRecord.setLeftAreaName1(mmjSegmentRecord.getRightAreaName1());
         mmjSegmentRecord.setLeftAreaName2(mmjSegmentRecord.getRightAreaName2());
         mmjSegmentRecord.setLeftAreaName3(mmjSegmentRecord.getRightAreaName3());
         mmjSegmentRecord.setLeftAreaName4(mmjSegmentRecord.getRightAreaName4());
      }


      return mmjSegmentRecord;
   }
}

/*
 * Converts US user-data street source records into binary map-marker records by supplying US
 * record types, soundex, US collation, a parser and constraints to the generic convertor it
 * extends. While segments are converted, postal and geographic bases are resolved to sac values
 * through the external handlers, and each lookup adds sac records to the output set; the most
 * recent base is cached, so back-to-back repeats skip the lookup. After ranges are added to a
 * segment, each side's state name, state FIPS and census block are reconciled with the post-info
 * record for its postal code, and city/state pairs are then passed to the last-line handler. Range
 * conversion also normalises ZIP+4 add-ons, range place names become alternate data items, and
 * street names are parsed behind the flag house number "100".
 */
package com.zalberio.mapmarker.USA.dp.ud;

import com.zalberio.mapmarker.USA.USAEnglishSoundex;
import com.zalberio.mapmarker.USA.USA_CandidateConstants;
import com.zalberio.mapmarker.USA.USA_Constraints;
import com.zalberio.mapmarker.USA.USA_GeoSoundexKey;
import com.zalberio.mapmarker.USA.dp.IUSA_RangeDataSourceRecord;
import com.zalberio.mapmarker.USA.dp.IUSA_SegmentDataSourceRecord;
import com.zalberio.mapmarker.USA.dp.USA_DataConstructionParser;
import com.zalberio.mapmarker.USA.dp.binary.UDLastLineRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_Geo2SacRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_GeoBase;
import com.zalberio.mapmarker.USA.dp.binary.USA_MMJRangeRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_MMJRangeUnitRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_MMJSegmentRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_MMJStreetRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_Post2SacRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostInfoRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostalBase;
import com.zalberio.mapmarker.USA.dp.gs.USA_GS_Geo2SacDataHandler;
import com.zalberio.mapmarker.USA.dp.gs.USA_GS_Post2SacDataHandler;
import com.zalberio.mapmarker.USA.parser.USA_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataItem;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJPost2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexStreetDataIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Locale;
import java.util.Properties;

public class USA_UDStreetDataSourceRecordConvertor extends UDStreetDataSourceRecordConvertor
{
   // Handlers for external databases
   private USA_GS_Post2SacDataHandler m_post2SacHandler;
   private USA_GS_Geo2SacDataHandler m_geo2SacHandler;
   private USA_UDPostInfoDataHandler m_postInfoHandler;
   private USA_UDLastLineDataHandler m_lastLineHandler;

   // variables used to handle multiple instances of the same post or geo base
   private IPostalBase lastPostalBase;
   private IGeoBase lastGeoBase;
   /**
    * Paired with lastPostalBase and only read when that base is non-null and equal to the
    * requested one; lastSacArray plays the same role for lastGeoBase.
    */
   private int lastSac;
   private int [] lastSacArray;

   /**
    * Indexed by how many zeros are needed to pad a ZIP+4 add-on to four characters; checkZipPlus4
    * uses ZEROS.length - length as that count, so "12" takes ZEROS[2] and becomes "0012".
    */
   private static String[] ZEROS = {"", "0", "00", "000"};
   /**
    * Largest numeric value accepted for a ZIP+4 add-on; larger numbers are dropped by
    * checkZipPlus4.
    */
   private static int MAX_ZIP4 = 9999;

   /**
    * Constructs the convertor used for creation of the binary database.
    */
   public USA_UDStreetDataSourceRecordConvertor(
         Properties props,
         USA_GS_Post2SacDataHandler post2SacHandler,
         USA_GS_Geo2SacDataHandler geo2SacHandler,
         USA_UDPostInfoDataHandler postInfoHandler,
         USA_UDLastLineDataHandler lastLineHandler) throws DataCreationException
   {
      // The sac handlers go to the superclass and are also kept below, because the getPost2Sac and
      // getGeo2Sac overrides call them directly.
      super( new USAEnglishSoundex(), props, new CollationKeyGenerator(Locale.US),
            new USA_DataConstructionParser(), new USA_Constraints(),
            post2SacHandler, geo2SacHandler);

      m_geo2SacHandler = geo2SacHandler;
      m_post2SacHandler = post2SacHandler;
      m_postInfoHandler = postInfoHandler;
      m_lastLineHandler = lastLineHandler;
   }

   protected MMJGeo2SacRecord makeGeo2SacDataRecordType()
   {
      return new USA_Geo2SacRecord();
   }

   /**
    * The cast requires the base to be a USA_GeoBase, which is the type makeGeoBase builds; any
    * other IGeoBase raises ClassCastException.
    */
   protected MMJGeo2SacRecord makeGeo2SacDataRecordType(int sac, IGeoBase base)
   {
      return new USA_Geo2SacRecord((USA_GeoBase)base, sac);
   }

   protected MMJPost2SacRecord makePost2SacDataRecordType()
   {
      return new USA_Post2SacRecord();
   }

   /**
    * usage: returns sac value from the external database. 
    * Override this method in order to retrieve a value from a location 
    * other than the GeoSet.
    */
   protected int getPost2Sac(IPostalBase postalBase)
   {
      // One-entry cache: only a call whose base equals the previous one returns the stored sac
      // without querying the handler or adding a second post2sac record. A base that reappears
      // after a different base is looked up and added again.
      if ( lastPostalBase != null && lastPostalBase.equals(postalBase) )
         return lastSac;
      int sac = m_post2SacHandler.getPost2Sac(postalBase);
      addRecordToSet( makePost2SacDataRecordType( sac, postalBase) );
      lastPostalBase = postalBase;
      lastSac = sac;
      return sac;
   }

   /**
    * Works like getPost2Sac but the handler may return several sacs, and one geo2sac record is
    * added for each. An empty array adds no records and is still cached.
    */
   protected int [] getGeo2Sac(IGeoBase geoBase)
   {
      if ( lastGeoBase != null && lastGeoBase.equals(geoBase) )
         return lastSacArray;
      int sacs[];
      sacs = m_geo2SacHandler.getGeo2Sac(geoBase);
      for(int i=0; i < sacs.length; i++)
         addRecordToSet( makeGeo2SacDataRecordType( sacs[i], geoBase) );
      lastGeoBase = geoBase;
      lastSacArray = sacs; 
      return sacs;
   }

   protected MMJPost2SacRecord makePost2SacDataRecordType(int sac, IPostalBase postalBase)
   {
      return new USA_Post2SacRecord(postalBase, sac);
   }

   /**
    * Returns a IPostalBase object based on a segment's postal fields.
    * @return null if not valid, else a IPostalBase object
    */
   protected IPostalBase makePostalBase(ISegmentDataSourceRecord sourceRecord, boolean isLeft) throws DataSourceException
   {
      // Only the first postcode of the requested side is used. It is parsed as a decimal int, so
      // "02134" becomes 2134, and a non-numeric code throws NumberFormatException to the caller.
      IPostalBase postalBase=null;
      String postcode = null;
      if(isLeft && sourceRecord.hasLeftPostCode1())
         postcode = sourceRecord.getLeftPostCode1();
      else if(!isLeft && sourceRecord.hasRightPostCode1())
         postcode = sourceRecord.getRightPostCode1();
      if( postcode != null && postcode.length() > 0)
      {
         postalBase = new USA_PostalBase(Integer.parseInt(postcode));
      }
      return postalBase;
   }

   /**
    * Returns a IGeoBase object based on a segment's address fields.
    * @return null if not valid, else a IGeoBase object
    */
   protected IGeoBase makeGeoBase(ISegmentDataSourceRecord sourceRecord, boolean isLeft) throws DataSourceException
   {
      // A base is built only when the side has both a non-empty city (area name 3) and a non-empty
      // state (area name 1) and the state maps to a FIPS index above 0. Otherwise null is
      // returned. Both names are upper-cased, and the key joins the state with the soundex key of
      // the city.
      USA_GeoBase base=null;
      String state = null;
      String city = null;
      if(isLeft && sourceRecord.hasLeftAreaName3() && stringExists(sourceRecord.getLeftAreaName3()) && sourceRecord.hasLeftAreaName1() && stringExists(sourceRecord.getLeftAreaName1())) {
         int iFips = getFipsFromState(sourceRecord.getLeftAreaName1());
         if( iFips > 0)
         {
            state = sourceRecord.getLeftAreaName1().toUpperCase();
            city = sourceRecord.getLeftAreaName3().toUpperCase();
            base = new USA_GeoBase(new USA_GeoSoundexKey(state, (MiSoundexKey)makeSoundexKey(city)));
            base.setCityName(city);
            base.setState(state);
         }
      }
      else if(!isLeft && sourceRecord.hasRightAreaName3() && stringExists(sourceRecord.getRightAreaName3()) && sourceRecord.hasRightAreaName1() && stringExists(sourceRecord.getRightAreaName1())) {
         int iFips = getFipsFromState(sourceRecord.getRightAreaName1());
         if( iFips > 0)
         {
            state = sourceRecord.getRightAreaName1().toUpperCase();
            city = sourceRecord.getRightAreaName3().toUpperCase();
            base = new USA_GeoBase(new USA_GeoSoundexKey(state, (MiSoundexKey)makeSoundexKey(city)));
            base.setCityName(city);
            base.setState(state);
         }
      }
      return base;
   }

   /**
    * Only the first letter is checked, case-insensitively, so "Odd" and "o" give 1 and "EVEN"
    * gives 2. Any other text, including an empty string, gives 0.
    */
   private int translateStatus(String value)
   {
      // Check the status
      //  1 is odd
      //  2 is even
      //  0 is ambiguous
      if ( value.toUpperCase().startsWith("O") )
      {
         return 1;
      }
      if ( value.toUpperCase().startsWith("E") )
      {
         return 2;
      }

      return 0;
   }

   /**
    * Returns the supplied status when it agrees with the from/to numbers; otherwise the result is
    * derived from the numbers themselves. For example, take from 101, to 199 and status "E" (2):
    * if the numbers' shared parity value is not 2, the check fails, the numbers differ and the
    * status is non-empty, so 0 is returned.
    */
   protected int getOddEven(IRangeDataSourceRecord sourceRecord) throws DataSourceException
   {
      int status = 0;
      ParsedNumber from = new ParsedNumber(sourceRecord.getFrom().trim());
      ParsedNumber to = new ParsedNumber(sourceRecord.getTo().trim());

      boolean hasStatus = sourceRecord.hasStatus();
      String stringStatus = null;

      if(hasStatus)
      {
         stringStatus = sourceRecord.getStatus();
         status = translateStatus(stringStatus);
      }

      if(isRangeStatusValid(from, to, status))
      {
         // status agrees with the address numbers
         return status;
      }

      // We're either status "both" or an invalid status. Attempt to correct using
      // the address numbers:

      boolean statusHasValue = hasStatus && !StringUtilities.isEmpty(stringStatus);
      // An empty status string leaves status at 0 and makes statusHasValue false, so such records
      // always fall through to the from number's own parity.
      if (from.compareTo(to) != 0 && statusHasValue)
      {
         // from and to are NOT dual and status has a value
         return 0;  // assign status = both
      }

      // ok we have only one of: zero number, single number, or duplicate numbers
      // resolve with the address number:
      return from.isRangeOddEvenBoth();
   }

   protected MMJSegmentRecord makeSegmentRecordType()
   {
      return new USA_MMJSegmentRecord();
   }

   /**
    * Returns null unless both city and state are given. The key is the upper-cased state followed
    * by the upper-cased city, so "ny" and "Albany" give "NYALBANY".
    */
   private UDLastLineRecord makeLastLineRecord(String city, String state)
   {
      UDLastLineRecord lastLineRecord = null;
      if((state != null) && (city != null))
      {
         String upperCaseState = state.toUpperCase();
         String upperCaseCity = city.toUpperCase();

         lastLineRecord = new UDLastLineRecord();
         lastLineRecord.setCityName(upperCaseCity);
         lastLineRecord.setState(upperCaseState);
         lastLineRecord.setLastLineKey(upperCaseState+upperCaseCity);
      }
      return lastLineRecord;
   }

   @Override
   protected void addRangesToSegment(MMJSegmentRecord segment,
         ISegmentDataSourceRecord sourceRecord, int recordNum,
         boolean isFrom, boolean isTo) throws DataSourceException
   {
      // The cast to USA_MMJSegmentRecord holds because makeSegmentRecordType creates that type.
      // Both sides are reconciled whatever isFrom and isTo are.
      super.addRangesToSegment(segment, sourceRecord, recordNum, isFrom, isTo);
      //Now we need to get the postinfo records for both sides

      USA_PostInfoRecord postInfoLeft = m_postInfoHandler.getPostInfoRecord(segment.getLeftPostalCode1());
      USA_PostInfoRecord postInfoRight = m_postInfoHandler.getPostInfoRecord(segment.getRightPostalCode1());
      checkStateAndFips(postInfoLeft, (USA_MMJSegmentRecord)segment, true);
      checkStateAndFips(postInfoRight, (USA_MMJSegmentRecord)segment, false);

      // This must follow checkStateAndFips, because last-line records take the state from area
      // name 1, which that check may replace or clear. With null post-info arguments, area name 3
      // is never cleared here, and each flagged side that has a city and state yields a last-line
      // record.
      addLastLines(null, null, segment, isFrom, isTo);
   }

   // Returns the state's FIPS code, or -1 if the state abbreviation is unknown.
   private byte getFipsFromState(String state)
   {
      // The FIPS code is simply the index of the exact upper-cased match in STATE_ABBREVIATIONS,
      // so the table's order defines the codes. Callers test for values above 0, so a name
      // matching index 0 counts as unknown.
      byte i;
      state = state.toUpperCase();
      for(i=0; i < USA_CandidateConstants.STATE_ABBREVIATIONS.length; i++)
      {
         if(state.equals(USA_CandidateConstants.STATE_ABBREVIATIONS[i]))
         {
            return i;
         }
      }
      // One log entry is written for each lookup that fails.
      DataCreationLogger.getLogger().logInternalError("Failed to find fips for the state: "+state);
      return -1;
   }

   private void setSegmentAreaName1(USA_MMJSegmentRecord segment, String state, boolean isLeft)
   {
      if(isLeft)
         segment.setLeftAreaName1(state);
      else
         segment.setRightAreaName1(state);
   }

   /**
    * Clears only the chosen side's census block, leaving the other side untouched.
    */
   private void setSegmentBlockToNull(USA_MMJSegmentRecord segment, boolean isLeft)
   {
      if(isLeft)
         segment.setLeftBlock(null);
      else
         segment.setRightBlock(null);
   }

   /**
    * Will set the census block based on the state fips and county fips,
    * but only if the segment side has no county fips yet.
    */
   private void setSegmentBlock(USA_MMJSegmentRecord segment, int stateFips, int countyFips, boolean isLeft)
   {
      // An existing county FIPS on that side wins; only sides with county 0 get a block made from
      // the state FIPS formatted to two places followed by the county formatted to three.
      if(isLeft && segment.getLeftCountyFIPS() == 0)
         segment.setLeftBlock( StringUtilities.intToLeadingZeroString(2, stateFips)+StringUtilities.intToLeadingZeroString(3,countyFips));
      else if(!isLeft && segment.getRightCountyFIPS() == 0)
         segment.setRightBlock( StringUtilities.intToLeadingZeroString(2,stateFips)+StringUtilities.intToLeadingZeroString(3,countyFips));
   }

   /**
    * County code written into a census block when no post-info record from the same state supplies
    * one.
    */
   private final int FAKE_COUNTY_FIPS = 999;

   /**
    * Will check that the state is set to match the state fips, 
    * or that the state matches the postinfo record.
    * 
    * This will also ensure that the census block is of a matching value.
    * @param postInfoRecord A valid post info record, or null
    * @param segment A fully populated segment record.
    */
   private void checkStateAndFips(USA_PostInfoRecord postInfoRecord, USA_MMJSegmentRecord segment, boolean isLeft)
   {
      // Works on a local copy of the side's FIPS that each branch may replace, and the final value
      // drives setCensusBlock. A known state name outranks the segment's FIPS. For a FIPS without
      // a name, the post-info record outranks it when one exists, and the FIPS's own abbreviation
      // is used when none does.
      String state = null;
      byte fips;
      if(isLeft)
      {
         fips = segment.getLeftStateFIPS();
         state = segment.getLeftAreaName1();
      }
      else
      {
         fips = segment.getRightStateFIPS();
         state = segment.getRightAreaName1();
      }

      // Stays 0 when there is no state name and becomes -1 when the name is not in the table. Both
      // cases reach the later branches.
      byte stateFipsFromState = 0;
      if(state != null)
      {
         stateFipsFromState = getFipsFromState(state);

         //If we find matching state name to the state fips, exit.
         if (stateFipsFromState > 0)
         {
            if(stateFipsFromState == fips)
            {
               // State name and fips match, but will still check the census block
               setCensusBlock(postInfoRecord, segment, fips, isLeft);
               return;
            }

            // The name is known but disagrees with the FIPS, so the name's index is adopted and
            // the block is reset to the new state with county "000". That leaves county 0 on the
            // side, so setCensusBlock may still replace the county part.
            DataCreationLogger.getLogger().logInternalError("Setting segment's fips code: "+stateFipsFromState+" to match the state: "+state);
            fips = stateFipsFromState;
            if(isLeft)
               segment.setLeftBlock(StringUtilities.intToLeadingZeroString(2, fips)+"000");
            else
               segment.setRightBlock(StringUtilities.intToLeadingZeroString(2,fips)+"000");
         }
      }

      //get valid state and do mismatch check
      String validState = USA_CandidateConstants.STATE_ABBREVIATIONS[fips];

      // Reached when the name is unknown or matches index 0. For example, with FIPS 36, a bad name
      // and no post-info record, the name is replaced by the abbreviation at index 36 if one
      // exists.
      if(fips != 0 && state != null && stateFipsFromState <= 0) //unknown state name, nonzero fips
      {
         if(validState == null) //could not find state name
         {
            DataCreationLogger.getLogger().logInternalError("Failed to find a fips code for state: "+state);
            fips = 0;
            setSegmentAreaName1(segment, null, isLeft);
            setSegmentBlockToNull(segment, isLeft);
         }
         else if(postInfoRecord == null) 
         {
            setSegmentAreaName1(segment, validState, isLeft);
         }
         else
         {
            // A post-info record exists, so FIPS is zeroed and the post-info branch below supplies
            // both state and FIPS.
            fips = 0;
         }
      }
      else if(fips != 0 && state == null) //no state name, nonzero fips
      {
         if(validState == null) //bad fips number
         {
            DataCreationLogger.getLogger().logInternalError("Failed to find a state for fips code: "+fips);
            fips = 0;
            setSegmentAreaName1(segment, null, isLeft);
            setSegmentBlockToNull(segment, isLeft);
         }
         else if(postInfoRecord == null)
         {
            DataCreationLogger.getLogger().logInternalError("Setting state to "+validState+" based on fips code: "+fips);
            setSegmentAreaName1(segment, validState, isLeft);
         }
         else
         {
            fips = 0;
         }
      }

      // if we have a postinfo, and lacking a valid fips and state, then
      if(fips == 0)
      {
         if(postInfoRecord != null)
         {
            // The post-info FIPS and its abbreviation replace the side's state. Without a
            // post-info record, the state name is cleared and FIPS stays 0, so no census block is
            // written.
            fips = postInfoRecord.getStateFIPS();
            state = USA_CandidateConstants.STATE_ABBREVIATIONS[fips];
            DataCreationLogger.getLogger().logInternalError("Setting segment's state and fips to that of the postinfo record.");
            setSegmentAreaName1(segment, state, isLeft);
         }
         else
         {
            setSegmentAreaName1(segment, null, isLeft);
            DataCreationLogger.getLogger().logInternalError("Could not set the segment's state nor fips.  Bailing out.");
         }
      }

      //Now check census block
      setCensusBlock(postInfoRecord, segment, fips, isLeft);
   }

   private void setCensusBlock(USA_PostInfoRecord postInfoRecord,
         USA_MMJSegmentRecord segment, byte fips, boolean isLeft)
   {
      // FIPS 0 means no usable state, so the block is left as it is.
      if(fips == 0)
         return;
      //Use the postinfo county only when its state matches
      if(postInfoRecord == null || postInfoRecord.getStateFIPS() != fips)
         setSegmentBlock(segment, fips, FAKE_COUNTY_FIPS, isLeft);
      else
         setSegmentBlock(segment, fips, postInfoRecord.getCountyFIPS(), isLeft);
   }

   /**
    * Handles only the flagged sides that have a city. A city equal, ignoring case, to the
    * post-info record's city is cleared from the segment; any other city is sent to the last-line
    * handler when a state is also present.
    */
   private void addLastLines(USA_PostInfoRecord postInfoLeft, USA_PostInfoRecord postInfoRight, MMJSegmentRecord segment, boolean isFrom, boolean isTo)
   {
      if(isFrom && segment.getLeftAreaName3() != null)
      {
         if(postInfoLeft != null && segment.getLeftAreaName3().equalsIgnoreCase(postInfoLeft.getAreaName3()))
            segment.setLeftAreaName3(null);
         else
         {
            UDLastLineRecord record = makeLastLineRecord(segment.getLeftAreaName3(), segment.getLeftAreaName1());
            if(record != null)
            {
               m_lastLineHandler.addRecord(record);
            }
         }

      }
      if(isTo && segment.getRightAreaName3() != null)
      {
         if(postInfoRight != null && segment.getRightAreaName3().equalsIgnoreCase(postInfoRight.getAreaName3()))
            segment.setRightAreaName3(null);
         else
         {
            UDLastLineRecord record = makeLastLineRecord(segment.getRightAreaName3(), segment.getRightAreaName1());
            if(record != null)
            {
               m_lastLineHandler.addRecord(record);
            }
         }
      }
   }

   @Override
   protected MMJSegmentRecord convertSegmentRecord(
         ISegmentDataSourceRecord sourceRecord, int recordNum,
         boolean isFrom, boolean isTo)
         throws DataSourceException
   {

      // The source record must implement IUSA_SegmentDataSourceRecord, or the cast throws
      // ClassCastException.
      USA_MMJSegmentRecord segment = (USA_MMJSegmentRecord)super.convertSegmentRecord(sourceRecord, recordNum, isFrom, isTo);
      IUSA_SegmentDataSourceRecord usaSegmentRecord = (IUSA_SegmentDataSourceRecord) sourceRecord;

      // Assign census block code.
      if ( isFrom && usaSegmentRecord.hasLeftCensusBlock() && stringExists(usaSegmentRecord.getLeftCensusBlock()) )
      {
         // A non-empty census block from the source overrides the block built by the superclass,
         // but only for the sides this call converts.
         segment.setLeftBlock(usaSegmentRecord.getLeftCensusBlock());
      }
      if ( isTo && usaSegmentRecord.hasRightCensusBlock() && stringExists(usaSegmentRecord.getRightCensusBlock()) )
      {
         segment.setRightBlock(usaSegmentRecord.getRightCensusBlock());
      }

      return segment;

   }

   protected MMJStreetRecord makeStreetRecordType()
   {
      return new USA_MMJStreetRecord();
   }

   protected MMJRangeUnitRecord makeRangeUnitRecordType()
   {
      return new USA_MMJRangeUnitRecord();
   }

   /**
    * Normalises a ZIP+4 add-on to four characters, or returns null when it cannot. Numbers are
    * left-padded, so "5" becomes "0005", while values over 9999 or longer than four characters,
    * such as "00123", are rejected. A non-numeric value is kept only if it is two to four
    * characters long, ends in "ND" in any case and has a numeric prefix: "nd" becomes "00ND",
    * "5nd" becomes "05ND" and "12ND" stays "12ND".
    */
   private String checkZipPlus4(String zipPlus4)
   {
      if ( zipPlus4 != null )
      {
         int length = zipPlus4.length();
         try 
         {
            int zip = Integer.parseInt(zipPlus4);
            if ( zip > MAX_ZIP4 || length > ZEROS.length )
            {
               return null;
            }
            // Pad as necessary
            zipPlus4 = ZEROS[ZEROS.length - length] + zipPlus4;
            return zipPlus4;
         } catch (NumberFormatException e) 
         {
            // might have an ND value
            if ( length < 2 || length > 4 || !zipPlus4.substring(length-2, length).equalsIgnoreCase("ND") )
            {
               return null;
            }
            if ( length == 2 )
            {
               return ZEROS[2] + zipPlus4.toUpperCase() ;
            }
            try 
            {
               Integer.parseInt(zipPlus4.substring(0, length-2) );
               zipPlus4 = ZEROS[ZEROS.length - length] + zipPlus4.toUpperCase() ;
               return zipPlus4;
            } catch (NumberFormatException e1)
            {
               return null;
            }
         }
      }
      return null;
   }

   @Override
   protected MMJRangeRecord convertRangeRecord(IRangeDataSourceRecord sourceRecord, 
         int recordNum) throws DataSourceException
   {
      // The superclass may return null, and then no ZIP+4 handling is done. The cast relies on
      // makeRangeRecordType creating USA_MMJRangeRecord.
      USA_MMJRangeRecord range = (USA_MMJRangeRecord)super.convertRangeRecord(sourceRecord, recordNum);
      if ( range != null )
      {
         IUSA_RangeDataSourceRecord rangeRecord = (IUSA_RangeDataSourceRecord) sourceRecord;
         // Add low zip + 4
         if ( rangeRecord.hasLowZipPlus4() )
         {
            // A ZIP+4 value that fails checkZipPlus4 is skipped, leaving whatever the superclass
            // set on the range.
            String lowZip4 = checkZipPlus4( rangeRecord.getLowZipPlus4() );
            if ( lowZip4 != null )
               range.setLowZip4( lowZip4 );
         }

         // Add high zip + 4
         if ( rangeRecord.hasHighZipPlus4() )
         {
            String highZip4 = checkZipPlus4( rangeRecord.getHighZipPlus4() );
            if ( highZip4 != null )
               range.setHighZip4( highZip4 );
         }

      }
      return range;
   }

   protected MMJRangeRecord makeRangeRecordType()
   {
      return new USA_MMJRangeRecord();
   }

   /**
    * Status 0 is valid when from and to differ in parity. Any other status is valid only when both
    * numbers share one parity value equal to the status, so status 0 with two same-parity numbers
    * passes only if that shared value is itself 0.
    */
   private boolean isRangeStatusValid( ParsedNumber fromStreet, ParsedNumber toStreet, int status )
   {
      // status both is valid when from and to differ in parity:
      if ( status == 0 && fromStreet.isRangeOddEvenBoth() != toStreet.isRangeOddEvenBoth() )
         return true;

      int rangeStatus = fromStreet.isRangeOddEvenBoth();
      if ( rangeStatus == toStreet.isRangeOddEvenBoth() )
         if ( rangeStatus == status )
            return true;

      // if from and to do not match each other and the input status then invalid:
      return false;                             
   }

   /**
    * Needs a non-empty name, since charAt(0) throws on an empty string. The key combines the index
    * level, the first character and the collation key from the inherited generator.
    */
   private MapMarkerBrowseMultiLevelIndexKey makeBrowseKey(int level, String alternateName)
   {
      char initial = alternateName.charAt(0);
      int[] collationKey = m_generator.getCollationKey(alternateName);
      return new MapMarkerBrowseMultiLevelIndexKey(level, initial, collationKey);
   }

   /**
    * The range's place name becomes an alternate data item at the given index level, with the name
    * itself as its ID and item type 0. It carries a soundex key and a browse key, so the place can
    * be found by sound or by browse order.
    */
   protected void populateAlternateDataItems(MMJRangeRecord mmjRangeRecord, IRangeDataSourceRecord sourceRecord, int level) throws DataSourceException
   {
      //Now add place name alternateName as an alternate data item
      String alternateName = mmjRangeRecord.getPlaceName();
      if(alternateName != null)
      {
         MiSoundexStreetDataIndexKey soundexKey = new MiSoundexStreetDataIndexKey(level,makeSoundexKey(alternateName));
         MapMarkerBrowseMultiLevelIndexKey browseKey = makeBrowseKey(level,alternateName);

         if(soundexKey != null || browseKey != null)
         {
            AlternateDataRecord alternateData = new AlternateDataRecord();
            alternateData.setAlternateDataID(alternateName);

            AlternateDataItem item = new AlternateDataItem((byte)0,alternateData,soundexKey,browseKey);
            mmjRangeRecord.addAlternateDataItem(item);
         }
      }
   }

   /**
    * Returns an Address based on the input parameter.  This may be
    * overridden to create a different string to parse for the data
    * production process.
    * @return an Address
    */
   protected Address getParsedStreet(IStreetDataSourceRecord sourceRecord, Address streetCheck) 
         throws DataSourceException
   {
      // Parses the main address of streetCheck, which is expected to carry the flag number "100".
      // The loop runs at most m_maximumParserRetries + 1 times and stops at the first parse that
      // validateParse accepts. The result is returned only when the parsed number is exactly that
      // flag.
      Address parsedAddress = null;

      boolean foundValidAddress = false;
      // alt is true only when the source has a non-empty alternate main address whose main-address
      // string, built with the flag number, equals the checked address; validateParse receives
      // this flag.
      boolean alt = sourceRecord.hasAlternateMainAddress() && stringExists(sourceRecord.getAlternateMainAddress())
            && makeMainAddressString(sourceRecord.getAlternateMainAddress(), "100").equals(streetCheck.getMainAddress());
      for (int i=0; !foundValidAddress && i<=m_maximumParserRetries; ++i)
      {
         parsedAddress = parseStreet(streetCheck);

         // Move an expanded pre thoroughfare type into the main address
         if ( !StringUtilities.isEmpty(parsedAddress.getPreThoroughfareType()) )
         {
            String codedPreType = parsedAddress.getPreThoroughfareType();
            USA_ThoroughfareTypes.KeyInfo kinfo = USA_ThoroughfareTypes.lookupByPreferredName(codedPreType);
            parsedAddress.setPreThoroughfareType("");
            StringBuilder mainAddr = new StringBuilder(kinfo.getExpandedTypeName());
            mainAddr.append(' ');
            mainAddr.append(parsedAddress.getMainAddress());
            parsedAddress.setMainAddress(mainAddr.toString().trim());
         }

         // set foundValidAddress flag, using "100" as the flag address number
         foundValidAddress = validateParse(parsedAddress,streetCheck,sourceRecord,alt, "100");
      }

      if(parsedAddress == null) 
      {
         DataCreationLogger.getLogger().logInternalError(
               "AbstractStreetDataSourceConvertor:: getParsedAddress():"
               +" Unable to parse street address: \n"+streetCheck.getMainAddress());
         return null;
      }
      else if(parsedAddress.getMainAddress() == null) 
      {
         DataCreationLogger.getLogger().logInternalError(
               "AbstractStreetDataSourceConvertor:: getParsedAddress(): \n"+ streetCheck.toString()
               +" \n did not parse properly.");
         return null;
      }

      // Getting "100" back proves the flag number was parsed as the house number and not merged
      // into the street name. It is removed so that the returned address holds only street parts.
      if ( stringExists(parsedAddress.getAddressNumber()) && parsedAddress.getAddressNumber().equals("100") )
      {
         // we have our flag address number word so we set it to null and return the result:
         parsedAddress.setAddressNumber( (String)null );
         return parsedAddress;
      }

      // Reached when the parse kept no house number or a different one; the street is rejected
      // with a log entry.
      DataCreationLogger.getLogger().logInternalError(
            "AbstractStreetDataSourceConvertor:: getParsedAddress(): \n"+ streetCheck.toString()
            +" \n did not parse properly.");
      return null;
   }



}

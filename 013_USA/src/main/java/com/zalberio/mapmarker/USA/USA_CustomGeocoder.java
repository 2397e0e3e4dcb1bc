/*
 * Answers custom USA geocode requests chosen by an integer type code: highway exits, airports by
 * code or by state, county FIPS codes for a ZIP, data availability flags, DPV and LACSLink
 * support, and DPV status. Each branch reads its input from the handler's input address and asks
 * the USA data manager, or USPSEngineTasks, for candidates. It then stores a GeocodeResult with
 * the count, plus the candidate list, on the handler: for the lookups only when something was
 * found, for the four status types always as one candidate. The highway-exit branch retries with
 * rewritten variants of the parsed address, driven by tryNextHighwayVariant and the exitSwapStep
 * field, until a query returns candidates or no variant is left.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.USA.dp.binary.USA_DataManager;
import com.zalberio.mapmarker.USA.dpv.USPSEngineTasks;
import com.zalberio.mapmarker.USA.parser.USAParserInitException;
import com.zalberio.mapmarker.USA.parser.USA_HighwayExitParser;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.core.custom.ICustomGeocoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Title: USA_CustomGeocoder.java</p>
 *
 * <p>Description: All custom geocoding functionality isolated into this class.</p>
 */
public class USA_CustomGeocoder implements ICustomGeocoder {
   /**
    * Geocode type for USA custom geocode -- HighwayExits
    */
   public final static int GEOCODE_TYPE_HIGHWAY_EXITS = 201;

   /**
    * Geocode type for USA custom geocode -- Airports by code
    */
   public final static int GEOCODE_TYPE_AIRPORT_BY_CODE = 202;

   /**
    * Geocode type for USA custom geocode -- Airports by state
    */
   public final static int GEOCODE_TYPE_AIRPORTS_BY_STATE = 203;

   /**
    * Geocode type for USA custom geocode -- List of County FIPS codes for a zip code.
    */
   public final static int GEOCODE_TYPE_CNTY_FIPS_LIST = 204;

   /**
    * Geocode type for USA custom geocode -- Availability of street, centroid and user dictionary data.
    */
   public final static int GEOCODE_TYPE_DB_AVAILABILITY = 205;

   /**
    * Geocode type for USA custom geocode -- check if DPV is supported.
    */
   public final static int GEOCODE_TYPE_DPV_SUPPORTED = 206;

   /**
    * Geocode type for USA custom geocode -- check if LACSLink is supported.
    */
   public final static int GEOCODE_TYPE_LACSLINK_SUPPORTED = 207;

   /**
    * Geocode type for USA custom geocode -- check the status of your DPV.
    */
   public final static int GEOCODE_TYPE_DPV_STATUS = 208;

   // Steps used to build alternate variants of a highway exit address when no candidates are found.
   private final int stepZero = 0;
   /**
    * As private final ints initialised with literals, the step values are compile-time constants,
    * which is what lets tryNextHighwayVariant use them as switch case labels.
    */
   private final int stepOne = 1;
   private final int stepTwo = 2;
   private final int stepThree = 3;

   private USA_HighwayExitParser highwayParser = null;
   /**
    * Index of the next variant tryNextHighwayVariant will apply; it lives on the instance, carries
    * over between calls and is reset to 0 at the start of each highway-exit request. After the
    * last variant it is 4, which matches no case, so any further call returns false.
    */
   private int exitSwapStep = 0;

   /**
    * The parser is built up front; a USAParserInitException from it propagates, so no geocoder is
    * created without a parser.
    */
   public USA_CustomGeocoder() throws USAParserInitException {
      setHighwayParser(new USA_HighwayExitParser());
   }

   /**
    * Reads the handler from the constraints, runs the branch for customType and returns the same
    * GeocodeResult it may have put on the handler; when a lookup branch finds nothing, the
    * returned result has no candidate count set and the handler's result and matches are left as
    * they were.
    */
   public GeocodeResult geocodeCustom(int customType, IConstraints paramConstraints) throws MapMarkerInternalException {
      IHandler handler = paramConstraints.getHandler();
      GeocodeResult geocodeResult = new GeocodeResult();
      List candResult;

      switch(customType){
         case GEOCODE_TYPE_HIGHWAY_EXITS:
            {
               Address queryAddress = paramConstraints.getHandler().getInputAddress();
               // The state (area name 1) is the only field checked up front; null or empty ends
               // the request with USAInvalidInputException before any parsing.
               if(queryAddress.getAreaName1() == null || queryAddress.getAreaName1().equals("")){
                  // state must be specified
                  throw new USAInvalidInputException(MMUSAExceptionCodes.ERROR_INPUT_MISSING_STATE);
               }

               boolean candidatesFound = false;

               // parse input and keep an unmodified copy of the parsed address:
               USA_HighwayExitParsedAddress parsedAddress = new USA_HighwayExitParsedAddress();
               USA_HighwayExitParsedAddress workingAddress = new USA_HighwayExitParsedAddress();
               getHighwayParser().parse(queryAddress, parsedAddress);
               // workingAddress keeps the parse as produced, while parsedAddress is the one
               // queried and rewritten.
               workingAddress.copy(parsedAddress);

               USA_DataManager dataManager = (USA_DataManager)paramConstraints.getHandler().getDataManager();
               candResult = new ArrayList();

               // keep trying different combinations until we have a match or have tried all combinations...
               exitSwapStep = 0;
               // Queries first with the plain parse, then once per variant. Before each variant
               // parsedAddress is copied back from workingAddress, so variants replace one another
               // instead of stacking: step one swaps exit number and name with the highway types
               // back in parsed order. With a direction the loop can query five times (plain plus
               // four variants); without one, step two falls into step three, which also finds no
               // direction and returns false, so it stops after three queries.
               do{
                  candResult = dataManager.getHwyExitsCandidates(parsedAddress);
                  if(candResult.isEmpty()){ // no results
                     parsedAddress.copy(workingAddress);
                     candidatesFound = tryNextHighwayVariant(parsedAddress);
                  }
               }while(candResult.isEmpty() && candidatesFound);


               // Candidates are stored only when the last query returned some; if every variant
               // fails, the method returns without error and without setting results on the
               // handler.
               if(candResult != null && candResult.size() != 0){
                  geocodeResult.setNumberCandidates(candResult.size());
                  handler.setGeocodeResult(geocodeResult);
                  handler.setMatchResults(candResult);
               }

               break;
            }
         case GEOCODE_TYPE_AIRPORT_BY_CODE:
            {
               String queryCode = paramConstraints.getHandler().getInputAddress().getMainAddress();
               // A null or empty code skips the lookup, so no candidate count is set and the
               // handler is left untouched.
               if(queryCode != null && queryCode.length() > 0){
                  USA_DataManager dataManager = (USA_DataManager)paramConstraints.getHandler().getDataManager();
                  candResult = dataManager.getAirportByCode(queryCode);
                  if(candResult.size() > 0){
                     geocodeResult.setNumberCandidates(candResult.size());
                     handler.setGeocodeResult(geocodeResult);
                     handler.setMatchResults(candResult);
                  }
               }

               break;
            }
         case GEOCODE_TYPE_AIRPORTS_BY_STATE:
            {
               String queryState = paramConstraints.getHandler().getInputAddress().getAreaName1();
               // Same pattern as the code lookup, keyed on the state (area name 1).
               if(queryState != null && queryState.length() > 0){
                  USA_DataManager dataManager = (USA_DataManager)paramConstraints.getHandler().getDataManager();
                  candResult = dataManager.getAirportsByState(queryState);

                  if(candResult.size() > 0){
                     geocodeResult.setNumberCandidates(candResult.size());
                     handler.setGeocodeResult(geocodeResult);
                     handler.setMatchResults(candResult);
                  }
               }

               break;
            }
         case GEOCODE_TYPE_CNTY_FIPS_LIST:
            {
               String postalCode = paramConstraints.getHandler().getInputAddress().getPostCode1();
               // Uses postal code 1; without it the branch breaks out early, before touching the
               // data manager or the handler.
               if(postalCode == null || postalCode.length() == 0)
                  break;

               USA_DataManager dataManager = (USA_DataManager)paramConstraints.getHandler().getDataManager();
               candResult = dataManager.getZIPCountyFIPSList(postalCode);
               if(candResult.size() > 0){
                  geocodeResult.setNumberCandidates(candResult.size());
                  handler.setGeocodeResult(geocodeResult);
                  handler.setMatchResults(candResult);
               }

               break;
            }
         case GEOCODE_TYPE_DB_AVAILABILITY:
            {
               candResult = new ArrayList();
               USA_InternalDBAvailabilityCandidate dbAvailCand = new USA_InternalDBAvailabilityCandidate();

               // user dictionaries available: flag 4
               ICountryGeographyInfo geographyInfo = handler.getDataManager().getCountryGeographyInfo();
               // The flags form a bit mask: 4 for user dictionaries, 1 for streets, 2 for
               // centroids. This first call assigns rather than ORs, which is why it runs before
               // the dictionary loop.
               if(geographyInfo.hasUserDictionaries()){
                  dbAvailCand.setDBFlags( 4 );
               }

               // infer the AD availability from the dictionary geography info
               // (streets: flag 1, centroids: flag 2)
               List dictGeoInfo = geographyInfo.getDictionaryInfos();
               if( dictGeoInfo != null ){
                  USA_DictionaryGeographyInfo aDict;
                  Iterator iter = dictGeoInfo.iterator();
                  while( iter.hasNext() ){
                     // Each entry must be a USA_DictionaryGeographyInfo or the cast throws
                     // ClassCastException. Bits are ORed across all dictionaries, so user
                     // dictionaries plus one dictionary with streets and another with centroids
                     // give 4|1|2 = 7.
                     aDict = (USA_DictionaryGeographyInfo)iter.next();
                     if( aDict.hasStreets() ){
                        dbAvailCand.setDBFlags( dbAvailCand.getDBFlags() | 1 );
                     }
                     if( aDict.hasCentroids() ){
                        dbAvailCand.setDBFlags( dbAvailCand.getDBFlags() | 2 );
                     }
                  }
               }


               // stick the availability candidate in the results:
               candResult.add(dbAvailCand);
               // This branch always reports exactly one candidate, even when no flag is set.
               geocodeResult.setNumberCandidates(1);
               handler.setGeocodeResult(geocodeResult);
               handler.setMatchResults(candResult);
               break;
            }
         case GEOCODE_TYPE_DPV_SUPPORTED: {
            USA_InternalDPVLACSLinkSupportCandidate cand;
            // The support answer is wrapped in a single candidate, so the count is 1 whether DPV
            // is supported or not.
            boolean isDPVSupported = ((USA_DataManager)handler.getDataManager()).isDPVSupported();

            if (isDPVSupported)
            {
               cand = new USA_InternalDPVLACSLinkSupportCandidate(true);
            }
            else
            {
               cand = new USA_InternalDPVLACSLinkSupportCandidate(false);
            }

            ArrayList canList = new ArrayList();
            canList.add(cand);

            geocodeResult.setNumberCandidates(1);
            handler.setGeocodeResult(geocodeResult);
            handler.setMatchResults(canList);
            break;
         }
         case GEOCODE_TYPE_LACSLINK_SUPPORTED: {
            USA_InternalDPVLACSLinkSupportCandidate cand;
            // Same as the DPV branch, but for LACSLink support.
            boolean isLACSLinkSupported = ((USA_DataManager)handler.getDataManager()).isLACSLinkSupported();

            if (isLACSLinkSupported)
            {
               cand = new USA_InternalDPVLACSLinkSupportCandidate(true);
            }else
            {
               cand = new USA_InternalDPVLACSLinkSupportCandidate(false);
            }

            ArrayList canList = new ArrayList();
            canList.add(cand);
            geocodeResult.setNumberCandidates(1);
            handler.setGeocodeResult(geocodeResult);
            handler.setMatchResults(canList);
            break;
         }
         case GEOCODE_TYPE_DPV_STATUS: {
            // The three-element array is passed to getDPVInternalStatus before the candidate is
            // built from it, so the candidate sees whatever that call leaves in it.
            String[] info = new String[3];
            USPSEngineTasks.getDPVInternalStatus(info);

            USA_InternalDPVStatusCandidate cand = new USA_InternalDPVStatusCandidate(info);

            ArrayList canList = new ArrayList();
            canList.add(cand);
            geocodeResult.setNumberCandidates(1);
            // Unlike the other branches, this one also sets the close-candidate count to 1.
            geocodeResult.setNumberCloseCandidates(1);
            handler.setGeocodeResult(geocodeResult);
            handler.setMatchResults(canList);
            break;
         }

         // Any type code outside 201 to 208 throws MMGeneralGeocoderException instead of returning
         // an empty result.
         default:
            // custom geocode type not supported
            throw new MMGeneralGeocoderException(2307);
      }
      return geocodeResult;
   }

   /**
    * Applies the variant selected by exitSwapStep to the given address, advances the step and
    * returns true; returns false when no variant applies, which ends the query loop.
    */
   private boolean tryNextHighwayVariant(USA_HighwayExitParsedAddress paramParsedAddress) {
      String str;
      boolean retVal = false;

      switch(exitSwapStep){
         case stepZero:
            // swap the two elements of the type:
            str = paramParsedAddress.getHwyPreType();
            // Exchanges the highway pre type and suffix type; null values are moved like any
            // other.
            paramParsedAddress.setHwyPreType(paramParsedAddress.getHwySufType());
            paramParsedAddress.setHwySufType(str);
            this.exitSwapStep++; // prepare for the next step

            retVal = true;
            break;
         case stepOne:
            // swap the exit number and exit name and try again...
            str = paramParsedAddress.getHwyExitName();
            // Exchanges exit number and exit name the same way.
            paramParsedAddress.setHwyExitName(paramParsedAddress.getHwyExitNum());
            paramParsedAddress.setHwyExitNum(str);
            this.exitSwapStep++; // prepare for the next step
            retVal = true;
            break;
         case stepTwo:
            // append direction to the highway name; without a direction fall through to the next step
            String strDir = paramParsedAddress.getHwyDir();
            // Appends the direction with no space, e.g. name "95" and direction "N" give "95N".
            // With a null or empty direction the step is not advanced and control falls through to
            // stepThree.
            if(strDir != null && strDir.length() != 0){
               paramParsedAddress.setHwyName(paramParsedAddress.getHwyName() + strDir);
               this.exitSwapStep++;
               retVal = true;
               break;
            }
         case stepThree:
            // put the direction in front of the highway name
            strDir = paramParsedAddress.getHwyDir();
            // Prefixes the direction with a space, e.g. "N 95"; because the address was restored
            // from workingAddress, the name no longer carries the suffix from step two. Reached
            // without a direction, this returns false.
            if(strDir != null && strDir.length() != 0){
               paramParsedAddress.setHwyName(strDir + " " + paramParsedAddress.getHwyName());
               this.exitSwapStep++;
               retVal = true;
            }

            break;
      }

      return retVal;
   }

   /**
    * Protected so a subclass can replace the parser built by the constructor.
    */
   protected void setHighwayParser( USA_HighwayExitParser parser ){
      this.highwayParser = parser;
   }

   public USA_HighwayExitParser getHighwayParser(){
      return highwayParser;
   }
}

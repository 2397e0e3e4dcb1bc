/*
 * Answers the USA geocoder's custom requests. Each request is picked by a numeric type and covers
 * either a special lookup (highway exits, airports, county FIPS codes by ZIP) or a status report
 * on the loaded GeoStan library and its data. Every case reads its input from the handler's input
 * address and gets data from the handler's data manager or from a GeoStanHolder taken from the
 * constraints. A case that produces output hands the candidate list to the handler with
 * setMatchResults and hands the GeocodeResult to setGeocodeResult; the same GeocodeResult object
 * is also returned. The highway-exit lookup retries with altered parses, using the instance field
 * m_hwyCase as its step counter.
 */
package com.zalberio.mapmarker.USA;

import com.centrus.geostan.GeoStan;
import com.centrus.geostan.GeoStanBase;
import com.centrus.geostan.GeoStanException;
import com.centrus.geostan.StatusProps;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.USA.dp.binary.USA_DataManager;
import com.zalberio.mapmarker.USA.parser.USAParserInitException;
import com.zalberio.mapmarker.USA.parser.USA_HighwayExitParser;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.core.custom.ICustomGeocoder;
import com.zalberio.mapmarker.utils.MMJLog;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class USA_CustomGeocoder implements ICustomGeocoder
{
    /**
     * Request type ids that geocodeCustom switches on. Any id outside this set reaches the default
     * branch, which throws ERROR_NO_IMPLEMENTATION.
     */
    public static final int GEOCODE_TYPE_HIGHWAY_EXITS		    = 201;
    public static final int GEOCODE_TYPE_AIRPORT_BY_CODE	    = 202;
    public static final int GEOCODE_TYPE_AIRPORTS_BY_STATE	    = 203;
    public static final int GEOCODE_TYPE_CNTY_FIPS_LIST		    = 204;
	public static final int GEOCODE_TYPE_DB_AVAILABILITY		= 205;
    public static final int GEOCODE_TYPE_DPV_SUPPORTED		    = 206;
	public static final int GEOCODE_TYPE_LACSLINK_SUPPORTED 	= 207;
	public static final int GEOCODE_TYPE_DPV_STATUS				= 208;
	public static final int GEOCODE_TYPE_LIBRARY_STATUS			= 209;
	public static final int GEOCODE_TYPE_FALSE_POSITIVE_FILES	= 210;
    
    
    /**
     * Retry steps for a highway-exit lookup. generateNewHwyCase applies them in ascending order,
     * from 0 to 3.
     */
    private final int   HWY_CASE_FLIP_TYPES			= 0;
    private final int   HWY_CASE_FLIP_EXITINFO		= 1;
    private final int   HWY_CASE_COMBINE_NAME_DIR	= 2;
    private final int   HWY_CASE_COMBINE_DIR_NAME	= 3;
    
    private USA_HighwayExitParser   m_hwyParser	= null;
    /**
     * Index of the next retry variant. It lives on the instance, is reset for each highway-exit
     * request and only increases within it.
     */
    private int                     m_hwyCase	= 0;
    
    
    /**
     * Building the highway-exit parser can throw USAParserInitException, which then escapes from
     * this constructor.
     */
    public USA_CustomGeocoder() throws USAParserInitException
    {
        setHighwayParser(new USA_HighwayExitParser());
    }

    /**
     * The handler and the GeoStanHolder are read from the constraints before the switch, so every
     * case shares them. A case that finds nothing leaves the handler untouched and returns a
     * GeocodeResult whose candidate count was never set.
     */
    public GeocodeResult geocodeCustom(int iCustomType, IConstraints oConstraints) throws MapMarkerInternalException 
    {
        USA_Handler         myHandler = (USA_Handler)oConstraints.getHandler();
        GeoStanHolder 		myGeoStanHolder = (GeoStanHolder)oConstraints.getCustomObject("KEY_GEOSTAN_HOLDER_FOR_CUST_GEO");
        GeocodeResult       myGeoResult = new GeocodeResult();
        
        switch (iCustomType)
        {
        case GEOCODE_TYPE_HIGHWAY_EXITS:
            {
                Address             myAddress = oConstraints.getHandler().getInputAddress();
                List                myMatchList;
                
                // A state is required: a null or empty area name 1 throws before any parsing
                // happens.
                if ((myAddress.getAreaName1() == null) || (myAddress.getAreaName1().equals("")))
                    throw new USAInvalidInputException(MMUSAExceptionCodes.ERROR_INPUT_MISSING_STATE);

                USA_HighwayExitParsedAddress    myParsedOriginalAddress = new USA_HighwayExitParsedAddress();
                USA_HighwayExitParsedAddress    myParsedAddress = new USA_HighwayExitParsedAddress();
                
                getHighwayParser().parse(myAddress, myParsedAddress);
                // A snapshot of the first parse is kept so that each retry variant starts again
                // from it.
                myParsedOriginalAddress.copy(myParsedAddress);
                
                USA_DataManager myDataManager = (USA_DataManager)oConstraints.getHandler().getDataManager();
                boolean         bDoNextCase = true;
                m_hwyCase = 0;
                
                myMatchList = new ArrayList();
                // Runs one lookup on the original parse and then one per accepted variant. That is
                // at most five lookups when a highway direction is present, and three when it is
                // not, because the two combine steps need a direction.
                while ((myMatchList.isEmpty()) && (bDoNextCase))
                {
                    myMatchList = myDataManager.getHwyExitsCandidates(myParsedAddress);
                    if (myMatchList.isEmpty())
                    {
                        // Restoring the original first means variants do not stack. The exit-info
                        // flip, for example, runs with the highway types back in their parsed
                        // order.
                        myParsedAddress.copy(myParsedOriginalAddress);
                        bDoNextCase = this.generateNewHwyCase(myParsedAddress);
                    }
                }
                
                if ((myMatchList != null) && (myMatchList.size() != 0))
                {
                    List myFinalCandidateList = new ArrayList();
                    
                    for (int i=0; i<myMatchList.size(); i++)
                    {
                        ICandidate   curUsaCandidate = (ICandidate)myMatchList.get(i);
                        
                        // Each raw match is converted against the handler's parsed address, not
                        // against the highway-exit parse.
                        CandidateAddress myCandidateAddress =
                            curUsaCandidate.toCandidateAddress(myHandler.getParsedAddress(), oConstraints);
                            
                        myFinalCandidateList.add(myCandidateAddress);
                    }
                    myHandler.setMatchResults(myFinalCandidateList);
                    myGeoResult.setNumberCandidates(myFinalCandidateList.size());
                    myHandler.setGeocodeResult(myGeoResult);
                }
            }
            break;
        case GEOCODE_TYPE_AIRPORT_BY_CODE:
            {
                Address             myAddress = oConstraints.getHandler().getInputAddress();
                List                myMatchList;
                
                String myAirportCode = myAddress.getMainAddress();
                
                if ((myAirportCode != null) && (myAirportCode.length() > 0))
                {
                    USA_DataManager myDataManager = (USA_DataManager)oConstraints.getHandler().getDataManager();
                    // The main address line carries the airport code; an empty or null code skips
                    // the lookup and returns no candidates.
                    myMatchList = myDataManager.getAirportByCode(myAirportCode);
                    
                    if ((myMatchList != null) && (myMatchList.size() != 0))
                    {
                        List myFinalCandidateList = new ArrayList();
                        
                        for (int i=0; i<myMatchList.size(); i++)
                        {
                            ICandidate   curUsaCandidate = (ICandidate)myMatchList.get(i);
                        
                            CandidateAddress myCandidateAddress = 
                                curUsaCandidate.toCandidateAddress(myHandler.getParsedAddress(), oConstraints);
                            
                            myFinalCandidateList.add(myCandidateAddress);
                        }
                        
                        myHandler.setMatchResults(myFinalCandidateList);
                        myGeoResult.setNumberCandidates(myFinalCandidateList.size());
                        myHandler.setGeocodeResult(myGeoResult);
                    }
                }
            }
        	break;
		case GEOCODE_TYPE_AIRPORTS_BY_STATE:
			{
				Address				myAddress = oConstraints.getHandler().getInputAddress();
				List				myMatchList;

				String				myState = myAddress.getAreaName1();

				if ((myState != null) && (myState.length() > 0))
				{
					USA_DataManager myDM = (USA_DataManager)oConstraints.getHandler().getDataManager();
					// The state comes from area name 1; a missing state yields no candidates
					// rather than an error.
					myMatchList = myDM.getAirportsByState(myState);

					if ((myMatchList != null) && (myMatchList.size() != 0))
					{
						List	myFinalCandidateList = new ArrayList();

						for (int i = 0; i < myMatchList.size(); i++)
						{
							ICandidate curUsaCandidate = (ICandidate)myMatchList.get(i);
                        
							CandidateAddress myCandidateAddress =
								curUsaCandidate.toCandidateAddress(myHandler.getParsedAddress(), oConstraints);
                            
							myFinalCandidateList.add(myCandidateAddress);
						}

						myHandler.setMatchResults(myFinalCandidateList);
						myGeoResult.setNumberCandidates(myFinalCandidateList.size());
						myHandler.setGeocodeResult(myGeoResult);
					}
				}
			}
			break;
		case GEOCODE_TYPE_CNTY_FIPS_LIST:
			{
				Address             myAddress = oConstraints.getHandler().getInputAddress();
				List                myMatchList;
				
				String strZIP = myAddress.getPostCode1();
				
				if ((strZIP != null) && (strZIP.length() > 0))
				{
					USA_DataManager myDataManager = (USA_DataManager)oConstraints.getHandler().getDataManager();
					myMatchList = myDataManager.getZIPCountyFIPSList(strZIP);
					
					// Unlike the other lookups, the returned list is handed to the handler as is,
					// without converting each entry to a CandidateAddress.
					if (myMatchList.size() > 0)
					{
						myGeoResult.setNumberCandidates(myMatchList.size());
						myHandler.setGeocodeResult(myGeoResult);
						myHandler.setMatchResults(myMatchList);
					}
				}
			}
			break;
		case GEOCODE_TYPE_DB_AVAILABILITY:
			{
                MMJLog.getLog().info("geocodeCustom request: type=GEOCODE_TYPE_DB_AVAILABILITY");

				// The count is always 1: the single candidate carries the flags, whatever data is
				// present.
				myGeoResult.setNumberCandidates(1);
				List dbAvailability = new ArrayList(1);
				USA_InternalDBAvailabilityCandidate iniCand = new USA_InternalDBAvailabilityCandidate();
				ICountryGeographyInfo delivery = myGeoStanHolder.getCountryGeographyInfo();
				// check user dict
				if (delivery.hasUserDictionaries())
				{
					// Bit 4 marks user dictionaries. It is set by assignment, but it is the first
					// flag written, so the later ORs keep it.
					iniCand.setDBFlags(4);
				}
				// check delivery
				List dictInfos = delivery.getDictionaryInfos();
				boolean haveStreets = false;
				boolean haveCentroids = false;
				if (dictInfos!=null)
				{
					Iterator it = dictInfos.iterator();
					while (it.hasNext())
					{
						// Every dictionary info entry is cast to USA_DictionaryGeographyInfo; an
						// entry of any other type throws ClassCastException.
						USA_DictionaryGeographyInfo info = (USA_DictionaryGeographyInfo)it.next();
						if (!haveStreets && info.hasStreets())
						{
							// Bit 1 marks street data and bit 2 marks centroid data. For example,
							// street and centroid dictionaries without user dictionaries give
							// flags 3.
							iniCand.setDBFlags(iniCand.getDBFlags()|1);
							haveStreets = true;
						}
						
						if (!haveCentroids && info.hasCentroids())
						{
							iniCand.setDBFlags(iniCand.getDBFlags()|2);
							haveCentroids = true;
						}

						// Both bits are found, so the remaining dictionaries cannot change the
						// flags.
						if (haveStreets && haveCentroids)
							break;
					}	
				}
				
				// The flags candidate is converted with no parsed address and no constraints.
				dbAvailability.add(iniCand.toCandidateAddress(null, null));
				
				myHandler.setMatchResults(dbAvailability);
				myHandler.setGeocodeResult(myGeoResult);

			}
			break;
		case GEOCODE_TYPE_DPV_SUPPORTED:
			{
                MMJLog.getLog().info("geocodeCustom request: type=GEOCODE_TYPE_DPV_SUPPORTED");

				boolean isDpvSupported = false;
				StatusProps props = myGeoStanHolder.getStatusProps();
				try
				{
					// A failure to read the status property is wrapped as
					// EngineImplementationException with code 5515. The DPV status, LACSLink and
					// false-positive cases use the same wrapping.
					isDpvSupported = props.getBool(2023);
				}
				catch (GeoStanException e)
				{
					throw new EngineImplementationException(5515, e);
				}

				CandidateAddress cand = new CandidateAddress();
				// The answer is the string true or false in generic field 1.
				cand.setGenericField1(String.valueOf(isDpvSupported));
				List dbAvailability = new ArrayList(1);
				dbAvailability.add(cand);
				myGeoResult.setNumberCandidates(1);
				myHandler.setMatchResults(dbAvailability);
				myHandler.setGeocodeResult(myGeoResult);
			}
			break;
		case GEOCODE_TYPE_LACSLINK_SUPPORTED:
			{
                MMJLog.getLog().info("geocodeCustom request: type=GEOCODE_TYPE_LACSLINK_SUPPORTED");

				boolean abStat=false;
				try
				{
					abStat = myGeoStanHolder.getStatusProps().getBool(2026);
					// LACSLink is reported as supported only if the status property is true and no
					// LACS false-positive termination has been recorded.
					abStat = abStat && !GeoStanHolder.isLACSFalsePositiveTermination(); // account for false positive
				}
				catch (GeoStanException e)
				{
					throw new EngineImplementationException(5515, e);
				}
				// create our candidate
				CandidateAddress cand = new CandidateAddress();
				cand.setGenericField1(String.valueOf(abStat));
				cand.setCloseMatch();
				// create our internal DB list
				List dbAvailability = new ArrayList(1);
				dbAvailability.add(cand);
				// set results
				myGeoResult.setNumberCandidates(1);
				myHandler.setMatchResults(dbAvailability);
				myHandler.setGeocodeResult(myGeoResult);
			}
			break;
		case GEOCODE_TYPE_DPV_STATUS:
			{
                MMJLog.getLog().info("geocodeCustom request: type=GEOCODE_TYPE_DPV_STATUS");
				MMJLog.getLog().info("partial implementation, returning today for expiration date");
				
				// candidate we will return
				USA_UserCandidateAddress outCand = new USA_UserCandidateAddress();
				// error if not found
				String deliveryStatusCode = DPV_STATUS_CODE_NO_DATA_PRESENT;
				String deliveryStatusMsg = DPV_STATUS_MESSAGE_NO_DATA_PRESENT;
				// expiration date output
				String expirationDate="";
				// days left until expiration. initially 0
				int daysLeft=0;
				// message from dpv initialization telling license file not there
				boolean dpvLicenseFileMissing = false;
				// message from dpv saying DPV is not enabled
				boolean dpvDisabled = false;
				// status prop for avail. case address (doesnt really mean case address other than that strangeness was reused)
				boolean dpvSupported=false;
				// status result
				int	dbStatus=0;
				
				// check various vars to decide what to do
				StatusProps props = myGeoStanHolder.getStatusProps();
				try
				{
					dpvSupported =  props.getBool(2023);
					// The data-set status is read inside the try block, so a GeoStan failure here
					// is wrapped in the same way as a failure reading the property.
					dbStatus = requestDataSetStatus((short) 10001, oConstraints);
					
					// Init error messages are scanned only when DPV is reported unsupported, so
					// both message flags stay false otherwise.
					if (!dpvSupported)
					{
						Iterator it = myGeoStanHolder.getInitErrorMessages().iterator();
						while (it.hasNext())
						{
							String curMsg = (String)it.next();
							if (m_dpvNoLicenseFileRegex.matcher(curMsg).find())
								dpvLicenseFileMissing = true;
							if (m_dpvDisabledRegex.matcher(curMsg).find())
								dpvDisabled = true;
						}
					}
				}
				catch (GeoStanException e)
				{
					throw new EngineImplementationException(5515, e);
				}
				
				// compute expiration date and days left if necessary
				int year = 1990 + (dbStatus / 384);
				// dbStatus packs a date. Each 384 adds a year to 1990, each 32 within that
				// remainder adds a month, and the remainder modulo 32 is the day of the month.
				// Since 384 is 12 times 32, the month index falls between 0 and 11.
				int curdbStatus = dbStatus % 32;
				int month = (dbStatus % 384) / 32;
				// GregorianCalendar months are zero-based, so the month index is passed unchanged.
				// The library-status case adds 1 instead, because it builds a string for display.
				GregorianCalendar expirationCal = new GregorianCalendar(year, month, curdbStatus);
				expirationCal.add(Calendar.DAY_OF_YEAR, 105);
				Date exprDate = expirationCal.getTime();
				
				// One extra day means the loop counts the expiration day itself. Someone asking on
				// the expiration day, at any time after midnight, gets daysLeft 1; someone asking
				// later gets 0.
				expirationCal.add(Calendar.DAY_OF_YEAR, 1);
				daysLeft = 0;
				
				GregorianCalendar today = new GregorianCalendar();
				// Counts whole days from now until the day after expiration. If that point has
				// already passed, the loop never runs and daysLeft stays 0.
				while (today.before(expirationCal))
				{
					today.add(Calendar.DAY_OF_YEAR, 1);
					daysLeft++;
				}
				
				// The status checks run in order, and each later one overrides the earlier ones.
				// The default is no data present; then disabled, missing license file and expired
				// may each override it; then available if DPV is still supported; and last, a
				// missing security key overrides everything when DPV is not supported.
				if (dpvDisabled || myGeoStanHolder.isDpvFalsePositiveTermination())
				{
					// change code and indicate that DPV is not enabled
					dpvSupported = false;
					deliveryStatusCode = DPV_STATUS_CODE_DISABLED;
					deliveryStatusMsg = DPV_STATUS_MESSAGE_DISABLED;
				}

				// see if the license file is missing change code and indicate that it is not there
				if (dpvLicenseFileMissing)
				{
					dpvSupported = false;
					deliveryStatusCode = DPV_STATUS_CODE_NO_LICENSE_FILE;
					deliveryStatusMsg = DPV_STATUS_MESSAGE_NO_LICENSE_FILE;
				}

				// license is expired if days left == 0
				if (!dpvSupported && daysLeft == 0)
				{
					// change code and indicate that the license has expired
					dpvSupported = false;
					deliveryStatusCode = DPV_STATUS_CODE_EXPIRED;
					deliveryStatusMsg = DPV_STATUS_MESSAGE_EXPIRED;
				}

				if (dpvSupported)
				{
					// change code and indicate that DPV is enabled
					deliveryStatusCode = DPV_STATUS_CODE_AVAILABLE;
					deliveryStatusMsg = DPV_STATUS_MESSAGE_AVAILABLE;
				}

				// Formats the date in the default locale's long date style.
				if (exprDate != null)
					expirationDate = DateFormat.getDateInstance(DateFormat.LONG).format(exprDate);

				// see if we are missing the security key and change the status accordingly if not supported already
				if (!dpvSupported)
					if (!myGeoStanHolder.isSecurityKeyPresent())
					{
						// This is the last check that can change the outcome, so a missing
						// security key wins over every other unsupported reason.
						deliveryStatusCode = DPV_STATUS_CODE_NO_SECURITY_KEY;
						deliveryStatusMsg = DPV_STATUS_MESSAGE_NO_SECURITY_KEY;
					}

				// set status, message, expiration date and days left
				outCand.setCloseMatch();
				// Generic fields 1 to 4 hold, in order, the status code, the message, the
				// formatted expiration date and the days left as text.
				outCand.setGenericField1(deliveryStatusCode);
				outCand.setGenericField2(deliveryStatusMsg);
				outCand.setGenericField3(expirationDate);
				outCand.setGenericField4(String.valueOf(daysLeft));

				List dbAvailability = new ArrayList(1);
				dbAvailability.add(outCand);

				// set our results
				myGeoResult.setNumberCandidates(1);
				myHandler.setMatchResults(dbAvailability);
				myHandler.setGeocodeResult(myGeoResult);
				
			}
			break;
			// library status geocoder
		case GEOCODE_TYPE_LIBRARY_STATUS:
			try
			{
				// create plain old candidate
				CandidateAddress cand = new CandidateAddress();
				// Collects library and data-set metadata as key/value additional fields on one
				// candidate, with one range candidate for each open database.
				cand.setCountry("USA");

				// our internal DB list
				List dbAvailability = new ArrayList(1);

				GeoStan myGeoStan = myGeoStanHolder.getGeoStan();
				
				// add the library version
				cand.addKeyValueToAdditionalFields("GEOSTAN_LIBRARY_VERSION", String.valueOf(myGeoStan.getLibraryVersion()));

				// add dataset metadata object to our fields
				long uspsDate = myGeoStan.getDataSetStatus((short) 10001);
				// Uses the same packing as the DPV status, but adds 1 to the month so it reads
				// one-based. The string is month/day/year with no zero padding.
				int yearU = (int)(uspsDate / 384) + 1990;
				int dayU = (int)(uspsDate % 32);
				int monthU = (int)((uspsDate % 384) / 32)+1;
				String date = monthU + "/" + dayU + "/" + yearU;
				cand.addKeyValueToAdditionalFields("GEOSTAN_USPS_DATE", date);

				// datasetstatus keys
				long tempStat = -1;

				// precision
				tempStat = myGeoStan.getDataSetStatus((short) 8);
				cand.addKeyValueToAdditionalFields("GEOSTAN_DS_PRECISION", String.valueOf(tempStat));

				// datum
				tempStat = myGeoStan.getDataSetStatus((short) 2);
				String datum = GeoStanBase.DataSetStatus.getDatumName((short)tempStat);
				cand.addKeyValueToAdditionalFields("GEOSTAN_DS_DATUM", datum);

				// data type
				tempStat = myGeoStan.getDataSetStatus((short) 0);
				String dataName = GeoStanBase.DataSetStatus.getDataTypeName((short)tempStat);
				// Rewrites one vendor name in the data type label to another; the per-database
				// label below is rewritten the same way.
				dataName = dataName.replaceAll("TELE ATLAS", "TOMTOM");
				cand.addKeyValueToAdditionalFields("GEOSTAN_DS_DATATYPE", dataName);

				// number of directories of databases
				short numDBs = myGeoStan.getNumDB();
				// store as canonical type in bottom of candidate
				cand.addKeyValueToAdditionalFields("GEOSTAN_DB_COUNT", String.valueOf(numDBs)); 

				// license days remaining
				tempStat = myGeoStan.getDataSetStatus((short) 6);
				cand.addKeyValueToAdditionalFields("GEOSTAN_LIC_DAYS_REMAINING", String.valueOf(tempStat));

				// informational messages from initialization
				int infoCount = 0;
				{
					Iterator it = myGeoStanHolder.getInitInfoMessages().iterator();
					while (it.hasNext())
					{
						String curVal = (String)it.next();
						// Keys are numbered from 0 with a post-increment, so after the loop
						// infoCount equals the number of messages. For example, two messages give
						// GEOSTAN_INFO_0 and GEOSTAN_INFO_1, then a count of 2. The count key is
						// written only when at least one message exists.
						cand.addKeyValueToAdditionalFields("GEOSTAN_INFO_"+(infoCount++), curVal);
					}
				}
				// put a count into the additional fields
				if (infoCount>0)
					cand.addKeyValueToAdditionalFields("GEOSTAN_INFO_COUNT", String.valueOf(infoCount));

				// error messages from initialization
				int errorCount = 0;
				{
					Iterator it = myGeoStanHolder.getInitErrorMessages().iterator();
					while (it.hasNext())
					{
						String curVal = (String)it.next();
						// Error messages are numbered in the same way as the info messages, under
						// their own counter.
						cand.addKeyValueToAdditionalFields("GEOSTAN_ERROR_"+(errorCount++), curVal);
					}
				}
				// put a count into the additional fields
				if (errorCount>0)
					cand.addKeyValueToAdditionalFields("GEOSTAN_ERROR_COUNT", String.valueOf(errorCount));

				// loop through open DBs and mark their info (range candidates)
				short temp;
				// Database indexes run from 0 to numDBs minus 1; a count of 0 adds no range
				// candidates.
				for (short j=0; j<numDBs; j++)
				{
					// create our range candidate
					CandidateRange rangeCand = new CandidateRange();
					// Range candidates are used here only as records for metadata, so the address
					// bounds are left empty.
					rangeCand.setLowAddress("");
					rangeCand.setHighAddress("");
					short fieldID;
					String value;
					String stemp = "";

					// datatype
					fieldID = 0;
					stemp = myGeoStan.getDBMetadata(fieldID, j);
					// Short.parseShort throws NumberFormatException on a non-numeric metadata
					// value, and the GeoStanException handler below does not catch it.
					temp = Short.parseShort(stemp);
					value = GeoStanBase.DataSetStatus.getDataTypeName(temp);
					value = value.replaceAll("TELE ATLAS", "TOMTOM");
					rangeCand.setAdditionalField("GEOSTAN_DB_DATATYPE", value);

					// datum
					fieldID = 2;
					stemp = myGeoStan.getDBMetadata(fieldID, j);
					temp = Short.parseShort(stemp);
					value = GeoStanBase.DataSetStatus.getDatumName(temp);
					rangeCand.setAdditionalField("GEOSTAN_DB_DATUM", value);

					// path
					fieldID = 12;
					value = myGeoStan.getDBMetadata(fieldID, j);
					rangeCand.setAdditionalField("GEOSTAN_DB_PATH", value);

					// precision
					fieldID = 8;
					value = myGeoStan.getDBMetadata(fieldID, j);
					rangeCand.setAdditionalField("GEOSTAN_DB_PRECISION", value);

					// copyright
					fieldID = 9;
					value = myGeoStan.getDBMetadata(fieldID, j);
					rangeCand.setAdditionalField("GEOSTAN_DB_COPYRIGHT", value);

					// database info file
					fieldID = 10;
					myGeoStan.getDBMetadata(fieldID, j);

					// our "record" in the pattern of rangecandidate restrictions
					cand.addCandidateRange(rangeCand);
				}
				// set the return ranges
				cand.setNumberOfReturnableRanges(numDBs);
				
				cand.setCloseMatch();
				// add to our list
				dbAvailability.add(cand);

				myGeoResult.setNumberCandidates(1);
				myHandler.setMatchResults(dbAvailability);
				myHandler.setGeocodeResult(myGeoResult);

			}
			catch (GeoStanException e)
			{
				// In this case a GeoStan failure becomes an MMGeneralGeocoderException; the other
				// status cases use EngineImplementationException instead.
				throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_UNEXPECTED_ERROR, e);
			}
			break;
			// false positive file geocoding
		case GEOCODE_TYPE_FALSE_POSITIVE_FILES:
			{
				Address             		myAddress = oConstraints.getHandler().getInputAddress();
				boolean backMatchDetail=false;
				boolean dpvDetail=false;
				boolean backMatchLegalese=false;
				boolean dpvLegalese=false;

				// Only the exact strings 1 to 4 select an output; a null field matches none of
				// them.
				if ("1".equals(myAddress.getGenericField1()))
					backMatchDetail=true;
				if ("2".equals(myAddress.getGenericField1()))
					dpvDetail=true;
				if ("3".equals(myAddress.getGenericField1()))
					backMatchLegalese=true;
				if ("4".equals(myAddress.getGenericField1()))
					dpvLegalese=true;
					
				if (!backMatchDetail && !dpvDetail &&
					!backMatchLegalese && !dpvLegalese)
					return myGeoResult;
				
				try
				{
					String text;
					
					// "1" and "3" produce the header, "2" and "4" the detail
					if (!backMatchDetail && !backMatchLegalese)
					{
						// Called with true for selector 2 and false for selector 4.
						text = myGeoStanHolder.generateFalsePositiveDetail(dpvDetail);
					}
					else
					{
						// Called with true for selector 1 and false for selector 3, with the input
						// address passed along.
						text = myGeoStanHolder.generateFalsePositiveHeader(backMatchDetail, myAddress);
					}

					CandidateAddress cand = new CandidateAddress();
					cand.setGenericField1(text);
					// our internal DB list
					List dbAvailability = new ArrayList(1);
					dbAvailability.add(cand);
					// set results
					myGeoResult.setNumberCandidates(1);
					myHandler.setMatchResults(dbAvailability);
					// set the real geocode result - a good indicator that the false positive geocoder was called
					myHandler.setGeocodeResult(myGeoResult);
				}
				catch (GeoStanException e)
				{
					throw new EngineImplementationException(5515, e);
				}
				
			}
			break;
        default:
            {
                throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
            }
        }

        
        return myGeoResult;
    }

    /**
     * Looks up the GeoStan instance through the same constraints key as geocodeCustom and narrows
     * the long status to int.
     */
    private int requestDataSetStatus(short infoID, IConstraints oConstraints) throws GeoStanException
	{
		GeoStan myGeoStan = ((GeoStanHolder)oConstraints.getCustomObject("KEY_GEOSTAN_HOLDER_FOR_CUST_GEO")).getGeoStan();
		int infoVal = (int)myGeoStan.getDataSetStatus((short)infoID);
		return infoVal;
	}
	
	/**
	 * Changes the parse in place for the next retry and moves m_hwyCase forward. It returns false
	 * once no step applies, which ends the retry loop. The caller restores the original parse
	 * before each call, so each step sees the address as first parsed.
	 */
	private boolean generateNewHwyCase(USA_HighwayExitParsedAddress myAddress)
    {
        String      myStrTemp;

		if (m_hwyCase == HWY_CASE_FLIP_TYPES)
        {
            // Swaps the highway pre-type and suffix type.
            myStrTemp = myAddress.getHwyPreType();
            myAddress.setHwyPreType(myAddress.getHwySufType());
            myAddress.setHwySufType(myStrTemp);
            m_hwyCase++;
            return true;
        }
        else if (m_hwyCase == HWY_CASE_FLIP_EXITINFO)
        {
            // Swaps the exit name and the exit number.
            myStrTemp = myAddress.getHwyExitName();
            myAddress.setHwyExitName(myAddress.getHwyExitNum());
            myAddress.setHwyExitNum(myStrTemp);
            m_hwyCase++;
            return true;
        }
        else if (m_hwyCase == HWY_CASE_COMBINE_NAME_DIR)
        {
            String      myDir = myAddress.getHwyDir();
            
            // Without a direction this step is skipped. m_hwyCase stays at 2, so the check below
            // fails as well and retries end after the two flips.
            if ((myDir != null) && (myDir.length() != 0))
            {
                myStrTemp = myAddress.getHwyName();
                // Appends the direction with no space; for example, name 95 with direction N
                // becomes 95N.
                myAddress.setHwyName(myStrTemp + myDir);
                m_hwyCase++;
                return true;
            }
        }
        if (m_hwyCase == HWY_CASE_COMBINE_DIR_NAME)
        {
            String      myDir = myAddress.getHwyDir();
            
            if ((myDir != null) && (myDir.length() != 0))
            {
                myStrTemp = myAddress.getHwyName();
                // Puts the direction in front with a space; the same input becomes N 95.
                myAddress.setHwyName(myDir + " " + myStrTemp);
                m_hwyCase++;
                return true;
            }
        }
        // Reached with m_hwyCase at 4 after all steps have run, or earlier when no direction is
        // present.
        return false;
    } 

	/**
	 * Status codes are strings so they can be placed in a generic field directly. The codes are
	 * public, but most messages are private.
	 */
	public static final String DPV_STATUS_CODE_AVAILABLE="0";
	private static final String DPV_STATUS_MESSAGE_AVAILABLE="DPV is enabled and usable";
	public static final String DPV_STATUS_CODE_NO_LICENSE_FILE = "100";
	private static  final String DPV_STATUS_MESSAGE_NO_LICENSE_FILE = "No DPV license file present";
	public static final String DPV_STATUS_CODE_NO_DATA_PRESENT = "101";
	private static  final String DPV_STATUS_MESSAGE_NO_DATA_PRESENT = "DPV files not present";
	public static final String DPV_STATUS_CODE_DISABLED = "102";
	private static final String DPV_STATUS_MESSAGE_DISABLED = "DPV is not enabled";
	public static final String DPV_STATUS_CODE_EXPIRED = "103";
	private static final String DPV_STATUS_MESSAGE_EXPIRED = "DPV data has expired";
	public static final String DPV_STATUS_CODE_NO_SECURITY_KEY="104";
	public static final String DPV_STATUS_MESSAGE_NO_SECURITY_KEY="DPV security key is not present";

	/**
	 * Both patterns are searched with find anywhere in an init error message and allow any
	 * whitespace around their separators.
	 */
	private static Pattern m_dpvNoLicenseFileRegex = Pattern.compile("errno\\s*=\\s*20120");
	private static Pattern m_dpvDisabledRegex = Pattern.compile("DPV\\s*error\\s*20124");

	/**
	 * Protected, so a subclass can install another parser; the highway-exit case always reads it
	 * back through getHighwayParser.
	 */
	protected void setHighwayParser(USA_HighwayExitParser newVal)
    {
        m_hwyParser = newVal;
    }

    public USA_HighwayExitParser getHighwayParser()
    {
        return m_hwyParser;
    }
}

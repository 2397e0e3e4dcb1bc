/*
 * Turns a generic street data-source record into one or more MMJStreetRecord objects, each holding
 * a parsed address, one SAC, a soundex search key, browse keys and a segment with its house ranges
 * and units. convert first parses the main address and any alternate address, putting a
 * placeholder house number in front so the parser sees a full address. It then finds the SACs for
 * each side of the street: a SAC stored on the record comes first, then postal-code and area-name
 * lookups. It builds one record for each SAC and each extra address, returns the first one, and
 * keeps the rest in m_dataRecords for later convert(null) calls. Subclasses can swap in other
 * record types through the make*RecordType factories and add data through the empty
 * populateAlternateDataItems hooks.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacData;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJPost2SacData;
import com.zalberio.mapmarker.common.dp.binary.MMJPost2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeoBase;
import com.zalberio.mapmarker.common.dp.binary.SacData;
import com.zalberio.mapmarker.common.dp.binary.SacMetadata;
import com.zalberio.mapmarker.common.dp.binary.StandardGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardGeoBase;
import com.zalberio.mapmarker.common.dp.binary.StandardPost2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.UserDictSacData;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexStreetDataIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class StreetDataSourceRecordConvertorImpl extends AbstractDataSourceRecordConvertor {

    /**
     * Marks a street side that has no SAC; countValidSacs and extractCommonSacs skip it, and
     * createStreetRecord uses it to tell which sides a record covers.
     */
    protected int NO_SAC = -1;
    /**
     * Returned by the lookup methods when a lookup table has no usable SAC for a key; it is not
     * NO_SAC, so the SAC-handling code treats it like a real SAC.
     */
    protected int FAKE_SAC = Integer.MAX_VALUE;
    protected com.zalberio.mapmarker.common.Soundex m_soundex;
    protected com.zalberio.mapmarker.common.CollationKeyGenerator m_generator;
    protected com.zalberio.mapmarker.core.parser.IParser m_parser;
    protected com.zalberio.mapmarker.Constraints m_parserConstraints;
    /**
     * Lookup from postal code to SAC; it stays null unless the database properties name a
     * dataSetPath.
     */
    protected MMJPost2SacData m_post2sac;
    /**
     * Lookup from area-name soundex to SAC; it is set up together with m_post2sac.
     */
    protected MMJGeo2SacData m_geo2sac;
    /**
     * Extra parse attempts allowed in getParsedStreet; the loop runs while the counter is at most
     * this value, so 1 allows two parses.
     */
    protected int m_maximumParserRetries;

    public StreetDataSourceRecordConvertorImpl(com.zalberio.mapmarker.common.Soundex soundex,
            Properties dataBaseProps, com.zalberio.mapmarker.common.CollationKeyGenerator generator,
            com.zalberio.mapmarker.core.parser.IParser parser,
            com.zalberio.mapmarker.Constraints parserConstraints)
            throws DataCreationException {
        super(dataBaseProps);

        m_soundex = soundex;
        m_generator = generator;
        m_parser = parser;
        m_parserConstraints = parserConstraints;

        // make post2sacs
        m_post2sac = null;
        m_geo2sac = null;
        // The dataSetPath property is passed to both lookup tables; without it neither table is
        // built and the SAC lookups have no data to read.
        String type = dataBaseProps.getProperty("dataSetPath");
        if (type != null) {
            try {
                m_post2sac = new MMJPost2SacData(makePost2SacDataRecordType(), new SacMetadata(), type);
                m_geo2sac = new MMJGeo2SacData(makeGeo2SacDataRecordType(), new SacMetadata(), type);
            } catch (IOException e) {
                // IO and corrupt-data failures while loading either table both become a
                // DataCreationException of kind UNKNOWN, so construction fails instead of leaving
                // a half-built convertor.
                throw new DataCreationException(DataCreationException.UNKNOWN, e);
            } catch (MMJEDataCorruptedException e) {
                throw new DataCreationException(DataCreationException.UNKNOWN, e);
            }
        }
        m_maximumParserRetries = 1;
    }

    /**
     * Builds the lookup key for the postal-code table from postal code 1 on the chosen side; a
     * missing or zero-length code gives null, which callers read as "no SAC from postal code".
     */
    protected IPostalBase makePostalBase(ISegmentDataSourceRecord segRecord, boolean useLeft) throws DataSourceException {
        String postal = null;
        if (useLeft && segRecord.hasLeftPostCode1()) {
            postal = segRecord.getLeftPostCode1();
        } else if (!useLeft && segRecord.hasRightPostCode1()) {
            postal = segRecord.getRightPostCode1();
        }

        if (postal != null) {
            if (postal.length() > 0)
                return new StandardPostalBase(postal);
        }

        // return the post code token or NULL
        return null;
    }

    /**
     * Builds the lookup key for the area-name table from the soundex of area name 3 on the chosen
     * side. The cast means m_soundex must return a MiSoundexKey here. The text form of that key
     * becomes a StandardGeoBase, and an empty token gives null.
     */
    protected IGeoBase makeGeoBase(ISegmentDataSourceRecord segRecord, boolean useLeft) throws DataSourceException {
        IGeoBase soundex = null;

        if (useLeft && segRecord.hasLeftAreaName3() && stringExists(segRecord.getLeftAreaName3()))
            soundex = new MiSoundexGeoBase((com.zalberio.mapmarker.common.MiSoundexKey)
                                            makeSoundexKey(segRecord.getLeftAreaName3()));
            
        else if (!useLeft && segRecord.hasRightAreaName3() && stringExists(segRecord.getRightAreaName3()))
            soundex = new MiSoundexGeoBase((com.zalberio.mapmarker.common.MiSoundexKey)
                                            makeSoundexKey(segRecord.getRightAreaName3()));

        if (soundex != null) {
            String token = soundex.toString();
            if (token.length() > 0)
                return new StandardGeoBase(token);
        }

        // return the geo token or NULL
        return null;
    }

    /**
     * Gives NO_SAC when the side has no postal code and so has no key; when there is a key but no
     * single match, getPost2Sac gives FAKE_SAC instead.
     */
    protected int getSacFromPost2Sac(IStreetDataSourceRecord streetRecord, boolean useLeft) throws DataSourceException {
        IPostalBase base = makePostalBase(streetRecord.getSegment(), useLeft);
        if (base == null)
            return NO_SAC;
        return getPost2Sac(base);        
    }

    /**
     * Wraps a missing key as the one-element array {NO_SAC}, so prioritizeSac can always read
     * element 0.
     */
    protected int[] getSacsFromGeo2Sac(IStreetDataSourceRecord streetRecord, boolean useLeft) throws DataSourceException {
        IGeoBase base = makeGeoBase(streetRecord.getSegment(), useLeft);
        if (base == null)
            return new int [] { NO_SAC };
        return getGeo2Sac(base);
    }

    /**
     * Looks up the postal-code table, which m_post2sac must hold. A postal code counts only when
     * it maps to exactly one SAC; no entry, no SACs or several SACs all give FAKE_SAC.
     */
    protected int getPost2Sac(IPostalBase base) {
        SacData temp = m_post2sac.getSacForPostalBase(base);
        UserDictSacData dict = null;
        if (temp != null) {
            dict = new UserDictSacData(temp);
        }

        if (dict == null)
            return FAKE_SAC;

        int[] sacs = dict.getSacs();
        if ((sacs == null) || (sacs.length != 1))
            return FAKE_SAC;

        return sacs[0];
    }

    /**
     * Looks up the area-name table, which m_geo2sac must hold, and returns every SAC found. A
     * missing entry is logged; a missing entry or an empty list gives {FAKE_SAC}. A non-empty
     * result is copied into a new array, because extractCommonSacs later writes NO_SAC into the
     * arrays it is given.
     */
    protected int[] getGeo2Sac(IGeoBase base) {
        SacData temp = m_geo2sac.getSacForGeoBase(base);
        UserDictSacData dict = null;

        if (temp != null) {
            dict = new UserDictSacData(temp);
        }

        if (dict == null) {
            com.zalberio.mapmarker.common.dp.binary.DataCreationLogger.getLogger().logInternalError(
                    "StreetDataSourceRecordConvertorImpl:: No sac data found.");
            return new int [] { FAKE_SAC };
        }

        int[] sacs = dict.getSacs();
        if ((sacs == null) || (sacs.length == 0))
            return new int [] { FAKE_SAC };

        int i = 0;
        int[] x = new int[sacs.length];
        for (i=0; i<sacs.length; i++)
        	x[i] = sacs[i];
        
        return x;
    }

    /**
     * Merges the two lookup results for one side. The postal SAC always comes first. The first
     * area SAC is added only when it differs from the postal SAC and the area lookup did not match
     * it anywhere. Examples: post 7, area {3,7} gives {7}; post 7, area {3,5} gives {7,3}; post
     * NO_SAC, area {3,5} gives {3}; neither found gives {NO_SAC}.
     */
    private int[] prioritizeSac(int post2sac, int[] geo2sacs) {
        if (post2sac != NO_SAC) {
            // Stays true unless the postal SAC shows up somewhere in the area results.
            boolean sacConflict = true;

            for (int i = 0; i < geo2sacs.length; i++) {
                if (post2sac == geo2sacs[i]) {
                    sacConflict = false;
                    break;
                }
            }

            if (sacConflict) {
            	if (geo2sacs[0] != NO_SAC)
            		return new int[] { post2sac, geo2sacs[0] }; 
            	return new int[] { post2sac };
            } 
            return new int[] { post2sac };
        }
        if (geo2sacs[0] != NO_SAC)
        	return new int[] { geo2sacs[0] };
        
        return new int[] { NO_SAC };
    }

    /**
     * Returns the left SACs. A SAC stored on the record ends the search with one entry; otherwise
     * the postal-code and area-name lookups for the left side are merged by prioritizeSac. Record
     * errors are reported as STREET_RECORD and segment errors as SEGMENT_RECORD.
     */
    protected int [] getLeftSacs(IStreetDataSourceRecord streetRecord) throws DataCreationException {
        // check for a sac in the record
        try {
            if (streetRecord.hasLeftSAC())
                return new int[] { streetRecord.getLeftSAC() };
        } catch (DataSourceException e) {
            throw new DataCreationException(DataCreationException.STREET_RECORD, e);
        }

        // check post2sac
        int post2sac = NO_SAC;
        try {
            // The postal code is read from the street's segment, so a failure here is a segment
            // error.
            post2sac = getSacFromPost2Sac(streetRecord, true);
        } catch (DataSourceException e) {
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
        }

        // check geo2sac
        int[] geo2sacs = {NO_SAC};
        try {
            geo2sacs = getSacsFromGeo2Sac(streetRecord, true);
        } catch (DataSourceException e) {
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
        }

        return prioritizeSac(post2sac, geo2sacs);
    }

    /**
     * Mirrors getLeftSacs for the right side, with the same order of checks and the same error
     * kinds.
     */
    protected int [] getRightSacs(IStreetDataSourceRecord streetRecord) throws DataCreationException {
        // check for a sac in the record
        try {
            if (streetRecord.hasRightSAC()) {
                return new int[] { streetRecord.getRightSAC() };
            }
        } catch (DataSourceException e) {
            throw new DataCreationException(DataCreationException.STREET_RECORD, e);
        }
        
        // check post2sac
        int post2sac = NO_SAC;
        try {
            post2sac = getSacFromPost2Sac(streetRecord, false);
        } catch (DataSourceException e) {
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
        }

        // check geo2sac
        int[] geo2sacs = {NO_SAC};
        try {
            geo2sacs = getSacsFromGeo2Sac(streetRecord, false);
        } catch (DataSourceException e) {
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
        }

        return prioritizeSac(post2sac, geo2sacs);
    }

    // this method is to over ridden in the sub-class
    protected MMJPost2SacRecord makePost2SacDataRecordType() {
        return new StandardPost2SacRecord();
    }

    /**
     * Factory hook giving the record type for the area-name table, used in the same way as the
     * postal-code one.
     */
    protected MMJGeo2SacRecord makeGeo2SacDataRecordType() {
        return new StandardGeo2SacRecord();
    }
    
    /**
     * Counts entries that are not NO_SAC; null counts as 0, which convert relies on when
     * extractCommonSacs finds nothing shared.
     */
    private int countValidSacs(int [] sacs) {
    	
    	if (sacs == null) {
    		return 0;
    	}
    	
    	int i = 0;
    	int count = 0;
    	while (i < sacs.length) {
    		if (sacs[i] != NO_SAC) {
    			count++;
    		}
    		i++;
    	}

    	return count;    	    	
    }
    
    /**
     * Finds the SACs that appear on both sides and returns them, or null if there are none. Each
     * matched pair is set to NO_SAC in both input arrays, so afterwards the inputs hold only the
     * SACs unique to their side. Example: left {10,20}, right {10} returns {10} and leaves left
     * {NO_SAC,20}, right {NO_SAC}.
     */
    private int [] extractCommonSacs(int [] sacs1, int [] sacs2) {
    	
    	int i =0;
    	int j =0;
    	int k =0;
    	int commonSacs = 0;
    	int [] finalSacs = null;
  
    	// Initialize an array to store the common pairs.
    	
    	if (sacs1.length < sacs2.length) {
    		// The shared SACs can never outnumber the shorter array, so the buffer gets that
    		// length and is filled with NO_SAC.
    		finalSacs = new int[sacs1.length]; 
    	} else {
    		finalSacs = new int[sacs2.length]; 
    	}

    	while (i < finalSacs.length) {
    		finalSacs[i] = NO_SAC;
    		i++;
    	}
    	
    	// Capturing the sacs that are common for both sides.
    	
    	i = 0;
    	
    	while (i < sacs1.length) {
    		j =0;
    		while (j < sacs2.length) {
    			// NO_SAC entries never count as matches, so two sides that both lack a SAC share
    			// nothing.
    			if ((sacs1[i] == sacs2[j]) && (sacs1[i] != NO_SAC)) {
    				commonSacs = 1;  // There is atleast one common sacPair.
    				finalSacs[k++] = sacs1[i]; // Added to the common pair array.
    				// Blanking both entries stops a matched SAC from being matched again, and
    				// later makes convert count it as shared instead of as unique to a side.
    				sacs1[i] = sacs2[j] = NO_SAC; // Initialized them to Default (NO_SAC) value.
    			}
    			j++;
    		}
    		i++;
    	}
    	
    	// Returning the result.
    	
    	int [] result = null;
    	
    	if (commonSacs != 0) {
    		i = 0;
    		k=0;
    		// The buffer can end in unused NO_SAC slots; counting the valid ones sizes the result
    		// exactly.
    		commonSacs = countValidSacs(finalSacs);
    		result = new int [commonSacs];
    		while (i < finalSacs.length) {
    			if (finalSacs[i] != NO_SAC) {
    				result[k++] = finalSacs[i];
    			}
    			i++;
    		}
    	}
    	
    	return result;    	
    }

    /**
     * Makes one record for each SAC and each parsed address, returns the first, and keeps the rest
     * in m_dataRecords so that later calls with a null record return them one at a time until none
     * are left.
     */
    public Object convert(IDataSourceRecord record) throws DataCreationException {
        /*
         * Convert a generic street datasource record into street data
         * records, one per sac and main address. The first one is returned,
         * the others are handed out by later calls with a null record.
         */
        if (record == null) {
            if (this.hasNextDataRecord()) {
                return this.getNextDataRecord();
            }
            return null;
        }

        // The cast means callers must pass street records here; other record types throw
        // ClassCastException.
        IStreetDataSourceRecord streetRecord = (IStreetDataSourceRecord)record;

        List possibleMainAddresses;
        
        try {
            // Validate the record.
            // For street records, we do not allow NULL for an address.
            if (! streetRecord.hasMainAddress() || ! stringExists(streetRecord.getMainAddress()) ) {
                com.zalberio.mapmarker.common.dp.binary.DataCreationLogger.getLogger().logInternalError(
                        "StreetDataSourceRecordConvertorImpl:: All streets should have main addresses.");
                return null;
            }

            // The main address must parse; an alternate address is added only if it parses too.
            // The list is used for its size and for its alternate entries, since
            // createStreetRecord parses the main address again.
            possibleMainAddresses = getAllPossibleMainAddresses(streetRecord);
            
            if (possibleMainAddresses == null || possibleMainAddresses.size() == 0) {
                com.zalberio.mapmarker.common.dp.binary.DataCreationLogger.getLogger().logInternalError(
                        "StreetDataSourceRecordConvertorImpl:: No main adddress found.");
                return null;
            }
        } catch (DataSourceException e) {
            throw new DataCreationException(DataCreationException.STREET_RECORD, e);
        }

        // determine sacs and modify data set counts accordingly

    	int leftUniqueSacCount = 0;
    	int rightUniqueSacCount = 0;
        int commonSacCount = 0; 
        int totalSacs;
        int [] newSacs = null;
        // More than one address means every SAC record also needs one copy for each alternate
        // address.
        boolean alternates = (possibleMainAddresses.size() > 1) ? true : false;

        // Both sides must be resolved before extractCommonSacs runs, because that call blanks the
        // shared SACs in these two arrays.
        int[] leftSacs = getLeftSacs(streetRecord);
        int[] rightSacs = getRightSacs(streetRecord);
        
        newSacs = extractCommonSacs(leftSacs,rightSacs);        
        // These counts come after extraction on purpose: they now count only the SACs found on a
        // single side.
        leftUniqueSacCount = countValidSacs (leftSacs);
        rightUniqueSacCount = countValidSacs (rightSacs);        

        commonSacCount = countValidSacs (newSacs);
        
        // Shared SACs give one two-sided record each, and unique SACs give one one-sided record
        // each. Example: left {10,20}, right {10} gives 1 + 1 + 0 = 2.
        totalSacs = commonSacCount + leftUniqueSacCount + rightUniqueSacCount;

        if (totalSacs == 0) {
            com.zalberio.mapmarker.common.dp.binary.DataCreationLogger.getLogger().logInternalError(
                    "StreetDataSourceRecordConvertorImpl:: No unique sacs on either side of the street.");
            return null;
        }

        // build the sub-record list
        if (totalSacs == 1 && !alternates) {
            m_dataRecords = null;
            m_nextDataRecordIndex = -1;
        } else {
            // Holds every record except the one returned. With 2 SACs and 2 addresses the array
            // has 2*2-1 = 3 slots.
            m_dataRecords = new Object[(totalSacs * possibleMainAddresses.size()) - 1];
        }

        MMJStreetRecord primaryRecord =  null;
        int sacPairIndex = 0;        
        int recordIndex = 0;
        // The read position starts at 0 in both branches, so the next null-record call starts from
        // the first queued record.
        m_nextDataRecordIndex = 0;
                
        // Records for shared SACs cover both sides, so the SAC is passed as the left and the right
        // value; the first record made becomes the returned primary record.
        if (newSacs != null && newSacs.length > 0) {            
	        sacPairIndex = 0;
	        while (sacPairIndex < newSacs.length) {
	        	if (primaryRecord == null) {
	        		try {	        			
						primaryRecord = createStreetRecord (streetRecord, newSacs [sacPairIndex], newSacs [sacPairIndex]);
					} catch (DataSourceException e) {
						throw new DataCreationException(DataCreationException.STREET_RECORD, e);
					}
	        	} else {
	        		try {
						m_dataRecords[recordIndex] = createStreetRecord (streetRecord, newSacs [sacPairIndex], newSacs [sacPairIndex]);
						recordIndex++;
					} catch (DataSourceException e) {
						throw new DataCreationException(DataCreationException.STREET_RECORD, e);
					}
	        	}
	        	sacPairIndex++;
	        }
        } 
        
        // Records for SACs found only on the left side cover the left side, with NO_SAC for the
        // right.
        if (leftUniqueSacCount > 0) {
            sacPairIndex = 0;
            while (sacPairIndex < leftSacs.length) {
	        	if (leftSacs [sacPairIndex] != NO_SAC) {
	        		if (primaryRecord == null) {
	        			try {
	        				primaryRecord = createStreetRecord (streetRecord, leftSacs [sacPairIndex], NO_SAC);
						} catch (DataSourceException e) {
							throw new DataCreationException(DataCreationException.STREET_RECORD, e);
						}
	        			
	        		} else {
	    	        	try {
	    					m_dataRecords[recordIndex] = createStreetRecord (streetRecord, leftSacs [sacPairIndex], NO_SAC);
	    					recordIndex++;
	    				} catch (DataSourceException e) {
	    					throw new DataCreationException(DataCreationException.STREET_RECORD, e);
	    				}	
	        		}
	        	}
	        	sacPairIndex++;
	        }
        }
        
        // Records for SACs found only on the right side cover the right side, with NO_SAC for the
        // left; they are queued after the left ones.
        if (rightUniqueSacCount > 0) {
            sacPairIndex = 0;
            while (sacPairIndex < rightSacs.length) {
	        	if (rightSacs [sacPairIndex] != NO_SAC) {
	        		if (primaryRecord == null) {
	        			
	        			try {
	        				primaryRecord = createStreetRecord (streetRecord, NO_SAC, rightSacs [sacPairIndex]);
						} catch (DataSourceException e) {
							throw new DataCreationException(DataCreationException.STREET_RECORD, e);
						}
	        			
	        		} else {

	        			try {
	    					m_dataRecords[recordIndex] = createStreetRecord (streetRecord, NO_SAC, rightSacs [sacPairIndex]);
	    					recordIndex++;
	    				} catch (DataSourceException e) {
	    					throw new DataCreationException(DataCreationException.STREET_RECORD, e);
	    				}	
	        		}
	        	}
	        	sacPairIndex++;
	        }
        }
        
        // Alternate copies go after the totalSacs-1 SAC records. The primary record's copies take
        // slots totalSacs-1 onward; with 2 SACs and 2 addresses, slot 1 holds the primary's copy.
        if (alternates) {
        	int altIndex = 0;
        	try {
	        	while (altIndex < possibleMainAddresses.size() -1) {
	        		m_dataRecords[totalSacs + altIndex -1] = createAlternateStreetRecord(primaryRecord, streetRecord, (Address)possibleMainAddresses.get(altIndex+1));
	        		altIndex++;
	        	}
			} catch (DataSourceException e) {
				throw new DataCreationException(DataCreationException.STREET_RECORD, e);
			}
	        
        	// The copies for queued SAC record j-1 start at totalSacs + j*(addresses-1) - 1. With
        	// 2 SACs and 2 addresses, j=1 gives slot 2, which fills the 3-slot array exactly.
        	for (int j=1; j<totalSacs; j++) {
		        try {
		        	altIndex = 0;
		        	while (altIndex < possibleMainAddresses.size() -1) {
		        		m_dataRecords[totalSacs + j * (possibleMainAddresses.size() - 1) + altIndex - 1] = createAlternateStreetRecord((MMJStreetRecord)m_dataRecords[j - 1], streetRecord, (Address)possibleMainAddresses.get(altIndex+1));
		        		altIndex++;
		        	}
				} catch (DataSourceException e) {
					throw new DataCreationException(DataCreationException.STREET_RECORD, e);
				}
        	}
        }
        
        return primaryRecord;
    }

    /**
     * Adds every key from makeStreetBrowseKeys to the record; a null key array adds nothing.
     */
    protected void assignBrowseKeys(MMJStreetRecord record) throws DataCreationException {
        MapMarkerIndexKey[] keys = makeStreetBrowseKeys(record.getAddress(), record.getSac());
        if (keys != null) {
            for (int i = 0; i < keys.length; i++)
                record.addBrowseKey(keys[i]);
        }
    }

    /**
     * Empty hook, called last when a street record is built or copied, so a subclass can add its
     * own data for the given SAC.
     */
    protected void populateAlternateDataItems(MMJStreetRecord newItem, IStreetDataSourceRecord sdr, int sacID)
            throws com.zalberio.mapmarker.common.dp.binary.DataCreationException, DataSourceException {
        // default is to do nothing
    }

    // this method is to over ridden in the sub-class
    protected MMJStreetRecord makeStreetRecordType() {
        return new MMJStreetRecord();
    }
       
    /**
     * Builds one street record for a SAC pair. The left SAC is used unless it is NO_SAC, in which
     * case the right SAC is used; the two flags derived from the pair choose which sides of the
     * segment and ranges are copied. It returns null if parsing, search-key building or segment
     * conversion fails.
     */
    protected MMJStreetRecord createStreetRecord(IStreetDataSourceRecord record, int leftSac, int rightSac)
            throws DataSourceException, DataCreationException {

        int tempSac;
        if (leftSac != NO_SAC) {
            tempSac = leftSac;
        } else {
            tempSac = rightSac;
        }
        
        Address address = makePreParsedAddress(record);

        // 100 is a placeholder house number so the parser sees a full address
        address.setMainAddress(makeMainAddressString(address.getMainAddress(), "100"));
        // The parse must remove the placeholder house number again; otherwise getParsedStreet
        // returns null.
        address = getParsedStreet(record, address);
        
        
        if (address == null) {
            return null;
        }

        MMJStreetRecord streetRecord = this.makeStreetRecordType();
        streetRecord.setAddress(address);
        streetRecord.setSac(tempSac);

        // The search key is the soundex of the parsed street name together with the SAC, so two
        // records with the same street in different SACs get different keys.
        streetRecord.setKey(makeStreetSearchKey(address, tempSac));
        if (streetRecord.getKey() == null) { 
            com.zalberio.mapmarker.common.dp.binary.DataCreationLogger.getLogger().logError(
                    "Could not generate a search key for address '" + record.getMainAddress() + "'");
            return null;
        }
        
        assignBrowseKeys(streetRecord);

        ISegmentDataSourceRecord segment = record.getSegment();
        // A segment is created only when at least one side is in use; for a shared SAC both sides
        // are copied.
        MMJSegmentRecord segmentRecord = convertSegmentRecord(segment, tempSac, (leftSac != NO_SAC), (rightSac != NO_SAC));
        if (segmentRecord != null) {
            streetRecord.setSegment(segmentRecord);
            addRangesToSegment(segmentRecord, segment, tempSac, (leftSac != NO_SAC), (rightSac != NO_SAC));
            populateAlternateDataItems(streetRecord, record, tempSac);            
            return streetRecord;
        } 
        return null;
        
    }

    /**
     * Makes a copy of an existing record under another parsed address. The SAC and the segment
     * object are taken from the source record, and the search and browse keys are worked out again
     * from the new address. No parsing happens here.
     */
    protected MMJStreetRecord createAlternateStreetRecord(MMJStreetRecord fromItem, IStreetDataSourceRecord rec, Address address)
    		throws DataCreationException, DataSourceException {
        MMJStreetRecord streetRecord = this.makeStreetRecordType();
        streetRecord.setSac(fromItem.getSac());
        streetRecord.setAddress(address);
        MapMarkerIndexKey searchKey = makeStreetSearchKey(address, streetRecord.getSac());
        streetRecord.setKey(searchKey);
        assignBrowseKeys(streetRecord);
        streetRecord.setSegment(fromItem.getSegment());
        populateAlternateDataItems(streetRecord, rec, streetRecord.getSac());            
        return streetRecord;        
    }

    /**
     * Puts the house number in front of the street, separated by a space; "100" and "MAIN ST" give
     * "100 MAIN ST". getParsedStreet calls this with an empty street to test whether a subclass
     * leaves the number out.
     */
    protected String makeMainAddressString(String street, String houseNum) {
        return new StringBuffer().append(houseNum).append(" ").append(street).toString();
    }

    /**
     * Copies the four generic fields only when present and non-empty, and sets the raw main
     * address without a house number; callers add the placeholder number afterwards.
     */
    protected Address makePreParsedAddress(IStreetDataSourceRecord sdr) throws DataSourceException {
        Address address = new AddressImpl();

        if (sdr.hasGenericField1() && this.stringExists(sdr.getGenericField1()))
            address.setGenericField1(sdr.getGenericField1());

        if (sdr.hasGenericField2() && this.stringExists(sdr.getGenericField2()))
            address.setGenericField2(sdr.getGenericField2());

        if (sdr.hasGenericField3() && this.stringExists(sdr.getGenericField3()))
            address.setGenericField3(sdr.getGenericField3());

        if (sdr.hasGenericField4() && this.stringExists(sdr.getGenericField4()))
            address.setGenericField4(sdr.getGenericField4());

        address.setMainAddress(sdr.getMainAddress());

        return address;
    }

    protected Address addMainHouseNumber(Address address, String houseNumber) throws DataSourceException {
        address.setMainAddress(makeMainAddressString(address.getMainAddress(), houseNumber));
        return address;
    }


    /**
     * Returns false to ask for another parse when the parsed street has no letter or digit, such
     * as "--" or an empty string. Before that it writes a new street into the input address, built
     * by StringUtilities.replaceWith from the record's main or alternate street, with the house
     * number in front. When there is nothing to replace, or the parse is null, it returns true.
     */
    protected boolean validateParse(Address parsedAddress, Address address, IStreetDataSourceRecord streetRecord, boolean alt, String houseNumber)
		throws DataSourceException {
        if (parsedAddress != null && parsedAddress.getMainAddress() != null) {

            char[] temp = parsedAddress.getMainAddress().toCharArray();
            boolean alphaNumericString = true;
            boolean done = false;
            int cntr = 0;

            // Scans for the first letter or digit; reaching the end of the array means none was
            // found and sets the flag to false.
            while (! done) {
                if (cntr == temp.length) {
                    done = true;
                    alphaNumericString = false;
                } else
                    alphaNumericString = (Character.isLetterOrDigit(temp[cntr]));
                if (alphaNumericString) {
                    done = true;
                } else {
                    cntr++;
                }
            }
            if (! alphaNumericString) {

                String replaceString = null;

                // The alt flag chooses whether the source text is the record's main address or its
                // alternate.
                if (! alt)
                    replaceString = StringUtilities.replaceWith(streetRecord.getMainAddress(), parsedAddress.getMainAddress(), null);
                else 
                    replaceString = StringUtilities.replaceWith(streetRecord.getAlternateMainAddress(), parsedAddress.getMainAddress(), null);
                
                if (replaceString != null) {
                    //force parser to try again with modified streetname
                    com.zalberio.mapmarker.common.dp.binary.DataCreationLogger.getLogger().logError(
                            "Replacing input street of: " + streetRecord.getMainAddress() +
                            " with: " + replaceString);
                    address.setMainAddress(makeMainAddressString(replaceString, houseNumber));
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Runs the parser with the stored constraints. A parser exception is logged with its stack
     * trace. Both an exception and any result other than exactly one address give null.
     */
    protected Address parseStreet(Address address ) {
        Address[] tempAddr = null;

        try {
            tempAddr = m_parser.parse(address, m_parserConstraints);
        } catch (com.zalberio.mapmarker.core.parser.ParserException e) {
            com.zalberio.mapmarker.common.dp.binary.DataCreationLogger.getLogger().logInternalError(
                  "AbstractStreetDataSourceConvertor:: getParsedAddress(): Unable to parse street address: \n" +
                  address.getMainAddress());
            com.zalberio.mapmarker.common.dp.binary.DataCreationLogger.getLogger().logInternalError(e.getMessage());
            com.zalberio.mapmarker.common.dp.binary.DataCreationLogger.getLogger().logStackTrace(e);
            return null;
        }

        if (tempAddr == null || tempAddr.length != 1) {
            return null;
        }
        return tempAddr[0];
    }

    /**
     * Parses one address with the retry loop of validateParse and then checks the house number. A
     * parse is accepted only if it gives back the placeholder "100" as the house number, which is
     * removed before returning, or if the makeMainAddressString check allows a parse with no
     * number.
     */
    protected Address getParsedStreet(IStreetDataSourceRecord streetRecord, Address preParsedAddress) 
    	throws DataSourceException {
        
    	Address address = null;
        boolean done = false;

        int cntr = 0;
        // This is true when the address being parsed is the alternate street with the placeholder
        // in front, so validateParse rebuilds from the alternate text instead of the main one.
        boolean alt = streetRecord.hasAlternateMainAddress() && stringExists(streetRecord.getAlternateMainAddress())
                && makeMainAddressString(streetRecord.getAlternateMainAddress(), "100").equals(preParsedAddress.getMainAddress());
        // Stops as soon as validateParse accepts the parse or the retries run out; the last parse
        // is kept even if it was rejected.
        while (! done && cntr <= m_maximumParserRetries) {
            address = parseStreet(preParsedAddress);
            done = validateParse(address, preParsedAddress, streetRecord, alt, "100");
            cntr++;
        }
                
        if (address == null) {
            com.zalberio.mapmarker.common.dp.binary.DataCreationLogger.getLogger().logInternalError(
                    "AbstractStreetDataSourceConvertor:: getParsedAddress(): Unable to parse street address: \n" +
                    preParsedAddress.getMainAddress());
            return null;
        }

        if (address.getMainAddress() == null) {
            com.zalberio.mapmarker.common.dp.binary.DataCreationLogger.getLogger().logInternalError(
                    "AbstractStreetDataSourceConvertor:: getParsedAddress(): \n" +
                    preParsedAddress.toString() + " \n did not parse properly.");
            return null;
        }

        // The placeholder coming back as the house number shows that the parser split the number
        // from the street correctly.
        if (this.stringExists(address.getAddressNumber()) && address.getAddressNumber().equals("100")) {
            address.setAddressNumber((String)null); // yank it
            return address;
        }
        // a country whose main address string holds no house number gets its parse without one
        if (!this.stringExists(address.getAddressNumber()) && makeMainAddressString("", "100").trim().length() == 0) {
            return address;
        }
        com.zalberio.mapmarker.common.dp.binary.DataCreationLogger.getLogger().logInternalError(
                "AbstractStreetDataSourceConvertor:: getParsedAddress(): \n" +
                preParsedAddress.toString() + " \n did not parse properly.");
        return null;
    }

    /**
     * Empty hook, called after a segment's sides and points are copied but before the postal code
     * is copied across.
     */
    protected void populateAlternateDataItems(MMJSegmentRecord newItem, ISegmentDataSourceRecord sdr, int sacID) throws DataSourceException {
        // default is to do nothing
    }

    // this method is to over ridden in the sub-class
    protected MMJSegmentRecord makeSegmentRecordType() {
        return new MMJSegmentRecord();
    }

    /**
     * Copies area names 1 to 4 and postal codes 1 and 2 for each side in use, skipping absent or
     * empty values, and then the shape points. It returns null when neither side is in use.
     */
    protected MMJSegmentRecord convertSegmentRecord(ISegmentDataSourceRecord segment, int sacID, boolean useLeft, boolean useRight)
            throws DataSourceException {
        // validate the segment
        if (! useLeft && ! useRight)
            return null;

        MMJSegmentRecord newItem = this.makeSegmentRecordType();

        if (useLeft) {
            if (segment.hasLeftAreaName1() && stringExists(segment.getLeftAreaName1()))
                newItem.setLeftAreaName1(segment.getLeftAreaName1());

            if (segment.hasLeftAreaName2() && stringExists(segment.getLeftAreaName2()))
                newItem.setLeftAreaName2(segment.getLeftAreaName2());

            if (segment.hasLeftAreaName3() && stringExists(segment.getLeftAreaName3()))
                newItem.setLeftAreaName3(segment.getLeftAreaName3());

            if (segment.hasLeftAreaName4() && stringExists(segment.getLeftAreaName4()))
                newItem.setLeftAreaName4(segment.getLeftAreaName4());

            if (segment.hasLeftPostCode1() && stringExists(segment.getLeftPostCode1()))
                newItem.setLeftPostalCode1(segment.getLeftPostCode1());

            if (segment.hasLeftPostCode2() && stringExists(segment.getLeftPostCode2()))
                newItem.setLeftPostalCode2(segment.getLeftPostCode2());
        }

        if (useRight) {
        if (segment.hasRightAreaName1() && stringExists(segment.getRightAreaName1()))
            newItem.setRightAreaName1(segment.getRightAreaName1());

        if (segment.hasRightAreaName2() && stringExists(segment.getRightAreaName2()))
            newItem.setRightAreaName2(segment.getRightAreaName2());

        if (segment.hasRightAreaName3() && stringExists(segment.getRightAreaName3()))
            newItem.setRightAreaName3(segment.getRightAreaName3());

        if (segment.hasRightAreaName4() && stringExists(segment.getRightAreaName4()))
            newItem.setRightAreaName4(segment.getRightAreaName4());

        if (segment.hasRightPostCode1() && stringExists(segment.getRightPostCode1()))
            newItem.setRightPostalCode1(segment.getRightPostCode1());

        if (segment.hasRightPostCode2() && stringExists(segment.getRightPostCode2()))
            newItem.setRightPostalCode2(segment.getRightPostCode2());
        }

        ArrayList points = segment.getPoints();
        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                // sources of the newer generation hand on midev positions
                Object point = points.get(i);
                // Other points are cast to DoublePoint, so the list must hold only those two kinds
                // of point.
                newItem.addPoint(point instanceof DirectPosition ? new DoublePoint(((DirectPosition)point).getX(),
                    ((DirectPosition)point).getY()) : (DoublePoint)point);
            }
        }

        populateAlternateDataItems(newItem, segment, sacID);

        // copy over items from another side if NULL
        if (! stringExists(newItem.getLeftPostalCode1()) && stringExists(newItem.getRightPostalCode1())) {
            newItem.setLeftPostalCode1(newItem.getRightPostalCode1());
        } else if (! stringExists(newItem.getRightPostalCode1()) && stringExists(newItem.getLeftPostalCode1())) {
            newItem.setRightPostalCode1(newItem.getLeftPostalCode1());
        }

        return newItem;
    }

    // odd/even is left unspecified by default
    protected int getOddEven(IRangeDataSourceRecord rangeSDR) throws DataSourceException {
        return 0;
    }
    
    /**
     * A range is valid only when both ends are non-empty and neither end is the string "0".
     */
    protected boolean isValidRange(String from, String to) {
        if(! stringExists(from) || ! stringExists(to))
            return false;

        if (to.equals("0") || from.equals("0"))
            return false;

        return true;
    }

    /**
     * Empty hook, called for each converted range before the single-house point is attached.
     */
    protected void populateAlternateDataItems(MMJRangeRecord newRange, IRangeDataSourceRecord sdr, int SacID) throws DataSourceException {
        // default is to do nothing
    }

    /**
     * Factory hook for range records.
     */
    protected MMJRangeRecord makeRangeRecordType() {
        return new MMJRangeRecord();
    }

    /**
     * Converts one house range and sets its side from the source record. If only one end is
     * present it throws; if an end is blank or isValidRange rejects the pair it returns null.
     */
    protected MMJRangeRecord convertRangeRecord(IRangeDataSourceRecord rangeSDR, int sacID)
            throws DataSourceException {
        // validate the state of the record
        String fromNum = null;
        String toNum = null;

        // from and to must be given together

        if (rangeSDR.hasFrom() != rangeSDR.hasTo())
        	throw new DataSourceException(16);
        if (rangeSDR.hasFrom() && this.stringExists(rangeSDR.getFrom())) {
            if (rangeSDR.hasTo() && this.stringExists(rangeSDR.getTo())) {                
                fromNum = rangeSDR.getFrom();
                toNum = rangeSDR.getTo();
                if (! isValidRange(fromNum, toNum)) {
                    return null;
                }
            } else {
                return null;
            }
        } else { // from is bogus
            return null;
        }

        MMJRangeRecord newRange = makeRangeRecordType();
        newRange.setFromHouse(fromNum);
        newRange.setToHouse(toNum);
        newRange.setOddEven(getOddEven(rangeSDR));

        if (rangeSDR.hasPlaceName() && this.stringExists(rangeSDR.getPlaceName()))
            newRange.setPlaceName(rangeSDR.getPlaceName());

        // Every range is marked left or right here; addRangesToSegment has already chosen ranges
        // whose side is in use.
        if (rangeSDR.isLeft()) {
            newRange.setLeft();
        } else {
            newRange.setRight();
        }

        populateAlternateDataItems(newRange, rangeSDR, sacID);
        // A range whose from and to house are the same is one house, so it also gets the source
        // range's location point when one can be converted.
        if (newRange.getFromHouse() != null && ! newRange.getFromHouse().isEmpty() &&
            newRange.getFromHouse().equals(newRange.getToHouse()))  {
            DoublePoint locationPoint = StreetDataSourceRecordImpl.toDoublePoint(rangeSDR.getPoint());
            if (locationPoint != null) {
                newRange.setPoint(locationPoint);
            }
        }
        
        return newRange;
    }

    /**
     * Adds the converted ranges for the sides in use, with their units, to the segment. Ranges
     * that do not convert are skipped without a message; converted ranges that fail isValid are
     * logged and skipped.
     */
    protected void addRangesToSegment(MMJSegmentRecord segmentRecord, ISegmentDataSourceRecord segment, int sacID, boolean useLeft, boolean useRight)
            throws DataSourceException {

        // validate the segment
        if (! useLeft && ! useRight)
            return;

        IRangeDataSourceRecord sdr;

        ArrayList ranges = segment.getRanges();
        if (ranges == null) {
            return;
        }

        MMJRangeRecord newRange;
        List unitSDRs;
        MMJRangeUnitRecord newUnit;
        List segRanges;
        for (int i = 0; i < ranges.size(); i++) {

            sdr = (IRangeDataSourceRecord)ranges.get(i);

            // check sides
            if ((useLeft && sdr.isLeft()) || (useRight && (! sdr.isLeft())) ) {

                newRange = convertRangeRecord(sdr, sacID);
                if (newRange != null) {
                	if (newRange.isValid()) {
                        unitSDRs = sdr.getUnits();
                        if (unitSDRs != null) {
                            for (int j = 0; j < unitSDRs.size(); j++) {
                                newUnit = convertRangeUnitRecord((IUnitDataSourceRecord)unitSDRs.get(j), sacID);
                                if (newUnit != null) {                            
                                    newRange.addRangeUnit(newUnit);
                                }
                            }
                        }

                        segmentRecord.addRange(newRange);
                    } else {
                        com.zalberio.mapmarker.common.dp.binary.DataCreationLogger.getLogger().
                                logInternalError("StreetDataSourceRecordConvertorImpl::addRangesToSegment() - " +
                                "Range is not valid.  from:" +
                                newRange.getFromHouse().getCombinedAddressNumber() + " to: " +
                                newRange.getToHouse().getCombinedAddressNumber());
                    }
                }
            }                
        }

        segRanges = segmentRecord.getRanges();
    
        // A segment holding exactly one range that has a point describes a single house, and is
        // flagged as a point-house segment.
        if (segRanges != null && segRanges.size() == 1 &&
            ((MMJRangeRecord)segRanges.get(0)).getPoint() != null) {
          segmentRecord.setIsPointHouseSegment();
        }
    }

    /**
     * Rejects a unit only when low, high and type are all missing; any one of them is enough.
     */
    protected boolean isValidUnit(String unitLow, String unitHigh, String unitType) {
        if (unitLow == null && unitHigh == null && unitType == null) {
            return false;
        }

        return true;
    }

    /**
     * Empty hook, called last when a unit record is built.
     */
    protected void populateAlternateDataItems(MMJRangeUnitRecord newUnit, IUnitDataSourceRecord sdr, int sacID) throws DataSourceException {
        // default is to do nothing
    }

    /**
     * Factory hook for unit records.
     */
    protected MMJRangeUnitRecord makeRangeUnitRecordType() {
        return new MMJRangeUnitRecord();
    }

    /**
     * Turns blank low, high and type values into null before validation, so a unit whose fields
     * are all empty strings is dropped; the place name is copied only when present.
     */
    protected MMJRangeUnitRecord convertRangeUnitRecord(IUnitDataSourceRecord sdr, int sacID)
            throws DataSourceException {

        // check unit data
        String low = null;
        String high = null;
        String type = null;
        if (sdr.hasLowUnit() == true && this.stringExists(sdr.getLowUnit())) {
            low = sdr.getLowUnit();
        }

        if (sdr.hasHighUnit() == true && this.stringExists(sdr.getHighUnit())) {
            high = sdr.getHighUnit();
        }

        if (sdr.hasUnitType() == true && this.stringExists(sdr.getUnitType())) {
            type = sdr.getUnitType();
        }

        if (! isValidUnit(low, high, type))
            return null;

        MMJRangeUnitRecord newUnit = makeRangeUnitRecordType();
        newUnit.setLowUnit(low);
        newUnit.setHighUnit(high);
        newUnit.setUnitType(type);
        if (sdr.hasPlaceName() && this.stringExists(sdr.getPlaceName())) {
            newUnit.setPlaceName(sdr.getPlaceName());
        }

        populateAlternateDataItems(newUnit, sdr, sacID);

        return newUnit;
    }

    /**
     * Soundexes the parsed street name; the cast requires a MiSoundexKey, and a null soundex gives
     * no key, which makes createStreetRecord drop the record.
     */
    protected MapMarkerIndexKey makeStreetSearchKey(Address address, int sac) {
        com.zalberio.mapmarker.common.MiSoundexKey soundex =
        		(com.zalberio.mapmarker.common.MiSoundexKey)makeSoundexKey(address.getMainAddress());
        if (soundex == null) {
            return null;
        }

        return new MiSoundexStreetDataIndexKey(sac, soundex);
    }

    /**
     * Makes one browse key from the uppercased street name's collation key, its first character
     * and the SAC. charAt(0) means the parsed street name must not be empty.
     */
    protected MapMarkerIndexKey[] makeStreetBrowseKeys(Address address, int sac) {
        String upperAddress = (address.getMainAddress()).toUpperCase();
        int[] collationKey = m_generator.getCollationKey(upperAddress);
        char firstChar = upperAddress.charAt(0);

        MapMarkerIndexKey[] keys = new MapMarkerIndexKey[1];
        keys[0] = new MapMarkerBrowseMultiLevelIndexKey(sac, firstChar, collationKey);
        return keys;
    }

    /**
     * Builds the same kind of search key as makeStreetSearchKey, from any type string instead of
     * the address.
     */
    protected MapMarkerIndexKey makeAlternateTypeSearchKey(String type, int sac) {
        com.zalberio.mapmarker.common.MiSoundexKey soundex = (com.zalberio.mapmarker.common.MiSoundexKey)makeSoundexKey(type);
        return new MiSoundexStreetDataIndexKey(sac, soundex);
    }

    /**
     * Builds a browse key the same way as makeStreetBrowseKeys, from a type string, which must not
     * be empty.
     */
    protected MapMarkerIndexKey makeAlternateTypeBrowseKey(String type, int sac) {
        String upperType = type.toUpperCase();
        int[] collationKey = m_generator.getCollationKey(upperType);
        char firstChar = upperType.charAt(0);

        return new MapMarkerBrowseMultiLevelIndexKey(sac, firstChar, collationKey);
    }

    /**
     * Every soundex key in this class comes through here, so a subclass can change key building in
     * one place.
     */
    protected com.zalberio.mapmarker.common.ISoundexKey makeSoundexKey(String inputValue) {
    	return m_soundex.getSoundex(inputValue);
    }

	/**
	 * Returns the parsed main address, followed by the parsed alternate address when the record
	 * has a non-blank one that also parses. If the main address fails to parse, the list is empty.
	 */
	protected List getAllPossibleMainAddresses(IStreetDataSourceRecord streetRecord) 
			throws DataSourceException {
		
		List addresses = new ArrayList();
		
		Address preParsedAddress = makePreParsedAddress(streetRecord);
        preParsedAddress.setMainAddress(makeMainAddressString(preParsedAddress.getMainAddress(), "100"));
        
        Address parsedAddress = getParsedStreet(streetRecord, preParsedAddress);
        
        if (parsedAddress != null) {
			addresses.add(parsedAddress);
			if (streetRecord.hasAlternateMainAddress()) {
				String aMainAddress = streetRecord.getAlternateMainAddress();
				if (aMainAddress != null && aMainAddress.trim().length() > 0){
					// The pre-parsed address is reused, so the generic fields carry over; only the
					// main address is swapped for the alternate, with the placeholder in front,
					// which also makes getParsedStreet treat this parse as the alternate.
					preParsedAddress.setMainAddress(makeMainAddressString(aMainAddress, "100"));
			        parsedAddress = getParsedStreet(streetRecord, preParsedAddress);
			        if (parsedAddress != null) {
			        	addresses.add(parsedAddress);		        	
			        }
				}				
			}        	        
        }
        return addresses;
	}
}

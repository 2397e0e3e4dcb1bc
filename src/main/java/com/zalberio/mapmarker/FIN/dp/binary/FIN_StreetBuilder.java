/*
 * Builds Finnish binary street and segment records from multi-segment source records.
 * buildStreetFromRecord takes the EMEA street and adds three optional address strings.
 * buildSegmentFromRecord fills a GenericSegment with the id, postcode and area-name fields, using
 * a shared slot when the left and right values are equal and per-side slots otherwise, then stores
 * the points and compressed ranges. When m_geoIndex is set, for example by setGeoInfoBaseName, an
 * equal left and right areaname3 is resolved to a geoinfo offset instead of being stored as text.
 */
package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoAliasKeyCreator;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_StreetBuilder;
import com.zalberio.mapmarker.FIN.dp.binary.index.FIN_GeoInfoIndexFile;
import com.zalberio.mapmarker.FIN.parser.FIN_AddressTerm;
import com.zalberio.mapmarker.FIN.parser.FIN_ParsePostAddressRule;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FIN_StreetBuilder extends EMEA_StreetBuilder
{

	public IDataFileDataItem buildStreetFromRecord(MultiSegmentStreet streetRecord,
												   MMJComplexDataFileMetadata mdata)
						throws DataCreationException
	{
		// The parent builds the full base street; this method only adds slots 39 to 41 on top of
		// it.
		GenericStreet stret = (GenericStreet) super.buildStreetFromRecord(streetRecord, mdata);
		Address addr = streetRecord.getAddress();
		
		try
		{
			// Now we can add for EMEA purposes
			if (addr.hasAdditionalFields())
			{	
				// Additional fields are added only when the address has them, so a plain address
				// yields the parent's street unchanged.
				HashMap additionalMap = addr.getAdditionalFields();
		
				// A key that is missing or blank leaves its slot unset, so any of the three slots
				// may be absent on a finished street.
				putStringToStreet(stret,39,additionalMap,"address.common.pre.main");
				putStringToStreet(stret,40,additionalMap,"address.common.post.st_type");
				putStringToStreet(stret,41,additionalMap,"address.separator.post.st_type");
			}

			return stret;

		} catch (MMJETypeArraySizeExceededException MMJETASEEx)
		{

			// If we end up here we have sent in a bad field.
			// This is fatal to our process since we are unable to
			// add the street.

			System.err.println("Unable to add to the street.");
			// The whole address is printed before rethrowing, so the street that overflowed a slot
			// can be found in the error output.
			System.err.println("Attempting to add: " + addr.toString());
			System.err.println(MMJETASEEx.getMessage());
			MMJETASEEx.printStackTrace(System.err);
			// A slot overflow is wrapped as DataCreationException code 101, so it stops the build
			// rather than dropping the street silently.
			throw new DataCreationException(101,
					  MMJETASEEx);
		}

	}

	/**
	 * Looks up strKey, trims the value and writes it to slot intKey only if something is left; for
	 * example, "  tie " is stored as "tie" and "   " is skipped. The value is cast to String, so
	 * the map must hold strings under these keys.
	 */
	private void putStringToStreet(GenericStreet stret,int intKey,HashMap additionalMap,String strKey) throws MMJETypeArraySizeExceededException
	{
		String value   = (String)additionalMap.get(strKey);
			   value   = value == null?null:value.trim();
			   
			   if (	value != null &&
					value.length() > 0)
			   {
				stret.putString(intKey,value);
			   }
	}

	protected IDataFileDataItem buildSegmentFromRecord(MMJSegmentRecord segRec,
	                                                   MMJComplexDataFileMetadata mdata)
	    throws DataCreationException
	{
		// The segment object comes from getSegmentDataObject, and every field below is written
		// into it.
		GenericSegment segmnt = (GenericSegment) this.getSegmentDataObject();

		try
		{
			boolean segmentIdSavedAsLong = false;
            String segmentId = segRec.getId();
			if (segmentId != null)
			{
			// We attempt to save the segid as a long int.
				try
				{
					// A numeric id goes into long slot 3. For example, "12345" is stored as
					// 12345L, while "A12" or a value too large for a long throws
					// NumberFormatException and ends up in string slot 19.
					segmnt.putLong(3, Long.parseLong(segmentId));
					segmentIdSavedAsLong = true;
				} catch (NumberFormatException NFEx)
				{
					// Non-numeric identifiers are stored as strings below.
				}

				if (!segmentIdSavedAsLong) 
				{
					segmnt.putString(19, segmentId);
				}                
				                
			}

			// Populate the segment's postcode fields.
            
            String leftPostCode = segRec.getLeftPostalCode1();
            String rightPostCode = segRec.getRightPostalCode1();
            
            // When both postcodes are equal, one value goes into shared slot 32 (or string slot
            // 12); otherwise each side goes to its own slot, 33 or 0 on the left and 34 or 1 on
            // the right.
            if (leftPostCode != null
                && rightPostCode != null
                && leftPostCode.equals(rightPostCode))
            {
                if(StringUtilities.isNumeric(leftPostCode))
                {
                    int postVal = Integer.parseInt(leftPostCode);
                    // The bounds are strict, so 32767 and -32768 take the int path. For example,
                    // "00100" parses to 100 and is stored as a short, losing its leading zeros,
                    // while "90100" exceeds the short range and goes through putInt into the same
                    // slot.
                    if(postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE)
                    {
                         segmnt.putShort(32, (short) postVal);
                    }
                    else
                    {
                        segmnt.putInt(32, postVal);
                    }
                }
                else
                {
                    segmnt.putString(12, leftPostCode);
                }
            }
            else
            {
                // The two sides are handled independently, so a null side simply leaves its slot
                // empty.
                if (leftPostCode != null)
                {
                    
                    if(StringUtilities.isNumeric(leftPostCode))
                    {
                        int postVal = Integer.parseInt(leftPostCode);
                        if(postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE)
                        {
                             segmnt.putShort(33, (short) postVal);
                        }
                        else
                        {
                            segmnt.putInt(33, postVal);
                        }
                    }	
                    else
                    {
                        segmnt.putString(0, leftPostCode);
                    }
                }
                
                if (rightPostCode != null)
                {
                    
                    if(StringUtilities.isNumeric(rightPostCode))
                    {
                        int postVal = Integer.parseInt(rightPostCode);
                        if(postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE)
                        {
                            segmnt.putShort(34, (short) postVal);
                        }
                        else
                        {
                            segmnt.putInt(34, postVal);
                        }
                        
                    }
                    else
                    {
                        segmnt.putString(1, rightPostCode);
                    }
                }
            }

			// Populate the segment's areaname1 fields.

            String leftAreaName1 = segRec.getLeftAreaName1();
            String rightAreaName1 = segRec.getRightAreaName1();
            
			// Area name 1 follows the same shared-or-split rule as the postcodes: slot 14 when the
			// sides match, otherwise 4 and 5.
			if (leftAreaName1 != null
                && rightAreaName1 != null
                && leftAreaName1.equals(rightAreaName1))
			{
				segmnt.putString(14, leftAreaName1);
				
			}
			else
			{
				if (leftAreaName1 != null)
					segmnt.putString(4, leftAreaName1);
				if (rightAreaName1 != null)
					segmnt.putString(5, rightAreaName1);
			}

			// Populate the segment's areaname2 fields.
            
            String leftAreaName2 = segRec.getLeftAreaName2();
            String rightAreaName2 = segRec.getRightAreaName2();
            
			// Area name 2 uses slot 15 when the sides match, otherwise 6 and 7.
			if (leftAreaName2 != null
                && rightAreaName2 != null
                && leftAreaName2.equals(rightAreaName2))
			{
				segmnt.putString(15, leftAreaName2);
			}
			else
			{
				if (leftAreaName2 != null)
                {
					segmnt.putString(6, leftAreaName2);
                }
				if (rightAreaName2 != null)
                {
					segmnt.putString(7, rightAreaName2);
                }
			}


			// Populate the segment's areaname4 fields.
	        
            String leftAreaName4 = segRec.getLeftAreaName4();
            String rightAreaName4 = segRec.getRightAreaName4();

			// Area name 4 uses slot 17 when the sides match, otherwise 10 and 11.
			if (leftAreaName4 != null
                && rightAreaName4 != null
                && leftAreaName4.equals(rightAreaName4))
			{
				segmnt.putString(17, leftAreaName4);
			}
			else
			{
				if (leftAreaName4 != null)
                {
					segmnt.putString(10, leftAreaName4);
                }
				
				if (rightAreaName4 != null)
                {
					segmnt.putString(11, rightAreaName4);
                }
			}

			// Populate the segment's areaname3 fields.  For
			// EMEA we also can handle lookup of the geo-relationship
			// from the locality name.

         
            String leftAreaName3 = segRec.getLeftAreaName3();
            String rightAreaName3 = segRec.getRightAreaName3();

			// A geoinfo lookup is attempted only when both areaname3 values are present, a geo
			// index is open and the two names are equal; every other case stores the names as
			// strings in slots 8 and 9.
			if (leftAreaName3 != null
                && rightAreaName3 != null)
			{
				// In this situation, the 'areaname3' could have
				// a 1-1 relationship with a subsequent locality in the
				// geoinfo database.  We will look in the geoinfo file
				// to make this determination.
				if (this.m_geoIndex != null)
				{
					if (leftAreaName3.equals(rightAreaName3))
					{
                        
                        // The key joins area names 4, 3, 2 and 1 in that order with no separator,
                        // skipping nulls. For example, "A", "B", null and "D" give "ABD", which is
                        // then uppercased and stripped of diacritics before the search.
                        String compositeAreaName = "";
                        compositeAreaName += (segRec.getLeftAreaName4() == null ? "" : segRec.getLeftAreaName4()); 
                        compositeAreaName += (segRec.getLeftAreaName3() == null ? "" : segRec.getLeftAreaName3());
                        compositeAreaName += (segRec.getLeftAreaName2() == null ? "" : segRec.getLeftAreaName2());
                        compositeAreaName += (segRec.getLeftAreaName1() == null ? "" : segRec.getLeftAreaName1());

						MapMarkerIndexKey mmkey = new MiStringIndexKey(FIN_AddressTerm.removeDiacritics(compositeAreaName.toUpperCase()));
						MapMarkerIndexMultiValue rmivals = (MapMarkerIndexMultiValue)this.m_geoIndex.search(mmkey);
                        
                        if (rmivals == null)
                        {
                            // Second attempt: areaname3 on its own, normalised the same way.
                            mmkey = new MiStringIndexKey(FIN_AddressTerm.removeDiacritics(segRec.getLeftAreaName3().toUpperCase()));
                            rmivals = (MapMarkerIndexMultiValue)this.m_geoIndex.search(mmkey);
                            
                            if (rmivals == null)
                            {
                                
                                // Third attempt: an alias key built from areaname3 and the outward
                                // sorting code of the left postcode.
                                mmkey = new MiStringIndexKey(FIN_AddressTerm.removeDiacritics(EMEA_GeoInfoAliasKeyCreator.createKey(segRec.getLeftAreaName3().toUpperCase(),FIN_ParsePostAddressRule.getOutwardSortingCode(segRec.getLeftPostalCode1()))));                                
                                rmivals = (MapMarkerIndexMultiValue)this.m_geoIndex.search(mmkey);  
                            }

                            
                            // When all three lookups fail, the miss is only logged. In this branch
                            // the segment then gets neither a geo offset nor the areaname3
                            // strings.
                            if(rmivals == null)
                            {
                                System.err.println("\n\nUnable to locate a geoinfo record for: " + leftAreaName3);
                                System.err.println("Address Info: " + segRec.toString());
                                System.err.println("In zipcode: " + segRec.getLeftPostalCode1());
                           
                            }
                            
                        }   

						// We just use the standard geosacoffset field for
						// retrieval.
						if (rmivals != null)
                        {
                            // Only the first offset of the match is used, and an offset of zero or
                            // less is not stored.
                            long geoOffset = rmivals.getOffsetAt((short)0);
                            if (geoOffset > 0)
							segmnt.putLong(0, geoOffset);
						}

					} // End if (leftAreaName3.equals(rightAreaName3))
					else
					{

						// Otherwise, we will return geo info with
						// the default lookup to the geoinfo file.
						// We will add areaname3 as a primary
						// keyed field.
						if (leftAreaName3 != null)
							segmnt.putString(8, leftAreaName3);
						if (rightAreaName3 != null)
							segmnt.putString(9, rightAreaName3);
					}
				}
				else
				{
					// Without a geo index, both names are stored as strings even when they are
					// equal; the enclosing check already guarantees that neither is null.
					segmnt.putString(8, leftAreaName3);
					segmnt.putString(9, rightAreaName3);
				}
			} else
			{
				// When one or both sides are missing, whichever is present is stored as a string.
				if (leftAreaName3 != null)
					segmnt.putString(8, leftAreaName3);
				if (rightAreaName3 != null)
					segmnt.putString(9, rightAreaName3);
			}

		} catch (MMJETypeArraySizeExceededException MMJETAEEx)
		{
			DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
			DataCreationLogger.getLogger().logInternalError(MMJETAEEx.getMessage());
			DataCreationLogger.getLogger().logStackTrace(MMJETAEEx);
			// A slot overflow here uses code 106, whereas an index read failure below uses 101.
			throw new DataCreationException(106,
											MMJETAEEx);
		}
        catch (IOException IOEx)
        {
            System.err.println("Problem building generic segment.  Unable to lookup areaName in geoinfo.");
            System.err.println(IOEx.getMessage());
            IOEx.printStackTrace(System.err);
            throw new DataCreationException(101,
                                            IOEx);
        }
		
		// Store the spatial information associated with the segment.
		storeSegmentPoints(segRec, segmnt, mdata);

		// Here we will handle the case of extended ranges as well.	
		MMJRangeRecord prevRange = null;

		// Ranges are added after the points. Each range is compressed against the previous one,
		// with null for the first range, before it is built and added, and totalRanges keeps
		// counting across calls.
		List rangeList = segRec.getRanges();
		if (rangeList != null)
		{
			Iterator rangeIter = rangeList.iterator();
			MMJRangeRecord crtRange = null;
			while (rangeIter.hasNext())
			{
				crtRange = (MMJRangeRecord) rangeIter.next();
				// Create the range we are going to add.
				compressRange(crtRange, prevRange);
				// prevRange advances only after compressRange, so each range is compared with the
				// one just before it in list order.
				prevRange = crtRange;
				addRangeToSegment(segmnt, buildRangeFromRangeRecord(crtRange, mdata));
				this.totalRanges++;
	
			} // End while

		} // End if (rangeList != null)

		return segmnt;
	}
    
    public void setGeoInfoBaseName(final String fullGeoPathName)
    {
        try
        {
            // Each call replaces any previously opened index with a new one.
            this.m_geoIndex = new FIN_GeoInfoIndexFile();
            
            
            // The index file name is the base name plus ".jdx"; for example, "/data/geoinfo" opens
            // "/data/geoinfo.jdx".
            this.m_geoIndex.open(fullGeoPathName + ".jdx");
        }
        catch (IOException IOEx)
        {
            System.err.println("ERROR: Unable to open geoinfo files.");
            System.err.println(IOEx.getMessage());
            IOEx.printStackTrace(System.err);
            // The method declares no checked exceptions, so the IOException is wrapped in
            // DataCreationException code 400 inside an unchecked RuntimeException.
            throw new RuntimeException("Unable to open the geoinfo index file",
                                       new DataCreationException(400, IOEx));
                                    
        }
    
    }
}

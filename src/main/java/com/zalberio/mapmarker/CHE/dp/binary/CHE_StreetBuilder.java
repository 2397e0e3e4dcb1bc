package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.dp.CHE_GeoinfoDependentHandler;
import com.zalberio.mapmarker.CHE.dp.binary.index.CHE_GeoInfoIndexFile;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_StreetBuilder;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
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
import java.util.Properties;

/**
 * CHE_StreetBuilder.  
 * <p>
 * This record will take the intermediate MultiSegmentStreet 
 * object and generate a street sac object.
 */
public class CHE_StreetBuilder extends EMEA_StreetBuilder
{
	/**
	 * Flag informing the street handler of whether street records are being 
	 * built for an AP dictionary, or for an SC dictionary.
	 */
	private boolean m_isAPDictionary;


	/** Handler for interaction with the Geoinfo Index file. */
	private CHE_GeoinfoDependentHandler m_geoinfoHandler;
	

	/**
	 * Constructor (default)
	 */
	public CHE_StreetBuilder() 
	{
		// Leaves the geoinfo handler null and the dictionary flag false, so setGeoInfoBaseName
		// needs an instance made by the other constructor.
		super();
	}
	
	
	/**
	 * Constructor
	 * 
	 * @param processingProperties	the set of properties needed for file generation.
	 * @param m_bAPStreetData		flag for whether the street data being processed is for an AP or an SC dictionary.
	 */
	public CHE_StreetBuilder(Properties processingProperties, boolean m_bAPStreetData) 
	{
		super();
		// Kept for setGeoInfoBaseName, which uses it to pick the AP or the SC geoinfo fetcher.
		m_isAPDictionary = m_bAPStreetData;
 		m_geoinfoHandler = new CHE_GeoinfoDependentHandler(processingProperties);
	}


	/**
	 * Method: buildStreetFromRecord
	 * <p>
	 * Sends back a street record that is associated with the middle level object.
	 * 
	 * @param record	the record associated with the middle level data object.
	 * @param metadata	the metadata for the file that will be storing the street data.
	 * 
	 * @return			a street object from the middle copy level object.
	 */
	public IDataFileDataItem buildStreetFromRecord(MultiSegmentStreet record,
				   MMJComplexDataFileMetadata metadata)
				   throws DataCreationException
	{
		Address address;
		String preCommon;
		String unparsedHnr , temp;
		StringBuffer buf = null ;
		String town ;
		GenericStreet street;

		// The base class fills the street first; the puts below add to or overwrite slots on that
		// same object.
		street = (GenericStreet)super.buildStreetFromRecord(record, metadata);
		
		address = record.getAddress();
		
		
		try{
			// A null or empty town leaves slot 17 as the base builder set it.
			if( (town = address.getAreaName4()) != null )
			{
				if(town.length() != 0)
				street.putString(17, town);
			}

			// store the additional address fields
			if (address.hasAdditionalFields())
			{
				//code begins for pre address common
				preCommon = (String) address.getAdditionalFields().get( "pre_main_address_common" );
				// Slot 34 is also written by populateStreetInfo, from this key and from
				// pre_street_type_common.
				if (preCommon != null && preCommon.length() > 0)
				{
					street.putString(34, preCommon );
				}
				// code ends for pre address common
	
	
				// code begins for post_st_type_common
				preCommon = (String) address.getAdditionalFields().get( "post_st_type_common" );
				if (preCommon != null && preCommon.length() > 0)
				{
					street.putString(35, preCommon );
				}
				// code ends for post_st_type_common
				
				//code begins for unparsed_hnr_common
				unparsedHnr=(String) address.getAdditionalFields().get("unparsed_hnr");
				// Slot 10 gets the post address, a space and the unparsed house number, e.g.
				// "Hauptstrasse" and "12a" give "Hauptstrasse 12a". Without a post address only
				// "12a" is stored, and without a house number slot 10 is left alone.
				buf = new StringBuffer() ;
				if(unparsedHnr != null && unparsedHnr.length()>0)
				{
					if((temp=address.getPostAddress())!= null)
					{
						buf.append(temp);
						buf.append(" ") ;
					}
					buf.append(unparsedHnr) ;
					street.putString(10,buf.toString()) ;
				}			
	
				//code begins for pre_addre_common
				preCommon = (String) address.getAdditionalFields().get( "pre_addr_common" );
				if (preCommon != null && preCommon.length() > 0)
				{
					street.putString(37, preCommon );
				}
				// code ends for pre_addr_common
			}
		}
		catch(MMJETypeArraySizeExceededException MMJETASEEx)
		{
			// A full slot array ends the whole process with status 1 here, whereas
			// populateStreetInfo reports it as DataCreationException 101.
			System.err.println( "Unable to add to the street." );
			System.err.println( "Attempting to add: " + address.toString() );
			System.err.println( MMJETASEEx.getMessage() );
			MMJETASEEx.printStackTrace(System.err);
			System.exit( 1 );
		}
		
		return street;
	}
	
	/**
	 * Method: populateStreetInfo
	 * <p>
	 * Places street data into the provided generic street.
	 * 
	 * @param record	the record associated with the middle level data object.
	 * @param item		the generic street record.
	 * @param metadata	the metadata for the file that will hold the street record.
	 * 
	 * @throws DataCreationException	an expection thrown if there is a problem adding data to the associated
	 * 									street record. 
	 */
	protected void populateStreetInfo(MultiSegmentStreet record, 
									  IDataFileDataItem item,
					   				  MMJComplexDataFileMetadata metadata)
							          throws DataCreationException
	{
		Address address = record.getAddress();

		GenericStreet street = (GenericStreet)item;
		String temp = "";

		try				   
		{
			// put any values in the record into the stored
			// dataitem.  This information  is preformated
			// by the parentBuilder class in order to reduce
			// duplicate code.
			super.populateStreetInfo(record, item, metadata);
			
			// get any additional attributes and add them to
			// the dataitem.  For MMJet, we'll be storing the
			// additional fields as strings.
			{
				// Unlike buildStreetFromRecord, any key that is present is stored through
				// toString(), even when its value is empty.
				HashMap adFields = address.getAdditionalFields();
				
				if( adFields.containsKey( "pre_addr_common" ) )
				{
					temp = (adFields.get( "pre_addr_common" )).toString();
					street.putString( 37,
							  		  temp );
				}

				if( adFields.containsKey( "post_addr_common" ) )
				{
					temp = (adFields.get( "post_addr_common" )).toString();
					street.putString( 38,
							  		  temp );
				}

				if( adFields.containsKey( "pre_street_type_common" ) )
				{
					temp = (adFields.get( "pre_street_type_common" )).toString();
					street.putString( 34,
							  		  temp );
				}

				if( adFields.containsKey( "post_st_type_common" ) )
				{
					temp = (adFields.get( "post_st_type_common" )).toString();
					street.putString( 35,
							  		  temp );
				}

				// Written after pre_street_type_common into the same slot 34, so when both keys
				// exist this value is the one kept.
				if( adFields.containsKey( "pre_main_address_common" ) )
				{
					temp = (adFields.get( "pre_main_address_common" )).toString();
					street.putString( 34,
							  		  temp );
				}

				if( adFields.containsKey( "original_street_name" ) )
				{
					temp = (adFields.get( "original_street_name" )).toString();
					street.putString( 50,
							  		  temp );
				}
			}
		}
		catch(MMJETypeArraySizeExceededException e)
		{
			DataCreationLogger.getLogger().logInternalError( "Unable to populate street data." );
			DataCreationLogger.getLogger().logInternalError( e.getMessage() );		
			DataCreationLogger.getLogger().logStackTrace( e );
			throw new DataCreationException(DataCreationException.STREET_RECORD,e);
		}		
	}

	
	/**
	 * Method: buildSegmentFromRecord
	 * <p>
	 * Sends back a segment that is associated with the data item that is being build from the
	 * middle level object.
	 * 
	 * @param segmentRecord 	the object representation of the segment data.
	 * @param metadata 			the metadata for the file that will hold the segment record.
	 * 
	 * @return 					a records where data from the middle level object has been
	 * 							added.
	 */
	protected IDataFileDataItem buildSegmentFromRecord(MMJSegmentRecord segmentRecord, 
													   MMJComplexDataFileMetadata metadata)
							   throws DataCreationException
	{
		GenericSegment segment = (GenericSegment)getSegmentDataObject();		
	
		try
		{	
			// ID	
			{
				String segmentId = segmentRecord.getId();
				
				if( segmentId != null )
				{
					boolean storeSegmentIdAsLong = false;
					
					// The ID lands in exactly one slot. A value Long.parseLong accepts, such as
					// "4711" or "-3", goes to slot 3 as a long; anything else, including digits
					// beyond the long range, goes to slot 19 as a string.
					try
					{
						segment.putLong( 3, 
							 		  	 Long.parseLong( segmentId ) );
						
						storeSegmentIdAsLong = true;
					}
					catch( NumberFormatException e )
					{
						// do nothing... just move onto processing the segmentId field as a string
					}
					
					if( !storeSegmentIdAsLong )
					{
						segment.putString( 19, 
								 		   segmentId );
					}
				}
			}
			
			// left and right postal codes
			{
				
				String leftPostalCode1 = segmentRecord.getLeftPostalCode1(); 
				String rightPostalCode1 = segmentRecord.getRightPostalCode1();
		
				// if both the left and right postal codes are non-null and the same, then
				// treat as a single postal code
				if( leftPostalCode1 != null && rightPostalCode1 != null && leftPostalCode1.equals( rightPostalCode1 ) )
				{
					// check to see if value is numeric
					if( StringUtilities.isNumeric( leftPostalCode1 ) )
					{
						int postVal = Integer.parseInt( leftPostalCode1 );
						
						// Both bounds are exclusive, so 8000 is stored as a short while 32767 and
						// -32768 take the int form.
						if( postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE )		// store as short
						{
							segment.putShort( 32,
											  (short)postVal );
						}
						else												// store as int
						{
							segment.putInt( 32,
											postVal );
						}
					}
					else													// store as string
					{
						segment.putString( 12,
									 	   leftPostalCode1 );
					}
				}
				else
				{
					if( leftPostalCode1 != null  )
					{
						// check to see if value is numeric
						if( StringUtilities.isNumeric( leftPostalCode1 ) )
						{
							int postVal = Integer.parseInt( leftPostalCode1 );
							
							if( postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE )		// store as short
							{
								segment.putShort( 33,
												  (short)postVal );
							}
							else																// store as int
							{
								segment.putInt( 33,
												postVal );
							}
						}
						else																	// store as string
						{
							segment.putString( 0,
										 	   leftPostalCode1 );
						}		
					}
					
					if( rightPostalCode1 != null  )
					{
						// check to see if value is numeric
						if( StringUtilities.isNumeric( rightPostalCode1 ) )
						{
							int postVal = Integer.parseInt( rightPostalCode1 );
							
							if( postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE )		// store as short
							{
								segment.putShort( 34,
												  (short)postVal );
							}
							else																// store as int
							{
								segment.putInt( 34,
												postVal );
							}
						}
						else																	// store as string
						{
							segment.putString( 1,
										 	   rightPostalCode1 );
						}
					}						 
				}
			}
			
			// left and right canton names
			{
				
				String leftAreaName1 = segmentRecord.getLeftAreaName1();
				String rightAreaName1 = segmentRecord.getRightAreaName1();
				
				// if both the left and right area names are non-null and the same, then
				// treat as a single area name
				if( leftAreaName1 != null && rightAreaName1 != null && leftAreaName1.equals( rightAreaName1 ) )
				{
					segment.putString( 14,
						 			   leftAreaName1 );
				}
				else
				{
					if( leftAreaName1 != null  )
					{
						segment.putString( 4,
						 			 	   leftAreaName1 );				
					}
					
					if( rightAreaName1 != null  )
					{
						segment.putString( 5,
						 			 	   rightAreaName1 );				
					}
				}
			}
	
			// left and right district names
			{
				
				String leftAreaName2 = segmentRecord.getLeftAreaName2();
				String rightAreaName2 = segmentRecord.getRightAreaName2();
				
				// if both the left and right area names are non-null and the same, then
				// treat as a single area name
				if( leftAreaName2 != null && rightAreaName2 != null && leftAreaName2.equals( rightAreaName2 ) )
				{
					segment.putString( 15,
						 			   leftAreaName2 );
				}
				else
				{
					if( leftAreaName2 != null  )
					{
						segment.putString( 6,
						 			 	   leftAreaName2 );				
					}
					
					if( rightAreaName2 != null  )
					{
						segment.putString( 7,
						 			 	   rightAreaName2 );				
					}
				}
			}
	
			// left and right city names
			{
				
				String leftAreaName4 = segmentRecord.getLeftAreaName4();
				String rightAreaName4 = segmentRecord.getRightAreaName4();
				
				// if both the left and right area names are non-null and the same, then
				// treat as a single area name
				if( leftAreaName4 != null && rightAreaName4 != null && leftAreaName4.equals( rightAreaName4 ) )
				{
					segment.putString( 17,
						 			   leftAreaName4 );
				}
				else
				{
					if( leftAreaName4 != null  )
					{
						segment.putString( 10,
						 			 	   leftAreaName4 );				
					}
					
					if( rightAreaName4 != null  )
					{
						segment.putString( 11,
						 			 	   rightAreaName4 );				
					}
				}
			}
	
			// left and right locality names & locality geoinfo index location
			{
				String leftAreaName3 = segmentRecord.getLeftAreaName3();
				String rightAreaName3 = segmentRecord.getRightAreaName3();

				// Because the current geoidx is being provided in a non-standard format,
				// store the entire left area name & then dynamically lookup the 
				// geoidx file for the location.
				if(leftAreaName3 != null && rightAreaName3 != null)
				{
					
					// if both the left and right area names are non-null and the same, then
					// treat as a single area name
					if( leftAreaName3.equals( rightAreaName3 ) )
					{
						// put the local name information into the intermediate file.  If the 
						// geoinfo reference is available the local name value should be ignored.
						if( !setGeoInfoRecordToData( segmentRecord,  segment ) )
						{
							segment.putString( 16,
								 			   leftAreaName3 );
						}
					}
					else
					{
						if( leftAreaName3 != null  )
						{
							segment.putString( 8,
							 			 	   leftAreaName3 );
						}
					
						if( rightAreaName3 != null  )
						{
							segment.putString( 9,
							 			 	   rightAreaName3 );
						}
					}
				}
				else
				{
					// put in the non-null value
					if(leftAreaName3 != null  )
					{
						segment.putString( 8,
						 			 	   leftAreaName3 );
					}
					
					if( rightAreaName3 != null  )
					{
						segment.putString( 9,
						 			 	   rightAreaName3 );
					}
				}
			}
		}
		catch( MMJETypeArraySizeExceededException e)
		{
			DataCreationLogger.getLogger().logInternalError( "Unable to populate segment data." );
			DataCreationLogger.getLogger().logInternalError( e.getMessage() );		
			DataCreationLogger.getLogger().logStackTrace( e );
			throw new DataCreationException(DataCreationException.SEGMENT_RECORD,e);
		}
		catch( IOException IOEx )
		{
			// An unreadable geoinfo index ends the whole process with status 1.
			System.err.println("Problem building generic segment.  Unable to lookup areaName in geoinfo.");
			System.err.println(IOEx.getMessage());
			IOEx.printStackTrace(System.err);
			System.exit(1);
		}		

		// shape points
		storeSegmentPoints( segmentRecord, segment, metadata );
		
		// house points
		storeHousePoints( segmentRecord,  segment, metadata );
		
		MMJRangeRecord lastRange = null;
		
		// ranges
		{
			List addressRanges = segmentRecord.getRanges();
	
			if( addressRanges != null )
			{
				for( Iterator addressRangeIterator = addressRanges.iterator(); addressRangeIterator.hasNext(); )
				{
					MMJRangeRecord range = (MMJRangeRecord)addressRangeIterator.next();
		
					// compress range records on the fly
					compressRange( range, lastRange );
					lastRange = range;
							
					addRangeToSegment(segment, buildRangeFromRangeRecord(range, metadata));						

					// Counts every range added; this method never resets it.
					totalRanges++;
				}
			}
		}	
		
		return segment;
	}


	/**
	 * Method: setGeoInfoRecordToData
	 * <p>
	 * Two values can be stored to the segment information in order to
	 * refer to the city/local information.  Either 1) the localname value
	 * (alias: specialpostcodename) or 2) the geoinfo file location.
	 * Because the geoinfo file location is much more efficient, this
	 * method will try find that value.
	 * 
	 * @param  segmentRecord	The original segment record that had the information associated 
	 * 							with it.
	 * @param  segment			The current representation of the segment data when stored
	 * 							in the segment file.
	 * @return 					True, if the geoinfo file value was added to the segment data.
	 * 			   				False, if it was unable to add the geoinfo offset value.
	 * 
	 * @throws IOException					Thrown if there is a problem reading the GeoinfoIdx file.
	 * @throws MMJETypeArraySizeExceededException  	Thrown if the segment file stores too many values.
	 */	
	private boolean setGeoInfoRecordToData( MMJSegmentRecord segmentRecord,
				   						    GenericSegment segment )
		throws IOException, 
			   MMJETypeArraySizeExceededException
	{
		// With no index loaded, every lookup fails and the caller falls back to storing the
		// locality name.
		if( m_geoIndex == null )
		{
			return false;
		}
		
		// attempt to merge all the names in the string
		// to see if that will yield a value.  If not
		// drop back to just searching on the post_local_name
		String combinedKey = "";
		{
			// The key joins city, locality, district and canton with no separator, and a null part
			// adds nothing; e.g. "A", "B", null, "D" give "ABD".
			combinedKey  = (segmentRecord.getLeftAreaName4() == null) ? "" : segmentRecord.getLeftAreaName4();
			combinedKey += (segmentRecord.getLeftAreaName3() == null) ? "" : segmentRecord.getLeftAreaName3();
			combinedKey += (segmentRecord.getLeftAreaName2() == null) ? "" : segmentRecord.getLeftAreaName2();
			combinedKey += (segmentRecord.getLeftAreaName1() == null) ? "" : segmentRecord.getLeftAreaName1();			
		}
		
		// based on the combined key, do a lookup
		// and see if any offsets are returned back
		MapMarkerIndexKey key = new MiStringIndexKey( combinedKey );
		MapMarkerIndexMultiValue val = (MapMarkerIndexMultiValue)m_geoIndex.search( key );
				 
		// if nothing in the combined key was found, then just search of the leftAreaName3
		if( val == null )
		{
			// do a standard search
			key = new MiStringIndexKey( segmentRecord.getLeftAreaName3() );
			val = (MapMarkerIndexMultiValue)m_geoIndex.search( key );
			
			// if nothing was found, then write out a logging message
			if( val == null )
			{
				// A miss on both keys is only logged; the caller then stores the locality name.
				DataCreationLogger.getLogger().logInternalError( "\n\nUnable to locate a geoinfo record for: " +
										  				 		 segmentRecord.getLeftAreaName3() + " or combined key: " +
										  				 		 combinedKey );
				DataCreationLogger.getLogger().logInternalError( "Address Info: " + segmentRecord.toString() );
				DataCreationLogger.getLogger().logInternalError( "In zipcode: " + segmentRecord.getLeftPostalCode1() );
			}
		}	
		
		// if the value was found, then store its first offset
		if( val != null )
		{
			// Only the first offset is used, and an offset of 0 or less counts as not found.
			long geoOffset = val.getOffsetAt( (short)0 );
			
			if( geoOffset > 0 )
			{
				// Slot 0 holds the geoinfo offset.
				segment.putLong( 0,
								 geoOffset );
				
				return true;
			}
		}
		
		return false;		
	}
	

	/**
	 * Method: setGeoInfoBaseName
	 * <p>
	 * Loads the geoinfo index file through the geoinfo handler and
	 * uses it for the geoinfo lookups of this builder.
	 * 
	 * @param geoInfoFileBaseName		the base filename (w/o the extension) of the geoinfo file; not used,
	 * 									the geoinfo handler supplies the index file.
	 */
	public void setGeoInfoBaseName( String geoInfoFileBaseName )
	{
		// a hook to notify the builder that dependent processor are needed.
		try
		{
			// The base name is ignored; the index comes from the handler alone.
			m_geoinfoHandler.loadGeoinfoFetcher( m_isAPDictionary );
			
			if( m_geoinfoHandler.isGeoinfoFetcherInitialized() )
			{
				// If the fetcher did not initialize, m_geoIndex keeps its earlier value, possibly
				// null, which turns lookups off.
				m_geoIndex = m_geoinfoHandler.getGeoinfoIndexFileHandle();
			}
		}
		catch ( DataDictionaryIntializationException e )
		{
			DataCreationLogger.getLogger().logInternalError( e.getCause().getMessage() );
			// A failed initialization ends the whole process with status 1.
			System.exit( 1 );
		}
	}	
	
	
	/**
	 * Method: assignGeoInfoIndex
	 * <p>
	 * Assigns the geo information index file for this dictionary.
	 * The file handle itself needs to be completely built prior
	 * to assignment.
	 * 
	 * @param geoInfoIndex		the geo information index file.
	 */
	protected void assignGeoInfoIndex( CHE_GeoInfoIndexFile geoInfoIndex )
	{
		// Replaces any index set through setGeoInfoBaseName. Lookups read m_geoIndex while
		// segments are built, so assign it before that.
		m_geoIndex = geoInfoIndex;
	}
}

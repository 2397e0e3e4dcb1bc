package com.zalberio.mapmarker.DEU.dp.ud;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.DEU.DEUGermanSoundex;
import com.zalberio.mapmarker.DEU.DEU_AddressUtils;
import com.zalberio.mapmarker.DEU.DEU_InternalCandidateAddress;
import com.zalberio.mapmarker.DEU.DEU_InternalGeographicCandidate;
import com.zalberio.mapmarker.DEU.DEU_ScoringHelper;
import com.zalberio.mapmarker.DEU.dp.binary.DEU_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.DEU.dp.binary.ap.DEU_MMJAPRangeRecord;
import com.zalberio.mapmarker.DEU.parser.DEU_ParsePostAddressRule;
import com.zalberio.mapmarker.EMEA.EMEA_InternalGeographicCandidate;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoBase;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoAliasKeyCreator;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.EMEA.dp.ud.EMEA_UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.UDGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataItem;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.UserDictSacData;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexStreetDataIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.tab.TabIntermediateRangeDataSourceRecordImpl;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Street record convertor that applies the DEU parsing, postal base, geo base, geo info and range
 * rules on top of EMEA_UDStreetDataSourceRecordConvertor.
 */
public class DEU_UDStreetDataSourceRecordConvertor extends EMEA_UDStreetDataSourceRecordConvertor
{
	/** Odd/even value used when the walk of the range is not known.
	 */
	public static final int ODD_EVEN_UNKNOWN = -1;

	private DEU_GeoInfoFetcherImpl m_geoInfoFetcher;

	private IUDNonStreetDataHandler m_geoInfoHandler;

	private boolean m_isAPDataRecord;
	
	public DEU_UDStreetDataSourceRecordConvertor(Properties dataProperties, 
							UDPost2SacDataHandler post2SacHandler, 
							UDGeo2SacDataHandler geo2SacHandler, 
							Soundex soundex, 
							CollationKeyGenerator generator, 
							IParser parser, 
							Constraints parserConstraints,
							IUDNonStreetDataHandler geoInfoHandler,
							boolean isAPDataRecord)
							throws DataCreationException
	{
		super(soundex, dataProperties, generator, parser, parserConstraints, post2SacHandler, geo2SacHandler);

		m_geoInfoHandler = geoInfoHandler;
		m_isAPDataRecord = isAPDataRecord;
			
		dataProperties.getProperty("dataSetPath");
	}
	
	/**
	 * After a successful close the fetcher is cleared, so a second call does nothing. A
	 * DataAccessException is ignored and leaves the field set.
	 */
	public void close()
	{
		try
		{
			if(m_geoInfoFetcher != null)
			{
				m_geoInfoFetcher.close();
				m_geoInfoFetcher = null;
			}
		}
		catch(DataAccessException e)
		{
			;
		}
	}


	@Override
	protected MMJSegmentRecord convertSegmentRecord( ISegmentDataSourceRecord input, 
											   		  int sac,
											   		  boolean convertLeft,
													  boolean convertRight) throws DataSourceException
	{
		return super.convertSegmentRecord(input, sac, convertLeft, convertRight);
	}
	
	/**
	 * True only when area names 1 to 4 and postcode 1 agree on both sides under compareString. An
	 * absent field counts as empty, so absent on one side and empty on the other still agree.
	 */
	private boolean isLeftRightSameForAddingGeoInfoRecord(ISegmentDataSourceRecord input)
																throws DataSourceException
	{
		if(input.hasLeftAreaName1())
		{
			if(input.hasRightAreaName1())
			{
				if(!compareString(input.getLeftAreaName1(), input.getRightAreaName1()))
				{
					return false;
				}
			}
			else
			{
				if(!DEU_AddressUtils.isEmpty(input.getLeftAreaName1()))
				{
					return false;
				}
			}
		}
		else
		{
			if(input.hasRightAreaName1())
			{
				if(!DEU_AddressUtils.isEmpty(input.getRightAreaName1()))
				{
					return false;
				}
			}
		}
		if(input.hasLeftAreaName2())
		{
			if(input.hasRightAreaName2())
			{
				if(!compareString(input.getLeftAreaName2(), input.getRightAreaName2()))
				{
					return false;
				}
			}
			else
			{
				if(!DEU_AddressUtils.isEmpty(input.getLeftAreaName2()))
				{
					return false;
				}
			}
		}
		else
		{
			if(input.hasRightAreaName2())
			{
				if(!DEU_AddressUtils.isEmpty(input.getRightAreaName2()))
				{
					return false;
				}
			}
		}
		if(input.hasLeftAreaName3())
		{
			if(input.hasRightAreaName3())
			{
				if(!compareString(input.getLeftAreaName3(), input.getRightAreaName3()))
				{
					return false;
				}
			}
			else
			{
				if(!DEU_AddressUtils.isEmpty(input.getLeftAreaName3()))
				{
					return false;
				}
			}
		}
		else
		{
			if(input.hasRightAreaName3())
			{
				if(!DEU_AddressUtils.isEmpty(input.getRightAreaName3()))
				{
					return false;
				}
			}
		}
		if(input.hasLeftAreaName4())
		{
			if(input.hasRightAreaName4())
			{
				if(!compareString(input.getLeftAreaName4(), input.getRightAreaName4()))
				{
					return false;
				}
			}
			else
			{
				if(!DEU_AddressUtils.isEmpty(input.getLeftAreaName4()))
				{
					return false;
				}
			}
		}
		else
		{
			if(input.hasRightAreaName4())
			{
				if(!DEU_AddressUtils.isEmpty(input.getRightAreaName4()))
				{
					return false;
				}
			}
		}
		if(input.hasLeftPostCode1())
		{
			if(input.hasRightPostCode1())
			{
				if(!compareString(input.getLeftPostCode1(), input.getRightPostCode1()))
				{
					return false;
				}
			}
			else
			{
				if(!DEU_AddressUtils.isEmpty(input.getLeftPostCode1()))
				{
					return false;
				}
			}
		}
		else
		{
			if(input.hasRightPostCode1())
			{
				if(!DEU_AddressUtils.isEmpty(input.getRightPostCode1()))
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Lookup GeoInfoRecord givent an Address.
	 */
	private EMEA_GeoInfoRecord lookupGeoInfoRecord(Address addr) throws DataSourceException
	{
		if(addr == null)
		{
			return null;
		}

		if(DEU_AddressUtils.isEmpty(addr.getAreaName3()))
		{
			return null;
		}
		List possibles;
		try
		{
			int listSize = 0;
			String combinedKey = addr.getAreaName4()==null?"":addr.getAreaName4();
			combinedKey +=       addr.getAreaName3()==null?"":addr.getAreaName3();
			combinedKey +=       addr.getAreaName2()==null?"":addr.getAreaName2();
			combinedKey +=       addr.getAreaName1()==null?"":addr.getAreaName1();
			possibles = m_geoInfoFetcher.getGeoInfoAlias(combinedKey.toUpperCase());
			listSize = possibles.size();
			if(listSize < 1)
			{
				possibles = m_geoInfoFetcher.getGeoInfoAlias(EMEA_GeoInfoAliasKeyCreator.createKey( 
											addr.getAreaName3(), 
											addr.getPostCode1())); 
				listSize = possibles.size();
			}
			if(listSize < 1)
			{
				possibles = m_geoInfoFetcher.getGeoInfoAlias(addr.getAreaName3().toUpperCase());
			}
			
			possibles = makeGeoInfoCandidate(addr, possibles);
		}
		catch(Throwable t)
		{
			// Any failure in the lookups, including unchecked ones, is reported as a
			// DataSourceException.
			throw new DataSourceException("error reading geoinfo" + addr);
		}
		
		if ( possibles == null )
		{
			return null;
		}

		// iterate the list of possible candidates deciding which has the best
		// score
		EMEA_GeoInfoRecord exactMatchedRecord = null;
		EMEA_GeoInfoRecord firstLevelMatchedRecord = null;
		EMEA_GeoInfoRecord secondLevelMatchedRecord = null;
		EMEA_GeoInfoRecord thirdLevelMatchedRecord = null;
		// Ranking: town, province, area name 4 and area name 2 all match is exact and stops the
		// scan. If only area name 2 differs it is first level. If area name 4 differs it is second
		// level. If only the town matches it is third level. For the non-exact levels a later
		// candidate replaces an earlier one of the same level.
		for ( int index=0 ; index < possibles.size() ; index++ )
		{
			InternalGeographicCandidate cand = (EMEA_InternalGeographicCandidate)possibles.get(index);
			EMEA_GeoInfoRecord record = (EMEA_GeoInfoRecord)cand.getGeoInfoRecord();
			if(isTownValidAndMatched(record, addr))
			{
				if(compareProvince(record.getAreaName1(), addr.getAreaName1()))
				{
					// An empty area name 4 on the address matches any record value.
					if(DEU_AddressUtils.isEmpty(addr.getAreaName4()) || 
					   compareString(record.getAreaName4(), addr.getAreaName4()))
					{
						if (compareString(record.getAreaName2(), addr.getAreaName2()))
						{
							//If the province and town are matched, then it is the exact matched.
							exactMatchedRecord = record;
							break;
						}
						else
						{
							firstLevelMatchedRecord = record;
						}
					}
					else
					{
						secondLevelMatchedRecord = record;
					}
				}
				else
				{
					//In this case, only the town matched.
					thirdLevelMatchedRecord = record;
				}
			}			
		}

		if(exactMatchedRecord != null)
		{
			return exactMatchedRecord;
		}
		if(firstLevelMatchedRecord != null)
		{
			return firstLevelMatchedRecord;
		}
		if(secondLevelMatchedRecord != null)
		{
			return secondLevelMatchedRecord;
		}
		return thirdLevelMatchedRecord;
	} //lookupGeoInfoRecord

	private boolean compareProvince(String province1, String province2)
	{
		if(compareString(province1, province2))
		{
			return true;
		}

		return false;
	}

	private Address constructGeoInfoSearchingAddress(ISegmentDataSourceRecord input, boolean bLeft)
																		throws DataSourceException
	{
		Address addr = new AddressImpl();

		if(bLeft)
		{
			if(input.hasLeftPostCode1())
			{
				addr.setPostCode1(input.getLeftPostCode1());
			}
			if(input.hasLeftAreaName4())
			{
				addr.setAreaName4(input.getLeftAreaName4());
			}
			if(input.hasLeftAreaName3())
			{
				addr.setAreaName3(input.getLeftAreaName3());
			}
			if(input.hasLeftAreaName2())
			{
				addr.setAreaName2(input.getLeftAreaName2());
			}
			if(input.hasLeftAreaName1())
			{
				addr.setAreaName1(input.getLeftAreaName1());
			}
		}
		else
		{
			if(input.hasRightPostCode1())
			{
				addr.setPostCode1(input.getRightPostCode1());
			}
			if(input.hasRightAreaName4())
			{
				addr.setAreaName4(input.getRightAreaName4());
			}
			if(input.hasRightAreaName3())
			{
				addr.setAreaName3(input.getRightAreaName3());
			}
			if(input.hasRightAreaName2())
			{
				addr.setAreaName2(input.getRightAreaName2());
			}
			if(input.hasRightAreaName1())
			{
				addr.setAreaName1(input.getRightAreaName1());
			}
		}
		
		return addr;
	}
	
	private void addGeoInfoRecordIntoHandler(ISegmentDataSourceRecord input, boolean bLeft)
																		throws DataSourceException
	{
		//Construct the searching address by parseing input record.
		Address addr = constructGeoInfoSearchingAddress(input, bLeft);

		EMEA_GeoInfoRecord matchedRecord = lookupGeoInfoRecord(addr);
		if(matchedRecord == null)
		{
			return;
		}


		StringBuffer buf = new StringBuffer(20);
		buf.append(addr.getAreaName4()==null?"":addr.getAreaName4()).
			append(addr.getAreaName3()==null?"":addr.getAreaName3()).
			append(addr.getAreaName2()==null?"":addr.getAreaName2()).
			append(addr.getAreaName1()==null?"":addr.getAreaName1());

		// Stored under the same joined key and town-only key that lookupGeoInfoRecord tries first
		// and last, so both searches find the record.
		MapMarkerIndexKey key = makeExactGeoInfoKey(buf.toString().toUpperCase(), 0);
		MMJGeoInfoRecord mmjRecord = new MMJGeoInfoRecord(matchedRecord, key);
		m_geoInfoHandler.addRecord(mmjRecord);

		//try the city name backup
		key = makeExactGeoInfoKey(addr.getAreaName3().toUpperCase(), 0);
		mmjRecord = new MMJGeoInfoRecord(matchedRecord, key);
		m_geoInfoHandler.addRecord(mmjRecord);
		
		String postalCode1ForSearching;
		// The matched record's postcode is preferred. The searching address's postcode is only the
		// fallback.
		if(DEU_AddressUtils.isEmpty(matchedRecord.getPostCode()))
		{
			postalCode1ForSearching = addr.getPostCode1();
		}
		else
		{
			postalCode1ForSearching = matchedRecord.getPostCode();
		}
		if(DEU_AddressUtils.isEmpty(postalCode1ForSearching))
		{
			return;
		}
		
		String searchKey = EMEA_GeoInfoAliasKeyCreator.createKey( 
										addr.getAreaName3(), 
										postalCode1ForSearching); 
		List localityRecordList = m_geoInfoFetcher.getGeoInfoAlias(searchKey);
		
		if(localityRecordList == null)
		{
			return;
		}
		
		for(int index = 0; index< localityRecordList.size(); index++)
		{
			EMEA_GeoInfoRecord record = (EMEA_GeoInfoRecord)localityRecordList.get(index);
			
			// The index is not part of the key, so every locality record is stored under the same
			// searchKey.
			key = makeExactGeoInfoKey(searchKey, index);
			mmjRecord = new MMJGeoInfoRecord(record, key);
			m_geoInfoHandler.addRecord(mmjRecord);
		}
	}
	
	private boolean isTownValidAndMatched(EMEA_GeoInfoRecord record, Address addr)
	{
		String recordTown = record.getAreaName3();
		if(DEU_AddressUtils.isEmpty(recordTown))
		{
			return false;
		}

		String addrTown = addr.getAreaName3();
		if(DEU_AddressUtils.isEmpty(addrTown))
		{
			return false;
		}

		return recordTown.equalsIgnoreCase(addrTown);
	}
	
	private MapMarkerIndexKey makeExactGeoInfoKey(String strKey, int index)
	{
		return new MiStringIndexKey(strKey);
	}
	
	@Override
	protected IPostalBase makePostalBase(ISegmentDataSourceRecord input, boolean left)
											throws DataSourceException
	{
		String postcode = null;

		if((left == true)&&(input.hasLeftPostCode1() && stringExists(input.getLeftPostCode1())))
		{
			postcode=input.getLeftPostCode1().trim();
		}

		if((left == false)&&(input.hasRightPostCode1() && stringExists(input.getRightPostCode1())))
		{
			postcode=input.getRightPostCode1().trim();
		}

		IPostalBase base = null;

		if(!DEU_AddressUtils.isEmpty(postcode))
		{
			//only uses first 3 digits of the postcode
			if( postcode.length() > 2)
			{
				postcode= postcode.substring(0, 3);   
			}
			
			base = new StandardPostalBase(postcode);
		}
		return base;
	}


	/**
	 * Creates geo bases for the left side or right side of
	 * the street depending on the value of the <i>left</i> parameter. The
	 * geo bases will be created from the area name 3 component
	 * of the street address.
	 *
	 * @param input the full input record for the street
	 * @param left true if the geo base corresponds to the left side of the
	 * street, false if it corresponds to the right side.
	 * @return the array of geo bases for the given side of the street
	 */
	private IGeoBase[] makeGeoBases(ISegmentDataSourceRecord input, boolean left) throws DataSourceException
	{
		String areaName3 = getAreaName3(input, left);
		return makeGeoBases(areaName3, (short)3);
	}

	/**
	 * Returns two bases for one name, or null when the trimmed name is empty. Index 0 is the
	 * DEUGermanSoundex key and index 1 is the m_soundex key. Common words are removed first, and
	 * the untrimmed-of-words name is used if that removal yields null.
	 */
	private IGeoBase[] makeGeoBases(String geoBaseStr, short flag) 
	{
		IGeoBase[] bases = null;
		
		if(!DEU_AddressUtils.isEmpty(geoBaseStr))
		{
			geoBaseStr = geoBaseStr.trim();

			if(!DEU_AddressUtils.isEmpty(geoBaseStr))
			{
				bases = new IGeoBase[2];
				String shortGeoBaseStr = DEU_ParsePostAddressRule.removeCommonWords(geoBaseStr);
				if(shortGeoBaseStr == null)
				{
					shortGeoBaseStr = geoBaseStr;
				}
				ISoundexKey sndxKey = DEUGermanSoundex.getStringKey(shortGeoBaseStr);
				bases[0] = new EMEA_GeoBase((MiSoundexKey) sndxKey, flag);

				sndxKey = m_soundex.getSoundex(shortGeoBaseStr);
				bases[1] = new EMEA_GeoBase((MiSoundexKey) sndxKey, flag);
			}
		}
		return bases;
	}

	/**
	 * Geo bases come in pairs here, so the single-base form is refused. Use makeGeoBases.
	 */
	@Override
	protected IGeoBase makeGeoBase(ISegmentDataSourceRecord input, boolean left)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Null when the side has no area name 3 or the value does not exist per stringExists.
	 */
	private String getAreaName3( ISegmentDataSourceRecord input, boolean left )
														throws DataSourceException {
		String areaName3 = null;

		if( left && input.hasLeftAreaName3() && stringExists(input.getLeftAreaName3()) )
		{
			areaName3 = input.getLeftAreaName3();
		}
		else if( !left && input.hasRightAreaName3() && stringExists(input.getRightAreaName3()) )
		{
			areaName3 = input.getRightAreaName3();
		}
		return areaName3;
	}

	/**
	 * Both empty is a match and exactly one empty is not. Otherwise the comparison ignores case.
	 */
	private boolean compareString(String src, String target)
	{
		if(DEU_AddressUtils.isEmpty(src) && DEU_AddressUtils.isEmpty(target))
		{
			return true;
		}

		if(!DEU_AddressUtils.isEmpty(src)	&&
			!DEU_AddressUtils.isEmpty(target))
		{
			return src.equalsIgnoreCase(target);
		}

		return false;
	}

	/*
	 * Returns the sacs found in geo2sac for the first geo base of the
	 * given side of the street, or an array holding only NO_SAC if no
	 * geo base can be made.
	 *
	 * @param input the street record
	 * @param left true to check left side of the
	 * street, false to check right side
	 * @return the array of sacs for the given side of the street
	 */
	@Override
	protected int[] getSacsFromGeo2Sac(IStreetDataSourceRecord input, boolean left) throws DataSourceException
	{
		IGeoBase[] bases = makeGeoBases(input.getSegment(), left);

		if(bases == null)
		{
			return new int[]{NO_SAC};
		}

		// Only the DEUGermanSoundex base (index 0) is used to find sacs.
		return getGeo2Sac(bases[0]);
	}

	/**
	 * Add additional geo2sac records. if AreaName3 has alternative names, add
	 * for all alternative names also add geo2sac for the aliaslocalities of the city.
	 * add geo2sac for the alt name of the aliased localities for all streets of the city.
	 */
	private void addAdditionalGeo2SacRecords(IStreetDataSourceRecord input, 
											 boolean left, 
											 int[] sacs)
														throws DataSourceException
	{
		ISegmentDataSourceRecord segment = input.getSegment();
		
		String areaName3 = getAreaName3(segment, left);
		if(areaName3 == null)
		{
			return;
		}

		//Construct the searching address by parsing input record.
		Address addr = constructGeoInfoSearchingAddress(segment, left);

		GeoInfoRecord matchedRecord = lookupGeoInfoRecord(addr);

		if(matchedRecord == null)
		{
			return;
		}

		DEU_GeoInfoFetcherImpl DEUGeoInfoFetcher = m_geoInfoFetcher;
		String town = matchedRecord.getAreaName3();
		if(DEU_AddressUtils.isEmpty(town))
		{
			return;
		}

		town = town.trim();

		//add additional geo2sac record if there are alt lang name for current town.
		ArrayList list = (ArrayList)DEUGeoInfoFetcher.getAltLangNames(town);

		if(list != null)
		{
			IGeoBase[] bases;
			for(int index = 0; index < list.size(); index++)
			{
				bases = makeGeoBases((String)list.get(index), (short)3);

				if(bases != null)
				{
					for(int j=0; j< bases.length; j++)
					{
						addGeo2SacRecords(bases[j], sacs);
					}
				}
			}
		}

		//add geo2sac for the locality or aliased locality of this city
		String postcode;
		if(left)
		{
			postcode = segment.getLeftPostCode1();
		}
		else
		{
			postcode = segment.getRightPostCode1();
		}

		if(DEU_AddressUtils.isEmpty(postcode))
		{
		  return;
		}
		
		IGeoBase[] geoBases;
		int sacFromPost2Sac = getSacFromPost2Sac(input,left);

		ArrayList localityList;
		localityList = DEUGeoInfoFetcher.getGeoInfoAlias(
									   EMEA_GeoInfoAliasKeyCreator.createKey(town, postcode)); 

		for(int index = 0;index < localityList.size();index++)
		{
			EMEA_GeoInfoRecord tempRecord = (EMEA_GeoInfoRecord)localityList.get(index);
			
			String localityAlias = tempRecord.getAliasedLocality();
			if(localityAlias == null)
			{
				continue;
			}
			
			// Aliased localities use flag 4, unlike towns, which use flag 3.
			geoBases = makeGeoBases(localityAlias, (short)4);

			if(geoBases != null)
			{
				for(int j=0; j< geoBases.length; j++)
				{
					// With a post2sac sac known, each base gets that one sac. Otherwise the sacs
					// already recorded in geo2sac for that base are reused, and nothing is added
					// when there are none.
					if(sacFromPost2Sac != NO_SAC)
					{
					// add geo2sac for the locality's all sacs of the city
						addGeo2SacRecord(geoBases[j], sacFromPost2Sac);
					}
					else
					{
						Object o = m_geo2sac.getSacForGeoBase(geoBases[j]);
						if(o != null)
						{
							UserDictSacData userSacData = new UserDictSacData(o);
							addGeo2SacRecords(geoBases[j], userSacData.getSacs());
						}					
					}
				}
			}
		}
	
		return;
	}

	/**
	 ************************************************************************
	 * Add a geo2sac record to the list of records in this data source for the given
	 * geo base and sac.
	 * @param base the geo base for which the record is to be added
	 * @param sac the sac of the record
	 */
	private void addGeo2SacRecord(IGeoBase base, int sac)
	{
		addRecordToSet(makeGeo2SacDataRecordType(sac, base) );
	}

	/**
	 * Add a list of geo2sac records for the given base and sac list
	 */
	private void addGeo2SacRecords(IGeoBase base, int[] sacs)
	{
		for(int i=0; i < sacs.length; i++)
		{
			addGeo2SacRecord(base, sacs[i]);
		}
	}

	////////////////////////////////////////////////////////////////
	//
	// Range Factors
	//
	///////////////////////////////////////////////////////////////
	
	/**
	 * Adds an alternate data item to the range so that an index exists for the placename.
	 */
	protected void populateAlternateDataItems( MMJRangeRecord range,
												IRangeDataSourceRecord input,
												int sac)
												throws DataSourceException
	{
		// The place name is indexed both by soundex under the sac and by a browse key, as
		// alternate data item type 0.
		String placeName = range.getPlaceName();
		
		if(placeName != null && placeName.length() > 0)
		{
			MapMarkerIndexKey searchKey = new MiSoundexStreetDataIndexKey
																  (sac, 
																   makeSoundexKey(placeName));
			MapMarkerIndexKey browseKey = makePlaceBrowseKey(sac, placeName);
			
			if(searchKey != null || browseKey != null)
			{
				AlternateDataRecord placeRecord =  new AlternateDataRecord();
				placeRecord.setAlternateDataID(placeName);
				AlternateDataItem placeItem =  
										new AlternateDataItem((byte)0,
															placeRecord, 
															searchKey,
															browseKey);
				range.addAlternateDataItem(placeItem);
			}
		}
	}

	/**
	 * Creates a key for the given browse string.
	 *
	 * @param browseString String from which browse key will be made
	 * @return the browse key for searching and browsing
	 */
	private MapMarkerBrowseMultiLevelIndexKey makePlaceBrowseKey(int sac, 
																String browseString)
	{
		MapMarkerBrowseMultiLevelIndexKey key = null;
		char c = DEU_ScoringHelper.getFirstNormChar(browseString);
		int[] collationKey = m_generator.getCollationKey(browseString);
		key = new MapMarkerBrowseMultiLevelIndexKey(sac, c, collationKey);
		return key;
	}

	/**
	 * Creates a key from the given base.
	 *
	 * @param alternateBrowseString String from which alternate browse key will be made
	 * @return the alternate browse key for searching and browsing alternate names
	 */
	@Override
	protected MapMarkerIndexKey makeAlternateTypeBrowseKey(String alternateBrowseString, int sac)
	{
		String keyBase = alternateBrowseString;
		
		int[] mainCollationKey = m_generator.getCollationKey(keyBase);
		char c = DEU_ScoringHelper.getFirstNormChar(keyBase);
		return new MapMarkerBrowseMultiLevelIndexKey(sac, c, mainCollationKey);
	}

	/**
     * Makes an array of street browse index keys for this given address.
     *
     * @param address the address for which the key is to be made
	 * @param sac the SAC for the street.
     * @return the street browse index key for this address
	 */
	@Override
	protected MapMarkerIndexKey[] makeStreetBrowseKeys(Address address, int sac)
	{
		// One browse key per key base, each built from the base's first normalized character and
		// collation key under the given sac.
		ArrayList keyBases = getKeyBases(address);
		if(keyBases == null)
		{
			return null;
		}

		ArrayList keys = new ArrayList(keyBases.size());
		Iterator iter = keyBases.iterator();
		while(iter.hasNext())
		{
			String keyBase = (String)iter.next();
			int[] mainCollationKey = m_generator.getCollationKey(keyBase);
			char c = DEU_ScoringHelper.getFirstNormChar(keyBase);
			keys.add(new MapMarkerBrowseMultiLevelIndexKey(sac, c, mainCollationKey));
		}
			
		MapMarkerIndexKey[] keyArray = new MapMarkerIndexKey[keys.size()];
		return (MapMarkerIndexKey[])(MapMarkerIndexKey[])keys.toArray(keyArray);
	}

	/**
	 * Returns null when there is no main address. Otherwise the list holds the uppercased main,
	 * pre and post addresses, then the formatted street, with empty pre and post skipped.
	 */
	private ArrayList getKeyBases(Address address)
	{
		if(DEU_AddressUtils.isEmpty(address.getMainAddress()))
		{
			return null;
		}
		
		String mainKey = address.getMainAddress().toUpperCase();

		ArrayList keys = new ArrayList(1);
		keys.add(mainKey);

		String preKey = address.getPreAddress();
		if(!DEU_AddressUtils.isEmpty(preKey))
		{
			keys.add(preKey.toUpperCase());
		}

		String postKey = address.getPostAddress();
		if(!DEU_AddressUtils.isEmpty(postKey))
		{
			keys.add(postKey.toUpperCase());
		}
		
		keys.add(DEU_AddressUtils.getFormattedStreetAddress(address, false).toUpperCase());
		
		return keys;
	}

	public boolean canReassembleAddress(String original_street, Address parsed)
	{
		String parsed_street = DEU_InternalCandidateAddress.reconstructAddress(new InternalCandidateAddress(parsed));
		
		// The reconstructed street must equal the original string apart from case.
		return parsed_street.equalsIgnoreCase(original_street);
	}

	/**
	 * Converts a street record into street records for each of its sacs.
	 * @param inputData a street record from the database.
	 * @return the fully populated MMJStreetRecord corresponding to the input
	 */
	@Override
	public Object convert(IDataSourceRecord inputData)
										throws DataCreationException
	{
		// A null input asks for the next queued record from the previous call. Null is returned
		// once the queue is drained.
		if ( inputData == null )
		{
			if(hasNextDataRecord())
			{
				return getNextDataRecord();
			}
			
			return null;
		}

		IStreetDataSourceRecord input = (IStreetDataSourceRecord)inputData;

		//checks for validity of input
		List addressList = null;

		try
		{
			
			if ((!input.hasMainAddress() || !stringExists(input.getMainAddress()))&&
				(!input.hasAlternateMainAddress() || !stringExists(input.getAlternateMainAddress())))
			{
				DataCreationLogger.getLogger().logInternalError(
					"DEU_UDStreetDataSourceRecordConvertorImpl:: All streets should have main addresses.");
					return null;
			}
			addressList = getAllPossibleMainAddresses(input);
			if ( addressList == null || addressList.size() == 0 )
			{
				DataCreationLogger.getLogger().logInternalError(
					"DEU_UDStreetDataSourceRecordConvertorImpl:: No main adddress found.");
					return null;
			}
		}
		catch(DataSourceException DSEx)
		{
		 	throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
		}

		// get a list of unique sacs on the left and right sides of
		// the street
		int[] leftSacs = getLeftSacs(input);
		int[] rightSacs = getRightSacs(input);

		// find any sacs that are present on both sides of
		// the street. These sacs are said to be shared to indicate that they
		// are used both for the left side and the right side of the street.
		int[] commonSacs = getCommonSacs(leftSacs, rightSacs);

		// determine how many unique non-NO SAC sacs are on each side of the street.
		int uniqueLeftSacs = getNumberOfNonNoSacs(leftSacs);
		int uniqueRightSacs = getNumberOfNonNoSacs(rightSacs);
		int uniqueCommonSacs = getNumberOfNonNoSacs(commonSacs);
		int uniqueSacs = uniqueLeftSacs + uniqueRightSacs + uniqueCommonSacs;

		if ( uniqueSacs == 0 )
		{
			DataCreationLogger.getLogger().logInternalError(
				"StreetDataSourceRecordConvertorImpl:: No unique sacs on either side of the street.");
			return null;
		}

		//uniqueSacs ask many records plus required duplicate records for each sac - 1		
		boolean useAlternate = addressList.size() > 1;
		// With a single sac and a single address nothing is queued and only the returned record
		// exists.
		if ( uniqueSacs == 1 && !useAlternate )
		{
			m_dataRecords = null;
			m_nextDataRecordIndex = -1;
		}
		else
		{
			// Creates an array of records to be returned by the converter.
			m_dataRecords = new Object[uniqueSacs*addressList.size() - 1];
		}

		// The first record created is returned directly; the others are
		// stored in m_dataRecords.
		MMJStreetRecord record = null;
		// The first record built, common sacs first, then left-only, then right-only, is returned
		// directly. Every later one goes into m_dataRecords in that same order.
		m_nextDataRecordIndex = 0;
		int dataRecordsIndex = 0;
		if ( commonSacs != null )
		{
			for ( int i = 0 ; i < commonSacs.length ; i++ )
			{
				//Create a temp record - to be returned last
				if ( record == null )
				{
					try
					{
						record = createStreetRecord(input, commonSacs[i], commonSacs[i]);
					}
					catch(DataSourceException DSEx)
					{
					 	throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
					}
				}
				else
				{
					try
					{
						m_dataRecords[dataRecordsIndex] = createStreetRecord(input, commonSacs[i], commonSacs[i]);
						dataRecordsIndex++;
					}
					catch(DataSourceException DSEx)
					{
					 	throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
					}
				}
			}
		}

		if ( uniqueLeftSacs > 0 )
		{
			for ( int i = 0 ; i < leftSacs.length ; i++ )
			{
				if ( leftSacs[i] != NO_SAC )
				{
					//Create a temp record - to be returned last
					if (record == null)
					{
						try
						{
							record = createStreetRecord(input, leftSacs[i], NO_SAC);
						}
						catch(DataSourceException DSEx)
						{
						 	throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
						}
					}
					else
					{
						try
						{
							m_dataRecords[dataRecordsIndex] = createStreetRecord(input, leftSacs[i], NO_SAC);
							dataRecordsIndex++;
						}
						catch(DataSourceException DSEx)
						{
						 	throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
						}
					}
				}
			}
		}

		if ( uniqueRightSacs > 0 )
		{
			for ( int i = 0 ; i < rightSacs.length ; i++ )
			{
				if ( rightSacs[i] != NO_SAC )
				{
					//Create a temp record - to be returned last
					if (record == null)
					{
						try
						{
							record = createStreetRecord(input, NO_SAC, rightSacs[i]);
						}
						catch(DataSourceException DSEx)
						{
						 	throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
						}
					}
					else
					{
						try
						{
							m_dataRecords[dataRecordsIndex] = createStreetRecord(input, NO_SAC, rightSacs[i]);
							dataRecordsIndex++;
						}
						catch(DataSourceException DSEx)
						{
						 	throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
						}
					}
				}
			}
		}

		if(useAlternate)
		{
			try
			{
				// Alternates of the lead record start right after the uniqueSacs-1 plain sac
				// records.
				for ( int altNum = 0 ; altNum < addressList.size() - 1 ; altNum++ )
				{
					m_dataRecords[uniqueSacs + altNum - 1] = 
							createAlternateStreetRecord(record, 
													   input, 
													   (Address)addressList.get(altNum + 1));
				}
			}
			catch(DataSourceException DSEx)
			{
			 	throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
			}
			
			for(int i=1; i < uniqueSacs; i++)
			{
				try
				{
					for ( int altNum = 0 ; altNum < addressList.size() - 1 ; altNum++ )
					{
						m_dataRecords[uniqueSacs + i * (addressList.size() - 1) + altNum - 1] = 
							createAlternateStreetRecord((MMJStreetRecord)(m_dataRecords[i - 1]),
														input, 
														(Address)addressList.get(altNum + 1));
					}
				}
				catch(DataSourceException DSEx)
				{
					throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
				}

			}
		}

		try
		{
			// if the main address of the record equals the alternate main address
			// of the input then set the main address on the record to null.
			updateMainAddress(record, input);
		}
		catch(DataSourceException DSEx)
		{
		 	throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
		}

		// return the leading record.
		return record;
	}

	private void updateMainAddress(MMJStreetRecord record, IStreetDataSourceRecord inputRecord) 
											 throws DataSourceException
	{
		Address address = record.getAddress();
		// The comparison is case-sensitive, unlike compareString.
		if(address.getMainAddress().equals(inputRecord.getAlternateMainAddress()))
		{
			address.setMainAddress(null);
		}
	}
	
	/**
	 * Determine the number of non NO_SAC sacs in the array
	 */
	private int getNumberOfNonNoSacs(int[] sacs)
	{
		if(sacs == null)
		{
			return 0;
		}
		
		int count = 0;
		for(int i=0; i < sacs.length; i++)
		{
			if(sacs[i] != NO_SAC)
			{
				count++;
			}
		}

		return count;
	}
	
	/**
	 * Pairs each left sac with an equal right sac and sets both entries to NO_SAC in the caller's
	 * arrays, so after this call leftSacs and rightSacs hold only the sacs used on one side. A
	 * left value repeated more often than on the right stays on the left for the extra copies, for
	 * example left [5,5] and right [5] give common [5], left [NO_SAC,5], right [NO_SAC]. NO_SAC
	 * entries never pair. Returns null rather than an empty array when nothing is shared.
	 */
	private int[] getCommonSacs(int[] leftSacs, int[] rightSacs)
	{
		//will pick up left sacs as common and remove all the common sacs
		int[] tempCommonSacs;
		if(leftSacs.length < rightSacs.length)
		{
			tempCommonSacs = new int[leftSacs.length];
		}
		else
		{
			tempCommonSacs = new int[rightSacs.length];
		}

		//initialize for no_sac value
		for(int i=0; i < tempCommonSacs.length; i++)
		{
			tempCommonSacs[i] = NO_SAC;
		}
		//loop through the array
		int commonIndex = 0;
		boolean foundCommon = false;
		for(int l=0; l < leftSacs.length; l++)
		{
			for(int r=0; r < rightSacs.length; r++)
			{
				if(leftSacs[l] == rightSacs[r] && leftSacs[l] != NO_SAC)
				{
					foundCommon = true;
					tempCommonSacs[commonIndex] = leftSacs[l];
					commonIndex++;
					leftSacs[l] = rightSacs[r] = NO_SAC;
				}
			}
		}

		int[] finialCommonSacs;
		if(foundCommon)
		{
			int commonCount = 0;
			int totalCommonSacs = getNumberOfNonNoSacs(tempCommonSacs);
			finialCommonSacs = new int[totalCommonSacs];
			for(int i = 0; i < tempCommonSacs.length; i++)
			{
				if(tempCommonSacs[i] != NO_SAC)
				{
					finialCommonSacs[commonCount] = tempCommonSacs[i];
					commonCount++;
				}
			}
		}
		else
		{
			//return NULL
			finialCommonSacs = null;
		}
		
		return finialCommonSacs;
	}

	/**
	 * Overrides super class.
	 */
	@Override
	protected Address parseStreet( Address input )
	{
		// The parser is given a placeholder town so it will treat the input as a full address. It
		// is cleared again before returning.
		input.setAreaName3("DummyTownName");

		String mainAddress = input.getMainAddress();
		String tempMainAddress = null;
		if(mainAddress != null)
		{
			// getAllPossibleMainAddresses appends " 100" as a house number. This keeps the text
			// before it, for example "Hauptstr 100" gives "Hauptstr " for the second pass.
			tempMainAddress = mainAddress.substring(0,mainAddress.lastIndexOf("100"));
		}

		//pass 1
		Address addr = privateParseStreet( input );
		if(addr == null)
		{
			return null;
		}
		// If the parser took the appended 100 as the house number, it is dropped. Otherwise the
		// street is parsed again without it.
		if(addr.getAddressNumber() != null &&
		   addr.getAddressNumber().equals("100"))
		{
			
			addr.setAddressNumber((ParsedNumber)null);
		}
		else
		{
			//pass 2 - make sure parser can do logic thru -- removed housenumber
			addr.setMainAddress(tempMainAddress);
			addr = privateParseStreet( addr );
			if(addr == null)
			{
				return null;
			}
		}

		// Any house number still left is folded into the post address, for example post "A" and
		// number 5 give "A 5". Street records never carry a number.
		if (addr.getAddressNumber() != null)
		{
			String postAddr = addr.getPostAddress();
			postAddr = postAddr==null?"":postAddr;
			postAddr = postAddr + " "  + addr.getAddressNumber();
			addr.setPostAddress(postAddr);
			addr.setAddressNumber((ParsedNumber)null);
		}

		addr.setAreaName3(null); //since this was bogus

		return( addr );
	}

	protected Address privateParseStreet(Address input)
	{
		Address[] parsedAddresses;
		try
		{
			parsedAddresses = m_parser.parse(input, m_parserConstraints);
		}
		catch (ParserException PEx)
		{
			DataCreationLogger.getLogger().logInternalError(
			"AbstractStreetDataSourceConvertor:: getParsedAddress(): " +
			"Unable to parse street address: \n" + input.getMainAddress());
			DataCreationLogger.getLogger().logInternalError(PEx.getMessage());
			DataCreationLogger.getLogger().logStackTrace( PEx );
			return null;
		}
	
		// If we can't parse it to EXACTLY ONE, then we return null.
		if ((parsedAddresses != null) && (parsedAddresses.length == 1))
		{
			return parsedAddresses[0];
		}
		return null;
	}

	/**
	 * Return the Odd/Even information for the range that this input record represnets
	 *
	 * @param input the range record
	 * @return an integer value for the walk of the range, or ODD_EVEN_UNKNOWN.
	 * @throws DataSourceException if the input has illegal input data
	 */
	@Override
	protected int getOddEven( IRangeDataSourceRecord input ) throws DataSourceException
	{
		// A missing status counts as 4. A non-numeric status makes Integer.parseInt throw
		// NumberFormatException.
		String status = input.getStatus();
		int structValue = 4;
		if (status != null)
		{
			structValue = Integer.parseInt(status);
		}

		int result; 
		
		// Status 0, 1 and 5 give ODD_EVEN_UNKNOWN, 2 gives 2, 3 gives 1 and 4 gives 0. Any other
		// value is rejected with DataSourceException(9).
		switch (structValue)
		{
			case 0:
			case 1:
			case 5:
				result = ODD_EVEN_UNKNOWN;
				break;
			case 2:
				result = 2;
				break;
			case 3:
				result = 1;
				break;
			case 4:
				result = 0;
				break;
			default:
				throw new DataSourceException(9);
		}
		return result;
    }

	@Override
	protected void populateAlternateDataItems( MMJStreetRecord street,
												IStreetDataSourceRecord input,
												int sac)
												throws DataCreationException, DataSourceException
	{
		// Add the addresses of the ranges
		List<? extends MMJRangeRecord> recordRanges = street.getSegment().getRanges();
		List<IRangeDataSourceRecord> inputRanges = input.getSegment().getRanges();
		
		if(recordRanges != null)
		{
			int inputRangesCounter = 0;
			// Every range's place name is replaced by the street's alternate main address. Input
			// ranges are read by the same position, so input.getSegment().getRanges() must list at
			// least as many ranges in the same order.
			for (MMJRangeRecord rangeRecord : recordRanges)
			{
				rangeRecord.setPlaceName(input.getAlternateMainAddress());
				populateAlternateDataItems(rangeRecord, inputRanges.get(inputRangesCounter), sac);
				inputRangesCounter++;				
			}
		}
	}


	/**
	 * Returns a string that is the concatenation of the street and house number
	 * strings passed in.
	 *
	 * @param street the name of the street
	 * @param houseNumber the house number of the address
	 * @return the single string for the main address
	 */ 
	@Override
	protected String makeMainAddressString(String street, String houseNumber)
	{
		String addressString = null;

		// For example "Hauptstr" and "100" give "Hauptstr 100". A null street gives null, whatever
		// the house number.
		if(street != null)
		{
			addressString = street + " " + houseNumber;
		}
		
		return addressString;
	}

	@Override
	protected Address makePreParsedAddress( IStreetDataSourceRecord input) 
															throws DataSourceException
	{
		Address address = super.makePreParsedAddress(input);
		String mainAddress = input.getMainAddress();

		// An empty or null main address falls back to the alternate main address. convert accepts
		// records that have only the alternate.
		if(mainAddress != null && mainAddress.length() > 0)
		{
			address.setMainAddress(mainAddress);
		}	
		else
		{
			address.setMainAddress(input.getAlternateMainAddress());
		}
		return address;
	}
	
	@Override
	protected List getAllPossibleMainAddresses(IStreetDataSourceRecord input)
																throws DataSourceException
	{
		List list = new ArrayList();
		
		Address preParsed = makePreParsedAddress( input );
		// Main address plus " 100" gives the parser a house number to find. parseStreet removes it
		// again. The list holds at most one address.
		preParsed.setMainAddress(makeMainAddressString(preParsed.getMainAddress(), "100"));
		Address addr = getParsedStreet(input, preParsed);

		if(addr != null)
		{
			list.add(addr);
		}

		return list;
	}
	
	@Override
	protected MMJRangeRecord makeRangeRecordType()
	{
		// AP data needs the DEU_MMJAPRangeRecord subtype. Everything else uses the plain
		// MMJRangeRecord.
		if(!m_isAPDataRecord)
		{
			return new MMJRangeRecord();
		}

		return new DEU_MMJAPRangeRecord();
	}

	
	/**
	 * Wraps each record in a DEU_InternalGeographicCandidate carrying the address's country. The
	 * list must hold only EMEA_GeoInfoRecord entries.
	 */
	protected List makeGeoInfoCandidate(Address addr, List list)
	{
		List candidateList = new ArrayList();
		EMEA_InternalGeographicCandidate candidate = null;
		
		Iterator iter = list.iterator();

		while(iter.hasNext())
		{
			candidate = new DEU_InternalGeographicCandidate();
			candidate.setCountry(addr.getCountry());
			candidate.setGeoInfoRecord((EMEA_GeoInfoRecord)iter.next());
			candidateList.add(candidate);
		}

		return candidateList;
	}

	/**
	 *<p>Helper method that decodes the input record and returns a partially loaded
	 *MMJRangeRecord instance. The subclass of the MMJRangeRecord class that is instantiated
	 *is dependent on whether this data conversion is for the AP or non AP version of the
	 *database</p> 
	 */
	@Override
	protected MMJRangeRecord convertRangeRecord( IRangeDataSourceRecord input, int sac)
													throws DataSourceException
	{
		String from = input.getFrom();
		String to = input.getTo();

		// Only non-AP data is checked here. AP data skips the from/to presence and validity
		// checks.
		if(!m_isAPDataRecord)
		{
			// Exactly one of from and to present is an error (16). Both missing or empty only
			// skips the range.
			if ( input.hasFrom() != input.hasTo() )
			{
				throw new DataSourceException(16);
			}

			if ( !input.hasFrom() || !stringExists(input.getFrom()) ||
				 !input.hasTo() ||  !stringExists(input.getTo()) )
			{
				return null;
			}
	
			if ( !isValidRange(from, to) )
			{
				return null;
			}
			to = input.getTo();
		}

		MMJRangeRecord range = makeRangeRecordType();

		range.setFromHouse(from);
		range.setToHouse(to);
		range.setOddEven(getOddEven(input));
		
		if(input.hasPlaceName() && stringExists(input.getPlaceName()))
		{
			range.setPlaceName(input.getPlaceName());
		}

		//for ap data
		if(input.isLeft())
		{
			range.setLeft();
		}
		else
		{
			range.setRight();
		}
		
		// Intermediate records are only carried over from TabIntermediateRangeDataSourceRecordImpl
		// input.
		if(input instanceof TabIntermediateRangeDataSourceRecordImpl)
		{
			IIntermediateDataRecord[] dataRecordArray =
				((TabIntermediateRangeDataSourceRecordImpl)input).getIntermediateRecordArray();
			
			if(dataRecordArray!=null)
			{
				range.setIntermediateDataRecordArray(dataRecordArray);
			}		
		}
		
		populateAlternateDataItems(range, input, sac);

		/*
			Need to set an initial point on a single address.
		*/
		if ( (range.getFromHouse() != null && !range.getFromHouse().isEmpty()) 
			 && range.getFromHouse().equals(range.getToHouse())) 
		{
			DirectPosition rangePoint = input.getPoint();
			if(rangePoint != null)
			{
				range.setPoint(rangePoint);
			}
		}
		
		return range;
	}

}

package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.EngineInitModel;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.USA.CensusInfo;
import com.zalberio.mapmarker.USA.USA_UserCandidateAddress;
import com.zalberio.mapmarker.USA.dp.binary.index.SiNamesIndexValue;
import com.zalberio.mapmarker.USA.dp.binary.index.SiNamesReadOnlyIndexFile;
import com.zalberio.mapmarker.USA.dp.binary.index.USA_ReadOnlyPostInfoIndex;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.PostInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.PostInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexValue;
import com.zalberio.mapmarker.utils.IntObjMap;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.SeekableDataInputNIO;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * PostInfoFetcherImpl is based upon each country's data 
 * structures (data records, index records, etc.).  
 * 
 * PostInfoFetcherImpl has a subclass for each supported country.  
 * It provides functionality for dealing with binary country 
 * specific postinfo and zip4 records and their indices.
 */
public class USA_PostInfoFetcherImpl extends PostInfoFetcherImpl
{

	private static final String NO_SINAMES_INDEX_FILE="exception.no.index.sinames";
	private static final String SINAMES_INDEX_FILE_OPEN= "exception.open.index.sinames";
	private IMapMarkerIndex m_sinamesIndex=null;

	/**
	 * Opening the sinames index is optional. If it fails, m_sinamesIndex stays null and
	 * county/city abbreviations come back null.
	 */
	USA_PostInfoFetcherImpl(String dataPath,Properties postProps,Properties resourceProps) throws DataDictionaryIntializationException
	{
		super(dataPath,postProps,resourceProps);
		assignSiNamesIndex(dataPath);
	}

	/*
	 * Similar to the parents method except it loads the entire PostInfo
	 * file into memory.
	 * @throws DataDictionaryIntializationException
	 */
	protected void init() throws DataDictionaryIntializationException
	{
		try
		{
			// The data access must be installed before init is called on it. Outside quick init,
			// its init reads the metadata and then every record into memory.
			setPostInfoData(EngineInitModel.useQuickInit()
				? new QuickInitDataAccess(getDataAccessHelperType())
				: new USA_PostInfoPreLoadedData(getDataAccessHelperType()));
			getPostInfoDataAccess().init(StringUtilities.appendToPath(super.getDataPath(),
				getPostInfoDataFileName()));
		}
		catch (FileNotFoundException e)
		{
			throw new DataDictionaryIntializationException(getLocalString("exception.no.data.postinfo"),e);
		}
		catch (IOException e)
		{
			throw new DataDictionaryIntializationException(getLocalString("exception.open.data.postinfo"),e);
		}
		catch (DataAccessException e)
		{
			throw new DataDictionaryIntializationException(getLocalString("exception.access.data.postinfo"),e);
		}

		// The index is opened only after the data file has loaded. Any data failure above stops
		// initialisation before the index is touched.
		setPostInfoIndex(getPostInfoIndexType());
		try
		{
			((IMapMarkerReadOnlyIndexFile)getPostInfoIndex()). open(StringUtilities.appendToPath(super.getDataPath(),
				getPostInfoIndexFileName()));
		}
		catch (FileNotFoundException e)
		{
			throw new DataDictionaryIntializationException("exception.no.index.postinfo",e);
		}
		catch (IOException e)
		{
			throw new DataDictionaryIntializationException("exception.open.index.postinfo",e);
		}
	}

	protected IMapMarkerIndex getPostInfoIndexType()
	{
		//handle US ZipCode index
		return new USA_ReadOnlyPostInfoIndex();
	}

	protected IDataAccessHelper getDataAccessHelperType()
	{
		return new USA_PostInfoPreLoadedHelper();
	}

	private void assignSiNamesIndex(String dataPath) throws DataDictionaryIntializationException
	{
		try
		{
			// The exception is swallowed on purpose. Every user of m_sinamesIndex checks for null.
			m_sinamesIndex = getSiNamesIndex(dataPath);
		}
		catch (DataDictionaryIntializationException e)
		{
			// we can live without the sinames index
		}
	}

	public List getPostInfoCandidates(Address addr,
	IConstraints constraints) throws IOException,LocalizationException,MMJEDataCorruptedException
	{
		// SetCandidate only exists for the world data files
		throw new UnsupportedOperationException();
	}

	/*
	 * World data files specifiy GD by COMPS levels.  MMJ
	 * represents GD by 'RR XX'.
	 *
	 */
	boolean isGeneralDelivery(String area1)
	{
		// this function exists for the world data files only
		throw new UnsupportedOperationException();
	}

	/**
	 * Source: Resource file
	 *
	 * county abbreviation for the City...0R (as in "Los Angeles")
	 * represents the 2 letter abbreviation + "R" for City.  This
	 * field is only returned for CASS certified zip4
	 * files that have city/county abbreviations in the
	 * SINAMES file.
	 *
	 * Address data that is verified against a zip4 database file
	 * will take this path.  Otherwise, just include StateFIPS/CountyFIPS
	 * value.
	 *
	 * @param dr <code>USA_PostInfoDataRecord</code> to determine County FIPS
	 * @return <code>String</code> containing County/City abbreviation.
	 */
	private String getSiNamesAbbrForRecord(USA_PostInfoDataRecord dr)
	{
		String siNamesAbbr = null;

		if (m_sinamesIndex != null)
		{
			SiNamesIndexValue value = null;
			// The key packs state and county FIPS into one int. For example, state 6 and county 37
			// give 6 * 1000 + 37 = 6037. County codes above 999 would overlap the next state's
			// keys.
			MapMarkerIntIndexKey key =
				new MapMarkerIntIndexKey(dr.getStateFIPS() * 1000 + dr.getCountyFIPS());

			// A read error during the lookup counts as no abbreviation, not as a failure.
			try
			{
				value = (SiNamesIndexValue)(m_sinamesIndex.search(key));
			}
			catch (IOException e)
			{
			}

			if (value != null)
				siNamesAbbr = value.getCountyAbbreviation();
		}

		return siNamesAbbr;
	}

	/**
	 * Returns <CODE>List</CODE> containing <CODE>USA_UserCandidateAddresses</CODE>
	 * representing all possible fipscodes for a particular zipcode.
	 *
	 * Source:  Resource file
	 * Constraint: USA_UserCandidateAddress specific.
	 *
	 * @param zip <String> zip5 code
	 * @return <CODE>List</CODE>>
	 */
	public List getCountyFipsFromZipcode(String zip)
	{
		// This relies on records sharing a zip5 lying next to each other in file order. The index
		// points at the first one, and the loop walks forward until the zip changes.
		ArrayList candidateList = new ArrayList();

		// No zip means no candidates, exit now
		if (zip == null || zip.length() <= 0)
			return candidateList;

		// get the lowest offset and start the search
		long offset = getOffsetOf(zip);
		// A non-numeric zip never gets past here. makePostInfoKeyForZip returns null for it, so
		// getOffsetOf returns -1 and the parseInt below cannot throw.
		if (offset == -1)
			return candidateList;

		// convert the offset to an index into our data base
		int index = convertOffsetToIndex(offset);
		// -1 means the offset found in the index is not the start of any loaded record.
		if (index == -1)
			return candidateList;

		// loop & find all matching entries, break once the zip code changes.
		boolean done = false;
		while (!done)
		{
			USA_PostInfoDataRecord dr = getDataRecordAt(index);

			// getDataRecordAt returns null past the end of the list, which also ends the loop.
			if (dr != null && dr.getZip5() == Integer.parseInt(zip))
			{
				CensusInfo info = new CensusInfo(dr.getStateFIPS(), dr.getCountyFIPS());
				USA_UserCandidateAddress candidate = new USA_UserCandidateAddress();
				candidate.setCensusBlock(info.toString());
				candidate.setAreaName2(getSiNamesAbbrForRecord(dr));
				candidateList.add(candidate);
				index++;
			}
			else
			{
				done = true;
			}
		}

		return candidateList;
	}
	/**
	 * Creates PostInfoIndex key for the given address.
	 * @param zip <String> zip-code key
	 * @return <code>MapMarkerIndexKey</code> for this address
	 */
	MapMarkerIndexKey makePostInfoKeyForZip(String zip)
	{
		PostInfoIndexKey key = null;
		if (zip != null)
		{
			try
			{
				// The zip is parsed as a number, so "01234" and "1234" give the same key, 1234,
				// matching zip5 stored as an int.
				key = new PostInfoIndexKey(new USA_PostalBase(Integer.parseInt(zip)));
			}
			catch (NumberFormatException e)
			{
				key = null;
			}
		}
		return key;
	}

	/**
	 * Construct USA data record
	 */
	USA_PostInfoDataRecord getPostInfoDataRecord(long offset) throws IOException,MMJEDataCorruptedException,LocalizationException
	{
		USA_PostInfoDataRecord postInfoRecord=null;
		try
		{
			// A DataAccessException from the data access becomes a null record.
			postInfoRecord = (USA_PostInfoDataRecord)getPostInfoDataAccess().getRecord(offset);
		}
		catch (DataAccessException dae)
		{
			postInfoRecord = null;
		}
		return postInfoRecord;
	}

	/**
	 * Not supported for the USA data files.
	 *
	 * @param drPostInfo USA data record object
	 * @param zip5 String zip5
	 */
	USA_Zip4DataRecord getZip4DataRecord(USA_PostInfoDataRecord drPostInfo, String zip5)
	{
		// Zip+4 data records are not used within this method
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported for the USA data files.
	 *
	 * @param dr USA data record object
	 */
	protected ICandidate makePostalCandidate(USA_PostInfoDataRecord dr)
	throws LocalizationException
	{
		// this function builds postal candidates for world data files only
		throw new UnsupportedOperationException();
	}


	/**
	 * convenience function
	 */
	public int convertOffsetToIndex(long offset)
	{
		// The cast holds because init installs a USA_PostInfoPreLoadedData, and
		// QuickInitDataAccess is a subclass of it.
		return ((USA_PostInfoPreLoadedData)getPostInfoDataAccess()).convertOffsetToIndex(offset);
	}

	/**
	 * convenience function
	 */
	public USA_PostInfoDataRecord getDataRecordAt(int index)
	{
		return ((USA_PostInfoPreLoadedData)getPostInfoDataAccess()).getRecordAt(index);
	}

	/**
	 * For the given zip key, return the lowest offset into the data file.  Note that
	 * the data file may have multiple records with same zip5 value.
	 */
	public long getOffsetOf(String zip)
	{
		MapMarkerIndexKey key = makePostInfoKeyForZip(zip);
		if (key != null)
		{
			PostInfoIndexValue piv = null;
			try
			{
				// A read error on the index is treated the same as a missing key and yields -1.
				piv = (PostInfoIndexValue)(getPostInfoIndex().search(key));
			}
			catch (IOException e)
			{
			}
			if (piv != null)
				return piv.getPostalOffset();
		}
		return -1;
	}

	/*
	 * Close all open indexes and data files
	 */
	public void close() throws DataAccessException
	{
		// The parent's files are closed first. The sinames field is cleared only after a
		// successful close, so a later close retries a failed one and skips one that succeeded.
		super.close();
		if (m_sinamesIndex != null)
		{
			try
			{
				((IMapMarkerReadOnlyIndexFile)m_sinamesIndex).close();
				m_sinamesIndex= null;
			}
			catch (IOException e)
			{
				throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
			}
		}
	}


	/**
	 * Returns a SiNamesIndex
	 */
	private IMapMarkerIndex getSiNamesIndex(String fullPathOfIndexNoSuffix)
	throws DataDictionaryIntializationException
	{
		SiNamesReadOnlyIndexFile sinamesIndex = new SiNamesReadOnlyIndexFile();

		try
		{
			// The index file is built from the data path plus the name "sinames" and suffix "jdx".
			sinamesIndex.open(StringUtilities.appendToPath(fullPathOfIndexNoSuffix,"sinames","jdx"));
		}
		catch (FileNotFoundException e)
		{
			throw new  DataDictionaryIntializationException(NO_SINAMES_INDEX_FILE,e);
		}
		catch (IOException e)
		{
			throw new DataDictionaryIntializationException(SINAMES_INDEX_FILE_OPEN,e);
		}
		return sinamesIndex;
	}

	/**
	 * Used when EngineInitModel.useQuickInit() is true (not normal mode)
	 * Allows for delaying of loading the cass data
	 */
	private static class QuickInitDataAccess extends USA_PostInfoPreLoadedData
	{
		/**
		 * This refuses to exist outside quick init mode. In normal mode init has already loaded
		 * every record.
		 */
		private QuickInitDataAccess(IDataAccessHelper helper)
		{
			super(helper);
			if (!EngineInitModel.useQuickInit())
				throw new IllegalStateException("USA_PostInfoFetcherImpl::QuickInitDataAccess only valid in quckInit model.");
		}

		/**
		 * Each accessor loads all records on first use instead of at init time.
		 */
		public Object getRecord(long offset) throws DataAccessException
		{
			if (!isLoaded())
				load();

			return super.getRecord(offset);
		}
		public USA_PostInfoDataRecord getRecordAt(int index)
		{
			if (!isLoaded())
				try
				{
					load();
				}
				catch (DataAccessException dae) //intentionaly reached.  run time exception.  live and learn.
				{
					// getRecordAt cannot declare the checked DataAccessException, so a load
					// failure surfaces as a runtime exception.
					throw new DataAccessRuntimeException(dae);
				}

			return super.getRecordAt(index);
		}
		public int convertOffsetToIndex(long offset)
		{
			if (!isLoaded())
				try
				{
					load();
				}
				catch (DataAccessException dae) //intentionaly reached.  run time exception.  live and learn.
				{
					throw new DataAccessRuntimeException(dae);
				}
			return super.convertOffsetToIndex(offset);
		}
	}

	/**
	 * In memory representation of postinfo data
	 */
	private static class USA_PostInfoPreLoadedData implements IDataAccess
	{

		/**
		 * Keys are file offsets cast to int, so offsets must stay below 2^31 to remain distinct
		 * and to match the lookup in convertOffsetToIndex.
		 */
		private final IntObjMap m_offsetsToIndex = new IntObjMap(); //used for mapping offset to index of record
		private ArrayList m_recordList = new ArrayList();  //all records.  each record has knowledge of it's offset.
		private final IDataAccessHelper m_helper;
		private final MMJDataFileMetadata m_metadata;
		private String m_fileSpec;
		private boolean m_bLoaded;
		private long m_dataStartOffset;

		public USA_PostInfoPreLoadedData(IDataAccessHelper helper)
		{
			m_helper=helper;
			// The metadata object exists before the file is read. init fills it in place.
			m_metadata=m_helper.getMetadataType(); //known before metadata read from file
		}

		public MMJDataFileMetadata getMetadata()
		{
			return m_metadata;
		}

		protected boolean isLoaded()
		{
			return m_bLoaded;
		}

		public void init(String pathOfFileWithNoExtension) throws IOException,DataAccessException
		{
			m_fileSpec = pathOfFileWithNoExtension;

			// init reads only the metadata, then closes the input. load reopens the file and seeks
			// to m_dataStartOffset.
			SeekableDataInput indy = getInput();
			try
			{
				//read in metadata.  allow for inheriting classes to modify/model
				m_metadata.read(indy);
				m_dataStartOffset = indy.getFilePointer();
			}
			finally
			{
				indy.close();
			}


			// In quick init mode the records are loaded later, on first access.
			if (!EngineInitModel.useQuickInit())
				load();

		}

		private SeekableDataInput getInput() throws IOException
		{
			return new SeekableDataInputNIO(new File(m_fileSpec));
		}
		/**
		 * Load all records
		 */
		protected void load() throws DataAccessException
		{
			SeekableDataInput indy;
			try
			{
				indy = getInput();
			}
			catch (IOException ioe)
			{
				throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO,ioe);
			}
			try
			{
				indy.seek(m_dataStartOffset); //skip metadata
				IDataFileDataItem dataItem;
				int recIndex=0;
				// The loop stops only when the pointer lands exactly on the file length. A record
				// cut short by end of file raises EOFException instead.
				long maxPos = indy.length(); //file length, read once before the loop
				boolean bDone=false;


				while (!bDone)
				{
					// A fresh data item is taken for each record, so every record is built from
					// its own item.
					dataItem = m_helper.getDataItemType();
					long posNow = indy.getFilePointer();
					if (posNow == maxPos)
					{
						bDone=true;
					}
					else
					{
						dataItem.read(indy, m_metadata);
						m_recordList.add(m_helper.makeDataRecord(dataItem,m_metadata));  //add to array
						// recIndex equals the list size before the add, so the value is the new
						// record's position in m_recordList.
						m_offsetsToIndex.put((int)posNow, new Integer(recIndex)); //key is the offset of this record into the file.  value is position (index) in m_recordList
						recIndex++;
					}
				}
				m_bLoaded=true;
			}
			catch (MMJEDataCorruptedException e)
			{
				throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED,e);
			}
			catch (LocalizationException lze)
			{
				throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST,lze);
			}
			catch(EOFException eof)
			{
				// A truncated final record is dropped. The records read before it stay, and the
				// data counts as loaded.
				m_bLoaded=true;
			}
			catch(IOException ioe)
			{
				throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO,ioe);
			}
			finally
			{
				// Errors while closing are ignored so they cannot hide the outcome of the load.
				try {indy.close();}catch(IOException ioe){}
			}
		}

		public Object getRecord(long offset) throws DataAccessException
		{
			return m_recordList.get(convertOffsetToIndex(offset));
		}
		public USA_PostInfoDataRecord getRecordAt(int index)
		{
			// no record past either end of the list
			if (index < 0 || index >= m_recordList.size())
				return null;
			return (USA_PostInfoDataRecord) m_recordList.get(index);
		}
		public int convertOffsetToIndex(long offset)
		{
			// The offset is truncated to int exactly as in load. An offset that is not a record
			// start gives -1.
			Integer iAt = (Integer)m_offsetsToIndex.get((int)offset);
			if (iAt != null)
			{
				return iAt.intValue(); //index into arraylist that represents desired data record
			}
			return -1;
		}
	}


	/**
	 * Our delegation piece.  Returns the appropriate classes
	 * to handle reading of our specific binary.  Hooks into the framework
	 * for helping us make the framework itself use the appropriate classes
	 */
	private class USA_PostInfoPreLoadedHelper implements IDataAccessHelper
	{

		public Object makeDataRecord(IDataFileDataItem dataItem,MMJDataFileMetadata metadata)
		throws LocalizationException
		{
			// Each field is probed by type and slot number. In every if/else chain only the first
			// slot present is used, and a field with no slot present keeps the record's default.
			USA_PostInfoDataRecord dr = null;
			dr = new USA_PostInfoDataRecord();
			GenericDataItem postInfoDataItem = (GenericDataItem) dataItem;

			// set zip5. Save into record only
			if (postInfoDataItem.hasUnsignedByte(2))
			{
				dr.setZip5(GenericDataItemAccessor.getDataUnsignedByte(2,postInfoDataItem));
			}
			else if (postInfoDataItem.hasUnsignedShort(1))
			{
				dr.setZip5(GenericDataItemAccessor.getDataUnsignedShort(1,postInfoDataItem));
			}
			else if (postInfoDataItem.hasInteger(34))
			{
				dr.setZip5(GenericDataItemAccessor.getDataInt(34,postInfoDataItem));
			}

			// set state fips
			if (postInfoDataItem.hasByte(33))
			{
				dr.setStateFIPS(GenericDataItemAccessor.getDataByte(33, postInfoDataItem));
			}
			else if (postInfoDataItem.hasString(2))
			{
				// StateAbbr2 (primarily for NPA990 files)
				dr.setAreaName1(GenericDataItemAccessor.getDataString(2,postInfoDataItem));
			}

			// set County fips
			if (postInfoDataItem.hasUnsignedByte(1))
			{
				// map to CountyFIPS (primarily for LUSPS files)
				dr.setCountyFIPS(GenericDataItemAccessor.getDataUnsignedByte(1,postInfoDataItem));
			}
			else if ( postInfoDataItem.hasShort(33) )
			{
				// map to CountyFIPS (primarily for LUSPS files)
				dr.setCountyFIPS(GenericDataItemAccessor.getDataShort(33, postInfoDataItem));
			}

			// set city abbreviation
			if (postInfoDataItem.hasString(4))
			{
				// City Abbr (primarily for NPA990 files)
				dr.setAreaName3(GenericDataItemAccessor.getDataString(4,postInfoDataItem));
			}

			if (postInfoDataItem.hasString(6))
			{
				// Aliased City Sort
				dr.setGenericField1(GenericDataItemAccessor.getDataString(6,postInfoDataItem));
			}

			// set zip types
			if (postInfoDataItem.hasByte(34))
			{
				dr.setZipType(GenericDataItemAccessor.getDataByte(34,postInfoDataItem));
			}

			if (postInfoDataItem.hasByte(35))
			{
				byte index = GenericDataItemAccessor.getDataByte(35,postInfoDataItem);
				// File does not always have a zip4 file associated with it.
				if (index != -1)
					dr.setZip4CentroidFile(((MMJComplexDataFileMetadata)metadata).getFrequentStrings().getFrequentString(0,index) );
			}
			else if (postInfoDataItem.hasString(33))
			{
				// it can be a real string if the file doesn't use frequent strings.
				dr.setZip4CentroidFile(GenericDataItemAccessor.getDataString(33,postInfoDataItem) );
			}

			if (postInfoDataItem.hasUnsignedByte(0))
			{
				// Whatever width the offset is stored in, it is widened to long.
				dr.setZip4CentroidOffset((long)GenericDataItemAccessor.getDataUnsignedByte(0,postInfoDataItem) );
			}
			else if (postInfoDataItem.hasUnsignedShort(0))
			{
				dr.setZip4CentroidOffset((long)GenericDataItemAccessor.getDataUnsignedShort(0,postInfoDataItem) );
			}
			else if (postInfoDataItem.hasInteger(33))
			{
				dr.setZip4CentroidOffset((long)GenericDataItemAccessor.getDataInt(33,postInfoDataItem) );
			}
			else if (postInfoDataItem.hasLong(33))
			{
				dr.setZip4CentroidOffset(GenericDataItemAccessor.getDataLong(33,postInfoDataItem) );
			}

			// sloppy but quick...
			if (postInfoDataItem.hasByte(0))
			{
				// Coordinates and the X/Y factors are set only when the precision byte is present.
				// Without it the record keeps its defaults.
				dr.setPrecision(GenericDataItemAccessor.getDataByte(0,postInfoDataItem));
				// put x,y into the data record
				if ( postInfoDataItem.hasLong(0))
				{
					dr.setLongitude(GenericDataItemAccessor.getDataLong(0,postInfoDataItem));
				}
				if ( postInfoDataItem.hasLong(1))
				{
					dr.setLatitude(GenericDataItemAccessor.getDataLong(1,postInfoDataItem));
				}
				dr.setXFactor(metadata.getXFactor());
				dr.setYFactor(metadata.getYFactor());
			}

			if (postInfoDataItem.hasUnsignedByte(3))
			{
				dr.setEnclosingZip(GenericDataItemAccessor.getDataUnsignedByte(3,postInfoDataItem)); //enclosing zip
			}
			else if (postInfoDataItem.hasUnsignedShort(2))
			{
				dr.setEnclosingZip(GenericDataItemAccessor.getDataUnsignedShort(2,postInfoDataItem)); //enclosing zip
			}
			else if (postInfoDataItem.hasInteger(35))
			{
				dr.setEnclosingZip(GenericDataItemAccessor.getDataInt(35,postInfoDataItem)); //enclosing zip
			}

			// set unique zip flag
			if (postInfoDataItem.hasBoolean(33))
			{
				dr.setIsUniqueZip(GenericDataItemAccessor.getDataBool(33,postInfoDataItem));
			}
			if (postInfoDataItem.hasBoolean(34))
			{
				// The point-zip flag follows the presence of this slot, not the stored boolean
				// value.
				dr.setIsPointZip();
			}
			return dr;
		}
		public IDataFileDataItem getDataItemType()
		{
			return new PostInfoDataItem();
		}
		public MMJDataFileMetadata getMetadataType()
		{
			return new MMJComplexDataFileMetadata();
		}
	}

}

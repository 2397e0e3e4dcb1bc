/*
 * Opens a highway-exit data file and its index from one directory and turns index hits into exit
 * candidates, with subclasses supplying the data-access and index implementations.
 * getHwyExitsCandidates builds several index keys from a parsed address, searches each one and
 * merges the record offsets that come back. It then removes duplicate offsets, sorts them and
 * reads each record. The data access reads a record through the helper's makeDataRecord, which
 * maps the item's numbered string and integer slots onto a USA_InternalHighwayExitCandidate. close
 * releases the index once.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.USA.USA_HighwayExitParsedAddress;
import com.zalberio.mapmarker.USA.USA_InternalHighwayExitCandidate;
import com.zalberio.mapmarker.USA.dp.binary.index.HwyExitsIndexKey;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataItemFetcher;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

abstract class AbstractHwyExitsFetcher
extends AbstractDataItemFetcher
implements IHwyExitsFetcher
{
	/**
	 * Both names are resolved against the constructor's directory with appendToPath, so the data
	 * and index files must sit side by side.
	 */
	private static final String DATA_FILE_NAME="hwyexits.jdr";
	private static final String INDEX_FILE_NAME="hwyexits.jdx";

	/**
	 * Resource keys for localized messages, one for each kind of failure, so a missing file is
	 * reported differently from one that cannot be opened or read.
	 */
	private static final String NO_HWYEXITS_DATA         = "exception.no.data.hwyexits";
	private static final String HWYEXITS_DATA_OPEN       = "exception.open.data.hwyexits";
	private static final String HWYEXITS_DATA_ACCESS     = "exception.access.data.hwyexits";
	private static final String NO_HWYEXITS_INDEX        = "exception.no.index.hwyexits";
	private static final String HWYEXITS_INDEX_OPEN      = "exception.open.index.hwyexits";
	
	private IDataAccess    m_dataAccess;
	private IMapMarkerIndex m_index;
	
	AbstractHwyExitsFetcher(String directory,
	                        Properties locale,
	                        Properties dpProperties)
	throws DataDictionaryIntializationException
	{
		super(locale,dpProperties);
		
		// The data file is opened before the index, so if it fails the index is never created or
		// opened.
		m_dataAccess = getDataAccessType();
		
		try {
			m_dataAccess.init(StringUtilities.appendToPath(directory,DATA_FILE_NAME));
		}
		catch (FileNotFoundException ex) {
			throw new DataDictionaryIntializationException(getLocalString(NO_HWYEXITS_DATA),ex);
		}
		catch (IOException ex) {
			throw new DataDictionaryIntializationException(getLocalString(HWYEXITS_DATA_OPEN),ex);
		}
		catch (DataAccessException ex) {
			throw new DataDictionaryIntializationException(getLocalString(HWYEXITS_DATA_ACCESS),ex);
		}
		m_index = getIndexType();
		try {
			((IMapMarkerReadOnlyIndexFile)m_index).open(StringUtilities.appendToPath(directory,INDEX_FILE_NAME));
		}
		catch (FileNotFoundException ex) {
			throw new DataDictionaryIntializationException(getLocalString(NO_HWYEXITS_INDEX),ex);
		}
		catch (IOException ex) {
			throw new DataDictionaryIntializationException(getLocalString(HWYEXITS_INDEX_OPEN),ex);
		}
	}
	
	public void close()
	throws DataAccessException
	{
		// m_index is cleared only after a successful close, so a second call does nothing, while a
		// call that failed with an IOException can be retried.
		if (m_index != null) {
			try {
				((IMapMarkerReadOnlyIndexFile)m_index).close();
				m_index = null;
			}
			catch (IOException ioe) {
				throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO,
				ioe);
			}
		}
	}
	
	// (1) getDataAccessHelperType()
	protected IDataAccessHelper getDataAccessHelperType() {
		return new HwyExitsDataAccessHelper();
	}

	// (2) getDataAccessType()
	protected abstract IDataAccess getDataAccessType();
		
	// (3) getIndexType
	protected abstract IMapMarkerIndex getIndexType();
		
	/**
	 * The delegate helper class used to instantiate a data file access with the base-class functionality.
	 */
	private static class HwyExitsDataAccessHelper
	implements IDataAccessHelper
	{
		/**
		 *@see com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper#getDataItemType()
		 */
		public IDataFileDataItem getDataItemType()
		{
			return new HwyExitsDataItem();
		}

		/**
		 *@see com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper#getMetadataType()
		 */
		public MMJDataFileMetadata getMetadataType()
		{
			return new MMJDataFileMetadata();
		}

		/**
		 *@see com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper#makeDataRecord(com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem, com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata)
		 */
		public Object makeDataRecord(IDataFileDataItem diDataItem, MMJDataFileMetadata metadata)
		throws LocalizationException
		{
			// Reads string slots 0 to 8 and integer slots 0 and 2 to 4; each slot is copied only
			// when present, so absent fields stay at the candidate's defaults.
			HwyExitsDataItem hwyExtsDataItem = (HwyExitsDataItem)diDataItem;

			USA_InternalHighwayExitCandidate candidate = new USA_InternalHighwayExitCandidate();

			if (hwyExtsDataItem.hasString(0))
			{
				candidate.setHwyPreType(GenericDataItemAccessor.getDataString(0, hwyExtsDataItem));
			}
			if (hwyExtsDataItem.hasString(1))
			{
				candidate.setHwyName(GenericDataItemAccessor.getDataString(1, hwyExtsDataItem));
			}
			if (hwyExtsDataItem.hasString(2))
			{
				candidate.setHwySufType(GenericDataItemAccessor.getDataString(2, hwyExtsDataItem));
			}
			if (hwyExtsDataItem.hasString(3))
			{
				candidate.setHwyDir(GenericDataItemAccessor.getDataString(3, hwyExtsDataItem));
			}
			if (hwyExtsDataItem.hasString(6))
			{
				candidate.setHwyExitName(GenericDataItemAccessor.getDataString(6, hwyExtsDataItem));
			}
			// The exit number is string 4 with string 5 appended when that is non-empty, for
			// example "12" and "A" give "12A"; the suffix is read even when slot 5 is absent,
			// which is why it is checked for null.
			if (hwyExtsDataItem.hasString(4))
			{
				// Field 5 holds the exit number suffix.
				String suffix = GenericDataItemAccessor.getDataString(5, hwyExtsDataItem);
				
				if ( suffix != null && suffix.length()>0 )
				{
					candidate.setHwyExitNum(GenericDataItemAccessor.getDataString(4, hwyExtsDataItem) + suffix);
				}
				else
				{
					candidate.setHwyExitNum(GenericDataItemAccessor.getDataString(4, hwyExtsDataItem));
				}
			}
			if (hwyExtsDataItem.hasString(5))
			{
				// Do Nothing.  Was picked up above
			}
			if (hwyExtsDataItem.hasString(8))
			{
				candidate.setState(GenericDataItemAccessor.getDataString(8, hwyExtsDataItem));
			}
			if (hwyExtsDataItem.hasString(7))
			{
				candidate.setCity(GenericDataItemAccessor.getDataString(7, hwyExtsDataItem));
			}
			if (hwyExtsDataItem.hasInteger(2))
			{
				// The ZIP code is formatted with a width of 5, and the exit ID below with a width
				// of 10.
				candidate.setZipCode(StringUtilities.intToLeadingZeroString(5,GenericDataItemAccessor.getDataInt(2, hwyExtsDataItem)));
			}
			if (hwyExtsDataItem.hasInteger(0))
			{
				candidate.setExitID(StringUtilities.intToLeadingZeroString(10,GenericDataItemAccessor.getDataInt(0, hwyExtsDataItem)));
			}
			if (hwyExtsDataItem.hasInteger(3))
			{
				// Coordinates are stored as scaled integers and divided by ten to the metadata's
				// power, for example x = -7412345 with an XPow10 of 5 gives -74.12345; y is read
				// from slot 4 whenever slot 3 is present.
				int x = GenericDataItemAccessor.getDataInt(3, hwyExtsDataItem);
				int y = GenericDataItemAccessor.getDataInt(4, hwyExtsDataItem);
				DirectPosition location = new DirectPosition(x / Math.pow(10,metadata.getXPow10()),y / Math.pow(10,metadata.getYPow10()));
				candidate.setLocation(location);
			}
			return candidate;
		}
	}
	
	/**
	 * Returns an empty list, never null, when no key matches.
	 */
	public List getHwyExitsCandidates(USA_HighwayExitParsedAddress highwayExitsParsedAddress)
	throws DataAccessException
	{
		List hwyExitsCandidates = new ArrayList();
		MapMarkerIndexKey[ ] indexKeys = makeIndexKeys(highwayExitsParsedAddress);
		MapMarkerIndexMultiValue values = getIndexValues( indexKeys );
		
		if(values != null)
		{
			// Convert to a set to remove all the duplicates
			Set tmpSet=new TreeSet();
			
			// Need to extract the long values from the 'values' object and add them to the treeSet
			for(short count=0 ; count<values.getValueCount(); count++)
			{
				// The TreeSet drops offsets reached through more than one key and orders the rest
				// ascending, so each record is read once and in file order.
				tmpSet.add( new Long(values.getOffsetAt(count)) );
			}

			// Retrieve the record for each offset in the ordered set
			Iterator setItor = tmpSet.iterator();

			while(setItor.hasNext())
			{
				hwyExitsCandidates.add(m_dataAccess.getRecord(((Long)setItor.next()).longValue()));
			}
		}
		return hwyExitsCandidates;
	}
	
	/**
	 * Searches every key and merges the hits into one multi-value; it returns null when no key
	 * found anything, and wraps an IOException as a DataAccessException.
	 */
	private MapMarkerIndexMultiValue getIndexValues(MapMarkerIndexKey[] keys)
	throws DataAccessException
	{
		MapMarkerIndexMultiValue allValues = new MapMarkerIndexMultiValue();
		MapMarkerIndexMultiValue values;
		try {
			for (int index = 0; index < keys.length; index++) {
				values = (MapMarkerIndexMultiValue)m_index.search(keys[index]);
				if (values != null) {
					allValues.combine(values);
				}
			}
		}
		catch (IOException ex) {
			throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO,ex);
		}
		if (allValues.getValueCount() == 0) {
			return null;
		}
		return allValues;
	}
	
	private MapMarkerIndexKey[] makeIndexKeys(USA_HighwayExitParsedAddress highwayExitsParsedAddress)
	{
		String state = highwayExitsParsedAddress.getState();

		String hwyType = highwayExitsParsedAddress.getHwyPreType();
		String hwyNeame = highwayExitsParsedAddress.getHwyName();
		String hwySufType = highwayExitsParsedAddress.getHwySufType();
		String hwyDir = highwayExitsParsedAddress.getHwyDir();
		String hwyExitName = highwayExitsParsedAddress.getHwyExitName();
		String hwyExitNum = highwayExitsParsedAddress.getHwyExitNum();

		// The parts are joined with no separators, for example "I" and "95" with no suffix give
		// "I95".
		String fullHwyName = (hwyType != null ? hwyType : "") + hwyNeame + (hwySufType != null ? hwySufType : "");
		String fullHwyNameDir = null;
		MapMarkerIndexKey[] indexArray = null;
		
		if( hwyDir != null)
		{
			fullHwyNameDir = fullHwyName + hwyDir;
		}
		
		Set indexSet=new TreeSet();
		
		// With exit name "MAIN ST", exit number "7" and direction "N", the keys become "I95MAIN
		// ST", "I957", "I95NMAIN ST" and "I95N7", each paired with the state.
		if(hwyExitName != null)
		{
			indexSet.add(new HwyExitsIndexKey(state, fullHwyName + hwyExitName));
		}
		
		if(highwayExitsParsedAddress.hasExit())
		{
			indexSet.add(new HwyExitsIndexKey(state, fullHwyName + hwyExitNum));
		}
		else
		{
			// Without an exit number, the bare highway name is searched instead; the directional
			// form of the bare name is never added.
			indexSet.add(new HwyExitsIndexKey(state, fullHwyName));
		}

		if(highwayExitsParsedAddress.hasDir() )
		{
			if(hwyExitName != null)
			{
				indexSet.add(new HwyExitsIndexKey(state, fullHwyNameDir + hwyExitName));
			}
		
			if(highwayExitsParsedAddress.hasExit())
			{
				indexSet.add(new HwyExitsIndexKey(state, fullHwyNameDir + hwyExitNum));
			}
		}
		
		// The array follows the key type's ordering rather than the order the keys were added, and
		// equal keys appear once.
		indexArray = (MapMarkerIndexKey[])indexSet.toArray(new MapMarkerIndexKey[indexSet.size()]);
		
		return indexArray;
	}

}

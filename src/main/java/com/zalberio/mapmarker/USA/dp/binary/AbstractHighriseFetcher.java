package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.USA.USAEnglishSoundex;
import com.zalberio.mapmarker.USA.USA_IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Soundex;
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
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetMultiLevelIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
		<br>The <code>AbstractHighriseFetcher</code> service provides access to the Highrise data 
		required for use by the Highrise stage. This class constitutes the business logic for 
		USA Highrise.
*/
public abstract class AbstractHighriseFetcher 
extends AbstractDataItemFetcher
implements IHighriseFetcher
{
	/**
	 * The data and index file names are resolved inside the directory passed to the constructor;
	 * the index file must sit beside the data file.
	 */
	protected static final String DATA_FILE_NAME="highrise.jdr";
	protected static final String INDEX_FILE_NAME="highrise.jdx";

	// Resource keys for the localized exception messages.
	private static final String NO_HIGHRISE_DATA         = "exception.no.data.highrise";
	private static final String HIGHRISE_DATA_OPEN       = "exception.open.data.highrise";
	private static final String HIGHRISE_DATA_ACCESS     = "exception.access.data.highrise";
	private static final String NO_HIGHRISE_INDEX        = "exception.no.index.highrise";
	private static final String HIGHRISE_INDEX_OPEN      = "exception.open.index.highrise";
	
	/**
	 * Builds the soundex part of the index key from the main address, so lookups match names that
	 * sound alike.
	 */
	protected Soundex m_soundex = new USAEnglishSoundex();
	
	private IDataAccess    m_dataAccess;
	private IMapMarkerIndex m_index;
	
	/**
		<br>Construct a new <code>AbstractHighriseFetcher</code> for the
		given directory.
		
		@param dbDirectory The directory containing the Highrise data to be retrieved.
		@param locale Locale properties for the service.
		@param properties Properties to use for the data provider.
		@throws DataDictionaryIntializationException Thrown if the Highrise data files
			cannot be opened.
	 */
	protected AbstractHighriseFetcher (String dbDirectory, Properties locale, Properties properties)
	throws DataDictionaryIntializationException
	{
		// This runs before any subclass constructor body, so getDataAccessType and getIndexType
		// must not depend on subclass instance fields.
		super(locale,properties);
		m_dataAccess = getDataAccessType();
		try {
			// The data file is opened before the index, so a missing data file is reported even
			// when the index is missing too.
			m_dataAccess.init(StringUtilities.appendToPath(dbDirectory,DATA_FILE_NAME));
		}
		catch (FileNotFoundException ex) {
			throw new DataDictionaryIntializationException(getLocalString(NO_HIGHRISE_DATA),ex);
		}
		catch (IOException ex) {
			throw new DataDictionaryIntializationException(getLocalString(HIGHRISE_DATA_OPEN),ex);
		}
		catch (DataAccessException ex) {
			throw new DataDictionaryIntializationException(getLocalString(HIGHRISE_DATA_ACCESS),ex);
		}
		// Index offsets are only read through m_dataAccess, so the index is opened after the data
		// file has initialised.
		m_index = getIndexType();
		try {
			((IMapMarkerReadOnlyIndexFile)m_index).open(StringUtilities.appendToPath(dbDirectory,INDEX_FILE_NAME));
		}
		catch (FileNotFoundException ex) {
			throw new DataDictionaryIntializationException(getLocalString(NO_HIGHRISE_INDEX),ex);
		}
		catch (IOException ex) {
			throw new DataDictionaryIntializationException(getLocalString(HIGHRISE_INDEX_OPEN),ex);
		}
	}
	
	    //------------------------------------------------------------------------------------
    //       								Some abstract methods
    //------------------------------------------------------------------------------------
    // (1) getDataAccessHelperType()
	protected IDataAccessHelper getDataAccessHelperType() {
		// Supplies HighriseDataItem and HighriseDataRecord, so every record returned by
		// m_dataAccess.getRecord is a HighriseDataRecord.
		return new HighriseDataAccessHelper();
	}

	// (2) getDataAccessType()
    protected abstract IDataAccess getDataAccessType();
    
    // (3) getIndexType
    protected abstract IMapMarkerIndex getIndexType();
	
	//------------------------------------------------------------------------------------
    //                               Helper classes
    //------------------------------------------------------------------------------------

   	/**
  		Internal data record class. Takes a <code>HighriseDataItem</code> and populates
  		itself. Service package implementations access the fields as required.
  	*/
   	private static class HighriseDataRecord {
   		/**
   		 * Candidates are matched against this address, and the base address is what chaseTheBase
   		 * returns.
   		 */
   		private Address m_altAddress = new AddressImpl();
   		private Address m_baseAddress = new AddressImpl();
   		// Record type read from the data file; defaults to 'H'.
   		private char m_recordType = 'H';
   		
   		private HighriseDataRecord()
   		{}
   		
   		private Address getAltAddress()
   		{
   			return m_altAddress;
   		}
   		
   		private Address getBaseAddress()
   		{
   			return m_baseAddress;
   		}
   		
   		private void setRecordType(char recordType)
   		{
   			m_recordType = recordType;
   		}
   		
   		private char getRecordType()
   		{
   			return m_recordType;
   		}
   	};
	
	/**
	 * The delegate helper class used to instantiate a data file access with the base-class functionality.
	 */
	private static class HighriseDataAccessHelper
	implements IDataAccessHelper
	{
		/**
		 *@see com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper#getDataItemType()
		 */
		public IDataFileDataItem getDataItemType()
		{
			return new HighriseDataItem();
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
			// The alternate address always gets an address number, null when neither integer 33
			// nor string 43 is present; the base address gets one only from integer 34 or string
			// 44.
			HighriseDataRecord dataRecord = new HighriseDataRecord();

			Address altAddr = dataRecord.getAltAddress();
			Address baseAddr = dataRecord.getBaseAddress();
			HighriseDataItem highriseItem = (HighriseDataItem) diDataItem;

			// An integer house number takes precedence over the string form of the same address.
			if (highriseItem.hasInteger(33))
			{
				ParsedNumber basePN = new ParsedNumber(((Integer)GenericDataItemAccessor.getDataInt(33, highriseItem)).intValue());
				altAddr.setAddressNumber(basePN);
			}
			else if (highriseItem.hasString(43))
			{
				ParsedNumber basePN = new ParsedNumber(GenericDataItemAccessor.getDataString(43, highriseItem));
				altAddr.setAddressNumber(basePN);
			}
			else
			{
				ParsedNumber basePN = new ParsedNumber((String)null);
				altAddr.setAddressNumber(basePN);
			}

			if (highriseItem.hasString(33))
				altAddr.setPreDirectional(GenericDataItemAccessor.getDataString(33, highriseItem));
			if (highriseItem.hasString(34))
				altAddr.setPreThoroughfareType(GenericDataItemAccessor.getDataString(34, highriseItem));
			if (highriseItem.hasString(35))
				altAddr.setMainAddress(GenericDataItemAccessor.getDataString(35, highriseItem));
			if (highriseItem.hasString(36))
				altAddr.setPostThoroughfareType(GenericDataItemAccessor.getDataString(36, highriseItem));
			if (highriseItem.hasString(37))
				altAddr.setPostDirectional(GenericDataItemAccessor.getDataString(37, highriseItem));

			if (highriseItem.hasInteger(34))
			{
				ParsedNumber altPN = new ParsedNumber(((Integer)GenericDataItemAccessor.getDataInt(34, highriseItem)).intValue());
				baseAddr.setAddressNumber(altPN);
			}
			else if (highriseItem.hasString(44))
			{
				ParsedNumber altPN = new ParsedNumber(GenericDataItemAccessor.getDataString(44, highriseItem));
				baseAddr.setAddressNumber(altPN);
			}

			if (highriseItem.hasString(38))
				baseAddr.setPreDirectional(GenericDataItemAccessor.getDataString(38, highriseItem));
			if (highriseItem.hasString(39))
				baseAddr.setPreThoroughfareType(GenericDataItemAccessor.getDataString(39, highriseItem));
			if (highriseItem.hasString(40))
				baseAddr.setMainAddress(GenericDataItemAccessor.getDataString(40, highriseItem));
			if (highriseItem.hasString(41))
				baseAddr.setPostThoroughfareType(GenericDataItemAccessor.getDataString(41, highriseItem));
			if (highriseItem.hasString(42))
				baseAddr.setPostDirectional(GenericDataItemAccessor.getDataString(42, highriseItem));

			// Without byte 33 the record type stays 'H'.
			if (highriseItem.hasByte(33))
			{
				Byte b = GenericDataItemAccessor.getDataByte(33, highriseItem);
				dataRecord.setRecordType((char)b.byteValue());
			}

			return dataRecord;
		}
	}

	//------------------------------------------------------------------------------------
    //                          Service methods
    //------------------------------------------------------------------------------------
	/**
	  	The <code>chase the base</code> process.
	 */
	public List chaseTheBase(Address firstPassAddress, USA_IConstraints constraints)
	throws DataAccessException
	{
		// The constraints are not used at this stage.
		boolean lakeProcessingDone = false;
		String originalAddressString = null;
		
		// Names such as "LAKE ... OF ..." without a thoroughfare type are looked up
		// under "LAKE"; the original name is restored before matching.
		if ((firstPassAddress.getPostThoroughfareType() == null) && (firstPassAddress.getPreThoroughfareType() == null)
		&& (firstPassAddress.getMainAddress().indexOf(" OF ")>=0) && (firstPassAddress.getMainAddress().startsWith("LAKE ")))
		{
			originalAddressString = firstPassAddress.getMainAddress();
			
			// The index is searched under "LAKE" alone; for example "LAKE OF THE WOODS" is keyed
			// as "LAKE".
			firstPassAddress.setMainAddress("LAKE");
			
			lakeProcessingDone = true;
		}


		// Build a key from the address - provides for only post code and main
		// address as required.
		MapMarkerIndexKey indexKey = makeKey(firstPassAddress);
		if (lakeProcessingDone == true)
		{
			// The full name is restored once the key is built, on every path out, so the caller's
			// address is left as given and candidates are compared against it.
			firstPassAddress.setMainAddress(originalAddressString);
		}
		// The lookup needs a numeric postcode; see makeKey.
		if (indexKey == null) {
			// Usually this would happen if the address passed had no postcode, or the
			// postcode was invalid
			return null;
		}
		MapMarkerIndexMultiValue values;
		try {
			values = (MapMarkerIndexMultiValue)m_index.search(indexKey);
		}
		catch (IOException ex) {
			throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO,ex);
		}
		if (values == null) {
			return null;
		}

		// Candidates keep the order of the index offsets.
		List candidates = getMatches(values);

		// Everything passed from the stage must be matched. The exception is that
		// Highrise supplies main address and thoroughfare type in two different
		// fields and the client might only supply one of them.
		List addressList = findBestMatch(candidates,firstPassAddress,false);
		
		// Partial matching is tried only when the strict pass finds nothing.
		if (addressList == null)
		{
			addressList = findBestMatch(candidates,firstPassAddress,true);
		}

		// Null when no candidate matches, never an empty list.
		return addressList;
	}
	
	private MapMarkerIndexKey makeKey(Address address) {
		int postCode;
		try {
			// A null or non-numeric postcode throws NumberFormatException and gives no key.
			// Leading zeros are dropped, so "01234" becomes 1234.
			postCode = Integer.parseInt(address.getPostCode1());
		}
		catch (NumberFormatException ex) {
			return null;
		}
		return new MapMarkerStreetMultiLevelIndexKey(postCode,(MiSoundexKey)m_soundex.getSoundex(address.getMainAddress()));
	}
	
	private List getMatches(MapMarkerIndexMultiValue values)
	throws DataAccessException
	{
		List candidates = new ArrayList(values.getValueCount());
		for (short count = 0; count < values.getValueCount(); count++) {
			// Each offset from the index is read as one HighriseDataRecord.
			candidates.add(m_dataAccess.getRecord(values.getOffsetAt(count)));
		}
		return candidates;
	}
	
	private boolean equalStrings(String string1, String string2) {
		// Two nulls are equal, one null is not, and non-null values are compared exactly, case
		// included.
		if (string1 == null && string2 == null) {
			return true;
		}
		if ((string1 != null && string2 != null) == false) {
			return false;
		}
		return string1.equals(string2);
	}
	
	private boolean matches(Address passedAddress, Address matchAddress, boolean matchPartial) {
		// Handle the case where a section is supplied without a low or high number.
		boolean fuzzyThru = false;
		boolean defMatchStreet = false;
		boolean missingParts = false;
		String matchFullName = matchAddress.getMainAddress();
		String passedFullName = null;
		// The house number is not compared when either side has none, or when the candidate's
		// number is "-" and the passed number is "0".
		if ((passedAddress.getParsedAddressNumber() == null) || (matchAddress.getParsedAddressNumber() == null) ||
		(("-".equals(matchAddress.getAddressNumber()) && "0".equals(passedAddress.getAddressNumber()))))
		{
			missingParts = true;
		}
		if (matchPartial) {
			// A passed name that extends the candidate's name is compared only on that prefix; for
			// example "MAIN ST" against "MAIN" compares "MAIN". Thoroughfare types must still
			// match in this case.
			if (passedAddress.getMainAddress().length() > matchAddress.getMainAddress().length() &&
				passedAddress.getMainAddress().startsWith(matchAddress.getMainAddress())) {
				defMatchStreet = true;
				passedFullName = passedAddress.getMainAddress().substring(0,matchAddress.getMainAddress().length());
			}
			else {
				// Otherwise a partial match is allowed only when the candidate has a pre or post
				// thoroughfare type that the passed address lacks. Both thoroughfare type checks
				// are then skipped.
				if ((passedAddress.getPostThoroughfareType() != null || matchAddress.getPostThoroughfareType() == null) && (passedAddress.getPreThoroughfareType() != null || matchAddress.getPreThoroughfareType() == null)) {
					return false;
				}
				else {
					fuzzyThru = true;
				}
			}
		}

		// The address number check only runs if no parts of the number are missing.

		if (defMatchStreet == false)
		{
			passedFullName = passedAddress.getMainAddress();
		}
		
	
		// Directionals and the (possibly truncated) name must always match exactly.
		return	equalStrings(passedAddress.getPreDirectional(),matchAddress.getPreDirectional())
				&& (equalStrings(passedAddress.getPreThoroughfareType(),matchAddress.getPreThoroughfareType()) || fuzzyThru)
				&& equalStrings(passedFullName,matchFullName)
				&& (equalStrings(passedAddress.getPostThoroughfareType(),matchAddress.getPostThoroughfareType()) || fuzzyThru)
				&& equalStrings(passedAddress.getPostDirectional(),matchAddress.getPostDirectional())
				&& (missingParts || (passedAddress.getParsedAddressNumber().equals(matchAddress.getParsedAddressNumber())));
	}
	
	private List findBestMatch(List candidatePool, Address address, boolean matchPartial) {
		// The first pass only counts matches, so the result list is created at its exact size.
		Iterator candidates = candidatePool.iterator();
		// All matching candidates are returned, not just the first one.
		int matchCount = 0;
		while (candidates.hasNext()) {
			HighriseDataRecord currentCandidate = (HighriseDataRecord)candidates.next();
			if (matches(address,currentCandidate.getAltAddress(),matchPartial)) {
				matchCount++;
			} 
		}
		if (matchCount > 0) {
			List returnList = new ArrayList(matchCount);
			candidates = candidatePool.iterator();
			while (candidates.hasNext()) {
				HighriseDataRecord currentCandidate = (HighriseDataRecord)candidates.next();
				// The match is made on the alternate address, but the base address is returned.
				if (matches(address,currentCandidate.getAltAddress(),matchPartial)) {
					returnList.add(currentCandidate.getBaseAddress());
				}
			}
			return returnList;
		}	
		else {
			return null;
		}		
	}
		
}

/*
 * Looks up airport records in a compiled dictionary directory, either by location ID or by state,
 * and returns them as USA_InternalAirportCandidate objects. The constructor reads the data file's
 * metadata once, keeps the data file path, and opens two read-only indexes that stay open until
 * close. Each lookup searches an index for byte offsets, borrows the data file from the shared
 * file provider, seeks to each offset, decodes the record with AirportDataReader, releases the
 * file, and converts the record. Setup failures surface as DataDictionaryIntializationException;
 * failures during lookups and close surface as DataAccessException.
 */
package com.zalberio.mapmarker.USA.dp.fast;

import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.USA.USA_InternalAirportCandidate;
import com.zalberio.mapmarker.USA.dp.binary.IAirportFetcher;
import com.zalberio.mapmarker.USA.dp.binary.index.AirportLocationIDReadOnlyIndexFile;
import com.zalberio.mapmarker.USA.dp.binary.index.AirportStateReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class AirportFetcher implements IAirportFetcher {

    /**
     * Each file name is joined to the directory passed to the constructor.
     */
    private final static String AIRPORT_DATA_FILE = "airport.jdr";
    private final static String AIRPORT_LOCATION_ID_INDEX_FILE = "airport.jdx";
    private final static String AIRPORT_STATE_INDEX_FILE     = "airport.sdx";
    /**
     * These are message keys, not messages: getLocalString maps them through the supplied
     * properties and falls back to the key itself.
     */
    private final static String NO_AIRPORT_DATA_FILE =
        "exception.no.data.airport";
    private final static String AIRPORT_DATA_FILE_OPEN =
        "exception.open.data.airport";
    private final static String NO_AIRPORT_LOCATION_ID_INDEX_FILE =
        "exception.no.index.airport.locid";
    private final static String AIRPORT_LOCATION_ID_INDEX_FILE_OPEN =
        "exception.open.index.airport.locid";
    private final static String NO_AIRPORT_STATE_INDEX_FILE =
        "exception.no.index.airport.state";
    private final static String AIRPORT_STATE_INDEX_FILE_OPEN =
        "exception.open.index.airport.state";

    /**
     * Only the path is kept; every lookup gets a file from the provider and releases it when done.
     */
    private String m_airportDataFileName;
    /**
     * Supplies the X and Y scale factors that convert divides the stored integer coordinates by.
     */
    private MMJDataFileMetadata m_metadata;
    /**
     * Set back to null by close, so a second close skips indexes that are already closed.
     */
    private IMapMarkerIndex m_locationIDIndex = null;
    private IMapMarkerIndex m_StateIndex    = null;
    private Properties m_localStrings;

    /**
     * Constructor opens up data files and indexes.
     */
    public AirportFetcher(String dirName, Properties localStrings)
        throws DataDictionaryIntializationException {

	// Assigned first because the catch blocks below call getLocalString.
	m_localStrings = localStrings;

        String dataFileName = StringUtilities.appendToPath(dirName, AIRPORT_DATA_FILE);
        SeekableDataInput file = null;
        try {
            file = FileProviderFactory.getFileProvider().get(dataFileName);
            // The metadata is read from the start of the data file, so the position is set
            // explicitly before reading.
            file.seek(0);
            m_metadata = new MMJDataFileMetadata();
            m_metadata.read(file);
        } catch (FileNotFoundException e) {
            throw new DataDictionaryIntializationException(getLocalString(NO_AIRPORT_DATA_FILE), e);
        } catch (IOException e) {
            throw new DataDictionaryIntializationException(getLocalString(AIRPORT_DATA_FILE_OPEN), e);
        } finally {
            // Releasing in finally returns the file to the provider even when reading the metadata
            // fails. An error from release is swallowed so it cannot replace the exception already
            // being thrown.
            if (file != null) {
                try {
                    FileProviderFactory.getFileProvider().release(file);
                } catch (IOException e) {
                    // We tried.
                }
            }
        }

        // Stored only after the metadata has been read successfully.
        m_airportDataFileName = dataFileName;

        String indexName = StringUtilities.appendToPath(dirName, AIRPORT_LOCATION_ID_INDEX_FILE);
	// The field's type is IMapMarkerIndex, but open and close belong to
	// IMapMarkerReadOnlyIndexFile, hence the casts here and in close.
	m_locationIDIndex = new AirportLocationIDReadOnlyIndexFile();
        try {
            ((IMapMarkerReadOnlyIndexFile)m_locationIDIndex).open(indexName);
        } catch (FileNotFoundException e) {
            throw new DataDictionaryIntializationException(getLocalString(NO_AIRPORT_LOCATION_ID_INDEX_FILE), e);
        } catch (IOException e) {
            throw new DataDictionaryIntializationException(getLocalString(AIRPORT_LOCATION_ID_INDEX_FILE_OPEN), e);
        }

        // The state index follows the same pattern, with its own messages for a missing file and
        // for a failed open.
        indexName = StringUtilities.appendToPath(dirName, AIRPORT_STATE_INDEX_FILE);
        m_StateIndex = new AirportStateReadOnlyIndexFile();
        try {
            ((IMapMarkerReadOnlyIndexFile)m_StateIndex).open(indexName);
        } catch (FileNotFoundException e) {
            throw new DataDictionaryIntializationException(getLocalString(NO_AIRPORT_STATE_INDEX_FILE), e);
        } catch (IOException e) {
            throw new DataDictionaryIntializationException(getLocalString(AIRPORT_STATE_INDEX_FILE_OPEN), e);
        }
    }

    /**
     * Closes the files associated with the data fetcher.
     * Should be called when the system has finished using the fetcher.
     */
    public void close() throws DataAccessException {
        // Each index is closed and then nulled, so calling close again does nothing.
        try {
            if (m_locationIDIndex != null) {
                ((IMapMarkerReadOnlyIndexFile)m_locationIDIndex).close();
                m_locationIDIndex = null;
            }

            if (m_StateIndex != null) {
                ((IMapMarkerReadOnlyIndexFile)m_StateIndex).close();
                m_StateIndex = null;
            }

        } catch (IOException e) {
            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
        }
    }

/**
 * Returns a localised string for the given key.
 *
 * @param       key the key of the string to get the value of.
 * @return      the value for the given key.
 *
 */
    private String getLocalString(String key) {
        // With no properties, or no entry for the key, the key itself becomes the message text.
        if (m_localStrings == null) {
	    return(key);
	} else {
	     String localValue = m_localStrings.getProperty(key);
	     return((localValue == null) ? key : localValue);
	}
    }

    /**
     * Creates an index key for the given location ID value.
     */
    private MapMarkerIndexKey makeLocationIDIndexKey(String locationID) {
        return new MiStringIndexKey(locationID);
    }


    /**
     * Returns the airport with the given location ID from the data file.
     *
     * @param locationID the location identifier of the airport record to return.
     * @return           the record with the given locationID value.
     * @exception        DataAccessException if a problem occurs reading the data.
     */
    public USA_InternalAirportCandidate getAirportByLocationID(String locationID) throws DataAccessException {

        // A null ID gives null rather than an exception, the same result as an ID that is not
        // found.
        if (locationID == null) {
            return null;
        }

        MapMarkerIndexKey key = makeLocationIDIndexKey(locationID);
        if (key == null) {
            return null;
        }
        MapMarkerIndexSingleValue result = null;
        try {
            // The location ID index maps a key to a single record offset; a null result means no
            // airport has that ID.
            result = ((MapMarkerIndexSingleValue)m_locationIDIndex.search(key));
        } catch (IOException e) {
            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
        }

        if (result == null) {
            return null;
        }

        AirportInfo info = null;
        // The file is obtained outside the read block, so the finally below only ever releases a
        // file that was actually handed out.
        SeekableDataInput file = null;
        try {
            file = FileProviderFactory.getFileProvider().get(m_airportDataFileName);
        } catch (IOException e) {
            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
        }
        try {
            // The offset from the index points at the start of a record, which is where
            // AirportDataReader.read must begin.
            file.seek(result.getOffset());
            info = AirportDataReader.read(file);
        } catch (IOException e) {
            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
        } finally {
            try {
                FileProviderFactory.getFileProvider().release(file);
            } catch (IOException e) {
                // We tried.
            }
        }

        return convert(info);
    }

    /**
     * Creates a string index key for the given state value.
     */
    public MapMarkerIndexKey makeStateIndexKey(String state) {
        // Public, unlike makeLocationIDIndexKey; both wrap the raw string without changing it.
        return new MiStringIndexKey(state);
    }

    /**
     * Returns a list of airport records from the data file that have the given state value.
     *
     * @param state the state to get the records for.
     * @return      the airports in the given state.
     * @exception   DataAccessException Thrown if a problem occurs accessing the data.
     */
    public List getAirportsByState(String state) throws DataAccessException {
        // As with the ID lookup, a null state and a state with no index entry both return null,
        // never an empty list.
        if (state == null) {
            return null;
        }
        MapMarkerIndexKey key = makeStateIndexKey(state);
        if (key == null) {
            return null;
        }

        MapMarkerIndexMultiValue result = null;
        try {
            // The state index maps one key to many record offsets.
            result = ((MapMarkerIndexMultiValue)m_StateIndex.search(key));
        } catch (IOException e) {
            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
        }

        if (result == null) {
            return null;
        }

        SeekableDataInput file = null;
        try {
            file = FileProviderFactory.getFileProvider().get(m_airportDataFileName);
        } catch (IOException e) {
            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
        }

        // The list is sized to the offset count and filled in index order: three offsets give
        // three seek-and-read passes and a list of three candidates.
        int numOfResults = result.getValueCount();
        List airports = new ArrayList(numOfResults);
        try {
            for(int i = 0; i < numOfResults; i++) {
                // Every record is read from its own offset, so the order of the records in the
                // data file does not matter.
                file.seek(result.getOffsetAt((short)i));
                AirportInfo airport = AirportDataReader.read(file);
                airports.add(convert(airport));
            }
        } catch (IOException e) {
            // Any read error discards the partly built list and throws instead.
            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
        } finally {
            try {
                FileProviderFactory.getFileProvider().release(file);
            } catch (IOException e) {
                // We tried.
            }
        }

        return airports;
    }

    /**
     * Copies each AirportInfo field into the candidate, turning chars and booleans into strings
     * and scaling the coordinates.
     */
    private USA_InternalAirportCandidate convert(AirportInfo info) {
        USA_InternalAirportCandidate candidate = new USA_InternalAirportCandidate();
        candidate.setAirportName(info.getName());
        candidate.setAirTaxiEnp(info.getAirTaxiEnp());
        candidate.setCFCC(info.getCFCC());
        candidate.setCommEnp(info.getCommEnp());
        // A missing congestion level is stored as char 0, and String.valueOf turns it into a
        // one-character string holding that character, not an empty string. Hub size and tower
        // type below behave the same way.
        candidate.setCongesLev(String.valueOf(info.getCongestionLevel()));
        candidate.setElevation(info.getElevation());
        // FIPS is padded to five digits, so 1001 becomes "01001".
        candidate.setFIPSCnty(StringUtilities.intToLeadingZeroString(5, info.getFIPS()));
        candidate.setForeignEnp(info.getForeignEnp());
        candidate.setHubSize(String.valueOf(info.getHubSize()));
        candidate.setId(info.getID());
        candidate.setInTranEnp(info.getInTranEnp());
        candidate.setLocId(info.getLocationID());
        candidate.setLrgCertEnp(info.getLrgCertEnp());
        candidate.setOwnerName(info.getOwner());
        candidate.setRecNo(info.getRecNo());
        candidate.setServLev(info.getServiceLevel());
        candidate.setState(info.getState());
        candidate.setTowerType(String.valueOf(info.getTowerType()));
        // The private-use flag becomes "PR" when true and "PU" when false.
        candidate.setUse((info.isUsePrivate()) ? "PR" : "PU");
        // The cast makes this a floating-point division: a stored X of -8700000 with an X factor
        // of 100000 gives -87.0.
        candidate.setX( (float)info.getX() / m_metadata.getXFactor() );
        candidate.setY( (float)info.getY() / m_metadata.getYFactor() );

        return candidate;
    }
}

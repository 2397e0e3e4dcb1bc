/*
 * Contract for one dictionary. It reports its number, its path and whether it is a user
 * dictionary, and it hands out its geoinfo, postinfo and address fetchers. It opens street data
 * and index files by name, including alternate browse and search indexes chosen by a type byte. It
 * also turns an address and its constraints into search inputs: SAC lists, street bases, browse
 * bases and alternate type keys. makeStreetIndexKey pairs one street base with one SAC.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IDictionaryGeographyInfo;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

public interface IDataDictionary {

    int getDictionaryNumber();

    String getDictionaryPath();

    boolean isUserDictionary();

    IGeoInfoFetcher getGeoInfoFetcher();

    IPostInfoFetcher getPostInfoFetcher();

    IAddressFetcher getAddressFetcher();

    MMJDataFileMetadata getStreetMetadataObject();

    SeekableDataInput getStreetDataFile(String dataFileName, MMJDataFileMetadata metadata)
            throws IOException;

    IMapMarkerReadOnlyIndexFile getStreetIndexFile(String streetIndexFileName)
            throws IOException;

    IMapMarkerReadOnlyIndexFile getStreetBrowseIndexFile(String streetBrowseIndexFileName)
            throws IOException;

    AlternateSearchTypeKey[] getAlternateBrowseTypeKeys(Address address, IConstraints constraints);

    IMapMarkerReadOnlyIndexFile getAlternateStreetBrowseIndexFile(byte alternateSearchType, String alternateBrowseIndexFileName) throws IOException;

    AlternateSearchTypeKey[] getAlternateSearchTypeKeys(Address address, IConstraints constraints);

    IMapMarkerReadOnlyIndexFile getAlternateStreetSearchIndexFile(byte alternateSearchType, String alternateSearchIndexFileName) throws IOException;

    int[] getSacList(Address address, IConstraints constraints, boolean hasExactZip);
    
    /**
     * Takes one value from the getSacList result and returns the files for that search area.
     */
    SacFileData getSearchAreaFiles(int currentSac);

    ISoundexKey[] makeStreetBases(Address address, IConstraints constraints);

    MapMarkerIndexKey makeStreetIndexKey(ISoundexKey searchBase, int currentSac);

    MapMarkerIndexKey[] makeBrowseBases(Address address, IConstraints constraints);

    IDictionaryGeographyInfo getDictionaryGeographyInfo();

    void close() throws DataAccessException;
}

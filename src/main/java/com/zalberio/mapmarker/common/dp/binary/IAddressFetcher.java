/*
 * Declares how street data is read from a seekable street data file and turned into geocoding
 * candidates or browse addresses. A caller reads streets at a street list offset, then builds
 * candidates or a browse address from each street. Alternate data read at its own offset feeds the
 * alternate forms of those two builds. Every method is given the file input and its metadata
 * instead of keeping them.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;
import java.util.List;

/**
 * Reads the streets, segments and alternate data of a street data file into candidates.
 */
public interface IAddressFetcher
{
    /**
     * getSingleStreet takes the same kind of street list offset but returns one street rather than
     * a list.
     */
    List getStreetData(SeekableDataInput dataSource, long streetListOffset, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException, LocalizationException;

    StreetCandidateAddress getSingleStreet(SeekableDataInput dataSource, long streetListOffset, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException, LocalizationException;

    List makeStreetCandidates(StreetCandidateAddress street, SeekableDataInput dataSource, MMJDataFileMetadata metadata, IDataDictionary dictionary, IConstraints constraints) throws LocalizationException, IOException, MMJEDataCorruptedException;

    InternalBrowseAddress makeBrowseAddress(StreetCandidateAddress street, SeekableDataInput dataSource, MMJDataFileMetadata metadata, IDataDictionary dictionary, IConstraints constraints) throws LocalizationException, IOException, MMJEDataCorruptedException;

    /**
     * Throws only IOException, while the street readers can also report corrupted data or a
     * localization failure.
     */
    AlternateDataRecord getAlternateData(SeekableDataInput dataSource, long alternateListOffset, MMJDataFileMetadata metadata) throws IOException;

    List makeAlternateStreetCandidates(StreetCandidateAddress street, SeekableDataInput dataSource, AlternateDataRecord alternateData, MMJDataFileMetadata metadata, IDataDictionary dictionary, IConstraints constraints) throws LocalizationException, IOException, MMJEDataCorruptedException;

    /**
     * The alternate record comes before the data source here, the reverse of the order in
     * makeAlternateStreetCandidates.
     */
    InternalBrowseAddress makeAlternateBrowseAddress(StreetCandidateAddress street, AlternateDataRecord alternateData, SeekableDataInput dataSource, MMJDataFileMetadata metadata, IDataDictionary dictionary, IConstraints constraints) throws LocalizationException, IOException, MMJEDataCorruptedException;
}

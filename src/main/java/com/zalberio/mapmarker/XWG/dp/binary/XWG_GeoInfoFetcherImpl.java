/*
 * Finds geographic candidates for an address by turning its area names into soundex or
 * plain-string keys, looking them up in one of two multi-level index files, and reading the
 * matching records from the geoinfo data file. init opens the no-country index beside the base
 * index. getGeoInfoCandidates picks between the two with the same country test that
 * makeGeoInfoIndexKeys uses to wrap keys with or without a numeric country code. Offsets from all
 * keys are merged in a sorted set and bulk-read through an inner data access that stamps each
 * record with its offset; each record then becomes a candidate sharing the constraints' scoring
 * cache. getNearestGeoInfoCandidate instead scans the whole data file for the record nearest a
 * point.
 */
package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.XWG.XWGSoundex;
import com.zalberio.mapmarker.XWG.XWG_Constraints;
import com.zalberio.mapmarker.XWG.XWG_IConstraints;
import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.XWG.dp.binary.index.XWG_MultiLevelNoCountrySoundexIndexKey;
import com.zalberio.mapmarker.XWG.dp.binary.index.XWG_MultiLevelSoundexIndexKey;
import com.zalberio.mapmarker.XWG.dp.binary.index.XWG_ReadOnlyMultiLevelNoCountrySoundexIndexFile;
import com.zalberio.mapmarker.XWG.dp.binary.index.XWG_ReadOnlyMultiLevelSoundexIndexFile;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IBulkDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.OnDemandDataAccess;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelReadOnlyIndexFile;
import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.unit.LinearUnit;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class XWG_GeoInfoFetcherImpl extends GeoInfoFetcherImpl
{
    /** soundex instance */
    protected final Soundex m_soundex;
    /** geoinfo data access for no country index */
   protected IMapMarkerIndex m_geoInfoNoCountryIndex;
    /** Constructor */
    public XWG_GeoInfoFetcherImpl(String dataPath, Properties localSettings, Properties localMessages) throws DataDictionaryIntializationException
    {
        // The base constructor receives the data path, settings and messages; m_soundex is
        // assigned only after it returns, so anything the base constructor runs cannot use it yet.
        super(dataPath, localSettings, localMessages);
        m_soundex = new XWGSoundex();
    }

    /***************       initialize data access         **************/
    /**
     * Init geo info data access, then open the no-country index file
     */
    @Override
    protected void init() throws DataDictionaryIntializationException
    {
        super.init();
        // Obtained through an overridable factory so a subclass can supply another index type; the
        // open call below casts it, so it must also be an IMapMarkerReadOnlyIndexFile.
        m_geoInfoNoCountryIndex = getGeoInfoNoCountryIndexType(); 
        // Opened from the data path joined with getGeoInfoNoCountryIndexFileName, after super.init
        // has set up the base index; getGeoInfoCandidates reads this field, so init must have run
        // first.
        try
        {
           ((IMapMarkerReadOnlyIndexFile) m_geoInfoNoCountryIndex).open(StringUtilities.appendToPath(getDataPath(), getGeoInfoNoCountryIndexFileName()));
        }
        catch (FileNotFoundException e)
        {
           // FileNotFoundException is caught ahead of IOException, its superclass, so a missing
           // file and a failed open surface under different message keys.
           throw new DataDictionaryIntializationException("exception.no.index.geoinfo", e);
        }
        catch (IOException e)
        {
           throw new DataDictionaryIntializationException("exception.open.index.geoinfo", e);
        }        
    }

    /**
     * Factory hooks for index types, the data access helper and index file names; init pairs the
     * no-country index type with the .cdx name.
     */
    protected IMapMarkerIndex getGeoInfoNoCountryIndexType()
    {
       return new XWG_ReadOnlyMultiLevelNoCountrySoundexIndexFile();
    }
    protected IMapMarkerIndex getGeoInfoIndexType()
    {
        return new XWG_ReadOnlyMultiLevelSoundexIndexFile();
    }
    protected IDataAccessHelper getDataAccessHelperType()
    {
        return new XWG_GeoInfoPreLoadedDataHelper();
    }
    protected String getGeoInfoIndexFileName()
    {
        return "geoinfo.sdx";
    }
    protected String getGeoInfoNoCountryIndexFileName()
    {
        return "geoinfo.cdx";
    }


    /******************         index keys         *******************/
    

    protected MapMarkerIndexKey[] makeGeoInfoIndexKeys(Address addr, IConstraints constraints)
    {
        /*
         * Determine which areanames to construct keys from:
         * - first and second levels only when third and fourth are empty
         *   (or when all keys are requested)
         * - third and fourth levels always
         * - if still no keys, fall back to first and second levels
         */
      HashSet<XWG_SoundexKey> keySet = new HashSet<XWG_SoundexKey>();
      // The casts here and on the next line assume the XWG constraint implementations; any other
      // IConstraints fails with ClassCastException.
      boolean useStringKeys = ((XWG_IConstraints)constraints).useStringKeys();
      // Country keys need a non-empty country and the constraints' country switch;
      // getGeoInfoCandidates repeats this test to pick the index file, so the two tests must stay
      // identical.
      boolean buildCountryKeys = !StringUtilities.isEmpty(addr.getCountry()) && ((XWG_Constraints)constraints).useCountryKeys();
      boolean buildAllKeys = constraints.containsCustomObjectKey("KEY_BUILD_ALL_GEOINFO_KEYS");
      boolean bHasAn1 = !StringUtilities.isEmpty(addr.getAreaName1());
      boolean bHasAn2 = !StringUtilities.isEmpty(addr.getAreaName2());
      boolean bHasAn3 = !StringUtilities.isEmpty(addr.getAreaName3());
      boolean bHasAn4 = !StringUtilities.isEmpty(addr.getAreaName4());
      // Alternate soundex codes apply only to soundex keys, never to plain string keys.
      boolean bAltSoundex = !useStringKeys && constraints.containsCustomObjectKey("KEY_ALTERNATE_SOUNDEX_CODES");

      
      // Example: with area names 1 and 3 set, levels 1 and 2 are skipped and only area 3 keys are
      // built, unless all keys are requested.
      if (buildAllKeys || (bHasAn1 && !bHasAn3 && !bHasAn4))
      {
         addAreaNameKeys(addr.getAreaName1(), useStringKeys, false, keySet);
      }
      if (buildAllKeys || (bHasAn2 && !bHasAn3 && !bHasAn4))
      {
         addAreaNameKeys(addr.getAreaName2(), useStringKeys, false, keySet);
      }      
      // Only area 3 is expanded into alternate soundex codes; levels 3 and 4 are added whenever
      // they are non-empty.
      addAreaNameKeys(addr.getAreaName3(), useStringKeys, bAltSoundex, keySet);
      addAreaNameKeys(addr.getAreaName4(), useStringKeys, false, keySet);
      if (keySet.isEmpty())
      {
         addAreaNameKeys(addr.getAreaName4(), useStringKeys, false, keySet);
      }
      // Reached when area 3 was set but its alternate soundex codes came back empty and area 4 is
      // empty; levels 1 and 2 are then tried regardless of the earlier test.
      if (keySet.isEmpty())
      {
         addAreaNameKeys(addr.getAreaName1(), useStringKeys, false, keySet);
         addAreaNameKeys(addr.getAreaName2(), useStringKeys, false, keySet);
      }

      // Stays -1 when the country is not a known ISO 3166 alpha-3 code or its number does not
      // parse; country keys are still built with -1 in that case.
      int countryCode = -1;
      if (buildCountryKeys)
      {
        ISO3166 iso = ISO3166.findCountryByISO3(addr.getCountry());
        if (iso != null)
        {
           try
           {
              countryCode = Integer.valueOf(iso.getCountryNumber());
           }
           catch (NumberFormatException badNumber)
           {
              // keep the default country code
           }
        }
      }
      // The HashSet has already dropped duplicate keys, so the array order follows hashing, not
      // area level.
      MapMarkerIndexKey[] wrapped = keySet.toArray(new MapMarkerIndexKey[keySet.size()]);
      // Each bare key is replaced in place by its multi-level wrapper, which carries the country
      // code only when country keys were chosen; with no area names the result is an empty array,
      // not null.
      for (int i=0; i<wrapped.length; i++)
      {
         if (buildCountryKeys)
         {
            wrapped[i]  = new XWG_MultiLevelSoundexIndexKey((XWG_SoundexKey) wrapped[i], countryCode);
         }
         else
         {
            wrapped[i] = new XWG_MultiLevelNoCountrySoundexIndexKey((XWG_SoundexKey) wrapped[i]);
         }
      }

      return wrapped;
    }

    /**
     * build the alternate string keys for a name containing spaces/hypens
     *
     * @param areaname
     * @param sep
     * @return null when the name has fewer than two tokens
     */
    protected XWG_SoundexKey buildAlternateStringLookupKey(String areaname, char sep)
    {
        // Spaces and hyphens both split the name, and a run of them counts as one break, so
        // "North-East  Vale" with sep '_' rejoins as "North_East_Vale".
        StringTokenizer st = new StringTokenizer(areaname, " -");
        // A name with fewer than two tokens has no alternate form and yields null.
        if (st.countTokens() < 2)
        {
            return null;
        }

        StringBuilder sb = new StringBuilder(areaname.length());
        while (st.hasMoreTokens())
        {
            if (sb.length() > 0)
            {
                sb.append(sep);
            }
            sb.append(st.nextToken());
        }

        return (XWG_SoundexKey) XWGSoundex.getStringKey(sb.toString());
    }

    protected void addAreaNameKeys(String areaName, boolean makeStringKey, boolean makeAlternateSoundexes, HashSet<XWG_SoundexKey> keys)
    {
       XWG_SoundexKey key = null;
       // A null or empty area name yields no key, so nothing is added for it.
       if (!StringUtilities.isEmpty(areaName))
       {
          if (makeStringKey)
          {
             key = (XWG_SoundexKey) XWGSoundex.getStringKey(areaName);
          }
          else
          {
            key = (XWG_SoundexKey) m_soundex.getSoundex(areaName);
          }
       }
       
        // When alternates are requested, only the keys that the alternate calculation writes into
        // newKeys are added. The primary key goes in only if that call includes it, and an empty
        // result adds nothing, which lets the caller's fallback run.
        if (!makeStringKey && makeAlternateSoundexes && key != null)
        {
           ArrayList<XWG_SoundexKey> newKeys = new ArrayList<XWG_SoundexKey>();
           int errors = 204;
           m_soundex.calculateAlternateSoundexKeys(areaName, key, errors, newKeys);
           if (!newKeys.isEmpty())
           {
              keys.addAll(newKeys);
           }
        } 
        else if (key != null)
        {
           keys.add(key);
        }        
    }

    /**************    create candidates from retrieved index offsets   ******************/
    
    /**
     * Retrieve candidates that match the input address & constraints
     *
     * @param addrIn
     * @param constraints
     * @return a List of candidates, or null when none were found
     */
    @Override
    public List getGeoInfoCandidates(Address addrIn, IConstraints constraints) throws IOException, LocalizationException, MMJEDataCorruptedException
    {
       // Work on a new AddressImpl built from addrIn, so clearing the country below acts on it
       // rather than on the caller's address.
       Address addr = new AddressImpl(addrIn);
       // A country of "XWG", in any letter case, is treated as no country: it is cleared here and
       // on the handler's parsed address, which sends the search to the no-country index.
       if ("XWG".equalsIgnoreCase(addr.getCountry()))
       {
          addr.setCountry(null);
          constraints.getHandler().getParsedAddress().setCountry(null);
       }
       // Same test as in makeGeoInfoIndexKeys on the same address, so country-wrapped keys meet
       // the country index and bare keys meet the no-country one.
       boolean bUseCountry = !StringUtilities.isEmpty(addr.getCountry()) && ((XWG_Constraints)constraints).useCountryKeys();

       MapMarkerMultiLevelReadOnlyIndexFile index;
       String indexFileName;
       if (bUseCountry)
       {
          index = (MapMarkerMultiLevelReadOnlyIndexFile) getIndex();
          indexFileName = getGeoInfoIndexFileName();
       }
       else
       {
          // Set only in init.
          index = (MapMarkerMultiLevelReadOnlyIndexFile) m_geoInfoNoCountryIndex;
          indexFileName = getGeoInfoNoCountryIndexFileName();
       }

       // Stays null when no key matches, so callers get null rather than an empty list.
       List candidates = null;

       SeekableDataInput stream = null;
       try
       {
          MapMarkerIndexKey[] keys = makeGeoInfoIndexKeys(addr, constraints);
          if (keys != null)
          {
             // offsets sorted by offset value
             TreeSet<Long> offsets = new TreeSet<Long>();
             // One index stream per call, released in the finally block even when a search or read
             // throws.
             stream = getIndexFile(StringUtilities.appendToPath(getDataPath(), indexFileName));
             for (MapMarkerIndexKey key : keys)
             {
                MapMarkerIndexValue value = index.search(key, stream);
                if (value != null)
                {
                   long[] subOffsets = getGeoInfoIndexOffsets(value);
                   for (long offset : subOffsets)
                   {
                      offsets.add(new Long(offset));
                   }
                }
             }

             // turn offsets into candidates
             if (!offsets.isEmpty())
             {
                candidates = new ArrayList(offsets.size());
                try
                {
                   // The data access must implement IBulkDataAccess; offsets go in ascending, and
                   // the inner data access pairs each returned record with its offset by position.
                   List records = ((IBulkDataAccess) getDataAccess()).getRecords(new ArrayList<Long>(offsets));
                    for (Object record : records)
                    {
                       // Records must be XWG_GeoInfoRecord, and makeInternalGeographicCandidate
                       // must yield an XWG_InternalGeographicCandidate, or these casts fail.
                       XWG_InternalGeographicCandidate cand = (XWG_InternalGeographicCandidate) makeGeoInfoCandidate((XWG_GeoInfoRecord) record);
                       cand.setMustMatchFlags(
                             constraints.isMustMatchCountry(),
                             constraints.isMustMatchArea1(),
                             constraints.isMustMatchArea2(),
                             constraints.isMustMatchArea3(),
                             constraints.isMustMatchArea4());
                       // share the scoring cache held by the constraints
                       cand.setScoringCache(((XWG_IConstraints)constraints).getScoringCache());
                       candidates.add(cand);
                    }
                }
                catch (DataAccessException DAEx)
                {
                   // Rethrown unchecked because this method's throws clause does not include
                   // DataAccessException.
                   throw new DataAccessRuntimeException(DAEx);
                }
             }
          }
       }
       finally
       {
          if (stream != null)
          {
            releaseIndexFile(stream);
          }
       }

       return candidates;
    }
    
    
    
    
    /**
     * Reverse geocoding: reads every record of the geoinfo file and returns the candidate of the
     * record whose point is nearest to the given long/lat WGS84 point, or null when no record has
     * a point.
     */
    public XWG_InternalGeographicCandidate getNearestGeoInfoCandidate(DirectPosition point) throws IOException, LocalizationException, MMJEDataCorruptedException
    {
       IDataAccessHelper helper = getDataAccessHelperType();
       MMJDataFileMetadata metadata = helper.getMetadataType();
       GeoInfoRecord nearest = null;
       double nearestMeters = Double.MAX_VALUE;
       SeekableDataInput data = FileProviderFactory.getFileProvider().get(StringUtilities.appendToPath(getDataPath(), getGeoInfoFileName()));
       try
       {
          // The metadata header is read from offset 0 before any item, because each item read
          // takes the metadata.
          data.seek(0);
          metadata.read(data);
          // Every item up to the end of the file is read and turned into a record, so the cost
          // grows with the whole file.
          while (data.getFilePointer() < data.length())
          {
             IDataFileDataItem item = helper.getDataItemType();
             item.read(data, metadata);
             GeoInfoRecord record = (GeoInfoRecord) helper.makeDataRecord(item, metadata);
             // Records without a point get Double.MAX_VALUE, which never beats the initial
             // nearestMeters, so they are never chosen; distances are in meters over WGS84
             // long/lat.
             double meters = record.getPoint() == null ? Double.MAX_VALUE
                   : GeometryUtilities.length(point, record.getPoint(), CoordSysConstants.longLatWGS84).getValue(LinearUnit.METER);
             // The strict comparison keeps the first record on ties: at 120 m and then another 120
             // m, the earlier record wins.
             if (meters < nearestMeters)
             {
                nearest = record;
                nearestMeters = meters;
             }
          }
       }
       finally
       {
          FileProviderFactory.getFileProvider().release(data);
       }
       return nearest == null ? null : (XWG_InternalGeographicCandidate) makeGeoInfoCandidate(nearest);
    }


    /************   data access    *************/
    
    @Override
    protected ICandidate makeGeoInfoCandidate(GeoInfoRecord record)
    {
       InternalGeographicCandidate candidate = makeInternalGeographicCandidate();
       candidate.setGeoInfoRecord(record);
       // getDataAccessType builds a new data access on each call, used here only to read the
       // vendor code from its metadata, which is stored as a decimal string.
       candidate.setVendorCode(String.valueOf(getDataAccessType().getMetadata().getVendorCode()));
       return candidate;
    }
    /**
     * Return the data access that will be used to retrieve records
     */
    protected IDataAccess getDataAccessType()
    {
       // Pairs the XWG pre-loaded helper with the inner access that stamps record IDs.
       return new XWG_RecordOffsetOnDemandDataAccess(getDataAccessHelperType());
    }
    /**
     * Streams from getIndexFile go back through releaseIndexFile to the same file provider.
     */
    protected SeekableDataInput getIndexFile(String indexFilePath) throws IOException
    {
       return FileProviderFactory.getFileProvider().get(indexFilePath);
    }
    protected void releaseIndexFile(SeekableDataInput file) throws IOException
    {
       FileProviderFactory.getFileProvider().release(file);
    }

    /**
     * Bulk on-demand access whose records come back tagged with the offset each was read from,
     * stored as the record ID.
     */
    private class XWG_RecordOffsetOnDemandDataAccess extends OnDemandDataAccess
    {

      public XWG_RecordOffsetOnDemandDataAccess(IDataAccessHelper helper)
      {
         super(helper);
      }

      @Override
      public List<Object> getRecords(List<Long> offsets) throws DataAccessException
      {
         // The loop is driven by the offsets and expects super to return one record per offset in
         // the same order: offsets 10 and 40 give the first record ID 10 and the second 40.
         List<Object> results = super.getRecords(offsets);
         Iterator<Long> offsetIterator = offsets.iterator();
         for (Iterator resultsIterator = results.iterator(); offsetIterator.hasNext(); )
         {
            ((XWG_GeoInfoRecord)resultsIterator.next()).setRecordID(offsetIterator.next().longValue());
         }
         return results;
      }
    }
    /**
     * Overridable candidate factory; both candidate methods cast its result, so overrides must
     * return an XWG_InternalGeographicCandidate.
     */
    protected InternalGeographicCandidate makeInternalGeographicCandidate()
    {
      return new XWG_InternalGeographicCandidate();
    }
}

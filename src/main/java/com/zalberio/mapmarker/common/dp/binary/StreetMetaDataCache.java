/*
 * Opens the named file through the shared file provider and fills the caller's metadata object,
 * reading it from offset zero only the first time a file name is seen and otherwise copying it
 * from the object cached under that name.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.LRUHashMapCache;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

public class StreetMetaDataCache {
  private final LRUHashMapCache cache;

  public StreetMetaDataCache(int size) {
    cache = new LRUHashMapCache(size);
  }

  public SeekableDataInput getDataFile(String fileName,
      MMJDataFileMetadata metadata) throws IOException
  {
    SeekableDataInput data = FileProviderFactory.getFileProvider().get(fileName);
    
    synchronized(cache) {
      Object obj = cache.get(fileName);
      if (obj != null) {
        MMJDataFileMetadata cached = (MMJDataFileMetadata)obj;
        
        // Skips the copy when the caller passed in the very object already cached.
        if (metadata != cached)
          metadata.shallowCopy(cached);
      }
      else {
        // Metadata not cached yet: read it from the start of the file.
        data.seek(0L);
        metadata.read(data);
        
        // The caller's own object is cached, so later calls copy from it.
        cache.put(fileName, metadata);
      } 
    }
    
    return data;
  }
}

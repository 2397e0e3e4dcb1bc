/*
 * Converts an index with one offset per entry into an index with a list of offsets per key.
 * convert reads every key and single value from the old file into memory until end of file, then
 * sorts the entries by key. It merges each run of equal keys into one MapMarkerIndexMultiValue and
 * adds it to the new index, then writes and closes that index. Subclasses supply the key object,
 * the new index file object and its metadata. Each failure is logged and rethrown as a
 * DataCreationException after the files opened so far are closed.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.DebugLevel;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class MultiValueIndexFileConvertor extends IndexFileConvertor{
	
	/**
	 * Constructor for MultiValueIndexFileConvertor
	 */
	protected MultiValueIndexFileConvertor(String originalIndexFileName,String newIndexFileName) {
		super(originalIndexFileName, newIndexFileName);
	}
	protected MapMarkerIndexValue getIndexValueType(){
		return null;
	}
	public void convert() throws DataCreationException{
		m_oldIndex=null;
		m_newIndex=getIndexFileType();
		try {
			m_oldIndex=new RandomAccessFile(m_originalIndexFileName,"r");
		} catch (IOException e) {
			DataCreationLogger.getLogger().logInternalError("ERROR: Unable to open old index file: "+m_originalIndexFileName);
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataCreationException(DataCreationException.UNKNOWN,e);
		}
		try {
			// The old file is already open here, so a failed create closes it before rethrowing.
			m_newIndex.create(m_newIndexFileName,getIndexMetadataType());
		} catch (IOException e) {
			DataCreationLogger.getLogger().logInternalError("ERROR: Unable to create new index file: "+m_newIndexFileName);
			try { m_oldIndex.close(); } catch (IOException closeException) { DataCreationLogger.getLogger().logStackTrace(closeException); }
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataCreationException(e);
		}
		List intermediateIndexList=new LinkedList();
		try{
			//Read entries until the end of the old index is reached
			while(true){
				MapMarkerIndexKey key=getIndexKeyType();
				MapMarkerIndexSingleValue value=new MapMarkerIndexSingleValue();
				key.read(m_oldIndex);
				value.read(m_oldIndex);
				intermediateIndexList.add(new IntermediateIndexEntry(key,value));
			}
		}catch(EOFException eof){
			try{
				m_oldIndex.close();
			}catch(IOException ioe){
				DataCreationLogger.getLogger().logInternalError("ERROR: Unable to close old index file.");
				DataCreationLogger.getLogger().logInternalError(ioe.getMessage());
				DataCreationLogger.getLogger().logStackTrace(ioe);				
			}
			DataCreationLogger.getLogger().logStatus("Finished reading old index.");
			if(DebugLevel.getDebugLevel(DebugLevel.COMPONENT_DATA_CREATE)>=DebugLevel.DEBUG_LOW){
				DataCreationLogger.getLogger().logMemoryUsage();
				DataCreationLogger.getLogger().logStatus("Setting old index to null.");
			}
			m_oldIndex=null;
			if(DebugLevel.getDebugLevel(DebugLevel.COMPONENT_DATA_CREATE)>=DebugLevel.DEBUG_LOW){
				DataCreationLogger.getLogger().logMemoryUsageWithGC();
			}
			// Sorting puts equal keys next to each other, which the grouping loop relies on.
			// Collections.sort is stable, so offsets for one key keep the order they were read in.
			Collections.sort(intermediateIndexList);

			if(DebugLevel.getDebugLevel(DebugLevel.COMPONENT_DATA_CREATE)>=DebugLevel.DEBUG_LOW){
				DataCreationLogger.getLogger().logStatus("Finished sorting.");
			}
			Iterator i=intermediateIndexList.iterator();
			if(DebugLevel.getDebugLevel(DebugLevel.COMPONENT_DATA_CREATE)>=DebugLevel.DEBUG_LOW){
				DataCreationLogger.getLogger().logStatus("Got the iterator.");
			}
			IntermediateIndexEntry entry;
			boolean firstEntry=true;
			MapMarkerIndexKey previousKey=null;
			MapMarkerIndexMultiValue multiValue=new MapMarkerIndexMultiValue();
			long numberOfEntries=intermediateIndexList.size();
			long numberProcessed=0;
			if(DebugLevel.getDebugLevel(DebugLevel.COMPONENT_DATA_CREATE)>=DebugLevel.DEBUG_LOW){
				DataCreationLogger.getLogger().logStatus("Entering the while loop...");
			}
			// Take sorted keys A, A, B with offsets 10, 20, 30. The first A starts the group {10}
			// and the second adds 20. B then adds A with {10,20} and starts {30}, which is added
			// after the loop.
			while(i.hasNext()){

				// The trailing carriage return makes each progress line overwrite the last one.
				// The counter starts at 1.
				DataCreationLogger.getLogger().logStatusNoLF("Processing entry: "+(++numberProcessed)+" of "+numberOfEntries+"\r");
				entry=(IntermediateIndexEntry)i.next();
				if(firstEntry){
					firstEntry=false;
					previousKey=entry.getKey();
					multiValue.addOffset(entry.getValue().getOffset());
					// Each entry is removed once it is consumed, so the sorted list shrinks as the
					// groups are built.
					i.remove();
					continue;
				}
				// previousKey is never null here, because the first entry always takes the branch
				// above.
				if(previousKey.equals(entry.getKey())){
					multiValue.addOffset(entry.getValue().getOffset());
				}else{
					try {
						// A key that is already in the new index closes the new index and aborts
						// the conversion.
						m_newIndex.addIndexEntry(previousKey,multiValue);
					} catch (DuplicateKeyException e) {
						DataCreationLogger.getLogger().logInternalError("ERROR: Attempt to add duplicate key to new index.");
						DataCreationLogger.getLogger().logInternalError("\tUnable to add key for entry: "+numberProcessed+" of "+numberOfEntries+" total entries.");
						DataCreationLogger.getLogger().logInternalError(e.getMessage());
						DataCreationLogger.getLogger().logStackTrace(e);
						try { m_newIndex.close(); } catch (IOException closeException) { DataCreationLogger.getLogger().logStackTrace(closeException); }
						throw new DataCreationException(e);
					}
					previousKey=entry.getKey();
					multiValue=new MapMarkerIndexMultiValue();
					multiValue.addOffset(entry.getValue().getOffset());
				}
				i.remove();
			}
			DataCreationLogger.getLogger().logStatus("\nProcessed "+numberProcessed+" of "+numberOfEntries+" entries.");
			//Add the final index entry
			try {
				// The last group is still pending after the loop. With an empty old index, there is
				// no pending group and nothing is added.
				if(!firstEntry) m_newIndex.addIndexEntry(previousKey,multiValue);
			} catch (DuplicateKeyException e) {
				DataCreationLogger.getLogger().logInternalError("ERROR: Attempt to add duplicate key to new index.");
				DataCreationLogger.getLogger().logInternalError("\tUnable to add key for entry: "+numberProcessed+" of "+numberOfEntries+" total entries.");
				DataCreationLogger.getLogger().logInternalError(e.getMessage());
				DataCreationLogger.getLogger().logStackTrace(e);
				try { m_newIndex.close(); } catch (IOException closeException) { DataCreationLogger.getLogger().logStackTrace(closeException); }
				throw new DataCreationException(e);
			}
			DataCreationLogger.getLogger().logStatus("Finished processing index entries.");
			try {
				// write is called before close. A failure in either one is logged and rethrown.
				m_newIndex.write();
				m_newIndex.close();
			} catch (IOException exception) {
				DataCreationLogger.getLogger().logInternalError("An error occurred writing the new index file.");
				DataCreationLogger.getLogger().logInternalError(exception.getMessage());
				DataCreationLogger.getLogger().logStackTrace(exception);
				throw new DataCreationException(exception);
			}
			DataCreationLogger.getLogger().logStatus("Finished converting index file.");
			return;
		}catch(IOException ioe){
			DataCreationLogger.getLogger().logInternalError("An error occurred reading the original index file.");
			try { m_oldIndex.close(); } catch (IOException closeException) { DataCreationLogger.getLogger().logStackTrace(closeException); }
			try { m_newIndex.close(); } catch (IOException closeException) { DataCreationLogger.getLogger().logStackTrace(closeException); }
			DataCreationLogger.getLogger().logInternalError(ioe.getMessage());
			DataCreationLogger.getLogger().logStackTrace(ioe);
			throw new DataCreationException(ioe);
		}
	}
	/**
	 * Pairs a key with its single offset. Equality and order depend only on the key, so two
	 * entries with equal keys compare as 0 no matter what their offsets are.
	 */
	private class IntermediateIndexEntry implements Comparable{
		private MapMarkerIndexKey key;
		private MapMarkerIndexSingleValue value;
		public IntermediateIndexEntry(MapMarkerIndexKey key, MapMarkerIndexSingleValue value){
			this.key=key;
			this.value=value;
		}
		public MapMarkerIndexKey getKey(){
			return key;
		}
		public MapMarkerIndexSingleValue getValue(){
			return value;
		}
		public boolean equals(Object o){
			IntermediateIndexEntry entry=(IntermediateIndexEntry)o;
			return this.key.equals(entry.key);
		}
		/**
		 * Equal keys return 0 straight away; otherwise the key's own compareTo decides the order.
		 */
		public int compareTo(Object object) {
			if(this.equals(object)){
				return 0;
			}else{
				IntermediateIndexEntry entry=(IntermediateIndexEntry)object;
				return this.key.compareTo(entry.key);
			}
		}
	}
}

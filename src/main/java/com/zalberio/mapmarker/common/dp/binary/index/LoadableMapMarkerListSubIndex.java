package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A list sub index that is loaded from a file in which the keys and values are stored
 * interspersed, recursing into the sub indexes of the following levels.
 */
public abstract class LoadableMapMarkerListSubIndex extends MapMarkerListSubIndexNoFile implements ILoadableMapMarkerSubIndex {
    /**
	 * A MapMarker Index Key that will be unique to this sub index level.
	 */
	protected abstract MapMarkerIndexKey getIndexKeyType();

	/**
	 * A MapMarker Index Value that determines whether this is a non-terminal or terminal index.
	 */
	protected abstract Object getIndexValueType();

	/**
	 * Determines whether the value is a non-terminal or terminal index value.
	 * */
	public abstract boolean isTerminal();

	
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.binary.index.ILoadableMapMarkerSubIndex#load(com.zalberio.mapmarker.utils.SeekableDataInput, long, int, com.zalberio.mapmarker.common.dp.binary.index.IMultiLevelMapMarkerIndexHelper)
	 */
	public void load(SeekableDataInput dataInput, long offset, int level, IMultiLevelMapMarkerIndexHelper helper)
		throws IOException
	{
		// parameters are our starting position in the file and the current index
		// level.
		
		// first, seek to the beginning of the list.  that way we'll be pointed
		// at exactly right spot inside this sub index to begin reading.
		
		dataInput.seek(offset);
		
		// How many items are on the list at this level?
		int itemCount = dataInput.readShort();

		// create a list in which to store the subindex items.
		setList(new ArrayList(itemCount));
		
		// Each entry on disk is a key followed directly by its value. On a non-terminal level that
		// value holds the offset of the next level's list. A negative count makes the ArrayList
		// constructor above throw.
		for(int i=0; i < itemCount; i++)
		{
        	// create an index key.  this will be used like a node in a
        	// basic associative array.  the key is needed to search for a subindex
        	// table or a row value.
        	MapMarkerIndexKey nodeKey = getIndexKeyType();
        	nodeKey.read(dataInput);

			// Each node keeps the object returned here, so getIndexValueType must hand out a new
			// instance per call.
			Object nodeValue = getIndexValueType();
			
			// if the value is a row value, it must be completed by the read.
        	if(nodeValue instanceof MapMarkerIndexValue)
            {
            	MapMarkerIndexValue searchValue = (MapMarkerIndexValue) nodeValue;
            	searchValue.read(dataInput);
            }
            else
            {
                // otherwise read the value that will indicate where the next sub index is.
                INextIndexValue nextValue = (INextIndexValue) nodeValue;
                nextValue.read(dataInput);
            }

			// if not at terminal, go get the subindex at the offset specified by the
			// nextValue object.
			if(!isTerminal())
			{
				// The position just after this entry, kept because loading the child list seeks
				// elsewhere.
				long continueReadFrom = dataInput.getFilePointer();
				
				// On a non-terminal level the value must implement INextIndexValue, or this cast
				// fails.
				INextIndexValue nextValue = (INextIndexValue) nodeValue;
				ILoadableMapMarkerSubIndex si =
					helper.getSubIndexAt(level + 1);
				
				// Recursion goes one call deeper per level, ending at the terminal level.
				si.load(dataInput, nextValue.getOffset(), level + 1, helper);
		
				getList().add(new MapMarkerListSubIndexNode(nodeKey, si));
				
				// loading the sub index moved the file pointer, so restore it
				// before reading the next item of this list.
				dataInput.seek(continueReadFrom);
			}
			else // if at terminal, just add the key/value pair to the list
			{
				getList().add(new MapMarkerListSubIndexNode(nodeKey, nodeValue));
			}
		} // end of for
	} // end of method load
} // end of class LoadableMapMarkerListSubIndex

/*
 * Stores an inner index as a key-sorted singly linked list of items in a RandomAccessFile, fronted
 * by a header of item count and first link. create or access must set the header before insert or
 * write; insert splices in a new key or chains a value onto an existing one, and write appends a
 * compact copy, a short count then every key and value in list order, to another file.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * <p>Title: LinkedListFileInnerIndex</p>
 *
 * <p>Description: This is the sub index used to store data only in a
 * linked list between calls. This is slow.</p>
 */
public class LinkedListFileInnerIndex extends AbstractFileInnerIndex{

	/**
	 * Describes the list last created or accessed; create replaces it and access reloads it in
	 * place.
	 */
	private ListHeader header;

	public LinkedListFileInnerIndex(RandomAccessFile file, IInnerIndexHelper helper){
		super(file,helper);
		this.header = new ListHeader();
	}

	public void create(InnerIndexLink link)
	throws IndexAccessException{
		RandomAccessFile file = getIndexFile();
		try{
			header = new ListHeader();
			// The empty header goes at end of file; update then stores that offset where the link
			// was last read or written, if that place is known.
			file.seek(file.length());
			link.setLink(file.getFilePointer());
			ListHeader.writeHeader(header,file);
			link.update(file);
		} catch (IOException e){
			throw new IndexAccessException(IndexAccessException.CREATE,e);
		}
	}

	public void access(InnerIndexLink link)
	throws IndexAccessException{
		RandomAccessFile file = getIndexFile();
		try{
			file.seek(link.getLink());
			ListHeader.readHeader(header,file);
		} catch (IOException e){
			throw new IndexAccessException(IndexAccessException.ACCESS,e);
		}
	}

	public boolean insert(MapMarkerIndexKey key, MapMarkerIndexValue value)
	throws IndexAccessException{
		// Returns true when a new key entered the list, false when the value joined an existing
		// key.
		return insertItem(new LinkedListFileInnerIndexItem(key,new FileInnerIndexValue(value)));
	}

	public void write(InnerIndexLink link, RandomAccessFile file)
	throws IndexAccessException{
		try{
			file.seek(file.length());
			link.setLink(file.getFilePointer());
			file.writeShort(ListHeader.getCount(header));
			link.update(file);
		} catch (IOException e){
			throw new IndexAccessException(IndexAccessException.ACCESS,e);
		}
		LinkedListFileInnerIndexItem item = null;
		// Following next links from the first until NO_LINK yields keys in ascending order, since
		// insertItem keeps the list sorted.
		InnerIndexLink currentLink = ListHeader.getFirstLink(header);
		while(currentLink.isLink()){
			try{
				item = (LinkedListFileInnerIndexItem)getItemAt(currentLink);
			} catch (IOException e){
				throw new IndexAccessException(IndexAccessException.ACCESS,e);
			}
			try{
				item.getKey().write(file);
				getValueFor(item).write(file);
				currentLink = item.getNextLink();
			} catch (IOException e){
				throw new IndexAccessException(IndexAccessException.ACCESS,e);
			}
		}
	}

	//Linear search through the sorted list
	private boolean insertItem(LinkedListFileInnerIndexItem newItem)
	throws IndexAccessException {
		// Example: with keys 3 and 7 listed, inserting 5 passes 3 because the comparison is
		// positive, stops at 7 because it is negative, points the new item at 7 and adds it
		// through the link that pointed to 7.
		boolean rv = false;
		LinkedListFileInnerIndexItem current = null;
		int comparison;
		InnerIndexLink currentLink = ListHeader.getFirstLink(header);
		while(true){
			// A NO_LINK here means an empty list or the tail, so the item is appended there.
			if(!currentLink.isLink()){
				try{
					addEntry(currentLink,newItem);
				} catch (IOException e){
					throw new IndexAccessException(IndexAccessException.INSERT,e);
				}
				rv = true;
				break;
			}
			try{
				current = (LinkedListFileInnerIndexItem)getItemAt(currentLink);
			} catch (IOException e){
				throw new IndexAccessException(IndexAccessException.ACCESS,e);
			}
			comparison = newItem.getKey().compareTo(current.getKey());
			if(comparison > 0){
				currentLink = current.getNextLink();
			} else if (comparison == 0){
				// Equal keys share one list entry; the new value is chained through that entry's
				// next-value link and the count is not raised.
				try{
					addValue(current.getValue().getNextValueLink(), (FileInnerIndexValue)newItem.getValue());
				} catch (IOException e){
					throw new IndexAccessException(IndexAccessException.ACCESS,e);
				}
				rv = false;
				break;
			} else {
				try{
					// The new item must point at the current one before addEntry reuses the link
					// that pointed at the current one.
					newItem.getNextLink().setLink(currentLink.getLink());
					addEntry(currentLink,newItem);
				} catch (IOException e){
					throw new IndexAccessException(IndexAccessException.INSERT,e);
				}
				rv = true;
				break;
			}
		}
		return rv;
	}

	protected void addEntry(InnerIndexLink link, FileInnerIndexItem item)
	throws IOException{

		super.addEntry(link,item);
		// The count rises only after the entry is stored, and the header is rewritten in place at
		// once.
		ListHeader.increment(header);
		ListHeader.rewriteHeader(header,getIndexFile());
	}

	private static class ListHeader{

		private int count;
		private InnerIndexLink firstLink;
		private long filePointer;

		public ListHeader(){
			this.count = 0;
			this.firstLink = InnerIndexLink.getNoLinkLink();
		}

		private void increment(){
			this.count++;
		}

		private int getCount(){
			return count;
		}

		private InnerIndexLink getFirstLink(){
			return firstLink;
		}

		private void writeHeader(RandomAccessFile file)
		throws IOException{
			this.filePointer = file.getFilePointer();
			file.writeInt(count);
			firstLink.write(file);
		}

		private void readHeader(RandomAccessFile file)
		throws IOException{
			this.filePointer = file.getFilePointer();
			this.count = file.readInt();
			// Reading through firstLink records where that link sits in the header, so a later
			// update of it overwrites the header's stored offset.
			this.firstLink.read(file);
		}

		private void rewriteHeader(RandomAccessFile file)
		throws IOException{
			// The caller's position is restored, so a header rewrite does not disturb an ongoing
			// append or walk.
			long currentFilePointer = file.getFilePointer();
			file.seek(filePointer);
			writeHeader(file);
			file.seek(currentFilePointer);
		}

		static void writeHeader(ListHeader header, RandomAccessFile file)
		throws IOException{
			header.writeHeader(file);
		}

		static void readHeader(ListHeader header, RandomAccessFile file)
		throws IOException{
			header.readHeader(file);
		}

		static int getCount(ListHeader header){
			return header.getCount();
		}

		static InnerIndexLink getFirstLink(ListHeader header){
			return header.getFirstLink();
		}

		static void increment(ListHeader header){
			header.increment();
		}

		static void rewriteHeader(ListHeader header, RandomAccessFile file)
		throws IOException{
			header.rewriteHeader(file);
		}
	}
}

/*
 * Keeps one inner index in the shared index file as a sorted singly linked list, headed by a
 * header that holds an int entry count and a link to the first item. create appends a fresh header
 * and access rereads an existing one, and one of them must run before any insert, because inserts
 * rewrite the header at its recorded position. write copies the list to another stream as a short
 * count followed by key and value pairs.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;

public class LinkedListNIOInnerIndex extends AbstractNIOInnerIndex {
    private ListHeader fListHeader = new ListHeader();

    public LinkedListNIOInnerIndex(RandomAccessDataStream indexFile, IInnerIndexHelper helper) {
        super(indexFile, helper);
    }

    public void create(NIOInnerIndexLink subIndexLink) throws IndexAccessException {
        RandomAccessDataStream indexFile = getIndexFile();

        try {
            indexFile.seek(indexFile.length());
            subIndexLink.setLink(indexFile.getFilePointer());

            // Write the size of the list as an Int, and a link to the first entry
            fListHeader = new ListHeader();
            ListHeader.writeHeader(fListHeader, indexFile);
            subIndexLink.update(indexFile);
        } catch (IOException e) {
            throw new IndexAccessException(5000, e);
        }
    }

    public void access(NIOInnerIndexLink subIndexLink) throws IndexAccessException {
        RandomAccessDataStream indexFile = getIndexFile();

        try {
            // Loads the count and head link from the offset held in subIndexLink and records that
            // offset, so later header rewrites go back to the same place.
            indexFile.seek(subIndexLink.getLink());
            fListHeader.readHeader(fListHeader, indexFile);
        } catch (IOException e) {
            throw new IndexAccessException(5002, e);
        }
    }

    /**
     * Returns true when a new key entry was added, and false when the value was chained onto an
     * existing equal key.
     */
    public boolean insert(MapMarkerIndexKey key, MapMarkerIndexValue value) throws IndexAccessException {
        return insertSorted(new LinkedListNIOInnerIndexItem(key, new NIOInnerIndexValue(value)));
    }

    /**
     * The copy carries no next links: it is a short count, then key and value pairs in list order
     * (which insert keeps ascending), the layout LoadableMapMarkerListSubIndex.load reads back.
     */
    public void write(NIOInnerIndexLink subIndexLink, RandomAccessDataStream outputFile) throws IndexAccessException {
        try {
            // Write the header info
            outputFile.seek(outputFile.length());
            subIndexLink.setLink(outputFile.getFilePointer());

            outputFile.writeShort(ListHeader.countOf(fListHeader));

            subIndexLink.update(outputFile);
        } catch (IOException e) {
            throw new IndexAccessException(5002, e);
        }

        // Write each entry in the list
        NIOInnerIndexLink currentLink = ListHeader.headLinkOf(fListHeader);

        LinkedListNIOInnerIndexItem currentItem;

        // Walk the list till a potential empty index to terminate
        while (currentLink.isLink()) {
            // Each item is read from the index file at its link, and the walk ends at the first
            // link for which isLink is false.
            try {
                currentItem = (LinkedListNIOInnerIndexItem) getItemAt(currentLink);
            } catch (IOException e) {
                throw new IndexAccessException(5002, e);
            }

            try {
                currentItem.getKey().write(outputFile);
                getValueFor(currentItem).write(outputFile);

                currentLink = (NIOInnerIndexLink) currentItem.getNextLink();
            } catch (IOException e) {
                throw new IndexAccessException(5002, e);
            }
        }

    }

    /**
     * Walks from the head link, always holding the link that led to the current item, which is
     * either the head link or the previous item's next link. For example, with keys 3 and 7,
     * inserting 5 passes 3 and stops at 7, where the comparison is below zero. It then points the
     * new item's next link at 7 and calls addEntry with item 3's next link. Inserting 9 runs off
     * the end and uses item 7's empty next link. An empty list uses the head link.
     */
    private boolean insertSorted(LinkedListNIOInnerIndexItem item) throws IndexAccessException {
        NIOInnerIndexLink nextLink = ListHeader.headLinkOf(fListHeader);

        LinkedListNIOInnerIndexItem nextItem;

        // Walk the list to either a potential empty index or value match to terminate
        while (nextLink.isLink()) {
            try {
                nextItem = (LinkedListNIOInnerIndexItem) getItemAt(nextLink);
            } catch (IOException e) {
                throw new IndexAccessException(5002, e);
            }

            // check if keys match
            int comparison = item.getKey().compareTo(nextItem.getKey());
            // On an equal key the new value joins the existing item's value chain and no entry is
            // added, so the count is unchanged.
            if (comparison == 0) {
                // Add another value to this item
                try {
                    addValue((NIOInnerIndexLink) nextItem.getValue().getNextValueLink(), (NIOInnerIndexValue) item.getValue());
                } catch (IOException e) {
                    throw new IndexAccessException(5002, e);
                }

                return false;
            } else if (comparison < 0) {
                // Should be before this item
                try {
                    item.getNextLink().setLink(nextLink.getLink());
                    addEntry(nextLink, item);
                } catch (IOException e) {
                    throw new IndexAccessException(5004, e);
                }

                return true;
            }

            nextLink = (NIOInnerIndexLink) nextItem.getNextLink();
        }

        try {
            addEntry(nextLink, item);
            return true;
        } catch (IOException e) {
            throw new IndexAccessException(5004, e);
        }

    }

    /**
     * Every added entry bumps the count and rewrites the header in place, so the stored count
     * matches the entries. Duplicate keys never reach this method.
     */
    protected void addEntry(NIOInnerIndexLink itemLink, NIOInnerIndexItem newEntry) throws IOException {
        super.addEntry(itemLink, newEntry);

        // Update the header of the index with the new value
        ListHeader.incrementCountOf(fListHeader);
        ListHeader.rewriteHeader(fListHeader, getIndexFile());
    }

    //
    // Inner classes
    //
    private static class ListHeader {
        // Number of entries in the list
        private int fCount = 0;
        /**
         * List walks stop when this is not a link, so in that state the list has no items.
         */
        private NIOInnerIndexLink fHeadLink = new NIOInnerIndexLink();
        /**
         * The offset where the header was last written or read. rewrite seeks here, so the value
         * only means something after write2 or read has run.
         */
        private long fHeaderPosition;

        //
        // private methods
        //

        private void increment() {
            fCount++;
        }

        private int getCount() {
            return fCount;
        }

        private NIOInnerIndexLink getHeadLink() {
            return fHeadLink;
        }

        private void write2(RandomAccessDataStream stream) throws IOException {
            fHeaderPosition = stream.getFilePointer();
            stream.writeInt(fCount);
            fHeadLink.write(stream);
        }

        private void read(RandomAccessDataStream stream) throws IOException {
            fHeaderPosition = stream.getFilePointer();
            fCount = stream.readInt();
            fHeadLink.read(stream);
        }

        /**
         * Saves and restores the file pointer around the in-place rewrite, so a caller in the
         * middle of appending carries on where it was.
         */
        private void rewrite(RandomAccessDataStream stream) throws IOException {
            long originalPosition = stream.getFilePointer();

            stream.seek(fHeaderPosition);
            write2(stream);
            stream.seek(originalPosition);
        }

        //
        // static methods
        //

        static void writeHeader(ListHeader header, RandomAccessDataStream stream) throws IOException {
            header.write2(stream);
        }

        static void readHeader(ListHeader header, RandomAccessDataStream stream) throws IOException {
            header.read(stream);
        }

        static int countOf(ListHeader header) {
            return header.getCount();
        }

        static NIOInnerIndexLink headLinkOf(ListHeader header) {
            return header.getHeadLink();
        }

        static void incrementCountOf(ListHeader header) {
            header.increment();
        }

        static void rewriteHeader(ListHeader header, RandomAccessDataStream stream) throws IOException {
            header.rewrite(stream);
        }
    }

}

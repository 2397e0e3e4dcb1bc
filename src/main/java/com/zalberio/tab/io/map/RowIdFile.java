/*
 * Maps each row id to a MAP file offset, stored as consecutive 4-byte ints with row id 1 at byte
 * 0; getOffset reads a slot, and setOffset overwrites one or grows the file by exactly one slot.
 */
package com.zalberio.tab.io.map;

import com.zalberio.tab.TABRuntimeException;
import com.zalberio.tab.MITable;
import com.zalberio.tab.TableDefinition;
import com.zalberio.tab.io.FileAccess;
import com.zalberio.util.io.MIByteBuffer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class RowIdFile
  extends FileAccess
{

    public RowIdFile(File file, int accessMode, MITable table) throws FileNotFoundException {
        super(file, accessMode, table);
    }

    public RowIdFile(RowIdFile source, MITable table) throws IOException {
        super(source,table);
    }

    public RowIdFile(File file, int accessMode, MITable table, TableDefinition def) throws IOException, FileNotFoundException {
        super(file, accessMode, table);
    }

    /**
     * Row ids of zero or below have no slot and yield 0; otherwise row id 3 reads the int at byte
     * (3-1)*4 = 8.
     */
    public int getOffset(int rowId) throws IOException {
        int offset = 0;
        if (rowId > 0) {
            getBuffer().position((rowId - 1) * 4);
            offset = getBuffer().getInt();
        }

        return offset;
    }

    public void setOffset(int rowId, int offset) throws IOException {
        MIByteBuffer buf = getBuffer();
        int pos = (rowId - 1) * 4;

        // With a limit of 12, row id 3 (pos 8) is overwritten in place, while row id 4 (pos 12)
        // takes the append branch.
        if (buf.limit() > pos) {
            buf.position(pos);
            buf.putInt(offset);
        } else {
            // only the row directly after the last one may be appended
            if (buf.limit() == pos) {
                expandFile(4, MAPBlock.EMPTY_BYTE);

                buf.position(pos);
                buf.putInt(offset);
            } else {
                throw new TABRuntimeException("Attempting to add a row id out of sequence (row id: "+
                                              rowId+" pos: "+pos+").");
            }
        }
    }
}

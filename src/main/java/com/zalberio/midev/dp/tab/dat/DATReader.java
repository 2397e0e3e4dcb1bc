/*
 * Reads DAT records by index: the record count, the deleted flags, and column values written into
 * an optional holder.
 */
package com.zalberio.midev.dp.tab.dat;

import com.zalberio.midev.feature.IAttributeValue;

import java.io.Closeable;
import java.io.IOException;

public interface DATReader extends Closeable {

    int getRecordCount();

    boolean isDeleted(int record) throws IOException;

    IAttributeValue getValue(int record, int column, IAttributeValue val) throws IOException;
}

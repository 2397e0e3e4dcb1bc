package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores objects carried beside generic data items (a street's additional fields, a range's
 * intermediate house number records) as serialized Java objects in a data item's blob.
 */
public class GenericIINtermediateRangeRecord
{
    /**
     * @param blob a blob written by toByteArray from an array of intermediate records
     */
    public IIntermediateDataRecord[] getRecord(byte[] blob) throws IOException
    {
        return (IIntermediateDataRecord[]) getObject(blob);
    }

    /**
     * The object must be serializable.
     */
    public static byte[] toByteArray(Object object) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        out.close();
        return bytes.toByteArray();
    }

    public static Object getObject(byte[] blob) throws IOException
    {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(blob));
        try
        {
            return in.readObject();
        }
        catch (ClassNotFoundException e)
        {
            throw new IOException(e);
        }
        finally
        {
            in.close();
        }
    }
}

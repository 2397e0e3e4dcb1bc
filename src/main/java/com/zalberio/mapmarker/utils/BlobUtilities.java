package com.zalberio.mapmarker.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Packs string arrays into the byte blobs of the dictionary data items: the count as an int,
 * then each string in modified UTF-8 (a null string is written as an empty one).
 */
public class BlobUtilities {

    private BlobUtilities() {
    }

    public static byte[] encode(String[] values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int count = values == null ? 0 : values.length;
        out.writeInt(count);
        for (int i = 0; i < count; i++) {
            out.writeUTF(values[i] == null ? "" : values[i]);
        }
        out.flush();
        return bytes.toByteArray();
    }

    /**
     * @return the strings of a blob made by encode; an empty array for a null or empty blob
     */
    public static String[] decodeStringArray(byte[] blob) throws IOException {
        if (blob == null || blob.length == 0) {
            return new String[0];
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(blob));
        String[] values = new String[in.readInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readUTF();
        }
        return values;
    }
}

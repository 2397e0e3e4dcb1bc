package com.zalberio.mapmarker.USA.dp.DBQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.USA.dp.DBQ.index.MIIndex;
import com.zalberio.mapmarker.USA.dp.DBQ.info.DBQRangeInfo;
import com.zalberio.mapmarker.USA.dp.DBQ.info.DBQSegmentInfo;
import com.zalberio.mapmarker.USA.dp.DBQ.readers.DBQRangeReader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DBQDataCreator converts a DBQ dictionary made here (finance, zip master and its index, and the
 * street file, little endian as the DBQ readers read them) of one street, Walnut St 1-99 in
 * 80301 Boulder CO, into a user dictionary.
 */
public class DBQDataCreatorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final int COPYRIGHT = IDBQConstants.DBQ_COPYRIGHT_LENGTH;

    private static ByteBuffer buffer() {
        return ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void write(File file, ByteBuffer b) throws Exception {
        Files.write(file.toPath(), Arrays.copyOf(b.array(), b.position()));
    }

    private static ByteBuffer text(ByteBuffer b, String s, int length) {
        return b.put(Arrays.copyOf(s.getBytes(StandardCharsets.ISO_8859_1), length));
    }

    /** Writes the DBQ dictionary "usr" into the folder and converts it into a user dictionary in out. */
    public static void convert(File dir, File out) throws Exception {
        // zip master: one record of 80301, finance record 1, county FIPS 08013
        ByteBuffer zmd = buffer();
        zmd.order(ByteOrder.BIG_ENDIAN).putInt((int) 3658634872L).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 0x206);
        zmd.position(zmd.position() + COPYRIGHT);
        int zipRecord = zmd.position();
        zmd.put((byte) 2).putShort((short) 1);
        text(text(zmd, "CO", 2), "BOULDER", 28).putInt(-10526000).putInt(4001500).putShort((short) 8013).putShort((short) 0);
        write(new File(dir, "usr.zmd"), zmd);

        // its index ZIPMASTR: one leaf block of one key, stored most significant byte first, and its record
        ByteBuffer zmx = buffer().putInt(53568512).putShort((short) 100).putShort((short) 32).putInt(0).putShort((short) 1);
        zmx.position(48);
        text(zmx.putInt(72).putShort((short) 1).put((byte) 1).put((byte) 4), "ZIPMASTR", 8).position(72);
        byte[] block = ByteBuffer.allocate(20).putInt(80301).order(ByteOrder.LITTLE_ENDIAN).putInt(zipRecord).array();
        zmx.putInt(1).putInt(0).putInt(0).put(block);
        write(new File(dir, "usr.zmx"), zmx);

        // streets: frequent strings, zip table, then the streets of the finance area
        ByteBuffer udr = buffer().putInt(IDBQConstants.UDR_MAGIC).putShort((short) IDBQConstants.UDR_VERSION);
        udr.position(udr.position() + COPYRIGHT + 1);
        text(udr.putShort((short) 1).putShort((short) 6), "WALNUT", 6).putInt(0).putInt(0);
        udr.putShort((short) 1).put((byte) 80).putShort((short) 301);
        int streetBegin = udr.position();
        udr.position(streetBegin + 112);
        // street: name from frequent string 0, type ST
        udr.put((byte) 32).put((byte) 0);
        // segment: two points, zip 1 on both sides, no census block
        int segment = 2 + 5 * (2112 + 2113 * 4 * 88);
        udr.put((byte) (segment >> 16)).put((byte) (segment >> 8)).put((byte) segment);
        udr.putInt(-10526000 + Integer.MIN_VALUE).putInt(4001500 + Integer.MIN_VALUE);
        udr.putInt(1000 + Integer.MIN_VALUE).putInt(Integer.MIN_VALUE).put((byte) 1);
        // range 1-99, no add-on, no last line; then the ends of ranges, segments, streets
        udr.put((byte) 126).put((byte) 129).put((byte) 98).put((byte) 0xfd).put((byte) 0xff);
        udr.put((byte) 0xff).put((byte) 0xff).put((byte) 0xff);
        int streetEnd = udr.position() + 1;
        udr.put((byte) 0xff);
        write(new File(dir, "usr.udr"), udr);

        ByteBuffer ufd = buffer().putInt(0x5157).putShort((short) 0x206);
        ufd.position(ufd.position() + COPYRIGHT);
        ufd.putShort((short) (ufd.position() + 2));
        text(ufd, "123456", 8).putInt(0).putInt(0).putInt(streetBegin).putInt(streetEnd);
        write(new File(dir, "usr.ufd"), ufd);
        DBQDataCreator.main(new String[] {dir.getPath(), out.getPath(), "usr"});
    }

    @Test
    public void convertsADbqDictionaryIntoAUserDictionary() throws Exception {
        File out = folder.newFolder("ud");
        convert(folder.newFolder("dbq"), out);
        String status = new String(Files.readAllBytes(new File(out, "usr.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(status, status.contains("Read 1 streets.") && status.contains("GenericRanges created: 1"));
        assertEquals(0, new File(out, "usr.err").length());
        for (String file : new String[] {"usr.jdr", "usr.jdx", "postinfo.jdr", "postinfo.jdx", "lastline.jdr"}) {
            assertTrue(file, new File(out, file).length() > 0);
        }
    }

    @Test
    public void theZipMasterIndexFindsTheRecordOfAZip() throws Exception {
        File dbq = folder.newFolder("dbq");
        convert(dbq, folder.newFolder("ud"));
        MIIndex index = new MIIndex(new File(dbq, "usr.zmx").getPath());
        index.init();
        assertEquals(6 + COPYRIGHT, index.findIntKey(index.getIdxNum(IDBQConstants.ZIPMASTER_INDEX_NAME), 80301));
        index.close();
    }

    @Test
    public void aRangeOfOddLowAndEvenHighHouseHasBothParities() throws Exception {
        // range 1-100 as the street above writes 1-99, parity implicit, no add-on, no last line
        byte[] range = {(byte) 126, (byte) 129, (byte) 99, (byte) 0xfd};
        DBQRangeInfo info = DBQRangeReader.read(new DataInputStream(new ByteArrayInputStream(range)), new DBQSegmentInfo(), new DBQRangeInfo());
        assertEquals(100, info.getHighHouse().getNumber());
        assertEquals("B", new DBQRangeDataSourceRecord(info).getStatus());
    }
}

/*
 * Opens raster and grid files through RasterDatasetFactory.getInstance and checks what each
 * handler reports: dimensions, geographic bounds, cell values and rendered pixels. Most tests
 * first write their input into a temporary folder, either with ImageIO or with private builders
 * that assemble DTED, ISO 8211 (ADRG), NITF and RPF frame bytes field by field. pad and blank
 * supply the space-filled fixed-width fields these builders need. Rendering draws a source
 * rectangle of the dataset into a destination rectangle on a new image and reads the pixels back,
 * and each opened dataset is disposed at the end.
 */
package com.zalberio.midev.raster.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.grid.GridData;
import com.zalberio.midev.grid.IGridFormatDataset;
import com.zalberio.midev.style.RasterStyle;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * RasterDatasetFactory picks the handler by the file extension; each dataset reports its size,
 * bounds and pixels.
 */
public class RasterDatasetFactoryTest {

    /**
     * JUnit creates a new folder before each test and deletes it afterwards, so file names may
     * repeat between tests.
     */
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * These are row-first coefficients. Inverted, pixel column 0 lies at longitude 10 and column 4
     * at 10.4, while row 0 lies at latitude 50 and row 3 at 49.7.
     */
    private static final AffineTransform MAP_TO_RASTER = AffineTransform.getRowFirstInstance(10, 0, -100, 0, -10, 500);

    private IRasterDataset open(final File file, final RasterRegistrationInfo registration) throws IOException {
        // Every dataset is opened in WGS 84 longitude/latitude. The DTED and native-format tests
        // pass a null registration.
        return RasterDatasetFactory.getInstance(CoordSysConstants.longLatWGS84, registration, file);
    }

    private static void assertBounds(final IRasterDataset dataset, final double... expected) {
        // Bounds come from RasterUtilities in geographic coordinates. The envelope is read as
        // lower-left x and y, then upper-right x and y, which is the order of expected.
        final Envelope e = RasterUtilities.calculateGeographicBounds(dataset).getEnvelope();
        final double[] actual = {e.getLLX(), e.getLLY(), e.getURX(), e.getURY()};
        for (int i = 0; i < 4; i++) {
            // DTED corners are held as floats
            assertEquals(Arrays.toString(actual), expected[i], actual[i], 1e-5);
        }
    }

    @Test
    public void rendersAPngWithItsRasterStyle() throws Exception {
        final BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 4; x++) {
                image.setRGB(x, y, x < 2 ? Color.RED.getRGB() : Color.WHITE.getRGB());
            }
        }
        // The upper-case extension must still select the PNG handler.
        final File file = m_folder.newFile("picture.PNG");
        ImageIO.write(image, "png", file);

        final IRasterFormatDataset dataset = (IRasterFormatDataset) open(file, new RasterRegistrationInfo(MAP_TO_RASTER));
        assertEquals(new Dimension(4, 3), dataset.getDimension());
        // raster x = 10 * lon - 100, y = -10 * lat + 500
        assertBounds(dataset, 10.0, 49.7, 10.4, 50.0);

        final RasterStyle style = new RasterStyle();
        // Marks white as the transparent color, with enabling set as a separate flag.
        style.setTransparentColor(Color.WHITE);
        style.setTransparentColorEnabled(Boolean.TRUE);
        final BufferedImage target = new BufferedImage(8, 6, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = target.createGraphics();
        // The 4 x 3 source is scaled onto the 8 x 6 target, so the red source columns 0 and 1
        // cover roughly target columns 0 to 3, and the white ones roughly columns 4 to 7.
        dataset.render(g, new DoubleRect(0, 0, 4, 3), new DoubleRect(0, 0, 7, 5), style, null);
        g.dispose();
        // (1, 2) falls in the red half. (6, 2), in the white half, must have alpha 0 because the
        // style hides white.
        assertEquals(Color.RED.getRGB(), target.getRGB(1, 2));
        assertEquals(0, target.getRGB(6, 2) >>> 24);
        dataset.dispose();
    }

    @Test
    public void drawsNothingWhereTheSourceMissesTheImage() throws Exception {
        final BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 4; x++) {
                image.setRGB(x, y, Color.RED.getRGB());
            }
        }
        final File file = m_folder.newFile("red.png");
        ImageIO.write(image, "png", file);

        final IRasterFormatDataset dataset = (IRasterFormatDataset) open(file, new RasterRegistrationInfo(MAP_TO_RASTER));
        final BufferedImage target = new BufferedImage(8, 6, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = target.createGraphics();
        // the source lies right of the image
        dataset.render(g, new DoubleRect(10, 0, 14, 3), new DoubleRect(0, 0, 7, 5), null, null);
        g.dispose();
        // Nothing is drawn, so the new ARGB target keeps alpha 0 there.
        assertEquals(0, target.getRGB(1, 2) >>> 24);
        dataset.dispose();
    }

    @Test
    public void readsTheElevationsOfADtedCell() throws Exception {
        final File file = m_folder.newFile("n46.dt1");
        // Each inner array is one longitude line from west to east, holding its points from south
        // to north. The value -32767 is written with the sign bit set.
        Files.write(file.toPath(), dted(new int[][] {{0, 1, 2, 3}, {100, 101, 102, -32767}, {200, 201, 202, 203}}));

        final IGridFormatDataset dataset = (IGridFormatDataset) open(file, null);
        // one column per longitude line from west to east, one row per latitude point from north to south
        assertEquals(new Dimension(3, 4), dataset.getDimension());
        // registered on the DSI corners
        assertBounds(dataset, 7.0, 46.0, 7.0 + 6 / 3600.0, 46.0 + 9 / 3600.0);
        assertEquals(3, dataset.getCellValue(0, 0).getInt());
        assertEquals(101, dataset.getCellValue(1, 2).getInt());
        assertEquals(200, dataset.getCellValue(2, 3).getInt());
        // The -32767 point reads back as a null cell that still reports the INT type.
        assertTrue(dataset.getCellValue(1, 0).isNull());
        assertEquals(GridData.GridDataType.INT, dataset.getCellValue(1, 0).getType());
        dataset.dispose();
    }

    @Test
    public void readsTheTilesOfAnAdrgImage() throws Exception {
        // two tiles of 2 x 2 pixels side by side; the tile index map leaves the second out
        final File gen = m_folder.newFile("ABCDEF01.GEN");
        // Definitions are {tag, name, labels, format}, and the single data row holds one value per
        // definition in that order. Split by (6I(6),2I(3),A), the SPR value gives NFL 1, NFC 2,
        // PNC 2, PNL 2 and BAD ABCDEF01.IMG. That is one row of two tiles of 2 x 2 pixels,
        // matching the 4 x 2 asserted below. Split by I(5), the TIM value is 00001 followed by
        // 00000.
        Files.write(gen.toPath(), iso8211(new String[][] {
                {"001", "RECORD ID", "RTY!RID", "(A,A)"},
                {"DSI", "DATA SET ID", "PRT!NAM", "(A,A)"},
                {"GEN", "GENERAL INFO", "SWO!SWA!NWO!NWA!NEO!NEA!SEO!SEA!LSO!PSO", "(R(11),R(10),R(11),R(10),R(11),R(10),R(11),R(10),R(11),R(10))"},
                {"SPR", "SOURCE PARAMS", "NUL!NUS!NLL!NLS!NFL!NFC!PNC!PNL!BAD", "(6I(6),2I(3),A)"},
                {"TIM", "TILE INDEX MAP", "*TSI", "(I(5))"}},
                new String[][] {
                {"GIN\u001F01", "ADRG\u001FAB", "+0070000.00+460000.00+0070000.00+460200.00+0070400.00+460200.00+0070400.00+460000.00+0070000.00+460200.00",
                        "000000000000000000000000000001000002002002ABCDEF01.IMG", "0000100000"}}));
        // Three planes of four bytes each: the red, the green and the blue values of the tile's
        // four pixels.
        final byte[] tile = {10, 11, 12, 13, 20, 21, 22, 23, 30, 31, 32, 33};
        final File img = m_folder.newFile("ABCDEF01.IMG");
        // The IMG file has one data record whose PIX field carries the tile bytes. ISO-8859-1 maps
        // each byte to one char and back, so the bytes pass through unchanged.
        Files.write(img.toPath(), iso8211(new String[][] {
                {"001", "RECORD ID", "RTY!RID", "(A,A)"},
                {"SCN", "PIXELS", "*PIX", "(B(8))"}},
                new String[][] {{"IMG\u001F01", new String(tile, StandardCharsets.ISO_8859_1)}}));

        final IRasterFormatDataset dataset = (IRasterFormatDataset) open(gen, new RasterRegistrationInfo(MAP_TO_RASTER));
        assertEquals(new Dimension(4, 2), dataset.getDimension());
        final BufferedImage target = new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = target.createGraphics();
        // The 4 x 2 source is drawn onto the 8 x 4 target. Target (3, 3) shows pixel (1, 1), the
        // last pixel of the first tile, and (6, 1) falls in the second tile.
        dataset.render(g, new DoubleRect(0, 0, 4, 2), new DoubleRect(0, 0, 7, 3), null, null);
        g.dispose();
        // the first pixel of the first tile: red 10, green 20, blue 30; the missing tile is black
        assertEquals(new Color(10, 20, 30).getRGB(), target.getRGB(0, 0));
        assertEquals(new Color(13, 23, 33).getRGB(), target.getRGB(3, 3));
        assertEquals(Color.BLACK.getRGB(), target.getRGB(6, 1));
        dataset.dispose();
    }

    @Test
    public void readsAnUncompressedNitfImage() throws Exception {
        final File file = m_folder.newFile("scene.ntf");
        // 3 x 2 RGB pixels, pixel interleaved: red, green, blue / white, black, gray
        Files.write(file.toPath(), nitf(3, 2, new byte[] {(byte) 255, 0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255,
                (byte) 255, (byte) 255, (byte) 255, 0, 0, 0, 8, 8, 8}));
        final IRasterFormatDataset dataset = (IRasterFormatDataset) open(file, new RasterRegistrationInfo(MAP_TO_RASTER));
        assertEquals(new Dimension(3, 2), dataset.getDimension());
        final BufferedImage target = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = target.createGraphics();
        // The 3 x 2 source is drawn onto the 6 x 4 target. Target (5, 0) shows the last pixel of
        // row 0, which is blue, and (5, 3) shows the last pixel of row 1, which is gray 8.
        dataset.render(g, new DoubleRect(0, 0, 3, 2), new DoubleRect(0, 0, 5, 3), null, null);
        g.dispose();
        assertEquals(Color.BLUE.getRGB(), target.getRGB(5, 0));
        assertEquals(new Color(8, 8, 8).getRGB(), target.getRGB(5, 3));
        dataset.dispose();
    }

    @Test
    public void readsANitfImageWithUtmNorthCorners() throws Exception {
        final File file = m_folder.newFile("utm.ntf");
        // NITF 2.1 ICORDS N: UTM on the northern hemisphere, with the four corners in IGEOLO
        final String corners = "N" + "325000005100020" + "325000305100020" + "325000305100000" + "325000005100000";
        // Only opening is checked here: the file with these corners must open as a 1 x 1 dataset.
        Files.write(file.toPath(), nitf(1, 1, corners, new byte[] {(byte) 255, 0, 0}));
        final IRasterFormatDataset dataset = (IRasterFormatDataset) open(file, new RasterRegistrationInfo(MAP_TO_RASTER));
        assertEquals(new Dimension(1, 1), dataset.getDimension());
        dataset.dispose();
    }

    @Test
    public void decodesTheSubframesOfACadrgFrame() throws Exception {
        final File file = m_folder.newFile("frame01.gn2");
        // cadrg builds the whole frame in memory, and the .gn2 extension chooses the handler.
        Files.write(file.toPath(), cadrg());
        final IRasterFormatDataset dataset = (IRasterFormatDataset) open(file, new RasterRegistrationInfo(MAP_TO_RASTER));
        // two subframes of 8 x 8 side by side
        assertEquals(new Dimension(16, 8), dataset.getDimension());
        final BufferedImage target = new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = target.createGraphics();
        // The lookup value (1 + 2 + 1) % 216 = 4 picks colormap entry 4, which is (4, 251, 2). For
        // code 4095, 4101 % 216 = 213 gives (213, 42, 106). Entry 0 is (0, 255, 0).
        dataset.render(g, new DoubleRect(0, 0, 16, 8), new DoubleRect(0, 0, 15, 7), null, null);
        g.dispose();
        // code 1 at block (0, 0): row 2 of the block, column 1, gives color (1 + 2 + 1)
        assertEquals(new Color(4, 251, 2).getRGB(), target.getRGB(1, 2));
        // code 4095 at block (1, 1), row 3, column 3
        assertEquals(new Color(4101 % 216, 255 - 4101 % 216, 4101 % 216 / 2).getRGB(), target.getRGB(7, 7));
        // the second subframe is masked out: color 0
        assertEquals(new Color(0, 255, 0).getRGB(), target.getRGB(12, 4));
        dataset.dispose();
    }

    /**
     * An RPF frame: a NITF file whose RPFHDR extension points at the location section, followed by
     * the lookup tables (132), color section (134), colormap (135), image description with mask
     * table (136) and spatial data (140).
     */
    private static byte[] cadrg() throws IOException {
        // The RPF sections start at file offset 2000, past the NITF header, which is 450 bytes
        // here. Every offset stored in the sections is absolute, that is, base plus the section
        // offset.
        final int base = 2000;
        // 80000 bytes leave room for all the sections, whose data ends at offset 66605.
        final java.nio.ByteBuffer rpf = java.nio.ByteBuffer.allocate(80000);
        final int location = 0;
        final int lookup = 64;
        // The color section follows the lookup section's 6 header bytes, four 14-byte records and
        // four tables of 4096 four-byte entries: 64 + 6 + 56 + 65536 = 65662.
        final int colors = lookup + 6 + 4 * 14 + 4 * 4096 * 4;
        // 65662 + 14 = 65676.
        final int colormap = colors + 14;
        // Past the colormap's 6 header bytes, its 17-byte record and 216 four-byte colors: 65676 +
        // 6 + 17 + 864 = 66563.
        final int description = colormap + 6 + 17 + 216 * 4;
        // Past the description's 28 header bytes and two 4-byte mask entries, giving 66599. The
        // spatial data's six bytes hold four 12-bit codes: 00 10 02 splits into 0x001 and 0x002,
        // and 00 3F FF into 0x003 and 0xFFF.
        final int spatial = description + 28 + 8;
        // The short 5 matches the number of component records, 14 is where the first record
        // begins, and 10 is the stride the loop below uses.
        rpf.putShort(location, (short) 64).putInt(location + 2, 14).putShort(location + 6, (short) 5).putShort(location + 8, (short) 10);
        final int[][] components = {{132, lookup}, {134, colors}, {135, colormap}, {136, description}, {140, spatial}};
        for (int i = 0; i < components.length; i++) {
            // Record i sits at 14 + 10i, with the component id at its start and the absolute
            // section offset six bytes in.
            rpf.putShort(location + 14 + 10 * i, (short) components[i][0]).putInt(location + 20 + 10 * i, base + components[i][1]);
        }
        // The lookup header: records begin 6 bytes in, each 14 bytes long.
        rpf.putInt(lookup, 6).putShort(lookup + 4, (short) 14);
        for (int t = 0; t < 4; t++) {
            final int record = lookup + 6 + 14 * t;
            final int table = 6 + 4 * 14 + t * 4096 * 4;
            // Each record holds its table number, the code count 4096, and the table's offset from
            // the start of the lookup section, which is 6 + 56 + t * 16384.
            rpf.putShort(record, (short) t).putInt(record + 2, 4096).putShort(record + 6, (short) 4).putShort(record + 8, (short) 8)
               .putInt(record + 10, table);
            for (int code = 0; code < 4096; code++) {
                for (int k = 0; k < 4; k++) {
                    // Entry k of code c in table t is (c + t + k) % 216, so it is an index into
                    // the 216 colors; the render check relies on this formula.
                    rpf.put(lookup + table + code * 4 + k, (byte) ((code + t + k) % 216));
                }
            }
        }
        rpf.putInt(colormap, 6).putShort(colormap + 4, (short) 17);
        // The record holds 216 colors and the value 23, and the color entries below do start at
        // colormap + 23, four bytes apart.
        rpf.putShort(colormap + 6, (short) 2).putInt(colormap + 8, 216).put(colormap + 12, (byte) 4).putInt(colormap + 15, 23);
        for (int i = 0; i < 216; i++) {
            // Entry i holds i, 255 - i and i / 2, with its fourth byte left at 0. So entry 4 is
            // (4, 251, 2) and entry 0 is (0, 255, 0).
            rpf.put(colormap + 23 + 4 * i, (byte) i).put(colormap + 24 + 4 * i, (byte) (255 - i)).put(colormap + 25 + 4 * i, (byte) (i / 2));
        }
        rpf.putShort(description, (short) 1).putShort(description + 8, (short) 2).putShort(description + 10, (short) 1)
           .putInt(description + 12, 8).putInt(description + 16, 8).putInt(description + 20, 28).putInt(description + 24, -1);
        // These are the two mask entries, one per subframe: 0 for the first and -1 for the second,
        // which the test expects to be drawn in color 0.
        rpf.putInt(description + 28, 0).putInt(description + 32, -1);
        // codes 1, 2, 3 and 4095, two in three bytes
        rpf.put(spatial, (byte) 0x00).put(spatial + 1, (byte) 0x10).put(spatial + 2, (byte) 0x02)
           .put(spatial + 3, (byte) 0x00).put(spatial + 4, (byte) 0x3F).put(spatial + 5, (byte) 0xFF);

        final byte[] header = new byte[48];
        // The 48-byte RPFHDR body holds the absolute location offset, 2000, as an int at byte 44;
        // the rest of it stays zero.
        java.nio.ByteBuffer.wrap(header).putInt(44, base + location);
        // With no image segment and no pixels, the NITF header alone carries the extension.
        final byte[] nitf = nitfFile("RPFHDR00048" + new String(header, StandardCharsets.ISO_8859_1), "", new byte[0]);
        // Growing the array to base + spatial + 6 = 68605 bytes zero-fills the gap from 450 to
        // 2000.
        final byte[] file = Arrays.copyOf(nitf, base + spatial + 6);
        // Copies everything up to the end of the spatial data into place at offset 2000.
        System.arraycopy(rpf.array(), 0, file, base, spatial + 6);
        return file;
    }

    @Test
    public void reportsNativeFormatsAsNotAvailable() throws Exception {
        // Empty files are enough here, since the test checks only the error raised for these
        // extensions.
        for (final String name : new String[] {"a.ecw", "b.sid"}) {
            final File file = m_folder.newFile(name);
            try {
                open(file, null);
                fail("opened " + name);
            } catch (final RasterRuntimeException e) {
                // Only the first line of the message is compared, and the path in it is the File's
                // toString.
                assertEquals("Error reading the raster file " + file, e.getMessage().split("\n")[0]);
                assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("not available"));
            }
        }
    }

    /** A DTED cell: UHL, DSI and ACC records, then one data record per longitude line. */
    private static byte[] dted(final int[][] elevations) throws IOException {
        final int lines = elevations.length;
        final int points = elevations[0].length;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The UHL record begins with the origin 0070000E and 0460000N and ends with the line and
        // point counts as four digits each, padded to 80 bytes.
        final String uhl = "UHL1" + "0070000E" + "0460000N" + "0030" + "0030" + "NA  " + "U  " + "            "
                + String.format("%04d%04d", lines, points) + "0";
        out.write(pad(uhl, 80));
        final StringBuilder dsi = new StringBuilder(pad("DSIU", 648).length);
        dsi.append(new String(pad("DSIU", 59), StandardCharsets.US_ASCII)).append("DTED1");
        // "DSIU" padded to 59 plus "DTED1" reaches 64 characters, and the 121 spaces bring it to
        // 185, where the corner fields begin.
        dsi.append(new String(pad("", 185 - 64), StandardCharsets.US_ASCII));
        // The corner pairs span 6 seconds of longitude and 9 of latitude, giving the 7.0 + 6 /
        // 3600 and 46.0 + 9 / 3600 bounds the test expects.
        dsi.append("460000.0N").append("0070000.0E")
           .append("460000N").append("0070000E")   // SW
           .append("460009N").append("0070000E")   // NW
           .append("460009N").append("0070006E")   // NE
           .append("460000N").append("0070006E");  // SE
        out.write(pad(dsi.toString(), 648));
        // The ACC record is all spaces, 2700 bytes, and the data records follow it.
        out.write(pad("ACC", 2700));
        for (int i = 0; i < lines; i++) {
            // Each line's record opens with an 8-byte prefix that holds the line index i at two
            // positions.
            out.write(new byte[] {(byte) 0xAA, 0, 0, (byte) i, 0, (byte) i, 0, 0});
            for (final int e : elevations[i]) {
                // Negative values are sign-magnitude: -32767 becomes 0x8000 | 0x7FFF = 0xFFFF,
                // written high byte first.
                final int v = e < 0 ? 0x8000 | -e : e;
                out.write(v >> 8);
                out.write(v & 0xFF);
            }
            // Four zero bytes close each record.
            out.write(new byte[4]);
        }
        return out.toByteArray();
    }

    /** A NITF 2.1 file with one uncompressed 8-bit RGB image in one block. */
    private static byte[] nitf(final int columns, final int rows, final byte[] pixels) throws IOException {
        // A single space fills ICORDS, so no IGEOLO follows it in the subheader.
        return nitf(columns, rows, " ", pixels);
    }

    /** The same with the given ICORDS and IGEOLO. */
    private static byte[] nitf(final int columns, final int rows, final String coordinates, final byte[] pixels) throws IOException {
        final String security = "U" + new String(pad("", 166), StandardCharsets.US_ASCII);
        final String band = "  " + "      " + "N" + "   " + "0";
        // The row count comes before the column count in the 8-digit pair, while the block size
        // later lists columns first. The "0001" "0001" pair makes one block in each direction.
        final String image = "IM" + blank(10 + 14 + 17 + 80) + security + "0" + blank(42)
                + String.format("%08d%08d", rows, columns) + "INT" + "RGB     " + "VIS     " + "08" + "R" + coordinates + "0" + "NC" + "3"
                + band + band + band + "0" + "P" + "0001" + "0001" + String.format("%04d%04d", columns, rows) + "08"
                + "001" + "000" + "0000000000" + "1.0 " + "00000" + "00000";
        return nitfFile("", image, pixels);
    }

    /** A NITF 2.1 file with the extended header data (TREs) and at most one image segment. */
    private static byte[] nitfFile(final String extensions, final String image, final byte[] pixels) throws IOException {
        final String security = "U" + new String(pad("", 166), StandardCharsets.US_ASCII);
        final String head = "NITF02.10" + "03" + "BF01" + blank(10 + 14 + 80) + security + "00000" + "00000" + "0"
                + blank(3 + 24 + 18);
        // With an image, this is 001 followed by the subheader length in 6 digits and the pixel
        // byte count in 10.
        final String images = image.isEmpty() ? "000" : "001" + String.format("%06d%010d", image.length(), pixels.length);
        // With extensions, this is their length plus 3 in 5 digits, then 000, then the text
        // itself. For example, 59 characters of RPFHDR give 00062000.
        final String xhd = extensions.isEmpty() ? "00000" : String.format("%05d000", extensions.length() + 3) + extensions;
        // Counts every piece written after head: the 12- and 6-digit length fields, the image
        // entries, the 15 and 5 zero digits, and xhd. For the RPF frame this is 342 + 108 = 450.
        final int headerLength = head.length() + 12 + 6 + images.length() + 5 * 3 + 5 + xhd.length();
        // The file length adds the image subheader and pixel bytes to the header length.
        final String header = head + String.format("%012d%06d", headerLength + image.length() + pixels.length, headerLength)
                + images + "000000000000000" + "00000" + xhd;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ISO-8859-1 writes each char below 256 as one byte, so binary data carried in the strings
        // survives.
        out.write((header + image).getBytes(StandardCharsets.ISO_8859_1));
        out.write(pixels);
        return out.toByteArray();
    }

    private static String blank(final int length) {
        return new String(pad("", length), StandardCharsets.US_ASCII);
    }

    /**
     * Copies the ASCII bytes of s to the start of a space-filled array. A text longer than length
     * makes System.arraycopy throw.
     */
    private static byte[] pad(final String s, final int length) {
        final byte[] b = new byte[length];
        Arrays.fill(b, (byte) ' ');
        final byte[] text = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(text, 0, b, 0, text.length);
        return b;
    }

    /**
     * An ISO 8211 file: the data descriptive record from {tag, name, labels, formats}, then one
     * data record per row of field values (in the order of the definitions).
     */
    private static byte[] iso8211(final String[][] definitions, final String[][] records) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final String[] tags = new String[definitions.length];
        final String[] ddr = new String[definitions.length];
        for (int i = 0; i < definitions.length; i++) {
            tags[i] = definitions[i][0];
            // Each descriptive field is a control prefix, then the name, labels and format split
            // by the unit separator, closed by the field terminator.
            ddr[i] = "1600;&" + definitions[i][1] + "\u001F" + definitions[i][2] + "\u001F" + definitions[i][3] + "\u001E";
        }
        // The L record holds the definitions. Each D record takes the first values.length tags, so
        // a row may be shorter than the definitions but must follow their order.
        out.write(record('L', tags, ddr));
        for (final String[] values : records) {
            final String[] fields = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                fields[i] = values[i] + "\u001E";
            }
            out.write(record('D', Arrays.copyOf(tags, values.length), fields));
        }
        return out.toByteArray();
    }

    private static byte[] record(final char leaderId, final String[] tags, final String[] fields) {
        final StringBuilder directory = new StringBuilder();
        final StringBuilder area = new StringBuilder();
        for (int i = 0; i < tags.length; i++) {
            // Each directory entry is the tag, then the field's length and its offset within the
            // field area, six digits each.
            directory.append(tags[i]).append(String.format("%06d%06d", fields[i].length(), area.length()));
            area.append(fields[i]);
        }
        directory.append('\u001E');
        // The base address is the 24-byte leader plus the directory. With two 3-character tags it
        // is 24 + 2 * 15 + 1 = 55.
        final int base = 24 + directory.length();
        // The 24-character leader begins with the record length in 5 digits, places the leader id
        // at index 6, and puts the base address at indices 12 to 16.
        final String leader = String.format("%05d3%cE1 06%05d   6603", base + area.length(), leaderId, base);
        return (leader + directory + area).getBytes(StandardCharsets.ISO_8859_1);
    }
}

package com.zalberio.midev.raster.nitf;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The headers of a NITF 2.0 or 2.1 file (MIL-STD-2500): the extensions (TREs) of the file header
 * and, for each image segment, the image subheader fields needed to read its pixels.
 */
public class NitfFile
{
    /**
     * The fields of one image subheader.
     */
    public static final class ImageSegment
    {
        public int rows;
        public int columns;
        public String pixelValueType;
        public String representation;
        public int bitsPerPixel;
        public String compression;
        public int bands;
        public String[] bandRepresentations;
        /** Lookup table of the first band (entries by value, one array per LUT), or null. */
        public byte[][] lut;
        public char mode;
        public int blocksPerRow;
        public int blocksPerColumn;
        public int pixelsPerBlockH;
        public int pixelsPerBlockV;
        /** Position of the pixel data in the file. */
        public long dataOffset;
        public long dataLength;
        /** The extensions of the image subheader by tag. */
        public final Map<String, byte[]> extensions = new HashMap<String, byte[]>();
    }

    private final Map<String, byte[]> m_extensions = new HashMap<String, byte[]>();
    private final List<ImageSegment> m_images = new ArrayList<ImageSegment>();

    public NitfFile(RandomAccessFile file) throws IOException
    {
        Reader r = new Reader(file, 0);
        String fhdr = r.string(4);
        String version = r.string(5);
        if (!fhdr.equals("NITF") || !(version.equals("02.10") || version.equals("02.00")))
        {
            throw new IOException("Not a NITF 2.0 or 2.1 file");
        }
        boolean v21 = version.equals("02.10");
        // CLEVEL, STYPE, OSTAID, FDT, FTITLE
        r.skip(2 + 4 + 10 + 14 + 80);
        skipSecurity(r, v21);
        // FSCOP, FSCPYS, ENCRYP, (FBKGC), ONAME, OPHONE
        r.skip(5 + 5 + 1 + (v21 ? 3 + 24 : 27) + 18);
        r.skip(12); // FL
        long headerLength = r.number(6);
        int numImages = (int) r.number(3);
        long[][] imageLengths = new long[numImages][2];
        for (int i = 0; i < numImages; i++)
        {
            imageLengths[i][0] = r.number(6);
            imageLengths[i][1] = r.number(10);
        }
        // graphics, reserved (2.1) or labels (2.0), texts, data extensions, reserved extensions
        int[][] others = {{4, 6}, v21 ? new int[] {0, 0} : new int[] {4, 3}, {4, 5}, {4, 9}, {4, 7}};
        for (int[] lengths : others)
        {
            int count = (int) r.number(3);
            r.skip(count * (lengths[0] + lengths[1]));
        }
        readExtensions(r, m_extensions); // user defined header data
        readExtensions(r, m_extensions); // extended header data

        long segment = headerLength;
        for (long[] lengths : imageLengths)
        {
            m_images.add(readImageSubheader(new Reader(file, segment), v21, segment + lengths[0], lengths[1]));
            segment += lengths[0] + lengths[1];
        }
    }

    public byte[] getExtension(String tag)
    {
        return m_extensions.get(tag);
    }

    public List<ImageSegment> getImages()
    {
        return m_images;
    }

    private static ImageSegment readImageSubheader(Reader r, boolean v21, long dataOffset, long dataLength) throws IOException
    {
        if (!r.string(2).equals("IM"))
        {
            throw new IOException("Bad NITF image subheader");
        }
        ImageSegment image = new ImageSegment();
        image.dataOffset = dataOffset;
        image.dataLength = dataLength;
        // IID1, IDATIM, TGTID, IID2
        r.skip(10 + 14 + 17 + 80);
        skipSecurity(r, v21);
        r.skip(1 + 42); // ENCRYP, ISORCE
        image.rows = (int) r.number(8);
        image.columns = (int) r.number(8);
        image.pixelValueType = r.string(3).trim();
        image.representation = r.string(8).trim();
        r.skip(8 + 2 + 1); // ICAT, ABPP, PJUST
        char icords = r.string(1).charAt(0);
        if (icords != ' ' && (v21 || icords != 'N'))
        {
            r.skip(60); // IGEOLO
        }
        int comments = (int) r.number(1);
        r.skip(80 * comments);
        image.compression = r.string(2);
        if (!image.compression.equals("NC") && !image.compression.equals("NM"))
        {
            r.skip(4); // COMRAT
        }
        image.bands = (int) r.number(1);
        if (image.bands == 0)
        {
            image.bands = (int) r.number(5);
        }
        image.bandRepresentations = new String[image.bands];
        for (int b = 0; b < image.bands; b++)
        {
            image.bandRepresentations[b] = r.string(2).trim();
            r.skip(6 + 1 + 3); // ISUBCAT, IFC, IMFLT
            int luts = (int) r.number(1);
            if (luts > 0)
            {
                int entries = (int) r.number(5);
                byte[][] lut = new byte[luts][];
                for (int l = 0; l < luts; l++)
                {
                    lut[l] = r.bytes(entries);
                }
                if (b == 0)
                {
                    image.lut = lut;
                }
            }
        }
        r.skip(1); // ISYNC
        image.mode = r.string(1).charAt(0);
        image.blocksPerRow = (int) r.number(4);
        image.blocksPerColumn = (int) r.number(4);
        image.pixelsPerBlockH = (int) r.number(4);
        image.pixelsPerBlockV = (int) r.number(4);
        image.bitsPerPixel = (int) r.number(2);
        r.skip(3 + 3 + 10 + 4); // IDLVL, IALVL, ILOC, IMAG
        readExtensions(r, image.extensions); // user defined image data
        readExtensions(r, image.extensions); // image extended subheader data
        // a block of 0 pixels means the whole width or height (more than 8192)
        if (image.pixelsPerBlockH == 0)
        {
            image.pixelsPerBlockH = image.columns;
        }
        if (image.pixelsPerBlockV == 0)
        {
            image.pixelsPerBlockV = image.rows;
        }
        return image;
    }

    private static void skipSecurity(Reader r, boolean v21) throws IOException
    {
        if (v21)
        {
            r.skip(167);
        }
        else
        {
            // CLAS, CODE, CTLH, REL, CAUT, CTLN, then DWNG and, for 999998, DEVT
            r.skip(1 + 40 + 40 + 40 + 20 + 20);
            if (r.string(6).equals("999998"))
            {
                r.skip(40);
            }
        }
    }

    /** Reads a length (5), an overflow (3) and the tagged extensions: tag (6), length (5), data. */
    private static void readExtensions(Reader r, Map<String, byte[]> extensions) throws IOException
    {
        int length = (int) r.number(5);
        if (length == 0)
        {
            return;
        }
        r.skip(3);
        int read = 3;
        while (read < length)
        {
            String tag = r.string(6).trim();
            int size = (int) r.number(5);
            extensions.put(tag, r.bytes(size));
            read += 11 + size;
        }
    }

    /** Reads the fixed-width ASCII fields of a header from a position. */
    private static final class Reader
    {
        private final RandomAccessFile m_file;
        private long m_position;

        Reader(RandomAccessFile file, long position)
        {
            m_file = file;
            m_position = position;
        }

        byte[] bytes(int length) throws IOException
        {
            byte[] data = new byte[length];
            m_file.seek(m_position);
            m_file.readFully(data);
            m_position += length;
            return data;
        }

        String string(int length) throws IOException
        {
            return new String(bytes(length), StandardCharsets.ISO_8859_1);
        }

        long number(int length) throws IOException
        {
            String field = string(length).trim();
            try
            {
                return field.isEmpty() ? 0 : Long.parseLong(field);
            }
            catch (NumberFormatException e)
            {
                throw new IOException("Bad NITF number field: '" + field + "'", e);
            }
        }

        void skip(long length)
        {
            m_position += length;
        }
    }
}

package com.zalberio.mapmarker.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * A class which allows reading and writing to/from a file in a random access
 * package. All reads/writes are buffered (no user configurable buffer yet, but
 * can be with a little bit of extra work). The file associated with this class
 * can contain gaps.
 *
 */
public class RandomAccessDataStream extends RandomAccessStreamImpl implements DataOutput, DataInput {

	/**
	 * Creates a new random access stream on the specified file.
	 *
	 * @param backingFile
	 *            the file to read from and write to
	 * @throws IOException
	 */
	public RandomAccessDataStream(File backingFile)
			throws IOException {

		// All buffering and positioning come from RandomAccessStreamImpl; this class only adds
		// big-endian encoding and decoding on top.
		super(backingFile);

	}

	public void writeBoolean(boolean v) throws IOException {
		int bit = v ? 1 : 0;
		write(bit);
	}

	public boolean readBoolean() throws IOException {
		return (readByte() != 0);
	}

	public void writeByte(int v) throws IOException {
		//write the low order byte
		write(v);
	}

	public int readUnsignedByte() throws IOException {
		// Masking maps the signed byte to 0 to 255.
		return readByte() & 0xff;
	}

	public void writeBytes(String S) throws IOException {

		char[] cA = S.toCharArray();
		byte[] bs = new byte[cA.length];
		for (int i = 0; i < bs.length; i++) {
			bs[i] = (byte) cA[i];
		}

		write(bs, 0, bs.length);
	}

	public void writeChar(int v) throws IOException {
		byte[] bs = new byte[2];
		bs[0] = (byte) (v >> 8);
		bs[1] = (byte) (v & 0xff);
		write(bs, 0, bs.length);
	}

	public char readChar() throws IOException {
		byte[] bs = new byte[2];
		readFully(bs, 0, 2);
		// The sign-extended high byte is harmless because the cast to char keeps only the low 16
		// bits.
		int result = (bs[0] << 8) | (bs[1] & 0xFF);
		return (char) result;
	}

	public void writeChars(String S) throws IOException {

		char[] cA = S.toCharArray();
		byte[] bs = new byte[2 * cA.length];
		for (int i = 0; i < cA.length; i++) {
			bs[i * 2] = (byte) (cA[i] >> 8);
			bs[i * 2 + 1] = (byte) (0xFF & cA[i]);
		}
		write(bs, 0, bs.length);
	}

	public void writeDouble(double v) throws IOException {

		long bits = Double.doubleToLongBits(v);
		writeLong(bits);
	}

	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	public void writeFloat(float v) throws IOException {

		int bits = Float.floatToIntBits(v);
		writeInt(bits);
	}

	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	public void writeInt(int v) throws IOException {

		byte[] bs = new byte[4];

		for (int i = 0; i < bs.length; i++) {
			bs[i] = (byte) ((v >> (24 - (i * 8))) & 0xFF);
		}
		write(bs, 0, bs.length);
	}

	/**
	 * @return a big-endian int (4 bytes long)
	 * @throws IOException
	 */
	public int readInt() throws IOException {
		byte[] bs = new byte[4];
		readFully(bs, 0, 4);

		int value = 0;

		for (int i = 0; i < 4; i++) {
			int unsignedByte = bs[i] & 0xFF;
			// Example: bytes 00 00 01 02 give 0x00000102, that is 258.
			int shifted = unsignedByte << (24 - (i * 8));
			value = value | shifted;
		}
		return value;
	}

	public void writeLong(long v) throws IOException {

		byte[] bs = new byte[8];
		for (int i = 0; i < bs.length; i++) {
			bs[i] = (byte) ((v >> (56 - (i * 8))) & 0xFF);

		}
		write(bs, 0, bs.length);
	}

	public long readLong() throws IOException {

		byte[] bs = new byte[8];
		readFully(bs, 0, 8);

		long value = 0;

		for (int i = 0; i < 8; i++) {
			long unsignedByte = bs[i] & 0xFF;
			long shifted = unsignedByte << (56 - (i * 8));
			value = value | shifted;
		}
		return value;
	}

	public void writeShort(int v) throws IOException {

		byte[] bs = new byte[2];
		bs[0] = (byte) ((v >> 8) & 0xFF);
		bs[1] = (byte) (v & 0xFF);
		write(bs, 0, bs.length);
	}

	/**
	 * @return a signed short int (2 bytes long)
	 * @throws IOException
	 */
	public short readShort() throws IOException {

		byte[] bs = new byte[2];
		readFully(bs, 0, 2);
		// The cast to short keeps the sign of the high byte; readUnsignedShort masks both bytes
		// instead.
		return (short) (bs[0] << 8 | bs[1] & 0xFF);
	}

	public int readUnsignedShort() throws IOException {

		byte[] bs = new byte[2];
		readFully(bs, 0, 2);
		return (bs[0] & 0xFF) << 8 | bs[1] & 0xFF;
	}

	public void writeUTF(String str) throws IOException {

		// Convert to modified UTF-8 before calculating the length
		ByteArrayOutputStream dst = new ByteArrayOutputStream();
		// Encoding into a byte array first lets the two-byte length prefix and the data go out in
		// one write; DataOutputStream rejects strings whose encoding exceeds 65535 bytes.
		DataOutputStream streamToWrap = new DataOutputStream(dst);
		streamToWrap.writeUTF(str);
		byte[] result = dst.toByteArray();
		write(result);

	}

	public String readUTF() throws IOException {

		//get the first two bytes and convert
		int encodedLength = readUnsignedShort();
		// A zero length prefix returns an empty string.
		if (encodedLength == 0) {
			return ""; //empty string passed in
		}
		// The length prefix is put back in front of the data so DataInputStream.readUTF can decode
		// it. Example: length 5 gives a 7-byte array starting 00 05.
		byte[] bs = new byte[2 + encodedLength];
		readFully(bs, 2, encodedLength);
		bs[0] = (byte) ((encodedLength >> 8) & 0xFF);
		bs[1] = (byte) (encodedLength & 0xFF);

		DataInputStream streamToWrap = new DataInputStream(new ByteArrayInputStream(bs));
		return streamToWrap.readUTF();

	}

	/**
	 * Not implemented.
	 *
	 */
	public String readLine() throws IOException {
		throw new UnsupportedOperationException();
	}

}

/*
 * Encodes a polyline as a compact bit-packed record and decodes it back. Points are scaled into
 * longs by a factor per axis and then turned into deltas: the first is taken against an optional
 * origin, the second against the first, and each later one is the error of a linear prediction
 * from the two points before it. write computes the deltas, chooses size codes for the header and
 * packs the deltas into nibble-aligned two's complement fields. read loads the header, the count
 * and the packed bytes, and convert unpacks the deltas and undoes the prediction. Reader and
 * writer must use the same factors and origin.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.utils.DataInputUtilities;
import com.zalberio.mapmarker.utils.LongPoint;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class NoModCompressedSegment implements ICompressedSegment{
	private int header;
	private LongPoint[] deltas;
	private LongPoint[] scaledPoints;
	/**
	 * Stored as a short; pointTotal reads it unsigned, so counts up to 65535 survive the cast.
	 */
	private short pointCount;
	private byte[] packedData;
	/**
	 * Set only by read and used by unpackDeltas; write works with its own locals of the same
	 * names.
	 */
	private byte firstPairCode;
	private byte otherPairsCode;
	private byte xPow10;
	private byte yPow10;
	/**
	 * Scale per axis; on the byte-array path these stay 1 until setPow10 is called, because that
	 * path starts with powers of 0.
	 */
	private long xFactor;
	private long yFactor;
	/**
	 * When set, the first delta is taken against this point instead of against zero.
	 */
	private LongPoint origin;
	
	//upper bounds of the absolute values for each size code
	private static final long LIMIT_8 = 8;
	private static final long LIMIT_128 = 128;
	private static final long LIMIT_2048 = 2048;
	private static final long LIMIT_32768 = 32768;
	private static final long LIMIT_524288 = 524288;
	private static final long LIMIT_8388608 = 8388608;
	private static final long LIMIT_134217728 = 134217728;
	private static final long LIMIT_2147483648 = 2147483648L;
	private static final byte  SIZE_CODE_INVALID          =-1;
	private static final byte  SIZE_CODE_0               =0;
	private static final byte  SIZE_CODE_1               =1;
	private static final byte  SIZE_CODE_2               =2;
	private static final byte  SIZE_CODE_3               =3;
	private static final byte  SIZE_CODE_4               =4;
	private static final byte  SIZE_CODE_5               =5;
	private static final byte  SIZE_CODE_6               =6;
	private static final byte  SIZE_CODE_7               =7;
	/**
	 * Values kept in the header's low nibble; any other value found there is the point count
	 * itself.
	 */
	private static final byte  COUNT_FORMAT_BYTE         =0;
	private static final byte  COUNT_FORMAT_SHORT        =1;
	private static final byte  LOW_NIBBLE_MASK           =0xF;
	
	public NoModCompressedSegment(){
		// A segment with no points, powers 0 and factors 1, which is the start state for decoding.
		this((DoublePoint[])null,(byte)0, (byte)0);
	}
	public NoModCompressedSegment(byte[] data) throws IOException{
		this();
		ByteArrayInputStream bIS = new ByteArrayInputStream(data); 
		DataInputStream dIS = new DataInputStream(bIS);
		// Decoding leaves factors at 1, so call setPow10 and setOrigin before convert when the
		// writer used scaling or an origin.
		read(dIS);
	}
	public NoModCompressedSegment(DoublePoint[] points, byte xPow10Value, byte yPow10Value){
		xPow10 = xPow10Value;
		yPow10 = yPow10Value;
		// For example, power 3 gives factor 1000.
		if (xPow10 != 0){
			xFactor = (long)Math.pow(10d, xPow10);
		}else{
			xFactor = 1l;
		}
			
		if (yPow10 != 0){
			yFactor = (long)Math.pow(10d, yPow10);
		}else{
			yFactor = 1l;
		}
		scaledPoints = toLongPoints(points);

		if (scaledPoints == null){
			pointCount = 0;
			deltas = null;
		}else{
			pointCount = (short)scaledPoints.length;
		}
		origin = null;
	}
	/**
	 * The factors are taken as given and are not derived from the powers, so they must equal the
	 * factors the writer used.
	 */
	public void setPow10(byte xPow10Value, byte yPow10Value,        long xFactorValue, long yFactorValue){
		xPow10=xPow10Value;
		yPow10=yPow10Value;
		xFactor=xFactorValue;
		yFactor=yFactorValue;
	}
	
	/**
	 * Uses the current factors, so call it after setPow10; a null argument leaves any earlier
	 * origin in place.
	 */
	public void setOrigin(DirectPosition orig){
		long tmpX;
		long tmpY;
		if (orig != null){
			tmpX = CompressedSegment.convertDoubleToLongAndRound(orig.getX(), xFactor);
			tmpY = CompressedSegment.convertDoubleToLongAndRound(orig.getY(), yFactor);
			origin = new LongPoint(tmpX, tmpY);
		}
	}
	/**
	 * Always rebuilds the points from the deltas, unpacking them first if read has cleared them.
	 */
	public DirectPosition[] convert(){
		restorePoints();
		return toDoublePoints();
	}
	public short  getNumberPoints(){
		return pointCount;
	}
	public long getXFactor(){
		return xFactor;
	}
	public long getYFactor(){
		return yFactor;
	}
	/**
	 * Returns null for null or empty input; a single point is stored twice so that the two leading
	 * deltas of the format always exist.
	 */
	private LongPoint[] toLongPoints(DoublePoint[] doubles){
		LongPoint[] longs = null;
		LongPoint all;
		long tmpX;
		long tmpY;
		if (doubles == null || doubles.length == 0){
			return longs;
		}else if (doubles.length == 1){
			longs = new LongPoint[2];
		}else{
			longs = new LongPoint[doubles.length];
		}
		for (int i=0; i< doubles.length; i++){
			tmpX = CompressedSegment.convertDoubleToLongAndRound(doubles[i].x, xFactor);
			tmpY = CompressedSegment.convertDoubleToLongAndRound(doubles[i].y, yFactor);
			all = new LongPoint(tmpX, tmpY);
			longs[i] = all;
		}
		//if there was only one point
		//make 2 exactly the same
		if (doubles.length == 1)
			longs[1] = longs[0];
		return longs;
	}
	
	
	/**
	 * Inverse of computeDeltas. With the example there, deltas (100,200), (-10,-10), (-5,5) give
	 * (100,200), then (110,210); the prediction (120,220) minus (-5,5) gives (125,215).
	 */
	private void restorePoints(){
		long tmpx;
		long tmpy;
		long tmpX;
		long tmpY;
		if (deltas == null)
			unpackDeltas();
		scaledPoints = new LongPoint[pointTotal()];
		// With an origin the first point is origin minus delta, mirroring computeDeltas.
		if (origin != null)
			scaledPoints[0]=new LongPoint(origin.getX() - deltas[0].getX(), origin.getY() - deltas[0].getY());
		else
			scaledPoints[0]=new LongPoint(deltas[0].getX(), deltas[0].getY());
		
		scaledPoints[1]=new LongPoint(scaledPoints[0].getX()-deltas[1].getX(),  scaledPoints[0].getY()- deltas[1].getY());
		for (int i=2; i<pointTotal(); i++){
			tmpX = diff(scaledPoints[i-2].getX(), scaledPoints[i-1].getX());
			tmpY = diff(scaledPoints[i-2].getY(), scaledPoints[i-1].getY());
			tmpx = scaledPoints[i-1].getX()-tmpX;
			tmpy = scaledPoints[i-1].getY()-tmpY;
			scaledPoints[i]= new LongPoint(tmpx - deltas[i].getX(), tmpy - deltas[i].getY());
		}
	}
	/**
	 * Divides each coordinate by its axis factor, undoing the scaling applied when the segment was
	 * built.
	 */
	private DirectPosition[] toDoublePoints(){
		DirectPosition[] doubles= new DirectPosition[scaledPoints.length];
		double tmpx;
		double tmpy;
		for (int i=0; i< scaledPoints.length; i++){
			tmpx = (((double)scaledPoints[i].getX())/xFactor);
			tmpy = (((double)scaledPoints[i].getY())/yFactor);
			doubles[i] = new DirectPosition(tmpx, tmpy);
		}
		
		
		return doubles;
	}

	/**
	 * Counts up to 15 are returned as themselves and go straight into the header nibble; 16 to 255
	 * use a following byte, and 256 to 65535 a following short.
	 */
	private byte pointCountFormat() throws SegmentCompressionException{
		//specify the format of the point count word
		if (pointTotal() > 0x0000ffff){
			throw new SegmentCompressionException("Point count does not conform to compression scheme.");
		}else if (pointTotal() > 0x000000ff){
			return COUNT_FORMAT_SHORT;
		}else if (pointTotal() > 0x0000000f){
			return COUNT_FORMAT_BYTE;
		}else{
			return (byte)pointCount;
		}
				
	}
	/**
	 * For example, 40000 points stored as the short -25536 read back as 40000.
	 */
	private int pointTotal(){
		return pointCount & 0xFFFF;
	}
    private long diff(long a, long b){
    	return a - b;
    }
    
	/**
	 * Example with no origin and points (100,200), (110,210), (125,215): deltas[0] is (100,200),
	 * and deltas[1] is (100-110, 200-210) = (-10,-10). For the third point the prediction is
	 * 110-(-10) = 120 and 210-(-10) = 220, so deltas[2] = (120-125, 220-215) = (-5,5). At least
	 * two scaled points are needed.
	 */
	private void computeDeltas(){
		deltas = new LongPoint[scaledPoints.length];
		if (origin != null)
			deltas[0] = new LongPoint(diff(origin.getX(), scaledPoints[0].getX()), diff(origin.getY(), scaledPoints[0].getY()));
		else
			deltas[0] = new LongPoint(scaledPoints[0].getX(), scaledPoints[0].getY());
		deltas[1] = new LongPoint(diff(scaledPoints[0].getX(),scaledPoints[1].getX()), diff(scaledPoints[0].getY(),scaledPoints[1].getY()));
		long tmpx;
		long tmpy;
		long tmpX;
		long tmpY;
		long xd;
		long yd;
		for (int i=2; i<scaledPoints.length; i++){
			tmpX = diff(scaledPoints[i-2].getX(), scaledPoints[i-1].getX());
			tmpY = diff(scaledPoints[i-2].getY(), scaledPoints[i-1].getY());
			//each further point is predicted linearly from the 2 preceding it
			tmpx = scaledPoints[i-1].getX()-tmpX;
			tmpy = scaledPoints[i-1].getY()-tmpY;
			xd = diff(tmpx,scaledPoints[i].getX());
			yd = diff(tmpy,scaledPoints[i].getY());
			deltas[i]= new LongPoint(xd, yd);
		}
	}
	private long max(long a, long b){
		return (a>b ? a:b);
	}
	
	/**
	 * Expects an absolute value: 100 gives code 1 and 200 gives code 2, while values of 2^31 or
	 * more get no code.
	 */
	private byte bitSizeCode(long value){
		if (value < LIMIT_8)
			return SIZE_CODE_0;
		else if (value < LIMIT_128)
			return SIZE_CODE_1;
		else if (value < LIMIT_2048)
			return SIZE_CODE_2;
		else if (value < LIMIT_32768)
			return SIZE_CODE_3;
		else if (value < LIMIT_524288)
			return SIZE_CODE_4;
		else if (value < LIMIT_8388608)
			return SIZE_CODE_5;
		else if (value < LIMIT_134217728)
			return SIZE_CODE_6;
		else if (value < LIMIT_2147483648)
			return SIZE_CODE_7;
		else 
			return SIZE_CODE_INVALID;
	}
	/**
	 * Code k means a field of 4*(k+1) bits; each limit in bitSizeCode is half that field's range,
	 * so the signed value fits, e.g. code 1 holds absolute values below 128 in 8 bits.
	 */
	private byte bitWidth(byte sizeCode){
		switch(sizeCode){
			case SIZE_CODE_0: return 4;
			case SIZE_CODE_1: return 8;
			case SIZE_CODE_2: return 12;
			case SIZE_CODE_3: return 16;
			case SIZE_CODE_4: return 20;
			case SIZE_CODE_5: return 24;
			case SIZE_CODE_6: return 28;
			case SIZE_CODE_7: return 32;
			default : return 0;
		}
	}
	/**
	 * Size code of the x deltas of the first 2 points in bits 3..5 and of the
	 * y deltas in bits 0..2.
	 * @throws SegmentCompressionException
	 */
	private short firstPairCodeFor() throws SegmentCompressionException {
		short pairCode;
		byte xCode;
		byte yCode;
		// Both leading deltas share one code per axis. With the example deltas, the x maximum is
		// 100 (code 1) and the y maximum is 200 (code 2), giving pair code (1<<3)|2 = 10.
		long xMax = max(Math.abs(deltas[0].getX()), Math.abs(deltas[1].getX()));
		long yMax = max(Math.abs(deltas[0].getY()), Math.abs(deltas[1].getY())); 
		xCode = bitSizeCode(xMax);
		yCode = bitSizeCode(yMax);
		if ((xCode == SIZE_CODE_INVALID) || (yCode == SIZE_CODE_INVALID)){
			throw new SegmentCompressionException("First pair does not conform to compression scheme.");
		}
		pairCode =(short )((xCode<<3)|yCode);
		return pairCode;
	}
	/**
	 * Size code of the x deltas of the points from index 2 on in bits 3..5 and of
	 * the y deltas in bits 0..2.
	 * @throws SegmentCompressionException
	 */
    private byte otherPairsCodeFor() throws SegmentCompressionException{
		// Fewer than three points leave no further deltas, so the code is 0 and nothing more is
		// packed.
		if (pointTotal() < 3)
			return 0;//do not even bother(cleaner)
		byte pairCode;
		long xMax = Long.MIN_VALUE;
		long yMax = Long.MIN_VALUE;
	    byte xCode;
	    byte yCode;
		long curXmax;
		long curYmax;
		for (int i=2; i< deltas.length; i++){
			curXmax = max(Math.abs(deltas[i].getX()), xMax);
			curYmax = max(Math.abs(deltas[i].getY()), yMax);
			xMax = (curXmax > xMax ? curXmax:xMax);
			yMax = (curYmax > yMax ? curYmax:yMax);
		}
		
		xCode = bitSizeCode(xMax);
		yCode = bitSizeCode(yMax);
		if ((xCode == SIZE_CODE_INVALID) || (yCode == SIZE_CODE_INVALID)){
			throw new SegmentCompressionException("Other points do not conform to compression scheme.");
		}
		pairCode = (byte)((xCode<<3)|yCode);
		return pairCode;
	}
	
	/**
	 * Header word: bits 10..15 size code of the points from index 2 on,
	 * bits 4..9 size code of the first 2 points, bits 0..3 point count format.
	 */
	private void buildHeader() throws SegmentCompressionException{
		// Each step needs the deltas, so computeDeltas must run first. Example: count 3, first
		// pair code 10 and other code 0 give header (0<<10)|(10<<4)|3 = 163.
		byte  countFormat = pointCountFormat();
		short pointPairsFormat = firstPairCodeFor();
		byte  morePairsFormat = otherPairsCodeFor();
		header =(morePairsFormat<<10) |( pointPairsFormat<<4)| countFormat;
	}
	
	/**
	 * These accessors decode the fields laid out by buildHeader, so the header must be built or
	 * read first.
	 */
	private byte getCountFormat(){
		return (byte)(header & LOW_NIBBLE_MASK);
	}
	private byte getFirstPairCode(){
		return (byte)((header>>4)&0x3F);
	}
	private byte getOtherPairsCode(){
		return (byte)((header>>10)&0x3F);
	}
	
	/**
	 * Writes the deltas back to back from bit 0: the first two with the first pair's widths, then
	 * the rest with the other widths. packValue ORs into bytes, so packedData must be freshly
	 * zeroed and sized by computeDataLength.
	 */
	private void packDeltas(byte firstPairCode, byte morePairsCode){
		byte xCodeSize;
		byte yCodeSize;
		
		int offset = 0; //offset in bits
		int contOffset;//continuing offset for scalar vars. in bits
		xCodeSize = bitWidth((byte)(firstPairCode >> 3)); //xSize
		yCodeSize = bitWidth((byte)(firstPairCode & 0x07)); //ySize

		packValue(packedData, deltas[0].getX(), offset, xCodeSize);
		offset+=xCodeSize;
		packValue(packedData, deltas[0].getY(), offset, yCodeSize);
		offset+=yCodeSize;
		packValue(packedData, deltas[1].getX(), offset, xCodeSize);
		offset+=xCodeSize;
		packValue(packedData, deltas[1].getY(), offset, yCodeSize);
		offset+=yCodeSize;
		//the remaining points use their own size codes
		if (pointTotal() > 2){
			
			contOffset = offset;
			xCodeSize = bitWidth((byte)(morePairsCode >> 3)); //xSize
			yCodeSize = bitWidth((byte)(morePairsCode & 0x07)); 
			for (int i=2; i<deltas.length; i++){
				packValue(packedData, deltas[i].getX(), contOffset, xCodeSize);
				contOffset+=xCodeSize;
				packValue(packedData, deltas[i].getY(), contOffset, yCodeSize);
				contOffset+=yCodeSize;
			}
		}
	}	
	/**
	 * Formats 0 and 1 read an extra byte or short; any other format value is the count itself.
	 */
	private int readPointCount(DataInput dataIn) throws IOException{
		
		byte pointCountFormat = getCountFormat();
		if (pointCountFormat == COUNT_FORMAT_BYTE){
			return dataIn.readUnsignedByte();
		}else if (pointCountFormat == COUNT_FORMAT_SHORT){
			return dataIn.readUnsignedShort();
		}
		return pointCountFormat;
	}
	
	/**
	 * All field widths are multiples of 4 bits. Example: pair widths 8+12 taken twice give 40
	 * bits, one more point at 4+4 adds 8, and adding 4 gives 52, so 6 bytes.
	 */
	private int computeDataLength(int pointCount, byte pair1Code,byte pairsNCode){
		long sizeBits = 0;
		sizeBits += 4; //rounds a trailing nibble up to a whole byte
		byte xBits = bitWidth((byte)(pair1Code >> 3));
		byte yBits = bitWidth((byte)(pair1Code & 0x07)); 
		sizeBits +=2*(xBits+yBits);
		if (pointCount > 2){
			xBits = bitWidth((byte)(pairsNCode >> 3));
			yBits = bitWidth((byte)(pairsNCode & 0x07));
			sizeBits+=(pointCount - 2)*(xBits+yBits);
		}
		return (int)(sizeBits /8);
	}
	
	/**
	 * Order matters: deltas, then header, then the header short and the optional count, then a
	 * fresh packed buffer. Needs points from the constructor and the same origin the reader will
	 * set; only the low 16 bits of header are written.
	 */
	public void write(DataOutput output) throws IOException{
		computeDeltas();
		buildHeader();
		output.writeShort(header);
		byte countFormat = getCountFormat();
		byte firstPairCode = getFirstPairCode();
		byte otherPairsCode = getOtherPairsCode();
		if (countFormat == COUNT_FORMAT_BYTE){
			output.writeByte(pointCount);
		}else if (countFormat == COUNT_FORMAT_SHORT){
			output.writeShort(pointCount);
		}
		packedData = new byte[computeDataLength(pointTotal(), firstPairCode, otherPairsCode)];
		packDeltas(firstPairCode, otherPairsCode);
		for (int i=0; i < packedData.length; i++){
			output.writeByte(packedData[i]);
		}
	}
	/**
	 * Serialises into memory; the result can be passed back through the byte-array constructor.
	 */
	public byte[] toBytes() throws IOException{
		ByteArrayOutputStream bOS = new ByteArrayOutputStream();
		DataOutputStream tempOutput = new DataOutputStream(bOS);
		write(tempOutput);
		return bOS.toByteArray();
	}
	/**
	 * Mirror of packDeltas, using the codes stored by read; it fills deltas for restorePoints.
	 */
	private void unpackDeltas(){
		long xVal;
		long yVal;
		long xFirst;
		long yFirst;
		long xSecond;
		long ySecond;
		int offset = 0; //offset in bits
		int contOffset;//continuing offset for scalar vars. in bits
		byte xCodeSize = bitWidth((byte)(firstPairCode >> 3));
		byte yCodeSize = bitWidth((byte)(firstPairCode & 0x07)); 
		deltas = new LongPoint[pointTotal()];
		//the first 2 deltas use the first pair size code
		xFirst = unpackValue(packedData, offset, xCodeSize);
		offset+=xCodeSize;
		yFirst = unpackValue(packedData, offset, yCodeSize);
		offset+=yCodeSize;
		deltas[0] = new LongPoint(xFirst,yFirst);
		xSecond = unpackValue(packedData, offset, xCodeSize);
		offset+=xCodeSize;
		ySecond = unpackValue(packedData, offset, yCodeSize);
		offset+=yCodeSize;
		deltas[1] = new LongPoint(xSecond,ySecond);
		if (pointTotal() > 2){
			contOffset = offset;
			xCodeSize = bitWidth((byte)(otherPairsCode >> 3));
			yCodeSize = bitWidth((byte)(otherPairsCode & 0x07)); 
			for (int i=2; i<pointTotal(); i++){
				xVal = unpackValue(packedData, contOffset, xCodeSize);
				contOffset+=xCodeSize;
				yVal = unpackValue(packedData, contOffset, yCodeSize);
				contOffset+=yCodeSize;
				deltas[i] = new LongPoint(xVal, yVal);
			}
		}
	}
	
	
	/**
	 * Leaves deltas null so that the next convert unpacks the newly read bytes.
	 */
	public void read(DataInput dataIn) throws IOException{
		header = dataIn.readUnsignedShort();
		pointCount = (short)readPointCount(dataIn);
		firstPairCode = getFirstPairCode();
		otherPairsCode = getOtherPairsCode();
		int packedLength = computeDataLength(pointTotal(), firstPairCode, otherPairsCode);
		packedData = DataInputUtilities.readByteArray(dataIn, packedLength);
		deltas = null;
	}
	
	private byte lowNibble(byte test){
		return (byte)(test & 0x0F);
	}
	private byte highNibble(byte test){
		return (byte)((test >> 4)&(0x0F));
	}
	/**
	 * Writes the low size bits of value in two's complement, most significant nibble first,
	 * starting at a bit offset counted from each byte's high end. Offsets and sizes are multiples
	 * of 4, which gives four layouts.
	 */
	private void packValue(byte[] output, long value, int offset, int size){
		boolean bitAligned = (offset % 8 == 0);
		boolean byteAligned = (size % 8 == 0);
		int nextAvailByte = offset/8;
		int nextAvailNibble = nextAvailByte;
		int byteSize = size/8;
		if (bitAligned){
			if(byteAligned){
				//all aligned so all good
				for(int i=byteSize; i>0; i--){
					// For example, 0x1234 with size 16 at offset 0 writes 0x12 and then 0x34.
					output[nextAvailByte + byteSize - i]=(byte)((value >> (8*(i-1))) & 0x000000ff);
				}
			}else{//offset on a byte boundary, size ends on a nibble
				// Example: 0xABC, size 12, offset 0. The low byte 0xBC puts C in the high half of
				// byte 1 and B in the low half of byte 0, then A fills the high half of byte 0.
				// The result is AB C0, with the low half of byte 1 left for the next field.
				byte tmp;
				byte tutto;
				for (int i=byteSize; i>0; i--){
					tmp = (byte)((value >> (8*(byteSize -i)))&0x000000ff);
					tutto = lowNibble(tmp);
					output[nextAvailNibble+i] |=(byte)(tutto << 4);
					tutto = highNibble(tmp);
					output[nextAvailNibble+i-1] |=tutto;
				}
				output[nextAvailNibble]|= (byte)(lowNibble((byte)(value >> (8*byteSize))) << 4);
			}
		}else{//offset on a nibble
			if(byteAligned){
				// Example: 0x5A, size 8, offset 4 puts 5 into the low half of byte 0 and A into
				// the high half of byte 1.
				byte tmp;
				byte tutto;
				for (int i=byteSize; i>0; i--){
					tmp = (byte)((value >> (8*(byteSize -i)))&0x000000ff);
					tutto = lowNibble(tmp);
					output[nextAvailByte+i] |=(byte)(tutto << 4);
					tutto = highNibble(tmp);
					output[nextAvailByte+i-1] |=tutto;
				}
			}else{//offset and size both on a nibble
				// Bytes after the first lie wholly inside this field, so they are assigned
				// directly; the top nibble is ORed into the low half of the shared first byte.
				for (int i=byteSize; i>0; i--){
					output[nextAvailNibble+i] = (byte)((value >> (8*(byteSize -i)))&0x000000ff);
				}
				output[nextAvailNibble]|= lowNibble((byte)(value >> (8*byteSize)));
			}
		}
	}
	/**
	 * Inverse of packValue: it gathers the field right-aligned into an 8-byte big-endian buffer
	 * from longSpot on, sign-extends from the field's top bit and assembles a long.
	 */
	private long unpackValue(byte[] input, int offset, int size){
		boolean bitAligned = (offset % 8 == 0);
		boolean byteAligned = (size % 8 == 0);
		
		int nextAvailByte = offset/8;
		byte[] buffer = new byte[8];
		int longSpot;
		if (bitAligned){
			if(byteAligned){
				//all aligned so all good
				longSpot = 8-size/8;
				for(int i=7; i>longSpot; i--){
					buffer[i] = input[nextAvailByte + (i - longSpot)];
				}
				buffer[longSpot]=input[nextAvailByte];
			}else{//offset on a byte boundary, size ends on a nibble
				// Example: bytes AB C0, size 12, offset 0. The buffer gets 0xBC, and A, whose sign
				// bit 0x8 is set, becomes 0xFA, so the result is -1348, the 12-bit signed value of
				// 0xABC.
				longSpot = 7-size/8;
				byte tutto;
				for (int i=7; i>longSpot; i--){
					buffer[i] = highNibble(input[nextAvailByte + (i - longSpot)]);
					buffer[i] |= lowNibble(input[nextAvailByte + (i - longSpot) - 1])<<4;
				}
				tutto = highNibble(input[nextAvailByte]);
				if ((tutto & 0x08)!=0) //sign extend
					tutto |= 0xf0;
				buffer[longSpot] = tutto;
			}
		}else{//offset on a nibble
			if(byteAligned){
				longSpot = 8-size/8;
				byte tutto;
				for(int i=7; i>longSpot; i--){
					buffer[i] = highNibble(input[nextAvailByte + (i - longSpot + 1)]);
					buffer[i] |= lowNibble(input[nextAvailByte + (i - longSpot)])<<4;
				}
				tutto = (byte)(lowNibble(input[nextAvailByte]) << 4);
				buffer[longSpot]=(byte)(highNibble(input[nextAvailByte+1]) | tutto);
			}else{//offset and size both on a nibble
				longSpot = 7-size/8;
				byte tmp;
				for (int i=7; i>longSpot; i--){
					buffer[i] = input[nextAvailByte + (i - longSpot)];
				}
				tmp = lowNibble(input[nextAvailByte]);
				if ((tmp & 0x08)!=0) //sign extend
					tmp |= 0xf0;
				buffer[longSpot] = tmp;	
			}
		}
		long ret = 0l;
		// Lower bytes are added unsigned; only the top byte is cast signed, which carries the sign
		// into the upper bits.
		for (int k=7; k>longSpot; k--){
			ret |=((long)(buffer[k]&0xff))<<8*(7-k);
		}
		ret |=((long)buffer[longSpot])<<(8*(7-longSpot));
		return ret;
	}

}

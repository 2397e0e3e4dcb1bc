/*
 * Writes one municipality entry in a packed binary form: a header byte, then province,
 * municipality, the optional accented name and each alternate item in turn. Reading is not
 * supported. Equality rests on province, municipality and accented name, and hashCode is built
 * from the first two, so equal records hash alike.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Iterator;

public class MMJMunicipalityRecord extends MunicipalityRecordDataItem {

	public MMJMunicipalityRecord(String province, String name, String municipalityWithAccents) {			
		super(province, name, municipalityWithAccents);
	}

	@Override
	public void write(DataOutput stream, MMJDataFileMetadata fileMetaData) throws IOException {
		// In the header byte, bit 128 flags an accented name and the low seven bits hold the
		// alternate count, so the count ranges 0 to 127. An accented name with 3 alternates gives
		// 131.
		int entrySize = getMunicipalityWithAccents()  != null ? 128 : 0;
		entrySize += getAlternates() != null ? getAlternates().size() : 0;
		stream.writeByte(entrySize);
		stream.writeUTF(getProvince());
		stream.writeUTF(getMunicipality());
		if ((entrySize & 128) != 0) {
			stream.writeUTF(getMunicipalityWithAccents());
		}
		if ((entrySize & 0x7F) > 0) {
			Iterator iterator = getAlternates().iterator();
			// Exactly the counted number of alternates is written, in iterator order, each cast to
			// MMJAlternateItem.
			for (int i=0; i < (entrySize & 0x7F); i++) {
				MMJAlternateItem item = (MMJAlternateItem)iterator.next();
				item.write(stream, fileMetaData);
			}
		}
	}

	@Override
	public void read(DataInput dataInput, MMJDataFileMetadata fileMetaData) throws IOException {		
		throw new UnsupportedOperationException();
	}

	@Override
	public int hashCode() {
		return (getProvince() + getMunicipality()).hashCode();
	}
	
	@Override
	public boolean equals (Object other) {
		// Any argument that is not an MMJMunicipalityRecord, null included, throws
		// IllegalArgumentException instead of yielding false.
		if (other instanceof MMJMunicipalityRecord) {
			MMJMunicipalityRecord that = (MMJMunicipalityRecord)other;
			return equalStrings(this.getProvince(), that.getProvince()) && 
				   equalStrings(this.getMunicipality(), that.getMunicipality()) &&
				   equalStrings(this.getMunicipalityWithAccents(), that.getMunicipalityWithAccents());
		} else {
			throw new IllegalArgumentException("Wrong class.");
		}
	}
	
	private boolean equalStrings (String x, String y) {
		if (x == null) {
			if (y == null) {
				return true;
			}
			return false;
		} 
		return x.equals(y);
	}
}

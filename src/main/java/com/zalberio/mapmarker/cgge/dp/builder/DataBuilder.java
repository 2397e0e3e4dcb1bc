/*
 * Turns raw address records into a dictionary file of records with a word index, and a reverse
 * geocoding index beside it. build makes a reader, registers any additional field columns, reads
 * every file set into one list held in memory, and closes the reader before anything is written.
 * write then streams the header, every record and a sorted word-to-records index, and writeIndex
 * writes one envelope for each record that has coordinates. Both files number records by their
 * position in that one list, so they must be written from the same list in the same order.
 */
package com.zalberio.mapmarker.cgge.dp.builder;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.DataManager;
import com.zalberio.mapmarker.cgge.dp.builder.reader.StandardRawDataReader;
import com.zalberio.mapmarker.cgge.dp.builder.reader.text.DSVFormat;
import com.zalberio.mapmarker.cgge.dp.builder.reader.text.Text_DataSource;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds a cgge dictionary from raw address data. The build properties name the data set
 * (country, dataName, dataProviderName, coordinate_system), the reader (reader_class, a
 * RawDataReader with a public no-argument constructor; without one, the delimited text files
 * file_folder/file_name are read, delimiter given by "delimiter", default comma) and the
 * dictionary written (output_file, a &lt;name&gt;.adr file; its reverse geocoding index &lt;name&gt;.spx
 * is written beside it). The columns named in additional_fields (comma separated) are
 * kept with each record as additional fields of the range, under field types numbered from 23
 * that the dictionary names. Usage: DataBuilder &lt;build.properties&gt;
 */
public class DataBuilder {

	public static final Logger m_consoleLogger = LoggerFactory.getLogger(DataBuilder.class);

	public static final String KEY_READER_CLASS = "reader_class";
	public static final String KEY_OUTPUT_FILE = "output_file";
	public static final String KEY_DELIMITER = "delimiter";
	public static final String KEY_ADDITIONAL_FIELDS = "additional_fields";

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("Usage: DataBuilder <build.properties>");
			System.exit(1);
		}
		Properties prop = new Properties();
		// The stream is closed in the finally even when load fails on a malformed file.
		InputStream in = new FileInputStream(args[0]);
		try {
			prop.load(in);
		}
		finally {
			in.close();
		}
		int count = build(prop);
		m_consoleLogger.info(count + " records written to " + prop.getProperty(KEY_OUTPUT_FILE));
	}

	/**
	 * Reads every record of the data set and writes the dictionary; returns the number of records.
	 */
	public static int build(Properties prop) throws Exception {
		String output = prop.getProperty(KEY_OUTPUT_FILE);
		if (output == null || output.trim().length() == 0) {
			throw new CGGEInternalException("No output_file given");
		}
		RawDataReader reader = createReader(prop);
		List<RawAddress> records = new ArrayList<RawAddress>();
		Map<String, FieldType> additionalFields = new LinkedHashMap<String, FieldType>();
		// Blank entries are dropped and each new name gets 23 plus the number already registered,
		// so "code, zone" gives code 23 and zone 24.
		for (String column : prop.getProperty(KEY_ADDITIONAL_FIELDS, "").split(",")) {
			if (column.trim().length() > 0) {
				additionalFields.put(column.trim(), new FieldType(23 + additionalFields.size(), FieldType.FieldLevel.LEVEL_RANGE, column.trim()));
			}
		}
		String coordSys;
		try {
			// With no additional fields the reader is left with whatever fields it already has.
			if (!additionalFields.isEmpty()) {
				reader.setAdditionalFields(additionalFields);
			}
			// A failed load still reaches the finally, so the reader is closed before the
			// exception leaves.
			if (!reader.loadData(prop)) {
				throw new CGGEInternalException("The raw data could not be loaded");
			}
			// Read once, before the file sets, and used for both the dictionary header and the
			// index transform.
			coordSys = reader.getCoordSysString();
			// Each file set is drained until getNextRecord returns null, then the next set is
			// opened; all records stay in memory until the write.
			while (reader.loadNextFileSet()) {
				m_consoleLogger.info("Reading " + reader.getCurrentFileSetName());
				RawAddress record;
				while ((record = reader.getNextRecord()) != null) {
					records.add(record);
				}
			}
		}
		finally {
			reader.close();
		}
		// A missing country, dataName or language arrives as null and is written as an empty
		// string.
		write(new File(output.trim()), prop.getProperty("country"), prop.getProperty("dataName"), prop.getProperty("language"),
				additionalFields.values(), coordSys, records);
		// The regex matches a last extension (a dot followed by no dot or path separator) at the
		// end and replaces it, or appends when there is none: "out/us.adr" becomes "out/us.spx"
		// and "out/us" becomes "out/us.spx".
		writeIndex(new File(output.trim().replaceFirst("(\\.[^.\\\\/]*)?$", ".spx")), coordSys, records);
		return records.size();
	}

	private static RawDataReader createReader(Properties prop) throws Exception {
		String readerClass = prop.getProperty(KEY_READER_CLASS);
		if (readerClass != null && readerClass.trim().length() > 0) {
			// The class needs a no-argument constructor it can reach, and must extend
			// RawDataReader or the cast throws.
			return (RawDataReader) Class.forName(readerClass.trim()).getDeclaredConstructor().newInstance();
		}
		String delimiter = prop.getProperty(KEY_DELIMITER, ",");
		// The two-character text \t from a properties file means tab; otherwise only the first
		// character is used, so ";;" gives ';', and an empty value makes charAt throw.
		char delim = "\\t".equals(delimiter) ? '\t' : delimiter.charAt(0);
		return new StandardRawDataReader(new Text_DataSource(new DSVFormat(delim, '"', "UTF-8", true)));
	}

	/**
	 * Writes the records and the index of their words in the format DataManager reads.
	 */
	static void write(File file, String country, String dataName, String language, Collection<FieldType> additionalFields,
			String coordSys, List<RawAddress> records)
			throws IOException {
		Map<String, List<Integer>> index = new TreeMap<String, List<Integer>>();
		// The header fields are written in the order DataManager reads them back; writeShort keeps
		// only the low 16 bits of counts and ids.
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
		try {
			out.writeInt(DataManager.MAGIC);
			out.writeInt(DataManager.VERSION);
			out.writeUTF(country == null ? "" : country);
			out.writeUTF(dataName == null ? "" : dataName);
			out.writeUTF(language == null ? "" : language);
			out.writeShort(additionalFields.size());
			for (FieldType type : additionalFields) {
				out.writeShort(type.getId());
				out.writeUTF(type.getName());
			}
			out.writeUTF(coordSys == null ? "" : coordSys);
			out.writeInt(records.size());
			// A record's id is its index in the list, the same number the word index and the .spx
			// file carry.
			for (int id = 0; id < records.size(); id++) {
				RawAddress record = records.get(id);
				writeString(out, record.getSac());
				out.writeByte(record.getStreetSide());
				out.writeByte(record.getOddEvenType());
				List<Map.Entry<FieldType, AddressFieldValue>> fields = new ArrayList<Map.Entry<FieldType, AddressFieldValue>>();
				for (Map.Entry<FieldType, AddressFieldValue> field : record.getFields().entrySet()) {
					// Null or empty values are skipped; they are collected first because their
					// count must precede them.
					if (field.getValue() != null && !field.getValue().isEmpty()) {
						fields.add(field);
					}
				}
				out.writeShort(fields.size());
				for (Map.Entry<FieldType, AddressFieldValue> field : fields) {
					out.writeShort(field.getKey().getId());
					AddressFieldValue value = field.getValue();
					writeString(out, value.getFieldValue());
					// A null alternate list is written as a count of zero.
					String[] alternates = value.getAlternateValues() == null ? new String[0] : value.getAlternateValues();
					out.writeShort(alternates.length);
					for (String alternate : alternates) {
						writeString(out, alternate);
					}
					// building names (range place names) are indexed too, so the parser finds them
					if (field.getKey().getLevel() != FieldType.FieldLevel.LEVEL_RANGE
							|| field.getKey().equals(FieldType.RANGE_PLACE_NAME_FIELD_TYPE)) {
						addWords(index, value.getFieldValue(), id);
						for (String alternate : alternates) {
							addWords(index, alternate, id);
						}
					}
				}
				DirectPosition[] coordinates = record.getCoordinates();
				// Null coordinates are written as a count of zero.
				out.writeInt(coordinates == null ? 0 : coordinates.length);
				for (int i = 0; coordinates != null && i < coordinates.length; i++) {
					out.writeDouble(coordinates[i].getX());
					out.writeDouble(coordinates[i].getY());
				}
			}
			// The index follows all records; being a TreeMap, its words come out in ascending
			// String order.
			out.writeInt(index.size());
			for (Map.Entry<String, List<Integer>> word : index.entrySet()) {
				out.writeUTF(word.getKey());
				out.writeInt(word.getValue().size());
				for (int id : word.getValue()) {
					out.writeInt(id);
				}
			}
		}
		finally {
			out.close();
		}
	}

	/**
	 * Words are split by DataManager.toWords, so the builder and the reader agree on them. Records
	 * are added in increasing id order, so checking only the last id keeps each id once per word:
	 * "Main" in both a value and its alternate for record 7 adds 7 once.
	 */
	private static void addWords(Map<String, List<Integer>> index, String value, int id) {
		for (String word : DataManager.toWords(value)) {
			List<Integer> ids = index.get(word);
			if (ids == null) {
				ids = new ArrayList<Integer>();
				index.put(word, ids);
			}
			if (ids.isEmpty() || ids.get(ids.size() - 1) != id) {
				ids.add(id);
			}
		}
	}

	private static void writeString(DataOutputStream out, String value) throws IOException {
		// The flag lets a null be told apart from an empty string when read back.
		out.writeBoolean(value != null);
		if (value != null) {
			out.writeUTF(value);
		}
	}

	/**
	 * Writes the reverse geocoding index in the format DiskRGIndex reads: for each record with
	 * coordinates, their envelope in longitude/latitude WGS84 and the record's number.
	 */
	static void writeIndex(File file, String coordSys, List<RawAddress> records) throws IOException {
		// No coordinate system or epsg:4326 (any case) leaves positions as they are; any other is
		// looked up and each point is transformed to WGS84.
		CoordSys cs = coordSys == null || coordSys.length() == 0 || "epsg:4326".equalsIgnoreCase(coordSys) ? null
				: CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(coordSys);
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
		try {
			for (int id = 0; id < records.size(); id++) {
				DirectPosition[] coordinates = records.get(id).getCoordinates();
				// Records without coordinates get no entry, so entries are not one per record and
				// each carries its id.
				if (coordinates == null || coordinates.length == 0) {
					continue;
				}
				// The envelope covers every point of the record; a single point gives a box of
				// zero size.
				Envelope envelope = new Envelope(new SpatialInfo(CoordSysConstants.longLatWGS84));
				for (DirectPosition position : coordinates) {
					envelope.extend(cs == null ? position : CoordConvertor.transformPointToWGS84(cs, position));
				}
				// Each entry is four doubles and an int, 36 bytes.
				out.writeDouble(envelope.getLLX());
				out.writeDouble(envelope.getLLY());
				out.writeDouble(envelope.getURX());
				out.writeDouble(envelope.getURY());
				out.writeInt(id);
			}
		}
		finally {
			out.close();
		}
	}
}

package com.zalberio.midev.dp.tab.tab;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.dp.tab.UnknownTABVersionException;
import com.zalberio.midev.dp.tab.ind.IndexInfo;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.io.IOUtilities;
import com.zalberio.midev.io.RewindableInputStream;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.style.IRasterStyle;
import com.zalberio.midev.style.RasterStyle;
import com.zalberio.midev.util.Tokenizer;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class used for parsing TAB files.
 * 
 * @see TABFile
 */
public final class TABReader {

	private TABReader() {
	}
	
	/**
	 * Versions above this are rejected with UnknownTABVersionException. Versions below 300 may
	 * omit the type clause.
	 */
	private static final int MAX_VERSION = 1200;

	protected static final String BEGIN_METADATA_TAG = "begin_metadata";
	protected static final String END_METADATA_TAG = "end_metadata";
	
	/**
	 * Parses an <code>InputStream</code> for a TAB file.
	 * 
	 * @param in The input stream
	 * @return the TAB file
	 */
	public static TABFile read(InputStream in) throws IOException {
		return read(in, false);
	}

	/**
	 * Parses an <code>InputStream</code> for a TAB file. If the parser
	 * does not understand the type of table described it will return
	 * a <code>TABFile</code> that can be used to partially describe the
	 * table.
	 * 
	 * @param in The input stream
	 * @return the TAB file
	 */
	public static TABFile robustRead(InputStream in) throws IOException {
		return read(in, true);
	}
	
	private static TABFile read(InputStream in, boolean isRobust) throws IOException {
		
		CharSet tabCharSet = CharSet.windowsLatin1;
		
		// create a new InputStream that allows us to rewind
		
		TABFile result = null;
		// Wrapped so the stream can be rewound and decoded again once a !charset line names a
		// different character set.
		RewindableInputStream rewindableInputStream = new RewindableInputStream(in, 128);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(rewindableInputStream, tabCharSet.getJavaIOEncoding()));
			
			String line = reader.readLine();
			// The first two lines are matched case-insensitively, so "!TABLE" and "!Version" are
			// accepted.
			if (line == null || !line.toLowerCase().startsWith("!table")) {
				throw new IOException("Missing !table line");
			}

			line = reader.readLine();
			if (line == null || !line.toLowerCase().startsWith("!version")) {
				throw new IOException("Missing !version line");
			}
			
			// Skips the 8 characters of "!version"; for example "!version 450" gives 450. A
			// non-numeric value throws NumberFormatException.
			int version = Integer.parseInt(line.substring(8).trim());
			if (version > MAX_VERSION) {
				throw new UnknownTABVersionException(version);
			}

			// look for a charset, if exists reopen reader
			
			reader.mark(256);
			// The mark lets this line be pushed back when it is not a !charset line.
			line = reader.readLine();
			if (line == null || !line.toLowerCase().startsWith("!charset")) {
				reader.reset();
			} else {
				// "!charset" is also 8 characters long, so the rest of the line is the charset
				// name.
				tabCharSet = CharSet.getCharSet(line.substring(8).trim());
				// if we have a non-standard charset
				if (!tabCharSet.equals(CharSet.windowsLatin1)) {
					// reopen the stream with the non-standard character set
					rewindableInputStream.rewind();
					// Latin-1 is already in use, so the stream is only reopened for a different
					// charset.
					reader = new BufferedReader(new InputStreamReader(rewindableInputStream, tabCharSet.getJavaIOEncoding()));
				}
			}

			Tokenizer t = new Tokenizer(reader);
			// A view table starts with Open Table statements instead of a Definition Table block.
			if (t.looktok("Open")) {
				// view table
				ViewInfo viewInfo = parseView(t);
				Metadata metadata = parseMetadata(reader, t.looktok(BEGIN_METADATA_TAG));
				result = TABFile.createViewTable(tabCharSet, metadata, null, viewInfo, tabCharSet);
				return result;
			} else if (t.looktok("Definition")) {
				t.gettok(); // definition
				t.matchtok("Table");
			}
			
			String description = parseDescription(t);
			String rasterFile = parseRasterFileName(t);
			
			// The type clause is optional; without it only versions below 300 are accepted.
			if (t.looktok("type") || t.looktok("format")) {
				t.gettok();
				if (t.looktok(15)) {
					t.gettok();
				}
				
				String sType = t.matchstring();
				if (sType.equalsIgnoreCase(DBType.NATIVE.toString())
						|| sType.equalsIgnoreCase(DBType.DBF.toString())
						|| sType.equalsIgnoreCase(NativeType.LINKED.toString())) {
					// LINKED tables are treated as NATIVE databases.
					DBType dbType = sType.equalsIgnoreCase("dbf")?DBType.DBF:DBType.NATIVE;
					CharSet dataCharSet;
					if (t.looktok("charset")) {
						t.gettok();
						dataCharSet = CharSet.getCharSet(t.matchstring());
					} else {
						// There is no charset specified - must be same as the tabCharSet
						dataCharSet = tabCharSet;
					}
						
					ColumnInfo columnInfo = parseColumns(t);
					Metadata metadata = parseMetadata(reader, t.looktok(BEGIN_METADATA_TAG));
					// The ISSEAMLESS metadata value, compared ignoring case, is the only thing
					// that separates a seamless table from a simple one with the same layout.
					Metadata seamlessTag = metadata.get("ISSEAMLESS");
					if (seamlessTag != null && seamlessTag.getValue().equalsIgnoreCase("TRUE")) {
                        result = TABFile.createSeamlessRasterTable(tabCharSet, metadata, description,
                        columnInfo.getColumnInfos(), columnInfo.getIndexInfo(), dataCharSet);
					} else {
                        result = TABFile.createSimpleTable(tabCharSet, metadata, description,
                        columnInfo.getColumnInfos(), columnInfo.getIndexInfo(), dbType, dataCharSet);
					}
				} else if (sType.equalsIgnoreCase(NativeType.RASTER.toString())) {
					RasterInfo rasterInfo = parseRaster(t, rasterFile);
					Metadata metadata = parseMetadata(reader, t.looktok(BEGIN_METADATA_TAG));
					result = TABFile.createRasterTable(tabCharSet, metadata, description, rasterInfo);
				} else if (sType.equalsIgnoreCase(NativeType.ODBC.toString())) {
					Metadata metadata = parseMetadata(reader, t.looktok(BEGIN_METADATA_TAG));
                    // Only ODBC tables whose DATALINK\ToolKit value is FDO are recognised; other
                    // ODBC tables are handled like unsupported types.
                    Metadata toolkitTag = metadata.get("DATALINK\\ToolKit");
                    String toolkit = toolkitTag == null ? null : toolkitTag.getValue();
                    if ("FDO".equalsIgnoreCase(toolkit)) {
                        result = TABFile.createFdoTable(tabCharSet, metadata, description, tabCharSet);
                    }
				}
				
				if (result != null) {
					return result;
				}
				
				// In robust mode an unsupported type becomes an empty table; otherwise it throws
				// UnsupportedFormatException.
				if (isRobust) {
					Metadata metadata = parseMetadata(reader, t.looktok(BEGIN_METADATA_TAG));
					return TABFile.createEmptyTable(tabCharSet, metadata, description, tabCharSet);
				}
				
				throw new UnsupportedFormatException(sType);
			} else {
	            if (version < 300) {
	            	ColumnInfo columnInfo = parseColumns(t);
					Metadata metadata = parseMetadata(reader, t.looktok(BEGIN_METADATA_TAG));
                    result = TABFile.createSimpleTable(tabCharSet, metadata, description,
                        columnInfo.getColumnInfos(), columnInfo.getIndexInfo(), DBType.NATIVE, tabCharSet);
                    return result;
	            } else {
					throw new IOException("Unsupported format");
	            }
			}
		} finally {
			// Runs on every exit, including the early returns and any exception.
			IOUtilities.silentClose(reader);
		}
	}
	
	/**
	 * Most nodes are read using the tokenizer, but metadata is not in this style
	 * apparently, so it is read line by line from the reader.
	 */
	private static Metadata parseMetadata(BufferedReader reader, boolean inPlace) throws IOException {
		// When inPlace is false, lines are skipped until begin_metadata. Reading stops at
		// end_metadata or at end of input.
		Metadata result = new Metadata();
		
		String keyValuePair = reader.readLine();
		boolean ended = false;
		while (keyValuePair != null && !ended) {
			if (inPlace) {
				int sepIndex = keyValuePair.indexOf('=');
				// If no "=", can't be END_METADATA and therefore must be a language key
				if (sepIndex == -1) {
					// a blank line can't be used so skip it
					if (keyValuePair.trim().length() != 0) {
						// A line without '=' becomes a node with no value.
						result.put(new Metadata(stripQuotes(keyValuePair)));
					}
				} else {	// else must have a '='
					String key = keyValuePair.substring(0, sepIndex).trim();
					String value = keyValuePair.substring(sepIndex + 1).trim();
					if (value.length() == 0) {
						// An empty value after '=' takes the next line as its value.
						value = reader.readLine().trim();
					}
					// should it go in a child node?
                    key = stripQuotes(key);
                    value = stripQuotes(value);
	                String[] tokenizedKey = Metadata.tokenizeKey(key);
	                
	                // now create and load the metadata line
	                
	                Metadata curMetadata = result;
	                String componentKey = "";
	                String tokenKey = "";
	                // always add to curMetadata if necessary, never result
	                for (int index = 0; index <= tokenizedKey.length-1; index++){
	                    if (index == 0){
	                        tokenKey = tokenizedKey[0];
	                        componentKey = tokenKey;
	                    }
	                    else{
	                        tokenKey = tokenizedKey[index];
	                        componentKey = componentKey + "\\" + tokenizedKey[index];
	                    }
	                    // Each path prefix is looked up from the root, so existing nodes are
	                    // reused. For example, DATALINK\ToolKit and DATALINK\Name share one
	                    // DATALINK node.
	                    Metadata tmp = result.get(componentKey);
	                    if (tmp == null){
	                        tmp = new Metadata(tokenKey);
	                        curMetadata.put(tmp);
	                    }
	                    curMetadata = tmp;
	                }
	                curMetadata.setValue(value);

				}
			} else {
				if (keyValuePair.equals(END_METADATA_TAG)) {
					ended = true;
				} 
				if (keyValuePair.equals(BEGIN_METADATA_TAG)) {
					// This should only happen the first time
					inPlace = true;
				}
			}
			if (!ended) {
				keyValuePair = reader.readLine();
				if (keyValuePair == null ||
					keyValuePair.equalsIgnoreCase(END_METADATA_TAG)) {
					ended = true;
				}
			}
		}
		// The caller gets a read-only view.
		return result.getUnmodifiableMetadata();
	}
	
	private static String parseRasterFileName(Tokenizer t) {
		String result = null;
		if (t.looktok("file")) {
			t.gettok();
			if (t.looktok(15)) {
				t.gettok();	// equals
			}
			result = t.matchstring();
		}
		return result;
	}
	
	private static String parseDescription(Tokenizer t) throws IOException {
		String result = null;
		if (t.looktok("description")) {
			t.gettok();
			if (t.looktok(15)) {
				// need to read straight from the line because the tokenizer
				// always takes out white space from the ends of tokens
				// description = c:\maps\example
				// => "description = "c:\maps\example"
				result = t.readLine();
				if (result == null) {
					throw new IOException("Error reading DESCRIPTION clause: Unexpected end of file.");
				}
				result = result.trim();
				t.gettok(); // get the first value
			} else {
				// this case probably never happens - surely the equals is always necessary?
				result = t.matchstring();
			}
		}
		return result;
	}

	/**
	 * When parsing the keys and values in metadata, it does not know whether or not
	 * they are stored with a preceeding and trailing " characters or not.
	 * In the case they are removed, in the case they are not the string is
	 * unaffected.
	 */
	private static String stripQuotes(String str) {
		// Each end is stripped independently: "\"abc\"" and "\"abc" both give abc, and a lone
		// quote character is returned unchanged.
		if (str.length() < 2) {		// Early exit
			return str;
		}
		
		int startIndex = 0;
		int endIndex = str.length();
		if (str.charAt(0) == '\"') {
			startIndex += 1;
		}
		if (str.charAt(str.length() - 1) == '\"') {
			endIndex -= 1;
		}
		
		return str.substring(startIndex, endIndex);
	}
	
	private static ViewInfo parseView(Tokenizer t) throws IOException {
			// The expected order is open table [as alias] hide, twice, then create view name as
			// Select col, ... From ... Where join. The first table opened becomes name2 and
			// aliases are dropped.
			t.matchtok("open");		
			t.matchtok("table");
			String name2 = t.matchstring();
			if (t.looktok("as")) {
				t.gettok();
				t.gettok();
			}
			t.matchtok("hide");	
			t.matchtok("open");		
			t.matchtok("table");
			String name1 = t.matchstring();
			if (t.looktok("as")) {
				t.gettok();
				t.gettok();
			}
			t.matchtok("hide");	
			t.matchtok("create");	
			t.matchtok("view");
			String name = t.matchstring();
			t.matchtok("as");		
			t.matchtok("Select");
			List<String> columns = new ArrayList<String>();
			columns.add(t.matchstring());
			while (t.looktok(13)) {
				t.gettok();	// comma
				columns.add(t.matchstring());
			}
			t.matchtok("From");				
			t.matchstring();
			// The token between the two From names is consumed without being checked.
			t.gettok();
			t.matchstring();
			t.matchtok("Where");	
			String joinColumnName = t.matchstring();
			// @todo must be able to handle view tables using secondary tables 
			// use the first findings... for now
			joinColumnName = joinColumnName.substring(joinColumnName.indexOf('.')+1);
			return new ViewInfo(name, name1, name2, columns, joinColumnName);
	}
	
	private static ColumnInfo parseColumns(Tokenizer t) throws IOException {
		t.matchtok("fields");
		if (t.looktok(15)) {
			t.gettok();
		}
		
		// Zero fields gives an empty column array; a negative count is rejected.
		int nColumns =(int)t.matchnum();
		if (nColumns < 0) {
			throw new IOException("Invalid number of fields: " + nColumns);
		}
		List<IAttributeDefinition> columnInfos = new ArrayList<IAttributeDefinition>();
		IndexInfo indexInfo = new IndexInfo();
		
		for (int i=0; i<nColumns; i++) {
			String name = t.matchstring();
			String stype = t.matchstring();
			IAttributeDefinition columnInfo;
			
			// Char and decimal take a width. Decimal also takes a decimal-place count, and its
			// definition replaces the string one.
			if (stype.equalsIgnoreCase("char") || stype.equalsIgnoreCase("decimal")) {
				t.matchtok(10);
				int cbSize = (int)(t.matchnum());
				columnInfo = AttributeDefinitionFactory.createStringAttributeDefinition(name, cbSize, false, false, true);
				if (stype.equalsIgnoreCase("decimal")) {
					t.matchtok(13);
					int cbDecimal = (int)(t.matchnum());
					columnInfo = AttributeDefinitionFactory.createDBaseDecimalAttributeDefinition(name, cbSize, cbDecimal, false, false, true);					
				}
				t.matchtok(11);
			} else if (stype.equalsIgnoreCase("integer")) {
				columnInfo = AttributeDefinitionFactory.createIntegerAttributeDefinition(name, false, false, true);
			} else if (stype.equalsIgnoreCase("smallint")) {
				columnInfo = AttributeDefinitionFactory.createShortAttributeDefinition(name, false, false, true);
			} else if (stype.equalsIgnoreCase("float")) {
				columnInfo = AttributeDefinitionFactory.createDoubleAttributeDefinition(name, false, false, true);
			} else if (stype.equalsIgnoreCase("date")) {
				columnInfo = AttributeDefinitionFactory.createDateAttributeDefinition(name, true, false, true);
			} else if (stype.equalsIgnoreCase("logical")) {
				columnInfo = AttributeDefinitionFactory.createBooleanAttributeDefinition(name, false, false, true);
			} else if (stype.equalsIgnoreCase("time")) {
				columnInfo = AttributeDefinitionFactory.createTimeAttributeDefinition(name, true, false, true);
			} else if (stype.equalsIgnoreCase("datetime")) {
				columnInfo = AttributeDefinitionFactory.createDateTimeAttributeDefinition(name, true, false, true);
			} else if (stype.equalsIgnoreCase("largeint")) {
				columnInfo = AttributeDefinitionFactory.createLongAttributeDefinition(name, false, false, true);
			} else {
				// Any other type aborts the whole parse with an unchecked exception.
				throw new UnsupportedOperationException("Invalid column type: "+stype);
			}
			columnInfos.add(columnInfo);
			if (t.looktok("index")) {
				t.gettok();
				int indexNum = (int)t.matchnum();
				// Index numbers are recorded against the column name exactly as written.
				indexInfo.add(name, indexNum);
			}
			// The flag is consumed and discarded so parsing can continue.
			if (t.looktok("autokey") || t.looktok("readonly")) {
				// TODO It'd be really good (well, *necessary*) if we could somehow store this information.
				// but right now we have no way of storing, or (sensibly) retrieving it.
				t.gettok();
			}
			if (t.looktok(16)) {
				t.gettok();
			}			
		}
		
		return new ColumnInfo(columnInfos.toArray(new IAttributeDefinition[columnInfos.size()]), indexInfo);
	}
	
	private static RasterInfo parseRaster(Tokenizer t, String rasterFile) throws IOException {
		List<DirectPosition> mapRegistrationPoints = new ArrayList<DirectPosition>();
		List<DirectPosition> rasterRegistrationPoints = new ArrayList<DirectPosition>();
		String[] p_strLabel = new String[100];
		int m_numberOfRegistrationPoints = 0;
		boolean isGrid = false;
		double x;
		double y;
		
		for (;;) {
			// Each entry is a map point followed by a raster point. There is always at least one
			// entry, and entries continue while a separator follows.
			t.matchtok(10);
			x = t.matchnum();
			t.matchtok(13);
			y = t.matchnum();
			mapRegistrationPoints.add(new DirectPosition(x, y));
			t.matchtok(11);
			t.matchtok(10);
			x = t.matchnum();
			t.matchtok(13);
			y = t.matchnum();
			rasterRegistrationPoints.add(new DirectPosition(x, y));
			t.matchtok(11);
			if (t.looktok("label")) {
				t.gettok();
				p_strLabel[m_numberOfRegistrationPoints] = t.matchstring();
			} else {
				// Unlabelled points get 1-based default labels; the third becomes "Pt 3".
				p_strLabel[m_numberOfRegistrationPoints] = "Pt " + (m_numberOfRegistrationPoints + 1);
			}
			m_numberOfRegistrationPoints++;
			if (t.looktok(13)) {
				t.gettok();
			} else {
				break;
			}
		}
	
		// Read the coordinate system from the stream
		
		CoordSys rasterCoordSys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSysFromMapBasic("CoordSys " + t.readLine());
		
		// @todo This can contain MAPPER information for vector maps
		
		t.gettok();
		// See if we have units
		if (t.looktok("units")) {
			t.gettok();
			String sUnit = t.matchstring();
			// MapInfo will allow you to have a raster in Latitude and Longitude
			// registered to projected coordinates.
			// Need to transform the coordinates to the base coordinate system.
			if (sUnit.equalsIgnoreCase("degree") && CoordSysUtilities.isProjected(rasterCoordSys)) {
				// Need to transform points to raster's "base" coordinate system
				GeographicCoordSys csys = (GeographicCoordSys)(Object)rasterCoordSys;
				csys = new GeographicCoordSys(null, null, csys.getAffineTransform(), csys.getGeodeticDatumOperation(), csys.getAngularUnit(), null);
				CoordTransform xform = csys.createCoordTransform(rasterCoordSys);
				for (DirectPosition pt : mapRegistrationPoints) {
					xform.transform(pt, pt);
				}
			}
		}

		// If the file name is .grc or .grd then this is a grid
		String filenamelc = rasterFile.toLowerCase();
		// The extension check ignores case. Rasterstyle 6 can also set the grid flag but never
		// clears it.
		if (filenamelc.endsWith("grc") || filenamelc.endsWith("grd")) {
			isGrid = true;
		}
		
		RasterStyle style = new RasterStyle();
		while (t.looktok("rasterstyle")) {
			t.gettok();
			// Each rasterstyle clause is a type followed by a value; an unknown type aborts
			// parsing.
			int type = (int)t.matchnum();
			int value = (int)t.matchnum();
			
			switch (type) {
			// Values based on documentation, but could be wrong...
			case 1 :	// Brightness (0 - 255)
				((IRasterStyle) style).setBrightness(value);
				break;
			case 2 :	// Contrast (0 - 255)
				((IRasterStyle) style).setContrast(value);
				break;
			case 3 :	// render as grayscale
				((IRasterStyle) style).setRenderGrayscale(value == 1);
				break;
			case 4 :	// set transparent color
				((IRasterStyle) style).setTransparentColorEnabled(value==1);
				break;
			case 5 :	// optimise transparency -- ignored
				break;
			case 6 :	// isGrid
				if (value == 1) {
					isGrid = true;
				}
				break;
			case 7 :	// transparent color
				Color c = new Color(value);
				// Swaps red and blue into Java's 0xRRGGBB order; for example 0x0000FF becomes pure
				// red.
				c = new Color(c.getBlue(), c.getGreen(), c.getRed());
				((IRasterStyle) style).setTransparentColor(c);
				break;
			case 8 :	// Opacity
				((IRasterStyle) style).setOpacity(value/255f);		// Is this stored as a fraction? or is it a percentage?
				break;
			default :
				throw new UnsupportedOperationException();
			}
		}

		return new RasterInfo(rasterFile, rasterCoordSys, new RasterRegistrationInfo(mapRegistrationPoints, rasterRegistrationPoints), (IRasterStyle) style, isGrid);
	}

	private static class ColumnInfo {
		
		private final IAttributeDefinition[] m_columnInfos;
		private final IndexInfo m_indexInfo;

		public ColumnInfo(IAttributeDefinition[] columnInfos, IndexInfo indexInfo) {
			// Null inputs become empty values, so callers never receive null.
			m_columnInfos = columnInfos==null?new IAttributeDefinition[0]:columnInfos;
			m_indexInfo = indexInfo==null?new IndexInfo():indexInfo;
		}

		public IAttributeDefinition[] getColumnInfos() {
			return m_columnInfos;
		}

		public IndexInfo getIndexInfo() {
			return m_indexInfo;
		}
		
	}

}

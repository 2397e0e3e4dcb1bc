/*
 * Turns .prj projection text into two XML configuration files. The named .prj files and the
 * built-in extra lines are joined into one stream and parsed into a single CoordSysFactory. That
 * one factory is written out as coordsys.xml and as srid.xml. The srid.xml layout (CoordSysConfig,
 * CoordSysSet, CodeSet) is the one CoordSysOracleFactory reads from /srid.xml.
 */
package com.zalberio.midev.coordsys.xmlprot;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.io.IOUtilities;
import com.zalberio.midev.xml.write.IXmlWriter;
import com.zalberio.midev.xml.write.XmlWriterImpl;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Combines the functions of {@link PrjFileParser} and {@link CoordSysXmlWriter}.
 */
public class ConfigBuilder {
	
	/**
	 * Additional *.prj content (not typically available as a .prj file).
	 */
	private static final List<String> ADDITIONAL_PRJ_LINES =
			Arrays.asList(
					"\"Longitude / Latitude (NAD 83)\\p4269\", 1, 33",
					"\"New Zealand Transverse Mercator (NZGD2000)\\p2193\", 8, 33, 7, 173, 0, 0.9996, 1600000, 10000000"
			);
	
	private File m_coordSysXml;
	private File m_sridXml;
	/**
	 * Source .prj files, read in list order; a missing or unreadable one aborts the build with an
	 * IOException.
	 */
	private List<File> m_prjFiles;
	
	/**
	 * Only the inputs can be configured; both outputs always go to the working directory.
	 */
	public static void main(String[] args) throws Exception {
		
		File coordSysXml = new File("coordsys.xml");
		File sridXml = new File("srid.xml");
		List<File> prjFiles = new LinkedList<File>();
		
		String prjFilesProp = System.getProperty("prj.files");
		if (!StringUtils.isBlank(prjFilesProp)) {
			// Whitespace around commas is dropped, so "a.prj , b.prj" yields a.prj and b.prj.
			for (String file : prjFilesProp.split("\\s*,\\s*")) {
				prjFiles.add(new File(file));
			}
		}
		
		// An unset or blank property leaves the list empty, and the tool exits with status 1
		// before writing anything.
		if (prjFiles.size() == 0) {
			System.err.println("No *.PRJ files found. Please specify as comma-separated list with -Dprj.files=...");
			System.exit(1);
		}
		
		ConfigBuilder builder = new ConfigBuilder(coordSysXml, sridXml, prjFiles);
		builder.buildFiles();
		System.out.println("Wrote " + coordSysXml.getAbsolutePath());
		System.out.println("Wrote " + sridXml.getAbsolutePath());
	}
	
	
	public ConfigBuilder(File coordSysXml, File sridXml, List<File> prjFiles) {
    m_coordSysXml = coordSysXml;
    m_sridXml = sridXml;
		m_prjFiles = prjFiles;
	}
	
	public void buildFiles() throws IOException {
		// Both files are written from the same parsed factory, so they describe the same set of
		// coordinate systems.
		CoordSysFactory factory = parsePrjFile();
		writeCoordSysXml(m_coordSysXml, factory);
		writeSridXml(m_sridXml, factory);
	}
	
	private void writeCoordSysXml(File outputFile, CoordSysFactory factory) throws IOException {
		FileOutputStream out = new FileOutputStream(outputFile);
		CoordSysXmlWriter writer = new CoordSysXmlWriter();
		try {
			writer.write(factory, out);
			// Closing inside the try lets a failed flush surface as an IOException; the quiet
			// close in finally only matters when write threw.
			out.close();
		} finally {
			IOUtils.closeQuietly(out);
		}
	}
	
	private CoordSysFactory parsePrjFile() throws IOException {
		
		List<InputStream> prjFiles = new LinkedList<InputStream>();
		Reader reader = null;
		try {
			// If a later file fails to open, the streams already added are still closed by the
			// finally block.
			for (File file : m_prjFiles) {
				prjFiles.add(new FileInputStream(file));
			}
			
			// Add additional .PRJ content, which is not available in the prj.files:
			for (String line : ADDITIONAL_PRJ_LINES) {
				// These lines are plain ASCII, so their UTF-8 bytes decode the same under the
				// windows-1252 reader below.
				prjFiles.add(new ByteArrayInputStream(line.getBytes("UTF-8")));
			}
			
			InputStream joined = concatenate(prjFiles);
			reader = new BufferedReader(new InputStreamReader(joined, "windows-1252"));
			PrjFileParser parser = new PrjFileParser();
			return parser.parse(reader);
		} finally {
			for (InputStream stream : prjFiles) {
				IOUtils.closeQuietly(stream);
			}
			IOUtils.closeQuietly(reader);
		}
	}
	
	private InputStream concatenate(List<InputStream> streams) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (InputStream in : streams) {
			IOUtils.copy(in, out);
			// The newline keeps a file without a trailing newline from merging its last line into
			// the next file's first line. The streams are read to the end but left open for the
			// caller to close.
			out.write("\n".getBytes("windows-1252"));
		}
		return new ByteArrayInputStream(out.toByteArray());
	}

  private void writeSridXml(final File srid_outputFile, CoordSysFactory factory) throws FileNotFoundException {
    IXmlWriter w = null;
    try {
      final FileOutputStream srid_out = new FileOutputStream(srid_outputFile);
      w = new XmlWriterImpl(srid_out, "UTF-8");
      ConfigWriterUtilities.writeSridXml(w, factory);
    }
    finally {
      IOUtilities.silentClose(w);
    }
  }
         

	
}

/*
 * Writes coordinate-system code sets as XML in the csys namespace. writeSridXml builds the
 * CoordSysConfig/CoordSysSet/CodeSet tree, which pairs each mapinfo code with its srid codes, and
 * writes each set through writeCodeSet and writeCode. CODE_COMPARATOR fixes the order of codes
 * inside every written set, whatever order the CodeSet itself iterates in.
 */
package com.zalberio.midev.coordsys.xmlprot;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.util.Code;
import com.zalberio.midev.xml.write.IXmlWriter;
import com.zalberio.midev.xml.write.XmlWriterException;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

/**
 * Write methods for the Coordinate System XML configuration XML element
 * tree. */
public class ConfigWriterUtilities
{
   private ConfigWriterUtilities() {}

   private static final String MAPINFO = "mapinfo";
   private static final String SRID = "srid";
   
   public static void writeSridXml( IXmlWriter w, CoordSysFactory factory) throws XmlWriterException {
  
	    w.writeStartDocument();
	    w.writeStartElement("CoordSysConfig", "http://www.csys.example/mxp/csys");
	    // The prefix definition and the version attribute belong to the root element, so they are
	    // written before any child starts.
	    w.writeNamespacePrefixDefinition("mxp-csys", "http://www.csys.example/mxp/csys");
	    w.writeAttributeString("version", "MXP_CoordSys_Configuration_1_0");

	    final Map<String, Set<Integer>> sridMap;
	    // Each key is used as a mapinfo code's text, and its values become that system's srid
	    // codes.
	    sridMap = SRIDMapParser.parse();

	    w.writeStartElement("CoordSysSet", "http://www.csys.example/mxp/csys" );
	    final Set<Code> supportedCodes = factory.getCoordSysCodeSet();
		for (Map.Entry<String, Set<Integer>> entry : sridMap.entrySet()) {
			final Code miCode = new Code( MAPINFO, entry.getKey() );
			// Mappings for mapinfo codes the factory does not know are dropped, so srid.xml names
			// only systems found in the parsed .prj data.
			if ( !supportedCodes.contains( miCode ) ) {
				continue;
			}
			List<Code> codes = new LinkedList<Code>();
			codes.add(miCode);
			// An empty srid set still yields a CodeSet that holds just the mapinfo code.
			for ( Integer code : entry.getValue()) {
				codes.add( new Code( SRID, Integer.toString( code )));
			}
		    final CodeSet codeSet = new CodeSet( codes );
		    writeCodeSet(w, codeSet);
		}
	    w.writeEndElement();
	    w.writeEndElement(); // CoordSysConfig
	    w.writeEndDocument();
   }

   public static void writeCodeSet(IXmlWriter w,
                                   CodeSet codeSet) throws XmlWriterException {
      // The TreeSet keeps only one of any codes the comparator ranks as equal. Codes compare
      // equal only when both the code space and the code text match.
      Set<Code> sortedCodeSet = new TreeSet<Code>(CODE_COMPARATOR);
      for ( Code c : codeSet ) {
    	  	sortedCodeSet.add( c );
      }
      
      w.writeStartElement("CodeSet", "http://www.csys.example/mxp/csys");
      // Written in comparator order: the mapinfo code first, then epsg, then other code spaces
      // such as srid.
      for ( Code c : sortedCodeSet ) {
    	  	writeCode(w, c);
      }
      w.writeEndElement(); // CodeSet
   }


   static void writeCode(final IXmlWriter w,
                                       final Code c) throws XmlWriterException {
      w.writeStartElement("Code", "http://www.csys.example/mxp/csys");
      w.writeAttributeString("codeSpace", c.getCodeSpace());
      w.writeString(c.getCode());
      w.writeEndElement();
   }
   
   
   public static final Comparator<Code> CODE_COMPARATOR = new Comparator<Code>() {
	   
	   	// A lower rank sorts earlier; mapinfo and then epsg match case-insensitively, and every
	   	// other code space shares the last rank.
	   	private int getRank( String codeSpace ) {
	   		if ( MAPINFO.equalsIgnoreCase( codeSpace ) ) {
	   			return 0;
	   		} else if ( "epsg".equalsIgnoreCase( codeSpace ) ) {
	   			return 1;
	   		} else if ( "epsg".equalsIgnoreCase( codeSpace ) ) {
	   			return 2;
	   		} else {
	   			return 3;
	   		}
	   	}
	   	
	   	// Returns the position of the first digit in s, or -1 when s has none.
	   	private int indexOfInt( String s ) {
	   		final char[] chars = s.toCharArray();
	   		for(int n = 0 ; n < chars.length ; n++ ) {
	   			if ( Character.isDigit( chars[n])) {
	   				return n;
	   			}
	   		}
	   		return -1;
	   	}
	   	
		@Override
		public int compare(Code o1, Code o2) {
			// Within one code space, codes compare by the number that starts at their first digit.
			// For example, "p2193" sorts before "p4269" (index 1, 2193 - 4269 < 0), and "10" sorts
			// after "9".
			if ( o1.getCodeSpace().equals( o2.getCodeSpace() ) ) {
				final int index1 = indexOfInt( o1.getCode() );
				final int index2 = indexOfInt( o2.getCode() );
				if ( index1 == -1 || index2 == -1 ) {
					return o1.getCode().compareTo( o2.getCode() );
				}
				final String s1 = o1.getCode().substring( index1 );
				final String s2 = o2.getCode().substring( index2 );
				// A tail with non-digits, such as "a1b", falls back to string order; a digit tail
				// too long for an int makes parseInt throw.
				if ( !StringUtils.isNumeric(s1) || !StringUtils.isNumeric(s2) ) {
					return o1.getCode().compareTo( o2.getCode() );
				}
				final int byNumber = Integer.parseInt( o1.getCode().substring( index1 ) ) - Integer.parseInt( o2.getCode().substring(index2) );
				// Equal numbers with different text, like "p7" and "q7", are split by string
				// order, so the TreeSet in writeCodeSet keeps both.
				return byNumber != 0 ? byNumber : o1.getCode().compareTo( o2.getCode() );
			}
			final int byRank = getRank( o1.getCodeSpace() ) - getRank( o2.getCodeSpace() );
			// Different code spaces of equal rank fall back to case-sensitive string order.
			return byRank != 0 ? byRank : o1.getCodeSpace().compareTo( o2.getCodeSpace() );
		}
	   	
   };


}

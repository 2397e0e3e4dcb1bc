package com.zalberio.midev.coordsys.xmlprot;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.util.Code;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.read.XmlReaderException;

import java.util.ArrayList;
import java.util.List;

/**
 * Read methods for the CodeSet and Code elements that ConfigWriterUtilities writes into
 * coordsys.xml and srid.xml.
 */
public class ConfigReaderUtilities
{
   private ConfigReaderUtilities() {}

   /**
    * Reads a CodeSet element and its Code children.
    */
   public static CodeSet readCodeSet(IXmlReader r) throws XmlReaderException {
      r.readStartElement("CodeSet", "http://www.csys.example/mxp/csys");
      List<Code> codes = new ArrayList<Code>();
      while (r.isStartElement("Code", "http://www.csys.example/mxp/csys")) {
         codes.add(readCode(r));
      }
      r.readEndElement();
      return new CodeSet(codes);
   }

   /**
    * Reads a Code element: its codeSpace attribute and its text.
    */
   public static Code readCode(IXmlReader r) throws XmlReaderException {
      String codeSpace = r.getAttribute("codeSpace");
      String code = r.readElementString("Code", "http://www.csys.example/mxp/csys");
      return new Code(codeSpace, code);
   }
}

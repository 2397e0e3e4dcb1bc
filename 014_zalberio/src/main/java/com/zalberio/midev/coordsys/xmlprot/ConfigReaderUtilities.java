package com.zalberio.midev.coordsys.xmlprot;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.util.Code;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.read.XmlReaderException;

import java.util.ArrayList;
import java.util.List;

/**
 * Read methods for the CodeSet and Code elements that ConfigWriterUtilities writes. They are
 * matched by local name in any namespace, because coordsys.xml and srid.xml both hold them.
 */
public class ConfigReaderUtilities
{
   private ConfigReaderUtilities() {}

   /**
    * Reads a CodeSet element and its Code children.
    */
   public static CodeSet readCodeSet(IXmlReader r) throws XmlReaderException {
      r.readStartElement("CodeSet", null);
      List<Code> codes = new ArrayList<Code>();
      while (r.isStartElement("Code", null)) {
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
      String code = r.readElementString("Code", null);
      return new Code(codeSpace, code);
   }
}

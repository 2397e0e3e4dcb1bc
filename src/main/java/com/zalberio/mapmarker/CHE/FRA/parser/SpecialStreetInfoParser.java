package com.zalberio.mapmarker.CHE.FRA.parser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Utility class to parse special street info in their xml form!
 */
public class SpecialStreetInfoParser
{

    /**
     * Disable constructor
     */
    private SpecialStreetInfoParser()
    {
    }

    /**
     * Parse the special street file into a on-mem representation
     * 
     * @param fileName
     *            the file name including path
     * @param cl
     *            the class needed to load the file!
     * @return list of streets
     */
    public static List parseStreets(String fileName, Class cl)
    {
        // Streets come back in file order; the list is empty when there are no Street elements.
        return getStreets(fileName, cl, false);
    }

    /**
     * Parse the first street in the file
     * 
     * @param fileName
     *            The file name to parse
     * @param cl
     *            the class needed to load the file!
     * @return the info or null
     */
    public static SpecialStreetInfo parseSingleStreet(String fileName, Class cl)
    {
        List streets = getStreets(fileName, cl, true);
        // An empty file yields null rather than an exception.
        if (streets.size() == 0)
        {
            return null;
        }
        return (SpecialStreetInfo) streets.get(0);
    }

    /**
     * Parse list of streets
     * 
     * @param fileName
     *            The file name to parse
     * @return list of streets
     */
    private static List getStreets(String fileName, Class cl, boolean bParseSingleStreet)
    {
        List streets = new ArrayList();
        try
        {
            // Uses the default SAX parser with validation off.
            SAXBuilder builder = new SAXBuilder(null, false);
            // do not resolve external entities or DTDs
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // fileName is resolved against cl. A missing resource ends in the RuntimeException
            // below.
            Document doc = builder.build(cl.getResourceAsStream(fileName));
            Element root = doc.getRootElement();
            // Only direct children of the root named Street are read; other elements are ignored.
            List streetElems = root.getChildren("Street");
            for (int index = 0; index < streetElems.size(); index++)
            {
                Element streetElem = (Element) streetElems.get(index);
                streets.add(loadSpecialStreetInfo(streetElem));
                if (bParseSingleStreet)
                {
                    return streets;
                }
            }
            return streets;
        }
        catch (Exception e)
        {
            // Every failure, including malformed XML, is rethrown unchecked with the original
            // cause.
            throw new RuntimeException("Unable to load required file " + fileName, e);
        }
    }

    /**
     * Load the street info
     * 
     * @param streetElem
     *            street element
     * @return Street info
     */
    private static SpecialStreetInfo loadSpecialStreetInfo(Element streetElem)
    {
        // A Street without a name attribute throws here and is wrapped by getStreets.
        String name = streetElem.getAttributeValue("name").trim().toUpperCase();
        List list = streetElem.getChildren("postAddrCommon");
        // Values that match after trimming and upper-casing collapse into one entry.
        Set values = new HashSet(list.size());
        for (int index = 0; index < list.size(); index++)
        {
            values.add(((Element) list.get(index)).getTextTrim().toUpperCase());
        }
        return new SpecialStreetInfo(name, values);
    }
}

/*
 * Checks XML against W3C XML Schemas and against Schematron stylesheets. Schemas are compiled from
 * a URL or from DOM elements, and the validateXML overloads pass String, File, directory and
 * file-array input down to the InputStream variant, which stops at the first problem.
 * validateFullXML instead parses to a DOM and installs the nested error handler, so every warning,
 * error and fatal error is gathered, with an XPath, into an XmlValidationResult. The Schematron
 * variants run XSLT transforms that produce SVRL output, then sort each failed-assert by the role
 * of the nearest preceding fired-rule. Exceptions caught in the try blocks are rethrown as
 * MapInfoRuntimeException that keeps only the original message, not the cause.
 */
package com.zalberio.midev.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 *
 * This class contains a set of utility methods for validating XML documents.
 */
public final class XmlValidationUtilities
{
    /**
     * Hidden constructor.
     */
    private XmlValidationUtilities()
    {
    }

    /**
     * Gets schema from URL.
     *
     * @param schemaURL
     *            schema URL
     * @return schema
     */
    public static Schema getSchema(String schemaURL)
    {
        Schema schema = null;
        Source source = null;

        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // DocumentBuilder.parse(String) treats the argument as a URI, so a plain path or URL
            // is accepted; namespace awareness keeps the schema's namespace URIs intact for the
            // SchemaFactory.
            Document doc = builder.parse(schemaURL);

            // Only the root element of the parsed schema document is wrapped and handed to the
            // schema compiler.
            source = new DOMSource(doc.getDocumentElement());

            SchemaFactory sfactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

            schema = sfactory.newSchema(source);
        }
        catch (Exception exp)
        {
            // The original exception is dropped and only its message survives, so stack traces of
            // parse or schema errors are lost here.
            throw new MapInfoRuntimeException(exp.getMessage());
        }
        return schema;
    }

    /**
     * Gets schema from elements and its validation.
     *
     * @param schemas
     *            elements
     * @return schema
     */
    public static Schema getSchema(List<Element> schemas)
    {
        Schema schema = null;

        // A null or empty list yields a null Schema instead of an exception; passing that on to
        // validateXML makes schema.newValidator() fail inside its try and surface as
        // MapInfoRuntimeException.
        if (schemas != null && !schemas.isEmpty())
        {
            Source[] sources = new Source[schemas.size()];

            for (int i = 0; i < schemas.size(); i++)
            {
                sources[i] = new DOMSource(schemas.get(i));
            }

            try
            {
                SchemaFactory sfactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
                // All sources are compiled together into one Schema, so the elements are treated
                // as parts of a single grammar rather than as separate schemas.
                schema = sfactory.newSchema(sources);
            }
            catch (Exception exp)
            {
                throw new MapInfoRuntimeException(exp.getMessage());
            }
        }
        return schema;
    }

    /**
     * Validates XML file against schema.
     *
     * @param schema
     *            schema for validation
     * @param xmlContent
     *            file content
     */
    public static void validateXML(Schema schema, String xmlContent)
    {
        try
        {
            // UTF-8 is always supported by the Java platform, so the catch below exists only to
            // satisfy the checked exception of getBytes.
            validateXML(schema, new ByteArrayInputStream(xmlContent.getBytes("UTF-8")));
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new MapInfoRuntimeException(ex.getMessage());
        }
    }

    /**
     * Validates XML against schema.
     *
     * @param schema
     *            schema for validation
     * @param xmlContent
     *            xml content
     */
    public static void validateXML(Schema schema, File xmlContent)
    {
        File[] files = null;

        // A directory is validated one level deep: each entry from listFiles is opened as a file,
        // and an empty directory validates nothing and returns normally.
        if (xmlContent.isDirectory())
        {
            files = xmlContent.listFiles();
        }
        else
        {
            files = new File[1];
            files[0] = xmlContent;
        }

        validateXML(schema, files);
    }

    /**
     * Validates XML files agains schema.
     *
     * @param schema
     *            schema for validation
     * @param files
     *            xml files
     */
    public static void validateXML(Schema schema, File[] files)
    {
        try
        {
            // Validation stops at the first invalid file, so later files are not checked; each
            // stream is closed in the finally block before the next file is opened.
            for (int i = 0; i < files.length; i++)
            {
                FileInputStream is = new FileInputStream(files[i]);
                try
                {
                    validateXML(schema, is);
                }
                finally
                {
                    IOUtils.closeQuietly(is);
                }
            }
        }
        catch (Exception ex)
        {
            throw new MapInfoRuntimeException(ex.getMessage());
        }
    }

    /**
     * Validates XML samples against schema.
     *
     * @param schema
     *            schema
     * @param xmlContent
     *            samples
     */
    public static void validateXML(Schema schema, InputStream xmlContent)
    {
        try
        {
            Source source = new StreamSource(xmlContent);
            // With no ErrorHandler set, the JAXP Validator throws on the first error or fatal
            // error and ignores warnings, so this method either returns quietly or throws once.
            Validator validator = schema.newValidator();
            validator.validate(source);
        }
        catch (Exception ex)
        {
            throw new MapInfoRuntimeException(ex.getMessage());
        }
    }

    /**
     * Helper class for handling errors while validating xml.
     */
    private static class XmlValidationErrorHandler implements ErrorHandler
    {
        /**
         * Validation results.
         */
        private XmlValidationResult validationResult = new XmlValidationResult();
        /**
         * Validator object.
         */
        private Validator m_validator;

        /**
         * Helper constructor.
         *
         * @param validator
         *            validator whose current node is reported
         */
        public XmlValidationErrorHandler(Validator validator)
        {
            // The validator is kept so that each callback can ask it for the node currently being
            // validated and report where the problem occurred.
            this.m_validator = validator;
        }

        @Override
        public void warning(SAXParseException ex)
        {
            String message = ex.getMessage();
            // Text up to and including the first colon is dropped, so "code: Some text" is stored
            // as "Some text|XPath: " plus the path; a message without a colon gives indexOf -1 and
            // is kept whole.
            validationResult.getWarnings().add(
                    message.substring(message.indexOf(':') + 1, message.length()).trim() + "|XPath: " + getFullXpath());
        }

        @Override
        public void error(SAXParseException ex)
        {
            String message = ex.getMessage();
            // Same message shape as warnings, but stored in the errors list; the handler records
            // the problem instead of throwing, so validation continues.
            validationResult.getErrors().add(
                    message.substring(message.indexOf(':') + 1, message.length()).trim() + "|XPath: " + getFullXpath());
        }

        @Override
        public void fatalError(SAXParseException ex)
        {
            String message = ex.getMessage();
            // Same message shape again, stored in the fatal errors list.
            validationResult.getFatalErrors().add(
                    message.substring(message.indexOf(':') + 1, message.length()).trim() + "|XPath: " + getFullXpath());
        }

        /**
         * @return validation results
         */
        public XmlValidationResult getValidationResult()
        {
            return validationResult;
        }

        /**
         * @return XPath of current location
         */
        private String getFullXpath()
        {
            Node curNode = null;
            String xPath = null;
            try
            {
                // This is a Xerces property that returns the DOM node currently being validated;
                // it yields real nodes only because validateFullXML validates a DOMSource, and an
                // implementation without the property throws, which is wrapped below.
                curNode =
                        (Node)m_validator
                                .getProperty("http://apache.org/xml/properties/dom/current-element-node");

                // XMLUtil.getXPath walks from this node up through its parents and builds the path
                // from the document element downward.
                xPath = XMLUtil.getXPath(curNode);

            }
            catch (Exception e)
            {
                throw new MapInfoRuntimeException(e.getMessage());
            }

            return xPath;
        }
    }

    /**
     * Validates XML file against given schema and returns errors if there were any.
     *
     * @param schema
     *            schema
     * @param xmlContent
     *            xml file content
     * @return validation results for XML
     */
    public static XmlValidationResult validateFullXML(Schema schema, File xmlContent)
    {
        try
        {
            FileInputStream is = new FileInputStream(xmlContent);
            try
            {
                // The return value is produced inside the try, so the finally block closes the
                // file stream only after validation of the whole file has finished.
                return validateFullXML(schema, is);
            }
            finally
            {
                IOUtils.closeQuietly(is);
            }
        }
        catch (Exception ex)
        {
            throw new MapInfoRuntimeException(ex.getMessage());
        }
    }

    /**
     * Validates XML samples against given schema and returns error messages if there were any.
     *
     * @param schema
     *            schema
     * @param xmlContent
     *            xml samples
     * @return validation results for XML
     */
    public static XmlValidationResult validateFullXML(Schema schema, InputStream xmlContent)
    {
        try
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Schema validation of a DOMSource needs namespace URIs on the nodes, which only a
            // namespace-aware builder sets.
            dbf.setNamespaceAware(true);
            // do not resolve external entities
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Malformed XML fails here, before the error handler exists, so such input ends as a
            // thrown exception rather than as entries in the result.
            Document doc = dbf.newDocumentBuilder().parse(xmlContent);

            Validator validator = schema.newValidator();

            XmlValidationErrorHandler errorHandler = new XmlValidationErrorHandler(validator);
            // The handler must be attached before validate runs; because it only records problems,
            // validate returns normally even for an invalid document.
            validator.setErrorHandler(errorHandler);
            validator.validate(new DOMSource(doc));

            // The result may have all three lists empty, which means the document is valid against
            // the schema.
            return errorHandler.getValidationResult();
        }
        catch (Exception ex)
        {
            throw new MapInfoRuntimeException(ex.getMessage());
        }
    }

    /**
     * Validates XML samples against given Schematron Intermediate Transformation and returns error messages if there
     * were any.
     *
     * @param intermediateSchematronIS
     *            Schematron Intermediate Transformation
     * @param xmlContent
     *            xml samples
     * @return validation results for XML
     */
    public static XmlValidationResult validateFullXMLBySchematron(InputStream intermediateSchematronIS,
            InputStream xmlContent)
    {
        XmlValidationResult validationResult = new XmlValidationResult();

        try
        {
            TransformerFactory factory = TransformerFactory.newInstance();

            // The stream is expected to be an XSLT stylesheet already generated from a Schematron
            // schema; applying it to the XML yields an SVRL report.
            Transformer transformer = factory.newTransformer(new StreamSource(intermediateSchematronIS));

            Source source = new StreamSource(xmlContent);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            Result result = new StreamResult(bos);

            transformer.transform(source, result);

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbFactory.newDocumentBuilder();
            // This factory is not namespace-aware, so the lookup below matches the literal
            // qualified name and finds only failed-asserts written with the prefix "svrl".
            Document doc = db.parse(new ByteArrayInputStream(bos.toByteArray()));
            NodeList nList = doc.getElementsByTagName("svrl:failed-assert");

            for (int i = 0; i < nList.getLength(); i++)
            {
                Node node = nList.item(i);

                // The loop walks back over siblings, including whitespace text nodes, to the
                // closest svrl:fired-rule, whose role attribute decides the severity; if no such
                // sibling exists, node becomes null and the resulting exception is wrapped below.
                node = node.getPreviousSibling();
                String nodeName = node.getNodeName();

                while (!nodeName.equals("svrl:fired-rule"))
                {
                    node = node.getPreviousSibling();
                    nodeName = node.getNodeName();
                }

                // A missing role or the role "Error" counts as an error, "Fatal Error" as fatal
                // and "Warning" as a warning; any other role value is left out of the result. Each
                // entry is the trimmed assert text plus "|XPath: " and the assert's location
                // attribute.
                if (node.getAttributes().getNamedItem("role") == null
                        || node.getAttributes().getNamedItem("role").getTextContent().equals("Error"))
                {
                    validationResult.getErrors().add(
                            nList.item(i).getTextContent().trim() + "|XPath: "
                                    + nList.item(i).getAttributes().getNamedItem("location").getTextContent());
                }
                else if (node.getAttributes().getNamedItem("role").getTextContent().equals("Fatal Error"))
                {
                    validationResult.getFatalErrors().add(
                            nList.item(i).getTextContent().trim() + "|XPath: "
                                    + nList.item(i).getAttributes().getNamedItem("location").getTextContent());
                }
                else if (node.getAttributes().getNamedItem("role").getTextContent().equals("Warning"))
                {
                    validationResult.getWarnings().add(
                            nList.item(i).getTextContent().trim() + "|XPath: "
                                    + nList.item(i).getAttributes().getNamedItem("location").getTextContent());
                }
            }
        }
        catch (Exception ex)
        {
            throw new MapInfoRuntimeException(ex.getMessage());
        }
        // An empty result means the report contained no failed-assert elements.
        return validationResult;
    }

    /**
     * Validates XML samples against given Schematron Pattern and returns error messages if there were any.
     *
     * @param skeletonIS
     *            Schematron Pattern
     * @param schematronIS
     *            Schematron Pattern (uses skeleton)
     * @param xmlContent
     *            xml samples
     * @return validation results for XML
     */
    public static XmlValidationResult validateFullXMLBySchematron(InputStream skeletonIS, InputStream schematronIS,
            InputStream xmlContent)
    {
        XmlValidationResult validationResult = new XmlValidationResult();

        try
        {
            TransformerFactory factory = TransformerFactory.newInstance();

            // This is the first of two stages: the skeleton stylesheet is applied to the
            // Schematron schema to produce the intermediate XSLT, which is kept in memory as
            // bytes.
            Transformer transformer = factory.newTransformer(new StreamSource(skeletonIS));

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            Source source = new StreamSource(schematronIS);
            Result result = new StreamResult(outputStream);
            transformer.transform(source, result);
            ByteArrayInputStream intermediateXslIS = new ByteArrayInputStream(outputStream.toByteArray());

            // The same factory compiles the generated stylesheet, which then turns the XML into
            // the SVRL report, just as the two-argument overload does.
            Transformer transformer1 = factory.newTransformer(new StreamSource(intermediateXslIS));
            Source xmlSource = new StreamSource(xmlContent);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            Result svrlResult = new StreamResult(bos);
            transformer1.transform(xmlSource, svrlResult);

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbFactory.newDocumentBuilder();
            // As in the other overload, a builder that is not namespace-aware is used, so the
            // "svrl:" prefix in the report must match exactly.
            Document doc = db.parse(new ByteArrayInputStream(bos.toByteArray()));
            NodeList nList = doc.getElementsByTagName("svrl:failed-assert");

            for (int i = 0; i < nList.getLength(); i++)
            {
                Node node = nList.item(i);

                // A separate variable is used here so that node still refers to the failed-assert,
                // while previousNode walks back to the governing fired-rule.
                Node previousNode = node.getPreviousSibling();
                String nodeName = previousNode.getNodeName();

                while (!nodeName.equals("svrl:fired-rule"))
                {
                    previousNode = previousNode.getPreviousSibling();
                    nodeName = previousNode.getNodeName();
                }

                // The severity mapping is the same as in the two-argument overload: a missing role
                // or "Error" gives an error, and roles other than "Fatal Error" or "Warning" are
                // dropped.
                if (previousNode.getAttributes().getNamedItem("role") == null
                        || previousNode.getAttributes().getNamedItem("role").getTextContent().equals("Error"))
                {
                    validationResult.getErrors().add(
                            nList.item(i).getTextContent().trim() + "|XPath: "
                                    + nList.item(i).getAttributes().getNamedItem("location").getTextContent());
                }
                else if (previousNode.getAttributes().getNamedItem("role").getTextContent().equals("Fatal Error"))
                {
                    validationResult.getFatalErrors().add(
                            nList.item(i).getTextContent().trim() + "|XPath: "
                                    + nList.item(i).getAttributes().getNamedItem("location").getTextContent());
                }
                else if (previousNode.getAttributes().getNamedItem("role").getTextContent().equals("Warning"))
                {
                    validationResult.getWarnings().add(
                            nList.item(i).getTextContent().trim() + "|XPath: "
                                    + nList.item(i).getAttributes().getNamedItem("location").getTextContent());
                }
            }
        }
        catch (Exception ex)
        {
            throw new MapInfoRuntimeException(ex.getMessage());
        }
        // Exceptions from either transform stage or from parsing the report are wrapped above, so
        // a returned result always means the whole chain ran.
        return validationResult;
    }
}

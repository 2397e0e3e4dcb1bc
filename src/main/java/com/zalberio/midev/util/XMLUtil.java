package com.zalberio.midev.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class contains a set of utility methods for manipulating XML documents.
 */
public final class XMLUtil
{
    /**
     * Internal mapping of prefixes for documents.
     */
    private static final HashMap<String, String> MAP = new HashMap<String, String>();

    /**
     * Document to which the current prefix mappings belong.
     */
    private static Document s_mapDocument;

    /**
     * Node index.
     */
    static int m_nodeIndex = 1;

    private XMLUtil()
    {
    }

    /**
     * Create document from xml definition.
     * 
     * @param xml
     *            input xml file content
     * @return XML document instance
     */
    public static Document createDocumentFromXML(byte[] xml)
    {
        Document xmlDoc = null;
        if (xml != null)
        {
            try
            {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                // do not resolve external entities
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                xmlDoc = builder.parse(new InputSource(new ByteArrayInputStream(xml)));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return xmlDoc;
    }

    /**
     * Recursively transforms namespaces in a document. Document is resursively iterated through its elements and its
     * element attributes and prefixes and namespaces values are set.
     * 
     * @param element
     *            element
     * @param namespaces
     *            map of new namespaces which should replace old ones
     */
    public static synchronized void modifyDocumentPrefixes(Element element, HashMap<String, String> namespaces)
    {
        if (element.getOwnerDocument() != s_mapDocument)
        {
            MAP.clear();
            s_mapDocument = element.getOwnerDocument();
        }
        String newPrefix = null;
        String namespace = null;
        int index = 0;
        Iterator<String> prefixes = null;

        Node child = null;

        Node next = element.getFirstChild();

        if (element.getNodeType() == Node.ELEMENT_NODE)
        {
            prefixes = namespaces.keySet().iterator();
            while (prefixes.hasNext())
            {
                newPrefix = prefixes.next();
                namespace = namespaces.get(newPrefix);
                int nameSpaceIndex = 0;

                NamedNodeMap attributes = element.getAttributes();
                List<Node> attributeList = new ArrayList<Node>();
                for (int i = 0; i < attributes.getLength(); i++)
                {
                    attributeList.add(attributes.item(i));
                }
                for (Node attribute : attributeList)
                {

                    String nodeValue = attribute.getNodeValue();
                    String nodeName = attribute.getNodeName();

                    if (nodeName.indexOf("xmlns:") != -1 && namespace.equalsIgnoreCase(nodeValue))
                    {
                        String oldPrefix = nodeName.substring(nodeName.indexOf(":") + 1, nodeName.length());
                        element.removeAttribute(nodeName);
                        element.setAttribute("xmlns:" + newPrefix, nodeValue);
                        MAP.put(oldPrefix, newPrefix);
                    }
                    else if (nodeName.indexOf("href") != -1 && newPrefix.equalsIgnoreCase("xlink"))
                    {
                        attribute.setPrefix(newPrefix);
                    }
                    else if (nodeName.indexOf("xsi:type") != -1)
                    {
                        index = nodeValue.indexOf(":");
                        if (index != -1)
                        {
                            String oldPrefixKey = nodeValue.substring(0, index);
                            if (MAP.get(oldPrefixKey) != null)
                            {
                                String value = nodeValue.substring(index + 1, nodeValue.length());
                                attribute.setNodeValue(MAP.get(oldPrefixKey) + ":" + value);
                            }
                        }
                    }
                    else if (nodeName.indexOf(":type") != -1 && newPrefix.equalsIgnoreCase("xlink"))
                    {
                        attribute.setPrefix(newPrefix);
                    }
                    else
                    {
                        if (nodeValue.indexOf(":") != -1)
                        {
                            nameSpaceIndex = nodeValue.indexOf(":");
                            if (nameSpaceIndex != -1 && MAP.containsKey(nodeValue.substring(0, nameSpaceIndex)))
                            {
                                attribute.setNodeValue(MAP.get(nodeValue.substring(0, nameSpaceIndex)) + ":"
                                        + nodeValue.substring(nameSpaceIndex + 1, nodeValue.length()));
                            }
                        }
                    }
                }
                String elementNamespace = element.getNamespaceURI();
                if (namespace.equalsIgnoreCase(elementNamespace))
                {
                    element.setPrefix(newPrefix);
                }
            }
        }

        while ((child = next) != null)
        {
            next = child.getNextSibling();

            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                modifyDocumentPrefixes((Element) child, namespaces);
            }
            else if (child.getNodeType() == Node.TEXT_NODE)
            {
                String nodeValue = child.getNodeValue();
                int nameSpaceIndex = nodeValue.indexOf(":");
                if (nameSpaceIndex != -1 && MAP.containsKey(nodeValue.substring(0, nameSpaceIndex)))
                {
                    child.setNodeValue(MAP.get(nodeValue.substring(0, nameSpaceIndex)) + ":"
                            + nodeValue.substring(nameSpaceIndex + 1, nodeValue.length()));
                }
            }
        }
    }

    /**
     * Transforms XML document to byte array.
     * 
     * @param doc
     *            xml document
     * @return xml document as byte array
     */
    public static byte[] getBytesFromDocument(Document doc)
    {
        TransformerFactory tFactory = TransformerFactory.newInstance();
        Transformer transformer = null;
        ByteArrayOutputStream baos = null;

        try
        {
            transformer = tFactory.newTransformer();
            baos = new ByteArrayOutputStream();
            StreamResult result = new StreamResult(baos);
            DOMSource source = new DOMSource(doc);
            transformer.transform(source, result);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }

        return baos.toByteArray();
    }

    /**
     * Enforces right order of child nodes starting from a root element. XPath is generated corresponding to the root
     * element. In combination with the given xpathOrder, each branch until a leaf is recursively iterated. At leaf
     * level child elements are reordered according to xpathOrder and then it goes up a level until a root element
     * reached is reached.
     * 
     * @param xpathOrder
     *            correct order of XPath locations
     * @param root
     *            element
     */
    public static void enforceOrder(List<String> xpathOrder, Element root)
    {
        enforceOrder(xpathOrder, "/" + root.getNodeName(), root);
    }

    /**
     * Enforcces correct order of child nodes. For each node name in childOrder a parent node is asked what the node
     * with that name is. A index node is stored. When parent returns a node, this node is moved exactly after the index
     * node and in turn becomes a new index node.
     * 
     * 
     * @param childOrder
     *            correct order of child nodes
     * @param parent
     *            node
     */
    public static void enforceChildrenOrder(List<String> childOrder, Node parent)
    {
        Node indexNode = null;
        Node currentNode = null;
        for (String name : childOrder)
        {
            NodeList nl = parent.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++)
            {
                currentNode = nl.item(i);
                if (name.equals(currentNode.getNodeName()))
                {
                    parent.insertBefore(currentNode, indexNode == null ? parent.getFirstChild() : indexNode
                            .getNextSibling());
                    // this node is now new index from which to move next found node
                    indexNode = currentNode;
                }
            }
        }
    }

    /**
     * Extracts order of child location nodes from xpathOrder list. Child nodes are searched for by taking locations in
     * xpathOrder which begin with parent's location
     * 
     * @param xpathOrder
     *            correct order of XPath locations
     * @param currentXPath
     *            parent node location
     * @return child nodes order
     */
    private static List<String> extractOrder(List<String> xpathOrder, String currentXPath)
    {
        List<String> childOrder = new ArrayList<String>();
        for (String xpath : xpathOrder)
        {
            if (!xpath.equals(currentXPath) && xpath.startsWith(currentXPath + "/"))
            {
                xpath = xpath.substring(currentXPath.length() + 1);
                if (xpath.indexOf("/") >= 0)
                {
                    xpath = xpath.substring(0, xpath.indexOf("/"));
                }
                if (!childOrder.contains(xpath))
                {
                    childOrder.add(xpath);
                }
            }
        }
        return childOrder;
    }

    /**
     * Enforces the given XPath ordering on the Nodes of the provided DOM.
     * 
     * @param xpathOrder -
     *            the correct ordering of all leaf elements as XPaths from the root (e.g., /export/user_id)
     * @param xpath
     *            starting location from which the xpathOrder will be applied
     * @param node
     *            root or parent node
     */
    private static void enforceOrder(List<String> xpathOrder, String xpath, Node node)
    {
        NodeList nl = node.getChildNodes();

        for (int i = 0; i < nl.getLength(); i++)
        {
            Node child = nl.item(i);
            if (child.hasChildNodes())
            {
                enforceOrder(xpathOrder, xpath + "/" + child.getNodeName(), child);
            }
        }
        List<String> childOrder = extractOrder(xpathOrder, xpath);

        enforceChildrenOrder(childOrder, node);
    }

    /**
     * Generates an XPath of the provided node, from the root.
     * 
     * @param node
     *            node
     * @return XPath of the node
     */
    public static String getXPath(Node node)
    {
        StringBuilder strBldr = new StringBuilder();
        Stack<String> elementStrStack = new Stack<String>();
        getParentNodes(node, elementStrStack);
        while (!elementStrStack.isEmpty())
        {
            strBldr.append(elementStrStack.pop());
            strBldr.append("/");
        }

        return strBldr.toString();
    }

    /**
     * Recursively iterates parent nodes starting from given node until root node is found. During traversing, each
     * parent node is pushed in stringStackElement, which is used in producing an XPath.
     * 
     * @param node
     *            node
     * @param nodeStp
     *            stack element
     */
    private static void getParentNodes(Node node, Stack<String> nodeStp)
    {
        Node parentNode = null;
        if (node.getNodeType() == Node.ATTRIBUTE_NODE)
        {
            Attr atrib = (Attr)node;
            parentNode = atrib.getOwnerElement();
        }
        else
        {
            parentNode = node.getParentNode();
        }

        if (parentNode != null)
        {
            int currentIndex = getNodeIndex(node);
            m_nodeIndex = 0;

            String indexedNodeName = currentIndex > 0 ? node.getNodeName() + "[" + currentIndex + "]" : node
                    .getNodeName();
            nodeStp.push(indexedNodeName);
            getParentNodes(parentNode, nodeStp);
        }
    }

    /**
     * Calculates node order index. In XPath, conventionally instead of [0] one should use [1].
     * 
     * @param node
     *            node
     * @return node order
     */
    private static int getNodeIndex(Node node)
    {
        // if attribute node, the order is the same
        if (node.getNodeType() != Node.ATTRIBUTE_NODE)
        {
            Node previousSibling = node.getPreviousSibling();
            while (previousSibling != null && previousSibling.getNodeType() == Node.TEXT_NODE
                    && previousSibling.getNodeValue().trim().length() == 0)
            {
                previousSibling = previousSibling.getPreviousSibling();
            }
            Node nextSibling = node.getNextSibling();
            while (nextSibling != null && nextSibling.getNodeType() == Node.TEXT_NODE
                    && nextSibling.getNodeValue().trim().length() == 0)
            {
                nextSibling = nextSibling.getNextSibling();
            }
            if (previousSibling != null && previousSibling.getNodeName().equals(node.getNodeName()))
            {
                getNodeIndex(previousSibling);
                m_nodeIndex++;
            }
            else if (m_nodeIndex == 0 && nextSibling != null
                    && nextSibling.getNodeName().equals(node.getNodeName()))
            {
                m_nodeIndex++;
            }
        }
        return m_nodeIndex;
    }
}

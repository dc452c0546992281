package fr.zenberel.modules.common.xmlparser;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Base for DOM parsers: subclasses turn the root element into E. The helpers below return a
 * default or null instead of throwing.
 */
public abstract class BaseXmlParser<E> {

    /**
     * One XPath per parser instance. JAXP XPath objects are not thread-safe, so one instance
     * should not parse on several threads at once.
     */
    private final XPathFactory XPATH_FACTORY = XPathFactory.newInstance();
    private final XPath XPATH = XPATH_FACTORY.newXPath();


    protected abstract E parseContent(Element docElement);

    /**
     * Any parse or configuration failure propagates to the caller; only the helpers below swallow
     * errors.
     */
    public E parseInputStream(InputStream in) throws Exception {
        return parseContent(parseDocument(in).getDocumentElement());
    }

    protected Document parseDocument(InputStream in) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // A document with a doctype declaration is refused where the parser supports it.
        try {
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // The parser does not support this feature
        }
        // With external entities off, entity declarations pointing outside the document are not
        // loaded during parsing.
        try {
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // The parser does not support these features
        }
        // If those features are unsupported, parsing continues with the factory defaults.
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        return dBuilder.parse(in);
    }

    /**
     * Retrieves the text content of a node by evaluating the xpath expression.
     *
     * @param node  the parent node
     * @param xpath the xpath expression
     * @return the content of the node evaluated by the xpath expression
     */
    @Nullable
    protected String getXNodeContent(Node node, String xpath) {
        // Returns null only for an invalid expression; an expression that matches nothing gives
        // "".
        return getXNodeContent(node, xpath, null);
    }

    /**
     * Retrieves the text content of a node by evaluating the xpath expression.
     *
     * @param node  the parent node
     * @param xpath the xpath expression
     * @return the content of the node evaluated by the xpath expression
     */
    protected String getXNodeContent(Node node, String xpath, String defaultContent) {
        try {
            // A STRING result for an expression matching nothing is "" rather than null, so
            // defaultContent is returned only when the expression is invalid.
            return (String) XPATH.evaluate(xpath, node, XPathConstants.STRING);
        } catch (XPathExpressionException e) {
            Logger.warn("Can't retrieve node content from expression: %s", e, xpath);
            return defaultContent;
        }
    }

    /**
     * Retrives the text content of the child node with the tag tagName.
     *
     * @param node    the parent node
     * @param tagName the tagName of the child node.
     * @return the text content of the child node
     * */
    @Nullable
    protected String getNodeContent(Node node, String tagName){
        return getNodeContent(node, tagName, null);
    }

    /**
     * Retrives the text content of the child node with the tag tagName.
     *
     * @param node    the parent node
     * @param tagName the tagName of the child node.
     * @return the text content of the child node
     * */
    protected String getNodeContent(Node node, String tagName, String defaultContent){
        // getNode searches all descendants, not just direct children. A deeper element with the
        // same tag is picked if it comes first in document order.
        Node paramNode = getNode(node, tagName);
        String result;
        // getTextContent joins the text of every descendant, so an element with child elements
        // returns their text concatenated.
        if(paramNode != null && (result = paramNode.getTextContent()) != null){
            return result;
        }else {
            return defaultContent;
        }
    }


    /**
     * Gets the node referenced by the xpath expression. Null if no result found.
     *
     * @param node  the parent node
     * @param xpath the xpath expression referencing the required node
     * @return the node found by the xpath expression
     */
    @Nullable
    protected Node getXNode(Node node, String xpath) {
        try {
            // NODE yields the first match in document order, or null when nothing matches.
            return (Node) XPATH.evaluate(xpath, node, XPathConstants.NODE);
        } catch (XPathExpressionException e) {
            Logger.warn("Can't retrieve node from expression: %s", e, xpath);
            return null;
        }
    }

    /**
     * Gets the node referenced by the tag tagName. Null if no result found.
     *
     * @param node  the parent node
     * @param tagName the tag name of the required node
     * @return the first node found with this tag name
     */
    @Nullable
    protected Node getNode(Node node, String tagName) {
        NodeList node_list;
        // An empty list is treated like no list; both give null.
        if((node_list = getNodes(node, tagName)) != null && node_list.getLength() > 0) {
            return node_list.item(0);
        }else {
            return null;
        }
    }

    /**
     * Gets the {@link NodeList} referenced by the xpath expression.
     *
     * @param node  the reference node
     * @param xpath the xpath expression
     * @return the nodes resulting of the xpath expression applied on the reference node
     */
    @Nullable
    protected NodeList getXNodes(Node node, String xpath) {
        try {
            return (NodeList) XPATH.evaluate(xpath, node, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            Logger.warn("Can't retrieve nodes from expression: %s", e, xpath);
            return null;
        }
    }

    /**
     * Gets the {@link NodeList} referenced by the tagname.
     *
     * @param node  the reference node
     * @param tagname the tagname
     * @return the nodes resulting of the tagname applied on the reference node
     */
    @Nullable
    protected NodeList getNodes(Node node, String tagname) {
        // Only an Element can be searched. A Document or text node gives null, and callers then
        // fall back to their default.
        if(node instanceof Element){
            return ((Element)node).getElementsByTagName(tagname);
        }else{
            return null;
        }
    }


    /**
     * Retrieves the attribute of the node specified by the name attributeName, and return it in Double.
     *
     * @param node          the reference node
     * @param attributeName the name of the attribute to retrieve
     * @return the attribute content
     */
    @Nullable
    protected Double getAttributeDoubleByName(Node node, String attributeName) {
        return getAttributeDoubleByName(node, attributeName, null);
    }

    /**
     * Retrieves the attribute of the node specified by the name attributeName, and return it in Double.
     *
     * @param node          the reference node
     * @param attributeName the name of the attribute to retrieve
     * @return the attribute content
     */
    protected Double getAttributeDoubleByName(Node node, String attributeName, Double defaultValue) {
        try {
            // A missing attribute gives "" and a null node gives null. parseDouble throws on both,
            // so either case returns defaultValue. Surrounding whitespace is accepted, e.g. " 2.5
            // " gives 2.5.
            return Double.parseDouble(getAttributeByName(node, attributeName));
        } catch (Exception e) {
            Logger.warn("Can't parse attribute %s to Double on node %s", e, attributeName, node);
            return defaultValue;
        }
    }

    /**
     * Retrieves the attribute of the node specified by the name attributeName, and return it in Integer.
     *
     * @param node          the reference node
     * @param attributeName the name of the attribute to retrieve
     * @return the attribute content
     */
    @Nullable
    protected Integer getAttributeIntegerByName(Node node, String attributeName) {
        return getAttributeIntegerByName(node, attributeName, null);
    }

    /**
     * Retrieves the attribute of the node specified by the name attributeName, and return it in Integer.
     *
     * @param node          the reference node
     * @param attributeName the name of the attribute to retrieve
     * @return the attribute content
     */
    protected Integer getAttributeIntegerByName(Node node, String attributeName, Integer defaultValue) {
        try {
            // parseInt neither trims nor accepts decimals. "12" gives 12, but " 12", "12.0" or a
            // missing attribute return defaultValue.
            return Integer.parseInt(getAttributeByName(node, attributeName));
        } catch (Exception e) {
            Logger.warn("Can't parse attribute %s to Integer on node %s", e, attributeName, node);
            return defaultValue;
        }
    }

    /**
     * Retrieves the attribute of the node specified by the name attributeName, and return it in Long.
     *
     * @param node          the reference node
     * @param attributeName the name of the attribute to retrieve
     * @return the attribute content
     */
    @Nullable
    protected Long getAttributeLongByName(Node node, String attributeName) {
        return getAttributeLongByName(node, attributeName, null);
    }

    /**
     * Retrieves the attribute of the node specified by the name attributeName, and return it in Long.
     *
     * @param node          the reference node
     * @param attributeName the name of the attribute to retrieve
     * @return the attribute content
     */
    protected Long getAttributeLongByName(Node node, String attributeName, Long defaultValue) {
        try {
            // Same rules as the Integer variant, with the long range. For example, "3000000000"
            // parses here but would fail as Integer.
            return Long.parseLong(getAttributeByName(node, attributeName));
        } catch (Exception e) {
            Logger.warn("Can't parse attribute %s to Long on node %s", attributeName, node);
            return defaultValue;
        }
    }

    /**
     * Retrieves the attribute of the node specified by the name attributeName, and return it in Float.
     *
     * @param node          the reference node
     * @param attributeName the name of the attribute to retrieve
     * @return the attribute content
     */
    @Nullable
    protected Float getAttributeFloatByName(Node node, String attributeName) {
        return getAttributeFloatByName(node, attributeName, null);
    }

    /**
     * Retrieves the attribute of the node specified by the name attributeName, and return it in Float.
     *
     * @param node          the reference node
     * @param attributeName the name of the attribute to retrieve
     * @return the attribute content
     */
    protected Float getAttributeFloatByName(Node node, String attributeName, Float defaultValue) {
        try {
            // As with the Double variant, a missing attribute or a null node returns defaultValue.
            return Float.parseFloat(getAttributeByName(node, attributeName));
        } catch (Exception e) {
            Logger.warn("Can't parse attribute %s to Float on node %s", attributeName, node);
            return defaultValue;
        }
    }


    /**
     * Retrieves the attribute of the node specified by the name attributeName, and return it in Boolean.
     *
     * @param node          the reference node
     * @param attributeName the name of the attribute to retrieve
     * @return the attribute content
     */
    protected boolean getAttributeBooleanByName(Node node, String attributeName) {
        return getAttributeBooleanByName(node, attributeName, false);
    }

    /**
     * Retrieves the attribute of the node specified by the name attributeName, and return it in Boolean.
     *
     * @param node          the reference node
     * @param attributeName the name of the attribute to retrieve
     * @return the attribute content
     */
    protected boolean getAttributeBooleanByName(Node node, String attributeName, Boolean defaultValue) {
        try {
            // parseBoolean never throws. Only "true" in any letter case gives true; "yes", "1" and
            // an empty or missing attribute all give false.
            return Boolean.parseBoolean(getAttributeByName(node, attributeName));
        } catch (Exception e) {
            Logger.warn("Can't parse attribute %s to Integer on node %s", e, attributeName, node);
            return defaultValue;
        }
    }


    /**
     * Retrieves the attribute of the node specified by the name attributeName, and return its String representation.
     *
     * @param node          the reference node
     * @param attributeName the name of the attribute to retrieve
     * @return the attribute content
     */
    @Nullable
    protected String getAttributeByName(@Nullable Node node, String attributeName) {
        // Non-element nodes have no attributes.
        if (node == null || node.getNodeType() != Node.ELEMENT_NODE) {
            return null;
        }
        try {
            Element el = ((Element) node);
            // Per the DOM API, an absent attribute yields "" rather than null, so callers cannot
            // tell it from an empty value.
            return el.getAttribute(attributeName);
        } catch (Exception e) {
            return null;
        }
    }

}

/*
 * Checks the helpers that BaseXmlParser gives its subclasses, through a small parser that reads
 * one fixed document into a plain holder. parseContent receives the root element, looks up the
 * stall node once and fills each field with a single helper call. Each test therefore parses
 * afresh and checks a few fields. The cases cover text content, integer and double attributes with
 * and without defaults, a missing tag, an unmatched XPath, and a document carrying a DOCTYPE.
 */
package fr.zenberel.modules.common.xmlparser;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.xml.sax.SAXException;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Robolectric because the helpers log their failures through android.util.Log.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseXmlParserTest {

    /**
     * The attribute values probe parsing: a plain integer, a double padded with spaces, an integer
     * written with a decimal part, and an integer with a leading space.
     */
    private static final String DOCUMENT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<shop><title>Marché</title>"
            + "<stall id=\"12\" price=\" 2.5 \" decimalId=\"12.0\" spacedId=\" 12\"/></shop>";

    private static class Stall {
        String title;
        Integer id;
        Double price;
        Integer decimalId;
        Integer spacedId;
        Double missingPrice;
        String missingTag;
        String unmatchedPath;
    }

    private static class StallParser extends BaseXmlParser<Stall> {
        @Override
        protected Stall parseContent(Element docElement) {
            Node stallNode = getNode(docElement, "stall");
            Stall stall = new Stall();
            stall.title = getNodeContent(docElement, "title");
            stall.id = getAttributeIntegerByName(stallNode, "id");
            stall.price = getAttributeDoubleByName(stallNode, "price");
            // The -1 default comes back for a value the integer helper refuses, the same as for a
            // missing attribute.
            stall.decimalId = getAttributeIntegerByName(stallNode, "decimalId", -1);
            stall.spacedId = getAttributeIntegerByName(stallNode, "spacedId", -1);
            // There is no attribute of this name, so the default 9.0 is returned.
            stall.missingPrice = getAttributeDoubleByName(stallNode, "missing", 9.0);
            stall.missingTag = getNodeContent(docElement, "owner", "none");
            // Unlike getNodeContent above, this XPath lookup gives an empty string when nothing
            // matches, not its default, as the last test asserts.
            stall.unmatchedPath = getXNodeContent(docElement, "owner/name", "none");
            return stall;
        }
    }

    private Stall parse() throws Exception {
        return new StallParser().parseInputStream(new ByteArrayInputStream(DOCUMENT.getBytes(StandardCharsets.UTF_8)));
    }

    @Test(expected = SAXException.class)
    public void aDocumentWithADoctypeIsRefused() throws Exception {
        // The replace inserts the declaration just before the root element, and parsing must throw
        // SAXException.
        new StallParser().parseInputStream(new ByteArrayInputStream(
                DOCUMENT.replace("<shop>", "<!DOCTYPE shop><shop>").getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void parsesTextAndNumbersOfTheDocument() throws Exception {
        Stall stall = parse();

        assertEquals("Marché", stall.title);
        assertEquals(Integer.valueOf(12), stall.id);
        // Double accepts the spaces around the value.
        assertEquals(2.5, stall.price, 0);
    }

    @Test
    public void integerRejectsDecimalsAndSpaces() throws Exception {
        Stall stall = parse();

        assertEquals(Integer.valueOf(-1), stall.decimalId);
        // A leading space alone makes the integer helper fall back to -1, while the double helper
        // accepted padding on both sides.
        assertEquals(Integer.valueOf(-1), stall.spacedId);
    }

    @Test
    public void missingAttributeOrTagGivesTheDefaultButUnmatchedXPathGivesEmpty() throws Exception {
        Stall stall = parse();

        assertEquals(9.0, stall.missingPrice, 0);
        assertEquals("none", stall.missingTag);
        assertEquals("", stall.unmatchedPath);
    }
}

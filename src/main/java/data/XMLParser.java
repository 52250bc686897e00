package data;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses XML text, such as an RSS feed, into a DOM document.
 */
public class XMLParser {
    public Document getDomElement(String xml) {
        try {
            // Any parse failure, malformed text included, is rethrown unchecked, so callers need
            // no try block.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Copies an RSS item's child elements into strings when constructed. text returns the trimmed
 * content of the first matching descendant, or null when the tag is absent.
 */
package data;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One news story: an RSS <item> node's title, link and publication date.
 */
public class NewsItem {
    public String title;
    public String link;
    String pubDate;

    public NewsItem(Node item) {
        title = text(item, "title");
        link = text(item, "link");
        pubDate = text(item, "pubDate");
    }

    static String text(Node item, String tag) {
        NodeList nodes = ((Element) item).getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    public String getPubDate() {
        // An absent date reads as an empty string.
        return pubDate == null ? "" : pubDate;
    }
}

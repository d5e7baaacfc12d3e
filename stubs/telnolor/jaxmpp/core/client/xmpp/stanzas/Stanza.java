package telnolor.jaxmpp.core.client.xmpp.stanzas;

import java.util.LinkedHashMap;
import java.util.Map;

import telnolor.jaxmpp.core.client.JID;

/** Stand-in for the XMPP client library this chat code is written against (not served): a stanza as an XML element, its attributes and its child elements in order. */
public class Stanza {
    public final String name;
    public final Map<String, String> attributes = new LinkedHashMap<>();
    public final StringBuilder children = new StringBuilder();

    protected Stanza(String name) {
        this.name = name;
    }

    public static Message createMessage() {
        return new Message();
    }

    public void setTo(JID jid) {
        setAttribute("to", jid == null ? null : jid.toString());
    }

    public void setType(StanzaType type) {
        setAttribute("type", type == null ? null : type.name());
    }

    public void setId(String id) {
        setAttribute("id", id);
    }

    protected void setAttribute(String key, String value) {
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, value);
        }
    }

    protected static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public String getAsString() {
        StringBuilder xml = new StringBuilder("<").append(name);
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            xml.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
        }
        return children.length() == 0 ? xml.append("/>").toString()
                : xml.append('>').append(children).append("</").append(name).append('>').toString();
    }
}

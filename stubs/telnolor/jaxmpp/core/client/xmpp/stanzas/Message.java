package telnolor.jaxmpp.core.client.xmpp.stanzas;

import java.util.List;

/**
 * Stand-in for the XMPP client library this chat code is written against (not served): a message stanza with its thread, body, recipient addresses (extended addressing) and
 * media attachment.
 */
public class Message extends Stanza {
    public Message() {
        super("message");
    }

    public void setThread(String thread) {
        if (thread != null) {
            children.append("<thread>").append(escape(thread)).append("</thread>");
        }
    }

    public void setBody(String body) {
        if (body != null) {
            children.append("<body>").append(escape(body)).append("</body>");
        }
    }

    public void setAddresses(List<String> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            return;
        }
        children.append("<addresses xmlns=\"http://jabber.org/protocol/address\">");
        for (String address : addresses) {
            children.append("<address type=\"to\" jid=\"").append(escape(address)).append("\"/>");
        }
        children.append("</addresses>");
    }

    public void setMedia(String url, String type, String size, String duration, String thumbnail) {
        children.append("<media");
        String[][] values = {{"url", url}, {"type", type}, {"size", size}, {"duration", duration}, {"thumbnail", thumbnail}};
        for (String[] value : values) {
            if (value[1] != null) {
                children.append(' ').append(value[0]).append("=\"").append(escape(value[1])).append('"');
            }
        }
        children.append("/>");
    }
}

package telnolor.jaxmpp.core.client;

/** Stand-in for the XMPP client library this chat code is written against (not served): a chat address (local@domain/resource). */
public class JID {
    private final String address;

    private JID(String address) {
        this.address = address;
    }

    public static JID jidInstance(String address) {
        return new JID(address);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof JID && ((JID) other).address.equals(address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public String toString() {
        return address;
    }
}

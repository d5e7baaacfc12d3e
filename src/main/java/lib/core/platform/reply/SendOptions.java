package lib.core.platform.reply;

/** How a reply is sent; a reply from a notification is sent with none. */
public class SendOptions {
}

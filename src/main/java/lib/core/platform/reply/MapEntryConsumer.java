package lib.core.platform.reply;

import com.annimon.stream.function.Consumer;

import java.util.HashMap;

/** Records a reply's phone-number recipient in an analytics event's attributes. */
public class MapEntryConsumer implements Consumer<String> {

    public final HashMap<String, Object> attributes;

    public MapEntryConsumer(HashMap<String, Object> attributes) {
        this.attributes = attributes;
    }

    @Override
    public void accept(String address) {
        attributes.put("recipient", address);
    }
}

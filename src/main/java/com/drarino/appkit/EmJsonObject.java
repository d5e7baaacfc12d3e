package com.drarino.appkit;

/**
 * Base of the kit's objects that are sent as JSON; prints as its JSON.
 */
public abstract class EmJsonObject {

    @Override
    public String toString() {
        return EmService.getGson().toJson(this);
    }
}

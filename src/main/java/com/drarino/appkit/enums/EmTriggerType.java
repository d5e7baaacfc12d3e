package com.drarino.appkit.enums;

/**
 * The kind of input a trigger matches: an emoji or a typed term.
 */
public enum EmTriggerType {
    Emoji,
    Term
}

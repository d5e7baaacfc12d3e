/*
 * Holds a trigger key, whether its time matched and the raw time-trigger text, none of which
 * change after construction. toString joins the three with colons, so a key "k" that matched with
 * no time text gives "k:true:null".
 */
package com.drarino.appkit;

public class EmInputTrigger {
    private String _triggerKey;
    private boolean _timeMatches = false;
    private String _unparsedTimeTrigger;

    EmInputTrigger(String triggerKey, boolean timeMatches, String unparsedTimeTrigger) {
        _triggerKey = triggerKey;
        _timeMatches = timeMatches;
        _unparsedTimeTrigger = unparsedTimeTrigger;
    }

    public String getTriggerKey() { return _triggerKey; }
    public boolean doesTimeMatch() { return _timeMatches; }
    public String getUnparsedTimeTrigger() { return _unparsedTimeTrigger; }

    @Override
    public String toString() {
        return _triggerKey + ":" + _timeMatches + ":" + _unparsedTimeTrigger;
    }
}

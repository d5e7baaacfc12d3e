/*
 * Pairs a step index with that step's JSON text, so the LifeLine service saves and returns one
 * entry per step; the fragment passes its position as the index.
 */
package com.gartabex.data;

public class LifeLineDataEntry {

    private int index;
    private String serializedData;

    public LifeLineDataEntry(int index, String serializedData) {
        this.index = index;
        this.serializedData = serializedData;
    }

    public int getIndex() {
        return index;
    }

    public String getSerializedData() {
        return serializedData;
    }

    @Override
    public String toString() {
        return "LifeLineDataEntry{" +
                "index=" + index +
                ", serializedData='" + serializedData + '\'' +
                '}';
    }
}

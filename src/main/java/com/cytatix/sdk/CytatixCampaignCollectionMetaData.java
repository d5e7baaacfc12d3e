/*
 * Holds the per-row item counts for a campaign collection layout.
 */
package com.cytatix.sdk;

import java.util.ArrayList;

public class CytatixCampaignCollectionMetaData {
    public Integer numberOfRows;
    public ArrayList<Integer> rowCounts;

    int defaultLimit = 50;

    public Integer maximumInmojisLayoutPerRow = 5; // Can hold at most 5 inmojis in each row

    public Integer maxRowCount() {
        // Starts at 0, so a null or empty list yields 0; for counts 3, 7, 2 the loop returns 7.
        Integer maxRowCount = 0;

        if (this.rowCounts != null) {
            for (Integer rowCount : this.rowCounts) {
                if (rowCount > maxRowCount) {
                    maxRowCount = rowCount;
                }
            }
        }

        return maxRowCount;
    }
}

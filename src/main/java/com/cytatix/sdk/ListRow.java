package com.cytatix.sdk;

/**
 * A row of the library list: a category heading or a row of accounts. position is the row's place in
 * the list while it is shown, -1 for headings.
 */
abstract class ListRow {

    int position = -1;

    abstract boolean isHeader();
}

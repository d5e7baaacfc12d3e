package com.cytatix.sdk;

import java.util.List;

/**
 * The accounts listed under one category heading, and how far the row is scrolled sideways.
 */
final class ItemRow extends ListRow {

    final List<Account> accounts;
    int scrollX;

    ItemRow(List<Account> accounts, int position, int scrollX) {
        this.accounts = accounts;
        this.position = position;
        this.scrollX = scrollX;
    }

    @Override
    boolean isHeader() {
        return false;
    }
}

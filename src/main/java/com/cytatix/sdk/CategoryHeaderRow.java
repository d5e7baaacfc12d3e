package com.cytatix.sdk;

/**
 * A category heading of the library list.
 */
final class CategoryHeaderRow extends ListRow {

    final String title;

    CategoryHeaderRow(String title) {
        this.title = title;
    }

    @Override
    boolean isHeader() {
        return true;
    }
}

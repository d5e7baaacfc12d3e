package com.cytatix.sdk;

/**
 * Marks the table contracts of {@link IPV_CytaTixContract}.
 */
interface TableContract {
}

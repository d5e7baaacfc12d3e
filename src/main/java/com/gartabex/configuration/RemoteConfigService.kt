/*
 * Declares a destroyable remote config contract that holds an enum of update kinds.
 */
package com.gartabex.configuration

import com.gartabex.npi.Destroyable

interface RemoteConfigService : Destroyable {
    enum class UpdateType {
        None,
        Suggested,
        Forced;

        /**
         * None renders as the text "null", not a null reference, and Forced renders as "force".
         */
        override fun toString(): String {
            return when (this) {
                None -> "null"
                Suggested -> "suggested"
                Forced -> "force"
            }
        }
    }
}

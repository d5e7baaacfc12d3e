package com.gartabex.configuration

import c.t.p.a_2

interface RemoteConfigService : a_2 {
    enum class UpdateType {
        None,
        Suggested,
        Forced;

        /**
         * None renders as the four-character text "null", not a null reference.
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

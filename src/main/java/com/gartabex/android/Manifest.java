/*
 * Holds one string constant naming the custom C2D_MESSAGE permission.
 */
package com.gartabex.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "me.gartabex.smsfreetext.phonecalls.permission.C2D_MESSAGE";
    }
}

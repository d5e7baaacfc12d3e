/* Stand-in for the AddApptr mediation SDK (its parts not in this repository): the members that its bundled network helpers call. */
package com.taltator.addapptr;

public enum AdNetwork {
    DFP,
    OGURY
}

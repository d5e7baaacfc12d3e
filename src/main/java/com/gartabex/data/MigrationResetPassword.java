/*
 * Carries a list of addresses; the list is stored and returned by reference, not copied.
 */
package com.gartabex.data;

import java.util.ArrayList;

public class MigrationResetPassword {

    public ArrayList<String> address;

    public MigrationResetPassword(ArrayList<String> address) {
        this.address = address;
    }
    public ArrayList<String> getAddress() {
        return address;
    }
}

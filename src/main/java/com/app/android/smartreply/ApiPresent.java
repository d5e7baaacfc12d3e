package com.app.android.smartreply;

import com.annimon.stream.function.Predicate;
import com.gartabex.npi.GartaBexAPI;

/** Passes a service holder whose user is signed in. */
public enum ApiPresent implements Predicate<GartaBexAPI> {
    INSTANCE;

    @Override
    public boolean test(GartaBexAPI api) {
        return api.userService != null && api.userService.isLoggedIn();
    }
}

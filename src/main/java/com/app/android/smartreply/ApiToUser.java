package com.app.android.smartreply;

import com.annimon.stream.function.Function;
import com.gartabex.data.User;
import com.gartabex.npi.GartaBexAPI;

/** The signed-in user of a service holder. */
public enum ApiToUser implements Function<GartaBexAPI, User> {
    INSTANCE;

    @Override
    public User apply(GartaBexAPI api) {
        return api.userService.getLoggedInUser();
    }
}

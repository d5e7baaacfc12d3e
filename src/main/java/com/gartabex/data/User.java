package com.gartabex.data;

import java.util.Date;

/**
 * A signed-in user of the app.
 */
public interface User {

    String getUserId();

    Date getDateOfBirth();

    Persona getCurrentPersona();
}

package app.client.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartabex.data.Persona;

/**
 * Preferences kept apart for each persona.
 */
public class PersonaPreferences {

    public final Context context;

    public PersonaPreferences(Context context) {
        this.context = context;
    }

    public SharedPreferences forPersona(Persona persona) {
        return context.getSharedPreferences("persona_" + (persona == null ? "" : persona.getId()), Context.MODE_PRIVATE);
    }
}

package unnamed;

import android.text.Editable;

import com.app.validation.EmailValidator;
import com.gartabex.android.view.FontableEditText;
import com.gartabex.util.PasswordStrength;

/**
 * The checks of the sign-up form's fields.
 */
public final class ValidationRules {

    private ValidationRules() {
    }

    /** A well-formed e-mail address. */
    public static final FontableEditText.Validation email = new FontableEditText.Validation() {
        @Override
        public boolean isValid(Editable text) {
            return EmailValidator.validate(text == null ? "" : text.toString()) == 1;
        }
    };

    /** A password stronger than weak. */
    public static final FontableEditText.Validation password = new FontableEditText.Validation() {
        @Override
        public boolean isValid(Editable text) {
            return PasswordStrength.fromPassword(text == null ? "" : text.toString()).compareTo(PasswordStrength.WEAK) > 0;
        }
    };
}

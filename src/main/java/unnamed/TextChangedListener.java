package unnamed;

import com.gartabex.android.fragment.RegisterFragment;
import com.gartabex.android.view.FontableEditText;

/**
 * Told when one field of the sign-up form changes (0: e-mail, 1: password): the field's error mark
 * goes, and the button follows the input.
 */
public class TextChangedListener implements FontableEditText.TextChangedListener {

    private final int fieldIndex;
    private final RegisterFragment fragment;

    public TextChangedListener(int fieldIndex, RegisterFragment fragment) {
        this.fieldIndex = fieldIndex;
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged() {
        FontableEditText field = fieldIndex == 0 ? fragment.viewUsername : (FontableEditText) fragment.viewRoot.findViewById(
                me.gartabex.smsfreetext.phonecalls.R.id.password);
        if (field != null && field.isErrorDrawableShowing()) {
            field.setErrorDrawableShowing(false, null);
        }
        fragment.updateRegisterButtonState();
    }
}

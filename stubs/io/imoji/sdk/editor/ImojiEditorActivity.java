package io.imoji.sdk.editor;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plain stand-in for the Imoji SDK's cut-out editor, a screen that is not rebuilt here: it closes
 * at once, reporting that nothing was created.
 */
public class ImojiEditorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

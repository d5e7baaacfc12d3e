package shared.app.android.activity;

import android.app.Activity;
import android.view.View;

/**
 * The action bar's back control of a sticker screen: closes the screen.
 */
public class StickerBackClickListener implements View.OnClickListener {

    final Activity activity;

    public StickerBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}

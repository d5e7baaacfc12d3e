package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.gartabex.android.view.CytaTixListView;

/** Hands a tapped row of a CytaTixListView to the view's emoji listener, when it has one. */
public class InMojiListItemClickListener implements AdapterView.OnItemClickListener {
    private final CytaTixListView view;

    public InMojiListItemClickListener(CytaTixListView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
        CytaTixListView.OnEmojiListItemClickListener listener = CytaTixListView.getListener(view);
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }
}

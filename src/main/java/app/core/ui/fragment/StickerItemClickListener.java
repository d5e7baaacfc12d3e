package app.core.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.gartabex.android.fragment.MyStickersFragment;

/**
 * A tap on a pack under My Stickers: the screen is told which pack.
 */
public class StickerItemClickListener implements AdapterView.OnItemClickListener {

    final MyStickersFragment fragment;

    public StickerItemClickListener(MyStickersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.onItemSelected(position);
        fragment.onStickerPackSelected(MyStickersFragment.getAdapter(fragment).getItem(position));
    }
}

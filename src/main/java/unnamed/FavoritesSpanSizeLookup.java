package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;

import com.gartabex.android.fragment.FavoritesFragment;

/**
 * A header of the favourites' grid takes the whole row; a person's card takes one column.
 */
public class FavoritesSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final FavoritesFragment fragment;

    public FavoritesSpanSizeLookup(FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        return FavoritesFragment.getAdapter(fragment).getContactMethod(position) == null
                ? FavoritesFragment.getLayoutManager(fragment).getSpanCount() : 1;
    }
}

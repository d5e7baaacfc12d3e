package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.gartabex.android.adapter.FavoritesCardViewAdapter;
import com.gartabex.android.fragment.FavoritesFragment;
import com.gartabex.data.ContactMethod;

/**
 * Swiping a person's card off the favourites removes them from their list; headers don't swipe.
 */
public class RecyclerSwipeCallback extends ItemTouchHelper.SimpleCallback {

    private final FavoritesFragment fragment;

    public RecyclerSwipeCallback(FavoritesFragment fragment, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        this.fragment = fragment;
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return FavoritesFragment.getAdapter(fragment).getContactMethod(viewHolder.getAdapterPosition()) == null
                ? 0 : super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        FavoritesCardViewAdapter adapter = FavoritesFragment.getAdapter(fragment);
        ContactMethod contactMethod = adapter.getContactMethod(viewHolder.getAdapterPosition());
        if (contactMethod != null) {
            adapter.remove(contactMethod);
            ((FavoriteClickHandler) adapter.clickListeners).onDeleteCalled(contactMethod, !fragment.isResumed());
        }
    }
}

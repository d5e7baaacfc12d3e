package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.gartabex.android.fragment.MakeItFreeFragment;

/**
 * A tap on a make-it-free tip: inviting friends, finding friends, or earning credits.
 */
public class TipItemClickListener implements AdapterView.OnItemClickListener {

    private final MakeItFreeFragment fragment;

    public TipItemClickListener(MakeItFreeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header sits above the tips, so the tip's index is the position less the headers.
        switch (position - MakeItFreeFragment.getListView(fragment).getHeaderViewsCount()) {
            case 0:
                fragment.onInviteUser();
                break;
            case 1:
                MakeItFreeFragment.showFindFriends(fragment);
                break;
            case 2:
                MakeItFreeFragment.showEarnCreditsFor(fragment);
                break;
            default:
                break;
        }
    }
}

/*
 * Shows a horizontal list of sticker results and hands a tapped result to a host implementing
 * MultiMediaMenuInterface. Results arrive through updateDrarinoModel, which flattens the match
 * contents into the adapter. The adapter gets a serial executor that is paused and resumed with
 * the fragment, and its image downloads are switched on only while the list is at rest. A tap
 * sends the item's full-size GIF, or its PNG when no GIF asset exists, once storage permission is
 * held. Without the permission, the item is parked in a callback and sent after the grant.
 */
package com.gartabex.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.drarino.appkit.EmAsset;
import com.drarino.appkit.EmContent;
import com.drarino.appkit.EmContentShareEvent;
import com.drarino.appkit.EmKit;
import com.drarino.appkit.EmMatch;
import com.drarino.appkit.enums.EmAssetFormat;
import com.drarino.appkit.enums.EmAssetType;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.R;
import com.gartabex.android.adapter.ImojiSearchAdapter;
import com.gartabex.android.interfaces.MultiMediaMenuInterface;
import com.gartabex.android.util.PermissionsUtil;
import com.gartabex.npi.GartaBexAPI;
import com.gartabex.util.Logger;
import com.gartabex.util.SerialExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Imoji search
 */
public class ImojiSearchBarFragment extends Fragment implements EasyPermissions.PermissionCallbacks {
    public static final String TAG = "ImojiSearchBarFragment";
    private RecyclerView recyclerview;
    private ImojiSearchAdapter imojiSeachAdapter;
    private GartaBexAPI gartaBexAPI;
    private static final long TIME_TYPE_ANYMATION = 3000;
    /**
     * Request code used both when asking for storage permission and when matching the grant in
     * onPermissionsGranted; grants with any other code are ignored.
     */
    private static final int PERMISSIONS_REQUEST = 1338;
    private static final String IMOJIS_SOURCE_ID = "shelf";
    /**
     * Resolved in onAttach, checking the activity first and the parent fragment second; sticker
     * selections are delivered here.
     */
    private MultiMediaMenuInterface parent;

    /**
     * A single worker thread backs serialExecutor and is shut down in onDestroy.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Passed to the adapter, paused in onPause and resumed in onResume.
     */
    private SerialExecutor serialExecutor = new SerialExecutor(executorService);

    /**
     * Bound to the main looper; its pending callbacks and messages are cleared in onDestroy.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper());

    public static ImojiSearchBarFragment getInstance() {
        return new ImojiSearchBarFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context must be a GartaBexApplication, or this cast throws.
        gartaBexAPI = (((GartaBexApplication) context.getApplicationContext()).getApi());
        // The activity wins over the parent fragment when both implement the interface. If neither
        // does, attaching fails with ClassCastException.
        if(context instanceof MultiMediaMenuInterface) {
            parent = (MultiMediaMenuInterface) context;
        } else if(getParentFragment() instanceof MultiMediaMenuInterface){
            parent = (MultiMediaMenuInterface) getParentFragment();
        } else {
            throw new ClassCastException("The parent of this fragment has to impelement the MultiMediaMenuInterface");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        serialExecutor.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        serialExecutor.pause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_imoji_search_bar, container, false);
        // Views must be bound first, because setUpRecyclerView dereferences recyclerview.
        bindUiElements(v);
        setUpRecyclerView();
        return v;
    }

    private void setUpRecyclerView() {
        Logger.debug(TAG, "setUpRecyclerView");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerview.setLayoutManager(linearLayoutManager);

        // Needs gartaBexAPI from onAttach and an attached activity to supply the layout inflater.
        imojiSeachAdapter = new
                ImojiSearchAdapter(
                        getActivity().getLayoutInflater(),
                        gartaBexAPI.getImageLoaderService(),
                        serialExecutor
                );

        recyclerview.setAdapter(imojiSeachAdapter);
        imojiSeachAdapter.setOnImojiClickedListener(new ImojiSearchAdapter.OnImojiClickedListener() {
            @Override
            public void onClick(@NonNull EmContent emContent) {
                // With storage permission the item is sent at once. Otherwise it is stored in
                // searchResultPermissionCallback, replacing any earlier pending item, and
                // permission is requested under PERMISSIONS_REQUEST.
                if(EasyPermissions.hasPermissions(getActivity(), PermissionsUtil.SIMPLE_STORAGE)) {
                    sendEmojitoneSelected(emContent);
                } else {
                    searchResultPermissionCallback = new SearchResultPermissionCallback(emContent);
                    EasyPermissions.requestPermissions(ImojiSearchBarFragment.this,
                            null,
                            PERMISSIONS_REQUEST,
                            PermissionsUtil.SIMPLE_STORAGE);
                }
            }
        });

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The download flag is set true only when scrolling stops, and the full notify
                // then rebinds the items with the flag on. Dragging or settling sets it false
                // without a rebind.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Logger.debug(TAG, "SCROLL_STATE_IDLE");
                    if (imojiSeachAdapter != null) {
                        imojiSeachAdapter.shouldDownloadImages(true);
                        imojiSeachAdapter.notifyDataSetChanged();
                    }

                } else {
                    if (imojiSeachAdapter != null) {
                        imojiSeachAdapter.shouldDownloadImages(false);
                    }
                }
            }
        });
    }



    private void sendEmojitoneSelected(EmContent emContent){
        // Set only when a GIF URL was handed to the parent, so the share event and the toast
        // follow only for GIFs, never for PNGs.
        boolean hasGif = false;
        EmAsset gifImoji = emContent.getAsset(EmAssetFormat.Full, EmAssetType.GIF);

        // A GIF asset with a null URL sends nothing, because the PNG fallback runs only when the
        // GIF asset itself is absent.
        if (gifImoji != null) {
            String gifLink = gifImoji.getAssetUrl();
            if (gifLink != null) {
                parent.onImojiStickerSelected(gifLink, emContent.getContentID(), "image/gif");
                hasGif = true;
            }
        } else {
            EmAsset png = emContent.getAsset(EmAssetFormat.Full, EmAssetType.PNG);
            if (png != null) {
                parent.onImojiStickerSelected(png.getAssetUrl(), emContent.getContentID(), "image/png");
            }
        }

        if (hasGif) {
            EmKit.getInstance().logEvent(new EmContentShareEvent(emContent, null, 1));
            // The toast is skipped when the fragment is no longer attached to an activity.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.sticker_sent, Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void bindUiElements(View v){
        recyclerview = (RecyclerView) v.findViewById(R.id.imoji_recyclerView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messageHandler.removeCallbacksAndMessages(null);
        executorService.shutdown();
    }


    private SearchResultPermissionCallback searchResultPermissionCallback;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions inspects the result and calls back into onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Send the sticker that was waiting for the storage permission
        if (requestCode == PERMISSIONS_REQUEST && searchResultPermissionCallback != null) {
            searchResultPermissionCallback.onPermissionsGranted(requestCode, perms);
            // Cleared after use so a later grant cannot send the same item again.
            searchResultPermissionCallback = null;
        }
    }

    /**
     * Holds the item tapped while storage permission was missing. Only its granted method does
     * work, and it is invoked by the fragment's own onPermissionsGranted.
     */
    private class SearchResultPermissionCallback implements EasyPermissions.PermissionCallbacks {
        final EmContent emContent;

        private SearchResultPermissionCallback(EmContent searchResult) {
            this.emContent = searchResult;
        }

        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
            sendEmojitoneSelected(emContent);
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
            /*        Not used       */
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            /*        Not used       */
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        /*         Not used       */
    }

    /**
     * Concatenates the contents of every match in order; for example, matches with 2 and 3
     * contents give a list of 5. Results that arrive before onCreateView has built the adapter are
     * dropped. After notifying, the same adapter is set on the list again.
     */
    public void updateDrarinoModel(List<EmMatch> matches) {
        List<EmContent> additionalContent = new ArrayList<>();
        for(EmMatch match : matches){
            additionalContent.addAll(match.getContents());
        }
        if(imojiSeachAdapter != null) {
            imojiSeachAdapter.setDrarinoList(additionalContent);
            imojiSeachAdapter.notifyDataSetChanged();
            recyclerview.setAdapter(imojiSeachAdapter);
        }

    }
}

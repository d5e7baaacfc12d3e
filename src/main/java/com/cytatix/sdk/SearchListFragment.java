package com.cytatix.sdk;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's search: the accounts whose name holds the typed text; choosing one opens its campaigns.
 */
public class SearchListFragment extends Fragment {

    private final List<Account> found = new ArrayList<Account>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.im_fr_search_list, container, false);
        rootView.setBackgroundResource(R.drawable.im_cytatix_view_border);
        EditText searchBox = (EditText) rootView.findViewById(R.id.search_box);
        ListView list = (ListView) rootView.findViewById(R.id.search_list);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Account account = found.get(position);
                IDM_Event.trackSelected(account.accountId, IDM_Event.CytatixSelectedFrom.search);
                CytaTixSDKCore.receivingSticker = false;
                CytaTixSDKCore.pendingUrl = account.url;
                CytaTixDialogFragment.cytaTixDialogFragment.refreshTabsFragment(false);
            }
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        search("");
        return rootView;
    }

    void search(String text) {
        found.clear();
        adapter.clear();
        String query = text.trim().toLowerCase();
        if (CytaTixSDKCore.accounts != null) {
            for (Account account : CytaTixSDKCore.accounts) {
                if (account.name.toLowerCase().contains(query)) {
                    found.add(account);
                    adapter.add(account.name);
                }
            }
        }
        if (!query.isEmpty()) {
            IDM_Event.trackSearchPerformed(query);
        }
    }
}

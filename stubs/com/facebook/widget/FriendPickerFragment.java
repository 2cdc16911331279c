/*
 * Lists the host friends that pass the filter as names in a plain ListView, and a tap makes that
 * friend the only selection.
 */
package com.facebook.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.model.GraphObjects;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3 friend picker: a list of the host user's friends (set with
 * Session.addHostFriend) that pass the filter, shown once the session is open. Tapping a row
 * selects that friend (single selection). Extra fields are ignored: the host friends carry them.
 */
public class FriendPickerFragment extends PickerFragment<GraphUser> {
    public static final String USER_ID_BUNDLE_KEY = "com.facebook.widget.FriendPickerFragment.UserId";
    public static final String MULTI_SELECT_BUNDLE_KEY = "com.facebook.widget.PickerFragment.MultiSelect";
    public static final String SHOW_TITLE_BAR_BUNDLE_KEY = "com.facebook.widget.PickerFragment.ShowTitleBar";

    private final ArrayList<GraphUser> items = new ArrayList<GraphUser>();
    private final ArrayList<GraphUser> selection = new ArrayList<GraphUser>();
    private ArrayAdapter<String> adapter;

    public FriendPickerFragment() {
    }

    public FriendPickerFragment(Bundle args) {
        setArguments(args);
    }

    public void setExtraFields(Collection<String> fields) {
    }

    public List<GraphUser> getSelection() {
        return new ArrayList<GraphUser>(selection);
    }

    /**
     * Loads at once on the calling thread from the host friends, where the SDK fetches them over
     * the network.
     */
    public void loadData(boolean forceReload) {
        items.clear();
        Session session = Session.getActiveSession();
        if (session == null || !session.isOpened()) {
            if (onError != null) {
                onError.onError(this, new FacebookException("Session not open"));
            }
        } else {
            for (int i = 0; i < Session.hostFriends(); i++) {
                String[] f = Session.hostFriend(i);
                GraphUser user = GraphObjects.user(f[0], f[1], Boolean.valueOf(f[2]));
                if (filter == null || filter.includeItem(user)) {
                    items.add(user);
                }
            }
        }
        if (adapter != null) {
            adapter.clear();
            for (GraphUser user : items) {
                adapter.add(user.getName());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        for (GraphUser user : items) {
            adapter.add(user.getName());
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps one friend only, whatever MULTI_SELECT_BUNDLE_KEY says.
                selection.clear();
                selection.add(items.get(position));
                if (onSelectionChanged != null) {
                    onSelectionChanged.onSelectionChanged(FriendPickerFragment.this);
                }
            }
        });
        return list;
    }
}

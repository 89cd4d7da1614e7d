/*
 * Inflates the drawer and reports taps on its two items, and the drawer opening and closing, to
 * the host activity. The host must implement DrawerCallbacks, since onAttach casts the context to
 * it. The host must also call setUp after the view exists. Until then drawerLayout is null, so
 * isDrawerOpen returns false and a tap selects an item without closing anything.
 */
package com.norvefen.longaddition;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.quiz.LayoutIds;
import app.quiz.StringIds;
import app.quiz.ViewIds;

/**
 * The navigation drawer: an upper section shown on the home screen only, and the Home and
 * Settings items, which are passed to the host by name.
 */
public class FragNavigationDrawer extends Fragment implements View.OnClickListener {
    public static final String ITEM_HOME = "Home";
    public static final String ITEM_SETTINGS = "Settings";

    private DrawerCallbacks callbacks;
    private DrawerLayout drawerLayout;
    private View containerView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host without DrawerCallbacks fails here with ClassCastException, at attach rather than
        // at the first tap.
        callbacks = (DrawerCallbacks) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_navigation_drawer, container, false);
        view.findViewById(ViewIds.drawerItemHome).setOnClickListener(this);
        view.findViewById(ViewIds.drawerItemSettings).setOnClickListener(this);
        return view;
    }

    /**
     * The toggle on the toolbar opens and closes the drawer; the host hears of both so that it
     * can collapse the banner while the drawer is open.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        // Found through the activity, so fragmentId is this fragment's container in the activity
        // layout; that view is what isDrawerOpen and closeDrawer act on.
        containerView = getActivity().findViewById(fragmentId);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                StringIds.drawerOpen, StringIds.drawerClose) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                callbacks.onDrawerOpened();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                callbacks.onDrawerClosed();
            }
        };
        drawerLayout.addDrawerListener(toggle);
        // Makes the toolbar's toggle icon match whether the drawer is open when setUp runs.
        toggle.syncState();
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(containerView);
    }

    public void setUpperContent(LinearLayout upperContent) {
        // Only the argument's nullness counts: null hides the upper section and any layout shows
        // it. getView is non-null only while the fragment's view exists, so call this after
        // onCreateView.
        getView().findViewById(ViewIds.lin_drawer_upper)
                .setVisibility(upperContent == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Every view other than the Home item reads as Settings, since only these two items get
        // this listener.
        callbacks.onDrawerItemSelected(view.getId() == ViewIds.drawerItemHome ? ITEM_HOME : ITEM_SETTINGS);
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(containerView);
        }
    }

    public interface DrawerCallbacks {
        void onDrawerItemSelected(String drawerItem);

        void onDrawerOpened();

        void onDrawerClosed();
    }
}

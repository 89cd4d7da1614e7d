/*
 * Shows five record tables as pages of a ViewPager, with a strip of five image buttons above it,
 * each button selecting one page. Button taps move the pager, and each page change moves the
 * highlight from the old table's button to the new one's and notifies the host through
 * TableChangeListener; back presses are routed to BackPressListener. selectedTable holds the
 * current table as 1 to 5, is saved under "tableId" and is restored in onCreate. The host must be
 * ActivityMain and implement both listener interfaces, since the fragment casts it and calls the
 * listeners without null checks.
 */
package com.norvefen.longaddition;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.quiz.ColorIds;
import app.quiz.DrawableIds;
import app.quiz.LayoutIds;
import app.quiz.PreferenceStore;
import app.quiz.RecordsFragment;
import app.quiz.ViewIds;

public class TablePagerFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {


    private ImageView table1Button;
    private ImageView table2Button;
    private ImageView table3Button;
    private ImageView table4Button;
    private ImageView table5Button;

    private TablePagerAdapter pagerAdapter;
    private ViewPager viewPager;

    private PreferenceStore settings;

    // tracks the currently active table page (1-5)
    private int selectedTable = -1;

    // listeners for notifying host activities of table and back events
    TableChangeListener tableListener;
    /**
     * Both listeners are set in onAttach only when the host implements the interface, and
     * otherwise stay null.
     */
    BackPressListener backListener;

    // return the button associated with the currently active table
    private ImageView getSelectedButton()
    {
            // Maps 1 to 5 onto the buttons; any other value, including the initial -1, falls back
            // to the first button, which matches the pager starting on page 0.
            if (selectedTable == 1)
                return table1Button;
            else if (selectedTable == 2)
                return table2Button;
            else if (selectedTable == 3)
                return table3Button;
            else if (selectedTable == 4)
                return table4Button;
            else if (selectedTable == 5)
                return table5Button;
            else {
                return table1Button;
            }
    }

    /**
     * Must run after onCreateView, since the buttons are found in getView(); the fragment itself
     * handles every button click.
     */
    private void bindButtons()
    {
        table1Button = getView().findViewById(ViewIds.table1Button);
        table2Button = getView().findViewById(ViewIds.table2Button);
        table3Button = getView().findViewById(ViewIds.table3Button);
        table4Button = getView().findViewById(ViewIds.table4Button);
        table5Button = getView().findViewById(ViewIds.table5Button);

        table1Button.setOnClickListener(this);
        table2Button.setOnClickListener(this);
        table3Button.setOnClickListener(this);
        table4Button.setOnClickListener(this);
        table5Button.setOnClickListener(this);

    }

    private void setupPager()
    {
        pagerAdapter = new TablePagerAdapter(getChildFragmentManager());
        viewPager = getView().findViewById(ViewIds.tablePager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    // register modern OnBackPressedCallback with the activity
    private void registerBackCallback()
    {
        // Registered with this fragment as lifecycle owner, so the callback is active only while
        // the fragment is started and is removed when it is destroyed.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                backListener.onFragmentBackPressed();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    // unhighlights the tab strip button
    private void deselectButton(ImageView button)
    {
        // Restores the drawable background that selectButton replaced with a plain colour.
        button.setSelected(false);
        button.setBackgroundResource(DrawableIds.tableButtonBackground);
    }

    // highlights the tab strip button
    private void selectButton(ImageView button)
    {
        button.setSelected(true);
        button.setBackgroundColor(getResources().getColor(ColorIds.tableButtonSelected));
    }

    //CALLBACKS AND HANDLERS//

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Saved so that onCreate can restore which button is highlighted after recreation.
        savedInstanceState.putInt("tableId", selectedTable);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {

        super.onActivityCreated(savedInstanceState);
        // The cast fails unless the host is ActivityMain.
        ActivityMain a = (ActivityMain) getActivity();
        a.setTimeRecordsFragment(this);
        bindButtons();
        setupPager();
        selectButton(getSelectedButton());  // OnPageSelected will not be called on the initial page
    }

    @Override
    public void onPageScrolled(int i, float v, int i2)
    {

    }

    @Override
    public void onPageScrollStateChanged(int i)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // Deselects using the old value before it changes; for example, moving from page 0 to
        // position 2 unhighlights table1Button, then highlights table3Button once selectedTable
        // becomes 3.
        deselectButton(getSelectedButton());
        selectedTable = position + 1;  // page numbers range from 0 - 4
        selectButton(getSelectedButton());
        tableListener.onTableChanged();  // notify host activity

    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof TableChangeListener) {
            tableListener = (TableChangeListener)context;
        }
        if (context instanceof BackPressListener) {
            backListener = (BackPressListener)context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        registerBackCallback();
        settings = new PreferenceStore(getActivity());
        if(savedInstanceState != null)
            selectedTable = savedInstanceState.getInt("tableId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentTablePager,container,false);
    }

    @Override
    public void onClick(View clickedButton)
    {
        // Stays 0 for the first button and for any unrecognised view.
        int pageToSelect = 0;
        if (clickedButton != table1Button)
        {
            if (clickedButton == table2Button)
                pageToSelect = 1;
            else if (clickedButton == table3Button)
                pageToSelect = 2;
            else if (clickedButton == table4Button)
                pageToSelect = 3;
            else if (clickedButton == table5Button)
                pageToSelect = 4;
        }
        viewPager.setCurrentItem(pageToSelect, true);
    }

    // interfaces implemented by host activities to receive table and back events
    public interface TableChangeListener
    {
        void onTableChanged();
    }

    public interface BackPressListener
    {
        void onFragmentBackPressed();
    }


    class TablePagerAdapter extends FragmentPagerAdapter
    {
        private int pageCount = 5;

        public TablePagerAdapter(FragmentManager manager)
        {
            // Only the page on screen is resumed; neighbouring pages created by the adapter stay
            // at most started.
            super(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount()
        {
            return pageCount;
        }

        @Override
        public Fragment getItem(int tableId)
        {
            Fragment fragment = new RecordsFragment();
            Bundle args = new Bundle();
            // Pager positions 0 to 4 become pagePosition 1 to 5, the same numbering as
            // selectedTable.
            args.putInt("pagePosition", tableId + 1);
            fragment.setArguments(args);
            return fragment;
        }

    }
}

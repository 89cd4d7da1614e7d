/*
 * Shows one page of ten stored time records in a RecyclerView, using the argument "pagePosition"
 * as the record group. onCreate reads that group and creates a PreferenceStore, onCreateView
 * inflates LayoutIds.recordsPage, and onActivityCreated finds the list, builds the entries and
 * sets the adapter, so setup relies on that call order.
 */
package app.quiz;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecordsFragment extends Fragment {
	
	private PreferenceStore preferences;
	private int pagePosition;
	
	private List entries;
	private RecordsAdapter adapter;
	LinearLayoutManager layoutManager;
	
	RecyclerView recyclerView;

	// Content
	private void buildEntries()
	{
		// Storage slots are numbered 1 to 10 (i+1). An empty slot gives "-" for time, initials and
		// date, and "-1" for both counts, because the count getters default to -1.
		entries = new ArrayList(); 
		for (int i = 0; i < 10; i++)
		{
			long time = preferences.getRecordTime(pagePosition, i+1);
			String timeStr = "-";
			
			if (time != -1L)
				timeStr = Double.toString(roundToMillis(time) / 1000d) + "s";
			
			AttemptRecord entry = new AttemptRecord(preferences.getRecordInitials(pagePosition, i+1), 
					timeStr, preferences.getRecordDate(pagePosition, i+1), Integer.toString(preferences.getCorrectCount(pagePosition, i+1)),
					Integer.toString(preferences.getAttemptCount(pagePosition, i+1)), false);
			entries.add(entry);
		}
	}
	
	// Divides by 1,000,000, rounding half up
	private long roundToMillis(long nanos)
	{
		// Integer division drops fractions, so difference is the tenths-of-a-millisecond digit:
		// 2,345,600,000 gives 23456 and 2345, difference 6, result 2346, which buildEntries shows
		// as "2.346s".
		long tenthsOfMillis = nanos / 100000;
		long millis = nanos / 1000000;
		long difference = tenthsOfMillis - 10*millis;
		
		return difference >= 5L ? millis + 1L : millis;
	}
		
	// View Setup
	private void setupAdapter()
	{
		adapter = new RecordsAdapter(getActivity(), entries);
		recyclerView.setAdapter(adapter);
	}
	
	private void setupLayoutManager()
	{
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
	}

	private void findRecyclerView()
	{
		recyclerView = getView().findViewById(ViewIds.recordsList);

	}
	
	private void setupViews()
	{
		setupLayoutManager();
		// Entries must be built before setupAdapter passes the list on.
		buildEntries();
		setupAdapter();
	}
	
	private void setupPage()
	{
		setupViews();
	}

	// Overrides
	@Override
	public View onCreateView(LayoutInflater inflater,	ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(LayoutIds.recordsPage, container, false);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		// Throws if the fragment was created without an arguments Bundle.
		pagePosition = args.getInt("pagePosition");
		
		preferences = new PreferenceStore(getContext());

	}

	@Override
	public void onAttach(Context c)
	{
		super.onAttach(c);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		findRecyclerView();
		
		setupPage();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	
}

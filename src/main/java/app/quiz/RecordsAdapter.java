/*
 * Binds a list of AttemptRecord to RecyclerView rows. onCreateViewHolder inflates record_row,
 * RecordHolder looks up its five TextViews once, and onBindViewHolder fills them from the entry at
 * that position. The list is kept by reference, so its order is the rank order and its size is the
 * row count.
 */
package app.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.longaddition.R;

import java.util.List;

/**
 * Shows each AttemptRecord as one row: rank, initials, time, date and correct/attempted.
 */
public class RecordsAdapter extends RecyclerView.Adapter<RecordsAdapter.RecordHolder> {

	private Context context;
	private List<AttemptRecord> entries;

	public RecordsAdapter(Context context, List<AttemptRecord> entries)
	{
		this.context = context;
		this.entries = entries;
	}

	@Override
	public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// attachToRoot is false because RecyclerView adds the row itself; passing the parent still
		// gives the row its layout params.
		return new RecordHolder(LayoutInflater.from(context).inflate(R.layout.record_row, parent, false));
	}

	@Override
	public void onBindViewHolder(RecordHolder holder, int position)
	{
		// A score reads as correct/attempted, so counts "7" and "9" show "7/9".
		AttemptRecord entry = entries.get(position);
		// Entries are in rank order, so position 0 is rank 1.
		holder.rank.setText(Integer.toString(position + 1));
		holder.initials.setText(entry.initials);
		holder.time.setText(entry.time);
		holder.date.setText(entry.date);
		// Missing counts read as -1 from PreferenceStore; an empty rank shows "-".
		if (entry.attemptCount.equals("-1"))
			holder.score.setText("-");
		else
			holder.score.setText(entry.correctCount + "/" + entry.attemptCount);
	}

	@Override
	public int getItemCount()
	{
		return entries.size();
	}

	/**
	 * Holds the row's views so that binding, which runs again on every reuse, only sets texts.
	 */
	static class RecordHolder extends RecyclerView.ViewHolder
	{
		TextView rank;
		TextView initials;
		TextView time;
		TextView date;
		TextView score;

		RecordHolder(View row)
		{
			super(row);
			rank = row.findViewById(R.id.recordRank);
			initials = row.findViewById(R.id.recordInitials);
			time = row.findViewById(R.id.recordTime);
			date = row.findViewById(R.id.recordDate);
			score = row.findViewById(R.id.recordScore);
		}
	}
}

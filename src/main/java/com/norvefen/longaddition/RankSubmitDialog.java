/*
 * Inserts a new high score into one table's ten ranked records, held in PreferenceStore, and
 * shifts the records below it down one place. The calling activity passes the table, rank, time
 * and counts through the package-private constructor. onCreate restores them from the saved
 * Bundle, and onSaveInstanceState writes them back under the same keys. The dialog pre-fills the
 * name field with the last initials used. Submitting and cancelling both go through saveRecords.
 * That method first snapshots all ten stored ranks into lists, and only then overwrites them.
 */
package com.norvefen.longaddition;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.quiz.DrawableIds;
import app.quiz.LayoutIds;
import app.quiz.PreferenceStore;
import app.quiz.StringIds;
import app.quiz.ViewIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class RankSubmitDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
	
	/**
	 * These defaults remain only if neither the parameterized constructor nor a saved Bundle
	 * supplies values.
	 */
	private int tableId = -1;
	private int rankToReplace = 1;
	private long timeToSubmit = 0;
	private int calcCorrect = -1;
	private int calcAttempted = -1;
	
	private TextView rankLabel, countLabel, submitButton;
	private EditText nameInput;
	private ImageView rankIcon;
	
	PreferenceStore db;
	
	public RankSubmitDialog(){
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}
	
	@Override
	public void onCreate(Bundle savedInstance){
		super.onCreate(savedInstance);
		//fetch preference and tableID
		db = new PreferenceStore(getActivity());
		// A recreated fragment is built through the empty constructor, so the Bundle is the only
		// source of the parameters on recreation.
		if(savedInstance != null){
			tableId = savedInstance.getInt("tableId");
			rankToReplace = savedInstance.getInt("rankToReplace");
			timeToSubmit = savedInstance.getLong("timeToSubmit");
			calcCorrect = savedInstance.getInt("calcCrrct");
			calcAttempted = savedInstance.getInt("calcAttmptd");
		}
	}
	
	//save parameter data in case system destroys and recreates
	@Override
	public void onSaveInstanceState(Bundle out){
		super.onSaveInstanceState(out);
		out.putInt("tableId", tableId);
		out.putInt("rankToReplace", rankToReplace);
		out.putLong("timeToSubmit", timeToSubmit);
		out.putInt("calcCrrct", calcCorrect);
		out.putInt("calcAttmptd", calcAttempted);
	}
	
	//data passed in by calling activity
	RankSubmitDialog(int nTableId, int nRankToReplace, long nTimeToSubmit, int nCalcCorrect, int nCalcAttempted){
		tableId = nTableId;
		rankToReplace = nRankToReplace;
		timeToSubmit = nTimeToSubmit;
		calcCorrect = nCalcCorrect;
		calcAttempted = nCalcAttempted;
	}
	
	//lists used to shift records down
	private List times;
	private List answers;
	private List dates;
	private List correctCounts;
	private List attemptCounts;
	
	//gets an inflator, binds views and returns dialog
	@Override
	public Dialog onCreateDialog(Bundle savedInstance){
		//prepare dialog and inflator
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		//inflate layout and fill in parameter data
		View dialogView = inflater.inflate(LayoutIds.rankSubmitDialog, null);
		bindViews(dialogView);
		updateViews();
		// Pressing Done on the keyboard behaves exactly like tapping submit.
		nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE)
					submitButton.performClick();
				// Returning true consumes every editor action, not only Done.
				return true;
			}
		});
		
		//build and return
		builder.setView(dialogView);
		return builder.create();
	}
	
	//binds views to widget data
	private void bindViews(View v){
		rankLabel = v.findViewById(ViewIds.rankLabel);
		rankIcon = v.findViewById(ViewIds.levelIcon);
		countLabel = v.findViewById(ViewIds.rankNumber);
		nameInput = v.findViewById(ViewIds.nameInput);
		submitButton = v.findViewById(ViewIds.submitButton);
		submitButton.setOnClickListener(this);
	}
	
	//picks the icon based on table
	private int rankIconRes(){
		int iconId = DrawableIds.level1Icon;
		// Any tableId other than 2 to 5, including the default -1, keeps the level 1 icon.
		if(tableId == 2)
			iconId = DrawableIds.level2Icon;
		else if(tableId == 3)
			iconId = DrawableIds.level3Icon;
		else if(tableId == 4)
			iconId = DrawableIds.level4Icon;
		else if(tableId == 5)
			iconId = DrawableIds.level5Icon;
		return iconId;
	}
	
	private void updateViews(){
		// Picks the singular label only when the rank is exactly 1.
		rankLabel.setText(getString(rankToReplace==1? StringIds.rankSingular : StringIds.rankPlural));
		rankIcon.setImageResource(rankIconRes());
		countLabel.setText(Integer.toString(rankToReplace));
		// Pre-fills the field with the initials stored by the previous saveRecords call.
		nameInput.setText(db.getLastInitials());
	}
	
	//records are also saved when the dialog is cancelled
	@Override
	public void onCancel(DialogInterface d){
		// Cancelling still records the entry, using whatever text is in the name field at that
		// moment.
		saveRecords();
		super.onCancel(d);
	}
	
	//handles onClick behaviors
	@Override
	public void onClick(View v){
		if(v == submitButton){
			saveRecords();
			dismiss();
		}
	}
	   
	//saves all records within rank adjusting down to new rank
	private void saveRecords(){
		// All ten ranks are read before any are written, because writing rank r first would
		// destroy the value that rank r+1 must copy.
		loadRecords();
		// Ranks above the insertion point are left untouched. If rankToReplace is above 10,
		// nothing is shifted and only the last initials are saved.
		for(int rank = rankToReplace; rank <= 10; rank++){
			if(rank == rankToReplace){
				db.setRecordInitials(tableId, rank, textOf(nameInput));
				db.setRecordTime(tableId, rank, timeToSubmit);
				db.setRecordDate(tableId, rank, currentDate());
				db.setCorrectCount(tableId, rank, calcCorrect);
				db.setAttemptCount(tableId, rank, calcAttempted);
			}
			else {
				//use adjusted index for lists
				int adjIndex = rank - 2;
				db.setRecordInitials(tableId, rank, (String) answers.get(adjIndex));
				db.setRecordTime(tableId, rank, (Long) times.get(adjIndex));
				db.setRecordDate(tableId, rank, (String) dates.get(adjIndex));
				// attemptCounts holds values read with getCorrectCount and is written with
				// setCorrectCount, so each count stays in its own kind. correctCounts works the
				// same way for attempts.
				db.setCorrectCount(tableId, rank, (Integer) attemptCounts.get(adjIndex));
				db.setAttemptCount(tableId, rank, (Integer) correctCounts.get(adjIndex));
			}
		}
		//save initials for next time
		db.setLastInitials(textOf(nameInput));
	}
	
	private void loadRecords(){
		loadAnswers();
		loadTimes();
		loadDates();
		loadAttemptCounts();
		loadCorrectCounts();
	}
	
	private String textOf(EditText et){return et.getText().toString();}
	
	private void loadAnswers(){
		answers = new ArrayList();
		for(int r = 1; r <= 10; r++){
			answers.add(db.getRecordInitials(tableId, r));
		}
	}

	private void loadTimes(){
		times = new ArrayList();
		for(int r = 1; r <= 10; r++){
			times.add(db.getRecordTime(tableId, r));
		}
	}

	private void loadDates(){
		dates = new ArrayList();
		for(int r = 1; r <= 10; r++){
			dates.add(db.getRecordDate(tableId, r));
		}
	}

	private void loadAttemptCounts(){
		attemptCounts = new ArrayList();
		for(int r = 1; r <= 10; r++){
			// Fills attemptCounts from getCorrectCount; saveRecords pairs this list with
			// setCorrectCount.
			attemptCounts.add(db.getCorrectCount(tableId, r));
		}
	}

	private void loadCorrectCounts(){
		correctCounts = new ArrayList();
		for(int r = 1; r <= 10; r++){
			correctCounts.add(db.getAttemptCount(tableId, r));
		}
	}
	
	private String currentDate(){
		Calendar date = Calendar.getInstance();
		// The device's default locale decides which digits are used in the stored date.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyy", Locale.getDefault());
		return dateFormat.format(date.getTime());
	}
	
}

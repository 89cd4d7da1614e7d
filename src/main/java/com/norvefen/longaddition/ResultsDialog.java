package com.norvefen.longaddition;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.quiz.DrawableIds;
import app.quiz.GradeFormatter;
import app.quiz.LayoutIds;
import app.quiz.PreferenceStore;
import app.quiz.ViewIds;

public class ResultsDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
	
	//<editor-fold desc="// INIT = Variables | Constructors">
	
	// Reference to proper settings
	PreferenceStore db;
	
	// Game data received upon creation, and used to populate values
	private String levelName;
	private int correctCount, wrongCount;
	private int totalCount;
	private double timeSeconds = 0;
	private double accuracy;
	private String accuracyText;
	
	// Widget references used to update GUI elements
	private TextView correctLabel, totalLabel, percentLabel, accuracyLabel;
	private ImageView levelIcon;
	private TextView hintLabel, timeLabel, retryButton, cancelButton, nextButton;
	private DismissListener dismissListener;
	private GameListener gameListener;
	
	// Callback interfaces that must be implemented by parent activity
	public interface DismissListener { void onDismissed(); }
	public interface GameListener { void onResultAnnounced(boolean isCorrect, int queueMode); }
	
	// Constructor usually handled by FragmentManager which calls empty constructor.
	//   onCreate() immediately called, unpacking relevant data
	ResultsDialog(String nLevel, double nTimeSeconds, int nCorrectCount, int nWrongCount){
		levelName = nLevel;
		timeSeconds = nTimeSeconds;
		correctCount = nCorrectCount;
		wrongCount = nWrongCount;
	}
	public ResultsDialog(){
	}
	
	//</editor-fold>
	
	//<editor-fold desc="// INIT = Android major methods">
	
	// Fetch shared preferences and saved state
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Connect to preferences
		db = new PreferenceStore(getActivity());
		// Load previous instance state
		if(savedInstanceState != null){
			levelName = savedInstanceState.getString("crrnt_lvl");
			correctCount = savedInstanceState.getInt("correct");
			wrongCount = savedInstanceState.getInt("wrong");
			timeSeconds = savedInstanceState.getDouble("time");
		}
	}
	
	// Attach callback listeners to parent activity
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that does not implement an interface leaves that listener null instead of failing
		// here.
		try{ gameListener = (GameListener) context; } catch(ClassCastException e){}
		try{ dismissListener = (DismissListener) context; } catch(ClassCastException e){}
	}
	
	// Create dialog, identify / manage views, and return
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		// Prepare dialog and inflater
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		// Identify / manage views
		View contView = inflater.inflate(LayoutIds.resultsDialog, null);
		bindViews(contView);
		loadResults();
		// Notify the game listener when nothing was answered wrong and there is no saved state
		if(savedInstanceState == null && wrongCount == 0)
			gameListener.onResultAnnounced(false, TextToSpeech.QUEUE_ADD);
		
		// Build / return
		builder.setView(contView);
		return builder.create();
	}
	
	// Save certain instance data
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putString("crrnt_lvl", levelName);
		outState.putInt("correct", correctCount);
		outState.putInt("wrong", wrongCount);
		outState.putDouble("time", timeSeconds);
	}
	
	// Make callbacks for listener if cancelled
	@Override
	public void onCancel(DialogInterface di){
		super.onCancel(di);
		// Only this listener is null-checked before use.
		if(dismissListener != null) dismissListener.onDismissed();
	}
	
	//</editor-fold>
	
	//<editor-fold desc="// EVENT = Click handling">
	
	@Override
	public void onClick(View v){
		if(v == timeLabel){
			// The time label acts as the control for onResultAnnounced(true, QUEUE_FLUSH), and only
			// when nothing was answered wrong. Retry and next are hidden in configureButtons.
			if(wrongCount == 0)
				gameListener.onResultAnnounced(true, TextToSpeech.QUEUE_FLUSH);
		}
		else if(v == cancelButton){
			if(getDialog() != null) getDialog().cancel();
		}
	}
	
	//</editor-fold>
	
	//<editor-fold desc="// PROC = Views, utilities">
	
	// Makes all necessary view references and sets onClickListeners
	private void bindViews(View v){
		levelIcon = v.findViewById(ViewIds.levelIcon);
		hintLabel = v.findViewById(ViewIds.hintText);
		correctLabel = v.findViewById(ViewIds.correctText);
		totalLabel = v.findViewById(ViewIds.totalText);
		percentLabel = v.findViewById(ViewIds.percentText);
		accuracyLabel = v.findViewById(ViewIds.gradeText);
		((View)correctLabel.getParent()).setOnClickListener(this);
		((View)totalLabel.getParent()).setOnClickListener(this);
		((View)percentLabel.getParent()).setOnClickListener(this);
		((View)accuracyLabel.getParent()).setOnClickListener(this);
		retryButton = v.findViewById(ViewIds.retryButton);
		cancelButton = v.findViewById(ViewIds.cancelButton);
		nextButton = v.findViewById(ViewIds.nextButton);
		retryButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		timeLabel = v.findViewById(ViewIds.timeText);
		timeLabel.setOnClickListener(this);
	}
	
	// Populates all charts and figures
	private void loadResults(){
		showStats();
		showTime();
		configureButtons();
	}
	
	// Populates stats portion
	private void showStats(){
		correctLabel.setText(Integer.toString(correctCount));
		// totalCount and accuracy are not saved in the bundle. They are recomputed here from
		// correctCount and wrongCount on every creation.
		totalCount = correctCount + wrongCount;
		totalLabel.setText(Integer.toString(totalCount));
		// With no answers the accuracy is 0%. For example, 7 correct and 1 wrong gives 87.5%.
		accuracy = totalCount == 0 ? 0 : (double) correctCount * 100 / (double) totalCount;
		percentLabel.setText(String.format("%.1f%%", accuracy));
		accuracyText = new GradeFormatter(getActivity()).toGrade(accuracy);
		accuracyLabel.setText(accuracyText);
	}
	
	// Adds the time (and unit) to text label
	private void showTime(){
		// Double.toString gives text such as "12.5s", and switches to exponent form below 0.001 or
		// from 10000000 up.
		timeLabel.setText(Double.toString(timeSeconds) + "s");
	}
	
	// Executed to setup buttons and views
	private void configureButtons(){
		levelIcon.setImageResource(levelIconRes());
		// Hint, retry and next are always hidden, and the time label is always visible.
		hintLabel.setVisibility(View.GONE);
		timeLabel.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.GONE);
		nextButton.setVisibility(View.GONE);
	}
	
	// Matches a level name to proper icon ID
	private int levelIconRes(){
		int iconResId = DrawableIds.level1Icon;
		// levelName must be non-null here. Names other than Level2 to Level5 fall back to the
		// level 1 icon.
		if(levelName.equals("Level2"))
			iconResId = DrawableIds.level2Icon;
		else if(levelName.equals("Level3"))
			iconResId = DrawableIds.level3Icon;
		else if(levelName.equals("Level4"))
			iconResId = DrawableIds.level4Icon;
		else if(levelName.equals("Level5"))
			iconResId = DrawableIds.level5Icon;
		return iconResId;
	}
	
	//</editor-fold>
	
}

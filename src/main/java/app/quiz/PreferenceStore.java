/*
 * Persists app state as key-value pairs in several named SharedPreferences files, one per area:
 * start-up and consent flags, an ad event counter, a tts readiness flag, per-group time records,
 * praise, vibration and level switches, and per-question answer tallies. Private read and write
 * helpers fetch the named file on every call and do one get or put. Public methods build the key,
 * often by joining a prefix with group, record, question or level numbers using underscores, and
 * pass a default for keys never written. Boolean, int and long writes use commit; string writes
 * use apply.
 */
package app.quiz;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

	/**
	 * Both fields refer to the same object after either constructor runs, so helpers that go
	 * through activity and helpers that go through context open the same preference files.
	 */
	Context context;
	Activity activity;
	
	/**
	 * Stores the Activity in both fields. The class keeps no other state, so every value comes
	 * from SharedPreferences on each call.
	 */
	public PreferenceStore(Activity activity)
	{
		this.activity = activity;
		this.context = activity;
	}
	
	// Read and write helpers
	private int readInt(String preferenceFile, String identifier, int defaultValue)
	{
		// The default covers a key never written. A key holding a value of another type makes
		// getInt throw ClassCastException, so each key must keep one type.
		SharedPreferences settings = activity.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
	    return settings.getInt(identifier, defaultValue);
	}
	
	private long readLong(String preferenceFile, String identifier, long defaultValue)
	{
		SharedPreferences settings = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
	    return settings.getLong(identifier, defaultValue);
	}
	
	private String readString(String preferenceFile, String identifier, String defaultValue)
	{
		SharedPreferences settings = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
	    return settings.getString(identifier, defaultValue);
	}
	
	private boolean readBoolean(String preferenceFile, String identifier, boolean defaultValue)
	{
		SharedPreferences settings = activity.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
	    return settings.getBoolean(identifier, defaultValue);
	}

	private void writeBoolean(String preferenceFile, String identifier, boolean data)
	{
		SharedPreferences settings = activity.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(identifier, data);
	
		// commit blocks until the write finishes and returns a success flag, which is dropped
		// here, so callers get no signal either way.
		editor.commit();
	}
	
	private void writeLong(String preferenceFile, String identifier, long data)
	{
		SharedPreferences settings = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(identifier, data);
	
		editor.commit();
	}
	
	private void writeString(String preferenceFile, String identifier, String data)
	{
		SharedPreferences settings = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(identifier, data);
	
		// apply returns at once and writes to disk later, but it updates the in-memory value
		// immediately, so a read right after this call already sees the new string.
		editor.apply();
	}
	
	private void writeInt(String preferenceFile, String identifier, int data)
	{
		SharedPreferences settings = activity.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(identifier, data);
	
		editor.commit();
	}	

	/* 
	 *  ******************************************************************************************************************************
	 *  general
	 *  ******************************************************************************************************************************
	 */
	
	public int getStartupCount()
	{
		// A stored count that was never written reads as 0. The value only changes through
		// setStartupCount, so counting start-ups is up to the caller.
		return readInt("appUseTracker", "totalNoOfStartups", 0);
	}
	
	public void setStartupCount(int startupCount)
	{
		writeInt("appUseTracker", "totalNoOfStartups", startupCount);
	}
	
	/**
	 * Each web form version gets its own key; for example, version 3 is stored under "consent_3".
	 * Consent given for one version therefore reads as false for any other version until it is
	 * set.
	 */
	public void setConsent(boolean isEnabled, int webFormVersion)
	{
		writeBoolean("appUseTracker", "consent_" + Integer.toString(webFormVersion), isEnabled);
	}
	
	public boolean hasConsent(int webFormVersion)
	{
		return readBoolean("appUseTracker", "consent_" + Integer.toString(webFormVersion), false);
	}

	public void setAgeId(String id)
	{
		writeString("appUseTracker", "age_id", id);
	}
	
	/**
	 * Uses the same file and commit path as writeBoolean, written out inline; the inline flag
	 * methods below behave the same as going through the helpers.
	 */
	public void setDoNotShowHelpAlert(boolean isDoNotShowHelpAlert)
	{
		SharedPreferences settings = activity.getSharedPreferences("appUseTracker", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isDoNotShowHelpAlert", isDoNotShowHelpAlert);
		
		editor.commit();
	}

	public boolean isDoNotShowHelpAlert()
	{
		SharedPreferences settings = activity.getSharedPreferences("appUseTracker", Context.MODE_PRIVATE);
		return settings.getBoolean("isDoNotShowHelpAlert", false);
	}
	
	public void setOkToPromptForReview(boolean isOkToPromptForReview)
	{
		SharedPreferences settings = activity.getSharedPreferences("appUseTracker", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isOkToPromptForReview", isOkToPromptForReview);
		
		editor.commit();
	}

	public boolean isOkToPromptForReview()
	{
		SharedPreferences settings = activity.getSharedPreferences("appUseTracker", Context.MODE_PRIVATE);
		// Defaults to true, as isFirstBootUp does, so both read as set until a false is written.
		return settings.getBoolean("isOkToPromptForReview", true);
	}
	
	public void setFirstBootUp(boolean isFirstBootUp)
	{
		SharedPreferences settings = activity.getSharedPreferences("appUseTracker", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("firstBootUp", isFirstBootUp);
		
		editor.commit();
	}

	public boolean isFirstBootUp()
	{
		SharedPreferences settings = activity.getSharedPreferences("appUseTracker", Context.MODE_PRIVATE);
		return settings.getBoolean("firstBootUp", true);
	}
	
	/**
	 * Passing true adds eventsSinceLastAd to the stored count (stored 3 with argument 2 gives 5);
	 * passing false writes 0 and ignores the argument. The read and the write are separate steps
	 * with no lock, so each call expects no other write to this key in between.
	 */
	public void setEventCounter(boolean doIncrement, int eventsSinceLastAd)
	{
		writeInt("interstitials", "showEventCounter", (doIncrement) ? (getEventCounter() + eventsSinceLastAd) : 0);
	}

	public int getEventCounter()
	{
		return readInt("interstitials", "showEventCounter", 0);
	}
	
	public void setTtsReady(boolean isTtsReady)
	{
		writeBoolean("tts", "isTTSReady", isTtsReady);
	}
	
	public boolean isTtsReady()
	{
		return readBoolean("tts", "isTTSReady", false);
	}
	
	/* 
	 *  ******************************************************************************************************************************
	 *  time_records
	 *  ******************************************************************************************************************************
	 */
	public String getLastInitials()
	{
		return readString("time_records", "last_initials", "");
	}
	
	public void setLastInitials(String initials)
	{
		writeString("time_records", "last_initials", initials);
	}	
	
	/**
	 * Records are keyed by group and slot: group 2, record 3 reads "time_2_3" in "time_records".
	 * -1L marks an empty slot; RecordsFragment checks for it before dividing the value by
	 * 1,000,000 to get milliseconds.
	 */
	public long getRecordTime(int groupNum, int recordNum)
	{
		return readLong("time_records", "time_" + Integer.toString(groupNum) + "_" + Integer.toString(recordNum), -1L);
	}
	
	public void setRecordTime(int groupNum, int recordNum, long time)
	{
		writeLong("time_records", "time_" + Integer.toString(groupNum) + "_" + Integer.toString(recordNum), time);
	}
	
	public int getCorrectCount(int groupNum, int recordNum)
	{
		// Correct and attempt counts default to -1 for an empty slot, not 0, so a caller that sums
		// them must skip that value.
		return readInt("time_records", "cacl_crrct_" + Integer.toString(groupNum) + "_" + Integer.toString(recordNum), -1);
	}
	
	public void setCorrectCount(int groupNum, int recordNum, int val)
	{
		writeInt("time_records", "cacl_crrct_" + Integer.toString(groupNum) + "_" + Integer.toString(recordNum), val);
	}
	
	public int getAttemptCount(int groupNum, int recordNum)
	{
		return readInt("time_records", "cacl_attmptd_" + Integer.toString(groupNum) + "_" + Integer.toString(recordNum), -1);
	}
	
	public void setAttemptCount(int groupNum, int recordNum, int val)
	{
		writeInt("time_records", "cacl_attmptd_" + Integer.toString(groupNum) + "_" + Integer.toString(recordNum), val);
	}
	
	public String getRecordInitials(int groupNum, int recordNum)
	{
		// Initials and date default to "-", not the empty string that getLastInitials uses, so an
		// empty slot reads as a dash.
		return readString("time_records", "initials_" + Integer.toString(groupNum) + "_" + Integer.toString(recordNum), "-");
	}
	
	public void setRecordInitials(int groupNum, int recordNum, String initials)
	{
		writeString("time_records", "initials_" + Integer.toString(groupNum) + "_" + Integer.toString(recordNum), initials);
	}
	
	public String getRecordDate(int groupNum, int recordNum)
	{
		return readString("time_records", "date_" + Integer.toString(groupNum) + "_" + Integer.toString(recordNum), "-");
	}
	
	public void setRecordDate(int groupNum, int recordNum, String date)
	{
		writeString("time_records", "date_" + Integer.toString(groupNum) + "_" + Integer.toString(recordNum), date);
	}

	
	/* 
	 *  ******************************************************************************************************************************
	 *  frag_area_settings
	 *  ******************************************************************************************************************************
	 */
	
	public boolean isSoundPraiseOn()
	{
		// Until something is written, sound praise defaults to on while speech praise and
		// vibration default to off.
		return readBoolean("frag_area_settings", "isSoundPraiseOn", true);
	}
	
	public boolean isSpeechPraiseOn()
	{
		return readBoolean("frag_area_settings", "isSpeechPraiseOn", false);
	}
	
	public boolean isLvl1Enabled()
	{
		// Only level 1 defaults to enabled; levels 2 to 5 read false until their matching setter
		// writes true.
		return readBoolean("frag_area_settings", "isLvl1Enabled", true);
	}
	
	public boolean isLvl2Enabled()
	{
		return readBoolean("frag_area_settings", "isLvl2Enabled", false);
	}
	
	public boolean isLvl3Enabled()
	{
		return readBoolean("frag_area_settings", "isLvl3Enabled", false);
	}
	
	public boolean isLvl4Enabled()
	{
		return readBoolean("frag_area_settings", "isLvl4Enabled", false);
	}
	
	public boolean isLvl5Enabled()
	{
		return readBoolean("frag_area_settings", "isLvl5Enabled", false);
	}
	
	public boolean isVibrationOn()
	{
		return readBoolean("frag_area_settings", "isVibrationOn", false);
	}
	
	public void setVibrationOn(boolean isVibrationOn)
	{
		writeBoolean("frag_area_settings", "isVibrationOn", isVibrationOn);
	}
	
	public void setSoundPraiseOn(boolean isSoundPraiseOn)
	{
		writeBoolean("frag_area_settings", "isSoundPraiseOn", isSoundPraiseOn);
	}
	
	public void setSpeechPraiseOn(boolean isSpeechPraiseOn)
	{
		writeBoolean("frag_area_settings", "isSpeechPraiseOn", isSpeechPraiseOn);
	}

	public void setLvl1Enabled(boolean isLvl1Enabled)
	{
		writeBoolean("frag_area_settings", "isLvl1Enabled", isLvl1Enabled);
	}
	
	public void setLvl2Enabled(boolean isLvl2Enabled)
	{
		writeBoolean("frag_area_settings", "isLvl2Enabled", isLvl2Enabled);
	}
	
	public void setLvl3Enabled(boolean isLvl3Enabled)
	{
		writeBoolean("frag_area_settings", "isLvl3Enabled", isLvl3Enabled);
	}
	
	public void setLvl4Enabled(boolean isLvl4Enabled)
	{
		writeBoolean("frag_area_settings", "isLvl4Enabled", isLvl4Enabled);
	}
	
	public void setLvl5Enabled(boolean isLvl5Enabled)
	{
		writeBoolean("frag_area_settings", "isLvl5Enabled", isLvl5Enabled);
	}
	
	/* 
	 *  ******************************************************************************************************************************
	 *  q_answrd
	 *  ******************************************************************************************************************************
	 */
	
	public int getCarryCorrect(String questionId, int level)
	{
		// Tallies are kept per question and level; for example, question "q7" at level 2 reads
		// "crry_c_q7_2". The other prefixes are crry_t_, answr_c_ and answr_t_, and all default to
		// 0.
		return readInt("q_answrd", "crry_c_" + questionId + "_" + Integer.toString(level), 0);
	}
	
	public void incrementCarryCorrect(String questionId, int level)
	{
		// Reads, adds one and writes back in separate steps with no lock, so callers should not
		// overlap increments of one key. At Integer.MAX_VALUE the ++ wraps to Integer.MIN_VALUE.
		int currentCount = getCarryCorrect(questionId, level);
		currentCount++;
		writeInt("q_answrd", "crry_c_" + questionId + "_" + Integer.toString(level), currentCount);
	}
	
	public int getCarryTotal(String questionId, int level)
	{
		return readInt("q_answrd", "crry_t_" + questionId + "_" + Integer.toString(level), 0);
	}
	
	public void incrementCarryTotal(String questionId, int level)
	{
		int currentCount = getCarryTotal(questionId, level);
		currentCount++;
		writeInt("q_answrd", "crry_t_" + questionId + "_" + Integer.toString(level), currentCount);
	}
	
	public int getAnswerCorrect(String questionId, int level)
	{
		return readInt("q_answrd", "answr_c_" + questionId + "_" + Integer.toString(level), 0);
	}
	
	public void incrementAnswerCorrect(String questionId, int level)
	{
		int currentCount = getAnswerCorrect(questionId, level);
		currentCount++;
		writeInt("q_answrd", "answr_c_" + questionId + "_" + Integer.toString(level), currentCount);
	}
	
	public int getAnswerTotal(String questionId, int level)
	{
		return readInt("q_answrd", "answr_t_" + questionId + "_" + Integer.toString(level), 0);
	}
	
	public void incrementAnswerTotal(String questionId, int level)
	{
		int currentCount = getAnswerTotal(questionId, level);
		currentCount++;
		writeInt("q_answrd", "answr_t_" + questionId + "_" + Integer.toString(level), currentCount);
	}
	
	public int getAnswerCount(String questionId)
	{
		// Uses questionId itself as the key, with no prefix or level, so it shares the "q_answrd"
		// namespace with the prefixed tally keys above.
		return readInt("q_answrd", questionId, 0);
	}
	
	public void incrementAnswerCount(String questionId)
	{
		int currentCount = getAnswerCount(questionId);
		currentCount++;
		writeInt("q_answrd", questionId, currentCount);
	}
	
	
	/**
	 * The cast requires an Activity, so any other Context throws ClassCastException here. A null
	 * passes the cast but leaves both fields null, so the first read or write then throws
	 * NullPointerException.
	 */
	public PreferenceStore(Context context)
	{
		this.activity = (Activity)context;
		this.context = context;
	}
	
}

/*
 * Fields are package-private so RecordsAdapter reads them directly; an attemptCount of "-1" makes
 * that adapter show "-" in place of the score.
 */
package app.quiz;

/**
 * One row of a records page: the texts RecordsFragment reads from PreferenceStore, ready to show.
 */
public class AttemptRecord {

	String initials;
	String time;
	String date;
	String correctCount;
	String attemptCount;
	boolean highlighted;

	public AttemptRecord(String initials, String time, String date, String correctCount, String attemptCount, boolean highlighted)
	{
		this.initials = initials;
		this.time = time;
		this.date = date;
		this.correctCount = correctCount;
		this.attemptCount = attemptCount;
		this.highlighted = highlighted;
	}
}

/*
 * Turns a percentage into a letter-grade string by testing fixed cut-offs from highest to lowest.
 * Only a score at or above 100 reads a string resource through the stored Activity; every other
 * band returns a literal.
 */
package app.quiz;

import android.app.Activity;

public class GradeFormatter {

	/**
	 * Used only by the top-grade branch; if it is null, only percents of 100 or more throw
	 * NullPointerException.
	 */
	Activity activity;
	
	public GradeFormatter(Activity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * The chain is ordered highest first, so the first threshold the percent reaches decides the
	 * grade: 95 fails 100 and 97 but meets 94 and returns "A", while 89.9 first meets 87 and
	 * returns "+B". Cut-offs are inclusive. NaN fails every comparison, so it falls through to
	 * "-F" like any negative value or anything under 54.
	 */
	public String toGrade(double percent)
	{
		double PERFECT_LVL = 100d;
		double A_PLUS_LVL = 97d;
		double A_LVL = 94d; 
		double A_MINUS_LVL = 90d; 
		double B_PLUS_LVL = 87d; 
		double B_LVL = 84d; 
		double B_MINUS_LVL = 80d; 
		double C_PLUS_LVL = 77d; 
		double C_LVL = 74d; 
		double C_MINUS_LVL = 70d; 
		double D_PLUS_LVL = 67d; 
		double D_LVL = 64d; 
		double D_MINUS_LVL = 60d; 
		double F_PLUS_LVL = 57d;
		double F_LVL = 54d;
		
		if(percent >= PERFECT_LVL)
		{
			return activity.getString(StringIds.topGrade); 
		}
		else if(percent >= A_PLUS_LVL) 
		{
			return "+A"; 
		}
		else if(percent >= A_LVL)
		{
			return "A"; 
		}
		else if(percent >= A_MINUS_LVL)
		{
			return "-A"; 
		}
		else if(percent >= B_PLUS_LVL)
		{
			return "+B"; 
		}
		else if(percent >= B_LVL)
		{
			return "B"; 
		} 
		else if(percent >= B_MINUS_LVL)
		{
			return "-B";
		}
		else if(percent >= C_PLUS_LVL)
		{
			return "+C";
		}
		else if(percent >= C_LVL)
		{
			return "C";
		}
		else if(percent >= C_MINUS_LVL)
		{
			return "-C";
		}
		else if(percent >= D_PLUS_LVL)
		{
			return "+D";
		}
		else if(percent >= D_LVL)
		{
			return "D";
		}
		else if(percent >= D_MINUS_LVL)
		{
			return "-D";
		}
		else if(percent >= F_PLUS_LVL)
		{
			return "+F";
		}
		else if(percent >= F_LVL)
		{
			return "F";
		}
		else 
		{
			return "-F";
		}
	}
	
}

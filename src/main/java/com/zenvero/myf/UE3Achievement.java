package com.zenvero.myf;

//==============================================
//-- Local classes
//==============================================

/**
 * Represents a record of an achievement and its current data.
 */
class UE3Achievement
{
	// ID used to store or clear this achievement
	public int Id;
	// Name of this achievement
	public String Name;
	// Description of this achievement
	public String Description;
	// Description of what needs to be done to obtain this achievement
	public String HowTo;
	// The time at which the user worked on this achievement
	public int MonthEarned;
	/**
	 * Earned date fields hold 0 until set, which is the constructor default.
	 */
	public int DayEarned;
	public int YearEarned;
	public int DayOfWeekEarned;
	// Number of points this achievement is worth
	public int Points;
	// Whether or not this is a secret achievement the user should not know about
	public boolean IsSecret;
	// Whether or not the achievement has been achieved
	public boolean WasAchievedOnline;
	/**
	 * Online and offline achievement are tracked as separate flags, and both start false.
	 */
	public boolean WasAchievedOffline;

	/**
	 * Constructor
	 */

	UE3Achievement()
	{
		// Every string starts empty rather than null.
		Id = 0;
		Name = "";
		Description = "";
		HowTo = "";
		MonthEarned = 0;
		DayEarned = 0;
		YearEarned = 0;
		DayOfWeekEarned = 0;
		Points = 0;
		IsSecret = false;
		WasAchievedOnline = false;
		WasAchievedOffline = false;
	}
}

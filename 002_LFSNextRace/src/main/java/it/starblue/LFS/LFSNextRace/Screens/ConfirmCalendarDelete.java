/*
 * Asks whether to remove one calendar, and shows its code, title and number of events. Yes removes
 * it through LFSNextRace.removeCalendar and logs the removal, while No leaves it in place. Both
 * then draw and return a new AdminCalendarListScreen, and any other click keeps this screen.
 */
package it.starblue.LFS.LFSNextRace.Screens;

import it.starblue.LFS.LFSNextRace.Connection;
import it.starblue.LFS.LFSNextRace.LFSNextRace;
import it.starblue.LFS.LFSNextRace.RaceCalendar;

import org.apache.log4j.Logger;

/**
 * This class asks confirmation for removing a Calendar.
 */
public class ConfirmCalendarDelete implements Screen
{
	static Logger log=Logger.getLogger("it.starblue.LFS.LFSNextRace.Screens.ConfirmCalendarDelete");
	private Connection connection;
	private RaceCalendar calendar;
	/**
	 * These are the only clickable IDs; display() uses fixed IDs 19, 22 and 31 to 35 for the rest
	 * of the panel.
	 */
	private final static int DELETEBUTTON=20;
	private final static int CANCELBUTTON=21;

	public ConfirmCalendarDelete(Connection connection, RaceCalendar calendar) 
	{
		this.connection=connection;
		this.calendar=calendar;
	}

	public  Screen processClicks(byte clickId, boolean isRightClick)
	{
		if (clickId==DELETEBUTTON)
		{
			// The calendar is removed before the admin list screen is built and drawn.
			LFSNextRace.removeCalendar(calendar);
			log.info(connection.getHost() + " Connection " + connection + " removed Calendar " + calendar);
			Screen screen=new AdminCalendarListScreen(connection);
			screen.display();
			return screen;
		}
		else if (clickId==CANCELBUTTON)
		{
			Screen screen=new AdminCalendarListScreen(connection);
			screen.display();
			return screen;
		}
		return this;
	}
	
	public void updateTexts(byte clickId, String text)
	{
		//no buttons to update
	}
	
	
    public void display()
    {
    	byte connectionId=connection.getConnId();
		// Clearing first removes the previous screen's buttons, so these fixed IDs can be created
		// again.
		connection.getHost().clearAllButtons(connectionId);
		
	    int TOPSTART=50;
	    int QUESTIONHEIGHT=15;
	    int CALENDARHEIGHT=10;
	    int CALENDARSIZEHEIGHT=15;
	    int YESNOHEIGHT=20;
	    
	    // Rows stack downward from top 50: the question is 15 high, the calendar row 10 and the
	    // event count 15, so the Yes/No row starts at 90.
	    connection.getHost().createButton("Do you really want to delete the following calendar?", QUESTIONHEIGHT, 120, 40, TOPSTART, 31, 32, connectionId);		
	    connection.getHost().createButton(calendar.getIdCalendar(), CALENDARHEIGHT, 8, 40, TOPSTART+QUESTIONHEIGHT, 32, 33, connectionId);
	    connection.getHost().createButton(calendar.getTitle(), CALENDARHEIGHT, 112, 48 ,TOPSTART+QUESTIONHEIGHT, 33, 104, connectionId);
	    // The blank buttons under the event count and under the Yes and No text give them a
	    // background.
	    connection.getHost().createButton("", CALENDARSIZEHEIGHT, 120, 40, TOPSTART+QUESTIONHEIGHT+CALENDARHEIGHT, 34, 32, connectionId);
	    connection.getHost().createButton("This calendar has " + calendar.getEvents().size() + " events.", CALENDARSIZEHEIGHT, 120, 40, TOPSTART+QUESTIONHEIGHT+CALENDARHEIGHT, 35, 32, connectionId);
	 
	    //yes/no
	    connection.getHost().createButton("", YESNOHEIGHT, 60, 40, TOPSTART+QUESTIONHEIGHT+CALENDARHEIGHT+CALENDARSIZEHEIGHT, 19, 32, connectionId);
	    connection.getHost().createButton("^2Yes", YESNOHEIGHT, 60, 40, TOPSTART+QUESTIONHEIGHT+CALENDARHEIGHT+CALENDARSIZEHEIGHT, DELETEBUTTON, 40, connectionId);
	    connection.getHost().createButton("", YESNOHEIGHT, 60, 100, TOPSTART+QUESTIONHEIGHT+CALENDARHEIGHT+CALENDARSIZEHEIGHT, 22, 32, connectionId);
	    connection.getHost().createButton("^3No ", YESNOHEIGHT, 60, 100, TOPSTART+QUESTIONHEIGHT+CALENDARHEIGHT+CALENDARSIZEHEIGHT, CANCELBUTTON, 40, connectionId);
    }
}

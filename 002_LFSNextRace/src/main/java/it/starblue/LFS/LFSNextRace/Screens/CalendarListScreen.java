/*
 * Shows the calendars from LFSNextRace.getCalendars() as a paged list of 16 per page and lets the
 * user pick one. display() redraws the screen, and through displayCalendars it refills
 * calendarsMap with the click ID of each shown calendar's title button. processClicks looks clicks
 * up in that map, stores the chosen calendar in the connection and opens its event list. Next and
 * Previous move between pages, and Close clears the buttons and returns null.
 */
package it.starblue.LFS.LFSNextRace.Screens;

import it.starblue.LFS.LFSNextRace.Connection;
import it.starblue.LFS.LFSNextRace.LFSNextRace;
import it.starblue.LFS.LFSNextRace.RaceCalendar;

import java.util.HashMap;

/**
 * This class represents a Screen displaying the list of available calendars.
 */
public class CalendarListScreen extends AbstractScreen  implements Screen 
{
	/**
	 * Maps click IDs to calendars for the current page only; it is cleared and refilled on every
	 * display.
	 */
	protected HashMap<Byte, RaceCalendar> calendarsMap=new HashMap<Byte,RaceCalendar>();
	protected static final int MAXCALENDARS = 16; 
	/**
	 * One-based page number.
	 */
	protected int page=1;
	
	public CalendarListScreen(Connection connection) 
	{
		super(connection);
	}


	@Override
	public Screen processClicks(byte clickId, boolean isRightClick)
	{
		if (calendarsMap.containsKey(clickId))
		{
			RaceCalendar calendar = calendarsMap.get(clickId);
			connection.setSelectedCalendar(calendar.getIdCalendar());
			// Choosing a new calendar clears any event that was selected before.
			connection.setSelectedEvent("");
			Screen eventList=new EventListScreen(connection, calendar);
			eventList.display();
			return eventList;
		}
		else if (clickId==EVENTMENU)
		{
			// A fresh screen, so the list starts again at page 1.
			Screen screen=new CalendarListScreen(connection);
			screen.display();
			return screen;
		}
		else if (clickId==NEXTBUTTON) 
		{
			page++;
			display();
		}
		else if (clickId==PREVBUTTON) 
		{	
			page--;
			display();
		}
		else if (clickId == CLOSEBUTTON)
		{
			connection.getHost().clearAllButtons(this.getConnectionId());
			return null;
		}
		return this;
	}
	
	public void updateTexts(byte clickId, String text)
	{
		//no buttons to update
	}


	@Override
	public void display()
	{
		connection.getHost().clearAllButtons(getConnectionId());
	    createTitleButton(programVersion);
	    
		HashMap<String,RaceCalendar> calendars=LFSNextRace.getCalendars();
		if (calendars.size() > 0) 
	    {
			createSubTitleButton("^2Click on one of the available Calendars");
			displayCalendars(calendars);
	    }
	    else
	    	createSubTitleButton("^2No calendars available.");
		
	    createEventMenuAndCloseButton();
	    createOutputButton();
	}


	protected void displayCalendars(HashMap<String,RaceCalendar> calendars)
	{
		int posCount=1;
		
		resetCalendarsMap();
		// Positions are counted in HashMap iteration order, which is not sorted. Page p shows
		// positions 16*(p-1)+1 to 16*p, so page 2 shows 17 to 32.
		for(String calendarId: calendars.keySet())
	    {	    	
			if ( posCount > MAXCALENDARS * (page-1) && posCount<=MAXCALENDARS*page ) 
			{
				displayCalendar( calendars.get(calendarId), posCount, getConnectionId() );
			}
			posCount++;					
	    }
		
		// posCount is one past the number of calendars here
		if ( posCount-1 > MAXCALENDARS*page ) 
			createNextButton();
		
		if ( page>1 ) 
			createPrevButton();
	}
	

	protected void displayCalendar(RaceCalendar calendar, int i, byte connectionId)
	{
		int BUTTONHEIGHT = 10;
		// Each row takes three IDs from BASELISTID+3*pagePosition: the code, a blank background
		// and the title. For example, the 18th calendar is row 1 on page 2 and uses BASELISTID+3
		// to +5.
		int pagePosition = (i - 1) % MAXCALENDARS;
		int buttonsPerLine = 3; 
		connection.getHost().createButton("", BUTTONHEIGHT, 8, 40, DRIVERBUTTONTOP+(pagePosition%MAXCALENDARS)*BUTTONHEIGHT, BASELISTID+1+pagePosition*buttonsPerLine, 33, connectionId);
		// The default calendar's code is drawn with ^6.
		if (LFSNextRace.getDefaultCalendar().equals(calendar.getIdCalendar()))
			connection.getHost().createButton("^6"+calendar.getIdCalendar(), BUTTONHEIGHT, 8, 40, DRIVERBUTTONTOP+(pagePosition%MAXCALENDARS)*BUTTONHEIGHT, BASELISTID+pagePosition*buttonsPerLine, 33, connectionId);
		else
			connection.getHost().createButton(calendar.getIdCalendar(), BUTTONHEIGHT, 8, 40, DRIVERBUTTONTOP+(pagePosition%MAXCALENDARS)*BUTTONHEIGHT, BASELISTID+pagePosition*buttonsPerLine, 33, connectionId);
		connection.getHost().createButton(calendar.getTitle(), BUTTONHEIGHT, 112, 48 ,DRIVERBUTTONTOP+(pagePosition%MAXCALENDARS)*BUTTONHEIGHT, BASELISTID+2+pagePosition*buttonsPerLine, 104, connectionId);
		// Only the title button is mapped, so clicks on the code do nothing.
		addCalendarMapping((byte)(BASELISTID+2+pagePosition*buttonsPerLine), calendar);
	}
	
	protected void resetCalendarsMap()
	{
		this.calendarsMap.clear();
	}

	protected void addCalendarMapping(Byte clickId, RaceCalendar calendar)
	{
		calendarsMap.put(clickId, calendar);
	}
}

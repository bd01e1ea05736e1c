/*
 * Shows a paged leaderboard of an event's drivers ranked by best lap, with paging, an event menu
 * and a close control. display clears the connection's buttons and redraws them: it sorts the
 * event's drivers, draws only the drivers on the current page through displayPB, and writes the
 * user's own rank and time into the output line. processClicks changes the page counter and
 * redraws, opens a calendar list screen, or clears the buttons and returns null to close.
 * getDriverPB formats the lap times shown in both the grid and the output line.
 */
package it.starblue.LFS.LFSNextRace.Screens;

import it.starblue.LFS.LFSNextRace.Connection;
import it.starblue.LFS.LFSNextRace.Driver;
import it.starblue.LFS.LFSNextRace.Event;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class TrackerScreen extends AbstractScreen implements Screen{

	private String mainTitle;
	private Event event;
	/**
	 * Drivers per page; displayPB splits a page into two columns of half this count, so changing
	 * it also changes the column split.
	 */
	private static int MAXDRIVERS=32;
	/**
	 * One-based page number; display draws positions MAXDRIVERS*(page-1)+1 through
	 * MAXDRIVERS*page.
	 */
	private int page=1;

    public TrackerScreen(Connection connection, String mainTitle, Event event){
        super(connection);
    	// A null title falls back to a fixed default; event may stay null, and display then shows
    	// a placeholder subtitle.
    	if(mainTitle!=null)
    		this.mainTitle=mainTitle;
    	else
        	this.mainTitle="^7Redwing Tracker v1.0 Control Panel";
    	this.event=event;
    }

    @Override
    public Screen processClicks(byte clickId, boolean rightClick){
    	// Returns this screen unless the click leaves it: a new calendar list screen, or null
    	// after the close button clears this connection's buttons.
    	Screen nextScreen=this;
    	if(clickId==EVENTMENU){
    		nextScreen=new CalendarListScreen(connection);
    		nextScreen.display();
    	} else if(clickId==NEXTBUTTON){
    		// Page bounds are not checked here; display offers next and previous buttons only when
    		// another page exists.
    		page++;
    		display();
    	} else if(clickId==PREVBUTTON){
    		page--;
    		display();
    	} else if(clickId==CLOSEBUTTON){
    		connection.getHost().clearAllButtons(getConnectionId());
    		nextScreen=null;
    	}
    	return nextScreen;
    }
    
    public void updateTexts(byte clickId, String text){}
    
    public void display(){
		connection.getHost().clearAllButtons(getConnectionId());
		createTitleButton(mainTitle);
		if(event!=null){
			createSubTitleButton(event.getTitle());
			int posCount=1;
			Vector<Driver> drivers=event.getDrivers();
			// Sorts the event's vector in place, so positions follow ascending best lap with
			// untimed drivers last.
			sortDrivers(drivers);
			boolean userRegistered=false;
			for(Driver driver: drivers){
				// Positions are one-based; on page 2 only positions 33 to 64 are drawn.
				if(posCount>MAXDRIVERS*(page-1) && posCount<=MAXDRIVERS*page ){
					displayPB(driver, posCount, getConnectionId());
				}
				// The user's own rank goes to the output line even when that position is on
				// another page.
				if(driver.getUsername().equalsIgnoreCase(connection.getUsername())){
					String output=posCount+". "+driver.getUsername()+" "+getDriverPB(driver);
					setOutput(output);
					userRegistered=true;
				}
				posCount++;
			}
			// posCount-1 is the driver count: with 40 drivers, page 1 gets a next button (40>32)
			// and page 2 does not (40>64 is false).
			if(posCount-1>MAXDRIVERS*page)
				createNextButton();
			if(page>1)
				createPrevButton();
		}else{
			createSubTitleButton("No event selected");
		}
		createOutputButton();
		createEventMenuAndCloseButton();
	}

	private void displayPB(Driver driver, int i, byte connectionId) {
		int pagePosition=(i-1)%MAXDRIVERS;
		// Each slot uses five buttons with IDs 54+5p to 58+5p; the column is p/16, 60 units apart,
		// and the row is p%16, 10 units apart. For i=20, p=19 gives the second column, row 3, IDs
		// 149 to 153.
		connection.getHost().createButton(""+i, DRIVERBUTTONHEIGHT, 8, 40+(pagePosition/(MAXDRIVERS/2))*60, DRIVERBUTTONTOP+(pagePosition%(MAXDRIVERS/2))*10, 54+pagePosition*5, 33, connectionId);
		connection.getHost().createButton("", DRIVERBUTTONHEIGHT, 8, 40+(pagePosition/(MAXDRIVERS/2))*60, DRIVERBUTTONTOP+(pagePosition%(MAXDRIVERS/2))*10, 55+pagePosition*5, 33, connectionId);
		connection.getHost().createButton(driver.getUsername(), DRIVERBUTTONHEIGHT, 30, 48+(pagePosition/(MAXDRIVERS/2))*60, DRIVERBUTTONTOP+(pagePosition%(MAXDRIVERS/2))*10, 56+pagePosition*5, 96, connectionId);
		connection.getHost().createButton(driver.getCar(), DRIVERBUTTONHEIGHT, 8, 78+(pagePosition/(MAXDRIVERS/2))*60, DRIVERBUTTONTOP+(pagePosition%(MAXDRIVERS/2))*10, 57+pagePosition*5, 32, connectionId);
		String driverPb=getDriverPB(driver);
		connection.getHost().createButton(driverPb, DRIVERBUTTONHEIGHT, 14, 86+(pagePosition/(MAXDRIVERS/2))*60, DRIVERBUTTONTOP+(pagePosition%(MAXDRIVERS/2))*10, 58+pagePosition*5, 32, connectionId);
	}
	
	private String getDriverPB(Driver driver){
		String driverPb="N/A";
		// A best lap of zero means no time and shows N/A. The value is split as milliseconds:
		// 83456 gives 1 minute, 23 seconds and 45 hundredths, shown as 1:23.45.
		if(driver.getBestLap()!=0){
			int minutes = driver.getBestLap()/60000;
			int seconds=(driver.getBestLap()-(minutes*60000))/1000;
			int hundreths=(driver.getBestLap()-(seconds*1000)-(minutes*60000))/10;
			DecimalFormat format = new DecimalFormat("00");
			driverPb=minutes+":"+format.format(seconds)+"."+format.format(hundreths);
			// Times flagged by hasBetterHotlap get a ^6 prefix.
			if(driver.hasBetterHotlap()) driverPb="^6"+driverPb;
		}
		return driverPb;
	}
	
	private void sortDrivers(Vector<Driver> drivers) {
		Collections.sort(drivers,  new Comparator(){
		    public int compare(Object o1, Object o2) {
		        Driver firstDriver=((Driver)o1);
		        Driver secondDriver=((Driver)o2);
		        // Untimed drivers (zero) sort after any timed one, and two zeros compare equal;
		        // otherwise the smaller lap comes first.
		        if(firstDriver.getBestLap()==0 && secondDriver.getBestLap()!=0) return 1;
		        if(secondDriver.getBestLap()==0 && firstDriver.getBestLap()!=0) return -1;
		        return firstDriver.getBestLap()-secondDriver.getBestLap();
		    }
		});
	}
    
}

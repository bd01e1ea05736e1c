package it.starblue.LFS.LFSNextRace.Screens;

import it.starblue.LFS.LFSNextRace.Connection;
import it.starblue.LFS.LFSNextRace.Driver;
import it.starblue.LFS.LFSNextRace.Event;
import it.starblue.LFS.LFSNextRace.RaceCalendar;

import java.util.HashMap;
import java.util.HashSet;

import org.apache.log4j.Logger;

/**
 * Lets a player sign up for one event with one of its allowed cars. display lists the calendar
 * title, the event, the player's username and one button per allowed car, marking selectedCar.
 * Picking a car stores it and redraws; Register adds a driver for the username and car and opens
 * the tracker, and Cancel returns to the event list.
 */
public class RegistrationScreen implements Screen {
    static Logger log = Logger.getLogger(
		"it.starblue.LFS.LFSNextRace.Screens.RegistrationScreen");
    
    private static final int OKBUTTON	= 20 ;
    private static final int CANCELBUTTON	= 21 ;
    
    /**
     * Maps car button ids to car names; each redraw puts the same ids again.
     */
    private HashMap<Byte, String> carMapping = new HashMap<Byte, String>();

    private Connection connection;
    private Event event;
    private RaceCalendar calendar;
    private String selectedCar= "";
    
    
    public RegistrationScreen(Connection connection, Event event,RaceCalendar calendar) {
	this.connection = connection ;
	this.event = event ;
	this.calendar=calendar;
    }
    

    public Screen processClicks(byte clickId, boolean rightClick) {
    	Screen screen=this;
    	if (clickId == OKBUTTON) {
    		// If the event has no allowed cars, selectedCar stays empty and the driver is added
    		// with an empty car.
    		event.addDriver(new Driver(connection.getUsername(), selectedCar, 0));
    		log.info(connection.getHost()+" Connection "+connection+
    				" self-registered to "+event);
    		screen = new TrackerScreen(connection, calendar.getTitle(), event);
    		screen.display();
    	} else if (clickId == CANCELBUTTON) {
    		screen = new EventListScreen(connection, calendar);
    		screen.display();
    	} else if (carMapping.containsKey(clickId)) {
    		selectedCar=carMapping.get(clickId);
    		display();
    	}
    	return screen ;
    }
    

    public void updateTexts(byte clickId, String newText) {
    }
    
    
    public void display() {
    	
    	byte connectionId=connection.getConnId();
		connection.getHost().clearAllButtons(connectionId);
		int TOP;
		
		final int TOPSTART=50;
		final int LINESIZE=15;
		// Header rows take 50 to 56 by post-increment, leaving BUTTONID at 57; car buttons use
		// pre-increment, so the first car gets 58.
		int BUTTONID=50;
		TOP=TOPSTART;
		
		
		connection.getHost().createButton (
				"",
				LINESIZE, 120, 40, TOP,
				BUTTONID++,
				32,
				connectionId);
		
    	connection.getHost().createButton(
				calendar.getTitle(),
				LINESIZE, 120, 40, TOP,
				BUTTONID++,
				32,
				connectionId);
		TOP+=LINESIZE;
		connection.getHost().createButton(
				event.getIdEvent(),
				LINESIZE, 8, 40, TOP,
				BUTTONID++,
				33,
				connectionId);
		connection.getHost().createButton(
				event.getTitle(),
				LINESIZE, 112, 48, TOP,
				BUTTONID++,
				96,
				connectionId);
		TOP+=LINESIZE;
		connection.getHost().createButton(
				"Username:",
				LINESIZE, 30, 40, TOP,
				BUTTONID++,
				33,
				connectionId);
		connection.getHost().createButton(
				"^7"+connection.getUsername(),
				LINESIZE, 90, 70, TOP,
				BUTTONID++,
				32,
				connectionId);	
		
		TOP+=LINESIZE;
		connection.getHost().createButton(
				"Car:",
				LINESIZE, 30, 40, TOP,
				BUTTONID++,
				33,
				connectionId);
		// Iterates over a copy; HashSet order is unspecified, so the default car is whichever
		// entry the set yields first.
		HashSet<String> allowedCars=(HashSet<String>) event.getAllowedCars().clone();
		if (selectedCar.length()==0 && allowedCars.size()>0)
			selectedCar=allowedCars.iterator().next();
		int counter=0;
		// Three cars per row, 30 wide: counter%3 picks the column and counter/3 the row, so
		// counter 4 sits at x 100 on the second row.
		for (String car: allowedCars) {
			if (selectedCar.equalsIgnoreCase(car)) {
				connection.getHost().createButton(
						"^7"+car,
						LINESIZE, 30, 70+(counter%3)*30, TOP+(LINESIZE*(counter/3)),
						++BUTTONID,
						40,
						connectionId);				
			} else {
				connection.getHost().createButton(
						car,
						LINESIZE, 30, 70+(counter%3)*30, TOP+(LINESIZE*(counter/3)),
						++BUTTONID,
						40,
						connectionId);
			}
			carMapping.put((byte)(BUTTONID), car);
			counter++;
		}
		// Moves below the car rows, e.g. 4 cars give counter 4, so TOP drops two rows.
		TOP=TOP+(LINESIZE*(counter/3))+LINESIZE;

		connection.getHost().createButton (
				"",
				LINESIZE, 60, 40, TOP,
				19,
				32,
				connectionId);

		connection.getHost().createButton (
				"^2Register",
				LINESIZE, 60, 40, TOP,
				OKBUTTON,
				40,
				connectionId);

		
		connection.getHost().createButton (
				"",
				LINESIZE, 60, 100, TOP,
				22,
				32,
				connectionId);

		connection.getHost().createButton (
				"^3Cancel ",
				LINESIZE, 60, 100, TOP,
				CANCELBUTTON,
				40,
				connectionId);

    }
    


}

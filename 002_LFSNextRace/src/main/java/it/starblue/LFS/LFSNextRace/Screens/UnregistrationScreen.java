/*
 * Confirmation screen that lets the connected user withdraw from an event in a race calendar. The
 * constructor looks up the user's driver entry to get the registered car. display draws the
 * calendar and event titles, the username, the allowed cars with that car marked, and Un-Register
 * and Cancel buttons. processClicks removes the driver on Un-Register, logs the change and moves
 * to a tracker screen for the event, while Cancel returns to the calendar's event list.
 */
package it.starblue.LFS.LFSNextRace.Screens;

import it.starblue.LFS.LFSNextRace.Connection;
import it.starblue.LFS.LFSNextRace.Driver;
import it.starblue.LFS.LFSNextRace.Event;
import it.starblue.LFS.LFSNextRace.RaceCalendar;

import java.util.HashMap;
import java.util.HashSet;

import org.apache.log4j.Logger;

public class UnregistrationScreen implements Screen{
	
	static Logger log = Logger.getLogger(UnregistrationScreen.class);
	
	private static final int OKBUTTON=20;
	private static final int CANCELBUTTON=21;

	/**
	 * Filled by display with each car button's ID and its car name.
	 */
	private HashMap<Byte, String> carMapping=new HashMap<Byte, String>();
	private Connection connection;
    private Event event;
    private RaceCalendar calendar;
	private String selectedCar="";

    public UnregistrationScreen(Connection connection, Event event, RaceCalendar calendar){
    	this.connection=connection;
    	this.event=event;
    	this.calendar=calendar;
    	// Expects the connection's username to already have a driver entry in this event, since
    	// its car is read right away.
    	Driver driver=event.getDriverByName(connection.getUsername());
		selectedCar=driver.getCar();
    }

	@Override
    public Screen processClicks(byte clickId, boolean rightClick){
    	Screen nextScreen=this;
    	if(clickId==OKBUTTON){
    		// The driver is looked up again at click time instead of being kept from the
    		// constructor.
    		Driver driver=event.getDriverByName(connection.getUsername());
    		event.removeDriver(driver);
    		log.info(connection.getHost()+" Connection "+connection+" un-registered from "+event);
    		// The tracker screen is titled with the calendar's title instead of its default title.
    		nextScreen=new TrackerScreen(connection, calendar.getTitle(), event);
    		nextScreen.display();
    	} else if(clickId==CANCELBUTTON){
    		nextScreen=new EventListScreen(connection, calendar);
    		nextScreen.display();
    	}
    	// Any other click keeps this screen.
    	return nextScreen;
    }
    
    public void updateTexts(byte clickId, String text){}
    
	@Override
	public void display(){
		byte connectionId=connection.getConnId();
		connection.getHost().clearAllButtons(connectionId);
		// Rows are 15 units tall starting at top 50, and the header label IDs count up from 50.
		int TOPSTART=50;
		int LINESIZE=15;
		int BUTTONID=50;
	  	int TOP=TOPSTART;
		connection.getHost().createButton("", LINESIZE, 120, 40, TOP, BUTTONID++, 32, connectionId);
		connection.getHost().createButton(calendar.getTitle(), LINESIZE, 120, 40, TOP, BUTTONID++, 32, connectionId);
		TOP+=LINESIZE;
		connection.getHost().createButton(event.getIdEvent(), LINESIZE, 8, 40, TOP, BUTTONID++, 33, connectionId);
		connection.getHost().createButton(event.getTitle(), LINESIZE, 112, 48, TOP, BUTTONID++, 96, connectionId);
		TOP+=LINESIZE;
		connection.getHost().createButton("Username:", LINESIZE, 30, 40, TOP, BUTTONID++, 33, connectionId);
		connection.getHost().createButton("^7"+connection.getUsername(), LINESIZE, 90, 70, TOP, BUTTONID++, 32, connectionId);
	  	TOP+=LINESIZE;
		connection.getHost().createButton("Car:", LINESIZE, 30, 40, TOP, BUTTONID++, 33, connectionId);
		int counter=0;
		// Loops over a clone of the allowed set, so the event's own set is not the one iterated.
		HashSet<String> allowedCars = (HashSet)event.getAllowedCars().clone();
		for(String car: allowedCars){
			if(selectedCar.equalsIgnoreCase(car)){
				// Cars sit three per row, 30 units apart. Because ++BUTTONID skips one ID, the
				// first car gets ID 58. The registered car is prefixed with ^7.
				connection.getHost().createButton("^7"+car, LINESIZE, 30, 70+(counter%3)*30, TOP+LINESIZE*(counter/3), ++BUTTONID, 32, connectionId);
			}else
				connection.getHost().createButton(car, LINESIZE, 30, 70+(counter%3)*30, TOP+LINESIZE*(counter/3), ++BUTTONID, 32, connectionId);
			carMapping .put((byte)BUTTONID, car);
			counter++;
		}
		// Moves below the car rows: with 5 cars, 5/3 gives 1 extra row plus one line, so TOP grows
		// by 30.
		TOP+=LINESIZE*(counter/3)+LINESIZE;
		// Blank buttons 19 and 22 sit in the same places as the labelled buttons 20 and 21, and
		// processClicks acts only on 20 and 21.
		connection.getHost().createButton("", LINESIZE, 60, 40, TOP, OKBUTTON-1, 32, connectionId);
		connection.getHost().createButton("^2Un-Register", LINESIZE, 60, 40, TOP, OKBUTTON, 40, connectionId);
		connection.getHost().createButton("", LINESIZE, 60, 100, TOP, CANCELBUTTON+1, 32, connectionId);
		connection.getHost().createButton("^3Cancel ", LINESIZE, 60, 100, TOP, CANCELBUTTON, 40, connectionId);
	}



}

/*
 * Lets an admin list, page through, add and remove the drivers of one event. display clears the
 * player's buttons and draws the title, a driver name field, a car field with a Register button,
 * and the current page of drivers sorted by name. displayAllEntries rebuilds driverMap so each
 * visible Delete button id maps to its driver. updateTexts keeps what the player types, and
 * processClicks acts on Register, Delete, paging, the event menu and close, redrawing after each
 * change. The returned screen becomes current, and null means none after close.
 */
package it.starblue.LFS.LFSNextRace.Screens;

import it.starblue.LFS.LFSNextRace.Connection;
import it.starblue.LFS.LFSNextRace.Driver;
import it.starblue.LFS.LFSNextRace.Event;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Logger;

public class DriversListScreen extends AbstractScreen implements Screen {
    static Logger log = Logger.getLogger(
	"it.starblue.LFS.LFSNextRace.Screens.DriversListScreen");

    /**
     * Up to 32 drivers per page, laid out as two columns of 16.
     */
    private static int MAXDRIVERS = 32;
    private static final int MINBUTTONID = 50 ;

    private static int TOPSTART = 3;
    private static final int FIRSTITLEHEIGHT = 12;
    private static final int SECONDTITLEHEIGHT = 12;

    private static final int NEWDRIVERBUTTON	= 53 ;
    private static final int NEWCARBUTTON	= 54 ;
    private static final int REGISTERBUTTON	= 55 ;

    /**
     * Filled only by displayEntry for the visible page, so only Delete buttons currently drawn
     * resolve to a driver.
     */
    private HashMap<Byte, Driver> driverMap= new HashMap<Byte, Driver>();

    private Event event;
    private String typedDriver = "";
    private String typedCar = "" ;
    /**
     * One-based page; Next and Prev are drawn only when a further or earlier page exists.
     */
    private int page = 1 ;

    public DriversListScreen(
	    Connection connection,
	    Event event) {
	super(connection);
	this.event = event;
    }

    // UI section
    public Screen processClicks(byte clickId, boolean rightClick) {
	if (clickId==REGISTERBUTTON) {
	    // Registration needs the typed car in the event's allowed set and a non-empty name;
	    // typedCar is uppercased in updateTexts before this check.
	    if (event.getAllowedCars().contains(typedCar)) {
		if (typedDriver.length() > 0) {
		    Driver d = new Driver(
			    typedDriver,
			    typedCar,
			    0);
		    event.addDriver(d);
		    log.info(connection.getHost()+" Connection "+connection+
			    " added "+d+" to "+event);
		    showOutput("Driver " + typedDriver + " on " + typedCar + " registered.");
		    // Only the name is reset, so the same car can be reused for the next driver.
		    typedDriver = "" ;
		    connection.getHost().updateButtonText(getConnectionId(), (byte) NEWDRIVERBUTTON, "<New Driver>");
		    display();
		} else
		    showOutput("Can't add driver without username.");
	    } else
		showOutput("Can't add driver: car " + typedCar + " is not allowed.");
	} else if (isButtonMapped(clickId)) {
	    // The lookup uses the map from the last display, so a click refers to a driver on the page
	    // last drawn.
	    Driver d = getMappedDriver(clickId);
	    event.removeDriver(d);
	    log.info(connection.getHost()+" Connection "+connection+
		    " removed "+d+" from "+event);
	    showOutput("Driver " + d.getUsername() + " on " + d.getCar() + " removed.");
	    display();
	} else if (clickId==EVENTMENU) {
	    Screen screen = new AdminCalendarListScreen(connection);
	    screen.display();
	    return screen;
	} else if (clickId==NEXTBUTTON) {
	    page++ ;
	    display();
	} else if (clickId==PREVBUTTON) {
	    page-- ;
	    display();
	} else if (clickId==CLOSEBUTTON) {
	    connection.getHost().clearAllButtons(getConnectionId());
	    // Null tells the caller no screen is active once the buttons are cleared.
	    return null ;
	}
	return this;
    }

    public void display() {
	connection.getHost().clearAllButtons(getConnectionId());
	if (event!=null) {
	    createTitleButton(event.getTitle()) ;
	    createRegisterDriverButtons(getConnectionId());
	    displayAllEntries(getConnectionId());
	} else {
	    // With no event only the title, menu, close and output buttons are drawn.
	    setOutput("No event selected");
	    createTitleButton(programVersion);
	}
	createEventMenuAndCloseButton();
	createOutputButton();
    }

    private void displayAllEntries(byte connectionId) {
	resetDriverMap();
	int posCount = 1;

	Vector<Driver> drivers = event.getDrivers();
	// Sorts the returned vector in place, by username ignoring case.
	sortDriversByName(drivers);
	
	for (Driver d : drivers) {
	    // posCount is the one-based position in the sorted list; page p shows positions 32*(p-1)+1
	    // to 32*p, so page 2 shows 33 to 64.
	    if (posCount > MAXDRIVERS * (page-1) && posCount <= MAXDRIVERS * page) {
		displayEntry(d, posCount, connectionId);
	    }
	    posCount++;
	}

	// posCount-1 is the driver count; with 40 drivers on page 1, 40 > 32 so Next is drawn.
	if (posCount - 1 > MAXDRIVERS * page)
	    createNextButton();
	if (page > 1)
	    createPrevButton();
    }
    
    private void sortDriversByName(Vector<Driver> drivers) {
	Collections.sort(drivers, new Comparator() {
	    public int compare(Object b1, Object b2){
		Driver d1 = (Driver)b1;
		Driver d2 = (Driver)b2;
		return d1.getUsername().compareToIgnoreCase(d2.getUsername());
	    }
	});
    }

    private void createRegisterDriverButtons(byte connectionId) {

	String defaultDriver = "<New Driver>" ;
	String defaultCar = "<Car>" ;

	// The fields show the typed values, so a redraw keeps unfinished input.
	if (typedDriver.length() > 0)
	    defaultDriver = typedDriver ;

	if (typedCar.length() > 0)
	    defaultCar = typedCar ;
	
	connection.getHost().createTextButton(
		24,
		defaultDriver,
		FIRSTITLEHEIGHT,
		60,
		40,
		TOPSTART + FIRSTITLEHEIGHT,
		NEWDRIVERBUTTON,
		40,
		connectionId);

	connection.getHost().createTextButton(
		3,
		defaultCar,
		SECONDTITLEHEIGHT,
		20,
		100,
		TOPSTART + SECONDTITLEHEIGHT,
		NEWCARBUTTON,
		40,
		connectionId);

	connection.getHost().createButton(
		"^2Register",
		SECONDTITLEHEIGHT,
		40,
		120,
		TOPSTART + SECONDTITLEHEIGHT,
		REGISTERBUTTON,
		40,
		connectionId);
    }

    /**
     * j=(i-1)%32 is the slot on the page; j/16 picks the column, shifting x by 60, and j%16 the
     * row, shifting y by 10. Five ids per slot start at BASELISTID+5j. Example i=20: j=19, column
     * 1, row 3, number at x 100, ids BASELISTID+95 to +99.
     */
    private void displayEntry(Driver d, int i, byte connectionId) {

	connection.getHost().createButton(
		i+"",
		DRIVERBUTTONHEIGHT,
		8,
		40 + (((i-1)%MAXDRIVERS)/(MAXDRIVERS/2))*60,
				DRIVERBUTTONTOP + (((i-1)%MAXDRIVERS)%(MAXDRIVERS/2) ) * 10,
				BASELISTID + (((i-1)%MAXDRIVERS)*5),
				33,
				connectionId);

	connection.getHost().createButton(
		"",
		DRIVERBUTTONHEIGHT,
		8,
		40 + (((i-1)%MAXDRIVERS)/(MAXDRIVERS/2))*60,
		DRIVERBUTTONTOP + (((i-1)%MAXDRIVERS)%(MAXDRIVERS/2) ) * 10,
		BASELISTID + 1 + (((i-1)%MAXDRIVERS)*5),
		33,
		connectionId);
	
	connection.getHost().createButton(
		d.getUsername(),
		DRIVERBUTTONHEIGHT,
		30,
		48 + (((i-1)%MAXDRIVERS)/(MAXDRIVERS/2))*60,
		DRIVERBUTTONTOP + (((i-1)%MAXDRIVERS)%(MAXDRIVERS/2) ) * 10,
		BASELISTID + 2 + (((i-1)%MAXDRIVERS)*5),
		96,
		connectionId);

	connection.getHost().createButton(
		d.getCar(),
		DRIVERBUTTONHEIGHT,
		8,
		78 + (((i-1)%MAXDRIVERS)/(MAXDRIVERS/2))*60,
				DRIVERBUTTONTOP + (((i-1)%MAXDRIVERS)%(MAXDRIVERS/2) ) * 10,
				BASELISTID + 3 + (((i-1)%MAXDRIVERS)*5),
				32,
				connectionId);

	connection.getHost().createButton(
		"^3Delete",
		DRIVERBUTTONHEIGHT,
		14,
		86 + (((i-1)%MAXDRIVERS)/(MAXDRIVERS/2))*60,
				DRIVERBUTTONTOP + (((i-1)%MAXDRIVERS)%(MAXDRIVERS/2) ) * 10,
				BASELISTID + 4 + (((i-1)%MAXDRIVERS)*5),
				40,
				connectionId);

	// The Delete button id is the key, cast to byte to match the byte click id processClicks
	// receives.
	addDriverMapping(
		(byte)(BASELISTID + 4 + (((i-1)%MAXDRIVERS)*5)),
		d);

    }

    private void resetDriverMap() {
	driverMap.clear();
    }

    private void addDriverMapping(
	    Byte clickId,
	    Driver d) {
	driverMap.put(clickId, d);
    }

    private boolean isButtonMapped(byte clickId) {
	return driverMap.containsKey(clickId);
    }

    private Driver getMappedDriver(byte clickId) {
	return driverMap.get(clickId);
    }

    public void updateTexts(byte clickId, String newText) {
	if (clickId == NEWDRIVERBUTTON) {
	    typedDriver = newText;
	    connection.getHost().updateButtonText(getConnectionId(), clickId, typedDriver);
	}
	if (clickId == NEWCARBUTTON) {
	    // Car codes are stored uppercased, so the allowed-cars check compares against the
	    // uppercase form.
	    typedCar = newText.toUpperCase();
	    connection.getHost().updateButtonText(getConnectionId(), clickId, typedCar);
	}
    }
}

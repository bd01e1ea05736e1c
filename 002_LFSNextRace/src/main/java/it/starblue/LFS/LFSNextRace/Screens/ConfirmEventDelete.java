/*
 * Shows a yes/no confirmation before one event is deleted from a calendar, then routes the answer.
 * display clears the player's buttons and draws the question, the event id and title, the signup
 * count and two answer buttons. processClicks either removes the event and returns a freshly drawn
 * admin event list, or returns that list without removing anything. Any other click id keeps this
 * screen current.
 */
package it.starblue.LFS.LFSNextRace.Screens;

import it.starblue.LFS.LFSNextRace.Connection;
import it.starblue.LFS.LFSNextRace.Event;
import it.starblue.LFS.LFSNextRace.RaceCalendar;

import org.apache.log4j.Logger;

public class ConfirmEventDelete implements Screen {
    static Logger log = Logger.getLogger(
	"it.starblue.LFS.LFSNextRace.Screens.ConfirmEventDelete");
    
    private Connection connection;
    private Event event;
    private RaceCalendar calendar;
    
    /**
     * Only these two ids are acted on in processClicks; the blank buttons behind them use the
     * neighbouring ids 19 and 22.
     */
    private static final int DELETEBUTTON	= 20 ;
    private static final int CANCELBUTTON	= 21 ;

    public ConfirmEventDelete(Connection connection, Event event, RaceCalendar calendar) {
	this.connection = connection ;
	this.event = event ;
	this.calendar = calendar ;
    }
    
    public Screen processClicks(byte clickId, boolean rightClick) {

	if (clickId == DELETEBUTTON) {
	    // The event is removed before the list screen is built, so the redrawn list no longer
	    // contains it.
	    calendar.removeEvent(event);
	    log.info(connection.getHost()+" Connection "+connection+" removed Event "+event);
	    Screen screen = new AdminEventListScreen(connection, calendar);
	    screen.display();
	    return screen ;
	}
	if (clickId == CANCELBUTTON) {
	    Screen screen = new AdminEventListScreen(connection, calendar);
	    screen.display();
	    return screen ;
	}
	// Returning this tells the caller to keep sending clicks to this screen.
	return this ;
    }

    public void updateTexts(byte clickId, String newText) {
    }

    public void display() {

	byte connectionId = connection.getConnId();
	connection.getHost().clearAllButtons(connectionId);
	
	// Rows stack down from TOPSTART: question at 50, event row at 65, signup line at 75, answer
	// buttons at 90.
	final int TOPSTART		= 50 ;
	final int QUESTIONHEIGHT	= 15 ;
	final int EVENTHEIGHT		= 10 ;
	final int EVENTSIZEHEIGHT	= 15 ;
	final int YESNOHEIGHT		= 20 ;

	// Each labelled row is drawn twice at the same spot: first a blank button with one id, then
	// the text button with the next id.
	connection.getHost().createButton(
		"",
		QUESTIONHEIGHT, 120, 40, TOPSTART,
		30,
		32,
		connectionId);

	connection.getHost().createButton(
		"Do you really want to delete the following event?",
		QUESTIONHEIGHT, 120, 40, TOPSTART,
		31,
		32,
		connectionId);

	connection.getHost().createButton(
		event.getIdEvent(),
		EVENTHEIGHT, 8, 40, TOPSTART + QUESTIONHEIGHT,
		32,
		33,
		connectionId);

	connection.getHost().createButton(
		event.getTitle(),
		EVENTHEIGHT, 112, 48, TOPSTART + QUESTIONHEIGHT,
		33,
		104,
		connectionId);

	connection.getHost().createButton(
		"",
		EVENTSIZEHEIGHT, 120, 40, TOPSTART + QUESTIONHEIGHT + EVENTHEIGHT,
		34,
		32,
		connectionId);

	connection.getHost().createButton(
		"This event has " + event.getDrivers().size() + " signed up.",
		EVENTSIZEHEIGHT, 120, 40, TOPSTART + QUESTIONHEIGHT + EVENTHEIGHT,
		35,
		32,
		connectionId);

	connection.getHost().createButton(
		"",
		YESNOHEIGHT, 60, 40, TOPSTART + QUESTIONHEIGHT + EVENTHEIGHT + EVENTSIZEHEIGHT,
		19,
		32,
		connectionId);

	connection.getHost().createButton(
		"^2Yes",
		YESNOHEIGHT, 60, 40, TOPSTART + QUESTIONHEIGHT + EVENTHEIGHT + EVENTSIZEHEIGHT,
		DELETEBUTTON,
		40,
		connectionId);

	connection.getHost().createButton(
		"",
		YESNOHEIGHT, 60, 100, TOPSTART + QUESTIONHEIGHT + EVENTHEIGHT + EVENTSIZEHEIGHT,
		22,
		32,
		connectionId);

	connection.getHost().createButton(
		"^3No ",
		YESNOHEIGHT, 60, 100, TOPSTART + QUESTIONHEIGHT + EVENTHEIGHT + EVENTSIZEHEIGHT,
		CANCELBUTTON,
		40,
		connectionId);

    }
}

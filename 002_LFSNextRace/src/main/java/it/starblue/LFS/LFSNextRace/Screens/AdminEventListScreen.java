/*
 * Admin version of one calendar's event list: display draws the calendar's events. For each row,
 * displayEvent passes the title id to addEventMapping and puts the Del id in deleteMap for
 * processClicks to look up. A left click on a title opens the drivers list for that event, and a
 * right click puts the screen in edit mode. The ADDBUTTON then opens AdminEventScreen with null or
 * with the chosen event. Events goes back to the admin calendar list, and Close clears all buttons
 * and returns null.
 */
package it.starblue.LFS.LFSNextRace.Screens;

import it.starblue.LFS.LFSNextRace.Connection;
import it.starblue.LFS.LFSNextRace.Event;
import it.starblue.LFS.LFSNextRace.LFSNextRace;
import it.starblue.LFS.LFSNextRace.RaceCalendar;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class AdminEventListScreen extends EventListScreen implements Screen {
	
	/**
	 * Here id 52 is a plain button showing a hint or the title being edited, not a text field;
	 * updateTexts ignores input.
	 */
	public static final int NEWEVENT = 52;
	public static final int ADDBUTTON = 53;
	
		
	private HashMap<Byte, Event> deleteMap = new HashMap<Byte, Event>();
	
	/**
	 * Set together with eventToEdit by a right click on a title, and cleared when the ADDBUTTON
	 * opens the edit screen.
	 */
	private boolean editMode = false;
	
	private Event eventToEdit;
	
	@Override
	public Screen processClicks(byte clickId, boolean isRightClick) {

		if (eventsMap.containsKey(clickId) && !isRightClick) {
			Event event = eventsMap.get(clickId);
			connection.setSelectedEvent(event.getIdEvent());
			Screen driversList = new DriversListScreen(connection, event);
			driversList.display();
			return driversList;
		} else if (eventsMap.containsKey(clickId) && isRightClick) {
			eventToEdit = eventsMap.get(clickId);
			editMode = true;
			display();
		} else if (deleteMap.containsKey(clickId)) {
			Event event = deleteMap.get(clickId);
			Screen screen = new ConfirmEventDelete(connection, event, this.calendar);
			screen.display();
			return screen;
		} else if (clickId == AdminEventListScreen.ADDBUTTON && !editMode) {
			AdminEventScreen eventScreen = new AdminEventScreen(connection, this.calendar, null);
			eventScreen.display();
			return eventScreen;
		} else if (clickId == AdminEventListScreen.ADDBUTTON && editMode) {
			// Reset before leaving, so if this instance is shown again its header is back to the
			// Add state.
			editMode = false;
			AdminEventScreen eventScreen = new AdminEventScreen(connection, this.calendar, eventToEdit);
			eventScreen.display();
			return eventScreen;
		} else if (clickId == AdminEventListScreen.EVENTMENU) {
			Screen screen = new AdminCalendarListScreen(connection);
			screen.display();
			return screen;
		} else if (clickId == AdminEventListScreen.NEXTBUTTON) {
			this.page++;
			this.display();
		} else if (clickId == AdminEventListScreen.PREVBUTTON) {
			this.page--;
			this.display();
		} else if (clickId == AdminEventListScreen.CLOSEBUTTON) {
			connection.getHost().clearAllButtons(this.getConnectionId());
			return null;
		}
		return this;
	}

	public AdminEventListScreen(Connection connection, RaceCalendar calendar) {
		super(connection, calendar);
	}

	public void display() {
		// Emptied before redrawing, so Del ids from an earlier page stop matching.
		deleteMap.clear();
		connection.getHost().clearAllButtons(getConnectionId());
		// Without a calendar only the frame and a notice are drawn, and no event rows are drawn.
		if (calendar != null) {
			createTitleButton(calendar.getTitle());
			if (editMode) {
				// eventToEdit was set by the same right click that turned editMode on.
				connection.getHost().createButton(eventToEdit.getTitle(),
						AbstractScreen.FIRSTITLEHEIGHT, 20 * 4, 40,
						AbstractScreen.TOPSTART + AbstractScreen.FIRSTITLEHEIGHT,
						AdminEventListScreen.NEWEVENT, 40, getConnectionId());
				connection.getHost().createButton("^3Edit", 12, 40, 120,
						AbstractScreen.TOPSTART + AbstractScreen.FIRSTITLEHEIGHT,
						AdminEventListScreen.ADDBUTTON, 40, getConnectionId());
		
			} else {
				connection.getHost().createButton("^2Use Right Click to Edit",
						AbstractScreen.FIRSTITLEHEIGHT, 20 * 4, 40,
						AbstractScreen.TOPSTART + AbstractScreen.FIRSTITLEHEIGHT,
						AdminEventListScreen.NEWEVENT, 40, getConnectionId());
				connection.getHost().createButton("^3Add New Event", 12, 40, 120,
						AbstractScreen.TOPSTART + AbstractScreen.FIRSTITLEHEIGHT,
						AdminEventListScreen.ADDBUTTON, 40, getConnectionId());
			}
			HashMap<String, Event> events = calendar.getEvents();
			if (events.size() > 0) {
				displayEvents(events);
			}
		} else {
			
			createTitleButton(AbstractScreen.programVersion);
			createSubTitleButton("^2No calendar selected.");
		}
		createEventMenuAndCloseButton();
		createOutputButton();
	}

	protected void displayEvent(Event event, int position, byte connectionId) {
		int colums = 5;

		// Same paging as the calendar list, 16 rows: position 3 gives row 2 and ids 80 to 84, with
		// the title at 82 and Del at 84.
		int pagePosition = (position - 1) % (AbstractScreen.MAXDRIVERS / 2);

		connection.getHost().createButton(
				"", 
				10, 
				8, 
				40,
				AbstractScreen.DRIVERBUTTONTOP + (pagePosition % MAXEVENTS) * 10,
				AdminEventListScreen.BASELISTID + 1 + pagePosition * colums,
				33, connectionId);
		
		connection.getHost().createButton(
				event.getIdEvent(), 
				10, 
				8, 
				40,
				AbstractScreen.DRIVERBUTTONTOP + (pagePosition % MAXEVENTS) * 10,
				AdminEventListScreen.BASELISTID + pagePosition * colums,
				33, connectionId);
		
		connection.getHost().createButton(
				event.getTitle(),
				10,
				20 * 3 + 12,
				48,
				AbstractScreen.DRIVERBUTTONTOP
						+ (pagePosition % MAXEVENTS) * 10,
				AdminEventListScreen.BASELISTID + 2 + pagePosition * colums,
				104, connectionId);
		
		// Dates use the pattern from LFSNextRace.getDatePattern(), and a new formatter is built
		// for each row.
		SimpleDateFormat dateFormat = new SimpleDateFormat(LFSNextRace.getDatePattern());
		
		connection.getHost().createButton(
				"^7" + dateFormat.format(event.getEventDate()),
				10,
				30,
				120,
				AbstractScreen.DRIVERBUTTONTOP
						+ (pagePosition % MAXEVENTS) * 10,
				AdminEventListScreen.BASELISTID + 3 + pagePosition * colums,
				32, connectionId);		
		
		connection.getHost().createButton(
				"^3Del",
				10,
				20 / 2,
				150,
				AbstractScreen.DRIVERBUTTONTOP
						+ (pagePosition % MAXEVENTS) * 10,
				AdminEventListScreen.BASELISTID + 4 + pagePosition * colums,
				40, connectionId);
		
		deleteMap.put((byte)(AdminEventListScreen.BASELISTID + 4 + pagePosition * colums),event);

		// The id, blank and date cells get no mapping here, so clicks on them fall through to
		// return this.
		addEventMapping((byte)(AdminEventListScreen.BASELISTID + 2 + pagePosition * colums), event);
	}

	/**
	 * Nothing is typed on this screen, so text updates are dropped.
	 */
	public void updateTexts(byte clickId, String text) {
		return;
	}
	
}

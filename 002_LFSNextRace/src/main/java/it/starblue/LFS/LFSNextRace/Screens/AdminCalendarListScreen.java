/*
 * Admin version of the calendar list: display rebuilds every button from
 * LFSNextRace.getCalendars(). For each row, displayCalendar puts the Default and Delete ids in
 * defaultMap and deleteMap and passes the title id to addCalendarMapping, so processClicks can
 * tell which calendar a click refers to. The text field NEWCALENDAR feeds typedCalendar through
 * updateTexts. The ADDBUTTON then adds a calendar under that name or, after a right click on a
 * title has set renameMode, renames that calendar. processClicks returns the screen for the next
 * click: a new screen it has displayed, this one, or null once Close has cleared all buttons.
 */
package it.starblue.LFS.LFSNextRace.Screens;

import it.starblue.LFS.LFSNextRace.Connection;
import it.starblue.LFS.LFSNextRace.LFSNextRace;
import it.starblue.LFS.LFSNextRace.RaceCalendar;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class AdminCalendarListScreen extends CalendarListScreen implements
		Screen {
	
	static Logger log = Logger.getLogger("it.starblue.LFS.LFSNextRace.Screens.AdminCalendarListScreen");
	
	public static final int NEWCALENDAR = 52;
	public static final int ADDBUTTON = 53;
	
	/**
	 * Filled by displayCalendar and emptied at the start of every display, so ids from an earlier
	 * page stop matching.
	 */
	private HashMap<Byte, RaceCalendar> defaultMap = new HashMap<Byte, RaceCalendar>();
	
	private HashMap<Byte, RaceCalendar> deleteMap = new HashMap<Byte, RaceCalendar>();
	
	/**
	 * While true, the ADDBUTTON renames renamingCalendar instead of adding a calendar; only a
	 * right click on a calendar title sets it.
	 */
	private boolean renameMode = false;
	
	private RaceCalendar renamingCalendar;
	
	private String typedCalendar = "";
	
	@Override
	public Screen processClicks(byte clickId, boolean isRightClick) {

		// The byte clickId is boxed to Byte, the key type of these maps. Title ids are tested
		// first, so a click on a title always takes one of these two branches.
		if (calendarsMap.containsKey(clickId) && !isRightClick) {
			RaceCalendar calendar = calendarsMap.get(clickId);
			connection.setSelectedCalendar(calendar.getIdCalendar());
			connection.setSelectedEvent("");
			Screen screen = new AdminEventListScreen(connection, calendar);
			screen.display();
			return screen;
		} else if (calendarsMap.containsKey(clickId) && isRightClick) {
			renamingCalendar = calendarsMap.get(clickId);
			typedCalendar = renamingCalendar.getTitle();
			renameMode=true;
			display();
		} else if (defaultMap.containsKey(clickId)) {
			RaceCalendar calendar = defaultMap.get(clickId);
			LFSNextRace.setDefaultCalendar(calendar.getIdCalendar());
			log.info(connection.getHost()+ " Connection "+connection+" set new default calendar: "+calendar );
			// setOutput rather than showOutput, because display below redraws the status bar from
			// the stored text.
			this.setOutput("New default calendar selected.");
			display();
		} else if (deleteMap.containsKey(clickId)) {
			RaceCalendar calendar = deleteMap.get(clickId);
			Screen screen = new ConfirmCalendarDelete(connection, calendar);
			screen.display();
			return screen;
		} else if (clickId == AdminCalendarListScreen.ADDBUTTON && !renameMode) {
			if (typedCalendar.length() > 0) {
				RaceCalendar calendar = LFSNextRace.addCalendar(typedCalendar);
				log.info(connection.getHost()+ " Connection "+connection+" added new calendar: "+ calendar );
				this.setOutput("New calendar added.");
				typedCalendar = "";
				display();					
			} else {
				// No redraw happens on this path, so showOutput updates the status bar directly.
				this.showOutput("Can't add Calendar without a name.");
			}
		} else if (clickId == AdminCalendarListScreen.ADDBUTTON && renameMode) {
			if (typedCalendar.length() > 0) {
				renamingCalendar.setTitle(typedCalendar);
				renameMode = false;
				typedCalendar = "";
				log.info(connection.getHost()+ " Connection "+connection+" renamed calendar "+renamingCalendar);
				this.setOutput("Calendar "+renamingCalendar.getIdCalendar()+" renamed.");
				display();
			} else {
				this.showOutput("Type a new name for calendar "+ renamingCalendar.getIdCalendar());
			}
		}
		else if (clickId == CalendarListScreen.EVENTMENU) {
			// A fresh instance starts with renameMode false and an empty typed name.
			Screen screen = new AdminCalendarListScreen(connection);
			screen.display();
			return screen;
		} else if (clickId == CalendarListScreen.CLOSEBUTTON) {
			connection.getHost().clearAllButtons(getConnectionId());
			return null;
		} else if (clickId == CalendarListScreen.NEXTBUTTON) {
			page++;
			display();
		} else if (clickId == CalendarListScreen.PREVBUTTON) {
			page--;
			display();
		}

		return this;
	}

	public AdminCalendarListScreen(Connection connection) {
		super(connection);
	}

	public void display() {
		defaultMap.clear();
		deleteMap.clear();
		
		connection.getHost().clearAllButtons(getConnectionId());
		createTitleButton(AbstractScreen.programVersion);
				
		// Shows the typed name, including a title loaded by a right click for renaming, or the
		// placeholder while nothing is typed.
		String calendarName = "<New Calendar>";
		if (typedCalendar.length() > 0) {
			calendarName = typedCalendar;
		}
		
		connection.getHost().createTextButton(
				40, calendarName,
				AbstractScreen.FIRSTITLEHEIGHT, 20 * 4, 40,
				AbstractScreen.TOPSTART + AbstractScreen.FIRSTITLEHEIGHT,
				AdminCalendarListScreen.NEWCALENDAR, 40, getConnectionId());
		
		// The same ADDBUTTON id serves both modes; only its label shows which branch processClicks
		// will take.
		if (renameMode) {
			connection.getHost().createButton("^2Rename", 12, 40, 120,
					AbstractScreen.TOPSTART + AbstractScreen.FIRSTITLEHEIGHT,
					AdminCalendarListScreen.ADDBUTTON, 40, getConnectionId());
		} else {
			connection.getHost().createButton("^2Add", 12, 40, 120,
					AbstractScreen.TOPSTART + AbstractScreen.FIRSTITLEHEIGHT,
					AdminCalendarListScreen.ADDBUTTON, 40, getConnectionId());
		}

		HashMap<String, RaceCalendar> calendars = LFSNextRace.getCalendars();
		
		// With no calendars the list is skipped and only the frame is drawn.
		if (calendars.size() > 0) {
			displayCalendars(calendars);
		}
		createEventMenuAndCloseButton();
		createOutputButton();
	}

	protected void displayCalendar(RaceCalendar calendar, int position,
			byte connectionId) {

		// Rows wrap every MAXDRIVERS / 2 = 16 positions: position 1 gives row 0, and position 17
		// gives row 0 again.
		int pagePosition = (position - 1) % (AbstractScreen.MAXDRIVERS / 2);
		
		int colums = 5;

		// Each row uses 5 consecutive ids from BASELISTID + row * 5: +0 for the id, +1 blank, +2
		// title, +3 Delete and +4 Default, so row 2 takes 80 to 84.
		connection.getHost().createButton(
				"",
				10,
				8,
				40,
				AbstractScreen.DRIVERBUTTONTOP
						+ (pagePosition % MAXCALENDARS) * 10,
				CalendarListScreen.BASELISTID + 1
						+ pagePosition * colums, 33, connectionId);

		// The default calendar gets the ^6 prefix on both its id and its Default button.
		if (LFSNextRace.getDefaultCalendar().equals(calendar.getIdCalendar())) {
			connection.getHost().createButton(
					"^6" + calendar.getIdCalendar(),
					10,
					8,
					40,
					AbstractScreen.DRIVERBUTTONTOP
							+ (pagePosition % MAXCALENDARS) * 10,
					CalendarListScreen.BASELISTID + pagePosition * colums,
					33, connectionId);
			
		} else {
			connection.getHost().createButton(
					calendar.getIdCalendar(),
					10,
					8,
					40,
					AbstractScreen.DRIVERBUTTONTOP
							+ (pagePosition % MAXCALENDARS) * 10,
					CalendarListScreen.BASELISTID + pagePosition * colums,
					33, connectionId);
			
		}
		
		connection.getHost().createButton(
				calendar.getTitle(),
				10,
				20 * 3 + 12,
				48,
				AbstractScreen.DRIVERBUTTONTOP
						+ (pagePosition % MAXCALENDARS) * 10,
				CalendarListScreen.BASELISTID + 2 + pagePosition * colums,
				104, connectionId);
		
		connection.getHost().createButton(
				"^3Delete",
				10,
				20 * 1,
				120,
				AbstractScreen.DRIVERBUTTONTOP
						+ (pagePosition % MAXCALENDARS) * 10,
				CalendarListScreen.BASELISTID + 3 + pagePosition * colums,
				40, connectionId);
		
		if (LFSNextRace.getDefaultCalendar().equals(calendar.getIdCalendar())) {
			connection.getHost().createButton(
					"^6Default",
					10, 
					20 * 1,
					140,
					AbstractScreen.DRIVERBUTTONTOP
							+ (pagePosition % MAXCALENDARS) * 10,
					CalendarListScreen.BASELISTID + 4 + pagePosition * colums,
					40, connectionId);
		} else {
			connection.getHost().createButton(
					"Default",
					10, 
					20 * 1,
					140,
					AbstractScreen.DRIVERBUTTONTOP
							+ (pagePosition % MAXCALENDARS) * 10,
					CalendarListScreen.BASELISTID + 4 + pagePosition * colums,
					40, connectionId);
		}
		
		// Ids above 127 wrap in the byte cast (149 becomes -107), so a lookup matches only a
		// clickId carrying the same byte.
		defaultMap.put((byte)(CalendarListScreen.BASELISTID + 4 + pagePosition * colums),calendar);
		deleteMap.put((byte)(CalendarListScreen.BASELISTID + 3 + pagePosition * colums),calendar);
		addCalendarMapping((byte)(CalendarListScreen.BASELISTID + 2 + pagePosition * colums), calendar);

	}
	
	public void updateTexts(byte clickId, String text) {
		
		// Only the new-calendar field is tracked, and the text is echoed back to that button so
		// the shown name matches typedCalendar.
		if (clickId == AdminCalendarListScreen.NEWCALENDAR) {
			typedCalendar = text;
			connection.getHost().updateButtonText(getConnectionId(), clickId, typedCalendar);
		}
		
	}

}

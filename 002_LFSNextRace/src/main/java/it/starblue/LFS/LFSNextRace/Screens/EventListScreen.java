/*
 * Shows a calendar's events sorted by date, 16 per page, and routes clicks to a tracker,
 * registration or unregistration screen. display redraws everything; displayEvents clears and
 * refills three maps from button id to event, for title clicks, Register buttons and Un-Register
 * buttons. processClicks resolves a click through those maps, so only the page last drawn can be
 * acted on. The returned screen becomes current, and null after close.
 */
package it.starblue.LFS.LFSNextRace.Screens;

import it.starblue.LFS.LFSNextRace.Connection;
import it.starblue.LFS.LFSNextRace.Event;
import it.starblue.LFS.LFSNextRace.LFSNextRace;
import it.starblue.LFS.LFSNextRace.RaceCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class EventListScreen extends  AbstractScreen implements Screen {
	
    /**
     * Keyed by byte click id and rebuilt on every displayEvents call.
     */
    protected HashMap<Byte,Event> eventsMap= new HashMap<Byte,Event>();
    protected HashMap<Byte,Event> registerMap= new HashMap<Byte,Event>();
    protected HashMap<Byte,Event> unregisterMap= new HashMap<Byte,Event>();
    
    protected static final int MAXEVENTS=16;

	protected RaceCalendar calendar;
	protected int page=1;
        
    public EventListScreen(Connection connection,  RaceCalendar calendar) {
		super(connection);
		this.calendar=calendar;
	}
    

	// UI section
    public Screen  processClicks(byte clickID, boolean rightClick) {
		// Title buttons use idEvent+3 and the register buttons idEvent+2, so the three maps never
		// share a key within one page.
		if (eventsMap.containsKey(clickID)) {
			Event event=eventsMap.get(clickID);
			// The choice is stored on the connection so later lists highlight this event.
			connection.setSelectedEvent(event.getIdEvent());
			Screen tracker = new TrackerScreen(connection, calendar.getTitle(), event);
			tracker.display();
			return tracker;
		} else if (clickID==EVENTMENU) {
			Screen calendarList = new CalendarListScreen(connection);
			calendarList.display();
			return calendarList;
		} else if (clickID==NEXTBUTTON) {
	    	page++;
	    	display();
		} else if (clickID==PREVBUTTON) {
	    	page--;
	    	display();
		} else if (registerMap.containsKey(clickID)) {
			Event event=registerMap.get(clickID);
			Screen registrationScreen = new RegistrationScreen(connection, event, calendar);
			registrationScreen.display();
			return registrationScreen;
		} else if (unregisterMap.containsKey(clickID)) {
			Event event=unregisterMap.get(clickID);
			Screen unregistrationScreen = new UnregistrationScreen(connection, event, calendar);
			unregistrationScreen.display();
			return unregistrationScreen;
		} else if (clickID==CLOSEBUTTON) {
	    	connection.getHost().clearAllButtons(getConnectionId());
	    	return null ;
		}
		return this;
    }
	
    @Override
	public void display() {
    	connection.getHost().clearAllButtons(getConnectionId());
		if (calendar!=null) {
			createTitleButton(calendar.getTitle());
			HashMap<String, Event> events = calendar.getEvents() ;
			// An empty calendar shows only a message, with no list and no paging.
			if (events.size() > 0 ) {
				createSubTitleButton("^2Click on one of the available Events");
				displayEvents(events);
			} else
				createSubTitleButton("^2No events available.");
		} else {
			createTitleButton(programVersion);
			createSubTitleButton("^2No calendar selected.");
		}
		createEventMenuAndCloseButton();
		createOutputButton();

	}
	
	
	protected void displayEvents(HashMap <String, Event> events) {
		int posCount=1;
		resetEventMap();
		unregisterMap.clear();
		registerMap.clear();
		ArrayList<Event> sortedEvents=new ArrayList<Event>();
		
		// The map has no order, so events are copied into a list and sorted by ascending event
		// date.
		for (String eventstr: events.keySet()) {
			sortedEvents.add(events.get(eventstr));
		}		
		Collections.sort(sortedEvents, new Comparator() {
			public int compare(Object b1, Object b2){
				Event e2=(Event)b2;
				Event e1=(Event)b1;
				return (e1.getEventDate().compareTo(e2.getEventDate()));
			}
		});
		
		
		for (Event event2:sortedEvents) {
			// Page p shows positions 16*(p-1)+1 to 16*p, e.g. page 2 shows 17 to 32.
			if (posCount > MAXEVENTS*(page-1) && posCount <= MAXEVENTS*page) {
				displayEvent(event2,posCount,getConnectionId());
			}
			posCount++;
		}		  	  
		// posCount-1 is the event count; Next appears only when events remain past this page.
		if (posCount-1>MAXEVENTS*page) 
			createNextButton();
		if (page>1)
			createPrevButton();
	}

	
    protected void displayEvent(Event event, int i, byte connectionId) {
    	int VERTSPACE=6;
    	// Each row uses ids idEvent-1 to idEvent+4 and sits 10 lower per row. Example: i=16 gives
    	// j=15, idEvent 161, ids 160-165.
    	int idEvent=BASELISTID+1+((i-1)%MAXEVENTS) * VERTSPACE;

    	// ((i-1)%16)%16 equals (i-1)%16, so all rows form one column 10 apart.
    	connection.getHost().createButton(
    			"",
    			10,
    			8,
    			40,
    			DRIVERBUTTONTOP + (((i-1)%MAXEVENTS)%MAXEVENTS ) * 10,
    			idEvent,
    			33,
    			connectionId);
    	
    	// The connection's selected event id must not be null, since equals is called on it; the
    	// matching row gets ^6 prefixes and a colour-stripped title.
    	if (connection.getSelectedEvent().equals(event.getIdEvent())) {
    		connection.getHost().createButton(
    				"^6"+event.getIdEvent(),
    				10,
    				8,
    				40,
    				DRIVERBUTTONTOP + (((i-1)%MAXEVENTS)%MAXEVENTS ) * 10,
    				idEvent-1,
    				33,
    				connectionId);    	
    		connection.getHost().createButton(    			
    				"^6"+LFSNextRace.stripColor(event.getTitle()),
    				10,
    				82,
    				48,
    				DRIVERBUTTONTOP + (((i-1)%MAXEVENTS)%MAXEVENTS ) * 10,
    				idEvent+3,
    				104,
    				connectionId);
    		SimpleDateFormat sdf=new SimpleDateFormat(LFSNextRace.getDatePattern());
    		connection.getHost().createButton(    			
    				"^6"+sdf.format(event.getEventDate()),
    				10,
    				30,
    				130,
    				DRIVERBUTTONTOP + (((i-1)%MAXEVENTS)%MAXEVENTS ) * 10,
    				idEvent+1,
    				32,
    				connectionId);
    	} else {
    		connection.getHost().createButton(
    				event.getIdEvent(),
    				10,
    				8,
    				40,
    				DRIVERBUTTONTOP + (((i-1)%MAXEVENTS)%MAXEVENTS ) * 10,
    				idEvent-1,
    				33,
    				connectionId);    	
    		connection.getHost().createButton(    			
    				event.getTitle(),
    				10,
    				82,
    				48,
    				DRIVERBUTTONTOP + (((i-1)%MAXEVENTS)%MAXEVENTS ) * 10,
    				idEvent+3,
    				104,
    				connectionId);
    		SimpleDateFormat sdf=new SimpleDateFormat(LFSNextRace.getDatePattern());
    		// Rows that are not selected show the date with a ^7 prefix.
    		connection.getHost().createButton(    			
    				"^7"+sdf.format(event.getEventDate()),
    				10,
    				30,
    				130,
    				DRIVERBUTTONTOP + (((i-1)%MAXEVENTS)%MAXEVENTS ) * 10,
    				idEvent+1,
    				32,
    				connectionId);
    		
    	}

    	// The title button is the clickable one that opens the tracker.
    	addEventMapping((byte)(idEvent+3),event);
    	// Register controls appear only when self-registration is allowed and the event date is
    	// now or later.
    	if (event.isSelfRegistrationAllowed() && event.getEventDate().compareTo(new Date())>=0) {
    		// Un-Register is offered when the connection's username is already signed up, Register
    		// otherwise.
    		if (event.isUserRegistered(connection.getUsername())) {
    			connection.getHost().createButton(
    					"^3Un-Register",
    					10,
    					20,
    					20,
    					DRIVERBUTTONTOP + (((i-1)%MAXEVENTS)%MAXEVENTS ) * 10,
    					idEvent+2,
    					40,
    					connectionId);
    			connection.getHost().createButton(    			
    					"",
    					10,
    					20,
    					20,
    					DRIVERBUTTONTOP + (((i-1)%MAXEVENTS)%MAXEVENTS ) * 10,
    					idEvent+4,
    					32,
    					connectionId);
    			// The same id idEvent+2 goes into only one of the two maps, matching the label
    			// drawn.
    			unregisterMap.put((byte)(idEvent+2), event);
    		} else {
    			connection.getHost().createButton(
    					"^3Register!",
    					10,
    					20,
    					20,
    					DRIVERBUTTONTOP + (((i-1)%MAXEVENTS)%MAXEVENTS ) * 10,
    					idEvent+2,
    					40,
    					connectionId);
    			connection.getHost().createButton(    			
    					"",
    					10,
    					20,
    					20,
    					DRIVERBUTTONTOP + (((i-1)%MAXEVENTS)%MAXEVENTS ) * 10,
    					idEvent+4,
    					32,
    					connectionId);
    			registerMap.put((byte)(idEvent+2), event);
    		}
    	}
    }

	
	
	
	  // UITools section

	
    public void updateTexts(byte clickID, String newText) {
    	/* Currently unused, no text buttons */
    }
    private void resetEventMap() {
    	eventsMap.clear();
    }
    protected void addEventMapping(Byte clickID, Event event) {
    	eventsMap.put(clickID, event);
    }

}

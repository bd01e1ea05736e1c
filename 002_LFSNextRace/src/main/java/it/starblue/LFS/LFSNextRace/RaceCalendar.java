/*
 * Holds a titled set of events keyed by event id. getEvents hands out a copy, so adding to the
 * returned map does not change the calendar; the add, remove and replace methods change the real
 * map.
 */
package it.starblue.LFS.LFSNextRace;

import java.util.Date;
import java.util.HashMap;

public class RaceCalendar {

    private String idCalendar = "";
    private String title = "";
    private HashMap<String, Event> events = new HashMap<String, Event>();

    public RaceCalendar(String calendar, String title) {
	this.idCalendar = calendar;
	this.title = title;
    }

    public HashMap<String, Event> getEvents() {
	return (HashMap<String, Event>) events.clone();
    }

    public void setEvents(HashMap<String, Event> events) {
	this.events = events;
    }

    public String getIdCalendar() {
	return idCalendar;
    }

    public void setIdCalendar(String idCalendar) {
	this.idCalendar = idCalendar;
    }

    public String getTitle() {
	return title;
    }

    public void setTitle(String title) {
	this.title = title;
    }

    /**
     * Returns the earliest event whose date is still in the future, or null if there is none; past
     * events never become the candidate. Works on a copy of the map.
     */
    public Event getNextEvent() {
	HashMap<String, Event> eventList = (HashMap<String, Event>) events.clone();
	Event nextEvent = null;
	for (String key : eventList.keySet()) {
	    if (nextEvent == null
		    || nextEvent.getEventDate().compareTo(eventList.get(key).getEventDate()) > 0) {
		Event event = eventList.get(key);
		if (new Date().compareTo(event.getEventDate()) < 0) {
		    nextEvent = event;
		}
	    }
	}
	return nextEvent;
    }

    /**
     * Assigns the smallest positive integer id not in use, overwriting any id the event already
     * had: with events 1 and 3 present, the new one becomes 2.
     */
    public synchronized void addEvent(Event event) {
	int id = 0;
	while (id++ < Integer.MAX_VALUE)
	    if (!events.containsKey(id + "")) {
		event.setIdEvent(id + "");
		events.put(event.getIdEvent(), event);
		break;
	    }
	events.put(event.getIdEvent(), event);
    }

    public synchronized void removeEvent(Event event) {
	events.remove(event.getIdEvent());
    }

    /**
     * Stores the event under its own id, replacing any event with that id; loadEvents uses it so
     * ids from the file are kept.
     */
    public synchronized void replaceEvent(Event event) {
	events.put(event.getIdEvent(), event);
    }

    public String toString() {
	return "(" + this.idCalendar + " " + this.title + ")";
    }
}

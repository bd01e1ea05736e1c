/*
 * Loads race calendars, events, registered drivers and LFS hosts from semicolon-separated text
 * files, then loops forever: each pass rewrites those files and refreshes every driver's personal
 * best and hotlap times through LFSWorld, then sleeps five minutes. A background thread checks
 * every host connection once a minute. The calendars map is the shared state. The listener calls
 * the synchronized display and input methods, which look up the connection's selected calendar and
 * event and put a screen on it, while the update loop works on copies from getCalendars. Loading
 * order matters: calendars, then events, then drivers, since each file refers to ids created by
 * the one before.
 */
package it.starblue.LFS.LFSNextRace;

import it.starblue.LFS.LFSNextRace.Screens.DriversListScreen;
import it.starblue.LFS.LFSNextRace.Screens.Screen;
import it.starblue.LFS.LFSNextRace.Screens.TrackerScreen;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.httpclient.HttpException;
import org.apache.log4j.Logger;

public class LFSNextRace {
    static Logger log = Logger.getLogger("it.starblue.LFS.LFSNextRace.LFSNextRace");

    /**
     * Calendar id whose next upcoming event getDefaultEvent reports; replaced from config.ini at
     * start and by setDefaultCalendar.
     */
    private static String defaultCalendar = "1";

    private static Properties properties = new Properties();
    private static LFSWorld lfsworld;
    /**
     * Maps calendar id to calendar; it is read and changed through synchronized methods or through
     * a copy from getCalendars.
     */
    private static HashMap<String, RaceCalendar> calendars = new HashMap<String, RaceCalendar>();
    private static Vector<Host> hosts = new Vector<Host>();

    /**
     * Milliseconds, overwritten from config.ini in run and exposed through getDisplayTime.
     */
    private static int displayTime = 60000;
    private static String datePattern = "";
    private static int timezone = 0;

    /**
     * Reads hosts.txt lines of the form hostname;port;password until end of file or the first
     * blank line, so anything after a blank line is ignored. A port that is not an integer logs a
     * fatal message and ends the process.
     */
    private static void loadHosts() throws IOException {
	FileReader input = new FileReader("hosts.txt");
	BufferedReader bufRead = new BufferedReader(input);
	String line = bufRead.readLine();
	while (line != null && !line.trim().equals("")) {
	    String data[] = line.split(";");
	    if (data.length > 0) {
		try {
		    String hostname = data[0];
		    int port = Integer.parseInt(data[1]);
		    String password = data[2];
		    hosts.add(new Host(hostname, port, password));
		} catch (NumberFormatException e) {
		    log.fatal("Failed to parse port number from the following host line:\n" + line);
		    bufRead.close();
		    System.exit(-1);
		}
	    }
	    line = bufRead.readLine();
	}
	bufRead.close();
    }

    /**
     * Each calendars.txt line is id;title, and a repeated id replaces the earlier calendar. Must
     * run before loadEvents, which looks the calendar up by id.
     */
    private static void loadCalendars() throws IOException {
	FileReader input = new FileReader("calendars.txt");
	BufferedReader bufRead = new BufferedReader(input);
	String line = bufRead.readLine();
	while (line != null && !line.trim().equals("")) {
	    String data[] = line.split(";");
	    if (data.length > 0) {
		String calendarId = data[0];
		String title = data[1];
		RaceCalendar calendar = new RaceCalendar(calendarId, title);
		calendars.put(calendarId, calendar);
	    }
	    line = bufRead.readLine();
	}
	bufRead.close();
    }

    /**
     * Each events.txt line is calendarId;eventId;track;date in dd/MM/yyyy
     * HH:mm;title;hotlaps;selfRegistration, followed by any number of allowed cars; a line ending
     * in true;false;c1;c2 gives hotlaps on, self-registration off and cars C1 and C2. Only the
     * text true, in any case, turns a flag on. An unparsable date ends the process.
     */
    private static void loadEvents() throws IOException {
	FileReader input = new FileReader("events.txt");
	BufferedReader bufRead = new BufferedReader(input);
	String line = bufRead.readLine();
	while (line != null && !line.trim().equals("")) {
	    String data[] = line.split(";");
	    if (data.length > 0) {
		String calendarId = data[0];
		String eventId = data[1];
		String track = data[2];
		String date = data[3];
		String title = data[4];
		boolean hotlapsAllowed = false;
		if (data[5].equalsIgnoreCase("true"))
		    hotlapsAllowed = true;
		boolean selfRegistrationAllowed = false;
		if (data[6].equalsIgnoreCase("true"))
		    selfRegistrationAllowed = true;
		try {
		    DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		    Date eventDate = formatter.parse(date);
		    Event event = new Event(eventId, title, track, eventDate, hotlapsAllowed, selfRegistrationAllowed);
		    // Cars are stored uppercased; loadDrivers checks the driver's car exactly as written,
		    // so drivers.txt must use the uppercase form.
		    for (int x = 7; x < data.length; x++)
			event.getAllowedCars().add(data[x].toUpperCase());
		    // replaceEvent keeps the id from the file instead of assigning a new one, and a
		    // repeated id overwrites the earlier event.
		    calendars.get(calendarId).replaceEvent(event);
		} catch (ParseException e) {
		    log.fatal("Couldn't parse date of event " + eventId + " of calendar " + calendarId);
		    System.exit(-1);
		}
	    }
	    line = bufRead.readLine();
	}
	bufRead.close();
    }

    /**
     * Each drivers.txt line is calendarId;eventId;username;car, and the event must already exist
     * from loadEvents. A car outside the event's allowed set logs a fatal message and stops the
     * process.
     */
    private static void loadDrivers() throws IOException {
	FileReader input = new FileReader("drivers.txt");
	BufferedReader bufRead = new BufferedReader(input);
	String line = bufRead.readLine();
	while (line != null && !line.trim().equals("")) {
	    String data[] = line.split(";");
	    if (data.length > 0) {
		String calendarId = data[0];
		String eventId = data[1];
		String username = data[2];
		String car = data[3];
		Event event = calendars.get(calendarId).getEvents().get(eventId);
		if (event.getAllowedCars().contains(car))
		    event.addDriver(new Driver(username, car, 0));
		else {
		    log.fatal("Event:" + eventId + "Username:" + username + " driving not allowed car:" + car);
		    System.exit(-1);
		}
	    }
	    line = bufRead.readLine();
	}
	bufRead.close();
    }

    /**
     * Required config.ini keys are defaultCalendar, idKey, timezone, dateFormat, displayTime and
     * pubstatAddress, the LFS World pubstat address.
     * The two numeric keys must parse as integers.
     */
    private static void run() throws InterruptedException, HttpException, IOException {

	FileInputStream config = new FileInputStream("config.ini");
	properties.load(config);
	config.close();
	defaultCalendar = properties.getProperty("defaultCalendar");
	lfsworld = new LFSWorld(properties.getProperty("idKey"), properties.getProperty("pubstatAddress"));
	timezone = Integer.parseInt(properties.getProperty("timezone"));
	datePattern = properties.getProperty("dateFormat");
	displayTime = Integer.parseInt(properties.getProperty("displayTime"));

	loadCalendars();
	loadEvents();
	loadDrivers();
	loadHosts();

	// Runs alongside the main loop, calling testConnections every 60 seconds; an interrupt is
	// logged and the loop keeps going.
	Thread keepHostConnections = new Thread() {
	    public void run() {
		while (true) {
		    try {
			Thread.sleep(60000);
			testConnections();
		    } catch (InterruptedException e) {
			log.error("Error in the 'KeepHostConnections' thread!", e);
		    }
		}
	    }
	};
	keepHostConnections.start();

	log.debug(new Date() + " Starting to retrieve PBs now!");

	// Saving comes before each refresh, so the first pass backs up and rewrites the files just
	// loaded; the pass then repeats every 300000 ms, five minutes.
	while (true) {
	    saveAllData();
	    updateDrivers();
	    log.debug(new Date() + " Sleeping for the next 5 minutes...");
	    Thread.sleep(300000);
	}
    }

    private static void testConnections() {
	log.debug("Check connections sequence starting...");
	for (Host host : hosts) {
	    log.debug("Checking: " + host);
	    host.testConnection();
	}
    }

    /**
     * Walks a copy of the calendar map, so calendars added or removed meanwhile do not disturb the
     * iteration. Each event costs one LFSWorld query per driver, plus one per allowed car when
     * hotlaps are on.
     */
    private static void updateDrivers() throws HttpException, IOException, InterruptedException {

	HashMap<String, RaceCalendar> myCalendars = getCalendars();
	for (String calendarId : myCalendars.keySet()) {
	    HashMap<String, Event> myEvents = myCalendars.get(calendarId).getEvents();
	    for (String eventId : myEvents.keySet()) {
		Event event = myEvents.get(eventId);
		Vector<Driver> drivers = event.getDrivers();
		retrieveAllBestLaps(drivers, event.getTrack(), event.getAllowedCars(), event.isHotlapsAllowed());
	    }
	}
    }

    /**
     * Before rewriting, each of the three files is renamed to its backup name; the && chain stops
     * at the first failed backup, and any backup or write failure ends the process. Lines are
     * written in the same formats the load methods read, so the next start reloads the current
     * calendars, events and driver registrations.
     */
    private static void saveAllData() {

	if (backupFile("calendars.txt") && backupFile("events.txt") && backupFile("drivers.txt")) {
	    try {
		BufferedWriter calendarsFile = new BufferedWriter(new FileWriter("calendars.txt"));
		BufferedWriter eventsFile = new BufferedWriter(new FileWriter("events.txt"));
		BufferedWriter driversFile = new BufferedWriter(new FileWriter("drivers.txt"));

		HashMap<String, RaceCalendar> myCalendars = getCalendars();
		for (String calendarId : myCalendars.keySet()) {
		    RaceCalendar calendar = myCalendars.get(calendarId);
		    calendarsFile.write(calendar.getIdCalendar() + ";" + calendar.getTitle() + "\n");
		    HashMap<String, Event> myEvents = calendar.getEvents();
		    for (String eventId : myEvents.keySet()) {
			Event event = myEvents.get(eventId);
			// Same pattern as loadEvents, so the written date parses back on the next start.
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			String eventDate = format.format(event.getEventDate());
			String eventString = calendar.getIdCalendar();
			eventString += ";" + event.getIdEvent();
			eventString += ";" + event.getTrack();
			eventString += ";" + eventDate;
			eventString += ";" + event.getTitle();
			eventString += ";" + event.isHotlapsAllowed();
			eventString += ";" + event.isSelfRegistrationAllowed();
			for (String car : event.getAllowedCars())
			    eventString += ";" + car;
			eventsFile.write(eventString + "\n");

			Vector<Driver> drivers = event.getDrivers();
			for (Driver driver : drivers)
			    driversFile.write(calendar.getIdCalendar() + ";" + event.getIdEvent() + ";"
				    + driver.getUsername() + ";" + driver.getCar() + "\n");
		    }
		}

		calendarsFile.close();
		eventsFile.close();
		driversFile.close();

	    } catch (IOException e) {
		log.fatal("Saving failed!!!", e);
		System.exit(-1);
	    }
	} else {
	    log.fatal("Backup failed!!!");
	    System.exit(-1);
	}
    }

    /**
     * Moves fileName to "backup" + fileName, deleting an older backup first; events.txt becomes
     * backupevents.txt. A missing source counts as success, so a first run with no file can still
     * save. False means the old backup could not be deleted or the rename failed.
     */
    private static boolean backupFile(String fileName) {
	File file = new File(fileName);
	if (file.exists()) {
	    String backupFile = "backup" + fileName;
	    File oldBackup = new File(backupFile);
	    if (oldBackup.exists()) {
		if (!oldBackup.delete())
		    return false;
	    }
	    File backup = new File(backupFile);
	    return file.renameTo(backup);
	} else
	    return true;
    }

    /**
     * Hotlap charts for all allowed cars are merged into one map keyed by track, uppercase car and
     * uppercase username, the same key LFSWorld builds: track T, car C1 and user bob give TC1BOB.
     * Each driver then gets a PB query. The hotlap PB is set only when the chart holds that key;
     * otherwise the previous value stays.
     */
    private static void retrieveAllBestLaps(Vector<Driver> drivers, String track, HashSet<String> allowedCars,
	    boolean hotlapsAllowed) throws HttpException, IOException, InterruptedException {
	HashMap<String, Integer> hotlaps = new HashMap<String, Integer>();
	if (hotlapsAllowed)
	    for (String car : allowedCars) {
		HashMap<String, Integer> hotlapsChart = lfsworld.retrieveHotlapChart(track, car);
		for (String key : hotlapsChart.keySet())
		    hotlaps.put(key, hotlapsChart.get(key));
	    }

	for (Driver driver : drivers) {
	    int pb = lfsworld.retrievePB(driver.getUsername(), track, driver.getCar());
	    driver.setPb(pb);
	    if (hotlaps.containsKey(track + driver.getCar().toUpperCase() + driver.getUsername().toUpperCase()))
		driver.setHotlapPb(
			hotlaps.get(track + driver.getCar().toUpperCase() + driver.getUsername().toUpperCase()));
	}
    }

    public static void main(String[] args) throws FileNotFoundException, IOException, InterruptedException {
	run();
    }

    /**
     * Shows the tracker for the connection's selected calendar and event; if either id no longer
     * resolves, the screen gets a null title and event. The shown screen becomes the connection's
     * current screen, so later clicks and typed text reach it.
     */
    public static synchronized void displayInfo(Connection connection) {
	if (connection != null) {
	    TrackerScreen screen;
	    RaceCalendar selectedCalendar = calendars.get(connection.getSelectedCalendar());
	    if (selectedCalendar != null
		    && selectedCalendar.getEvents().get(connection.getSelectedEvent()) != null) {
		Event selectedEvent = calendars.get(connection.getSelectedCalendar()).getEvents()
			.get(connection.getSelectedEvent());
		screen = new TrackerScreen(connection, selectedCalendar.getTitle(), selectedEvent);
	    } else
		screen = new TrackerScreen(connection, null, null);
	    screen.display();
	    connection.setCurrentScreen(screen);
	    log.debug(connection.getHost() + " Displayed Tracker to " + connection);
	}
    }

    /**
     * Same lookup as displayInfo, but only admin connections get the screen; others are ignored.
     */
    public static synchronized void displayAdminPanel(Connection connection) {
	if (connection != null && connection.isAdmin()) {
	    DriversListScreen screen;
	    RaceCalendar selectedCalendar = calendars.get(connection.getSelectedCalendar());
	    if (selectedCalendar != null
		    && selectedCalendar.getEvents().get(connection.getSelectedEvent()) != null) {
		Event selectedEvent = calendars.get(connection.getSelectedCalendar()).getEvents()
			.get(connection.getSelectedEvent());
		screen = new DriversListScreen(connection, selectedEvent);
	    } else
		screen = new DriversListScreen(connection, null);
	    screen.display();
	    connection.setCurrentScreen(screen);
	    log.debug(connection.getHost() + " Displayed AdminPanel to " + connection);
	}
    }

    /**
     * Forwards typed text to the current screen and marks the connection active; ignored when no
     * screen is showing.
     */
    public static synchronized void updateTexts(Connection connection, byte clickId, String text) {
	if (connection != null) {
	    Screen screen = connection.getCurrentScreen();
	    if (screen != null) {
		screen.updateTexts(clickId, text);
		connection.setActive();
	    }
	}
    }

    public static synchronized void clickButton(Connection connection, byte clickId, boolean isRightClick) {
	if (connection != null) {
	    Screen screen = connection.getCurrentScreen();
	    if (screen != null) {
		// The screen returned by processClicks becomes the current one and receives the next click
		// or text.
		connection.setCurrentScreen(screen.processClicks(clickId, isRightClick));
	    }
	}
    }

    /**
     * Shallow copy: the map is new but the RaceCalendar objects are shared. Callers can iterate it
     * while others add or remove calendars, yet any change made to a calendar is seen by everyone.
     */
    public static synchronized HashMap<String, RaceCalendar> getCalendars() {
	return (HashMap<String, RaceCalendar>) calendars.clone();
    }

    /**
     * Removes every '^' together with the character after it: ^1Red^7Bull becomes RedBull. A '^'
     * at the very end, or one followed by a single last character, is dropped along with whatever
     * follows it.
     */
    public static String stripColor(String lfsString) {
	int cutpoint = lfsString.indexOf('^');
	while (cutpoint != -1) {
	    String newRacerName = lfsString.substring(0, cutpoint);
	    if (cutpoint + 2 < lfsString.length())
		newRacerName += lfsString.substring(cutpoint + 2);
	    lfsString = newRacerName;
	    cutpoint = lfsString.indexOf('^');
	}
	return lfsString;
    }

    public static synchronized void setDefaultCalendar(String calendarId) {
	defaultCalendar = calendarId;
    }

    public static synchronized String getDefaultCalendar() {
	return defaultCalendar;
    }

    /**
     * Id of the default calendar's earliest future event, or the empty string when the calendar is
     * unknown or has no future event.
     */
    public static synchronized String getDefaultEvent() {
	if(calendars.get(defaultCalendar) != null && calendars.get(defaultCalendar).getNextEvent() != null)
	    return calendars.get(defaultCalendar).getNextEvent().getIdEvent();
	else
	    return "";
    }

    /**
     * Picks the smallest positive integer id not already used, as a string: with calendars 1 and 2
     * present the new one gets 3, and after 1 is removed the next one gets 1 again. Returns null
     * when the search reaches Integer.MAX_VALUE.
     */
    public static synchronized RaceCalendar addCalendar(String calendarTitle) {
	int id = 0;
	while (id++ < Integer.MAX_VALUE)
	    if (!calendars.containsKey(id + "")) {
		break;
	    }
	if (id >= Integer.MAX_VALUE)
	    return null;

	RaceCalendar calendar = new RaceCalendar(id + "", calendarTitle);
	calendars.put(calendar.getIdCalendar(), calendar);
	return calendar;
    }

    /**
     * Removes by id; the calendar's events go with it and are left out of the next save.
     */
    public static synchronized void removeCalendar(RaceCalendar calendar) {
	calendars.remove(calendar.getIdCalendar());
    }

    public static String getDatePattern() {
	return datePattern;
    }

    public static int getDisplayTime() {
	return displayTime;
    }
}

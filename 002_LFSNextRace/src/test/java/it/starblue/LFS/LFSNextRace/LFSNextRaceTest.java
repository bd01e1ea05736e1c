/*
 * Drives the race-calendar program end to end through the shared LfsHost, whose printed lines it
 * reads, and through the static calendars reached by LFSNextRace.getCalendars. Tests run in name
 * order on one program that Program.start starts on the sample files. bob (UCID 1), erin (3), boss
 * (4, a host admin) and fred (5) join as the tests go, and later tests rely on those joins and on
 * the lap times fetched in b03.
 */
package it.starblue.LFS.LFSNextRace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import lfs.standin.LfsHost;

/**
 * The jobs B1 to B10, through LFSNextRace.main and the LFS host and pubstat stand-ins.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class LFSNextRaceTest {
    static LfsHost host;

    @BeforeAll
    static void start() throws Exception {
	host = Program.start();
    }

    /** From $next, Events, then the Sunday Cup calendar: its events list. */
    static int openSundayCup(int ucid) throws Exception {
	// Each step waits for the next view: the Events button, the calendar list, then the Sunday Cup
	// events list. The index returned is where the last click began, so callers look for event
	// buttons from there.
	host.act("say " + ucid + " $next", "ucid=" + ucid + " click=1 typein=0 text=^3Events");
	int from = host.act("click " + ucid + " 1", "text=^2Click on one of the available Calendars");
	return host.act("click " + ucid + " " + host.button(from, "Sunday Cup"), "text=^2Click on one of the available Events");
    }

    static Event event(String title) {
	// Only calendar 1 is searched; null means no event there has that title, which b09 uses to
	// check a deletion.
	for (Event event : LFSNextRace.getCalendars().get("1").getEvents().values())
	    if (event.getTitle().equals(title))
		return event;
	return null;
    }

    @Test
    void b01StartSelectsTheNextEventOfTheDefaultCalendar() throws Exception {
	// prefix=none means the host marks no chat as a command, so $next arrives as ordinary chat.
	host.await(0, "LFSNextRace ISI name=LFSNextRace prefix=none");
	host.await(0, "LFSNextRace TINY subt=13");
	// ClickID 52 holds the title of the event that is selected when $next opens.
	host.act("say 1 $next", "click=52 typein=0 text=Blackwood Sprint");
    }

    @Test
    void b02SaveBacksUpAndRewritesTheFiles() throws Exception {
	for (String name : new String[] { "calendars.txt", "events.txt", "drivers.txt" }) {
	    // Each file has a copy named backup plus the file name and has been written again; its
	    // lines match the sample in any order.
	    assertTrue(Files.exists(Path.of("backup" + name)));
	    assertEquals(Files.readAllLines(Path.of("../../sample", name)).stream().sorted().toList(),
		    Files.readAllLines(Path.of(name)).stream().sorted().toList());
	}
    }

    @Test
    void b03TimesFromLfsWorldReachTheTracker() throws Exception {
	String tracker = "";
	// Lap times reach the tracker some time after start, so $next is asked again each second, up
	// to 40 times, until both appear. Alice's 1:31.50 (91500 ms) is coloured ^6 as a hotlap better
	// than her 92000 PB, while bob's 1:33.21 is plain.
	for (int i = 0; i < 40 && !(tracker.contains("text=^61:31.50") && tracker.contains("text=1:33.21")); i++) {
	    Thread.sleep(1000);
	    int from = host.act("say 1 $next", "ucid=1 click=1 typein=0 text=^3Events");
	    tracker = host.lines().subList(from, host.mark()).toString();
	}
	assertTrue(tracker.contains("click=58 typein=0 text=^61:31.50"), tracker);
	assertTrue(tracker.contains("click=63 typein=0 text=1:33.21"), tracker);
    }

    @Test
    void b04NextRanksDriversByBestLap() throws Exception {
	int from = host.act("say 1 $next", "ucid=1 click=1 typein=0 text=^3Events");
	// Tracker rows are five ClickIDs apart, with the time two ids after the name. Carl has no PB
	// and shows N/A, and ClickID 40 shows bob in second place.
	for (String button : new String[] { "56 typein=0 text=alice", "58 typein=0 text=^61:31.50", "61 typein=0 text=bob",
		"63 typein=0 text=1:33.21", "66 typein=0 text=carl", "68 typein=0 text=N/A", "40 typein=0 text=^22. bob 1:33.21" })
	    host.await(from, "ucid=1 click=" + button);
    }

    @Test
    void b05EventsCalendarEventTracker() throws Exception {
	host.command("join 3 erin");
	int from = openSundayCup(3);
	// A host keeps the first button drawn under a ClickID, so each row needs ids of its own.
	List<String> ids = host.lines().subList(from, host.mark()).stream().filter(line -> line.contains("BTN ucid=3 "))
		.map(line -> line.replaceAll(".* click=(\\d+) .*", "$1")).toList();
	assertEquals(ids.size(), Set.copyOf(ids).size(), ids.toString());
	from = host.act("click 3 " + host.button(from, "Blackwood Sprint"), "ucid=3 click=52 typein=0 text=Blackwood Sprint");
	host.await(from, "ucid=3 click=56 typein=0 text=alice");
    }

    @Test
    void b06SelfRegistration() throws Exception {
	host.command("join 5 fred");
	int from = openSundayCup(5);
	// The Register button is the ClickID just before the event's title.
	int register = host.button(from, "Fern Bay Club") - 1;
	host.await(from, "click=" + register + " typein=0 text=^3Register!");
	// Registering first shows the car choice; ClickID 20 confirms, and the tracker then lists
	// fred.
	host.act("click 5 " + register, "ucid=5 click=58 typein=0 text=^7XRG");
	host.act("click 5 20", "ucid=5 click=56 typein=0 text=fred");
	assertTrue(event("Fern Bay Club").isUserRegistered("fred"));
	host.await(openSundayCup(5), "click=" + register + " typein=0 text=^3Un-Register");
	// Un-registering asks again at ClickID 20 before going back to the event.
	host.act("click 5 " + register, "ucid=5 click=20 typein=0 text=^2Un-Register");
	host.act("click 5 20", "ucid=5 click=52 typein=0 text=Fern Bay Club");
	assertFalse(event("Fern Bay Club").isUserRegistered("fred"));
    }

    @Test
    void b07TrackerAdminRegistersAndDeletesDrivers() throws Exception {
	host.command("join 4 boss admin");
	int from = host.mark();
	host.command("say 3 $trackerAdmin");
	int end = host.act("say 4 $trackerAdmin", "ucid=4 click=55 typein=0 text=^2Register");
	// Erin asks first and is not a host admin, so no ucid=3 line may appear before boss's Register
	// button is drawn.
	assertFalse(host.lines().subList(from, host.await(end, "ucid=4 click=55")).toString().contains("ucid=3"));
	// Typed car names come back upper-cased; 53 is the username field and 55 registers.
	host.act("type 4 54 xfg", "click=54 typein=0 text=XFG");
	host.act("click 4 55", "text=^2Can't add driver without username.");
	host.act("type 4 53 dave", "click=53 typein=0 text=dave");
	host.act("type 4 54 fzr", "click=54 typein=0 text=FZR");
	// FZR is refused as not allowed for Blackwood Sprint, the event this panel works on.
	host.act("click 4 55", "text=^2Can't add driver: car FZR is not allowed.");
	host.act("type 4 54 xrg", "click=54 typein=0 text=XRG");
	from = host.act("click 4 55", "text=^2Driver dave on XRG registered.");
	assertTrue(event("Blackwood Sprint").isUserRegistered("dave"));
	// The delete button is two ClickIDs after the driver's name.
	host.act("click 4 " + (host.button(from, "dave") + 2), "text=^2Driver dave on XRG removed.");
	assertFalse(event("Blackwood Sprint").isUserRegistered("dave"));
    }

    @Test
    void b08AdminCalendars() throws Exception {
	host.act("say 4 $trackerAdmin", "ucid=4 click=55 typein=0 text=^2Register");
	// ClickID 1 lists the calendars with a <New Calendar> row; 52 is the name field and 53 adds.
	host.act("click 4 1", "text=<New Calendar>");
	host.act("click 4 53", "text=^2Can't add Calendar without a name.");
	host.act("type 4 52 Night Cup", "click=52 typein=0 text=Night Cup");
	int title = host.button(host.act("click 4 53", "text=^2New calendar added."), "Night Cup");
	// A right click on the title offers Rename. title + 2 makes the calendar the default, shown as
	// ^6Default, and title + 1 asks at ClickID 33 before deleting, which ClickID 20 confirms.
	host.act("click 4 " + title + " right", "text=^2Rename");
	host.act("type 4 52 Night Series", "click=52 typein=0 text=Night Series");
	host.act("click 4 53", "click=" + title + " typein=0 text=Night Series");
	host.act("click 4 " + (title + 2), "click=" + (title + 2) + " typein=0 text=^6Default");
	host.act("click 4 " + (title + 1), "click=33 typein=0 text=Night Series");
	host.act("click 4 20", "text=<New Calendar>");
	assertFalse(LFSNextRace.getCalendars().values().stream().anyMatch(c -> c.getTitle().equals("Night Series")));
    }

    @Test
    void b09AdminEvents() throws Exception {
	host.act("say 4 $trackerAdmin", "ucid=4 click=55 typein=0 text=^2Register");
	int from = host.act("click 4 1", "text=<New Calendar>");
	host.act("click 4 " + host.button(from, "Sunday Cup"), "text=^3Add New Event");
	// The event form takes the title at 22 and the date at 23 as dd/MM/yyyy HH:mm; 29 toggles
	// Reversed, and a clicked track or car is marked with ^7.
	from = host.act("click 4 53", "text=^2Modify Event Details");
	host.act("type 4 22 Night Race", "click=22 typein=0 text=Night Race");
	host.act("type 4 23 01/06/2037 20:30", "click=23 typein=0 text=01/06/2037 20:30");
	host.act("click 4 " + host.button(from, "SO Sprint 2"), "text=^7SO Sprint 2");
	host.act("click 4 29", "text=^7Reversed");
	host.act("click 4 " + host.button(from, "XRG"), "text=^7XRG");
	// The new event gets id 4, the first free id in Sunday Cup, once 20 saves it.
	from = host.act("click 4 20", "text=^2Event 4 added.");
	Event added = event("Night Race");
	assertEquals("121", added.getTrack());
	assertEquals(Set.of("XRG"), added.getAllowedCars());
	assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse("01/06/2037 20:30"), added.getEventDate());
	// A right click on the event's title offers Edit.
	host.act("click 4 " + host.button(from, "Night Race") + " right", "text=^3Edit");
	host.act("click 4 53", "text=^2Modify Event Details");
	host.act("type 4 22 Night Race 2", "click=22 typein=0 text=Night Race 2");
	from = host.act("click 4 20", "text=^2Event 4 edited.");
	// Deleting, at two ids after the title, asks at 33 and is confirmed by 20.
	host.act("click 4 " + (host.button(from, "Night Race 2") + 2), "click=33 typein=0 text=Night Race 2");
	host.act("click 4 20", "text=^3Add New Event");
	assertEquals(null, event("Night Race 2"));
    }

    @Test
    void b10ReconnectsAfterTheHostDropped() throws Exception {
	LfsHost other = new LfsHost(0);
	// This Host connects to its own LfsHost, so the drop leaves the shared program alone; from
	// ensures only an ISI sent after testConnection counts.
	Host reconnecting = new Host("localhost", other.getPort(), "pw");
	other.await(0, "LFSNextRace ISI");
	other.command("drop");
	int from = other.await(0, "LFSNextRace closed");
	Thread.sleep(200);
	reconnecting.testConnection();
	other.await(from, "LFSNextRace ISI name=LFSNextRace");
    }
}

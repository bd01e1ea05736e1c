/*
 * Checks single rules on classes built directly and on the running program's shared calendar map,
 * plus LFSWorld queries that the HTTP service started by Program.start answers from laps.txt.
 */
package it.starblue.LFS.LFSNextRace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules the jobs rest on: best laps, next events and ids, calendars, and LFS World's answers.
 */
class RulesTest {
    @BeforeAll
    static void start() throws Exception {
	Program.start();
    }

    @Test
    void bestLapAndBetterHotlap() {
	// getBestLap takes the lower of PB and hotlap, with zero counting as none. Worked through:
	// 92000 alone; a 91500 hotlap wins and counts as better; a 93000 hotlap loses to 92000; with
	// the PB set to 0, only 93000 is left, and it counts as better.
	Driver driver = new Driver("a", "XFG", 92000);
	assertEquals(92000, driver.getBestLap());
	assertFalse(driver.hasBetterHotlap());
	driver.setHotlapPb(91500);
	assertEquals(91500, driver.getBestLap());
	assertTrue(driver.hasBetterHotlap());
	driver.setHotlapPb(93000);
	assertEquals(92000, driver.getBestLap());
	assertFalse(driver.hasBetterHotlap());
	driver.setPb(0);
	assertEquals(93000, driver.getBestLap());
	assertTrue(driver.hasBetterHotlap());
    }

    @Test
    void nextEventIsTheEarliestAfterNowAndNewEventsFillTheFirstFreeId() {
	long now = System.currentTimeMillis();
	RaceCalendar calendar = new RaceCalendar("9", "Test");
	// Ids 1 and 3 are taken, so addEvent gives the event with the empty id the id 2. The next
	// event is the earliest one after now, and with only the past one left there is none.
	calendar.replaceEvent(new Event("1", "past", "000", new Date(now - 60000), true, false));
	Event later = new Event("3", "later", "000", new Date(now + 120000), true, false);
	calendar.replaceEvent(later);
	Event soon = new Event("", "soon", "000", new Date(now + 60000), true, false);
	calendar.addEvent(soon);
	assertEquals("2", soon.getIdEvent());
	assertSame(soon, calendar.getNextEvent());
	calendar.removeEvent(soon);
	calendar.removeEvent(later);
	assertNull(calendar.getNextEvent());
    }

    @Test
    void addCalendarTakesTheFirstFreeIdAndStripColorDropsColourCodes() {
	// A removed calendar's id goes to the next new calendar; all three are removed at the end
	// because the map is shared with the other tests.
	RaceCalendar first = LFSNextRace.addCalendar("A");
	RaceCalendar second = LFSNextRace.addCalendar("B");
	assertNotEquals(first.getIdCalendar(), second.getIdCalendar());
	LFSNextRace.removeCalendar(first);
	RaceCalendar third = LFSNextRace.addCalendar("C");
	assertEquals(first.getIdCalendar(), third.getIdCalendar());
	LFSNextRace.removeCalendar(second);
	LFSNextRace.removeCalendar(third);
	// stripColor drops each ^ together with the character after it, and also drops a lone trailing
	// ^.
	assertEquals("MrX", LFSNextRace.stripColor("^1Mr^7X"));
	assertEquals("Mr", LFSNextRace.stripColor("Mr^"));
    }

    @Test
    void lfsWorldParsesPbsAndHotlapChartsAndErrorLines() throws Exception {
	// Carl's query gets the service's no-PB line and gives 0. Chart keys join track, car and the
	// upper-cased racer, and an unknown car gets an error line and an empty map.
	assertEquals(92000, new LFSWorld("key", Program.pubstat).retrievePB("alice", "000", "XFG"));
	assertEquals(0, new LFSWorld("key", Program.pubstat).retrievePB("carl", "000", "XRG"));
	assertEquals(Map.of("000XFGALICE", 91500, "000XFGBOB", 94000),
		new LFSWorld("key", Program.pubstat).retrieveHotlapChart("000", "XFG"));
	assertTrue(new LFSWorld("key", Program.pubstat).retrieveHotlapChart("000", "FZR").isEmpty());
    }
}

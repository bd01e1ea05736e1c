/*
 * Drives the admin-rights program end to end: each test sends chat, clicks and typed text to the
 * shared LfsHost as if they came from a connected player. It then waits for the button or message
 * lines the program sends back and, for steps that save, reads commands.txt and admins.txt. Tests
 * run in name order on one running program, so each starts from the files and rights the earlier
 * ones left. a4 and a5 remove the ban command they add, so later tests again see only kick and
 * spec.
 */
package it.starblue.LFS.LFSAdminRights;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import lfs.standin.LfsHost;

/**
 * The jobs A1 to A8, through LFSAdminRights.main and the LFS host stand-in.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class LFSAdminRightsTest {
	static LfsHost host;

	@BeforeAll
	static void start() throws Exception {
		host = Program.start();
	}

	/**
	 * Bob says $adminGUI and the main menu appears, then the click on clickId opens a panel, known
	 * by a Close button at ClickID 7. The returned index is where that click began, so callers
	 * search only the panel's lines; for example, openPanel(13) opens Last Commands.
	 */
	static int openPanel(int clickId) throws Exception {
		host.act("say 1 $adminGUI", "click=1 typein=0 text=^2Close");
		return host.act("click 1 " + clickId, "click=7 typein=0 text=^2Close");
	}

	@Test
	void a1StartAsksForConnectionsAndKnowsThem() throws Exception {
		// Searching from index 0 also finds lines printed during Program.start. The TINY with
		// subtype 13 makes the host send an NCN for every joined connection, which is how the
		// program learns of bob, who was already connected.
		host.await(0, "AdmRts ISI name=AdmRts prefix=$");
		host.await(0, "AdmRts TINY subt=13");
		host.act("say 1 $adminGUI", "BTN ucid=1 click=2 typein=0 text=Command List");
	}

	@Test
	void a2CommandRunsOnlyWithTheRight() throws Exception {
		// Bob holds kick through admins.txt, and $kick is replaced by its effect /kick with the
		// rest of the text kept.
		host.act("say 1 $kick bob", "AdmRts MST msg=/kick bob");
		int from = host.mark();
		host.command("join 2 carl");
		host.command("say 2 $kick bob");
		host.command("say 1 $nope x");
		// Bob's own $kick end is the end marker: once its MST arrives the three earlier messages
		// have been handled, so any MST they caused would lie before it.
		host.command("say 1 $kick end");
		int end = host.await(from, "MST msg=/kick end");
		assertFalse(host.lines().subList(from, end).toString().contains("MST"));
	}

	@Test
	void a3AdminGuiOnlyForHostAdmins() throws Exception {
		host.command("join 2 carl");
		int from = host.mark();
		host.command("say 2 $adminGUI");
		host.command("say 1 $adminGUI");
		// Bob's Last Commands button ends the search; no ucid=2 line before it means carl, who is
		// not a host admin, got no menu.
		int end = host.await(from, "BTN ucid=1 click=13 typein=0 text=Last Commands");
		assertFalse(host.lines().subList(from, end).toString().contains("ucid=2"));
	}

	@Test
	void a4CommandList() throws Exception {
		openPanel(2);
		// A typed name shows back as the coloured prefix plus the name; clicking 10 with no effect
		// yet redraws the panel but saves nothing.
		host.act("type 1 8 ban", "click=8 typein=30 text=^3$^7ban");
		host.act("click 1 10", "click=40 typein=0 text=Command List");
		assertFalse(Program.file("commands.txt").contains("ban"));
		host.act("type 1 9 /ban", "click=9 typein=30 text=/ban");
		// The effect field is the ClickID right after the new row's name button.
		int effect = host.button(host.act("click 1 10", "click=40 typein=0 text=Command List"), "^3$^7ban") + 1;
		assertTrue(Program.file("commands.txt").contains("ban;/ban\n"));
		host.act("type 1 " + effect + " /ban 5", "click=" + effect + " typein=30 text=/ban 5");
		assertTrue(Program.file("commands.txt").contains("ban;/ban 5\n"));
		// Granting bob ban shows that deleting the command at effect - 2 also strips the right;
		// admins.txt then holds a lower-cased bob and no gone.
		LFSAdminRights.toggleAuthorization("bob", "ban");
		assertTrue(Program.file("admins.txt").contains("ban"));
		host.act("click 1 " + (effect - 2), "click=40 typein=0 text=Command List");
		assertFalse(Program.file("commands.txt").contains("ban"));
		assertEquals("bob;kick;spec\n", Program.file("admins.txt"));
	}

	@Test
	void a5AdminRights() throws Exception {
		openPanel(3);
		host.act("type 1 11 Dave", "click=11 typein=30 text=Dave");
		int name = host.button(host.act("click 1 12", "click=40 typein=0 text=Admin Rights"), "^7dave");
		assertTrue(Program.file("admins.txt").contains("dave\n"));
		// A right's button reads ^2kick while the right is held and plain kick once a second click
		// takes it away.
		host.act("click 1 " + (name + 1), "click=" + (name + 1) + " typein=0 text=^2kick");
		assertTrue(Program.file("admins.txt").contains("dave;kick\n"));
		host.act("click 1 " + (name + 1), "click=" + (name + 1) + " typein=0 text=kick");
		assertTrue(Program.file("admins.txt").contains("dave\n"));
		// A command added from another panel widens the rows: dave's old Del id is now bob's spec.
		LFSAdminRights.addCommand("ban", "/ban");
		// After the redraw, dave's kick sits two ids further on, at name + 3.
		host.act("click 1 " + (name + 1), "click=" + (name + 3) + " typein=0 text=^2kick");
		// Clicking name - 1 now toggles bob's spec instead of deleting dave, and the next click
		// gives it back.
		host.act("click 1 " + (name - 1), "click=" + (name - 1) + " typein=0 text=spec");
		assertTrue(Program.file("admins.txt").contains("dave;kick\n"));
		host.act("click 1 " + (name - 1), "click=" + (name - 1) + " typein=0 text=^2spec");
		// Another admin deletes dave while bob's panel still shows dave's rights.
		host.command("join 4 eve admin");
		host.act("say 4 $adminGUI", "ucid=4 click=1 typein=0 text=^2Close");
		// Eve's delete button is the ClickID just before dave's name in her own panel.
		int del = host.button(host.act("click 4 3", "ucid=4 click=7 typein=0 text=^2Close"), "^7dave") - 1;
		host.act("click 4 " + del, "ucid=4 click=40 typein=0 text=Admin Rights");
		assertFalse(Program.file("admins.txt").contains("dave"));
		// Bob's stale click on dave's kick, after dave is gone, only brings back the Admin Rights
		// panel.
		host.act("click 1 " + (name + 3), "ucid=1 click=40 typein=0 text=Admin Rights");
		// Removing ban leaves kick and spec as the only commands again for the tests that follow.
		LFSAdminRights.removeCommand("ban");
	}

	@Test
	void a6LastCommandsNewestFirst() throws Exception {
		host.act("say 1 $kick first", "MST msg=/kick first");
		host.act("say 1 $spec second", "MST msg=/spec second");
		int from = openPanel(13);
		// Log rows are four ClickIDs apart with the newest on top: the last command, /spec second,
		// is at 44 and /kick first is at 48.
		host.await(from, "click=44 typein=0 text=^3/spec second");
		host.await(from, "click=48 typein=0 text=^3/kick first");
	}

	@Test
	void a7BackToMainAndClose() throws Exception {
		for (int panel : new int[] { 2, 3, 13 }) {
			openPanel(panel);
			// ClickID 6 goes back to the main menu and 7 closes, which ends in a BFN of subtype 1
			// for bob.
			host.act("click 1 6", "click=2 typein=0 text=Command List");
			host.act("click 1 " + panel, "click=7 typein=0 text=^2Close");
			host.act("click 1 7", "AdmRts BFN subt=1 ucid=1");
		}
		int from = host.mark();
		// After closing, a click on the old Command List id must open nothing: no panel title at
		// ClickID 40 may show before the next $adminGUI draws the menu again.
		host.command("click 1 2");
		host.command("say 1 $adminGUI");
		int end = host.await(from, "click=1 typein=0 text=^2Close");
		assertFalse(host.lines().subList(from, end).toString().contains("click=40"));
	}

	@Test
	void a8ReconnectsAfterTheHostDropped() throws Exception {
		LfsHost other = new LfsHost(0);
		// This Host connects to its own LfsHost, so the drop leaves the shared program connected;
		// from ensures only an ISI sent after testConnection counts.
		Host reconnecting = new Host("localhost", other.getPort(), "pw", '$');
		other.await(0, "AdmRts ISI");
		other.command("drop");
		int from = other.await(0, "AdmRts closed");
		Thread.sleep(200);
		reconnecting.testConnection();
		other.await(from, "AdmRts ISI name=AdmRts");
	}
}

/*
 * Checks single rules against the running program's static rights and commands, plus a separate
 * Host whose command log is filled through its own LfsHost.
 */
package it.starblue.LFS.LFSAdminRights;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lfs.standin.LfsHost;

/**
 * The rules the jobs rest on: rights, loading admins, and the command log.
 */
class RulesTest {
	@BeforeAll
	static void start() throws Exception {
		Program.start();
	}

	@Test
	void rightsMatchTheUsernameInAnyCase() {
		// admins.txt lists Bob, so the username match ignores case.
		assertTrue(LFSAdminRights.checkRights("BOB", "kick"));
		assertFalse(LFSAdminRights.checkRights("carl", "kick"));
	}

	@Test
	void loadingAdminsDropsRightsToMissingCommands() {
		// gone is granted in admins.txt but is absent from commands.txt.
		assertFalse(LFSAdminRights.checkRights("bob", "gone"));
	}

	@Test
	void commandLogKeepsTheLast100() throws Exception {
		LfsHost other = new LfsHost(0);
		Host host = new Host("localhost", other.getPort(), "pw", '$');
		// Waiting for the Host's TINY 14 means it is connected, so bob's join reaches it; bob is
		// not a host admin here, yet he may still run kick.
		other.await(0, "AdmRts TINY subt=14");
		other.command("join 1 bob");
		for (int i = 1; i <= 101; i++)
			other.command("say 1 $kick " + i);
		other.await(0, "MST msg=/kick 101");
		Vector<LoggedCommand> log = host.getLoggedCommands();
		assertEquals(100, log.size());
		// Of 101 commands, 100 are kept and $kick 1 is dropped; the parameters keep their leading
		// space.
		assertEquals(" 2", log.firstElement().getParameters());
	}
}

package it.starblue.LFS.LFSAdminRights;

import java.nio.file.Files;
import java.nio.file.Path;

import lfs.standin.LfsHost;

/**
 * Starts LFSAdminRights.main once for all tests, in the working folder Surefire gives, against
 * the LFS host stand-in, where bob (UCID 1, a host admin) is already connected.
 */
class Program {
	static LfsHost host;

	static synchronized LfsHost start() throws Exception {
		if (host == null) {
			host = new LfsHost(0);
			Files.writeString(Path.of("adminRights.cfg"), "prefix=$\n");
			Files.writeString(Path.of("commands.txt"), "kick;/kick\nspec;/spec\n");
			Files.writeString(Path.of("admins.txt"), "Bob;kick;spec;gone\n");
			Files.writeString(Path.of("hosts.txt"), "localhost;" + host.getPort() + ";pw\n");
			host.command("join 1 bob admin");
			Thread main = new Thread(() -> {
				try {
					LFSAdminRights.main(new String[0]);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			main.setDaemon(true);
			main.start();
			host.await(0, "AdmRts TINY subt=14");
		}
		return host;
	}

	static String file(String name) throws Exception {
		return Files.readString(Path.of(name));
	}
}

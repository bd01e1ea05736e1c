package it.starblue.LFS.LFSNextRace;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import lfs.standin.LfsHost;
import lfs.standin.Pubstat;

/**
 * Starts LFSNextRace.main once for all tests, on the sample files in the working folder Surefire
 * gives, against the LFS host and pubstat stand-ins; bob (UCID 1) is already connected.
 */
class Program {
    static LfsHost host;
    static String pubstat;

    static synchronized LfsHost start() throws Exception {
	if (host == null) {
	    for (File file : new File(".").listFiles())
		file.delete();
	    for (File file : new File("../../sample").listFiles())
		Files.copy(file.toPath(), Path.of(file.getName()), StandardCopyOption.REPLACE_EXISTING);
	    int port = Pubstat.start(0, Path.of("../../../stubs/laps.txt")).getAddress().getPort();
	    pubstat = "http://localhost:" + port + "/pubstat/get_stat2.php";
	    Files.writeString(Path.of("config.ini"),
		    Files.readString(Path.of("config.ini")).replaceAll("pubstatAddress=.*", "pubstatAddress=" + pubstat));
	    host = new LfsHost(0);
	    Files.writeString(Path.of("hosts.txt"), "localhost;" + host.getPort() + ";pw\n");
	    host.command("join 1 bob");
	    Thread main = new Thread(() -> {
		try {
		    LFSNextRace.main(new String[0]);
		} catch (Exception e) {
		    throw new RuntimeException(e);
		}
	    });
	    main.setDaemon(true);
	    main.start();
	    // The first save is over once drivers.txt is written again.
	    for (int i = 0; i < 200 && !(new File("backupdrivers.txt").exists() && new File("drivers.txt").length() > 0); i++)
		Thread.sleep(50);
	}
	return host;
    }
}

/*
 * Stand-in for a Live for Speed host (a game server, not rebuilt). It speaks the InSim packets
 * of shared/insim.md on a TCP port of the loopback, prints every packet the programs send on one
 * line, and lets a person or a test join, leave, say, click and type:
 *   java -cp stubs/target/stubs.jar lfs.standin.LfsHost 29999
 * then, one a line on standard input:
 *   join UCID USERNAME [admin] | leave UCID | say UCID TEXT | click UCID CLICKID [right]
 *   type UCID CLICKID TEXT | drop (closes every program's connection, as a host that went away)
 */
package lfs.standin;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.sf.jinsim.request.InSimRequest;
import net.sf.jinsim.response.InSimResponse;

public class LfsHost {
    private final ServerSocket server;
    private final List<Program> programs = new CopyOnWriteArrayList<Program>();
    /** Joined connections: UCID to {username, admin flag}. */
    private final Map<Integer, String[]> joined = new LinkedHashMap<Integer, String[]>();
    private final List<String> lines = new ArrayList<String>();

    public LfsHost(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true)
                    new Program(server.accept()).start();
            } catch (IOException e) {
                // the server socket was closed
            }
        }, "LFS host stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Every line printed so far. */
    public List<String> lines() {
        synchronized (lines) {
            return new ArrayList<String>(lines);
        }
    }

    /** Waits until nothing has been printed for 100 ms, then gives the number of lines: where a test starts looking. */
    public int mark() throws InterruptedException {
        int size;
        do {
            size = lines().size();
            Thread.sleep(100);
        } while (lines().size() != size);
        return size;
    }

    /** Waits up to 10 s for a line at or after index from that contains text, and gives its index. */
    public int await(int from, String text) throws InterruptedException {
        for (int tries = 0; tries < 200; tries++) {
            List<String> lines = lines();
            for (int i = from; i < lines.size(); i++)
                if (lines.get(i).contains(text))
                    return i;
            Thread.sleep(50);
        }
        throw new IllegalStateException("no line with '" + text + "' after line " + from);
    }

    /** Carries out a command and waits for a line it must bring; gives the index where it started. */
    public int act(String command, String text) throws Exception {
        int from = mark();
        command(command);
        await(from, text);
        return from;
    }

    /** Waits for a button drawn at or after index from with exactly this text, and gives its ClickID. */
    public int button(int from, String text) throws InterruptedException {
        for (int i = await(from, " text=" + text);; i = await(i + 1, " text=" + text))
            if (lines().get(i).endsWith(" text=" + text))
                return Integer.parseInt(lines().get(i).replaceAll(".* click=(\\d+) .*", "$1"));
    }

    private void print(String line) {
        synchronized (lines) {
            lines.add(line);
        }
        System.out.println(line);
    }

    /** Carries out one command line, as typed on standard input. */
    public void command(String line) throws IOException {
        String[] words = line.trim().split(" ", 4);
        String verb = words[0];
        if (verb.equals("drop")) {
            for (Program program : programs)
                program.socket.close();
            return;
        }
        int ucid = Integer.parseInt(words[1]);
        if (verb.equals("join")) {
            String[] connection = { words[2], words.length > 3 && words[3].equals("admin") ? "1" : "0" };
            synchronized (joined) {
                joined.put(ucid, connection);
            }
            for (Program program : programs)
                program.send(ncn(ucid, connection, 0));
        } else if (verb.equals("leave")) {
            synchronized (joined) {
                joined.remove(ucid);
            }
            byte[] cnl = InSimRequest.packet(8, 19, 0);
            cnl[3] = (byte) ucid;
            for (Program program : programs)
                program.send(cnl);
        } else if (verb.equals("say")) {
            String text = line.trim().split(" ", 3)[2];
            String sender;
            synchronized (joined) {
                sender = joined.containsKey(ucid) ? joined.get(ucid)[0] : "UCID " + ucid;
            }
            byte[] mso = InSimRequest.packet(136, 11, 0);
            mso[4] = (byte) ucid;
            mso[7] = (byte) (sender.length() + 3);
            InSimRequest.text(mso, 8, 128, sender + " : " + text);
            for (Program program : programs) {
                mso[6] = (byte) (program.prefix != 0 && text.charAt(0) == program.prefix ? 2 : 1);
                program.send(mso);
            }
        } else if (verb.equals("click") || verb.equals("type")) {
            boolean click = verb.equals("click");
            byte[] packet = InSimRequest.packet(click ? 8 : 104, click ? 46 : 47, 0);
            packet[3] = (byte) ucid;
            packet[4] = (byte) Integer.parseInt(words[2]);
            if (click)
                packet[6] = (byte) (words.length > 3 && words[3].equals("right") ? 2 : 1);
            else
                InSimRequest.text(packet, 8, 96, words.length > 3 ? words[3] : "");
            for (Program program : programs)
                program.send(packet);
        } else
            throw new IllegalArgumentException("unknown command " + verb);
    }

    private static byte[] ncn(int ucid, String[] connection, int requestInfo) {
        byte[] ncn = InSimRequest.packet(56, 18, requestInfo);
        ncn[3] = (byte) ucid;
        InSimRequest.text(ncn, 4, 24, connection[0]);
        InSimRequest.text(ncn, 28, 24, connection[0]);
        ncn[52] = Byte.parseByte(connection[1]);
        return ncn;
    }

    /** One program's InSim connection. */
    private class Program extends Thread {
        private final Socket socket;
        private String name = "program";
        private char prefix = 0;

        Program(Socket socket) {
            this.socket = socket;
            setDaemon(true);
            programs.add(this);
        }

        synchronized void send(byte[] packet) {
            try {
                socket.getOutputStream().write(packet);
            } catch (IOException e) {
                programs.remove(this);
            }
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int size = in.readUnsignedByte();
                    if (size < 4)
                        throw new IOException("bad packet size " + size);
                    byte[] p = new byte[size];
                    in.readFully(p, 1, size - 1);
                    received(p);
                }
            } catch (IOException e) {
                print(name + " closed");
            } finally {
                programs.remove(this);
            }
        }

        private void received(byte[] p) {
            int ucid = p[3] & 0xFF;
            switch (p[1]) {
            case 1:
                name = InSimResponse.text(p, 28, 16);
                prefix = (char) (p[9] & 0xFF);
                print(name + " ISI name=" + name + " prefix=" + (prefix == 0 ? "none" : prefix));
                break;
            case 3:
                print(name + " TINY subt=" + ucid + " reqi=" + p[2]);
                if (ucid == 13)
                    synchronized (joined) {
                        for (Map.Entry<Integer, String[]> connection : joined.entrySet())
                            send(ncn(connection.getKey(), connection.getValue(), p[2]));
                    }
                break;
            case 13:
                print(name + " MST msg=" + InSimResponse.text(p, 4, 64));
                break;
            case 14:
                print(name + " MTC ucid=" + (p[4] & 0xFF) + " msg=" + InSimResponse.text(p, 8, 64));
                break;
            case 42:
                print(name + " BFN subt=" + ucid + " ucid=" + (p[4] & 0xFF) + " click=" + (p[5] & 0xFF));
                break;
            case 45:
                print(name + " BTN ucid=" + ucid + " click=" + (p[4] & 0xFF) + " typein=" + (p[7] & 0xFF) + " text="
                        + InSimResponse.text(p, 12, p.length - 12));
                break;
            default:
                print(name + " packet type=" + p[1] + " size=" + p.length);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        LfsHost host = new LfsHost(Integer.parseInt(args[0]));
        System.out.println("LFS host stand-in listening on port " + host.getPort());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (line.trim().length() > 0)
                    host.command(line);
            } catch (RuntimeException e) {
                System.out.println("? " + e + " (join UCID USERNAME [admin] | leave UCID | say UCID TEXT"
                        + " | click UCID CLICKID [right] | type UCID CLICKID TEXT | drop)");
            }
        }
    }
}

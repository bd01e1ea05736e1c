/*
 * Stand-in for LFS World's pubstat service (an online service, not rebuilt): a small HTTP server
 * on the loopback that answers the pb and ch queries LFSNextRace sends, computed from a lap data
 * file (stubs/laps.txt holds laps for the sample drivers):
 *   java -cp stubs/target/stubs.jar lfs.standin.Pubstat 8090 stubs/laps.txt
 * Each line of the data file is a PB or a hotlap, '#' starts a comment:
 *   pb RACER TRACK CAR TIME TYPE
 *   hl RACER TRACK CAR SPLIT1 SPLIT2 SPLIT3 TIME TYPE
 */
package lfs.standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class Pubstat {

    public static HttpServer start(int port, Path laps) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<String, String>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : (raw == null ? "" : raw).split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
            byte[] body = answer(query, Files.readAllLines(laps)).getBytes(StandardCharsets.ISO_8859_1);
            System.out.println("pubstat " + raw + " -> " + body.length + " bytes");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /**
     * pb: one "track car time type" line for each of the racer's PBs. ch: one "split1 split2 split3
     * time type racer" line for each hotlap on that track with that car, fastest first.
     */
    static String answer(Map<String, String> query, List<String> laps) {
        String action = query.get("action");
        List<String[]> found = new ArrayList<String[]>();
        boolean track = false;
        for (String line : laps) {
            String[] lap = line.trim().split("\\s+");
            if (lap.length < 6 || lap[0].startsWith("#"))
                continue;
            if ("pb".equals(action) && lap[0].equals("pb") && lap[1].equalsIgnoreCase(query.get("racer")))
                found.add(new String[] { lap[2], lap[3], lap[4], lap[5] });
            if ("ch".equals(action) && lap[0].equals("hl") && lap[2].equals(query.get("track"))) {
                track = true;
                if (lap[3].equals(query.get("car")))
                    found.add(new String[] { lap[4], lap[5], lap[6], lap[7], lap[8], lap[1] });
            }
        }
        if (found.isEmpty())
            return "pb".equals(action) ? "pb: racer has no pbs" : track ? "ch: invalid car" : "ch: invalid track";
        if ("ch".equals(action))
            found.sort(Comparator.comparingInt(lap -> Integer.parseInt(lap[3])));
        StringBuilder answer = new StringBuilder();
        for (String[] lap : found)
            answer.append(String.join(" ", lap)).append('\n');
        return answer.toString();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("pubstat stand-in listening on port " + args[0] + " with laps from " + args[1]);
    }
}

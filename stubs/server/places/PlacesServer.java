// Stand-in for the places web service's nearby search (a server that can't be had here): answers
// GET ?location=<lat>,<lng>&radius=<metres>&type=<type> with the places of that type within the
// radius, read from a data file of "name,type,lat,lng" lines, as {"results":[{"name":..,
// "geometry":{"location":{"lat":..,"lng":..}}}],"status":..}.
// Run: java stubs/server/places/PlacesServer.java <port> stubs/server/places/places.txt
package places;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves nearby-search queries from "name,type,lat,lng" lines read once at start: each request's
 * query string is decoded into a map, search filters the lines by type and by great-circle
 * distance, and the matches are sent back as JSON.
 */
public class PlacesServer {

    public static HttpServer start(int port, Path data) throws IOException {
        final List<String> places = Files.readAllLines(data, StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            byte[] body = search(places, query).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String search(List<String> places, Map<String, String> query) {
        String[] location = query.getOrDefault("location", "").split(",");
        if (location.length != 2 || !query.containsKey("radius")) {
            return "{\"results\":[],\"status\":\"INVALID_REQUEST\"}";
        }
        double lat = Double.parseDouble(location[0]), lng = Double.parseDouble(location[1]);
        double radius = Double.parseDouble(query.get("radius"));
        StringBuilder results = new StringBuilder();
        for (String line : places) {
            String[] f = line.split(",");
            // A request with no type matches nothing here, unlike the places service, which then
            // returns places of any type.
            if (f.length != 4 || !f[1].equals(query.get("type"))) {
                continue;
            }
            double plat = Double.parseDouble(f[2]), plng = Double.parseDouble(f[3]);
            if (metres(lat, lng, plat, plng) <= radius) {
                results.append(results.length() == 0 ? "" : ",")
                        .append("{\"name\":\"").append(f[0].replace("\\", "\\\\").replace("\"", "\\\""))
                        .append("\",\"geometry\":{\"location\":{\"lat\":").append(plat)
                        .append(",\"lng\":").append(plng).append("}}}");
            }
        }
        return "{\"results\":[" + results + "],\"status\":\"" + (results.length() == 0 ? "ZERO_RESULTS" : "OK") + "\"}";
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("places stand-in on http://localhost:" + args[0] + "/");
    }
}

// Stand-in for the app's server, not part of this project: HTTP on this machine (the server_url
// string), JSON bodies, users kept in memory. /save stores a user; /user gives one (404 if none);
// /location gives a registered user's data, else "Unknown" with the number's region and carrier.
package appserver;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class AppServer {
    public static final int PORT = 8765;

    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final HttpServer server;

    public AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/save", exchange -> answer(exchange, user -> {
            users.put(user.optString("number"), user);
            return new JSONObject(Map.of("status", true));
        }));
        server.createContext("/user", exchange -> answer(exchange, query -> user(query.optString("number"))));
        server.createContext("/location", exchange -> answer(exchange, query -> location(query.optString("number"))));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The registered user with this number, or null. */
    public JSONObject user(String number) {
        return users.get(number);
    }

    private JSONObject location(String number) {
        JSONObject user = user(number);
        if (user != null) {
            return user;
        }
        String region = "";
        String carrier = "";
        try {
            PhoneNumber parsed = PhoneNumberUtil.getInstance().parse(number, "ZZ");
            region = PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(parsed, Locale.ENGLISH);
            carrier = PhoneNumberToCarrierMapper.getInstance().getNameForNumber(parsed, Locale.ENGLISH);
        } catch (NumberParseException e) {
            // Not in international form: region and carrier stay unknown.
        }
        return new JSONObject(Map.of("name", "Unknown", "number", number, "location", region,
                "provider", carrier, "latitude", "", "longitude", ""));
    }

    /** Answers route's JSON, or 404 when it gives none or the request is no JSON object. */
    private static void answer(HttpExchange exchange, Function<JSONObject, JSONObject> route) throws IOException {
        JSONObject json;
        try {
            json = route.apply(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            json = null;
        }
        byte[] body = (json == null ? "{}" : json.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(json == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        new AppServer();
        System.out.println("App server stand-in on http://localhost:" + PORT + "/");
    }
}

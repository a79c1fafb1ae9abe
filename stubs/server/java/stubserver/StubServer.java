/*
 * Stand-in for the outside servers the app talks to: the Indian railway enquiry API (/api/**, answers computed
 * from rail-data.json) and the promo/ads server (/promo/**, static files from promo/). The app reaches it as its
 * HTTP proxy (http.proxyHost/http.proxyPort), so requests carry absolute URIs naming other hosts
 * (railapi.example, promo.example); it routes by the URI path only.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Holds only the running HttpServer; all routing and answers come from the static methods below,
 * so instances share no state beyond the socket.
 */
public class StubServer {
    private final HttpServer server;

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        // Binds to loopback only; a backlog of 0 lets the system pick its default queue length.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // One context for "/" sends every path to handle, which does all routing itself.
        s.createContext("/", StubServer::handle);
        s.start();
        return new StubServer(s);
    }

    public int port() {
        // Gives the port actually bound, which is how a caller that passed 0 learns it.
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        // Prints the bound port; with no argument it listens on 8089, and a non-numeric argument
        // stops startup with NumberFormatException.
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).port());
    }

    /** The stubs/server folder, relative to the working directory. */
    static File dir() {
        // Because the path is relative, a server started elsewhere finds no files: promo requests
        // then get 404, while API requests fail reading rail-data.json with an IOException and get
        // 400.
        return new File("stubs/server");
    }

    static void handle(HttpExchange ex) throws IOException {
        // Every answer is labelled JSON unless a promo path ends in ".png", including error bodies
        // for image requests.
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        int code = 200;
        byte[] body;
        try {
            if (path.startsWith("/promo/")) {
                // Dropping the leading slash maps "/promo/x.png" to stubs/server/promo/x.png.
                File f = new File(dir(), path.substring(1));
                if (!f.isFile()) throw new NoSuchElementException("no file " + path);
                body = Files.readAllBytes(f.toPath());
                if (path.endsWith(".png")) type = "image/png";
            } else if (path.startsWith("/api/")) {
                // Stripping "/api/" leaves the API name, so "/api/fare" calls api("fare", ...).
                body = api(path.substring(5), query(ex.getRequestURI().getRawQuery())).toString().getBytes(UTF_8);
            } else {
                throw new NoSuchElementException("unknown path " + path);
            }
        } catch (Exception e) {
            // Lookups that find nothing throw NoSuchElementException through need or directly and
            // become 404; any other failure, such as a malformed date or a missing JSON key,
            // becomes 400.
            code = e instanceof NoSuchElementException ? 404 : 400;
            // String.valueOf turns a null message into "null", and quote escapes the text, giving
            // bodies such as {"error":"unknown API foo"}.
            body = ("{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}").getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // The length is fixed before writing; an empty promo file gives length 0, which HttpServer
        // treats as a chunked body.
        ex.sendResponseHeaders(code, body.length);
        // Closing the stream completes the exchange.
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    /**
     * Splits the raw query so encoded "&" inside values stays intact; pairs with no "=" or an
     * empty key are dropped, a repeated key keeps its last value, and values but not keys are
     * trimmed, so "from=NDLS&to=%20BCT" gives from=NDLS, to=BCT.
     */
    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8").trim());
        }
        return q;
    }

    /**
     * Turns a failed lookup into a 404 answer naming what was missing.
     */
    static <T> T need(T v, String what) {
        if (v == null) throw new NoSuchElementException("unknown " + what);
        return v;
    }

    /** Minutes from the journey's first midnight to this stop's time t ("HH:mm"), or -1 for "Source"/"Destination". */
    static int minutes(JSONObject stop, String t) throws Exception {
        String s = stop.getString(t);
        if (!s.contains(":")) return -1;
        // Day 2 at "01:30" gives 1440 + 90 = 1530; any time without a colon, such as "Source",
        // gives -1.
        return (stop.getInt("day") - 1) * 1440 + LocalTime.parse(s).toSecondOfDay() / 60;
    }

    static String hhmm(int m) {
        // Hours wrap modulo 24, so 1530 prints as "01:30" and the day offset is lost.
        return String.format("%02d:%02d", m / 60 % 24, m % 60);
    }

    /**
     * Gives the first stop with this code, or -1 when the train does not call there.
     */
    static int indexOf(JSONArray sch, String code) throws Exception {
        for (int i = 0; i < sch.length(); i++) if (sch.getJSONObject(i).getString("code").equals(code)) return i;
        return -1;
    }

    /** The train with this number, or null. */
    static JSONObject train(JSONArray trains, String number) throws Exception {
        // A missing trainNum parameter never matches, so it also gives null.
        for (int i = 0; i < trains.length(); i++) if (trains.getJSONObject(i).getString("number").equals(number)) return trains.getJSONObject(i);
        return null;
    }

    static JSONObject api(String name, Map<String, String> q) throws Exception {
        // The data file is read and the station-name map rebuilt on each call, so edits to
        // rail-data.json take effect without a restart.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(dir(), "rail-data.json").toPath()), UTF_8));
        Map<String, String> names = new HashMap<>();
        JSONArray st = data.getJSONArray("stations"), trains = data.getJSONArray("trains");
        for (int i = 0; i < st.length(); i++) names.put(st.getJSONObject(i).getString("code"), st.getJSONObject(i).getString("name"));
        // train and sch are null when trainNum is absent or unknown; the cases that use them call
        // need first.
        JSONObject train = train(trains, q.get("trainNum")), out = new JSONObject();
        JSONArray sch = train == null ? null : train.getJSONArray("schedule"), rows = new JSONArray();
        switch (name) {
            case "newtrainschedule":
                // need sits in the loop test, so an unknown train throws before the first row.
                for (int i = 0; i < need(sch, "train " + q.get("trainNum")).length(); i++) {
                    JSONObject s = sch.getJSONObject(i);
                    rows.put(new JSONObject().put("stationName", names.get(s.getString("code"))).put("platform", s.getString("pf")));
                }
                return out.put("scheduleData", rows);
            case "livestatus": {
                // The journey starts today at the first stop's departure; actual times = scheduled + the train's delay.
                int now = LocalTime.now().toSecondOfDay() / 60, delay = need(train, "train " + q.get("trainNum")).getInt("delay");
                for (int i = 0; i < sch.length(); i++) {
                    JSONObject s = sch.getJSONObject(i);
                    int arr = minutes(s, "arr"), dep = minutes(s, "dep"), speed = 0;
                    if (i > 0) {
                        JSONObject p = sch.getJSONObject(i - 1);
                        // Distance over minutes from the previous departure to this arrival: 120
                        // km in 90 minutes gives 120 * 60 / 90 = 80; max(1, ...) keeps a zero or
                        // negative gap from dividing by zero.
                        speed = (s.getInt("km") - p.getInt("km")) * 60 / Math.max(1, arr - minutes(p, "dep"));
                    }
                    // Departure is checked first: with delay 15, arrival 595 and departure 600,
                    // now 612 is past 610 but before 615, so the stop shows Arrived.
                    String status = dep >= 0 && now >= dep + delay ? "Departed" : arr >= 0 && now >= arr + delay ? "Arrived"
                            : i == 0 ? "Yet to depart" : "Yet to arrive";
                    rows.put(new JSONObject().put("station", names.get(s.getString("code")) + " - " + s.getString("code"))
                            .put("sch_arr", s.getString("arr")).put("sch_dep", s.getString("dep"))
                            .put("act_arr", arr < 0 ? s.getString("arr") : hhmm(arr + delay))
                            .put("act_dep", dep < 0 ? s.getString("dep") : hhmm(dep + delay))
                            .put("train_status", status).put("avg_spped", speed + " km/h").put("platform", s.getString("pf")));
                }
                return out.put("stations", rows);
            }
            case "pnrstatus": {
                // A missing pnr parameter becomes the key "null", which finds nothing and gives
                // 404; the put below changes only this parsed copy.
                JSONObject p = need(data.getJSONObject("pnrs").optJSONObject(String.valueOf(q.get("pnr"))), "PNR " + q.get("pnr"));
                // If the PNR names a train absent from trains, train returns null and the call
                // fails with 400.
                return p.put("trainName", train(trains, p.getString("trainNum")).getString("name")).put("pnr", q.get("pnr"));
            }
            case "trainbetween": {
                // A date containing "ZZ", or none at all, leaves day null and disables the weekday
                // filter.
                String from = q.get("from"), to = q.get("to"), date = q.getOrDefault("date", "ZZ"), day = null;
                need(names.get(from), "station " + from);
                need(names.get(to), "station " + to);
                if (!date.contains("ZZ")) {
                    String[] d = date.split("-");
                    // The date is read as day-month-year and reduced to an upper-case weekday
                    // abbreviation such as "MON" for matching runsOn.
                    day = LocalDate.of(Integer.parseInt(d[2]), Integer.parseInt(d[1]), Integer.parseInt(d[0])).getDayOfWeek().name().substring(0, 3);
                }
                for (int i = 0; i < trains.length(); i++) {
                    JSONObject t = trains.getJSONObject(i);
                    JSONArray s = t.getJSONArray("schedule");
                    int a = indexOf(s, from), b = indexOf(s, to);
                    String runs = t.getString("runsOn");
                    // Trains are kept only when both stations are on the route, the destination
                    // comes after the origin, and runsOn is "DAILY" or contains the weekday.
                    if (a < 0 || b <= a || day != null && !runs.equals("DAILY") && !runs.contains(day)) continue;
                    // Day offsets count, so leaving day 1 at 22:00 (1320) and arriving day 2 at
                    // 06:30 (1830) gives 510, shown as "08:30"; hours are not wrapped here.
                    int travel = minutes(s.getJSONObject(b), "arr") - minutes(s.getJSONObject(a), "dep");
                    rows.put(new JSONObject().put("trainNum", t.getString("number")).put("trainName", t.getString("name"))
                            .put("departure", s.getJSONObject(a).getString("dep")).put("arrival", s.getJSONObject(b).getString("arr"))
                            .put("travelTime", String.format("%02d:%02d", travel / 60, travel % 60)).put("runsOn", runs));
                }
                return out.put("trains", rows);
            }
            case "fare": {
                String from = q.get("from"), to = q.get("to"), cls = q.get("class"), quota = q.get("quota");
                int a = indexOf(need(sch, "train " + q.get("trainNum")), from), b = indexOf(sch, to);
                if (a < 0 || b <= a) throw new NoSuchElementException("train " + train.getString("number") + " does not run from " + from + " to " + to);
                // String.valueOf makes a missing class or quota look up the key "null", so it
                // normally ends in 404.
                if (!data.getJSONObject("classRates").has(String.valueOf(cls))) throw new NoSuchElementException("unknown class " + cls);
                if (!data.getJSONObject("quotaCharges").has(String.valueOf(quota))) throw new NoSuchElementException("unknown quota " + quota);
                int km = sch.getJSONObject(b).getInt("km") - sch.getJSONObject(a).getInt("km");
                // Rounded distance charge plus a flat quota charge: 300 km at rate 1.25 gives 375,
                // plus a charge of 20 gives 395.
                long fare = Math.round(km * data.getJSONObject("classRates").getDouble(cls)) + data.getJSONObject("quotaCharges").getInt(quota);
                return out.put("trainNum", train.getString("number")).put("trainName", train.getString("name"))
                        .put("class", cls).put("quota", quota).put("distance", km).put("fare", fare);
            }
            default:
                // Unknown API names answer 404.
                throw new NoSuchElementException("unknown API " + name);
        }
    }
}

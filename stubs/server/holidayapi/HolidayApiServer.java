// A small stand-in for the holiday web API, for runs and tests here (there is no network). It
// serves /v1/countries and /v1/holidays on a free loopback port and computes each country's days
// for the asked year from rules. Names are in English whatever the language parameter says.
package holidayapi;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class HolidayApiServer {

    // Deliberately not sorted by name; the app sorts the list itself.
    private static final String[][] COUNTRIES = {
            {"GB", "United Kingdom"}, {"US", "United States"}, {"DE", "Germany"},
            {"FR", "France"}};

    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private HolidayApiServer(HttpServer server) {
        this.server = server;
    }

    // Starts the server on 127.0.0.1 at a free port.
    public static HolidayApiServer start() throws IOException {
        return start(0);
    }

    // Starts the server on 127.0.0.1 at the given port (0: a free one).
    public static HolidayApiServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        HolidayApiServer api = new HolidayApiServer(server);
        server.createContext("/", api::serve);
        server.start();
        return api;
    }

    // "http://127.0.0.1:PORT", the value for the holiday.api.url system property.
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // Path and raw query of every request received so far, oldest first.
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri.toString());
        Map<String, String> query = parseQuery(uri.getRawQuery());
        Map<String, Object> body = new LinkedHashMap<>();
        String key = query.get("key");
        String country = query.getOrDefault("country", "").toUpperCase(Locale.ROOT);
        int year = parseYear(query.get("year"));
        // Any non-empty key is accepted in this stub; the real holiday API checks the key against
        // its registered accounts and rejects an unknown one.
        if (key == null || key.isEmpty()) {
            error(body, 401, "Missing or invalid API key.");
        } else if (uri.getPath().equals("/v1/countries")) {
            List<Map<String, Object>> countries = new ArrayList<>();
            // Only these four countries are listed in this stub, while the real holiday API lists
            // many more countries.
            for (String[] c : COUNTRIES) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("code", c[0]);
                item.put("name", c[1]);
                countries.add(item);
            }
            body.put("status", 200);
            body.put("countries", countries);
        } else if (!uri.getPath().equals("/v1/holidays")) {
            error(body, 404, "Unknown endpoint.");
        } else if (Arrays.stream(COUNTRIES).noneMatch(c -> c[0].equals(country))) {
            error(body, 400, "The country parameter is missing or not supported.");
        } else if (year == 0) {
            error(body, 400, "The year parameter is missing or invalid.");
        } else {
            List<Day> days = holidays(country, year);
            List<LocalDate> observed = observed(country, days);
            List<Map<String, Object>> holidays = new ArrayList<>();
            for (int i = 0; i < days.size(); i++) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("name", days.get(i).name());
                item.put("date", days.get(i).date().toString());
                item.put("observed", observed.get(i).toString());
                item.put("public", days.get(i).isPublic());
                item.put("country", country);
                holidays.add(item);
            }
            body.put("status", 200);
            body.put("holidays", holidays);
        }
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders((Integer) body.get("status"), bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void error(Map<String, Object> body, int status, String message) {
        body.put("status", status);
        body.put("error", message);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    // Returns 0 for a missing or invalid year (Gregorian years 1583-9999 are valid).
    private static int parseYear(String text) {
        try {
            int year = Integer.parseInt(text);
            return year >= 1583 && year <= 9999 ? year : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private record Day(String name, LocalDate date, boolean isPublic) {
    }

    // The country's days for the year, sorted by date.
    static List<Day> holidays(String country, int year) {
        LocalDate easter = easter(year);
        List<Day> d = new ArrayList<>();
        d.add(new Day("New Year's Day", LocalDate.of(year, 1, 1), true));
        d.add(new Day("Valentine's Day", LocalDate.of(year, 2, 14), false));
        d.add(new Day("Easter Sunday", easter, false));
        d.add(new Day("Christmas Day", LocalDate.of(year, 12, 25), true));
        switch (country) {
            case "GB":
                d.add(new Day("Mother's Day", easter.minusDays(21), false));
                d.add(new Day("Good Friday", easter.minusDays(2), true));
                d.add(new Day("Easter Monday", easter.plusDays(1), true));
                d.add(new Day("Early May bank holiday", nth(year, 5, DayOfWeek.MONDAY, 1), true));
                d.add(new Day("Spring bank holiday", nth(year, 5, DayOfWeek.MONDAY, -1), true));
                d.add(new Day("Father's Day", nth(year, 6, DayOfWeek.SUNDAY, 3), false));
                d.add(new Day("Summer bank holiday", nth(year, 8, DayOfWeek.MONDAY, -1), true));
                d.add(new Day("Halloween", LocalDate.of(year, 10, 31), false));
                d.add(new Day("Guy Fawkes Night", LocalDate.of(year, 11, 5), false));
                d.add(new Day("Boxing Day", LocalDate.of(year, 12, 26), true));
                break;
            case "US":
                d.add(new Day("Martin Luther King, Jr. Day", nth(year, 1, DayOfWeek.MONDAY, 3), true));
                d.add(new Day("Presidents' Day", nth(year, 2, DayOfWeek.MONDAY, 3), true));
                d.add(new Day("Mother's Day", nth(year, 5, DayOfWeek.SUNDAY, 2), false));
                d.add(new Day("Memorial Day", nth(year, 5, DayOfWeek.MONDAY, -1), true));
                d.add(new Day("Father's Day", nth(year, 6, DayOfWeek.SUNDAY, 3), false));
                if (year >= 2021) {
                    d.add(new Day("Juneteenth", LocalDate.of(year, 6, 19), true));
                }
                d.add(new Day("Independence Day", LocalDate.of(year, 7, 4), true));
                d.add(new Day("Labor Day", nth(year, 9, DayOfWeek.MONDAY, 1), true));
                d.add(new Day("Columbus Day", nth(year, 10, DayOfWeek.MONDAY, 2), true));
                d.add(new Day("Halloween", LocalDate.of(year, 10, 31), false));
                d.add(new Day("Veterans Day", LocalDate.of(year, 11, 11), true));
                d.add(new Day("Thanksgiving Day", nth(year, 11, DayOfWeek.THURSDAY, 4), true));
                break;
            case "DE":
                d.add(new Day("Good Friday", easter.minusDays(2), true));
                d.add(new Day("Easter Monday", easter.plusDays(1), true));
                d.add(new Day("Labour Day", LocalDate.of(year, 5, 1), true));
                d.add(new Day("Ascension Day", easter.plusDays(39), true));
                d.add(new Day("Whit Monday", easter.plusDays(50), true));
                d.add(new Day("German Unity Day", LocalDate.of(year, 10, 3), true));
                d.add(new Day("Saint Stephen's Day", LocalDate.of(year, 12, 26), true));
                break;
            default: // FR
                d.add(new Day("Easter Monday", easter.plusDays(1), true));
                d.add(new Day("Labour Day", LocalDate.of(year, 5, 1), true));
                d.add(new Day("Victory in Europe Day", LocalDate.of(year, 5, 8), true));
                d.add(new Day("Ascension Day", easter.plusDays(39), true));
                d.add(new Day("Whit Monday", easter.plusDays(50), true));
                d.add(new Day("Bastille Day", LocalDate.of(year, 7, 14), true));
                d.add(new Day("Assumption Day", LocalDate.of(year, 8, 15), true));
                d.add(new Day("All Saints' Day", LocalDate.of(year, 11, 1), true));
                d.add(new Day("Armistice Day", LocalDate.of(year, 11, 11), true));
                break;
        }
        // Stable sort, so days on the same date keep the order above.
        d.sort(Comparator.comparing(Day::date));
        return d;
    }

    /**
     * GB moves a weekend public holiday to the next weekday that is not already one; the US
     * moves Saturday to Friday and Sunday to Monday; DE and FR do not move days.
     */
    private static List<LocalDate> observed(String country, List<Day> days) {
        Set<LocalDate> taken = new HashSet<>();
        for (Day day : days) {
            if (day.isPublic() && !isWeekend(day.date())) {
                taken.add(day.date());
            }
        }
        List<LocalDate> observed = new ArrayList<>();
        for (Day day : days) {
            LocalDate date = day.date();
            if (day.isPublic() && isWeekend(date) && country.equals("US")) {
                date = date.plusDays(date.getDayOfWeek() == DayOfWeek.SATURDAY ? -1 : 1);
            } else if (day.isPublic() && isWeekend(date) && country.equals("GB")) {
                while (isWeekend(date) || taken.contains(date)) {
                    date = date.plusDays(1);
                }
                taken.add(date);
            }
            observed.add(date);
        }
        return observed;
    }

    private static boolean isWeekend(LocalDate date) {
        return date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    // The n-th given weekday of the month; n = -1 is the last one.
    private static LocalDate nth(int year, int month, DayOfWeek dayOfWeek, int n) {
        return LocalDate.of(year, month, 1).with(TemporalAdjusters.dayOfWeekInMonth(n, dayOfWeek));
    }

    // Easter Sunday by the anonymous Gregorian algorithm.
    static LocalDate easter(int year) {
        int a = year % 19;
        int b = year / 100;
        int c = year % 100;
        int d = b / 4;
        int e = b % 4;
        int f = (b + 8) / 25;
        int g = (b - f + 1) / 3;
        int h = (19 * a + b - d - g + 15) % 30;
        int i = c / 4;
        int k = c % 4;
        int l = (32 + 2 * e + 2 * i - h - k) % 7;
        int m = (a + 11 * h + 22 * l) / 451;
        int n = h + l - 7 * m + 114;
        return LocalDate.of(year, n / 31, n % 31 + 1);
    }
}

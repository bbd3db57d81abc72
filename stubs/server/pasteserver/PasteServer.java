package pasteserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the paste web service and its search service, which cannot be reached here. It
 * keeps the users and pastes of a data file and answers on 127.0.0.1 as the service's public API
 * does: api/api_login.php, api/api_post.php (userdetails, list, trends) and search?q=.
 * Start: java stubs/server/pasteserver/PasteServer.java PORT stubs/server/pastes.txt
 */
public class PasteServer {

    /** The service's own web address, which paste and user links name. */
    public static final String SITE = "https://pastebin.com/";

    record User(String name, String password, String email, String website, String location,
                String accountType, String avatar) {
    }

    record Paste(String key, String owner, String title, String format, boolean isPublic, long date,
                 String text) {
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final List<Paste> pastes = new ArrayList<>();
    final Map<String, User> keys = new ConcurrentHashMap<>();
    final HttpServer server;

    /** Reads the data file and starts serving; port 0 takes a free port. */
    public PasteServer(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data)) {
            String[] f = line.split("\t", -1);
            if (f[0].equals("user")) users.put(f[1], new User(f[1], f[2], f[3], f[4], f[5], f[6], f[7]));
            if (f[0].equals("paste"))
                pastes.add(new Paste(f[1], f[2], f[3], f[4], f[5].equals("public"), Long.parseLong(f[6]), f[7]));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Paste service stand-in at " + new PasteServer(Integer.parseInt(args[0]), Path.of(args[1])).url());
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String answer = switch (path) {
            case "/api/api_login.php" -> login(form);
            case "/api/api_post.php" -> post(form, "http://" + exchange.getRequestHeaders().getFirst("Host"));
            case "/search" -> search(parse(exchange.getRequestURI().getRawQuery()).getOrDefault("q", "").toLowerCase());
            default -> null;
        };
        byte[] body = (answer == null ? "Not found" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] nameValue = pair.split("=", 2);
                values.put(nameValue[0], nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    String login(Map<String, String> form) {
        // Any non-empty api_dev_key passes here, whereas Pastebin rejects a developer key it has
        // not issued, answering with this same message.
        if (form.getOrDefault("api_dev_key", "").isEmpty()) return "Bad API request, invalid api_dev_key";
        User user = users.get(form.get("api_user_name"));
        if (user == null || !user.password().equals(form.get("api_user_password")))
            return "Bad API request, invalid login";
        String key = UUID.randomUUID().toString().replace("-", "");
        keys.put(key, user);
        return key;
    }

    String post(Map<String, String> form, String host) {
        if (form.getOrDefault("api_dev_key", "").isEmpty()) return "Bad API request, invalid api_dev_key";
        String option = form.getOrDefault("api_option", "");
        if (option.equals("trends")) {
            return pasteList(pastes.stream().filter(Paste::isPublic)
                    .sorted(Comparator.comparingLong(Paste::date).reversed()).toList());
        }
        User user = keys.get(form.getOrDefault("api_user_key", ""));
        if (user == null) return "Bad API request, invalid api_user_key";
        if (option.equals("userdetails")) {
            // user_format_short, user_expiration and user_private are fixed to text, N and 0 for
            // every user here, where Pastebin reports each account's own settings.
            return "<user>\n" + xml("user_name", user.name()) + xml("user_format_short", "text")
                    + xml("user_expiration", "N") + xml("user_avatar_url", host + user.avatar())
                    + xml("user_private", "0") + xml("user_website", user.website())
                    + xml("user_email", user.email()) + xml("user_location", user.location())
                    + xml("user_account_type", user.accountType()) + "</user>";
        }
        // The list option ignores api_results_limit and returns every paste the user owns, while
        // Pastebin caps the list at that limit, 50 by default.
        if (option.equals("list")) {
            List<Paste> own = pastes.stream().filter(paste -> paste.owner().equals(user.name())).toList();
            return own.isEmpty() ? "No pastes found." : pasteList(own);
        }
        return "Bad API request, invalid api_option";
    }

    static String pasteList(List<Paste> list) {
        StringBuilder out = new StringBuilder();
        for (Paste paste : list) {
            // paste_hits and paste_expire_date are always 0 here. Every non-public paste is
            // reported as private (2), never unlisted (1), unlike Pastebin, which reports real
            // hits and expiry and tells unlisted from private.
            out.append("<paste>\n").append(xml("paste_key", paste.key())).append(xml("paste_date", "" + paste.date()))
                    .append(xml("paste_title", paste.title())).append(xml("paste_size", "" + paste.text().length()))
                    .append(xml("paste_expire_date", "0")).append(xml("paste_private", paste.isPublic() ? "0" : "2"))
                    .append(xml("paste_format_long", paste.format()))
                    .append(xml("paste_format_short", paste.format().toLowerCase()))
                    .append(xml("paste_url", SITE + paste.key())).append(xml("paste_hits", "0")).append("</paste>\n");
        }
        return out.toString();
    }

    static String xml(String tag, String text) {
        return "<" + tag + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + tag + ">\n";
    }

    /** The public pastes whose title or text holds query, then the users whose name holds it. */
    String search(String query) {
        List<String> results = new ArrayList<>();
        for (Paste paste : pastes) {
            if (paste.isPublic() && (paste.title() + "\n" + paste.text()).toLowerCase().contains(query)) {
                String start = paste.text().length() > 80 ? paste.text().substring(0, 80) : paste.text();
                results.add(json(SITE + paste.key(), paste.title(), start));
            }
        }
        for (User user : users.values()) {
            if (user.name().toLowerCase().contains(query)) {
                long count = pastes.stream().filter(paste -> paste.isPublic() && paste.owner().equals(user.name())).count();
                results.add(json(SITE + "u/" + user.name(), user.name(), count + " public pastes"));
            }
        }
        return "[" + String.join(",", results) + "]";
    }

    static String json(String link, String title, String content) {
        return "{\"link\":" + quote(link) + ",\"title\":" + quote(title) + ",\"content\":" + quote(content) + "}";
    }

    static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < ' ') out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }
}

/*
 * Builds form-encoded POST and plain GET requests against the settable baseUrl and reads each
 * answer into one string. It pulls XML-like answers apart with a regex into one map per element.
 * fetchPastes chains post and elements and keeps its result in the instance field pastes. The
 * static helpers hold no state except baseUrl, which applies to every caller at once.
 */
package app.pastebin.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.pastebin.models.PasteInfo;

/**
 * Talks to the paste service. Every request goes to baseUrl, the one setting that names the
 * service; runs and tests point it at the stand-in server.
 */
public class PasteApiClient {

    public static String baseUrl = "https://pastebin.com/";

    /**
     * Matches a simple tag with its matching closing tag through the backreference, across lines.
     * A tag with attributes or a self-closing tag does not match.
     */
    public static final Pattern TAG = Pattern.compile("<(\\w+)>(.*?)</\\1>", Pattern.DOTALL);

    public List<PasteInfo> pastes = new ArrayList<>();

    /**
     * Fills pastes with the user's pastes in the service's order. False when the service refuses
     * or cannot be reached; "No pastes found." is an empty list.
     */
    public boolean fetchPastes(String devKey, String userKey) {
        try {
            String answer = post("api/api_post.php", "api_dev_key", devKey, "api_user_key", userKey,
                    "api_option", "list");
            if (answer.startsWith("Bad API request")) return false;
            List<PasteInfo> list = new ArrayList<>();
            for (Map<String, String> paste : elements(answer, "paste")) {
                // paste_date is in seconds and Date wants milliseconds, so 1500 becomes 1500000. A
                // missing or non-numeric date throws NumberFormatException, which is caught below
                // as a RuntimeException, and the whole fetch then returns false.
                Date date = new Date(Long.parseLong(paste.get("paste_date")) * 1000);
                list.add(new PasteInfo(paste.get("paste_title"), paste.get("paste_format_long") + " · "
                        + DateFormat.getDateInstance().format(date), paste.get("paste_key")));
            }
            // Swapped only after every paste is parsed, so a failure leaves the earlier list.
            pastes = list;
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** POSTs the name and value pairs to path under baseUrl and returns the answer. */
    public static String post(String path, String... pairs) throws IOException {
        StringBuilder body = new StringBuilder();
        // Pairs alternate name and value, so their count must be even. Only values are
        // URL-encoded; names go in as given. For example ("a", "x y", "b", "1") gives "a=x+y&b=1".
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        // Enabling output makes the request a POST whose body is written below.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        return read(connection);
    }

    /** GETs path under baseUrl and returns the answer. */
    public static String get(String path) throws IOException {
        return read((HttpURLConnection) new URL(baseUrl + path).openConnection());
    }

    public static String read(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so the first token is the whole
            // answer. An empty body has no token and gives "".
            scanner.useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    /** The text of the tags inside each element name of an XML answer, by tag name. */
    public static List<Map<String, String>> elements(String xml, String name) {
        List<Map<String, String>> list = new ArrayList<>();
        // name goes into the pattern unescaped, so it must be a plain tag name. The lazy match
        // pairs each opening tag with the nearest closing one.
        Matcher element = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        while (element.find()) {
            Map<String, String> values = new HashMap<>();
            Matcher tag = TAG.matcher(element.group(1));
            while (tag.find()) {
                // &amp; is decoded last, so "&amp;lt;" ends as the text "&lt;" rather than "<". A
                // tag that appears twice in one element keeps its last value.
                values.put(tag.group(1), tag.group(2).replace("&lt;", "<").replace("&gt;", ">")
                        .replace("&amp;", "&"));
            }
            list.add(values);
        }
        return list;
    }
}

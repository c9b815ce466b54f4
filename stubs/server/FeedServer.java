// Stands in for the news sites' RSS feeds (not reachable here): serves the RSS files of a data folder
// on 127.0.0.1 by their path, and answers /search?q=QUERY with one RSS document holding the items of
// all files whose title or description contains QUERY, ignoring case.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class FeedServer extends StubServer {

    private static final Pattern ITEM = Pattern.compile("<item>.*?</item>", Pattern.DOTALL);

    private FeedServer(int port, File dataDir) throws IOException {
        super(port, dataDir);
    }

    public static FeedServer start(int port, File dataDir) throws IOException {
        return new FeedServer(port, dataDir);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = null;
        if (path.equals("/search") && query != null && query.startsWith("q=")) {
            body = search(URLDecoder.decode(query.substring(2), UTF_8).toLowerCase());
        } else if (new File(dataDir, path).isFile()) {
            body = Files.readString(new File(dataDir, path).toPath());
        }
        send(exchange, body == null ? 404 : 200, "application/rss+xml", body);
    }

    private String search(String query) throws IOException {
        StringBuilder items = new StringBuilder();
        for (File file : Files.walk(dataDir.toPath()).map(java.nio.file.Path::toFile).filter(File::isFile)
                .sorted().toArray(File[]::new)) {
            Matcher item = ITEM.matcher(Files.readString(file.toPath()));
            while (item.find()) {
                if ((text(item.group(), "title") + " " + text(item.group(), "description")).toLowerCase().contains(query)) {
                    items.append(item.group()).append('\n');
                }
            }
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>Search</title>\n"
                + items + "</channel></rss>\n";
    }

    private static String text(String item, String tag) {
        Matcher matcher = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(item);
        return matcher.find() ? matcher.group(1) : "";
    }
}

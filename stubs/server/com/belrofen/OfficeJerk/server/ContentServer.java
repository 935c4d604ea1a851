/*
 * Stand-in for the game's content server (ContentLoader's base URL http://content.example/), which
 * serves the poster bundle and the extras zip: a small HTTP server on 127.0.0.1 that serves the
 * files of a folder (the repo's content/ folder for runs and tests). A GET answers the file with its
 * Last-Modified date, 304 Not Modified when the request's If-Modified-Since is not older than the
 * file, and 404 for a missing file.
 */
package com.belrofen.OfficeJerk.server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ContentServer implements HttpHandler
{
    /** HTTP dates, e.g. "Tue, 03 Jun 2008 11:05:30 GMT" */
    private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);

    private final File root;
    private final HttpServer server;

    /**
     * Serves the files under root on a free port of 127.0.0.1 until stop().
     */
    public ContentServer(File root) throws IOException
    {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /**
     * The base URL the content loader is pointed at, with a trailing slash.
     */
    public String getBaseUrl()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop()
    {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException
    {
        try
        {
            if (!exchange.getRequestMethod().equals("GET"))
            {
                exchange.getResponseHeaders().set("Allow", "GET");
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
            if (!file.toPath().startsWith(root.toPath()) || !file.isFile())
            {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            // HTTP dates carry whole seconds
            long modified = file.lastModified() / 1000;
            exchange.getResponseHeaders().set("Last-Modified", HTTP_DATE.format(Instant.ofEpochSecond(modified)));
            String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
            if (since != null && !isOlder(since, modified))
            {
                exchange.sendResponseHeaders(304, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".zip") ? "application/zip" : "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody())
            {
                Files.copy(file.toPath(), out);
            }
        }
        finally
        {
            exchange.close();
        }
    }

    /**
     * True when the date is older than the given second, or is no HTTP date (then the file is sent).
     */
    private static boolean isOlder(String httpDate, long second)
    {
        try
        {
            return ZonedDateTime.parse(httpDate, DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond() < second;
        }
        catch (DateTimeParseException e)
        {
            return true;
        }
    }
}

package com.netease.nimlib.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the file server that keeps message attachments: serves the files put in it over
 * HTTP on 127.0.0.1. Asked with "thumbnail", it serves a file's first 64 bytes as its preview.
 * While paused, it sends the first half of a file and holds the rest until resumed.
 */
public class FileServer {

    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private volatile CountDownLatch paused;

    public FileServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    // the file's URL
    public String put(String name, byte[] data) {
        files.put("/" + name, data);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    public void pause() {
        paused = new CountDownLatch(1);
    }

    public void resume() {
        paused.countDown();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] data = files.get(exchange.getRequestURI().getPath());
        String query = exchange.getRequestURI().getQuery();
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        if (query != null && Arrays.asList(query.split("&")).contains("thumbnail")) {
            data = Arrays.copyOf(data, Math.min(64, data.length));
        }
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            CountDownLatch gate = paused;
            out.write(data, 0, data.length / 2);
            out.flush();
            if (gate != null) {
                gate.await();
            }
            out.write(data, data.length / 2, data.length - data.length / 2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        exchange.close();
    }
}

// Stand-in for Firebase Storage: a file store under the app's files dir ("storage/<path>"), whose
// files are served over HTTP on the loopback (http://localhost:<port>/<path>), as Cloud Storage serves them.
package com.google.firebase.storage;

import android.app.ActivityThread;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private static HttpServer server;

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    static File root() {
        return new File(ActivityThread.currentApplication().getFilesDir(), "storage");
    }

    /** Starts the file server once, on a free port, and returns that port. */
    static synchronized int port() throws IOException {
        if (server == null) {
            final HttpServer created = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            created.createContext("/", exchange -> {
                File file = new File(root(), exchange.getRequestURI().getPath());
                if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] bytes = Files.readAllBytes(file.toPath());
                    exchange.sendResponseHeaders(200, bytes.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(bytes);
                    }
                }
                exchange.close();
            });
            created.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "storage-server");
                thread.setDaemon(true);
                return thread;
            }));
            // The server's dispatcher thread takes the daemon flag of the thread that starts it.
            Thread starter = new Thread(created::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            server = created;
        }
        return server.getAddress().getPort();
    }
}

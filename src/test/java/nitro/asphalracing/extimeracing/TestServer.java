package nitro.asphalracing.extimeracing;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** A server on 127.0.0.1 that answers every path with one body, and a queue that holds the app's AsyncTasks. */
final class TestServer {

    static HttpServer serve(byte[] body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    static List<Runnable> queueAsyncTasks() {
        List<Runnable> queue = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(queue::add);
        return queue;
    }

    /** Runs the queued background work, then what it posted to the main thread. */
    static void runQueued(List<Runnable> queue) {
        while (!queue.isEmpty()) {
            queue.remove(0).run();
        }
        ShadowLooper.idleMainLooper();
    }
}

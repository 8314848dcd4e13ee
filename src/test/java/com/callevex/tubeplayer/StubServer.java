package com.callevex.tubeplayer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Starts stubs/server/stub_server.py on the build's port unless something answers there. */
public final class StubServer {
    /**
     * The stub.port system property, else 18089.
     */
    public static final int PORT = Integer.getInteger("stub.port", 18089);
    private static Process process;

    public static synchronized void ensureRunning() {
        if (answers()) return;
        try {
            process = new ProcessBuilder("python3", "stubs/server/stub_server.py", String.valueOf(PORT))
                    .directory(new File(System.getProperty("user.dir"))).inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // Up to 100 tries 100 ms apart, each connect waiting up to 500 ms.
            for (int i = 0; i < 100 && !answers(); i++) Thread.sleep(100);
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
        if (!answers()) throw new IllegalStateException("stub server does not answer on " + PORT);
    }

    private static boolean answers() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", PORT), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

package com.fenmero.meadowlark2.testing;

import java.io.IOException;

import standin.server.LarkServer;

/**
 * The backend stand-in on this machine, started once for the test run, with the app's server-URL setting pointed
 * at it. It is never stopped: the app builds its HTTP client once a process, with the URL it finds first.
 */
public final class LocalBackend {
    private static LarkServer server;

    private LocalBackend() {
    }

    public static synchronized LarkServer start() throws IOException {
        if (server == null) {
            server = new LarkServer();
            System.setProperty("lark.server_url", server.start());
        }
        return server;
    }
}

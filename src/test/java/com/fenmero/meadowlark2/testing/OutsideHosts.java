package com.fenmero.meadowlark2.testing;

import java.io.IOException;

import standin.server.LarkServer;

/**
 * Points the app's server and outside URLs (lark.server_url, lark.outside_url: the partner's OAuth, S3 and the
 * identity pool, URL-visit tracking) at the backend stand-in of this Robolectric sandbox. A test class run with
 * other settings (native graphics) gets a sandbox of its own, whose LocalBackend starts another stand-in and points
 * the JVM-wide lark.server_url there; a test that reads what its stand-in received points both back first.
 */
public final class OutsideHosts {
    private OutsideHosts() {
    }

    public static LarkServer pointAtBackend() throws IOException {
        LarkServer server = LocalBackend.start();
        System.setProperty("lark.server_url", server.url());
        System.setProperty("lark.outside_url", server.url());
        return server;
    }
}

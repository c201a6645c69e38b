/*
 * before starts an AppServer and redirects both URLs to it; after stops it and clears the protocol
 * URL. A test can call stop itself to provoke connection failures, in which case after stops the
 * server a second time.
 */
package com.tormelin.server;

import com.fenberen.pay.base.PayConstants;

import org.junit.rules.ExternalResource;

import protocol.ProtocolParser;

/**
 * Runs the server stand-in on loopback for a test and points the app's server and pay service
 * settings at it.
 */
public class ServerRule extends ExternalResource {
    private AppServer server;

    @Override
    protected void before() throws Throwable {
        server = AppServer.start();
        ProtocolParser.setServerUrl(server.url());
        PayConstants.setPayBaseUrl(server.url());
    }

    @Override
    protected void after() {
        server.stop();
        // Only the protocol URL is reset. The pay base URL keeps this server's address into the
        // next test.
        ProtocolParser.setServerUrl(null);
    }

    public AppServer server() {
        return server;
    }

    public String url() {
        return server.url();
    }

    public void stop() {
        server.stop();
    }
}

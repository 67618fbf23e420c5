package com.domain;

// The server domain that the app's requests are routed to, once the remote config or the stored reply names one.
// Nothing in the recovered tree builds a request from it yet.
public final class DomainRouter {
    public static volatile String domain = "";

    public static void applyDomain(String newDomain) {
        domain = newDomain;
    }
}

/*
 * Stand-in for Autobahn Android's WebSocketException (de.tavendo.autobahn), a WebSocket client
 * library that no registry serves: a connection that cannot be started.
 */
package de.tavendo.autobahn;

public class WebSocketException extends Exception {

    private static final long serialVersionUID = 1L;

    public WebSocketException(String message) {
        super(message);
    }
}

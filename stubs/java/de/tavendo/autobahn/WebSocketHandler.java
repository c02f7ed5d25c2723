/*
 * Stand-in for Autobahn Android's WebSocketHandler (de.tavendo.autobahn), a WebSocket client
 * library that no registry serves: the callbacks of a WebSocketConnection, each called on the main
 * thread. Subclasses override the ones they need.
 */
package de.tavendo.autobahn;

public class WebSocketHandler {

    public void onOpen() {
    }

    /** The connection is closed (code and reason of the close frame, or of the failure). */
    public void onClose(int code, String reason) {
    }

    public void onTextMessage(String payload) {
    }

    /** Never called here: text arrives through onTextMessage. */
    public void onRawTextMessage(byte[] payload) {
    }

    public void onBinaryMessage(byte[] payload) {
    }
}

package app.event;

import app.util.CpArgument;

import java.util.ArrayList;

/**
 * Receives what a remote FTCP device sends back: the responses to actions and the events of its
 * sessions. The devices hold it as their response listener.
 */
public interface EventListener {
    void onEventReceived(String udn, String sessionId, ArrayList<CpArgument> arguments);
}

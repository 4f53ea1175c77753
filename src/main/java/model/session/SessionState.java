package model.session;

/** The state of a session, as MessageObserver reports it. */
public class SessionState {
}

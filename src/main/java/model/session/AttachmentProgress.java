package model.session;

/** The transfer progress of a message's attachment, as MessageObserver reports it. */
public class AttachmentProgress {
}

package javax.wireless.messaging;

/**
 * Stand-in for the WMA (JSR 120) message type, which MicroEmulator does not ship. Only what
 * MessageSender calls is declared; no sms protocol exists in the emulator, so nothing is sent.
 */
public interface Message {
}

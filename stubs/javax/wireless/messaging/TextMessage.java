package javax.wireless.messaging;

/**
 * Stand-in for the WMA (JSR 120) text message: the payload MessageSender sets.
 */
public interface TextMessage extends Message {
   void setPayloadText(String text);
}

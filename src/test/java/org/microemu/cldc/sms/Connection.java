package org.microemu.cldc.sms;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Test-only "sms" protocol, the class MicroEmulator's Connector looks up for sms:// addresses. It
 * refuses like a phone without SMS unless a test sets accept, and then takes every message.
 */
public class Connection implements ConnectionImplementation {
   public static boolean accept;

   public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
      if (!accept) {
         throw new ConnectionNotFoundException(name);
      }
      return new MessageConnection() {
         public Message newMessage(String type) {
            return new TextMessage() {
               public void setPayloadText(String text) {
               }
            };
         }

         public void send(Message message) {
         }

         public void close() {
         }
      };
   }
}

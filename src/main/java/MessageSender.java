import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Premium SMS purchases. send() texts the purchase code to the shop number and grants the goods
 * only when the message went out; a failed send grants nothing. Codes are the shop slots (0
 * peaches, 4 double skill power, 7 gold, 8 lives), 9 lives when out of lives, and 11 and 12 the
 * skill activations.
 */
public final class MessageSender {
   private static final String ADDRESS = "sms://8777";

   public final void send(TruBatGioi game, int code) {
      MessageConnection connection = null;
      try {
         connection = (MessageConnection) Connector.open(ADDRESS);
         TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
         message.setPayloadText("TBG " + code);
         connection.send(message);
      } catch (Exception e) {
         System.out.println("Khong gui duoc tin nhan: " + e);
         return;
      } finally {
         try {
            if (connection != null) {
               connection.close();
            }
         } catch (Exception e) {
         }
      }

      // Amounts as the shop texts promise them.
      switch (code) {
      case 0:
         game.n_item[0] += 10;
         break;
      case 4:
         game.n_item[4] += 10;
         break;
      case 7:
         game.info_money += 10000;
         break;
      case 8:
      case 9:
         game.life += 3;
         break;
      case 11:
         game.kich_hoat1 = 1;
         break;
      case 12:
         game.kich_hoat2 = 1;
         break;
      default:
         break;
      }
   }
}

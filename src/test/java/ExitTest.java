import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Exit on the main menu ends the MIDlet. Alone in its class, so in a test JVM of its own: nothing
 * runs after the game has ended.
 */
public class ExitTest {
   @Test
   public void exitEndsTheMidlet() {
      Emu.start();
      GameScreen menu = (GameScreen) Emu.current();
      // Up from New game wraps to Exit, the last item.
      menu.keyPressed(-1);
      menu.keyPressed(-5);
      Emu.waitFor(new Emu.Condition() {
         public boolean holds() {
            return !(MIDletBridge.getCurrentMIDlet() instanceof TruBatGioi);
         }
      });
   }
}

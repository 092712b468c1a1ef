import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
   @Test
   public void startShowsMainMenu() {
      Emu.start();
      assertTrue(Emu.current() instanceof GameScreen);
   }
}

/*
 * Checks that the KeyMapper singleton turns emulator key codes (soft keys, digits, star, hash and
 * direction keys) into the codes the screens test, and that an unlisted key such as 'a' maps to 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeyMapperTest {
   @Test
   public void emulatorKeysMapToTheCodesTheScreensTest() {
      KeyMapper keys = KeyMapper.getInstance();
      assertEquals(-201, keys.mapKey(-6));
      assertEquals(-202, keys.mapKey(-7));
      assertEquals(200, keys.mapKey('0'));
      assertEquals(209, keys.mapKey('9'));
      assertEquals(211, keys.mapKey('*'));
      assertEquals(212, keys.mapKey('#'));
      assertEquals(221, keys.mapKey(-1));
      assertEquals(224, keys.mapKey(-4));
      assertEquals(225, keys.mapKey(-5));
      assertEquals(0, keys.mapKey('a'));
   }
}

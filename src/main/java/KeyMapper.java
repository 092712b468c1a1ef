/**
 * Turns the raw key codes of the device into the codes the screens test: soft keys -201 (left)
 * and -202 (right), digits 200 + digit, '*' 211, '#' 212, arrows 221 up, 222 down, 223 left, 224
 * right and 225 select. Raw codes are the emulator's default device: soft keys -6 and -7, arrows
 * -1 to -4, select -5. Any other key maps to 0, which no screen tests.
 */
public final class KeyMapper {
   private static KeyMapper instance;

   private KeyMapper() {
   }

   public static KeyMapper getInstance() {
      if (instance == null) {
         instance = new KeyMapper();
      }
      return instance;
   }

   public final int mapKey(int rawKeyCode) {
      if (rawKeyCode >= '0' && rawKeyCode <= '9') {
         return 200 + rawKeyCode - '0';
      }
      switch (rawKeyCode) {
      case '*':
         return 211;
      case '#':
         return 212;
      case -6:
         return -201;
      case -7:
         return -202;
      case -1:
         return 221;
      case -2:
         return 222;
      case -3:
         return 223;
      case -4:
         return 224;
      case -5:
         return 225;
      default:
         return 0;
      }
   }
}

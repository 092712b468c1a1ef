import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the game's Vietnamese text with the system font. encode() turns a String into one byte per
 * character: the character's index in CHARS, the characters this renderer draws (printable ASCII,
 * then the Vietnamese capitals and small letters). A character outside the table is drawn as '?'.
 * Colours are 0xAARRGGBB; the outline colour is drawn one pixel around the fill colour.
 */
public final class TextRenderer {
   private static final String CHARS = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~"
         + "ÀÁẢÃẠĂẰẮẲẴẶÂẦẤẨẪẬĐÈÉẺẼẸÊỀẾỂỄỆÌÍỈĨỊÒÓỎÕỌÔỒỐỔỖỘƠỜỚỞỠỢÙÚỦŨỤƯỪỨỬỮỰỲÝỶỸỴ"
         + "àáảãạăằắẳẵặâầấẩẫậđèéẻẽẹêềếểễệìíỉĩịòóỏõọôồốổỗộơờớởỡợùúủũụưừứửữựỳýỷỹỵ";
   private static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

   private TextRenderer() {
   }

   public static byte[] encode(String text) {
      byte[] bytes = new byte[text.length()];
      for (int i = 0; i < bytes.length; i++) {
         int index = CHARS.indexOf(text.charAt(i));
         bytes[i] = (byte) (index < 0 ? CHARS.indexOf('?') : index);
      }
      return bytes;
   }

   private static String decode(byte[] bytes, int offset, int length) {
      StringBuffer text = new StringBuffer(length);
      for (int i = offset; i < offset + length; i++) {
         text.append(CHARS.charAt(bytes[i] & 0xFF));
      }
      return text.toString();
   }

   public static void drawText(Graphics g, int x, int y, byte[] bytes, int outline, int fill, int offset, int length) {
      drawString(g, x, y, decode(bytes, offset, length), outline, fill);
   }

   /** Like drawText, centred on x. */
   public static void drawCentered(Graphics g, int x, int y, byte[] bytes, int outline, int fill, int offset, int length) {
      String text = decode(bytes, offset, length);
      drawString(g, x - FONT.stringWidth(text) / 2, y, text, outline, fill);
   }

   /**
    * Draws the text from (x, y) down, breaking lines between words so that each line fits width; a
    * word wider than width stands on a line of its own. Returns the number of lines drawn.
    */
   public static int drawWrapped(Graphics g, int x, int y, byte[] bytes, int outline, int fill, int offset, int length, int width) {
      String text = decode(bytes, offset, length);
      int lines = 0;
      int start = 0;
      while (start < text.length()) {
         // The line takes words while they fit; end stops at the space after the last one.
         int end = text.indexOf(' ', start);
         if (end < 0) {
            end = text.length();
         }
         while (end < text.length()) {
            int next = text.indexOf(' ', end + 1);
            if (next < 0) {
               next = text.length();
            }
            if (FONT.stringWidth(text.substring(start, next)) > width) {
               break;
            }
            end = next;
         }
         drawString(g, x, y + lines * FONT.getHeight(), text.substring(start, end), outline, fill);
         lines++;
         start = end + 1;
      }
      return lines;
   }

   private static void drawString(Graphics g, int x, int y, String text, int outline, int fill) {
      g.setFont(FONT);
      g.setColor(outline & 0xFFFFFF);
      g.drawString(text, x - 1, y, Graphics.TOP | Graphics.LEFT);
      g.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
      g.drawString(text, x, y - 1, Graphics.TOP | Graphics.LEFT);
      g.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);
      g.setColor(fill & 0xFFFFFF);
      g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
   }
}

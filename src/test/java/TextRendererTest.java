/*
 * Encodes a Vietnamese phrase with TextRenderer and checks the line count drawWrapped returns at
 * three widths.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TextRendererTest {
   @Test
   public void wrapsBetweenWordsWithinTheWidth() {
      Emu.start();
      Graphics g = Image.createImage(176, 100).getGraphics();
      Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      String text = "Đào tiên đào tiên đào";
      byte[] bytes = TextRenderer.encode(text);
      // The width fits exactly the first three words, so the five words wrap into 2 lines. A width
      // of 176 fits all of them on 1 line, and a width of 1 puts each word on its own line, 5
      // lines.
      int width = font.stringWidth("Đào tiên đào");
      assertEquals(2, TextRenderer.drawWrapped(g, 0, 0, bytes, -65536, -1, 0, text.length(), width));
      assertEquals(1, TextRenderer.drawWrapped(g, 0, 0, bytes, -65536, -1, 0, text.length(), 176));
      // A word wider than the width stands alone on its line.
      assertEquals(5, TextRenderer.drawWrapped(g, 0, 0, bytes, -65536, -1, 0, text.length(), 1));
   }
}

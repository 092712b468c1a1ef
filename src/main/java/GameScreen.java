/*
 * Main menu canvas that redraws its labels every 50 ms on its own thread and turns key presses
 * into a moving cursor and a screen change. showNotify starts the drawing thread and hideNotify
 * stops it, so the loop runs only while the canvas is shown. keyPressed moves the shared cursor,
 * which run reads to highlight a label, and select reads it to pick the next screen. The
 * constructor builds the label list once from isCont, and both run and select depend on its
 * length.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Main menu: Continue (only when isCont), New game, Info/shop, Instructions and Exit, chosen with
 * up and down and the select or left soft key.
 */
public final class GameScreen extends GameCanvas implements Runnable {
   private Thread thread;
   private TruBatGioi game;
   private Image background;
   private int screenWidth;
   private int screenHeight;
   private String[] labels;
   private int cursor;

   public GameScreen(TruBatGioi game, boolean isCont) {
      super(false);
      this.setFullScreenMode(true);
      this.game = game;
      game.isCont = isCont;
      this.screenWidth = this.getWidth();
      this.screenHeight = this.getHeight();

      try {
         this.background = Image.createImage("/nenGame/nen.png");
      } catch (IOException e) {
         System.out.println("Loi load anh /nenGame/nen.png");
      }

      // Without Continue the list starts at New game; select() counts from the end, so both lists
      // share the same actions.
      if (isCont) {
         this.labels = new String[]{"Tiếp tục", "Chơi mới", "Thông tin", "Hướng dẫn", "Thoát"};
      } else {
         this.labels = new String[]{"Chơi mới", "Thông tin", "Hướng dẫn", "Thoát"};
      }
   }

   protected final void showNotify() {
      this.thread = new Thread(this);
      this.thread.start();
   }

   protected final void hideNotify() {
      // The loop in run ends at its next check once this no longer matches its thread; a later
      // showNotify starts a fresh one.
      this.thread = null;
   }

   public final void run() {
      Graphics g = this.getGraphics();

      while(this.thread == Thread.currentThread()) {
         g.setColor(0, 0, 0);
         g.fillRect(0, 0, this.screenWidth, this.screenHeight);
         g.drawImage(this.background, (this.screenWidth - this.background.getWidth()) / 2, (this.screenHeight - this.background.getHeight()) / 2, 0);
         // Centres the block of labels, each 20 px tall: with five labels on a 320 px screen, top
         // = 160 - 50 = 110, so items sit at 110 to 190.
         int top = this.screenHeight / 2 - this.labels.length * 10;

         for(int i = 0; i < this.labels.length; ++i) {
            byte[] bytes = TextRenderer.encode(this.labels[i]);
            // The item under the cursor is drawn yellow, the others white.
            TextRenderer.drawCentered(g, this.screenWidth / 2, top + i * 20, bytes, -65536, i == this.cursor ? -256 : -1, 0, this.labels[i].length());
         }

         this.flushGraphics();

         try {
            Thread.sleep(50L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }

   private void select() {
      // 0 Continue, 1 New game, 2 Info/shop, 3 Instructions, 4 Exit, whichever list is shown.
      switch(this.cursor + 5 - this.labels.length) {
      case 0:
         this.game.display.setCurrent(new MapScreen(this.game, false));
         break;
      case 1:
         this.game.newGame();
         this.game.display.setCurrent(new MapScreen(this.game, false));
         break;
      case 2:
         // Screens shorter than 250 px get GameMenuCanvas, taller ones GameMenuCanvas2.
         if (this.screenHeight < 250) {
            this.game.display.setCurrent(new GameMenuCanvas(this.game));
         } else {
            this.game.display.setCurrent(new GameMenuCanvas2(this.game));
         }
         break;
      case 3:
         this.game.display.setCurrent(new InstructionCanvas(this.game));
         break;
      case 4:
         // notifyDestroyed does not call destroyApp itself, so the MIDlet's cleanup is run first.
         this.game.destroyApp(true);
         this.game.notifyDestroyed();
         break;
      default:
         break;
      }
   }

   protected final void keyPressed(int key) {
      switch(KeyMapper.getInstance().mapKey(key)) {
      case 202:
      case 221:
         // Adding the length before subtracting keeps the value non-negative so the cursor wraps:
         // cursor 0 with four labels gives (0 + 4 - 1) % 4 = 3, Exit.
         this.cursor = (this.cursor + this.labels.length - 1) % this.labels.length;
         return;
      case 208:
      case 222:
         // Wraps from the last label back to 0.
         this.cursor = (this.cursor + 1) % this.labels.length;
         return;
      case -201:
      case 205:
      case 225:
         this.select();
         return;
      default:
      }
   }
}

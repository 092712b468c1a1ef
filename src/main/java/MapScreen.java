import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Stage select: the fifteen stages in three rows of five, open up to game.stage. Select starts the
 * stage under the cursor through the loading screen; the right soft key goes back to the main menu.
 * The flag is not used.
 */
public final class MapScreen extends GameCanvas implements Runnable {
   private Thread thread;
   private TruBatGioi game;
   private Image background;
   private int screenWidth;
   private int screenHeight;
   private int cursor;

   public MapScreen(TruBatGioi game, boolean flag) {
      super(false);
      this.setFullScreenMode(true);
      this.game = game;
      this.screenWidth = this.getWidth();
      this.screenHeight = this.getHeight();
      this.cursor = game.stage;

      try {
         this.background = Image.createImage("/nenGame/nen.png");
      } catch (IOException e) {
         System.out.println("Loi load anh /nenGame/nen.png");
      }
   }

   protected final void showNotify() {
      this.thread = new Thread(this);
      this.thread.start();
   }

   protected final void hideNotify() {
      this.thread = null;
   }

   public final void run() {
      Graphics g = this.getGraphics();

      while(this.thread == Thread.currentThread()) {
         g.setColor(0, 0, 0);
         g.fillRect(0, 0, this.screenWidth, this.screenHeight);
         g.drawImage(this.background, (this.screenWidth - this.background.getWidth()) / 2, (this.screenHeight - this.background.getHeight()) / 2, 0);
         String title = "Chọn màn chơi";
         TextRenderer.drawCentered(g, this.screenWidth / 2, this.screenHeight / 2 - 60, TextRenderer.encode(title), -65536, -1, 0, title.length());

         // Stage n sits in column (n - 1) % 5 and row (n - 1) / 5, 30 px apart. Open stages are
         // white, closed ones grey, and the cursor's stage is framed.
         for(int n = 1; n <= 15; ++n) {
            int x = this.screenWidth / 2 - 60 + (n - 1) % 5 * 30;
            int y = this.screenHeight / 2 - 35 + (n - 1) / 5 * 30;
            String number = "" + n;
            TextRenderer.drawCentered(g, x, y, TextRenderer.encode(number), -16777216, n <= this.game.stage ? -1 : -8355712, 0, number.length());
            if (n == this.cursor) {
               g.setColor(255, 255, 0);
               g.drawRect(x - 12, y - 4, 24, 22);
            }
         }

         TextRenderer.drawCentered(g, this.screenWidth / 2, this.screenHeight - 12 - 5, TextRenderer.encode("Chọn"), -65536, -1, 0, 4);
         TextRenderer.drawCentered(g, this.screenWidth - 24, this.screenHeight - 12 - 5, TextRenderer.encode("Quay lại"), -65536, -1, 0, 8);
         this.flushGraphics();

         try {
            Thread.sleep(50L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }

   /** Moves the cursor by step, staying among the open stages. */
   private void move(int step) {
      this.cursor = Math.max(1, Math.min(this.game.stage, this.cursor + step));
   }

   protected final void keyPressed(int key) {
      switch(KeyMapper.getInstance().mapKey(key)) {
      case -202:
         this.game.gameScreen = new GameScreen(this.game, true);
         this.game.display.setCurrent(this.game.gameScreen);
         return;
      case -201:
      case 205:
      case 225:
         this.game.gameScreen2 = new GameScreen2(this.game, this.cursor);
         this.game.display.setCurrent(new IntroCanvas(this.game));
         return;
      case 202:
      case 221:
         this.move(-5);
         return;
      case 208:
      case 222:
         this.move(5);
         return;
      case 204:
      case 223:
         this.move(-1);
         return;
      case 206:
      case 224:
         this.move(1);
         return;
      default:
      }
   }
}

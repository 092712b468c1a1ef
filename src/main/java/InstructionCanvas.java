/*
 * Shows the controls help text over a background until an exit key is pressed, then starts the
 * game. showNotify starts a render thread that redraws about every 30 ms. keyPressed only sets
 * leaving, and the loop does the switch on its next frame: it stores a new GameScreen, built with
 * game.isCont, in game.gameScreen and makes it current.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class InstructionCanvas extends GameCanvas implements Runnable {
   private Image background;
   private int screenHeight;
   /**
    * run loops only while this is the current thread; hideNotify and the exit step both set it to
    * null.
    */
   private Thread thread;
   private TruBatGioi game;
   private boolean leaving;
   private String text;
   private byte[] textBytes;
   private int screenWidth;
   private int keyCode;

   public InstructionCanvas(TruBatGioi game) {
      super(false);
      this.setFullScreenMode(true);
      this.game = game;
      this.leaving = false;
      this.screenWidth = this.getWidth();
      this.screenHeight = this.getHeight();

      try {
         Image.createImage("/thongtin/khung-ve.png");
      } catch (IOException e) {
         System.out.println("Error load image /thongtin/khung-ve.png");
      }

      try {
         this.background = Image.createImage("/nenGame/nen2.png");
      } catch (IOException e) {
         System.out.println("Error load image /nenGame/nen2.png");
      }

      this.text = "Giữ các phím mũi tên sang trái (hoặc 4), sang phải (hoặc 6) để di chuyển sang 2 bên. Bấm phím mũi tên xuống (hoặc 8) để cúi xuống. Bấm phím giữa (hoặc 5) để ra đòn. Bấm phím 7,9 để sử dụng chưởng lực. Đặc biệt, bấm phím lên (phím số 2) 2 lần liền để nhảy được cao hơn bạn nhé!";
      this.textBytes = TextRenderer.encode(this.text);
   }

   public final void showNotify() {
      this.thread = new Thread(this);
      this.thread.start();
   }

   public final void hideNotify() {
      this.thread = null;
   }

   public final void run() {
      Graphics g = this.getGraphics();
      long frameStart = System.currentTimeMillis();

      while(this.thread == Thread.currentThread()) {
         g.setColor(0, 0, 0);
         g.fillRect(0, 0, this.screenWidth, this.screenHeight);
         g.drawImage(this.background, (this.screenWidth - this.background.getWidth()) / 2, (this.screenHeight - this.background.getHeight()) / 2, 0);
         // A 180 px wrap width starting 90 px left of centre centres the text box; the character
         // count of text is passed alongside the encoded bytes.
         TextRenderer.drawWrapped(g, this.screenWidth / 2 - 90, this.screenHeight / 2 - 90, this.textBytes, -65536, -256, 0, this.text.length(), 180);
         Runtime.getRuntime().gc();
         // now is read before the exit step, so the 200 ms pause there is not counted in this
         // frame's time.
         long now = System.currentTimeMillis();
         // The text is released and gc requested before the GameScreen is built, then thread is
         // cleared so the loop ends after this frame.
         if (this.leaving) {
            this.text = null;
            this.textBytes = null;
            Runtime.getRuntime().gc();

            try {
               Thread.sleep(200L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }

            this.game.gameScreen = new GameScreen(this.game, this.game.isCont);
            this.game.display.setCurrent(this.game.gameScreen);
            this.thread = null;
         }

         try {
            Thread.sleep(Math.max(0L, 30L + frameStart - now));
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         this.flushGraphics();
         frameStart = System.currentTimeMillis();
      }

   }

   protected final void pointerPressed(int x, int y) {
      Math.abs(x - this.screenWidth / 2);
   }

   /**
    * Any of the five listed mapped codes requests exit; the screen change happens in run, not
    * here.
    */
   protected final void keyPressed(int key) {
      this.keyCode = KeyMapper.getInstance().mapKey(key);
      switch(this.keyCode) {
      case -205:
      case -202:
      case -201:
      case 205:
      case 225:
         this.leaving = true;
         return;
      default:
      }
   }
}

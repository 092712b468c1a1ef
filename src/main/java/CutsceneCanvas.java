/*
 * Shows a full-screen story screen between stages and waits for a key before moving on. The
 * constructor loads the shared background and then, by stage number, either a picture (stages 3
 * and 15) or a message encoded for TextRenderer (stages 5 and 10). showNotify starts a render
 * thread that runs run and redraws about every 30 ms until hideNotify or the exit step clears
 * thread. keyPressed only sets leaving, and the render thread acts on that flag in its next frame
 * by handing off to the next screen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class CutsceneCanvas extends GameCanvas implements Runnable {
   private Image background;
   private Image stageImage;
   private int screenWidth;
   private String text;
   /**
    * run loops only while this equals the running thread, so setting it to null or to a new thread
    * stops the old loop after its current frame.
    */
   private Thread thread;
   private TruBatGioi game;
   private int stage;
   private int screenHeight;
   private int keyCode;
   /**
    * Set on the key event thread and polled once per frame by run; nothing clears it, so once set
    * the next frame performs the exit.
    */
   private boolean leaving;
   /**
    * Encoded form of text for TextRenderer; drawing passes text.length() as the count, so text and
    * textBytes must be set together.
    */
   private byte[] textBytes;

   public CutsceneCanvas(TruBatGioi game, int stage) {
      super(false);
      this.setFullScreenMode(true);
      this.game = game;
      this.stage = stage;
      this.leaving = false;
      this.screenWidth = this.getWidth();
      this.screenHeight = this.getHeight();

      try {
         this.background = Image.createImage("/nenGame/nen.png");
      } catch (IOException e) {
         System.out.println("Loi load anh /nenGame/nen.png");
      }

      // Only stages 3, 5, 10 and 15 load anything here; for any other stage run draws just the
      // background, and leaving stops the loop without changing the display.
      switch(this.stage) {
      case 3:
         try {
            this.stageImage = Image.createImage("/thongtin/batgioi-die.png");
            break;
         } catch (IOException e) {
            System.out.println("Loi load anh bat gioi die");
            break;
         }
      case 5:
         try {
            Image.createImage("/thongtin/khung-ve.png");
         } catch (IOException e) {
            System.out.println("Loi load anh khung ve");
         }

         this.text = "Đã xử lý xong bé Ngưu Ma Vương. Chặng tiếp theo ta phải đụng độ với mụ Bọ Cạp tinh ranh và độc ác. Cẩn thận nhé người anh em!";
         this.textBytes = TextRenderer.encode(this.text);
         break;
      case 10:
         try {
            Image.createImage("/thongtin/khung-ve.png");
         } catch (IOException e) {
            System.out.println("Loi load anh khung ve");
         }

         this.text = "Bọ Cạp quy hàng. Cuối cùng cũng đến lượt tên yêu quái giả danh anh Khỉ. Tiến lên nào!";
         this.textBytes = TextRenderer.encode(this.text);
         break;
      case 15:
         try {
            this.stageImage = Image.createImage("/nenGame/win.png");
         } catch (IOException e) {
            System.out.println("Loi load anh bat gioi die");
         }
         break;
      default:
         break;
      }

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
         // Centres the image: for a 240-wide screen and a 200-wide image, x = (240 - 200) / 2 =
         // 20.
         g.drawImage(this.background, (this.screenWidth - this.background.getWidth()) / 2, (this.screenHeight - this.background.getHeight()) / 2, 0);
         switch(this.stage) {
         case 3:
         case 15:
            g.drawImage(this.stageImage, (this.screenWidth - this.stageImage.getWidth()) / 2, (this.screenHeight - this.stageImage.getHeight()) / 2, 0);
            break;
         case 5:
         case 10:
            // The wrap box is 120 px wide and starts 60 px left of centre, so the text block sits
            // horizontally centred.
            TextRenderer.drawWrapped(g, this.screenWidth / 2 - 60, this.screenHeight / 2 - 68, this.textBytes, -65536, -256, 0, this.text.length(), 120);
         }

         // References are dropped and gc requested before the next screen is created. Stage 3 then
         // goes to GameScreen(true), stage 15 to GameScreen(false), and stages 5 and 10 to
         // MapScreen(false).
         if (this.leaving) {
            this.background = null;
            this.stageImage = null;
            this.text = null;
            this.textBytes = null;
            Runtime.getRuntime().gc();

            try {
               Thread.sleep(200L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }

            switch(this.stage) {
            case 3:
               this.game.gameScreen = new GameScreen(this.game, true);
               this.game.display.setCurrent(this.game.gameScreen);
               break;
            case 5:
            case 10:
               this.game.display.setCurrent(new MapScreen(this.game, false));
               break;
            case 15:
               this.game.gameScreen = new GameScreen(this.game, false);
               this.game.display.setCurrent(this.game.gameScreen);
               break;
            default:
            }

            this.thread = null;
         }

         Runtime.getRuntime().gc();
         long now = System.currentTimeMillis();

         try {
            // Keeps about 30 ms per frame: if the work took 12 ms it sleeps 18, and any frame past
            // 30 ms gets a zero sleep instead of a negative one.
            Thread.sleep(Math.max(0L, 30L + frameStart - now));
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         // The back buffer is shown only after the pacing sleep, so each frame appears at the end
         // of its time slot.
         this.flushGraphics();
         frameStart = System.currentTimeMillis();
      }

   }

   /**
    * Any of the five listed mapped codes requests exit, and the switch itself happens later in
    * run; all other keys are ignored.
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

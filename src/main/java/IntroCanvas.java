/*
 * Loading screen that animates a sprite moving across a row of pieces while it loads game
 * resources into game.gameScreen2 in stages, with a random tip shown above. The constructor picks
 * small or large images and positions depending on whether the screen is under 250 px tall, and
 * picks a tip from 23 random outcomes. The render thread started by showNotify draws a frame every
 * 100 ms. Each frame advances scrollX, and passing fixed scrollX thresholds runs the five loading
 * steps once each, in order. Once scrollX passes the end, the canvas frees its images, stops its
 * loop and makes gameScreen2 current.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class IntroCanvas extends GameCanvas implements Runnable {
   private Image holoImage;
   private int scrollX;
   private int scrollY;
   private int holoY;
   private Image daoImage;
   /**
    * Left end of the sprite's path on small screens and the base of their thresholds; on large
    * screens it stays 0, which matches where scrollX starts there.
    */
   private int startX;
   private String tipText;
   private int screenWidth;
   private int screenHeight;
   private byte[] tipBytes;
   private Thread thread;
   /**
    * One-shot flags, one per loading step; each is set false after its step runs so the step is
    * not repeated while scrollX keeps growing.
    */
   private boolean[] triggers = new boolean[5];
   private TruBatGioi game;

   public IntroCanvas(TruBatGioi game) {
      super(false);
      this.setFullScreenMode(true);
      this.game = game;
      this.screenWidth = this.getWidth();
      this.screenHeight = this.getHeight();
      // Screens under 250 px tall get the 22 px sprite set and taller ones the 43 px set, as the
      // drawRegion sizes in run show.
      if (this.screenHeight < 250) {
         try {
            this.daoImage = Image.createImage("/thongtin/load_dao.png");
         } catch (IOException e) {
            System.out.println("Loi load anh dao");
         }

         try {
            this.holoImage = Image.createImage("/thongtin/load_holo.png");
         } catch (IOException e) {
            System.out.println("Loi load anh ho lo");
         }

         try {
            Image.createImage("/thongtin/khung-ve.png");
         } catch (IOException e) {
            System.out.println("Loi load anh khung ve");
         }
      } else {
         try {
            this.daoImage = Image.createImage("/thongtin/load_dao2.png");
         } catch (IOException e) {
            System.out.println("Loi load anh dao");
         }

         try {
            this.holoImage = Image.createImage("/thongtin/load_holo2.png");
         } catch (IOException e) {
            System.out.println("Loi load anh ho lo");
         }

         try {
            Image.createImage("/thongtin/khung-ve.png");
         } catch (IOException e) {
            System.out.println("Loi load anh khung ve");
         }
      }

      if (this.screenHeight < 250) {
         // On small screens the sprite starts at the left end of the piece row (width/2 - 50); on
         // a 176-wide screen startX = 38.
         this.startX = this.scrollX = this.screenWidth / 2 - 50;
         this.scrollY = this.screenHeight - 30;
         this.holoY = this.scrollY + 8;
      } else {
         // On large screens the sprite starts at the left screen edge, while the piece row starts
         // at width/2 - 100.
         this.scrollX = 0;
         this.scrollY = this.screenHeight - 60;
         this.holoY = this.scrollY + 16;
      }

      this.triggers[0] = this.triggers[1] = this.triggers[2] = this.triggers[3] = this.triggers[4] = true;
      // nextInt(23) yields 0 to 22 and every value has a tip; the double-jump tip covers 7 of the
      // 23 values and the grass tip 6, so these two show most often.
      switch(new Random().nextInt(23)) {
      case 0:
         this.tipText = "Gi\u1eef các phím mũi tên sang trái (hoặc 4), sang phải (hoặc 6) để di chuyển sang 2 bên!";
         break;
      case 1:
         this.tipText = "Éc! Ôi lại đánh nhau nữa à. Mệt v~! Hay là mình về Cao Lão Trang nhể!";
         break;
      case 6:
      case 7:
      case 8:
      case 12:
      case 13:
      case 14:
         this.tipText = "Oái! Chúng ta có thể nhảy xuyên qua các thảm cỏ với đệm đá cơ à!";
         break;
      default:
         break;
      case 2:
         this.tipText = "Khi bạn hạ được 1 quái, nếu có vật phẩm hiện ra thì hãy ăn ngay nhé!";
         break;
      case 3:
         this.tipText = "Bấm Menu, sau đó vào shop để mua đồ nhé! Có đồ xịn, ta sẽ mạnh lên gấp bội. Yeah!!";
         break;
      case 4:
         this.tipText = "Hình như dạo này mình gầy đi thì phải! Chắc tại oánh nhau nhiều quá đây mà!";
         break;
      case 5:
         this.tipText = "Ô la la! Thế gian này ai bựa bằng ta!";
         break;
      case 9:
         this.tipText = "Mình là CON NGƯỜI CÓ VĂN HOÁ, cho nên nói năng phải thật nho nhã!";
         break;
      case 10:
         this.tipText = "Thanh kiu Bồ Tát lão ni đã cho ta cái Đài Sen làm thang máy di động!";
         break;
      case 11:
         this.tipText = "Đinh ba của mình dạo này lởm. Khéo phải mua thêm đồ về để đánh bóng mới được";
         break;
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
         this.tipText = "Bấm 2 lần phím lên (số 2) để nhảy được cao hơn bạn nhé!";
         break;
      case 22:
         this.tipText = "Bấm phím mũi tên xuống (hoặc 8) để cúi xuống. Bấm phím giữa (hoặc 5) để ra đòn. Bấm phím 7,9 để sử dụng chưởng lực!";
      }

      this.tipBytes = TextRenderer.encode(this.tipText);
   }

   protected final void showNotify() {
      this.thread = new Thread(this);
      this.thread.start();
   }

   /**
    * Left empty, so hiding the canvas does not stop the loop; only run itself clears thread once
    * loading ends.
    */
   protected final void hideNotify() {
   }

   public final void run() {
      Graphics g = this.getGraphics();
      long frameStart = System.currentTimeMillis();

      while(Thread.currentThread() == this.thread) {
         // Flushing at the top shows the frame drawn in the previous pass; the first pass shows an
         // empty buffer.
         this.flushGraphics();
         if (this.screenHeight < 250) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            // The source x switches between 0 and 22 every 5 px of travel: scrollX 100 gives 100 /
            // 5 = 20, even, so frame 0, and scrollX 106 gives 21, odd, so the frame at x 22.
            g.drawRegion(this.daoImage, 22 * (this.scrollX / 5 % 2), 0, 22, 22, 0, this.scrollX, this.scrollY, 0);

            for(int i = 0; i < 10; ++i) {
               int x;
               // A piece is drawn only if it lies more than 15 px right of the sprite, so pieces
               // vanish as the sprite passes; with scrollX = startX, pieces 0 and 1 are hidden.
               if ((x = this.screenWidth / 2 - 50 + i * 10) > this.scrollX + 15) {
                  g.drawImage(this.holoImage, x, this.holoY, 0);
               }
            }

            TextRenderer.drawWrapped(g, this.screenWidth / 2 - 60, this.screenHeight / 2 - 70, this.tipBytes, -65536, -256, 0, this.tipText.length(), 120);
         } else {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            g.drawRegion(this.daoImage, 43 * (this.scrollX / 5 % 2), 0, 43, 43, 0, this.scrollX, this.scrollY, 0);

            for(int i = 0; i < 10; ++i) {
               int x;
               if ((x = this.screenWidth / 2 - 100 + i * 20) > this.scrollX + 30) {
                  g.drawImage(this.holoImage, x, this.holoY, 0);
               }
            }

            TextRenderer.drawWrapped(g, this.screenWidth / 2 - 100, this.screenHeight / 2 - 100, this.tipBytes, -65536, -256, 0, this.tipText.length(), 200);
         }

         g.setColor(0, 255, 255);
         // Game resources are loaded step by step as the loading bar advances
         if (this.screenHeight < 250) {
            // Two px per 100 ms frame, so the end test scrollX > startX + 100 is met on frame 51,
            // about five seconds plus the loading time.
            this.scrollX += 2;
            // The thresholds increase, so the steps always run in this order; startX + 3 is first
            // met on the second frame, at startX + 4.
            if (this.scrollX >= this.startX + 3 && this.triggers[0]) {
               this.game.gameScreen2.loadHudImages();
               this.triggers[0] = false;
            }

            if (this.scrollX >= this.startX + 25 + 3 && this.triggers[1]) {
               this.game.gameScreen2.loadButtonImages();
               this.triggers[1] = false;
            }

            if (this.scrollX >= this.startX + 53 && this.triggers[2]) {
               this.game.gameScreen2.loadMap();
               this.triggers[2] = false;
            }

            if (this.scrollX >= this.startX + 75 + 3 && this.triggers[3]) {
               this.game.gameScreen2.loadMonsters();
               this.game.gameScreen2.createStageObjects();
               this.triggers[3] = false;
            }

            if (this.scrollX >= this.startX + 83 && this.triggers[4]) {
               this.game.gameScreen2.loadItems();
               this.game.gameScreen2.createPlayer(true);
               this.triggers[4] = false;
            }

            if (this.scrollX > this.startX + 100) {
               // Clearing thread right after releaseResources ends the loop before the now-null
               // triggers array would be read again.
               this.releaseResources();
               Runtime.getRuntime().gc();

               this.thread = null;
               Runtime.getRuntime().gc();
               this.game.display.setCurrent(this.game.gameScreen2);

               try {
                  Thread.sleep(100L);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
            }
         } else {
            // Four px per frame from 0: thresholds 3, 53, 103, 153 and 163 are met on frames 1,
            // 14, 26, 39 and 41, and the end test scrollX > 200 on frame 51.
            this.scrollX += 4;
            if (this.scrollX >= 3 && this.triggers[0]) {
               this.game.gameScreen2.loadHudImages();
               this.triggers[0] = false;
            }

            if (this.scrollX >= 53 && this.triggers[1]) {
               this.game.gameScreen2.loadButtonImages();
               this.triggers[1] = false;
            }

            if (this.scrollX >= 103 && this.triggers[2]) {
               this.game.gameScreen2.loadMap();
               this.triggers[2] = false;
            }

            if (this.scrollX >= 153 && this.triggers[3]) {
               this.game.gameScreen2.loadMonsters();
               this.game.gameScreen2.createStageObjects();
               this.triggers[3] = false;
            }

            if (this.scrollX >= 163 && this.triggers[4]) {
               this.game.gameScreen2.loadItems();
               this.game.gameScreen2.createPlayer(true);
               this.triggers[4] = false;
            }

            if (this.scrollX > 200) {
               this.releaseResources();
               Runtime.getRuntime().gc();

               this.thread = null;
               Runtime.getRuntime().gc();
               this.game.display.setCurrent(this.game.gameScreen2);

               try {
                  Thread.sleep(100L);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
            }
         }

         long now = System.currentTimeMillis();

         try {
            // Paced at 100 ms per frame; a frame that already took longer sleeps 0.
            Thread.sleep(Math.max(0L, 100L + frameStart - now));
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         frameStart = System.currentTimeMillis();
         Runtime.getRuntime().gc();
      }

   }

   /**
    * Drops the sprite images and the trigger flags so they can be collected before gameScreen2 is
    * shown.
    */
   private void releaseResources() {
      this.holoImage = null;
      this.daoImage = null;
      this.triggers = null;
   }
}

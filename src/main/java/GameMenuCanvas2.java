/*
 * Draws an in-game menu on its own thread. The run loop repaints the whole screen on every pass
 * from the midlet's fields (health, power, experience, level, lives, money, item counts) and from
 * this canvas's menu state. Key and pointer input only set that state through back, select and the
 * arrow cases in keyPressed, so each change shows on the next pass. A purchase on the fourth tab
 * also writes money and item counts back into the midlet. A confirmed exit makes the loop drop its
 * images, build a new GameScreen, make it current and stop.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameMenuCanvas2 extends GameCanvas implements Runnable {
   /**
    * The run loop keeps going only while this field refers to the thread running it, so setting it
    * to null or replacing it stops the old loop at its next check.
    */
   private Thread thread = null;
   private int width;
   private int height;
   /**
    * Animation counter that goes up once per pass and wraps after 10, so it takes the values 0 to
    * 10. frame / 2 then picks one of six portrait frames.
    */
   private int frame = 0;
   /**
    * Index of the highlighted tab, 0 to 3. Left and right wrap it only while mode is 0, and the
    * layout, the panel and the softkey labels all follow it.
    */
   private int tab;
   // 0 = choosing a tab, 1 = inside the selected tab
   private int mode;
   /**
    * Slot index in the item grid: 0 to 5 on tab 2 and 0 to 8 on tab 3. select resets it to 0 each
    * time a tab is entered.
    */
   private int selected;
   /**
    * True while the purchase dialog for the selected slot is open on tab 3. back closes it before
    * it can leave the tab.
    */
   private boolean confirming;
   private TruBatGioi midlet;
   private Image infoFrame;
   private Image faceImage;
   private Image goldImage;
   private Image menuImage;
   private Image tabShade;
   private Image infoBox;
   private Image batgioiFace;
   private Image skillIcons;
   private Image skillBox;
   private Image itemHighlight;
   private Image itemShade;
   private Image itemIcons;
   private Image dialogCorners;
   /**
    * Holds the last action code from KeyMapper. Only keyPressed reads it, and only in the same
    * call.
    */
   private int keyAction;
   /**
    * True while the "leave menu" dialog is shown. back and select check it before anything else,
    * and back sets it only when mode is not 1.
    */
   private boolean exitPrompt;
   /**
    * Set by select while the exit dialog is open. The run loop acts on it after drawing the
    * current pass.
    */
   private boolean exitRequested;

   GameMenuCanvas2(TruBatGioi midlet) {
      // Passing false keeps key events flowing to keyPressed instead of suppressing them.
      super(false);
      // Full-screen mode is switched on before the size is read, so width and height cover the
      // whole display. Every layout position below is computed from them.
      this.setFullScreenMode(true);
      this.width = this.getWidth();
      this.height = this.getHeight();

      // Each image loads in its own try block, so one missing resource does not stop the rest from
      // loading. A failed load only prints a message and leaves that field null.
      try {
         this.itemIcons = Image.createImage("/menu/item2.png");
      } catch (IOException e) {
         System.out.println("loi load anh Menu: item");
      }

      try {
         this.itemHighlight = Image.createImage("/menu/dem-item3.png");
      } catch (IOException e) {
         System.out.println("loi load anh Menu: dem - item");
      }

      try {
         this.itemShade = Image.createImage("/menu/dem-item23.png");
      } catch (IOException e) {
         System.out.println("loi load anh Menu: dem - item2");
      }

      try {
         this.skillIcons = Image.createImage("/menu/skill2.png");
      } catch (IOException e) {
         System.out.println("loi load anh bieu tuong skill");
      }

      try {
         this.skillBox = Image.createImage("/menu/o-24x222.png");
      } catch (IOException e) {
         System.out.println("loi load anh thong tin cho skill");
      }

      try {
         this.batgioiFace = Image.createImage("/thongtin/mat_batgioi2.png");
      } catch (IOException e) {
         System.out.println("loi load anh mat_batgioi");
      }

      try {
         this.infoFrame = Image.createImage("/thongtin/khung-thong-tin2.png");
      } catch (IOException e) {
         System.out.println("Loi load anh khung thong tin");
      }

      try {
         this.faceImage = Image.createImage("/thongtin/batgioi_face2.png");
      } catch (IOException e) {
         System.out.println("Loi load anh hien thi thong tin");
      }

      try {
         this.goldImage = Image.createImage("/thongtin/gold2.png");
      } catch (IOException e) {
         System.out.println("loi load anh thong bao vang");
      }

      try {
         this.menuImage = Image.createImage("/menu/menu-ingame2.png");
      } catch (IOException e) {
         System.out.println("loi load anh Menu trong GameScreen");
      }

      try {
         this.tabShade = Image.createImage("/menu/nen-den-de-len2.png");
      } catch (IOException e) {
         System.out.println("loi load anh Menu (dem den) trong GameScreen");
      }

      try {
         this.infoBox = Image.createImage("/menu/menu-ingame-info2.png");
      } catch (IOException e) {
         System.out.println("loi load anh khung info");
      }

      try {
         this.dialogCorners = Image.createImage("/thongtin/khung-ve.png");
      } catch (IOException e) {
         System.out.println("loi load anh khung_ve thong tin");
      }

      // The menu opens on tab 0 with focus on the tab row, no dialog showing and the first slot
      // selected.
      this.midlet = midlet;
      this.frame = 0;
      this.exitRequested = false;
      this.exitPrompt = false;
      this.confirming = false;
      this.selected = 0;
      this.mode = 0;
      this.tab = 0;
   }

   /**
    * Draws a softkey label centred at the bottom middle, 21 px above the lower edge. This sits
    * inside the middle touch zone that pointerPressed maps to select.
    */
   private void drawCenterLabel(Graphics graphics, String label) {
      byte[] bytes = TextRenderer.encode(label);
      TextRenderer.drawCentered(graphics, this.width / 2, this.height - 16 - 5, bytes, -65536, -1, 0, label.length());
   }

   /**
    * Draws a softkey label centred 28 px from the right edge. This sits inside the lower-right
    * touch zone that pointerPressed maps to back.
    */
   private void drawRightLabel(Graphics graphics, String label) {
      byte[] bytes = TextRenderer.encode(label);
      TextRenderer.drawCentered(graphics, this.width - 28, this.height - 16 - 5, bytes, -65536, -1, 0, label.length());
   }

   /**
    * A new thread is started every time the canvas becomes visible. Assigning it to the field
    * first is what lets its run loop pass the identity check.
    */
   protected final void showNotify() {
      this.thread = new Thread(this);
      this.thread.start();
   }

   protected final void hideNotify() {
      // Clearing the field makes the running loop exit at its next check, so no drawing goes on
      // while the canvas is hidden.
      this.thread = null;
   }

   /**
    * Draws a grey box 170 by 82 px centred on the screen with a cyan outline, adds four corner
    * pieces and wraps the message inside it.
    */
   private void drawDialog(Graphics graphics, String message) {
      graphics.setColor(117, 117, 117);
      graphics.fillRect(this.width / 2 - 86, this.height / 2 - 41, 170, 82);
      graphics.setColor(19, 179, 207);
      graphics.drawRect(this.width / 2 - 86, this.height / 2 - 41, 170, 82);
      // Each corner is a 31 by 31 cell cut from one horizontal strip at x offsets 0, 31, 62 and
      // 93. Each is placed so it overhangs the box edges by a fixed amount.
      graphics.drawRegion(this.dialogCorners, 0, 0, 31, 31, 0, this.width / 2 - 85 - 12, this.height / 2 - 40 - 20, 0);
      graphics.drawRegion(this.dialogCorners, 31, 0, 31, 31, 0, this.width / 2 - 85 - 12, this.height / 2 + 40 - 13, 0);
      graphics.drawRegion(this.dialogCorners, 62, 0, 31, 31, 0, this.width / 2 + 85 - 20, this.height / 2 - 40 - 20, 0);
      graphics.drawRegion(this.dialogCorners, 93, 0, 31, 31, 0, this.width / 2 + 85 - 20, this.height / 2 + 40 - 13, 0);
      int length = message.length();
      byte[] bytes = TextRenderer.encode(message);
      // The text starts 6 px inside the left edge and wraps at 160 px, which keeps it within the
      // 170 px box.
      TextRenderer.drawWrapped(graphics, this.width / 2 - 80, this.height / 2 - 35, bytes, -65536, -1, 0, length, 160);
   }

   public final void run() {
      Graphics graphics = this.getGraphics();
      int x;
      int y;
      int bar;
      int i;
      String text;
      byte[] bytes;

      // Each pass clears the screen, draws the status header and the menu frame, then draws
      // exactly one of three views: the open panel (mode 1), the exit dialog, or the tab preview.
      // After that it handles a pending exit, sleeps and flushes.
      while(this.thread == Thread.currentThread()) {
         graphics.setColor(0, 0, 0);
         graphics.fillRect(0, 0, this.width, this.height);
         // Header bar lengths scale the current value to a fixed pixel width using the same
         // maximums as the info tab. For example, at level 2 the maximum health is 300, so 150
         // health gives 150 * 57 / 300 = 28 px. Integer division rounds down.
         bar = this.midlet.info_health * 57 / (200 + 50 * this.midlet.info_level);
         graphics.setColor(156, 0, 0);
         // A dark rectangle 2 px wider than the bar forms a border. Three bands that get thinner
         // and paler are drawn over it to give a shaded look. The power and experience bars below
         // repeat this pattern.
         graphics.fillRect(80, 3, bar + 2, 7);
         graphics.setColor(255, 0, 0);
         graphics.fillRect(81, 4, bar, 5);
         graphics.setColor(255, 100, 100);
         graphics.fillRect(81, 5, bar, 3);
         graphics.setColor(255, 200, 200);
         graphics.fillRect(81, 6, bar, 1);
         bar = this.midlet.info_power * 45 / (50 + 10 * this.midlet.info_level);
         graphics.setColor(156, 0, 0);
         graphics.fillRect(80, 15, bar + 2, 7);
         graphics.setColor(0, 0, 255);
         graphics.fillRect(81, 16, bar, 5);
         graphics.setColor(100, 100, 255);
         graphics.fillRect(81, 17, bar, 3);
         graphics.setColor(200, 200, 255);
         graphics.fillRect(81, 18, bar, 1);
         bar = this.midlet.info_exp * 45 / (100 + 30 * this.midlet.info_level);
         graphics.setColor(156, 0, 0);
         graphics.fillRect(80, 27, bar + 2, 7);
         graphics.setColor(0, 255, 0);
         graphics.fillRect(81, 28, bar, 5);
         graphics.setColor(100, 255, 100);
         graphics.fillRect(81, 29, bar, 3);
         graphics.setColor(200, 255, 200);
         graphics.fillRect(81, 30, bar, 1);
         graphics.drawImage(this.infoFrame, 0, 0, 0);
         // The portrait strip holds 64 by 60 cells. frame / 2 runs through 0,0,1,1,...,4,4,5, so
         // each cell stays for two passes and the last for one.
         graphics.drawRegion(this.faceImage, 64 * (this.frame / 2), 0, 64, 60, 0, 0, 0, 0);
         text = "x" + this.midlet.life;
         bytes = TextRenderer.encode(text);
         TextRenderer.drawText(graphics, 55, 42, bytes, -256, -65536, 0, text.length());
         graphics.drawImage(this.goldImage, 75, 40, 0);
         text = "" + this.midlet.info_money;
         bytes = TextRenderer.encode(text);
         TextRenderer.drawText(graphics, 77 + this.goldImage.getWidth(), 37, bytes, -65536, -256, 0, text.length());
         // The menu image is centred horizontally and placed 20 px below vertical centre. Every
         // panel position below is an offset from this same origin.
         graphics.drawImage(this.menuImage, (this.width - this.menuImage.getWidth()) / 2, (this.height - this.menuImage.getHeight()) / 2 + 20, 0);

         // Tab headers are 50 px apart, starting 8 px into the menu image. Every tab except the
         // current one is darkened by drawing the shade image over it.
         for(int t = 0; t < 4; ++t) {
            if (t != this.tab) {
               graphics.drawImage(this.tabShade, (this.width - this.menuImage.getWidth()) / 2 + 8 + t * 50, (this.height - this.menuImage.getHeight()) / 2 + 20 + 18, 0);
            }
         }

         // Mode 1 draws the panel for the current tab with focus inside it. Tabs 2 and 3 show the
         // selection highlight, and tab 3 can show a purchase dialog.
         if (this.mode == 1) {
            switch(this.tab) {
            case 0:
               x = (this.width - this.menuImage.getWidth()) / 2 + 13;
               y = (this.height - this.menuImage.getHeight()) / 2 + 45 + 20;
               graphics.drawImage(this.infoBox, x, y, 0);
               graphics.setColor(156, 156, 156);
               // Grey outlines, 80 px wide, for the experience, health and power bars. The
               // coloured bars start 1 px inside them and are at most 78 px long.
               graphics.drawRect(x + 34, y + 60, 80, 9);
               graphics.drawRect(x + 34, y + 73, 80, 9);
               graphics.drawRect(x + 34, y + 86, 80, 9);
               text = "" + this.midlet.info_sword;
               bytes = TextRenderer.encode(text);
               TextRenderer.drawText(graphics, x + 34, y + 99 - 5, bytes, -1, -16777216, 0, text.length());
               text = "" + this.midlet.info_def;
               bytes = TextRenderer.encode(text);
               TextRenderer.drawText(graphics, x + 34, y + 112 - 5, bytes, -1, -16777216, 0, text.length());
               // Experience is scaled against 100 + 30 * level. For example, at level 3 the
               // maximum is 190, so 95 experience gives a bar 95 * 78 / 190 = 39 px long.
               bar = this.midlet.info_exp * 78 / (100 + 30 * this.midlet.info_level);
               graphics.setColor(0, 255, 0);
               graphics.drawRect(x + 35, y + 61, bar, 7);
               graphics.setColor(70, 255, 70);
               graphics.drawRect(x + 35, y + 62, bar, 5);
               graphics.setColor(140, 255, 140);
               graphics.drawRect(x + 35, y + 63, bar, 3);
               graphics.setColor(200, 255, 255);
               graphics.drawRect(x + 35, y + 64, bar, 1);
               text = "" + this.midlet.info_exp + "/" + (100 + 30 * this.midlet.info_level);
               bytes = TextRenderer.encode(text);
               TextRenderer.drawText(graphics, x + 120, y + 60 - 5, bytes, -16777216, -16711936, 0, text.length());
               bar = this.midlet.info_health * 78 / (200 + 50 * this.midlet.info_level);
               text = "" + this.midlet.info_health + "/" + (200 + 50 * this.midlet.info_level);
               bytes = TextRenderer.encode(text);
               TextRenderer.drawText(graphics, x + 120, y + 73 - 5, bytes, -16777216, -65536, 0, text.length());
               graphics.setColor(255, 0, 0);
               graphics.drawRect(x + 35, y + 74, bar, 7);
               graphics.setColor(255, 70, 70);
               graphics.drawRect(x + 35, y + 75, bar, 5);
               graphics.setColor(255, 140, 140);
               graphics.drawRect(x + 35, y + 76, bar, 3);
               graphics.setColor(255, 200, 200);
               graphics.drawRect(x + 35, y + 77, bar, 1);
               bar = this.midlet.info_power * 78 / (50 + 10 * this.midlet.info_level);
               text = "" + this.midlet.info_power + "/" + (50 + 10 * this.midlet.info_level);
               bytes = TextRenderer.encode(text);
               TextRenderer.drawText(graphics, x + 120, y + 86 - 5, bytes, -16777216, -16776961, 0, text.length());
               graphics.setColor(0, 0, 255);
               graphics.drawRect(x + 35, y + 87, bar, 7);
               graphics.setColor(70, 70, 255);
               graphics.drawRect(x + 35, y + 88, bar, 5);
               graphics.setColor(140, 140, 255);
               graphics.drawRect(x + 35, y + 89, bar, 3);
               graphics.setColor(200, 200, 255);
               graphics.drawRect(x + 35, y + 90, bar, 1);
               graphics.drawImage(this.batgioiFace, x + 60, y, 0);
               text = " x" + this.midlet.life;
               bytes = TextRenderer.encode(text);
               TextRenderer.drawText(graphics, x + 60 + 25 + 3, y + 20 - 5, bytes, -16777216, -256, 0, text.length());
               text = " " + this.midlet.info_level;
               bytes = TextRenderer.encode(text);
               TextRenderer.drawText(graphics, x + 90, y + 39 - 5, bytes, -16777216, -1, 0, text.length());
               this.drawRightLabel(graphics, "Quay lại");
               break;
            case 1:
               x = (this.width - this.menuImage.getWidth()) / 2;
               y = (this.height - this.menuImage.getHeight()) / 2 + 20;
               // Two 23 px skill icons are cut side by side from one strip and placed 46 px apart
               // vertically. Each sits at the left end of its stat box.
               graphics.drawRegion(this.skillIcons, 0, 0, 23, 23, 0, x + 46, y + 69, 0);
               graphics.drawRegion(this.skillIcons, 23, 0, 23, 23, 0, x + 46, y + 115, 0);
               graphics.drawRegion(this.skillBox, 0, 0, 8, 22, 0, x + 80, y + 69, 0);
               graphics.drawRegion(this.skillBox, 16, 0, 8, 22, 0, x + 152, y + 69, 0);
               graphics.drawRegion(this.skillBox, 24, 0, 8, 22, 0, x + 80, y + 115, 0);
               graphics.drawRegion(this.skillBox, 40, 0, 8, 22, 0, x + 152, y + 115, 0);

               // Each skill box is a left cap at x+80, eight 8 px middle pieces from x+88 to
               // x+144, and a right cap at x+152. Together they fill 80 px. The two rows use
               // different piece sets from the same strip.
               for(i = 0; i < 8; ++i) {
                  graphics.drawRegion(this.skillBox, 8, 0, 8, 22, 0, x + 88 + i * 8, y + 69, 0);
                  graphics.drawRegion(this.skillBox, 32, 0, 8, 22, 0, x + 88 + i * 8, y + 115, 0);
               }

               // The attack value (four times the sword stat on the first row, three times on the
               // second) is centred at x+120, the midpoint of the 80 px box.
               bytes = TextRenderer.encode("ATK " + 4 * this.midlet.info_sword);
               TextRenderer.drawCentered(graphics, x + 120, y + 75 - 5, bytes, -65536, -256, 0, ("ATK " + 4 * this.midlet.info_sword).length());
               bytes = TextRenderer.encode("ATK " + 3 * this.midlet.info_sword);
               TextRenderer.drawCentered(graphics, x + 120, y + 121 - 5, bytes, -65536, -256, 0, ("ATK " + 3 * this.midlet.info_sword).length());
               this.drawRightLabel(graphics, "Quay Lại");
               break;
            case 2:
               x = (this.width - this.menuImage.getWidth()) / 2 + 6 + 18;
               y = (this.height - this.menuImage.getHeight()) / 2 + 27 + 10 + 30;

               // Slots form a grid of 3 columns 67 px apart and rows 52 px apart. Slot i sits in
               // column i % 3 and row i / 3, so slot 4 is drawn at (x+67, y+52). Its icon is the
               // 32 px cell at i * 32 in the strip.
               for(i = 0; i < 6; ++i) {
                  // For the selected slot the highlight goes under the icon. Every other slot has
                  // its icon drawn first and then covered by the shade image, which dims it.
                  if (i == this.selected) {
                     graphics.drawImage(this.itemHighlight, x + 67 * (i % 3), y + 52 * (i / 3), 0);
                     graphics.drawRegion(this.itemIcons, i * 32, 0, 32, 32, 0, x + 67 * (i % 3), y + 52 * (i / 3), 0);
                  } else {
                     graphics.drawRegion(this.itemIcons, i * 32, 0, 32, 32, 0, x + 67 * (i % 3), y + 52 * (i / 3), 0);
                     graphics.drawImage(this.itemShade, x + 67 * (i % 3), y + 52 * (i / 3), 0);
                  }

                  // Reads n_item at indexes 0 to 5, so the midlet's array must hold at least six
                  // counts.
                  text = "" + this.midlet.n_item[i];
                  bytes = TextRenderer.encode(text);
                  TextRenderer.drawText(graphics, x + 67 * (i % 3) + 25, y + 52 * (i / 3) + 20, bytes, -16777216, -256, 0, text.length());
               }

               this.drawRightLabel(graphics, "Quay lại");
               break;
            case 3:
               x = (this.width - this.menuImage.getWidth()) / 2 + 6 + 18;
               y = (this.height - this.menuImage.getHeight()) / 2 + 27 + 10 + 30;

               // The fourth tab uses nine slots in a 3 by 3 grid with the same spacing and icon
               // strip as tab 2.
               for(i = 0; i < 9; ++i) {
                  if (i == this.selected) {
                     graphics.drawImage(this.itemHighlight, x + 67 * (i % 3), y + 52 * (i / 3), 0);
                     graphics.drawRegion(this.itemIcons, i * 32, 0, 32, 32, 0, x + 67 * (i % 3), y + 52 * (i / 3), 0);
                  } else {
                     graphics.drawRegion(this.itemIcons, i * 32, 0, 32, 32, 0, x + 67 * (i % 3), y + 52 * (i / 3), 0);
                     graphics.drawImage(this.itemShade, x + 67 * (i % 3), y + 52 * (i / 3), 0);
                  }

                  // Only slots 0 to 5 have stock counts. Slots 6 to 8 show just an icon.
                  if (i < 6) {
                     text = "" + this.midlet.n_item[i];
                     bytes = TextRenderer.encode(text);
                     TextRenderer.drawText(graphics, x + 67 * (i % 3) + 25, y + 52 * (i / 3) + 20, bytes, -16777216, -256, 0, text.length());
                  }
               }

               // The dialog text is picked by the selected slot. The prices charged for slots 1,
               // 2, 3 and 5 are set in select, not here.
               if (this.confirming) {
                  switch(this.selected) {
                  case 0:
                     this.drawDialog(graphics, "Đào tiên (5000đ/10 trái), giúp bạn phục hồi 10% máu!");
                     break;
                  case 1:
                     this.drawDialog(graphics, "Áo choàng thánh quan (300 vàng), nhân đôi khả năng bảo vệ, có tác dụng với 10 lần đánh!");
                     break;
                  case 2:
                     this.drawDialog(graphics, "Niệm chú chân linh (2000 vàng), làm quái bị đóng băng trong một thời gian");
                     break;
                  case 3:
                     this.drawDialog(graphics, "Bát quái pháp bảo (500 vàng), giúp phục hồi công lực để bạn có thể ra chưỡng lực!");
                     break;
                  case 4:
                     this.drawDialog(graphics, "Diệu tiên trư pháp (5000đ/10 lần), nhân đôi sức tấn công của chưỡng lực!");
                     break;
                  case 5:
                     this.drawDialog(graphics, "Ngọc bát bảo (5000 vàng/10 viên), nhân đôi sức mạnh của các đòn đánh thông thường!");
                     break;
                  case 6:
                     this.drawDialog(graphics, "Tây du hành giả (2000 vàng), đặt cược cho trận đánh với Boss, nếu thắng bạn được 5000 vàng!");
                     break;
                  case 7:
                     this.drawDialog(graphics, "Tiền vàng (5000đ/10000 vàng)! Bạn cần sử dụng tiền vàng để mua các vật phẩm khác!");
                     break;
                  case 8:
                     this.drawDialog(graphics, "Cửu chuyển kim đan (5000đ/3 viên), dùng để tăng số mạng của bạn!");
                  }

                  // While the dialog is open, the middle softkey confirms through select and the
                  // right one cancels through back.
                  this.drawCenterLabel(graphics, "OK");
                  this.drawRightLabel(graphics, "Huỷ");
               } else {
                  this.drawCenterLabel(graphics, "Chọn");
                  this.drawRightLabel(graphics, "Quay lại");
               }
            }
         } else if (this.exitPrompt) {
            // The exit dialog is drawn in place of any panel. Because back sets exitPrompt only
            // when mode is not 1, this branch is reached only from the tab row.
            this.drawDialog(graphics, "Thoát ra Menu");
            this.drawCenterLabel(graphics, "Thoát");
            this.drawRightLabel(graphics, "Huỷ");
         } else {
            // With focus on the tab row, the current tab's panel is shown as a preview with no
            // highlight and no dialog.
            switch(this.tab) {
            case 0:
               x = (this.width - this.menuImage.getWidth()) / 2 + 13;
               y = (this.height - this.menuImage.getHeight()) / 2 + 45 + 20;
               graphics.drawImage(this.infoBox, x, y, 0);
               graphics.setColor(156, 156, 156);
               graphics.drawRect(x + 34, y + 60, 80, 9);
               graphics.drawRect(x + 34, y + 73, 80, 9);
               graphics.drawRect(x + 34, y + 86, 80, 9);
               text = "" + this.midlet.info_sword;
               bytes = TextRenderer.encode(text);
               TextRenderer.drawText(graphics, x + 34, y + 99 - 5, bytes, -1, -16777216, 0, text.length());
               text = "" + this.midlet.info_def;
               bytes = TextRenderer.encode(text);
               TextRenderer.drawText(graphics, x + 34, y + 112 - 5, bytes, -1, -16777216, 0, text.length());
               bar = this.midlet.info_exp * 78 / (100 + 30 * this.midlet.info_level);
               graphics.setColor(0, 255, 0);
               graphics.drawRect(x + 35, y + 61, bar, 7);
               graphics.setColor(70, 255, 70);
               graphics.drawRect(x + 35, y + 62, bar, 5);
               graphics.setColor(140, 255, 140);
               graphics.drawRect(x + 35, y + 63, bar, 3);
               graphics.setColor(200, 255, 255);
               graphics.drawRect(x + 35, y + 64, bar, 1);
               text = "" + this.midlet.info_exp + "/" + (100 + 30 * this.midlet.info_level);
               bytes = TextRenderer.encode(text);
               TextRenderer.drawText(graphics, x + 120, y + 60 - 5, bytes, -16777216, -16711936, 0, text.length());
               bar = this.midlet.info_health * 78 / (200 + 50 * this.midlet.info_level);
               text = "" + this.midlet.info_health + "/" + (200 + 50 * this.midlet.info_level);
               bytes = TextRenderer.encode(text);
               TextRenderer.drawText(graphics, x + 120, y + 73 - 5, bytes, -16777216, -65536, 0, text.length());
               graphics.setColor(255, 0, 0);
               graphics.drawRect(x + 35, y + 74, bar, 7);
               graphics.setColor(255, 70, 70);
               graphics.drawRect(x + 35, y + 75, bar, 5);
               graphics.setColor(255, 140, 140);
               graphics.drawRect(x + 35, y + 76, bar, 3);
               graphics.setColor(255, 200, 200);
               graphics.drawRect(x + 35, y + 77, bar, 1);
               bar = this.midlet.info_power * 78 / (50 + 10 * this.midlet.info_level);
               text = "" + this.midlet.info_power + "/" + (50 + 10 * this.midlet.info_level);
               bytes = TextRenderer.encode(text);
               TextRenderer.drawText(graphics, x + 120, y + 86 - 5, bytes, -16777216, -16776961, 0, text.length());
               graphics.setColor(0, 0, 255);
               graphics.drawRect(x + 35, y + 87, bar, 7);
               graphics.setColor(70, 70, 255);
               graphics.drawRect(x + 35, y + 88, bar, 5);
               graphics.setColor(140, 140, 255);
               graphics.drawRect(x + 35, y + 89, bar, 3);
               graphics.setColor(200, 200, 255);
               graphics.drawRect(x + 35, y + 90, bar, 1);
               graphics.drawImage(this.batgioiFace, x + 60, y, 0);
               text = " x" + this.midlet.life;
               bytes = TextRenderer.encode(text);
               TextRenderer.drawText(graphics, x + 60 + 25 + 3, y + 20 - 5, bytes, -16777216, -256, 0, text.length());
               text = " " + this.midlet.info_level;
               bytes = TextRenderer.encode(text);
               TextRenderer.drawText(graphics, x + 90, y + 39 - 5, bytes, -16777216, -1, 0, text.length());
               break;
            case 1:
               x = (this.width - this.menuImage.getWidth()) / 2;
               y = (this.height - this.menuImage.getHeight()) / 2 + 20;
               graphics.drawRegion(this.skillIcons, 0, 0, 23, 23, 0, x + 46, y + 69, 0);
               graphics.drawRegion(this.skillIcons, 23, 0, 23, 23, 0, x + 46, y + 115, 0);
               graphics.drawRegion(this.skillBox, 0, 0, 8, 22, 0, x + 80, y + 69, 0);
               graphics.drawRegion(this.skillBox, 16, 0, 8, 22, 0, x + 152, y + 69, 0);
               graphics.drawRegion(this.skillBox, 24, 0, 8, 22, 0, x + 80, y + 115, 0);
               graphics.drawRegion(this.skillBox, 40, 0, 8, 22, 0, x + 152, y + 115, 0);

               for(i = 0; i < 8; ++i) {
                  graphics.drawRegion(this.skillBox, 8, 0, 8, 22, 0, x + 88 + i * 8, y + 69, 0);
                  graphics.drawRegion(this.skillBox, 32, 0, 8, 22, 0, x + 88 + i * 8, y + 115, 0);
               }

               bytes = TextRenderer.encode("ATK " + 4 * this.midlet.info_sword);
               TextRenderer.drawCentered(graphics, x + 120, y + 75 - 5, bytes, -65536, -256, 0, ("ATK " + 4 * this.midlet.info_sword).length());
               bytes = TextRenderer.encode("ATK " + 3 * this.midlet.info_sword);
               TextRenderer.drawCentered(graphics, x + 120, y + 121 - 5, bytes, -65536, -256, 0, ("ATK " + 3 * this.midlet.info_sword).length());
               break;
            case 2:
               x = (this.width - this.menuImage.getWidth()) / 2 + 6 + 18;
               y = (this.height - this.menuImage.getHeight()) / 2 + 27 + 10 + 30;

               // In the preview every slot is drawn shaded, because no slot is selected while mode
               // is 0.
               for(i = 0; i < 6; ++i) {
                  graphics.drawRegion(this.itemIcons, i * 32, 0, 32, 32, 0, x + 67 * (i % 3), y + 52 * (i / 3), 0);
                  graphics.drawImage(this.itemShade, x + 67 * (i % 3), y + 52 * (i / 3), 0);
                  text = "" + this.midlet.n_item[i];
                  bytes = TextRenderer.encode(text);
                  TextRenderer.drawText(graphics, x + 67 * (i % 3) + 25, y + 52 * (i / 3) + 20, bytes, -16777216, -256, 0, text.length());
               }
               break;
            case 3:
               x = (this.width - this.menuImage.getWidth()) / 2 + 6 + 18;
               y = (this.height - this.menuImage.getHeight()) / 2 + 27 + 10 + 30;

               for(i = 0; i < 9; ++i) {
                  graphics.drawRegion(this.itemIcons, i * 32, 0, 32, 32, 0, x + 67 * (i % 3), y + 52 * (i / 3), 0);
                  graphics.drawImage(this.itemShade, x + 67 * (i % 3), y + 52 * (i / 3), 0);
                  if (i < 6) {
                     text = "" + this.midlet.n_item[i];
                     bytes = TextRenderer.encode(text);
                     TextRenderer.drawText(graphics, x + 67 * (i % 3) + 25, y + 52 * (i / 3) + 20, bytes, -16777216, -256, 0, text.length());
                  }
               }
            }

            // The middle "Chọn" label appears only on tabs 2 and 3, because select enters only
            // those tabs.
            if (this.tab >= 2) {
               this.drawCenterLabel(graphics, "Chọn");
            }

            this.drawRightLabel(graphics, "Thoát");
         }

         // frame advances after drawing, so the portrait cell drawn on this pass used the old
         // value.
         ++this.frame;
         // leaving the menu: release the images and return to the game screen
         if (this.exitRequested) {
            // Nulling every image lets the collector reclaim them before the game screen is built.
            // From here on this canvas cannot draw, because each drawing call relies on these
            // images.
            this.tabShade = null;
            this.menuImage = null;
            this.goldImage = null;
            this.faceImage = null;
            this.infoFrame = null;
            this.skillBox = null;
            this.skillIcons = null;
            this.batgioiFace = null;
            this.infoBox = null;
            this.dialogCorners = null;
            this.itemIcons = null;
            this.itemShade = null;
            this.itemHighlight = null;
            Runtime.getRuntime().gc();

            try {
               // The short pause after collection comes before the game screen is allocated.
               Thread.sleep(200L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }

            // The new GameScreen gets the midlet's isCont flag. It is stored on the midlet before
            // being made current.
            this.midlet.gameScreen = new GameScreen(this.midlet, this.midlet.isCont);
            this.midlet.display.setCurrent(this.midlet.gameScreen);
            // Clearing the field ends the loop after the rest of this pass: the frame reset, the
            // sleep and one last flush of this canvas.
            this.thread = null;
         }

         // Keeps frame between 0 and 10, so frame / 2 never goes past the sixth portrait cell.
         if (this.frame >= 11) {
            this.frame = 0;
         }

         Runtime.getRuntime().gc();

         try {
            // The 30 ms sleep plus drawing time sets the pace of the loop, and with it how fast
            // the portrait animates.
            Thread.sleep(30L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         // The off-screen buffer is shown only after the whole pass is drawn, so partial frames
         // never appear.
         this.flushGraphics();
      }
   }

   protected final void pointerPressed(int px, int py) {
      // A tap in the bottom-right 40 by 40 px corner acts like the right softkey.
      if (px >= this.width - 40 && py >= this.height - 40) {
         this.back();
      }

      // A tap within 20 px of the horizontal centre in the bottom 40 px acts like the middle
      // softkey. On screens 120 px wide or narrower this zone overlaps the corner zone, and one
      // tap then calls back and then select.
      if (Math.abs(px - this.width / 2) <= 20 && py >= this.height - 40) {
         this.select();
      }
   }

   /**
    * Undoes one level at a time, in this order: the exit dialog, then the purchase dialog, then
    * leaving the panel. Only from the tab row does it open the exit dialog.
    */
   private void back() {
      if (this.exitPrompt) {
         this.exitPrompt = false;
      } else if (this.mode == 1) {
         if (this.confirming) {
            this.confirming = false;
         } else {
            this.mode = 0;
         }
      } else {
         this.exitPrompt = true;
      }
   }

   /**
    * An open exit dialog takes priority and confirms the exit. Otherwise the action depends on
    * mode and tab, and tab 2 has no action inside its panel.
    */
   private void select() {
      if (this.exitPrompt) {
         this.exitRequested = true;
      } else {
         if (this.mode == 0) {
            // Only tabs 2 and 3 can be entered, so mode 1 is always paired with tab 2 or 3 through
            // this path.
            if (this.tab >= 2) {
               this.mode = 1;
               this.selected = 0;
            }
         } else if (this.tab == 3) {
            if (!this.confirming) {
               // Slot 6 opens no dialog, so a press there does nothing.
               if (this.selected != 6) {
                  this.confirming = true;
               }
            } else {
               // Slots 1, 2, 3 and 5 are paid from info_money and change nothing when it is short.
               // Slots 0, 4, 7 and 8 go to MessageSender.send. The confirmation closes whatever
               // the outcome.
               switch(this.selected) {
               // The slot index is passed straight to MessageSender.send. The midlet's money and
               // counts are not touched here.
               case 0:
                  new MessageSender().send(this.midlet, 0);
                  break;
               case 1:
                  // The price is checked before it is taken off. For example, with 800 money a
                  // slot-3 buy leaves 300 and adds one to n_item[3], while with 400 money nothing
                  // changes.
                  if (this.midlet.info_money >= 300) {
                     this.midlet.info_money -= 300;
                     ++this.midlet.n_item[1];
                  }
                  break;
               case 2:
                  if (this.midlet.info_money >= 2000) {
                     this.midlet.info_money -= 2000;
                     ++this.midlet.n_item[2];
                  }
                  break;
               case 3:
                  if (this.midlet.info_money >= 500) {
                     this.midlet.info_money -= 500;
                     ++this.midlet.n_item[3];
                  }
                  break;
               case 4:
                  new MessageSender().send(this.midlet, 4);
                  break;
               case 5:
                  if (this.midlet.info_money >= 500) {
                     this.midlet.info_money -= 500;
                     ++this.midlet.n_item[5];
                  }
                  break;
               case 7:
                  new MessageSender().send(this.midlet, 7);
                  break;
               case 8:
                  new MessageSender().send(this.midlet, 8);
               }

               // The dialog closes after every second press, whether or not anything was bought.
               this.confirming = false;
            }
         }
      }
   }

   protected final void keyPressed(int keyCode) {
      // KeyMapper turns the raw key code into an action code, and the cases below match those
      // action codes, not raw keys.
      this.keyAction = KeyMapper.getInstance().mapKey(keyCode);
      switch(this.keyAction) {
      case -202:
         this.back();
         break;
      case -201:
      case 205:
      case 225:
         this.select();
         break;
      case 202:
      case 221:
         System.out.println("lên");
         if (this.mode == 1) {
            if (this.tab == 3) {
               // Adding 6 modulo 9 moves up one row and wraps from the top row to the bottom one.
               // For example, slot 1 goes to 7.
               this.selected = (this.selected + 6) % 9;
            } else {
               // In the two-row grid, adding 3 modulo 6 switches rows whichever way the key
               // points. For example, slot 4 goes to 1.
               this.selected = (this.selected + 3) % 6;
            }
         }
         break;
      case 204:
      case 223:
         System.out.println("sang trái");
         if (this.mode == 0) {
            // Adding 3 modulo 4 steps left and wraps, so tab 0 goes to tab 3.
            this.tab = (this.tab + 3) % 4;
         } else {
            if (this.tab == 3) {
               // Adding 8 modulo 9 steps one slot back through all nine and wraps, so slot 0 goes
               // to 8. Moves cross row ends, so slot 3 goes to 2.
               this.selected = (this.selected + 8) % 9;
            }

            if (this.tab == 2) {
               this.selected = (this.selected + 5) % 6;
            }
         }
         break;
      case 206:
      case 224:
         System.out.println("sang phải");
         if (this.mode == 0) {
            // Steps to the next tab and wraps from 3 back to 0. Up and down have no effect on the
            // tab row.
            this.tab = (this.tab + 1) % 4;
         } else {
            if (this.tab == 3) {
               this.selected = (this.selected + 1) % 9;
            }

            if (this.tab == 2) {
               this.selected = (this.selected + 1) % 6;
            }
         }
         break;
      case 208:
      case 222:
         System.out.println("xuống");
         if (this.mode == 1) {
            if (this.tab == 3) {
               // Adding 3 modulo 9 moves down one row and wraps from the bottom row to the top.
               // For example, slot 7 goes to 1.
               this.selected = (this.selected + 3) % 9;
            } else {
               this.selected = (this.selected + 3) % 6;
            }
         }
      }

   }
}

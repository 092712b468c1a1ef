import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stage 15 boss, the false Monkey King: the Guardian fight (cells 32 x 40, two rows of four;
 * health 500, blow 50, walks 6 px a frame within RANGE of its start). When beaten it is not won at
 * once: a golden bowl falls on it and traps it over TRAP_FRAMES frames, during which isActive()
 * holds and GameScreen2 updates nothing but the gate; then screen.bossDefeated is set.
 *
 * The bowl sheet is one row of BOWL_CELLS cells of 48 x 48 screen pixels, cycled one a frame.
 */
public final class Gate extends Guardian {
   /** The walk limit either side of the start; the stage gives none. */
   static final int RANGE = 192;
   /** Length of the trap: the bowl falls for FALL_FRAMES, then sits over the boss. */
   static final int TRAP_FRAMES = 30;
   static final int FALL_FRAMES = 20;
   /** Screen pixels above the feet where the bowl's bottom starts falling. */
   static final int FALL_HEIGHT = 80;
   static final int BOWL_CELLS = 4;
   static final int BOWL_SIZE = 48;

   /** Frames of the trap still to play; above 0 while the trap plays. */
   private int trapTimer;
   /** Set when the trap has played: the bowl stays over the boss. */
   private boolean trapped;
   private Image bowlImage;

   public Gate(GameScreen2 screen, int x, int y) {
      super(screen, x, y, RANGE, "/boss/khi_gia.png", 32, 40, 500, 50, 6);

      try {
         this.bowlImage = Image.createImage("/boss/bat_vang.png");
      } catch (IOException e) {
         System.out.println("Loi load anh /boss/bat_vang.png");
      }
   }

   /** True while the trap plays, from the beating blow until bossDefeated is set. */
   public boolean isActive() {
      return this.trapTimer > 0;
   }

   /** Plays the trap while it is active; the fight otherwise. */
   public void update() {
      if (this.trapTimer > 0) {
         ++this.frame;
         --this.trapTimer;
         if (this.trapTimer == 0) {
            this.trapped = true;
            this.screen.bossDefeated = true;
         }

         return;
      }

      super.update();
   }

   /** Starts the trap instead of winning at once. */
   void beaten() {
      this.trapTimer = TRAP_FRAMES;
   }

   /**
    * The boss as in the fight, with the bowl falling onto it during the trap; once the bowl has
    * landed only the bowl is drawn.
    */
   public void draw(Graphics g, int cameraX, int cameraY) {
      int sx = (this.x - cameraX) / 2;
      int sy = (this.y - cameraY) / 2;
      int elapsed = TRAP_FRAMES - this.trapTimer;
      if (!this.trapped && (this.trapTimer == 0 || elapsed < FALL_FRAMES)) {
         super.draw(g, cameraX, cameraY);
      }

      if (this.trapTimer > 0 || this.trapped) {
         int drop = elapsed < FALL_FRAMES && !this.trapped ? FALL_HEIGHT * (FALL_FRAMES - elapsed) / FALL_FRAMES : 0;
         g.drawRegion(this.bowlImage, this.frame % BOWL_CELLS * BOWL_SIZE, 0, BOWL_SIZE, BOWL_SIZE, 0,
               sx - BOWL_SIZE / 2, sy - drop - BOWL_SIZE, 0);
      }
   }

   public void release() {
      super.release();
      this.bowlImage = null;
   }
}

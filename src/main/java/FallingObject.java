/*
 * A platform in GameScreen2 that lifts the player or a monster standing on it and sinks back once
 * nothing is on it; update runs each frame and draw renders it at half scale relative to the
 * camera.
 */
import javax.microedition.lcdui.Graphics;

public final class FallingObject {
   GameScreen2 game;
   private int posX;
   private boolean onTarget;
   private int startY;
   private int posY;

   public FallingObject(GameScreen2 game, int x, int y, int unused) {
      this.game = game;
      this.posX = x;
      this.startY = y;
      this.posY = y;
   }

   public final void draw(Graphics g, int cameraX, int cameraY) {
      // Camera offset and halving: posX 300 and cameraX 100 give x = (300 - 100 - 40) / 2 = 80.
      g.drawImage(this.game.daiSen, (this.posX - cameraX - 40) / 2, (this.posY - cameraY + 2) / 2, 0);
   }

   // Rises while the player or a monster stands on it, sinks back to its start height otherwise
   public final void update() {
      this.onTarget = false;
      // A rider counts only when its Y equals the platform's exactly; lifting it by the same 8 px
      // as the platform keeps the two equal on later frames.
      if (this.posY == this.game.player.getY() && Math.abs(this.posX - this.game.player.getX()) <= 30) {
         this.onTarget = true;
         // Lift stops 96 px above the start: from startY 400 it climbs 8 per frame to 304 in 12
         // steps and holds there.
         if (this.startY - this.posY < 96) {
            this.game.player.adjustY(-8);
         }
      }

      for(int i = 0; i < this.game.monsterCount; ++i) {
         if (this.posY == this.game.monsters[i].getY() && Math.abs(this.posX - this.game.monsters[i].getX()) <= 30) {
            this.onTarget = true;
            if (this.startY - this.posY < 96) {
               this.game.monsters[i].adjustY(-8);
            }
         }
      }

      if (this.onTarget) {
         if (this.startY - this.posY < 96) {
            this.posY -= 8;
         }
      } else if (this.posY < this.startY) {
         this.posY += 8;
      }

   }

   public final int getX() {
      return this.posX;
   }

   public final int getY() {
      return this.posY;
   }
}

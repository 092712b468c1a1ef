import javax.microedition.lcdui.Graphics;

/**
 * The exit gate of a stage, standing with its bottom centre at (x, y) world px. GameScreen2 lets
 * the action key leave the stage near it; nothing updates it. Drawn as teleportOuterImage
 * (OUTER_W x OUTER_H screen px) with cell `frame` (0-7) of teleportInnerImage, a strip of eight
 * INNER_W x INNER_H cells, over it, centred horizontally and INNER_BOTTOM px above its bottom.
 */
public final class Boss {
   static final int OUTER_W = 32;
   static final int OUTER_H = 48;
   static final int INNER_W = 24;
   static final int INNER_H = 40;
   static final int INNER_BOTTOM = 4;

   private final GameScreen2 screen;
   private final int x;
   private final int y;

   public Boss(GameScreen2 screen, int x, int y) {
      this.screen = screen;
      this.x = x;
      this.y = y;
   }

   public final int getX() {
      return this.x;
   }

   public final int getY() {
      return this.y;
   }

   public final void draw(Graphics g, int cameraX, int cameraY, int frame) {
      int sx = (this.x - cameraX) / 2;
      int sy = (this.y - cameraY) / 2;
      g.drawImage(this.screen.teleportOuterImage, sx - OUTER_W / 2, sy - OUTER_H, 0);
      g.drawRegion(this.screen.teleportInnerImage, frame * INNER_W, 0, INNER_W, INNER_H, 0,
            sx - INNER_W / 2, sy - INNER_BOTTOM - INNER_H, 0);
   }
}

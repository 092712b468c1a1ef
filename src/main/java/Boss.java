import javax.microedition.lcdui.Graphics;

/** SKELETON: the exit gate (issue 5). */
public final class Boss {
   private int x;
   private int y;

   public Boss(GameScreen2 screen, int x, int y) {
      this.x = x;
      this.y = y;
   }

   public int getX() { return this.x; }
   public int getY() { return this.y; }
   public void draw(Graphics g, int cameraX, int cameraY, int frame) { }
}

import javax.microedition.lcdui.Graphics;

/** SKELETON: stage 5 boss, base of Portal and Gate (issue 6). */
public class Guardian {
   public int blinkTimer;
   GameScreen2 screen;
   int x;
   int y;

   public Guardian(GameScreen2 screen, int x, int y, int range) {
      this.screen = screen;
      this.x = x;
      this.y = y;
   }

   public int getX() { return this.x; }
   public int getY() { return this.y; }
   public void update() { }
   public void draw(Graphics g, int cameraX, int cameraY) { }
   public void hit(int damage) { }
   public void release() { this.screen = null; }
}

import javax.microedition.lcdui.Graphics;

/** SKELETON: a monster (issue 5). */
public final class Monster {
   private GameScreen2 screen;
   private int x;
   private int y;

   public Monster(GameScreen2 screen, int x, int y, int range, int type, int index) {
      this.screen = screen;
      this.x = x;
      this.y = y;
   }

   public void update() { }
   public void draw(Graphics g, int cameraX, int cameraY) { }
   public boolean isDead() { return true; }
   public int getX() { return this.x; }
   public int getY() { return this.y; }
   public void adjustY(int dy) { this.y += dy; }
   public void hit(int damage) { }
   public void release() { this.screen = null; }
}

import javax.microedition.lcdui.Graphics;

/** SKELETON: a dead monster's drop and the hit effect (issue 5). */
public final class MonsterView {
   private GameScreen2 screen;

   public MonsterView(GameScreen2 screen) {
      this.screen = screen;
   }

   public void update() { }
   public void draw(Graphics g, int cameraX, int cameraY) { }
}

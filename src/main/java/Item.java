import javax.microedition.lcdui.Graphics;

/** SKELETON: a coin (issue 5). */
public final class Item {
   public Item(int x, int y, int frames, int index, GameScreen2 screen) { }
   public void update() { }
   public void draw(Graphics g, int cameraX, int cameraY) { }
}

import javax.microedition.lcdui.Graphics;

/** SKELETON: the player (issue 4). */
public final class Player {
   public int blinkTimer;
   public int action;
   private GameScreen2 screen;
   private int x;
   private int y;

   public Player(GameScreen2 screen, int x, int y, boolean flag) {
      this.screen = screen;
      this.x = x;
      this.y = y;
   }

   public int getX() { return this.x; }
   public int getY() { return this.y; }
   public void adjustY(int dy) { this.y += dy; }
   public void handleInput(boolean left, boolean right, boolean up, boolean down, boolean action, boolean skill1, boolean skill2) { }
   public void update() { }
   public void draw(Graphics g, int ox, int oy) { }
   public boolean isOnTop() { return false; }
   public boolean isCastingSkill() { return false; }
   public boolean isShaking() { return false; }
   public boolean canUseSkill() { return true; }
   public void takeDamage(int amount) { }
   public void release() { this.screen = null; }
}

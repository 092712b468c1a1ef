import javax.microedition.lcdui.Graphics;

/**
 * A coin placed by GameScreen2.loadItems at (x * 16, y * 16) world px: the centre of its bottom
 * edge. It spins through the first `frames` cells of coinImage (a strip of SIZE x SIZE screen px
 * cells) and is collected when the player's hitbox (x +- 12, y - 56 to y) touches its box (one
 * tile: x +- 16, y - 32 to y), adding GOLD to game.info_money once; then it is gone. The array
 * index argument is not needed.
 */
public final class Item {
   static final int GOLD = 10;
   static final int SIZE = 16;

   private GameScreen2 screen;
   private final int x;
   private final int y;
   private final int frames;
   private int tick;
   private boolean collected;

   public Item(int x, int y, int frames, int index, GameScreen2 screen) {
      this.screen = screen;
      this.x = x * 16;
      this.y = y * 16;
      this.frames = frames;
   }

   public final void update() {
      if (this.collected) {
         return;
      }
      this.tick++;
      Player player = this.screen.player;
      if (Math.abs(player.getX() - this.x) <= 12 + SIZE && player.getY() >= this.y - 2 * SIZE
            && player.getY() - 56 <= this.y) {
         this.collected = true;
         this.screen.game.info_money += GOLD;
      }
   }

   public final void draw(Graphics g, int cameraX, int cameraY) {
      if (this.collected) {
         return;
      }
      g.drawRegion(this.screen.coinImage, this.tick / 2 % this.frames * SIZE, 0, SIZE, SIZE, 0,
            (this.x - cameraX) / 2 - SIZE / 2, (this.y - cameraY) / 2 - SIZE, 0);
   }
}

import javax.microedition.lcdui.Graphics;

/**
 * What a monster leaves on screen: the hit effect where a blow lands (hitEffectImage, drawn whole
 * and centred there for EFFECT_FRAMES passes), and the drop it hands over when it dies, lying at
 * its feet until the player touches it. A drop is a heart (heartImage), which heals HEAL health
 * up to 200 + 50 L, or item k of the six usable items (cell k of eatItemImage, 20 x 20 screen px),
 * which adds one to game.n_item[k].
 */
public final class MonsterView {
   static final int NONE = -1;
   static final int HEART = 6;
   static final int HEAL = 50;
   static final int EFFECT_FRAMES = 4;
   /** The drop's box: HALF_SIZE either side of x, from y - 2 * HALF_SIZE to y (world px). */
   static final int HALF_SIZE = 16;

   private GameScreen2 screen;
   /** NONE, HEART or an n_item index 0-5. */
   int kind;
   int x;
   int y;
   int effectTimer;
   private int effectX;
   private int effectY;

   public MonsterView(GameScreen2 screen) {
      this.screen = screen;
      this.kind = NONE;
   }

   /** Called by the monster on each blow that lands, with the point it lands on. */
   final void showHit(int x, int y) {
      this.effectX = x;
      this.effectY = y;
      this.effectTimer = EFFECT_FRAMES;
   }

   /** Called by the monster when it dies: puts a HEART or item kind at its feet. */
   final void drop(int kind, int x, int y) {
      this.kind = kind;
      this.x = x;
      this.y = y;
   }

   /** Counts the effect down and hands the drop to the player when his hitbox touches it. */
   public final void update() {
      if (this.effectTimer > 0) {
         this.effectTimer--;
      }
      if (this.kind == NONE) {
         return;
      }
      Player player = this.screen.player;
      if (Math.abs(player.getX() - this.x) > 12 + HALF_SIZE || player.getY() < this.y - 2 * HALF_SIZE
            || player.getY() - 56 > this.y) {
         return;
      }
      TruBatGioi game = this.screen.game;
      if (this.kind == HEART) {
         game.info_health = Math.min(game.info_health + HEAL, 200 + 50 * game.info_level);
      } else {
         game.n_item[this.kind]++;
      }
      this.kind = NONE;
   }

   public final void draw(Graphics g, int cameraX, int cameraY) {
      int sx = (this.x - cameraX) / 2;
      int sy = (this.y - cameraY) / 2;
      if (this.kind == HEART) {
         g.drawImage(this.screen.heartImage, sx - this.screen.heartImage.getWidth() / 2,
               sy - this.screen.heartImage.getHeight(), 0);
      } else if (this.kind != NONE) {
         g.drawRegion(this.screen.eatItemImage, this.kind * 20, 0, 20, 20, 0, sx - 10, sy - 20, 0);
      }
      if (this.effectTimer > 0) {
         g.drawImage(this.screen.hitEffectImage, (this.effectX - cameraX) / 2 - this.screen.hitEffectImage.getWidth() / 2,
               (this.effectY - cameraY) / 2 - this.screen.hitEffectImage.getHeight() / 2, 0);
      }
   }
}

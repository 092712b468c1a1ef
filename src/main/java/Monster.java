import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A stage monster: 1 wolf (stages 1-5), 2 mushroom (6-10), 3 peach (11-14). It patrols range px
 * either side of its start, turning at the ends, at walls (a SOLID tile ahead at foot level) and
 * at ledges (no SOLID or ONE_WAY tile, and no lift, under the next step). When the player comes
 * within reach it turns to him and strikes. It stands still while screen.freezeTimer > 0.
 * <p>
 * Numbers per type (index type - 1), chosen so that a stage is winnable with info_sword 10:
 * <pre>
 *            health  blow  exp  gold  speed
 *   wolf       30     15    20   10     6
 *   mushroom   50     25    30   20     2
 *   peach      80     35    40   30     4
 * </pre>
 * A wolf takes 3 blows of 10 and five wolves make the first level (100 exp).
 * <p>
 * A strike takes ATTACK_FRAMES passes; the blow lands STRIKE_FRAME passes before the end, if the
 * player is still within reach. A hit stuns the monster for HURT_FRAMES passes and cancels a
 * strike that has not landed, so a player who keeps hitting is not hit back.
 * <p>
 * Drop odds on death (random.nextInt(10)): 0-2 heart, 3-4 one of the six items (equal odds),
 * 5-9 nothing.
 * <p>
 * Sprites: every sheet of a type is a horizontal strip of FRAMES cells of WIDTH x HEIGHT screen
 * px (wolf 32 x 24, mushroom 24 x 28, peach 24 x 24), drawn facing right and mirrored when facing
 * left. Each type draws only the sheets loadMonsterImages loads for it: walking uses the move
 * sheet (the wolf: its stand sheet); standing the stand sheet; striking the fight sheet, the
 * mushroom and peach taking fight2 / skill on every other strike; stunned the wolf's hit sheet,
 * the others their stand sheet.
 */
public final class Monster {
   static final int[] HEALTH = {30, 50, 80};
   static final int[] DAMAGE = {15, 25, 35};
   static final int[] EXP = {20, 30, 40};
   static final int[] GOLD = {10, 20, 30};
   static final int[] SPEED = {6, 2, 4};
   /** Cell size in screen px; the body is twice that in world px. */
   static final int[] WIDTH = {32, 24, 24};
   static final int[] HEIGHT = {24, 28, 24};
   static final int FRAMES = 4;
   /** Reach of a strike in world px: horizontally from the centre, vertically between feet. */
   static final int REACH_X = 48;
   static final int REACH_Y = 32;
   static final int ATTACK_FRAMES = 12;
   static final int STRIKE_FRAME = 6;
   static final int HURT_FRAMES = 4;
   /** How far ahead of the centre, beyond the next step, the ground and walls are probed. */
   static final int FOOT = 12;
   static final int FALL_SPEED = 8;
   /** Drop rolls; a test may replace it. */
   static Random random = new Random();

   private GameScreen2 screen;
   private int x;
   private int y;
   private final int startX;
   private final int range;
   /** Array index into 0-based tables. */
   private final int kind;
   private final int index;
   private int health;
   /** 1 facing right, -1 facing left. */
   private int direction;
   private int attackTimer;
   private int hurtTimer;
   private int attackCount;
   private int tick;
   private boolean dead;

   public Monster(GameScreen2 screen, int x, int y, int range, int type, int index) {
      this.screen = screen;
      this.x = x;
      this.y = y;
      this.startX = x;
      this.range = range;
      this.kind = type - 1;
      this.index = index;
      this.health = HEALTH[this.kind];
      this.direction = -1;
   }

   public final void update() {
      if (this.dead) {
         return;
      }
      this.tick++;
      if (this.hurtTimer > 0) {
         this.hurtTimer--;
      }
      if (!this.standsAt(this.x, this.y)) {
         this.y += FALL_SPEED;
         // Fallen out of the map: gone, without reward, so that the stage can still be cleared.
         if (this.y > this.screen.mapHeight) {
            this.dead = true;
         }
         return;
      }
      if (this.screen.freezeTimer > 0 || this.hurtTimer > 0) {
         return;
      }
      if (this.attackTimer > 0) {
         this.attackTimer--;
         if (this.attackTimer == STRIKE_FRAME && this.inReach()) {
            this.screen.player.takeDamage(DAMAGE[this.kind]);
         }
         return;
      }
      if (this.inReach()) {
         this.direction = this.screen.player.getX() < this.x ? -1 : 1;
         this.attackTimer = ATTACK_FRAMES;
         this.attackCount++;
         return;
      }
      this.walk();
   }

   /** One patrol step, or a turn (without moving) at the patrol end, a wall or a ledge. */
   private void walk() {
      int nextX = this.x + this.direction * SPEED[this.kind];
      int probe = nextX + this.direction * FOOT;
      if (Math.abs(nextX - this.startX) > this.range
            || MapData.flagAt(this.screen, probe, this.y - 1) == MapData.SOLID
            || !this.standsAt(probe, this.y)) {
         this.direction = -this.direction;
         return;
      }
      this.x = nextX;
   }

   /** Feet at (px, py) rest on the top of a SOLID or ONE_WAY tile, or on a lift. */
   private boolean standsAt(int px, int py) {
      if (py % 32 == 0) {
         int flag = MapData.flagAt(this.screen, px, py);
         if (flag == MapData.SOLID || flag == MapData.ONE_WAY) {
            return true;
         }
      }
      for (int i = 0; i < this.screen.fallingCount; i++) {
         FallingObject lift = this.screen.fallingObjects[i];
         if (py == lift.getY() && Math.abs(px - lift.getX()) <= 30) {
            return true;
         }
      }
      return false;
   }

   private boolean inReach() {
      Player player = this.screen.player;
      return player != null && Math.abs(player.getX() - this.x) <= REACH_X
            && Math.abs(player.getY() - this.y) <= REACH_Y;
   }

   /**
    * A blow or skill of the player. Shows the hit effect on the body; at 0 health the monster
    * dies, gives its exp and gold and hands its drop to screen.soi_draw[index].
    */
   public final void hit(int damage) {
      if (this.dead) {
         return;
      }
      MonsterView view = this.screen.soi_draw[this.index];
      view.showHit(this.x, this.y - HEIGHT[this.kind]);
      this.health -= damage;
      if (this.health > 0) {
         this.hurtTimer = HURT_FRAMES;
         this.attackTimer = 0;
         if (this.screen.player != null) {
            this.direction = this.screen.player.getX() < this.x ? -1 : 1;
         }
         return;
      }
      this.dead = true;
      this.screen.game.info_exp += EXP[this.kind];
      this.screen.game.info_money += GOLD[this.kind];
      int roll = random.nextInt(10);
      if (roll < 3) {
         view.drop(MonsterView.HEART, this.x, this.y);
      } else if (roll < 5) {
         view.drop(random.nextInt(6), this.x, this.y);
      }
   }

   public final void draw(Graphics g, int cameraX, int cameraY) {
      if (this.dead) {
         return;
      }
      Image sheet;
      int frame;
      if (this.hurtTimer > 0) {
         sheet = this.kind == 0 ? this.screen.monsterHitImage : this.screen.monsterStandImage;
         frame = HURT_FRAMES - this.hurtTimer;
      } else if (this.attackTimer > 0) {
         sheet = this.screen.monsterFightImage;
         if (this.attackCount % 2 == 0 && this.kind == 1) {
            sheet = this.screen.monsterFight2Image;
         } else if (this.attackCount % 2 == 0 && this.kind == 2) {
            sheet = this.screen.monsterSkillImage;
         }
         frame = (ATTACK_FRAMES - this.attackTimer) * FRAMES / ATTACK_FRAMES;
      } else if (this.screen.freezeTimer > 0) {
         sheet = this.screen.monsterStandImage;
         frame = 0;
      } else {
         sheet = this.kind == 0 ? this.screen.monsterStandImage : this.screen.monsterMoveImage;
         frame = this.tick / 2 % FRAMES;
      }
      if (sheet == null) {
         return;
      }
      int w = WIDTH[this.kind];
      int h = HEIGHT[this.kind];
      // Transform 2 is Sprite.TRANS_MIRROR: the sheets face right.
      g.drawRegion(sheet, frame * w, 0, w, h, this.direction < 0 ? 2 : 0,
            (this.x - cameraX) / 2 - w / 2, (this.y - cameraY) / 2 - h, 0);
   }

   public final boolean isDead() {
      return this.dead;
   }

   public final int getX() {
      return this.x;
   }

   public final int getY() {
      return this.y;
   }

   /** Moves the monster up or down, as a rising lift does with its rider. */
   public final void adjustY(int dy) {
      this.y += dy;
   }

   public final void release() {
      this.screen = null;
   }
}

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Trư Bát Giới, the player. World pixels, x the centre and y the feet (standing on row r means
 * y = r * 32). GameScreen2 calls handleInput then update once per frame (about 60 ms).
 *
 * Rules, with the numbers the maps are built for:
 * - Hitbox x - 12 .. x + 11, y - 56 .. y - 1 (crouching y - 36 .. y - 1).
 * - Walk 8 px per frame with 4/6 or the arrows; facing follows the last direction pressed
 *   (1 right, -1 left; starts right). Down (8) while standing crouches: lower hitbox, no walking.
 * - Gravity +4 per frame, fall speed at most 24. Jump (2/up) while standing: vy = -24 (84 px up).
 *   One second jump per time in the air, also after walking off a ledge: vy = -28 (112 px more).
 * - Feet stand on a tile when y is its top edge and the tile under either foot (x - 12 or x + 11)
 *   is SOLID or ONE_WAY. Falling lands on such a tile or on a lift (lift y, within 30 px of its x).
 *   SOLID tiles also stop walking into them and bump the head; ONE_WAY tiles are passed from
 *   below and from the side. The map's bottom edge is a floor; x stays in 12 .. mapWidth - 12
 *   and y in 0 .. mapHeight.
 * - Attack (5/fire): 6 frames, the blow lands on the third; it hits every living monster and
 *   the boss 64 px ahead, 12 px behind, |dy| <= 48, for info_sword (doubled while
 *   powerGemTimer > 0). Walking and jumping go on during it.
 * - Skills (7, 9): only when kich_hoat1 / kich_hoat2 > 0 and canUseSkill(); cost 10 power;
 *   20 frames in place, the world frozen: 10 frames of pose (action 13, no background), then 10
 *   frames of shaking, hitting once at the start of the shake every living monster and the boss
 *   within 352 px across and 160 px up or down, for 4 (skill 1) or 3 (skill 2) x info_sword,
 *   doubled while doubleSkillPower.
 * - takeDamage: ignored while blinking or casting; loses max(1, amount - info_def), twice
 *   info_def while cloakTimer > 0, then blinks 16 frames. update() applies health 0: a life for
 *   full health, or outOfLives with no life left (and again once a bought life clears it).
 */
public final class Player {
   /** Action ids, also the sprite row (ACTION_POSE uses the skill row). */
   public static final int ACTION_STAND = 0;
   public static final int ACTION_WALK = 1;
   public static final int ACTION_CROUCH = 2;
   public static final int ACTION_JUMP = 3;
   public static final int ACTION_ATTACK = 4;
   public static final int ACTION_HURT = 5;
   public static final int ACTION_SKILL = 6;
   /** Skill pose: run() leaves out the background while action is 13. */
   public static final int ACTION_POSE = 13;

   private static final int HALF_WIDTH = 12;
   private static final int HEIGHT = 56;
   private static final int CROUCH_HEIGHT = 36;
   private static final int WALK = 8;
   private static final int GRAVITY = 4;
   private static final int MAX_FALL = 24;
   private static final int JUMP = -24;
   private static final int SECOND_JUMP = -28;
   private static final int LIFT_REACH = 30;
   private static final int ATTACK_FRAMES = 6;
   /** attackTimer value at which the blow lands: the third update of the attack. */
   private static final int ATTACK_HIT = 3;
   private static final int REACH_AHEAD = 64;
   private static final int REACH_BEHIND = 12;
   private static final int REACH_HEIGHT = 48;
   private static final int SKILL_FRAMES = 20;
   /** skillTimer from here down to 1 is the shaking part; the skill hits when it reaches it. */
   private static final int SKILL_SHAKE = 10;
   private static final int SKILL_COST = 10;
   private static final int SKILL_REACH_X = 352;
   private static final int SKILL_REACH_Y = 160;
   private static final int BLINK_FRAMES = 16;
   /** The hurt pose shows while blinkTimer is above this: the first 3 updates after a hit. */
   private static final int HURT_UNTIL = 12;
   /** Sprite frames in /nhanvat/batgioi.png, screen pixels: 4 per row, one row per action. */
   private static final int FRAME_W = 32;
   private static final int FRAME_H = 32;
   private static final int FRAMES = 4;

   /** Frames left of the blink after a hit; run() draws the player on even values. */
   public int blinkTimer;
   /** Current ACTION_* id. */
   public int action;
   private GameScreen2 screen;
   private Image image;
   private int x;
   private int y;
   private int vy;
   private int facing = 1;
   private boolean crouching;
   private boolean secondJumpUsed;
   private int attackTimer;
   private int skillTimer;
   private int skillMultiplier;
   /** Animation counter, one step per update. */
   private int tick;
   private boolean left;
   private boolean right;
   private boolean down;
   private boolean jumpPressed;
   private boolean attackPressed;
   private boolean skill1Pressed;
   private boolean skill2Pressed;

   /** The flag is not used (GameScreen2 always passes true). */
   public Player(GameScreen2 screen, int x, int y, boolean flag) {
      this.screen = screen;
      this.x = x;
      this.y = y;
      try {
         this.image = Image.createImage("/nhanvat/batgioi.png");
      } catch (IOException e) {
         System.out.println("loi load anh nhan vat");
      }
   }

   public final int getX() {
      return this.x;
   }

   public final int getY() {
      return this.y;
   }

   /** Moves the feet, e.g. a rising lift carrying the player. */
   public final void adjustY(int dy) {
      this.y += dy;
   }

   /**
    * Takes this frame's keys. up, action and the skills are one-shot presses that GameScreen2
    * keeps until releaseKeys(), so they are cleared here once taken; left, right and down are
    * held.
    */
   public final void handleInput(boolean left, boolean right, boolean up, boolean down, boolean action,
         boolean skill1, boolean skill2) {
      this.left = left;
      this.right = right;
      this.down = down;
      this.jumpPressed = up;
      this.attackPressed = action;
      this.skill1Pressed = skill1;
      this.skill2Pressed = skill2;
      this.screen.releaseKeys();
   }

   public final void update() {
      TruBatGioi game = this.screen.game;
      this.tick++;
      if (this.blinkTimer > 0) {
         this.blinkTimer--;
      }
      // Health 0 is applied here, so a life bought while out of lives refills health on the
      // first update after GameScreen2 clears outOfLives.
      if (game.info_health <= 0) {
         if (game.life > 0) {
            game.life--;
            game.info_health = 200 + 50 * game.info_level;
         } else {
            this.screen.outOfLives = true;
            return;
         }
      }
      if (this.skillTimer > 0) {
         this.skillTimer--;
         if (this.skillTimer == SKILL_SHAKE) {
            this.strikeAll();
         }
         this.action = this.skillTimer > SKILL_SHAKE ? ACTION_POSE : ACTION_SKILL;
         if (this.skillTimer > 0) {
            return;
         }
      }
      if (this.skill1Pressed || this.skill2Pressed) {
         boolean first = this.skill1Pressed;
         this.skill1Pressed = false;
         this.skill2Pressed = false;
         if ((first ? game.kich_hoat1 : game.kich_hoat2) > 0 && this.canUseSkill()) {
            game.info_power -= SKILL_COST;
            this.skillMultiplier = first ? 4 : 3;
            this.skillTimer = SKILL_FRAMES;
            this.attackTimer = 0;
            this.crouching = false;
            this.action = ACTION_POSE;
            return;
         }
      }

      boolean standing = this.isStanding();
      this.crouching = standing && this.down;
      if (this.left) {
         this.facing = -1;
      } else if (this.right) {
         this.facing = 1;
      }
      if (!this.crouching && this.left != this.right) {
         this.moveX(this.facing * WALK);
      }
      // Walking may have taken the feet off an edge.
      standing = this.isStanding();
      if (this.jumpPressed) {
         this.jumpPressed = false;
         if (standing) {
            this.vy = JUMP;
            this.secondJumpUsed = false;
            this.crouching = false;
            standing = false;
         } else if (!this.secondJumpUsed) {
            this.vy = SECOND_JUMP;
            this.secondJumpUsed = true;
         }
      }
      if (standing) {
         this.vy = 0;
         this.secondJumpUsed = false;
      } else {
         this.moveY();
      }

      if (this.attackPressed && this.attackTimer == 0) {
         this.attackTimer = ATTACK_FRAMES;
      }
      this.attackPressed = false;
      if (this.attackTimer > 0) {
         this.attackTimer--;
         if (this.attackTimer == ATTACK_HIT) {
            int damage = game.info_sword;
            if (this.screen.powerGemTimer > 0) {
               damage *= 2;
            }
            int from = this.facing > 0 ? -REACH_BEHIND : -REACH_AHEAD;
            int to = this.facing > 0 ? REACH_AHEAD : REACH_BEHIND;
            this.hitInReach(from, to, REACH_HEIGHT, damage);
         }
      }

      if (this.attackTimer > 0) {
         this.action = ACTION_ATTACK;
      } else if (this.blinkTimer > HURT_UNTIL) {
         this.action = ACTION_HURT;
      } else if (!this.isStanding()) {
         this.action = ACTION_JUMP;
      } else if (this.crouching) {
         this.action = ACTION_CROUCH;
      } else if (this.left != this.right) {
         this.action = ACTION_WALK;
      } else {
         this.action = ACTION_STAND;
      }
   }

   /** Walks dx, stopping at the side of a SOLID tile and at the map's edges. */
   private void moveX(int dx) {
      int nx = this.x + dx;
      int top = this.y - this.height();
      int bottom = this.y - 1;
      if (dx > 0 && this.solidColumn(nx + HALF_WIDTH - 1, top, bottom)) {
         nx = (nx + HALF_WIDTH - 1) / 32 * 32 - HALF_WIDTH;
      } else if (dx < 0 && this.solidColumn(nx - HALF_WIDTH, top, bottom)) {
         nx = (nx - HALF_WIDTH) / 32 * 32 + 32 + HALF_WIDTH;
      }
      this.x = Math.max(HALF_WIDTH, Math.min(this.screen.mapWidth - HALF_WIDTH, nx));
   }

   /**
    * Moves by vy, then adds gravity: the head bumps under SOLID tiles; falling lands on tiles,
    * lifts and the map's bottom edge.
    */
   private void moveY() {
      int ny = this.y + this.vy;
      if (this.vy < 0) {
         int head = ny - this.height();
         if (head >= 0 && (this.flag(this.x - HALF_WIDTH, head) == MapData.SOLID
               || this.flag(this.x + HALF_WIDTH - 1, head) == MapData.SOLID)) {
            ny = head / 32 * 32 + 32 + this.height();
            this.vy = 0;
         }
      } else if (this.vy > 0) {
         // vy is at most 24, so at most one tile top lies in y + 1 .. ny.
         int top = ny / 32 * 32;
         if (top > this.y && this.supportAt(top)) {
            ny = top;
         }
         for (int i = 0; i < this.screen.fallingCount; i++) {
            FallingObject lift = this.screen.fallingObjects[i];
            if (lift.getY() > this.y && lift.getY() <= ny
                  && Math.abs(lift.getX() - this.x) <= LIFT_REACH) {
               ny = lift.getY();
            }
         }
      }
      if (ny < 0) {
         ny = 0;
         this.vy = 0;
      }
      this.y = Math.min(ny, this.screen.mapHeight);
      this.vy = Math.min(this.vy + GRAVITY, MAX_FALL);
   }

   /** On a tile top, a lift or the map's bottom edge. */
   private boolean isStanding() {
      if (this.vy < 0) {
         return false;
      }
      if (this.y >= this.screen.mapHeight || this.y % 32 == 0 && this.supportAt(this.y)) {
         return true;
      }
      for (int i = 0; i < this.screen.fallingCount; i++) {
         FallingObject lift = this.screen.fallingObjects[i];
         if (lift.getY() == this.y && Math.abs(lift.getX() - this.x) <= LIFT_REACH) {
            return true;
         }
      }
      return false;
   }

   /** Whether a tile under either foot at feet height top carries the player. */
   private boolean supportAt(int top) {
      int left = this.flag(this.x - HALF_WIDTH, top);
      int right = this.flag(this.x + HALF_WIDTH - 1, top);
      return left == MapData.SOLID || left == MapData.ONE_WAY
            || right == MapData.SOLID || right == MapData.ONE_WAY;
   }

   /** Whether any SOLID tile lies in column px between pixel rows top and bottom. */
   private boolean solidColumn(int px, int top, int bottom) {
      for (int py = top; ; py += 32) {
         if (py > bottom) {
            py = bottom;
         }
         if (this.flag(px, py) == MapData.SOLID) {
            return true;
         }
         if (py == bottom) {
            return false;
         }
      }
   }

   private int flag(int px, int py) {
      return MapData.flagAt(this.screen, px, py);
   }

   private int height() {
      return this.crouching ? CROUCH_HEIGHT : HEIGHT;
   }

   /** The skill's single blow on everything within its range. */
   private void strikeAll() {
      int damage = this.skillMultiplier * this.screen.game.info_sword;
      if (this.screen.doubleSkillPower) {
         damage *= 2;
      }
      this.hitInReach(-SKILL_REACH_X, SKILL_REACH_X, SKILL_REACH_Y, damage);
   }

   /** Hits living monsters and the boss whose x - this.x lies in from .. to and |dy| <= reachY. */
   private void hitInReach(int from, int to, int reachY, int damage) {
      for (int i = 0; i < this.screen.monsterCount; i++) {
         Monster m = this.screen.monsters[i];
         int dx = m.getX() - this.x;
         if (!m.isDead() && dx >= from && dx <= to && Math.abs(m.getY() - this.y) <= reachY) {
            m.hit(damage);
         }
      }
      Guardian boss = this.screen.hoTroBatGioi;
      if (boss == null) {
         boss = this.screen.phongThich;
      }
      if (boss == null) {
         boss = this.screen.hutQuai;
      }
      if (boss != null) {
         int dx = boss.getX() - this.x;
         if (dx >= from && dx <= to && Math.abs(boss.getY() - this.y) <= reachY) {
            boss.hit(damage);
         }
      }
   }

   /**
    * Sprite frame of the current action (row; ACTION_POSE uses the skill row), mirrored when
    * facing left, centred on (ox + screenWidth) / 2 with the feet at (y + oy) / 2. While casting,
    * skillLightImage is drawn behind it, centred on the body.
    */
   public final void draw(Graphics g, int ox, int oy) {
      int sx = (ox + this.screen.getWidth()) / 2;
      int sy = (this.y + oy) / 2;
      if (this.isCastingSkill()) {
         Image light = this.screen.skillLightImage;
         g.drawImage(light, sx - light.getWidth() / 2, sy - HEIGHT / 4 - light.getHeight() / 2, 0);
      }
      int row = this.action == ACTION_POSE ? ACTION_SKILL : this.action;
      int col = this.tick % FRAMES;
      if (this.action == ACTION_ATTACK) {
         col = Math.min(FRAMES - 1, ATTACK_FRAMES - 1 - this.attackTimer);
      }
      // Transform 2 is Sprite.TRANS_MIRROR, which keeps the frame's size.
      g.drawRegion(this.image, col * FRAME_W, row * FRAME_H, FRAME_W, FRAME_H, this.facing < 0 ? 2 : 0,
            sx - FRAME_W / 2, sy - FRAME_H, 0);
   }

   /** While attacking or casting, run() draws the player over the monsters. */
   public final boolean isOnTop() {
      return this.attackTimer > 0 || this.skillTimer > 0;
   }

   public final boolean isCastingSkill() {
      return this.skillTimer > 0;
   }

   /** The second half of a skill shakes the view. */
   public final boolean isShaking() {
      return this.skillTimer > 0 && this.skillTimer <= SKILL_SHAKE;
   }

   /** Not casting and power for one skill; the unlock (kich_hoat) is checked on casting. */
   public final boolean canUseSkill() {
      return this.skillTimer == 0 && this.screen.game.info_power >= SKILL_COST;
   }

   /** A monster's or boss's blow; see the class comment. */
   public final void takeDamage(int amount) {
      if (this.blinkTimer > 0 || this.isCastingSkill()) {
         return;
      }
      TruBatGioi game = this.screen.game;
      int def = this.screen.cloakTimer > 0 ? 2 * game.info_def : game.info_def;
      game.info_health = Math.max(0, game.info_health - Math.max(1, amount - def));
      this.blinkTimer = BLINK_FRAMES;
   }

   public final void release() {
      this.screen = null;
      this.image = null;
   }
}

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stage 5 boss, the Bull Demon King, and the fight Portal and Gate share. It walks its start row
 * within range px of its start x, chases the player who comes near, strikes the player in reach,
 * blinks when hit and, when its health runs out, sets screen.bossDefeated, which starts the exit.
 * Beating it gives no exp or gold: clearing the stage (and a bet, see GameScreen2.betPlaced) is
 * the reward.
 *
 * The sheet holds cells of cellWidth x cellHeight screen pixels facing right, drawn mirrored when
 * facing left: row 0 four walking cells, row 1 four striking cells. The body is drawn at half
 * scale, so it is 2 x cellWidth world pixels wide and cellWidth is its half-width in world pixels.
 */
public class Guardian {
   /** Frames a blow takes from the start of the swing; the player is struck at STRIKE_FRAME. */
   static final int ATTACK_FRAMES = 8;
   static final int STRIKE_FRAME = 4;
   /** Frames of rest after a blow before the next one may start. */
   static final int ATTACK_PAUSE = 12;
   /** A blow reaches this far ahead of x, and BEHIND px behind it, within REACH_Y rows of feet. */
   static final int REACH = 64;
   static final int BEHIND = 12;
   static final int REACH_Y = 48;
   /** The player is chased when this close horizontally and within SIGHT_Y vertically. */
   static final int SIGHT = 320;
   static final int SIGHT_Y = 96;
   /** Frames of blinking after a hit; GameScreen2 draws the boss on even values. */
   static final int BLINK_FRAMES = 8;

   public int blinkTimer;
   GameScreen2 screen;
   int x;
   int y;
   int health;
   /** Health lost by the player per blow, before the player's defence. */
   int blow;
   /** World pixels walked per frame. */
   int speed;
   /** 1 facing right, -1 facing left. */
   int direction;
   int attackTimer;
   int restTimer;
   int frame;
   int cellWidth;
   int cellHeight;
   private int minX;
   private int maxX;
   Image image;

   /** The Bull Demon King: health 300, blow 30, walks 4 px a frame. */
   public Guardian(GameScreen2 screen, int x, int y, int range) {
      this(screen, x, y, range, "/boss/nguu_ma_vuong.png", 40, 48, 300, 30, 4);
   }

   /**
    * The shared fight with its own sheet and numbers. Runs before the player exists, so it must
    * not touch screen.player.
    */
   Guardian(GameScreen2 screen, int x, int y, int range, String imagePath, int cellWidth, int cellHeight, int health, int blow, int speed) {
      this.screen = screen;
      this.x = x;
      this.y = y;
      this.cellWidth = cellWidth;
      this.cellHeight = cellHeight;
      this.health = health;
      this.blow = blow;
      this.speed = speed;
      this.direction = -1;
      // The walk stays within range of the start and keeps the whole body inside the map.
      this.minX = Math.max(x - range, cellWidth);
      this.maxX = Math.min(x + range, screen.mapWidth - cellWidth);

      try {
         this.image = Image.createImage(imagePath);
      } catch (IOException e) {
         System.out.println("Loi load anh boss " + imagePath);
      }
   }

   public final int getX() {
      return this.x;
   }

   public final int getY() {
      return this.y;
   }

   final boolean isBeaten() {
      return this.health <= 0;
   }

   /**
    * One frame: blink countdown, then (unless beaten or frozen by the freeze item) a blow in
    * progress, a new blow on a player in reach, or a step of chase or patrol.
    */
   public void update() {
      if (this.blinkTimer > 0) {
         --this.blinkTimer;
      }

      if (this.isBeaten() || this.screen.freezeTimer > 0) {
         return;
      }

      ++this.frame;
      Player player = this.screen.player;
      if (this.attackTimer > 0) {
         --this.attackTimer;
         if (this.attackTimer == STRIKE_FRAME && this.inReach(player)) {
            player.takeDamage(this.blow);
         }

         if (this.attackTimer == 0) {
            this.restTimer = ATTACK_PAUSE;
         }

         return;
      }

      if (this.restTimer > 0) {
         --this.restTimer;
      }

      int dx = player.getX() - this.x;
      int dy = player.getY() - this.y;
      if (Math.abs(dx) <= SIGHT && Math.abs(dy) <= SIGHT_Y) {
         // Chasing: turn to the player; strike when in reach, else close in, but stop at the
         // edge of its ground rather than turn away.
         if (dx != 0) {
            this.direction = dx > 0 ? 1 : -1;
         }

         if (this.inReach(player)) {
            if (this.restTimer == 0) {
               this.attackTimer = ATTACK_FRAMES;
            }
         } else if (this.canStep()) {
            this.x += this.direction * this.speed;
         }
      } else if (this.canStep()) {
         this.x += this.direction * this.speed;
      } else {
         // Patrolling: turn at a wall, a ledge or the end of the range.
         this.direction = -this.direction;
      }
   }

   /** Whether the player stands where a blow lands: REACH ahead, BEHIND behind, REACH_Y rows. */
   final boolean inReach(Player player) {
      int ahead = (player.getX() - this.x) * this.direction;
      return ahead >= -BEHIND && ahead <= REACH && Math.abs(player.getY() - this.y) <= REACH_Y;
   }

   /**
    * Whether a step ahead stays inside the range and the map, hits no solid tile at body height,
    * and keeps floor under the front edge (the tile containing the feet point is the floor, as
    * y is a multiple of 32).
    */
   final boolean canStep() {
      int nextX = this.x + this.direction * this.speed;
      if (nextX < this.minX || nextX > this.maxX) {
         return false;
      }

      int front = nextX + this.direction * this.cellWidth;
      return MapData.flagAt(this.screen, front, this.y - 16) != MapData.SOLID
            && MapData.flagAt(this.screen, front, this.y - 48) != MapData.SOLID
            && MapData.flagAt(this.screen, front, this.y) != MapData.EMPTY;
   }

   /**
    * Draws the current cell centred on x with its bottom at the feet.
    * A beaten boss stays drawn, standing, until the screen leaves.
    */
   public void draw(Graphics g, int cameraX, int cameraY) {
      int sx = (this.x - cameraX) / 2;
      int sy = (this.y - cameraY) / 2;
      int cell;
      int row;
      if (this.attackTimer > 0) {
         // Cells 0..3 across the swing, cell 2 at the strike.
         cell = (ATTACK_FRAMES - this.attackTimer) / 2;
         row = 1;
      } else {
         cell = this.isBeaten() ? 0 : this.frame / 2 % 4;
         row = 0;
      }

      g.drawRegion(this.image, cell * this.cellWidth, row * this.cellHeight, this.cellWidth, this.cellHeight,
            this.direction > 0 ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR, sx - this.cellWidth / 2, sy - this.cellHeight, 0);
   }

   /**
    * A blow or skill of the player; ignored once beaten. Any hit starts the blink; the one that
    * empties health beats the boss.
    */
   public void hit(int damage) {
      if (this.isBeaten()) {
         return;
      }

      this.health -= damage;
      this.blinkTimer = BLINK_FRAMES;
      if (this.health <= 0) {
         this.health = 0;
         this.attackTimer = 0;
         this.beaten();
      }
   }

   /** Called once when health runs out: the stage is won. */
   void beaten() {
      this.screen.bossDefeated = true;
   }

   public void release() {
      this.screen = null;
      this.image = null;
   }
}

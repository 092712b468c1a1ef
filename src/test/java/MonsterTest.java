/*
 * Exercises Monster combat, patrol and freeze, MonsterView drops, Item coins, level-up and the
 * stage exit on screens built by Emu.stage. Each test starts a new game with a fresh Random for
 * drop rolls. After a test that left a stage running, stop swaps in an empty Form and waits for
 * the stage to leave the display. The helpers shape the conditions: rolls fixes every drop roll,
 * ground swaps in a flat test floor, and sweep records how far a monster patrols.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MonsterTest {
   private TruBatGioi game;

   @Before
   public void reset() {
      this.game = Emu.start();
      this.game.newGame();
      // Monster.random is static and rolls replaces it with a fixed roll, so it is reset here to
      // keep one test's rolls out of the next.
      Monster.random = new Random();
   }

   /** Stops a stage left running, so that its thread no longer touches the shared stats. */
   @After
   public void stop() {
      if (Emu.current() instanceof GameScreen2) {
         // Showing any other displayable takes the stage off the display; the wait makes the next
         // test start only once it has gone.
         this.game.display.setCurrent(new Form(""));
         Emu.waitFor(new Emu.Condition() {
            public boolean holds() {
               return !(Emu.current() instanceof GameScreen2);
            }
         });
      }
   }

   @Test
   public void hitsKillMonsterForExpGoldAndDrop() {
      GameScreen2 screen = Emu.stage(1);
      Monster wolf = screen.monsters[0];
      // With every roll 0, the wolf's drop below is expected to be a HEART placed at its position.
      rolls(0);
      // One point short of HEALTH[0] leaves the wolf alive with no exp granted; the next hit of 1
      // kills it.
      wolf.hit(Monster.HEALTH[0] - 1);
      assertEquals(0, this.game.info_exp);
      wolf.hit(1);
      assertTrue(wolf.isDead());
      assertEquals(Monster.EXP[0], this.game.info_exp);
      assertEquals(Monster.GOLD[0], this.game.info_money);
      MonsterView view = screen.soi_draw[0];
      assertEquals(MonsterView.HEART, view.kind);
      assertEquals(wolf.getX(), view.x);
      assertEquals(wolf.getY(), view.y);
      // A further hit on a dead monster grants no exp again.
      wolf.hit(100);
      assertEquals(Monster.EXP[0], this.game.info_exp);

      // A roll of 3 gives drop kind 3, and a roll of 5 gives no drop.
      rolls(3);
      screen.monsters[1].hit(100);
      assertEquals(3, screen.soi_draw[1].kind);
      rolls(5);
      screen.monsters[2].hit(100);
      assertEquals(MonsterView.NONE, screen.soi_draw[2].kind);
   }

   @Test
   public void dropIsPickedUpOnTouch() {
      GameScreen2 screen = Emu.stage(1);
      MonsterView view = screen.soi_draw[0];
      view.drop(MonsterView.HEART, 1000, 512);
      this.game.info_health = 190;
      // The 12 is the player's half width: one pixel past touching distance, so the heart stays
      // and health stays at 190.
      screen.player = new Player(screen, 1000 + 12 + MonsterView.HALF_SIZE + 1, 512, true);
      view.update();
      assertEquals(190, this.game.info_health);
      // Exactly touching horizontally and 2 * HALF_SIZE higher still counts as a touch. The heart
      // heals 10 (190 to 200) and is used up.
      screen.player = new Player(screen, 1000 + 12 + MonsterView.HALF_SIZE, 512 - 2 * MonsterView.HALF_SIZE, true);
      view.update();
      assertEquals(200, this.game.info_health);
      assertEquals(MonsterView.NONE, view.kind);

      // A drop of kind 2 is added to the inventory slot n_item[2] instead.
      view.drop(2, 1000, 512);
      view.update();
      assertEquals(1, this.game.n_item[2]);
   }

   @Test
   public void coinIsCollectedOnceOnTouch() {
      GameScreen2 screen = Emu.stage(1);
      // The player positions used below are 640 and 320, exactly 16 times the coin's first two
      // arguments.
      Item coin = new Item(40, 20, 4, 0, screen);
      screen.player = new Player(screen, 640, 320 - 2 * Item.SIZE - 1, true);
      coin.update();
      assertEquals(0, this.game.info_money);
      screen.player = new Player(screen, 640 - 12 - Item.SIZE, 320 + 56, true);
      coin.update();
      // The coin is already taken, so this second update must not add GOLD again.
      coin.update();
      assertEquals(Item.GOLD, this.game.info_money);
   }

   @Test
   public void patrolTurnsAtRangeWallAndLedge() {
      // The floor from ground spans x 160..991. Tile row 15, column 20 adds a wall at x 640..671
      // standing on it.
      GameScreen2 screen = ground(Emu.stage(1));
      // Floor from x 160; a wall at x 640 .. 671.
      screen.collisionMap[15][20] = 1;
      int step = Monster.SPEED[0];
      // The turn points are asserted with up to one SPEED step of slack, since a monster moves a
      // whole step per update. This monster should stop near 500 - 192 = 308 on the left and just
      // short of the wall at 640, by FOOT, on the right.
      int[] byRangeAndWall = sweep(new Monster(screen, 500, 512, 192, 1, 0));
      assertTrue(byRangeAndWall[0] >= 500 - 192 && byRangeAndWall[0] < 500 - 192 + step);
      assertTrue(byRangeAndWall[1] + Monster.FOOT < 640 && byRangeAndWall[1] + Monster.FOOT + step >= 640);
      // Starting at 250, this one should turn with FOOT still over the ledge at 160 and at its
      // range limit, 250 + 192 = 442.
      int[] byLedgeAndRange = sweep(new Monster(screen, 250, 512, 192, 1, 1));
      assertTrue(byLedgeAndRange[0] - Monster.FOOT >= 160 && byLedgeAndRange[0] - Monster.FOOT - step < 160);
      assertTrue(byLedgeAndRange[1] <= 250 + 192 && byLedgeAndRange[1] > 250 + 192 - step);
   }

   @Test
   public void strikeHurtsPlayerInReachUnlessHitFirst() {
      GameScreen2 screen = ground(Emu.stage(1));
      // The player stands 30 px from the wolf, close enough for its strike to land within
      // ATTACK_FRAMES updates.
      screen.player = new Player(screen, 530, 512, true);
      Monster wolf = new Monster(screen, 500, 512, 192, 1, 0);
      for (int i = 0; i < Monster.ATTACK_FRAMES; i++) {
         wolf.update();
      }
      // The strike costs DAMAGE[0] less the player's defence.
      assertEquals(200 - (Monster.DAMAGE[0] - this.game.info_def), this.game.info_health);

      screen.player = new Player(screen, 530, 512, true);
      wolf = new Monster(screen, 500, 512, 192, 1, 1);
      wolf.update();
      // A hit one update into the attack cancels it. Health must still equal the value after the
      // first wolf's strike, so this wolf dealt nothing.
      wolf.hit(1);
      for (int i = 0; i < Monster.ATTACK_FRAMES - Monster.STRIKE_FRAME; i++) {
         wolf.update();
      }
      assertEquals(200 - (Monster.DAMAGE[0] - this.game.info_def), this.game.info_health);
   }

   @Test
   public void freezeHoldsMonsterStillAndHarmless() {
      GameScreen2 screen = ground(Emu.stage(1));
      screen.player = new Player(screen, 530, 512, true);
      Monster wolf = new Monster(screen, 500, 512, 192, 1, 0);
      // Monster.update does not clear freezeTimer here, so the wolf stays frozen through all 2 *
      // ATTACK_FRAMES updates and deals no damage.
      screen.freezeTimer = 1;
      for (int i = 0; i < 2 * Monster.ATTACK_FRAMES; i++) {
         wolf.update();
      }
      assertEquals(200, this.game.info_health);
      screen.player = new Player(screen, 1000, 512, true);
      wolf.update();
      // While frozen the wolf also stays put, even with the player 500 px away.
      assertEquals(500, wolf.getX());
      screen.freezeTimer = 0;
      wolf.update();
      assertTrue(wolf.getX() != 500);
   }

   /** Every pose of each type, its drops, the hit effect, coins and exit stay inside their sheets. */
   @Test
   public void drawsEveryPoseWithinItsSheets() {
      // An off-screen 176x220 image is the draw target. There are no assertions: the test fails
      // only if a draw call throws.
      Graphics g = Image.createImage(176, 220).getGraphics();
      int[] stages = {1, 6, 11};
      for (int s = 0; s < stages.length; s++) {
         GameScreen2 screen = ground(Emu.stage(stages[s]));
         // Stages 1, 6 and 11 get monster types 1, 2 and 3, so each type is drawn with its stage's
         // sheets.
         Monster m = new Monster(screen, 500, 512, 192, Math.min(3, s + 1), 0);
         screen.player = new Player(screen, 530, 512, true);
         for (int i = 0; i < 3 * Monster.ATTACK_FRAMES; i++) {
            m.update();
            m.draw(g, 400, 400);
         }
         m.hit(1);
         m.draw(g, 400, 400);
         screen.freezeTimer = 1;
         // The hurt pose is passed with the monster frozen. The player then moves away so the last
         // eight updates show walking.
         for (int i = 0; i < Monster.HURT_FRAMES; i++) {
            m.update();
         }
         m.draw(g, 400, 400);
         screen.player = new Player(screen, 1000, 512, true);
         screen.freezeTimer = 0;
         for (int i = 0; i < 8; i++) {
            m.update();
            m.draw(g, 400, 400);
         }
         for (int kind = 0; kind <= MonsterView.HEART; kind++) {
            screen.soi_draw[0].drop(kind, 500, 512);
            screen.soi_draw[0].draw(g, 400, 400);
         }
         Item coin = new Item(30, 30, 4, 0, screen);
         for (int frame = 0; frame < 8; frame++) {
            coin.update();
            coin.draw(g, 400, 400);
            ((Boss) Emu.field(screen, "siBoss")).draw(g, 400, 400, frame);
         }
      }
   }

   @Test
   public void levelUpAt100Plus30LevelExp() {
      final GameScreen2 screen = Emu.stage(1);
      // At level 1 the threshold is 100 + 30 * 1 = 130 exp.
      this.game.info_level = 1;
      Emu.show(screen);
      // This is the largest kill count whose exp stays at or under 129. For example, with EXP[0] =
      // 10 it gives 12 kills and 120 exp, still level 1.
      int kills = (100 + 30 - 1) / Monster.EXP[0];
      for (int i = 0; i < kills; i++) {
         screen.monsters[i].hit(1000);
      }
      final MonsterView last = screen.soi_draw[kills - 1];
      // Runs the loop until the last kill's effect ends, so any level-up from these kills would
      // already have happened.
      Emu.play(screen, new Emu.Condition() {
         public boolean holds() {
            return last.effectTimer == 0;
         }
      });
      assertEquals(1, this.game.info_level);
      screen.monsters[kills].hit(1000);
      Emu.play(screen, new Emu.Condition() {
         public boolean holds() {
            return MonsterTest.this.game.info_level == 2;
         }
      });
      // Exp past the threshold carries over: the total minus 130.
      assertEquals((kills + 1) * Monster.EXP[0] - 130, this.game.info_exp);
   }

   @Test
   public void exitRefusedWhileMonsterLivesAndTakenWhenAllDead() {
      final GameScreen2 screen = Emu.stage(1);
      Boss exit = (Boss) Emu.field(screen, "siBoss");
      // The player is placed on the exit while every monster still lives.
      screen.player = new Player(screen, exit.getX(), exit.getY(), true);
      Emu.show(screen);
      screen.keyPressed(-5);
      Emu.play(screen, new Emu.Condition() {
         public boolean holds() {
            // State 9 is what the screen reaches when the exit is refused. The stage number stays
            // 1 and the screen stays current.
            return ((Integer) Emu.field(screen, "state")).intValue() == 9;
         }
      });
      assertEquals(1, this.game.stage);
      assertSame(screen, Emu.current());

      for (int i = 0; i < screen.monsterCount; i++) {
         screen.monsters[i].hit(10000);
      }
      // With all monsters dead, two select presses lead to the map, and the stage number advances
      // to 2.
      screen.keyPressed(-5);
      screen.keyPressed(-5);
      Emu.play(screen, new Emu.Condition() {
         public boolean holds() {
            return Emu.current() instanceof MapScreen;
         }
      });
      assertEquals(2, this.game.stage);
   }

   /** Makes every drop roll return value. */
   private static void rolls(final int value) {
      // Only nextInt(int) is overridden, so every bounded roll returns value.
      Monster.random = new Random() {
         public int nextInt(int bound) {
            return value;
         }
      };
   }

   /** Replaces the map by one SOLID floor at row 16 (feet at y 512) from x 160 to 991, no lifts. */
   private static GameScreen2 ground(GameScreen2 screen) {
      // The tile indices in the grid are 0 empty, 1 solid and 2 one-way. The 20x40 grid leaves
      // mapWidth and mapHeight as the stage set them.
      screen.tileFlags = new int[]{MapData.EMPTY, MapData.SOLID, MapData.ONE_WAY};
      screen.collisionMap = new int[20][40];
      for (int col = 5; col <= 30; col++) {
         screen.collisionMap[16][col] = 1;
      }
      // A fallingCount of 0 keeps the stage's lifts out of play.
      screen.fallingCount = 0;
      return screen;
   }

   /** Least and greatest x over 200 updates. */
   private static int[] sweep(Monster m) {
      // Starts from the spawn x, so a monster that never moves returns that x twice.
      int[] range = {m.getX(), m.getX()};
      for (int i = 0; i < 200; i++) {
         m.update();
         range[0] = Math.min(range[0], m.getX());
         range[1] = Math.max(range[1], m.getX());
      }
      return range;
   }
}

/*
 * Builds tiny maps from strings and moves a Player frame by frame to check falling, walls, one-way
 * and solid tiles, jump heights, damage and lives, skill casting and melee reach. place replaces
 * the stage's map, removes lifts and monsters, and puts a fresh player on it. step feeds one frame
 * of keys to handleInput before update, and steps also records the highest point reached. setUp
 * fixes health 200, power 50, sword 10, defence 2 and both skills locked, so the expected numbers
 * below follow from these.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Player rules on small hand-made maps: '.' empty, '#' solid, '=' one-way. */
public class PlayerTest {
   private GameScreen2 screen;
   private TruBatGioi game;

   @Before
   public void setUp() {
      this.screen = Emu.stage(1);
      this.game = this.screen.game;
      this.game.life = 3;
      this.game.info_level = 0;
      this.game.info_health = 200;
      this.game.info_power = 50;
      this.game.info_sword = 10;
      this.game.info_def = 2;
      this.game.kich_hoat1 = 0;
      this.game.kich_hoat2 = 0;
   }

   private Player place(String[] rows, int x, int y) {
      int[][] grid = new int[rows.length][rows[0].length()];
      for (int r = 0; r < rows.length; r++) {
         for (int c = 0; c < rows[r].length(); c++) {
            // A '.' maps to 0, '#' to 1 and '=' to 2, matching the order of tileFlags. Any other
            // character would give -1.
            grid[r][c] = ".#=".indexOf(rows[r].charAt(c));
         }
      }
      this.screen.collisionMap = grid;
      this.screen.tileFlags = new int[]{MapData.EMPTY, MapData.SOLID, MapData.ONE_WAY};
      // The map's pixel size is derived from the grid, 32 px per tile, since the player is bounded
      // by it.
      this.screen.mapWidth = 32 * grid[0].length;
      this.screen.mapHeight = 32 * grid.length;
      this.screen.fallingCount = 0;
      this.screen.monsterCount = 0;
      this.screen.player = new Player(this.screen, x, y, true);
      return this.screen.player;
   }

   /** One frame with the keys named in keys: l r u(p) d(own) a(ction) 1 2 (skills). */
   private static void step(Player p, String keys) {
      p.handleInput(keys.indexOf('l') >= 0, keys.indexOf('r') >= 0, keys.indexOf('u') >= 0, keys.indexOf('d') >= 0,
            keys.indexOf('a') >= 0, keys.indexOf('1') >= 0, keys.indexOf('2') >= 0);
      p.update();
   }

   /** Runs n frames and returns the highest point (smallest y) the feet reached. */
   private static int steps(Player p, String keys, int n) {
      int top = p.getY();
      for (int i = 0; i < n; i++) {
         step(p, keys);
         top = Math.min(top, p.getY());
      }
      return top;
   }

   @Test
   public void fallsOntoSolidFloorThenWalksUpToAWall() {
      // The floor's top is row 3, y 96. One step right moves 8 px (48 to 56). The wall in column 4
      // starts at x 128, so with a half width of 12 the player stops at 116.
      Player p = place(new String[]{"......", "....#.", "....#.", "######"}, 48, 0);
      steps(p, "", 10);
      assertEquals(96, p.getY());
      step(p, "r");
      assertEquals(56, p.getX());
      steps(p, "r", 10);
      assertEquals(128 - 12, p.getX());
      assertEquals(96, p.getY());
   }

   @Test
   public void jumpsUpThroughOneWayAndStandsOnItButBumpsUnderSolid() {
      // A one-way platform two tiles above the floor (y 96).
      Player p = place(new String[]{"....", "....", "....", "====", "....", "####"}, 48, 160);
      step(p, "u");
      steps(p, "", 20);
      assertEquals(96, p.getY());
      // A solid ceiling (row 2, bottom 96) two tiles over the feet: the head stops at 96.
      p = place(new String[]{"....", "....", "####", "....", "....", "####"}, 48, 160);
      step(p, "u");
      // The feet top out at 96 + 56, so the head sits 56 px above the feet and stops at the
      // ceiling's bottom.
      assertEquals(96 + 56, steps(p, "", 20));
      assertEquals(160, p.getY());
   }

   @Test
   public void secondJumpRises112MoreThanTheSingle84() {
      // The floor is row 9, at y 288. A single jump peaks 84 px up. A second press five frames in
      // adds 112 more, a peak of 288 - 196 = 92.
      String[] tall = {"....", "....", "....", "....", "....", "....", "....", "....", "....", "####"};
      Player p = place(tall, 48, 288);
      step(p, "u");
      assertEquals(288 - 84, steps(p, "", 20));
      p = place(tall, 48, 288);
      step(p, "u");
      steps(p, "", 5);
      step(p, "u");
      assertEquals(288 - 84 - 112, steps(p, "", 20));
   }

   @Test
   public void damageLessDefenceTwiceDefenceUnderCloakNoneWhileBlinking() {
      Player p = place(new String[]{"....", "####"}, 48, 32);
      // 10 minus defence 2 costs 8 and starts a 16-frame blink. A hit while blinking costs
      // nothing.
      p.takeDamage(10);
      assertEquals(200 - 8, this.game.info_health);
      assertEquals(16, p.blinkTimer);
      p.takeDamage(10);
      assertEquals(192, this.game.info_health);
      p.blinkTimer = 0;
      // Under the cloak defence counts twice: 10 - 4 = 6. A hit of 3 against 4 still costs 1, so a
      // hit never heals and always costs at least 1.
      this.screen.cloakTimer = 100;
      p.takeDamage(10);
      assertEquals(192 - 6, this.game.info_health);
      p.blinkTimer = 0;
      p.takeDamage(3);
      assertEquals(186 - 1, this.game.info_health);
   }

   @Test
   public void healthZeroCostsALifeOrRunsOutOfLivesUntilOneIsBought() {
      Player p = place(new String[]{"....", "####"}, 48, 32);
      this.game.life = 1;
      // With one life, lethal damage takes that life and refills health to 200 on the next frame.
      // With none left, the next lethal hit sets outOfLives.
      p.takeDamage(500);
      step(p, "");
      assertEquals(0, this.game.life);
      assertEquals(200, this.game.info_health);
      p.blinkTimer = 0;
      p.takeDamage(500);
      step(p, "");
      assertTrue(this.screen.outOfLives);
      // A bought life: GameScreen2.update clears outOfLives, then the player refills.
      this.game.life = 3;
      this.screen.outOfLives = false;
      step(p, "");
      assertEquals(2, this.game.life);
      assertEquals(200, this.game.info_health);
      assertFalse(this.screen.outOfLives);
   }

   @Test
   public void skillCastsOnlyWhenUnlockedWithPowerAndFreezesThePlayer() {
      Player p = place(new String[]{"....", "####"}, 48, 32);
      step(p, "1");
      assertFalse(p.isCastingSkill());
      this.game.kich_hoat1 = 1;
      // Once unlocked, skill 1 sets action 13 and costs 10 power (50 to 40).
      step(p, "1");
      assertTrue(p.isCastingSkill());
      assertEquals(13, p.action);
      assertEquals(40, this.game.info_power);
      // While casting, the player shakes and ignores walking, so x stays 48. With 9 power, below
      // the cost of 10, the skill does not start.
      steps(p, "r", 10);
      assertTrue(p.isShaking());
      assertEquals(48, p.getX());
      steps(p, "", 10);
      assertFalse(p.isCastingSkill());
      this.game.info_power = 9;
      step(p, "1");
      assertFalse(p.isCastingSkill());
   }

   @Test
   public void blowAndSkillHitTheBossWithinReach() {
      Player p = place(new String[]{"..........", "##########"}, 48, 32);
      final int[] taken = new int[1];
      // 56 px ahead while facing right; 64 px behind once a step left turns the player at x 40.
      this.screen.hoTroBatGioi = new Guardian(this.screen, 48 + 56, 32, 0) {
         public void hit(int damage) {
            taken[0] += damage;
         }
      };
      // A blow deals info_sword (10), and powerGemTimer doubles it to 20. Facing left, the
      // Guardian 64 px behind takes no blow, yet skill 2 still lands 30 on it.
      steps(p, "a", 6);
      assertEquals(10, taken[0]);
      this.screen.powerGemTimer = 100;
      steps(p, "a", 6);
      assertEquals(10 + 20, taken[0]);
      step(p, "l");
      steps(p, "a", 6);
      assertEquals(30, taken[0]);
      this.game.kich_hoat2 = 1;
      steps(p, "2", 20);
      assertEquals(30 + 30, taken[0]);
   }
}

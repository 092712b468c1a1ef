import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The boss fights: beaten by hits, the stage-15 trap and win, and the bet paid on the way out. */
public class BossTest {
   private TruBatGioi game;

   @Before
   public void reset() {
      this.game = Emu.start();
      this.game.newGame();
      // Stage 5 is the furthest reached, so beating its boss pays a bet; no skill notices.
      this.game.stage = 5;
      this.game.kich_hoat1 = 0;
      this.game.kich_hoat2 = 0;
   }

   @Test
   public void hitsBlinkTheBossAndBeatingItSetsBossDefeated() {
      GameScreen2 screen = Emu.stage(5);
      Guardian boss = screen.hoTroBatGioi;
      boss.hit(this.game.info_sword);
      assertTrue(boss.blinkTimer > 0);
      assertFalse(screen.bossDefeated);
      beat(boss);
      assertTrue(screen.bossDefeated);
   }

   @Test
   public void gateIsActiveUntilItsTrapEndsThenSetsBossDefeated() {
      GameScreen2 screen = Emu.stage(15);
      Gate gate = screen.hutQuai;
      beat(gate);
      assertTrue(gate.isActive());
      int frames = 0;
      while (gate.isActive() && frames < 1000) {
         assertFalse(screen.bossDefeated);
         gate.update();
         frames++;
      }
      assertTrue(screen.bossDefeated && frames > 1);
      // Hits after the trap change nothing.
      gate.hit(this.game.info_sword);
      assertFalse(gate.isActive());
   }

   @Test
   public void stage15WonShowsTheWinCutsceneThenTheMenuWithoutContinue() {
      this.game.stage = 15;
      this.game.isCont = true;
      final GameScreen2 screen = Emu.stage(15);
      Emu.show(screen);
      beat(screen.hutQuai);
      Emu.cutsceneToMenu(screen);
      assertFalse(this.game.isCont);
   }

   @Test
   public void aBetBoughtTwicePaysOnceWhenTheBossIsBeaten() throws Exception {
      this.game.info_money = 5000;
      final GameScreen2 screen = Emu.stage(5);
      Emu.show(screen);
      // Menu (left soft key), right three times to the shop tab, select into the grid, right six
      // times to slot 6; then select shows the bet and select buys it, twice. A late frame can
      // pause play (state 4) before the menu opens: resume and try again.
      Emu.play(screen, new Emu.Condition() {
         public boolean holds() {
            if (state(screen) == 1) {
               press(screen, -6);
            }
            return state(screen) == 2;
         }
      });
      for (int i = 0; i < 3; i++) {
         press(screen, -4);
      }
      press(screen, -5);
      for (int i = 0; i < 6; i++) {
         press(screen, -4);
      }
      for (int i = 0; i < 4; i++) {
         press(screen, -5);
      }
      assertTrue(screen.betPlaced);
      assertEquals(1000, this.game.info_money);
      beat(screen.hoTroBatGioi);
      // The exit fade runs in state 1, where a late frame pauses the game; resume it until the
      // cutscene shows.
      Emu.play(screen, new Emu.Condition() {
         public boolean holds() {
            return Emu.current() instanceof CutsceneCanvas;
         }
      });
      Thread.sleep(300L);
      assertEquals(6000, this.game.info_money);
      assertEquals(6, this.game.stage);
   }

   /** Hits the boss with sword blows until its health runs out (at most 1000 blows). */
   private void beat(Guardian boss) {
      for (int hits = 0; boss.health > 0 && hits < 1000; hits++) {
         boss.hit(this.game.info_sword);
      }
   }

   private static void press(GameScreen2 screen, int key) {
      screen.keyPressed(key);
      screen.keyReleased(key);
   }

   private static int state(GameScreen2 screen) {
      return ((Integer) Emu.field(screen, "state")).intValue();
   }
}

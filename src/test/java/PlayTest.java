/*
 * Runs stage 1 on the display through Emu.show and Emu.play, pressing and releasing keys between
 * loop runs until a condition holds. The tests cover walking and jumping, the locked-skill prompt,
 * death with no lives left leading to the menu with Continue, a lotus lift carrying the player,
 * and pausing when hidden followed by quitting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;

/**
 * The player on the running stage 1, driven by keys as the game loop takes them: walking, jumping,
 * lifts, death, pause and quit.
 */
public class PlayTest {
   @Test
   public void walksJumpsAsksForTheLockedSkillAndDiesIntoTheMenuWithContinue() {
      final TruBatGioi game = Emu.start();
      final GameScreen2 screen = Emu.stage(1);
      final Player player = screen.player;
      final int x = player.getX();
      final int y = player.getY();
      Emu.show(screen);
      // The -4 key walks right until the player has moved at least one 32-px tile; -1 then jumps
      // until the feet are more than a tile up.
      screen.keyPressed(-4);
      Emu.play(screen, new Emu.Condition() {
         public boolean holds() {
            return player.getX() >= x + 32;
         }
      });
      screen.keyReleased(-4);
      screen.keyPressed(-1);
      Emu.play(screen, new Emu.Condition() {
         public boolean holds() {
            return player.getY() < y - 32;
         }
      });
      screen.keyReleased(-1);

      // Skill 1 is locked: 7 opens the activation prompt (state 5), and sending it grants nothing.
      screen.keyPressed('7');
      assertEquals(5, ((Integer) Emu.field(screen, "state")).intValue());
      screen.keyPressed(-5);
      assertEquals(0, game.kich_hoat1);

      // With no lives left, a lethal hit sets outOfLives instead of costing a life.
      game.life = 0;
      player.takeDamage(10000);
      Emu.play(screen, new Emu.Condition() {
         public boolean holds() {
            return screen.outOfLives;
         }
      });
      // The right soft key leaves the out-of-lives screen for the cutscene and then the menu, with
      // Continue offered.
      screen.keyPressed(-7);
      Emu.cutsceneToMenu(screen);
      assertTrue(game.isCont);
   }

   @Test
   public void aLotusLiftCarriesThePlayerStandingOnItUp() {
      Emu.start().newGame();
      final GameScreen2 screen = Emu.stage(1);
      final FallingObject lift = screen.fallingObjects[0];
      final int y = lift.getY();
      // The player starts standing at the lift's own x and y; both must end exactly 96 px higher
      // together.
      screen.player = new Player(screen, lift.getX(), y, true);
      Emu.show(screen);
      Emu.play(screen, new Emu.Condition() {
         public boolean holds() {
            return screen.player.getY() == y - 96 && lift.getY() == y - 96;
         }
      });
   }

   @Test
   public void hidingPausesThenRightSoftKeyResumesAndQuitLeavesWithoutTheNextStage() throws Exception {
      final TruBatGioi game = Emu.start();
      game.newGame();
      final GameScreen2 screen = Emu.stage(1);
      for (int i = 0; i < screen.monsterCount; i++) {
         screen.monsters[i].hit(10000);
      }
      Emu.show(screen);
      // Showing a Form hides the stage, and the sleep gives the hide time to register. On return
      // the stage is in state 4, paused.
      Emu.show(new Form(""));
      Thread.sleep(200L);
      Emu.show(screen);
      Emu.waitFor(new Emu.Condition() {
         public boolean holds() {
            return state(screen) == 4;
         }
      });
      // The right soft key resumes from the pause to state 1.
      screen.keyPressed(-7);
      assertEquals(1, state(screen));
      // The right soft key asks to quit (state 3), once any pause a late frame starts is resumed.
      Emu.play(screen, new Emu.Condition() {
         public boolean holds() {
            if (state(screen) == 1) {
               screen.keyPressed(-7);
            }
            return state(screen) == 3;
         }
      });
      // In the quit prompt, the left soft key goes to the map. The stage number stays 1 even
      // though every monster was killed.
      screen.keyPressed(-6);
      Emu.play(screen, new Emu.Condition() {
         public boolean holds() {
            return Emu.current() instanceof MapScreen;
         }
      });
      assertEquals(1, game.stage);
   }

   private static int state(GameScreen2 screen) {
      return ((Integer) Emu.field(screen, "state")).intValue();
   }
}

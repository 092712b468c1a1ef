import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The player on the running stage 1, driven by keys as the game loop takes them. */
public class PlayTest {
   @Test
   public void walksJumpsAsksForTheLockedSkillAndDiesIntoTheMenuWithContinue() {
      final TruBatGioi game = Emu.start();
      final GameScreen2 screen = Emu.stage(1);
      final Player player = screen.player;
      final int x = player.getX();
      final int y = player.getY();
      Emu.show(screen);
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

      game.life = 0;
      player.takeDamage(10000);
      Emu.play(screen, new Emu.Condition() {
         public boolean holds() {
            return screen.outOfLives;
         }
      });
      screen.keyPressed(-7);
      Emu.play(screen, new Emu.Condition() {
         public boolean holds() {
            return Emu.current() instanceof CutsceneCanvas;
         }
      });
      ((CutsceneCanvas) Emu.current()).keyPressed(-5);
      Emu.waitFor(new Emu.Condition() {
         public boolean holds() {
            return Emu.current() instanceof GameScreen;
         }
      });
      assertTrue(game.isCont);
   }
}

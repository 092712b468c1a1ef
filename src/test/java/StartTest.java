import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start: main menu, New game to the map, a stage loaded through IntroCanvas, Instructions. */
public class StartTest {
   @Test
   public void newGameReachesTheMapAndLoadsAStage() {
      final TruBatGioi game = Emu.start();
      // Without Continue the cursor starts on New game; -5 is the select key.
      ((GameScreen) Emu.current()).keyPressed(-5);
      Emu.waitFor(new Emu.Condition() {
         public boolean holds() {
            return Emu.current() instanceof MapScreen;
         }
      });
      ((MapScreen) Emu.current()).keyPressed(-5);
      Emu.waitFor(new Emu.Condition() {
         public boolean holds() {
            return Emu.current() instanceof IntroCanvas;
         }
      });
      Emu.waitFor(new Emu.Condition() {
         public boolean holds() {
            return Emu.current() == game.gameScreen2 && game.gameScreen2.player != null;
         }
      });
      assertTrue(game.gameScreen2.stageMap == 1 && game.gameScreen2.mapWidth == 3520);
   }

   @Test
   public void instructionsReturnToTheMenu() {
      TruBatGioi game = Emu.start();
      game.display.setCurrent(new GameScreen(game, false));
      Emu.waitFor(new Emu.Condition() {
         public boolean holds() {
            return Emu.current() instanceof GameScreen;
         }
      });
      GameScreen menu = (GameScreen) Emu.current();
      // Down twice: New game, Info, Instructions.
      menu.keyPressed(-2);
      menu.keyPressed(-2);
      menu.keyPressed(-5);
      Emu.waitFor(new Emu.Condition() {
         public boolean holds() {
            return Emu.current() instanceof InstructionCanvas;
         }
      });
      ((InstructionCanvas) Emu.current()).keyPressed(-5);
      Emu.waitFor(new Emu.Condition() {
         public boolean holds() {
            return Emu.current() instanceof GameScreen && Emu.current() != menu;
         }
      });
   }
}

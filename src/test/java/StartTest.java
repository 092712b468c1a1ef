import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The start: main menu, New game to the map, a stage loaded through IntroCanvas, Instructions, and
 * Continue from the map.
 */
public class StartTest {
   @Test
   public void newGameReachesTheMapAndLoadsAStage() {
      final TruBatGioi game = Emu.start();
      Emu.show(new GameScreen(game, false));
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
      final GameScreen menu = new GameScreen(game, false);
      Emu.show(menu);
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

   @Test
   public void mapBackKeyOffersContinueWhichReopensTheMapWithTheStageKept() {
      TruBatGioi game = Emu.start();
      game.newGame();
      game.stage = 3;
      Emu.show(new MapScreen(game, false));
      ((MapScreen) Emu.current()).keyPressed(-7);
      Emu.waitFor(new Emu.Condition() {
         public boolean holds() {
            return Emu.current() instanceof GameScreen;
         }
      });
      assertTrue(game.isCont);
      // The cursor starts on the first item, Continue; New game there would reset the stage to 1.
      ((GameScreen) Emu.current()).keyPressed(-5);
      Emu.waitFor(new Emu.Condition() {
         public boolean holds() {
            return Emu.current() instanceof MapScreen;
         }
      });
      assertEquals(3, game.stage);
   }
}

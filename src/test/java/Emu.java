import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once per test JVM in MicroEmulator without a window, on its default 176x220
 * device, with the app classes loaded by the system class loader so that tests reach them.
 */
final class Emu {
   interface Condition {
      boolean holds();
   }

   private static TruBatGioi game;

   static synchronized TruBatGioi start() {
      if (game == null) {
         Headless.main(new String[]{"--usesystemclassloader", "TruBatGioi"});
         waitFor(new Condition() {
            public boolean holds() {
               return MIDletBridge.getCurrentMIDlet() instanceof TruBatGioi && current() instanceof GameScreen;
            }
         });
         game = (TruBatGioi) MIDletBridge.getCurrentMIDlet();
      }
      return game;
   }

   static Displayable current() {
      TruBatGioi midlet = (TruBatGioi) MIDletBridge.getCurrentMIDlet();
      return midlet == null || midlet.display == null ? null : midlet.display.getCurrent();
   }

   /** Waits up to 20 s for the condition; fails the test if it never holds. */
   static void waitFor(Condition condition) {
      long end = System.currentTimeMillis() + 20000L;
      while (!condition.holds()) {
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out");
         }
         try {
            Thread.sleep(20L);
         } catch (InterruptedException e) {
            throw new AssertionError(e);
         }
      }
   }

   /**
    * Builds stage n the way IntroCanvas loads it, without showing it, so that tests drive its
    * objects directly.
    */
   static GameScreen2 stage(int n) {
      GameScreen2 screen = new GameScreen2(start(), n);
      screen.loadHudImages();
      screen.loadButtonImages();
      screen.loadMap();
      screen.loadMonsters();
      screen.createStageObjects();
      screen.loadItems();
      screen.createPlayer(true);
      return screen;
   }

   /**
    * Shows the screen, waiting until it is current; a stage's own thread then runs the game loop.
    */
   static void show(final Displayable screen) {
      start().display.setCurrent(screen);
      waitFor(new Condition() {
         public boolean holds() {
            return current() == screen;
         }
      });
   }

   /**
    * Waits for the condition while the game loop runs, leaving with the right soft key the pause
    * (state 4) that a late frame starts.
    */
   static void play(final GameScreen2 screen, final Condition condition) {
      waitFor(new Condition() {
         public boolean holds() {
            if (((Integer) field(screen, "state")).intValue() == 4) {
               screen.keyPressed(-7);
            }
            return condition.holds();
         }
      });
   }

   /** Plays the stage until it leaves to a cutscene, whose key then leads to the main menu. */
   static void cutsceneToMenu(GameScreen2 screen) {
      play(screen, new Condition() {
         public boolean holds() {
            return current() instanceof CutsceneCanvas;
         }
      });
      ((CutsceneCanvas) current()).keyPressed(-5);
      waitFor(new Condition() {
         public boolean holds() {
            return current() instanceof GameScreen;
         }
      });
   }

   /** A private field of GameScreen2, such as state or siBoss. */
   static Object field(GameScreen2 screen, String name) {
      try {
         Field field = GameScreen2.class.getDeclaredField(name);
         field.setAccessible(true);
         return field.get(screen);
      } catch (Exception e) {
         throw new AssertionError(e);
      }
   }
}

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It holds the player's progress, which every screen reads and writes, and starts on
 * the main menu. Limits used everywhere: health 200 + 50 L, power 50 + 10 L, exp to the next level
 * 100 + 30 L, for level L.
 */
public final class TruBatGioi extends MIDlet {
   Display display;
   GameScreen gameScreen;
   GameScreen2 gameScreen2;
   /** Whether the main menu offers Continue. */
   boolean isCont;
   /** Furthest stage reached, 1 to 15. */
   int stage;
   int life;
   int info_health;
   int info_power;
   int info_exp;
   int info_level;
   int info_sword;
   int info_def;
   int info_money;
   /** Counts of the six usable items, by menu slot. */
   int[] n_item;
   /** Skill activations bought by SMS; above 0 the skill is unlocked. Kept across new games. */
   int kich_hoat1;
   int kich_hoat2;

   public TruBatGioi() {
      this.newGame();
   }

   /** Starting values for a new game: stage 1, level 0, three lives, full health and power. */
   final void newGame() {
      this.stage = 1;
      this.life = 3;
      this.info_level = 0;
      this.info_health = 200;
      this.info_power = 50;
      this.info_exp = 0;
      this.info_sword = 10;
      this.info_def = 2;
      this.info_money = 0;
      this.n_item = new int[6];
   }

   protected final void startApp() {
      // startApp runs again after a pause; the screen shown then stays.
      if (this.display == null) {
         this.display = Display.getDisplay(this);
         this.gameScreen = new GameScreen(this, false);
         this.display.setCurrent(this.gameScreen);
      }
   }

   protected final void pauseApp() {
   }

   protected final void destroyApp(boolean unconditional) {
   }
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/**
 * The shops: the shop tab of GameMenuCanvas (small device), opened from the main menu's Info/shop,
 * and of GameMenuCanvas2 (large device); the menu inside a stage and its item shortcuts.
 */
public class ShopTest {
   private TruBatGioi game;

   @Before
   public void reset() {
      this.game = Emu.start();
      this.game.newGame();
      Connection.accept = false;
   }

   /** Info/shop from the main menu, then the shop grid at slot 0. */
   private GameMenuCanvas openShop() {
      GameScreen menu = new GameScreen(this.game, false);
      Emu.show(menu);
      menu.keyPressed(-2);
      menu.keyPressed(-5);
      Emu.waitFor(new Emu.Condition() {
         public boolean holds() {
            return Emu.current() instanceof GameMenuCanvas;
         }
      });
      GameMenuCanvas shop = (GameMenuCanvas) Emu.current();
      // Left from the info tab wraps to the shop tab; select enters its grid at slot 0.
      shop.keyPressed(-3);
      shop.keyPressed(-5);
      return shop;
   }

   /** Select shows the slot's text, select again buys. */
   private static void buy(GameMenuCanvas shop) {
      shop.keyPressed(-5);
      shop.keyPressed(-5);
   }

   @Test
   public void goldItemIsSoldOnlyWhenGoldSuffices() {
      GameMenuCanvas shop = this.openShop();
      shop.keyPressed(-4);
      this.game.info_money = 299;
      buy(shop);
      assertEquals(0, this.game.n_item[1]);
      assertEquals(299, this.game.info_money);
      this.game.info_money = 300;
      buy(shop);
      assertEquals(1, this.game.n_item[1]);
      assertEquals(0, this.game.info_money);
   }

   @Test
   public void smsItemIsGrantedOnlyWhenTheMessageGoesOut() {
      GameMenuCanvas shop = this.openShop();
      buy(shop);
      assertEquals(0, this.game.n_item[0]);
      Connection.accept = true;
      buy(shop);
      assertEquals(10, this.game.n_item[0]);
   }

   /** GameMenuCanvas2, what the main menu opens on screens 250 px tall or more, on slot 1. */
   @Test
   public void largeLayoutSellsAGoldItemOnlyWhenGoldSuffices() {
      GameMenuCanvas2 shop = new GameMenuCanvas2(this.game);
      Emu.show(shop);
      shop.keyPressed(-3);
      shop.keyPressed(-5);
      shop.keyPressed(-4);
      this.game.info_money = 299;
      shop.keyPressed(-5);
      shop.keyPressed(-5);
      assertEquals(0, this.game.n_item[1]);
      this.game.info_money = 300;
      shop.keyPressed(-5);
      shop.keyPressed(-5);
      assertEquals(1, this.game.n_item[1]);
      assertEquals(0, this.game.info_money);
   }

   /**
    * In a stage, the left soft key opens the menu; the items tab uses a peach only while one is
    * left, the shop tab sells for gold, and * and # use a power charm and a peach in play.
    */
   @Test
   public void stageMenuUsesAndBuysItemsAndShortcutsUseThem() {
      GameScreen2 screen = Emu.stage(1);
      this.game.info_health = 100;
      this.game.n_item[0] = 1;
      screen.keyPressed(-6);
      screen.keyPressed(-4);
      screen.keyPressed(-4);
      // Items tab, slot 0 (peach): select, confirm.
      screen.keyPressed(-5);
      screen.keyPressed(-5);
      screen.keyPressed(-5);
      assertEquals(0, this.game.n_item[0]);
      assertEquals(120, this.game.info_health);
      screen.keyPressed(-5);
      assertTrue(((Boolean) Emu.field(screen, "noItemNotice")).booleanValue());
      screen.keyPressed(-5);
      assertEquals(120, this.game.info_health);

      // Back to the tabs, right to the shop, slot 1 (cloak, 300 gold).
      screen.keyPressed(-7);
      screen.keyPressed(-4);
      screen.keyPressed(-5);
      screen.keyPressed(-4);
      this.game.info_money = 300;
      screen.keyPressed(-5);
      screen.keyPressed(-5);
      assertEquals(1, this.game.n_item[1]);
      assertEquals(0, this.game.info_money);

      // Close the menu; in play * uses a charm (power + 5) and # a peach (health + 20).
      screen.keyPressed(-7);
      screen.keyPressed(-7);
      this.game.info_power = 0;
      this.game.n_item[3] = 1;
      this.game.n_item[0] = 1;
      screen.keyPressed('*');
      screen.keyPressed('#');
      assertEquals(0, this.game.n_item[3]);
      assertEquals(5, this.game.info_power);
      assertEquals(0, this.game.n_item[0]);
      assertEquals(140, this.game.info_health);
   }
}

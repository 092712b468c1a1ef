import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** The shop tab of GameMenuCanvas (small device), opened from the main menu's Info/shop. */
public class ShopTest {
   private TruBatGioi game;
   private GameMenuCanvas shop;

   @Before
   public void openShop() {
      this.game = Emu.start();
      this.game.newGame();
      Connection.accept = false;
      this.game.display.setCurrent(new GameScreen(this.game, false));
      Emu.waitFor(new Emu.Condition() {
         public boolean holds() {
            return Emu.current() instanceof GameScreen;
         }
      });
      GameScreen menu = (GameScreen) Emu.current();
      menu.keyPressed(-2);
      menu.keyPressed(-5);
      Emu.waitFor(new Emu.Condition() {
         public boolean holds() {
            return Emu.current() instanceof GameMenuCanvas;
         }
      });
      this.shop = (GameMenuCanvas) Emu.current();
      // Left from the info tab wraps to the shop tab; select enters its grid at slot 0.
      this.shop.keyPressed(-3);
      this.shop.keyPressed(-5);
   }

   /** Select shows the slot's text, select again buys. */
   private void buy() {
      this.shop.keyPressed(-5);
      this.shop.keyPressed(-5);
   }

   @Test
   public void goldItemIsSoldOnlyWhenGoldSuffices() {
      this.shop.keyPressed(-4);
      this.game.info_money = 299;
      this.buy();
      assertEquals(0, this.game.n_item[1]);
      assertEquals(299, this.game.info_money);
      this.game.info_money = 300;
      this.buy();
      assertEquals(1, this.game.n_item[1]);
      assertEquals(0, this.game.info_money);
   }

   @Test
   public void smsItemIsGrantedOnlyWhenTheMessageGoesOut() {
      this.buy();
      assertEquals(0, this.game.n_item[0]);
      Connection.accept = true;
      this.buy();
      assertEquals(10, this.game.n_item[0]);
   }
}

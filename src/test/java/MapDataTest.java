/*
 * Loads each of stages 1 to 15 through Emu.stage and checks two things. First, the collision grid
 * has the size the stage reports, at 32 pixels per tile. Second, the spawn point, every monster,
 * each optional Guardian, Portal and Gate, and the exit object all sit where MapData.flagAt
 * reports a solid or one-way tile.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MapDataTest {
   /**
    * Every stage loads a grid of mapWidth x mapHeight, and its spawn point, monsters, stage boss and
    * exit gate stand on a solid or one-way tile.
    */
   @Test
   public void everyStageCarriesWhatItPlaces() {
      for (int n = 1; n <= 15; n++) {
         GameScreen2 s = Emu.stage(n);
         // mapHeight and mapWidth are in pixels while the grid counts tiles, so a 20-row grid must
         // come with mapHeight 640.
         assertEquals("stage " + n + " rows", s.mapHeight, s.collisionMap.length * 32);
         for (int r = 0; r < s.collisionMap.length; r++) {
            assertEquals("stage " + n + " row " + r, s.mapWidth, s.collisionMap[r].length * 32);
         }
         assertStands(s, s.player.getX(), s.player.getY(), "spawn");
         for (int i = 0; i < s.monsterCount; i++) {
            assertStands(s, s.monsters[i].getX(), s.monsters[i].getY(), "monster " + i);
         }
         if (s.hoTroBatGioi != null) {
            assertStands(s, s.hoTroBatGioi.getX(), s.hoTroBatGioi.getY(), "Guardian");
         }
         if (s.phongThich != null) {
            assertStands(s, s.phongThich.getX(), s.phongThich.getY(), "Portal");
         }
         if (s.hutQuai != null) {
            assertStands(s, s.hutQuai.getX(), s.hutQuai.getY(), "Gate");
         }
         // The exit is read through Emu.field by its field name, siBoss.
         Boss exit = (Boss) Emu.field(s, "siBoss");
         assertStands(s, exit.getX(), exit.getY(), "exit");
      }
   }

   private static void assertStands(GameScreen2 s, int x, int y, String what) {
      int flag = MapData.flagAt(s, x, y);
      assertTrue("stage " + s.stageMap + " " + what + " at " + x + "," + y,
            flag == MapData.SOLID || flag == MapData.ONE_WAY);
   }
}

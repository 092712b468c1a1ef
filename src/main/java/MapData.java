/**
 * The fifteen stage maps and the three tile-flag tables. SKELETON: maps are filled in by the
 * map work.
 */
public final class MapData {
   /** Tile flags: what a tile value does to the player and monsters. */
   public static final int EMPTY = 0;
   public static final int SOLID = 1;
   public static final int ONE_WAY = 2;

   /**
    * Flag of the collision tile under world point (x, y) on the screen's stage; EMPTY outside the
    * map.
    */
   public static int flagAt(GameScreen2 screen, int x, int y) {
      int row = y / 32;
      int col = x / 32;
      if (x < 0 || y < 0 || row >= screen.collisionMap.length || col >= screen.collisionMap[row].length) {
         return EMPTY;
      }
      return screen.tileFlags[screen.collisionMap[row][col]];
   }

   private static int[][] empty(int rows, int cols) {
      int[][] m = new int[rows][cols];
      for (int c = 0; c < cols; c++) {
         m[rows - 1][c] = 1;
      }
      return m;
   }

   public static int[][] map1() { return empty(20, 110); }
   public static int[][] map2() { return empty(20, 110); }
   public static int[][] map3() { return empty(20, 120); }
   public static int[][] map4() { return empty(20, 110); }
   public static int[][] map5() { return empty(20, 120); }
   public static int[][] map6() { return empty(20, 110); }
   public static int[][] map7() { return empty(20, 110); }
   public static int[][] map8() { return empty(40, 60); }
   public static int[][] map9() { return empty(20, 110); }
   public static int[][] map10() { return empty(20, 110); }
   public static int[][] map11() { return empty(20, 100); }
   public static int[][] map12() { return empty(21, 100); }
   public static int[][] map13() { return empty(21, 100); }
   public static int[][] map14() { return empty(20, 100); }
   public static int[][] map15() { return empty(40, 50); }

   private static int[] flags() {
      int[] f = new int[50];
      f[1] = SOLID;
      return f;
   }

   public static int[] tileFlags1() { return flags(); }
   public static int[] tileFlags2() { return flags(); }
   public static int[] tileFlags3() { return flags(); }
}

/** SKELETON: stage 10 boss (issue 6). */
public final class Portal extends Guardian {
   public Portal(GameScreen2 screen, int x, int y, int range) {
      super(screen, x, y, range);
   }
}

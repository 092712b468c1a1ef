/** SKELETON: stage 15 boss (issue 6). */
public final class Gate extends Guardian {
   public Gate(GameScreen2 screen, int x, int y) {
      super(screen, x, y, 0);
   }

   public boolean isActive() { return false; }
}

/**
 * Stage 10 boss, the Scorpion: the Guardian fight with its own sheet (cells 56 x 32, two rows of
 * four) and numbers: health 400, blow 40, walks 6 px a frame.
 */
public final class Portal extends Guardian {
   public Portal(GameScreen2 screen, int x, int y, int range) {
      super(screen, x, y, range, "/boss/bo_cap.png", 56, 32, 400, 40, 6);
   }
}

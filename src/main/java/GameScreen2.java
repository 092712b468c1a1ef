/*
 * Runs one playable stage of a side-scrolling game on a full-screen GameCanvas. Setup methods fill
 * per-stage tables of monsters, items, falling objects, map grids and images. The thread started
 * in showNotify then loops through draw, update, sleep and flush at roughly 60 ms per frame. An
 * integer state picks what run draws and how the key and touch handlers react (1 play, 2 in-game
 * menu and shop, 3 quit prompt, 4 pause, 5 to 9 modal dialogs), while update moves the world in
 * state 1 alone. World coordinates are twice screen pixels: tiles are 32 units but drawn 16 pixels
 * wide, and the camera spans 2*screenWidth by 2*screenHeight units. Stats, lives, item counts and
 * stage progress live on the shared game object, and a stage ends with a fade that drops this
 * screen's objects and images and hands the display to a cutscene or the map screen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Extends GameCanvas so run can draw into the off-screen buffer from getGraphics and show it with
 * flushGraphics, and implements Runnable so showNotify can hand the screen itself to a new Thread.
 */
public final class GameScreen2 extends GameCanvas implements Runnable
{

    /**
     * Shared game object. The HUD, menu, shop, level-up and item code read and write its stats
     * (info_level, info_health, info_power, info_exp, info_sword, info_def, info_money), life,
     * stage, n_item counts and the kich_hoat1/kich_hoat2 counters. The stage exit uses its display
     * and gameScreen fields to switch screens.
     */
    TruBatGioi game;
    /**
     * KeyMapper's code for the latest key event; keyPressed and keyReleased overwrite it and
     * switch on it at once, so it carries nothing between events.
     */
    private int mappedKey;
    /**
     * Canvas size read once in the constructor; screenHeight is compared with 250 throughout to
     * choose between the small and large image sets and layouts.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Subtracted from cameraY and cameraBottom on shaking frames, so 8 world units lift the whole
     * scene 4 screen pixels.
     */
    private int bobOffset = 8;   // độ rung màn hình khi nhân vật rung
    /**
     * Advanced at the end of each run iteration and reset once it reaches 11, so drawing sees 0 to
     * 10; drawHud uses frameCount/2 (0 to 5) as the face frame, and shaking is applied on even
     * values.
     */
    private int frameCount;
    /**
     * Recomputed each play frame as player.isShaking() on an even frameCount, so the camera bobs
     * on alternate frames instead of holding the offset.
     */
    public boolean shaking;
    /**
     * Set in update while the player casts a skill or the stage-15 Gate is active. On those frames
     * monsters, falling objects and items skip their update, and run draws the player and helper
     * whatever their blink timers.
     */
    private boolean frozen;
    /**
     * Overlays of menu level 1: showShopInfo on the shop tab, confirmUseItem and noItemNotice on
     * the item tab; onRightSoftKey closes them in that order before it leaves the level.
     */
    private boolean showShopInfo;
    private boolean confirmUseItem;
    private boolean noItemNotice;
    /**
     * Public flag set from outside this class. While true, update pulls any state other than pause
     * back to play and starts the exit fade without a key press.
     */
    public boolean bossDefeated;
    /**
     * Public; update clears it whenever game.life is above zero and does not set it. While it is
     * set nothing moves, run shows the out-of-lives dialog, the left soft and centre keys send
     * MessageSender code 9, and the right soft key starts a quit fade.
     */
    public boolean outOfLives;
    /**
     * Held-key flags handed to player.handleInput on each play frame. keyPressed sets them,
     * including while navigating the menu, and keyReleased clears them.
     */
    private boolean keyUp;
    private boolean keyDown;
    private boolean keyLeft;
    private boolean keyRight;
    /**
     * Also set by onCenterKey unless a fade runs; update checks it together with nearExit to leave
     * the stage.
     */
    private boolean keyAction;
    /**
     * One-shot skill requests for handleInput, set by keys 207/209 or by accepting an unlock
     * notice; keyReleased leaves them alone and releaseKeys clears them.
     */
    private boolean skill1Pressed;
    private boolean skill2Pressed;
    /**
     * True while the exit fade runs; fadeStep grows by 2 per play frame and the stage is left once
     * fadeStep*8 reaches screenHeight+20.
     */
    private boolean transitioning;
    private int fadeStep;
    /**
     * -1 when idle; a level-up sets it to 11 and it counts down once per play frame, selecting one
     * of six rows of levelUpImage.
     */
    private int levelUpTimer;
    /**
     * Player position sampled at the start of the play frame, before player.update, so the camera
     * and the level-up banner follow the pre-move position.
     */
    private int playerX;
    private int playerY;
    /**
     * Map size in world units at 32 per tile; loadMap sets them to match the grid it scans, e.g.
     * 110 columns by 20 rows give 3520 by 640, and drawTiles relies on mapWidth/32 and
     * mapHeight/32 as the grid bounds.
     */
    public int mapWidth;
    public int mapHeight;
    /**
     * Visible world rectangle of 2*screenWidth by 2*screenHeight units, clamped inside the map in
     * update; drawing hands cameraX and cameraY to the actors so they subtract the same offset.
     */
    private int cameraX;
    private int cameraY;
    private int cameraRight;
    private int cameraBottom;
    /**
     * Inclusive tile range covered by the camera, clamped to the grid in update; drawTiles loops
     * over exactly this range.
     */
    private int firstRow;
    private int firstCol;
    private int lastRow;
    private int lastCol;
    /**
     * playerX minus cameraX, and the negated cameraY; run passes these to player.draw with
     * screenWidth taken off x and 5 taken off y.
     */
    private int playerScreenX;
    private int playerScreenY;
    private long totalMemory;
    private long freeMemory;
    /**
     * End time of the previous frame. The sleep aims for 60 ms after it, and in play state a gap
     * above 100 ms switches to pause.
     */
    private long lastFrameTime;
    private long currentTime;
    private long minSleep;
    private long now;
    /**
     * Effect timers in frames, set to 160 by useItem and decremented once per play frame, so they
     * hold still during menus, dialogs and pause.
     */
    public int cloakTimer;
    public int freezeTimer;
    public int powerGemTimer;
    /**
     * Set by using item slot 4; nothing in this class clears it.
     */
    public boolean doubleSkillPower;
    /**
     * Set by buying shop slot 6 for 2000 gold; update pays 5000 gold when the boss falls on the
     * furthest stage.
     */
    public boolean betPlaced;
    /**
     * True until the menu first opens; onLeftSoftKey then loads the menu images and clears it, so
     * the load happens once per screen.
     */
    private boolean menuImagesPending;
    /**
     * Set in the constructor when the matching game.kich_hoat counter is zero or less. update
     * clears it and shows the unlock notice once the counter turns positive; while it is set, keys
     * 207/209 open the activation prompt if player.canUseSkill() allows.
     */
    private boolean skill1Locked;
    private boolean skill2Locked;
    /**
     * Recomputed at the top of update; on stages 5, 10 and 15 the monsters are not checked, so it
     * stays true there and cannot block the exit.
     */
    private boolean allMonstersDead;
    /**
     * Owner of the game loop. run keeps looping while the current thread is this one, so
     * hideNotify stops the loop by setting null and showNotify replaces it.
     */
    private Thread thread;
    Player player;
    /**
     * 1 play, 2 menu, 3 quit prompt, 4 pause, 5 and 6 skill activation prompts, 7 and 8 skill
     * unlocked notices, 9 the notice shown when the exit is refused; run picks the draw method
     * from it and the soft keys branch on it.
     */
    private int state;          //các trạng thái của game
    /**
     * State restored when pause is dismissed; run sets it to 1 whenever it enters pause.
     */
    private int resumeState;
    /**
     * Menu tab 0 to 3 (run draws player info, skills, the item grid and the shop grid for them);
     * menuLevel 0 previews a tab and 1 focuses its grid. selectedItem ranges 0-5 on tab 2 and 0-8
     * on tab 3.
     */
    private int menuTab;
    private int selectedItem;
    private int menuLevel;
    /**
     * Companion view per monster, the same length and indices as monsters; update and draw step
     * both arrays in one loop, so they are rebuilt together in loadMonsters.
     */
    MonsterView[] soi_draw;
    Monster[] monsters;
    /**
     * Allocated only on stages whose fallingCount is above zero; the loops over it are bounded by
     * fallingCount, so on other stages the null array is not touched.
     */
    FallingObject[] fallingObjects;
    /**
     * Boss object placed near the far end of each map; run draws it in every scene, and update
     * uses its position as the exit point.
     */
    private Boss siBoss;
    /**
     * Per-tile flag table from MapData picked by tile sheet: tileFlags1 for stages 1-5, tileFlags2
     * for 6-10, tileFlags3 for 11-15.
     */
    public int[] tileFlags;
    public int monsterCount;
    public int fallingCount;
    /**
     * Set to 3 by loadMap on every listed stage.
     */
    public int stageSetting;
    /**
     * Stage number; the switches here cover 1 to 15, and stageMap % 5 == 0 marks stages 5, 10 and
     * 15, whose exit needs bossDefeated instead of a cleared monster list.
     */
    public int stageMap;
    /**
     * Stage helpers made by createStageObjects: hutQuai on stage 15, phongThich on 10,
     * hoTroBatGioi on 5. update and run call them on those stages without null checks, apart from
     * run's isActive test on hutQuai.
     */
    Gate hutQuai;
    Portal phongThich;
    Guardian hoTroBatGioi;
    /**
     * Loaded in loadMap for stages 1, 8, 9, 10 and 11.
     */
    public Image daiSen;
    private Image tileImage;          //ảnh map
    private Image backgroundImage;    //ảnh nền game
    private Image treeRootImage;      //ảnh gốc cây
    public Image teleportOuterImage;  //ảnh cổng dịch chuyển
    public Image teleportInnerImage;  //ảnh không gian dịch chuyển
    /**
     * Monster sprite sheets set by loadMonsterImages for the stage's monster type; type 1 leaves
     * monsterMoveImage unset, type 2 skips monsterSkillImage and type 3 skips monsterFight2Image.
     */
    public Image monsterStandImage;
    public Image monsterMoveImage;
    public Image monsterFightImage;
    public Image monsterSkillImage;
    public Image monsterFight2Image;
    public Image monsterHitImage;
    /**
     * Loaded by loadMap for every stage before its stage switch.
     */
    public Image heartImage;
    public Image hitEffectImage;
    /**
     * Animation tick cycling 0 to 11, advanced each play frame; bossFrames[animFrame % 4] selects
     * the boss frame wherever the boss is drawn.
     */
    private byte animFrame;
    /**
     * Boss frame order for the four-step cycle; release nulls both arrays.
     */
    public int[] bossFrames = {0, 5, 3, 6};
    public int[] altFrames = {2, 4, 1, 7};
    /**
     * Set in update when the player is within 24 units horizontally and 32 vertically of the boss
     * position; together with keyAction it starts the exit.
     */
    private boolean nearExit;
    /**
     * Stage grid with the decorative codes of its tile sheet zeroed, so it keeps solid codes
     * alone.
     */
    public int[][] collisionMap;
    /**
     * Taken from a second MapData call for the same stage and read by drawTiles, so decorative
     * codes are still drawn.
     */
    private int[][] tileMap;
    private MapData mapData;    // đối tượng map
    private Image menuButtonImage;
    private Image middleBarImage;
    private Image middleButtonImage;
    private Image faceImage;
    private Image infoFrameImage;
    private Image levelUpImage;
    private Image goldImage;
    /**
     * Loaded in loadHudImages at one size for every screen.
     */
    public Image skillLightImage;
    private Image dialogCornerImage;
    private Image portraitImage;
    private Image skillIconImage;
    private Image skillBoxImage;
    private Image menuImage;
    private Image menuInfoImage;
    private Image itemHighlightImage;
    private Image tabShadeImage;
    private Image itemFrameImage;
    private Image itemIconsImage;
    /**
     * Loaded in loadHudImages; public.
     */
    public Image coinImage;
    public Image eatItemImage;   //ảnh item lúc ăn
    public Image stakeImage;
    private Item[] items;             // đối tượng item
    /**
     * Zero on stages 1 and 15 and on unlisted stages, in which case items stays null and the item
     * loops run zero times.
     */
    private int itemCount;
    /**
     * Makes the first run call seed lastFrameTime. A later thread restart keeps the old value, so
     * a long hide trips the 100 ms pause check on the first frame back.
     */
    private boolean firstRun;
    /**
     * Set when the player confirms quitting or gives up while out of lives. It keeps the fade
     * going past the monster check and stops the stage from advancing, so the exit leads to the
     * map screen, or to cutscene 3 when out of lives.
     */
    private boolean quitRequested;

    /**
     * Only resets fields; stage content comes from createPlayer, loadMap, loadMonsters, loadItems,
     * createStageObjects and the image loaders, which branch on the stageMap stored here.
     */
    public GameScreen2(TruBatGioi game, int stageMap) {
        // false leaves key events flowing to keyPressed and keyReleased, which this class uses for
        // keyboard input.
        super(false);
        setFullScreenMode(true);
        this.game = game;
        screenWidth = getWidth();
        screenHeight = getHeight();
        frameCount = 0;
        // Starts in play state.
        state = 1;
        animFrame = 0;
        transitioning = false;
        skill2Pressed = false;
        skill1Pressed = false;
        keyAction = false;
        keyRight = false;
        keyLeft = false;
        keyDown = false;
        keyUp = false;
        allMonstersDead = false;
        // A counter of zero or less locks the skill; update watches for it to turn positive.
        if (game.kich_hoat1 <= 0) {
            skill1Locked = true;
        }
        if (game.kich_hoat2 <= 0) {
            skill2Locked = true;
        }
        frozen = false;
        this.stageMap = stageMap;
        quitRequested = false;
        outOfLives = false;
        bossDefeated = false;
        noItemNotice = false;
        confirmUseItem = false;
        showShopInfo = false;
        // -1 means no level-up banner.
        levelUpTimer = -1;
        powerGemTimer = 0;
        freezeTimer = 0;
        cloakTimer = 0;
        betPlaced = false;
        doubleSkillPower = false;
        // Lets run seed lastFrameTime on its first call.
        firstRun = true;
        // Menu images are loaded on the first menu open.
        menuImagesPending = true;
    }

    /**
     * Places the player at a per-stage start point in world units: stages 4, 7, 8 and 9 have their
     * own spots and the rest share (96, 448). The boolean given to Player is true in each case.
     */
    public final void createPlayer(boolean flag) {
        switch (stageMap) //kiểm tra bản đồ & tạo nhân vật tương ứng
        {
            case 4:
                player = new Player(this, 96, 512, true);
                return;
            case 7:
                player = new Player(this, 96, 384, true);
                return;
            case 8:
                player = new Player(this, 96, 192, true);
                return;
            case 9:
                player = new Player(this, 128, 32, true);
                return;
            default:
                player = new Player(this, 96, 448, true);
                return;
        }
    }

    /**
     * Creates the stage's Item objects. Each takes a first coordinate, a second value of 20, 21 or
     * 54 by stage, the constant 4, its own index and this screen; stakeImage is loaded first
     * whatever the stage.
     */
    public final void loadItems() {            //tạo item ban đầu
        try {
            stakeImage = Image.createImage("/nenGame/chong.png");
        } catch (IOException ioe) {
            System.out.println("loi load anh nen: Chong");
        }
        switch (stageMap) {
            // No items: items stays null and itemCount 0, so update and drawBackground skip them.
            case 1:
            case 15:
                itemCount = 0;
                return;
            // Twelve items at 60 to 82 in steps of 2.
            case 2:
                itemCount = 12;
                items = new Item[itemCount];
                items[0] = new Item(60, 20, 4, 0, this);
                items[1] = new Item(62, 20, 4, 1, this);
                items[2] = new Item(64, 20, 4, 2, this);
                items[3] = new Item(66, 20, 4, 3, this);
                items[4] = new Item(68, 20, 4, 4, this);
                items[5] = new Item(70, 20, 4, 5, this);
                items[6] = new Item(72, 20, 4, 6, this);
                items[7] = new Item(74, 20, 4, 7, this);
                items[8] = new Item(76, 20, 4, 8, this);
                items[9] = new Item(78, 20, 4, 9, this);
                items[10] = new Item(80, 20, 4, 10, this);
                items[11] = new Item(82, 20, 4, 11, this);
                return;
            case 3:
                itemCount = 12;
                items = new Item[itemCount];
                items[0] = new Item(15, 20, 4, 0, this);
                items[1] = new Item(17, 20, 4, 1, this);
                items[2] = new Item(19, 20, 4, 2, this);
                items[3] = new Item(26, 20, 4, 3, this);
                items[4] = new Item(28, 20, 4, 4, this);
                items[5] = new Item(30, 20, 4, 5, this);
                items[6] = new Item(37, 20, 4, 6, this);
                items[7] = new Item(39, 20, 4, 7, this);
                items[8] = new Item(41, 20, 4, 8, this);
                items[9] = new Item(47, 20, 4, 9, this);
                items[10] = new Item(49, 20, 4, 10, this);
                items[11] = new Item(51, 20, 4, 11, this);
                return;
            case 4:
                itemCount = 3;
                items = new Item[itemCount];
                items[0] = new Item(62, 20, 4, 0, this);
                items[1] = new Item(64, 20, 4, 1, this);
                items[2] = new Item(65, 20, 4, 2, this);
                return;
            case 5:
                itemCount = 24;
                items = new Item[itemCount];
                // Items 0-22 at 57, 59 ... 101, then item 23 at 102.
                for (int i = 0; i < 23; i++) {
                    items[i] = new Item(57 + i * 2, 20, 4, i, this);
                }
                items[23] = new Item(102, 20, 4, 23, this);
                return;
            case 6:
                itemCount = 27;
                items = new Item[itemCount];
                // Items 0-14 at 0, 2 ... 28, then twelve listed positions.
                for (int i = 0; i < 15; i++) {
                    items[i] = new Item(i * 2, 20, 4, i, this);
                }
                items[15] = new Item(89, 20, 4, 15, this);
                items[16] = new Item(91, 20, 4, 16, this);
                items[17] = new Item(93, 20, 4, 17, this);
                items[18] = new Item(95, 20, 4, 18, this);
                items[19] = new Item(101, 20, 4, 19, this);
                items[20] = new Item(103, 20, 4, 20, this);
                items[21] = new Item(105, 20, 4, 21, this);
                items[22] = new Item(106, 20, 4, 22, this);
                items[23] = new Item(109, 20, 4, 23, this);
                items[24] = new Item(111, 20, 4, 24, this);
                items[25] = new Item(113, 20, 4, 25, this);
                items[26] = new Item(114, 20, 4, 26, this);
                return;
            case 7:
                itemCount = 16;
                items = new Item[itemCount];
                items[0] = new Item(7, 20, 4, 0, this);
                items[1] = new Item(9, 20, 4, 1, this);
                items[2] = new Item(11, 20, 4, 2, this);
                items[3] = new Item(13, 20, 4, 3, this);
                items[4] = new Item(14, 20, 4, 4, this);
                items[5] = new Item(26, 20, 4, 5, this);
                items[6] = new Item(28, 20, 4, 6, this);
                items[7] = new Item(30, 20, 4, 7, this);
                items[8] = new Item(31, 20, 4, 8, this);
                items[9] = new Item(40, 20, 4, 9, this);
                items[10] = new Item(42, 20, 4, 10, this);
                items[11] = new Item(70, 20, 4, 11, this);
                items[12] = new Item(72, 20, 4, 12, this);
                items[13] = new Item(73, 20, 4, 13, this);
                items[14] = new Item(82, 20, 4, 14, this);
                items[15] = new Item(84, 20, 4, 15, this);
                return;
            // Stage 8 uses 54 as the second value, unlike the other stages.
            case 8:
                itemCount = 6;
                items = new Item[itemCount];
                items[0] = new Item(7, 54, 4, 0, this);
                items[1] = new Item(9, 54, 4, 1, this);
                items[2] = new Item(11, 54, 4, 2, this);
                items[3] = new Item(16, 54, 4, 3, this);
                items[4] = new Item(18, 54, 4, 4, this);
                items[5] = new Item(19, 54, 4, 5, this);
                return;
            case 9:
                itemCount = 15;
                items = new Item[itemCount];
                // Items 0-12 at 32 to 56, then items 13 and 14 at 8 and 10.
                for (int i = 0; i < 13; i++) {
                    items[i] = new Item(32 + i * 2, 20, 4, i, this);
                }
                items[13] = new Item(8, 20, 4, 13, this);
                items[14] = new Item(10, 20, 4, 14, this);
                return;
            case 10:
                itemCount = 4;
                items = new Item[itemCount];
                items[0] = new Item(34, 20, 4, 0, this);
                items[1] = new Item(54, 20, 4, 1, this);
                items[2] = new Item(56, 20, 4, 2, this);
                items[3] = new Item(57, 20, 4, 3, this);
                // break instead of return; either way the method ends after the switch.
                break;
            case 11:
                itemCount = 8;
                items = new Item[8];
                items[0] = new Item(18, 20, 4, 0, this);
                items[1] = new Item(19, 20, 4, 1, this);
                items[2] = new Item(20, 20, 4, 2, this);
                items[3] = new Item(42, 20, 4, 3, this);
                items[4] = new Item(43, 20, 4, 4, this);
                items[5] = new Item(44, 20, 4, 5, this);
                items[6] = new Item(66, 20, 4, 6, this);
                items[7] = new Item(67, 20, 4, 7, this);
                return;
            // Stages 12 and 13 use 21 as the second value.
            case 12:
                itemCount = 18;
                items = new Item[itemCount];
                items[0] = new Item(5, 21, 4, 0, this);
                items[1] = new Item(7, 21, 4, 1, this);
                items[2] = new Item(9, 21, 4, 2, this);
                items[3] = new Item(11, 21, 4, 3, this);
                items[4] = new Item(13, 21, 4, 4, this);
                items[5] = new Item(15, 21, 4, 5, this);
                items[6] = new Item(17, 21, 4, 6, this);
                items[7] = new Item(19, 21, 4, 7, this);
                items[8] = new Item(21, 21, 4, 8, this);
                items[9] = new Item(23, 21, 4, 9, this);
                items[10] = new Item(25, 21, 4, 10, this);
                items[11] = new Item(27, 21, 4, 11, this);
                items[12] = new Item(28, 21, 4, 12, this);
                items[13] = new Item(76, 21, 4, 13, this);
                items[14] = new Item(78, 21, 4, 14, this);
                items[15] = new Item(80, 21, 4, 15, this);
                items[16] = new Item(82, 21, 4, 16, this);
                items[17] = new Item(83, 21, 4, 17, this);
                return;
            case 13:
                itemCount = 2;
                items = new Item[itemCount];
                items[0] = new Item(18, 21, 4, 0, this);
                items[1] = new Item(20, 21, 4, 1, this);
                return;
            case 14:
                itemCount = 2;
                items = new Item[itemCount];
                items[0] = new Item(18, 20, 4, 0, this);
                items[1] = new Item(20, 20, 4, 1, this);
                return;
            // Unlisted stages leave itemCount and items as they were, 0 and null on a fresh
            // screen.
            default:
                break;
        }
    }

    /**
     * Called when the canvas becomes visible. Each call starts a fresh loop thread; an older one
     * exits at its next loop check because thread no longer refers to it.
     */
    public final void showNotify() {
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Clearing thread makes run's loop condition fail, so the loop ends after its current frame;
     * images and state stay for the next showNotify.
     */
    public final void hideNotify() {
        thread = null;
    }

    /**
     * Loads HUD, dialog, skill-light and coin images. Heights below 250 take the small portrait,
     * gold and item sheets, other heights the '2' variants. A failed load prints a message and
     * leaves the field null; drawing it later throws a NullPointerException that run catches,
     * which cuts that frame's drawing short.
     */
    public final void loadHudImages() {
        try {
            skillLightImage = Image.createImage("/button/anhsang.png");
        } catch (IOException ioe) {
            System.out.println("loi load anh anh_sang cho skill");
        }
        try {
            middleButtonImage = Image.createImage("/button/menu-giua.png");
        } catch (IOException ioe) {
            System.out.println("loi load anh button menu giua");
        }
        try {
            levelUpImage = Image.createImage("/thongtin/tbao_levelup.png");
        } catch (IOException ioe) {
            System.out.println("loi load anh tbao level up");
        }

        // Small-screen assets.
        if (screenHeight < 250) {
            //load ảnh khuôn mặt
            try {
                portraitImage = Image.createImage("/thongtin/mat_batgioi.png");
            } catch (IOException ioe) {
                System.out.println("loi load anh mat_batgioi");
            }
            //load ảnh vàng
            try {
                goldImage = Image.createImage("/thongtin/gold.png");
            } catch (IOException ioe) {
                System.out.println("loi load anh thong bao vang");
            }
            //load ảnh item
            try {
                itemIconsImage = Image.createImage("/menu/item.png");
            } catch (IOException ioe) {
                System.out.println("loi load anh Menu: item");
            }
        } else {
            try {
                itemIconsImage = Image.createImage("/menu/item2.png");
            } catch (IOException ioe) {
                System.out.println("loi load anh Menu: item");
            }
            //Load ảnh khuôn mặt nhân vật
            try {
                portraitImage = Image.createImage("/thongtin/mat_batgioi2.png");
            } catch (IOException ioe) {
                System.out.println("loi load anh mat_batgioi");
            }
            //load ảnh vàng
            try {
                goldImage = Image.createImage("/thongtin/gold2.png");
            } catch (IOException ioe) {
                System.out.println("loi load anh thong bao vang");
            }
        }
        //load ảnh item luc an
        try {
            // eatItemImage uses the small item sheet on both screen sizes.
            eatItemImage = Image.createImage("/menu/item.png");
        } catch (IOException ioe) {
            System.out.println("loi load anh item luc an");
        }
        //load anh khung o thong tin
        try {
            dialogCornerImage = Image.createImage("/thongtin/khung-ve.png");
        } catch (IOException ioe) {
            System.out.println("loi load anh khung_ve thong tin");
        }
        //load anh tien trong game
        try {
            coinImage = Image.createImage("/nenGame/coin.png");
            // Both branches return, which just ends the method.
            return;
        } catch (IOException ioe) {
            System.out.println("loi load anh ve chi so tien");
            return;
        }
    }

    /**
     * Loads the middle bar, menu button, face strip, info frame, teleport images and the stage
     * background; heights below 250 take the small bar, face and frame images.
     */
    public final void loadButtonImages() {
        //load anh nut o giua
        try {
            if (screenHeight < 250) {
                middleBarImage = Image.createImage("/button/thanh-giua.png");
            } else {
                middleBarImage = Image.createImage("/button/thanh-giua2.png");
            }
        } catch (IOException ioe) {
            System.out.println("loi load anh button thanh giua");
        }
        //load anh nut menu
        try {
            menuButtonImage = Image.createImage("/button/menu.png");
        } catch (IOException ioe) {
            System.out.println("loi load anh button Menu");
        }
        //load anh hien thong tin
        try {
            if (screenHeight < 250) {
                faceImage = Image.createImage("/thongtin/batgioi_face.png");
            } else {
                faceImage = Image.createImage("/thongtin/batgioi_face2.png");
            }
        } catch (IOException ioe) {
            System.out.println("Loi load anh hien thi thong tin");
        }
        //load khung thong tin
        try {
            if (screenHeight < 250) {
                infoFrameImage = Image.createImage("/thongtin/khung-thong-tin.png");
            } else {
                infoFrameImage = Image.createImage("/thongtin/khung-thong-tin2.png");
            }
        } catch (IOException ioe) {
            System.out.println("Loi load anh khung thong tin");
        }
        //load cong dich chuyen
        try {
            teleportOuterImage = Image.createImage("/map/teleport_ben_ngoai.png");
        } catch (IOException ioe) {
            System.out.println("Loi load anh Cong dich chuyen");
        }
        //load không gian dịch chuyển
        try {
            teleportInnerImage = Image.createImage("/map/teleport_ben_trong0.png");
        } catch (IOException ioe) {
            System.out.println("Loi load anh khong gian dich chuyen");
        }
        //load ảnh nền của các map
        if (stageMap > 5 && stageMap <= 10) {
            try {
                backgroundImage = Image.createImage("/nenGame/nen_game2.png");
                return;
            } catch (IOException ioe) {
                System.out.println("loi load anh nen_game");
                return;
            }
        }
        try {
            backgroundImage = Image.createImage("/nenGame/nen_game.png");
            return;
        } catch (IOException ioe) {
            System.out.println("loi load anh nen_game");
            return;
        }
    }

    /**
     * Creates the helper a stage needs: a Guardian on stage 5, a Portal on 10 and a Gate on 15;
     * other stages get none, and update and run touch these fields on the matching stage alone.
     */
    public final void createStageObjects() {
        switch (stageMap) {
            case 5:
                hoTroBatGioi = new Guardian(this, 3552, 448, 576);
                return;
            case 10:
                phongThich = new Portal(this, 3232, 416, 512);
                // break instead of return; the method ends after the switch either way.
                break;
            case 15:
                hutQuai = new Gate(this, 224, 576);
                return;
            default:
                break;
        }
    }

    /**
     * Builds the stage's monsters in world units, loads the sheets for the stage's monster type (1
     * on stages 1, 3 and 5; 2 on 6-10; 3 on 2, 4 and 11-14), then makes one MonsterView per
     * monster. Each Monster gets x, y, the constant 192, the type and its own index.
     */
    public final void loadMonsters() { //KHOI TAO QUAI
        switch (stageMap) //kiểm tra số map, quái
        {
            case 1:
                // Stage 1: 18 type-1 monsters.
                monsterCount = 18;
                monsters = new Monster[monsterCount];
                System.out.println("\u0111\u00e3 load qu\u00e1i xong!");
                monsters[0] = new Monster(this, 544, 512, 192, 1, 0);
                monsters[1] = new Monster(this, 708, 512, 192, 1, 1);
                monsters[2] = new Monster(this, 864, 512, 192, 1, 2);
                monsters[3] = new Monster(this, 1028, 512, 192, 1, 3);
                monsters[4] = new Monster(this, 1184, 512, 192, 1, 4);
                monsters[5] = new Monster(this, 1348, 512, 192, 1, 5);
                monsters[6] = new Monster(this, 1760, 416, 192, 1, 6);
                monsters[7] = new Monster(this, 1988, 416, 192, 1, 7);
                monsters[8] = new Monster(this, 2048, 320, 192, 1, 8);
                monsters[9] = new Monster(this, 2372, 416, 192, 1, 9);
                monsters[10] = new Monster(this, 2692, 512, 192, 1, 10);
                monsters[11] = new Monster(this, 2528, 416, 192, 1, 11);
                monsters[12] = new Monster(this, 900, 288, 192, 1, 12);
                monsters[13] = new Monster(this, 1056, 288, 192, 1, 13);
                monsters[14] = new Monster(this, 1220, 288, 192, 1, 14);
                monsters[15] = new Monster(this, 1376, 288, 192, 1, 15);
                monsters[16] = new Monster(this, 1540, 288, 192, 1, 16);
                monsters[17] = new Monster(this, 3136, 608, 192, 1, 17);
                // Same type as the one given to each Monster above, so the shared sheets match
                // them.
                loadMonsterImages(1);
                break;
            // Stage 2: 19 type-3 monsters.
            case 2:
                monsterCount = 19;
                monsters = new Monster[monsterCount];
                System.out.println("\u0111\u00e3 load qu\u00e1i xong!");
                monsters[0] = new Monster(this, 352, 512, 192, 3, 0);
                monsters[1] = new Monster(this, 132, 384, 192, 3, 1);
                monsters[2] = new Monster(this, 288, 384, 192, 3, 2);
                monsters[3] = new Monster(this, 612, 512, 192, 3, 3);
                monsters[4] = new Monster(this, 1088, 448, 192, 3, 4);
                monsters[5] = new Monster(this, 1124, 448, 192, 3, 5);
                monsters[6] = new Monster(this, 1376, 448, 192, 3, 6);
                monsters[7] = new Monster(this, 1412, 448, 192, 3, 7);
                monsters[8] = new Monster(this, 1664, 448, 192, 3, 8);
                monsters[9] = new Monster(this, 1700, 448, 192, 3, 9);
                monsters[10] = new Monster(this, 2820, 480, 192, 3, 10);
                monsters[11] = new Monster(this, 2944, 480, 192, 3, 11);
                monsters[12] = new Monster(this, 1252, 192, 192, 3, 12);
                monsters[13] = new Monster(this, 1312, 192, 192, 3, 13);
                monsters[14] = new Monster(this, 1380, 192, 192, 3, 14);
                monsters[15] = new Monster(this, 1440, 192, 192, 3, 15);
                monsters[16] = new Monster(this, 2020, 192, 192, 3, 16);
                monsters[17] = new Monster(this, 2080, 192, 192, 3, 17);
                monsters[18] = new Monster(this, 2148, 192, 192, 3, 18);
                loadMonsterImages(3);
                break;
            // Stage 3: 23 type-1 monsters.
            case 3:
                monsterCount = 23;
                monsters = new Monster[monsterCount];
                System.out.println("\u0111\u00e3 load qu\u00e1i xong!");
                monsters[0] = new Monster(this, 320, 448, 192, 1, 0);
                monsters[1] = new Monster(this, 388, 448, 192, 1, 1);
                monsters[2] = new Monster(this, 768, 448, 192, 1, 2);
                monsters[3] = new Monster(this, 388, 320, 192, 1, 3);
                monsters[4] = new Monster(this, 512, 320, 192, 1, 4);
                monsters[5] = new Monster(this, 580, 320, 192, 1, 5);
                monsters[6] = new Monster(this, 704, 224, 192, 1, 6);
                monsters[7] = new Monster(this, 740, 224, 192, 1, 7);
                monsters[8] = new Monster(this, 960, 224, 192, 1, 8);
                monsters[9] = new Monster(this, 996, 224, 192, 1, 9);
                monsters[10] = new Monster(this, 1828, 224, 192, 1, 10);
                monsters[11] = new Monster(this, 1856, 224, 192, 1, 11);
                monsters[12] = new Monster(this, 1956, 224, 192, 1, 12);
                monsters[13] = new Monster(this, 1984, 224, 192, 1, 13);
                monsters[14] = new Monster(this, 2116, 224, 192, 1, 14);
                monsters[15] = new Monster(this, 2144, 224, 192, 1, 15);
                monsters[16] = new Monster(this, 2244, 224, 192, 1, 16);
                monsters[17] = new Monster(this, 2272, 224, 192, 1, 17);
                monsters[18] = new Monster(this, 1924, 544, 192, 1, 18);
                monsters[19] = new Monster(this, 1984, 544, 192, 1, 19);
                monsters[20] = new Monster(this, 2052, 544, 192, 1, 20);
                monsters[21] = new Monster(this, 2112, 544, 192, 1, 21);
                monsters[22] = new Monster(this, 3108, 544, 192, 1, 22);
                loadMonsterImages(1);
                break;
            // Stage 4: 22 type-3 monsters.
            case 4:
                monsterCount = 22;
                monsters = new Monster[monsterCount];
                System.out.println("\u0111\u00e3 load qu\u00e1i xong!");
                monsters[0] = new Monster(this, 448, 544, 192, 3, 0);
                monsters[1] = new Monster(this, 516, 544, 192, 3, 1);
                monsters[2] = new Monster(this, 992, 544, 192, 3, 2);
                monsters[3] = new Monster(this, 1028, 544, 192, 3, 3);
                monsters[4] = new Monster(this, 1152, 544, 192, 3, 4);
                monsters[5] = new Monster(this, 1188, 544, 192, 3, 5);
                monsters[6] = new Monster(this, 1856, 544, 192, 3, 6);
                monsters[7] = new Monster(this, 1796, 448, 192, 3, 7);
                monsters[8] = new Monster(this, 1952, 448, 192, 3, 8);
                monsters[9] = new Monster(this, 388, 384, 192, 3, 9);
                monsters[10] = new Monster(this, 484, 384, 192, 3, 10);
                monsters[11] = new Monster(this, 512, 384, 192, 3, 11);
                monsters[12] = new Monster(this, 548, 384, 192, 3, 12);
                monsters[13] = new Monster(this, 1376, 384, 192, 3, 13);
                monsters[14] = new Monster(this, 1444, 384, 192, 3, 14);
                monsters[15] = new Monster(this, 384, 384, 192, 3, 15);
                monsters[16] = new Monster(this, 964, 384, 192, 3, 16);
                monsters[17] = new Monster(this, 1024, 384, 192, 3, 17);
                monsters[18] = new Monster(this, 2468, 448, 192, 3, 18);
                monsters[19] = new Monster(this, 2528, 448, 192, 3, 19);
                monsters[20] = new Monster(this, 2628, 448, 192, 3, 20);
                monsters[21] = new Monster(this, 2688, 448, 192, 3, 21);
                loadMonsterImages(3);
                break;
            // Stage 5: 18 type-1 monsters, plus the Guardian from createStageObjects.
            case 5:
                monsterCount = 18;
                monsters = new Monster[monsterCount];
                System.out.println("\u0111\u00e3 load qu\u00e1i xong!");
                monsters[0] = new Monster(this, 672, 160, 192, 1, 0);
                monsters[1] = new Monster(this, 708, 160, 192, 1, 1);
                monsters[2] = new Monster(this, 768, 160, 192, 1, 2);
                monsters[3] = new Monster(this, 804, 160, 192, 1, 3);
                monsters[4] = new Monster(this, 864, 160, 192, 1, 4);
                monsters[5] = new Monster(this, 900, 160, 192, 1, 5);
                monsters[6] = new Monster(this, 768, 288, 192, 1, 6);
                monsters[7] = new Monster(this, 836, 288, 192, 1, 7);
                monsters[8] = new Monster(this, 1216, 384, 192, 1, 8);
                monsters[9] = new Monster(this, 1252, 384, 192, 1, 9);
                monsters[10] = new Monster(this, 548, 384, 192, 1, 10);
                monsters[11] = new Monster(this, 928, 384, 192, 1, 11);
                monsters[12] = new Monster(this, 964, 384, 192, 1, 12);
                monsters[13] = new Monster(this, 992, 384, 192, 1, 13);
                monsters[14] = new Monster(this, 1444, 384, 192, 1, 14);
                monsters[15] = new Monster(this, 1472, 384, 192, 1, 15);
                monsters[16] = new Monster(this, 1508, 384, 192, 1, 16);
                monsters[17] = new Monster(this, 1824, 384, 192, 1, 17);
                loadMonsterImages(1);
                break;
            // Stages 6 to 10 use type 2.
            case 6:
                monsterCount = 22;
                monsters = new Monster[monsterCount];
                System.out.println("\u0111\u00e3 load qu\u00e1i xong!");
                monsters[0] = new Monster(this, 992, 512, 192, 2, 0);
                monsters[1] = new Monster(this, 1092, 512, 192, 2, 1);
                monsters[2] = new Monster(this, 1184, 512, 192, 2, 2);
                monsters[3] = new Monster(this, 1284, 512, 192, 2, 3);
                monsters[4] = new Monster(this, 896, 256, 192, 2, 4);
                monsters[5] = new Monster(this, 932, 256, 192, 2, 5);
                monsters[6] = new Monster(this, 1024, 256, 192, 2, 6);
                monsters[7] = new Monster(this, 1060, 256, 192, 2, 7);
                monsters[8] = new Monster(this, 1888, 256, 192, 2, 8);
                monsters[9] = new Monster(this, 1924, 256, 192, 2, 9);
                monsters[10] = new Monster(this, 1988, 256, 192, 2, 10);
                monsters[11] = new Monster(this, 2048, 256, 192, 2, 11);
                monsters[12] = new Monster(this, 2084, 256, 192, 2, 12);
                monsters[13] = new Monster(this, 2560, 288, 192, 2, 13);
                monsters[14] = new Monster(this, 3012, 288, 192, 2, 14);
                monsters[15] = new Monster(this, 3072, 288, 192, 2, 15);
                monsters[16] = new Monster(this, 2084, 512, 192, 2, 16);
                monsters[17] = new Monster(this, 2144, 512, 192, 2, 17);
                monsters[18] = new Monster(this, 2308, 512, 192, 2, 18);
                monsters[19] = new Monster(this, 2336, 512, 192, 2, 19);
                monsters[20] = new Monster(this, 2468, 512, 192, 2, 20);
                monsters[21] = new Monster(this, 2528, 512, 192, 2, 21);
                loadMonsterImages(2);
                break;
            case 7:
                monsterCount = 21;
                monsters = new Monster[monsterCount];
                System.out.println("\u0111\u00e3 load qu\u00e1i xong!");
                monsters[0] = new Monster(this, 96, 544, 192, 2, 0);
                monsters[1] = new Monster(this, 196, 544, 192, 2, 1);
                monsters[2] = new Monster(this, 544, 384, 192, 2, 2);
                monsters[3] = new Monster(this, 676, 384, 192, 2, 3);
                monsters[4] = new Monster(this, 800, 384, 192, 2, 4);
                monsters[5] = new Monster(this, 1220, 288, 192, 2, 5);
                monsters[6] = new Monster(this, 1280, 288, 192, 2, 6);
                monsters[7] = new Monster(this, 1604, 480, 192, 2, 7);
                monsters[8] = new Monster(this, 1664, 480, 192, 2, 8);
                monsters[9] = new Monster(this, 1764, 480, 192, 2, 9);
                monsters[10] = new Monster(this, 1892, 480, 192, 2, 10);
                monsters[11] = new Monster(this, 2080, 480, 192, 2, 11);
                monsters[12] = new Monster(this, 2180, 480, 192, 2, 12);
                monsters[13] = new Monster(this, 2464, 352, 192, 2, 13);
                monsters[14] = new Monster(this, 2564, 352, 192, 2, 14);
                monsters[15] = new Monster(this, 2656, 352, 192, 2, 15);
                monsters[16] = new Monster(this, 3012, 512, 192, 2, 16);
                monsters[17] = new Monster(this, 3104, 512, 192, 2, 17);
                monsters[18] = new Monster(this, 3204, 512, 192, 2, 18);
                monsters[19] = new Monster(this, 2752, 512, 192, 2, 19);
                monsters[20] = new Monster(this, 2820, 512, 192, 2, 20);
                loadMonsterImages(2);
                break;
            case 8:
                monsterCount = 22;
                monsters = new Monster[monsterCount];
                System.out.println("\u0111\u00e3 load qu\u00e1i xong!");
                monsters[0] = new Monster(this, 768, 672, 192, 2, 0);
                monsters[1] = new Monster(this, 868, 672, 192, 2, 1);
                monsters[2] = new Monster(this, 960, 672, 192, 2, 2);
                monsters[3] = new Monster(this, 1252, 672, 192, 2, 3);
                monsters[4] = new Monster(this, 1376, 672, 192, 2, 4);
                monsters[5] = new Monster(this, 1508, 672, 192, 2, 5);
                monsters[6] = new Monster(this, 1632, 672, 192, 2, 6);
                monsters[7] = new Monster(this, 100, 1120, 192, 2, 7);
                monsters[8] = new Monster(this, 192, 1120, 192, 2, 8);
                monsters[9] = new Monster(this, 676, 1120, 192, 2, 9);
                monsters[10] = new Monster(this, 772, 1120, 192, 2, 10);
                monsters[11] = new Monster(this, 864, 1120, 192, 2, 11);
                monsters[12] = new Monster(this, 964, 1120, 192, 2, 12);
                monsters[13] = new Monster(this, 1184, 1248, 192, 2, 13);
                monsters[14] = new Monster(this, 1252, 1248, 192, 2, 14);
                monsters[15] = new Monster(this, 1312, 1248, 192, 2, 15);
                monsters[16] = new Monster(this, 1380, 1248, 192, 2, 16);
                monsters[17] = new Monster(this, 1344, 1056, 192, 2, 17);
                monsters[18] = new Monster(this, 1444, 1056, 192, 2, 18);
                monsters[19] = new Monster(this, 1632, 864, 192, 2, 19);
                monsters[20] = new Monster(this, 1732, 864, 192, 2, 20);
                monsters[21] = new Monster(this, 1824, 864, 192, 2, 21);
                loadMonsterImages(2);
                break;
            case 9:
                monsterCount = 23;
                monsters = new Monster[monsterCount];
                System.out.println("\u0111\u00e3 load qu\u00e1i xong!");
                monsters[0] = new Monster(this, 480, 384, 192, 2, 0);
                monsters[1] = new Monster(this, 676, 384, 192, 2, 1);
                monsters[2] = new Monster(this, 736, 384, 192, 2, 2);
                monsters[3] = new Monster(this, 868, 384, 192, 2, 3);
                monsters[4] = new Monster(this, 928, 384, 192, 2, 4);
                monsters[5] = new Monster(this, 1156, 384, 192, 2, 5);
                monsters[6] = new Monster(this, 1216, 384, 192, 2, 6);
                monsters[7] = new Monster(this, 1316, 384, 192, 2, 7);
                monsters[8] = new Monster(this, 1376, 384, 192, 2, 8);
                monsters[9] = new Monster(this, 1892, 448, 192, 2, 9);
                monsters[10] = new Monster(this, 1988, 448, 192, 2, 10);
                monsters[11] = new Monster(this, 2592, 448, 192, 2, 11);
                monsters[12] = new Monster(this, 2660, 448, 192, 2, 12);
                monsters[13] = new Monster(this, 2720, 448, 192, 2, 13);
                monsters[14] = new Monster(this, 2788, 448, 192, 2, 14);
                monsters[15] = new Monster(this, 2848, 448, 192, 2, 15);
                monsters[16] = new Monster(this, 2916, 448, 192, 2, 16);
                monsters[17] = new Monster(this, 1984, 224, 192, 2, 17);
                monsters[18] = new Monster(this, 2052, 224, 192, 2, 18);
                monsters[19] = new Monster(this, 2112, 224, 192, 2, 19);
                monsters[20] = new Monster(this, 2180, 224, 192, 2, 20);
                monsters[21] = new Monster(this, 2240, 224, 192, 2, 21);
                monsters[22] = new Monster(this, 2308, 224, 192, 2, 22);
                loadMonsterImages(2);
                break;
            case 10:
                monsterCount = 18;
                monsters = new Monster[monsterCount];
                System.out.println("\u0111\u00e3 load qu\u00e1i xong!");
                monsters[0] = new Monster(this, 1152, 448, 192, 2, 0);
                monsters[1] = new Monster(this, 1220, 448, 192, 2, 1);
                monsters[2] = new Monster(this, 1248, 448, 192, 2, 2);
                monsters[3] = new Monster(this, 1476, 448, 192, 2, 3);
                monsters[4] = new Monster(this, 1504, 448, 192, 2, 4);
                monsters[5] = new Monster(this, 1572, 448, 192, 2, 5);
                monsters[6] = new Monster(this, 2048, 544, 192, 2, 6);
                monsters[7] = new Monster(this, 2084, 544, 192, 2, 7);
                monsters[8] = new Monster(this, 2144, 544, 192, 2, 8);
                monsters[9] = new Monster(this, 2180, 544, 192, 2, 9);
                monsters[10] = new Monster(this, 2308, 544, 192, 2, 10);
                monsters[11] = new Monster(this, 2368, 544, 192, 2, 11);
                monsters[12] = new Monster(this, 2436, 544, 192, 2, 12);
                monsters[13] = new Monster(this, 2720, 544, 192, 2, 13);
                monsters[14] = new Monster(this, 2788, 544, 192, 2, 14);
                monsters[15] = new Monster(this, 2816, 544, 192, 2, 15);
                monsters[16] = new Monster(this, 2884, 544, 192, 2, 16);
                monsters[17] = new Monster(this, 2944, 544, 192, 2, 17);
                loadMonsterImages(2);
                break;
            // Stage 11 prints no load message but is otherwise built the same way.
            case 11:
                monsterCount = 13;
                monsters = new Monster[monsterCount];
                monsters[0] = new Monster(this, 224, 576, 192, 3, 0);
                monsters[1] = new Monster(this, 324, 576, 192, 3, 1);
                monsters[2] = new Monster(this, 416, 576, 192, 3, 2);
                monsters[3] = new Monster(this, 836, 512, 192, 3, 3);
                monsters[4] = new Monster(this, 928, 512, 192, 3, 4);
                monsters[5] = new Monster(this, 1668, 576, 192, 3, 5);
                monsters[6] = new Monster(this, 1792, 480, 192, 3, 6);
                monsters[7] = new Monster(this, 2276, 608, 192, 3, 7);
                monsters[8] = new Monster(this, 2368, 608, 192, 3, 8);
                monsters[9] = new Monster(this, 2692, 416, 192, 3, 9);
                monsters[10] = new Monster(this, 2816, 416, 192, 3, 10);
                monsters[11] = new Monster(this, 2884, 416, 192, 3, 11);
                monsters[12] = new Monster(this, 2944, 416, 192, 3, 12);
                loadMonsterImages(3);
                break;
            case 12:
                monsterCount = 10;
                monsters = new Monster[monsterCount];
                System.out.println("\u0111\u00e3 load qu\u00e1i xong!");
                monsters[0] = new Monster(this, 1216, 416, 192, 3, 0);
                monsters[1] = new Monster(this, 1380, 416, 192, 3, 1);
                monsters[2] = new Monster(this, 1120, 608, 192, 3, 2);
                monsters[3] = new Monster(this, 1348, 608, 192, 3, 3);
                monsters[4] = new Monster(this, 1472, 608, 192, 3, 4);
                monsters[5] = new Monster(this, 1604, 608, 192, 3, 5);
                monsters[6] = new Monster(this, 1728, 608, 192, 3, 6);
                monsters[7] = new Monster(this, 1860, 608, 192, 3, 7);
                monsters[8] = new Monster(this, 1920, 416, 192, 3, 8);
                monsters[9] = new Monster(this, 2180, 416, 192, 3, 9);
                loadMonsterImages(3);
                break;
            case 13:
                monsterCount = 11;
                monsters = new Monster[monsterCount];
                System.out.println("\u0111\u00e3 load qu\u00e1i xong!");
                monsters[0] = new Monster(this, 1696, 544, 192, 3, 0);
                monsters[1] = new Monster(this, 1700, 544, 192, 3, 1);
                monsters[2] = new Monster(this, 1760, 544, 192, 3, 2);
                monsters[3] = new Monster(this, 1796, 544, 192, 3, 3);
                monsters[4] = new Monster(this, 1184, 448, 192, 3, 4);
                monsters[5] = new Monster(this, 1252, 448, 192, 3, 5);
                monsters[6] = new Monster(this, 704, 544, 192, 3, 6);
                monsters[7] = new Monster(this, 804, 544, 192, 3, 7);
                monsters[8] = new Monster(this, 2624, 448, 192, 3, 8);
                monsters[9] = new Monster(this, 2788, 448, 192, 3, 9);
                monsters[10] = new Monster(this, 2948, 448, 192, 3, 10);
                loadMonsterImages(3);
                break;
            case 14:
                monsterCount = 15;
                monsters = new Monster[monsterCount];
                System.out.println("\u0111\u00e3 load qu\u00e1i xong!");
                monsters[0] = new Monster(this, 320, 576, 192, 3, 0);
                monsters[1] = new Monster(this, 484, 576, 192, 3, 1);
                monsters[2] = new Monster(this, 960, 416, 192, 3, 2);
                monsters[3] = new Monster(this, 1188, 416, 192, 3, 3);
                monsters[4] = new Monster(this, 1472, 608, 192, 3, 4);
                monsters[5] = new Monster(this, 1604, 608, 192, 3, 5);
                monsters[6] = new Monster(this, 1728, 608, 192, 3, 6);
                monsters[7] = new Monster(this, 2500, 512, 192, 3, 7);
                monsters[8] = new Monster(this, 2848, 512, 192, 3, 8);
                monsters[9] = new Monster(this, 2052, 416, 192, 3, 9);
                monsters[10] = new Monster(this, 1860, 416, 192, 3, 10);
                monsters[11] = new Monster(this, 2208, 416, 192, 3, 11);
                monsters[12] = new Monster(this, 2372, 416, 192, 3, 12);
                monsters[13] = new Monster(this, 2720, 416, 192, 3, 13);
                monsters[14] = new Monster(this, 196, 576, 192, 3, 14);
                loadMonsterImages(3);
                break;
            // Stage 15 and unlisted stages leave monsterCount as it was (0 on a fresh screen), so
            // monsters stays null, no sheets are loaded and soi_draw is made empty.
            default:
                break;
        }
        // Built after the switch so its length follows monsterCount; index i pairs with
        // monsters[i].
        soi_draw = new MonsterView[monsterCount];  //cap phat, luu vi tri
        for (int i = 0; i < monsterCount; i++) {
            soi_draw[i] = new MonsterView(this);
        }
    }

    /**
     * For stageMap, loads map images and grids, zeroes decorative codes to form collisionMap, sets
     * the map size to match the grid, picks the tile flag table, creates falling objects on stages
     * 1, 8 and 11, and places the boss. Unlisted stages leave these fields unset, so later drawing
     * and updating throw NullPointerExceptions that run catches.
     */
    public final void loadMap() {
        this.mapData = new MapData();   //tao ban do
        try {
            heartImage = Image.createImage("/enemy/trai-tim.png");
        } catch (IOException ioe) {
            System.out.println("loi load anh Trai Tim");
        }
        switch (stageMap) {      //xet ban do
            case 1:
                {
                    try {
                        daiSen = Image.createImage("/map/dai_sen.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh daiSen");
                    }
                    try {
                        tileImage = Image.createImage("/map/maptru.png");
                    } catch (IOException ioe) {
                        System.out.println("Loi load anh map");
                    }
                    // Scanned as 20 rows by 110 columns, the size that mapWidth 3520 and mapHeight
                    // 640 below describe at 32 units per tile; the two must stay in step or
                    // drawTiles reads past the grid.
                    int[] [] grid = MapData.map1();
                    // bỏ các ô trang trí khỏi bản đồ va chạm
                    for (int row = 0; row < 20; row++) {
                        for (int col = 0; col < 110; col++) {
                            // Codes zeroed for the maptru sheet used on stages 1-5; the other
                            // sheets have their own lists further down.
                            switch (grid[row][col]) {
                                case 15:
                                case 22:
                                case 26:
                                case 27:
                                case 28:
                                case 29:
                                case 33:
                                case 35:
                                case 40:
                                case 42:
                                case 43:
                                case 49:
                                    grid[row][col] = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // The edited grid becomes collisionMap; tileMap is filled from a second map1
                    // call and is what drawTiles reads.
                    collisionMap = grid;
                    tileMap = MapData.map1();
                    mapWidth = 3520;
                    mapHeight = 640;
                    tileFlags = MapData.tileFlags1();
                    stageSetting = 3;
                    // fallingCount sizes the array and bounds the loops over it.
                    fallingCount = 8;   //so gai rot
                    fallingObjects = new FallingObject[fallingCount];
                    fallingObjects[0] = new FallingObject(this, 208, 192, 1);
                    fallingObjects[1] = new FallingObject(this, 816, 416, 1);
                    fallingObjects[2] = new FallingObject(this, 880, 192, 1);
                    fallingObjects[3] = new FallingObject(this, 1264, 192, 1);
                    fallingObjects[4] = new FallingObject(this, 1520, 192, 1);
                    fallingObjects[5] = new FallingObject(this, 1968, 256, 1);
                    fallingObjects[6] = new FallingObject(this, 2256, 224, 1);
                    fallingObjects[7] = new FallingObject(this, 2608, 320, 1);
                    // The boss sits near the right edge: x 3456 on a 3520-wide map.
                    siBoss = new Boss(this, 3456, 512);
                    return;
                }
            case 2:
                {
                    try {
                        tileImage = Image.createImage("/map/maptru.png");
                    } catch (IOException ioe) {
                        System.out.println("Loi load anh map");
                    }
                    int[][] grid = MapData.map2();
                    for (int row = 0; row < 20; row++) {
                        for (int col = 0; col < 110; col++) {
                            switch (grid[row][col]) {
                                case 15:
                                case 22:
                                case 26:
                                case 27:
                                case 28:
                                case 29:
                                case 33:
                                case 35:
                                case 40:
                                case 42:
                                case 43:
                                case 49:
                                    grid[row][col] = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    collisionMap = grid;
                    tileMap = MapData.map2();
                    mapWidth = 3520;
                    mapHeight = 640;
                    tileFlags = MapData.tileFlags1();
                    stageSetting = 3;
                    // No falling objects: fallingObjects is left as it was and the loops over it
                    // run zero times.
                    fallingCount = 0;
                    siBoss = new Boss(this, 3456, 384);
                    return;
                }
            case 3:
                {
                    try {
                        tileImage = Image.createImage("/map/maptru.png");
                    } catch (IOException ioe) {
                        System.out.println("Loi load anh map");
                    }
                    int[][] grid = MapData.map3();
                    for (int row = 0; row < 20; row++) {
                        for (int col = 0; col < 120; col++) {
                            switch (grid[row][col]) {
                                case 15:
                                case 22:
                                case 26:
                                case 27:
                                case 28:
                                case 29:
                                case 33:
                                case 35:
                                case 40:
                                case 42:
                                case 43:
                                case 49:
                                    grid[row][col] = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    collisionMap = grid;
                    tileMap = MapData.map3();
                    // 120 columns make 3840 units.
                    mapWidth = 3840;
                    mapHeight = 640;
                    tileFlags = MapData.tileFlags1();
                    stageSetting = 3;
                    fallingCount = 0;
                    siBoss = new Boss(this, 3776, 544);
                    return;
                }
            // Stage 4 also loads the tree root image, which drawTiles uses for code 34 on stages
            // 1-5.
            case 4:
                {
                    try {
                        treeRootImage = Image.createImage("/map/anh_goc_cay.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh goc_cay");
                    }
                    try {
                        tileImage = Image.createImage("/map/maptru.png");
                    } catch (IOException ioe) {
                        System.out.println("Loi load anh map");
                    }
                    int[][] grid = MapData.map4();
                    for (int row = 0; row < 20; row++) {
                        for (int col = 0; col < 110; col++) {
                            switch (grid[row][col]) {
                                case 15:
                                case 22:
                                case 26:
                                case 27:
                                case 28:
                                case 29:
                                case 33:
                                case 35:
                                case 40:
                                case 42:
                                case 43:
                                case 49:
                                    grid[row][col] = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    collisionMap = grid;
                    tileMap = MapData.map4();
                    mapWidth = 3520;
                    mapHeight = 640;
                    tileFlags = MapData.tileFlags1();
                    stageSetting = 3;
                    fallingCount = 0;
                    siBoss = new Boss(this, 3456, 448);
                    return;
                }
            case 5:
                {
                    try {
                        tileImage = Image.createImage("/map/maptru.png");
                    } catch (IOException ioe) {
                        System.out.println("Loi load anh map");
                    }
                    int[][] grid = MapData.map5();
                    for (int row = 0; row < 20; row++) {
                        for (int col = 0; col < 120; col++) {
                            switch (grid[row][col]) {
                                case 15:
                                case 22:
                                case 26:
                                case 27:
                                case 28:
                                case 29:
                                case 33:
                                case 35:
                                case 40:
                                case 42:
                                case 43:
                                case 49:
                                    grid[row][col] = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    collisionMap = grid;
                    tileMap = MapData.map5();
                    mapWidth = 3840;
                    mapHeight = 640;
                    tileFlags = MapData.tileFlags1();
                    stageSetting = 3;
                    fallingCount = 0;
                    siBoss = new Boss(this, 3776, 448);
                    return;
                }
            // Stages 6-10 use the map3 sheet, a longer list of decorative codes and tileFlags2.
            case 6:
                {
                    try {
                        tileImage = Image.createImage("/map/map3.png");
                    } catch (IOException ioe) {
                        System.out.println("Loi load anh map");
                    }
                    int[][] grid = MapData.map6();
                    for (int row = 0; row < 20; row++) {
                        for (int col = 0; col < 110; col++) {
                            switch (grid[row][col]) {
                                case 11:
                                case 12:
                                case 22:
                                case 24:
                                case 25:
                                case 26:
                                case 28:
                                case 29:
                                case 31:
                                case 32:
                                case 33:
                                case 35:
                                case 36:
                                case 39:
                                case 42:
                                case 43:
                                case 49:
                                    grid[row][col] = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    collisionMap = grid;
                    tileMap = MapData.map6();
                    mapWidth = 3520;
                    mapHeight = 640;
                    tileFlags = MapData.tileFlags2();
                    stageSetting = 3;
                    fallingCount = 0;
                    // Stage 6's boss stands at x 1536, far from the right edge of its 3520-wide
                    // map.
                    siBoss = new Boss(this, 1536, 448);
                    return;
                }
            case 7:
                {
                    try {
                        tileImage = Image.createImage("/map/map3.png");
                    } catch (IOException ioe) {
                        System.out.println("Loi load anh map");
                    }
                    int[][] grid = MapData.map7();
                    for (int row = 0; row < 20; row++) {
                        for (int col = 0; col < 110; col++) {
                            switch (grid[row][col]) {
                                case 11:
                                case 12:
                                case 22:
                                case 24:
                                case 25:
                                case 26:
                                case 28:
                                case 29:
                                case 31:
                                case 32:
                                case 33:
                                case 35:
                                case 36:
                                case 39:
                                case 42:
                                case 43:
                                case 49:
                                    grid[row][col] = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    collisionMap = grid;
                    tileMap = MapData.map7();
                    mapWidth = 3520;
                    mapHeight = 640;
                    tileFlags = MapData.tileFlags2();
                    stageSetting = 3;
                    fallingCount = 0;
                    siBoss = new Boss(this, 3424, 512);
                    return;
                }
            // Stage 8 takes the dai_sen2 image instead of dai_sen.
            case 8:
                {
                    try {
                        daiSen = Image.createImage("/map/dai_sen2.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh daiSen");
                    }
                    try {
                        tileImage = Image.createImage("/map/map3.png");
                    } catch (IOException ioe) {
                        System.out.println("Loi load anh map");
                    }
                    int[][] grid = MapData.map8();
                    // Taller than wide: 40 rows by 60 columns, matching 1920 by 1280 below.
                    for (int row = 0; row < 40; row++) {
                        for (int col = 0; col < 60; col++) {
                            switch (grid[row][col]) {
                                case 11:
                                case 12:
                                case 22:
                                case 24:
                                case 25:
                                case 26:
                                case 28:
                                case 29:
                                case 31:
                                case 32:
                                case 33:
                                case 35:
                                case 36:
                                case 39:
                                case 42:
                                case 43:
                                case 49:
                                    grid[row][col] = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    collisionMap = grid;
                    tileMap = MapData.map8();
                    mapWidth = 1920;
                    mapHeight = 1280;
                    tileFlags = MapData.tileFlags2();
                    stageSetting = 3;
                    fallingCount = 3;   //so gai rot
                    fallingObjects = new FallingObject[fallingCount];
                    fallingObjects[0] = new FallingObject(this, 304, 832, 1);
                    fallingObjects[1] = new FallingObject(this, 336, 1216, 1);
                    fallingObjects[2] = new FallingObject(this, 560, 1216, 1);
                    siBoss = new Boss(this, 1760, 1152);
                    return;
                }
            case 9:
                {
                    try {
                        daiSen = Image.createImage("/map/dai_sen.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh daiSen");
                    }
                    try {
                        tileImage = Image.createImage("/map/map3.png");
                    } catch (IOException ioe) {
                        System.out.println("Loi load anh map");
                    }
                    int[][] grid = MapData.map9();
                    for (int row = 0; row < 20; row++) {
                        for (int col = 0; col < 110; col++) {
                            switch (grid[row][col]) {
                                case 11:
                                case 12:
                                case 22:
                                case 24:
                                case 25:
                                case 26:
                                case 28:
                                case 29:
                                case 31:
                                case 32:
                                case 33:
                                case 35:
                                case 36:
                                case 39:
                                case 42:
                                case 43:
                                case 49:
                                    grid[row][col] = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    collisionMap = grid;
                    tileMap = MapData.map9();
                    mapWidth = 3520;
                    mapHeight = 640;
                    tileFlags = MapData.tileFlags2();
                    stageSetting = 3;
                    fallingCount = 0;
                    siBoss = new Boss(this, 3456, 352);
                    return;
                }
            case 10:
                {
                    try {
                        daiSen = Image.createImage("/map/dai_sen.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh daiSen");
                    }
                    try {
                        tileImage = Image.createImage("/map/map3.png");
                    } catch (IOException ioe) {
                        System.out.println("Loi load anh map");
                    }
                    int[][] grid = MapData.map10();
                    for (int row = 0; row < 20; row++) {
                        for (int col = 0; col < 110; col++) {
                            switch (grid[row][col]) {
                                case 11:
                                case 12:
                                case 22:
                                case 24:
                                case 25:
                                case 26:
                                case 28:
                                case 29:
                                case 31:
                                case 32:
                                case 33:
                                case 35:
                                case 36:
                                case 39:
                                case 42:
                                case 43:
                                case 49:
                                    grid[row][col] = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    collisionMap = grid;
                    tileMap = MapData.map10();
                    mapWidth = 3520;
                    mapHeight = 640;
                    tileFlags = MapData.tileFlags2();
                    stageSetting = 3;
                    fallingCount = 0;
                    siBoss = new Boss(this, 3456, 416);
                    // break instead of return; the method ends after the switch either way.
                    break;
                }
            // Stages 11-15 use the map1 sheet and tileFlags3; stage 11 zeroes a shorter code list
            // than 12-15.
            case 11:
                {
                    try {
                        treeRootImage = Image.createImage("/map/anh_goc_cay.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh goc_cay");
                    }
                    try {
                        tileImage = Image.createImage("/map/map1.png");
                    } catch (IOException ioe) {
                        System.out.println("Loi load anh map");
                    }
                    try {
                        daiSen = Image.createImage("/map/dai_sen.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh daiSen");
                    }
                    int[][] grid = MapData.map11();
                    for (int row = 0; row < 20; row++) {
                        for (int col = 0; col < 100; col++) {
                            switch (grid[row][col]) {
                                case 15:
                                case 19:
                                case 22:
                                case 26:
                                case 29:
                                case 33:
                                    grid[row][col] = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    collisionMap = grid;
                    tileMap = MapData.map11();
                    mapWidth = 3200;
                    mapHeight = 640;
                    tileFlags = MapData.tileFlags3();
                    stageSetting = 3;
                    siBoss = new Boss(this, 3136, 416);
                    fallingCount = 2;   //so gai rot
                    fallingObjects = new FallingObject[fallingCount];
                    fallingObjects[0] = new FallingObject(this, 784, 160, 1);
                    fallingObjects[1] = new FallingObject(this, 2160, 256, 1);
                    return;
                }
            case 12:
                {
                    try {
                        treeRootImage = Image.createImage("/map/anh_goc_cay.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh goc_cay");
                    }
                    try {
                        tileImage = Image.createImage("/map/map1.png");
                    } catch (IOException ioe) {
                        System.out.println("Loi load anh map");
                    }
                    int[][] grid = MapData.map12();
                    // 21 rows make mapHeight 672.
                    for (int row = 0; row < 21; row++) {
                        for (int col = 0; col < 100; col++) {
                            switch (grid[row][col]) {
                                case 15:
                                case 19:
                                case 22:
                                case 26:
                                case 29:
                                case 33:
                                case 36:
                                case 37:
                                case 38:
                                case 39:
                                case 40:
                                case 41:
                                case 43:
                                case 47:
                                case 48:
                                case 49:
                                    grid[row][col] = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    collisionMap = grid;
                    tileMap = MapData.map12();
                    mapWidth = 3200;
                    mapHeight = 672;
                    tileFlags = MapData.tileFlags3();
                    stageSetting = 3;
                    siBoss = new Boss(this, 3136, 416);
                    fallingCount = 0;
                    return;
                }
            case 13:
                {
                    try {
                        treeRootImage = Image.createImage("/map/anh_goc_cay.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh goc_cay");
                    }
                    try {
                        tileImage = Image.createImage("/map/map1.png");
                    } catch (IOException ioe) {
                        System.out.println("Loi load anh map");
                    }
                    int[][] grid = MapData.map13();
                    for (int row = 0; row < 21; row++) {
                        for (int col = 0; col < 100; col++) {
                            switch (grid[row][col]) {
                                case 15:
                                case 19:
                                case 22:
                                case 26:
                                case 29:
                                case 33:
                                case 36:
                                case 37:
                                case 38:
                                case 39:
                                case 40:
                                case 41:
                                case 43:
                                case 47:
                                case 48:
                                case 49:
                                    grid[row][col] = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    collisionMap = grid;
                    tileMap = MapData.map13();
                    mapWidth = 3200;
                    mapHeight = 672;
                    tileFlags = MapData.tileFlags3();
                    stageSetting = 3;
                    siBoss = new Boss(this, 3136, 448);
                    fallingCount = 0;
                    return;
                }
            case 14:
                {
                    try {
                        treeRootImage = Image.createImage("/map/anh_goc_cay.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh goc_cay");
                    }
                    try {
                        tileImage = Image.createImage("/map/map1.png");
                    } catch (IOException ioe) {
                        System.out.println("Loi load anh map");
                    }
                    int[][] grid = MapData.map14();
                    for (int row = 0; row < 20; row++) {
                        for (int col = 0; col < 100; col++) {
                            switch (grid[row][col]) {
                                case 15:
                                case 19:
                                case 22:
                                case 26:
                                case 29:
                                case 33:
                                case 36:
                                case 37:
                                case 38:
                                case 39:
                                case 40:
                                case 41:
                                case 43:
                                case 47:
                                case 48:
                                case 49:
                                    grid[row][col] = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    collisionMap = grid;
                    tileMap = MapData.map14();
                    mapWidth = 3200;
                    mapHeight = 640;
                    tileFlags = MapData.tileFlags3();
                    stageSetting = 3;
                    siBoss = new Boss(this, 3136, 512);
                    fallingCount = 0;
                    return;
                }
            case 15:
                {
                    try {
                        treeRootImage = Image.createImage("/map/anh_goc_cay.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh goc_cay");
                    }
                    try {
                        tileImage = Image.createImage("/map/map1.png");
                    } catch (IOException ioe) {
                        System.out.println("Loi load anh map");
                    }
                    int[][] grid = MapData.map15();
                    // 40 rows by 50 columns give 1600 by 1280 units.
                    for (int row = 0; row < 40; row++) {
                        for (int col = 0; col < 50; col++) {
                            switch (grid[row][col]) {
                                case 15:
                                case 19:
                                case 22:
                                case 26:
                                case 29:
                                case 33:
                                case 36:
                                case 37:
                                case 38:
                                case 39:
                                case 40:
                                case 41:
                                case 43:
                                case 47:
                                case 48:
                                case 49:
                                    grid[row][col] = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    collisionMap = grid;
                    tileMap = MapData.map15();
                    mapWidth = 1600;
                    mapHeight = 1280;
                    tileFlags = MapData.tileFlags3();
                    stageSetting = 3;
                    siBoss = new Boss(this, 1536, 1248);
                    fallingCount = 0;
                    return;
                }
            default:
                break;
        }
    }

    /**
     * State 9, entered when the exit is reached with monsters alive: the scene behind the dialog
     * holds background, items, tiles, falling objects and the boss but no monsters or player. Left
     * soft or centre returns to play, and so does the right soft key through its fall-through.
     */
    private void drawKillAllNotice(Graphics graphics) {
        drawBackground(graphics);
        drawTiles(graphics);
        for (int i = 0; i < fallingCount; i++) {
            fallingObjects[i].draw(graphics, cameraX, cameraY);
        }
        siBoss.draw(graphics, cameraX, cameraY, bossFrames[animFrame % 4]);
        drawDialog(graphics,
                "B\u1ea1n ph\u1ea3i ti\u00eau di\u1ec7t h\u1ebft qu\u00e1i m\u1edbi qua c\u1eeda \u0111\u01b0\u1ee3c!");
        drawCenterButton(graphics, "Ok");
    }

    /**
     * State 7: the same backdrop with the skill-1 unlocked dialog; pressing left soft, centre or
     * right soft sets skill1Pressed and returns to play.
     */
    private void drawSkill1Unlocked(Graphics graphics) {
        drawBackground(graphics);
        drawTiles(graphics);
        for (int i = 0; i < fallingCount; i++) {
            fallingObjects[i].draw(graphics, cameraX, cameraY);
        }
        siBoss.draw(graphics, cameraX, cameraY, bossFrames[animFrame % 4]);
        drawDialog(graphics,
                "T\u1eeb gi\u1edd b\u1ea1n c\u00f3 th\u1ec3 d\u00f9ng Skill b\u1ed5 c\u00e0o tho\u1ea3i m\u00e1i r\u1ed3i \u0111\u1ea5y!");
        drawCenterButton(graphics, "Ok");
    }

    /**
     * State 8: as state 7, for skill 2 and skill2Pressed.
     */
    private void drawSkill2Unlocked(Graphics graphics) {
        drawBackground(graphics);
        drawTiles(graphics);
        for (int i = 0; i < fallingCount; i++) {
            fallingObjects[i].draw(graphics, cameraX, cameraY);
        }
        siBoss.draw(graphics, cameraX, cameraY, bossFrames[animFrame % 4]);
        drawDialog(graphics,
                "T\u1eeb gi\u1edd b\u1ea1n c\u00f3 th\u1ec3 d\u00f9ng Skill bi\u1ebfn h\u00ecnh tho\u1ea3i m\u00e1i r\u1ed3i \u0111\u1ea5y!");
        drawCenterButton(graphics, "Ok");
    }

    /**
     * State 4: backdrop, an empty dialog box with the pause caption centred over it, a right
     * button and the middle bar; the right soft key restores resumeState.
     */
    private void drawPause(Graphics graphics) {
        drawBackground(graphics);
        drawTiles(graphics);
        for (int i = 0; i < fallingCount; i++) {
            fallingObjects[i].draw(graphics, cameraX, cameraY);
        }
        siBoss.draw(graphics, cameraX, cameraY, bossFrames[animFrame % 4]);
        drawDialog(graphics, "");
        byte[] text = TextRenderer.encode("T\u1ea0M D\u1eeaNG!");
        TextRenderer.drawCentered(graphics, screenWidth / 2, screenHeight / 2 - 5, text, -65536, -1, 0, "T\u1ea0M D\u1eeaNG!".length());
        drawRightButton(graphics, "Ti\u1ebfp t\u1ee5c");
        drawMiddleBar(graphics);
    }

    // vẽ ảnh nền cuộn chậm hơn bản đồ
    private void drawBackground(Graphics graphics) {
        // Sizes are doubled into world units to match cameraX. The offset is cameraX/8 wrapped to
        // that width, then halved back to pixels, so the backdrop moves one pixel for each 16
        // units of camera travel while tiles move eight.
        int bgWidth = 2 * backgroundImage.getWidth();
        int bgHeight = 2 * backgroundImage.getHeight();
        int offsetX = cameraX / 8 % bgWidth;
        int offsetY = cameraY / 8 % bgHeight;
        // Five copies side by side, one image width apart, starting at minus the shift: with image
        // width 176 and cameraX 1600, offsetX is 200 and the copies land at -100, 76, 252, 428 and
        // 604.
        graphics.drawImage(backgroundImage, -(offsetX / 2), -(offsetY / 2), 0);
        graphics.drawImage(backgroundImage, (bgWidth - offsetX) / 2, -(offsetY / 2), 0);
        graphics.drawImage(backgroundImage, (bgWidth * 2 - offsetX) / 2, -(offsetY / 2), 0);
        graphics.drawImage(backgroundImage, (bgWidth * 3 - offsetX) / 2, -(offsetY / 2), 0);
        graphics.drawImage(backgroundImage, (bgWidth * 4 - offsetX) / 2, -(offsetY / 2), 0);
        // The lower half of the image (source y at half its height) is tiled in three more rows
        // starting one, one and a half and two image heights down, with the same horizontal
        // shifts, to fill screens taller than the image.
        graphics.drawRegion(backgroundImage, 0, bgHeight / 4, bgWidth / 2, bgHeight / 4, 0, -(offsetX / 2), (bgHeight - offsetY) / 2, 0);
        graphics.drawRegion(backgroundImage, 0, bgHeight / 4, bgWidth / 2, bgHeight / 4, 0, (bgWidth - offsetX) / 2, (bgHeight - offsetY) / 2, 0);
        graphics.drawRegion(backgroundImage, 0, bgHeight / 4, bgWidth / 2, bgHeight / 4, 0, (bgWidth * 2 - offsetX) / 2, (bgHeight - offsetY) / 2, 0);
        graphics.drawRegion(backgroundImage, 0, bgHeight / 4, bgWidth / 2, bgHeight / 4, 0, (bgWidth * 3 - offsetX) / 2, (bgHeight - offsetY) / 2, 0);
        graphics.drawRegion(backgroundImage, 0, bgHeight / 4, bgWidth / 2, bgHeight / 4, 0, (bgWidth * 4 - offsetX) / 2, (bgHeight - offsetY) / 2, 0);
        graphics.drawRegion(backgroundImage, 0, bgHeight / 4, bgWidth / 2, bgHeight / 4, 0, -offsetX / 2, (bgHeight + bgHeight / 2 - offsetY) / 2, 0);
        graphics.drawRegion(backgroundImage, 0, bgHeight / 4, bgWidth / 2, bgHeight / 4, 0, (bgWidth - offsetX) / 2, (bgHeight + bgHeight / 2 - offsetY) / 2, 0);
        graphics.drawRegion(backgroundImage, 0, bgHeight / 4, bgWidth / 2, bgHeight / 4, 0, (bgWidth * 2 - offsetX) / 2, (bgHeight + bgHeight / 2 - offsetY) / 2, 0);
        graphics.drawRegion(backgroundImage, 0, bgHeight / 4, bgWidth / 2, bgHeight / 4, 0, (bgWidth * 3 - offsetX) / 2, (bgHeight + bgHeight / 2 - offsetY) / 2, 0);
        graphics.drawRegion(backgroundImage, 0, bgHeight / 4, bgWidth / 2, bgHeight / 4, 0, (bgWidth * 4 - offsetX) / 2, (bgHeight + bgHeight / 2 - offsetY) / 2, 0);
        graphics.drawRegion(backgroundImage, 0, bgHeight / 4, bgWidth / 2, bgHeight / 4, 0, -offsetX / 2, (bgHeight + bgHeight * 2 / 2 - offsetY) / 2, 0);
        graphics.drawRegion(backgroundImage, 0, bgHeight / 4, bgWidth / 2, bgHeight / 4, 0, (bgWidth - offsetX) / 2, (bgHeight + bgHeight * 2 / 2 - offsetY) / 2, 0);
        graphics.drawRegion(backgroundImage, 0, bgHeight / 4, bgWidth / 2, bgHeight / 4, 0, (bgWidth * 2 - offsetX) / 2, (bgHeight + bgHeight * 2 / 2 - offsetY) / 2, 0);
        graphics.drawRegion(backgroundImage, 0, bgHeight / 4, bgWidth / 2, bgHeight / 4, 0, (bgWidth * 3 - offsetX) / 2, (bgHeight + bgHeight * 2 / 2 - offsetY) / 2, 0);
        graphics.drawRegion(backgroundImage, 0, bgHeight / 4, bgWidth / 2, bgHeight / 4, 0, (bgWidth * 4 - offsetX) / 2, (bgHeight + bgHeight * 2 / 2 - offsetY) / 2, 0);
        // Items are drawn with the background, so tiles, actors and HUD drawn afterwards cover
        // them.
        for (int i = 0; i < itemCount; i++) {
            items[i].draw(graphics, cameraX, cameraY);
        }
    }

    /**
     * Skill tab: two skill icons with attack values of 4 and 3 times game.info_sword (info_sword
     * 10 shows 40 and 30); the large layout adds a framed box behind each value. menuImage and the
     * skill images come from the lazy load in onLeftSoftKey, which runs before state 2 is first
     * entered.
     */
    private void drawSkillInfo(Graphics graphics) {
        if (screenHeight < 250) {
            int left = (screenWidth - menuImage.getWidth()) / 2;
            int top = (screenHeight - menuImage.getHeight()) / 2 + 10;
            graphics.drawRegion(skillIconImage, 0, 0, 16, 16, 0, left + 23, top + 60, 0);
            graphics.drawRegion(skillIconImage, 16, 0, 16, 16, 0, left + 23, top + 100, 0);
            TextRenderer.drawCentered(graphics, left + 70, top + 63 - 5,
                    TextRenderer.encode("ATK " + 4 * game.info_sword), -65536, -256, 0,
                    ("ATK " + 4 * game.info_sword).length());
            TextRenderer.drawCentered(graphics, left + 70, top + 103 - 5,
                    TextRenderer.encode("ATK " + 3 * game.info_sword), -65536, -256, 0,
                    ("ATK " + 3 * game.info_sword).length());
            return;
        }
        int left = (screenWidth - menuImage.getWidth()) / 2;
        int top = (screenHeight - menuImage.getHeight()) / 2 + 20;
        graphics.drawRegion(skillIconImage, 0, 0, 23, 23, 0, left + 46, top + 69, 0);
        graphics.drawRegion(skillIconImage, 23, 0, 23, 23, 0, left + 46, top + 115, 0);
        // Source x 0, 8 and 16 are the left cap, middle and right cap of the upper box, 24, 32 and
        // 40 of the lower; caps at left+80 and left+152 with middles from left+88 to left+144 make
        // an 80-pixel box.
        graphics.drawRegion(skillBoxImage, 0, 0, 8, 22, 0, left + 80, top + 69, 0);
        graphics.drawRegion(skillBoxImage, 16, 0, 8, 22, 0, left + 152, top + 69, 0);
        graphics.drawRegion(skillBoxImage, 24, 0, 8, 22, 0, left + 80, top + 115, 0);
        graphics.drawRegion(skillBoxImage, 40, 0, 8, 22, 0, left + 152, top + 115, 0);
        for (int i = 0; i < 8; i++) {
            graphics.drawRegion(skillBoxImage, 8, 0, 8, 22, 0, left + 88 + i * 8, top + 69, 0);
            graphics.drawRegion(skillBoxImage, 32, 0, 8, 22, 0, left + 88 + i * 8, top + 115, 0);
        }
        TextRenderer.drawCentered(graphics, left + 120, top + 75 - 5, TextRenderer.encode("ATK " + 4 * game.info_sword),
                -65536, -256, 0, ("ATK " + 4 * game.info_sword).length());
        TextRenderer.drawCentered(graphics, left + 120, top + 121 - 5, TextRenderer.encode("ATK " + 3 * game.info_sword),
                -65536, -256, 0, ("ATK " + 3 * game.info_sword).length());
    }

    /**
     * Info tab: attack and defence values, three outlined bars for experience, health and power,
     * the portrait with lives and the level. The maxima are 100+30*level for experience,
     * 200+50*level for health and 50+10*level for power, the same formulas update and the item
     * code use. -1, -256, -65536 and -16777216 are ARGB white, yellow, red and black.
     */
    private void drawPlayerInfo(Graphics graphics) {
        if (screenHeight < 250) {
            int left = (screenWidth - menuImage.getWidth()) / 2 + 8;
            int top = (screenHeight - menuImage.getHeight()) / 2 + 36 + 10;
            graphics.drawImage(menuInfoImage, left, top, 0);
            graphics.setColor(156, 156, 156);
            graphics.drawRect(left + 27, top + 43, 40, 9);
            graphics.drawRect(left + 27, top + 56, 40, 9);
            graphics.drawRect(left + 27, top + 69, 40, 9);
            TextRenderer.drawText(graphics, left + 27, top + 82 - 5, TextRenderer.encode("" + game.info_sword),
                    -1, -16777216, 0, ("" + game.info_sword).length());
            TextRenderer.drawText(graphics, left + 27, top + 95 - 5, TextRenderer.encode("" + game.info_def),
                    -1, -16777216, 0, ("" + game.info_def).length());
            // Bar width scales to 40 pixels: at level 2 the experience maximum is 160, so 80
            // experience draws 80*40/160 = 20.
            int expBar = game.info_exp * 40 / (100 + 30 * game.info_level);
            graphics.setColor(0, 255, 0);
            // Four nested outlines, each inset one pixel and lighter, give the bar a shaded look.
            graphics.drawRect(left + 28, top + 44, expBar, 7);
            graphics.setColor(70, 255, 70);
            graphics.drawRect(left + 28, top + 45, expBar, 5);
            graphics.setColor(140, 255, 140);
            graphics.drawRect(left + 28, top + 46, expBar, 3);
            graphics.setColor(200, 255, 255);
            graphics.drawRect(left + 28, top + 47, expBar, 1);
            TextRenderer.drawText(graphics, left + 70, top + 43 - 5,
                    TextRenderer.encode("" + game.info_exp + "/" + (100 + 30 * game.info_level)), -16777216, -16711936, 0,
                    ("" + game.info_exp + "/" + (100 + 30 * game.info_level)).length());
            // At level 2 the health maximum is 300, so 150 health gives 150*40/300 = 20 pixels.
            int healthBar = game.info_health * 40 / (200 + 50 * game.info_level);
            TextRenderer.drawText(graphics, left + 70, top + 56 - 5,
                    TextRenderer.encode("" + game.info_health + "/" + (200 + 50 * game.info_level)), -16777216, -65536, 0,
                    ("" + game.info_health + "/" + (200 + 50 * game.info_level)).length());
            graphics.setColor(255, 0, 0);
            graphics.drawRect(left + 28, top + 57, healthBar, 7);
            graphics.setColor(255, 70, 70);
            graphics.drawRect(left + 28, top + 58, healthBar, 5);
            graphics.setColor(255, 140, 140);
            graphics.drawRect(left + 28, top + 59, healthBar, 3);
            graphics.setColor(255, 200, 200);
            graphics.drawRect(left + 28, top + 60, healthBar, 1);
            int powerBar = game.info_power * 40 / (50 + 10 * game.info_level);
            TextRenderer.drawText(graphics, left + 70, top + 69 - 5,
                    TextRenderer.encode("" + game.info_power + "/" + (50 + 10 * game.info_level)), -16777216, -16776961, 0,
                    ("" + game.info_power + "/" + (50 + 10 * game.info_level)).length());
            graphics.setColor(0, 0, 255);
            graphics.drawRect(left + 28, top + 70, powerBar, 7);
            graphics.setColor(70, 70, 255);
            graphics.drawRect(left + 28, top + 71, powerBar, 5);
            graphics.setColor(140, 140, 255);
            graphics.drawRect(left + 28, top + 72, powerBar, 3);
            graphics.setColor(200, 200, 255);
            graphics.drawRect(left + 28, top + 73, powerBar, 1);
            graphics.drawImage(portraitImage, left + 50, top + 6, 0);
            TextRenderer.drawText(graphics, left + 50 + 16 + 3, top + 12 - 5,
                    TextRenderer.encode(" x" + game.life), -16777216, -256, 0,
                    (" x" + game.life).length());
            TextRenderer.drawText(graphics, left + 77, top + 31 - 5, TextRenderer.encode(" " + game.info_level),
                    -16777216, -1, 0, (" " + game.info_level).length());
            return;
        }
        // Large layout: the same panel with 80-pixel frames and 78-pixel bars, so full health at
        // any level fills 78.
        int left = (screenWidth - menuImage.getWidth()) / 2 + 13;
        int top = (screenHeight - menuImage.getHeight()) / 2 + 45 + 20;
        graphics.drawImage(menuInfoImage, left, top, 0);
        graphics.setColor(156, 156, 156);
        graphics.drawRect(left + 34, top + 60, 80, 9);
        graphics.drawRect(left + 34, top + 73, 80, 9);
        graphics.drawRect(left + 34, top + 86, 80, 9);
        TextRenderer.drawText(graphics, left + 34, top + 99 - 5, TextRenderer.encode("" + game.info_sword), -1,
                -16777216, 0, ("" + game.info_sword).length());
        TextRenderer.drawText(graphics, left + 34, top + 112 - 5, TextRenderer.encode("" + game.info_def), -1,
                -16777216, 0, ("" + game.info_def).length());
        int expBar = game.info_exp * 78 / (100 + 30 * game.info_level);
        graphics.setColor(0, 255, 0);
        graphics.drawRect(left + 35, top + 61, expBar, 7);
        graphics.setColor(70, 255, 70);
        graphics.drawRect(left + 35, top + 62, expBar, 5);
        graphics.setColor(140, 255, 140);
        graphics.drawRect(left + 35, top + 63, expBar, 3);
        graphics.setColor(200, 255, 255);
        graphics.drawRect(left + 35, top + 64, expBar, 1);
        TextRenderer.drawText(graphics, left + 120, top + 60 - 5,
                TextRenderer.encode("" + game.info_exp + "/" + (100 + 30 * game.info_level)), -16777216, -16711936, 0,
                ("" + game.info_exp + "/" + (100 + 30 * game.info_level)).length());
        int healthBar = game.info_health * 78 / (200 + 50 * game.info_level);
        TextRenderer.drawText(graphics, left + 120, top + 73 - 5,
                TextRenderer.encode("" + game.info_health + "/" + (200 + 50 * game.info_level)), -16777216, -65536, 0,
                ("" + game.info_health + "/" + (200 + 50 * game.info_level)).length());
        graphics.setColor(255, 0, 0);
        graphics.drawRect(left + 35, top + 74, healthBar, 7);
        graphics.setColor(255, 70, 70);
        graphics.drawRect(left + 35, top + 75, healthBar, 5);
        graphics.setColor(255, 140, 140);
        graphics.drawRect(left + 35, top + 76, healthBar, 3);
        graphics.setColor(255, 200, 200);
        graphics.drawRect(left + 35, top + 77, healthBar, 1);
        int powerBar = game.info_power * 78 / (50 + 10 * game.info_level);
        TextRenderer.drawText(graphics, left + 120, top + 86 - 5,
                TextRenderer.encode("" + game.info_power + "/" + (50 + 10 * game.info_level)), -16777216, -16776961, 0,
                ("" + game.info_power + "/" + (50 + 10 * game.info_level)).length());
        graphics.setColor(0, 0, 255);
        graphics.drawRect(left + 35, top + 87, powerBar, 7);
        graphics.setColor(70, 70, 255);
        graphics.drawRect(left + 35, top + 88, powerBar, 5);
        graphics.setColor(140, 140, 255);
        graphics.drawRect(left + 35, top + 89, powerBar, 3);
        graphics.setColor(200, 200, 255);
        graphics.drawRect(left + 35, top + 90, powerBar, 1);
        graphics.drawImage(portraitImage, left + 60, top, 0);
        TextRenderer.drawText(graphics, left + 60 + 25 + 3, top + 20 - 5, TextRenderer.encode(" x" + game.life),
                -16777216, -256, 0, (" x" + game.life).length());
        TextRenderer.drawText(graphics, left + 90, top + 39 - 5, TextRenderer.encode(" " + game.info_level),
                -16777216, -1, 0, (" " + game.info_level).length());
    }

    /**
     * State 5, opened by key 207 while skill 1 is locked: left soft or centre sends MessageSender
     * code 11 and returns to play, right soft declines.
     */
    private void drawSkill1Activation(Graphics graphics) {
        drawBackground(graphics);
        drawTiles(graphics);
        for (int i = 0; i < fallingCount; i++) {
            fallingObjects[i].draw(graphics, cameraX, cameraY);
        }
        siBoss.draw(graphics, cameraX, cameraY, bossFrames[animFrame % 4]);
        drawDialog(graphics,
                "B\u1ea1n ph\u1ea3i g\u1eedi tin nh\u1eafn k\u00edch ho\u1ea1t s\u1eed d\u1ee5ng skill B\u1ed5 C\u00e0o!");
        drawCenterButton(graphics, "G\u1eedi");
        drawRightButton(graphics, "Kh\u00f4ng");
    }

    /**
     * State 6, opened by key 209: code 12, otherwise as state 5.
     */
    private void drawSkill2Activation(Graphics graphics) {
        drawBackground(graphics);
        drawTiles(graphics);
        for (int i = 0; i < fallingCount; i++) {
            fallingObjects[i].draw(graphics, cameraX, cameraY);
        }
        siBoss.draw(graphics, cameraX, cameraY, bossFrames[animFrame % 4]);
        drawDialog(graphics,
                "B\u1ea1n ph\u1ea3i g\u1eedi tin nh\u1eafn k\u00edch ho\u1ea1t s\u1eed d\u1ee5ng skill Bi\u1ebfn H\u00ecnh!");
        drawCenterButton(graphics, "G\u1eedi");
        drawRightButton(graphics, "Kh\u00f4ng");
    }

    /**
     * State 3: left soft or centre starts the quit fade with quitRequested, and right soft returns
     * to play.
     */
    private void drawQuitConfirm(Graphics graphics) {
        drawBackground(graphics);
        drawTiles(graphics);
        for (int i = 0; i < fallingCount; i++) {
            fallingObjects[i].draw(graphics, cameraX, cameraY);
        }
        siBoss.draw(graphics, cameraX, cameraY, bossFrames[animFrame % 4]);
        drawDialog(graphics, "B\u1ea1n c\u00f3 mu\u1ed1n tho\u00e1t ra ngo\u00e0i Menu kh\u00f4ng?");
        drawCenterButton(graphics, "C\u00f3");
        drawRightButton(graphics, "Kh\u00f4ng");
    }

    /**
     * Grey box with a cyan border centred on screen, four corner ornaments cut from 31-pixel cells
     * of dialogCornerImage, and the message wrapped to 114 or 160 pixels; the box is 120 by 102 on
     * small screens and 170 by 82 otherwise.
     */
    private void drawDialog(Graphics graphics, String s) {
        if (screenHeight < 250) {
            graphics.setColor(117, 117, 117);
            graphics.fillRect(screenWidth / 2 - 61, screenHeight / 2 - 51, 120, 102);
            graphics.setColor(19, 179, 207);
            graphics.drawRect(screenWidth / 2 - 61, screenHeight / 2 - 51, 120, 102);
            graphics.drawRegion(dialogCornerImage, 0, 0, 31, 31, 0, screenWidth / 2 - 60 - 12, screenHeight / 2 - 50 - 20, 0);
            graphics.drawRegion(dialogCornerImage, 31, 0, 31, 31, 0, screenWidth / 2 - 60 - 12, screenHeight / 2 + 50 - 13, 0);
            graphics.drawRegion(dialogCornerImage, 62, 0, 31, 31, 0, screenWidth / 2 + 60 - 20, screenHeight / 2 - 50 - 20, 0);
            graphics.drawRegion(dialogCornerImage, 93, 0, 31, 31, 0, screenWidth / 2 + 60 - 20, screenHeight / 2 + 50 - 13, 0);
            byte[] text = TextRenderer.encode(s);
            // The string's char count is passed alongside its encoded bytes, in red (0xFFFF0000)
            // and white.
            TextRenderer.drawWrapped(graphics, screenWidth / 2 - 57, screenHeight / 2 - 50, text, -65536, -1, 0, s.length(), 114);
            return;
        }
        graphics.setColor(117, 117, 117);
        graphics.fillRect(screenWidth / 2 - 86, screenHeight / 2 - 41, 170, 82);
        graphics.setColor(19, 179, 207);
        graphics.drawRect(screenWidth / 2 - 86, screenHeight / 2 - 41, 170, 82);
        graphics.drawRegion(dialogCornerImage, 0, 0, 31, 31, 0, screenWidth / 2 - 85 - 12, screenHeight / 2 - 40 - 20, 0);
        graphics.drawRegion(dialogCornerImage, 31, 0, 31, 31, 0, screenWidth / 2 - 85 - 12, screenHeight / 2 + 40 - 13, 0);
        graphics.drawRegion(dialogCornerImage, 62, 0, 31, 31, 0, screenWidth / 2 + 85 - 20, screenHeight / 2 - 40 - 20, 0);
        graphics.drawRegion(dialogCornerImage, 93, 0, 31, 31, 0, screenWidth / 2 + 85 - 20, screenHeight / 2 + 40 - 13, 0);
        byte[] text = TextRenderer.encode(s);
        TextRenderer.drawWrapped(graphics, screenWidth / 2 - 80, screenHeight / 2 - 35, text, -65536, -1, 0, s.length(), 160);
    }

    // thanh máu, công lực, kinh nghiệm, mạng, vàng, level
    private void drawHud(Graphics graphics) {
        // Bars are filled before infoFrameImage so the frame covers their ends. Each is a dark red
        // backing two pixels wider than the fill, then lighter strips. Small widths at full value
        // are 29, 22 and 22 pixels: at level 1, 250 health fills 250*29/250 = 29.
        if (screenHeight < 250) {
            int healthBar = game.info_health * 29 / (200 + 50 * game.info_level);
            graphics.setColor(156, 0, 0);
            graphics.fillRect(40, 2, healthBar + 2, 5);
            graphics.setColor(255, 100, 100);
            graphics.fillRect(41, 3, healthBar, 3);
            graphics.setColor(255, 200, 200);
            graphics.fillRect(41, 4, healthBar, 1);
            int powerBar = game.info_power * 22 / (50 + 10 * game.info_level);
            graphics.setColor(156, 0, 0);
            graphics.fillRect(40, 8, powerBar + 2, 5);
            graphics.setColor(100, 100, 255);
            graphics.fillRect(41, 9, powerBar, 3);
            graphics.setColor(200, 200, 255);
            graphics.fillRect(41, 10, powerBar, 1);
            int expBar = game.info_exp * 22 / (100 + 30 * game.info_level);
            graphics.setColor(156, 0, 0);
            graphics.fillRect(40, 14, expBar + 2, 5);
            graphics.setColor(100, 255, 100);
            graphics.fillRect(41, 15, expBar, 3);
            graphics.setColor(200, 255, 200);
            graphics.fillRect(41, 16, expBar, 1);
            graphics.drawImage(infoFrameImage, 0, 0, 0);
            // frameCount/2 runs 0 to 5, choosing one of six 32-pixel face frames.
            graphics.drawRegion(faceImage, 32 * (frameCount / 2), 0, 32, 30, 0, 0, 0, 0);
            TextRenderer.drawText(graphics, 28, 21, TextRenderer.encode("x" + game.life), -256, -65536, 0,
                    ("x" + game.life).length());
            graphics.drawImage(goldImage, 38, 20, 0);
            byte[] moneyText = TextRenderer.encode("" + game.info_money);
            // Money text starts just right of the gold icon.
            TextRenderer.drawText(graphics, 39 + goldImage.getWidth(), 14, moneyText, -65536, -256, 0,
                    ("" + game.info_money).length());
            byte[] levelText = TextRenderer.encode("LEVEL " + game.info_level);
            // Level text starts two thirds of the way across the screen.
            TextRenderer.drawText(graphics, 2 * screenWidth / 3, 10, levelText, -16777216, -1, 0,
                    ("LEVEL " + game.info_level).length());
            return;
        }
        // Large layout: 57-, 45- and 45-pixel bars and 64-pixel face frames.
        int healthBar = game.info_health * 57 / (200 + 50 * game.info_level);
        graphics.setColor(156, 0, 0);
        graphics.fillRect(80, 3, healthBar + 2, 7);
        graphics.setColor(255, 0, 0);
        graphics.fillRect(81, 4, healthBar, 5);
        graphics.setColor(255, 100, 100);
        graphics.fillRect(81, 5, healthBar, 3);
        graphics.setColor(255, 200, 200);
        graphics.fillRect(81, 6, healthBar, 1);
        int powerBar = game.info_power * 45 / (50 + 10 * game.info_level);
        graphics.setColor(156, 0, 0);
        graphics.fillRect(80, 15, powerBar + 2, 7);
        graphics.setColor(0, 0, 255);
        graphics.fillRect(81, 16, powerBar, 5);
        graphics.setColor(100, 100, 255);
        graphics.fillRect(81, 17, powerBar, 3);
        graphics.setColor(200, 200, 255);
        graphics.fillRect(81, 18, powerBar, 1);
        int expBar = game.info_exp * 45 / (100 + 30 * game.info_level);
        graphics.setColor(156, 0, 0);
        graphics.fillRect(80, 27, expBar + 2, 7);
        graphics.setColor(0, 255, 0);
        graphics.fillRect(81, 28, expBar, 5);
        graphics.setColor(100, 255, 100);
        graphics.fillRect(81, 29, expBar, 3);
        graphics.setColor(200, 255, 200);
        graphics.fillRect(81, 30, expBar, 1);
        graphics.drawImage(infoFrameImage, 0, 0, 0);
        graphics.drawRegion(faceImage, 64 * (frameCount / 2), 0, 64, 60, 0, 0, 0, 0);
        TextRenderer.drawText(graphics, 55, 42, TextRenderer.encode("x" + game.life), -256, -65536, 0,
                ("x" + game.life).length());
        graphics.drawImage(goldImage, 75, 40, 0);
        byte[] moneyText = TextRenderer.encode("" + game.info_money);
        TextRenderer.drawText(graphics, 77 + goldImage.getWidth(), 37, moneyText, -65536, -256, 0,
                ("" + game.info_money).length());
        byte[] levelText = TextRenderer.encode("LEVEL " + game.info_level);
        TextRenderer.drawText(graphics, 2 * screenWidth / 3, 20, levelText, -16777216, -1, 0,
                ("LEVEL " + game.info_level).length());
    }

    /**
     * Above 250 pixels tall the button image goes under the label; otherwise the label alone,
     * nearer the bottom edge.
     */
    private void drawCenterButton(Graphics graphics, String s) {
        byte[] text = TextRenderer.encode(s);
        if (screenHeight > 250) {
            graphics.drawImage(middleButtonImage, (screenWidth - middleButtonImage.getWidth()) / 2, screenHeight - middleButtonImage.getHeight(), 0);
            TextRenderer.drawCentered(graphics, screenWidth / 2, screenHeight - 16 - 5, text, -65536, -1, 0, s.length());
            return;
        }
        TextRenderer.drawCentered(graphics, screenWidth / 2, screenHeight - 12 - 5, text, -65536, -1, 0, s.length());
    }

    /**
     * Label centred 28 pixels (large) or 24 (small) from the right edge, mirroring the left Menu
     * label run draws at 28 or 24 from the left.
     */
    private void drawRightButton(Graphics graphics, String s) {
        byte[] text = TextRenderer.encode(s);
        if (screenHeight > 250) {
            graphics.drawImage(menuButtonImage, screenWidth - menuButtonImage.getWidth(), screenHeight - menuButtonImage.getHeight(), 0);
            TextRenderer.drawCentered(graphics, screenWidth - 28, screenHeight - 16 - 5, text, -65536, -1, 0, s.length());
            return;
        }
        TextRenderer.drawCentered(graphics, screenWidth - 24, screenHeight - 12 - 5, text, -65536, -1, 0, s.length());
    }

    /**
     * Bottom-centred; drawn after the HUD in play and in pause.
     */
    private void drawMiddleBar(Graphics graphics) {
        graphics.drawImage(middleBarImage, (screenWidth - middleBarImage.getWidth()) / 2, screenHeight - middleBarImage.getHeight(), 0);
    }

    // vẽ các ô bản đồ trong vùng nhìn thấy
    private void drawTiles(Graphics graphics) {
        // Rows go bottom to top and columns left to right; a tile's world position minus the
        // camera is halved to pixels, so a 32-unit tile fills 16 pixels.
        for (int row = lastRow; row >= firstRow; row--) {
            for (int col = firstCol; col <= lastCol; col++) {
                int px = col * 32 - cameraX;
                int py = row * 32 - cameraY;
                // Code 0 is empty. A code from 1 up indexes a 7-column sheet of 16-pixel tiles:
                // code 15 is cell 14, column 0, row 2, read at (0, 32).
                if (tileMap[row][col] > 0) {
                    // Stages 10-15 draw code 35 as the tree root image and stages 1-5 code 34;
                    // stages 6-9 draw codes from the sheet alone. The root image is centred on the
                    // tile's middle and hangs from its top edge.
                    if (stageMap >= 10) {
                        if (tileMap[row][col] == 35) {
                            graphics.drawImage(treeRootImage, (px + 16) / 2 - treeRootImage.getWidth() / 2, py / 2, 0);
                        } else {
                            graphics.drawRegion(tileImage, 16 * ((tileMap[row][col] - 1) % 7), 16 * ((tileMap[row][col] - 1) / 7), 16, 16,
                                    0, px / 2, py / 2, 0);
                        }
                    } else if (stageMap <= 5) {
                        if (tileMap[row][col] == 34) {
                            graphics.drawImage(treeRootImage, (px + 16) / 2 - treeRootImage.getWidth() / 2, py / 2, 0);
                        } else {
                            graphics.drawRegion(tileImage, 16 * ((tileMap[row][col] - 1) % 7), 16 * ((tileMap[row][col] - 1) / 7), 16, 16,
                                    0, px / 2, py / 2, 0);
                        }
                    } else {
                        graphics.drawRegion(tileImage, 16 * ((tileMap[row][col] - 1) % 7), 16 * ((tileMap[row][col] - 1) / 7), 16, 16, 0,
                                px / 2, py / 2, 0);
                    }
                }
            }
        }
    }

    /**
     * One tick of game logic. It refreshes allMonstersDead and outOfLives, handles skill unlocks,
     * and then in play state ticks timers, checks the exit, runs the fade and stage exit, or else
     * moves the player and actors, recomputes camera and visible tiles and applies level-ups.
     * Other states leave the world as it is.
     */
    private void update() {
        allMonstersDead = true;
        // Stages 5, 10 and 15 skip the check, leaving allMonstersDead true.
        if (stageMap % 5 != 0) {
            for (int i = 0; i < monsterCount; i++) {
                if (!monsters[i].isDead()) {
                    allMonstersDead = false;
                }
            }
        }
        // Only clears outOfLives; update never sets it.
        if (game.life > 0) {
            outOfLives = false;
        }
        // Unlock checks run in any state, pause included, and end the tick at once; skill 1 is
        // checked before skill 2.
        if (skill1Locked && game.kich_hoat1 > 0) {
            skill1Locked = false;
            state = 7;
            return;
        }
        if (skill2Locked && game.kich_hoat2 > 0) {
            skill2Locked = false;
            state = 8;
            return;
        }
        // Pause freezes everything. bossDefeated pulls other states back to play so the exit can
        // run.
        if (state != 4) {
            if (bossDefeated) {
                state = 1;
            }
            switch (state) {
                case 1:
                    {
                        // Effect timers count down in play state alone.
                        if (cloakTimer > 0) {
                            cloakTimer--;
                        }
                        if (freezeTimer > 0) {
                            freezeTimer--;
                        }
                        if (powerGemTimer > 0) {
                            powerGemTimer--;
                        }
                        nearExit = false;
                        // On ordinary stages the exit opens near the boss position; on stages 5,
                        // 10 and 15 it needs bossDefeated too. The box is 24 units either side
                        // horizontally and 32 vertically: player (3440, 512) and boss (3456, 512)
                        // qualify.
                        if (stageMap != 5 && stageMap != 10 && stageMap != 15) {
                            if (Math.abs(player.getX() - siBoss.getX()) <= 24
                                    && Math.abs(player.getY() - siBoss.getY()) <= 32) {
                                nearExit = true;
                            }
                        } else if (bossDefeated && Math.abs(player.getX() - siBoss.getX()) <= 24
                                && Math.abs(player.getY() - siBoss.getY()) <= 32) {
                            nearExit = true;
                        }
                        // The fade starts on action at the exit, or on its own once bossDefeated;
                        // the !transitioning guards keep fadeStep from restarting mid-fade.
                        if (nearExit && keyAction && !transitioning || bossDefeated && !transitioning) {
                            transitioning = true;
                            fadeStep = 0;
                        }
                        // With monsters alive on an ordinary stage the exit is refused: a fade
                        // that just started turns into the state 9 notice and is cancelled, unless
                        // the player is quitting, in which case it carries on.
                        if (!allMonstersDead && stageMap % 5 != 0) {
                            if (transitioning && !quitRequested) {
                                state = 9;
                            }
                            if (!quitRequested) {
                                transitioning = false;
                            }
                        }
                        if (transitioning) {
                            // fadeStep rises by 2 per frame while fadeStep*8 is below
                            // screenHeight+20; at height 320 that takes 22 frames (0, 2 ... 44).
                            // The early return keeps everything else still during the fade.
                            if (fadeStep << 3 < screenHeight + 20) {
                                fadeStep += 2;
                                return;
                            }
                            // Leaving the furthest stage reached (stageMap >= game.stage) while
                            // alive and not quitting advances game.stage, capped at 15.
                            if (stageMap >= game.stage && !outOfLives && !quitRequested) {
                                if (game.stage < 15) {
                                    game.stage++;
                                }
                                // The bet payout sits inside the furthest-stage branch. A boss
                                // beaten on a stage already cleared pays nothing and leads to
                                // MapScreen rather than CutsceneCanvas. betPlaced is a flag, not a
                                // count, so the payout is 5000 however many bets were bought.
                                if (bossDefeated) {
                                    if (betPlaced) {
                                        game.info_money = game.info_money + 5000;
                                    }
                                    // Each exit path releases this screen's objects, clears
                                    // game.gameScreen, requests a collection and waits 200 ms
                                    // before building the next screen, giving the old images a
                                    // chance to be reclaimed first.
                                    release();
                                    game.gameScreen = null;
                                    Runtime.getRuntime().gc();
                                    try {
                                        Thread.sleep(200L);
                                    } catch (InterruptedException ex) {
                                        ex.printStackTrace();
                                    }
                                    // The cutscene receives the stage number.
                                    game.display.setCurrent(new CutsceneCanvas(game, stageMap));
                                    return;
                                }
                                // Furthest stage left through the exit point without a boss kill:
                                // the map screen follows.
                                release();
                                game.gameScreen = null;
                                Runtime.getRuntime().gc();
                                try {
                                    Thread.sleep(200L);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                                game.display.setCurrent(new MapScreen(game, false));
                                return;
                            }
                            // Out of lives leads to cutscene 3.
                            if (outOfLives) {
                                release();
                                game.gameScreen = null;
                                Runtime.getRuntime().gc();
                                try {
                                    Thread.sleep(200L);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                                game.display.setCurrent(new CutsceneCanvas(game, 3));
                                return;
                            }
                            // Replaying an earlier stage or quitting returns to the map screen
                            // without advancing game.stage.
                            release();
                            game.gameScreen = null;
                            Runtime.getRuntime().gc();
                            try {
                                Thread.sleep(200L);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            game.display.setCurrent(new MapScreen(game, false));
                            return;
                        }
                        // While outOfLives nothing here runs: no input, movement, camera or
                        // level-up.
                        if (!outOfLives) {
                            if (levelUpTimer >= 0) {
                                levelUpTimer--;
                            }
                            // animFrame cycles 0 to 11.
                            animFrame = (byte) ((animFrame + 1) % 12);
                            playerX = player.getX();
                            playerY = player.getY();
                            totalMemory = Runtime.getRuntime().totalMemory();
                            freeMemory = Runtime.getRuntime().freeMemory();
                            // Input reaches the player before any actor updates, using the flags
                            // as held this frame.
                            player.handleInput(keyLeft, keyRight, keyUp, keyDown, keyAction, skill1Pressed, skill2Pressed);
                            switch (stageMap) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                    // While the player casts a skill the player alone updates and
                                    // frozen is set, pausing monsters, falling objects and items.
                                    frozen = false;
                                    if (player.isCastingSkill()) {
                                        player.update();
                                        frozen = true;
                                        break;
                                    }
                                    player.update();
                                    for (int i = 0; i < monsterCount; i++) {
                                        monsters[i].update();
                                        soi_draw[i].update();
                                    }
                                    for (int i = 0; i < fallingCount; i++) {
                                        fallingObjects[i].update();
                                    }
                                    for (int i = 0; i < itemCount; i++) {
                                        items[i].update();
                                    }
                                    break;
                                case 5:
                                    frozen = false;
                                    if (player.isCastingSkill()) {
                                        player.update();
                                        frozen = true;
                                        break;
                                    }
                                    // Stage 5 updates its Guardian before the player.
                                    hoTroBatGioi.update();
                                    player.update();
                                    for (int i = 0; i < monsterCount; i++) {
                                        monsters[i].update();
                                        soi_draw[i].update();
                                    }
                                    for (int i = 0; i < fallingCount; i++) {
                                        fallingObjects[i].update();
                                    }
                                    for (int i = 0; i < itemCount; i++) {
                                        items[i].update();
                                    }
                                    break;
                                case 10:
                                    frozen = false;
                                    if (player.isCastingSkill()) {
                                        player.update();
                                        frozen = true;
                                        break;
                                    }
                                    // Stage 10 updates its Portal before the player.
                                    phongThich.update();
                                    player.update();
                                    for (int i = 0; i < monsterCount; i++) {
                                        monsters[i].update();
                                        soi_draw[i].update();
                                    }
                                    for (int i = 0; i < fallingCount; i++) {
                                        fallingObjects[i].update();
                                    }
                                    for (int i = 0; i < itemCount; i++) {
                                        items[i].update();
                                    }
                                    break;
                                case 15:
                                    frozen = false;
                                    if (player.isCastingSkill()) {
                                        player.update();
                                        frozen = true;
                                        break;
                                    }
                                    // Stage 15: an active Gate freezes the world and updates
                                    // alone; otherwise it updates before the player.
                                    if (hutQuai.isActive()) {
                                        hutQuai.update();
                                        frozen = true;
                                        break;
                                    }
                                    hutQuai.update();
                                    player.update();
                                    for (int i = 0; i < monsterCount; i++) {
                                        monsters[i].update();
                                        soi_draw[i].update();
                                    }
                                    for (int i = 0; i < fallingCount; i++) {
                                        fallingObjects[i].update();
                                    }
                                    for (int i = 0; i < itemCount; i++) {
                                        items[i].update();
                                    }
                                    break;
                                // Unlisted stages update the player alone.
                                default:
                                    player.update();
                                    break;
                            }
                            shaking = player.isShaking() && frameCount % 2 == 0;
                            // tính vị trí camera theo nhân vật, giữ trong bản đồ
                            cameraX = playerX - 2 * screenWidth / 2;
                            // cameraX, just set to playerX - screenWidth, centres the player in a
                            // view 2*screenWidth wide: width 240 and playerX 1000 give 760 to
                            // 1240. Near the edges it clamps: playerX 100 gives 0 to 480, and on a
                            // 3520-wide map playerX 3400 gives 3040 to 3520.
                            cameraRight = cameraX + 2 * screenWidth;
                            if (cameraX < 0) {
                                cameraX = 0;
                                cameraRight = 2 * screenWidth;
                            } else if (cameraRight > mapWidth) {
                                cameraX = mapWidth - 2 * screenWidth;
                                cameraRight = mapWidth;
                            }
                            // The player sits two thirds down the view, cameraY = playerY -
                            // 4*screenHeight/3: height 320 and playerY 448 give 22, whose bottom
                            // 662 passes 640, so the view clamps to 0..640.
                            cameraY = playerY - (2 * screenHeight << 1) / 3;
                            cameraBottom = cameraY + 2 * screenHeight;
                            if (cameraY < 0) {
                                cameraY = 0;
                                cameraBottom = 2 * screenHeight;
                            } else if (cameraBottom > mapHeight) {
                                cameraY = mapHeight - 2 * screenHeight;
                                cameraBottom = mapHeight;
                            }
                            // Shake is applied after clamping, so on shaking frames the view may
                            // start 8 units above the map top.
                            if (shaking) {
                                cameraY -= bobOffset;
                                cameraBottom -= bobOffset;
                            }
                            // Tile bounds from the view: 3040 to 3520 gives columns 95 to 110, and
                            // the clamp below turns 110 into 109, the last column of a 110-column
                            // map.
                            firstCol = cameraX / 32;
                            lastCol = cameraRight / 32;
                            firstRow = cameraY / 32;
                            lastRow = cameraBottom / 32;
                            if (firstCol < 0) {
                                firstCol = 0;
                            }
                            if (lastCol + 1 > mapWidth / 32) {
                                lastCol = mapWidth / 32 - 1;
                            }
                            if (firstRow < 0) {
                                firstRow = 0;
                            }
                            if (lastRow >= mapHeight / 32) {
                                lastRow = mapHeight / 32 - 1;
                            }
                            // playerScreenY holds the negated camera offset without playerY; run
                            // passes it with 5 taken off.
                            playerScreenX = playerX - cameraX;
                            playerScreenY = -cameraY;
                            // lên cấp
                            while (game.info_exp >= 100 + 30 * game.info_level) {
                                // A loop, so one large experience gain can grant several levels.
                                // Each pass adds 2 defence and 3 attack, scales health by
                                // (200+20L)/(180+20L) and power by (50+10L)/(40+10L) with the new
                                // level L, and subtracts 70+30L, equal to the old threshold. Level
                                // 1 with 140 experience becomes level 2 with 10 left; 250 health
                                // becomes 272 and 60 power 70.
                                game.info_level++;
                                game.info_def = game.info_def + 2;
                                game.info_health = game.info_health * (200 + 20 * game.info_level)
                                        / (180 + 20 * game.info_level);
                                game.info_power = game.info_power * (50 + 10 * game.info_level)
                                        / (40 + 10 * game.info_level);
                                game.info_sword = game.info_sword + 3;
                                // Restarts the level-up banner.
                                levelUpTimer = 11;
                                game.info_exp = game.info_exp - 70 - 30 * game.info_level;
                            }
                        }
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Clears the skill flags, keyAction and keyUp; keyLeft, keyRight and keyDown keep their
     * values.
     */
    public final void releaseKeys() {
        skill2Pressed = false;
        skill1Pressed = false;
        keyAction = false;
        keyUp = false;
    }

    /**
     * Game loop. Each iteration clears to black, draws the current state, runs update, collects
     * garbage and sleeps so a frame takes about 60 ms from the previous frame's end, then flushes
     * the buffer. A NullPointerException in drawing or updating is caught and the loop carries on.
     */
    public final void run() {
        minSleep = 100000L;
        // One Graphics for the off-screen buffer serves the whole loop.
        Graphics graphics = getGraphics();
        if (firstRun) {
            lastFrameTime = System.currentTimeMillis();
            firstRun = false;
        }
        while (Thread.currentThread() == thread) {
            now = System.currentTimeMillis();
            // khung hình chậm quá thì tạm dừng game
            if (now > lastFrameTime + 100L && state == 1 && !outOfLives) {
                resumeState = 1;
                state = 4;
            }
            try {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                switch (state) {
                    case 1:
                        {
                            // The background is left black while the player casts a skill, holds
                            // the pose action, or the Gate is active.
                            boolean showBackground = true;
                            if (player.isCastingSkill()) {
                                showBackground = false;
                            }
                            if (player.action == Player.ACTION_POSE) {
                                showBackground = false;
                            }
                            if (hutQuai != null && hutQuai.isActive()) {
                                showBackground = false;
                            }
                            // Once fadeStep*8 reaches screenHeight the scene is no longer drawn,
                            // and the fade bands alone remain.
                            if (!transitioning || fadeStep << 3 < screenHeight) {
                                if (showBackground) {
                                    drawBackground(graphics);
                                }
                                drawTiles(graphics);
                                for (int i = 0; i < fallingCount; i++) {
                                    fallingObjects[i].draw(graphics, cameraX, cameraY);
                                }
                                // The boss is drawn before monsters and player, so they appear in
                                // front of it.
                                siBoss.draw(graphics, cameraX, cameraY, bossFrames[animFrame % 4]);
                                switch (stageMap) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 11:
                                    case 12:
                                    case 13:
                                    case 14:
                                        // Draw order follows player.isOnTop(): when true monsters
                                        // go first and the player in front, otherwise the player
                                        // first. An odd blinkTimer hides the player that frame
                                        // unless frozen, making it flicker.
                                        if (player.isOnTop()) {
                                            for (int i = 0; i < monsterCount; i++) {
                                                monsters[i].draw(graphics, cameraX, cameraY);
                                                soi_draw[i].draw(graphics, cameraX, cameraY);
                                            }
                                            if (player.blinkTimer % 2 != 0 && !frozen) {
                                                break;
                                            }
                                            player.draw(graphics, playerScreenX - screenWidth, playerScreenY - 5);
                                            break;
                                        }
                                        if (player.blinkTimer % 2 == 0 || frozen) {
                                            player.draw(graphics, playerScreenX - screenWidth, playerScreenY - 5);
                                        }
                                        for (int i = 0; i < monsterCount; i++) {
                                            monsters[i].draw(graphics, cameraX, cameraY);
                                            soi_draw[i].draw(graphics, cameraX, cameraY);
                                        }
                                        break;
                                    case 5:
                                        if (player.isOnTop()) {
                                            for (int i = 0; i < monsterCount; i++) {
                                                monsters[i].draw(graphics, cameraX, cameraY);
                                                soi_draw[i].draw(graphics, cameraX, cameraY);
                                            }
                                            // The Guardian follows the same blink rule, drawn 5
                                            // units higher and after the monsters.
                                            if (hoTroBatGioi.blinkTimer % 2 == 0 || frozen) {
                                                hoTroBatGioi.draw(graphics, cameraX, cameraY - 5);
                                            }
                                            if (player.blinkTimer % 2 != 0 && !frozen) {
                                                break;
                                            }
                                            player.draw(graphics, playerScreenX - screenWidth, playerScreenY - 5);
                                            break;
                                        }
                                        if (player.blinkTimer % 2 == 0 || frozen) {
                                            player.draw(graphics, playerScreenX - screenWidth, playerScreenY - 5);
                                        }
                                        for (int i = 0; i < monsterCount; i++) {
                                            monsters[i].draw(graphics, cameraX, cameraY);
                                            soi_draw[i].draw(graphics, cameraX, cameraY);
                                        }
                                        if (hoTroBatGioi.blinkTimer % 2 != 0 && !frozen) {
                                            break;
                                        }
                                        hoTroBatGioi.draw(graphics, cameraX, cameraY - 5);
                                        break;
                                    case 10:
                                        if (player.isOnTop()) {
                                            for (int i = 0; i < monsterCount; i++) {
                                                monsters[i].draw(graphics, cameraX, cameraY);
                                                soi_draw[i].draw(graphics, cameraX, cameraY);
                                            }
                                            // The Portal follows the same blink rule as the
                                            // Guardian.
                                            if (phongThich.blinkTimer % 2 == 0 || frozen) {
                                                phongThich.draw(graphics, cameraX, cameraY - 5);
                                            }
                                            if (player.blinkTimer % 2 != 0 && !frozen) {
                                                break;
                                            }
                                            player.draw(graphics, playerScreenX - screenWidth, playerScreenY - 5);
                                            break;
                                        }
                                        if (player.blinkTimer % 2 == 0 || frozen) {
                                            player.draw(graphics, playerScreenX - screenWidth, playerScreenY - 5);
                                        }
                                        for (int i = 0; i < monsterCount; i++) {
                                            monsters[i].draw(graphics, cameraX, cameraY);
                                            soi_draw[i].draw(graphics, cameraX, cameraY);
                                        }
                                        if (phongThich.blinkTimer % 2 != 0 && !frozen) {
                                            break;
                                        }
                                        phongThich.draw(graphics, cameraX, cameraY - 5);
                                        break;
                                    case 15:
                                        if (player.isOnTop()) {
                                            for (int i = 0; i < monsterCount; i++) {
                                                monsters[i].draw(graphics, cameraX, cameraY);
                                                soi_draw[i].draw(graphics, cameraX, cameraY);
                                            }
                                            // The Gate is drawn 20 units higher.
                                            if (hutQuai.blinkTimer % 2 == 0 || frozen) {
                                                hutQuai.draw(graphics, cameraX, cameraY - 20);
                                            }
                                            if (player.blinkTimer % 2 != 0 && !frozen) {
                                                break;
                                            }
                                            player.draw(graphics, playerScreenX - screenWidth, playerScreenY - 5);
                                            break;
                                        }
                                        if (player.blinkTimer % 2 == 0 || frozen) {
                                            player.draw(graphics, playerScreenX - screenWidth, playerScreenY - 5);
                                        }
                                        for (int i = 0; i < monsterCount; i++) {
                                            monsters[i].draw(graphics, cameraX, cameraY);
                                            soi_draw[i].draw(graphics, cameraX, cameraY);
                                        }
                                        if (hutQuai.blinkTimer % 2 != 0 && !frozen) {
                                            break;
                                        }
                                        hutQuai.draw(graphics, cameraX, cameraY - 20);
                                        break;
                                    // Unlisted stages draw the player alone.
                                    default:
                                        player.draw(graphics, playerScreenX - screenWidth, playerScreenY - 5);
                                        break;
                                }
                                // HUD, level-up banner, middle bar and buttons are drawn over the
                                // scene.
                                graphics.setColor(255, 255, 255);
                                drawHud(graphics);
                                if (levelUpTimer >= 0) {
                                    // Row 5 - levelUpTimer/2 steps through the six 32-pixel rows
                                    // (timer 11 shows row 0, timer 0 row 5), and the banner rises
                                    // 6 pixels per frame, from 6 to 72 pixels above the player's
                                    // screen y.
                                    graphics.drawRegion(levelUpImage, 0, 32 * (5 - levelUpTimer / 2), 128, 32, 0,
                                            screenWidth / 2 - levelUpImage.getWidth() / 2,
                                            (playerY - cameraY - 12 * (12 - levelUpTimer)) / 2, 0);
                                }
                                drawMiddleBar(graphics);
                                // Out of lives, a dialog replaces the Menu label; its centre
                                // button sends MessageSender code 9.
                                if (outOfLives) {
                                    drawDialog(graphics,
                                            "B\u1ea1n \u0111\u00e3 h\u1ebft m\u1ea1ng ch\u01a1i,h\u00e3y mua linh \u0111an \u0111\u1ec3 ch\u01a1i ti\u1ebfp?");
                                    drawCenterButton(graphics, "Mua");
                                } else {
                                    // nút Menu bên trái
                                    String s = "Menu";
                                    byte[] text = TextRenderer.encode(s);
                                    if (screenHeight > 250) {
                                        // Transform 2 is Sprite.TRANS_MIRROR, flipping the
                                        // right-corner button image for the left corner.
                                        graphics.drawRegion(menuButtonImage, 0, 0, menuButtonImage.getWidth(), menuButtonImage.getHeight(), 2,
                                                0, screenHeight - menuButtonImage.getHeight(), 0);
                                        TextRenderer.drawCentered(graphics, 28, screenHeight - 16 - 5, text, -65536, -1, 0, s.length());
                                    } else {
                                        TextRenderer.drawCentered(graphics, 24, screenHeight - 12 - 5, text, -65536, -1, 0, s.length());
                                    }
                                }
                                drawRightButton(graphics, "Tho\u00e1t");
                            }
                            // Four bars centred at 1/8, 3/8, 5/8 and 7/8 of the height, each
                            // 2*fadeStep tall, meet when fadeStep reaches screenHeight/8. Their
                            // grey falls from 150 to 0: at height 320 and fadeStep 20 it is
                            // 150*160/320 = 75.
                            if (transitioning) {
                                // hiệu ứng chuyển cảnh bằng các dải tối
                                int shade = Math.max(0, 150 * (screenHeight - 8 * fadeStep) / screenHeight);
                                graphics.setColor(shade, shade, shade);
                                graphics.fillRect(0, screenHeight / 8 - fadeStep, screenWidth, 2 * fadeStep);
                                graphics.fillRect(0, screenHeight * 3 / 8 - fadeStep, screenWidth, 2 * fadeStep);
                                graphics.fillRect(0, screenHeight * 5 / 8 - fadeStep, screenWidth, 2 * fadeStep);
                                graphics.fillRect(0, screenHeight * 7 / 8 - fadeStep, screenWidth, 2 * fadeStep);
                            }
                            break;
                        }
                    case 2:
                        {
                            // Menu: the actor-free scene, the HUD, the menu panel and a dark shade
                            // over each tab other than menuTab.
                            drawBackground(graphics);
                            drawTiles(graphics);
                            for (int i = 0; i < fallingCount; i++) {
                                fallingObjects[i].draw(graphics, cameraX, cameraY);
                            }
                            siBoss.draw(graphics, cameraX, cameraY, bossFrames[animFrame % 4]);
                            drawHud(graphics);
                            if (screenHeight < 250) {
                                graphics.drawImage(menuImage, (screenWidth - menuImage.getWidth()) / 2,
                                        (screenHeight - menuImage.getHeight()) / 2 + 10, 0);
                                for (int tab = 0; tab < 4; tab++) {
                                    if (tab != menuTab) {
                                        graphics.drawImage(tabShadeImage, (screenWidth - menuImage.getWidth()) / 2 + 5 + tab * 30,
                                                (screenHeight - menuImage.getHeight()) / 2 + 10 + 19, 0);
                                    }
                                }
                            } else {
                                graphics.drawImage(menuImage, (screenWidth - menuImage.getWidth()) / 2,
                                        (screenHeight - menuImage.getHeight()) / 2 + 20, 0);
                                for (int tab = 0; tab < 4; tab++) {
                                    if (tab != menuTab) {
                                        graphics.drawImage(tabShadeImage, (screenWidth - menuImage.getWidth()) / 2 + 8 + tab * 50,
                                                (screenHeight - menuImage.getHeight()) / 2 + 20 + 18, 0);
                                    }
                                }
                            }
                            // Level 1 shows the focused tab with overlay buttons and returns from
                            // the case; level 0, further down, shows a preview with Choose on tabs
                            // 2 and 3.
                            if (menuLevel == 1) {
                                switch (menuTab) {
                                    case 0:
                                        drawPlayerInfo(graphics);
                                        drawRightButton(graphics, "Quay l\u1ea1i");
                                        break;
                                    case 1:
                                        drawSkillInfo(graphics);
                                        drawRightButton(graphics, "Quay L\u1ea1i");
                                        break;
                                    case 2:
                                        if (screenHeight < 250) {
                                            int left = (screenWidth - menuImage.getWidth()) / 2;
                                            int top = (screenHeight - menuImage.getHeight()) / 2 + 10;
                                            // Six slots in 3 columns by 2 rows, slot s at column
                                            // s%3 and row s/3: slot 4 lands at left+55, top+80.
                                            // The selected slot has the highlight under its icon,
                                            // the rest a frame over it, and each shows its
                                            // game.n_item count.
                                            for (int slot = 0; slot < 6; slot++) {
                                                if (slot == selectedItem) {
                                                    graphics.drawImage(itemHighlightImage, left + 20 + 35 * (slot % 3) - 3,
                                                            top + 50 + 30 * (slot / 3) - 3, 0);
                                                    graphics.drawRegion(itemIconsImage, slot * 20, 0, 20, 20, 0,
                                                            left + 20 + 35 * (slot % 3), top + 50 + 30 * (slot / 3), 0);
                                                } else {
                                                    graphics.drawRegion(itemIconsImage, slot * 20, 0, 20, 20, 0,
                                                            left + 20 + 35 * (slot % 3), top + 50 + 30 * (slot / 3), 0);
                                                    graphics.drawImage(itemFrameImage, left + 20 + 35 * (slot % 3) - 3,
                                                            top + 50 + 30 * (slot / 3) - 3, 0);
                                                }
                                                byte[] text = TextRenderer.encode("" + game.n_item[slot]);
                                                TextRenderer.drawText(graphics, left + 20 + 35 * (slot % 3) + 15,
                                                        top + 50 + 30 * (slot / 3) + 10, text, -16777216, -256, 0,
                                                        ("" + game.n_item[slot]).length());
                                            }
                                        } else {
                                            int left = (screenWidth - menuImage.getWidth()) / 2 + 6 + 18;
                                            int top = (screenHeight - menuImage.getHeight()) / 2 + 27 + 10 + 30;
                                            for (int slot = 0; slot < 6; slot++) {
                                                if (slot == selectedItem) {
                                                    graphics.drawImage(itemHighlightImage, left + 67 * (slot % 3), top + 52 * (slot / 3),
                                                            0);
                                                    graphics.drawRegion(itemIconsImage, slot * 32, 0, 32, 32, 0,
                                                            left + 67 * (slot % 3), top + 52 * (slot / 3), 0);
                                                } else {
                                                    graphics.drawRegion(itemIconsImage, slot * 32, 0, 32, 32, 0,
                                                            left + 67 * (slot % 3), top + 52 * (slot / 3), 0);
                                                    graphics.drawImage(itemFrameImage, left + 67 * (slot % 3), top + 52 * (slot / 3), 0);
                                                }
                                                byte[] text = TextRenderer.encode("" + game.n_item[slot]);
                                                TextRenderer.drawText(graphics, left + 67 * (slot % 3) + 25, top + 52 * (slot / 3) + 20, text,
                                                        -16777216, -256, 0,
                                                        ("" + game.n_item[slot]).length());
                                            }
                                        }
                                        // confirmUseItem wins over noItemNotice, and each ends the
                                        // case early with its own buttons.
                                        if (confirmUseItem) {
                                            switch (selectedItem) {
                                                case 0:
                                                    drawDialog(graphics,
                                                            "B\u1ea1n c\u00f3 s\u1eed d\u1ee5ng \u0111\u00e0o ti\u00ean hay kh\u00f4ng?");
                                                    break;
                                                case 1:
                                                    drawDialog(graphics,
                                                            "B\u1ea1n c\u00f3 s\u1eed d\u1ee5ng \u00e1o cho\u00e0ng kh\u00f4ng?");
                                                    break;
                                                case 2:
                                                    drawDialog(graphics, "B\u1ea1n c\u00f3 ni\u1ec7m ch\u00fa kh\u00f4ng?");
                                                    break;
                                                case 3:
                                                    drawDialog(graphics,
                                                            "B\u1ea1n c\u00f3 s\u1eed d\u1ee5ng b\u00e1t qu\u00e1i ph\u00e1p b\u1ea3o kh\u00f4ng?");
                                                    break;
                                                case 4:
                                                    drawDialog(graphics,
                                                            "B\u1ea1n c\u00f3 s\u1eed d\u1ee5ng di\u1ec7u ti\u00ean tr\u01b0 ph\u00e1p kh\u00f4ng");
                                                    break;
                                                case 5:
                                                    drawDialog(graphics,
                                                            "B\u1ea1n c\u00f3 s\u1eed d\u1ee5ng ng\u1ecdc b\u00e1t b\u1ea3o kh\u00f4ng");
                                                    break;
                                                default:
                                                    break;
                                            }
                                            drawCenterButton(graphics, "OK");
                                            drawRightButton(graphics, "Hu\u1ef7");
                                            break;
                                        }
                                        if (noItemNotice) {
                                            switch (selectedItem) {
                                                case 0:
                                                    drawDialog(graphics,
                                                            "B\u1ea1n \u0111\u00e3 h\u1ebft \u0111\u00e0o ti\u00ean r\u1ed3i!");
                                                    break;
                                                case 1:
                                                    drawDialog(graphics,
                                                            "B\u1ea1n \u0111\u00e3 h\u1ebft \u00e1o cho\u00e0ng r\u1ed3i!");
                                                    break;
                                                case 2:
                                                    drawDialog(graphics,
                                                            "B\u1ea1n kh\u00f4ng c\u00f2n n\u0103ng l\u1ef1c ni\u1ec7m ch\u00fa n\u1eefa!");
                                                    break;
                                                case 3:
                                                    drawDialog(graphics,
                                                            "B\u1ea1n \u0111\u00e3 h\u1ebft ph\u00e1p b\u1ea3o r\u1ed3i!");
                                                    break;
                                                case 4:
                                                    drawDialog(graphics,
                                                            "B\u1ea1n \u0111\u00e3 h\u1ebft di\u1ec7u ti\u00ean tr\u01b0 ph\u00e1p r\u1ed3i!");
                                                    break;
                                                case 5:
                                                    drawDialog(graphics,
                                                            "B\u1ea1n \u0111\u00e3 h\u1ebft ng\u1ecdc b\u00e1t b\u1ea3o r\u1ed3i!");
                                                    break;
                                                default:
                                                    break;
                                            }
                                            drawCenterButton(graphics, "OK");
                                            break;
                                        }
                                        drawCenterButton(graphics, "Ch\u1ecdn");
                                        drawRightButton(graphics, "Quay l\u1ea1i");
                                        break;
                                    // Shop: nine slots in 3 rows; slots 0-5 show their n_item
                                    // counts and slots 6-8 show none.
                                    case 3:
                                        if (screenHeight < 250) {
                                            int left = (screenWidth - menuImage.getWidth()) / 2;
                                            int top = (screenHeight - menuImage.getHeight()) / 2 + 10;
                                            for (int slot = 0; slot < 9; slot++) {
                                                if (slot == selectedItem) {
                                                    graphics.drawImage(itemHighlightImage, left + 20 + 35 * (slot % 3) - 3,
                                                            top + 50 + 30 * (slot / 3) - 3, 0);
                                                    graphics.drawRegion(itemIconsImage, slot * 20, 0, 20, 20, 0,
                                                            left + 20 + 35 * (slot % 3), top + 50 + 30 * (slot / 3), 0);
                                                } else {
                                                    graphics.drawRegion(itemIconsImage, slot * 20, 0, 20, 20, 0,
                                                            left + 20 + 35 * (slot % 3), top + 50 + 30 * (slot / 3), 0);
                                                    graphics.drawImage(itemFrameImage, left + 20 + 35 * (slot % 3) - 3,
                                                            top + 50 + 30 * (slot / 3) - 3, 0);
                                                }
                                                if (slot < 6) {
                                                    byte[] text = TextRenderer.encode("" + game.n_item[slot]);
                                                    TextRenderer.drawText(graphics, left + 20 + 35 * (slot % 3) + 15,
                                                            top + 50 + 30 * (slot / 3) + 10, text, -16777216, -256, 0,
                                                            ("" + game.n_item[slot]).length());
                                                }
                                            }
                                        } else {
                                            int left = (screenWidth - menuImage.getWidth()) / 2 + 6 + 18;
                                            int top = (screenHeight - menuImage.getHeight()) / 2 + 27 + 10 + 30;
                                            for (int slot = 0; slot < 9; slot++) {
                                                if (slot == selectedItem) {
                                                    graphics.drawImage(itemHighlightImage, left + 67 * (slot % 3), top + 52 * (slot / 3),
                                                            0);
                                                    graphics.drawRegion(itemIconsImage, slot * 32, 0, 32, 32, 0,
                                                            left + 67 * (slot % 3), top + 52 * (slot / 3), 0);
                                                } else {
                                                    graphics.drawRegion(itemIconsImage, slot * 32, 0, 32, 32, 0,
                                                            left + 67 * (slot % 3), top + 52 * (slot / 3), 0);
                                                    graphics.drawImage(itemFrameImage, left + 67 * (slot % 3), top + 52 * (slot / 3), 0);
                                                }
                                                if (slot < 6) {
                                                    byte[] text = TextRenderer.encode("" + game.n_item[slot]);
                                                    TextRenderer.drawText(graphics, left + 67 * (slot % 3) + 25, top + 52 * (slot / 3) + 20, text,
                                                            -16777216, -256, 0,
                                                            ("" + game.n_item[slot]).length());
                                                }
                                            }
                                        }
                                        // With the info dialog up, the next Choose calls buyItem
                                        // and the right soft key closes it.
                                        if (showShopInfo) {
                                            switch (selectedItem) {
                                                case 0:
                                                    drawDialog(graphics,
                                                            "\u0110\u00e0o ti\u00ean (5000\u0111/10 tr\u00e1i), gi\u00fap b\u1ea1n ph\u1ee5c h\u1ed3i 10% m\u00e1u!");
                                                    break;
                                                case 1:
                                                    drawDialog(graphics,
                                                            "\u00c1o cho\u00e0ng th\u00e1nh quan (300 v\u00e0ng), nh\u00e2n \u0111\u00f4i kh\u1ea3 n\u0103ng b\u1ea3o v\u1ec7, c\u00f3 t\u00e1c d\u1ee5ng v\u1edbi 10 l\u1ea7n \u0111\u00e1nh!");
                                                    break;
                                                case 2:
                                                    drawDialog(graphics,
                                                            "Ni\u1ec7m ch\u00fa ch\u00e2n linh (2000 v\u00e0ng), l\u00e0m qu\u00e1i b\u1ecb \u0111\u00f3ng b\u0103ng trong m\u1ed9t th\u1eddi gian");
                                                    break;
                                                case 3:
                                                    drawDialog(graphics,
                                                            "B\u00e1t qu\u00e1i ph\u00e1p b\u1ea3o (500 v\u00e0ng), gi\u00fap ph\u1ee5c h\u1ed3i c\u00f4ng l\u1ef1c \u0111\u1ec3 b\u1ea1n c\u00f3 th\u1ec3 ra ch\u01b0\u1edfng l\u1ef1c!");
                                                    break;
                                                case 4:
                                                    drawDialog(graphics,
                                                            "Di\u1ec7u ti\u00ean tr\u01b0 ph\u00e1p (5000\u0111/10 l\u1ea7n), nh\u00e2n \u0111\u00f4i s\u1ee9c t\u1ea5n c\u00f4ng c\u1ee7a ch\u01b0\u1edfng l\u1ef1c!");
                                                    break;
                                                case 5:
                                                    drawDialog(graphics,
                                                            "Ng\u1ecdc b\u00e1t b\u1ea3o (5000 v\u00e0ng/10 vi\u00ean), nh\u00e2n \u0111\u00f4i s\u1ee9c m\u1ea1nh c\u1ee7a c\u00e1c \u0111\u00f2n \u0111\u00e1nh th\u00f4ng th\u01b0\u1eddng!");
                                                    break;
                                                case 6:
                                                    drawDialog(graphics,
                                                            "T\u00e2y du h\u00e0nh gi\u1ea3 (2000 v\u00e0ng), \u0111\u1eb7t c\u01b0\u1ee3c cho tr\u1eadn \u0111\u00e1nh v\u1edbi Boss, n\u1ebfu th\u1eafng b\u1ea1n \u0111\u01b0\u1ee3c 5000 v\u00e0ng!");
                                                    break;
                                                case 7:
                                                    drawDialog(graphics,
                                                            "Ti\u1ec1n v\u00e0ng (5000\u0111/10000 v\u00e0ng)! B\u1ea1n c\u1ea7n s\u1eed d\u1ee5ng ti\u1ec1n v\u00e0ng \u0111\u1ec3 mua c\u00e1c v\u1eadt ph\u1ea9m kh\u00e1c!");
                                                    break;
                                                case 8:
                                                    drawDialog(graphics,
                                                            "C\u1eedu chuy\u1ec3n kim \u0111an (5000\u0111/3 vi\u00ean), d\u00f9ng \u0111\u1ec3 t\u0103ng s\u1ed1 m\u1ea1ng c\u1ee7a b\u1ea1n!");
                                                    break;
                                                default:
                                                    break;
                                            }
                                            drawCenterButton(graphics, "OK");
                                            drawRightButton(graphics, "Hu\u1ef7");
                                            break;
                                        }
                                        drawCenterButton(graphics, "Ch\u1ecdn");
                                        drawRightButton(graphics, "Quay l\u1ea1i");
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                            // Level 0 preview: the same grids without a highlight.
                            switch (menuTab) {
                                case 0:
                                    drawPlayerInfo(graphics);
                                    break;
                                case 1:
                                    drawSkillInfo(graphics);
                                    break;
                                case 2:
                                    {
                                        if (screenHeight < 250) {
                                            int left = (screenWidth - menuImage.getWidth()) / 2;
                                            int top = (screenHeight - menuImage.getHeight()) / 2 + 10;
                                            for (int slot = 0; slot < 6; slot++) {
                                                graphics.drawRegion(itemIconsImage, slot * 20, 0, 20, 20, 0,
                                                        left + 20 + 35 * (slot % 3), top + 50 + 30 * (slot / 3), 0);
                                                graphics.drawImage(itemFrameImage, left + 20 + 35 * (slot % 3) - 3,
                                                        top + 50 + 30 * (slot / 3) - 3, 0);
                                                byte[] text = TextRenderer.encode("" + game.n_item[slot]);
                                                TextRenderer.drawText(graphics, left + 20 + 35 * (slot % 3) + 15,
                                                        top + 50 + 30 * (slot / 3) + 10, text, -16777216, -256, 0,
                                                        ("" + game.n_item[slot]).length());
                                            }
                                            break;
                                        }
                                        int left = (screenWidth - menuImage.getWidth()) / 2 + 6 + 18;
                                        int top = (screenHeight - menuImage.getHeight()) / 2 + 27 + 10 + 30;
                                        for (int slot = 0; slot < 6; slot++) {
                                            graphics.drawRegion(itemIconsImage, slot * 32, 0, 32, 32, 0, left + 67 * (slot % 3),
                                                    top + 52 * (slot / 3), 0);
                                            graphics.drawImage(itemFrameImage, left + 67 * (slot % 3), top + 52 * (slot / 3), 0);
                                            byte[] text = TextRenderer.encode("" + game.n_item[slot]);
                                            TextRenderer.drawText(graphics, left + 67 * (slot % 3) + 25, top + 52 * (slot / 3) + 20, text,
                                                    -16777216, -256, 0,
                                                    ("" + game.n_item[slot]).length());
                                        }
                                        break;
                                    }
                                case 3:
                                    {
                                        if (screenHeight < 250) {
                                            int left = (screenWidth - menuImage.getWidth()) / 2;
                                            int top = (screenHeight - menuImage.getHeight()) / 2 + 10;
                                            for (int slot = 0; slot < 9; slot++) {
                                                graphics.drawRegion(itemIconsImage, slot * 20, 0, 20, 20, 0,
                                                        left + 20 + 35 * (slot % 3), top + 50 + 30 * (slot / 3), 0);
                                                graphics.drawImage(itemFrameImage, left + 20 + 35 * (slot % 3) - 3,
                                                        top + 50 + 30 * (slot / 3) - 3, 0);
                                                if (slot < 6) {
                                                    byte[] text = TextRenderer.encode("" + game.n_item[slot]);
                                                    TextRenderer.drawText(graphics, left + 20 + 35 * (slot % 3) + 15,
                                                            top + 50 + 30 * (slot / 3) + 10, text, -16777216, -256, 0,
                                                            ("" + game.n_item[slot]).length());
                                                }
                                            }
                                            break;
                                        }
                                        int left = (screenWidth - menuImage.getWidth()) / 2 + 6 + 18;
                                        int top = (screenHeight - menuImage.getHeight()) / 2 + 27 + 10 + 30;
                                        for (int slot = 0; slot < 9; slot++) {
                                            graphics.drawRegion(itemIconsImage, slot * 32, 0, 32, 32, 0, left + 67 * (slot % 3),
                                                    top + 52 * (slot / 3), 0);
                                            graphics.drawImage(itemFrameImage, left + 67 * (slot % 3), top + 52 * (slot / 3), 0);
                                            if (slot < 6) {
                                                byte[] text = TextRenderer.encode("" + game.n_item[slot]);
                                                TextRenderer.drawText(graphics, left + 67 * (slot % 3) + 25, top + 52 * (slot / 3) + 20, text,
                                                        -16777216, -256, 0,
                                                        ("" + game.n_item[slot]).length());
                                            }
                                        }
                                        break;
                                    }
                                default:
                                    break;
                            }
                            // Choose is offered on the item and shop tabs alone.
                            if (menuTab >= 2) {
                                drawCenterButton(graphics, "Ch\u1ecdn");
                            }
                            drawRightButton(graphics, "Tho\u00e1t");
                            break;
                        }
                    case 3:
                        drawQuitConfirm(graphics);
                        break;
                    case 4:
                        drawPause(graphics);
                        break;
                    case 5:
                        drawSkill1Activation(graphics);
                        break;
                    case 6:
                        drawSkill2Activation(graphics);
                        break;
                    case 7:
                        drawSkill1Unlocked(graphics);
                        break;
                    case 8:
                        drawSkill2Unlocked(graphics);
                        break;
                    case 9:
                        drawKillAllNotice(graphics);
                        break;
                    default:
                        break;
                }
            } catch (NullPointerException ex) {
            }
            // update runs even if drawing threw; its own NullPointerException is swallowed the
            // same way.
            try {
                update();
            } catch (NullPointerException ex) {
            }
            frameCount++;
            // A full collection on each frame.
            Runtime.getRuntime().gc();
            currentTime = System.currentTimeMillis();
            if (minSleep > 60L - currentTime + lastFrameTime) {
                minSleep = 60L - currentTime + lastFrameTime;
            }
            try {
                // Sleeps the rest of a 60 ms budget measured from the previous flush; a frame that
                // already took longer sleeps 0.
                Thread.sleep(Math.max(0L, 60L + lastFrameTime - currentTime));
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            // Keeps frameCount within 0 to 10.
            if (frameCount >= 11) {
                frameCount = 0;
            }
            // The buffer is shown after the sleep, then the timestamp is taken for the next budget
            // and pause check.
            flushGraphics();
            lastFrameTime = System.currentTimeMillis();
        }
    }

    /**
     * Clears the held flag of a movement or action key; each direction has two KeyMapper codes.
     * Skill flags are left for releaseKeys.
     */
    protected final void keyReleased(int keyCode) {
        mappedKey = KeyMapper.getInstance().mapKey(keyCode);
        switch (mappedKey) {
            case 202:
            case 221:
                keyUp = false;
                return;
            case 204:
            case 223:
                keyLeft = false;
                return;
            case 205:
            case 225:
                keyAction = false;
                return;
            case 206:
            case 224:
                keyRight = false;
                return;
            case 208:
            case 222:
                keyDown = false;
                return;
            default:
                return;
        }
    }

    /**
     * Touches in the bottom 40-pixel strip: the right 40 pixels act as the right soft key, 20
     * pixels either side of centre as the centre key, the left 40 pixels as the left soft key.
     */
    protected final void pointerPressed(int x, int y) {
        if (x >= screenWidth - 40 && y >= screenHeight - 40) {
            onRightSoftKey();
        }
        if (Math.abs(x - screenWidth / 2) <= 20 && y >= screenHeight - 40) {
            onCenterKey();
        }
        if (x <= 40 && y >= screenHeight - 40) {
            onLeftSoftKey();
        }
    }

    /**
     * Back, cancel or decline. States 7 and 8 accept the notice, 5 and 6 decline, 4 resumes, play
     * opens the quit prompt or starts the out-of-lives quit, and menu level 1 closes an overlay or
     * steps back to level 0. Mid-fade the remaining cases do nothing; otherwise they fall through
     * to play.
     */
    private void onRightSoftKey() {
        if (state == 7) {
            keyAction = false;
            skill1Pressed = true;
        } else if (state == 8) {
            keyAction = false;
            skill2Pressed = true;
        } else if (state != 5 && state != 6) {
            if (state == 4) {
                state = resumeState;
                return;
            }
            // Ignored mid-fade so the exit cannot be interrupted.
            if (transitioning) {
                return;
            }
            if (state == 1) {
                // Out of lives this gives up: a quit fade that update ends with cutscene 3.
                if (outOfLives) {
                    transitioning = true;
                    fadeStep = 0;
                    quitRequested = true;
                    return;
                }
                state = 3;
                return;
            }
            if (state == 2 && menuLevel == 1) {
                if (showShopInfo) {
                    showShopInfo = false;
                    return;
                }
                if (confirmUseItem) {
                    confirmUseItem = false;
                    return;
                }
                if (noItemNotice) {
                    noItemNotice = false;
                    return;
                }
                menuLevel = 0;
                return;
            }
        }
        // Reached from states 5 to 8, menu level 0, the quit prompt and the state 9 notice.
        state = 1;
    }

    /**
     * Confirm or open. Accepts notices, sends activation messages, opens the menu from play
     * (loading its images on first use) or sends code 9 when out of lives, confirms quitting, and
     * drives the item and shop flows. It matches onCenterKey except that in play it opens the menu
     * instead of setting keyAction.
     */
    private void onLeftSoftKey() {
        if (state == 7) {
            keyAction = false;
            skill1Pressed = true;
            state = 1;
            return;
        }
        if (state == 9) {
            keyAction = false;
            state = 1;
            return;
        }
        if (state == 8) {
            keyAction = false;
            skill2Pressed = true;
            state = 1;
            return;
        }
        if (state == 5) {
            // Codes 11 and 12 belong to the two skill prompts; the state returns to play straight
            // away whatever the counters do.
            new MessageSender().send(game, 11);
            state = 1;
            return;
        }
        if (state == 6) {
            new MessageSender().send(game, 12);
            state = 1;
            return;
        }
        if (state == 1) {
            if (outOfLives) {
                new MessageSender().send(game, 9);
                return;
            }
            // These images serve the menu alone, so they load here on first open; the menu drawing
            // code depends on this running before state 2.
            if (menuImagesPending) {
                // tải ảnh menu trong game lần đầu mở
                if (screenHeight < 250) {
                    try {
                        itemHighlightImage = Image.createImage("/menu/dem-item.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh Menu: dem - item");
                    }
                    try {
                        itemFrameImage = Image.createImage("/menu/dem-item2.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh Menu: dem - item2");
                    }
                    try {
                        skillIconImage = Image.createImage("/menu/skill.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh bieu tuong skill");
                    }
                    try {
                        skillBoxImage = Image.createImage("/menu/o-24x22.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh thong tin cho skill");
                    }
                    try {
                        menuImage = Image.createImage("/menu/menu-ingame.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh Menu trong GameScreen");
                    }
                    try {
                        tabShadeImage = Image.createImage("/menu/nen-den-de-len.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh Menu (dem den) trong GameScreen");
                    }
                    try {
                        menuInfoImage = Image.createImage("/menu/menu-ingame-info.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh khung info");
                    }
                } else {
                    try {
                        itemHighlightImage = Image.createImage("/menu/dem-item3.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh Menu: dem - item");
                    }
                    try {
                        itemFrameImage = Image.createImage("/menu/dem-item23.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh Menu: dem - item2");
                    }
                    try {
                        skillIconImage = Image.createImage("/menu/skill2.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh bieu tuong skill");
                    }
                    try {
                        skillBoxImage = Image.createImage("/menu/o-24x222.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh thong tin cho skill");
                    }
                    try {
                        menuImage = Image.createImage("/menu/menu-ingame2.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh Menu trong GameScreen");
                    }
                    try {
                        tabShadeImage = Image.createImage("/menu/nen-den-de-len2.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh Menu (dem den) trong GameScreen");
                    }
                    try {
                        menuInfoImage = Image.createImage("/menu/menu-ingame-info2.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh khung info");
                    }
                }
                menuImagesPending = false;
            }
            // The menu opens on tab 0, unfocused, slot 0.
            state = 2;
            menuTab = 0;
            selectedItem = 0;
            menuLevel = 0;
            return;
        }
        // Confirming the quit prompt: a fade with quitRequested, so update skips the monster check
        // and the stage advance.
        if (state == 3 && !transitioning) {
            transitioning = true;
            fadeStep = 0;
            quitRequested = true;
            state = 1;
            return;
        }
        if (state == 2) {
            if (menuLevel == 0) {
                // Tabs 0 and 1 have nothing to focus; tabs 2 and 3 enter the grid at slot 0.
                if (menuTab >= 2) {
                    menuLevel = 1;
                    selectedItem = 0;
                    return;
                }
            } else {
                switch (menuTab) {
                    case 0:
                        return;
                    case 1:
                        return;
                    // First press shows the use prompt if the slot has stock, or the empty notice;
                    // the second press uses the item or dismisses the notice.
                    case 2:
                        if (!confirmUseItem && !noItemNotice) {
                            if (hasItem()) {
                                confirmUseItem = true;
                                return;
                            }
                            noItemNotice = true;
                            return;
                        }
                        if (confirmUseItem) {
                            useItem();
                            confirmUseItem = false;
                            return;
                        }
                        noItemNotice = false;
                        return;
                    // First press shows the slot's info, the second buys and closes it.
                    case 3:
                        if (!showShopInfo) {
                            showShopInfo = true;
                            return;
                        }
                        buyItem();
                        showShopInfo = false;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * In play it sets keyAction (ignored mid-fade), which update passes to the player and checks
     * at the exit. In dialogs and the menu it acts like onLeftSoftKey, but it does not open the
     * menu.
     */
    private void onCenterKey() {
        System.out.println("skill");
        if (!transitioning) {
            // Set before the state checks; the notice branches for states 7, 8 and 9 clear it
            // again so a confirm press does not reach the player.
            keyAction = true;
        }
        if (state == 7) {
            keyAction = false;
            skill1Pressed = true;
            state = 1;
            return;
        }
        if (state == 9) {
            keyAction = false;
            state = 1;
            return;
        }
        if (state == 8) {
            keyAction = false;
            skill2Pressed = true;
            state = 1;
            return;
        }
        if (state == 5) {
            new MessageSender().send(game, 11);
            state = 1;
            return;
        }
        if (state == 6) {
            new MessageSender().send(game, 12);
            state = 1;
            return;
        }
        if (state == 3 && !transitioning) {
            transitioning = true;
            fadeStep = 0;
            quitRequested = true;
            state = 1;
            return;
        }
        if (state == 2) {
            if (menuLevel != 0) {
                switch (menuTab) {
                    case 0:
                    case 1:
                        return;
                    case 2:
                        if (!confirmUseItem && !noItemNotice) {
                            if (hasItem()) {
                                confirmUseItem = true;
                                return;
                            }
                            noItemNotice = true;
                            return;
                        }
                        if (confirmUseItem) {
                            useItem();
                            confirmUseItem = false;
                            return;
                        }
                        noItemNotice = false;
                        return;
                    case 3:
                        if (!showShopInfo) {
                            showShopInfo = true;
                            return;
                        }
                        buyItem();
                        showShopInfo = false;
                        break;
                    default:
                        break;
                }
                return;
            }
            if (menuTab >= 2) {
                menuLevel = 1;
                selectedItem = 0;
                return;
            }
        } else if (outOfLives && state == 1) {
            new MessageSender().send(game, 9);
        }
    }

    /**
     * Codes come from KeyMapper: -201 and -202 are the left and right soft keys, and the other codes
     * match keyReleased. Movement keys also navigate the menu.
     */
    protected final void keyPressed(int keyCode) {
        // Direction keys set their held flag in any state; in the menu they also move the tab or
        // selection.
        mappedKey = KeyMapper.getInstance().mapKey(keyCode);
        switch (mappedKey) {
            case -202:
                onRightSoftKey();
                return;
            case -201:
                onLeftSoftKey();
                return;
            case 202:
            case 221:
                {
                    System.out.println("l\u00ean");
                    keyUp = true;
                    // Up moves one grid row back with wrap-around: +6 mod 9 on the shop (slot 1
                    // goes to 7), +3 mod 6 on the item tab.
                    if (state == 2 && menuLevel == 1) {
                        if (menuTab == 3) {
                            selectedItem = (selectedItem + 6) % 9;
                            return;
                        }
                        selectedItem = (selectedItem + 3) % 6;
                    }
                    return;
                }
            case 204:
            case 223:
                {
                    System.out.println("sang tr\u00e1i");
                    keyLeft = true;
                    switch (state) {
                        case 2:
                            if (menuLevel == 0) {
                                // Left at level 0 moves to the previous tab, wrapping 0 to 3. In a
                                // grid it steps one slot back across rows, +8 mod 9 or +5 mod 6,
                                // so slot 0 goes to 8 or 5.
                                menuTab = (menuTab + 3) % 4;
                                return;
                            }
                            if (menuTab == 3) {
                                selectedItem = (selectedItem + 8) % 9;
                            }
                            if (menuTab == 2) {
                                selectedItem = (selectedItem + 5) % 6;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
            case 205:
            case 225:
                onCenterKey();
                return;
            case 206:
            case 224:
                {
                    System.out.println("sang ph\u1ea3i");
                    keyRight = true;
                    switch (state) {
                        case 2:
                            if (menuLevel == 0) {
                                // Right: next tab or next slot, wrapping.
                                menuTab = (menuTab + 1) % 4;
                                return;
                            }
                            if (menuTab == 3) {
                                selectedItem = (selectedItem + 1) % 9;
                            }
                            if (menuTab == 2) {
                                selectedItem = (selectedItem + 1) % 6;
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
            case 207:
                // While skill 1 is locked and player.canUseSkill() allows, the key opens prompt
                // state 5 instead of casting; otherwise it requests the skill.
                if (player.canUseSkill() && skill1Locked) {
                    state = 5;
                    return;
                }
                skill1Pressed = true;
                return;
            case 208:
            case 222:
                {
                    System.out.println("xu\u1ed1ng");
                    keyDown = true;
                    if (state == 2 && menuLevel == 1) {
                        if (menuTab == 3) {
                            // Down: +3 on either grid with wrap-around, so shop slot 7 goes to 1.
                            selectedItem = (selectedItem + 3) % 9;
                            return;
                        }
                        selectedItem = (selectedItem + 3) % 6;
                    }
                    return;
                }
            case 209:
                if (player.canUseSkill() && skill2Locked) {
                    state = 6;
                    return;
                }
                skill2Pressed = true;
                return;
            case 211:
                // phím tắt dùng bát quái pháp bảo
                if (game.n_item[3] > 0) {
                    // Same effect as useItem slot 3, without the menu or any state check: power
                    // rises by 5+level, capped at 50+10*level, so at level 2, 65 power ends at 70.
                    game.n_item[3]--;
                    game.info_power = game.info_power + (5 + game.info_level);
                    if (game.info_power > 50 + 10 * game.info_level) {
                        game.info_power = 50 + 10 * game.info_level;
                    }
                }
                return;
            case 212:
                // phím tắt dùng đào tiên
                if (game.n_item[0] > 0) {
                    // As useItem slot 0: health rises by 20+5*level, capped at 200+50*level, so at
                    // level 2, 290 becomes 300.
                    game.n_item[0]--;
                    game.info_health = game.info_health + (20 + 5 * game.info_level);
                    if (game.info_health > 200 + 50 * game.info_level) {
                        game.info_health = 200 + 50 * game.info_level;
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Loads the hit effect and one monster type's sheets: 1 the wolves sheets (stand, fight, hit),
     * 2 the mushroom sheets (move, stand, fight, fight2), 3 the peach sheets (move, stand, fight,
     * skill). The break and return statements in each case all end the method, so no case runs
     * into the next.
     */
    private void loadMonsterImages(int monsterType) {
        try {
            hitEffectImage = Image.createImage("/enemy/effect-danh.png");
        } catch (IOException ioe) {
            System.out.println("loi load anh Quai die");
        }
        switch (monsterType) {
            case 1:
                {
                    try {
                        monsterStandImage = Image.createImage("/enemy/wolves.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh Soi: move + stand");
                    }
                    try {
                        monsterFightImage = Image.createImage("/enemy/wolvesFight.png");
                    } catch (IOException ioe) {
                        System.out.println("Loi load anh Soi: fight");
                    }
                    try {
                        monsterHitImage = Image.createImage("/enemy/wolves-bi-danh.png");
                        return;
                    } catch (IOException ioe) {
                        System.out.println("Loi load anh Soi: bi danh");
                        break;
                    }
                }
            case 2:
                {
                    try {
                        monsterMoveImage = Image.createImage("/enemy/mushroom_move.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh Nam: di chuyen");
                    }
                    try {
                        monsterStandImage = Image.createImage("/enemy/mushroom_stand.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh Nam: stand");
                    }
                    try {
                        monsterFightImage = Image.createImage("/enemy/mushroom_fight.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh Nam: fight");
                    }
                    try {
                        monsterFight2Image = Image.createImage("/enemy/mushroom_fight2.png");
                        break;
                    } catch (IOException ioe) {
                        System.out.println("loi load anh Nam: fight2");
                        return;
                    }
                }
            case 3:
                {
                    try {
                        monsterMoveImage = Image.createImage("/enemy/peach_move.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh Dao: di chuyen");
                    }
                    try {
                        monsterStandImage = Image.createImage("/enemy/peach_stand.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh Dao: stand");
                    }
                    try {
                        monsterFightImage = Image.createImage("/enemy/peach_fight.png");
                    } catch (IOException ioe) {
                        System.out.println("loi load anh Dao: fight");
                    }
                    try {
                        monsterSkillImage = Image.createImage("/enemy/peach_skill.png");
                        break;
                    } catch (IOException ioe) {
                        System.out.println("loi load anh Dao: skill");
                        return;
                    }
                }
            default:
                break;
        }
    }

    // giải phóng đối tượng và ảnh trước khi rời màn chơi
    private void release() {
        // Each while runs at most once because its body nulls the element it tests. Monsters get a
        // release call; falling objects have their reference back to this screen cleared.
        for (int i = 0; i < monsterCount; i++) {
            while (monsters[i] != null) {
                monsters[i].release();
                monsters[i] = null;
                soi_draw[i] = null;
            }
        }
        monsters = null;
        soi_draw = null;
        for (int i = 0; i < fallingCount; i++) {
            while (fallingObjects[i] != null) {
                fallingObjects[i].game = null;
                fallingObjects[i] = null;
            }
        }
        fallingObjects = null;
        // The boss is dropped without a release call.
        siBoss = null;
        while (hutQuai != null) {
            hutQuai.release();
            hutQuai = null;
        }
        while (hoTroBatGioi != null) {
            hoTroBatGioi.release();
            hoTroBatGioi = null;
        }
        while (phongThich != null) {
            phongThich.release();
            phongThich = null;
        }
        // The player is released after the other actors.
        while (player != null) {
            player.release();
            player = null;
        }
        // Grids, tables and images are dropped so they can be collected before the next screen
        // loads its own.
        tileFlags = null;
        daiSen = null;
        treeRootImage = null;
        backgroundImage = null;
        tileImage = null;
        teleportInnerImage = null;
        teleportOuterImage = null;
        hitEffectImage = null;
        heartImage = null;
        monsterHitImage = null;
        monsterFight2Image = null;
        monsterSkillImage = null;
        monsterFightImage = null;
        monsterMoveImage = null;
        monsterStandImage = null;
        altFrames = null;
        bossFrames = null;
        tileMap = null;
        collisionMap = null;
        mapData = null;
        infoFrameImage = null;
        faceImage = null;
        middleBarImage = null;
        menuButtonImage = null;
        menuInfoImage = null;
        menuImage = null;
        itemIconsImage = null;
        itemFrameImage = null;
        itemHighlightImage = null;
        stakeImage = null;
        skillBoxImage = null;
        skillIconImage = null;
        portraitImage = null;
        dialogCornerImage = null;
        skillLightImage = null;
    }

    // mua vật phẩm trong cửa hàng
    private void buyItem() {
        // Slots 0, 4, 7 and 8 send MessageSender codes equal to the slot. Slots 1, 2, 3 and 5 cost
        // 300, 2000, 500 and 500 gold for one more of the same n_item index, and slot 6 costs 2000
        // and sets betPlaced. Without enough gold nothing changes and no notice appears.
        switch (selectedItem) {
            case 0:
                {
                    new MessageSender().send(game, 0);
                    return;
                }
            case 1:
                if (game.info_money >= 300) {
                    game.info_money = game.info_money - 300;
                    game.n_item[1]++;
                    return;
                }
                break;
            case 2:
                if (game.info_money >= 2000) {
                    game.info_money = game.info_money - 2000;
                    game.n_item[2]++;
                    return;
                }
                break;
            case 3:
                if (game.info_money >= 500) {
                    game.info_money = game.info_money - 500;
                    game.n_item[3]++;
                    return;
                }
                break;
            case 4:
                {
                    new MessageSender().send(game, 4);
                    return;
                }
            case 5:
                if (game.info_money >= 500) {
                    game.info_money = game.info_money - 500;
                    game.n_item[5]++;
                    return;
                }
                break;
            case 6:
                if (game.info_money >= 2000) {
                    game.info_money = game.info_money - 2000;
                    betPlaced = true;
                    return;
                }
                break;
            case 7:
                {
                    new MessageSender().send(game, 7);
                    return;
                }
            case 8:
                {
                    new MessageSender().send(game, 8);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * True when the selected slot's count is above zero; called on the item tab, where
     * selectedItem is 0 to 5.
     */
    private boolean hasItem() {
        if (game.n_item[selectedItem] > 0) {
            return true;
        }
        return false;
    }

    /**
     * Spends one of the selected item, then applies it. Slot 0 heals 20+5*level up to 200+50*level
     * (level 3: 300 becomes 335, under the 350 cap). Slots 1, 2 and 5 start 160-frame timers, slot
     * 3 restores 5+level power up to 50+10*level, and slot 4 sets doubleSkillPower. The menu
     * checks stock with hasItem before calling.
     */
    private void useItem() {
        game.n_item[selectedItem]--;
        switch (selectedItem) {
            case 0:
                game.info_health = game.info_health + (20 + 5 * game.info_level);
                if (game.info_health > 200 + 50 * game.info_level) {
                    game.info_health = 200 + 50 * game.info_level;
                    return;
                }
                break;
            case 1:
                // 160 frames at the 60 ms target is about 9.6 s of play; the count stops during
                // menus, dialogs and pause.
                cloakTimer = 160;
                return;
            case 2:
                freezeTimer = 160;
                return;
            case 3:
                game.info_power = game.info_power + (5 + game.info_level);
                if (game.info_power > 50 + 10 * game.info_level) {
                    game.info_power = 50 + 10 * game.info_level;
                    return;
                }
                break;
            case 4:
                doubleSkillPower = true;
                return;
            case 5:
                powerGemTimer = 160;
                break;
            default:
                break;
        }
    }
}

/*
 * Runs an in-game pause menu on a full-screen GameCanvas and handles its keys and touches. A
 * thread started by showNotify redraws the whole screen, sleeping 30 ms per frame. Each frame
 * draws a status strip from the player object's fields, a four-tab menu, and then a stats panel,
 * skill panel, item grid or dialog chosen by subMenuState, exitMenuOpen and confirmOpen.
 * keyPressed and pointerPressed only change those flags, the selected tab and the cursor, and run
 * picks the changes up on its next frame. Confirming the exit dialog sets exitRequested, and the
 * next frame's leaveGame drops the images, shows a new GameScreen and ends the loop.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameMenuCanvas extends GameCanvas implements Runnable {
    private Thread thread;
    /**
     * Shared game object: the menu reads its stats, money, lives and item counts, and writes money
     * and counts when something is bought.
     */
    private TruBatGioi player;
    private int screenWidth;
    private int screenHeight;
    private Image infoFrame;
    private Image faceImage;
    private Image goldImage;
    private Image menuBackground;
    private Image darkTileImage;
    /**
     * Last key code returned by KeyMapper; only keyPressed reads it.
     */
    private int lastKey;
    /**
     * Index of the highlighted grid slot: 0 to 5 on tab 2 and 0 to 8 on tab 3. It is reset to 0
     * each time a grid is entered.
     */
    private int cursor;
    private Image infoPanelImage;
    private Image eyeImage;
    /**
     * Animation counter for the face sprite. It stays between 0 and 10 when drawn, because run
     * resets it to 0 once it reaches 11.
     */
    private int frame;
    private Image skillIcon;
    private Image selectedItemBg;
    private Image itemBg;
    private Image itemIcon;
    private Image frameImage;
    /**
     * Set by onSelectKey from the exit dialog. It is consumed on the render thread by leaveGame
     * rather than acted on inside the input handler.
     */
    private boolean exitRequested;
    /**
     * True while the exit dialog is up. onBackKey and onSelectKey check it before every other
     * state.
     */
    private boolean exitMenuOpen;
    /**
     * True while the item description dialog is up. It is only set from the tab 3 grid.
     */
    private boolean confirmOpen;
    /**
     * 0 while moving between tabs, 1 while inside the item grid of tab 2 or 3. Left and right keys
     * move the tab in state 0 and the cursor in state 1.
     */
    private int subMenuState;
    /**
     * Tab index 0 to 3: stats, skills, item grid of six slots, shop grid of nine slots.
     */
    private int selectedTab;

    /**
     * Each resource is loaded in its own try block. A missing file only prints a message and
     * leaves that one field null, while the other images still load.
     */
    GameMenuCanvas(TruBatGioi player) {
        super(false);
        this.setFullScreenMode(true);
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();

        try {
            this.itemIcon = Image.createImage("/menu/item.png");
        }
        catch(IOException e) {
            System.out.println("loi load anh Menu: item");
        }
        try {
            this.selectedItemBg = Image.createImage("/menu/dem-item.png");
        }
        catch(IOException e) {
            System.out.println("loi load anh Menu: dem - item");
        }
        try {
            this.itemBg = Image.createImage("/menu/dem-item2.png");
        }
        catch(IOException e) {
            System.out.println("loi load anh Menu: dem - item2");
        }
        try {
            this.skillIcon = Image.createImage("/menu/skill.png");
        }
        catch(IOException e) {
            System.out.println("loi load anh bieu tuong skill");
        }
        try {
            Image.createImage("/menu/o-24x22.png");
        }
        catch(IOException e) {
            System.out.println("loi load anh thong tin cho skill");
        }
        try {
            this.eyeImage = Image.createImage("/thongtin/mat_batgioi.png");
        }
        catch(IOException e) {
            System.out.println("loi load anh mat_batgioi");
        }

        try {
        	this.infoFrame = Image.createImage("/thongtin/khung-thong-tin.png");
        } catch (IOException e) {
        	System.out.println("Loi load anh khung thong tin");
        }

        try {
        	this.faceImage = Image.createImage("/thongtin/batgioi_face.png");
        } catch (IOException e) {
        	System.out.println("Loi load anh hien thi thong tin");
        }

        try {
        	this.goldImage = Image.createImage("/thongtin/gold.png");
        } catch (IOException e) {
        	System.out.println("loi load anh thong bao vang");
        }

        try {
            this.menuBackground = Image.createImage("/menu/menu-ingame.png");
        }
        catch(IOException e) {
            System.out.println("loi load anh Menu trong GameScreen");
        }
        try {
            this.darkTileImage = Image.createImage("/menu/nen-den-de-len.png");
        }
        catch(IOException e) {
            System.out.println("loi load anh Menu (dem den) trong GameScreen");
        }
        try {
            this.infoPanelImage = Image.createImage("/menu/menu-ingame-info.png");
        }
        catch(IOException e) {
            System.out.println("loi load anh khung info");
        }
        try {
            this.frameImage =Image.createImage("/thongtin/khung-ve.png");
        }
        catch(IOException e) {
            System.out.println("loi load anh khung_ve thong tin");
        }

        // All menu state starts at rest: first tab, tab bar level, no dialog open.
        this.player = player;
        this.frame = 0;
        this.exitRequested = false;
        this.exitMenuOpen = false;
        this.confirmOpen = false;
        this.cursor = 0;
        this.subMenuState = 0;
        this.selectedTab = 0;
    }

    /**
     * Draws a label centred horizontally, 17 pixels above the bottom edge. pointerPressed treats
     * touches within 20 pixels of the centre, in the bottom 40 pixels, as the select action.
     */
    private void drawCenterLabel(Graphics g, String str) {
        byte[] buf = TextRenderer.encode(str);
        TextRenderer.drawCentered(g,
        this.screenWidth / 2,
        this.screenHeight - 12 - 5,
        buf, 0xFFFF0000, 0xFFFFFFFF, 0,
        str.length());
    }

    /**
     * Same as drawCenterLabel, but centred 24 pixels from the right edge, inside the 40 by 40
     * corner that pointerPressed maps to onBackKey.
     */
    private void drawRightLabel(Graphics g, String str) {
        byte[] buf = TextRenderer.encode(str);
        TextRenderer.drawCentered(g,
        this.screenWidth - 24,
        this.screenHeight - 12 - 5,
        buf, 0xFFFF0000, 0xFFFFFFFF, 0,
        str.length());
    }

    /**
     * Called when the canvas becomes visible. A new thread is created each time, and run keeps
     * looping only while it is the current value of thread.
     */
    protected final void showNotify() {
        this.thread = new Thread(this);
        this.thread.start();
    }

    /**
     * Clearing the reference makes the running loop fail its check and stop after the frame it is
     * drawing.
     */
    protected final void hideNotify() {
        this.thread = null;
    }

    /**
     * Draws a grey box with a cyan border centred on the screen, four 31-pixel corner pieces cut
     * from frameImage, and the text wrapped inside.
     */
    private void drawDialog(Graphics g, String str) {
        int x;
        // smaller dialog on short screens
        if (this.screenHeight < 250) {
            // Short-screen layout: a 120 by 102 box starting 61 pixels left of centre. The text
            // wraps at 120*19/20 = 114 pixels.
            g.setColor(117, 117, 117);
            g.fillRect(x = this.screenWidth / 2 - 61, this.screenHeight / 2 - 51, 120, 102);

            g.setColor(19, 179, 207);
            g.drawRect(x, this.screenHeight / 2 - 51, 120, 102);

            // The corner pieces sit side by side in frameImage at x 0, 31, 62 and 93. In that
            // order they go top-left, bottom-left, top-right and bottom-right, each offset outward
            // from the box edge.
            g.drawRegion(this.frameImage, 0, 0, 31, 31, 0, this.screenWidth / 2 - 60 - 12, this.screenHeight / 2 - 50 - 20, 0);
            g.drawRegion(this.frameImage, 31, 0, 31, 31, 0, this.screenWidth / 2 - 60 - 12, this.screenHeight / 2 + 50 - 13, 0);
            g.drawRegion(this.frameImage, 62, 0, 31, 31, 0, this.screenWidth / 2 + 60 - 20, this.screenHeight / 2 - 50 - 20, 0);
            g.drawRegion(this.frameImage, 93, 0, 31, 31, 0, this.screenWidth / 2 + 60 - 20, this.screenHeight / 2 + 50 - 13, 0);
            byte[] text = TextRenderer.encode(str);
            TextRenderer.drawWrapped(g, x + 4, this.screenHeight / 2 - 50,
            text, 0xFFFF0000, 0xFFFFFFFF, 0,
            str.length(),
            120 * 19 / 20);
        } else {
            // Taller screens get a wider, flatter 170 by 82 box starting 86 pixels left of centre.
            // The text wraps at 160 pixels.
            g.setColor(117, 117, 117);
            g.fillRect(x = this.screenWidth / 2 - 86, this.screenHeight / 2 - 41, 170, 82);

            g.setColor(19, 179, 207);
            g.drawRect(x, this.screenHeight / 2 - 41, 170, 82);

            g.drawRegion(this.frameImage, 0, 0, 31, 31, 0, this.screenWidth / 2 - 85 - 12, this.screenHeight / 2 - 40 - 20, 0);
            g.drawRegion(this.frameImage, 31, 0, 31, 31, 0, this.screenWidth / 2 - 85 - 12, this.screenHeight / 2 + 40 - 13, 0);
            g.drawRegion(this.frameImage, 62, 0, 31, 31, 0, this.screenWidth / 2 + 85 - 20, this.screenHeight / 2 - 40 - 20, 0);
            g.drawRegion(this.frameImage, 93, 0, 31, 31, 0, this.screenWidth / 2 + 85 - 20, this.screenHeight / 2 + 40 - 13, 0);
            byte[] text = TextRenderer.encode(str);
            TextRenderer.drawWrapped(g, x + 6, this.screenHeight / 2 - 35,
            text, 0xFFFF0000, 0xFFFFFFFF, 0,
            str.length(),
            160);
        }
    }

    /**
     * Stats tab: fills three 40-pixel bars (experience, health, power) and prints attack, defence,
     * lives and level beside them. Each bar's maximum grows with info_level.
     */
    private void drawInfoPanel(Graphics g) {
        // Positions are relative to the centred menu background: 8 pixels in and 46 pixels down
        // from its top-left corner.
        int panelX = (this.screenWidth - this.menuBackground.getWidth()) / 2 + 8;
        int panelY = (this.screenHeight - this.menuBackground.getHeight()) / 2 + 36 + 10;
        g.drawImage(this.infoPanelImage, panelX, panelY, 0);
        // Grey outlines mark the full 40-pixel track of each bar. The coloured bars are drawn
        // inside them.
        g.setColor(156, 156, 156);
        g.drawRect(panelX + 27, panelY + 43, 40, 9);
        g.drawRect(panelX + 27, panelY + 56, 40, 9);
        g.drawRect(panelX + 27, panelY + 69, 40, 9);
        String swordText = "" + this.player.info_sword;
        TextRenderer.drawText(g,
        panelX + 27,
        panelY + 82 - 5,
        TextRenderer.encode(swordText), 0xFFFFFFFF,
        0xFF000000, 0,
        swordText.length());
        String defText = "" + this.player.info_def;
        TextRenderer.drawText(g,
        panelX + 27,
        panelY + 95 - 5,
        TextRenderer.encode(defText), 0xFFFFFFFF,
        0xFF000000, 0,
        defText.length());
        // Experience bar scaled to 40 pixels against a cap of 100 + 30 per level. With info_exp 65
        // at level 1 the cap is 130, so the width is 65*40/130 = 20. Integer division truncates.
        int expBarWidth = this.player.info_exp * 40 / (100 + 30 * this.player.info_level);
        g.setColor(0, 255, 0);
        // The four nested outlines, 7, 5, 3 and 1 pixels high and lighter each time, give the bar
        // a shaded look. The same pattern is used for health and power.
        g.drawRect(panelX + 28, panelY + 44, expBarWidth, 7);
        g.setColor(70, 255, 70);
        g.drawRect(panelX + 28, panelY + 45, expBarWidth, 5);
        g.setColor(140, 255, 140);
        g.drawRect(panelX + 28, panelY + 46, expBarWidth, 3);
        g.setColor(200, 255, 255);
        g.drawRect(panelX + 28, panelY + 47, expBarWidth, 1);
        String expText = "" + this.player.info_exp + "/" + (100 + 30 * this.player.info_level);
        TextRenderer.drawText(g,
        panelX + 70,
        panelY + 43 - 5,
        TextRenderer.encode(expText), 0xFF000000,
        0xFF00FF00, 0,
        expText.length());
        // Health cap is 200 + 50 per level. At level 2, 150 health gives 150*40/300 = 20 pixels.
        int healthBarWidth = this.player.info_health * 40 / (200 + 50 * this.player.info_level);
        String healthText = "" + this.player.info_health + "/" + (200 + 50 * this.player.info_level);
        TextRenderer.drawText(g,
        panelX + 70,
        panelY + 56 - 5,
        TextRenderer.encode(healthText), 0xFF000000,
        0xFFFF0000, 0,
        healthText.length());
        g.setColor(255, 0, 0);
        g.drawRect(panelX + 28, panelY + 57, healthBarWidth, 7);
        g.setColor(255, 70, 70);
        g.drawRect(panelX + 28, panelY + 58, healthBarWidth, 5);
        g.setColor(255, 140, 140);
        g.drawRect(panelX + 28, panelY + 59, healthBarWidth, 3);
        g.setColor(255, 200, 200);
        g.drawRect(panelX + 28, panelY + 60, healthBarWidth, 1);
        // Power cap is 50 + 10 per level. At level 0, 25 power fills 25*40/50 = 20 pixels.
        int powerBarWidth = this.player.info_power * 40 / (50 + 10 * this.player.info_level);
        String powerText = "" + this.player.info_power + "/" + (50 + 10 * this.player.info_level);
        TextRenderer.drawText(g,
        panelX + 70,
        panelY + 65 - 5,
        TextRenderer.encode(powerText), 0xFF000000,
        0xFF0000FF, 0,
        powerText.length());
        g.setColor(0, 0, 255);
        g.drawRect(panelX + 28, panelY + 70, powerBarWidth, 7);
        g.setColor(70, 70, 255);
        g.drawRect(panelX + 28, panelY + 71, powerBarWidth, 5);
        g.setColor(140, 140, 255);
        g.drawRect(panelX + 28, panelY + 72, powerBarWidth, 3);
        g.setColor(200, 200, 255);
        g.drawRect(panelX + 28, panelY + 73, powerBarWidth, 1);
        // The eye icon is followed by the lives count 19 pixels to its right.
        g.drawImage(this.eyeImage, panelX + 50, panelY + 6, 0);
        String lifeStr = " x" + this.player.life;
        TextRenderer.drawText(g,
        panelX + 50 + 16 + 3,
        panelY + 12 - 5,
        TextRenderer.encode(lifeStr), 0xFF000000,
        0xFFFFFF00, 0,
        lifeStr.length());
        String levelStr = " " + this.player.info_level;
        TextRenderer.drawText(g,
        panelX + 77,
        panelY + 31 - 5,
        TextRenderer.encode(levelStr), 0xFF000000,
        0xFFFFFFFF, 0,
        levelStr.length());
    }

    /**
     * Skills tab: two 16-pixel icons cut side by side from skillIcon, each labelled with an attack
     * value derived from info_sword.
     */
    private void drawSkillPanel(Graphics g) {
        int menuLeft = (this.screenWidth - this.menuBackground.getWidth()) / 2;
        int menuTop = (this.screenHeight - this.menuBackground.getHeight()) / 2 + 10;
        g.drawRegion(this.skillIcon, 0, 0, 16, 16, 0, menuLeft + 23, menuTop + 60, 0);
        g.drawRegion(this.skillIcon, 16, 0, 16, 16, 0, menuLeft + 23, menuTop + 100, 0);
        // The first skill shows four times info_sword and the second three times. With info_sword
        // 5 the labels read 20 and 15.
        String skill1Text = "ATK " + this.player.info_sword * 4;
        TextRenderer.drawCentered(g,
        menuLeft + 25 + 45,
        menuTop + 63 - 5,
        TextRenderer.encode(skill1Text), 0xFFFF0000,
        0xFFFFFF00, 0,
        skill1Text.length());
        String skill2Text = "ATK " + this.player.info_sword * 3;
        TextRenderer.drawCentered(g,
        menuLeft + 25 + 45,
        menuTop + 103 - 5,
        TextRenderer.encode(skill2Text), 0xFFFF0000,
        0xFFFFFF00, 0,
        skill2Text.length());
    }

    /**
     * Render loop. Each pass clears the screen, draws the status strip and menu for the current
     * state, advances the animation, handles a pending exit, sleeps 30 ms and flushes the
     * off-screen buffer to the display.
     */
    public final void run() {

        Graphics g = this.getGraphics();

        // The loop ends when hideNotify or leaveGame replaces or clears thread, so a stale thread
        // stops by itself.
        while (this.thread == Thread.currentThread()) {

            g.setColor(0, 0, 0);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);

            // The status strip bars use shorter tracks: 29 pixels for health and 22 for power and
            // experience, with the same caps as drawInfoPanel. Health 125 at level 1 gives
            // 125*29/250 = 14.
            int healthBarWidth = this.player.info_health * 29 / (200 + 50 * this.player.info_level);
            g.setColor(156, 0, 0);
            g.fillRect(40, 2, healthBarWidth + 2, 5);
            g.setColor(255, 100, 100);
            g.fillRect(41, 3, healthBarWidth, 3);
            g.setColor(255, 200, 200);
            g.fillRect(41, 4, healthBarWidth, 1);

            int powerBarWidth = this.player.info_power * 22 / (50 + 10 * this.player.info_level);
            g.setColor(156, 0, 0);
            g.fillRect(40, 8, powerBarWidth + 2, 5);
            g.setColor(100, 100, 255);
            g.fillRect(41, 9, powerBarWidth, 3);
            g.setColor(200, 200, 255);
            g.fillRect(41, 10, powerBarWidth, 1);

            int expBarWidth = this.player.info_exp * 22 / (100 + 30 * this.player.info_level);
            g.setColor(156, 0, 0);
            g.fillRect(40, 14, expBarWidth + 2, 5);
            g.setColor(100, 255, 100);
            g.fillRect(41, 15, expBarWidth, 3);
            g.setColor(200, 255, 200);
            g.fillRect(41, 16, expBarWidth, 1);

            // infoFrame is drawn after the bars so its artwork overlays them.
            g.drawImage(this.infoFrame, 0, 0, 0);
            // frame/2 selects one of six 32-pixel-wide face cells, so each cell is shown for two
            // frames: frames 0 to 1 use x 0, and frame 10 uses x 160.
            g.drawRegion(this.faceImage, 32 * (this.frame / 2), 0, 32, 30, 0, 0, 0, 0);
            TextRenderer.drawText(g, 28, 21,
            TextRenderer.encode("x" + this.player.life), 0xFFFFFF00,
            0xFFFF0000, 0, ("x" + this.player.life).length());
            g.drawImage(this.goldImage, 38, 20, 0);
            String goldString = "" + this.player.info_money;
            byte[] goldBytes = TextRenderer.encode(goldString);
            TextRenderer.drawText(g, 39 + this.goldImage.getWidth(), 14, goldBytes,
    		0xFFFF0000, 0xFFFFFF00, 0,
    		goldString.length());

            // The menu background is centred, then shifted 10 pixels down. Every panel below
            // recomputes its origin from this same expression.
            g.drawImage(this.menuBackground, (this.screenWidth - this.menuBackground.getWidth()) / 2, (this.screenHeight - this.menuBackground.getHeight()) / 2 + 10, 0);

            // darken every tab except the selected one
            for (int i = 0; i < 4; ++i) {
            if (i != this.selectedTab) {
            // Tab tiles are 30 pixels apart, starting 5 pixels into the background and 19 pixels
            // below its top.
            g.drawImage(this.darkTileImage,
            (this.screenWidth - this.menuBackground.getWidth()) / 2 + 5 + i * 30,
            (this.screenHeight - this.menuBackground.getHeight()) / 2 + 10 + 19,
            0);
            }
            }

            // State 1 means the player is inside a tab's content. Only tabs 2 and 3 can enter it
            // through onSelectKey, so cases 0 and 1 here only draw.
            if (this.subMenuState == 1) {
            int menuLeft;
            int menuTop;
            switch (this.selectedTab) {
            case 0:
            this.drawInfoPanel(g);
            this.drawRightLabel(g, "Quay l\u1ea1i");
            break;
            case 1:
            this.drawSkillPanel(g);
            this.drawRightLabel(g, "Quay L\u1ea1i");
            break;
            case 2:
        	menuLeft = (this.screenWidth - this.menuBackground.getWidth()) / 2;
        	menuTop = (this.screenHeight - this.menuBackground.getHeight()) / 2 + 10;
        	// Slots are laid out three per row: slot i sits at column i%3 and row i/3, 35 pixels
        	// apart across and 30 down. Slot 4, for example, is at +55, +80 from the grid origin.
        	for (int i = 0; i < 6; ++i) {
        	if (i == this.cursor) {
        	// On the highlighted slot the selection background is drawn under the icon, offset 3
        	// pixels up and left.
        	g.drawImage(this.selectedItemBg, menuLeft + 20 + 35 * (i % 3) - 3, menuTop + 50 + 30 * (i / 3) - 3, 0);
        	g.drawRegion(this.itemIcon, i * 20, 0, 20, 20, 0, menuLeft + 20 + 35 * (i % 3), menuTop + 50 + 30 * (i / 3), 0);
        	} else {
        	// Other slots draw the icon first and the plain slot image over it, so the two kinds
        	// of slot are layered differently.
        	g.drawRegion(this.itemIcon, i * 20, 0, 20, 20, 0, menuLeft + 20 + 35 * (i % 3), menuTop + 50 + 30 * (i / 3), 0);
        	g.drawImage(this.itemBg, menuLeft + 20 + 35 * (i % 3) - 3, menuTop + 50 + 30 * (i / 3) - 3, 0);
        	}
        	String countStr = "" + this.player.n_item[i];
        	TextRenderer.drawText(g, menuLeft + 20 + 35 * (i % 3) + 15, menuTop + 50 + 30 * (i / 3) + 10,
        	TextRenderer.encode(countStr), 0xFF000000, 0xFFFFFF00, 0,
        	countStr.length());
        	}
        	this.drawRightLabel(g, "Quay l\u1ea1i");
        	break;
            case 3:
            menuLeft = (this.screenWidth - this.menuBackground.getWidth()) / 2;
            menuTop = (this.screenHeight - this.menuBackground.getHeight()) / 2 + 10;
            for (int i = 0; i < 9; ++i) {
            if (i == this.cursor) {
            g.drawImage(this.selectedItemBg, menuLeft + 20 + 35 * (i % 3) - 3, menuTop + 50 + 30 * (i / 3) - 3, 0);
            g.drawRegion(this.itemIcon, i * 20, 0, 20, 20, 0, menuLeft + 20 + 35 * (i % 3), menuTop + 50 + 30 * (i / 3), 0);
            } else {
            g.drawRegion(this.itemIcon, i * 20, 0, 20, 20, 0, menuLeft + 20 + 35 * (i % 3), menuTop + 50 + 30 * (i / 3), 0);
            g.drawImage(this.itemBg, menuLeft + 20 + 35 * (i % 3) - 3, menuTop + 50 + 30 * (i / 3) - 3, 0);
            }
            // only the first six slots show a count
            if (i >= 6) continue;
            String countStr = "" + this.player.n_item[i];
            TextRenderer.drawText(g, menuLeft + 20 + 35 * (i % 3) + 15, menuTop + 50 + 30 * (i / 3) + 10,
            TextRenderer.encode(countStr), 0xFF000000, 0xFFFFFF00, 0,
            countStr.length());
            }

            // When confirmOpen is set, the description of the item under the cursor is shown.
            // There is no case for slot 6 because onSelectKey never opens the dialog on that slot.
            if (this.confirmOpen) {
            switch (this.cursor) {
            case 0:
            this.drawDialog(g, "\u0110\u00e0o ti\u00ean (5000\u0111/10 tr\u00e1i), gi\u00fap b\u1ea1n ph\u1ee5c h\u1ed3i 10% m\u00e1u!");
            break;
            case 1:
           	this.drawDialog(g, "\u00c1o cho\u00e0ng th\u00e1nh quan (300 v\u00e0ng), nh\u00e2n \u0111\u00f4i kh\u1ea3 n\u0103ng b\u1ea3o v\u1ec7, c\u00f3 t\u00e1c d\u1ee5ng v\u1edbi 10 l\u1ea7n \u0111\u00e1nh!");
            break;
            case 2:
            this.drawDialog(g, "Ni\u1ec7m ch\u00fa ch\u00e2n linh (2000 v\u00e0ng), l\u00e0m qu\u00e1i b\u1ecb \u0111\u00f3ng b\u0103ng trong m\u1ed9t th\u1eddi gian");
            break;
            case 3:
            this.drawDialog(g, "B\u00e1t qu\u00e1i ph\u00e1p b\u1ea3o (500 v\u00e0ng), gi\u00fap ph\u1ee5c h\u1ed3i c\u00f4ng l\u1ef1c \u0111\u1ec3 b\u1ea1n c\u00f3 th\u1ec3 ra ch\u01b0\u1edfng l\u1ef1c!");
            break;
            case 4:
            this.drawDialog(g, "Di\u1ec7u ti\u00ean tr\u01b0 ph\u00e1p (5000\u0111/10 l\u1ea7n), nh\u00e2n \u0111\u00f4i s\u1ee9c t\u1ea5n c\u00f4ng c\u1ee7a ch\u01b0\u1edfng l\u1ef1c!");
            break;
            case 5:
            this.drawDialog(g, "Ng\u1ecdc b\u00e1t b\u1ea3o (5000 v\u00e0ng/10 vi\u00ean), nh\u00e2n \u0111\u00f4i s\u1ee9c m\u1ea1nh c\u1ee7a c\u00e1c \u0111\u00f2n \u0111\u00e1nh th\u00f4ng th\u01b0\u1eddng!");
            break;
            case 6:
            this.drawDialog(g, "T\u00e2y du h\u00e0nh gi\u1ea3 (2000 v\u00e0ng), \u0111\u1eb7t c\u01b0\u1ee3c cho tr\u1eadn \u0111\u00e1nh v\u1edbi Boss, n\u1ebfu th\u1eafng b\u1ea1n \u0111\u01b0\u1ee3c 5000 v\u00e0ng!");
            break;
            case 7:
            this.drawDialog(g, "Ti\u1ec1n v\u00e0ng (5000\u0111/10000 v\u00e0ng)! B\u1ea1n c\u1ea7n s\u1eed d\u1ee5ng ti\u1ec1n v\u00e0ng \u0111\u1ec3 mua c\u00e1c v\u1eadt ph\u1ea9m kh\u00e1c!");
            break;
            case 8:
            this.drawDialog(g, "C\u1eedu chuy\u1ec3n kim \u0111an (5000\u0111/3 vi\u00ean), d\u00f9ng \u0111\u1ec3 t\u0103ng s\u1ed1 m\u1ea1ng c\u1ee7a b\u1ea1n!");
            break;
            default:
            break;
            }
            this.drawCenterLabel(g, "OK");
            this.drawRightLabel(g, "Hu\u1ef7");
            // Leaving the switch here skips the select and back labels below, so the dialog's own
            // labels are not overdrawn.
            break;
            }
            // Reached only with the dialog closed.
            this.drawCenterLabel(g, "Ch\u1ecdn");
            this.drawRightLabel(g, "Quay l\u1ea1i");
            break;
            default:
            break;
            }
            } else if (this.exitMenuOpen) {

            // The exit dialog replaces the tab content entirely while exitMenuOpen is set.
            this.drawDialog(g, "Tho\u00e1t ra Menu");
            this.drawCenterLabel(g, "Tho\u00e1t");
            this.drawRightLabel(g, "Hu\u1ef7");
            } else {
            // Tab bar level: tab content is drawn as a preview with no highlighted slot.
            int menuLeft;
            int menuTop;
            switch (this.selectedTab) {
            case 0:
            this.drawInfoPanel(g);
            break;
            case 1:
            this.drawSkillPanel(g);
            break;
            case 2:
            menuLeft = (this.screenWidth - this.menuBackground.getWidth()) / 2;
            menuTop = (this.screenHeight - this.menuBackground.getHeight()) / 2 + 10;
            for (int i = 0; i < 6; ++i) {
            g.drawRegion(this.itemIcon, i * 20, 0, 20, 20, 0, menuLeft + 20 + 35 * (i % 3), menuTop + 50 + 30 * (i / 3), 0);
            g.drawImage(this.itemBg, menuLeft + 20 + 35 * (i % 3) - 3, menuTop + 50 + 30 * (i / 3) - 3, 0);
            String countStr = "" + this.player.n_item[i];
            TextRenderer.drawText(g, menuLeft + 20 + 35 * (i % 3) + 15, menuTop + 50 + 30 * (i / 3) + 10,
            TextRenderer.encode(countStr), 0xFF000000, 0xFFFFFF00, 0,
            countStr.length());
            }
            break;
            case 3:
            menuLeft = (this.screenWidth - this.menuBackground.getWidth()) / 2;
            menuTop = (this.screenHeight - this.menuBackground.getHeight()) / 2 + 10;
            for (int i = 0; i < 9; ++i) {
            g.drawRegion(this.itemIcon, i * 20, 0, 20, 20, 0, menuLeft + 20 + 35 * (i % 3), menuTop + 50 + 30 * (i / 3), 0);
            g.drawImage(this.itemBg, menuLeft + 20 + 35 * (i % 3) - 3, menuTop + 50 + 30 * (i / 3) - 3, 0);
            if (i >= 6) continue;
            String countStr = "" + this.player.n_item[i];
            TextRenderer.drawText(g, menuLeft + 20 + 35 * (i % 3) + 15, menuTop + 50 + 30 * (i / 3) + 10,
            TextRenderer.encode(countStr), 0xFF000000, 0xFFFFFF00, 0,
            countStr.length());
            }
            break;
            default:
            break;
            }
            // Only the grid tabs can be entered, so only they show a select label.
            if (this.selectedTab >= 2) {
            this.drawCenterLabel(g, "Ch\u1ecdn");
            }
            this.drawRightLabel(g, "Tho\u00e1t");
            }

            // The counter is advanced before leaveGame and then wrapped, so the face drawing never
            // sees a value above 10.
            ++this.frame;

            this.leaveGame();
            if (this.frame >= 11) {
            this.frame = 0;
            }

            // Garbage collection is requested on every frame.
            Runtime.getRuntime().gc();

            try {
            Thread.sleep(30L);
            } catch(InterruptedException e1) {
            e1.printStackTrace();
            }

            // The frame becomes visible only here, after the 30 ms pause. The same happens on the
            // pass where leaveGame has just ended the loop.
            this.flushGraphics();
        }
    }

    // Releases the menu images and switches back to a fresh game screen.
    private void leaveGame() {
        // Runs on the render thread, so images are released between frames rather than while input
        // is being handled.
        if (this.exitRequested) {

            // Every image field is cleared so that only the new screen's resources remain
            // referenced once the collector runs.
            this.darkTileImage = null;
            this.menuBackground = null;
            this.goldImage = null;
            this.faceImage = null;
            this.infoFrame = null;
            this.skillIcon = null;
            this.eyeImage = null;
            this.infoPanelImage = null;
            this.frameImage = null;
            this.itemIcon = null;
            this.itemBg = null;
            this.selectedItemBg = null;
            Runtime.getRuntime().gc();
            try {
                Thread.sleep(200L);
            }
            catch(InterruptedException e) {
                e.printStackTrace();
            }
            // The player's old screen is dropped before the new one is built, so the old one is no
            // longer reachable through player during construction.
            while (this.player.gameScreen != null) {
                this.player.gameScreen = null;
                Runtime.getRuntime().gc();
            }
            // The new GameScreen gets player.isCont and is then made the current displayable.
            this.player.gameScreen = new GameScreen(this.player, this.player.isCont);

            this.player.display.setCurrent(this.player.gameScreen);

            // Clearing thread ends the loop in run once the current pass finishes.
            this.thread = null;

        }
    }

    /**
     * Touch controls mirror the keys: the bottom-right 40 by 40 corner acts as back, and a
     * 40-pixel-wide strip at the bottom centre acts as select.
     */
    protected final void pointerPressed(int x, int y) {
        if (x >= this.screenWidth - 40 && y >= this.screenHeight - 40) {
            this.onBackKey();
        }
        // Both checks run independently, so a single touch is tested against both regions.
        if (Math.abs(x - this.screenWidth / 2) <= 20 && y >= this.screenHeight - 40) {
            this.onSelectKey();
        }
    }

    /**
     * Back closes the innermost open layer: first the exit dialog, then the item dialog, then the
     * grid. At the tab bar level it opens the exit dialog.
     */
    private void onBackKey() {
        if (this.exitMenuOpen) {
            this.exitMenuOpen = false;
            return;
        }
        // Inside a grid, a first back closes an open description. Only a second back returns to
        // the tab bar.
        if (this.subMenuState == 1) {
            if (this.confirmOpen) {
                this.confirmOpen = false;
                return;
            }
            this.subMenuState = 0;
            return;
        }
        this.exitMenuOpen = true;
    }

    /**
     * Select follows the same layering. It confirms the exit, enters a grid tab with the cursor at
     * 0, or, on the shop tab, opens and then confirms a purchase.
     */
    private void onSelectKey() {
        if (this.exitMenuOpen) {

            this.exitRequested = true;
            return;
        }
        // Select does nothing on tabs 0 and 1 at the tab bar level.
        if (this.subMenuState == 0) {
            if (this.selectedTab >= 2) {
                this.subMenuState = 1;
                this.cursor = 0;
            }
            return;
        }
        // The tab 2 grid only allows looking and navigating; only tab 3 acts on select.
        if (this.selectedTab != 3) {
            return;
        }
        if (!this.confirmOpen) {
            // On slot 6 the first select neither opens the dialog nor buys anything.
            if (this.cursor != 6) {
                this.confirmOpen = true;
                return;
            }
        } else {
        	MessageSender navigator;
            // Slots 1, 2, 3 and 5 are bought with info_money here, adding one item only if the
            // balance covers the price. Slots 0, 4, 7 and 8 are handed to MessageSender.send
            // with the slot number.
            switch (this.cursor) {
            case 0:
                (navigator = new MessageSender()).send(this.player, 0);
                break;
            case 1:
                // A purchase that would take the balance below zero does nothing and leaves the
                // count unchanged. With 250 money the 300 price fails; with 300 it leaves 0 and
                // adds one item.
                if (this.player.info_money >= 300) {
                    this.player.info_money = this.player.info_money - 300;
                    this.player.n_item[1] = this.player.n_item[1] + 1;
                }
                break;
            case 2:
                if (this.player.info_money >= 2000) {
                	this.player.info_money = this.player.info_money - 2000;
                    this.player.n_item[2] = this.player.n_item[2] + 1;
                }
                break;
            case 3:
                if (this.player.info_money >= 500) {
                    this.player.info_money = this.player.info_money - 500;
                    this.player.n_item[3] = this.player.n_item[3] + 1;
                }
                break;
            case 4:
                (navigator = new MessageSender()).send(this.player, 4);
                break;
            case 5:
                if (this.player.info_money >= 500) {
                    this.player.info_money = this.player.info_money - 500;
                    this.player.n_item[5] = this.player.n_item[5] + 1;
                }
                break;
            case 7:
            	(navigator = new MessageSender()).send(this.player, 7);
                break;
            case 8:
                (navigator = new MessageSender()).send(this.player, 8);
                break;
            default:
                break;
            }
            // The dialog closes after every confirmation, whether or not anything was bought.
            this.confirmOpen = false;
        }
    }

    /**
     * Raw key codes are translated by KeyMapper, and several mapped codes share each action.
     */
    protected final void keyPressed(int keyCode) {

        lastKey = KeyMapper.getInstance().mapKey(keyCode);
        switch (lastKey) {
            // -202 is the only code that goes to onBackKey.
            case -202:
                this.onBackKey();
                return;
            case -201:
            case 205:
            case 225:
                this.onSelectKey();
                return;
            case 202:
            case 221: {
                System.out.println("l\u00ean");
                // Vertical keys work only inside a grid, moving one row with wrap-around. On the
                // nine-slot grid, adding 6 moves up a row: cursor 1 becomes 7.
                if (this.subMenuState != 1) return;
                if (this.selectedTab == 3) {
                    // On the six-slot grid, adding 3 moves between its two rows, so up and down
                    // behave the same there. Cursor 4 becomes 1.
                    this.cursor = (this.cursor + 6) % 9;
                    return;
                }
                this.cursor = (this.cursor + 3) % 6;
                return;
            }
            case 204:
            case 223: {
                System.out.println("sang tr\u00e1i");
                if (this.subMenuState == 0) {
                    // At the tab bar level, adding 3 modulo 4 steps left with wrap-around: tab 0
                    // becomes tab 3.
                    this.selectedTab = (this.selectedTab + 3) % 4;
                    return;
                }
                if (this.selectedTab == 3) {
                    // Adding 8 modulo 9 steps back one slot: cursor 0 becomes 8. The selectedTab
                    // != 2 test below then returns, so the six-slot formula is not applied as
                    // well.
                    this.cursor = (this.cursor + 8) % 9;
                }
                if (this.selectedTab != 2) return;
                this.cursor = (this.cursor + 5) % 6;
                return;
            }
            case 206:
            case 224: {
                System.out.println("sang ph\u1ea3i");
                if (this.subMenuState == 0) {
                    this.selectedTab = (this.selectedTab + 1) % 4;
                    return;
                }
                if (this.selectedTab == 3) {
                    this.cursor = (this.cursor + 1) % 9;
                }
                if (this.selectedTab != 2) return;
                this.cursor = (this.cursor + 1) % 6;
                return;
            }
            case 208:
            case 222: {
                System.out.println("xu\u1ed1ng");
                // Down mirrors up: adding 3 moves one row down. On the nine-slot grid cursor 7
                // becomes 1.
                if (this.subMenuState != 1) {
                    return;
                }
                if (this.selectedTab == 3) {
                    this.cursor = (this.cursor + 3) % 9;
                    return;
                }
                this.cursor = (this.cursor + 3) % 6;
                return;
            }
            default:
                return;
        }
    }

}

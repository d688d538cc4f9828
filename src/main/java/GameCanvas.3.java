import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Full-screen game canvas; layout is fixed at 240x320, and nearly all state and image caches are
 * instance fields that the load and release methods null out or refill between screens.
 */
public final class GameCanvas extends FullCanvas implements Runnable {

    private static GameCanvas instance;
    private static int counter;
    private static int counter2;
    private int tickCount;
    private int[] frameOffsetsA;

    private int[] colOffsets;

    private int[] frameOffsetsC;
    private int[] frameOffsetsD;
    private static int menuState = 1;
    private static Font font;
    private static Graphics graphics;
    private static int gameState = 6;

    private Image[] bgImages;
    private Image[] bkImages;
    private Image[] bgImages2;
    private Image[] bkImages2;
    private Image backgroundImage;
    private Image[] effectImages;
    private Image[] noteImages;
    private Image[] bgImages3;
    private Image[] buttonImages;
    private Image[] buttonImages2;
    private Image[] scoreImages;
    private Image guangImage;
    private Image[] bannerImages;
    private Image slideImage;
    private Image shopBagImage;
    private Image[] arrowImages;
    private Image[] bannerImages2;
    private Image lockImage;
    private Image logoImage;
    private static Image flashImage;
    private static Image[] arrowImages2 = new Image[2];
    private static Image background;
    private Image splashImage2;
    private Image bannerImage;
    private Image numberImage;
    private Image[] arrowIcons;
    private Image bonusImage;
    private Image roadImage;
    private Image[] animFrames;
    private static boolean inGame = true;
    private static Image cachedImage;
    public static boolean Ad;
    private Image creatRoleImage;
    private Image[] creatRoleImages;
    private Image cursorImage2;
    private Image[] cursorImages;
    private Image pointerImage;
    private Image musicBgImage;
    private Image[] digitImagesA;
    private Image[] uiImages;
    private Image[] ballImages;
    private Image[] titleImages;
    private Image arrowImage;
    private Image bottomBarImage;
    private Image rectImage;
    private static Image cursorPicture2;
    private static Image cursorPicture;
    private static Image selPointerImage;
    private static Image backdrop;
    private Image bannerTop;
    private Image bannerBottom;
    private Image[] textBoxImages;
    private Image[] badgeImages;
    private static Image dialogImage;
    private int cameraX;
    private int cameraY;
    private int panelY;
    private int panelX;
    private boolean animating;
    private boolean playerJumping;
    private int animStep;
    private int arrowX;
    private int arrowY;
    private int arrowTargetY;
    private int arrowTargetX;
    private boolean isHit;
    private int exitRequest;
    private int baseY;
    private int baseX1;
    private int baseX2;
    private int effectFrame;
    private int continueFlag;
    private int animTimer;
    private int animFrame2;
    private int[] animCounters;
    private int animTotal;
    private static int energyMax2;
    private static int[] countdownTimers;
    private static int introFrames;
    private static boolean debugMode;

    private void loadShopImages() {
        // Everything is released before the shop images load, so any screen image not reloaded
        // here is null afterwards.
        releaseAllImages();
        this.shopBagImage = loadImage("shopbag");

        for (int i = 0; i < this.arrowImages.length; i++) {
            this.arrowImages[i] = loadImage("shopkuang" + i);
        }

        selPointerImage = loadImage("selpointer0");
        this.numberImage = loadImage("number1");
        // Two transformed copies of selPointerImage share its full bounds; selPointerImage must be
        // loaded first or getWidth fails on null.
        this.bannerBottom = Image.createImage(selPointerImage, 0, 0, selPointerImage.getWidth(), selPointerImage.getHeight(), 2 | 5);
        this.bannerTop = Image.createImage(selPointerImage, 0, 0, selPointerImage.getWidth(), selPointerImage.getHeight(), 1 | 4);
        
        // Only title 11 is reloaded here because releaseAllImages does not clear titleImages; the
        // null check avoids loading it twice when loadImages has already filled the array.
        if (this.titleImages[11] == null) {
            this.titleImages[11] = loadImage("title" + 11);
        }
    }

    private void resetPositions() {
        // introFrames wraps to 0 at 54 or more; below that the value is kept.
        if (introFrames >= 54) {
            introFrames = 0;
        }

        this.cameraX = 0;
        this.cameraY = 40;
        this.panelY = 320;
        this.panelX = 165;
        this.animating = false;
        this.playerJumping = false;
        this.animStep = 0;
        this.arrowX = 240;
        this.arrowY = 150;
        this.arrowTargetY = 170;
        this.arrowTargetX = 140;
    }

    private void drawTutorialPrompt() {
        // Clears the whole 240x320 screen to black before drawing the prompt.
        graphics.setClip(0, 0, 240, 320);
        
        graphics.setColor(0);
        
        graphics.fillRect(0, 0, 240, 320);
        drawStringOutline("是否进入新手教程？", (240 - font.stringWidth("是否进入新手教程？")) / 2, 161, -1, 0, 0);

        // The bottom bar is drawn twice, clipped first to the left 55 pixels and then to the right
        // 55 pixels (x 185-240); both draws use x = 0, so the right clip shows only the part of
        // the image that reaches that far.
        graphics.setClip(0, 320 - this.bottomBarImage.getHeight(), 55, this.bottomBarImage.getHeight());
        drawImageIfNotNull(this.bottomBarImage, 0, 320 - this.bottomBarImage.getHeight(), 20);
        
        graphics.setClip(185, 320 - this.bottomBarImage.getHeight(), 55, this.bottomBarImage.getHeight());
        drawImageIfNotNull(this.bottomBarImage, 0, 320 - this.bottomBarImage.getHeight(), 20);
        
        // Declining the tutorial fills each countdown timer with half of energyMax2 and jumps to
        // state 122.
        if (isKeyPressed(32768)) {
            for (int i = 0; i < countdownTimers.length; i++) {
                countdownTimers[i] = energyMax2 / 2;
            }

            introFrames += 2;
            gameState = 122;
        }
        
        // Accepting reloads the shop images and positions, then enters state 125 with introFrames
        // at 0.
        if (isKeyPressed(65536)) {
            
            this.loadShopImages();
            
            resetPositions();
            
            inGame = true;
            introFrames = 0;
            
            this.continueFlag = 0;
            gameState = 125;
        }
    }

    private void updateIntro() {
        // Four-step intro: steps 0 to 2 slide a quarter of slideImage into place at 2 pixels per
        // frame, then play two frames of animFrames[0] in a 100x36 window before moving to the
        // next step.
        switch (this.animStep) {
            case 0:
                if (this.cameraX < 84) {
                    this.cameraX += 2;
                } else {
                    this.cameraX = 84;
                    // isHit is set when the slide reaches its stop, and the check at the end of
                    // the case turns animating on for the next frame, so the animation starts one
                    // frame after arrival.
                    this.isHit = true;
                }

                if (!this.animating) {
                    this.animFrame2 = 0;
                    graphics.setClip(this.cameraX, this.baseY, this.slideImage.getWidth() / 4, this.slideImage.getHeight());
                    graphics.drawImage(this.slideImage, this.cameraX, this.baseY, 20);
                } else {
                    graphics.setClip(52, 138, this.backgroundImage.getWidth(), this.backgroundImage.getHeight());
                    graphics.drawImage(this.backgroundImage, 52, 138, 20);
                    setClipRect(72, 164, 100, 36);
                    // animFrames[0] is a vertical strip of 36-pixel frames; frame n is shown by
                    // shifting the image up n*36, e.g. frame 3 draws at y = 164 - 108 = 56.
                    graphics.drawImage(this.animFrames[0], 72, 164 - this.animFrame2 * 36, 20);

                    if (this.animFrame2 < 1) {
                        this.animFrame2++;
                    } else {
                        this.isHit = false;
                        this.animStep++;
                        this.animating = false;
                    }
                }

                if (this.isHit) {
                    this.animating = true;
                }
                break;
            case 1:
                if (this.cameraY < 144) {
                    this.cameraY += 2;
                } else {
                    this.cameraY = 144;
                    this.isHit = true;
                }

                if (!this.animating) {
                    // Steps 0, 1 and 2 use strip frames 0-1, 2-3 and 4-5; this value is reset
                    // every frame the slide is still moving, so the animation always begins at 2.
                    this.animFrame2 = 2;
                    // The clip picks the second quarter of slideImage while drawing the whole
                    // image at baseX1; because of this, each step shows a different quarter.
                    graphics.setClip(this.baseX1 + this.slideImage.getWidth() / 4, this.cameraY, this.slideImage.getWidth() / 4, this.slideImage.getHeight());
                    graphics.drawImage(this.slideImage, this.baseX1, this.cameraY, 20);
                } else {
                    graphics.setClip(78, 113, this.backgroundImage.getWidth(), this.backgroundImage.getHeight());
                    graphics.drawImage(this.backgroundImage, 78, 113, 20);
                    setClipRect(72, 164, 100, 36);
                    graphics.drawImage(this.animFrames[0], 72, 164 - this.animFrame2 * 36, 20);

                    if (this.animFrame2 < 3) {
                        this.animFrame2++;
                    } else {
                        this.animating = false;
                        this.isHit = false;
                        this.animStep++;
                    }
                }

                if (this.isHit) {
                    this.animating = true;
                }
                break;
            case 2:
                if (this.panelY > 192) {
                    this.panelY -= 2;
                } else {
                    this.panelY = 192;
                    this.isHit = true;
                }

                if (!this.animating) {
                    this.animFrame2 = 4;
                    // Third quarter of slideImage, offset by 2 * (width / 4).
                    graphics.setClip(this.baseX2 + 2 * (this.slideImage.getWidth() / 4), this.panelY, this.slideImage.getWidth() / 4, this.slideImage.getHeight());
                    graphics.drawImage(this.slideImage, this.baseX2, this.panelY, 20);
                } else {
                    graphics.setClip(78, 162, this.backgroundImage.getWidth(), this.backgroundImage.getHeight());
                    graphics.drawImage(this.backgroundImage, 78, 162, 20);
                    setClipRect(72, 164, 100, 36);
                    graphics.drawImage(this.animFrames[0], 72, 164 - this.animFrame2 * 36, 20);

                    if (this.animFrame2 < 5) {
                        this.animFrame2++;
                    } else {
                        this.animating = false;
                        this.isHit = false;
                        this.animStep++;
                    }
                }

                if (this.isHit) {
                    this.animating = true;
                }
                break;
            case 3:
                if (!this.animating) {
                    this.animFrame2 = 0;
                    // Fourth quarter; the draw x is panelX, which decreases below, so the visible
                    // quarter moves left with it.
                    graphics.setClip(this.panelX + 3 * (this.slideImage.getWidth() / 4), this.baseY, this.slideImage.getWidth() / 4, this.slideImage.getHeight());
                    graphics.drawImage(this.slideImage, this.panelX, this.baseY, 20);
                } else {
                    graphics.setClip(104, 139, this.backgroundImage.getWidth(), this.backgroundImage.getHeight());
                    graphics.drawImage(this.backgroundImage, 104, 139, 20);
                    setClipRect(72, 164, 100, 36);
                    graphics.drawImage(this.animFrames[0], 72, 164 - this.animFrame2 * 36, 20);

                    if (this.animFrame2 < 1) {
                        this.animFrame2++;
                    } else {
                        // animStep is not advanced here; step 3 ends only when the key handler
                        // below changes state.
                        graphics.setClip(180, 260, 200, 70);
                        this.animating = false;
                        this.playerJumping = false;
                    }
                }

                // The arrow only moves after the panel reaches x = 60; it slides left by 10 and
                // down by 2 per frame to its target.
                if (this.panelX > 60) {
                    this.panelX -= 2;
                } else {
                    this.panelX = 60;

                    if (this.arrowX > this.arrowTargetX) {
                        this.arrowX -= 10;
                    } else {
                        this.arrowX = this.arrowTargetX;
                    }

                    if (this.arrowY < this.arrowTargetY) {
                        this.arrowY += 2;
                    } else {
                        this.arrowY = this.arrowTargetY;
                        // The prompt appears only once the arrow has reached its target y.
                        drawCenteredText("请按右键或6键");
                    }

                    graphics.setClip(this.arrowX, this.arrowY, this.arrowImage.getHeight(), this.arrowImage.getHeight());
                    graphics.drawImage(this.arrowImage, this.arrowX, this.arrowY, 20);
                }

                // Input is accepted only after the panel has settled at x = 60; the arrow resets
                // to its start point so a restart of the step replays the slide.
                if (isKeyPressed(8256) && this.panelX == 60) {
                    this.arrowX = 240;
                    this.arrowY = 150;
                    introFrames += 2;
                    this.animating = true;
                }
        }
    }

    /**
     * Draws white text centred horizontally at y = 8, clipped to the string's width and a 20-pixel
     * band.
     */
    private static void drawCenteredText(String s1) {
        graphics.setColor(16777215);
        graphics.setFont(font);
        graphics.setClip((240 - font.stringWidth(s1)) / 2, 8, font.stringWidth(s1), 20);
        graphics.drawString(s1, (240 - font.stringWidth(s1)) / 2, 8, 20);
    }

    private void startNewGame() {
        resetState();
        releaseAllImages();

        // Timers are set from energyMax2 before it is changed to 1000, so they get half of the old
        // value, not 500.
        for (int i = 0; i < countdownTimers.length; i++) {
            countdownTimers[i] = energyMax2 / 2;
        }

        energyMax2 = 1000;
        this.exitRequest = 0;
        gameState = 13;
        menuState = 1;
        inGame = false;
        beginTyping();
    }

    /**
     * Loads only the entries that are still null, so repeated calls reuse the images already held.
     */
    private void loadImages() {
        for (int i = 0; i < this.uiImages.length; i++) {
            if (this.uiImages[i] == null) {
                this.uiImages[i] = loadImage("UI" + i);
            }
        }
        
        if (this.ballImages[0] == null) {
            this.ballImages[0] = loadImage("ball0");
        }
        if (this.ballImages[1] == null) {
            // ballImages 1-3 are transformed copies of ball0 and must be built after it;
            // releaseImages2 clears all four together so the set stays consistent.
            this.ballImages[1] = Image.createImage(this.ballImages[0], 0, 0, this.ballImages[0].getWidth(), this.ballImages[0].getHeight(), 1 | 4);
        }
        if (this.ballImages[2] == null) {
            this.ballImages[2] = Image.createImage(this.ballImages[0], 0, 0, this.ballImages[0].getWidth(), this.ballImages[0].getHeight(), 2);
        }
        if (this.ballImages[3] == null) {
            this.ballImages[3] = Image.createImage(this.ballImages[0], 0, 0, this.ballImages[0].getWidth(), this.ballImages[0].getHeight(), 2 | 5);
        }
        
        for (int i = 0; i < this.titleImages.length; i++) {
            if (this.titleImages[i] == null) {
                this.titleImages[i] = loadImage("title" + i);
            }
        }
        
        if (this.splashImage2 == null) {
            this.splashImage2 = loadImage("splash1");
        }
    }

    /**
     * Clears the menu image set that loadImages fills; releaseAllImages does not touch these
     * arrays.
     */
    private void releaseImages2() {
        for (int i = 0; i < this.titleImages.length; i++) {
            this.titleImages[i] = null;
        }

        for (int i = 0; i < this.uiImages.length; i++) {
            this.uiImages[i] = null;
        }

        this.ballImages[0] = null;
        this.ballImages[1] = null;
        this.ballImages[2] = null;
        this.ballImages[3] = null;

        this.splashImage2 = null;
    }

    private void releaseAllImages() {
        background = null;
        this.bannerImage = null;

        for (int i = 0; i < arrowImages2.length; i++) {
            arrowImages2[i] = null;
        }

        this.roadImage = null;
        this.shopBagImage = null;
        this.lockImage = null;
        this.logoImage = null;

        for (int i = 0; i < this.bannerImages2.length; i++) {
            this.bannerImages2[i] = null;
        }

        this.slideImage = null;
        this.numberImage = null;

        for (int i = 0; i < this.arrowIcons.length; i++) {
            this.arrowIcons[i] = null;
        }

        for (int i = 0; i < this.bgImages3.length; i++) {
            this.bgImages3[i] = null;
        }

        for (int i = 0; i < this.noteImages.length; i++) {
            this.noteImages[i] = null;
        }

        for (int i = 0; i < this.buttonImages.length; i++) {
            this.buttonImages[i] = null;
        }

        this.bonusImage = null;
        this.backgroundImage = null;

        for (int i = 0; i < this.effectImages.length; i++) {
            this.effectImages[i] = null;
        }

        for (int i = 0; i < this.bkImages.length; i++) {
            this.bkImages[i] = null;
        }

        for (int i = 0; i < this.bgImages2.length; i++) {
            this.bgImages2[i] = null;
        }

        for (int i = 0; i < this.bkImages2.length; i++) {
            this.bkImages2[i] = null;
        }

        for (int i = 0; i < this.bgImages.length; i++) {
            this.bgImages[i] = null;
        }

        for (int i = 0; i < this.animFrames.length; i++) {
            this.animFrames[i] = null;
        }

        for (int i = 0; i < this.animCounters.length; i++) {
            this.animCounters[i] = 0;
        }

        this.animTotal = 0;
        this.animTimer = 0;
        // -1 marks no animation frame in progress; the intro steps overwrite it before use.
        this.animFrame2 = -1;
        this.effectFrame = 0;
        this.creatRoleImage = null;
        this.arrowImage = null;

        // The loop condition is i > length, so its body never runs and creatRoleImages entries
        // keep their references.
        for (int i = 0; i > this.creatRoleImages.length; i++) {
            this.creatRoleImages[i] = null;
        }

        dialogImage = null;
        this.cursorImage2 = null;

        for (int i = 0; i < this.cursorImages.length; i++) {
            this.cursorImages[i] = null;
        }

        this.pointerImage = null;
        this.rectImage = null;
        cursorPicture2 = null;
        cursorPicture = null;
        selPointerImage = null;
        backdrop = null;
        this.bannerTop = null;
        this.bannerBottom = null;

        for (int i = 0; i < this.textBoxImages.length; i++) {
            this.textBoxImages[i] = null;
        }

        for (int i = 0; i < this.badgeImages.length; i++) {
            this.badgeImages[i] = null;
        }

        this.guangImage = null;

        for (int i = 0; i < this.bannerImages.length; i++) {
            this.bannerImages[i] = null;
        }

        for (int i = 0; i < this.buttonImages2.length; i++) {
            this.buttonImages2[i] = null;
        }

        for (int i = 0; i < this.scoreImages.length; i++) {
            this.scoreImages[i] = null;
        }

        this.musicBgImage = null;

        for (int i = 0; i < this.digitImagesA.length; i++) {
            this.digitImagesA[i] = null;
        }

        flashImage = null;
        cachedImage = null;
        // Runs only after every reference has been dropped, so the cleared images can be reclaimed
        // before the next screen loads.
        System.gc();
    }

    /**
     * When debugMode is set, the platform is asked to open the channel page first; a failure is
     * only printed, and the exit still happens.
     */
    public static void exitGame() {
        // Optionally opens the channel page before the MIDlet quits
        if (debugMode) {
            try {
                ((MIDlet) cMIDlet.instance).platformRequest("http://portal.example/gcomm1/portal/spchannel.do?url=http://games.example/wap/s.do?j=3channel");
            } catch (Exception e) {
                System.out.println("链接========失败！！！");
            }
        }

        // The display is cleared before notifyDestroyed so no canvas stays current while the
        // MIDlet ends.
        Display.getDisplay(cMIDlet.instance).setCurrent(null);
        ((MIDlet) cMIDlet.instance).notifyDestroyed();
    }
}

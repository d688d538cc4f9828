import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends FullCanvas implements Runnable {

    private static GameCanvas instance;
    private static int counter;
    private static int counter2;
    private int cursor;
    private int[] frameOffsetsA;
    private int[] colOffsets;
    private int[] frameOffsetsC;
    private int[] frameOffsetsD;
    private int[] frameDelays;
    private int[] frameOffsetsF;
    private int[] cellIndices;
    private int[] cellCounts;
    private static int menuState = 1;
    private static Font font;
    private static short fontHeight;
    private static Graphics graphics;
    private static int inputHeld;
    private static int inputPressed;
    private static int lastInput;
    private static int keyEventFlag;
    private static int extraState;
    private static int gameState = 6;
    private Image[] titleImages2;
    private Image[] bgImages2;
    private Image spareImage;
    private Image[] bgImages3;
    private boolean dirty;
    private Image[] iconImages;
    private Image[] frameImages;
    private Image[] effectImages;
    private Image loadingBar;
    private Image[] bannerImages;
    private Image[] letterIcons;
    private Image roadImage;
    private Image barImage;
    private Image shopBagImage;
    private Image[] arrowImages;
    private Image[] bannerImages2;
    private Image lockImage;
    private Image logoImage;
    private static Image[] sharedImages = new Image[2];
    private static Image background;
    private Image splashImage;
    private Image comboPanelImage;
    private Image cursorImage;
    private Image bannerImage;
    private Image logoImage2;
    private Image numberImage;
    private static boolean inGame = true;
    private static byte currentSound;
    private String[] dialogueLines;
    private static int currentSlot;
    private byte[] dataBuffer;
    private static int loadedSongIndex;
    private boolean paused;
    private short[] bestTimes;
    private static byte dialogMode;
    public static boolean active;
    private static byte musicCommand;
    private static Player musicPlayer;
    private Image[] bossIcons;
    private Image[] playerImages;
    private Image[] charIcons;
    private Image[] panelImages;
    private Image arrowImage;
    private Image bottomBarImage;
    private static Image flashImage;
    private static Image panelImage;
    private static Image selPointerImage;
    private static Image backdrop;
    private Image bannerTop;
    private Image bannerBottom;
    private Image[] textBoxImages;
    private Image[] badgeImages;
    private static Image dialogImage;
    private int fadeAlpha;
    private boolean hasDialog;
    private boolean gameStarted;
    private int hudX;
    private int hudY;
    private boolean playerJumping;
    private int arrowX;
    private int arrowY;
    private int exitRequest;
    private int lastScreen;
    private int stepTimer;
    private boolean spawnBlocked;
    private boolean dialogOpen;
    private int dialogLine;
    private int gold;
    private int exitFlag;
    private int fadeOffset;
    private int continueFlag;
    private boolean autoSave;
    private int animPhase;
    private boolean fxOn;
    private boolean isBlinkB;
    private int characterIndex;
    private boolean[] roleUnlocked;
    private int lastIndex;
    private static boolean introDone;
    private int[] shopPrices;
    private int pageIndex;
    private int defaultSong;
    private int animTick;
    private static int gameMode;
    private int menuCursor;
    private boolean inSubMenu;
    private static int energyMax2;
    private static int[] countdownTimers;
    private int activeLane2;
    private boolean blinkActive;
    private static int pageIndex2;
    private static int pageCount;
    private static int gridSize;
    private int pointerX;
    private int pointerY;
    private static int introFrames;
    private int menuTop;
    private int menuBottom;
    private Image exitImage;
    private static boolean debugMode;
    private String exitPromptText;
    private String exitTextConfirm;
    private int confirmChoice;
    private String errorText;

    private static final int ERROR_SCREEN = 131,
            EXIT_CONFIRM = 130, EXIT_REQUEST = 129, STATS_SCREEN = 115,
            SHOP_SCREEN = 112, SCENE_SELECT2 = 118,
            SUBMENU_SETTINGS = 11, PAGE_SUBMENU = 116,
            GAME_SUB_MENU = 17, GAME_LOGO = 8,
            SCENE_SELECT3 = 119, GAME_PROGRESS = 110;

    public final void paint(Graphics graphics1) {
        // A width of 320 means the canvas is in landscape. The whole paint is replaced by a
        // notice, and no state machine step runs until the screen is portrait again.
        if (this.getWidth() == 320) {// 横屏时提示不支持
            graphics1.setColor(0x000000);
            // The fill and clip use fixed 240x320 portrait sizes even though the width here is
            // 320, so the notice covers only part of the landscape screen.
            graphics1.fillRect(0, 0, 240, 320);
            graphics1.setColor(0xffffff);
            graphics1.setClip(0, 0, 240, 320);
            graphics1.drawString("此游戏不支持横屏",
                    this.getWidth() / 2 - font
                    .stringWidth("此游戏不支持横屏") / 2,
                    this.getHeight() / 2, 0);
        } else {
            // 主绘制
            inputPressed = ~lastInput & inputHeld;
            lastInput = inputHeld;
            // The Graphics is kept in a static field so the helper draw methods can use it during
            // this paint call. It is set back to null at the end of a frame that completes
            // normally.
            graphics = graphics1;
            DirectUtils.getDirectGraphics(graphics);
            setClipRect(0, 0, 240, 320);
            try {

                // While exitRequest is 0, every frame goes to the screen wipe and no state is
                // handled. This is why many transitions below set exitRequest to 0 before changing
                // gameState: the wipe plays first, then the new state draws.
                if (this.exitRequest == 0) {
                    this.stepWipe(1);
                    return;
                }
                // gameState drives the whole frame. Each case draws one screen and reads input
                // edges through isKeyPressed, and a case moves to another screen only by assigning
                // gameState.
                switch (gameState) {
                    case 1:
                        // 白色背景
                        graphics.setColor(0xffffff);
                        graphics.fillRect(0, 0, 240, 320);
                        break;

                    case 2:
                        this.loadAssets();
                        break;

                    case 4:
                        this.updateMenu();
                        break;

                    case 5:
                        this.dialogOpen = false;
                        fillBackground(0);
                        setClipRect(0, 0, 240, 320);
                        if (this.bannerImage == null) {
                            this.bannerImage = loadImage("menuworld");
                        }
                        if (selPointerImage == null) {
                            selPointerImage = loadImage("selpointer0");
                        }
                        if (this.splashImage == null) {
                            this.splashImage = loadImage("splash1");
                        }

                        // The mirrored copy is rebuilt from selPointerImage on every frame in this
                        // state. Transform 2 is the MIDP mirror transform, so the copy at pointerX
                        // + 165 points back toward the menu item from the right side.
                        backdrop = Image
                                .createImage(selPointerImage, 0, 0,
                                        selPointerImage.getWidth(),
                                        selPointerImage.getHeight(),
                                        2);

                        drawImageIfNotNull(this.splashImage, 0, 0, 20);
                        drawImageIfNotNull(this.bannerImage,
                                (240 - this.bannerImage.getWidth()) / 2,
                                97, Graphics.TOP | Graphics.LEFT);

                        // The pointer blinks on a 12-frame cycle. Ticks 1 to 5 draw each pointer
                        // once, ticks 6 to 11 draw each one twice, and tick 12 resets the counter
                        // and draws once.
                        ++this.animTick;
                        if (this.animTick < 6) {
                            // The pointer moves down 24 pixels per menu row. menuState runs from 1
                            // to 9, so row 1 is at pointerY and row 9 is at pointerY + 192.
                            drawImageIfNotNull(selPointerImage,
                                    this.pointerX, this.pointerY
                                    + 24 * (menuState - 1),
                                    Graphics.TOP | Graphics.LEFT);
                            drawImageIfNotNull(backdrop, this.pointerX
                                    + 165, this.pointerY
                                    + 24 * (menuState - 1),
                                    Graphics.TOP | Graphics.LEFT);
                        } else if (this.animTick >= 6
                                && this.animTick < 12) {
                            drawImageIfNotNull(selPointerImage,
                                    this.pointerX, this.pointerY
                                    + 24 * (menuState - 1),
                                    Graphics.TOP | Graphics.LEFT);
                            drawImageIfNotNull(selPointerImage,
                                    this.pointerX, this.pointerY
                                    + 24 * (menuState - 1),
                                    Graphics.TOP | Graphics.LEFT);

                            drawImageIfNotNull(backdrop, this.pointerX
                                    + 165, this.pointerY
                                    + 24 * (menuState - 1),
                                    Graphics.TOP | Graphics.LEFT);
                            drawImageIfNotNull(backdrop, this.pointerX
                                    + 165, this.pointerY
                                    + 24 * (menuState - 1),
                                    Graphics.TOP | Graphics.LEFT);
                        } else if (this.animTick >= 12) {
                            this.animTick = 0;

                            drawImageIfNotNull(selPointerImage,
                                    this.pointerX, this.pointerY
                                    + 24 * (menuState - 1),
                                    Graphics.TOP | Graphics.LEFT);

                            drawImageIfNotNull(backdrop, this.pointerX
                                    + 165, this.pointerY
                                    + 24 * (menuState - 1),
                                    Graphics.TOP | Graphics.LEFT);
                        }

                        // Once exitRequest is 1, this screen runs the wipe in the other direction
                        // and skips all key handling for the frame.
                        if (this.exitRequest == 1) {
                            this.stepWipe(0);
                            break;
                        }

                        // isKeyPressed takes a bit mask, so one value can cover several keys that
                        // trigger the same action. Moving up from row 1 wraps to row 9.
                        if (isKeyPressed(5140)) {
                            if (--menuState < 1) {
                                menuState = 9;
                            }
                            break;
                        }

                        // Moving down from row 9 wraps back to row 1. Each of these branches ends
                        // the frame after one step, so only one key action runs per frame.
                        if (isKeyPressed(10560)) {
                            if (++menuState > 9) {
                                menuState = 1;
                            }
                            break;
                        }

                        if (isKeyPressed(49184)) {
                            // Each menuState value from 1 to 9 picks a target screen. Entries that
                            // load images first release the current set, so two screens' images
                            // are never held at once.
                            switch (menuState) {
                                case 1:
                                    // If loadProgress returns true, a save exists and play goes on
                                    // from it. Otherwise all state is reset and a new game starts
                                    // with a full countdown.
                                    if (this.loadProgress()) {
                                        this.releaseImages();
                                        for (int cellVal = 0; cellVal < this.textBoxImages.length; ++cellVal) {
                                            this.textBoxImages[cellVal] = null;
                                        }
                                        inGame = false;
                                        gameState = 17;
                                    } else {

                                        this.resetState();
                                        this.releaseAllImages();
                                        // The timers are filled with the energyMax2 value from
                                        // before this step, and only afterwards is energyMax2 set
                                        // to 1000. Swapping these two steps changes the value the
                                        // timers start with.
                                        for (int cellVal = 0; cellVal < countdownTimers.length; ++cellVal) {
                                            countdownTimers[cellVal] = energyMax2;
                                        }
                                        energyMax2 = 1000;
                                        this.exitRequest = 0;
                                        gameState = 17;
                                        menuState = 1;
                                        inGame = false;
                                        this.beginTyping();
                                    }
                                    break;
                                case 2:
                                    this.releaseImages();
                                    // The image names are built by appending the index, for
                                    // example "practiceroom0", "practiceroom1" and so on. The
                                    // array length decides how many files are loaded.
                                    for (int cellVal = 0; cellVal < this.panelImages.length; ++cellVal) {
                                        this.panelImages[cellVal] = loadImage(new StringBuffer(
                                                "practiceroom").append(cellVal)
                                                .toString());
                                    }
                                    for (int cellVal = 0; cellVal < this.textBoxImages.length; ++cellVal) {
                                        this.textBoxImages[cellVal] = loadImage(new StringBuffer(
                                                "textkuang")
                                                .append(cellVal)
                                                .toString());
                                    }
                                    this.exitRequest = 0;
                                    gameState = 112;
                                    break;
                                case 3:
                                    this.releaseImages();
                                    for (int cellVal = 0; cellVal < this.textBoxImages.length; ++cellVal) {
                                        this.textBoxImages[cellVal] = loadImage(new StringBuffer(
                                                "textkuang")
                                                .append(cellVal)
                                                .toString());
                                    }
                                    for (int cellVal = 0; cellVal < this.badgeImages.length; ++cellVal) {
                                        this.badgeImages[cellVal] = loadImage(new StringBuffer(
                                                "maptext")
                                                .append(cellVal)
                                                .toString());
                                    }
                                    this.exitRequest = 0;
                                    gameState = 118;
                                    break;

                                case 4:

                                    this.releaseImages();

                                    this.shopBagImage = loadImage("shopbag");
                                    this.lockImage = loadImage("suo");
                                    this.logoImage = loadImage("jiesuo");
                                    for (int cellVal = 0; cellVal < this.arrowImages.length; ++cellVal) {
                                        this.arrowImages[cellVal] = loadImage(new StringBuffer(
                                                "shopkuang")
                                                .append(cellVal)
                                                .toString());
                                    }
                                    for (int cellVal = 0; cellVal < this.bannerImages2.length; ++cellVal) {
                                        this.bannerImages2[cellVal] = loadImage(new StringBuffer(
                                                "shopping")
                                                .append(cellVal)
                                                .toString());
                                    }
                                    selPointerImage = loadImage("selpointer0");

                                    // Both copies are built from the same pointer image with
                                    // different MIDP transforms: 7 is one rotation and 5 is
                                    // another. This lets one file serve as arrows in several
                                    // directions.
                                    this.bannerBottom = Image
                                            .createImage(selPointerImage, 0, 0,
                                                    selPointerImage.getWidth(),
                                                    selPointerImage.getHeight(),
                                                    7);

                                    this.bannerTop = Image
                                            .createImage(selPointerImage, 0, 0,
                                                    selPointerImage.getWidth(),
                                                    selPointerImage.getHeight(),
                                                    5);

                                    this.showRole();

                                    this.exitRequest = 0;
                                    gameState = 12;

                                    break;

                                case 5:
                                    this.releaseImages();
                                    gameState = 129;
                                    break;

                                case 6:
                                case 7:
                                case 8:
                                    this.releaseImages();
                                    selPointerImage = loadImage("selpointer0");
                                    dialogImage = loadImage("set");

                                    counter2 = 0;
                                    // musicCommand stores menuState - 1, so menu rows 6, 7 and 8
                                    // become sub-screens 5, 6 and 7, which are sound, about and
                                    // help. State 11 depends on these exact values.
                                    musicCommand = (byte) (menuState - 1);
                                    gameState = 11;
                                    break;

                                case 9:
                                    gameState = 130;
                                    break;
                            }
                        }

                        break;

                    case 6:
                        this.loadAssetStage();
                        break;

                    case 7:
                        this.updateGame();

                        // After the intro, the track list plays in order. When the player has
                        // reached PREFETCHED and autoSave is off, stepTimer counts frames. Past
                        // 118 frames the page moves to the next track, and after the last index
                        // the list goes back to song 0.
                        if (introDone) {
                            if (!this.hasDialog) {
                                playTrack(this.shopPrices[this.pageIndex]);
                                // playTrack is called just before this line, and musicPlayer is
                                // used here without a null check. That relies on playTrack having
                                // created the player.
                                if (musicPlayer.getState() == Player.PREFETCHED
                                        && !this.autoSave) {
                                    ++this.stepTimer;
                                    this.spawnBlocked = true;
                                    if (this.pageIndex < this.lastIndex) {
                                        if (this.stepTimer > 118) {
                                            ++this.pageIndex;
                                            this.stepTimer = 0;
                                            this.spawnBlocked = false;
                                        }
                                    } else {
                                        loadedSongIndex = 0;
                                        this.stepTimer = 0;
                                        this.spawnBlocked = false;
                                    }
                                }
                            } else if (musicPlayer != null) {
                                this.updatePlaybackStates();
                            }
                        } else if (this.continueFlag != 0 || !this.hasDialog) {
                            playTrack(this.defaultSong);
                        } else {
                            // Track 8 plays only before the intro is done, when a dialog is up and
                            // continueFlag is 0.
                            playTrack(8);
                        }
                        break;

                    case GAME_LOGO: {

                        fillBackground(0);

                        drawImageIfNotNull(
                                this.bottomBarImage,
                                0,
                                320
                                - this.bottomBarImage.getHeight(),
                                Graphics.TOP | Graphics.LEFT);

                        // 32768 and 65536 act as the two soft keys. The first starts with sound on
                        // and plays track 10, and the second starts with sound off. Both check
                        // which of the three role record stores exist before loading.
                        if (isKeyPressed(32768)) {
                            this.exitRequest = 0;
                            if (this.hasRecordStore("creatRole1")) {
                                this.roleUnlocked[0] = true;
                            }
                            if (this.hasRecordStore("creatRole2")) {
                                this.roleUnlocked[1] = true;
                            }
                            if (this.hasRecordStore("creatRole3")) {
                                this.roleUnlocked[2] = true;
                            }

                            this.loadingBar = loadImage("loading");
                            gameState = 6;
                            active = true;
                            playTrack(10);
                        } else if (isKeyPressed(65536)) {
                            this.exitRequest = 0;

                            if (this.hasRecordStore("creatRole1")) {
                                this.roleUnlocked[0] = true;
                            }
                            if (this.hasRecordStore("creatRole2")) {
                                this.roleUnlocked[1] = true;
                            }
                            if (this.hasRecordStore("creatRole3")) {
                                this.roleUnlocked[2] = true;
                            }
                            this.loadingBar = loadImage("loading");
                            gameState = 6;
                            active = false;
                        }
                        break;
                    }

                    case 9: {
                        this.dialogOpen = true;

                        // This call's result is not used, so it has no effect on the frame.
                        System.currentTimeMillis();
                        ++counter2;
                        fillBackground(0);
                        drawImageIfNotNull(
                                this.bannerImages[0],
                                (240 - this.bannerImages[0].getWidth())
                                / 2,
                                (320 - this.bannerImages[0].getHeight())
                                / 2,
                                Graphics.TOP | Graphics.LEFT);
                        drawImageIfNotNull(
                                this.bannerImages[1],
                                (240 - this.bannerImages[1].getWidth())
                                / 2,
                                (320 - this.bannerImages[1].getHeight())
                                / 2,
                                Graphics.TOP | Graphics.LEFT);
                        // The two pointer images frame the selected row, one at x 200 and one at x
                        // 18. Rows are 31 pixels apart starting at y 82, so row 4 is at y 206.
                        drawImageIfNotNull(flashImage, 200,
                                82 + 31 * this.menuCursor,
                                Graphics.TOP | Graphics.LEFT);
                        drawImageIfNotNull(panelImage, 18,
                                82 + 31 * this.menuCursor,
                                Graphics.TOP | Graphics.LEFT);
                        this.navigateTrackList();
                        if (isKeyPressed(16416) || isKeyPressed(32768)) {
                            // Menu rows map to fixed selection codes: row 0 becomes 36, and rows 1
                            // to 4 become 2 to 5. The selection runs only when gridSize is above
                            // 0, and gridSize is then cleared so one press cannot run it twice.
                            switch (this.menuCursor) {
                                case 0:
                                    this.cursor = 36;
                                    break;

                                case 1:
                                    this.cursor = 2;
                                    break;

                                case 2:
                                    this.cursor = 3;
                                    break;

                                case 3:
                                    this.cursor = 4;
                                    break;

                                case 4:
                                    this.cursor = 5;
                                    break;
                            }

                            final int selection = this.cursor;
                            if (gridSize > 0) {
                                this.handleMenuSelect(selection);
                                counter2 = -1;
                                gridSize = 0;
                            }
                        } else if (isKeyPressed(2304)) {
                            // The cursor wraps between 0 and 4 in both directions, which matches
                            // the five cases above.
                            if (this.menuCursor < 4) {
                                ++this.menuCursor;
                            } else {
                                this.menuCursor = 0;
                            }
                        } else if (isKeyPressed(1028)) {
                            if (this.menuCursor > 0) {
                                --this.menuCursor;
                            } else {
                                this.menuCursor = 4;
                            }
                        }
                        break;
                    }

                    case SUBMENU_SETTINGS:

                        // 0x10000 is the same bit as 65536, the back key. It returns to the main
                        // menu or, when this screen was opened from in-game, to the pause menu in
                        // state 9. It also clears the page and sound sub-state so the next visit
                        // starts fresh.
                        if ((inputPressed & 0x10000) != 0) {
                            if (!this.inSubMenu) {
                                System.out.println("返回菜单");
                                gameState = 5;
                            } else {
                                System.out.println("游戏子菜单进入暂停");
                                counter2 = -1;
                                gameState = 9;
                            }
                            currentSound = -1;
                            pageIndex2 = 0;
                            dialogMode = 0;
                            break;
                        } else {

                            if (musicCommand == 7) {
                                if ((inputPressed & 0x404) != 0) {
                                    currentSound = 2;
                                    counter2 = 0;
                                } else if (isKeyPressed(51488)) {
                                    currentSound = 1;
                                    counter2 = 0;
                                }

                            } else if (musicCommand == 5) {// 声音开关

                                // Turning sound off releases the player. Turning it on again
                                // starts track 10 right away, so the music the player hears
                                // follows the toggle without waiting for a state change.
                                if (isKeyPressed(8256) || isKeyPressed(64)) {
                                    active = !active;
                                    counter2 = 0;
                                    if (!active) {
                                        releasePlayer();
                                    } else {
                                        playTrack(10);
                                    }
                                }
                            }
                        }
                        // The text uses '^' as a line break for drawWrappedText.
                        if (musicCommand == 6) {// 关于
                            fillBackground(0);
                            // 文字换行 分页换列
                            this.drawWrappedText(
                                    "关于^"
                                    + "公司名称:^"
                                    + "示例游戏工作室^"
                                    + "客服电话:^"
                                    + "000-000-0000^"
                                    + "客服邮箱:^"
                                    + "support@mail.example^",

                                    0xffffff);
                            this.drawBottomRight();
                        } else if (musicCommand == 7) {// 说明

                            fillBackground(0);
                            // 文字换行 分页换列
                            this.drawWrappedText(
                                    "帮助^"
                                    + "世界巡演：剧情模式，^"
                                    + "体验从小人物成长为大^"
                                    + "明星的坎坷之路。^"
                                    + "排练室：在这里替换角^"
                                    + "色和改变造型，同时可^"
                                    + "以查看自己在游戏中的^"
                                    + "各项记录。^"
                                    + "经典重现：选择一首或^"
                                    + "多首歌曲，立刻开始游^"
                                    + "戏。^"
                                    + "购物中心：用游戏中挣^"
                                    + "得的点数解锁各类服装^"
                                    + "和道具，服装或发^"
                                    + "型购买成功后才能^"
                                    + "改变角色的造型^"
                                    + "游戏中四个区域的上^"
                                    + "方有能量槽，代表当前^"
                                    + "该区的热度。四个区域^"
                                    + "热度越高金钱增加^"
                                    + "的越多，中心处作^"
                                    + "为按键基准的四个圆环^"
                                    + "会随着游戏的进行而变^"
                                    + "色。蓝色代表正常，绿^"
                                    + "色代表出现了一些错误^"
                                    + "，红色则代表游戏即将^"
                                    + "失败。^"
                                    + "游戏操作：^"
                                    + "左软键：确定^"
                                    + "（游戏中暂停游戏）^"
                                    + "右软键：返回^"
                                    + "2/4/6/8键：上/左/右/下^"
                                    + "（游戏中分别对应4个方^"
                                    + "向的光标）^"
                                    + "1/3/7/9键：^"
                                    + "切换舞台区域^"
                                    + "5键：确定^"
                                    + "祝您游戏愉快！", 0xffffff);
                            this.drawLabels(null, "返回");
                        } else if (musicCommand == 5) {// 音量
                            fillBackground(0);

                            // The same sprite sheet shows either the on or the off picture. The
                            // clip window picks which part is seen, and the draw is offset by 26
                            // pixels (147 against 121) to move the other half under the window.
                            if (active) {

                                graphics.setClip(
                                        (240 - dialogImage.getWidth())
                                        / 2 - 15,
                                        148,
                                        dialogImage.getWidth(),
                                        26);
                                drawImageIfNotNull(
                                        dialogImage,
                                        (240 - dialogImage
                                        .getWidth()) / 2
                                        - 15,
                                        147,

                                        Graphics.TOP | Graphics.LEFT);
                            } else {
                                graphics.setClip(
                                        (240 - dialogImage
                                        .getWidth()) / 2 - 15,
                                        147,
                                        190,
                                        36);
                                drawImageIfNotNull(
                                        dialogImage,
                                        (240 - dialogImage
                                        .getWidth()) / 2 - 15,
                                        121,
                                        Graphics.TOP | Graphics.LEFT);
                            }

                            // The clip is reset to the full screen so the pointer and the labels
                            // are not cut off by the switch window.
                            graphics.setClip(0, 0,
                                    240, 320);
                            drawImageIfNotNull(
                                    selPointerImage,
                                    180,
                                    145,
                                    Graphics.TOP | Graphics.LEFT);
                            this.drawBottomRight();
                        }

                        // The "next page" label is shown only in help and only while another page
                        // is left. pageCount is assumed to be at least 1.
                        if (musicCommand == 7
                                && pageIndex2 < pageCount - 1) {
                            this.drawLabels("下一页", null);
                        }

                        break;

                    case 12:
                        playTrack(10);
                        this.drawShop();
                        break;

                    case 13:
                        playTrack(10);
                        break;

                    case GAME_SUB_MENU:// 游戏子菜单
                        playTrack(10);
                        this.resetLevel();

                        if (gameMode == 1) {
                            if (!this.paused) {
                                // dataBuffer[0] is used as a 1-based index. A value of 0 here
                                // would index bestTimes at -1, and the catch at the bottom of
                                // paint would swallow the exception and skip the rest of the
                                // frame.
                                loadedSongIndex = this.bestTimes[this.dataBuffer[0] - 1];
                            } else {

                                currentSlot = 0;
                                loadedSongIndex = this.bestTimes[this.dataBuffer[0] - 1];
                            }
                        } else {
                            loadedSongIndex = this.bestTimes[this.dataBuffer[0] - 1];
                        }
                        this.drawOutlinedString("装载中......", -1,
                                275, 0xffffff, 0);
                        gameState = 2;
                        break;

                    case 18:
                        playTrack(10);
                        this.drawResultScreen();
                        break;

                    case 30:
                        this.startNewGame();
                        break;

                    case 31:
                        this.updateOptionMenu();
                        break;

                    case GAME_PROGRESS:// 110
                        this.drawArchiveMenu();
                        break;
                    case 111:
                        this.updateCharacterSelect();
                        break;

                    case SHOP_SCREEN: {// 112
                        this.drawSelectScreen();

                        this.releaseImages();
                        break;
                    }
                    case 113:
                        this.updateCharacterSelect();
                        break;

                    case STATS_SCREEN: // 115
                        this.drawStats();
                        break;

                    case PAGE_SUBMENU: // 116
                        this.drawTitleMenu();
                        break;

                    case 117:
                        this.updateSongList();
                        break;

                    case SCENE_SELECT2:
                        this.updateSceneSelect();
                        break;

                    case SCENE_SELECT3:// 119
                        this.updateSongList();
                        break;

                    case 120: {
                        fillBackground(0);

                        ++this.exitFlag;
                        drawImageIfNotNull(
                                background,
                                0, 0,
                                Graphics.TOP | Graphics.LEFT);

                        drawImageIfNotNull(
                                this.splashImage,
                                0,
                                320
                                - this.splashImage.getHeight(),
                                Graphics.TOP | Graphics.LEFT);

                        // Blink: the combo panel is drawn for frames 0 to 5. At frame 6 or later
                        // the counter goes back to 0, so the panel is shown almost all the time
                        // with a one-frame gap.
                        if (this.exitFlag < 6) {
                            drawImageIfNotNull(
                                    this.comboPanelImage,
                                    (240 - this.comboPanelImage
                                    .getWidth()) / 2,
                                    320
                                    - this.comboPanelImage
                                    .getHeight(),
                                    Graphics.TOP
                                    | Graphics.LEFT);
                        } else if (this.exitFlag < 6
                                || this.exitFlag >= 8) {
                            this.exitFlag = 0;
                        }
                        // Any key mask from this list moves on to state 121. The panel image is
                        // dropped first so its memory is freed before the next screen loads.
                        if (isKeyPressed(16416) || isKeyPressed(32768)
                                || isKeyPressed(65536) || isKeyPressed(2304)
                                || isKeyPressed(1028) || isKeyPressed(4112)
                                || isKeyPressed(8256) || isKeyPressed(1)
                                || isKeyPressed(2) || isKeyPressed(4)
                                || isKeyPressed(8) || isKeyPressed(16)
                                || isKeyPressed(32) || isKeyPressed(64)
                                || isKeyPressed(128) || isKeyPressed(256)
                                || isKeyPressed(512) || isKeyPressed(262144)
                                || isKeyPressed(524288)) {
                            this.comboPanelImage = null;
                            gameState = 121;
                        }
                        break;
                    }

                    case 121: {
                        fillBackground(0);

                        // The splash slides up 20 pixels per frame. After 13 frames the offset
                        // passes 240 and is clamped. At that point the next screen's pointer
                        // images are loaded and the background is released.
                        this.fadeOffset += 20;

                        drawImageIfNotNull(
                                this.splashImage,

                                0,
                                320
                                - this.splashImage
                                .getHeight()
                                - this.fadeOffset,
                                Graphics.TOP | Graphics.LEFT);

                        if (this.fadeOffset > 240) {
                            this.fadeOffset = 240;
                            background = null;

                            flashImage = loadImage("selRolep");
                            // panelImage is the mirrored copy of flashImage (transform 2), so one
                            // file gives pointers facing left and right.
                            panelImage = Image.createImage(flashImage,
                                    0, 0, flashImage.getWidth(), flashImage
                                    .getHeight(),
                                    2);

                            gameState = GAME_PROGRESS;

                        }
                        break;
                    }
                    case 122: {
                        playTrack(10);
                        // 利用按键导致的introFrames变化，更新相关变量值

                        this.advanceTutorial();

                        // introFrames goes up by 2 per line pair, since each step shows
                        // dialogueLines[introFrames] and [introFrames + 1]. These fixed values
                        // start sub-scenes, and dialogueLines must hold at least introFrames + 2
                        // entries.
                        if (introFrames == 16) {
                            gameState = 123;
                        }

                        if (introFrames == 24) {
                            this.playerJumping = true;

                        }

                        if (introFrames == 48) {
                            gameState = 7;
                        }

                        if (introFrames == 34) {
                            this.fadeAlpha = 0;
                        }

                        if (introFrames == 54) {
                            this.resetGame();
                            this.resetPositions();
                            inGame = true;
                            this.gameStarted = true;
                            this.loadRole();
                            this.continueFlag = 0;
                            gameState = 125;
                        }

                        // Dialogue moves forward only when no jump and no arrow tutorial is
                        // running, which is when fadeAlpha is -1.
                        if (!this.playerJumping && this.fadeAlpha == -1) {

                            if (isKeyPressed(16416)) {

                                // 按确定键推进对话
                                if (introFrames < 47) {
                                    introFrames += 2;
                                } else if (introFrames < 54) {
                                    introFrames += 2;
                                }
                            }

                        }

                        graphics.setClip(0, 0, 240, 320);

                        graphics.setFont(font);

                        // 绘制半透明黑色背景
                        if (!this.playerJumping && this.fadeAlpha == -1) {
                            // This builds a 240x320 buffer filled with one semi-transparent black
                            // pixel by copying it in doubling chunks: 1, 2, 4 and so on, with the
                            // last chunk clamped to the space left. This needs about 17 copies
                            // instead of 76800. A new buffer of this size is made on every frame.
                            int[] overlay = new int[240 * 320];
                            overlay[0] = 0xAA000000;
                            int chunk;
                            for (int filled = 1; filled < overlay.length; filled += chunk) {
                                chunk = filled;
                                if (filled + chunk > overlay.length) {
                                    chunk = overlay.length - filled;
                                }
                                System.arraycopy(overlay, 0, overlay, filled, chunk);
                            }
                            graphics.drawRGB(overlay, 0, 240, 0, 0, 240, 320, true);
                        }

                        // 绘制底部边框
                        if (!this.playerJumping && this.fadeAlpha == -1) {
                            drawImageIfNotNull(this.titleImages2[0],
                                    0,
                                    320 - this.titleImages2[0].getHeight(),
                                    20);
                        }

                        graphics.setColor(0xffffff);
                        // Text is clipped to a 240x60 box at menuTop and menuBottom, which fits
                        // the two lines drawn 35 pixels apart.
                        graphics.setClip(menuTop, menuBottom, 240, 60);

                        // 显示对词
                        if (!playerJumping && fadeAlpha == -1) {

                            graphics
                                    .drawString(dialogueLines[introFrames],
                                            menuTop,
                                            menuBottom, 20);
                            graphics
                                    .drawString(dialogueLines[introFrames + 1]
                                            ,
                                            menuTop,
                                            menuBottom + 35, 20);

                            // 显示角色动画
                            if (characterIndex == 0) {

                                // Each character is clipped to a 100x130 box at the HUD position,
                                // so only one frame of the sprite sheet can be seen.
                                graphics
                                        .setClip(this.hudX,
                                                this.hudY,
                                                100, 130);
                                if (introFrames == 6 || introFrames == 8) {

                                    drawImageIfNotNull(
                                            playerImages[4],
                                            this.hudX, this.hudY,
                                            Graphics.TOP | Graphics.LEFT);
                                    drawImageIfNotNull(charIcons[7],
                                            this.hudX, this.hudY,
                                            Graphics.TOP | Graphics.LEFT);


                                } else if (introFrames == 2 || introFrames == 10) {
                                    // 角色跳舞2，3状态
                                    if (this.fxOn) {
                                        drawImageIfNotNull(charIcons[2],
                                                this.hudX, this.hudY,
                                                Graphics.TOP | Graphics.LEFT);
                                    } else {
                                        drawImageIfNotNull(charIcons[3],
                                                this.hudX, this.hudY,
                                                Graphics.TOP | Graphics.LEFT);

                                    }

                                    if (this.isBlinkB) {
                                        drawImageIfNotNull(playerImages[2],
                                                this.hudX, this.hudY,
                                                Graphics.TOP
                                                        | Graphics.LEFT);
                                    } else {
                                        drawImageIfNotNull(playerImages[3],
                                                this.hudX, this.hudY,
                                                Graphics.TOP
                                                        | Graphics.LEFT);
                                    }

                                } else {

                                    drawImageIfNotNull(playerImages[5],
                                            this.hudX, this.hudY,
                                            Graphics.TOP | Graphics.LEFT);
                                    drawImageIfNotNull(charIcons[5],
                                            this.hudX, this.hudY,
                                            Graphics.TOP | Graphics.LEFT);


                                }


                            } else if (characterIndex == 1) {

                                graphics
                                        .setClip(this.hudX,
                                                this.hudY,
                                                100, 130);
                                if (introFrames == 6 || introFrames == 8) {

                                    drawImageIfNotNull(
                                            playerImages[4],
                                            this.hudX, this.hudY,
                                            Graphics.TOP | Graphics.LEFT);
                                    drawImageIfNotNull(charIcons[7],
                                            this.hudX, this.hudY,
                                            Graphics.TOP | Graphics.LEFT);


                                } else if (introFrames == 2 || introFrames == 10) {
                                    // 角色跳舞2，3状态
                                    if (this.isBlinkB) {
                                        drawImageIfNotNull(playerImages[0],
                                                this.hudX, this.hudY,
                                                Graphics.TOP | Graphics.LEFT);
                                    } else {
                                        drawImageIfNotNull(playerImages[1],
                                                this.hudX, this.hudY,
                                                Graphics.TOP
                                                        | Graphics.LEFT);

                                    }

                                    if (this.fxOn) {
                                        drawImageIfNotNull(charIcons[0],
                                                this.hudX, this.hudY,
                                                Graphics.TOP | Graphics.LEFT);
                                    } else {
                                        drawImageIfNotNull(charIcons[1],
                                                this.hudX, this.hudY,
                                                Graphics.TOP
                                                        | Graphics.LEFT);
                                    }


                                } else {

                                    drawImageIfNotNull(charIcons[2],
                                            this.hudX, this.hudY,
                                            Graphics.TOP | Graphics.LEFT);
                                    drawImageIfNotNull(playerImages[2],
                                            this.hudX, this.hudY,
                                            Graphics.TOP | Graphics.LEFT);
                                }


                            } else if (characterIndex == 2) {

                                graphics
                                        .setClip(this.hudX,
                                                this.hudY,
                                                100, 130);
                                if (introFrames == 6 || introFrames == 8) {

                                    drawImageIfNotNull(
                                            playerImages[4],
                                            this.hudX, this.hudY,
                                            Graphics.TOP | Graphics.LEFT);
                                    drawImageIfNotNull(charIcons[7],
                                            this.hudX, this.hudY,
                                            Graphics.TOP | Graphics.LEFT);


                                } else if (introFrames == 2 || introFrames == 10) {
                                    // 角色跳舞2，3状态
                                    if (this.isBlinkB) {
                                        drawImageIfNotNull(playerImages[5],
                                                this.hudX, this.hudY,
                                                Graphics.TOP | Graphics.LEFT);
                                    } else {
                                        drawImageIfNotNull(playerImages[6],
                                                this.hudX, this.hudY,
                                                Graphics.TOP
                                                        | Graphics.LEFT);

                                    }

                                    if (this.fxOn) {
                                        drawImageIfNotNull(charIcons[5],
                                                this.hudX, this.hudY,
                                                Graphics.TOP | Graphics.LEFT);
                                    } else {
                                        drawImageIfNotNull(charIcons[6],
                                                this.hudX, this.hudY,
                                                Graphics.TOP
                                                        | Graphics.LEFT);
                                    }


                                } else {

                                    drawImageIfNotNull(charIcons[2],
                                            this.hudX, this.hudY,
                                            Graphics.TOP | Graphics.LEFT);
                                    drawImageIfNotNull(playerImages[2],
                                            this.hudX, this.hudY,
                                            Graphics.TOP | Graphics.LEFT);
                                }


                            } else if (characterIndex == 3) {

                                graphics
                                        .setClip(this.hudX,
                                                this.hudY,
                                                100, 130);
                                if (introFrames == 6 || introFrames == 8) {

                                    drawImageIfNotNull(
                                            playerImages[0],
                                            this.hudX, this.hudY,
                                            Graphics.TOP | Graphics.LEFT);
                                    drawImageIfNotNull(charIcons[0],
                                            this.hudX, this.hudY,
                                            Graphics.TOP | Graphics.LEFT);


                                } else if (introFrames == 2 || introFrames == 10) {
                                    // 角色跳舞2，3状态
                                    if (this.isBlinkB) {
                                        drawImageIfNotNull(playerImages[4],
                                                this.hudX, this.hudY,
                                                Graphics.TOP | Graphics.LEFT);
                                    } else {
                                        drawImageIfNotNull(playerImages[7],
                                                this.hudX, this.hudY,
                                                Graphics.TOP
                                                        | Graphics.LEFT);

                                    }

                                    if (this.fxOn) {
                                        drawImageIfNotNull(charIcons[4],
                                                this.hudX, this.hudY,
                                                Graphics.TOP | Graphics.LEFT);
                                    } else {
                                        drawImageIfNotNull(charIcons[7],
                                                this.hudX, this.hudY,
                                                Graphics.TOP
                                                        | Graphics.LEFT);
                                    }


                                } else {
                                    drawImageIfNotNull(charIcons[2],
                                            this.hudX, this.hudY,
                                            Graphics.TOP | Graphics.LEFT);
                                    drawImageIfNotNull(playerImages[2],
                                            this.hudX, this.hudY,
                                            Graphics.TOP | Graphics.LEFT);

                                }
                            }
                        }
                        if (this.playerJumping) {
                            this.updateIntro();
                            if (isKeyPressed(32768)) {
                                this.resetGame();
                                this.resetPositions();
                                inGame = true;
                                introFrames = 0;
                                this.fadeAlpha = -1;
                                this.continueFlag = 0;
                                gameState = 125;
                                break;
                            }

                        }
                        // While the arrow tutorial is running, fadeAlpha is not -1, and the soft
                        // key skips straight to the main menu. The break stops the arrow step from
                        // drawing on the same frame.
                        if (isKeyPressed(32768) && this.fadeAlpha != -1) {
                            this.resetGame();
                            this.resetPositions();
                            inGame = true;
                            introFrames = 0;
                            this.fadeAlpha = -1;
                            this.continueFlag = 0;
                            gameState = 125;
                            break;
                        }


                        // fadeAlpha steps 0 to 3 move the arrow to a screen corner one at a time
                        // and wait for keys 1, 3, 9 and 7. Each wait only starts when the position
                        // lands exactly on the checked value, for example 80 - 10n for arrowY must
                        // reach 74. If the steps change, a position can skip past that value.
                        switch (this.fadeAlpha) {
                            case 0:
                                if (this.arrowX > 40) {
                                    this.arrowX -= 5;
                                } else {
                                    this.arrowX = 40;
                                }
                                if (this.arrowY > 80) {
                                    this.arrowY -= 10;
                                } else if (this.arrowY == 74) {
                                    if (isKeyPressed(2)) {
                                        activeLane2 = 1;
                                        blinkActive = true;
                                        ++this.arrowY;
                                        introFrames += 2;
                                    }
                                    this.drawCenteredText("请按“1”键");

                                }
                                // blinkActive must be cleared elsewhere before a step can move on.
                                // The position was already moved one step past the trigger value,
                                // so it cannot trigger again.
                                if (!this.blinkActive && this.arrowY == 75
                                        && this.arrowX == 40) {
                                    System.out.println("nonnn");
                                    ++this.fadeAlpha;
                                }
                                // The clip uses the image height for both width and height, so
                                // only a square cell of the arrow strip is drawn.
                                graphics
                                        .setClip(
                                                this.arrowX,
                                                this.arrowY,
                                                this.arrowImage.getHeight(),
                                                this.arrowImage.getHeight());
                                graphics
                                        .drawImage(
                                                this.arrowImage, this.arrowX,
                                                this.arrowY,
                                                Graphics.TOP | Graphics.LEFT);

                                break;
                            case 1:
                                if (this.arrowX < 180) {
                                    this.arrowX += 6;
                                } else if (this.arrowX == 184) {
                                    if (isKeyPressed(8)) {
                                        activeLane2 = 3;
                                        blinkActive = true;
                                        ++this.arrowX;
                                    }
                                    this.drawCenteredText("请按“3”键");

                                }
                                if (!this.blinkActive && this.arrowX == 185) {
                                    ++this.fadeAlpha;
                                }
                                graphics
                                        .setClip(
                                                this.arrowX,
                                                this.arrowY,
                                                this.arrowImage.getHeight(),
                                                this.arrowImage.getHeight());
                                graphics
                                        .drawImage(
                                                this.arrowImage, this.arrowX,
                                                this.arrowY,
                                                Graphics.TOP | Graphics.LEFT);
                                break;
                            case 2:
                                if (this.arrowY < 240) {
                                    this.arrowY += 6;
                                } else if (this.arrowY == 243) {
                                    if (isKeyPressed(512)) {
                                        activeLane2 = 9;
                                        blinkActive = true;
                                        ++this.arrowY;
                                    }
                                    this.drawCenteredText("请按“9”键");

                                }
                                if (!this.blinkActive && this.arrowY == 244) {
                                    ++this.fadeAlpha;
                                }
                                graphics
                                        .setClip(
                                                this.arrowX,
                                                this.arrowY,
                                                this.arrowImage.getHeight(),
                                                this.arrowImage.getHeight());
                                graphics
                                        .drawImage(
                                                this.arrowImage, this.arrowX,
                                                this.arrowY,
                                                Graphics.TOP | Graphics.LEFT);
                                break;
                            case 3:
                                if (this.arrowX > 40) {
                                    this.arrowX -= 6;
                                } else if (this.arrowX == 35) {
                                    if (isKeyPressed(128)) {
                                        this.activeLane2 = 7;
                                        this.blinkActive = true;
                                        ++this.arrowX;
                                        introFrames += 2;
                                    }
                                    this.drawCenteredText("请按“7”键");

                                }
                                if (!this.blinkActive && this.arrowX == 36) {
                                    this.fadeAlpha = -1;
                                }
                                graphics
                                        .setClip(
                                                this.arrowX,
                                                this.arrowY,
                                                this.arrowImage.getHeight(),
                                                this.arrowImage.getHeight());
                                graphics
                                        .drawImage(
                                                this.arrowImage, this.arrowX,
                                                this.arrowY,
                                                Graphics.TOP | Graphics.LEFT);
                                break;

                        }

                        break;

                    }
                    case 123:
                        playTrack(10);
                        this.drawTutorialPrompt();
                        break;

                    case 124:
                        playTrack(10);
                        this.updateIntro();
                        break;

                    case 125:
                        playTrack(10);
                        this.drawMainMenu();
                        break;


                    case 126: {
                        fillBackground(0);

                        drawImageIfNotNull(bossIcons[0], 0,
                                320
                                        - this.bossIcons[0]
                                        .getHeight() - 30, 0x14);
                        this.drawClouds();
                        graphics.setClip(0, 0,
                                240, 320);

                        // dialogLine counts frames. Each range from 0 to 96 plays one boss icon,
                        // and every second frame moves to the next offset in that icon's table.
                        // Each cell count is capped at its table's last index. The last range
                        // moves to state 127 once cell 6 passes 12.
                        ++this.dialogLine;
                        if (dialogLine < 6) {
                            if (this.dialogLine % 2 == 0
                                    && this.dialogLine != 0) {
                                ++this.cellCounts[0];
                                if (this.cellCounts[0] > 2) {
                                    this.cellCounts[0] = 2;
                                }
                            }
                            graphics
                                    .drawImage(
                                            bossIcons[1],
                                            (frameOffsetsA[cellCounts[0]]),
                                            gold, 0x18);
                        }
                        if (dialogLine >= 6 && dialogLine < 18) {

                            if (this.dialogLine % 2 == 0
                                    && this.dialogLine != 0) {
                                ++this.cellCounts[1];
                                if (this.cellCounts[1] > 6) {
                                    this.cellCounts[1] = 6;
                                }
                            }
                            graphics
                                    .drawImage(
                                            bossIcons[2],
                                            (colOffsets[cellCounts[1]]),
                                            gold, 0x18);
                        }

                        if (dialogLine >= 18 && dialogLine < 24) {
                            if (this.dialogLine % 2 == 0
                                    && this.dialogLine != 0) {
                                ++this.cellCounts[2];
                                if (this.cellCounts[2] > 2) {
                                    this.cellCounts[2] = 2;
                                }
                            }
                            graphics
                                    .drawImage(
                                            bossIcons[3],
                                            (frameOffsetsC[cellCounts[2]]),
                                            gold, 0x18);
                        }
                        if (dialogLine >= 24 && dialogLine < 26) {
                            graphics
                                    .drawImage(
                                            bossIcons[5],
                                            137, gold, 0x18);

                        }
                        if (dialogLine >= 26 && dialogLine < 36) {

                            if (this.dialogLine % 2 == 0
                                    && this.dialogLine != 0) {
                                ++this.cellCounts[3];
                                if (this.cellCounts[3] > 5) {
                                    this.cellCounts[3] = 5;
                                }
                            }
                            graphics
                                    .drawImage(
                                            bossIcons[4],
                                            (frameOffsetsD[cellCounts[3]]),
                                            gold, 0x18);
                        }
                        if (dialogLine >= 36 && dialogLine < 60) {
                            if (this.dialogLine % 2 == 0
                                    && this.dialogLine != 0) {
                                ++this.cellCounts[4];
                                if (this.cellCounts[4] > 6) {
                                    this.cellCounts[4] = 6;
                                }
                            }
                            graphics
                                    .drawImage(
                                            bossIcons[5],
                                            (frameDelays[cellCounts[4]]),
                                            gold, 0x18);
                        }

                        if (dialogLine >= 60 && dialogLine < 68) {
                            if (this.dialogLine % 2 == 0
                                    && this.dialogLine != 0) {
                                ++this.cellCounts[5];
                                if (this.cellCounts[5] > 3) {
                                    this.cellCounts[5] = 3;
                                }
                            }
                            graphics
                                    .drawImage(
                                            bossIcons[6],
                                            (frameOffsetsF[cellCounts[5]]),
                                            gold, 0x18);
                        }
                        if (dialogLine >= 68 && dialogLine < 70) {
                            graphics
                                    .drawImage(
                                            bossIcons[7],
                                            178, gold, 0x18);
                        }
                        if (dialogLine >= 70 && dialogLine < 96) {
                            if (this.dialogLine % 2 == 0
                                    && this.dialogLine != 0) {
                                ++this.cellCounts[6];
                                if (this.cellCounts[6] > 12) {
                                    this.cellCounts[6] = 12;
                                    gameState = 127;
                                }
                            }
                            graphics
                                    .drawImage(
                                            bossIcons[7],
                                            (cellIndices[cellCounts[6]]),
                                            gold, 0x18);
                        }


                        break;
                    }
                    case 127:
                        this.drawIntro();
                        break;
                    case 128: {
                        fillBackground(0);

                        graphics.setColor(0x54f80e);
                        graphics.setFont(font);
                        graphics.drawString("是否创建新的存档？", (240 - font
                                .stringWidth("是否创建新的存档？")) / 2, 110, 20);
                        graphics.drawString("（是-创建新存档并", (240 - font
                                .stringWidth("（是-创建新存档并")) / 2, 135, 20);
                        graphics.drawString("覆盖原有存档，否-", (240 - font
                                .stringWidth("覆盖原有存档，否-")) / 2, 160, 20);
                        graphics.drawString("读取原有存档）", (240 - font
                                .stringWidth("读取原有存档）")) / 2, 185, 20);




                        // The bar is drawn twice, clipped each time to a 55-pixel strip on the
                        // left and on the right, so only its two soft-key ends show. Both draws
                        // place the bar at x 0.
                        graphics
                                .setClip(
                                        0,
                                        320
                                                - this.bottomBarImage
                                                        .getHeight(),
                                        55, this.bottomBarImage
                                                .getHeight());
                        drawImageIfNotNull(
                                this.bottomBarImage,
                                0,
                                320
                                        - this.bottomBarImage
                                                .getHeight(),
                                Graphics.TOP | Graphics.LEFT);

                        graphics
                                .setClip(
                                        240 - 55,
                                        320
                                                - this.bottomBarImage
                                                        .getHeight(),
                                        55, this.bottomBarImage
                                                .getHeight());
                        drawImageIfNotNull(
                                this.bottomBarImage,
                                0,
                                320
                                        - this.bottomBarImage
                                                .getHeight(),
                                Graphics.TOP | Graphics.LEFT);
                        // Yes deletes the chosen slot's record store and resets progress before
                        // entering scene 1. No keeps the save and enters scene 2. animPhase picks
                        // the slot from 0 to 2.
                        if (isKeyPressed(32768)) {
                            if (this.animPhase == 0) {
                                this.deleteRecordStore("creatRole1");
                                this.resetProgress();
                                this.enterScene(1);
                            } else if (this.animPhase == 1) {
                                this.deleteRecordStore("creatRole2");
                                this.resetProgress();
                                this.enterScene(1);
                            } else if (this.animPhase == 2) {
                                this.deleteRecordStore("creatRole3");
                                this.resetProgress();
                                this.enterScene(1);

                            }
                        } else if (isKeyPressed(65536)) {

                            if (this.animPhase == 0) {
                                this.enterScene(2);
                            } else if (this.animPhase == 1) {
                                this.enterScene(2);

                            } else if (this.animPhase == 2) {
                                this.enterScene(2);

                            }
                        }

                        break;
                    }

                    case EXIT_REQUEST:

                        if (this.exitImage == null) {
                            this.exitImage = loadImage("exit");
                        }
                        drawImageIfNotNull(this.exitImage, 0, 0,
                                Graphics.TOP | Graphics.LEFT);
                        this.drawWrappedText(this.exitPromptText, 0xffffff);
                        this.drawLabels("确定", "返回");
                        if (isKeyPressed(32768)) {
                            debugMode = true;
                            exitGame();
                        } else if (isKeyPressed(65536)) {
                            this.exitImage = null;
                            gameState = 5;
                        }
                        break;

                    case EXIT_CONFIRM:
                        graphics.setClip(0, 0, 240, 320);
                        switch (this.confirmChoice) {
                            case 0:
                                if (this.exitImage == null) {
                                    this.exitImage = loadImage("exit");
                                }
                                drawImageIfNotNull(this.exitImage, 0,
                                        0, Graphics.TOP
                                                | Graphics.LEFT);
                                graphics.setColor(0xffffff);
                                graphics.drawString("是否退出",
                                        (240 - font
                                                .stringWidth("是否退出"))
                                                / 2, 160,
                                        0);
                                this.drawLabels("是", "否");
                                if (isKeyPressed(32768)) {
                                    ++this.confirmChoice;
                                } else if (isKeyPressed(65536)) {
                                    this.exitImage = null;
                                    // Back returns to the screen the confirm was opened from.
                                    // dialogOpen is true only when the confirm came from the pause
                                    // menu in state 9.
                                    if (!this.dialogOpen) {
                                        gameState = 5;
                                    } else {
                                        gameState = 9;
                                    }
                                }
                                break;
                            case 1:
                                drawImageIfNotNull(this.exitImage, 0,
                                        0, Graphics.TOP
                                                | Graphics.LEFT);
                                this.drawWrappedText(this.exitTextConfirm,
                                        0xffffff);
                                this.drawLabels("确定", "退出");
                                if (isKeyPressed(32768)) {
                                    debugMode = true;
                                    exitGame();
                                } else if (isKeyPressed(65536)) {
                                    exitGame();
                                }
                                break;
                        }
                        break;

                    case ERROR_SCREEN:
                        fillBackground(0);
                        graphics.setColor(0xffffff);
                        graphics
                                .drawString(
                                        this.errorText,
                                        (240 - font
                                                .stringWidth(this.errorText)) / 2,
                                        160, 0);
                        this.drawLabels("确定", "返回");
                        if (isKeyPressed(32768)) {
                            this.exitRequest = 0;
                            this.returnToMenu();
                        } else if (isKeyPressed(65536)) {
                            gameState = 9;
                        }
                        break;

                    // This state is 8 + 191, which is 199. Resuming sets gameState back to
                    // lastScreen. When that screen is the game, it restarts the same music choice
                    // that state 7 makes.
                    case GAME_LOGO + 191: // 199
                        fillBackground(0);
                        graphics.setColor(0xffffff);
                        String pausedText = "暂停";
                        graphics.drawString(pausedText, 120 - fontHeight,
                                160 - fontHeight / 2, Graphics.TOP
                                        | Graphics.LEFT);
                        this.drawLabels(null, "返回");
                        if (isKeyPressed(65536)) {
                            this.autoSave = false;
                            if (this.lastScreen == 7) {
                                loadedSongIndex = this.bestTimes[this.dataBuffer[0] - 1];
                                if (active) {
                                    if (introDone) {
                                        if (!this.hasDialog) {
                                            playTrack(this.shopPrices[this.pageIndex]);
                                        } else if (musicPlayer != null) {
                                            this.updatePlaybackStates();
                                        }
                                    } else if (this.continueFlag != 0
                                            || !this.hasDialog) {
                                        playTrack(this.defaultSong);
                                    } else {
                                        playTrack(8);
                                    }
                                }
                            } else {
                                playTrack(10);
                            }
                            gameState = this.lastScreen;
                        }
                        break;
                }

                // A key event during the frame clears the held keys after processing, so a release
                // that arrives between frames is not missed.
                if (keyEventFlag != 0) {
                    inputHeld = 0;
                }
                keyEventFlag = 0;
                graphics = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}

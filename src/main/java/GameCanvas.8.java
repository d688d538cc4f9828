import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends FullCanvas implements Runnable {
    private static GameCanvas instance;

    private static int frameCounter = 0;
    private static int counter2 = 0;
    private int tickCount;
    private int[] rowTable;
    private int[] columnTable;
    private int[] offsetTable;
    private int[] speedTable;
    private int[] timeTable;
    private int[] scoreTable;
    private int[] levelTable;

    private static int menuState = 1;
    private static Random random = new Random();

    private boolean paused2;

    private static Font font;
    private static short fontHeight;
    private static Graphics graphics;
    private static int keyState2;
    private static int heldKeys;

    private static int gameState = 6;
    private boolean dirty;

    private Image[] noteImages;
    private Image[] buttonImages;
    private Image[] buttonImages2;
    private Image[] scoreImages;
    private Image[] frameImages;
    private Image guangImage;

    private Image loadingBar;
    private Image[] bannerImages;
    private Image[] letterIcons;
    private Image laneImage;
    private Image logoImage;
    private static Image background;
    private Image splashImage;
    private Image comboPanelImage;
    private Image barImage;
    private Image bannerImage;
    private Image numberImage;
    private Image bonusImage;
    private static Image gradeImage;

    private static long elapsedTime;

    private String[] menuLabels;
    private static int currentSlot;
    private byte[] dataBuffer;
    private static int loadedSongIndex;
    private static int initStep;
    private static int[] codeTable;
    private static int highScore;
    private static int bestScore;
    private static int loadStage;
    public static boolean active;

    private static Player musicPlayer;
    private Image[] bossIcons;

    private Image bossImage;

    private Image[] digitImagesB;

    private Image[] uiImages;
    private Image[] ballImages;

    private Image[] titleImages;
    private Image bottomBarImage;

    private static Image flashImage;
    private static Image panelImage;

    private Image[] textBoxImages;
    private Image fadeImage;
    private int exitRequest;
    private int baseY;

    private int baseX1;
    private int baseX2;
    private int[] ballSpeeds;
    private int[] ballLanes;
    private int[][] balls;
    private int activeLane;

    private static int keyState;
    private int energyMax;

    private int ammo;

    private boolean spawnBlocked;
    private boolean autoSave;

    private int animPhase;
    private int characterIndex;

    private boolean pauseDrawn;
    private static boolean introDone;

    private static int levelNumber;

    private byte[] difficultyFlags;
    private int animTimer;

    private int animTotal;

    private static int gameMode;
    private static long lastTouchTime;

    private static int[] countdownTimers;
    private int bonusScore;
    private int pathIndex;
    private int pathLoopCount;
    private int leftSlotX;
    private int colCount;
    private int rightSlotX;
    private int rightSlotY;

    private byte hitFlag;
    private int effectX;
    private int effectY;
    private int[] comboCounts;

    private boolean[] flagsSet;
    private static int gridSize;
    private int gridCols;

    private void updateMenu() {
        // The splash image is loaded lazily and kept in a static field, so later frames reuse it.
        // If loading fails it stays null.
        if (background == null) {
            try {
                background = Image.createImage("/splash.png");
            } catch (IOException e) {
            }
        }
        graphics.drawImage(background, 0, 0, 20);       // 背景
        if (bannerImage == null) {
            try {
                bannerImage = Image.createImage("/menuworld.png");
            } catch (IOException e) {
            }
        }
        setClipRect(88, 280, 63, 18);
        // The banner strip holds 18-pixel rows and the clip shows one row at 88,280. With gameMode
        // 1 the image is drawn 108 pixels higher, so only the sixth row shows through the clip.
        graphics.drawImage(bannerImage, 88, 280 - (18 * (gameMode + 5)), 20);
        // Each isKeyPressed mask combines a keypad code with a direction or soft-key code, so
        // either input triggers the action. Returning right after a move keeps one key press from
        // also being read as a select in the same frame.
        if (isKeyPressed(5120 | 0x14)) {//向上
            // gameMode wraps within 1..2; up from 1 goes to 2 and down from 2 goes to 1.
            gameMode--;
            if (gameMode < 1) {
                gameMode = 2;
            }
            return;
        } else if (isKeyPressed(10240 | 320)) {//向下
            gameMode++;
            if (gameMode > 2) {
                gameMode = 1;
            }
            return;
        } else {
            if (isKeyPressed(49152 | 0x20)) {//执行
                switch (gameMode) {
                    case 1://新游戏
                        releaseAllImages();
                        exitRequest = 0;
                        gameState = 13;
                        menuState = 4;
                        return;
                    case 2://载入游戏
                        try {
                            RecordStore store;
                            // Opens or creates the "TomMaxScore" store; only the first int of
                            // record 1 is read, and the value is discarded. Any failure is
                            // swallowed, so the state still moves to 22 whether or not a record
                            // exists.
                            if ((store = RecordStore.openRecordStore("TomMaxScore", true))
                                    .getNumRecords() > 0) {
                                byte[] record = store.getRecord(1);
                                ByteArrayInputStream stream = new ByteArrayInputStream(record);
                                DataInputStream dataStream;
                                (dataStream = new DataInputStream(stream)).readInt();
                                dataStream.close();
                            }
                        } catch (Exception e) {
                        }
                        releaseAllImages();
                        gameState = 22;
                        return;
                }
                return;
            } else if (isKeyPressed(65536)) {//返回
                gameState = 5;
                menuState = 1;
            }
        }
    }

    private void updateOptionMenu() {
        this.drawLabels("确定", null);
        counter2++;
        // Centers the label block vertically on a 320-pixel screen, then moves it up 13 more
        // pixels. For example, 4 labels at fontHeight 20 start at 160 - 40 - 13 = 107, and the
        // first label is drawn one line lower, at 127.
        int labelY = 160 - menuLabels.length * fontHeight / 2;
        int index = 0;
        byte line = 1;
        labelY -= 4 + 9;
        while (index < menuLabels.length) {
            drawOutlinedStringAnchored(menuLabels[index],
                    -1, labelY + line * fontHeight,
                    0, 16777215, 20);
            ++line;
            ++index;
        }

        if (bestScore > 1) {
            // The up and down masks move menuState through codeTable indices 1..length-4 with
            // wraparound. Entries with bit 131072 set are skipped. If every entry in that range
            // has the bit set, the do-while never ends.
            if ((keyState2 & 0x1414) != 0) {
                do {
                    --menuState;
                    if (menuState <= 0) {
                        menuState = codeTable.length - 4;
                    }
                } while ((codeTable[menuState] & 131072) != 0);

                counter2 = 0;
            } else if ((keyState2 & 0x2940) != 0) {
                do {
                    ++menuState;
                    if (menuState > codeTable.length - 4) {
                        menuState = 1;
                    }
                } while ((codeTable[menuState] & 131072) != 0);

                counter2 = 0;
            }

            // Select is read only while bestScore > 1. The inner test repeats the outer one, so it
            // always holds here.
            if ((keyState2 & 0x4020) != 0 || (keyState2 & 0x8000) != 0) {
                if (bestScore > 1) {
                    highScore = codeTable[menuState];
                    gridSize = 3;
                }
            }
        } else {
            // When bestScore is 1 or less, the last codeTable entry is chosen without any key
            // input. With bestScore 0 it is applied at once and the method returns.
            highScore = codeTable[codeTable.length - 1];
            gridSize = 3;
            if (bestScore == 0) {
                handlePauseKey(highScore);
                return;
            }
        }

        // gridSize acts as a one-shot latch: any path that sets it to 3 applies highScore once,
        // then clears it. counter2 is set to -1 so the next screen starts its own counter again.
        if (gridSize > 0) {
            handlePauseKey(highScore);
            counter2 = -1;
            gridSize = 0;
        }

    }

    //资源加载
    private void loadAssetStage() {
        fillBackground(0);
        // counter2 <= 0 marks the first frame of loading. The one-time setup runs here, and
        // counter2 = 1 keeps it from running again.
        if (counter2 <= 0) {
            setClipRect(0, 0, 240, 320);
            loadTrackList(5, 1);
            setInputCode(0);
            loadingBar = loadImage("loading");

            bottomBarImage = loadImage("Isask");
            counter2 = 0;
            initStep = 0;
            fillBackground(0);
            counter2 = 1;
        }

        // Progress bar width grows with loadStage over 16 steps on a 240-pixel screen. For
        // example, stage 4 gives 240*4/16 = 60 pixels. The clip reveals only that much of the bar
        // image.
        int barWidth = 240 * loadStage / 16;

        drawOutlinedString("装载中......", -1, 275, 16777215, 0);
        graphics.setClip(0, (320 - loadingBar.getHeight()) / 2, barWidth, loadingBar.getHeight());
        drawImageIfNotNull(loadingBar, 0, (320 - loadingBar.getHeight()) / 2, 20);

        // Each frame runs one loading stage, then advances loadStage, so assets load across many
        // frames with the progress bar redrawn between them. Stage 14 is not a case, so it falls
        // to default. Loading therefore ends at 14, and stage 15 is never reached.
        switch (loadStage) {
            case 0:
                break;
            case 1:
                System.gc();
                break;
            case 2:
                for (int i = 0; i < uiImages.length; ++i) {
                    uiImages[i] = loadImage("UI" + i);
                }

                ballImages[0] = loadImage("ball0");
                // The three extra ball sprites are transformed copies of ball0, made with the
                // transform constants 5, 2 and 7. This gives one facing per lane, 0..3, and
                // indexes them by lane.
                ballImages[1] = Image.createImage(ballImages[0], 0, 0, ballImages[0].getWidth(), ballImages[0].getHeight(), 5);
                ballImages[2] = Image.createImage(ballImages[0], 0, 0, ballImages[0].getWidth(), ballImages[0].getHeight(), 2);
                ballImages[3] = Image.createImage(ballImages[0], 0, 0, ballImages[0].getWidth(), ballImages[0].getHeight(), 7);

                for (int i = 0; i < titleImages.length; ++i) {
                    titleImages[i] = loadImage("title" + i);
                }
                break;
            case 3:
                background = loadImage("splash");
                for (int i = 0; i < digitImagesB.length; ++i) {
                    digitImagesB[i] = loadImage("key" + i);
                }
                splashImage = loadImage("splash1");
                comboPanelImage = loadImage("warn");
                barImage = loadImage("cunkuang");
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                break;
            case 13:
                for (int i = 0; i < bossIcons.length; ++i) {
                    bossIcons[i] = loadImage("h" + i);
                }
                bossImage = loadImage("deng");
                break;
            case 15:
                for (int i = 0; i < textBoxImages.length; ++i) {
                    textBoxImages[i] = loadImage("textkuang" + i);
                }
                break;
            default:
                // Ends loading: the state switches to 126, and loadStage is left as it is rather
                // than incremented.
                gameState = 126;
                counter2 = 1;
                gridCols = 0;
                return;
        }
        loadStage++;
    }

    //游戏界面
    private void updateGame(){
        elapsedTime = System.currentTimeMillis();

        // Any timer at or below zero sends the game to the score screen. The later check inside
        // roundUpdate only matches exactly zero, but that is enough to skip the lane update.
        for (int i = 0; i < countdownTimers.length; i++) {
            if (countdownTimers [i] <= 0) {

                System.out.println("进入得分界面1");
                loadImages();
                gameState = 18;
            }
        }

        // While music is playing and the intro has not finished, no balls are left to spawn.
        // Player state 400 is STARTED and 0 is CLOSED.
        if (musicPlayer != null && musicPlayer.getState() != 400 && musicPlayer.getState() != 0 && !introDone) {
            loadedSongIndex = 0;
        }
        paintScene();

        // an expired timer or the end of the round skips the lane update
        roundUpdate:
        {
            for (int i = 0; i < countdownTimers.length; i++) {
                if (countdownTimers [i] == 0) {
                    playTrack(10);
                    loadImages();
                    gameState = 18;
                    break roundUpdate;
                }
            }

            if (animPhase == 0) {
                selectUnlockedStage();
            } else if (animPhase == 1) {
                selectUnlockedStage();
            } else if (animPhase == 2) {
                selectUnlockedStage();
            }

            if (loadedSongIndex > 0) {
                // Difficulty index: in gameMode 1 it comes from the byte for the current slot,
                // otherwise it is levelNumber + 1. ballLanes holds the spawn interval and
                // ballSpeeds holds the per-frame step.
                if (tickTimer(ballLanes[(gameMode == 1 ? (int) dataBuffer[currentSlot] : levelNumber + 1)] + energyMax)) {
                    if (!spawnBlocked) {
                        // About 80% of spawn ticks create a ball: abs(nextInt % 10) is 0..9, and
                        // values 2..9 pass. Only the first free slot (state 0) is used, and if
                        // every slot is busy, nothing spawns and the counter is left unchanged.
                        if (Math.abs(random.nextInt() % 10) >= 2) {
                            for (int i = 0; i < balls.length; i++) {
                                if (balls[i][0] == 0) {
                                    balls[i][0] = 1;
                                    balls[i][2] = Math.abs(random.nextInt() % 4);
                                    switch (balls[i][2]) {
                                        case 0:
                                            // Starting coordinate for each lane. Lanes 0 and 1
                                            // count upward and lanes 2 and 3 count downward toward
                                            // their hit windows.
                                            balls[i][1] = -25;
                                            break;
                                        case 1:
                                            balls[i][1] = 37;
                                            break;
                                        case 2:
                                            balls[i][1] = 345;
                                            break;
                                        case 3:
                                            balls[i][1] = 159;
                                            break;
                                    }
                                    balls[i][3] = 0;
                                    loadedSongIndex--;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                if (tickTimer(100)) {
                    playTrack(10);
                    fadeImage = loadImage("tongji");
                    gradeImage = loadImage("level");
                    gameState = 18;
                    break roundUpdate;
                }
            }

            for (int i = 0; i < balls.length; i++) {
                if (balls[i][0] == 1) {
                    switch (balls[i][2]) {
                        case 0:
                            balls[i][1] += ballSpeeds[gameMode == 1 ? (int) dataBuffer[currentSlot] : levelNumber + 1] + ammo - 2;
                            // Ball state 0 is free, 1 is moving and 2 is hit. If a ball passes its
                            // window unhit, it frees the slot and calls resetRound.
                            if (balls[i][1] > 93) {
                                balls[i][0] = 0;
                                resetRound();
                            } else if (balls[i][1] >= 55 && balls[i][1] <= 93 && checkUnlock(balls[i][2]) == 1) {
                                if (difficultyFlags[6] == 0) {
                                    if (balls[i][1] > 85 && balls[i][1] <= 93) {
                                        playMove(2, 0);
                                    }

                                    if (balls[i][1] > 70 && balls[i][1] <= 85) {
                                        playMove(1, 0);
                                    }

                                    if (balls[i][1] > 55 && balls[i][1] <= 70) {
                                        playMove(0, 0);
                                    }
                                } else {
                                    if (balls[i][1] > 85 && balls[i][1] <= 93) {
                                        playMove(0, 1);
                                    }

                                    if (balls[i][1] > 70 && balls[i][1] <= 85) {
                                        playMove(0, 1);
                                    }

                                    if (balls[i][1] > 55 && balls[i][1] <= 70) {
                                        playMove(0, 1);
                                    }
                                }

                                balls[i][0] = 2;
                            }
                            break;
                        case 1:
                            balls[i][1] += ballSpeeds[gameMode == 1 ? (int) dataBuffer[currentSlot] : levelNumber + 1] + ammo - 1;
                            if (balls[i][1] > 152) {
                                balls[i][0] = 0;
                                resetRound();
                            } else if (balls[i][1] >= 114 && balls[i][1] <= 152 && checkUnlock(balls[i][2]) == 1) {
                                if (difficultyFlags[6] == 0) {
                                    if (balls[i][1] >= 145 && balls[i][1] <= 152) {
                                        playMove(2, 1);
                                    }

                                    if (balls[i][1] >= 130 && balls[i][1] < 145) {
                                        playMove(1, 1);
                                    }

                                    if (balls[i][1] >= 114 && balls[i][1] < 130) {
                                        playMove(0, 1);
                                    }
                                } else {
                                    if (balls[i][1] >= 145 && balls[i][1] <= 152) {
                                        playMove(0, 1);
                                    }

                                    if (balls[i][1] >= 130 && balls[i][1] < 145) {
                                        playMove(0, 1);
                                    }

                                    if (balls[i][1] >= 114 && balls[i][1] < 130) {
                                        playMove(0, 1);
                                    }
                                }

                                balls[i][0] = 2;
                            }
                            break;
                        case 2:
                            balls[i][1] -= ballSpeeds[gameMode == 1 ? (int) dataBuffer[currentSlot] : levelNumber + 1] + ammo - 1;
                            // For lanes 2 and 3 the miss test is the lower bound of the window. A
                            // ball that jumps below it in one step counts as a miss, not a hit.
                            if (balls[i][1] < 183) {
                                balls[i][0] = 0;
                                resetRound();
                            } else if (balls[i][1] >= 183 && balls[i][1] <= 220 && checkUnlock(balls[i][2]) == 1) {
                                if (difficultyFlags[6] == 0) {
                                    if (balls[i][1] >= 183 && balls[i][1] < 195) {
                                        playMove(0, 2);
                                    }

                                    if (balls[i][1] >= 195 && balls[i][1] < 208) {
                                        playMove(1, 2);
                                    }

                                    if (balls[i][1] >= 208 && balls[i][1] < 220) {
                                        playMove(2, 2);
                                    }
                                } else {
                                    if (balls[i][1] >= 183 && balls[i][1] < 195) {
                                        playMove(0, 1);
                                    }

                                    if (balls[i][1] >= 195 && balls[i][1] < 208) {
                                        playMove(0, 1);
                                    }

                                    if (balls[i][1] >= 208 && balls[i][1] < 220) {
                                        playMove(0, 1);
                                    }
                                }

                                balls[i][0] = 2;
                            }
                            break;
                        case 3:
                            balls[i][1] -= ballSpeeds[gameMode == 1 ? (int) dataBuffer[currentSlot] : levelNumber + 1] + ammo - 2;
                            if (balls[i][1] < 51) {
                                balls[i][0] = 0;
                                resetRound();
                            } else if (balls[i][1] >= 51 && balls[i][1] <= 88 && checkUnlock(balls[i][2]) == 1) {
                                if (difficultyFlags[6] == 0) {
                                    if (balls[i][1] >= 51 && balls[i][1] < 63) {
                                        playMove(0, 3);
                                    }

                                    if (balls[i][1] >= 63 && balls[i][1] < 78) {
                                        playMove(1, 3);
                                    }

                                    if (balls[i][1] >= 78 && balls[i][1] < 88) {
                                        playMove(2, 3);
                                    }
                                } else {
                                    if (balls[i][1] >= 51 && balls[i][1] < 63) {
                                        playMove(0, 1);
                                    }

                                    if (balls[i][1] >= 63 && balls[i][1] < 78) {
                                        playMove(0, 1);
                                    }

                                    if (balls[i][1] >= 78 && balls[i][1] < 88) {
                                        playMove(0, 1);
                                    }
                                }

                                balls[i][0] = 2;
                            }
                    }
                } else if (balls[i][0] == 2) {
                    // A hit ball stays in state 2 for two frames so the effect can draw, then its
                    // slot is freed.
                    balls[i][3]++;
                    hitFlag = 1;
                    if (balls[i][3] > 1) {
                        balls[i][0] = 0;
                    }
                }
            }

            // The lane key checks are ordered, so the first matching key wins. activeLane is
            // cleared to -1 only when no key in mask 0x3D54 is held. Otherwise the previous lane
            // is kept.
            if (isBitSetC()) {
                activeLane = 0;
            } else if (isBitSetB()) {
                activeLane = 1;
            } else if (isBitSetD()) {
                activeLane = 3;
            } else if (isBitSetA()) {
                activeLane = 2;
            } else if ((heldKeys & 0x3D54) == 0) {
                activeLane = -1;
            }
        }

        for (int i = 0; i < balls.length; i++) {
            if (balls[i][0] == 1) {
                switch (balls[i][2]) {
                    case 0:
                        // The clip shows one quarter of the lane strip, the frame for this lane,
                        // while the whole strip is drawn at the ball position.
                        graphics.setClip(balls[i][2] * (laneImage.getWidth() / 4) + balls[i][1], baseY, laneImage.getWidth() / 4,
                                laneImage.getHeight());
                        graphics.drawImage(laneImage, balls[i][1], baseY, 20);
                        break;
                    case 1:
                        graphics.setClip(baseX1 + balls[i][2] * (laneImage.getWidth() / 4), balls[i][1], laneImage.getWidth() / 4,
                                laneImage.getHeight());
                        graphics.drawImage(laneImage, baseX1, balls[i][1], 20);
                        break;
                    case 2:
                        graphics.setClip(baseX2 + balls[i][2] * (laneImage.getWidth() / 4), balls[i][1], laneImage.getWidth() / 4,
                                laneImage.getHeight());
                        graphics.drawImage(laneImage, baseX2, balls[i][1], 20);
                        break;
                    case 3:
                        graphics.setClip(balls[i][2] * (laneImage.getWidth() / 4) + balls[i][1], baseY, laneImage.getWidth() / 4,
                                laneImage.getHeight());
                        graphics.drawImage(laneImage, balls[i][1], baseY, 20);
                }
            }

            if (balls[i][0] == 2) {
                switch (balls[i][2]) {
                    case 0:
                        effectX = 75;
                        effectY = 162;
                        drawEffect();
                        break;
                    case 1:
                        effectX = 100;
                        effectY = 136;
                        drawEffect();
                        break;
                    case 2:
                        effectX = 100;
                        effectY = 186;
                        drawEffect();
                        break;
                    case 3:
                        effectX = 127;
                        effectY = 162;
                        drawEffect();
                }
            }
        }

        if (gameState == 7) {
            drawLabels(null, null);
        }

        int score = keyState;
        int centerX = pathIndex + 25;
        int digitY = pathLoopCount;
        // The score is capped at 9999 so it fits the four digit slots. Leading zeros are dropped,
        // but one digit always remains.
        if (score > 9999) {
            score = 9999;
        }

        int[] digits = new int[4];

        digits[3] = score / 1000;
        digits[2] = score / 100 % 10;
        digits[1] = score / 10 % 10;
        digits[0] = score % 10;
        int digitCount = 4;

        while (digitCount > 1 && digits[digitCount - 1] <= 0) {
            digitCount--;
        }

        // Centers the digits at 14 pixels each, although they are drawn 17 apart. For example, 3
        // digits start 21 pixels left of centerX.
        int startX = centerX - 14 * digitCount / 2;
        if (dirty) {
            for (int i = 0; i < digitCount; i++) {
                if (i == digitCount - 1) {
                    if (digitCount - 1 - i == 0) {
                        animTotal = 20;
                    }

                    if (digitCount - 1 - i == 1) {
                        animTotal = 20;
                    }

                    if (digitCount - 1 - i == 2) {
                        animTotal = 20;
                    }

                    graphics.setClip(startX + i * 17 + animTotal, digitY + 15, 17, 21);
                    // numberImage is a horizontal strip of 17-pixel glyphs. Shifting the draw left
                    // by digit*17 lines that glyph up with the 17x21 clip.
                    graphics.drawImage(numberImage, startX + (i - digits[digitCount - 1 - i]) * 17 + animTotal, digitY + 15, 20);
                } else {
                    if (digitCount - 1 - i == 0) {
                        animTotal = 20;
                    }

                    if (digitCount - 1 - i == 1) {
                        animTotal = 20;
                    }

                    if (digitCount - 1 - i == 2) {
                        animTotal = 20;
                    }

                    graphics.setClip(startX + i * 17 + animTotal, digitY + 15, 17, 21);
                    graphics.drawImage(numberImage, startX + (i - digits[digitCount - 1 - i]) * 17 + animTotal, digitY + 15, 20);
                }
            }
        }

        if (animTimer != 0) {
            animTimer--;
            if (difficultyFlags[6] == 0) {
                for (int i = 0; i < 4; ++i) {
                    drawAnimByState(i);
                }
            } else {
                drawAnimByState(1);
            }
        }

        // Pause runs once per entry: the pause art is loaded, the music position is saved before
        // stopping, and the state switches to 9.
        if (isKeyPressed(32768) && !pauseDrawn) {
            for (int i = 0; i < bannerImages.length; ++i) {
                bannerImages[i] = loadImage("pause" + i);
            }
            flashImage = loadImage("selRolep");
            panelImage = Image.createImage(flashImage, 0, 0, flashImage.getWidth(), flashImage.getHeight(), 2);
            autoSave = true;

            System.out.println("进入暂停");

            if (active) {
                saveMusicPosition();
                stopMusic();
            }

            gameState = 9;
            loadTrackList(3, 1);
            counter2 = -1;
            System.currentTimeMillis();
        }
    }

    private static void saveMusicPosition() {
        if (musicPlayer != null) {
            lastTouchTime = musicPlayer.getMediaTime();
        }
    }

    private void checkLaneClear(int lane) {
        // The bonus is granted only when all four lane flags are set. The extra amount depends on
        // that lane's combo: 6 or more adds 6000 and 3 or more adds 3500. The flags are then
        // cleared, so each bonus needs a full set again.
        if (flagsSet[0] && flagsSet[1] && flagsSet[2] && flagsSet[3]) {
            bonusScore += 2000;
            if (comboCounts [lane] >= 6) {
                bonusScore += 6000;
            } else if (comboCounts [lane] >= 3) {
                bonusScore += 3500;
            }

            for (int i = 0; i < flagsSet.length; i++) {
                flagsSet [i] = false;
            }

            loadRole();
        }
    }

    private void setTopLeftPosition() {
        // Only characterIndex 0..3 set the slot position. Any other value leaves the previous
        // coordinates in place.
        switch (characterIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
                leftSlotX = 14;
                colCount = 25;
                rightSlotX = 14;
                rightSlotY = 25;
                break;
            default:
                break;
        }

    }

    private void setTopRightPosition() {
        switch (characterIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
                leftSlotX = 152;
                colCount = 25;
                rightSlotX = 152;
                rightSlotY = 25;
                break;
            default:
                break;
        }
    }

    private void setBottomLeftPosition() {
        switch (characterIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
                leftSlotX = 14;
                colCount = 183;
                rightSlotX = 14;
                rightSlotY = 183;
                break;
            default:
                break;
        }
    }

    private void setBottomRightPosition() {
        switch (characterIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
                leftSlotX = 152;
                colCount = 183;
                rightSlotX = 152;
                rightSlotY = 183;
                break;
            default:
                break;
        }
    }

    private void drawAtOrigin(Image image) {
        drawImageIfNotNull(image, 2, 3, 20);
    }

    private void drawAtRightSlot(Image image) {
        drawImageIfNotNull(image, rightSlotX, rightSlotY, 20);
    }

    private void drawAtLeftSlot(Image image) {
        // colCount is used here as the y coordinate of the left slot.
        drawImageIfNotNull(image, leftSlotX, colCount, 20);
    }
}

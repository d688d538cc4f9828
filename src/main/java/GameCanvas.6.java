import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {

    private static GameCanvas instance;

    private static int counter2;
    private int cursor;

    private int[] frameOffsetsA;
    private int[] colOffsets;
    private int[] frameOffsetsB;
    private int[] rowOffsets;

    private static Random random = new Random();

    private static Font font;

    private static short fontHeight;

    private static Graphics graphics;

    private static int inputHeld, keyState2, heldKeys;

    private static int keyEventFlag;

    private static int inputCode;

    private static int gameState = 6;

    private Image[] titleImages2;

    private Image shopBagImage;
    private Image[] arrowImages;

    private static Image attackImage;

    private static Image background;

    private Image splashImage;

    private Image barImage;

    private Image numberImage;

    private Image[] arrowIcons;

    public static boolean active;

    private Image[] bossIcons;

    private Image bossImage;

    private Image creatRoleImage;

    private Image[] playerImages;

    private Image[] charIcons;

    private Image[] panelImages;

    private Image cursorImage2;

    private Image[] cursorImages;

    private Image[] titleImages; // 图片数组

    private static Image flashImage;

    private static Image panelImage;

    private static Image selPointerImage;

    private static Image backdrop;

    private Image bannerTop;

    private Image bannerBottom;

    private Image[] textBoxImages;

    private Image[] badgeImages;

    private boolean hasDialog;

    private int exitRequest;

    private static int bestTicks;

    private int cloudPhase;

    private int barX;

    private int barY;

    private int barWidth;

    private int barHeight;

    private int introFrame;

    private int exp;

    private int level;

    private String[] logLines;

    private int continueFlag;

    private int clearedLevel;

    private boolean flagMode1;

    private boolean expertUnlocked;

    private boolean bossAwake;

    private int animPhase;

    private int archiveCursor;

    private boolean fxOn;

    private boolean isBlinkB;

    private int characterIndex;

    private String[] characterNames;

    private String labelA, labelB;

    private String description;

    private int moneyAmount;

    private int bankAmount;

    private int inventoryCount;

    private int practiceCursor;

    private int bgType;

    private int questRewardId;

    private int dialogState;

    private static boolean introDone;

    private int bestScore2;

    private int bestLevel;

    private byte[] difficultyFlags;

    private int dataOffset;

    private int animTick;

    private boolean inSubMenu;

    private int bgmId;

    private int clipMargin;

    private void drawIntro() {
        this.fillBackground(0);
        if (this.introFrame < 6) {
            // Each six-frame band of introFrame shows the next bossIcons image, 8 through 14,
            // vertically centred on a 320-pixel-high screen. For example, frames 0 to 5 show image
            // 8 and frames 36 to 41 show image 14.
            graphics.drawImage(this.bossIcons[8], 0, (320 - this.bossIcons[8].getHeight()) / 2, 20);
        } else if (this.introFrame >= 6 && this.introFrame < 12) {
            graphics.drawImage(this.bossIcons[9], 0, (320 - this.bossIcons[9].getHeight()) / 2, 20);
        } else if (this.introFrame >= 12 && this.introFrame < 18) {
            graphics.drawImage(this.bossIcons[10], 0, (320 - this.bossIcons[10].getHeight()) / 2, 20);
        } else if (this.introFrame >= 18 && this.introFrame < 24) {
            graphics.drawImage(this.bossIcons[11], 0, (320 - this.bossIcons[11].getHeight()) / 2, 20);
        } else if (this.introFrame >= 24 && this.introFrame < 30) {
            graphics.drawImage(this.bossIcons[12], 0, (320 - this.bossIcons[12].getHeight()) / 2, 20);
        } else if (this.introFrame >= 30 && this.introFrame < 36) {
            graphics.drawImage(this.bossIcons[13], 0, (320 - this.bossIcons[13].getHeight()) / 2, 20);
        } else if (this.introFrame >= 36 && this.introFrame < 42) {
            graphics.drawImage(this.bossIcons[14], 0, (320 - this.bossIcons[14].getHeight()) / 2, 20);
        } else if (this.introFrame >= 42 && this.introFrame < 54) {
            graphics.drawImage(this.bossIcons[14], 0, (320 - this.bossIcons[14].getHeight()) / 2, 20);
            graphics.setColor(0xffffff);
            graphics.setClip(0, this.exp, 240, 132);
            graphics.fillRect(0, 0, 240, 132);
            graphics.setClip(0, 189, 240, this.level);
            graphics.fillRect(0, 189, 240, 132);
            if (this.exp > 0) {
                this.exp -= 12;
            } else {
                this.exp = 0;
            }
            if (this.level < 132) {
                this.level += 12;
            } else {
                this.level = 132;
            }
        } else if (this.introFrame == 54) {
            gameState = 120;
            this.introFrame = 0;
            for (int i = 0; i < this.bossIcons.length; i++) {
                this.bossIcons[i] = null;
            }
            this.bossImage = null;
        }
        this.introFrame++;
    }

    private void drawClouds() {
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                // Each clip rectangle is one third of the image width. Shifting the image left by
                // 49 pixels per cloudPhase picks out a different frame of the strip. This assumes
                // the frames are 49 pixels apart.
                graphics.setClip(this.barX + i * 150, this.barY + j * 100, this.bossImage.getWidth() / 3, this.bossImage.getHeight());
                drawImageIfNotNull(this.bossImage, this.barX - 49 * this.cloudPhase + i * 150, this.barY + j * 100, 20);
            }
        }
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                graphics.setClip(this.barWidth + i * 200, this.barHeight + j * 170, this.bossImage.getWidth() / 3, this.bossImage.getHeight());
                drawImageIfNotNull(this.bossImage, this.barWidth - 49 * this.cloudPhase + i * 200, this.barHeight + j * 170, 20);
            }
        }
        // cloudPhase cycles 0, 1, 2, 3, then back to 0.
        if (this.cloudPhase < 3) {
            this.cloudPhase++;
        } else {
            this.cloudPhase = 0;
        }
    }

    private void drawMainMenu() {
        // Every call releases the title images held in titleImages2, so they must not be needed
        // while the main menu is showing.
        for (int i = 0; i < this.titleImages2.length; i++) {
            this.titleImages2[i] = null;
        }
        graphics.drawImage(this.shopBagImage, 0, 0, 20);
        this.drawFrame(this.titleImages[11]);
        this.animTick++;
        // animTick cycles over 12 frames. In frames 6 to 11 the banners are drawn twice.
        if (this.animTick < 6) {
            drawImageIfNotNull(this.bannerTop, (240 - this.bannerTop.getWidth()) / 2, 235, 20);
            drawImageIfNotNull(this.bannerBottom, (240 - this.bannerTop.getWidth()) / 2, 55, 20);
        } else if (this.animTick >= 6 && this.animTick < 12) {
            drawImageIfNotNull(this.bannerTop, (240 - this.bannerTop.getWidth()) / 2, 235, 20);
            drawImageIfNotNull(this.bannerBottom, (240 - this.bannerTop.getWidth()) / 2, 55, 20);
            drawImageIfNotNull(this.bannerTop, (240 - this.bannerTop.getWidth()) / 2, 235, 20);
            drawImageIfNotNull(this.bannerBottom, (240 - this.bannerTop.getWidth()) / 2, 55, 20);
        } else if (this.animTick >= 12) {
            this.animTick = 0;
            drawImageIfNotNull(this.bannerTop, (240 - this.bannerTop.getWidth()) / 2, 235, 20);
            drawImageIfNotNull(this.bannerBottom, (240 - this.bannerTop.getWidth()) / 2, 55, 20);
        }

        this.drawBottomLeft();
        this.drawBottomRight();
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0xff0000);
        // Highlight marker for the selected row. The rows are 40 pixels apart starting at y = 80,
        // so continueFlag must stay within 0 to 3.
        graphics.drawImage(this.arrowImages[1], (240 - this.arrowImages[0].getWidth()) / 2, 80 + this.continueFlag * 40, 0);
        graphics.setColor(0xffffff);
        graphics.setFont(font);
        for (int i = 0; i < 4; i++) {
            graphics.setClip(0, 0, 240, 320);
            graphics.drawImage(this.arrowImages[0], (240 - this.arrowImages[0].getWidth()) / 2, 80 + i * 40, 0);
            graphics.setClip(0, 0, 240, 320);
            graphics.drawString(this.logLines[i], 80, 91 + i * 40, 0);
            // Each digit cell is one tenth of numberImage's width. Shifting the image left by one
            // cell per row shows a different digit in each row.
            graphics.setClip(50, 89 + i * 40, this.numberImage.getWidth() / 10, this.numberImage.getHeight());
            drawImageIfNotNull(this.numberImage, 33 - this.numberImage.getWidth() / 10 * i, 89 + i * 40, 20);
        }
        // Cursor moves down with wraparound, from 3 back to 0.
        if (this.isKeyPressed(2304)) {
            if (this.continueFlag < 3) {
                this.continueFlag += 1;
            } else {
                this.continueFlag = 0;
            }
        } else if (this.isKeyPressed(1028)) {
            if (this.continueFlag > 0) {
                this.continueFlag -= 1;
            } else {
                this.continueFlag = 3;
            }
        } else if (this.isKeyPressed(32768)) {
            // Every option switches to state 17 with a dialog pending. The options differ in
            // bgType, in whether the intro is skipped, and in which progress flag and clearedLevel
            // they set.
            switch (this.continueFlag) {
                case 0:
                    this.bgType = 1;
                    introDone = false;
                    this.hasDialog = true;
                    gameState = 17;
                    break;
                case 1:
                    this.bgType = 2;
                    introDone = true;
                    this.hasDialog = true;
                    this.flagMode1 = true;
                    this.clearedLevel = 1;
                    gameState = 17;
                    break;
                case 2:
                    this.bgType = 0;
                    introDone = true;
                    this.hasDialog = true;
                    this.expertUnlocked = true;
                    this.clearedLevel = 2;
                    gameState = 17;
                    break;
                case 3:
                    this.bgType = 1;
                    introDone = true;
                    this.hasDialog = true;
                    this.bossAwake = true;
                    this.clearedLevel = 3;
                    gameState = 17;
                    break;
            }
        } else if (this.isKeyPressed(65536)) {
            this.exitRequest = 0;
            this.releaseAllImages();
            for (int i = 0; i < this.titleImages2.length; i++) {
                this.titleImages2[i] = null;
            }
            this.loadImages();
            this.inSubMenu = false;
            gameState = 5;
        }
    }


    private void enterScene(int j) {
        graphics.setColor(0x54f80e);
        // Scene 1 loads the role-creation assets and enters state 111. Any other value only frees
        // the text boxes and returns to state 5.
        if (j == 1) {
            for (int z = 0; z < this.textBoxImages.length; z++) {
                this.textBoxImages[z] = null;
            }
            background = null;
            flashImage = loadImage("selRolep");
            selPointerImage = loadImage("selpointer0");
            this.creatRoleImage = loadImage("creatRole");
            for (int z = 0; z < this.playerImages.length; z++) {
                this.playerImages[z] = loadImage("player" + z);
            }
            for (int z = 0; z < this.charIcons.length; z++) {
                this.charIcons[z] = loadImage("heada" + z);
            }

            this.exitRequest = 0;
            gameState = 111;
            return;
        }
        for (int g = 0; g < this.textBoxImages.length; g++) {
            this.textBoxImages[g] = null;
        }
        this.exitRequest = 0;
        gameState = 5;
    }


    private void drawArchiveMenu() {
        this.fillBackground(0);
        drawImageIfNotNull(this.splashImage, 0, 0, 20);
        drawImageIfNotNull(this.titleImages[6], (240 - this.titleImages[6].getWidth()) / 2, 120, 20);
        for (int j = 0; j < 3; j++) {
            drawImageIfNotNull(this.barImage, (240 - this.barImage.getWidth()) / 2, 172 + j * 46, 20);
        }
        for (int j = 1; j < 4; j++) {
            String label = "存档 " + j;
            // The text is centred by the width of a fixed sample label, not by each label's own
            // width. font is replaced after that width is measured, so the first row is measured
            // with the previous font.
            int textX = (240 - font.stringWidth("存档1")) / 2;
            int textY = 172 + 46 * (j - 1);
            graphics.setColor(0x54f80e);
            font = Font.getFont(0, 0, 8);
            graphics.setFont(font);
            graphics.drawString(label, textX, textY, 20);
        }
        animTick++;
        if (animTick < 6) {
            drawImageIfNotNull(flashImage, (240 - this.barImage.getWidth()) / 2 - 30, 170 + 46 * this.archiveCursor, 20);
            drawImageIfNotNull(panelImage, 190, 170 + 46 * this.archiveCursor, 20);
        } else if (animTick >= 6 && animTick < 12) {
            drawImageIfNotNull(flashImage, (240 - this.barImage.getWidth()) / 2 - 30, 170 + 46 * this.archiveCursor, 20);
            drawImageIfNotNull(flashImage, (240 - this.barImage.getWidth()) / 2 - 30, 170 + 46 * this.archiveCursor, 20);
            drawImageIfNotNull(panelImage, 190, 170 + 46 * this.archiveCursor, 20);
            drawImageIfNotNull(panelImage, 190, 170 + 46 * this.archiveCursor, 20);
        } else if (animTick >= 12) {
            animTick = 0;
            drawImageIfNotNull(flashImage, (240 - this.barImage.getWidth()) / 2 - 30, 170 + 46 * this.archiveCursor, 20);
            drawImageIfNotNull(panelImage, 190, 170 + 46 * this.archiveCursor, 20);
        }
        if (this.isKeyPressed(2304)) {
            // archiveCursor wraps within the three slots, 0 to 2.
            if (this.archiveCursor < 2) {
                this.archiveCursor += 1;
            } else {
                this.archiveCursor = 0;
            }
        } else if (this.isKeyPressed(1028)) {
            if (this.archiveCursor > 0) {
                this.archiveCursor -= 1;
            } else {
                this.archiveCursor = 2;
            }
        }
        if (this.isKeyPressed(16416)) {
            switch (this.archiveCursor) {
                case 0:
                    // If a slot has no save, role creation starts for it. Otherwise the saved game
                    // is entered in state 128. In both cases animPhase records which slot, 0 to 2,
                    // was chosen.
                    if (!this.loadGame("creatRole1")) {
                        enterScene(1);
                    } else {
                        gameState = 128;
                    }
                    this.animPhase = 0;
                    break;
                case 1:
                    if (!this.loadGame("creatRole2")) {
                        enterScene(1);
                    } else {
                        gameState = 128;
                    }
                    this.animPhase = 1;
                    break;
                case 2:
                    if (!this.loadGame("creatRole3")) {
                        enterScene(1);
                    } else {
                        gameState = 128;
                    }
                    this.animPhase = 2;
                    break;
            }
        }
    }

    private void updateCharacterSelect() {
        if (gameState == 111) {
            drawImageIfNotNull(this.creatRoleImage, 0, 0, 20);

            // bgmId acts as the x position of a scrolling image. It moves 5 pixels per frame, and
            // once it reaches 240 it restarts off-screen at -100.
            if (this.bgmId < 240) {
                this.bgmId += 5;
            } else {
                this.bgmId = -100;
            }
            drawImageIfNotNull(this.titleImages[7], this.bgmId, this.clipMargin, 20);
            // The selection frame steps 32 pixels per row (inventoryCount << 5), and
            // inventoryCount stays within 0 to 2.
            this.drawFlashEffect(165, 190 + (this.inventoryCount << 5));
            this.drawBottomRight();
            this.drawBottomLeft();
            if (this.exitRequest == 1) {
                this.stepWipe(0);
                return;
            }
            // All input is ignored while a message box is open, that is, while dialogState is not
            // -1.
            if (this.isKeyPressed(49184) && this.dialogState == -1) {
                // Confirming releases every role-creation image before unlockRole runs and the
                // game returns to state 5.
                this.creatRoleImage = null;
                flashImage = null;
                panelImage = null;
                selPointerImage = null;
                backdrop = null;
                for (int i = 0; i < this.playerImages.length; i++) {
                    this.playerImages[i] = null;
                }
                for (int i = 0; i < this.charIcons.length; i++) {
                    this.charIcons[i] = null;
                }
                this.unlockRole();
                this.exitRequest = 0;

                background = null;
                gameState = 5;
            } else if (this.isKeyPressed(65536) && this.dialogState == -1) {
                for (int i = 0; i < this.textBoxImages.length; i++) {
                    this.textBoxImages[i] = loadImage("textkuang" + i);
                }
                this.exitRequest = 0;
                gameState = 110;
            } else if (this.isKeyPressed(2304) && this.dialogState == -1) {
                if (this.inventoryCount < 2) {
                    this.inventoryCount += 1;
                } else {
                    this.inventoryCount = 0;
                }
            } else if (this.isKeyPressed(1028) && this.dialogState == -1) {
                if (this.inventoryCount > 0) {
                    this.inventoryCount -= 1;
                } else {
                    this.inventoryCount = 2;
                }
            }
            if (this.isKeyPressed(8256) && this.dialogState == -1) {
                switch (this.inventoryCount) {
                    case 0:
                        graphics.drawImage(flashImage, 245, 410, 20);
                        // characterIndex cycles through 0 to 3.
                        this.characterIndex += 1;
                        if (this.characterIndex > 3) {
                            this.characterIndex = 0;
                        }
                        break;
                    case 1:
                        // The extra option is toggled only when the difficultyFlags entry paired
                        // with the current character is 1 (character 0 uses index 13, 1 uses 5, 2
                        // uses 14, 3 uses 4); otherwise dialogState 0 opens the first message box
                        // and blocks further input until it finishes.
                        if (this.characterIndex == 3 && this.difficultyFlags[4] == 1 || this.characterIndex == 1 && this.difficultyFlags[5] == 1 || this.characterIndex == 0 && this.difficultyFlags[13] == 1 || this.characterIndex == 2 && this.difficultyFlags[14] == 1) {
                            graphics.drawImage(flashImage, 245, 470, 20);
                            this.fxOn = !this.fxOn;
                            break;
                        }
                        this.dialogState = 0;
                        break;
                    case 2:
                        // Same gate for the second option, with its own flag indices (character 0
                        // uses 2, 1 uses 3, 2 uses 0, 3 uses 1); otherwise dialogState 1 opens the
                        // second message box.
                        if (this.characterIndex == 0 && this.difficultyFlags[2] == 1 || this.characterIndex == 1 && this.difficultyFlags[3] == 1 || this.characterIndex == 2 && this.difficultyFlags[0] == 1 || this.characterIndex == 3 && this.difficultyFlags[1] == 1) {
                            graphics.drawImage(flashImage, 245, 530, 20);
                            this.isBlinkB = !this.isBlinkB;
                            break;
                        }
                        this.dialogState = 1;
                        break;
                }
            }
        } else if (gameState == 113) {
            drawImageIfNotNull(this.creatRoleImage, 0, 0, 20);

            if (this.bgmId < 240) {
                this.bgmId += 5;
            } else {
                this.bgmId = -100;
            }
            drawImageIfNotNull(this.titleImages[2], this.bgmId, this.clipMargin, 20);
            this.drawFlashEffect(165, 190 + (this.inventoryCount << 5));
            this.drawBottomRight();
            this.drawBottomLeft();
            if (this.exitRequest == 1) {
                this.stepWipe(0);
                return;
            }
            if (this.isKeyPressed(32768) && this.dialogState == -1) {
                this.creatRoleImage = null;
                for (int i = 0; i < this.playerImages.length; i++) {
                    this.playerImages[i] = null;
                }
                for (int i = 0; i < this.charIcons.length; i++) {
                    this.charIcons[i] = null;
                }
                flashImage = null;
                selPointerImage = null;
                this.creatRoleImage = null;
                this.unlockRole();
                this.exitRequest = 0;
                gameState = 5;
            }
            if (this.isKeyPressed(65536) && this.dialogState == -1) {
                this.creatRoleImage = null;
                for (int i = 0; i < this.playerImages.length; i++) {
                    this.playerImages[i] = null;
                }
                for (int i = 0; i < this.charIcons.length; i++) {
                    this.charIcons[i] = null;
                }
                flashImage = null;
                selPointerImage = null;
                this.creatRoleImage = null;
                for (int i = 0; i < this.panelImages.length; i++) {
                    this.panelImages[i] = loadImage("practiceroom" + i);
                }
                for (int i = 0; i < this.textBoxImages.length; i++) {
                    this.textBoxImages[i] = loadImage("textkuang" + i);
                }
                this.exitRequest = 0;
                gameState = 112;
            } else if (this.isKeyPressed(2304) && this.dialogState == -1) {
                if (this.inventoryCount < 2) {
                    this.inventoryCount += 1;
                } else {
                    this.inventoryCount = 0;
                }
            } else if (this.isKeyPressed(1028) && this.dialogState == -1) {
                if (this.inventoryCount > 0) {
                    this.inventoryCount -= 1;
                } else {
                    this.inventoryCount = 2;
                }
            }
            if (this.isKeyPressed(8256) && this.dialogState == -1) {
                switch (this.inventoryCount) {
                    case 0:
                        graphics.drawImage(flashImage, 245, 410, 20);
                        this.characterIndex += 1;
                        if (this.characterIndex > 3) {
                            this.characterIndex = 0;
                        }
                        break;
                    case 1:
                        if (this.characterIndex == 3 && this.difficultyFlags[4] == 1 || this.characterIndex == 1 && this.difficultyFlags[5] == 1 || this.characterIndex == 0 && this.difficultyFlags[13] == 1 || this.characterIndex == 2 && this.difficultyFlags[14] == 1) {
                            graphics.drawImage(flashImage, 245, 470, 20);
                            this.fxOn = !this.fxOn;
                            break;
                        }
                        this.dialogState = 0;
                        break;
                    case 2:
                        if (this.characterIndex == 0 && this.difficultyFlags[2] == 1 || this.characterIndex == 1 && this.difficultyFlags[3] == 1 || this.characterIndex == 2 && this.difficultyFlags[0] == 1 || this.characterIndex == 3 && this.difficultyFlags[1] == 1) {
                            graphics.drawImage(flashImage, 245, 530, 20);
                            this.isBlinkB = !this.isBlinkB;
                            break;
                        }
                        this.dialogState = 1;
                        break;
                }
            }
        }
        graphics.setColor(0xd2ff);
        // The labels show "1" when an option is on and "2" when it is off.
        this.labelA = this.fxOn ? "1" : "2";
        this.labelB = this.isBlinkB ? "1" : "2";
        graphics.drawString(labelA, 120, 225, 20);
        graphics.drawString(labelB, 120, 257, 20);
        switch (this.characterIndex) {
            case 0:
                this.description = this.characterNames[0];
                // All four characters are drawn inside the same 150 by 130 clip at (moneyAmount,
                // bankAmount). The playerImages and charIcons indices used for each character are
                // fixed pairings.
                graphics.setClip(this.moneyAmount, this.bankAmount, 150, 130);
                if (this.fxOn) {
                    drawImageIfNotNull(this.charIcons[2], this.moneyAmount, this.bankAmount, 20);
                } else {
                    drawImageIfNotNull(this.charIcons[3], this.moneyAmount, this.bankAmount, 20);
                }
                if (this.isBlinkB) {
                    drawImageIfNotNull(this.playerImages[2], this.moneyAmount, this.bankAmount, 20);
                } else {
                    drawImageIfNotNull(this.playerImages[3], this.moneyAmount, this.bankAmount, 20);
                }
                break;
            case 1:
                this.description = this.characterNames[1];
                graphics.setClip(this.moneyAmount, this.bankAmount, 150, 130);
                if (this.isBlinkB) {
                    drawImageIfNotNull(this.playerImages[0], this.moneyAmount, this.bankAmount, 20);
                } else {
                    drawImageIfNotNull(this.playerImages[1], this.moneyAmount, this.bankAmount, 20);
                }
                if (this.fxOn) {
                    drawImageIfNotNull(this.charIcons[0], this.moneyAmount, this.bankAmount, 20);
                } else {
                    drawImageIfNotNull(this.charIcons[1], this.moneyAmount, this.bankAmount, 20);
                }
                break;
            case 2:
                this.description = this.characterNames[2];
                graphics.setClip(this.moneyAmount, this.bankAmount, 150, 130);
                if (this.isBlinkB) {
                    drawImageIfNotNull(this.playerImages[5], this.moneyAmount, this.bankAmount, 20);
                } else {
                    drawImageIfNotNull(this.playerImages[6], this.moneyAmount, this.bankAmount, 20);
                }
                if (this.fxOn) {
                    drawImageIfNotNull(this.charIcons[5], this.moneyAmount, this.bankAmount, 20);
                } else {
                    drawImageIfNotNull(this.charIcons[6], this.moneyAmount, this.bankAmount, 20);
                }
                break;
            case 3:
                this.description = this.characterNames[3];
                graphics.setClip(this.moneyAmount, this.bankAmount, 150, 130);
                if (this.isBlinkB) {
                    drawImageIfNotNull(this.playerImages[4], this.moneyAmount, this.bankAmount, 20);
                } else {
                    drawImageIfNotNull(this.playerImages[7], this.moneyAmount, this.bankAmount, 20);
                }
                if (this.fxOn) {
                    drawImageIfNotNull(this.charIcons[4], this.moneyAmount, this.bankAmount, 20);
                } else {
                    drawImageIfNotNull(this.charIcons[7], this.moneyAmount, this.bankAmount, 20);
                }
                break;
        }
        graphics.setClip(105, 195, 100, 60);
        graphics.setColor(0xd2ff);
        graphics.setFont(font);
        graphics.drawString(this.description, 105, 195, 20);
        switch (this.dialogState) {
            case 0:
                graphics.setClip(0, 136, 240, 100);
                graphics.setColor(0);
                graphics.fillRect(0, 136, 240, 100);
                // The vertical offset centres two text lines inside a 48-pixel band. For example,
                // if fontHeight is 16, then 161 + (48 - 32) / 2 = 169. When drawWrappedText
                // reports that it has finished, the box closes and input is accepted again.
                if (this.drawWrappedText("还未购买其他发型！          ", 0, 161 + (48 - (fontHeight << 1) >> 1))) {
                    this.dialogState = -1;
                    this.resetTextState();
                    return;
                }
                break;
            case 1:
                graphics.setClip(0, 136, 240, 100);
                graphics.setColor(0);
                graphics.fillRect(0, 136, 240, 100);
                if (this.drawWrappedText("还未购买其他服饰！          ", 0, 161 + (48 - (fontHeight << 1) >> 1))) {
                    this.dialogState = -1;
                    this.resetTextState();
                    return;
                }
                break;
        }
    }


    // The anchor argument is ignored; images are always drawn top-left anchored.
    private static void drawImageIfNotNull(Image image, int x, int y, int anchor) {
        if (image != null) {
            graphics.drawImage(image, x, y, 20);
        }
    }

    private void updateModeMenu() {
        this.drawAnimatedScene(5);
        // The highlight is drawn before the row boxes, so the boxes are painted over it. Rows are
        // 55 pixels apart.
        drawImageIfNotNull(this.textBoxImages[1], (240 - this.textBoxImages[0].getWidth()) / 2, 110 + 55 * this.practiceCursor, 20);
        for (int j = 0; j < this.panelImages.length; j++) {
            drawImageIfNotNull(this.textBoxImages[0], (240 - this.textBoxImages[0].getWidth()) / 2, 110 + j * 55, 20);
            graphics.drawImage(this.panelImages[j], (240 - this.panelImages[0].getWidth()) / 2, 120 + j * 55, 20);
        }
        this.drawBottomRight();
        this.drawBottomLeft();
        if (this.exitRequest == 1) {
            this.stepWipe(0);
            return;
        }
        if (this.isKeyPressed(65536)) {
            this.exitRequest = 0;
            gameState = 5;
            for (int i = 0; i < this.panelImages.length; i++) {
                this.panelImages[i] = null;
            }
            for (int i = 0; i < this.textBoxImages.length; i++) {
                this.textBoxImages[i] = null;
            }
            return;
        }
        if (this.isKeyPressed(32768)) {
            switch (this.practiceCursor) {
                case 0:
                    // Entering role creation from the practice room loads the same assets that
                    // enterScene(1) loads, then switches to state 113.
                    for (int i = 0; i < this.playerImages.length; i++) {
                        this.playerImages[i] = loadImage("player" + i);
                    }
                    for (int i = 0; i < this.charIcons.length; i++) {
                        this.charIcons[i] = loadImage("heada" + i);
                    }
                    flashImage = loadImage("selRolep");
                    selPointerImage = loadImage("selpointer0");
                    this.creatRoleImage = loadImage("creatRole");
                    for (int i = 0; i < this.panelImages.length; i++) {
                        this.panelImages[i] = null;
                    }
                    this.exitRequest = 0;
                    gameState = 113;
                    break;
                case 1:
                    this.cursorImage2 = loadImage("lvli");
                    for (int i = 0; i < this.panelImages.length; i++) {
                        this.panelImages[i] = null;
                    }
                    for (int i = 0; i < this.textBoxImages.length; i++) {
                        this.textBoxImages[i] = null;
                    }
                    this.exitRequest = 0;
                    gameState = 115;
                    break;
            }
            return;
        }
        // practiceCursor toggles between 0 and 1.
        if (this.isKeyPressed(2304) || this.isKeyPressed(256)) {
            if (this.practiceCursor < 1) {
                this.practiceCursor += 1;
                return;
            }
            this.practiceCursor = 0;
        } else if (this.isKeyPressed(1028) || this.isKeyPressed(4)) {
            if (this.practiceCursor > 0) {
                this.practiceCursor -= 1;
            } else {
                this.practiceCursor = 1;
            }
        }
    }

    private void drawStats() {
        this.drawAnimatedScene(1);
        drawImageIfNotNull(this.cursorImage2, 30, 110, 20);
        // The values are drawn in white with an outline colour.
        this.drawOutlinedString(new StringBuffer().append(bestTicks).toString(), 170, 111, 16777215, 5455767);
        this.drawOutlinedString(new StringBuffer().append(this.bestScore2).toString(), 170, 140, 16777215, 5455767);
        this.drawOutlinedString(new StringBuffer().append(this.bestLevel).toString(), 170, 167, 16777215, 5455767);
        // Completion percentage derived from dataOffset out of 13, using integer division:
        // dataOffset 13 gives 100 %, dataOffset 5 gives 500 / 13 = 38 %, so partial values round
        // down.
        this.drawOutlinedString(new StringBuffer().append(this.dataOffset * 100 / 13).append(" %").toString(), 170, 195, 16777215, 5455767);
        this.drawBottomRight();
        if (this.exitRequest == 1) {
            this.stepWipe(0);
            return;
        }
        if (this.isKeyPressed(65536)) {
            this.cursorImage2 = null;
            for (int i = 0; i < this.panelImages.length; i++) {
                this.panelImages[i] = loadImage("practiceroom" + i);
            }

            for (int i = 0; i < this.textBoxImages.length; i++) {
                this.textBoxImages[i] = loadImage("textkuang" + i);
            }
            this.exitRequest = 0;
            gameState = 112;
        }
    }

    private void updateSceneSelect() {
        graphics.setClip(0, 0, 240, 320);
        this.drawAnimatedScene(9);
        if (this.exitRequest == 1) {
            this.stepWipe(0);
            return;
        }
        drawImageIfNotNull(this.textBoxImages[1], (240 - this.textBoxImages[0].getWidth()) / 2 + 5, 96 + 42 * this.questRewardId, 20);
        for (int i = 0; i < 3; i++) {
            drawImageIfNotNull(this.textBoxImages[0], (240 - this.textBoxImages[0].getWidth()) / 2 + 5, 96 + i * 42, 20);
            drawImageIfNotNull(this.badgeImages[i], (240 - this.badgeImages[0].getWidth()) / 2, 107 + i * 42, 20);
        }
        this.drawBottomRight();
        this.drawBottomLeft();
        // Both dialog states show the same message. When the message finishes, dialogState returns
        // to -1.
        switch (this.dialogState) {
            case 0:
            case 1:
                graphics.setClip(0, 136, 240, 100);
                graphics.setColor(0);
                graphics.fillRect(0, 136, 240, 100);
                if (this.drawWrappedText("还未购买此场景！        ", 0, 161 + (48 - (fontHeight << 1) >> 1))) {
                    this.dialogState = -1;
                    this.resetTextState();
                }
                break;
        }
        if (this.isKeyPressed(65536) && this.dialogState == -1) {
            for (int j = 0; j < this.textBoxImages.length; j++) {
                this.textBoxImages[j] = null;
            }
            for (int j = 0; j < this.badgeImages.length; j++) {
                this.badgeImages[j] = null;
            }
            this.exitRequest = 0;
            gameState = 5;
            return;
        }
        if (this.isKeyPressed(32768) && this.dialogState == -1) {
            // Only missing modeselect images are loaded, so images that are already loaded are
            // kept.
            for (int j = 0; j < this.cursorImages.length; j++) {
                if (this.cursorImages[j] == null) {
                    this.cursorImages[j] = loadImage("modeselect" + j);
                }
            }
            switch (this.questRewardId) {
                case 0:
                    this.exitRequest = 0;
                    gameState = 116;
                    this.bgType = 0;
                    return;
                case 1:
                    // Scenes 1 and 2 open only when their flags, 11 and 12, are 1. Otherwise a
                    // message box is shown. Scene 0 is always open.
                    if (this.difficultyFlags[11] == 1) {
                        this.exitRequest = 0;
                        gameState = 116;
                        this.bgType = 1;
                        return;
                    }
                    this.dialogState = 0;
                    return;
                case 2:
                    if (this.difficultyFlags[12] == 1) {
                        this.exitRequest = 0;
                        gameState = 116;
                        this.bgType = 2;
                        return;
                    }
                    this.dialogState = 1;
                    return;
            }
            return;
        }
        // Because && binds tighter than ||, the 1028 mask moves the cursor even while a dialog is
        // showing; only the 4 mask is held back by dialogState. Moving up from 0 stays at 0 rather
        // than wrapping.
        if (this.isKeyPressed(1028) || this.isKeyPressed(4) && this.dialogState == -1) {
            if (this.questRewardId > 0) {
                this.questRewardId -= 1;
                return;
            }
            this.questRewardId = 0;
        } else if (this.isKeyPressed(2304) || this.isKeyPressed(256) && this.dialogState == -1) {
            if (this.questRewardId < 2) {
                this.questRewardId += 1;
            } else {
                this.questRewardId = 0;
            }
        }
    }

}

import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Main canvas and game loop. Drawing goes through the shared static graphics field, and most game
 * state is kept in static or instance fields that the loader, input handlers and record store code
 * all share.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
    private static GameCanvas instance;

    private static int frameCounter;
    private static int counter2;
    private int cursor;
    private int[] frameOffsetsA;
    private int[] frameOffsetsC;
    private int[] frameOffsetsD;
    private int[] frameDelays;
    private int[] frameOffsetsF;
    private int[] cellIndices;
    private int[] cellCounts;
    private static int menuState = 1;
    private static Random random = new Random();

    private boolean paused2;

    private static Font font;
    private static short fontHeight;
    private static Graphics graphics;

    private static int inputHeld;
    private static int pressedKeys;
    private static int heldKeys;
    private static int keyState2;
    private static int keyEventFlag;
    private static int gameState = 6;

    private Image[] titleImages2;
    private Image[] bgImages;
    private Image[] bkImages;
    private Image[] bgImages2;
    private Image[] bkImages2;
    private Image backgroundImage;
    private Image[] effectImages;
    private boolean dirty;

    private Image[] noteImages;
    private Image[] bgImages3;
    private Image[] buttonImages;
    private Image[] buttonImages2;
    private Image[] scoreImages;
    private Image guangImage;
    private Image loadingBar;
    private Image[] letterIcons;
    private Image cursorImage;
    private Image coolImage;
    private Image lockImage;
    private Image logoImage;
    private static Image attackImage;
    private static Image[] arrowImages2 = new Image[2];
    private Image bannerImage;
    private Image numberImage;
    private Image[] arrowIcons;
    private Image bonusImage;
    private Image[] animFrames;
    private static boolean musicOn = false;
    private static boolean playing = false;
    private static boolean inGame = true;
    private static Image cachedImage;
    private static long startTime;
    private int[] itemCounts;
    private static int currentSlot;
    private byte[] recordBuffer;
    private byte[] saveBuffer;
    private boolean paused;
    private long frameStart;
    private static byte dialogMode;
    public static boolean active;

    private Image[] playerImages;
    private Image[] charIcons;
    private Image musicBgImage;
    private Image[] digitImagesA;
    private Image arrowImage;
    private boolean hasDialog;
    private boolean gameStarted;
    private int hitTimer;
    private int stageIndex;
    private int exitRequest;
    private int lastScreen;
    private static int comboStreak;
    private static int leftHitCount;
    private static int dashDelay;
    private static int comboCount2;
    private static int bestTicks;
    private int[] animStates;
    private int itemCount;
    private int counter;
    private int effectFrame;
    private int continueFlag;
    private boolean autoSave;
    private boolean fxOn;
    private boolean isBlinkB;
    private int characterIndex;
    private boolean[] roleUnlocked;
    private int bgType;
    private int bestScore2;
    private int bestLevel;
    private byte[] difficultyFlags;
    private int dataOffset;

    private static int[] hpMax;
    private static int hudScale;
    private static int defenseLevel;
    private static int panSpeed;
    private static int[] attackValues;

    private int[] animFrames2;
    private int animTimer;
    private int animFrame2;
    private static boolean gameOver2;
    private boolean inSubMenu;
    private static int energyMax2;
    private static int[] countdownTimers;
    private static int difficulty2;

    private int bonusScore;

    private int activeLane2;
    private int effectX;
    private int effectY;
    private int[] comboCounts;
    private static int introFrames;

    private int menuTop;
    private int menuBottom;
    private boolean[] buttonDown;
    private int buttonHeld;

    /**
     * Game loop thread. It repaints once per frame until gameState becomes 0, then releases the
     * player and destroys the MIDlet. Nothing runs after the loop, so any cleanup must happen
     * before it ends.
     */
    public final void run() {
        fontHeight = (short) (font = Font.getFont(0, 0, 8)).getHeight();
        this.menuTop = 3;
        this.menuBottom = 245;
        Thread.yield();
        GameCanvas canvas = this;

        // A gameState of 0 is the only exit condition, so setting it anywhere stops the loop after
        // the frame in progress.
        while(gameState != 0) {
            Thread.yield();

            // keyEventFlag counts down once per frame. While it is above zero, keyPressed and
            // keyRepeated ignore input, which blocks keys for that many frames (about 75 ms each).
            if (keyEventFlag > 0) {
                keyEventFlag--;
            }

            // The frame start is taken before painting, so paint time counts toward the 75 ms
            // budget instead of being added to it.
            canvas.frameStart = System.currentTimeMillis();
            ((Canvas)instance).repaint();
            ((Canvas)instance).serviceRepaints();

            // Wait out the rest of a 75 ms frame
            long elapsed;
            // This is a busy-yield wait, not a sleep. The elapsed > 0 test ends the wait if the
            // clock goes backwards, so a clock change cannot stall the loop.
            do {
                Thread.yield();
            } while((elapsed = System.currentTimeMillis() - canvas.frameStart) < 75L && elapsed > 0L);
        }

        // The player is released before destroyApp, so audio is stopped even when the MIDlet exits
        // from inside the loop.
        releasePlayer();
        cMIDlet.instance.destroyApp(true);
    }

    /**
     * The key code replaces inputHeld instead of being OR-ed into it, so only the most recent
     * pressed key is held.
     */
    public final void keyPressed(int keyCode) {
        if (keyEventFlag > 0) {
            return;
        }
        // Unknown keys map to 0, which clears inputHeld.
        inputHeld = keyCodeToMask(keyCode);
    }

    /**
     * If the released key is tracked in heldKeys, it is removed from inputHeld. Otherwise the
     * release is recorded in keyState2 so a quick tap is not lost.
     */
    public final void keyReleased(int keyCode) {
        int mask;
        if ((heldKeys & (mask = keyCodeToMask(keyCode))) != 0) {
            inputHeld &= ~mask;
        } else {
            keyState2 |= mask;
        }
    }

    /**
     * Repeat events use the same rule as keyPressed, so a held key keeps refreshing inputHeld
     * unless input is blocked.
     */
    public final void keyRepeated(int keyCode) {
        if (keyEventFlag > 0) {
            return;
        }
        inputHeld = keyCodeToMask(keyCode);
    }

    /**
     * Called when the canvas is hidden. It remembers the screen to return to and switches to the
     * suspended state, 199.
     */
    protected final void hideNotify() {
        this.autoSave = true;
        // This guard keeps lastScreen from being overwritten with 199 when hideNotify runs twice
        // in a row, which would lose the real screen.
        if (gameState != 199) {
            this.lastScreen = gameState;
        }

        // During play (state 7) the music position is saved and only stopped, so it can resume
        // later. In every other state the player is released outright.
        if (active && gameState == 7) {
            saveMusicPosition();
            stopMusic();
        } else {
            releasePlayer();
        }

        gameState = 199;
    }

    /**
     * On return, setInputCode(2) handles input resumption. The screen saved in lastScreen is
     * restored elsewhere.
     */
    protected final void showNotify() {
        setInputCode(2);
    }

    /**
     * Writes settings and best results as a single record. The field order here must match
     * loadGame exactly, because the bytes carry no tags.
     */
    private void saveGame(String storeName) {
        byte[] data = null;

        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream out;
            (out = new DataOutputStream(byteStream)).writeBoolean(this.gameStarted);
            out.writeBoolean(this.fxOn);
            out.writeBoolean(this.isBlinkB);
            out.writeInt(this.characterIndex);

            int i;
            // One byte is written per entry of difficultyFlags, so the record length depends on
            // the array sizes. Changing an array length invalidates existing saves.
            for(i = 0; i < this.difficultyFlags.length; ++i) {
                out.writeByte(this.difficultyFlags[i]);
            }

            out.writeInt(this.bonusScore);
            out.writeInt(this.dataOffset);
            out.writeInt(this.bestScore2);
            out.writeInt(this.bestLevel);
            out.writeInt(bestTicks);

            for(i = 0; i < this.roleUnlocked.length; ++i) {
                out.writeBoolean(this.roleUnlocked[i]);
            }

            // The stream is flattened before closing. ByteArrayOutputStream keeps its contents
            // after close, so the order is not critical.
            data = byteStream.toByteArray();
            byteStream.close();
            out.close();
        } catch (Exception e) {
        }

        try {
            RecordStore store;
            // The store holds only record 1. It is overwritten when present and added when the
            // store is empty, which keeps the id at 1 for getRecord(1).
            if ((store = RecordStore.openRecordStore(storeName, true)).getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
                return;
            }

            store.addRecord(data, 0, data.length);
        } catch (Exception e) {
        }

    }

    /**
     * Returns true only if a store with this name can be opened without creating it. Any exception
     * counts as absent.
     */
    private static boolean hasRecordStore(String storeName) {
        RecordStore store = null;

        try {
            store = RecordStore.openRecordStore(storeName, false);
        } catch (Exception e) {
            System.out.println("错误信息！！！");
        }

        if (store == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads back the layout written by saveGame, field for field in the same order. Any read
     * failure, such as a short record or a missing store, leaves loaded false. Fields assigned
     * before the failure keep their new values.
     */
    private boolean loadGame(String storeName) {
        boolean loaded = false;

        try {
            RecordStore store;
            // Opening with false means a missing store throws and is handled as "no save" by the
            // catch.
            if ((store = RecordStore.openRecordStore(storeName, false)).getNumRecords() > 0) {
                byte[] record = store.getRecord(1);
                ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
                DataInputStream in = new DataInputStream(byteStream);
                this.gameStarted = in.readBoolean();
                this.fxOn = in.readBoolean();
                this.isBlinkB = in.readBoolean();
                this.characterIndex = in.readInt();

                int i;
                for(i = 0; i < this.difficultyFlags.length; ++i) {
                    this.difficultyFlags[i] = in.readByte();
                }

                this.bonusScore = in.readInt();
                this.dataOffset = in.readInt();
                this.bestScore2 = in.readInt();
                this.bestLevel = in.readInt();
                bestTicks = in.readInt();

                for(i = 0; i < this.roleUnlocked.length; ++i) {
                    this.roleUnlocked[i] = in.readBoolean();
                }

                in.close();
                byteStream.close();
                loaded = true;
            }
        } catch (Exception e) {
        }

        return loaded;
    }

    /**
     * Loads the in-progress state from the fixed store "dongganjiewu". The store is created if
     * absent, so a first run simply finds zero records and returns false.
     */
    private boolean loadProgress() {
        boolean loaded = false;

        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore("dongganjiewu", true)).getNumRecords() > 0) {
                byte[] record = store.getRecord(1);
                ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
                DataInputStream in = new DataInputStream(byteStream);
                // The read order defines the record format: buttonHeld, buttonDown, itemCounts,
                // paused, the two byte buffers, animFrames2, then the combat values. Array lengths
                // must match those used when the record was written.
                this.buttonHeld = in.readInt();

                int i;
                for(i = 0; i < this.buttonDown.length; ++i) {
                    this.buttonDown[i] = in.readBoolean();
                }

                for(i = 0; i < this.itemCounts.length; ++i) {
                    this.itemCounts[i] = in.readInt();
                }

                // paused is read here and again later. The later read wins.
                this.paused = in.readBoolean();

                for(i = 0; i < this.recordBuffer.length; ++i) {
                    this.recordBuffer[i] = in.readByte();
                }

                for(i = 0; i < this.saveBuffer.length; ++i) {
                    this.saveBuffer[i] = in.readByte();
                }

                for(i = 0; i < this.animFrames2.length; ++i) {
                    this.animFrames2[i] = in.readInt();
                }

                // Values no longer used, skipped to keep the record layout
                in.readInt();
                in.readInt();
                in.readInt();
                in.readInt();
                // hpMax and attackValues are filled at fixed indices 0 to 3, so both arrays need
                // at least four entries.
                hpMax[0] = in.readInt();
                hpMax[1] = in.readInt();
                hpMax[2] = in.readInt();
                hpMax[3] = in.readInt();
                attackValues[0] = in.readInt();
                attackValues[1] = in.readInt();
                attackValues[2] = in.readInt();
                attackValues[3] = in.readInt();

                for(i = 0; i < countdownTimers.length; ++i) {
                    countdownTimers[i] = in.readInt();
                }

                energyMax2 = in.readInt();
                // These reads only advance the stream past fields whose values are discarded,
                // which keeps the later fields aligned.
                in.readBoolean();
                in.readBoolean();
                in.readInt();
                hudScale = in.readInt();
                defenseLevel = in.readInt();
                panSpeed = in.readInt();
                in.readInt();
                this.paused = in.readBoolean();
                in.readBoolean();
                currentSlot = in.readInt();
                in.close();
                loaded = true;
            }
        } catch (Exception e) {
        }

        return loaded;
    }

    /**
     * Returns 1 if the difficulty's own key group is pressed, 2 if a different listed key is
     * pressed, and 0 otherwise. An unknown difficulty always returns 0.
     */
    private int checkUnlock(int difficulty) {
        switch(difficulty) {
            case 0:

                if(isBitSetC()){
                    return 1;
                }else {
                    if ((pressedKeys & 28004) !=0){
                        return 2;
                    }
                }
                break;

            case 1:
                if(isBitSetB()){
                    return 1;
                }else {
                    if ((pressedKeys & 31088) !=0){
                        return 2;
                    }
                }
                break;

            case 2:
                if(isBitSetA()){

                    return 1;
                }else {
                    if ((pressedKeys & 27517) !=0){
                        return 2;
                    }
                }
                break;

            case 3:
                if(isBitSetD()){
                    return 1;
                }else {
                    if ((pressedKeys & 23860) !=0){
                        return 2;

                    }
                }
                break;
        }
        return 0;
    }

    /**
     * 0x900 equals the mask that keyCodeToMask returns for key code -2. Each isBitSet check
     * likewise matches one direction mask.
     */
    private static boolean isBitSetA(){
        return (pressedKeys & 0x900)!=0;
    }
    private static boolean  isBitSetB(){
        // 0x404 equals the mask for key code -1.
        return (pressedKeys & 0x404)!=0;
    }
    private static boolean  isBitSetC(){
        // 0x1010 equals the mask for key code -3.
        return (pressedKeys & 0x1010)!=0;
    }
    private static boolean  isBitSetD(){
        // 0x2040 equals the mask for key code -4.
        return (pressedKeys & 0x2040)!=0;
    }


    /**
     * Subtracts damage, reduced by 10 per defense level above 1, from the energy of the active
     * lane's slot. Lanes 1, 3, 7 and 9 map to slots 0 to 3. For example, damage 250 at
     * defenseLevel 3 removes 250 - 20 = 230. When the reduction exceeds the damage, nothing is
     * taken and the combo count is kept.
     */
    private void applyDamage(int damage) {
        switch(this.activeLane2) {
            case 1:
                if (damage - (defenseLevel - 1) * 10 < 0) {
                    int[] timers = countdownTimers;
                    timers[0] += 0;
                } else {
                    countdownTimers[0] -= damage - (defenseLevel - 1) * 10;
                    // Each hit that gets through also lowers that slot's combo count by one, never
                    // below zero.
                    if (this.comboCounts[0] > 0) {
                        --this.comboCounts[0];
                    }
                }
                break;
            case 3:
                if (damage - (defenseLevel - 1) * 10 < 0) {
                    int[] timers = countdownTimers;
                    timers[1] += 0;
                } else {
                    countdownTimers[1] -= damage - (defenseLevel - 1) * 10;
                    if (this.comboCounts[1] > 0) {
                        --this.comboCounts[1];
                    }
                }
                break;
            case 7:
                if (damage - (defenseLevel - 1) * 10 < 0) {
                    int[] timers = countdownTimers;
                    timers[2] += 0;
                } else {
                    countdownTimers[2] -= damage - (defenseLevel - 1) * 10;
                    if (this.comboCounts[2] > 0) {
                        --this.comboCounts[2];
                    }
                }
                break;
            case 9:
                if (damage - (defenseLevel - 1) * 10 < 0) {
                    int[] timers = countdownTimers;
                    timers[3] += 0;
                } else {
                    countdownTimers[3] -= damage - (defenseLevel - 1) * 10;
                    if (this.comboCounts[3] > 0) {
                        --this.comboCounts[3];
                    }
                }
        }

        // This is a final floor so no combo count stays negative.
        for(int i = 0; i < this.comboCounts.length; ++i) {
            if (this.comboCounts[i] < 0) {
                this.comboCounts[i] = 0;
            }
        }

    }

    /**
     * Handles a miss. It resets the streak, applies damage (50 when paused2, else 250), clamps
     * energies at 0, lowers difficulty2 by 10 with a floor of 0, and resets lane animations so
     * that only lane 3 shows state 3.
     */
    private void resetRound() {
        this.dirty = false;
        this.animTimer = 5;
        comboStreak = 0;
        ++dashDelay;
        int i;
        if (this.saveBuffer[currentSlot] == 0) {
            if (this.paused2) {
                this.applyDamage(50);
            } else {
                this.applyDamage(250);
            }

            for(i = 0; i < countdownTimers.length; ++i) {
                if (countdownTimers[i] < 0) {
                    countdownTimers[i] = 0;
                }
            }

            for(i = 0; i < 4; ++i) {
                if (this.comboCounts[i] <= 0) {
                    this.comboCounts[i] = 0;
                }
            }
        } else {
            if (this.paused2) {
                this.applyDamage(50);
            } else {
                this.applyDamage(250);
            }

            for(i = 0; i < countdownTimers.length; ++i) {
                if (countdownTimers[i] < 0) {
                    countdownTimers[i] = 0;
                }
            }

            for(i = 0; i < 4; ++i) {
                if (this.comboCounts[i] <= 0) {
                    this.comboCounts[i] = 0;
                }
            }
        }

        // difficulty2 stays within 0 to 50. playMove caps the top end.
        if ((difficulty2 -= 10) < 0) {
            difficulty2 = 0;
        }

        for(i = 0; i < 4; ++i) {
            if (i == 3) {
                this.animStates[3] = 3;
            } else {
                this.animStates[i] = -1;
            }
        }

        this.animFrame2 = 6;
        playing = false;
    }

    /**
     * Handles a hit of the given grade on the given lane. The active lane's energy rises by 5 + 2
     * * (hudScale - 1), for example 9 at hudScale 3, capped at energyMax2. Every 10th consecutive
     * hit adds one combo, up to 7.
     */
    private void playMove(int grade, int lane) {
        this.dirty = true;
        switch(this.activeLane2) {
            case 1:
                // The comboStreak != 0 test stops the streak of 0 left by resetRound from counting
                // as a tenth hit.
                if (comboStreak % 10 == 0 && comboStreak != 0 && this.comboCounts[0] < 7) {
                    ++this.comboCounts[0];
                }

                countdownTimers[0] += 5 + (hudScale - 1 << 1);
                if (countdownTimers[0] > energyMax2) {
                    countdownTimers[0] = energyMax2;
                }
                break;
            case 3:
                if (comboStreak % 10 == 0 && comboStreak != 0 && this.comboCounts[1] < 7) {
                    ++this.comboCounts[1];
                }

                countdownTimers[1] += 5 + (hudScale - 1 << 1);
                if (countdownTimers[1] > energyMax2) {
                    countdownTimers[1] = energyMax2;
                }
                break;
            case 7:
                if (comboStreak % 10 == 0 && comboStreak != 0 && this.comboCounts[2] < 7) {
                    ++this.comboCounts[2];
                }

                countdownTimers[2] += 5 + (hudScale - 1 << 1);
                if (countdownTimers[2] > energyMax2) {
                    countdownTimers[2] = energyMax2;
                }
                break;
            case 9:
                if (comboStreak % 10 == 0 && comboStreak != 0 && this.comboCounts[3] < 7) {
                    ++this.comboCounts[3];
                }

                countdownTimers[3] += 5 + (hudScale - 1 << 1);
                if (countdownTimers[3] > energyMax2) {
                    countdownTimers[3] = energyMax2;
                }
        }

        int i;
        for(i = 0; i < 4; ++i) {
            if (this.comboCounts[i] > 7) {
                this.comboCounts[0] = 7;
            }
        }

        // Each hit raises difficulty2 by panSpeed (1 + (panSpeed - 1)), capped at 50. For example,
        // panSpeed 2 adds 2 per hit.
        if ((difficulty2 += 1 + (panSpeed - 1)) > 50) {
            difficulty2 = 50;
        }

        ++comboStreak;
        // bestTicks holds the longest streak and is saved by saveGame.
        if (comboStreak > bestTicks) {
            bestTicks = comboStreak;
        }

        this.animTimer = 5;
        // Grade 0 hits are counted separately from all other grades.
        if (grade == 0) {
            ++leftHitCount;
        } else {
            ++comboCount2;
        }

        switch(grade) {
            case 0:
                this.animFrame2 = 0;
                break;
            case 1:
                this.animFrame2 = 2;
                break;
            case 2:
                this.animFrame2 = 4;
        }

        // When flag 6 is 0, only the hit lane shows its grade and the other lanes are cleared.
        // Otherwise earlier lane animations stay visible.
        if (this.difficultyFlags[6] == 0) {
            for(i = 0; i < 4; ++i) {
                if (i == lane) {
                    this.animStates[lane] = grade;
                } else {
                    this.animStates[i] = -1;
                }
            }
        } else {
            this.animStates[lane] = grade;
        }

        // Grade 0 always adds 80 to itemCount. Other grades add 80 only when flag 6 is 1, and 60
        // otherwise.
        i = grade == 0 ? 1 : 0;
        GameCanvas canvas = this;
        if (i != 0) {
            canvas.itemCount += 80;
        } else {
            if (canvas.difficultyFlags[6] == 1) {
                canvas.itemCount += 80;
            } else {
                canvas.itemCount += 60;
            }
        }
    }

    /**
     * Returns true once every limit calls and resets the count. In state 9 it neither counts nor
     * fires, so timing pauses there.
     */
    private boolean tickTimer(int limit) {
        if (gameState == 9) {
            return false;
        }
        counter++;
        if (counter >= limit) {
            counter = 0;
            return true;
        } else {
            return false;
        }
    }


    /**
     * Moves stageIndex one step in the given direction. Passing 8 going up sets hitTimer to 1, and
     * going below 0 sets it to 8, which drives the loader's phases in loadAssets. The amount
     * argument is not read.
     */
    private void stepTransition(int amount, int direction) {
        graphics.setColor(0);
        setClipRect(0, 0, 240, 320);

        if (direction == 1) {
            ++this.stageIndex;
            if (this.stageIndex > 8) {
                this.hitTimer = 1;
                return;
            }
        } else {
            --this.stageIndex;
            if ((this.stageIndex < 0)) {
               this.hitTimer = 8;
               return;
            }
        }
    }





    /**
     * Plays a three-cell strip from attackImage. The clip is one cell wide and the image is
     * shifted left by one cell width per step: cell 0 for effectFrame 1, cell 1 for frames 2 and
     * 3, and cell 2 after that, when the counter restarts.
     */
    private void drawEffect() {
        this.effectFrame++;
        if (this.effectFrame < 2) {
             graphics.setClip(this.effectX, this.effectY, attackImage.getWidth()/3,attackImage.getHeight());
             graphics.drawImage(attackImage, this.effectX, this.effectY, 20);
             return;
        }
        if (this.effectFrame >= 2 && this.effectFrame < 4) {
             graphics.setClip(this.effectX, this.effectY, attackImage.getWidth()/3,attackImage.getHeight());
             graphics.drawImage(attackImage, this.effectX-attackImage.getWidth()/3,this.effectY, 20);
             return;
        }

         graphics.setClip(this.effectX, this.effectY, attackImage.getWidth()/3,attackImage.getHeight());
         graphics.drawImage(attackImage, this.effectX-(attackImage.getWidth()/3<<1),this.effectY, 20);
         this.effectFrame = 0;
    }

    // Draws a grid of black bars whose width grows or shrinks with the stage
    private void stepWipe(int direction) {
        graphics.setColor(0);
        setClipRect(0, 0, 240, 320);
        if (direction == 1) {
            ++this.stageIndex;
            if (stageIndex > 8) {
                this.exitRequest = 1;
            }
        } else {
            --stageIndex;
            if (stageIndex < 0) {
                this.exitRequest = -1;
            }
        }

        for(int i = 0; i < 40; ++i) {
            graphics.fillRect(i << 3, 0, stageIndex, 320);
            graphics.fillRect(0, i << 3, 240, stageIndex);
        }
    }

    /**
     * Loader run once per frame. hitTimer selects the phase: 0 starts the transition, 1 loads all
     * images, 7 runs the closing transition, and 8 finishes and picks the next state. The progress
     * bar is 45 px wide per phase.
     */
    private void loadAssets() {
        fillBackground(0);
        releasePlayer();
        frameCounter = 0;
        this.inSubMenu = true;
        gameOver2 = false;
        musicOn = false;
        drawOutlinedString("装载中......", -1, 275, 16777215, 0);
        // The clip width grows with hitTimer, revealing the loading bar in 45 px steps across the
        // 240 px screen.
        graphics.setClip(0, (320 - this.loadingBar.getHeight()) / 2, this.hitTimer * 45, this.loadingBar.getHeight());
        drawImageIfNotNull(this.loadingBar, 0, (320 - this.loadingBar.getHeight()) / 2, 20);
        int i;
        if (this.hitTimer == 0) {
            dialogMode = 0;
            // counter2 is set to 1 only while the loader runs, and is cleared again in phase 8.
            if (counter2 == 0) {
                counter2 = 1;
            }

            this.stepTransition(40, 1);
        } else {
            if (this.hitTimer == 1) {
                // Images from the previous screen are released before loading, to keep peak memory
                // down.
                this.releaseAllImages();

                try {

                    this.musicBgImage = loadImage("musickuang1");

                    for(i = 0; i < this.digitImagesA.length; ++i) {
                        this.digitImagesA[i] = loadImage(new StringBuffer("s").append(i).toString());
                    }

                    // Images checked for null are kept across loads. The rest are reloaded on
                    // every pass.
                    if (this.coolImage == null) {
                        this.coolImage = Image.createImage("/cool2.png");
                    }

                    if (this.numberImage == null) {
                        this.numberImage = Image.createImage("/number1.png");
                    }



                    for(i = 0; i < this.arrowIcons.length; ++i) {
                        if (this.difficultyFlags[11] == 1) {
                            this.arrowIcons[i] = loadImage(new StringBuffer("showbg").append(i).toString());
                        } else {
                            this.arrowIcons[i] = loadImage("showbg0");
                        }
                    }

                    for(i = 0; i < this.bgImages3.length; ++i) {
                        this.bgImages3[i] = loadImage(new StringBuffer("p").append(i).toString());
                    }

                    for(i = 0; i < this.noteImages.length; ++i) {
                        this.noteImages[i] = loadImage(new StringBuffer("head").append(i).toString());
                    }

                    for(i = 0; i < this.buttonImages.length; ++i) {
                        this.buttonImages[i] = loadImage(new StringBuffer("r").append(i).toString());
                    }

                    if (this.bonusImage == null) {
                        this.bonusImage = Image.createImage("/score.png");
                    }

                    if (this.backgroundImage == null) {
                        this.backgroundImage = Image.createImage("/center.png");
                    }

                    for(i = 0; i < this.effectImages.length; ++i) {
                        if (this.effectImages[i] == null) {
                            this.effectImages[i] = Image.createImage(new StringBuffer("/center").append(i).append(".png").toString());
                        }
                    }

                    for(i = 0; i < this.animFrames.length; ++i) {
                        if (this.animFrames[i] == null) {
                            this.animFrames[i] = Image.createImage("/right.png");
                        }
                    }

                    if (attackImage == null) {
                        attackImage = Image.createImage("/attackpro.png");
                    }

                    if (guangImage == null) {
                        guangImage = Image.createImage("/guang.png");
                    }


                    // bgType selects the asset set: 0 and 2 use guang and bk images, 1 uses the
                    // guangg set. Flags 11 and 12 pick the alternate bk1 or bk2 backgrounds when
                    // they are set to 1.
                    if (bgType == 0 || bgType == 2) {
                        for(i = 0; i < this.buttonImages2.length; ++i) {
                            this.buttonImages2[i] = loadImage(new StringBuffer("guang").append(i).toString());
                        }
                    } else if (bgType == 1) {
                        for(i = 0; i < this.buttonImages2.length; ++i) {
                            this.scoreImages[i] = loadImage(new StringBuffer("guangg").append(i).toString());
                        }
                    }

                    if (bgType == 0) {
                        for(i = 0; i < this.bkImages.length; ++i) {
                            this.bkImages[i] = loadImage(new StringBuffer("bk").append(i).toString());
                        }
                    } else if (bgType == 1) {
                        if (this.difficultyFlags[11] == 1) {
                            for(i = 0; i < this.bgImages2.length; ++i) {
                                this.bgImages2[i] = loadImage(new StringBuffer("bk1").append(i).toString());
                            }
                        } else {
                            for(i = 0; i < this.bkImages.length; ++i) {
                                this.bgImages2[i] = loadImage(new StringBuffer("bk").append(i).toString());
                            }
                        }
                    } else if (bgType == 2) {
                        if (this.difficultyFlags[12] == 1) {
                            for(i = 0; i < this.bkImages2.length; ++i) {
                                this.bkImages2[i] = loadImage(new StringBuffer("bk2").append(i).toString());
                            }
                        } else {
                            for(i = 0; i < this.bkImages.length; ++i) {
                                this.bkImages2[i] = loadImage(new StringBuffer("bk").append(i).toString());
                            }
                        }
                    }

                    for(i = 0; i < this.bgImages.length; ++i) {
                        this.bgImages[i] = loadImage(new StringBuffer("guangmang").append(i).toString());
                    }

                    for(i = 0; i < this.letterIcons.length; ++i) {
                        this.letterIcons[i] = loadImage("tiao-4");
                    }

                    this.cursorImage = loadImage("tiao4_ring");
                    if (bgType != 0 && bgType != 2) {
                        if (bgType == 1) {
                            if (this.difficultyFlags[11] == 1) {
                                arrowImages2[1] = loadImage("playbk1");
                            } else {
                                arrowImages2[1] = loadImage("playbk0");
                            }
                        }
                    } else {
                        arrowImages2[0] = loadImage("playbk0");
                    }



                    // IOException abandons the rest of this phase, leaving later images unloaded,
                    // but the loader still advances.
                    cachedImage = loadImage("shibai");
                } catch (IOException e) {
                }

                frameCounter = 0;
            }

            if (this.hitTimer == 7) {
                this.stepTransition(40, 2);
            } else if (this.hitTimer == 8) {
                this.hitTimer = 0;
                counter2 = 0;
                startTime = System.currentTimeMillis();
                // When not in game, the role screen is shown. A game that has not started goes to
                // the dialog state 122, and a started one goes to state 125.
                if (!inGame) {
                    this.showRole();
                    if (!this.gameStarted) {

                        for(i = 0; i < this.titleImages2.length; ++i) {
                            this.titleImages2[i] = loadImage(new StringBuffer("dialog").append(i).toString());
                        }

                        this.arrowImage = loadImage("hand");


                        for(i = 0; i < this.playerImages.length; ++i) {
                            this.playerImages[i] = loadImage(new StringBuffer("player").append(i).toString());
                        }

                        for(i = 0; i < this.charIcons.length; ++i) {
                            this.charIcons[i] = loadImage(new StringBuffer("heada").append(i).toString());
                        }

                        this.releaseImages2();
                        gameState = 122;
                        return;
                    }

                    this.loadShopImages();
                    this.resetPositions();

                    inGame = true;
                    this.continueFlag = 0;
                    gameState = 125;
                } else if (this.continueFlag != 0 || !this.hasDialog) {
                    this.releaseImages2();
                    gameState = 7;
                } else {
                    for(i = 0; i < this.titleImages2.length; ++i) {
                        this.titleImages2[i] = loadImage(new StringBuffer("dialog").append(i).toString());
                    }

                    this.arrowImage = loadImage("hand");

                    for(i = 0; i < countdownTimers.length; ++i) {
                        countdownTimers[i] = energyMax2 / 2;
                    }

                    introFrames = 18;
                    this.releaseImages2();
                    gameState = 122;
                }
            } else {
                ++this.hitTimer;
            }

        }
    }

    // Maps a key code to its bit in the key masks
    private static int keyCodeToMask(int keyCode) {
        switch(keyCode) {
            case -7:
                return 65536;
            case -6:
                return 32768;
            case -5:
                return 16416;
            case -4:
                return 8256;
            case -3:
                return 4112;
            case -2:
                return 2304;
            case -1:
                return 1028;
            case 35:
                return 524288;
            case 42:
                return 262144;
            case 48:
                return 1;
            case 49:
                return 2;
            case 50:
                return 4;
            case 51:
                return 8;
            case 52:
                return 16;
            case 53:
                return 32;
            case 54:
                return 64;
            case 55:
                return 128;
            case 56:
                return 256;
            case 57:
                return 512;
            default:
                return 0;
        }
    }

    /**
     * Clears the full 240x320 screen. The clip is reset first so a leftover clip cannot limit the
     * fill.
     */
    private static void fillBackground(int color) {
        setClipRect(0, 0, 240, 320);
        graphics.setColor(color);
        graphics.fillRect(0, 0, 240, 320);
    }

    private static final void setClipRect(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }
}

import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GameCanvas extends FullCanvas implements Runnable {
   private static GameCanvas instance;
   private static int tickCount;
   private static int counter2;
   private int stateTimer;
   private int[] noteTimes;
   private int[] noteLanes;
   private int[] noteTypes;
   private int[] laneOffsets;
   private int[] hitCounts;
   private int[] scoreTable;
   private int[] comboTable;
   private static int menuState = 1;
   private static Random random = new Random();
   private static Font font;
   private static short fontHeight;
   private static Graphics graphics;
   private static int heldKeys;
   private static int inputHeld;
   private static int keyState2;
   private static int inputCode;
   private static int gameState = 6;
   private Image[] bgImages;
   private Image pageImage;
   private Image[] bannerImages2;
   private Image lockImage;
   private Image logoImage;
   private static Image attackImage;
   private static Image[] arrowImages2 = new Image[2];
   private static Image background;
   private Image splashImage;
   private Image comboPanelImage;
   private Image barImage;
   private Image bannerImage;
   private Image numberImage;
   private Image[] arrowIcons;
   private Image bonusImage;
   private Image roadImage;
   private Image[] animFrames;
   private static boolean inGame = true;
   private byte[] dataBuffer;
   private static int loadedSongIndex;
   private short[] bestTimes;
   private static int[][] menuTable;
   private static int[] codeTable;
   private static int highScore;
   private static int bestScore;
   public static boolean active;
   private static byte musicCommand;
   private static ByteArrayInputStream resourceStream;
   private static Player musicPlayer;
   private static String[] mimeTypes;
   private static int[] soundRates;
   private static byte[] soundData;
   private static byte soundCount;
   private Image[] digitImagesB;
   private Image[] uiImages;
   private Image[] ballImages;
   private Image[] titleImages;
   private static Image flashImage;
   private static Image selPointerImage;
   private static Image backdrop;
   private static Image dialogImage;
   private boolean hasDialog;
   private int exitRequest;
   private int energyMax;
   private int ammo;
   private int continueFlag;
   private boolean flagMode1;
   private boolean musicPlayedB;
   private boolean hasKey;
   private boolean expertUnlocked;
   private boolean doorOpen;
   private boolean bossDefeated;
   private boolean bossAwake;
   private boolean cutsceneActive;
   private boolean fastForward;
   private boolean autoSave;
   private int animPhase;
   private boolean fxOn;
   private boolean isBlinkB;
   private int characterIndex;
   private boolean[] roleUnlocked;
   private int lastIndex;
   private boolean[] clearedFlags;
   private static boolean introDone;
   private int defaultSong;
   private int equipSlot;
   private int armorValue;
   private int posZ;
   private int attackPower;
   private int defense;
   private byte[] difficultyFlags;
   private int dataOffset;
   private static int levelIndex;
   private static long lastTouchTime;
   private static int energyMax2;
   private static int[] countdownTimers;
   private int bonusScore;
   private boolean[] flagsSet;
   private static int gridSize;
   private static int currentMusicId;
   private static int introFrames;
   private int retryCount;
   private int continueCount;
   private boolean hasRetried;
   private int returnTarget;
   private int blinkTick;
   private int bannerTick;
   private boolean blinkOn;
   private int bannerX1;
   private int bannerX2;
   private int bannerY1;
   private int bannerY2;
   private boolean bannerLeft;
   private boolean bannerTop2;
   private boolean bannerRight;
   private boolean bannerBottom2;
   private int slideX;
   private int slideY;
   private int animationTick;
   private int listYOffset;
   private int deleteErrorCount;

   private void handleMenuSelect(int option) {
      switch(gameState) {
         case 9:
            switch(option) {
               case 1:
               case 36:
                  this.autoSave = false;
                  gameState = 7;
                  loadedSongIndex = this.bestTimes[this.dataBuffer[0] - 1];

                  try {
                     if (musicPlayer != null) {
                        musicPlayer.setMediaTime(lastTouchTime);
                        musicPlayer.start();
                     }
                  } catch (Exception e) {
                  }

                  System.out.println("播放歌曲");
                  System.currentTimeMillis();
                  break;
               case 2:
                  gameState = 131;
                  break;
               case 3:
                  selPointerImage = loadImage("selpointer0");
                  dialogImage = loadImage("set");
                  gameState = 11;
                  musicCommand = 5;
                  break;
               case 4:
                  gameState = 11;
                  musicCommand = 7;
                  break;
               case 5:
                  gameState = 130;
            }
      }

   }

   private void handlePauseKey(int option) {
      switch(gameState) {
         case 31:
            switch(option & 0xffff) {
               case 1:
                  gameState = 13;

                  try {
                     if (musicPlayer != null) {
                        musicPlayer.start();
                     }
                  } catch (Exception e) {
                     break;
                  }
                  break;
               case 2:
                  this.resetScene();
                  break;
               case 3:
                  gameState = 29;
                  musicCommand = 6;
                  break;
               case 4:
                  gameState = 0;
            }
         default:
      }
   }

   private static void setInputCode(int code) {
      inputCode = code;
      keyState2 = 0;
      inputHeld = 0;
      heldKeys = 0;
   }

   private void navigateTrackList() {
      if (bestScore > 1) {
         // entries flagged with 0x20000 are skipped
         if ((inputHeld & 0x1414) != 0) {
            // Scans backwards for the previous entry without the 0x20000 flag, wrapping from 1 to
            // the last selectable slot (length - 4). This only ends because bestScore > 1
            // guarantees an enabled entry exists; with none it would spin forever.
            do {
               if (--menuState <= 0) {
                  menuState = codeTable.length - 4;
               }
            } while((codeTable[menuState] & 0x20000) != 0);

            counter2 = 0;
         } else if ((inputHeld & 0x2940) != 0) {
            do {
               // Forward scan that wraps past length - 4 back to 1. Index 0 and the last slots are
               // never reached by navigation, so they hold non-selectable data rather than menu
               // items.
               if (++menuState > codeTable.length - 4) {
                  menuState = 1;
               }
            } while((codeTable[menuState] & 0x20000) != 0);

            counter2 = 0;
         }

         // Either confirm mask accepts the current entry. The bestScore check repeats the outer
         // one, so it always holds here.
         if (((inputHeld & 0x4020) != 0 || (inputHeld & 0x8000) != 0) && bestScore > 1) {
            highScore = codeTable[menuState];
            gridSize = 3;
            return;
         }
      } else {
         // With zero or one enabled entry, the last element of the table is taken as the result
         // directly, without any navigation.
         highScore = codeTable[codeTable.length - 1];
         gridSize = 3;
         // Only when no entry is enabled is the choice acted on at once; with exactly one,
         // highScore and gridSize are set and the caller handles it.
         if (bestScore == 0) {
            this.handleMenuSelect(highScore);
            return;
         }
      }

   }

   private static void loadTrackList(int menu, int item) {
      System.out.println("i.......");
      menuState = 1;
      codeTable = menuTable[menu];
      bestScore = 0;

      // count the entries that are not disabled
      for(int index = 1; index <= codeTable.length - 3; ++index) {
         if ((codeTable[index] & 0x20000) == 0) {
            ++bestScore;
         }
      }

      // The skip loop runs only if some enabled entry exists; otherwise it would never end and
      // menuState stays at 1.
      if (bestScore > 0) {
         while((codeTable[menuState] & 0x20000) != 0) {
            if (++menuState > codeTable.length - 3) {
               menuState = 1;
            }
         }
      }

      // highScore = -1 marks that nothing has been chosen yet. navigateTrackList sets it to a
      // table value once a choice is made.
      gridSize = 0;
      highScore = -1;
   }

   private static void playTrack(int trackId) {
      // Asking for the track that is already playing is a no-op, so the caller can call this every
      // frame. A negative id is ignored.
      if (active && trackId >= 0 && trackId != currentMusicId) {
         releasePlayer();
         int track = trackId;
         System.out.println(new StringBuffer("i = ").append(track).toString());

         try {
            InputStream stream = "a".getClass().getResourceAsStream(new StringBuffer("/s").append(track).append(".mid").toString());
            int size;
            // soundRates holds two ints per track: the byte length at 2*i and the mime-type index
            // at 2*i+1. For example, track 3 reads entries 6 and 7.
            soundData = new byte[size = soundRates[track << 1]];
            stream.read(soundData, 0, size);
            if (soundData != null) {
               resourceStream = new ByteArrayInputStream(soundData);
               soundCount = (byte)soundRates[(track << 1) + 1];
               musicPlayer = Manager.createPlayer(resourceStream, mimeTypes[soundCount]);
               // Both branches give a loop count of 1. Only track 10 loops forever (-1).
               if (inGame && introDone) {
                  musicPlayer.setLoopCount(1);
               } else {
                  musicPlayer.setLoopCount(1);
               }

               if (track == 10) {
                  System.out.println("不在游戏内！！");
                  musicPlayer.setLoopCount(-1);
               }
            }

            System.gc();
         } catch (Exception e) {
            e.printStackTrace();
         }

         try {
            if (musicPlayer != null) {
               musicPlayer.realize();
               musicPlayer.prefetch();
               musicPlayer.start();
               // currentMusicId is set only after start succeeds. A failed load leaves it at -1
               // from releasePlayer, so the next call tries again.
               currentMusicId = trackId;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   private static void releasePlayer() {
      try {
         if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.deallocate();
            musicPlayer.close();
            // Resetting currentMusicId to -1 makes sure the next playTrack with any id reloads,
            // even the same id.
            currentMusicId = -1;
            System.gc();
         }
      } catch (Exception e) {
      }

   }

   private static void stopMusic() {
      try {
         if (musicPlayer != null) {
            musicPlayer.stop();
            System.out.println("停止音乐");
         }
      } catch (Exception e) {
      }

   }

   private boolean drawTypedText(String text, int x, int y) {
      setClipRect(0, 0, 240, 320);
      graphics.setFont(font);
      // Shows the first retryCount characters. retryCount rises by one every second call, because
      // continueCount must be above 0 before it advances. So text appears at half the frame rate,
      // and 10 characters take about 20 frames.
      String visible = text.substring(0, this.retryCount);
      graphics.setColor(16777215);
      graphics.drawString(visible, x, y, 20);
      if (this.continueCount++ > 0) {
         ++this.retryCount;
         this.continueCount = 0;
      }

      System.out.println(this.hasRetried);
      // Typing finishes once retryCount passes the length, or early on a key press when hasRetried
      // is set by beginTyping. After resetTextState, keys cannot skip.
      if (this.retryCount > text.length() || this.hasRetried && isKeyPressed(81952)) {
         this.retryCount = 0;
         return true;
      } else {
         return false;
      }
   }

   private void resetTextState() {
      this.returnTarget = 0;
      this.hasRetried = false;
      this.retryCount = 0;
      this.continueCount = 0;
   }

   private void beginTyping() {
      this.returnTarget = 0;
      this.hasRetried = true;
      this.retryCount = 0;
      this.continueCount = 0;
   }

   private boolean drawWrappedText(String text, int x, int y) {
      graphics.setClip(0, 270, 240, 50);
      graphics.setFont(font);
      graphics.setColor(16777215);
      // Characters per line come from the width of one wide glyph across 240 px. For example, a 16
      // px glyph gives 15 per line, so a 40-character text becomes 2 full lines plus 10.
      int charsPerLine = 240 / font.stringWidth("进");
      int fullLines = text.length() / charsPerLine;
      int remainder = text.length() % charsPerLine;
      // One extra line is added only when there is a remainder.
      String[] lines = new String[fullLines + (remainder == 0 ? remainder : 1)];

      int lastLine;
      for(lastLine = 0; lastLine < lines.length - (remainder == 0 ? remainder : 1); ++lastLine) {
         lines[lastLine] = text.substring(lastLine * charsPerLine, charsPerLine + lastLine * charsPerLine);
      }

      if (remainder != 0) {
         lines[lastLine] = text.substring(lastLine * charsPerLine, remainder + lastLine * charsPerLine);
      } else {
         // Without a remainder, the loop leaves lastLine one past the final line, so it is moved
         // back to index the last real line.
         --lastLine;
      }

      setClipRect(0, 0, 240, 320);
      int line;
      // returnTarget is the line now being typed. When it goes past the final line, the window
      // shows the last two lines. Otherwise it starts one line before the typed line, so at most
      // two rows show in the 50 px band.
      if ((line = this.returnTarget > 0 ? (this.returnTarget == lastLine + 1 ? lastLine - 1 : this.returnTarget - 1) : 0) < 0) {
         line = 0;
      }

      int row = 0;

      for(; line <= lastLine && line <= this.returnTarget; ++line) {
         if (line < this.returnTarget) {
            graphics.drawString(lines[line], x, y + row * fontHeight, 20);
            ++row;
            if (line == lastLine) {
               // Returns true only once the last line has been fully drawn as a finished line,
               // which means every line has been typed.
               return true;
            }
         } else if (this.drawTypedText(lines[line], x, y + (this.returnTarget == 0 ? 0 : 1) * fontHeight)) {
            ++this.returnTarget;
         }
      }

      return false;
   }

   private static void clearIntArray(int[] values, int value) {
      for(int index = 0; index < values.length; ++index) {
         values[index] = 0;
      }

   }

   private void drawBottomLeft() {
      this.drawImageIfNotNull(this.digitImagesB[0], 0, 320 - this.digitImagesB[0].getHeight(), 20);
   }

   private void drawBottomRight() {
      this.drawImageIfNotNull(this.digitImagesB[2], 240 - this.digitImagesB[2].getWidth(), 320 - this.digitImagesB[2].getHeight(), 20);
   }

   private void drawLowerImage() {
      this.drawImageIfNotNull(this.digitImagesB[4], 0, 320 - this.digitImagesB[4].getHeight(), 20);
   }

   private void drawAnimatedScene(int titleIndex) {
      clearScreen(0);
      ++this.bannerTick;
      // The overlay image uiImages[4] is shown only for ticks 20–39, giving a 40-tick blink cycle.
      if (this.bannerTick < 20) {
         this.drawImageIfNotNull(this.uiImages[3], 35, 320 - this.uiImages[3].getHeight(), 20);
      } else if (this.bannerTick >= 20 && this.bannerTick < 40) {
         this.drawImageIfNotNull(this.uiImages[3], 35, 320 - this.uiImages[3].getHeight(), 20);
         this.drawImageIfNotNull(this.uiImages[4], 35, 320 - this.uiImages[3].getHeight(), 20);
      } else if (this.bannerTick >= 40) {
         this.drawImageIfNotNull(this.uiImages[3], 35, 320 - this.uiImages[3].getHeight(), 20);
         this.bannerTick = 0;
      }

      this.drawImageIfNotNull(this.uiImages[2], 0, 70, 20);
      if (this.bannerLeft) {
         this.bannerX1 += 6;
      }

      if (this.bannerTop2) {
         this.bannerY1 += 6;
      }

      if (this.bannerRight) {
         this.bannerX2 += 6;
      }

      if (this.bannerBottom2) {
         this.bannerY2 += 6;
      }

      // The four ball images go round the frame in turn. Each leg advances 6 px per frame, and
      // when its limit is reached it resets to 0 and hands over to the next leg: left → top →
      // right → bottom → left.
      if (this.bannerX1 > 188) {
         this.bannerLeft = false;
         this.bannerTop2 = true;
         this.bannerX1 = 0;
      }

      if (this.bannerY1 > 104) {
         this.bannerTop2 = false;
         this.bannerRight = true;
         this.bannerY1 = 0;
      }

      if (this.bannerX2 > 200) {
         this.bannerRight = false;
         this.bannerBottom2 = true;
         this.bannerX2 = 0;
      }

      if (this.bannerY2 > 104) {
         this.bannerBottom2 = false;
         this.bannerLeft = true;
         this.bannerY2 = 0;
      }

      if (this.bannerLeft) {
         this.drawImageIfNotNull(this.ballImages[0], 0 + this.bannerX1, 83, 20);
      }

      if (this.bannerTop2) {
         this.drawImageIfNotNull(this.ballImages[1], 211, 80 + this.bannerY1, 20);
      }

      if (this.bannerRight) {
         this.drawImageIfNotNull(this.ballImages[2], 188 - this.bannerX2, 215, 20);
      }

      if (this.bannerBottom2) {
         this.drawImageIfNotNull(this.ballImages[3], 0, 196 - this.bannerY2, 20);
      }

      this.drawFrame(this.titleImages[titleIndex]);
   }

   private void drawFrame(Image image) {
      if (gameState != 111 && gameState != 113 && gameState != 12 && gameState != 125) {
         ++this.blinkTick;
         // A 30-tick blink: on for ticks 0–14, off for 15–29. The reset tick itself keeps the
         // previous state.
         if (this.blinkTick < 15) {
            this.blinkOn = true;
         } else if (this.blinkTick >= 15 && this.blinkTick < 30) {
            this.blinkOn = false;
         } else {
            this.blinkTick = 0;
         }

         if (gameState != 12 || gameState != 125) {
            if (this.blinkOn) {
               this.drawImageIfNotNull(this.uiImages[1], 0, 0, 20);
            } else {
               this.drawImageIfNotNull(this.uiImages[0], 0, 0, 20);
            }
         }
      }

      // The title image slides right 5 px per frame and re-enters from x = -100 after passing the
      // 240 px screen width.
      if (this.slideX < 240) {
         this.slideX += 5;
      } else {
         this.slideX = -100;
      }

      this.drawImageIfNotNull(image, this.slideX, this.slideY, 20);
   }

   private void drawFlashEffect(int x, int y) {
      ++this.animationTick;
      if (gameState == 111 || gameState == 113) {
         if (this.animationTick < 6) {
            this.drawImageIfNotNull(flashImage, 165, y, 20);
         } else if (this.animationTick >= 6 && this.animationTick < 12) {
            this.drawImageIfNotNull(flashImage, 165, y, 20);
            this.drawImageIfNotNull(flashImage, 165, y, 20);
         } else if (this.animationTick >= 12) {
            this.drawImageIfNotNull(flashImage, 165, y, 20);
            this.animationTick = 0;
         }

      }
   }

   private void drawHud(int x, int y) {
      graphics.setClip(0, 0, 240, 320);
      ++this.animationTick;
      this.drawImageIfNotNull(backdrop, x, y, 20);
      this.drawImageIfNotNull(selPointerImage, this.listYOffset, y, 20);
   }

   private void updatePlaybackStates() {
      // 300 is Player.PREFETCHED: the current track has finished
      switch(this.continueFlag) {
         case 1:
            if (this.flagMode1) {
               playTrack(0);
            }

            if (this.musicPlayedB) {
               playTrack(3);
            }

            if (this.hasKey) {
               playTrack(4);
            }

            // musicPlayer must be non-null here, because getState is called without a check.
            if (musicPlayer.getState() == 300 && this.flagMode1 && !this.autoSave) {
               this.flagMode1 = false;
               this.musicPlayedB = true;
            } else if (musicPlayer.getState() == 300 && this.musicPlayedB && !this.autoSave) {
               this.musicPlayedB = false;
               this.hasKey = true;
            } else if (musicPlayer.getState() == 300 && this.hasKey && !this.autoSave) {
               this.hasKey = false;
               loadedSongIndex = 0;
            }
            break;
         case 2:
            if (this.expertUnlocked) {
               playTrack(9);
            }

            if (this.doorOpen) {
               playTrack(7);
            }

            if (this.bossDefeated) {
               playTrack(8);
            }

            if (musicPlayer.getState() == 300 && this.expertUnlocked && !this.autoSave) {
               this.expertUnlocked = false;
               this.doorOpen = true;
            } else if (musicPlayer.getState() == 300 && this.doorOpen && !this.autoSave) {
               this.doorOpen = false;
               this.bossDefeated = true;
            } else if (musicPlayer.getState() == 300 && this.bossDefeated && !this.autoSave) {
               this.bossDefeated = false;
               loadedSongIndex = 0;
            }
            break;
         case 3:
            if (this.bossAwake) {
               playTrack(1);
            }

            if (this.cutsceneActive) {
               playTrack(2);
            }

            if (this.fastForward) {
               playTrack(5);
            }

            if (musicPlayer.getState() == 300 && this.bossAwake && !this.autoSave) {
               this.bossAwake = false;
               this.cutsceneActive = true;
            } else if (musicPlayer.getState() == 300 && this.cutsceneActive && !this.autoSave) {
               this.cutsceneActive = false;
               this.fastForward = true;
            } else if (musicPlayer.getState() == 300 && this.fastForward && !this.autoSave) {
               this.fastForward = false;
               loadedSongIndex = 0;
            }
      }

   }

   private static void drawImageRegion(Image image, int x, int y, int width, int height, int frameX, int frameY) {
      graphics.setClip(x, y, width, height);
      // Draws the image shifted left by frameX inside a clip of width × height, so only one
      // horizontal frame of a strip shows. frameY is not used.
      graphics.drawImage(image, x - frameX, y, 0);
   }

   private void showRole() {
      if (this.animPhase == 0) {
         loadGame("creatRole1");
      } else if (this.animPhase == 1) {
         loadGame("creatRole2");
      } else if (this.animPhase == 2) {
         loadGame("creatRole3");
      }

   }

   private void loadRole() {
      if (this.animPhase == 0) {
         saveGame("creatRole1");
      } else if (this.animPhase == 1) {
         saveGame("creatRole2");
      } else if (this.animPhase == 2) {
         saveGame("creatRole3");
      }

   }

   private void unlockRole() {
      if (this.animPhase == 0) {
         this.roleUnlocked[0] = true;
         saveGame("creatRole1");
      } else if (this.animPhase == 1) {
         this.roleUnlocked[1] = true;
         saveGame("creatRole2");
      } else if (this.animPhase == 2) {
         this.roleUnlocked[2] = true;
         saveGame("creatRole3");
      }

   }

   private void selectUnlockedStage() {
      if (this.difficultyFlags[7] == 1) {
         // energyMax -2 with ammo 1–4 picks the first set flag among difficultyFlags 7–10 in
         // order. When none are set, energyMax is -1.
         this.energyMax = -2;
         this.ammo = 1;
      } else if (this.difficultyFlags[8] == 1) {
         this.energyMax = -2;
         this.ammo = 2;
      } else if (this.difficultyFlags[9] == 1) {
         this.energyMax = -2;
         this.ammo = 3;
      } else if (this.difficultyFlags[10] == 1) {
         this.energyMax = -2;
         this.ammo = 4;
      } else {
         this.energyMax = -1;
      }

   }

   private void deleteRecordStore(String name) {
      try {
         RecordStore.deleteRecordStore(name);
         // deleteErrorCount records the result in decimal digits: +1 on success, +10 when the
         // store is missing, +100 on other store errors.
         ++this.deleteErrorCount;
      } catch (RecordStoreNotFoundException e) {
         this.deleteErrorCount += 10;
      } catch (RecordStoreException e) {
         this.deleteErrorCount += 100;
      }

   }

   private void resetProgress() {
      this.fxOn = true;
      this.isBlinkB = true;
      this.characterIndex = 0;
      this.dataOffset = 0;
      this.bonusScore = 0;
      this.difficultyFlags[0] = 0;
      this.difficultyFlags[1] = 0;
      this.difficultyFlags[2] = 0;
      this.difficultyFlags[3] = 0;
      this.difficultyFlags[4] = 0;
      this.difficultyFlags[5] = 0;
      this.difficultyFlags[6] = 0;
      this.difficultyFlags[7] = 0;
      this.difficultyFlags[8] = 0;
      this.difficultyFlags[9] = 0;
      this.difficultyFlags[10] = 0;
      this.difficultyFlags[11] = 0;
      this.difficultyFlags[12] = 0;
      this.difficultyFlags[13] = 0;
      this.difficultyFlags[14] = 0;
   }

   private void updateGameState() {
      if (!introDone) {
         // Once introFrames is non-zero, every countdown timer is reset to half of energyMax2 on
         // each call. Only a continueFlag of -1 or 0 moves to state 122.
         if (introFrames != 0) {
            for(int index = 0; index < countdownTimers.length; ++index) {
               countdownTimers[index] = energyMax2 / 2;
            }

            if (this.continueFlag == -1 || this.continueFlag == 0) {
               introFrames += 2;
               gameState = 122;
            }

         } else {
            // The first-time setup path uses stronger base stats (armor 100, attack 130, defense
            // 140) than the later setup path below. It keeps introDone false and moves to state
            // 117.
            this.resetPositions();
            this.equipSlot = 148;
            this.armorValue = 100;
            this.posZ = 0;
            this.attackPower = 130;
            this.defense = 140;
            this.listYOffset = 100;
            this.exitRequest = 0;
            this.autoSave = false;
            introDone = false;
            levelIndex = 0;
            this.defaultSong = 0;
            this.hasDialog = false;

            for(int index = 0; index < this.flagsSet.length; ++index) {
               this.flagsSet[index] = false;
            }

            gameState = 117;
         }
      } else if (!this.hasDialog) {
         this.resetPositions();
         this.equipSlot = 148;
         this.armorValue = 70;
         this.posZ = 0;
         this.attackPower = 95;
         this.defense = 105;
         this.listYOffset = 100;
         this.exitRequest = 0;
         this.lastIndex = -1;

         int index;
         for(index = 0; index < this.flagsSet.length; ++index) {
            this.flagsSet[index] = false;
         }

         for(index = 0; index < this.clearedFlags.length; ++index) {
            this.clearedFlags[index] = false;
         }

         this.hasDialog = false;
         gameState = 119;
      } else if (this.continueFlag != 0) {
         this.loadShopImages();
         this.prepareRound();
         inGame = true;
         this.continueFlag = 0;

         for(int index = 0; index < this.flagsSet.length; ++index) {
            this.flagsSet[index] = false;
         }

         gameState = 125;
      }

   }
}

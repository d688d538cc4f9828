/*
 * A single full-screen canvas runs a whole four-lane rhythm game. The thread started by the
 * constructor asks for a repaint about every 75 ms, and paint dispatches on the static gameState
 * to update and draw one screen per frame: the staged loaders, the intro, save slots, menus, shop,
 * story dialogue and note play. Key events become bit masks in inputHeld, and paint turns them
 * into one-frame presses in inputPressed, which every screen reads through isKeyPressed. Screens
 * hand over by setting gameState, often with wipePhase 0 so a black grid wipe closes the old
 * screen first. Each screen loads the images it draws and nulls the rest to keep the heap small,
 * while per-slot progress goes to three record stores and music plays through one shared Player.
 */
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The class is both the Displayable and the Runnable of its own frame thread, so drawing, input
 * and game state are all shared through its fields, many of them static.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
	/**
	 * Set by the constructor. run repaints and services repaints through this reference, so the
	 * canvas constructed last is the one the loop drives.
	 */
	private static GameCanvas instance;
	private static int tickCount;
	/**
	 * General frame counter shared by several screens. The loaders treat 0 or less as their first
	 * frame, a menu move resets it to 0, and a menu choice sets it to -1 so the next screen starts
	 * its own count.
	 */
	private static int screenTicks;
	/**
	 * Selection code built from menuCursor on the pause screen (state 9) and handed to
	 * handlePauseChoice. 36 resumes play, and 2 to 5 open the return-to-menu, sound, help and exit
	 * screens.
	 */
	private int pauseCommand;
	/**
	 * Right-edge x positions for the first intro piece in state 126, which is drawn with anchor
	 * 0x18 (TOP | RIGHT). This table and the next six are walked by the matching entry of
	 * introSpriteSteps, and each step is capped at its table's last index.
	 */
	private int[] introSpriteX1;
	private int[] introSpriteX2;
	private int[] introSpriteX3;
	private int[] introSpriteX4;
	private int[] introSpriteX5;
	private int[] introSpriteX6;
	private int[] introSpriteX7;
	/**
	 * Current index into each of the seven introSpriteX tables. It advances on every second intro
	 * frame and is clamped so it never leaves its table.
	 */
	private int[] introSpriteSteps;
	/**
	 * Main-menu row, 1 to 9, in state 5, where the pointers are placed 24 pixels apart per row. It
	 * also serves as the cursor for the codeTable menus in updateOptionMenu and navigateMenuTable.
	 */
	private static int menuRow = 1;
	/**
	 * Shared generator for note spawning in updateGame. One draw decides whether a spawn happens
	 * and a second draw picks the lane.
	 */
	private static Random random = new Random();
	/**
	 * Picks the miss damage in handleMiss: 50 while true, as the constructor sets it, and 250
	 * otherwise. drainAreaEnergy then reduces either value by the defense level.
	 */
	private boolean reducedMissDamage;
	private static Font font;
	/**
	 * Height of the small system font, cached once in run and used to space dialogue, captions,
	 * menu labels and wrapped text.
	 */
	private static short fontHeight;
	/**
	 * The Graphics of the paint call in progress. paint sets it on entry and clears it at the end
	 * of a frame, so the drawing helpers only work while paint is running.
	 */
	private static Graphics graphics;
	/**
	 * Mask of the key now held, written by keyPressed and keyRepeated. Each event replaces the
	 * mask rather than adding a bit, so only the most recent key counts as held.
	 */
	private static int inputHeld;
	/**
	 * Keys that went down since the previous frame. paint sets it to the bits of inputHeld that
	 * were not in heldKeys, so a key held for many frames is pressed on one frame only.
	 */
	private static int inputPressed;
	/**
	 * The inputHeld value seen by the previous frame. It drives the edge detection in paint and
	 * tells keyReleased whether any frame has already seen the key that is being released.
	 */
	private static int heldKeys;
	/**
	 * Releases of keys that no frame had seen yet. When it is non-zero, paint clears inputHeld
	 * after the frame, so a tap shorter than one frame still counts once and is then let go.
	 */
	private static int lateReleaseKeys;
	/**
	 * Frames left during which keyPressed and keyRepeated ignore input. setInputCode sets it and
	 * run lowers it by one per frame.
	 */
	private static int inputBlockFrames;
	/**
	 * Screen number that paint dispatches on. It starts at 6, the first loader, and the run loop
	 * ends when it becomes 0.
	 */
	private static int gameState = 6;
	private Image[] dialogBoxImages;
	private Image[] padFlashImages;
	private Image[] bkImages;
	private Image[] bk1Images;
	private Image[] bk2Images;
	private Image centerImage;
	private Image[] effectImages;
	/**
	 * Whether updateGame draws the combo digits. handleHit turns it on, handleMiss turns it off,
	 * and resetLevel clears it for a new round.
	 */
	private boolean comboVisible;
	private Image[] headImages;
	private Image[] leftSlotImages;
	private Image[] rightSlotImages;
	private Image[] comboGuangImages;
	private Image[] comboGuanggImages;
	private Image guangImage;
	private Image loadingBar;
	private Image[] bannerImages;
	private Image[] areaPanelImages;
	private Image comboRingImage;
	private Image noteStripImage;
	private Image shopBagImage;
	private Image[] rowBoxImages;
	private Image[] shopItemIcons;
	private Image lockImage;
	private Image unlockedImage;
	private static Image attackImage;
	private static Image[] playbkImages = new Image[2];
	private static Image background;
	private Image splashImage;
	private Image warnImage;
	private Image saveSlotFrameImage;
	private Image bannerImage;
	private Image numberImage;
	private Image[] arrowIcons;
	private Image bonusImage;
	private Image roadImage;
	private Image[] animFrames;
	private static boolean musicOn = false;
	private static boolean playing = false;
	private static boolean inGame = true;
	/**
	 * Page request for drawPagedText: -1 for none, 1 for the next page and 2 for the previous one.
	 * drawPagedText sets it back to -1 once the request is used.
	 */
	private static byte scrollDirection;
	private static Image gradeImage;
	private static Image failImage;
	private static long startTime;
	private static long timeNow;
	/**
	 * Play length of each of the ten songs in milliseconds, read in paintScene at
	 * browsedSongIndex.
	 */
	private static long[] songDurations;
	private String[] menuLabels;
	private String[] dialogueLines;
	private String[] itemDescriptions;
	private String[] itemNames;
	private int[] itemPrices;
	private int[] itemCounts;
	/**
	 * Share of judged notes that were hits, in whole percent. The result screen computes it from
	 * the cool, good and miss counts and uses it to choose a grade cell.
	 */
	private int accuracy;
	/**
	 * Index into stageLevels used for difficulty when gameMode is 1. The value found there indexes
	 * spawnIntervals and ballSpeeds.
	 */
	private static int currentSlot;
	/**
	 * One-based difficulty per stage. In gameMode 1, entry currentSlot gives the spawnIntervals
	 * and ballSpeeds index, and entry 0 minus one gives the stageNoteCounts index.
	 */
	private byte[] stageLevels;
	/**
	 * Notes still to spawn in this round. At 0, updateGame waits 100 tickTimer calls and then
	 * opens the result screen, so the music paths end a round by setting it to 0.
	 */
	private static int notesToSpawn;
	private byte[] recordBuffer;
	private byte[] saveBuffer;
	private boolean paused;
	/**
	 * Notes per round, read at stageLevels[0] - 1 whenever a round starts or resumes. All six
	 * entries are 999.
	 */
	private short[] stageNoteCounts;
	private int comboCount;
	private int perfectCount;
	private int mapHeight;
	private int goodCount;
	private int cameraShift;
	private static int initStep;
	/**
	 * Menu code tables chosen by loadMenuTable. loadMenuTable counts entries 1 to length - 3 as
	 * choices, and the last entry is the code used when at most one choice is enabled. Codes with
	 * bit 0x20000 set are skipped as disabled.
	 */
	private static int[][] menuTable;
	/**
	 * The menuTable row picked by the latest loadMenuTable call. Both menu walkers read it.
	 */
	private static int[] codeTable;
	/**
	 * Code of the chosen menu entry. loadMenuTable sets it to -1, and the menu walkers copy a
	 * codeTable value into it when a choice is made.
	 */
	private static int selectedMenuCode;
	/**
	 * Count of selectable codeTable entries without the 0x20000 bit, from loadMenuTable. Above 1
	 * the cursor can move; at 1 or 0 the last table entry is chosen without any key.
	 */
	private static int enabledEntryCount;
	/**
	 * Start time of the current frame; run waits until 75 ms have passed since this value.
	 */
	private long frameStart;
	/**
	 * Step of loadAssetStage, advanced by one per frame. The loading bar shows loadStage
	 * sixteenths of its width.
	 */
	private static int loadStage;
	/**
	 * First visible line of the paged help or about text. It moves by 12 lines per page.
	 */
	private static byte scrollLine;
	/**
	 * Set by drawPagedText when the whole text ran out before the bottom of the page, and cleared
	 * at the start of each call.
	 */
	private static boolean textEndReached;
	public static boolean soundEnabled;
	/**
	 * Sub-screen of state 11: 5 is the sound toggle, 6 the about text and 7 the help text.
	 */
	private static byte settingsPage;
	private static boolean soundPending;
	private static boolean gameOver;
	private static ByteArrayInputStream resourceStream;
	/**
	 * The one Player used for all music. playTrack replaces it, stopMusic pauses it and
	 * releasePlayer closes it. It is null until the first track is created.
	 */
	private static Player musicPlayer;
	/**
	 * MIME types, indexed by the type entries of trackLengthsAndTypes.
	 */
	private static String[] mimeTypes;
	private static int[] trackLengthsAndTypes;
	private static byte[] soundData;
	private static byte mimeIndex;
	private Image[] introImages;
	private Image dengImage;
	private Image creatRoleImage;
	private Image[] playerImages;
	private Image[] charIcons;
	private Image[] practiceRoomImages;
	private Image lvliImage;
	private Image[] modeSelectImages;
	private Image iMenuHeadImg;
	private Image musicBgImage;
	private Image[] songImages;
	private Image[] softKeyImages;
	private Image[] uiImages;
	private Image[] ballImages;
	private Image[] titleImages;
	private Image arrowImage;
	private Image bottomBarImage;
	private Image panImage;
	private static Image selRoleImage;
	private static Image selRoleImageMirrored;
	private static Image selPointerImage;
	private static Image selPointerMirrored;
	private Image lowerArrowImage;
	private Image upperArrowImage;
	private Image[] textBoxImages;
	private Image[] mapTextImages;
	private static Image soundToggleImage;
	private Image resultPanelImage;
	/**
	 * -1 while the area-switch tutorial in state 122 is idle. Values 0 to 3 pick the corner the
	 * hand pointer is moving toward.
	 */
	private int arrowTutorialStep;
	/**
	 * True for rounds started from the tour menu. It selects the chained tour music in state 7 and
	 * the way out of the result screen.
	 */
	private boolean worldTourMode;
	/**
	 * Saved per slot. Once true, finishing a load skips the story dialogue and goes straight to
	 * the tour menu.
	 */
	private boolean tourIntroSeen;
	/**
	 * Top-left corner of the 100x130 portrait box in the dialogue scene.
	 */
	private int portraitX;
	private int portraitY;
	/**
	 * Positions of the four note pieces in updateNoteTutorial. slidePiece0X and slidePiece3X are x
	 * values on the horizontal lanes, and slidePiece1Y and slidePiece2Y are y values on the
	 * vertical ones.
	 */
	private int slidePiece0X;
	private int slidePiece1Y;
	private int slidePiece2Y;
	private int slidePiece3X;
	/**
	 * In updateNoteTutorial, false while a piece slides in and true while its judgement frames
	 * play.
	 */
	private boolean animating;
	/**
	 * Turned on when the dialogue reaches index 24. While true, state 122 hides the text box and
	 * runs updateNoteTutorial instead of moving the dialogue on.
	 */
	private boolean introSlideActive;
	/**
	 * Which of the four tutorial pieces, 0 to 3, updateNoteTutorial is showing. It only goes back
	 * to 0 through resetNoteTutorial or resetSession.
	 */
	private int animStep;
	/**
	 * Current position of the hand pointer. 240 and 150 put it at the right edge as its starting
	 * point.
	 */
	private int arrowX;
	private int arrowY;
	/**
	 * Where the hand pointer stops in the last note-tutorial step.
	 */
	private int arrowTargetY;
	private int arrowTargetX;
	/**
	 * Set on the frame a tutorial piece reaches its stop, so the judgement frames start on the
	 * next frame.
	 */
	private boolean slideArrived;
	/**
	 * Phase of loadAssets, 0 to 8. Some phases last one frame and others several.
	 */
	private int loadPhase;
	/**
	 * Width of the wipe bars in stepWipe and the step count in stepTransition. Both move it up
	 * past 8 or down below 0.
	 */
	private int wipeStep;
	/**
	 * Wipe state. 0 makes paint run only the closing wipe, 1 makes the new screen open it with
	 * stepWipe(0), and -1 means no wipe is running.
	 */
	private int wipePhase;
	/**
	 * Screen to go back to from the interruption screen 199. hideNotify stores it.
	 */
	private int lastScreen;
	private static boolean globalFlag8;
	/**
	 * Fixed lane geometry. baseY is the row on which lanes 0 and 3 travel, and baseX1 and baseX2
	 * are the columns of lanes 1 and 2.
	 */
	private int baseY;
	private int baseX1;
	private int baseX2;
	private int[] ballSpeeds;
	private int[] spawnIntervals;
	/**
	 * Note pool of ten slots, each holding state, position, lane and hit age. Position is an x
	 * value for lanes 0 and 3 and a y value for lanes 1 and 2.
	 */
	private int[][] balls;
	/**
	 * Lane whose glow is drawn. It is set from the direction key pressed this frame and becomes -1
	 * once no direction or 2/4/6/8 key is held.
	 */
	private int activeLane;
	/**
	 * Hits in a row since the last miss. handleMiss clears it, and the combo digits and glow
	 * images read it.
	 */
	private static int comboStreak;
	private static int coolHitCount;
	private static int missCount;
	private static int goodHitCount;
	/**
	 * Longest streak of the current round. resetLevel clears it and saveGame stores it.
	 */
	private static int maxCombo;
	/**
	 * Frames added to the spawn interval. applySpeedItem sets it every frame: -2 with a speed item
	 * and -1 without one.
	 */
	private int spawnIntervalOffset;
	/**
	 * Extra pixels per frame for every moving note. applySpeedItem sets it to 1 to 4 from the
	 * first speed item owned.
	 */
	private int speedBoost;
	/**
	 * Judgement animation per lane: -1 for none, 0 to 2 for hit grades and 3 for a miss.
	 * drawAnimByState reads it.
	 */
	private int[] animStates;
	/**
	 * Score of the current round: 80 for a grade-0 hit, and 60 or 80 for other grades as handleHit
	 * decides.
	 */
	private int roundScore;
	/**
	 * Calls counted by tickTimer since it last returned true. The spawn timer and the end-of-round
	 * wait share it.
	 */
	private int tickTimerCounter;
	/**
	 * Step of the three-frame hit effect in drawEffect.
	 */
	private int effectFrame;
	/**
	 * Frames spent between queued songs in state 7. Past 118, the next queued song starts.
	 */
	private int stepTimer;
	/**
	 * True during the gap after a queued song ends. No notes spawn, and paintScene slides the next
	 * song's title across.
	 */
	private boolean spawnBlocked;
	/**
	 * True when the exit confirm was opened from the pause screen, so backing out of it returns to
	 * state 9 instead of the main menu.
	 */
	private boolean exitFromPause;
	/**
	 * Frame counter of the intro in state 126. Each range of values shows one intro image.
	 */
	private int introPiecesTick;
	/**
	 * Frame of the light sprite in drawClouds, 0 to 3.
	 */
	private int cloudPhase;
	private int cloudGroupAX;
	private int cloudGroupAY;
	private int cloudGroupBX;
	private int cloudGroupBY;
	/**
	 * Top y of every intro piece in state 126.
	 */
	private int introPiecesY;
	/**
	 * Frame counter of drawIntro. Frames 0 to 41 show images 8 to 14, 42 to 53 run the white wipe,
	 * and 54 leaves the intro.
	 */
	private int introFrame;
	/**
	 * Top of the white band growing upward in drawIntro, with introWipeBottomHeight as the height
	 * of the band growing downward.
	 */
	private int introWipeTopY;
	private int introWipeBottomHeight;
	/**
	 * Blink counter for the warning image on the press-any-key screen, state 120.
	 */
	private int anyKeyBlinkTick;
	/**
	 * How far the splash image has slid up in state 121.
	 */
	private int splashSlideY;
	private String[] tourStageNames;
	/**
	 * Row on the tour menu, 0 to 3. It keeps the chosen value during the round, so loading, music
	 * and the result screen read it as the running tour stage, where 0 is the tutorial.
	 */
	private int tourStageCursor;
	/**
	 * Tour stage last started from the tour menu. The result screen uses it to re-arm the stage's
	 * first track. -1 until a stage is chosen.
	 */
	private int chosenTourStage;
	/**
	 * One flag per tour track. updatePlaybackStates plays the flagged track of the running stage
	 * and passes the flag on to the stage's next track when the player stops.
	 */
	private boolean tourOnTrack0;
	private boolean tourOnTrack3;
	private boolean tourOnTrack4;
	private boolean tourOnTrack9;
	private boolean tourOnTrack7;
	private boolean tourOnTrack8;
	private boolean tourOnTrack1;
	private boolean tourOnTrack2;
	private boolean tourOnTrack5;
	/**
	 * True while play is interrupted by the pause menu or by hideNotify. While it is set, the
	 * queued and tour music code does not treat a stopped player as a finished song.
	 */
	private boolean roundPaused;
	/**
	 * Save slot in use, 0 to 2. It maps to the stores creatRole1 to creatRole3.
	 */
	private int activeSaveSlot;
	/**
	 * Cursor on the save-slot screen, 0 to 2.
	 */
	private int archiveCursor;
	/**
	 * True shows the base hairstyle and false the bought one; defaultOutfit works the same way for
	 * clothes. Both are saved per slot.
	 */
	private boolean defaultHairstyle;
	private boolean defaultOutfit;
	/**
	 * Chosen character, 0 to 3. It indexes characterNames and selects the fixed image indices used
	 * for the portrait and the stage sprite.
	 */
	private int characterIndex;
	/**
	 * Whether each of the three slots has a created role. Filled from the existence of the stores
	 * at start-up and saved with each slot.
	 */
	private boolean[] slotHasRole;
	private String[] characterNames;
	private String hairstyleLabel;
	private String outfitLabel;
	private String shownRoleName;
	private int rolePreviewX;
	private int rolePreviewY;
	/**
	 * Row on the role screen: 0 changes the character, 1 the hairstyle and 2 the outfit.
	 */
	private int roleMenuRow;
	private int practiceCursor;
	/**
	 * Stage theme 0, 1 or 2. loadAssets loads the matching pad, glow and background images, and
	 * paintScene draws the matching set.
	 */
	private int bgType;
	private int sceneCursor;
	/**
	 * -1 when no message box is open. On the role and scene screens, 0 and 1 choose the message,
	 * and other keys wait until it has typed out.
	 */
	private int dialogState;
	private int replayModeCursor;
	/**
	 * True while a queued song's title slides across; updateGame ignores the pause key meanwhile.
	 */
	private boolean songTagSliding;
	private int slideOffset;
	/**
	 * Frame counter and current frame of the three-frame disc on the song-select screens.
	 */
	private int frameCounter;
	private int animFrame;
	/**
	 * -1 when nothing is queued, otherwise the last filled queue slot, 0 to 2.
	 */
	private int lastQueuedSlot;
	private boolean[] queueSlotFilled;
	/**
	 * True for a run through several songs, either queued by the player or chained by a tour
	 * stage.
	 */
	private static boolean multiSongRun;
	/**
	 * Songs queued on state 119, with -1 for an empty slot. Only slots 0 to 2 are filled by the
	 * select screen.
	 */
	private int[] queuedSongs;
	/**
	 * Queue slot now playing in a queued run. resetLevel starts it at 0.
	 */
	private int playingQueueSlot;
	/**
	 * Song played in a single-song round, taken from browsedSongIndex.
	 */
	private int chosenSingleSong;
	/**
	 * Layout of the song-select screens: disc position, frame row and title row. The single-song
	 * and queue screens set different values.
	 */
	private int songDiscX;
	private int songDiscY;
	private int posZ;
	private int songFrameY;
	private int songTitleY;
	private int songTitleX;
	/**
	 * Set by the next and previous keys. The title scrolls out, and the browsed song changes once
	 * it leaves the frame.
	 */
	private boolean scrollToNextSong;
	private boolean scrollToPrevSong;
	private static int saveSlot;
	/**
	 * Difficulty step when gameMode is not 1. The lane tables are read at levelNumber + 1, and
	 * each cleared round outside gameMode 1 raises it.
	 */
	private static int levelNumber;
	/**
	 * Best round score in single-song runs and in queued runs. The stats screen shows them and
	 * saveGame stores them per slot.
	 */
	private int bestSingleSongScore;
	private int bestMultiSongScore;
	private int bestCombo;
	private static int[] globalTable2;
	private static int[] flagValues;
	/**
	 * Stage of the shop purchase dialog.
	 */
	private int purchaseStep;
	private int mapCount;
	private int mapSeed;
	private int[] eventIds;
	private String[] shopItemNames;
	private int shopRow;
	private int shopScrollTop;
	/**
	 * One byte per shop item, set to 1 once bought, in itemNames order. Item 6 makes every hit
	 * count as grade 0, items 7 to 10 are speed items cleared after each round, 11 and 12 unlock
	 * scenes, and the rest unlock outfits and hairstyles.
	 */
	private byte[] ownedItems;
	/**
	 * Number of purchases, capped at 14. The stats screen shows it as a percentage of 13.
	 */
	private int purchaseCount;
	private int animTick;
	/**
	 * Y positions of the down and up arrows on the shop list.
	 */
	private int bannerBottomY;
	private int bannerTopY;
	private static int[] hpMax;
	/**
	 * Raises the energy a hit adds in handleHit by 2 per level above 1. Its value is read from the
	 * progress store.
	 */
	private static int energyGainLevel;
	/**
	 * Reduces miss damage in drainAreaEnergy by 10 per level above 1.
	 */
	private static int defenseLevel;
	/**
	 * Raises the hitMeter gain per hit by 1 per level above 1.
	 */
	private static int panSpeed;
	private static int[] attackValues;
	private static int musicVolume;
	/**
	 * Song shown on the select screens, 0 to 9, wrapping at both ends.
	 */
	private static int browsedSongIndex;
	private int frameIndex;
	private int[] animFrames2;
	private int animSpeed;
	private int animTimer;
	/**
	 * Frame of the vertical judgement strip animFrames[0], 36 pixels per frame. -1 means no
	 * judgement is showing.
	 */
	private int judgeFrame;
	/**
	 * Calls of drawGradeAnim since each lane's animation started.
	 */
	private int[] animCounters;
	private int comboDigitShiftX;
	/**
	 * 1 takes difficulty from stageLevels[currentSlot], and any other value uses levelNumber + 1.
	 * resetState sets it to 1, and the mode menu of state 4 switches between 1 and 2.
	 */
	private static int gameMode;
	private static boolean gameOver2;
	private int menuCursor;
	/**
	 * True from the start of a load until the round is left. The settings screen uses it to decide
	 * whether its back key returns to the pause menu.
	 */
	private boolean inPlaySession;
	/**
	 * Player position saved when play is interrupted, so the song can resume at the same point.
	 */
	private static long savedMediaTime;
	private static int areaEnergyMax;
	/**
	 * Energy of the four stage areas for keys 1, 3, 7 and 9. Hits on the active area raise it up
	 * to areaEnergyMax, misses lower it, and any area at 0 or below ends the round as a failure.
	 */
	private static int[] areaEnergies;
	/**
	 * Hit meter from 0 to 50. Hits raise it and misses lower it by 10.
	 */
	private static int hitMeter;
	private int playerMoney;
	/**
	 * Pad coordinates: left x, top y, right x and bottom y. They are combined to place the four
	 * corner pads.
	 */
	private int[] padPositions;
	/**
	 * Icon x for the left and right areas, with laneY giving y for the top and bottom ones.
	 * paintScene combines them for the active area.
	 */
	private int[] laneX;
	private int[] laneY;
	/**
	 * Top-left of the active area's icon. The combo digits are placed relative to it.
	 */
	private int areaIconX;
	private int areaIconY;
	/**
	 * Where the active character's layers are drawn. The setTop... and setBottom... methods move
	 * them to the active corner.
	 */
	private int leftSlotX;
	private int leftSlotY;
	private int rightSlotX;
	private int rightSlotY;
	/**
	 * Number key of the active area: 1, 3, 7 or 9. It starts at 1 and changes when one of those
	 * keys is pressed.
	 */
	private int activeAreaKey;
	/**
	 * Set while a note is in its hit state. The lane glow draws a centre flash and clears it.
	 */
	private byte hitFlag;
	/**
	 * Which of the two pad frame sets drawStageAreas shows; padAnimCounter is its frame count.
	 */
	private boolean padsAnimating;
	private int layerAlpha;
	/**
	 * Positions of the four energy panels and their combo rings.
	 */
	private int panelTopLeftY;
	private int panelTopRightX;
	private int panelTopRightY;
	private int phaseIndex;
	private int panelBottomLeftY;
	private int panelBottomRightX;
	private int panelBottomRightY;
	private int padAnimCounter;
	private int effectX;
	private int effectY;
	/**
	 * Frame, 0 to 2, of the pulsing rings on the active area.
	 */
	private int pulseCount;
	/**
	 * Rings shown per area, 0 to 7. Every 10th hit in a streak adds one on the active area, and
	 * each damaging miss removes one. resetLevel sets each to 2.
	 */
	private int[] comboCounts;
	/**
	 * Areas the player has made active since the last area bonus. When all four are set,
	 * checkAreaBonus pays out and clears them.
	 */
	private boolean[] areasVisited;
	/**
	 * True while a pad flash plays; drawBlink clears it after the last frame.
	 */
	private boolean blinkActive;
	private int blinkFrame;
	/**
	 * Current page of the paged text, from 0 to pageCount - 1.
	 */
	private static int textPageIndex;
	private static int pageCount;
	/**
	 * Set to 3 when a menu choice is made and back to 0 once it is applied, so one press applies
	 * one choice.
	 */
	private static int menuChoiceLatch;
	private int gridCols;
	private int pointerX;
	private int pointerY;
	/**
	 * Track loaded in musicPlayer, or -1 after releasePlayer. playTrack does nothing when asked
	 * for this track again.
	 */
	private static int currentMusicId;
	/**
	 * Index of the first of the two dialogue lines shown in state 122. It moves in steps of 2.
	 */
	private static int dialogueLineIndex;
	private int dialogueTextX;
	private int dialogueTextY;
	private boolean[] buttonDown;
	private int buttonHeld;
	private int buttonRepeat;
	private int inputDelay;
	private int inputCount;
	private int inputIndex;
	private String nameText;
	/**
	 * Characters shown so far by drawTypedText. typeTick gives the half-speed pace,
	 * typingSkippable lets a key finish a line early, and typedLineIndex is the line
	 * drawWrappedText is typing.
	 */
	private int typedCharCount;
	private int typeTick;
	private boolean typingSkippable;
	private int typedLineIndex;
	/**
	 * Counter and on/off state of the 30-frame blink of the frame image in drawFrame.
	 */
	private int blinkTick;
	/**
	 * Counter of the 40-frame blink of the bottom banner in drawAnimatedScene.
	 */
	private int bannerTick;
	private boolean blinkOn;
	/**
	 * Progress of the four menu decoration balls. One ball moves at a time, going round the four
	 * sides.
	 */
	private int topBallOffset;
	private int bottomBallOffset;
	private int rightBallOffset;
	private int leftBallOffset;
	private boolean topBallActive;
	private boolean rightBallActive;
	private boolean bottomBallActive;
	private boolean leftBallActive;
	/**
	 * X of the sliding title image. It moves 5 pixels per frame and restarts at -100 after passing
	 * 240.
	 */
	private int titleSlideX;
	private int titleSlideY;
	private int animationTick;
	/**
	 * X of the right-hand song pointer.
	 */
	private int selPointerX;
	/**
	 * Running total of deleteRecordStore outcomes: 1 per deleted store, 10 per missing store and
	 * 100 per other failure.
	 */
	private int deleteErrorCount;
	private Image exitImage;
	/**
	 * Set just before exitGame when the player agrees to visit the channel.
	 */
	private static boolean openChannelOnExit;
	private String exitPromptText;
	private String exitTextConfirm;
	private int exitConfirmPage;
	private String returnToMenuPrompt;

	static {
		byte[] unusedCodes = {1, 4, 6, 8, 10};
		songDurations = new long[]{80000L, 76000L, 80000L, 77000L, 80000L, 80000L, 82000L, 82000L, 76000L, 80000L};
		String[] pauseMenuLabels = {"\u8fd4\u56de\u6e38\u620f", "\u8fd4\u56de\u4e3b\u83dc\u5355", "\u6e38\u620f\u58f0\u97f3",
				"\u6e38\u620f\u5e2e\u52a9", "\u9000\u51fa\u6e38\u620f"};
		currentSlot = 0;
		notesToSpawn = 0;
		// Row 3 is loaded for the pause menu; its codes 1 to 5 are selectable and 36 is its last
		// entry. Row 5 is loaded at the start of asset loading.
		menuTable = new int[][]{{39, 1, 2, 3, 4, 5, 39, 36}, {39, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 35, 36},
				{3, 19, 21, 35, 36}, {39, 1, 2, 3, 4, 5, 35, 36}, {39, 26, 28, 27}, {39, 32, 34, 33}, {39, 29, 31, 30}};
		soundEnabled = false;
		soundPending = false;
		mimeTypes = new String[]{"audio/x-tone-seq", "audio/midi", "audio/x-wav"};
		// Eleven pairs, one per track from 0 to 10. Every type entry is 1, so each track is
		// created as audio/midi.
		trackLengthsAndTypes = new int[]{16161, 1, 4511, 1, 7129, 1, 7130, 1, 14115, 1, 9487, 1, 14810, 1, 6221, 1, 7846, 1, 12771,
				1, 55745, 1};
		globalFlag8 = false;
		comboStreak = 0;
		coolHitCount = 0;
		missCount = 0;
		goodHitCount = 0;
		maxCombo = 0;
		saveSlot = 0;
		levelNumber = 0;
		globalTable2 = new int[3];
		(new int[3])[1] = 49;
		flagValues = new int[4];
		hpMax = new int[4];
		energyGainLevel = 1;
		defenseLevel = 1;
		panSpeed = 1;
		// Base values that resetState restores and loadProgress overwrites.
		attackValues = new int[]{100, 100, 100, 100};
		musicVolume = 0;
		browsedSongIndex = 0;
		int[] unusedTable = new int[3];
		unusedTable[1] = 25;
		unusedTable[2] = 4;
		// This must run before the next statement. The table below is computed from this value
		// once, so changing areaEnergyMax later does not update the table.
		areaEnergyMax = 1000;
		areaEnergies = new int[]{areaEnergyMax / 2, areaEnergyMax / 2, areaEnergyMax / 2, areaEnergyMax / 2};
		// Number of help pages that drawPagedText can step through.
		pageCount = 4;
		// No track is loaded yet, so the first playTrack call always creates a player.
		currentMusicId = -1;
		dialogueLineIndex = 0;
		openChannelOnExit = false;
	}



   /**
    * Builds every table and array the screens index. It then switches to full screen, records
    * itself in instance, shows itself and starts the frame thread last, so the thread starts after
    * every field is set.
    */
   public GameCanvas() {
      // 以下局部表在构造中建立后未被使用
      int[] defaultSizes = {21, 21, 21, 21};

      introSpriteX1 = new int[]{23, 50, 65};
      introSpriteX2 = new int[]{65, 74, 83, 91, 100, 105, 110};
      introSpriteX3 = new int[]{110, 122, 135};
      introSpriteX4 = new int[]{138, 141, 144, 148, 151, 155};
      introSpriteX5 = new int[]{155, 156, 157, 158, 160, 162, 165};
      introSpriteX6 = new int[]{165, 167, 170, 172};
      introSpriteX7 = new int[]{178, 188, 198, 208, 218, 228, 238, 248, 258, 270, 285, 300, 320};
      introSpriteSteps = new int[7];
      reducedMissDamage = true;

      // Array sizes decide how many numbered images each load loop asks for, for example eight bk
      // frames, eight character layers and fifteen shop icons.
      dialogBoxImages = new Image[1];
      padFlashImages = new Image[2];
      bkImages = new Image[8];
      bk1Images = new Image[8];
      bk2Images = new Image[8];
      effectImages = new Image[3];
      headImages = new Image[8];
      leftSlotImages = new Image[8];
      rightSlotImages = new Image[8];
      comboGuangImages = new Image[2];
      comboGuanggImages = new Image[2];
      bannerImages = new Image[2];
      areaPanelImages = new Image[1];
      rowBoxImages = new Image[2];
      shopItemIcons = new Image[15];
      arrowIcons = new Image[2];
      animFrames = new Image[1];

      // Labels of the option menu, one per row, drawn by updateOptionMenu.
      menuLabels = new String[]{
              "返回游戏", "返回主菜单", "游戏帮助", "退出游戏"
      };

      // Dialogue for state 122, shown two entries at a time from dialogueLineIndex. Several empty
      // entries sit at the indices (16, 24, 34) where the dialogue hands over to a tutorial scene
      // and the text box is hidden. paint reads index dialogueLineIndex + 1, so the array must
      // stay longer than the largest index reached.
      dialogueLines = new String[]{"吉米：你终于来了！大家都在", "等你排练呢。",
              "主角：啊，不好意思，这个排", "练室可真是简陋啊。", "吉米：少点抱怨吧，这已经是",
              "大家东拼西凑才租下来的了。", "蒂娜：吉米说的没错。如果想",
              "要改变排练的环境，",
              "蒂娜：就要努力练习，成为明", "星。",
              "主角：好的，我明白啦，赶紧",
              "开始吧。", "吉米：看你来的这么匆忙，一",
              "定不记得怎么操作了，需要我",
              "吉米：再教你一遍吗？", "",
              "", "", "吉米：游戏中，光标会从四个",
              "方向向画面中心移动。", "吉米：在光标进入相应圆环时",
              "触摸点击相应的按键，便可",
              "吉米：以完美地消去光标，并",
              "得到cool的评价。", "",
              "", "吉米：过早或过晚的点击，只",
              "能得到good或bad的评价。", "吉米：如果完全没有点击则会",
              "出现MISS，并中断连击。", "吉米：下面来介绍一下舞台区",
              "域的切换。每个舞台都分为", "吉米：1，3，7，9，四个区域",
              "", "", "", "", "",
              "吉米：区域左上角的能量槽表", "示当前区域的热度，停留在当",
              "吉米：前区域进行演奏，可以", "迅速地增加该区域热度。通过",
              "吉米：按键可以实现相应区域", "的切换。通过以上两种基本操",
              "吉米：作，你便可以调动整个", "舞台，让观众进入最投入的状",
              "吉米：态。下面就开始尽全力", "演奏吧。",
              "", "",
              "吉米：很好，看来你状态还不", "错，现在开始我们就要踏上巡",
              "吉米：演之旅了，准备好了吗？", "", "", ""};

      // Index i here lines up with itemNames, itemPrices and shopItemNames; all four have 15
      // entries and must change together.
      itemDescriptions = new String[]{
              "鼓手服装？使用此服装金钱可增加1000","贝斯手服装？使用此服装金钱可增加1000","吉他手服装？使用此服装金钱可增加1000","歌手服装？使用此服装金钱可增加1000","贝斯手发型？佩戴此发型金钱可增加1000","歌手发型？佩戴此发型金钱可增加1000","上帝之手？此道具使所有命中效果都计为cool.","加速1.5倍道具？此道具增加1.5倍游戏速度!本局有效","加速2倍道具？此道具增加2倍游戏速度!本局有效","加速2.5倍道具？此道具增加2.5倍 游戏速度!本局有效","加速3倍道具？此道具增加3倍游戏速度!本局有效","梦幻世界场景","街头嘻哈场景","吉他手发型？佩戴此发型金钱可增加1000","鼓手发型？佩戴此发型金钱可增加1000"
      };

      itemNames = new String[]{
              "鼓手服装", "贝斯手服装", "吉他手服装", "歌手服装", "贝斯手发型", "歌手发型", " 上帝之手", "加速1.5倍道具","加速2倍道具","加速2.5倍道具","加速3倍道具", "梦幻世界场景", "街头嘻哈场景", "吉他手发型", "鼓手发型"};

      int[] rewardTable = new int[8];
      rewardTable[1] = 500;
      rewardTable[2] = 5000;
      rewardTable[3] = 50000;
      rewardTable[4] = 1000;
      rewardTable[5] = 2000;
      rewardTable[6] = 10000;
      rewardTable[7] = 20000;

      // Price for each of the 15 shop items, in the same order as itemNames.
      itemPrices = new int[]{
              30000, 30000, 30000, 30000, 20000, 30000, 100000,50000,50000,50000,30000,30000,30000,30000,30000
      };

      String[] equipTexts = {" ", "此道具已装备"};

      // Seventy counters restored from the progress store. resetState zeroes them and sets entry
      // 35 to 49.
      itemCounts = new int[70];

      stageLevels = new byte[]{
              1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4,
              4, 4, 4, 5, 5, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 7, 7, 7, 7, 8, 8, 8
      };

      byte[] typeCodes = {
              1, 2, 1, 5, 3, 4, 1, 1, 3, 5, 4, 1, 3, 3, 3, 5, 2, 2, 4,
              1, 1, 5, 4, 1, 1, 3, 3, 3, 1, 5, 2, 1, 4, 5, 1, 2, 1, 5, 4, 2, 5
      };

      byte[] recordInit = new byte[41];
      recordInit[0] = 1;
      recordInit[1] = 1;
      recordInit[2] = 1;
      recordInit[3] = 1;
      // recordBuffer starts with ones in its first four entries, the same state resetState
      // restores.
      recordBuffer = recordInit;

      int[] fibSteps = {1, 2, 3, 5, 8, 13, 21, 34, 55, 89, 144, 233, 377, 610, 987};

      byte[] saveInit = new byte[41];
      saveInit[0] = 11;
      saveInit[5] = 12;
      saveInit[10] = 13;
      saveInit[12] = 2;
      saveInit[14] = 13;
      saveInit[17] = 2;
      saveInit[18] = 11;
      saveInit[22] = 3;
      saveInit[29] = 11;
      saveInit[32] = 2;
      saveInit[35] = 3;
      saveInit[38] = 4;
      // Per-slot bytes. handleMiss reads entry currentSlot, and loadProgress overwrites all 41.
      saveBuffer = saveInit;

      paused = true;

      stageNoteCounts = new short[]{
              999, 999, 999, 999, 999, 999
      };

      short[] starThresholds = {150,200,250,275,300,350,400,500};

      String[] unlockStates2 = {"未激活", "已激活"};

      String[] statusLabels = {"未激活", "已激活", "已完成"};

      comboCount = 0;
      perfectCount = 0;

      mapHeight = 0;
      goodCount = 0;

      short[] scoreSteps = {10, 20, 30, 50, 80, 130, 210, 340, 550, 890, 1440, 2330};
      short[] timeSteps = {3, 5, 10, 15, 20, 30, 40, 45, 50, 55, 60, 65};

      introImages = new Image[15];
      playerImages= new Image[8];
      charIcons = new Image[8];


      practiceRoomImages = new Image[2];
      modeSelectImages = new Image[2];

      songImages = new Image[10];

      softKeyImages = new Image[10];

      uiImages = new Image[5];

      ballImages = new Image[4];

      titleImages = new Image[12];

      textBoxImages = new Image[2];

      mapTextImages = new Image[3];

      // The area-switch tutorial starts idle.
      arrowTutorialStep = -1;
      portraitX = 130;
      portraitY = 90;
      slidePiece0X = 0;

      slidePiece1Y = 40;



      // Starts below the 320-pixel screen, so the third piece slides up into view.
      slidePiece2Y = 320;
      // X 240 is the right edge of the screen.
      slidePiece3X = 240;
      animStep = 0;
      arrowX = 240;
      arrowY = 150;
      arrowTargetY = 170;
      arrowTargetX = 140;
      wipePhase = -1;
      baseY = 167;
      baseX1 = 84;

      baseX2 = 59;
      // Ten lanes, matching the ten rows of balls; ballSpeeds, spawnIntervals and balls must keep the
      // same length.
      ballSpeeds = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4, 4};

      // Frames between spawn attempts for each difficulty index; higher indices spawn faster. With
      // spawnIntervalOffset -1, index 1 waits 14 - 1 = 13 frames, about 975 ms at 75 ms per frame.
      spawnIntervals = new int[]{16, 14, 12, 10, 9, 8, 7, 6, 5, 5};

      // Ten note slots of four ints, all zero, which marks every slot free.
      balls = new int[10][4];

      activeLane = -1;

      // No lane is animating at the start.
      animStates = new int[]{-1, -1, -1, -1};

      roundScore = 0;
      tickTimerCounter = 0;
      effectFrame = 0;
      cloudGroupAX = 20;
      cloudGroupAY = 30;
      cloudGroupBX = 80;
      cloudGroupBY = 90;
      introPiecesY = 61;
      introWipeTopY = 132;
      // The top white band of the intro wipe starts at y 132, and the lower band starts with zero
      // height.
      introWipeBottomHeight = 0;
      anyKeyBlinkTick = 0;
      tourStageNames = new String[]{"新手教程", "引爆街头", "明星之路", "如梦似幻"};

      tourStageCursor = 0;
      // -1 means no tour stage has been chosen yet.
      chosenTourStage = -1;
      activeSaveSlot = 0;
      defaultHairstyle = true;
      // Base hairstyle and outfit until the player switches them.
      defaultOutfit = true;

      slotHasRole = new boolean[3];

      // Names indexed by characterIndex.
      characterNames = new String[]{"吉他手","歌手","鼓手","贝斯手"};

      rolePreviewX = 115;

      rolePreviewY = 38;

      bgType = 0;

      dialogState = -1;
      slideOffset = 0;
      lastQueuedSlot = -1;


      // Five queue flags and songs, although the select screen fills only the first three.
      queueSlotFilled = new boolean[5];

      queuedSongs = new int[]{-1, -1, -1, -1, -1};

      playingQueueSlot = 0;
      // The title starts 2 pixels into the frame; after the first scroll it restarts at 6.
      songTitleX = 2;

      byte[] flagInit = new byte[5];
      flagInit[1] = 6;
      flagInit[2] = 9;
      flagInit[3] = 6;
      bestSingleSongScore = 0;

      bestMultiSongScore = 0;

      bestCombo = 0;
      int[] thresholds = {4, 10, 16, 22, 30, 34, 38, 41};

      purchaseStep = 0;
      mapCount = 0;
      mapSeed = 0;
      // eventIds[0] and eventIds[1] bound mapSeed in the shop, so it stays between 0 and 9 - 4 =
      // 5.
      int[] eventInit = new int[6];
      eventInit[1] = 9;
      eventInit[3] = 9;
      eventInit[4] = 25;
      eventInit[5] = 56;
      eventIds = eventInit;

      int[] genreIds = new int[2];


      genreIds[1] = 15;
      genreIds = new int[2];

      genreIds[1] = 24;
      genreIds = new int[2];

      genreIds[1] = 4;
      genreIds = new int[2];


      genreIds[1] = 4;
      genreIds = new int[2];


      genreIds[1] = 4;


      // Same order and count as itemNames, with short effect wording for the speed items.
      shopItemNames = new String[]{
              "鼓手服装", "贝斯手服装", "吉他手服装", "歌手服装", "贝斯手发型", "歌手发型", "上帝之手", "速度增加1.5倍", "速度增加2倍", "速度增加2.5倍", "速度增加3倍", "梦幻世界场景", "街头嘻哈场景", "吉他手发型", "鼓手发型"};

      // One byte per shop item. saveGame and loadGame write and read exactly this many, so its
      // length is part of the save layout.
      ownedItems = new byte[15];

      purchaseCount = 0;
      bannerBottomY = 55;


      bannerTopY = 240;


      String[] levelNames = {"1级", "2级", "3级", "4级", "5级"};

      frameIndex = 0;
      animFrames2 = new int[20];
      animSpeed = 0;

      animTimer = 0;
      judgeFrame = -1;

      // Frame counts per lane for drawGradeAnim.
      animCounters = new int[4];

      comboDigitShiftX = 0;

      int[] laneX = {157, 53, 92, 138};
      menuCursor = 0;
      playerMoney = 0;
      int[] positionInit = new int[4];
      positionInit[1] = 38;
      positionInit[2] = 136;
      positionInit[3] = 193;
      // Left pads at x 0 and right pads at x 136; top pads at y 38 and bottom pads at y 193.
      padPositions = positionInit;

      // The local laneX above hides this field, so the field is assigned through this.
      this.laneX = new int[]{2, 138};
      // Area icon y values for the top and bottom areas.
      laneY = new int[]{116, 274};

      int[] laneSpan1 = {23, 225};
      int[] laneSpan2 = {128, 394};
      int[] laneSpan3 = {41, 245};
      int[] laneSpan4 = {76, 342};
      int[] laneSpan5 = {49, 259};
      int[] laneSpan6 = {65, 331};
      int[] laneSpan7 = {26, 237};
      int[] laneSpan8 = {122, 388};

      activeAreaKey = 1;
      hitFlag = 0;
      layerAlpha = 0;
      // Panel corners: top panels at y 38, bottom panels at y 198, right panels at x 137.
      panelTopLeftY = 38;

      panelTopRightX = 137;
      panelTopRightY = 38;
      phaseIndex = 0;

      panelBottomLeftY = 198;
      panelBottomRightX = 137;

      panelBottomRightY = 198;
      // Each area starts with two combo rings, the same value resetLevel restores.
      comboCounts = new int[]{2, 2, 2, 2};

      areasVisited = new boolean[4];

      gridCols = 0;
      pointerX = 25;
      pointerY = 95;

      int[] checkpoints = {17, 35, 69, 91, 145, 147};
      // Ten flags loaded from the progress store. resetState sets all of them true.
      buttonDown = new boolean[10];
      buttonHeld = 0;
      buttonRepeat = 0;

      inputDelay = 0;
      inputCount = 0;
      inputIndex = 0;

      typedCharCount = 0;
      typeTick = 0;
      typingSkippable = false;
      typedLineIndex = 0;

      // The top ball starts the circuit in drawAnimatedScene.
      topBallActive = true;
      // The title image starts 129 pixels left of the screen and slides right.
      titleSlideX = -129;
      titleSlideY = 20;


      // '^' starts a new line in drawPagedText, so the five leading ones leave five empty lines
      // above the prompt.
      exitPromptText = "^^^^^你确定要访问^游戏频道并^退出游戏吗？";

      exitTextConfirm = "^^^^^更多精彩游戏^尽在游戏频道^gamesite.example";
      exitConfirmPage = 0;
      returnToMenuPrompt = "确定要返回主菜单";


      // Gives the canvas the whole screen, with no soft-key bar drawn by the platform.
      setFullScreenMode(true);
      instance = this;
      // soundEnabled starts false in the static block, so a first construction starts no music
      // here.
      if(soundEnabled) {
         playTrack(10);
      }
      // Makes this canvas the current screen of the MIDlet held in cMIDlet.midlet.
      Display.getDisplay(cMIDlet.midlet).setCurrent(this);
      // The frame thread starts last, after every field is set.
      new Thread(this).start();
   }

    /**
     * Prepares state 125, the tour menu. It releases all images, then loads the background, row
     * boxes, digit strip and pointer, and derives the up and down arrows from the pointer.
     */
    private void loadTourMenuImages() {
        // Everything is released before the tour menu images load, so any screen image not reloaded
        // here is null afterwards.
        releaseAllImages();
        this.shopBagImage = loadImage("shopbag");

        for (int i = 0; i < this.rowBoxImages.length; i++) {
            this.rowBoxImages[i] = loadImage("shopkuang" + i);
        }

        selPointerImage = loadImage("selpointer0");
        this.numberImage = loadImage("number1");
        // 2 | 5 is 7 and 1 | 4 is 5 in the MIDP transform numbering: 7 mirrors the pointer and
        // turns it a quarter turn, while 5 only turns it, giving the two list arrows.
        this.upperArrowImage = Image.createImage(selPointerImage, 0, 0, selPointerImage.getWidth(), selPointerImage.getHeight(), 2 | 5);
        this.lowerArrowImage = Image.createImage(selPointerImage, 0, 0, selPointerImage.getWidth(), selPointerImage.getHeight(), 1 | 4);
        
        // Only title 11 is reloaded here because releaseAllImages does not clear titleImages; the
        // null check avoids loading it twice when loadUiImages has already filled the array.
        if (this.titleImages[11] == null) {
            this.titleImages[11] = loadImage("title" + 11);
        }
    }

    /**
     * Puts the tutorial pieces and the hand pointer back at their start, so the note tutorial can
     * run again.
     */
    private void resetNoteTutorial() {
        // dialogueLineIndex wraps to 0 at 54 or more; below that the value is kept.
        if (dialogueLineIndex >= 54) {
            dialogueLineIndex = 0;
        }

        // slidePiece3X restarts at 165 here, while the constructor and resetSession use 240.
        this.slidePiece0X = 0;
        this.slidePiece1Y = 40;
        this.slidePiece2Y = 320;
        this.slidePiece3X = 165;
        this.animating = false;
        this.introSlideActive = false;
        this.animStep = 0;
        this.arrowX = 240;
        this.arrowY = 150;
        this.arrowTargetY = 170;
        this.arrowTargetX = 140;
    }

    /**
     * State 123 asks whether to run the tutorial. Both soft keys leave this screen: the left one
     * continues the dialogue, and the right one goes to the tour menu.
     */
    private void drawTutorialPrompt() {
        graphics.setClip(0, 0, 240, 320);
        
        graphics.setColor(0);
        
        graphics.fillRect(0, 0, 240, 320);
        // A fill colour of -1 sets every colour bit, which setColor reads as white; the shadow is
        // black.
        drawOutlinedStringAnchored("是否进入新手教程？", (240 - font.stringWidth("是否进入新手教程？")) / 2, 161, -1, 0, 0);

        // bottomBarImage is drawn twice at x 0 under two 55-pixel clips, so only its left and
        // right ends show.
        graphics.setClip(0, 320 - this.bottomBarImage.getHeight(), 55, this.bottomBarImage.getHeight());
        drawImageIfNotNull(this.bottomBarImage, 0, 320 - this.bottomBarImage.getHeight(), 20);
        
        graphics.setClip(185, 320 - this.bottomBarImage.getHeight(), 55, this.bottomBarImage.getHeight());
        drawImageIfNotNull(this.bottomBarImage, 0, 320 - this.bottomBarImage.getHeight(), 20);
        
        // Declining the tutorial fills each area's energy with half of areaEnergyMax and jumps to
        // state 122.
        if (isKeyPressed(32768)) {
            for (int i = 0; i < areaEnergies.length; i++) {
                areaEnergies[i] = areaEnergyMax / 2;
            }

            // From dialogue index 16, adding 2 lands on 18, the first line of the how-to-play
            // part, where state 122 resumes.
            dialogueLineIndex += 2;
            gameState = 122;
        }
        
        // Accepting reloads the tour menu images and resets the note tutorial, then enters state 125
        // with dialogueLineIndex at 0.
        if (isKeyPressed(65536)) {
            
            this.loadTourMenuImages();
            
            resetNoteTutorial();
            
            inGame = true;
            dialogueLineIndex = 0;
            
            this.tourStageCursor = 0;
            gameState = 125;
        }
    }

    private void updateNoteTutorial() {
        // Four-step intro: steps 0 to 2 slide a quarter of noteStripImage into place at 2 pixels per
        // frame, then play two frames of animFrames[0] in a 100x36 window before moving to the
        // next step.
        switch (this.animStep) {
            case 0:
                // Piece 0 slides right from x 0 to 84 in 42 frames.
                if (this.slidePiece0X < 84) {
                    this.slidePiece0X += 2;
                } else {
                    this.slidePiece0X = 84;
                    // slideArrived is set when the slide reaches its stop, and the check at the end of
                    // the case turns animating on for the next frame, so the animation starts one
                    // frame after arrival.
                    this.slideArrived = true;
                }

                if (!this.animating) {
                    this.judgeFrame = 0;
                    graphics.setClip(this.slidePiece0X, this.baseY, this.noteStripImage.getWidth() / 4, this.noteStripImage.getHeight());
                    graphics.drawImage(this.noteStripImage, this.slidePiece0X, this.baseY, 20);
                } else {
                    // The centre flash shows at the left ring while judgement frames 0 and 1 play;
                    // these are the same frames a grade-0 hit shows.
                    graphics.setClip(52, 138, this.centerImage.getWidth(), this.centerImage.getHeight());
                    graphics.drawImage(this.centerImage, 52, 138, 20);
                    setClipRect(72, 164, 100, 36);
                    graphics.drawImage(this.animFrames[0], 72, 164 - this.judgeFrame * 36, 20);

                    if (this.judgeFrame < 1) {
                        this.judgeFrame++;
                    } else {
                        this.slideArrived = false;
                        this.animStep++;
                        this.animating = false;
                    }
                }

                if (this.slideArrived) {
                    this.animating = true;
                }
                break;
            case 1:
                // Piece 1 moves down from y 40 to 144 in 52 frames.
                if (this.slidePiece1Y < 144) {
                    this.slidePiece1Y += 2;
                } else {
                    this.slidePiece1Y = 144;
                    this.slideArrived = true;
                }

                if (!this.animating) {
                    this.judgeFrame = 2;
                    // The clip picks the second quarter of noteStripImage while drawing the whole
                    // image at baseX1; because of this, each step shows a different quarter.
                    graphics.setClip(this.baseX1 + this.noteStripImage.getWidth() / 4, this.slidePiece1Y, this.noteStripImage.getWidth() / 4, this.noteStripImage.getHeight());
                    graphics.drawImage(this.noteStripImage, this.baseX1, this.slidePiece1Y, 20);
                } else {
                    // Here the flash shows at the upper ring with frames 2 and 3, the grade-1
                    // frames.
                    graphics.setClip(78, 113, this.centerImage.getWidth(), this.centerImage.getHeight());
                    graphics.drawImage(this.centerImage, 78, 113, 20);
                    setClipRect(72, 164, 100, 36);
                    graphics.drawImage(this.animFrames[0], 72, 164 - this.judgeFrame * 36, 20);

                    if (this.judgeFrame < 3) {
                        this.judgeFrame++;
                    } else {
                        this.animating = false;
                        this.slideArrived = false;
                        this.animStep++;
                    }
                }

                if (this.slideArrived) {
                    this.animating = true;
                }
                break;
            case 2:
                // Piece 2 moves up from y 320 to 192 in 64 frames.
                if (this.slidePiece2Y > 192) {
                    this.slidePiece2Y -= 2;
                } else {
                    this.slidePiece2Y = 192;
                    this.slideArrived = true;
                }

                if (!this.animating) {
                    this.judgeFrame = 4;
                    // Third quarter of noteStripImage, offset by 2 * (width / 4).
                    graphics.setClip(this.baseX2 + 2 * (this.noteStripImage.getWidth() / 4), this.slidePiece2Y, this.noteStripImage.getWidth() / 4, this.noteStripImage.getHeight());
                    graphics.drawImage(this.noteStripImage, this.baseX2, this.slidePiece2Y, 20);
                } else {
                    // The lower ring flashes with frames 4 and 5, the grade-2 frames.
                    graphics.setClip(78, 162, this.centerImage.getWidth(), this.centerImage.getHeight());
                    graphics.drawImage(this.centerImage, 78, 162, 20);
                    setClipRect(72, 164, 100, 36);
                    graphics.drawImage(this.animFrames[0], 72, 164 - this.judgeFrame * 36, 20);

                    if (this.judgeFrame < 5) {
                        this.judgeFrame++;
                    } else {
                        this.animating = false;
                        this.slideArrived = false;
                        this.animStep++;
                    }
                }

                if (this.slideArrived) {
                    this.animating = true;
                }
                break;
            case 3:
                if (!this.animating) {
                    this.judgeFrame = 0;
                    // Fourth quarter; the draw x is slidePiece3X, which decreases below, so the visible
                    // quarter moves left with it.
                    graphics.setClip(this.slidePiece3X + 3 * (this.noteStripImage.getWidth() / 4), this.baseY, this.noteStripImage.getWidth() / 4, this.noteStripImage.getHeight());
                    graphics.drawImage(this.noteStripImage, this.slidePiece3X, this.baseY, 20);
                } else {
                    // The right ring flashes with frames 0 and 1 again, and this animation only
                    // starts after the key press below sets animating.
                    graphics.setClip(104, 139, this.centerImage.getWidth(), this.centerImage.getHeight());
                    graphics.drawImage(this.centerImage, 104, 139, 20);
                    setClipRect(72, 164, 100, 36);
                    graphics.drawImage(this.animFrames[0], 72, 164 - this.judgeFrame * 36, 20);

                    if (this.judgeFrame < 1) {
                        this.judgeFrame++;
                    } else {
                        // Once the judgement frames end, introSlideActive goes false, which hands
                        // control back to state 122 and resumes the dialogue.
                        graphics.setClip(180, 260, 200, 70);
                        this.animating = false;
                        this.introSlideActive = false;
                    }
                }

                if (this.slidePiece3X > 60) {
                    this.slidePiece3X -= 2;
                } else {
                    this.slidePiece3X = 60;

                    // The hand moves from x 240 to 140 in 10 steps of 10 and from y 150 to 170 in
                    // 10 steps of 2; the prompt shows once y has arrived.
                    if (this.arrowX > this.arrowTargetX) {
                        this.arrowX -= 10;
                    } else {
                        this.arrowX = this.arrowTargetX;
                    }

                    if (this.arrowY < this.arrowTargetY) {
                        this.arrowY += 2;
                    } else {
                        this.arrowY = this.arrowTargetY;
                        drawCenteredText("请按右键或6键");
                    }

                    graphics.setClip(this.arrowX, this.arrowY, this.arrowImage.getHeight(), this.arrowImage.getHeight());
                    graphics.drawImage(this.arrowImage, this.arrowX, this.arrowY, 20);
                }

                // 8256 is the right key or 6. The press adds 2 to the dialogue index and starts
                // the judgement frames, and the dialogue resumes at that new index once they end.
                if (isKeyPressed(8256) && this.slidePiece3X == 60) {
                    this.arrowX = 240;
                    this.arrowY = 150;
                    dialogueLineIndex += 2;
                    this.animating = true;
                }
        }
    }

    /**
     * White text centred along the top at y 8, clipped to a 20-pixel-high strip.
     */
    private static void drawCenteredText(String text) {
        graphics.setColor(16777215);
        graphics.setFont(font);
        graphics.setClip((240 - font.stringWidth(text)) / 2, 8, font.stringWidth(text), 20);
        graphics.drawString(text, (240 - font.stringWidth(text)) / 2, 8, 20);
    }

    /**
     * State 30. It resets all progress and goes to state 13 behind a wipe, with typing ready to
     * start from its first line.
     */
    private void startNewGame() {
        resetState();
        releaseAllImages();

        // Area energies are set from areaEnergyMax before it is changed to 1000, so they get half of the old
        // value, not 500.
        for (int i = 0; i < areaEnergies.length; i++) {
            areaEnergies[i] = areaEnergyMax / 2;
        }

        areaEnergyMax = 1000;
        this.wipePhase = 0;
        gameState = 13;
        menuRow = 1;
        inGame = false;
        beginTyping();
    }

    /**
     * Loads the main-menu image set: the UI frames, the decoration ball and its three turned
     * copies, the twelve titles and splash1. Only null entries are loaded, so repeated calls cost
     * nothing once everything is in memory.
     */
    private void loadUiImages() {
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
            // releaseUiImages clears all four together so the set stays consistent.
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
        
        if (this.splashImage == null) {
            this.splashImage = loadImage("splash1");
        }
    }

    /**
     * Clears the menu image set that loadUiImages fills; releaseAllImages does not touch these
     * arrays.
     */
    private void releaseUiImages() {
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

        this.splashImage = null;
    }

    /**
     * Nulls the images of the play, shop, select and role screens, resets the hit animation
     * counters, then asks for garbage collection. Among what it keeps are the loadUiImages set,
     * softKeyImages, rowBoxImages, charIcons and the loading bar.
     */
    private void releaseAllImages() {
        background = null;
        this.bannerImage = null;

        for (int i = 0; i < playbkImages.length; i++) {
            playbkImages[i] = null;
        }

        this.roadImage = null;
        this.shopBagImage = null;
        this.lockImage = null;
        this.unlockedImage = null;

        for (int i = 0; i < this.shopItemIcons.length; i++) {
            this.shopItemIcons[i] = null;
        }

        this.noteStripImage = null;
        this.numberImage = null;

        for (int i = 0; i < this.arrowIcons.length; i++) {
            this.arrowIcons[i] = null;
        }

        for (int i = 0; i < this.leftSlotImages.length; i++) {
            this.leftSlotImages[i] = null;
        }

        for (int i = 0; i < this.headImages.length; i++) {
            this.headImages[i] = null;
        }

        for (int i = 0; i < this.rightSlotImages.length; i++) {
            this.rightSlotImages[i] = null;
        }

        this.bonusImage = null;
        this.centerImage = null;

        for (int i = 0; i < this.effectImages.length; i++) {
            this.effectImages[i] = null;
        }

        for (int i = 0; i < this.bkImages.length; i++) {
            this.bkImages[i] = null;
        }

        for (int i = 0; i < this.bk1Images.length; i++) {
            this.bk1Images[i] = null;
        }

        for (int i = 0; i < this.bk2Images.length; i++) {
            this.bk2Images[i] = null;
        }

        for (int i = 0; i < this.padFlashImages.length; i++) {
            this.padFlashImages[i] = null;
        }

        for (int i = 0; i < this.animFrames.length; i++) {
            this.animFrames[i] = null;
        }

        for (int i = 0; i < this.animCounters.length; i++) {
            this.animCounters[i] = 0;
        }

        this.comboDigitShiftX = 0;
        this.animTimer = 0;
        this.judgeFrame = -1;
        this.effectFrame = 0;
        this.creatRoleImage = null;
        this.arrowImage = null;

        // The loop condition is i > length, so its body never runs and playerImages entries
        // keep their references.
        for (int i = 0; i > this.playerImages.length; i++) {
            this.playerImages[i] = null;
        }

        soundToggleImage = null;
        this.lvliImage = null;

        for (int i = 0; i < this.modeSelectImages.length; i++) {
            this.modeSelectImages[i] = null;
        }

        this.iMenuHeadImg = null;
        this.panImage = null;
        selRoleImage = null;
        selRoleImageMirrored = null;
        selPointerImage = null;
        selPointerMirrored = null;
        this.lowerArrowImage = null;
        this.upperArrowImage = null;

        for (int i = 0; i < this.textBoxImages.length; i++) {
            this.textBoxImages[i] = null;
        }

        for (int i = 0; i < this.mapTextImages.length; i++) {
            this.mapTextImages[i] = null;
        }

        this.guangImage = null;

        for (int i = 0; i < this.bannerImages.length; i++) {
            this.bannerImages[i] = null;
        }

        for (int i = 0; i < this.comboGuangImages.length; i++) {
            this.comboGuangImages[i] = null;
        }

        for (int i = 0; i < this.comboGuanggImages.length; i++) {
            this.comboGuanggImages[i] = null;
        }

        this.musicBgImage = null;

        for (int i = 0; i < this.songImages.length; i++) {
            this.songImages[i] = null;
        }

        attackImage = null;
        failImage = null;
        // Asks the VM to reclaim the dropped images before the next screen loads its own.
        System.gc();
    }

    /**
     * When openChannelOnExit is set, the platform is asked to open the channel page first; a failure is
     * only printed, and the exit still happens.
     */
    public static void exitGame() {
        // Optionally opens the channel page before the MIDlet quits
        if (openChannelOnExit) {
            try {
                cMIDlet.instance.platformRequest("http://portal.example/gcomm1/portal/spchannel.do?url=http://games.example/wap/s.do?j=3channel");
            } catch (Exception e) {
                System.out.println("链接========失败！！！");
            }
        }

        // The screen is released before notifyDestroyed tells the platform that the MIDlet has
        // finished.
        Display.getDisplay(cMIDlet.instance).setCurrent(null);
        cMIDlet.instance.notifyDestroyed();
    }

    /**
     * Names for some gameState values; the other states appear as plain numbers in paint.
     */
    private static final int MENU_RETURN_CONFIRM = 131,
            EXIT_CONFIRM = 130, EXIT_REQUEST = 129, STATS_SCREEN = 115,
            PRACTICE_ROOM = 112, SCENE_SELECT = 118,
            SUBMENU_SETTINGS = 11, REPLAY_MODE_MENU = 116,
            STAGE_LOADING = 17, GAME_LOGO = 8,
            SONG_QUEUE = 119, GAME_PROGRESS = 110;

    /**
     * Runs one frame. It computes this frame's key presses, then either plays a pending wipe or
     * dispatches on gameState to update and draw the current screen, and finally clears a tap
     * whose release came early. Each state draws the whole screen itself.
     */
    public final void paint(Graphics screenGraphics) {
        if (this.getWidth() == 320) {// 横屏时提示不支持
            // Only a width of exactly 320 is treated as landscape; in that case no state runs and
            // no input is read.
            screenGraphics.setColor(0x000000);
            screenGraphics.fillRect(0, 0, 240, 320);
            screenGraphics.setColor(0xffffff);
            screenGraphics.setClip(0, 0, 240, 320);
            screenGraphics.drawString("此游戏不支持横屏",
                    this.getWidth() / 2 - font
                    .stringWidth("此游戏不支持横屏") / 2,
                    this.getHeight() / 2, 0);
        } else {
            // 主绘制
            inputPressed = ~heldKeys & inputHeld;
            // inputPressed was just computed from the old heldKeys. Saving inputHeld now makes a
            // held key count as pressed only on its first frame: holding 2 gives inputPressed 4 on
            // the first frame and 0 afterwards.
            heldKeys = inputHeld;
            // The helpers draw through the static graphics field, so it is set before any state
            // runs.
            graphics = screenGraphics;
            DirectUtils.getDirectGraphics(graphics);
            // Each frame starts with the full 240x320 clip.
            setClipRect(0, 0, 240, 320);
            // An exception in any state is printed, and the rest of that frame, including the key
            // cleanup at the end, is skipped.
            try {

                // While wipePhase is 0, every frame goes to the screen wipe and no state is
                // handled. This is why many transitions below set wipePhase to 0 before changing
                // gameState: the wipe plays first, then the new state draws.
                if (this.wipePhase == 0) {
                    this.stepWipe(1);
                    return;
                }
                switch (gameState) {
                    // State 1 is a plain white screen.
                    case 1:
                        // 白色背景
                        graphics.setColor(0xffffff);
                        graphics.fillRect(0, 0, 240, 320);
                        break;

                    case 2:
                        // State 2 loads the images of a round; see loadAssets.
                        this.loadAssets();
                        break;

                    case 4:
                        // State 4 is the two-entry mode menu of updateMenu.
                        this.updateMenu();
                        break;

                    case 5:
                        // State 5 is the main menu. Clearing exitFromPause makes the exit confirm
                        // return here.
                        this.exitFromPause = false;
                        fillBackground(0);
                        setClipRect(0, 0, 240, 320);
                        // Each image is loaded only if missing, so coming back from another screen
                        // reloads what that screen released.
                        if (this.bannerImage == null) {
                            this.bannerImage = loadImage("menuworld");
                        }
                        if (selPointerImage == null) {
                            selPointerImage = loadImage("selpointer0");
                        }
                        if (this.splashImage == null) {
                            this.splashImage = loadImage("splash1");
                        }

                        // The mirrored pointer is rebuilt on every frame of this screen from
                        // selPointerImage; transform 2 mirrors it.
                        selPointerMirrored = Image
                                .createImage(selPointerImage, 0, 0,
                                        selPointerImage.getWidth(),
                                        selPointerImage.getHeight(),
                                        2);

                        drawImageIfNotNull(this.splashImage, 0, 0, 20);
                        drawImageIfNotNull(this.bannerImage,
                                (240 - this.bannerImage.getWidth()) / 2,
                                97, Graphics.TOP | Graphics.LEFT);

                        ++this.animTick;
                        if (this.animTick < 6) {
                            // The pointer moves down 24 pixels per menu row. menuRow runs from 1
                            // to 9, so row 1 is at pointerY and row 9 is at pointerY + 192.
                            drawImageIfNotNull(selPointerImage,
                                    this.pointerX, this.pointerY
                                    + 24 * (menuRow - 1),
                                    Graphics.TOP | Graphics.LEFT);
                            drawImageIfNotNull(selPointerMirrored, this.pointerX
                                    + 165, this.pointerY
                                    + 24 * (menuRow - 1),
                                    Graphics.TOP | Graphics.LEFT);
                        } else if (this.animTick >= 6
                                && this.animTick < 12) {
                            drawImageIfNotNull(selPointerImage,
                                    this.pointerX, this.pointerY
                                    + 24 * (menuRow - 1),
                                    Graphics.TOP | Graphics.LEFT);
                            drawImageIfNotNull(selPointerImage,
                                    this.pointerX, this.pointerY
                                    + 24 * (menuRow - 1),
                                    Graphics.TOP | Graphics.LEFT);

                            drawImageIfNotNull(selPointerMirrored, this.pointerX
                                    + 165, this.pointerY
                                    + 24 * (menuRow - 1),
                                    Graphics.TOP | Graphics.LEFT);
                            drawImageIfNotNull(selPointerMirrored, this.pointerX
                                    + 165, this.pointerY
                                    + 24 * (menuRow - 1),
                                    Graphics.TOP | Graphics.LEFT);
                        } else if (this.animTick >= 12) {
                            this.animTick = 0;

                            drawImageIfNotNull(selPointerImage,
                                    this.pointerX, this.pointerY
                                    + 24 * (menuRow - 1),
                                    Graphics.TOP | Graphics.LEFT);

                            drawImageIfNotNull(selPointerMirrored, this.pointerX
                                    + 165, this.pointerY
                                    + 24 * (menuRow - 1),
                                    Graphics.TOP | Graphics.LEFT);
                        }

                        // Once wipePhase is 1, this screen runs the wipe in the other direction
                        // and skips all key handling for the frame.
                        if (this.wipePhase == 1) {
                            this.stepWipe(0);
                            break;
                        }

                        if (isKeyPressed(5140)) {
                            if (--menuRow < 1) {
                                menuRow = 9;
                            }
                            break;
                        }

                        if (isKeyPressed(10560)) {
                            if (++menuRow > 9) {
                                menuRow = 1;
                            }
                            break;
                        }

                        if (isKeyPressed(49184)) {
                            // Each menuRow value from 1 to 9 picks a target screen. Entries that
                            // load images first release the current set, so two screens' images
                            // are never held at once.
                            switch (menuRow) {
                                case 1:
                                    // If loadProgress returns true, a save exists and play goes on
                                    // from it. Otherwise all state is reset and a new game starts
                                    // with full area energies.
                                    if (this.loadProgress()) {
                                        this.releaseMainMenuImages();
                                        for (int cellVal = 0; cellVal < this.textBoxImages.length; ++cellVal) {
                                            this.textBoxImages[cellVal] = null;
                                        }
                                        inGame = false;
                                        gameState = STAGE_LOADING;
                                    } else {

                                        this.resetState();
                                        this.releaseAllImages();
                                        // The area energies are filled with the areaEnergyMax value from
                                        // before this step, and only afterwards is areaEnergyMax set
                                        // to 1000. Swapping these two steps changes the value the
                                        // energies start with.
                                        for (int cellVal = 0; cellVal < areaEnergies.length; ++cellVal) {
                                            areaEnergies[cellVal] = areaEnergyMax;
                                        }
                                        areaEnergyMax = 1000;
                                        this.wipePhase = 0;
                                        gameState = STAGE_LOADING;
                                        menuRow = 1;
                                        inGame = false;
                                        this.beginTyping();
                                    }
                                    break;
                                case 2:
                                    this.releaseMainMenuImages();
                                    for (int cellVal = 0; cellVal < this.practiceRoomImages.length; ++cellVal) {
                                        this.practiceRoomImages[cellVal] = loadImage(new StringBuffer(
                                                "practiceroom").append(cellVal)
                                                .toString());
                                    }
                                    for (int cellVal = 0; cellVal < this.textBoxImages.length; ++cellVal) {
                                        this.textBoxImages[cellVal] = loadImage(new StringBuffer(
                                                "textkuang")
                                                .append(cellVal)
                                                .toString());
                                    }
                                    this.wipePhase = 0;
                                    gameState = PRACTICE_ROOM;
                                    break;
                                case 3:
                                    this.releaseMainMenuImages();
                                    for (int cellVal = 0; cellVal < this.textBoxImages.length; ++cellVal) {
                                        this.textBoxImages[cellVal] = loadImage(new StringBuffer(
                                                "textkuang")
                                                .append(cellVal)
                                                .toString());
                                    }
                                    for (int cellVal = 0; cellVal < this.mapTextImages.length; ++cellVal) {
                                        this.mapTextImages[cellVal] = loadImage(new StringBuffer(
                                                "maptext")
                                                .append(cellVal)
                                                .toString());
                                    }
                                    this.wipePhase = 0;
                                    gameState = SCENE_SELECT;
                                    break;

                                case 4:

                                    this.releaseMainMenuImages();

                                    this.shopBagImage = loadImage("shopbag");
                                    this.lockImage = loadImage("suo");
                                    this.unlockedImage = loadImage("jiesuo");
                                    for (int cellVal = 0; cellVal < this.rowBoxImages.length; ++cellVal) {
                                        this.rowBoxImages[cellVal] = loadImage(new StringBuffer(
                                                "shopkuang")
                                                .append(cellVal)
                                                .toString());
                                    }
                                    for (int cellVal = 0; cellVal < this.shopItemIcons.length; ++cellVal) {
                                        this.shopItemIcons[cellVal] = loadImage(new StringBuffer(
                                                "shopping")
                                                .append(cellVal)
                                                .toString());
                                    }
                                    selPointerImage = loadImage("selpointer0");

                                    this.upperArrowImage = Image
                                            .createImage(selPointerImage, 0, 0,
                                                    selPointerImage.getWidth(),
                                                    selPointerImage.getHeight(),
                                                    7);

                                    this.lowerArrowImage = Image
                                            .createImage(selPointerImage, 0, 0,
                                                    selPointerImage.getWidth(),
                                                    selPointerImage.getHeight(),
                                                    5);

                                    this.loadCurrentSlot();

                                    this.wipePhase = 0;
                                    gameState = 12;

                                    break;

                                case 5:
                                    this.releaseMainMenuImages();
                                    gameState = EXIT_REQUEST;
                                    break;

                                case 6:
                                case 7:
                                case 8:
                                    this.releaseMainMenuImages();
                                    selPointerImage = loadImage("selpointer0");
                                    soundToggleImage = loadImage("set");

                                    screenTicks = 0;
                                    // settingsPage stores menuRow - 1, so menu rows 6, 7 and 8
                                    // become sub-screens 5, 6 and 7, which are sound, about and
                                    // help. State 11 depends on these exact values.
                                    settingsPage = (byte) (menuRow - 1);
                                    gameState = SUBMENU_SETTINGS;
                                    break;

                                case 9:
                                    gameState = EXIT_CONFIRM;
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
                        // reached PREFETCHED and roundPaused is off, stepTimer counts frames. Past
                        // 118 frames the page moves to the next track, and after the last index
                        // the list goes back to song 0.
                        if (multiSongRun) {
                            if (!this.worldTourMode) {
                                playTrack(this.queuedSongs[this.playingQueueSlot]);
                                // While sound is off playTrack creates no player; with none,
                                // the chaining is skipped.
                                if (musicPlayer != null && musicPlayer.getState() == Player.PREFETCHED
                                        && !this.roundPaused) {
                                    ++this.stepTimer;
                                    this.spawnBlocked = true;
                                    if (this.playingQueueSlot < this.lastQueuedSlot) {
                                        if (this.stepTimer > 118) {
                                            ++this.playingQueueSlot;
                                            this.stepTimer = 0;
                                            this.spawnBlocked = false;
                                        }
                                    } else {
                                        notesToSpawn = 0;
                                        this.stepTimer = 0;
                                        this.spawnBlocked = false;
                                    }
                                }
                            } else if (musicPlayer != null) {
                                this.updatePlaybackStates();
                            }
                        } else if (this.tourStageCursor != 0 || !this.worldTourMode) {
                            playTrack(this.chosenSingleSong);
                        } else {
                            // Track 8 plays only before the intro is done, when a dialog is up and
                            // tourStageCursor is 0.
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

                        if (isKeyPressed(32768)) {
                            this.wipePhase = 0;
                            if (this.hasRecordStore("creatRole1")) {
                                this.slotHasRole[0] = true;
                            }
                            if (this.hasRecordStore("creatRole2")) {
                                this.slotHasRole[1] = true;
                            }
                            if (this.hasRecordStore("creatRole3")) {
                                this.slotHasRole[2] = true;
                            }

                            this.loadingBar = loadImage("loading");
                            gameState = 6;
                            soundEnabled = true;
                            playTrack(10);
                        } else if (isKeyPressed(65536)) {
                            this.wipePhase = 0;

                            if (this.hasRecordStore("creatRole1")) {
                                this.slotHasRole[0] = true;
                            }
                            if (this.hasRecordStore("creatRole2")) {
                                this.slotHasRole[1] = true;
                            }
                            if (this.hasRecordStore("creatRole3")) {
                                this.slotHasRole[2] = true;
                            }
                            this.loadingBar = loadImage("loading");
                            gameState = 6;
                            soundEnabled = false;
                        }
                        break;
                    }

                    case 9: {
                        this.exitFromPause = true;

                        System.currentTimeMillis();
                        ++screenTicks;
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
                        drawImageIfNotNull(selRoleImage, 200,
                                82 + 31 * this.menuCursor,
                                Graphics.TOP | Graphics.LEFT);
                        drawImageIfNotNull(selRoleImageMirrored, 18,
                                82 + 31 * this.menuCursor,
                                Graphics.TOP | Graphics.LEFT);
                        this.navigateMenuTable();
                        if (isKeyPressed(16416) || isKeyPressed(32768)) {
                            // Menu rows map to fixed selection codes: row 0 becomes 36, and rows 1
                            // to 4 become 2 to 5. The selection runs only when menuChoiceLatch is above
                            // 0, and menuChoiceLatch is then cleared so one press cannot run it twice.
                            switch (this.menuCursor) {
                                case 0:
                                    this.pauseCommand = 36;
                                    break;

                                case 1:
                                    this.pauseCommand = 2;
                                    break;

                                case 2:
                                    this.pauseCommand = 3;
                                    break;

                                case 3:
                                    this.pauseCommand = 4;
                                    break;

                                case 4:
                                    this.pauseCommand = 5;
                                    break;
                            }

                            if (menuChoiceLatch > 0) {
                                this.handlePauseChoice(this.pauseCommand);
                                screenTicks = -1;
                                menuChoiceLatch = 0;
                            }
                        } else if (isKeyPressed(2304)) {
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

                        if ((inputPressed & 0x10000) != 0) {
                            if (!this.inPlaySession) {
                                System.out.println("返回菜单");
                                gameState = 5;
                            } else {
                                System.out.println("游戏子菜单进入暂停");
                                screenTicks = -1;
                                gameState = 9;
                            }
                            scrollDirection = -1;
                            textPageIndex = 0;
                            scrollLine = 0;
                            break;
                        } else {

                            if (settingsPage == 7) {
                                if ((inputPressed & 0x404) != 0) {
                                    scrollDirection = 2;
                                    screenTicks = 0;
                                } else if (isKeyPressed(51488)) {
                                    scrollDirection = 1;
                                    screenTicks = 0;
                                }

                            } else if (settingsPage == 5) {// 声音开关

                                if (isKeyPressed(8256) || isKeyPressed(64)) {
                                    soundEnabled = !soundEnabled;
                                    screenTicks = 0;
                                    if (!soundEnabled) {
                                        releasePlayer();
                                    } else {
                                        playTrack(10);
                                    }
                                }
                            }
                        }
                        // The text uses '^' as a line break for drawPagedText.
                        if (settingsPage == 6) {// 关于
                            fillBackground(0);
                            // 文字换行 分页换列
                            this.drawPagedText(
                                    "关于^"
                                    + "公司名称:^"
                                    + "示例游戏工作室^"
                                    + "客服电话:^"
                                    + "000-000-0000^"
                                    + "客服邮箱:^"
                                    + "support@mail.example^",

                                    0xffffff);
                            this.drawBottomRight();
                        } else if (settingsPage == 7) {// 说明

                            fillBackground(0);
                            // 文字换行 分页换列
                            this.drawPagedText(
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
                        } else if (settingsPage == 5) {// 音量
                            fillBackground(0);

                            if (soundEnabled) {

                                graphics.setClip(
                                        (240 - soundToggleImage.getWidth())
                                        / 2 - 15,
                                        148,
                                        soundToggleImage.getWidth(),
                                        26);
                                drawImageIfNotNull(
                                        soundToggleImage,
                                        (240 - soundToggleImage
                                        .getWidth()) / 2
                                        - 15,
                                        147,

                                        Graphics.TOP | Graphics.LEFT);
                            } else {
                                graphics.setClip(
                                        (240 - soundToggleImage
                                        .getWidth()) / 2 - 15,
                                        147,
                                        190,
                                        36);
                                drawImageIfNotNull(
                                        soundToggleImage,
                                        (240 - soundToggleImage
                                        .getWidth()) / 2 - 15,
                                        121,
                                        Graphics.TOP | Graphics.LEFT);
                            }

                            graphics.setClip(0, 0,
                                    240, 320);
                            drawImageIfNotNull(
                                    selPointerImage,
                                    180,
                                    145,
                                    Graphics.TOP | Graphics.LEFT);
                            this.drawBottomRight();
                        }

                        if (settingsPage == 7
                                && textPageIndex < pageCount - 1) {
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

                    case STAGE_LOADING:
                        playTrack(10);
                        this.resetLevel();

                        if (gameMode == 1) {
                            if (!this.paused) {
                                // stageLevels[0] is used as a 1-based index. A value of 0 here
                                // would index stageNoteCounts at -1, and the catch at the bottom of
                                // paint would swallow the exception and skip the rest of the
                                // frame.
                                notesToSpawn = this.stageNoteCounts[this.stageLevels[0] - 1];
                            } else {

                                currentSlot = 0;
                                notesToSpawn = this.stageNoteCounts[this.stageLevels[0] - 1];
                            }
                        } else {
                            notesToSpawn = this.stageNoteCounts[this.stageLevels[0] - 1];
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

                    case PRACTICE_ROOM: {// 112
                        this.updatePracticeRoom();

                        this.releaseMainMenuImages();
                        break;
                    }
                    case 113:
                        this.updateCharacterSelect();
                        break;

                    case STATS_SCREEN: // 115
                        this.drawStats();
                        break;

                    case REPLAY_MODE_MENU: // 116
                        this.drawReplayModeMenu();
                        break;

                    case 117:
                        this.drawSelectScreen();
                        break;

                    case SCENE_SELECT:
                        this.updateSceneSelect();
                        break;

                    case SONG_QUEUE:// 119
                        this.drawSelectScreen();
                        break;

                    case 120: {
                        fillBackground(0);

                        ++this.anyKeyBlinkTick;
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

                        if (this.anyKeyBlinkTick < 6) {
                            drawImageIfNotNull(
                                    this.warnImage,
                                    (240 - this.warnImage
                                    .getWidth()) / 2,
                                    320
                                    - this.warnImage
                                    .getHeight(),
                                    Graphics.TOP
                                    | Graphics.LEFT);
                        } else if (this.anyKeyBlinkTick < 6
                                || this.anyKeyBlinkTick >= 8) {
                            this.anyKeyBlinkTick = 0;
                        }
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
                            this.warnImage = null;
                            gameState = 121;
                        }
                        break;
                    }

                    case 121: {
                        fillBackground(0);

                        this.splashSlideY += 20;

                        drawImageIfNotNull(
                                this.splashImage,

                                0,
                                320
                                - this.splashImage
                                .getHeight()
                                - this.splashSlideY,
                                Graphics.TOP | Graphics.LEFT);

                        if (this.splashSlideY > 240) {
                            this.splashSlideY = 240;
                            background = null;

                            selRoleImage = loadImage("selRolep");
                            // selRoleImageMirrored is the mirrored copy of selRoleImage (transform 2), so one
                            // file gives pointers facing left and right.
                            selRoleImageMirrored = Image.createImage(selRoleImage,
                                    0, 0, selRoleImage.getWidth(), selRoleImage
                                    .getHeight(),
                                    2);

                            gameState = GAME_PROGRESS;

                        }
                        break;
                    }
                    case 122: {
                        playTrack(10);
                        // 利用按键导致的introFrames变化，更新相关变量值

                        this.paintScene();

                        // dialogueLineIndex goes up by 2 per line pair, since each step shows
                        // dialogueLines[dialogueLineIndex] and [dialogueLineIndex + 1]. These fixed values
                        // start sub-scenes, and dialogueLines must hold at least dialogueLineIndex + 2
                        // entries.
                        if (dialogueLineIndex == 16) {
                            gameState = 123;
                        }

                        if (dialogueLineIndex == 24) {
                            this.introSlideActive = true;

                        }

                        if (dialogueLineIndex == 48) {
                            gameState = 7;
                        }

                        if (dialogueLineIndex == 34) {
                            this.arrowTutorialStep = 0;
                        }

                        if (dialogueLineIndex == 54) {
                            this.loadTourMenuImages();
                            this.resetNoteTutorial();
                            inGame = true;
                            this.tourIntroSeen = true;
                            this.saveCurrentSlot();
                            this.tourStageCursor = 0;
                            gameState = 125;
                        }

                        // Dialogue moves forward only when no jump and no arrow tutorial is
                        // running, which is when arrowTutorialStep is -1.
                        if (!this.introSlideActive && this.arrowTutorialStep == -1) {

                            if (isKeyPressed(16416)) {

                                // 按确定键推进对话
                                if (dialogueLineIndex < 47) {
                                    dialogueLineIndex += 2;
                                } else if (dialogueLineIndex < 54) {
                                    dialogueLineIndex += 2;
                                }
                            }

                        }

                        graphics.setClip(0, 0, 240, 320);

                        graphics.setFont(font);

                        // 绘制半透明黑色背景
                        if (!this.introSlideActive && this.arrowTutorialStep == -1) {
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
                        if (!this.introSlideActive && this.arrowTutorialStep == -1) {
                            drawImageIfNotNull(this.dialogBoxImages[0],
                                    0,
                                    320 - this.dialogBoxImages[0].getHeight(),
                                    20);
                        }

                        graphics.setColor(0xffffff);
                        // Text is clipped to a 240x60 box at dialogueTextX and dialogueTextY, which fits
                        // the two lines drawn 35 pixels apart.
                        graphics.setClip(dialogueTextX, dialogueTextY, 240, 60);

                        // 显示对词
                        if (!introSlideActive && arrowTutorialStep == -1) {

                            graphics
                                    .drawString(dialogueLines[dialogueLineIndex],
                                            dialogueTextX,
                                            dialogueTextY, 20);
                            graphics
                                    .drawString(dialogueLines[dialogueLineIndex + 1]
                                            ,
                                            dialogueTextX,
                                            dialogueTextY + 35, 20);

                            // 显示角色动画
                            if (characterIndex == 0) {

                                // Each character is clipped to a 100x130 box at the portrait position,
                                // so only one frame of the sprite sheet can be seen.
                                graphics
                                        .setClip(this.portraitX,
                                                this.portraitY,
                                                100, 130);
                                if (dialogueLineIndex == 6 || dialogueLineIndex == 8) {

                                    drawImageIfNotNull(
                                            playerImages[4],
                                            this.portraitX, this.portraitY,
                                            Graphics.TOP | Graphics.LEFT);
                                    drawImageIfNotNull(charIcons[7],
                                            this.portraitX, this.portraitY,
                                            Graphics.TOP | Graphics.LEFT);


                                } else if (dialogueLineIndex == 2 || dialogueLineIndex == 10) {
                                    // 角色跳舞2，3状态
                                    if (this.defaultHairstyle) {
                                        drawImageIfNotNull(charIcons[2],
                                                this.portraitX, this.portraitY,
                                                Graphics.TOP | Graphics.LEFT);
                                    } else {
                                        drawImageIfNotNull(charIcons[3],
                                                this.portraitX, this.portraitY,
                                                Graphics.TOP | Graphics.LEFT);

                                    }

                                    if (this.defaultOutfit) {
                                        drawImageIfNotNull(playerImages[2],
                                                this.portraitX, this.portraitY,
                                                Graphics.TOP
                                                        | Graphics.LEFT);
                                    } else {
                                        drawImageIfNotNull(playerImages[3],
                                                this.portraitX, this.portraitY,
                                                Graphics.TOP
                                                        | Graphics.LEFT);
                                    }

                                } else {

                                    drawImageIfNotNull(playerImages[5],
                                            this.portraitX, this.portraitY,
                                            Graphics.TOP | Graphics.LEFT);
                                    drawImageIfNotNull(charIcons[5],
                                            this.portraitX, this.portraitY,
                                            Graphics.TOP | Graphics.LEFT);


                                }


                            } else if (characterIndex == 1) {

                                graphics
                                        .setClip(this.portraitX,
                                                this.portraitY,
                                                100, 130);
                                if (dialogueLineIndex == 6 || dialogueLineIndex == 8) {

                                    drawImageIfNotNull(
                                            playerImages[4],
                                            this.portraitX, this.portraitY,
                                            Graphics.TOP | Graphics.LEFT);
                                    drawImageIfNotNull(charIcons[7],
                                            this.portraitX, this.portraitY,
                                            Graphics.TOP | Graphics.LEFT);


                                } else if (dialogueLineIndex == 2 || dialogueLineIndex == 10) {
                                    // 角色跳舞2，3状态
                                    if (this.defaultOutfit) {
                                        drawImageIfNotNull(playerImages[0],
                                                this.portraitX, this.portraitY,
                                                Graphics.TOP | Graphics.LEFT);
                                    } else {
                                        drawImageIfNotNull(playerImages[1],
                                                this.portraitX, this.portraitY,
                                                Graphics.TOP
                                                        | Graphics.LEFT);

                                    }

                                    if (this.defaultHairstyle) {
                                        drawImageIfNotNull(charIcons[0],
                                                this.portraitX, this.portraitY,
                                                Graphics.TOP | Graphics.LEFT);
                                    } else {
                                        drawImageIfNotNull(charIcons[1],
                                                this.portraitX, this.portraitY,
                                                Graphics.TOP
                                                        | Graphics.LEFT);
                                    }


                                } else {

                                    drawImageIfNotNull(charIcons[2],
                                            this.portraitX, this.portraitY,
                                            Graphics.TOP | Graphics.LEFT);
                                    drawImageIfNotNull(playerImages[2],
                                            this.portraitX, this.portraitY,
                                            Graphics.TOP | Graphics.LEFT);
                                }


                            } else if (characterIndex == 2) {

                                graphics
                                        .setClip(this.portraitX,
                                                this.portraitY,
                                                100, 130);
                                if (dialogueLineIndex == 6 || dialogueLineIndex == 8) {

                                    drawImageIfNotNull(
                                            playerImages[4],
                                            this.portraitX, this.portraitY,
                                            Graphics.TOP | Graphics.LEFT);
                                    drawImageIfNotNull(charIcons[7],
                                            this.portraitX, this.portraitY,
                                            Graphics.TOP | Graphics.LEFT);


                                } else if (dialogueLineIndex == 2 || dialogueLineIndex == 10) {
                                    // 角色跳舞2，3状态
                                    if (this.defaultOutfit) {
                                        drawImageIfNotNull(playerImages[5],
                                                this.portraitX, this.portraitY,
                                                Graphics.TOP | Graphics.LEFT);
                                    } else {
                                        drawImageIfNotNull(playerImages[6],
                                                this.portraitX, this.portraitY,
                                                Graphics.TOP
                                                        | Graphics.LEFT);

                                    }

                                    if (this.defaultHairstyle) {
                                        drawImageIfNotNull(charIcons[5],
                                                this.portraitX, this.portraitY,
                                                Graphics.TOP | Graphics.LEFT);
                                    } else {
                                        drawImageIfNotNull(charIcons[6],
                                                this.portraitX, this.portraitY,
                                                Graphics.TOP
                                                        | Graphics.LEFT);
                                    }


                                } else {

                                    drawImageIfNotNull(charIcons[2],
                                            this.portraitX, this.portraitY,
                                            Graphics.TOP | Graphics.LEFT);
                                    drawImageIfNotNull(playerImages[2],
                                            this.portraitX, this.portraitY,
                                            Graphics.TOP | Graphics.LEFT);
                                }


                            } else if (characterIndex == 3) {

                                graphics
                                        .setClip(this.portraitX,
                                                this.portraitY,
                                                100, 130);
                                if (dialogueLineIndex == 6 || dialogueLineIndex == 8) {

                                    drawImageIfNotNull(
                                            playerImages[0],
                                            this.portraitX, this.portraitY,
                                            Graphics.TOP | Graphics.LEFT);
                                    drawImageIfNotNull(charIcons[0],
                                            this.portraitX, this.portraitY,
                                            Graphics.TOP | Graphics.LEFT);


                                } else if (dialogueLineIndex == 2 || dialogueLineIndex == 10) {
                                    // 角色跳舞2，3状态
                                    if (this.defaultOutfit) {
                                        drawImageIfNotNull(playerImages[4],
                                                this.portraitX, this.portraitY,
                                                Graphics.TOP | Graphics.LEFT);
                                    } else {
                                        drawImageIfNotNull(playerImages[7],
                                                this.portraitX, this.portraitY,
                                                Graphics.TOP
                                                        | Graphics.LEFT);

                                    }

                                    if (this.defaultHairstyle) {
                                        drawImageIfNotNull(charIcons[4],
                                                this.portraitX, this.portraitY,
                                                Graphics.TOP | Graphics.LEFT);
                                    } else {
                                        drawImageIfNotNull(charIcons[7],
                                                this.portraitX, this.portraitY,
                                                Graphics.TOP
                                                        | Graphics.LEFT);
                                    }


                                } else {
                                    drawImageIfNotNull(charIcons[2],
                                            this.portraitX, this.portraitY,
                                            Graphics.TOP | Graphics.LEFT);
                                    drawImageIfNotNull(playerImages[2],
                                            this.portraitX, this.portraitY,
                                            Graphics.TOP | Graphics.LEFT);

                                }
                            }
                        }
                        if (this.introSlideActive) {
                            this.updateNoteTutorial();
                            if (isKeyPressed(32768)) {
                                this.loadTourMenuImages();
                                this.resetNoteTutorial();
                                inGame = true;
                                dialogueLineIndex = 0;
                                this.arrowTutorialStep = -1;
                                this.tourStageCursor = 0;
                                gameState = 125;
                                break;
                            }

                        }
                        // While the arrow tutorial is running, arrowTutorialStep is not -1, and the soft
                        // key skips straight to the main menu. The break stops the arrow step from
                        // drawing on the same frame.
                        if (isKeyPressed(32768) && this.arrowTutorialStep != -1) {
                            this.loadTourMenuImages();
                            this.resetNoteTutorial();
                            inGame = true;
                            dialogueLineIndex = 0;
                            this.arrowTutorialStep = -1;
                            this.tourStageCursor = 0;
                            gameState = 125;
                            break;
                        }


                        // arrowTutorialStep steps 0 to 3 move the arrow to a screen corner one at a time
                        // and wait for keys 1, 3, 9 and 7. Each wait only starts when the position
                        // lands exactly on the checked value, for example 80 - 10n for arrowY must
                        // reach 74. If the steps change, a position can skip past that value.
                        switch (this.arrowTutorialStep) {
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
                                        activeAreaKey = 1;
                                        blinkActive = true;
                                        ++this.arrowY;
                                        dialogueLineIndex += 2;
                                    }
                                    this.drawCenteredText("请按“1”键");

                                }
                                if (!this.blinkActive && this.arrowY == 75
                                        && this.arrowX == 40) {
                                    System.out.println("nonnn");
                                    ++this.arrowTutorialStep;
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
                            case 1:
                                if (this.arrowX < 180) {
                                    this.arrowX += 6;
                                } else if (this.arrowX == 184) {
                                    if (isKeyPressed(8)) {
                                        activeAreaKey = 3;
                                        blinkActive = true;
                                        ++this.arrowX;
                                    }
                                    this.drawCenteredText("请按“3”键");

                                }
                                if (!this.blinkActive && this.arrowX == 185) {
                                    ++this.arrowTutorialStep;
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
                                        activeAreaKey = 9;
                                        blinkActive = true;
                                        ++this.arrowY;
                                    }
                                    this.drawCenteredText("请按“9”键");

                                }
                                if (!this.blinkActive && this.arrowY == 244) {
                                    ++this.arrowTutorialStep;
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
                                        this.activeAreaKey = 7;
                                        this.blinkActive = true;
                                        ++this.arrowX;
                                        dialogueLineIndex += 2;
                                    }
                                    this.drawCenteredText("请按“7”键");

                                }
                                if (!this.blinkActive && this.arrowX == 36) {
                                    this.arrowTutorialStep = -1;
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
                        this.updateNoteTutorial();
                        break;

                    case 125:
                        playTrack(10);
                        this.drawTourMenu();
                        break;


                    case 126: {
                        fillBackground(0);

                        drawImageIfNotNull(introImages[0], 0,
                                320
                                        - this.introImages[0]
                                        .getHeight() - 30, 0x14);
                        this.drawClouds();
                        graphics.setClip(0, 0,
                                240, 320);

                        // introPiecesTick counts frames. Each range from 0 to 96 plays one intro image,
                        // and every second frame moves to the next offset in that image's table.
                        // Each step is capped at its table's last index. The last range
                        // moves to state 127 once step 6 passes 12.
                        ++this.introPiecesTick;
                        if (introPiecesTick < 6) {
                            if (this.introPiecesTick % 2 == 0
                                    && this.introPiecesTick != 0) {
                                ++this.introSpriteSteps[0];
                                if (this.introSpriteSteps[0] > 2) {
                                    this.introSpriteSteps[0] = 2;
                                }
                            }
                            graphics
                                    .drawImage(
                                            introImages[1],
                                            (introSpriteX1[introSpriteSteps[0]]),
                                            introPiecesY, 0x18);
                        }
                        if (introPiecesTick >= 6 && introPiecesTick < 18) {

                            if (this.introPiecesTick % 2 == 0
                                    && this.introPiecesTick != 0) {
                                ++this.introSpriteSteps[1];
                                if (this.introSpriteSteps[1] > 6) {
                                    this.introSpriteSteps[1] = 6;
                                }
                            }
                            graphics
                                    .drawImage(
                                            introImages[2],
                                            (introSpriteX2[introSpriteSteps[1]]),
                                            introPiecesY, 0x18);
                        }

                        if (introPiecesTick >= 18 && introPiecesTick < 24) {
                            if (this.introPiecesTick % 2 == 0
                                    && this.introPiecesTick != 0) {
                                ++this.introSpriteSteps[2];
                                if (this.introSpriteSteps[2] > 2) {
                                    this.introSpriteSteps[2] = 2;
                                }
                            }
                            graphics
                                    .drawImage(
                                            introImages[3],
                                            (introSpriteX3[introSpriteSteps[2]]),
                                            introPiecesY, 0x18);
                        }
                        if (introPiecesTick >= 24 && introPiecesTick < 26) {
                            graphics
                                    .drawImage(
                                            introImages[5],
                                            137, introPiecesY, 0x18);

                        }
                        if (introPiecesTick >= 26 && introPiecesTick < 36) {

                            if (this.introPiecesTick % 2 == 0
                                    && this.introPiecesTick != 0) {
                                ++this.introSpriteSteps[3];
                                if (this.introSpriteSteps[3] > 5) {
                                    this.introSpriteSteps[3] = 5;
                                }
                            }
                            graphics
                                    .drawImage(
                                            introImages[4],
                                            (introSpriteX4[introSpriteSteps[3]]),
                                            introPiecesY, 0x18);
                        }
                        if (introPiecesTick >= 36 && introPiecesTick < 60) {
                            if (this.introPiecesTick % 2 == 0
                                    && this.introPiecesTick != 0) {
                                ++this.introSpriteSteps[4];
                                if (this.introSpriteSteps[4] > 6) {
                                    this.introSpriteSteps[4] = 6;
                                }
                            }
                            graphics
                                    .drawImage(
                                            introImages[5],
                                            (introSpriteX5[introSpriteSteps[4]]),
                                            introPiecesY, 0x18);
                        }

                        if (introPiecesTick >= 60 && introPiecesTick < 68) {
                            if (this.introPiecesTick % 2 == 0
                                    && this.introPiecesTick != 0) {
                                ++this.introSpriteSteps[5];
                                if (this.introSpriteSteps[5] > 3) {
                                    this.introSpriteSteps[5] = 3;
                                }
                            }
                            graphics
                                    .drawImage(
                                            introImages[6],
                                            (introSpriteX6[introSpriteSteps[5]]),
                                            introPiecesY, 0x18);
                        }
                        if (introPiecesTick >= 68 && introPiecesTick < 70) {
                            graphics
                                    .drawImage(
                                            introImages[7],
                                            178, introPiecesY, 0x18);
                        }
                        if (introPiecesTick >= 70 && introPiecesTick < 96) {
                            if (this.introPiecesTick % 2 == 0
                                    && this.introPiecesTick != 0) {
                                ++this.introSpriteSteps[6];
                                if (this.introSpriteSteps[6] > 12) {
                                    this.introSpriteSteps[6] = 12;
                                    gameState = 127;
                                }
                            }
                            graphics
                                    .drawImage(
                                            introImages[7],
                                            (introSpriteX7[introSpriteSteps[6]]),
                                            introPiecesY, 0x18);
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
                        // entering scene 1. No keeps the save and enters scene 2. activeSaveSlot picks
                        // the slot from 0 to 2.
                        if (isKeyPressed(32768)) {
                            if (this.activeSaveSlot == 0) {
                                this.deleteRecordStore("creatRole1");
                                this.resetProgress();
                                this.leaveSaveSlots(1);
                            } else if (this.activeSaveSlot == 1) {
                                this.deleteRecordStore("creatRole2");
                                this.resetProgress();
                                this.leaveSaveSlots(1);
                            } else if (this.activeSaveSlot == 2) {
                                this.deleteRecordStore("creatRole3");
                                this.resetProgress();
                                this.leaveSaveSlots(1);

                            }
                        } else if (isKeyPressed(65536)) {

                            if (this.activeSaveSlot == 0) {
                                this.leaveSaveSlots(2);
                            } else if (this.activeSaveSlot == 1) {
                                this.leaveSaveSlots(2);

                            } else if (this.activeSaveSlot == 2) {
                                this.leaveSaveSlots(2);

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
                        this.drawPagedText(this.exitPromptText, 0xffffff);
                        this.drawLabels("确定", "返回");
                        if (isKeyPressed(32768)) {
                            openChannelOnExit = true;
                            exitGame();
                        } else if (isKeyPressed(65536)) {
                            this.exitImage = null;
                            gameState = 5;
                        }
                        break;

                    case EXIT_CONFIRM:
                        graphics.setClip(0, 0, 240, 320);
                        switch (this.exitConfirmPage) {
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
                                    ++this.exitConfirmPage;
                                } else if (isKeyPressed(65536)) {
                                    this.exitImage = null;
                                    // Back returns to the screen the confirm was opened from.
                                    // exitFromPause is true only when the confirm came from the pause
                                    // menu in state 9.
                                    if (!this.exitFromPause) {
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
                                this.drawPagedText(this.exitTextConfirm,
                                        0xffffff);
                                this.drawLabels("确定", "退出");
                                if (isKeyPressed(32768)) {
                                    openChannelOnExit = true;
                                    exitGame();
                                } else if (isKeyPressed(65536)) {
                                    exitGame();
                                }
                                break;
                        }
                        break;

                    case MENU_RETURN_CONFIRM:
                        fillBackground(0);
                        graphics.setColor(0xffffff);
                        graphics
                                .drawString(
                                        this.returnToMenuPrompt,
                                        (240 - font
                                                .stringWidth(this.returnToMenuPrompt)) / 2,
                                        160, 0);
                        this.drawLabels("确定", "返回");
                        if (isKeyPressed(32768)) {
                            this.wipePhase = 0;
                            this.resetSession();
                        } else if (isKeyPressed(65536)) {
                            gameState = 9;
                        }
                        break;

                    case GAME_LOGO + 191: // 199
                        fillBackground(0);
                        graphics.setColor(0xffffff);
                        String pausedText = "暂停";
                        graphics.drawString(pausedText, 120 - fontHeight,
                                160 - fontHeight / 2, Graphics.TOP
                                        | Graphics.LEFT);
                        this.drawLabels(null, "返回");
                        if (isKeyPressed(65536)) {
                            this.roundPaused = false;
                            if (this.lastScreen == 7) {
                                notesToSpawn = this.stageNoteCounts[this.stageLevels[0] - 1];
                                if (soundEnabled) {
                                    if (multiSongRun) {
                                        if (!this.worldTourMode) {
                                            playTrack(this.queuedSongs[this.playingQueueSlot]);
                                        } else if (musicPlayer != null) {
                                            this.updatePlaybackStates();
                                        }
                                    } else if (this.tourStageCursor != 0
                                            || !this.worldTourMode) {
                                        playTrack(this.chosenSingleSong);
                                    } else {
                                        playTrack(8);
                                    }
                                    // The track is still the one hideNotify stopped, so playTrack
                                    // leaves it be: it goes on from the saved position.
                                    try {
                                        musicPlayer.setMediaTime(savedMediaTime);
                                        musicPlayer.start();
                                    } catch (Exception e) {
                                    }
                                }
                            } else {
                                playTrack(10);
                            }
                            gameState = this.lastScreen;
                        }
                        break;
                }

                if (lateReleaseKeys != 0) {
                    inputHeld = 0;
                }
                lateReleaseKeys = 0;
                graphics = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void run() {
        fontHeight = (short) (font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL)).getHeight();
        this.dialogueTextX = 3;
        this.dialogueTextY = 245;
        Thread.yield();

        while(gameState != 0) {
            Thread.yield();

            // inputBlockFrames counts down once per frame. While it is above zero, keyPressed and
            // keyRepeated ignore input, which blocks keys for that many frames (about 75 ms each).
            if (inputBlockFrames > 0) {
                inputBlockFrames--;
            }

            this.frameStart = System.currentTimeMillis();
            instance.repaint();
            instance.serviceRepaints();

            // Wait out the rest of a 75 ms frame
            long elapsed;
            // This is a busy-yield wait, not a sleep. The elapsed >= 0 test ends the wait if the
            // clock goes backwards, so a clock change cannot stall the loop.
            do {
                Thread.yield();
            } while((elapsed = System.currentTimeMillis() - this.frameStart) < 75L && elapsed >= 0L);
        }

        releasePlayer();
        cMIDlet.instance.destroyApp(true);
    }

    public final void keyPressed(int keyCode) {
        if (inputBlockFrames > 0) {
            return;
        }
        inputHeld = keyCodeToMask(keyCode);
    }

    /**
     * If the released key is tracked in heldKeys, it is removed from inputHeld. Otherwise the
     * release is recorded in lateReleaseKeys so a quick tap is not lost.
     */
    public final void keyReleased(int keyCode) {
        int mask;
        if ((heldKeys & (mask = keyCodeToMask(keyCode))) != 0) {
            inputHeld &= ~mask;
        } else {
            lateReleaseKeys |= mask;
        }
    }

    public final void keyRepeated(int keyCode) {
        if (inputBlockFrames > 0) {
            return;
        }
        inputHeld = keyCodeToMask(keyCode);
    }

    protected final void hideNotify() {
        this.roundPaused = true;
        if (gameState != 199) {
            this.lastScreen = gameState;
        }

        if (soundEnabled && gameState == 7) {
            saveMusicPosition();
            stopMusic();
        } else {
            releasePlayer();
        }

        gameState = 199;
    }

    protected final void showNotify() {
        setInputCode(2);
    }

    private void saveGame(String storeName) {
        byte[] data = null;

        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream out;
            (out = new DataOutputStream(byteStream)).writeBoolean(this.tourIntroSeen);
            out.writeBoolean(this.defaultHairstyle);
            out.writeBoolean(this.defaultOutfit);
            out.writeInt(this.characterIndex);

            int i;
            // One byte is written per entry of ownedItems, so the record length depends on
            // the array sizes. Changing an array length invalidates existing saves.
            for(i = 0; i < this.ownedItems.length; ++i) {
                out.writeByte(this.ownedItems[i]);
            }

            out.writeInt(this.playerMoney);
            out.writeInt(this.purchaseCount);
            out.writeInt(this.bestSingleSongScore);
            out.writeInt(this.bestMultiSongScore);
            out.writeInt(maxCombo);

            for(i = 0; i < this.slotHasRole.length; ++i) {
                out.writeBoolean(this.slotHasRole[i]);
            }

            data = byteStream.toByteArray();
            byteStream.close();
            out.close();
        } catch (Exception e) {
        }

        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore(storeName, true)).getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
                store.closeRecordStore();
                return;
            }

            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
        }

    }

    private static boolean hasRecordStore(String storeName) {
        RecordStore store = null;

        try {
            store = RecordStore.openRecordStore(storeName, false);
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("错误信息！！！");
        }

        if (store == null) {
            return false;
        } else {
            return true;
        }
    }

    private boolean loadGame(String storeName) {
        boolean loaded = false;

        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore(storeName, false)).getNumRecords() > 0) {
                byte[] record = store.getRecord(1);
                ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
                DataInputStream in = new DataInputStream(byteStream);
                this.tourIntroSeen = in.readBoolean();
                this.defaultHairstyle = in.readBoolean();
                this.defaultOutfit = in.readBoolean();
                this.characterIndex = in.readInt();

                int i;
                for(i = 0; i < this.ownedItems.length; ++i) {
                    this.ownedItems[i] = in.readByte();
                }

                this.playerMoney = in.readInt();
                this.purchaseCount = in.readInt();
                this.bestSingleSongScore = in.readInt();
                this.bestMultiSongScore = in.readInt();
                maxCombo = in.readInt();

                for(i = 0; i < this.slotHasRole.length; ++i) {
                    this.slotHasRole[i] = in.readBoolean();
                }

                in.close();
                byteStream.close();
                store.closeRecordStore();
                loaded = true;
            }
        } catch (Exception e) {
        }

        return loaded;
    }

    private boolean loadProgress() {
        boolean loaded = false;

        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore("dongganjiewu", true)).getNumRecords() > 0) {
                byte[] record = store.getRecord(1);
                ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
                DataInputStream in = new DataInputStream(byteStream);
                this.buttonHeld = in.readInt();

                int i;
                for(i = 0; i < this.buttonDown.length; ++i) {
                    this.buttonDown[i] = in.readBoolean();
                }

                for(i = 0; i < this.itemCounts.length; ++i) {
                    this.itemCounts[i] = in.readInt();
                }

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
                hpMax[0] = in.readInt();
                hpMax[1] = in.readInt();
                hpMax[2] = in.readInt();
                hpMax[3] = in.readInt();
                attackValues[0] = in.readInt();
                attackValues[1] = in.readInt();
                attackValues[2] = in.readInt();
                attackValues[3] = in.readInt();

                for(i = 0; i < areaEnergies.length; ++i) {
                    areaEnergies[i] = in.readInt();
                }

                areaEnergyMax = in.readInt();
                in.readBoolean();
                in.readBoolean();
                in.readInt();
                energyGainLevel = in.readInt();
                defenseLevel = in.readInt();
                panSpeed = in.readInt();
                in.readInt();
                this.paused = in.readBoolean();
                in.readBoolean();
                currentSlot = in.readInt();
                in.close();
                loaded = true;
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }

        return loaded;
    }

    /**
     * Returns 1 if the direction's own key group is pressed, 2 if a different listed key is
     * pressed, and 0 otherwise. An unknown direction always returns 0.
     */
    private int checkLaneKey(int direction) {
        switch(direction) {
            case 0:

                if(isLeftPressed()){
                    return 1;
                }else {
                    if ((inputPressed & 28004) !=0){
                        return 2;
                    }
                }
                break;

            case 1:
                if(isUpPressed()){
                    return 1;
                }else {
                    if ((inputPressed & 31088) !=0){
                        return 2;
                    }
                }
                break;

            case 2:
                if(isDownPressed()){

                    return 1;
                }else {
                    if ((inputPressed & 27517) !=0){
                        return 2;
                    }
                }
                break;

            case 3:
                if(isRightPressed()){
                    return 1;
                }else {
                    if ((inputPressed & 23860) !=0){
                        return 2;

                    }
                }
                break;
        }
        return 0;
    }

    private static boolean isDownPressed(){
        return (inputPressed & 0x900)!=0;
    }
    private static boolean  isUpPressed(){
        return (inputPressed & 0x404)!=0;
    }
    private static boolean  isLeftPressed(){
        return (inputPressed & 0x1010)!=0;
    }
    private static boolean  isRightPressed(){
        return (inputPressed & 0x2040)!=0;
    }


    /**
     * Subtracts damage, reduced by 10 per defense level above 1, from the energy of the active
     * area's slot. Areas 1, 3, 7 and 9 map to slots 0 to 3. For example, damage 250 at
     * defenseLevel 3 removes 250 - 20 = 230. When the reduction exceeds the damage, nothing is
     * taken and the combo count is kept.
     */
    private void drainAreaEnergy(int damage) {
        switch(this.activeAreaKey) {
            case 1:
                if (damage - (defenseLevel - 1) * 10 < 0) {
                    areaEnergies[0] += 0;
                } else {
                    areaEnergies[0] -= damage - (defenseLevel - 1) * 10;
                    if (this.comboCounts[0] > 0) {
                        --this.comboCounts[0];
                    }
                }
                break;
            case 3:
                if (damage - (defenseLevel - 1) * 10 < 0) {
                    areaEnergies[1] += 0;
                } else {
                    areaEnergies[1] -= damage - (defenseLevel - 1) * 10;
                    if (this.comboCounts[1] > 0) {
                        --this.comboCounts[1];
                    }
                }
                break;
            case 7:
                if (damage - (defenseLevel - 1) * 10 < 0) {
                    areaEnergies[2] += 0;
                } else {
                    areaEnergies[2] -= damage - (defenseLevel - 1) * 10;
                    if (this.comboCounts[2] > 0) {
                        --this.comboCounts[2];
                    }
                }
                break;
            case 9:
                if (damage - (defenseLevel - 1) * 10 < 0) {
                    areaEnergies[3] += 0;
                } else {
                    areaEnergies[3] -= damage - (defenseLevel - 1) * 10;
                    if (this.comboCounts[3] > 0) {
                        --this.comboCounts[3];
                    }
                }
        }

        for(int i = 0; i < this.comboCounts.length; ++i) {
            if (this.comboCounts[i] < 0) {
                this.comboCounts[i] = 0;
            }
        }

    }

    /**
     * Handles a miss. It resets the streak, applies damage (50 when reducedMissDamage, else 250), clamps
     * energies at 0, lowers hitMeter by 10 with a floor of 0, and resets lane animations so
     * that only lane 3 shows state 3.
     */
    private void handleMiss() {
        this.comboVisible = false;
        this.animTimer = 5;
        comboStreak = 0;
        ++missCount;
        int i;
        if (this.saveBuffer[currentSlot] == 0) {
            if (this.reducedMissDamage) {
                this.drainAreaEnergy(50);
            } else {
                this.drainAreaEnergy(250);
            }

            for(i = 0; i < areaEnergies.length; ++i) {
                if (areaEnergies[i] < 0) {
                    areaEnergies[i] = 0;
                }
            }

            for(i = 0; i < 4; ++i) {
                if (this.comboCounts[i] <= 0) {
                    this.comboCounts[i] = 0;
                }
            }
        } else {
            if (this.reducedMissDamage) {
                this.drainAreaEnergy(50);
            } else {
                this.drainAreaEnergy(250);
            }

            for(i = 0; i < areaEnergies.length; ++i) {
                if (areaEnergies[i] < 0) {
                    areaEnergies[i] = 0;
                }
            }

            for(i = 0; i < 4; ++i) {
                if (this.comboCounts[i] <= 0) {
                    this.comboCounts[i] = 0;
                }
            }
        }

        // hitMeter stays within 0 to 50. handleHit caps the top end.
        if ((hitMeter -= 10) < 0) {
            hitMeter = 0;
        }

        for(i = 0; i < 4; ++i) {
            if (i == 3) {
                this.animStates[3] = 3;
            } else {
                this.animStates[i] = -1;
            }
        }

        this.judgeFrame = 6;
        playing = false;
    }

    /**
     * Handles a hit of the given grade on the given lane. The active area's energy rises by 5 + 2
     * * (energyGainLevel - 1), for example 9 at energyGainLevel 3, capped at areaEnergyMax. Every 10th consecutive
     * hit adds one combo, up to 7.
     */
    private void handleHit(int grade, int lane) {
        this.comboVisible = true;
        switch(this.activeAreaKey) {
            case 1:
                // The comboStreak != 0 test stops the streak of 0 left by handleMiss from counting
                // as a tenth hit.
                if (comboStreak % 10 == 0 && comboStreak != 0 && this.comboCounts[0] < 7) {
                    ++this.comboCounts[0];
                }

                areaEnergies[0] += 5 + (energyGainLevel - 1 << 1);
                if (areaEnergies[0] > areaEnergyMax) {
                    areaEnergies[0] = areaEnergyMax;
                }
                break;
            case 3:
                if (comboStreak % 10 == 0 && comboStreak != 0 && this.comboCounts[1] < 7) {
                    ++this.comboCounts[1];
                }

                areaEnergies[1] += 5 + (energyGainLevel - 1 << 1);
                if (areaEnergies[1] > areaEnergyMax) {
                    areaEnergies[1] = areaEnergyMax;
                }
                break;
            case 7:
                if (comboStreak % 10 == 0 && comboStreak != 0 && this.comboCounts[2] < 7) {
                    ++this.comboCounts[2];
                }

                areaEnergies[2] += 5 + (energyGainLevel - 1 << 1);
                if (areaEnergies[2] > areaEnergyMax) {
                    areaEnergies[2] = areaEnergyMax;
                }
                break;
            case 9:
                if (comboStreak % 10 == 0 && comboStreak != 0 && this.comboCounts[3] < 7) {
                    ++this.comboCounts[3];
                }

                areaEnergies[3] += 5 + (energyGainLevel - 1 << 1);
                if (areaEnergies[3] > areaEnergyMax) {
                    areaEnergies[3] = areaEnergyMax;
                }
        }

        int i;
        for(i = 0; i < 4; ++i) {
            if (this.comboCounts[i] > 7) {
                this.comboCounts[0] = 7;
            }
        }

        // Each hit raises hitMeter by panSpeed (1 + (panSpeed - 1)), capped at 50. For example,
        // panSpeed 2 adds 2 per hit.
        if ((hitMeter += 1 + (panSpeed - 1)) > 50) {
            hitMeter = 50;
        }

        ++comboStreak;
        // maxCombo holds the longest streak and is saved by saveGame.
        if (comboStreak > maxCombo) {
            maxCombo = comboStreak;
        }

        this.animTimer = 5;
        if (grade == 0) {
            ++coolHitCount;
        } else {
            ++goodHitCount;
        }

        switch(grade) {
            case 0:
                this.judgeFrame = 0;
                break;
            case 1:
                this.judgeFrame = 2;
                break;
            case 2:
                this.judgeFrame = 4;
        }

        if (this.ownedItems[6] == 0) {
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

        // Grade 0 always adds 80 to roundScore. Other grades add 80 only when flag 6 is 1, and 60
        // otherwise.
        i = grade == 0 ? 1 : 0;
        if (i != 0) {
            this.roundScore += 80;
        } else {
            if (this.ownedItems[6] == 1) {
                this.roundScore += 80;
            } else {
                this.roundScore += 60;
            }
        }
    }

    private boolean tickTimer(int limit) {
        if (gameState == 9) {
            return false;
        }
        tickTimerCounter++;
        if (tickTimerCounter >= limit) {
            tickTimerCounter = 0;
            return true;
        } else {
            return false;
        }
    }


    /**
     * Moves wipeStep one step in the given direction. Passing 8 going up sets loadPhase to 1, and
     * going below 0 sets it to 8, which drives the loader's phases in loadAssets. The amount
     * argument is not read.
     */
    private void stepTransition(int amount, int direction) {
        graphics.setColor(0);
        setClipRect(0, 0, 240, 320);

        if (direction == 1) {
            ++this.wipeStep;
            if (this.wipeStep > 8) {
                this.loadPhase = 1;
                return;
            }
        } else {
            --this.wipeStep;
            if ((this.wipeStep < 0)) {
               this.loadPhase = 8;
               return;
            }
        }
    }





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
            ++this.wipeStep;
            if (wipeStep > 8) {
                this.wipePhase = 1;
            }
        } else {
            --wipeStep;
            if (wipeStep < 0) {
                this.wipePhase = -1;
            }
        }

        for(int i = 0; i < 40; ++i) {
            graphics.fillRect(i << 3, 0, wipeStep, 320);
            graphics.fillRect(0, i << 3, 240, wipeStep);
        }
    }

    /**
     * Loader run once per frame. loadPhase selects the phase: 0 starts the transition, 1 loads all
     * images, 7 runs the closing transition, and 8 finishes and picks the next state. The progress
     * bar is 45 px wide per phase.
     */
    private void loadAssets() {
        fillBackground(0);
        releasePlayer();
        tickCount = 0;
        this.inPlaySession = true;
        gameOver2 = false;
        musicOn = false;
        drawOutlinedString("装载中......", -1, 275, 16777215, 0);
        // The clip width grows with loadPhase, revealing the loading bar in 45 px steps across the
        // 240 px screen.
        graphics.setClip(0, (320 - this.loadingBar.getHeight()) / 2, this.loadPhase * 45, this.loadingBar.getHeight());
        drawImageIfNotNull(this.loadingBar, 0, (320 - this.loadingBar.getHeight()) / 2, 20);
        int i;
        if (this.loadPhase == 0) {
            scrollLine = 0;
            // screenTicks is set to 1 only while the loader runs, and is cleared again in phase 8.
            if (screenTicks == 0) {
                screenTicks = 1;
            }

            this.stepTransition(40, 1);
        } else {
            if (this.loadPhase == 1) {
                this.releaseAllImages();

                try {

                    this.musicBgImage = loadImage("musickuang1");

                    for(i = 0; i < this.songImages.length; ++i) {
                        this.songImages[i] = loadImage(new StringBuffer("s").append(i).toString());
                    }

                    if (this.noteStripImage == null) {
                        this.noteStripImage = Image.createImage("/cool2.png");
                    }

                    if (this.numberImage == null) {
                        this.numberImage = Image.createImage("/number1.png");
                    }



                    for(i = 0; i < this.arrowIcons.length; ++i) {
                        if (this.ownedItems[11] == 1) {
                            this.arrowIcons[i] = loadImage(new StringBuffer("showbg").append(i).toString());
                        } else {
                            this.arrowIcons[i] = loadImage("showbg0");
                        }
                    }

                    for(i = 0; i < this.leftSlotImages.length; ++i) {
                        this.leftSlotImages[i] = loadImage(new StringBuffer("p").append(i).toString());
                    }

                    for(i = 0; i < this.headImages.length; ++i) {
                        this.headImages[i] = loadImage(new StringBuffer("head").append(i).toString());
                    }

                    for(i = 0; i < this.rightSlotImages.length; ++i) {
                        this.rightSlotImages[i] = loadImage(new StringBuffer("r").append(i).toString());
                    }

                    if (this.bonusImage == null) {
                        this.bonusImage = Image.createImage("/score.png");
                    }

                    if (this.centerImage == null) {
                        this.centerImage = Image.createImage("/center.png");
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


                    if (bgType == 0 || bgType == 2) {
                        for(i = 0; i < this.comboGuangImages.length; ++i) {
                            this.comboGuangImages[i] = loadImage(new StringBuffer("guang").append(i).toString());
                        }
                    } else if (bgType == 1) {
                        for(i = 0; i < this.comboGuangImages.length; ++i) {
                            this.comboGuanggImages[i] = loadImage(new StringBuffer("guangg").append(i).toString());
                        }
                    }

                    if (bgType == 0) {
                        for(i = 0; i < this.bkImages.length; ++i) {
                            this.bkImages[i] = loadImage(new StringBuffer("bk").append(i).toString());
                        }
                    } else if (bgType == 1) {
                        if (this.ownedItems[11] == 1) {
                            for(i = 0; i < this.bk1Images.length; ++i) {
                                this.bk1Images[i] = loadImage(new StringBuffer("bk1").append(i).toString());
                            }
                        } else {
                            for(i = 0; i < this.bkImages.length; ++i) {
                                this.bk1Images[i] = loadImage(new StringBuffer("bk").append(i).toString());
                            }
                        }
                    } else if (bgType == 2) {
                        if (this.ownedItems[12] == 1) {
                            for(i = 0; i < this.bk2Images.length; ++i) {
                                this.bk2Images[i] = loadImage(new StringBuffer("bk2").append(i).toString());
                            }
                        } else {
                            for(i = 0; i < this.bkImages.length; ++i) {
                                this.bk2Images[i] = loadImage(new StringBuffer("bk").append(i).toString());
                            }
                        }
                    }

                    for(i = 0; i < this.padFlashImages.length; ++i) {
                        this.padFlashImages[i] = loadImage(new StringBuffer("guangmang").append(i).toString());
                    }

                    for(i = 0; i < this.areaPanelImages.length; ++i) {
                        this.areaPanelImages[i] = loadImage("tiao-4");
                    }

                    this.comboRingImage = loadImage("tiao4_ring");
                    if (bgType != 0 && bgType != 2) {
                        if (bgType == 1) {
                            if (this.ownedItems[11] == 1) {
                                playbkImages[1] = loadImage("playbk1");
                            } else {
                                playbkImages[1] = loadImage("playbk0");
                            }
                        }
                    } else {
                        playbkImages[0] = loadImage("playbk0");
                    }



                    failImage = loadImage("shibai");
                } catch (IOException e) {
                }

                tickCount = 0;
            }

            if (this.loadPhase == 7) {
                this.stepTransition(40, 2);
            } else if (this.loadPhase == 8) {
                this.loadPhase = 0;
                screenTicks = 0;
                startTime = System.currentTimeMillis();
                if (!inGame) {
                    this.loadCurrentSlot();
                    if (!this.tourIntroSeen) {

                        for(i = 0; i < this.dialogBoxImages.length; ++i) {
                            this.dialogBoxImages[i] = loadImage(new StringBuffer("dialog").append(i).toString());
                        }

                        this.arrowImage = loadImage("hand");


                        for(i = 0; i < this.playerImages.length; ++i) {
                            this.playerImages[i] = loadImage(new StringBuffer("player").append(i).toString());
                        }

                        for(i = 0; i < this.charIcons.length; ++i) {
                            this.charIcons[i] = loadImage(new StringBuffer("heada").append(i).toString());
                        }

                        this.releaseUiImages();
                        gameState = 122;
                        return;
                    }

                    this.loadTourMenuImages();
                    this.resetNoteTutorial();

                    inGame = true;
                    this.tourStageCursor = 0;
                    gameState = 125;
                } else if (this.tourStageCursor != 0 || !this.worldTourMode) {
                    this.releaseUiImages();
                    gameState = 7;
                } else {
                    for(i = 0; i < this.dialogBoxImages.length; ++i) {
                        this.dialogBoxImages[i] = loadImage(new StringBuffer("dialog").append(i).toString());
                    }

                    this.arrowImage = loadImage("hand");

                    for(i = 0; i < areaEnergies.length; ++i) {
                        areaEnergies[i] = areaEnergyMax / 2;
                    }

                    dialogueLineIndex = 18;
                    this.releaseUiImages();
                    gameState = 122;
                }
            } else {
                ++this.loadPhase;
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
            case Canvas.KEY_POUND:
                return 524288;
            case Canvas.KEY_STAR:
                return 262144;
            case Canvas.KEY_NUM0:
                return 1;
            case Canvas.KEY_NUM1:
                return 2;
            case Canvas.KEY_NUM2:
                return 4;
            case Canvas.KEY_NUM3:
                return 8;
            case Canvas.KEY_NUM4:
                return 16;
            case Canvas.KEY_NUM5:
                return 32;
            case Canvas.KEY_NUM6:
                return 64;
            case Canvas.KEY_NUM7:
                return 128;
            case Canvas.KEY_NUM8:
                return 256;
            case Canvas.KEY_NUM9:
                return 512;
            default:
                return 0;
        }
    }

    private static void fillBackground(int color) {
        setClipRect(0, 0, 240, 320);
        graphics.setColor(color);
        graphics.fillRect(0, 0, 240, 320);
    }

    private static final void setClipRect(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }

    private void drawIntro() {
        this.fillBackground(0);
        if (this.introFrame < 6) {
            // Each six-frame band of introFrame shows the next introImages image, 8 through 14,
            // vertically centred on a 320-pixel-high screen. For example, frames 0 to 5 show image
            // 8 and frames 36 to 41 show image 14.
            graphics.drawImage(this.introImages[8], 0, (320 - this.introImages[8].getHeight()) / 2, 20);
        } else if (this.introFrame >= 6 && this.introFrame < 12) {
            graphics.drawImage(this.introImages[9], 0, (320 - this.introImages[9].getHeight()) / 2, 20);
        } else if (this.introFrame >= 12 && this.introFrame < 18) {
            graphics.drawImage(this.introImages[10], 0, (320 - this.introImages[10].getHeight()) / 2, 20);
        } else if (this.introFrame >= 18 && this.introFrame < 24) {
            graphics.drawImage(this.introImages[11], 0, (320 - this.introImages[11].getHeight()) / 2, 20);
        } else if (this.introFrame >= 24 && this.introFrame < 30) {
            graphics.drawImage(this.introImages[12], 0, (320 - this.introImages[12].getHeight()) / 2, 20);
        } else if (this.introFrame >= 30 && this.introFrame < 36) {
            graphics.drawImage(this.introImages[13], 0, (320 - this.introImages[13].getHeight()) / 2, 20);
        } else if (this.introFrame >= 36 && this.introFrame < 42) {
            graphics.drawImage(this.introImages[14], 0, (320 - this.introImages[14].getHeight()) / 2, 20);
        } else if (this.introFrame >= 42 && this.introFrame < 54) {
            graphics.drawImage(this.introImages[14], 0, (320 - this.introImages[14].getHeight()) / 2, 20);
            graphics.setColor(0xffffff);
            graphics.setClip(0, this.introWipeTopY, 240, 132);
            graphics.fillRect(0, 0, 240, 132);
            graphics.setClip(0, 189, 240, this.introWipeBottomHeight);
            graphics.fillRect(0, 189, 240, 132);
            if (this.introWipeTopY > 0) {
                this.introWipeTopY -= 12;
            } else {
                this.introWipeTopY = 0;
            }
            if (this.introWipeBottomHeight < 132) {
                this.introWipeBottomHeight += 12;
            } else {
                this.introWipeBottomHeight = 132;
            }
        } else if (this.introFrame == 54) {
            gameState = 120;
            this.introFrame = 0;
            for (int i = 0; i < this.introImages.length; i++) {
                this.introImages[i] = null;
            }
            this.dengImage = null;
        }
        this.introFrame++;
    }

    private void drawClouds() {
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                graphics.setClip(this.cloudGroupAX + i * 150, this.cloudGroupAY + j * 100, this.dengImage.getWidth() / 3, this.dengImage.getHeight());
                drawImageIfNotNull(this.dengImage, this.cloudGroupAX - 49 * this.cloudPhase + i * 150, this.cloudGroupAY + j * 100, 20);
            }
        }
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                graphics.setClip(this.cloudGroupBX + i * 200, this.cloudGroupBY + j * 170, this.dengImage.getWidth() / 3, this.dengImage.getHeight());
                drawImageIfNotNull(this.dengImage, this.cloudGroupBX - 49 * this.cloudPhase + i * 200, this.cloudGroupBY + j * 170, 20);
            }
        }
        if (this.cloudPhase < 3) {
            this.cloudPhase++;
        } else {
            this.cloudPhase = 0;
        }
    }

    private void drawTourMenu() {
        // Every call releases the title images held in dialogBoxImages, so they must not be needed
        // while the main menu is showing.
        for (int i = 0; i < this.dialogBoxImages.length; i++) {
            this.dialogBoxImages[i] = null;
        }
        graphics.drawImage(this.shopBagImage, 0, 0, 20);
        this.drawFrame(this.titleImages[11]);
        this.animTick++;
        // animTick cycles over 12 frames. In frames 6 to 11 the arrows are drawn twice.
        if (this.animTick < 6) {
            drawImageIfNotNull(this.lowerArrowImage, (240 - this.lowerArrowImage.getWidth()) / 2, 235, 20);
            drawImageIfNotNull(this.upperArrowImage, (240 - this.lowerArrowImage.getWidth()) / 2, 55, 20);
        } else if (this.animTick >= 6 && this.animTick < 12) {
            drawImageIfNotNull(this.lowerArrowImage, (240 - this.lowerArrowImage.getWidth()) / 2, 235, 20);
            drawImageIfNotNull(this.upperArrowImage, (240 - this.lowerArrowImage.getWidth()) / 2, 55, 20);
            drawImageIfNotNull(this.lowerArrowImage, (240 - this.lowerArrowImage.getWidth()) / 2, 235, 20);
            drawImageIfNotNull(this.upperArrowImage, (240 - this.lowerArrowImage.getWidth()) / 2, 55, 20);
        } else if (this.animTick >= 12) {
            this.animTick = 0;
            drawImageIfNotNull(this.lowerArrowImage, (240 - this.lowerArrowImage.getWidth()) / 2, 235, 20);
            drawImageIfNotNull(this.upperArrowImage, (240 - this.lowerArrowImage.getWidth()) / 2, 55, 20);
        }

        this.drawBottomLeft();
        this.drawBottomRight();
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0xff0000);
        // Highlight marker for the selected row. The rows are 40 pixels apart starting at y = 80,
        // so tourStageCursor must stay within 0 to 3.
        graphics.drawImage(this.rowBoxImages[1], (240 - this.rowBoxImages[0].getWidth()) / 2, 80 + this.tourStageCursor * 40, 0);
        graphics.setColor(0xffffff);
        graphics.setFont(font);
        for (int i = 0; i < 4; i++) {
            graphics.setClip(0, 0, 240, 320);
            graphics.drawImage(this.rowBoxImages[0], (240 - this.rowBoxImages[0].getWidth()) / 2, 80 + i * 40, 0);
            graphics.setClip(0, 0, 240, 320);
            graphics.drawString(this.tourStageNames[i], 80, 91 + i * 40, 0);
            graphics.setClip(50, 89 + i * 40, this.numberImage.getWidth() / 10, this.numberImage.getHeight());
            drawImageIfNotNull(this.numberImage, 33 - this.numberImage.getWidth() / 10 * i, 89 + i * 40, 20);
        }
        if (this.isKeyPressed(2304)) {
            if (this.tourStageCursor < 3) {
                this.tourStageCursor += 1;
            } else {
                this.tourStageCursor = 0;
            }
        } else if (this.isKeyPressed(1028)) {
            if (this.tourStageCursor > 0) {
                this.tourStageCursor -= 1;
            } else {
                this.tourStageCursor = 3;
            }
        } else if (this.isKeyPressed(32768)) {
            // Every option switches to state 17 with a dialog pending. The options differ in
            // bgType, in whether the intro is skipped, and in which progress flag and chosenTourStage
            // they set.
            switch (this.tourStageCursor) {
                case 0:
                    this.bgType = 1;
                    multiSongRun = false;
                    this.worldTourMode = true;
                    gameState = STAGE_LOADING;
                    break;
                case 1:
                    this.bgType = 2;
                    multiSongRun = true;
                    this.worldTourMode = true;
                    this.tourOnTrack0 = true;
                    this.chosenTourStage = 1;
                    gameState = STAGE_LOADING;
                    break;
                case 2:
                    this.bgType = 0;
                    multiSongRun = true;
                    this.worldTourMode = true;
                    this.tourOnTrack9 = true;
                    this.chosenTourStage = 2;
                    gameState = STAGE_LOADING;
                    break;
                case 3:
                    this.bgType = 1;
                    multiSongRun = true;
                    this.worldTourMode = true;
                    this.tourOnTrack1 = true;
                    this.chosenTourStage = 3;
                    gameState = STAGE_LOADING;
                    break;
            }
        } else if (this.isKeyPressed(65536)) {
            this.wipePhase = 0;
            this.releaseAllImages();
            for (int i = 0; i < this.dialogBoxImages.length; i++) {
                this.dialogBoxImages[i] = null;
            }
            this.loadUiImages();
            this.inPlaySession = false;
            gameState = 5;
        }
    }


    private void leaveSaveSlots(int choice) {
        graphics.setColor(0x54f80e);
        // Choice 1 loads the role-creation assets and enters state 111. Any other value only frees
        // the text boxes and returns to state 5.
        if (choice == 1) {
            for (int z = 0; z < this.textBoxImages.length; z++) {
                this.textBoxImages[z] = null;
            }
            background = null;
            selRoleImage = loadImage("selRolep");
            selPointerImage = loadImage("selpointer0");
            this.creatRoleImage = loadImage("creatRole");
            for (int z = 0; z < this.playerImages.length; z++) {
                this.playerImages[z] = loadImage("player" + z);
            }
            for (int z = 0; z < this.charIcons.length; z++) {
                this.charIcons[z] = loadImage("heada" + z);
            }

            this.wipePhase = 0;
            gameState = 111;
            return;
        }
        for (int g = 0; g < this.textBoxImages.length; g++) {
            this.textBoxImages[g] = null;
        }
        this.wipePhase = 0;
        gameState = 5;
    }


    private void drawArchiveMenu() {
        this.fillBackground(0);
        drawImageIfNotNull(this.splashImage, 0, 0, 20);
        drawImageIfNotNull(this.titleImages[6], (240 - this.titleImages[6].getWidth()) / 2, 120, 20);
        for (int j = 0; j < 3; j++) {
            drawImageIfNotNull(this.saveSlotFrameImage, (240 - this.saveSlotFrameImage.getWidth()) / 2, 172 + j * 46, 20);
        }
        for (int j = 1; j < 4; j++) {
            String label = "存档 " + j;
            int textX = (240 - font.stringWidth("存档1")) / 2;
            int textY = 172 + 46 * (j - 1);
            graphics.setColor(0x54f80e);
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            graphics.setFont(font);
            graphics.drawString(label, textX, textY, 20);
        }
        animTick++;
        if (animTick < 6) {
            drawImageIfNotNull(selRoleImage, (240 - this.saveSlotFrameImage.getWidth()) / 2 - 30, 170 + 46 * this.archiveCursor, 20);
            drawImageIfNotNull(selRoleImageMirrored, 190, 170 + 46 * this.archiveCursor, 20);
        } else if (animTick >= 6 && animTick < 12) {
            drawImageIfNotNull(selRoleImage, (240 - this.saveSlotFrameImage.getWidth()) / 2 - 30, 170 + 46 * this.archiveCursor, 20);
            drawImageIfNotNull(selRoleImage, (240 - this.saveSlotFrameImage.getWidth()) / 2 - 30, 170 + 46 * this.archiveCursor, 20);
            drawImageIfNotNull(selRoleImageMirrored, 190, 170 + 46 * this.archiveCursor, 20);
            drawImageIfNotNull(selRoleImageMirrored, 190, 170 + 46 * this.archiveCursor, 20);
        } else if (animTick >= 12) {
            animTick = 0;
            drawImageIfNotNull(selRoleImage, (240 - this.saveSlotFrameImage.getWidth()) / 2 - 30, 170 + 46 * this.archiveCursor, 20);
            drawImageIfNotNull(selRoleImageMirrored, 190, 170 + 46 * this.archiveCursor, 20);
        }
        if (this.isKeyPressed(2304)) {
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
                    // is entered in state 128. In both cases activeSaveSlot records which slot, 0 to 2,
                    // was chosen.
                    if (!this.loadGame("creatRole1")) {
                        leaveSaveSlots(1);
                    } else {
                        gameState = 128;
                    }
                    this.activeSaveSlot = 0;
                    break;
                case 1:
                    if (!this.loadGame("creatRole2")) {
                        leaveSaveSlots(1);
                    } else {
                        gameState = 128;
                    }
                    this.activeSaveSlot = 1;
                    break;
                case 2:
                    if (!this.loadGame("creatRole3")) {
                        leaveSaveSlots(1);
                    } else {
                        gameState = 128;
                    }
                    this.activeSaveSlot = 2;
                    break;
            }
        }
    }

    private void updateCharacterSelect() {
        if (gameState == 111) {
            drawImageIfNotNull(this.creatRoleImage, 0, 0, 20);

            // titleSlideX acts as the x position of a scrolling image. It moves 5 pixels per frame, and
            // once it reaches 240 it restarts off-screen at -100.
            if (this.titleSlideX < 240) {
                this.titleSlideX += 5;
            } else {
                this.titleSlideX = -100;
            }
            drawImageIfNotNull(this.titleImages[7], this.titleSlideX, this.titleSlideY, 20);
            // The selection frame steps 32 pixels per row (roleMenuRow << 5), and
            // roleMenuRow stays within 0 to 2.
            this.drawRolePointer(165, 190 + (this.roleMenuRow << 5));
            this.drawBottomRight();
            this.drawBottomLeft();
            if (this.wipePhase == 1) {
                this.stepWipe(0);
                return;
            }
            if (this.isKeyPressed(49184) && this.dialogState == -1) {
                // Confirming releases every role-creation image before markSlotUsedAndSave runs and the
                // game returns to state 5.
                this.creatRoleImage = null;
                selRoleImage = null;
                selRoleImageMirrored = null;
                selPointerImage = null;
                selPointerMirrored = null;
                for (int i = 0; i < this.playerImages.length; i++) {
                    this.playerImages[i] = null;
                }
                for (int i = 0; i < this.charIcons.length; i++) {
                    this.charIcons[i] = null;
                }
                this.markSlotUsedAndSave();
                this.wipePhase = 0;

                background = null;
                gameState = 5;
            } else if (this.isKeyPressed(65536) && this.dialogState == -1) {
                for (int i = 0; i < this.textBoxImages.length; i++) {
                    this.textBoxImages[i] = loadImage("textkuang" + i);
                }
                this.wipePhase = 0;
                gameState = GAME_PROGRESS;
            } else if (this.isKeyPressed(2304) && this.dialogState == -1) {
                if (this.roleMenuRow < 2) {
                    this.roleMenuRow += 1;
                } else {
                    this.roleMenuRow = 0;
                }
            } else if (this.isKeyPressed(1028) && this.dialogState == -1) {
                if (this.roleMenuRow > 0) {
                    this.roleMenuRow -= 1;
                } else {
                    this.roleMenuRow = 2;
                }
            }
            if (this.isKeyPressed(8256) && this.dialogState == -1) {
                switch (this.roleMenuRow) {
                    case 0:
                        graphics.drawImage(selRoleImage, 245, 410, 20);
                        this.characterIndex += 1;
                        if (this.characterIndex > 3) {
                            this.characterIndex = 0;
                        }
                        break;
                    case 1:
                        // The extra option is toggled only when the ownedItems entry paired
                        // with the current character is 1 (character 0 uses index 13, 1 uses 5, 2
                        // uses 14, 3 uses 4); otherwise dialogState 0 opens the first message box
                        // and blocks further input until it finishes.
                        if (this.characterIndex == 3 && this.ownedItems[4] == 1 || this.characterIndex == 1 && this.ownedItems[5] == 1 || this.characterIndex == 0 && this.ownedItems[13] == 1 || this.characterIndex == 2 && this.ownedItems[14] == 1) {
                            graphics.drawImage(selRoleImage, 245, 470, 20);
                            this.defaultHairstyle = !this.defaultHairstyle;
                            break;
                        }
                        this.dialogState = 0;
                        break;
                    case 2:
                        if (this.characterIndex == 0 && this.ownedItems[2] == 1 || this.characterIndex == 1 && this.ownedItems[3] == 1 || this.characterIndex == 2 && this.ownedItems[0] == 1 || this.characterIndex == 3 && this.ownedItems[1] == 1) {
                            graphics.drawImage(selRoleImage, 245, 530, 20);
                            this.defaultOutfit = !this.defaultOutfit;
                            break;
                        }
                        this.dialogState = 1;
                        break;
                }
            }
        } else if (gameState == 113) {
            drawImageIfNotNull(this.creatRoleImage, 0, 0, 20);

            if (this.titleSlideX < 240) {
                this.titleSlideX += 5;
            } else {
                this.titleSlideX = -100;
            }
            drawImageIfNotNull(this.titleImages[2], this.titleSlideX, this.titleSlideY, 20);
            this.drawRolePointer(165, 190 + (this.roleMenuRow << 5));
            this.drawBottomRight();
            this.drawBottomLeft();
            if (this.wipePhase == 1) {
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
                selRoleImage = null;
                selPointerImage = null;
                this.creatRoleImage = null;
                this.markSlotUsedAndSave();
                this.wipePhase = 0;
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
                selRoleImage = null;
                selPointerImage = null;
                this.creatRoleImage = null;
                for (int i = 0; i < this.practiceRoomImages.length; i++) {
                    this.practiceRoomImages[i] = loadImage("practiceroom" + i);
                }
                for (int i = 0; i < this.textBoxImages.length; i++) {
                    this.textBoxImages[i] = loadImage("textkuang" + i);
                }
                this.wipePhase = 0;
                gameState = PRACTICE_ROOM;
            } else if (this.isKeyPressed(2304) && this.dialogState == -1) {
                if (this.roleMenuRow < 2) {
                    this.roleMenuRow += 1;
                } else {
                    this.roleMenuRow = 0;
                }
            } else if (this.isKeyPressed(1028) && this.dialogState == -1) {
                if (this.roleMenuRow > 0) {
                    this.roleMenuRow -= 1;
                } else {
                    this.roleMenuRow = 2;
                }
            }
            if (this.isKeyPressed(8256) && this.dialogState == -1) {
                switch (this.roleMenuRow) {
                    case 0:
                        graphics.drawImage(selRoleImage, 245, 410, 20);
                        this.characterIndex += 1;
                        if (this.characterIndex > 3) {
                            this.characterIndex = 0;
                        }
                        break;
                    case 1:
                        if (this.characterIndex == 3 && this.ownedItems[4] == 1 || this.characterIndex == 1 && this.ownedItems[5] == 1 || this.characterIndex == 0 && this.ownedItems[13] == 1 || this.characterIndex == 2 && this.ownedItems[14] == 1) {
                            graphics.drawImage(selRoleImage, 245, 470, 20);
                            this.defaultHairstyle = !this.defaultHairstyle;
                            break;
                        }
                        this.dialogState = 0;
                        break;
                    case 2:
                        if (this.characterIndex == 0 && this.ownedItems[2] == 1 || this.characterIndex == 1 && this.ownedItems[3] == 1 || this.characterIndex == 2 && this.ownedItems[0] == 1 || this.characterIndex == 3 && this.ownedItems[1] == 1) {
                            graphics.drawImage(selRoleImage, 245, 530, 20);
                            this.defaultOutfit = !this.defaultOutfit;
                            break;
                        }
                        this.dialogState = 1;
                        break;
                }
            }
        }
        graphics.setColor(0xd2ff);
        this.hairstyleLabel = this.defaultHairstyle ? "1" : "2";
        this.outfitLabel = this.defaultOutfit ? "1" : "2";
        graphics.drawString(hairstyleLabel, 120, 225, 20);
        graphics.drawString(outfitLabel, 120, 257, 20);
        switch (this.characterIndex) {
            case 0:
                this.shownRoleName = this.characterNames[0];
                // All four characters are drawn inside the same 150 by 130 clip at (rolePreviewX,
                // rolePreviewY). The playerImages and charIcons indices used for each character are
                // fixed pairings.
                graphics.setClip(this.rolePreviewX, this.rolePreviewY, 150, 130);
                if (this.defaultHairstyle) {
                    drawImageIfNotNull(this.charIcons[2], this.rolePreviewX, this.rolePreviewY, 20);
                } else {
                    drawImageIfNotNull(this.charIcons[3], this.rolePreviewX, this.rolePreviewY, 20);
                }
                if (this.defaultOutfit) {
                    drawImageIfNotNull(this.playerImages[2], this.rolePreviewX, this.rolePreviewY, 20);
                } else {
                    drawImageIfNotNull(this.playerImages[3], this.rolePreviewX, this.rolePreviewY, 20);
                }
                break;
            case 1:
                this.shownRoleName = this.characterNames[1];
                graphics.setClip(this.rolePreviewX, this.rolePreviewY, 150, 130);
                if (this.defaultOutfit) {
                    drawImageIfNotNull(this.playerImages[0], this.rolePreviewX, this.rolePreviewY, 20);
                } else {
                    drawImageIfNotNull(this.playerImages[1], this.rolePreviewX, this.rolePreviewY, 20);
                }
                if (this.defaultHairstyle) {
                    drawImageIfNotNull(this.charIcons[0], this.rolePreviewX, this.rolePreviewY, 20);
                } else {
                    drawImageIfNotNull(this.charIcons[1], this.rolePreviewX, this.rolePreviewY, 20);
                }
                break;
            case 2:
                this.shownRoleName = this.characterNames[2];
                graphics.setClip(this.rolePreviewX, this.rolePreviewY, 150, 130);
                if (this.defaultOutfit) {
                    drawImageIfNotNull(this.playerImages[5], this.rolePreviewX, this.rolePreviewY, 20);
                } else {
                    drawImageIfNotNull(this.playerImages[6], this.rolePreviewX, this.rolePreviewY, 20);
                }
                if (this.defaultHairstyle) {
                    drawImageIfNotNull(this.charIcons[5], this.rolePreviewX, this.rolePreviewY, 20);
                } else {
                    drawImageIfNotNull(this.charIcons[6], this.rolePreviewX, this.rolePreviewY, 20);
                }
                break;
            case 3:
                this.shownRoleName = this.characterNames[3];
                graphics.setClip(this.rolePreviewX, this.rolePreviewY, 150, 130);
                if (this.defaultOutfit) {
                    drawImageIfNotNull(this.playerImages[4], this.rolePreviewX, this.rolePreviewY, 20);
                } else {
                    drawImageIfNotNull(this.playerImages[7], this.rolePreviewX, this.rolePreviewY, 20);
                }
                if (this.defaultHairstyle) {
                    drawImageIfNotNull(this.charIcons[4], this.rolePreviewX, this.rolePreviewY, 20);
                } else {
                    drawImageIfNotNull(this.charIcons[7], this.rolePreviewX, this.rolePreviewY, 20);
                }
                break;
        }
        graphics.setClip(105, 195, 100, 60);
        graphics.setColor(0xd2ff);
        graphics.setFont(font);
        graphics.drawString(this.shownRoleName, 105, 195, 20);
        switch (this.dialogState) {
            case 0:
                graphics.setClip(0, 136, 240, 100);
                graphics.setColor(0);
                graphics.fillRect(0, 136, 240, 100);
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

    private void updatePracticeRoom() {
        this.drawAnimatedScene(5);
        drawImageIfNotNull(this.textBoxImages[1], (240 - this.textBoxImages[0].getWidth()) / 2, 110 + 55 * this.practiceCursor, 20);
        for (int j = 0; j < this.practiceRoomImages.length; j++) {
            drawImageIfNotNull(this.textBoxImages[0], (240 - this.textBoxImages[0].getWidth()) / 2, 110 + j * 55, 20);
            graphics.drawImage(this.practiceRoomImages[j], (240 - this.practiceRoomImages[0].getWidth()) / 2, 120 + j * 55, 20);
        }
        this.drawBottomRight();
        this.drawBottomLeft();
        if (this.wipePhase == 1) {
            this.stepWipe(0);
            return;
        }
        if (this.isKeyPressed(65536)) {
            this.wipePhase = 0;
            gameState = 5;
            for (int i = 0; i < this.practiceRoomImages.length; i++) {
                this.practiceRoomImages[i] = null;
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
                    // leaveSaveSlots(1) loads, then switches to state 113.
                    for (int i = 0; i < this.playerImages.length; i++) {
                        this.playerImages[i] = loadImage("player" + i);
                    }
                    for (int i = 0; i < this.charIcons.length; i++) {
                        this.charIcons[i] = loadImage("heada" + i);
                    }
                    selRoleImage = loadImage("selRolep");
                    selPointerImage = loadImage("selpointer0");
                    this.creatRoleImage = loadImage("creatRole");
                    for (int i = 0; i < this.practiceRoomImages.length; i++) {
                        this.practiceRoomImages[i] = null;
                    }
                    this.wipePhase = 0;
                    gameState = 113;
                    break;
                case 1:
                    this.lvliImage = loadImage("lvli");
                    for (int i = 0; i < this.practiceRoomImages.length; i++) {
                        this.practiceRoomImages[i] = null;
                    }
                    for (int i = 0; i < this.textBoxImages.length; i++) {
                        this.textBoxImages[i] = null;
                    }
                    this.wipePhase = 0;
                    gameState = STATS_SCREEN;
                    break;
            }
            return;
        }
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
        drawImageIfNotNull(this.lvliImage, 30, 110, 20);
        this.drawOutlinedString(new StringBuffer().append(maxCombo).toString(), 170, 111, 16777215, 5455767);
        this.drawOutlinedString(new StringBuffer().append(this.bestSingleSongScore).toString(), 170, 140, 16777215, 5455767);
        this.drawOutlinedString(new StringBuffer().append(this.bestMultiSongScore).toString(), 170, 167, 16777215, 5455767);
        // Completion percentage derived from purchaseCount out of 13, using integer division:
        // purchaseCount 13 gives 100 %, purchaseCount 5 gives 500 / 13 = 38 %, so partial values round
        // down.
        this.drawOutlinedString(new StringBuffer().append(this.purchaseCount * 100 / 13).append(" %").toString(), 170, 195, 16777215, 5455767);
        this.drawBottomRight();
        if (this.wipePhase == 1) {
            this.stepWipe(0);
            return;
        }
        if (this.isKeyPressed(65536)) {
            this.lvliImage = null;
            for (int i = 0; i < this.practiceRoomImages.length; i++) {
                this.practiceRoomImages[i] = loadImage("practiceroom" + i);
            }

            for (int i = 0; i < this.textBoxImages.length; i++) {
                this.textBoxImages[i] = loadImage("textkuang" + i);
            }
            this.wipePhase = 0;
            gameState = PRACTICE_ROOM;
        }
    }

    private void updateSceneSelect() {
        graphics.setClip(0, 0, 240, 320);
        this.drawAnimatedScene(9);
        if (this.wipePhase == 1) {
            this.stepWipe(0);
            return;
        }
        drawImageIfNotNull(this.textBoxImages[1], (240 - this.textBoxImages[0].getWidth()) / 2 + 5, 96 + 42 * this.sceneCursor, 20);
        for (int i = 0; i < 3; i++) {
            drawImageIfNotNull(this.textBoxImages[0], (240 - this.textBoxImages[0].getWidth()) / 2 + 5, 96 + i * 42, 20);
            drawImageIfNotNull(this.mapTextImages[i], (240 - this.mapTextImages[0].getWidth()) / 2, 107 + i * 42, 20);
        }
        this.drawBottomRight();
        this.drawBottomLeft();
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
            for (int j = 0; j < this.mapTextImages.length; j++) {
                this.mapTextImages[j] = null;
            }
            this.wipePhase = 0;
            gameState = 5;
            return;
        }
        if (this.isKeyPressed(32768) && this.dialogState == -1) {
            for (int j = 0; j < this.modeSelectImages.length; j++) {
                if (this.modeSelectImages[j] == null) {
                    this.modeSelectImages[j] = loadImage("modeselect" + j);
                }
            }
            switch (this.sceneCursor) {
                case 0:
                    this.wipePhase = 0;
                    gameState = REPLAY_MODE_MENU;
                    this.bgType = 0;
                    return;
                case 1:
                    if (this.ownedItems[11] == 1) {
                        this.wipePhase = 0;
                        gameState = REPLAY_MODE_MENU;
                        this.bgType = 1;
                        return;
                    }
                    this.dialogState = 0;
                    return;
                case 2:
                    if (this.ownedItems[12] == 1) {
                        this.wipePhase = 0;
                        gameState = REPLAY_MODE_MENU;
                        this.bgType = 2;
                        return;
                    }
                    this.dialogState = 1;
                    return;
            }
            return;
        }
        // The cursor stays while the message is showing. Moving up from 0 stays at 0 rather than
        // wrapping.
        if ((this.isKeyPressed(1028) || this.isKeyPressed(4)) && this.dialogState == -1) {
            if (this.sceneCursor > 0) {
                this.sceneCursor -= 1;
                return;
            }
            this.sceneCursor = 0;
        } else if ((this.isKeyPressed(2304) || this.isKeyPressed(256)) && this.dialogState == -1) {
            if (this.sceneCursor < 2) {
                this.sceneCursor += 1;
            } else {
                this.sceneCursor = 0;
            }
        }
    }

	private void drawReplayModeMenu()
	{
		drawAnimatedScene(4);

		drawImageIfNotNull(textBoxImages[1], (240 - textBoxImages[0].getWidth()) / 2, 110 + 55 * this.replayModeCursor, 20);

		for (int i = 0; i < ( modeSelectImages).length; i++)
		{
			drawImageIfNotNull(textBoxImages[0], (240 - textBoxImages[0].getWidth()) / 2, 110 + i * 55, 20);

			drawImageIfNotNull( modeSelectImages[i], (240 - 
				( modeSelectImages[0].getWidth())) / 2, 120 + i * 55, 20);
		}

		drawBottomRight();
		drawBottomLeft();
		if (wipePhase == 1) {
			stepWipe(0);
			return;
		}
		if (isKeyPressed(65536)) {
			for (int i = 0; i < ( modeSelectImages).length; i++)
				 modeSelectImages[i] = null;
			this.releaseMainMenuImages();
			for (int i = 0; i < textBoxImages.length; i++)
				textBoxImages[i] = loadImage(new StringBuffer().append("textkuang").append(i).toString());
			for (int i = 0; i < mapTextImages.length; i++)
				mapTextImages[i] = loadImage(new StringBuffer().append("maptext").append(i).toString());
			this.wipePhase = 0;
			gameState = SCENE_SELECT;
			return;
		}
		if (isKeyPressed(32768)) {
			switch (this.replayModeCursor) {
			case 0:
				loadSelectImages();
				songDiscX = 148;
				songDiscY = 100;
				posZ = 0;
				songFrameY = 130;
				songTitleY = 140;
				selPointerX = 100;
				wipePhase = 0;
				roundPaused = false;
				multiSongRun = false;
				worldTourMode = false;
				gameState = 117;
				break;
			case 1:
				loadSelectImages();
				songDiscX = 148;
				songDiscY = 70;
				posZ = 0;
				songFrameY = 95;
				songTitleY = 105;
				selPointerX = 100;
				wipePhase = 0;
				worldTourMode = false;
				lastQueuedSlot = -1;
				gameState = SONG_QUEUE;
				break;
			default:
				break;
			}

			return;
		}

		if (isKeyPressed(1028))
		{
			if (replayModeCursor > 0)
				replayModeCursor = replayModeCursor - 1;
			else {
				replayModeCursor = 1;
			}
		}
		else if (isKeyPressed(2304))
		{
			if (replayModeCursor < 1)
				replayModeCursor = replayModeCursor + 1;
			else
				replayModeCursor = 0;
		}
	}

	private void loadSelectImages()
	{
		for (int i = 0; i < ( modeSelectImages).length; i++)
			 modeSelectImages[i] = null;
		panImage = loadImage("pan");
		iMenuHeadImg = loadImage("songselect");
		musicBgImage = loadImage("musickuang1");
		for (int i = 0; i < songImages.length; i++)
			songImages[i] = loadImage(new StringBuffer().append("s").append(i).toString());
		selRoleImage = loadImage("selRolep");
		selRoleImageMirrored = Image.createImage(selRoleImage, 0, 0, selRoleImage.getWidth(), selRoleImage.getHeight(), 2);
		selPointerImage = loadImage("selpointer0");
		selPointerMirrored = Image.createImage(selPointerImage, 0, 0, selPointerImage.getWidth(), selPointerImage.getHeight(), 2);
	}

	private void releaseSelectImages() {
		panImage = null;
		iMenuHeadImg = null;
		for (int i = 0; i < songImages.length; i++)
			songImages[i] = null;
		musicBgImage = null;
		selRoleImage = null;
		selPointerImage = null;
		selPointerMirrored = null;
		selRoleImageMirrored = null;
	}

	private void drawSongSlot(Image image, int slot) {
		graphics.setClip(35, 188, 165, 150);
		drawImageIfNotNull(image, 35, 188 + slot * 30, 20);
	}

	private void drawSelectScreen()
	{
		if (gameState == SONG_QUEUE) {
			graphics.setClip(0, 0, 240, 320);
			drawImageIfNotNull(iMenuHeadImg, 0, 0, 20);

			drawFrame(titleImages[10]);
			drawSongPointers(45, 150);
			graphics.setClip(0, 183, uiImages[2].getWidth(), 102);
			drawImageIfNotNull(uiImages[2], 0, 125, 20);
			drawImageIfNotNull(uiImages[2], 0, 160, 20);

			graphics.setClip(0, 0, 240, 320);
			if (this.lastQueuedSlot == -1)
				drawBottomRight();
			else {
				drawImageIfNotNull(( softKeyImages[6]), 240 - 
					( softKeyImages[6].getWidth()), 
					320 - 
					( softKeyImages[6].getHeight()), 20);
			}
			if (this.lastQueuedSlot > -1) {
				drawLowerImage();
			}
			if (queueSlotFilled[0])
				drawSongSlot( songImages[queuedSongs[0]], 0);
			if (queueSlotFilled[1])
				drawSongSlot( songImages[queuedSongs[1]], 1);
			if (queueSlotFilled[2])
				drawSongSlot( songImages[queuedSongs[2]], 2);
			// Each press queues the currently shown song into the next of three slots. lastQueuedSlot
			// stops at 2, so further presses overwrite slot 2.
			if (isKeyPressed(16416))
			{
				if (this.lastQueuedSlot < 2) {
					this.lastQueuedSlot += 1;
				}
				switch (this.lastQueuedSlot) {
				case 0:
					queueSlotFilled[0] = true;
					queuedSongs[0] = browsedSongIndex;
					break;
				case 1:
					queueSlotFilled[1] = true;
					queuedSongs[1] = browsedSongIndex;
					break;
				case 2:
					queueSlotFilled[2] = true;
					queuedSongs[2] = browsedSongIndex;
					break;
				}
			}
		}
		else if (gameState == 117) {
			drawImageIfNotNull(iMenuHeadImg, 0, 0, 20);

			drawFrame(titleImages[10]);
			drawSongPointers(40, 190);

			drawBottomRight();
			drawBottomLeft();
		}

		// The animation frame advances every 7 calls and wraps from 2 back to 0, giving three
		// frames in the disc strip.
		if (++frameCounter > 6)
		{
			this.animFrame += 1;
			frameCounter = 0;
			if (this.animFrame > 2)
				frameCounter = (this.animFrame = 0);
		}
		graphics.setClip(songDiscX, songDiscY, panImage.getWidth() / 3, panImage.getHeight());

		drawImageIfNotNull(panImage, songDiscX - 111 * this.animFrame, songDiscY, 20);

		graphics.setClip(0, songFrameY, musicBgImage.getWidth(), musicBgImage.getHeight());
		drawImageIfNotNull(musicBgImage, 0, songFrameY, 20);

		graphics.setClip(6, songTitleY, 165, songImages[browsedSongIndex].getHeight());

		drawImageIfNotNull(songImages[browsedSongIndex], songTitleX, songTitleY, 20);

		// 歌曲名滚动，滚出框后切换到下一首或上一首
		if ((scrollToNextSong) || (scrollToPrevSong)) {
			this.songTitleX += 20;
			if (this.songTitleX + 6 > musicBgImage.getWidth()) {
				this.songTitleX = 6;
				if (scrollToNextSong) {
					browsedSongIndex += 1;
					if (browsedSongIndex > 9) {
						browsedSongIndex = 0;
					}
					scrollToNextSong = false;
				}if (scrollToPrevSong) {
					browsedSongIndex -= 1;
					if (browsedSongIndex < 0) {
						browsedSongIndex = 9;
					}
					scrollToPrevSong = false;
				}
			}
		}
		if ((isKeyPressed(2304)) || (isKeyPressed(8256))) {
			scrollToNextSong = true;
		}
		if ((isKeyPressed(1028)) || (isKeyPressed(4112))) {
			scrollToPrevSong = true;
		}
		if (wipePhase == 1)
		{
			stepWipe(0);
			return;
		}

		if (isKeyPressed(32768))
		{
			// In this mode, confirming requires at least one song to have been queued with
			// lastQueuedSlot >= 0. The first queued slot becomes the starting song.
			if ((gameState == SONG_QUEUE) && (this.lastQueuedSlot >= 0)) {
				releaseSelectImages();
				menuRow = queuedSongs[0];
				multiSongRun = true;
				startStage();
			}
			else if (gameState == 117) {
				releaseSelectImages();
				chosenSingleSong = browsedSongIndex;
				startStage();
			}
		}
		if (isKeyPressed(65536)) {
			int i;
			if (gameState == SONG_QUEUE)
			{
				// Backing out with nothing queued returns to the mode menu. Otherwise the last
				// queued slot is cleared, the switch clearing the slot one past the new lastQueuedSlot.
				if (this.lastQueuedSlot <= -1) {
					releaseSelectImages();
					for (i = 0; i < textBoxImages.length; i++)
						textBoxImages[i] = loadImage(new StringBuffer().append("textkuang").append(i).toString());
					for (i = 0; i < ( modeSelectImages).length; i++)
						 modeSelectImages[i] = loadImage(new StringBuffer().append("modeselect").append(i).toString());
					gameState = REPLAY_MODE_MENU; 
				}
				else {
					this.lastQueuedSlot -= 1;
				}switch (this.lastQueuedSlot) {
				case -1:
					queueSlotFilled[0] = false;
					queuedSongs[0] = -1;
					break;
				case 0:
					queueSlotFilled[1] = false;
					queuedSongs[1] = -1;
					break;
				case 1:
					queueSlotFilled[2] = false;
					queuedSongs[2] = -1;
					break;
				case 2:
					queueSlotFilled[3] = false;
					queuedSongs[3] = -1;
					break;
				case 3:
					queueSlotFilled[4] = false;
					queuedSongs[4] = -1;
				}

			}
			else if (gameState == 117)
			{
				releaseSelectImages();
				for (i = 0; i < textBoxImages.length; i++)
					textBoxImages[i] = loadImage(new StringBuffer().append("textkuang").append(i).toString());
				for (i = 0; i < ( modeSelectImages).length; i++)
					 modeSelectImages[i] = loadImage(new StringBuffer().append("modeselect").append(i).toString());
				gameState = REPLAY_MODE_MENU;
			}
		}
	}

	private void startStage()
	{
		releaseUiImages();
		this.paused = false;
		this.releaseAllImages();
		// stageLevels holds 1-based stage numbers, so the table lookup subtracts one. A stage
		// number of 0 would index out of bounds.
		notesToSpawn = stageNoteCounts[stageLevels[0] - 1];
		gameState = STAGE_LOADING;
	}

	/** 绘制过关界面  */
	private void drawResultScreen()
	{
		// When this is not a queued run and dialogueLineIndex is zero, play-screen images are
		// dropped before the result screen draws, freeing heap memory.
		if ((!multiSongRun) && (dialogueLineIndex == 0)) {
			this.centerImage = null;
			this.noteStripImage = null;
			this.guangImage = null;
			this.comboRingImage = null;
			this.numberImage = null;
			attackImage = null;
			for (int i = 0; i < this.leftSlotImages.length; i++)
				this.leftSlotImages[i] = null;
			for (int i = 0; i < this.headImages.length; i++)
				this.headImages[i] = null;
			for (int i = 0; i < this.rightSlotImages.length; i++)
				this.rightSlotImages[i] = null;
			for (int i = 0; i < this.comboGuangImages.length; i++)
				this.comboGuangImages[i] = null;
			for (int i = 0; i < this.comboGuanggImages.length; i++)
				this.comboGuanggImages[i] = null;
			for (int i = 0; i < this.effectImages.length; i++)
				this.effectImages[i] = null;
			for (int i = 0; i < this.bkImages.length; i++)
				this.bkImages[i] = null;
			for (int i = 0; i < this.bk1Images.length; i++)
				this.bk1Images[i] = null;
			for (int i = 0; i < this.bk2Images.length; i++)
				this.bk2Images[i] = null;
			for (int i = 0; i < this.arrowIcons.length; i++)
				this.arrowIcons[i] = null;
			for (int i = 0; i < this.areaPanelImages.length; i++)
				this.areaPanelImages[i] = null;
			for (int i = 0; i < this.animFrames.length; i++)
				this.animFrames[i] = null;
			for (int i = 0; i < this.padFlashImages.length; i++)
				this.padFlashImages[i] = null;
		}
		loadUiImages();
		// If any area's energy has run out, the fail image and its controls replace the whole
		// result screen for this frame.
		for (int i = 0; i < areaEnergies.length; i++) {
			if (areaEnergies[i] <= 0) {
				graphics.drawImage(failImage, (240 - failImage.getWidth()) / 2, (320 - failImage.getHeight()) / 2 - 30, 0);

				drawBottomLeft();
				if (isKeyPressed(32768)) {
					wipePhase = 0;
					ownedItems[7] = 0;
					ownedItems[8] = 0;
					ownedItems[9] = 0;
					ownedItems[10] = 0;
					saveCurrentSlot();
					resetSession();
				}
				if (inputPressed != 0)
					if (gameMode == 1) {
						ownedItems[7] = 0;
						ownedItems[8] = 0;
						ownedItems[9] = 0;
						ownedItems[10] = 0;
						saveCurrentSlot();
						playing = false;
					}
					else {
						resetSession();
					}
				return;
			}
		}

		drawAnimatedScene(8);

		drawImageIfNotNull(this.resultPanelImage, 28, 107, 20);

		drawBottomLeft();
		drawBottomRight();

		if ((goodHitCount == 0) && (coolHitCount == 0) && (missCount == 0))
			accuracy = 0;
		else {
			this.accuracy = ((goodHitCount + coolHitCount) * 100 / (goodHitCount + coolHitCount + missCount));
		}

		// 评级图为横向排列的一张图，按偏移选出对应的评级
		if (this.accuracy == 100) {
			graphics.setClip(140, 197, 15, 16);
			graphics.drawImage(gradeImage, 80, 197, 20);
		}
		else if ((this.accuracy >= 90) && (this.accuracy < 100)) {
			graphics.setClip(140, 197, 15, 16);
			graphics.drawImage(gradeImage, 140, 197, 20);
		}
		else if ((this.accuracy >= 60) && (this.accuracy < 90)) {
			graphics.setClip(140, 197, 15, 16);
			graphics.drawImage(gradeImage, 125, 197, 20);
		}
		else if ((this.accuracy > 40) && (this.accuracy < 60)) {
			graphics.setClip(140, 197, 15, 16);
			graphics.drawImage(gradeImage, 110, 197, 20);
		}
		else if (this.accuracy <= 40) {
			graphics.setClip(140, 197, 15, 16);
			graphics.drawImage(gradeImage, 95, 197, 20);
		}
		// The best score is tracked separately for queued runs (multiSongRun) and normal runs. A
		// stored zero is treated as "no score yet".
		if (!multiSongRun) {
			if (this.bestSingleSongScore == 0)
				this.bestSingleSongScore = roundScore;
			else if (roundScore > this.bestSingleSongScore)
				this.bestSingleSongScore = roundScore;
		}
		else if (this.bestMultiSongScore == 0)
			this.bestMultiSongScore = roundScore;
		else if (roundScore > this.bestMultiSongScore) {
			this.bestMultiSongScore = roundScore;
		}

		if (this.bestCombo == 0)
			this.bestCombo = maxCombo;
		else if (maxCombo > this.bestCombo) {
			this.bestCombo = maxCombo;
		}
		drawOutlinedString(new StringBuffer().append(roundScore).toString(), 140, 112, 16777215, 5455767);

		drawOutlinedString(new StringBuffer().append(5000 + roundScore / 10).toString(), 140, 142, 16777215, 5455767);

		drawOutlinedString(new StringBuffer().append(2000 + roundScore / 20).toString(), 140, 172, 16777215, 5455767);

		if (isKeyPressed(49184)) {
			if (gameMode == 1) {
				playing = false;
				if (chosenTourStage == 1) {
					tourOnTrack0 = true;
				}
				if (chosenTourStage == 2) {
					tourOnTrack9 = true;
				}
				if (chosenTourStage == 3) {
					tourOnTrack1 = true;
				}
				inPlaySession = false;
				resetNoteTutorial();
				// Money added to playerMoney uses the 2000 + score/10 formula, which differs from
				// both numbers displayed above.
				playerMoney += 2000 + roundScore / 10;
				ownedItems[7] = 0;
				ownedItems[8] = 0;
				ownedItems[9] = 0;
				ownedItems[10] = 0;
				saveCurrentSlot();
				leaveResultScreen();
			} else {
				if (chosenTourStage == 1) {
					tourOnTrack0 = true;
				}
				if (chosenTourStage == 2) {
					tourOnTrack9 = true;
				}
				if (chosenTourStage == 3) {
					tourOnTrack1 = true;
				}
				inPlaySession = false;
				resetNoteTutorial();
				playerMoney += 2000 + roundScore / 10;
				comboCount = comboCount;
				levelNumber += 1;
				if (levelNumber == 0) {
					levelNumber += 1;
				}
				ownedItems[7] = 0;
				ownedItems[8] = 0;
				ownedItems[9] = 0;
				ownedItems[10] = 0;
				saveCurrentSlot();
				leaveResultScreen();
				if (tourStageCursor != 0) {
					releaseAllImages();
				}

			}

			clearIntArray(flagValues, 0);
		}

		if (isKeyPressed(65536)) {

			inPlaySession = false;
			comboCount = comboCount;
			playerMoney += 2000 + roundScore / 10;

			inPlaySession = false;
			ownedItems[7] = 0;
			ownedItems[8] = 0;
			ownedItems[9] = 0;
			ownedItems[10] = 0;
			saveCurrentSlot();
			gameState = 5;
			releaseAllImages();
			clearIntArray(flagValues, 0);
		}
	}

	/** 绘制商店界面  */
	private void drawShop() { 

		this.graphics.drawImage(this.shopBagImage, 0, 0, 20);

		this.animTick += 1;

		drawFrame(this.titleImages[3]);
		// animTick cycles through 0 to 11 and is reset at 12. Every branch draws the arrows, and
		// the middle range draws them twice.
		if (this.animTick < 6) {
			drawImageIfNotNull(this.lowerArrowImage, (240 - this.lowerArrowImage.getWidth()) / 2, this.bannerTopY, 20);

			drawImageIfNotNull(this.upperArrowImage, (240 - this.lowerArrowImage.getWidth()) / 2, this.bannerBottomY, 20);
		}
		else if ((this.animTick >= 6) && (this.animTick < 12)) {
			drawImageIfNotNull(this.lowerArrowImage, (240 - this.lowerArrowImage.getWidth()) / 2, this.bannerTopY, 20);

			drawImageIfNotNull(this.upperArrowImage, (240 - this.lowerArrowImage.getWidth()) / 2, this.bannerBottomY, 20);

			drawImageIfNotNull(this.lowerArrowImage, (240 - this.lowerArrowImage.getWidth()) / 2, this.bannerTopY, 20);

			drawImageIfNotNull(this.upperArrowImage, (240 - this.lowerArrowImage.getWidth()) / 2, this.bannerBottomY, 20);
		}
		else if (this.animTick >= 12) {
			this.animTick = 0;

			drawImageIfNotNull(this.lowerArrowImage, (240 - this.lowerArrowImage.getWidth()) / 2, this.bannerTopY, 20);

			drawImageIfNotNull(this.upperArrowImage, (240 - this.lowerArrowImage.getWidth()) / 2, this.bannerBottomY, 20);
		}

		if ((this.purchaseStep == 1) || (this.purchaseStep == 3))
			drawBottomLeft();
		else {
			drawImageIfNotNull(( softKeyImages[8]), 0, 320 - 
					( softKeyImages[0].getHeight()), 20);
		}
		drawBottomRight(); 
		graphics.setClip(0, 0, 240, 320); 
		graphics.setColor(16711680);
		graphics.drawImage(this.rowBoxImages[1], (240 - this.rowBoxImages[0].getWidth()) / 2, 80 + this.shopRow * 40, 0); 

		graphics.setColor(16073522);
		graphics.fillRoundRect(40, 440, 278, 70, 30, 30); 
		graphics.setColor(0);
		graphics.fillRoundRect(50, 450, 258, 50, 30, 30); 
		graphics.setColor(16777215);
		graphics.setFont(font);
		for (int i = 0; i < 4; i++) {
			// With the list scrolled (shopScrollTop > 0), the top visible row is entry shopScrollTop and
			// row i shows entry shopScrollTop + i. Unscrolled, row i shows entry i, because the
			// shopRow terms cancel on the next line.
			int itemIndex = this.shopScrollTop > 0 ? this.shopScrollTop + this.shopRow : this.shopRow;

			itemIndex = itemIndex - this.shopRow + i;
			graphics.drawImage(this.rowBoxImages[0], (240 - this.rowBoxImages[0].getWidth()) / 2, 80 + i * 40, 0);

			graphics.drawImage(this.shopItemIcons[itemIndex], 49, 88 + i * 40, 20);

			graphics.drawString(this.shopItemNames[itemIndex], 80, 90 + i * 40, 0); 

			if (this.ownedItems[itemIndex] == 0)
				graphics.drawImage(this.lockImage, (240 - this.lockImage.getWidth()) / 2, 85 + i * 40, 0);
			else {
				graphics.drawImage(this.unlockedImage, 55, 60 + i * 43, 20);
			}
		}
		// Moving down shifts the highlight until it reaches the fourth visible row, then scrolls
		// the list by one. shopScrollTop is capped at 11, so the last visible entry index is 11 + 3 =
		// 14.
		if ((isKeyPressed(2304)) && (this.purchaseStep == 0)) {
			if (this.shopRow < 3)
				this.shopRow += 1;
			else if (this.shopScrollTop < 11)
				this.shopScrollTop += 1;
		}
		if ((isKeyPressed(1028)) && (this.purchaseStep == 0)) {
			if (this.shopRow > 0) {
				this.shopRow -= 1;
			}
			else if ((this.shopRow == 0) && (this.shopScrollTop != 0))
				this.shopScrollTop -= 1;
		}
		if (this.wipePhase == 1) {
			stepWipe(0);
			return;
		}
		// Purchase dialog flow: 0 is browsing, 1 shows the item's price text, 3 asks for
		// confirmation, and 2 performs the purchase. Up/down list movement is locked outside
		// state 0.
		switch (this.purchaseStep) {
		case 0: 
			if (isKeyPressed(5140)) {
				this.mapCount -= 1;
				if (this.mapCount < 0) {
					this.mapCount = 0;

					if (this.mapSeed > this.eventIds[0]) {
						this.mapSeed -= 1;
					}
				}
				resetTextState();
			}
			else if (isKeyPressed(10560)) {
				this.mapCount += 1;
				if (this.mapCount > 3) {
					this.mapCount = 3;

					if (this.mapSeed < this.eventIds[1] - 4) {
						this.mapSeed += 1;
					}
				}
				resetTextState();
			}
			else if (isKeyPressed(65536)) {
				musicVolume = 0;
				this.mapSeed = 0;
				this.mapCount = 0;
				this.shopScrollTop = 0;
				this.shopRow = 0;
				this.gameState = 5;
				this.shopBagImage = null;
				this.lockImage = null;
				this.unlockedImage = null;
				for (int i = 0; i < this.rowBoxImages.length; i++) {
					this.rowBoxImages[i] = null;
				}
				for (int i = 0; i < this.shopItemIcons.length; i++) {
					this.shopItemIcons[i] = null;
				}
				selPointerImage = null;
				this.upperArrowImage = null;
				this.lowerArrowImage = null;
				this.wipePhase = 0;

				resetTextState();
			}
			else if (isKeyPressed(49184)) {
				this.purchaseStep = 1;
				resetTextState();
			}
			break;
		case 1: 
			graphics.setClip(0, 136, 240, 100);
			graphics.setColor(0);
			graphics.fillRect(0, 136, 240, 100);
			if (this.ownedItems[(this.shopScrollTop > 0 ? this.shopScrollTop + this.shopRow : this.shopRow)] == 0)
			{
				if (drawWrappedText(
						new StringBuffer().append("花费").append(this.itemPrices[(
								this.shopScrollTop > 0 ? this.shopScrollTop + this.shopRow : this.shopRow)]).append("元").append("购买1套").append(this.itemDescriptions[(
										this.shopScrollTop > 0 ? this.shopScrollTop + this.shopRow : this.shopRow)]).toString(), 
										0, 
										161 + (
												48 - (fontHeight << 1) >> 1))) {
					if (isKeyPressed(49184)) {
						this.purchaseStep = 3;
						resetTextState();
					}
					else if (isKeyPressed(65536)) {
						this.purchaseStep = 0;
						resetTextState();
					}
				}
			}
			else {
				drawWrappedText("已购买", (240 - font.stringWidth("已购买")) / 2, 
						161 + (
								48 - (fontHeight << 1) >> 1));
				if (isKeyPressed(65536)) {
					this.purchaseStep = 0;
					resetTextState();
				}
			}
			break;
		case 2: 
			graphics.setClip(0, 136, 240, 100);
			graphics.setColor(0);
			graphics.fillRect(0, 136, 240, 100);
			if (this.playerMoney >= this.itemPrices[(
			                                           this.shopScrollTop > 0 ? this.shopScrollTop + this.shopRow : this.shopRow)]) {
				this.ownedItems[(this.shopScrollTop > 0 ? this.shopScrollTop + this.shopRow : this.shopRow)] = 1;
				if (drawWrappedText(
						new StringBuffer().append("成功购买了1个").append(this.itemNames[(
								this.shopScrollTop > 0 ? this.shopScrollTop + this.shopRow : this.shopRow)]).toString(), 
								0, 
								161 + (
										48 - (fontHeight << 1) >> 1))) {
					this.playerMoney -= this.itemPrices[(this.shopScrollTop > 0 ? this.shopScrollTop + this.shopRow : this.shopRow)];
					// purchaseCount rises by one per purchase and stops at 14.
					if (this.purchaseCount < 14) {
						this.purchaseCount += 1;
					}
					saveCurrentSlot();
					this.purchaseStep = 0;
					resetTextState();
				}
			} else if (drawWrappedText("购买失败金额不足！", (

					240 - font.stringWidth("购买失败金额不足！")) / 2, 
					161 + (
							48 - (fontHeight << 1) >> 1))) {
				this.purchaseStep = 0;
				resetTextState();
			}
			break;
		case 3: 
			graphics.setClip(0, 136, 240, 100);
			graphics.setColor(0);
			graphics.fillRect(0, 136, 240, 100);
			drawOutlinedStringAnchored("是否购买道具？", (

					240 - font.stringWidth("是否购买道具？")) / 2, 161, -1, 0, 0);

			if (isKeyPressed(49184)) {
				this.purchaseStep = 2;
			}
			else if (isKeyPressed(65536)) {
				this.purchaseStep = 0;
			}
			break;
		}
		graphics.setColor(16777215);
		graphics.drawString(new StringBuffer().append("￥：").append(this.playerMoney).toString(), 80, 266, 20);
	}

	/**
	 * inputPressed is a bit mask. Passing a key value with several bits set returns true if any one
	 * of those keys is down.
	 */
	private static boolean isKeyPressed(int key) {

		return (inputPressed & key) != 0;
	}

	// 逐帧滚动播放动画条，播完后复位该类型的状态
	private void drawGradeAnim(int animCount, int type) {

		setClipRect(72, 164, 100, 36);
		switch (type)
		{ 
		case 0: 
			// The animation is a vertical strip of 36-pixel frames. Shifting the image up by
			// judgeFrame * 36 brings one frame into the 100x36 clip set above.
			graphics.drawImage(animFrames[0], 72, 
					164 - 
					this.judgeFrame * 
					36, 20);
			break;
		case 1: 
			graphics.drawImage(animFrames[0], 72, 
					164 - 
					this.judgeFrame * 
					36, 20);
			break;
		case 2: 
			graphics.drawImage(animFrames[0], 72, 
					164 - 
					this.judgeFrame * 
					36, 20);
			break;
		case 3: 
			graphics.drawImage(animFrames[0], 72, 
					164 - 
					this.judgeFrame * 
					36, 20);
		}

		this.animCounters[type] += 1;

		if ((this.animCounters[type] > 2) && (this.judgeFrame < animCount - 1)) {
			this.judgeFrame += 1;
		}
		if ((this.judgeFrame == animCount - 1) && (this.animCounters[type] > 6)) {
			// A state of -1 matches no case in drawAnimByState, so nothing more is drawn for this
			// type until its state is set again. judgeFrame is set to -1 here, so the next
			// animation's first advance brings it to frame 0.
			this.animStates[type] = -1;
			this.judgeFrame = -1;
			this.animCounters[type] = 0;
		}
	}

	private void drawAnimByState(int type) {

		switch (this.animStates[type]) 
		{
		case 0: 
			drawGradeAnim(2, type);
			return; 
		case 1: 
			drawGradeAnim(4, type);
			return; 
		case 2: 
			drawGradeAnim(6, type);
			return; 
		case 3: 
			drawGradeAnim(8, type);
		}
	}

    private void updateMenu() {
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
        graphics.drawImage(bannerImage, 88, 280 - (18 * (gameMode + 5)), 20);
        if (isKeyPressed(5120 | 0x14)) {//向上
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
                        wipePhase = 0;
                        gameState = 13;
                        menuRow = 4;
                        return;
                    case 2://载入游戏
                        try {
                            RecordStore store;
                            if ((store = RecordStore.openRecordStore("TomMaxScore", true))
                                    .getNumRecords() > 0) {
                                byte[] record = store.getRecord(1);
                                ByteArrayInputStream stream = new ByteArrayInputStream(record);
                                DataInputStream dataStream;
                                (dataStream = new DataInputStream(stream)).readInt();
                                dataStream.close();
                            }
                            store.closeRecordStore();
                        } catch (Exception e) {
                        }
                        releaseAllImages();
                        gameState = 22;
                        return;
                }
                return;
            } else if (isKeyPressed(65536)) {//返回
                gameState = 5;
                menuRow = 1;
            }
        }
    }

    private void updateOptionMenu() {
        this.drawLabels("确定", null);
        screenTicks++;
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

        if (enabledEntryCount > 1) {
            // The up and down masks move menuRow through codeTable indices 1..length-4 with
            // wraparound. Entries with bit 131072 set are skipped. If every entry in that range
            // has the bit set, the do-while never ends.
            if ((inputPressed & 0x1414) != 0) {
                do {
                    --menuRow;
                    if (menuRow <= 0) {
                        menuRow = codeTable.length - 4;
                    }
                } while ((codeTable[menuRow] & 131072) != 0);

                screenTicks = 0;
            } else if ((inputPressed & 0x2940) != 0) {
                do {
                    ++menuRow;
                    if (menuRow > codeTable.length - 4) {
                        menuRow = 1;
                    }
                } while ((codeTable[menuRow] & 131072) != 0);

                screenTicks = 0;
            }

            // Select is read only while enabledEntryCount > 1. The inner test repeats the outer one, so it
            // always holds here.
            if ((inputPressed & 0x4020) != 0 || (inputPressed & 0x8000) != 0) {
                if (enabledEntryCount > 1) {
                    selectedMenuCode = codeTable[menuRow];
                    menuChoiceLatch = 3;
                }
            }
        } else {
            // When enabledEntryCount is 1 or less, the last codeTable entry is chosen without any key
            // input. With enabledEntryCount 0 it is applied at once and the method returns.
            selectedMenuCode = codeTable[codeTable.length - 1];
            menuChoiceLatch = 3;
            if (enabledEntryCount == 0) {
                handleOptionChoice(selectedMenuCode);
                return;
            }
        }

        // menuChoiceLatch acts as a one-shot latch: any path that sets it to 3 applies selectedMenuCode once,
        // then clears it. screenTicks is set to -1 so the next screen starts its own counter again.
        if (menuChoiceLatch > 0) {
            handleOptionChoice(selectedMenuCode);
            screenTicks = -1;
            menuChoiceLatch = 0;
        }

    }

    //资源加载
    private void loadAssetStage() {
        fillBackground(0);
        // screenTicks <= 0 marks the first frame of loading. The one-time setup runs here, and
        // screenTicks = 1 keeps it from running again.
        if (screenTicks <= 0) {
            setClipRect(0, 0, 240, 320);
            loadMenuTable(5, 1);
            setInputCode(0);
            loadingBar = loadImage("loading");

            bottomBarImage = loadImage("Isask");
            screenTicks = 0;
            initStep = 0;
            fillBackground(0);
            screenTicks = 1;
        }

        int barWidth = 240 * loadStage / 16;

        drawOutlinedString("装载中......", -1, 275, 16777215, 0);
        graphics.setClip(0, (320 - loadingBar.getHeight()) / 2, barWidth, loadingBar.getHeight());
        drawImageIfNotNull(loadingBar, 0, (320 - loadingBar.getHeight()) / 2, 20);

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
                ballImages[1] = Image.createImage(ballImages[0], 0, 0, ballImages[0].getWidth(), ballImages[0].getHeight(), 5);
                ballImages[2] = Image.createImage(ballImages[0], 0, 0, ballImages[0].getWidth(), ballImages[0].getHeight(), 2);
                ballImages[3] = Image.createImage(ballImages[0], 0, 0, ballImages[0].getWidth(), ballImages[0].getHeight(), 7);

                for (int i = 0; i < titleImages.length; ++i) {
                    titleImages[i] = loadImage("title" + i);
                }
                break;
            case 3:
                background = loadImage("splash");
                for (int i = 0; i < softKeyImages.length; ++i) {
                    softKeyImages[i] = loadImage("key" + i);
                }
                splashImage = loadImage("splash1");
                warnImage = loadImage("warn");
                saveSlotFrameImage = loadImage("cunkuang");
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
                for (int i = 0; i < introImages.length; ++i) {
                    introImages[i] = loadImage("h" + i);
                }
                dengImage = loadImage("deng");
                break;
            case 15:
                for (int i = 0; i < textBoxImages.length; ++i) {
                    textBoxImages[i] = loadImage("textkuang" + i);
                }
                break;
            default:
                gameState = 126;
                screenTicks = 1;
                gridCols = 0;
                return;
        }
        loadStage++;
    }

    //游戏界面
    private void updateGame(){
        timeNow = System.currentTimeMillis();

        for (int i = 0; i < areaEnergies.length; i++) {
            if (areaEnergies [i] <= 0) {

                System.out.println("进入得分界面1");
                loadUiImages();
                gameState = 18;
            }
        }

        // While music is playing and the intro has not finished, no balls are left to spawn.
        if (musicPlayer != null && musicPlayer.getState() != Player.STARTED && musicPlayer.getState() != Player.CLOSED && !multiSongRun) {
            notesToSpawn = 0;
        }
        paintScene();

        // an expired timer or the end of the round skips the lane update
        roundUpdate:
        {
            for (int i = 0; i < areaEnergies.length; i++) {
                if (areaEnergies [i] == 0) {
                    playTrack(10);
                    loadUiImages();
                    gameState = 18;
                    break roundUpdate;
                }
            }

            if (activeSaveSlot == 0) {
                applySpeedItem();
            } else if (activeSaveSlot == 1) {
                applySpeedItem();
            } else if (activeSaveSlot == 2) {
                applySpeedItem();
            }

            if (notesToSpawn > 0) {
                // Difficulty index: in gameMode 1 it comes from the byte for the current slot,
                // otherwise it is levelNumber + 1. spawnIntervals holds the spawn interval and
                // ballSpeeds holds the per-frame step.
                if (tickTimer(spawnIntervals[(gameMode == 1 ? (int) stageLevels[currentSlot] : levelNumber + 1)] + spawnIntervalOffset)) {
                    if (!spawnBlocked) {
                        if (Math.abs(random.nextInt() % 10) >= 2) {
                            for (int i = 0; i < balls.length; i++) {
                                if (balls[i][0] == 0) {
                                    balls[i][0] = 1;
                                    balls[i][2] = Math.abs(random.nextInt() % 4);
                                    switch (balls[i][2]) {
                                        case 0:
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
                                    notesToSpawn--;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                if (tickTimer(100)) {
                    playTrack(10);
                    resultPanelImage = loadImage("tongji");
                    gradeImage = loadImage("level");
                    gameState = 18;
                    break roundUpdate;
                }
            }

            for (int i = 0; i < balls.length; i++) {
                if (balls[i][0] == 1) {
                    switch (balls[i][2]) {
                        case 0:
                            balls[i][1] += ballSpeeds[gameMode == 1 ? (int) stageLevels[currentSlot] : levelNumber + 1] + speedBoost - 2;
                            // Ball state 0 is free, 1 is moving and 2 is hit. If a ball passes its
                            // window unhit, it frees the slot and calls handleMiss.
                            if (balls[i][1] > 93) {
                                balls[i][0] = 0;
                                handleMiss();
                            } else if (balls[i][1] >= 55 && balls[i][1] <= 93 && checkLaneKey(balls[i][2]) == 1) {
                                if (ownedItems[6] == 0) {
                                    if (balls[i][1] > 85 && balls[i][1] <= 93) {
                                        handleHit(2, 0);
                                    }

                                    if (balls[i][1] > 70 && balls[i][1] <= 85) {
                                        handleHit(1, 0);
                                    }

                                    if (balls[i][1] > 55 && balls[i][1] <= 70) {
                                        handleHit(0, 0);
                                    }
                                } else {
                                    if (balls[i][1] > 85 && balls[i][1] <= 93) {
                                        handleHit(0, 1);
                                    }

                                    if (balls[i][1] > 70 && balls[i][1] <= 85) {
                                        handleHit(0, 1);
                                    }

                                    if (balls[i][1] > 55 && balls[i][1] <= 70) {
                                        handleHit(0, 1);
                                    }
                                }

                                balls[i][0] = 2;
                            }
                            break;
                        case 1:
                            balls[i][1] += ballSpeeds[gameMode == 1 ? (int) stageLevels[currentSlot] : levelNumber + 1] + speedBoost - 1;
                            if (balls[i][1] > 152) {
                                balls[i][0] = 0;
                                handleMiss();
                            } else if (balls[i][1] >= 114 && balls[i][1] <= 152 && checkLaneKey(balls[i][2]) == 1) {
                                if (ownedItems[6] == 0) {
                                    if (balls[i][1] >= 145 && balls[i][1] <= 152) {
                                        handleHit(2, 1);
                                    }

                                    if (balls[i][1] >= 130 && balls[i][1] < 145) {
                                        handleHit(1, 1);
                                    }

                                    if (balls[i][1] >= 114 && balls[i][1] < 130) {
                                        handleHit(0, 1);
                                    }
                                } else {
                                    if (balls[i][1] >= 145 && balls[i][1] <= 152) {
                                        handleHit(0, 1);
                                    }

                                    if (balls[i][1] >= 130 && balls[i][1] < 145) {
                                        handleHit(0, 1);
                                    }

                                    if (balls[i][1] >= 114 && balls[i][1] < 130) {
                                        handleHit(0, 1);
                                    }
                                }

                                balls[i][0] = 2;
                            }
                            break;
                        case 2:
                            balls[i][1] -= ballSpeeds[gameMode == 1 ? (int) stageLevels[currentSlot] : levelNumber + 1] + speedBoost - 1;
                            if (balls[i][1] < 183) {
                                balls[i][0] = 0;
                                handleMiss();
                            } else if (balls[i][1] >= 183 && balls[i][1] <= 220 && checkLaneKey(balls[i][2]) == 1) {
                                if (ownedItems[6] == 0) {
                                    if (balls[i][1] >= 183 && balls[i][1] < 195) {
                                        handleHit(0, 2);
                                    }

                                    if (balls[i][1] >= 195 && balls[i][1] < 208) {
                                        handleHit(1, 2);
                                    }

                                    if (balls[i][1] >= 208 && balls[i][1] < 220) {
                                        handleHit(2, 2);
                                    }
                                } else {
                                    if (balls[i][1] >= 183 && balls[i][1] < 195) {
                                        handleHit(0, 1);
                                    }

                                    if (balls[i][1] >= 195 && balls[i][1] < 208) {
                                        handleHit(0, 1);
                                    }

                                    if (balls[i][1] >= 208 && balls[i][1] < 220) {
                                        handleHit(0, 1);
                                    }
                                }

                                balls[i][0] = 2;
                            }
                            break;
                        case 3:
                            balls[i][1] -= ballSpeeds[gameMode == 1 ? (int) stageLevels[currentSlot] : levelNumber + 1] + speedBoost - 2;
                            if (balls[i][1] < 51) {
                                balls[i][0] = 0;
                                handleMiss();
                            } else if (balls[i][1] >= 51 && balls[i][1] <= 88 && checkLaneKey(balls[i][2]) == 1) {
                                if (ownedItems[6] == 0) {
                                    if (balls[i][1] >= 51 && balls[i][1] < 63) {
                                        handleHit(0, 3);
                                    }

                                    if (balls[i][1] >= 63 && balls[i][1] < 78) {
                                        handleHit(1, 3);
                                    }

                                    if (balls[i][1] >= 78 && balls[i][1] < 88) {
                                        handleHit(2, 3);
                                    }
                                } else {
                                    if (balls[i][1] >= 51 && balls[i][1] < 63) {
                                        handleHit(0, 1);
                                    }

                                    if (balls[i][1] >= 63 && balls[i][1] < 78) {
                                        handleHit(0, 1);
                                    }

                                    if (balls[i][1] >= 78 && balls[i][1] < 88) {
                                        handleHit(0, 1);
                                    }
                                }

                                balls[i][0] = 2;
                            }
                    }
                } else if (balls[i][0] == 2) {
                    balls[i][3]++;
                    hitFlag = 1;
                    if (balls[i][3] > 1) {
                        balls[i][0] = 0;
                    }
                }
            }

            if (isLeftPressed()) {
                activeLane = 0;
            } else if (isUpPressed()) {
                activeLane = 1;
            } else if (isRightPressed()) {
                activeLane = 3;
            } else if (isDownPressed()) {
                activeLane = 2;
            } else if ((heldKeys & 0x3D54) == 0) {
                activeLane = -1;
            }
        }

        for (int i = 0; i < balls.length; i++) {
            if (balls[i][0] == 1) {
                switch (balls[i][2]) {
                    case 0:
                        graphics.setClip(balls[i][2] * (noteStripImage.getWidth() / 4) + balls[i][1], baseY, noteStripImage.getWidth() / 4,
                                noteStripImage.getHeight());
                        graphics.drawImage(noteStripImage, balls[i][1], baseY, 20);
                        break;
                    case 1:
                        graphics.setClip(baseX1 + balls[i][2] * (noteStripImage.getWidth() / 4), balls[i][1], noteStripImage.getWidth() / 4,
                                noteStripImage.getHeight());
                        graphics.drawImage(noteStripImage, baseX1, balls[i][1], 20);
                        break;
                    case 2:
                        graphics.setClip(baseX2 + balls[i][2] * (noteStripImage.getWidth() / 4), balls[i][1], noteStripImage.getWidth() / 4,
                                noteStripImage.getHeight());
                        graphics.drawImage(noteStripImage, baseX2, balls[i][1], 20);
                        break;
                    case 3:
                        graphics.setClip(balls[i][2] * (noteStripImage.getWidth() / 4) + balls[i][1], baseY, noteStripImage.getWidth() / 4,
                                noteStripImage.getHeight());
                        graphics.drawImage(noteStripImage, balls[i][1], baseY, 20);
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

        int combo = comboStreak;
        int centerX = areaIconX + 25;
        int digitY = areaIconY;
        // The combo is capped at 9999 so it fits the four digit slots. Leading zeros are dropped,
        // but one digit always remains.
        if (combo > 9999) {
            combo = 9999;
        }

        int[] digits = new int[4];

        digits[3] = combo / 1000;
        digits[2] = combo / 100 % 10;
        digits[1] = combo / 10 % 10;
        digits[0] = combo % 10;
        int digitCount = 4;

        while (digitCount > 1 && digits[digitCount - 1] <= 0) {
            digitCount--;
        }

        int startX = centerX - 14 * digitCount / 2;
        if (comboVisible) {
            for (int i = 0; i < digitCount; i++) {
                if (i == digitCount - 1) {
                    if (digitCount - 1 - i == 0) {
                        comboDigitShiftX = 20;
                    }

                    if (digitCount - 1 - i == 1) {
                        comboDigitShiftX = 20;
                    }

                    if (digitCount - 1 - i == 2) {
                        comboDigitShiftX = 20;
                    }

                    graphics.setClip(startX + i * 17 + comboDigitShiftX, digitY + 15, 17, 21);
                    graphics.drawImage(numberImage, startX + (i - digits[digitCount - 1 - i]) * 17 + comboDigitShiftX, digitY + 15, 20);
                } else {
                    if (digitCount - 1 - i == 0) {
                        comboDigitShiftX = 20;
                    }

                    if (digitCount - 1 - i == 1) {
                        comboDigitShiftX = 20;
                    }

                    if (digitCount - 1 - i == 2) {
                        comboDigitShiftX = 20;
                    }

                    graphics.setClip(startX + i * 17 + comboDigitShiftX, digitY + 15, 17, 21);
                    graphics.drawImage(numberImage, startX + (i - digits[digitCount - 1 - i]) * 17 + comboDigitShiftX, digitY + 15, 20);
                }
            }
        }

        if (animTimer != 0) {
            animTimer--;
            if (ownedItems[6] == 0) {
                for (int i = 0; i < 4; ++i) {
                    drawAnimByState(i);
                }
            } else {
                drawAnimByState(1);
            }
        }

        if (isKeyPressed(32768) && !songTagSliding) {
            for (int i = 0; i < bannerImages.length; ++i) {
                bannerImages[i] = loadImage("pause" + i);
            }
            selRoleImage = loadImage("selRolep");
            selRoleImageMirrored = Image.createImage(selRoleImage, 0, 0, selRoleImage.getWidth(), selRoleImage.getHeight(), 2);
            roundPaused = true;

            System.out.println("进入暂停");

            if (soundEnabled) {
                saveMusicPosition();
                stopMusic();
            }

            gameState = 9;
            loadMenuTable(3, 1);
            screenTicks = -1;
            System.currentTimeMillis();
        }
    }

    private static void saveMusicPosition() {
        if (musicPlayer != null) {
            savedMediaTime = musicPlayer.getMediaTime();
        }
    }

    private void checkAreaBonus(int area) {
        // The bonus is granted only when all four area flags are set. The extra amount depends on
        // that area's combo: 6 or more adds 6000 and 3 or more adds 3500. The flags are then
        // cleared, so each bonus needs a full set again.
        if (areasVisited[0] && areasVisited[1] && areasVisited[2] && areasVisited[3]) {
            playerMoney += 2000;
            if (comboCounts [area] >= 6) {
                playerMoney += 6000;
            } else if (comboCounts [area] >= 3) {
                playerMoney += 3500;
            }

            for (int i = 0; i < areasVisited.length; i++) {
                areasVisited [i] = false;
            }

            saveCurrentSlot();
        }
    }

    private void setTopLeftPosition() {
        switch (characterIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
                leftSlotX = 14;
                leftSlotY = 25;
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
                leftSlotY = 25;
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
                leftSlotY = 183;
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
                leftSlotY = 183;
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
        // leftSlotY is used here as the y coordinate of the left slot.
        drawImageIfNotNull(image, leftSlotX, leftSlotY, 20);
    }

  private static Image loadImage(String name) {
        try {
            return Image.createImage(new StringBuffer().append("/").append(name).append(".png").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }return null;
    }

    private void releaseMainMenuImages(){
        background = null;
        bannerImage = null;
        splashImage = null;
    }

    /**
     * The menu row, song queue and its slot flags are reset after the images are reloaded. Music
     * plays track 10 only when soundEnabled; otherwise the player is released.
     */
    private void resetSession() {
        releaseAllImages();
        loadUiImages();
        menuRow = 1;
        inPlaySession = false;
        selectedMenuCode = -1;
        wipePhase = 0;
        gameOver2 = false;
        gameOver = false;
        gridCols = 0;
        gameState = 5;
        inGame = true;
        playingQueueSlot = 0;
        browsedSongIndex = 0;
        lastQueuedSlot = -1;
        spawnBlocked = false;
        for (int i = 0; i < queuedSongs.length; i++) {
          queuedSongs[i] = -1;
        }
        for (int i = 0; i < queueSlotFilled.length; i++) {
          queueSlotFilled[i] = false;
        }
        dialogueLineIndex = 0;
        slidePiece0X = 0;
        slidePiece1Y = 40;
        slidePiece2Y = 320;
        slidePiece3X = 240;
        animating = false;
        introSlideActive = false;
        animStep = 0;
        arrowX = 240;
        arrowY = 150;
        arrowTargetY = 170;
        arrowTargetX = 140;
        roundPaused = false;

        if(soundEnabled){
            playTrack(10);
        }
        else
            releasePlayer();

    }

    /**
     * The area energies are filled from areaEnergyMax before it is set to 1000, so they take whatever the
     * previous value was. itemCounts needs at least 36 entries and recordBuffer at least 41.
     */
    private void resetState() {
    hitMeter = 0;
    for(int j = 0; j < areaEnergies.length; j++)
      areaEnergies[j] = areaEnergyMax / 2;
    areaEnergyMax = 1000;

    gameMode = 1;
    saveSlot = 0;
    levelNumber = 0;
    cameraShift = 0;
    wipePhase = 0;
    scrollDirection = -1;
    dialogueLineIndex = 0;
    soundPending = false;
    buttonHeld = 0;
    for (int i = 0; i < buttonDown.length; i++) {
      buttonDown[i] = true;
    }
    currentSlot = 0;
    clearIntArray(itemCounts, 0);
    clearIntArray(flagValues, 0);
    this.itemCounts[35] = 49;
    paused = true;

    musicVolume = 0;
    nameText = " ";

    energyGainLevel = 1;
    defenseLevel = 1;
    panSpeed = 1;
    areaEnergyMax = 1000;
    attackValues[0] = 100;
    attackValues[1] = 100;
    attackValues[2] = 100;
    attackValues[3] = 100;
    hpMax[0] = 0;
    hpMax[1] = 0;
    hpMax[2] = 0;
    hpMax[3] = 0;
    playing = false;
    initStep = 0;

    menuRow = 1;
    for (int i = 0; i < 41; i++)
      recordBuffer[i] = 0;
    recordBuffer[0] = 1;
    recordBuffer[1] = 1;
    recordBuffer[2] = 1;
    recordBuffer[3] = 1;
  }

    /**
     * Per-level reset. Area energies use the current areaEnergyMax, so resetState must have run first. Each
     * area starts with 2 combo rings.
     */
    private void resetLevel(){
            judgeFrame = -1;
            activeLane = -1;

            comboVisible = false;
            for(int i = 0; i < areaEnergies.length; i++){
              areaEnergies[i] = areaEnergyMax/2;
            }
            hitMeter = 0;
            for(int i = 0; i < balls.length; i++){
              balls[i][3] = 0;
              balls[i][2] = 0;
              balls[i][1] = 0;
              balls[i][0] = 0;
            }
            comboStreak = 0;
            maxCombo = 0;
            coolHitCount = 0;
            goodHitCount = 0;
            missCount = 0;
            animTimer = 0;

            goodCount = 0;
            comboCount = 0;
            perfectCount = 0;
            mapHeight = 0;

            playing = false;
            initStep = 0;
            roundPaused = false;
            for (int i = 0; i < comboCounts.length; i++) {
              comboCounts[i] = 2;
            }
            playingQueueSlot = 0;
            stepTimer = 0;

            slideOffset = 0;
    }

/**
 * Three-stage flash at a pad: frames 0-2 draw padFlashImages[0], 3-5 draw padFlashImages[1], 6-8 fill black
 * over padFlashImages[1]'s size. The call that sees frame 9 draws nothing and clears the flash, then
 * blinkFrame becomes 1, not 0, so a later flash starts at frame 1.
 */
private void drawBlink(int x,int y)
{
    if(blinkActive)
    {
        if(blinkFrame < 3)
            drawImageIfNotNull(padFlashImages[0], x, y, 20);
        else if(blinkFrame >= 3 && blinkFrame < 6)
            drawImageIfNotNull(padFlashImages[1], x, y, 20);
        else if(blinkFrame >= 6 && blinkFrame < 9)
        {
            graphics.setColor(0);
            graphics.fillRect(x, y, padFlashImages[1].getWidth(), padFlashImages[1].getHeight());
        } 
        else
           if(blinkFrame >= 9)
           {
               blinkFrame = 0;
               blinkActive = false;
           }
        blinkFrame++;
         
    }
    
}
 
// Draws the four corner pads, switching between the two frame sets every 25 ticks.
private void drawStageAreas(int altTopLeft, int altTopRight, int altBottomLeft, int altBottomRight, int baseTopLeft, int baseTopRight, int baseBottomLeft, int baseBottomRight,
      int posX0, int posY0, int posX1, int posY1, Image[] images) {
        
              if(padsAnimating)
              {
                  graphics.drawImage(images[1], padPositions[0], padPositions[1], 20);
                  graphics.drawImage(images[3], padPositions[2], padPositions[1], 20);
                  graphics.drawImage(images[5], padPositions[0], padPositions[3], 20);
                  graphics.drawImage(images[7], padPositions[2], padPositions[3], 20);
                  padAnimCounter--;
                  if(padAnimCounter == 0)
                  padsAnimating = false;
                  return; 
              } else
              {
                  graphics.drawImage(images[0], padPositions[0], padPositions[1], 20);
                  graphics.drawImage(images[2], padPositions[2], padPositions[1], 20);
                  graphics.drawImage(images[4], padPositions[0], padPositions[3], 20);
                  graphics.drawImage(images[6], padPositions[2], padPositions[3], 20);
                  padAnimCounter++;
                  // After 26 base frames padAnimCounter reaches 26 and the alt set takes over; it
                  // then counts back down to 0, so a full cycle is about 52 frames.
                  if(padAnimCounter > 25)
                    padsAnimating = true;
                  return;
              }
    }


private void paintScene()
{
				// Only the first pressed key among 2, 8, 128 and 512 picks the lane, so
				// simultaneous presses resolve in that order. activeAreaKey keeps its value when no
				// key is pressed, so the lane effect repeats every frame until another key is
				// pressed.
				if(isKeyPressed(2))
				{
					activeAreaKey = 1;
					blinkActive = true;
				} else
				if(isKeyPressed(8))
				{
					activeAreaKey = 3;
					blinkActive = true;
				} else
				if(isKeyPressed(128))
				{
					activeAreaKey = 7;
					blinkActive = true;
				} else
				if(isKeyPressed(512))
				{
					activeAreaKey = 9;
					blinkActive = true;
				}
				fillBackground(0);
				graphics.setClip(0, 0, 240, 320);
				if(bgType == 0)
				{
                    drawStageAreas(1, 3, 5, 7, 0, 2, 4, 6, 0, 1, 2, 3, bkImages);
					graphics.drawImage(playbkImages[0], 0, 0, 20);
					
				} else
				if(bgType == 1)
				{
                    drawStageAreas(1, 3, 5, 7, 0, 2, 4, 6, 0, 1, 2, 3, bk1Images);
					graphics.drawImage(playbkImages[1], 0, 0, 20);
					
				} else
				if(bgType == 2)
				{
                    drawStageAreas(1, 3, 5, 7, 0, 2, 4, 6, 0, 1, 2, 3, bk2Images);
					graphics.drawImage(playbkImages[0], 0, 0, 20);
                    
				}
				switch(activeAreaKey)
				{
					case 1:
                    drawBlink(padPositions[0], padPositions[1]);
                    
					areaIconX = laneX[0];
					areaIconY = laneY[0];
					if(bgType == 0 || bgType == 2)
					{
						graphics.setClip(areaIconX, areaIconY, arrowIcons[0].getWidth(), arrowIcons[0].getHeight());
						graphics.drawImage(arrowIcons[0], areaIconX, areaIconY, 20);
						setTopLeftPosition();
					} else
					if(bgType == 1)
					{
						graphics.setClip(areaIconX, areaIconY, arrowIcons[1].getWidth(), arrowIcons[1].getHeight());
						graphics.drawImage(arrowIcons[1], areaIconX, areaIconY, 20);
						setTopLeftPosition();
					}
					break;

					case 7:
                    drawBlink(padPositions[0], padPositions[3]);
                    
					areaIconX = laneX[0];
					areaIconY = laneY[1];
					if(bgType == 0 || bgType == 2)
					{
						graphics.setClip(areaIconX, areaIconY, arrowIcons[0].getWidth(), arrowIcons[0].getHeight());
						graphics.drawImage(arrowIcons[0], areaIconX, areaIconY, 20);
						setBottomLeftPosition();
					} else
					if(bgType == 1)
					{
						graphics.setClip(areaIconX, areaIconY, arrowIcons[1].getWidth(), arrowIcons[1].getHeight());
						graphics.drawImage(arrowIcons[1], areaIconX, areaIconY, 20);
						setBottomLeftPosition();
					}
					break;

					case 3:
                    drawBlink(padPositions[2], padPositions[1]);
                    
					areaIconX = laneX[1];
					areaIconY = laneY[0];
					if(bgType == 0 || bgType == 2)
					{
						graphics.setClip(areaIconX, areaIconY, arrowIcons[0].getWidth(), arrowIcons[0].getHeight());
						graphics.drawImage(arrowIcons[0], areaIconX, areaIconY, 20);
						setTopRightPosition();
					} else
					if(bgType == 1)
					{
						graphics.setClip(areaIconX, areaIconY, arrowIcons[1].getWidth(), arrowIcons[1].getHeight());
						graphics.drawImage(arrowIcons[1], areaIconX, areaIconY, 20);
						setTopRightPosition();
					}
					break;

					case 9:
                    drawBlink(padPositions[2], padPositions[3]);
                    
					areaIconX = laneX[1];
					areaIconY = laneY[1];
					if(bgType == 0 || bgType == 2)
					{
						graphics.setClip(areaIconX, areaIconY, arrowIcons[0].getWidth(), arrowIcons[0].getHeight());
						graphics.drawImage(arrowIcons[0], areaIconX, areaIconY, 20);
						setBottomRightPosition();
					} else
					if(bgType == 1)
					{
						graphics.setClip(areaIconX, areaIconY, arrowIcons[1].getWidth(), arrowIcons[1].getHeight());
						graphics.drawImage(arrowIcons[1], areaIconX, areaIconY, 20);
						setBottomRightPosition();
					}
					break;
				}
				graphics.setClip(0, 0, 240, 320);
				if(bgType == 0 || bgType == 2)
				{
					 // The second image is drawn over the first at the same spot, so above 80 only
					 // comboGuangImages[1] is visible.
					 if(comboStreak > 50)
					   graphics.drawImage(comboGuangImages[0],0, 37, 20);

					 if(comboStreak > 80)
					   graphics.drawImage(comboGuangImages[1],0, 37, 20);
				} else
				if(bgType == 1)
				{
					if(comboStreak > 50)
					   graphics.drawImage(comboGuanggImages[0], 0, 37, 20);

					 if(comboStreak > 80)
					   graphics.drawImage(comboGuanggImages[1], 0, 37, 20);	
				}
				// Each character index sets effectX/effectY and clips guangImage to one arm of the
				// cross; hitFlag shows its hit image for a single frame and is then cleared.
				if(activeLane == 0)
				{
					effectX = 118;
					effectY = 278;
					graphics.setClip(0, 166, 83, 40);
					graphics.drawImage(guangImage, 0, 38, 20);
				if(hitFlag == 1)
					{
						graphics.setClip(52, 138, centerImage.getWidth(), centerImage.getHeight());
						graphics.drawImage(centerImage, 52, 138, 20);
						hitFlag = 0;
					}
				} else
				if(activeLane == 1)
				{
					effectX = 160;
					effectY = 238;
					graphics.setClip(100, 36, 40, 109);
					graphics.drawImage(guangImage, 0, 38, 20);
											 if(hitFlag == 1)
					{
						graphics.setClip(78, 113, centerImage.getWidth(), centerImage.getHeight());
						graphics.drawImage(centerImage, 78, 113, 20);
						hitFlag = 0;
					}
				} else
				if(activeLane == 3)
				{
					effectX = 202;
					effectY = 278;
					graphics.setClip(159, 166, 81, 40);
					graphics.drawImage(guangImage, 0, 38, 20);
												 if(hitFlag == 1)
					{
						graphics.setClip(104, 139, centerImage.getWidth(), centerImage.getHeight());
						graphics.drawImage(centerImage, 104, 139, 20);
						hitFlag = 0;
					}
				} else
				if(activeLane == 2)
				{
					effectX = 160;
					effectY = 316;
					graphics.setClip(100, 0xd4, 40, 108);
					graphics.drawImage(guangImage, 0, 38, 20);
					
						 if(hitFlag == 1)
					{
						graphics.setClip(78, 162, centerImage.getWidth(), centerImage.getHeight());
						graphics.drawImage(centerImage, 78, 162, 20);
						hitFlag = 0;
					}

				}
				graphics.setClip(0, 0, 240, 320);
				if(characterIndex == 0)
				{
					if(defaultOutfit)
						drawAtLeftSlot(leftSlotImages[2]);
					else
						drawAtLeftSlot(leftSlotImages[3]);
					if(defaultHairstyle)
					{
						drawAtOrigin(headImages[2]);
						drawAtRightSlot(rightSlotImages[2]);
                    } else
					{
						drawAtOrigin(headImages[3]);
						drawAtRightSlot(rightSlotImages[3]);
					}
				} else
				if(characterIndex == 1)
				{
					if(defaultOutfit)
						drawAtLeftSlot(leftSlotImages[0]);
					else
						drawAtLeftSlot(leftSlotImages[1]);
					if(defaultHairstyle)
					{
						drawAtOrigin(headImages[0]);
						drawAtRightSlot(rightSlotImages[0]);
					} else
					{
						drawAtOrigin(headImages[1]);
						drawAtRightSlot(rightSlotImages[1]);
					}
				} else
				if(characterIndex == 2)
				{
					if(defaultOutfit)
						drawAtLeftSlot(leftSlotImages[5]);
					else
						drawAtLeftSlot(leftSlotImages[6]);
					if(defaultHairstyle)
					{
						drawAtOrigin(headImages[5]);
						drawAtRightSlot(rightSlotImages[5]);
					} else
					{
						drawAtOrigin(headImages[6]);
						drawAtRightSlot(rightSlotImages[6]);
					}
				} else
				if(characterIndex == 3)
				{
					if(defaultOutfit)
						drawAtLeftSlot(leftSlotImages[4]);
					else
						drawAtLeftSlot(leftSlotImages[7]);
					if(defaultHairstyle)
					{
						drawAtOrigin(headImages[4]);
						drawAtRightSlot(rightSlotImages[4]);
					} else
					{
						drawAtOrigin(headImages[7]);
						drawAtRightSlot(rightSlotImages[7]);
					}
				}
				// Between queued songs (the player back at PREFETCHED), slide the next song's tag
				// across the screen.
				if(spawnBlocked && playingQueueSlot < 4 && musicPlayer.getState() == Player.PREFETCHED && !roundPaused)
				{
					 songTagSliding = true;
					 if(slideOffset < 600)
					 {
						slideOffset += 5;
						graphics.setClip(0, 0, 360, 640);

						drawImageIfNotNull(this.musicBgImage, slideOffset - 230, 80, 20);
						drawImageIfNotNull(this.songImages[this.queuedSongs[this.playingQueueSlot + 1]], slideOffset - 222, 94, 20);
					 } else
					 {
					 	slideOffset = 0;
					 }
                } else {
                    songTagSliding = false;
                }
				graphics.drawImage(effectImages[0], (240 - effectImages[0].getWidth()) / 2 + 1, 136, 20);
				// songDurations[browsedSongIndex] must be non-zero or this divides by zero.
				if(!soundEnabled && (songDurations[browsedSongIndex] - 106L * (startTime - timeNow)) / songDurations[browsedSongIndex] == 106L)
                    notesToSpawn = 0;
                int x = 2;
                int y = 10;
                int y2 = 10;
                int numberTop = 250;
                int centerX = 177;
                int number = 0;
                // Splits number into 8 decimal digits, least significant first, capped at 99999999.
                // Example: number = 1205 gives digits 5,0,2,1,0,0,0,0.
                if(number > 99999999)
            		number = 99999999;
            	int digits[];
            	(digits = new int[8])[7] = number / 10000000 % 10;
            	digits[6] = number / 1000000 % 10;
            	digits[5] = number / 100000 % 10;
            	digits[4] = number / 10000 % 10;
            	digits[3] = number / 1000 % 10;
            	digits[2] = number / 100 % 10;
            	digits[1] = number / 10 % 10;
            	digits[0] = number % 10;

                int digitCount = digits.length;
            	// Drops leading zeros but keeps at least one digit, so 0 still shows as "0". For
            	// 1205, digitCount = 4 and the number is centered on x = 177: numberLeft = 177 - 20 = 157.
            	for(; digitCount > 1 && digits[digitCount - 1] <= 0; digitCount--);
            	int numberLeft = centerX - (digitCount * 10) / 2;
            	for(int i1 = 0; i1 < digitCount; i1++)
            	{
            		graphics.setClip(numberLeft + i1 * 10, numberTop, 10, 10);
            	}
                // The same panel image marks all four panels; its size sets each clip rectangle.
                graphics.setClip(0, panelTopLeftY, areaPanelImages[0].getWidth(), areaPanelImages[0].getHeight());
                drawImageIfNotNull(areaPanelImages[0], 0, panelTopLeftY, 20);
                graphics.setClip(panelTopRightX, panelTopRightY, areaPanelImages[0].getWidth(), areaPanelImages[0].getHeight());
                drawImageIfNotNull(areaPanelImages[0], panelTopRightX, panelTopRightY, 20);
                graphics.setClip(0, panelBottomLeftY, areaPanelImages[0].getWidth(), areaPanelImages[0].getHeight());
                drawImageIfNotNull(areaPanelImages[0], 0, panelBottomLeftY, 20);
                graphics.setClip(panelBottomRightX, panelBottomRightY, areaPanelImages[0].getWidth(), areaPanelImages[0].getHeight());
                drawImageIfNotNull(areaPanelImages[0], panelBottomRightX, panelBottomRightY, 20);
                if(activeAreaKey != 1 || activeAreaKey != 3 || activeAreaKey != 7 || activeAreaKey != 9)
                { 
                    for(int i2 = 0; i2 < comboCounts[0]; i2++)
						drawImageRegion(comboRingImage, 6 + i2 * 13, 1 + panelTopLeftY, comboRingImage.getWidth() / 2, comboRingImage.getHeight(),0, 0);
                    for(int i2 = 0; i2 < comboCounts[1]; i2++)
					   drawImageRegion(comboRingImage, panelTopRightX + 6 + i2 * 13, 1 + panelTopRightY, comboRingImage.getWidth() / 2, comboRingImage.getHeight(),0, 0);
                    for(int i2 = 0; i2 < comboCounts[2]; i2++)
                        drawImageRegion(comboRingImage, 6 + i2 * 13, 1 + panelBottomLeftY, comboRingImage.getWidth() / 2, comboRingImage.getHeight(),0, 0);
                    for(int i2 = 0; i2 < comboCounts[3]; i2++)
                        drawImageRegion(comboRingImage, panelBottomRightX + 6 + i2 * 13, 1 + panelBottomRightY, comboRingImage.getWidth() / 2, comboRingImage.getHeight(),0, 0);
					
                }
                switch(activeAreaKey)
                {
                    case 1:
                    checkAreaBonus(0);
                    for(int i2 = 0; i2 < comboCounts[0]; i2++)
					    drawImageRegion(comboRingImage, 6 + i2 * 13, 1 + panelTopLeftY, comboRingImage.getWidth() / 2, comboRingImage.getHeight(),pulseCount * 12, 0);
                    if(pulseCount < 2)
                        pulseCount++;
                    else
                        pulseCount = 0;
                    areasVisited[0] = true;                    
                    break;
                    
                case 3:
                    checkAreaBonus(1);
                    for(int i2 = 0; i2 < comboCounts[1]; i2++)
					   drawImageRegion(comboRingImage, panelTopRightX + 6 + i2 * 13, 1 + panelTopRightY, comboRingImage.getWidth() / 2, comboRingImage.getHeight(),pulseCount * 12, 0);
                    if(pulseCount < 2)
                        pulseCount++;
                    else
                        pulseCount = 0;
                    areasVisited[1] = true;
                    break;
                    
                case 7:
                    checkAreaBonus(2);
                    for(int i2 = 0; i2 < comboCounts[2]; i2++)
                        drawImageRegion(comboRingImage, 6 + i2 * 13, 1 + panelBottomLeftY, comboRingImage.getWidth() / 2, comboRingImage.getHeight(),pulseCount * 12, 0);
                    if(pulseCount < 2)
                        pulseCount++;
                    else
                        pulseCount = 0;
                    areasVisited[2] = true;
                    break;
                    
                case 9:
                    checkAreaBonus(3);
                    for(int i2 = 0; i2 < comboCounts[3]; i2++)
                        drawImageRegion(comboRingImage, panelBottomRightX + 6 + i2 * 13, 1 + panelBottomRightY, comboRingImage.getWidth() / 2, comboRingImage.getHeight(),pulseCount * 12, 0);
                    if(pulseCount < 2)
                        pulseCount++;
                    else
                        pulseCount = 0;
                    areasVisited[3] = true;
                    break;
                default:
                    break;
                }
                // Each pad shows effectImages[2] once its area's energy is at or below 400, and
                // effectImages[1] on top at or below 200. Energies start at areaEnergyMax / 2.
                graphics.setClip(77, 161, 37, 37);
                if(areaEnergies[0] <= 400)
                    graphics.drawImage(effectImages[2], 77, 161, 20);
                if(areaEnergies[0] <= 200)
                    graphics.drawImage(effectImages[1], 77, 161, 20);
                graphics.setClip(103, 137, 37, 37);
                if(areaEnergies[1] <= 400)
                    graphics.drawImage(effectImages[2], 103, 137, 20);
                if(areaEnergies[1] <= 200)
                    graphics.drawImage(effectImages[1], 103, 137, 20);
                graphics.setClip(103, 185, 37, 37);
                if(areaEnergies[2] <= 400)
                    graphics.drawImage(effectImages[2], 103, 185, 20);
                if(areaEnergies[2] <= 200)
                    graphics.drawImage(effectImages[1], 103, 185, 20);
                graphics.setClip(129, 161, 37, 37);
                if(areaEnergies[3] <= 400)
                    graphics.drawImage(effectImages[2], 129, 161, 20);
                if(areaEnergies[3] <= 200)
                    graphics.drawImage(effectImages[1], 129, 161, 20);

	}
private static void drawOutlinedString(String text, int x, int y, int fillColor, int shadowColor)
  {
    if (x == -1)
      x = (240 - font.stringWidth(text)) / 2;
    graphics.setFont(font);
    graphics.setClip(0, 0, 240, 320);
    if (shadowColor >= 0) {
      graphics.setColor(shadowColor);
      graphics.drawString(text, x + 1, y, 20);
      graphics.drawString(text, x - 1, y, 20);
      graphics.drawString(text, x, y + 1, 20);
      graphics.drawString(text, x, y - 1, 20);
    }
    graphics.setColor(fillColor);
    graphics.drawString(text, x, y, 20);
  }

  private static void drawOutlinedStringAnchored(String text, int x, int y, int fillColor, int shadowColor, int anchor)
  {
    if (x == -1)
      x = (240 - font.stringWidth(text)) / 2;
    graphics.setFont(font);
    if (shadowColor >= 0) {
      graphics.setColor(shadowColor);
      graphics.drawString(text, x + 1, y, anchor);
      graphics.drawString(text, x - 1, y, anchor);
      graphics.drawString(text, x, y + 1, anchor);
      graphics.drawString(text, x, y - 1, anchor);
    }
    graphics.setColor(fillColor);
    graphics.drawString(text, x, y, anchor);
  }

	private static void drawLabels(String leftLabel, String rightLabel)
	{
		if (leftLabel != null)
			drawOutlinedString(leftLabel, 3, 320 - fontHeight, 0, 0xffffff);
		if (rightLabel != null)
			drawOutlinedString(rightLabel, 240 - font.stringWidth(rightLabel) - 2, 320 - fontHeight, 0, 0xffffff);
	}

// Draws centered text whose lines are separated by '^', scrolled by scrollLine lines.
private static void drawPagedText(String text, int color)
{
		int posA = 0;
		int linesTotal = fontHeight + 1;
		int pageY = 12;
		// scrollDirection 1 moves one page down and any other value except -1 moves up, each by
		// pageY (12) lines. textPageIndex is bounded by 0 and pageCount - 1. The request is consumed
		// by resetting it to -1.
		if (scrollDirection != -1 && !textEndReached) {
			if (scrollDirection == 1) {
				if (textPageIndex < pageCount - 1) {
					textPageIndex = textPageIndex + 1;
					scrollLine += pageY;
				}
			} else if (textPageIndex > 0) {
				textPageIndex = textPageIndex - 1;
				scrollLine -= pageY;
			}
			scrollDirection = -1;
		} else if (textEndReached && scrollLine > 0 && scrollDirection == 2 && textPageIndex > 0) {
			scrollLine -= pageY;
			textPageIndex = textPageIndex - 1;
			scrollDirection = -1;
		}
		// Each line is fontHeight + 1 pixels. Example: fontHeight 15 and scrollLine 12 start the
		// text at y = 2 - 192 = -190, so the first 12 lines are skipped.
		int posD = 2 - (scrollLine * linesTotal);
		textEndReached = false;
		do {
			if (posD < 2 + (pageY * linesTotal)) {
				int posB = text.indexOf('^', posA);
				if (posB == -1)
					posB = text.length();
				String line = text.substring(posA, posB);
				if (posD >= 2) {
					drawOutlinedString(line, (240 - font.stringWidth(line)) / 2 + 1, posD + 1, 0x444444, 0);
					drawOutlinedString(line, -1, posD, color, -1);
				}
				posD = posD + linesTotal;
				posA = posB + 1;
			} else {
				return;
			}

		} while (posA <= text.length());
		textEndReached = true;
		return;
}

   private void handlePauseChoice(int option) {
      switch(gameState) {
         case 9:
            switch(option) {
               case 1:
               case 36:
                  this.roundPaused = false;
                  gameState = 7;
                  notesToSpawn = this.stageNoteCounts[this.stageLevels[0] - 1];

                  try {
                     if (musicPlayer != null) {
                        musicPlayer.setMediaTime(savedMediaTime);
                        musicPlayer.start();
                     }
                  } catch (Exception e) {
                  }

                  System.out.println("播放歌曲");
                  System.currentTimeMillis();
                  break;
               case 2:
                  gameState = MENU_RETURN_CONFIRM;
                  break;
               case 3:
                  selPointerImage = loadImage("selpointer0");
                  soundToggleImage = loadImage("set");
                  gameState = SUBMENU_SETTINGS;
                  settingsPage = 5;
                  break;
               case 4:
                  gameState = SUBMENU_SETTINGS;
                  settingsPage = 7;
                  break;
               case 5:
                  gameState = EXIT_CONFIRM;
            }
      }

   }

   private void handleOptionChoice(int option) {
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
                  this.resetSession();
                  break;
               case 3:
                  gameState = 29;
                  settingsPage = 6;
                  break;
               case 4:
                  gameState = 0;
            }
         default:
      }
   }

   private static void setInputCode(int code) {
      inputBlockFrames = code;
      lateReleaseKeys = 0;
      inputPressed = 0;
      inputHeld = 0;
   }

   private void navigateMenuTable() {
      if (enabledEntryCount > 1) {
         // entries flagged with 0x20000 are skipped
         if ((inputPressed & 0x1414) != 0) {
            // Scans backwards for the previous entry without the 0x20000 flag, wrapping from 1 to
            // the last selectable slot (length - 4). This only ends because enabledEntryCount > 1
            // guarantees an enabled entry exists; with none it would spin forever.
            do {
               if (--menuRow <= 0) {
                  menuRow = codeTable.length - 4;
               }
            } while((codeTable[menuRow] & 0x20000) != 0);

            screenTicks = 0;
         } else if ((inputPressed & 0x2940) != 0) {
            do {
               if (++menuRow > codeTable.length - 4) {
                  menuRow = 1;
               }
            } while((codeTable[menuRow] & 0x20000) != 0);

            screenTicks = 0;
         }

         // Either confirm mask accepts the current entry. The enabledEntryCount check repeats the outer
         // one, so it always holds here.
         if (((inputPressed & 0x4020) != 0 || (inputPressed & 0x8000) != 0) && enabledEntryCount > 1) {
            selectedMenuCode = codeTable[menuRow];
            menuChoiceLatch = 3;
            return;
         }
      } else {
         selectedMenuCode = codeTable[codeTable.length - 1];
         menuChoiceLatch = 3;
         // Only when no entry is enabled is the choice acted on at once; with exactly one,
         // selectedMenuCode and menuChoiceLatch are set and the caller handles it.
         if (enabledEntryCount == 0) {
            this.handlePauseChoice(selectedMenuCode);
            return;
         }
      }

   }

   private static void loadMenuTable(int menu, int item) {
      System.out.println("i.......");
      menuRow = 1;
      codeTable = menuTable[menu];
      enabledEntryCount = 0;

      // count the entries that are not disabled
      for(int index = 1; index <= codeTable.length - 3; ++index) {
         if ((codeTable[index] & 0x20000) == 0) {
            ++enabledEntryCount;
         }
      }

      // The skip loop runs only if some enabled entry exists; otherwise it would never end and
      // menuRow stays at 1.
      if (enabledEntryCount > 0) {
         while((codeTable[menuRow] & 0x20000) != 0) {
            if (++menuRow > codeTable.length - 3) {
               menuRow = 1;
            }
         }
      }

      // selectedMenuCode = -1 marks that nothing has been chosen yet. navigateMenuTable sets it to a
      // table value once a choice is made.
      menuChoiceLatch = 0;
      selectedMenuCode = -1;
   }

   private static void playTrack(int trackId) {
      if (soundEnabled && trackId >= 0 && trackId != currentMusicId) {
         releasePlayer();
         int track = trackId;
         System.out.println(new StringBuffer("i = ").append(track).toString());

         try {
            InputStream stream = "a".getClass().getResourceAsStream(new StringBuffer("/s").append(track).append(".mid").toString());
            int size;
            // trackLengthsAndTypes holds two ints per track: the byte length at 2*i and the mime-type index
            // at 2*i+1. For example, track 3 reads entries 6 and 7.
            soundData = new byte[size = trackLengthsAndTypes[track << 1]];
            int got = 0, n;
            while (got < size && (n = stream.read(soundData, got, size - got)) > 0) {
               got += n;
            }
            stream.close();
            if (soundData != null) {
               resourceStream = new ByteArrayInputStream(soundData);
               mimeIndex = (byte)trackLengthsAndTypes[(track << 1) + 1];
               musicPlayer = Manager.createPlayer(resourceStream, mimeTypes[mimeIndex]);
               if (inGame && multiSongRun) {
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
      // Shows the first typedCharCount characters. typedCharCount rises by one every second call, because
      // typeTick must be above 0 before it advances. So text appears at half the frame rate,
      // and 10 characters take about 20 frames.
      String visible = text.substring(0, this.typedCharCount);
      graphics.setColor(16777215);
      graphics.drawString(visible, x, y, 20);
      if (this.typeTick++ > 0) {
         ++this.typedCharCount;
         this.typeTick = 0;
      }

      System.out.println(this.typingSkippable);
      // Typing finishes once typedCharCount passes the length, or early on a key press when typingSkippable
      // is set by beginTyping. After resetTextState, keys cannot skip.
      if (this.typedCharCount > text.length() || this.typingSkippable && isKeyPressed(81952)) {
         this.typedCharCount = 0;
         return true;
      } else {
         return false;
      }
   }

   private void resetTextState() {
      this.typedLineIndex = 0;
      this.typingSkippable = false;
      this.typedCharCount = 0;
      this.typeTick = 0;
   }

   private void beginTyping() {
      this.typedLineIndex = 0;
      this.typingSkippable = true;
      this.typedCharCount = 0;
      this.typeTick = 0;
   }

   private boolean drawWrappedText(String text, int x, int y) {
      graphics.setClip(0, 270, 240, 50);
      graphics.setFont(font);
      graphics.setColor(16777215);
      int charsPerLine = 240 / font.stringWidth("进");
      int fullLines = text.length() / charsPerLine;
      int remainder = text.length() % charsPerLine;
      String[] lines = new String[fullLines + (remainder == 0 ? remainder : 1)];

      int lastLine;
      for(lastLine = 0; lastLine < lines.length - (remainder == 0 ? remainder : 1); ++lastLine) {
         lines[lastLine] = text.substring(lastLine * charsPerLine, charsPerLine + lastLine * charsPerLine);
      }

      if (remainder != 0) {
         lines[lastLine] = text.substring(lastLine * charsPerLine, remainder + lastLine * charsPerLine);
      } else {
         --lastLine;
      }

      setClipRect(0, 0, 240, 320);
      int line;
      // typedLineIndex is the line now being typed. When it goes past the final line, the window
      // shows the last two lines. Otherwise it starts one line before the typed line, so at most
      // two rows show in the 50 px band.
      if ((line = this.typedLineIndex > 0 ? (this.typedLineIndex == lastLine + 1 ? lastLine - 1 : this.typedLineIndex - 1) : 0) < 0) {
         line = 0;
      }

      int row = 0;

      for(; line <= lastLine && line <= this.typedLineIndex; ++line) {
         if (line < this.typedLineIndex) {
            graphics.drawString(lines[line], x, y + row * fontHeight, 20);
            ++row;
            if (line == lastLine) {
               return true;
            }
         } else if (this.drawTypedText(lines[line], x, y + (this.typedLineIndex == 0 ? 0 : 1) * fontHeight)) {
            ++this.typedLineIndex;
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
      this.drawImageIfNotNull(this.softKeyImages[0], 0, 320 - this.softKeyImages[0].getHeight(), 20);
   }

   private void drawBottomRight() {
      this.drawImageIfNotNull(this.softKeyImages[2], 240 - this.softKeyImages[2].getWidth(), 320 - this.softKeyImages[2].getHeight(), 20);
   }

   private void drawLowerImage() {
      this.drawImageIfNotNull(this.softKeyImages[4], 0, 320 - this.softKeyImages[4].getHeight(), 20);
   }

   private void drawAnimatedScene(int titleIndex) {
      fillBackground(0);
      ++this.bannerTick;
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
      if (this.topBallActive) {
         this.topBallOffset += 6;
      }

      if (this.rightBallActive) {
         this.rightBallOffset += 6;
      }

      if (this.bottomBallActive) {
         this.bottomBallOffset += 6;
      }

      if (this.leftBallActive) {
         this.leftBallOffset += 6;
      }

      if (this.topBallOffset > 188) {
         this.topBallActive = false;
         this.rightBallActive = true;
         this.topBallOffset = 0;
      }

      if (this.rightBallOffset > 104) {
         this.rightBallActive = false;
         this.bottomBallActive = true;
         this.rightBallOffset = 0;
      }

      if (this.bottomBallOffset > 200) {
         this.bottomBallActive = false;
         this.leftBallActive = true;
         this.bottomBallOffset = 0;
      }

      if (this.leftBallOffset > 104) {
         this.leftBallActive = false;
         this.topBallActive = true;
         this.leftBallOffset = 0;
      }

      if (this.topBallActive) {
         this.drawImageIfNotNull(this.ballImages[0], 0 + this.topBallOffset, 83, 20);
      }

      if (this.rightBallActive) {
         this.drawImageIfNotNull(this.ballImages[1], 211, 80 + this.rightBallOffset, 20);
      }

      if (this.bottomBallActive) {
         this.drawImageIfNotNull(this.ballImages[2], 188 - this.bottomBallOffset, 215, 20);
      }

      if (this.leftBallActive) {
         this.drawImageIfNotNull(this.ballImages[3], 0, 196 - this.leftBallOffset, 20);
      }

      this.drawFrame(this.titleImages[titleIndex]);
   }

   private void drawFrame(Image image) {
      if (gameState != 111 && gameState != 113 && gameState != 12 && gameState != 125) {
         ++this.blinkTick;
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

      if (this.titleSlideX < 240) {
         this.titleSlideX += 5;
      } else {
         this.titleSlideX = -100;
      }

      this.drawImageIfNotNull(image, this.titleSlideX, this.titleSlideY, 20);
   }

   private void drawRolePointer(int x, int y) {
      ++this.animationTick;
      if (gameState == 111 || gameState == 113) {
         if (this.animationTick < 6) {
            this.drawImageIfNotNull(selRoleImage, 165, y, 20);
         } else if (this.animationTick >= 6 && this.animationTick < 12) {
            this.drawImageIfNotNull(selRoleImage, 165, y, 20);
            this.drawImageIfNotNull(selRoleImage, 165, y, 20);
         } else if (this.animationTick >= 12) {
            this.drawImageIfNotNull(selRoleImage, 165, y, 20);
            this.animationTick = 0;
         }

      }
   }

   private void drawSongPointers(int x, int y) {
      graphics.setClip(0, 0, 240, 320);
      ++this.animationTick;
      this.drawImageIfNotNull(selPointerMirrored, x, y, 20);
      this.drawImageIfNotNull(selPointerImage, this.selPointerX, y, 20);
   }

   private void updatePlaybackStates() {
      // PREFETCHED: the current track has finished
      switch(this.tourStageCursor) {
         case 1:
            if (this.tourOnTrack0) {
               playTrack(0);
            }

            if (this.tourOnTrack3) {
               playTrack(3);
            }

            if (this.tourOnTrack4) {
               playTrack(4);
            }

            if (musicPlayer.getState() == Player.PREFETCHED && this.tourOnTrack0 && !this.roundPaused) {
               this.tourOnTrack0 = false;
               this.tourOnTrack3 = true;
            } else if (musicPlayer.getState() == Player.PREFETCHED && this.tourOnTrack3 && !this.roundPaused) {
               this.tourOnTrack3 = false;
               this.tourOnTrack4 = true;
            } else if (musicPlayer.getState() == Player.PREFETCHED && this.tourOnTrack4 && !this.roundPaused) {
               this.tourOnTrack4 = false;
               notesToSpawn = 0;
            }
            break;
         case 2:
            if (this.tourOnTrack9) {
               playTrack(9);
            }

            if (this.tourOnTrack7) {
               playTrack(7);
            }

            if (this.tourOnTrack8) {
               playTrack(8);
            }

            if (musicPlayer.getState() == Player.PREFETCHED && this.tourOnTrack9 && !this.roundPaused) {
               this.tourOnTrack9 = false;
               this.tourOnTrack7 = true;
            } else if (musicPlayer.getState() == Player.PREFETCHED && this.tourOnTrack7 && !this.roundPaused) {
               this.tourOnTrack7 = false;
               this.tourOnTrack8 = true;
            } else if (musicPlayer.getState() == Player.PREFETCHED && this.tourOnTrack8 && !this.roundPaused) {
               this.tourOnTrack8 = false;
               notesToSpawn = 0;
            }
            break;
         case 3:
            if (this.tourOnTrack1) {
               playTrack(1);
            }

            if (this.tourOnTrack2) {
               playTrack(2);
            }

            if (this.tourOnTrack5) {
               playTrack(5);
            }

            if (musicPlayer.getState() == Player.PREFETCHED && this.tourOnTrack1 && !this.roundPaused) {
               this.tourOnTrack1 = false;
               this.tourOnTrack2 = true;
            } else if (musicPlayer.getState() == Player.PREFETCHED && this.tourOnTrack2 && !this.roundPaused) {
               this.tourOnTrack2 = false;
               this.tourOnTrack5 = true;
            } else if (musicPlayer.getState() == Player.PREFETCHED && this.tourOnTrack5 && !this.roundPaused) {
               this.tourOnTrack5 = false;
               notesToSpawn = 0;
            }
      }

   }

   private static void drawImageRegion(Image image, int x, int y, int width, int height, int frameX, int frameY) {
      graphics.setClip(x, y, width, height);
      graphics.drawImage(image, x - frameX, y, 0);
   }

   private void loadCurrentSlot() {
      if (this.activeSaveSlot == 0) {
         loadGame("creatRole1");
      } else if (this.activeSaveSlot == 1) {
         loadGame("creatRole2");
      } else if (this.activeSaveSlot == 2) {
         loadGame("creatRole3");
      }

   }

   private void saveCurrentSlot() {
      if (this.activeSaveSlot == 0) {
         saveGame("creatRole1");
      } else if (this.activeSaveSlot == 1) {
         saveGame("creatRole2");
      } else if (this.activeSaveSlot == 2) {
         saveGame("creatRole3");
      }

   }

   private void markSlotUsedAndSave() {
      if (this.activeSaveSlot == 0) {
         this.slotHasRole[0] = true;
         saveGame("creatRole1");
      } else if (this.activeSaveSlot == 1) {
         this.slotHasRole[1] = true;
         saveGame("creatRole2");
      } else if (this.activeSaveSlot == 2) {
         this.slotHasRole[2] = true;
         saveGame("creatRole3");
      }

   }

   private void applySpeedItem() {
      if (this.ownedItems[7] == 1) {
         // spawnIntervalOffset -2 with speedBoost 1–4 picks the first set flag among ownedItems 7–10 in
         // order. When none are set, spawnIntervalOffset is -1.
         this.spawnIntervalOffset = -2;
         this.speedBoost = 1;
      } else if (this.ownedItems[8] == 1) {
         this.spawnIntervalOffset = -2;
         this.speedBoost = 2;
      } else if (this.ownedItems[9] == 1) {
         this.spawnIntervalOffset = -2;
         this.speedBoost = 3;
      } else if (this.ownedItems[10] == 1) {
         this.spawnIntervalOffset = -2;
         this.speedBoost = 4;
      } else {
         this.spawnIntervalOffset = -1;
      }

   }

   private void deleteRecordStore(String name) {
      try {
         RecordStore.deleteRecordStore(name);
         ++this.deleteErrorCount;
      } catch (RecordStoreNotFoundException e) {
         this.deleteErrorCount += 10;
      } catch (RecordStoreException e) {
         this.deleteErrorCount += 100;
      }

   }

   private void resetProgress() {
      this.defaultHairstyle = true;
      this.defaultOutfit = true;
      this.characterIndex = 0;
      this.purchaseCount = 0;
      this.playerMoney = 0;
      this.ownedItems[0] = 0;
      this.ownedItems[1] = 0;
      this.ownedItems[2] = 0;
      this.ownedItems[3] = 0;
      this.ownedItems[4] = 0;
      this.ownedItems[5] = 0;
      this.ownedItems[6] = 0;
      this.ownedItems[7] = 0;
      this.ownedItems[8] = 0;
      this.ownedItems[9] = 0;
      this.ownedItems[10] = 0;
      this.ownedItems[11] = 0;
      this.ownedItems[12] = 0;
      this.ownedItems[13] = 0;
      this.ownedItems[14] = 0;
   }

   private void leaveResultScreen() {
      if (!multiSongRun) {
         // Once dialogueLineIndex is non-zero, every area's energy is reset to half of areaEnergyMax on
         // each call. Only a tourStageCursor of -1 or 0 moves to state 122.
         if (dialogueLineIndex != 0) {
            for(int index = 0; index < areaEnergies.length; ++index) {
               areaEnergies[index] = areaEnergyMax / 2;
            }

            if (this.tourStageCursor == -1 || this.tourStageCursor == 0) {
               dialogueLineIndex += 2;
               gameState = 122;
            }

         } else {
            // The first-time setup path places the song-select layout lower (songDiscY 100, songFrameY
            // 130, songTitleY 140) than the later setup path below. It keeps multiSongRun false and moves
            // to state 117.
            this.loadSelectImages();
            this.songDiscX = 148;
            this.songDiscY = 100;
            this.posZ = 0;
            this.songFrameY = 130;
            this.songTitleY = 140;
            this.selPointerX = 100;
            this.wipePhase = 0;
            this.roundPaused = false;
            multiSongRun = false;
            browsedSongIndex = 0;
            this.chosenSingleSong = 0;
            this.worldTourMode = false;

            for(int index = 0; index < this.areasVisited.length; ++index) {
               this.areasVisited[index] = false;
            }

            gameState = 117;
         }
      } else if (!this.worldTourMode) {
         this.loadSelectImages();
         this.songDiscX = 148;
         this.songDiscY = 70;
         this.posZ = 0;
         this.songFrameY = 95;
         this.songTitleY = 105;
         this.selPointerX = 100;
         this.wipePhase = 0;
         this.lastQueuedSlot = -1;

         int index;
         for(index = 0; index < this.areasVisited.length; ++index) {
            this.areasVisited[index] = false;
         }

         for(index = 0; index < this.queueSlotFilled.length; ++index) {
            this.queueSlotFilled[index] = false;
         }

         this.worldTourMode = false;
         gameState = SONG_QUEUE;
      } else if (this.tourStageCursor != 0) {
         this.loadTourMenuImages();
         this.resetNoteTutorial();
         inGame = true;
         this.tourStageCursor = 0;

         for(int index = 0; index < this.areasVisited.length; ++index) {
            this.areasVisited[index] = false;
         }

         gameState = 125;
      }

   }
}

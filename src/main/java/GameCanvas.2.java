import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

/**
 * Full-screen Nokia canvas that drives itself: construction publishes the instance, makes itself
 * the current display and starts its own thread, so building one is enough to bring the game on
 * screen.
 */
public final class GameCanvas extends FullCanvas implements Runnable {

   /**
    * Set at the end of the constructor, so code reading it before then sees null or the previous
    * canvas.
    */
   private static GameCanvas instance;
   
   private int[] frameOffsetsA;
   private int[] colOffsets;
   private int[] frameOffsetsC;
   private int[] frameOffsetsD;
   private int[] frameDelays;
   private int[] frameOffsetsF;
   private int[] cellIndices;
   private int[] cellCounts;
   /**
    * Static, so its value carries over between canvases rather than resetting to 1 each time one
    * is built.
    */
   private static int menuState = 1;
   private boolean firstRun;

   private Image[] titleImages2;

   private Image[] bgImages;

   private Image[] bkImages;

   private Image[] bgImages2;
   private Image[] bkImages2;

   private Image[] effectImages;

   private Image[] noteImages;

   private Image[] bgImages3;

   private Image[] buttonImages;

   private Image[] buttonImages2;

   private Image[] scoreImages;

   private Image[] bannerImages;

   private Image[] letterIcons;

   private Image[] arrowImages;

   private Image[] bannerImages2;

   private Image[] arrowIcons;

   private Image[] animFrames;

   private String[] menuLabels;

   private String[] dialogueLines;
   private String[] itemDescriptions;

   private String[] commandLabels;
   private int[] itemPrices;
   private int[] itemCounts;

   private byte[] dataBuffer;

   private byte[] recordBuffer;

   private byte[] saveBuffer;

   private boolean paused;
   private short[] bestTimes;

   private int comboCount;
   private int mapHeight;
   private int perfectCount;
   private int goodCount;



   /**
    * Public static switch checked by the constructor; it must be set before construction to have
    * track 10 start with the canvas.
    */
   public static boolean active;

   private Image[] bossIcons;



   private Image[] playerImages;

   private Image[] charIcons;

   private Image[] panelImages;

   private Image[] cursorImages;

   private Image[] digitImagesA;

   private Image[] digitImagesB;

   private Image[] uiImages;

   private Image[] ballImages;

   private Image[] titleImages;

   private Image splashImage;

   private Image[] textBoxImages;

   private Image[] badgeImages;

   private int fadeAlpha;
   private int hudX;
   private int hudY;
   private int cameraX;
   private int cameraY;
   private int panelY2;
   private int panelX2;
   private int scrollOffset;
   private int arrowX;
   private int arrowY;
   private int arrowTargetY;
   private int arrowTargetX;
   private int exitRequest;
   private int baseY;
   private int baseX1;
   private int baseX2;
   private int[] ballSpeeds;

   private int[] ballLanes;

   private int[][] balls;

   private int activeLane;

   private int[] animStates;

   private int itemCount;
   private int counter;
   private int effectFrame;
   private int barX;
   private int barY;
   private int barWidth;
   private int barHeight;
   private int gold;
   private int exp;
   private int level;
   private int exitFlag;

   private String[] logLines;


   private int continueFlag;

   private int clearedLevel;

   private int animPhase;
   private boolean fxOn;
   private boolean isBlinkB;

   private boolean[] roleUnlocked;

   private String[] characterNames;

   private int moneyAmount;

   private int bankAmount;

   private int bgType;

   private int dialogState;
   private int frameTick;
   private int lastIndex;


   private boolean[] clearedFlags;

   private int[] shopPrices;
   private int pageIndex;

   private int difficulty;

   private int bestScore2;
   private int bestLevel;


   private int bestCombo;

   private int bonusTimer;

   private int mapCount;

   private int mapSeed;

   private int[] eventIds;
   private String[] eventTexts;

   private byte[] difficultyFlags;
   private int dataOffset;
   private int bannerBottomY;

   private int bannerTopY;


   private int frameIndex;

   private int[] animFrames2;
   private int animSpeed;
   private int animTimer;
   private int animFrame2;

   private int[] animCounters;

   private int animTotal;

   private int menuCursor;
   private int bonusScore;


   private int[] eventsFlags;

   private int[] pathY;
   private int[] pathSteps;
   private int activeLane2;
   private byte hitFlag;
   private int layerAlpha;
   private int layerOrder;

   private int lineEndY;
   private int lineCurY;
   private int phaseIndex;
   private int scrollTopY;
   private int respawnDelay;
   private int blinkTimer;
   private int[] comboCounts;
   private boolean[] flagsSet;
   private int gridCols;
   private int gridRows;
   private int cursorRow;
   private boolean[] buttonDown;
   private int buttonHeld;
   private int buttonRepeat;
   private int inputDelay;
   private int inputCount;

   private int inputIndex;

   private int retryCount;

   private int continueCount;
   private boolean hasRetried;
   private int returnTarget;
   private boolean bannerLeft;
   private int bgmId;
   private int clipMargin;
   private String exitPromptText;
   private String exitTextConfirm;
   private int confirmChoice;
   private String errorText;


   /**
    * Every table and default is filled in before the thread starts, because run() may begin at
    * once and would otherwise read null arrays or zero positions.
    */
   public GameCanvas() {
      // 以下局部表在构造中建立后未被使用
      int[] defaultSizes = {21, 21, 21, 21};

      frameOffsetsA = new int[]{23, 50, 65};
      colOffsets = new int[]{65, 74, 83, 91, 100, 105, 110};
      frameOffsetsC = new int[]{110, 122, 135};
      frameOffsetsD = new int[]{138, 141, 144, 148, 151, 155};
      frameDelays = new int[]{155, 156, 157, 158, 160, 162, 165};
      frameOffsetsF = new int[]{165, 167, 170, 172};
      // Offsets rise monotonically from 178 to 320; code stepping through them in order relies on
      // that ordering.
      cellIndices = new int[]{178, 188, 198, 208, 218, 228, 238, 248, 258, 270, 285, 300, 320};
      cellCounts = new int[7];
      firstRun = true;

      titleImages2 = new Image[1];
      bgImages = new Image[2];
      bkImages = new Image[8];
      bgImages2 = new Image[8];
      bkImages2 = new Image[8];
      effectImages = new Image[3];
      noteImages = new Image[8];
      bgImages3 = new Image[8];
      buttonImages = new Image[8];
      buttonImages2 = new Image[2];
      scoreImages = new Image[2];
      bannerImages = new Image[2];
      letterIcons = new Image[1];
      arrowImages = new Image[2];
      bannerImages2 = new Image[15];
      arrowIcons = new Image[2];
      animFrames = new Image[1];

      menuLabels = new String[]{
              "返回游戏", "返回主菜单", "游戏帮助", "退出游戏"
      };

      // Two entries make one dialogue page, with the speaker prefix on the first; empty strings
      // keep later pages at fixed positions, so removing one shifts every page after it.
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

      // Index i here lines up with commandLabels, itemPrices and eventTexts; all four have 15
      // entries and must change together.
      itemDescriptions = new String[]{
              "鼓手服装？使用此服装金钱可增加1000","贝斯手服装？使用此服装金钱可增加1000","吉他手服装？使用此服装金钱可增加1000","歌手服装？使用此服装金钱可增加1000","贝斯手发型？佩戴此发型金钱可增加1000","歌手发型？佩戴此发型金钱可增加1000","上帝之手？此道具使所有命中效果都计为cool.","加速1.5倍道具？此道具增加1.5倍游戏速度!本局有效","加速2倍道具？此道具增加2倍游戏速度!本局有效","加速2.5倍道具？此道具增加2.5倍 游戏速度!本局有效","加速3倍道具？此道具增加3倍游戏速度!本局有效","梦幻世界场景","街头嘻哈场景","吉他手发型？佩戴此发型金钱可增加1000","鼓手发型？佩戴此发型金钱可增加1000"
      };

      commandLabels = new String[]{
              "鼓手服装", "贝斯手服装", "吉他手服装", "歌手服装", "贝斯手发型", "歌手发型", " 上帝之手", "加速1.5倍道具","加速2倍道具","加速2.5倍道具","加速3倍道具", "梦幻世界场景", "街头嘻哈场景", "吉他手发型", "鼓手发型"};

      int[] rewardTable = new int[8];
      rewardTable[1] = 500;
      rewardTable[2] = 5000;
      rewardTable[3] = 50000;
      rewardTable[4] = 1000;
      rewardTable[5] = 2000;
      rewardTable[6] = 10000;
      rewardTable[7] = 20000;

      // Price for each of the 15 shop items, in the same order as commandLabels.
      itemPrices = new int[]{
              30000, 30000, 30000, 30000, 20000, 30000, 100000,50000,50000,50000,30000,30000,30000,30000,30000
      };

      String[] equipTexts = {" ", "此道具已装备"};

      // Sized 70, well beyond the 15 items, so an index past 14 does not throw here.
      itemCounts = new int[70];

      // 41 entries in non-decreasing runs from 1 to 8, the same length as recordBuffer and
      // saveBuffer, so one index can be used across all three.
      dataBuffer = new byte[]{
              1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4,
              4, 4, 4, 5, 5, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 7, 7, 7, 7, 8, 8, 8
      };

      byte[] typeCodes = {
              1, 2, 1, 5, 3, 4, 1, 1, 3, 5, 4, 1, 3, 3, 3, 5, 2, 2, 4,
              1, 1, 5, 4, 1, 1, 3, 3, 3, 1, 5, 2, 1, 4, 5, 1, 2, 1, 5, 4, 2, 5
      };

      // Only the first four slots start at 1; the rest of the 41 start at 0.
      byte[] recordInit = new byte[41];
      recordInit[0] = 1;
      recordInit[1] = 1;
      recordInit[2] = 1;
      recordInit[3] = 1;
      recordBuffer = recordInit;

      int[] fibSteps = {1, 2, 3, 5, 8, 13, 21, 34, 55, 89, 144, 233, 377, 610, 987};

      // Mostly zero; the nonzero slots at 0, 5, 10, 12, 14, 17, 18, 22, 29, 32, 35 and 38 are the
      // only preset values.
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
      saveBuffer = saveInit;

      // The canvas starts paused, so the thread does not advance play until something clears this
      // flag.
      paused = true;

      // 999 in every slot means no time is recorded yet, so any real time counts as better.
      bestTimes = new short[]{
              999, 999, 999, 999, 999, 999
      };

      short[] starThresholds = {150,200,250,275,300,350,400,500};

      String[] unlockStates2 = {"未激活", "已激活"};

      String[] statusLabels = {"未激活", "已激活", "已完成"};

      comboCount = 0;
      mapHeight = 0;

      perfectCount = 0;
      goodCount = 0;

      short[] scoreSteps = {10, 20, 30, 50, 80, 130, 210, 340, 550, 890, 1440, 2330};
      short[] timeSteps = {3, 5, 10, 15, 20, 30, 40, 45, 50, 55, 60, 65};

      bossIcons = new Image[15];
      playerImages= new Image[8];
      charIcons = new Image[8];


      panelImages = new Image[2];
      cursorImages = new Image[2];

      digitImagesA = new Image[10];

      digitImagesB = new Image[10];

      uiImages = new Image[5];

      ballImages = new Image[4];

      titleImages = new Image[12];

      textBoxImages = new Image[2];

      badgeImages = new Image[3];

      // -1 marks that no fade is running.
      fadeAlpha = -1;
      hudX = 130;
      hudY = 90;
      cameraX = 0;

      cameraY = 40;



      panelY2 = 320;
      panelX2 = 240;
      scrollOffset = 0;
      arrowX = 240;
      arrowY = 150;
      arrowTargetY = 170;
      arrowTargetX = 140;
      // -1 means no exit has been requested.
      exitRequest = -1;
      baseY = 167;
      baseX1 = 84;

      baseX2 = 59;
      // Ten lanes, matching the ten rows of balls; ballSpeeds, ballLanes and balls must keep the
      // same length.
      ballSpeeds = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4, 4};

      ballLanes = new int[]{16, 14, 12, 10, 9, 8, 7, 6, 5, 5};

      // Ten slots of four ints each.
      balls = new int[10][4];

      // -1 means no lane is selected yet.
      activeLane = -1;

      // -1 in each of the four slots marks it idle.
      animStates = new int[]{-1, -1, -1, -1};

      itemCount = 0;
      counter = 0;
      effectFrame = 0;
      barX = 20;
      barY = 30;
      barWidth = 80;
      barHeight = 90;
      gold = 61;
      exp = 132;
      level = 0;
      exitFlag = 0;
      // Four stage names; a stage index must stay in 0..3.
      logLines = new String[]{"新手教程", "引爆街头", "明星之路", "如梦似幻"};

      continueFlag = 0;
      // -1 means no level has been cleared yet.
      clearedLevel = -1;
      animPhase = 0;
      fxOn = true;
      isBlinkB = true;

      // Only three unlock flags against four names in characterNames, so the last name has no flag
      // here.
      roleUnlocked = new boolean[3];

      characterNames = new String[]{"吉他手","歌手","鼓手","贝斯手"};

      moneyAmount = 115;

      bankAmount = 38;

      bgType = 0;

      dialogState = -1;
      frameTick = 0;
      lastIndex = -1;


      clearedFlags = new boolean[5];

      // -1 marks a slot with no price set.
      shopPrices = new int[]{-1, -1, -1, -1, -1};

      pageIndex = 0;
      difficulty = 2;

      byte[] flagInit = new byte[5];
      flagInit[1] = 6;
      flagInit[2] = 9;
      flagInit[3] = 6;
      bestScore2 = 0;

      bestLevel = 0;

      bestCombo = 0;
      int[] thresholds = {4, 10, 16, 22, 30, 34, 38, 41};

      bonusTimer = 0;
      mapCount = 0;
      mapSeed = 0;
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


      // Same order and count as commandLabels, with short effect wording for the speed items.
      eventTexts = new String[]{
              "鼓手服装", "贝斯手服装", "吉他手服装", "歌手服装", "贝斯手发型", "歌手发型", "上帝之手", "速度增加1.5倍", "速度增加2倍", "速度增加2.5倍", "速度增加3倍", "梦幻世界场景", "街头嘻哈场景", "吉他手发型", "鼓手发型"};

      difficultyFlags = new byte[15];

      dataOffset = 0;
      bannerBottomY = 55;


      bannerTopY = 240;


      String[] levelNames = {"1级", "2级", "3级", "4级", "5级"};

      frameIndex = 0;
      animFrames2 = new int[20];
      animSpeed = 0;

      animTimer = 0;
      animFrame2 = -1;

      animCounters = new int[4];

      animTotal = 0;

      int[] laneX = {157, 53, 92, 138};
      menuCursor = 0;
      bonusScore = 0;
      int[] positionInit = new int[4];
      positionInit[1] = 38;
      positionInit[2] = 136;
      positionInit[3] = 193;
      eventsFlags = positionInit;

      pathY = new int[]{2, 138};
      pathSteps = new int[]{116, 274};

      int[] laneSpan1 = {23, 225};
      int[] laneSpan2 = {128, 394};
      int[] laneSpan3 = {41, 245};
      int[] laneSpan4 = {76, 342};
      int[] laneSpan5 = {49, 259};
      int[] laneSpan6 = {65, 331};
      int[] laneSpan7 = {26, 237};
      int[] laneSpan8 = {122, 388};

      activeLane2 = 1;
      hitFlag = 0;
      layerAlpha = 0;
      layerOrder = 38;

      lineEndY = 137;
      lineCurY = 38;
      phaseIndex = 0;

      scrollTopY = 198;
      respawnDelay = 137;

      blinkTimer = 198;
      comboCounts = new int[]{2, 2, 2, 2};

      flagsSet = new boolean[4];

      gridCols = 0;
      gridRows = 25;
      cursorRow = 95;

      int[] checkpoints = {17, 35, 69, 91, 145, 147};
      buttonDown = new boolean[10];
      buttonHeld = 0;
      buttonRepeat = 0;

      inputDelay = 0;
      inputCount = 0;
      inputIndex = 0;

      retryCount = 0;
      continueCount = 0;
      hasRetried = false;
      returnTarget = 0;

      bannerLeft = true;
      // Negative, so it matches no real track id.
      bgmId = -129;
      clipMargin = 20;


      // '^' appears as a separator in these prompt texts; the text drawer is expected to break
      // lines there, so leading '^' characters produce blank lines above the text.
      exitPromptText = "^^^^^你确定要访问^游戏频道并^退出游戏吗？";

      exitTextConfirm = "^^^^^更多精彩游戏^尽在游戏频道^gamesite.example";
      confirmChoice = 0;
      errorText = "确定要返回主菜单";


      // Full screen has to be set before the canvas is shown, or the first frames are drawn at the
      // smaller size.
      setFullScreenMode(true);
      // Published before the thread starts, so run() and any static access can find this canvas.
      instance = this;
      if(active) {
         playTrack(10);
      }
      // Requires cMIDlet.midlet to be set already; otherwise there is no display to show the
      // canvas on.
      Display.getDisplay(cMIDlet.midlet).setCurrent(this);
      // Started last, so the game loop only runs once every field above has its initial value.
      new Thread(this).start();
   }
}

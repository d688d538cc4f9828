import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends FullCanvas
  implements Runnable
{
  private static GameCanvas instance;
  private static int difficulty;
  private static int difficulty2;
  private int frameCounter;
  private int[] noteTimes;
  private int[] noteLanes;
  private int[] noteStates;
  private int[] notePositions;
  private int[] noteFlags;
  private static int menuState = 1;
  private static Font font;
  private static short fontHeight;
  private static Graphics graphics;
  private static int stageMode = 6;
  private Image[] bgImages;
  private Image[] bkImages;
  private Image[] bgImages2;
  private Image[] bkImages2;
  private Image backgroundImage;
  private Image[] bannerImages;
  private boolean dirty;
  private Image[] bgImages3;
  private Image[] noteImages;
  private Image[] buttonImages2;
  private Image[] buttonImages;
  private Image[] altButtonImages;
  private Image guangImage;
  private Image loadingBar;
  private Image[] arrowImages;
  private Image[] letterIcons;
  private Image cursorImage;
  private Image extraImage;
  private Image lockImage;
  private Image[] effectImages;
  private Image shopBagImage;
  private static Image[] arrowImages2 = new Image[2];
  private static Image background;
  private Image splashImage;
  private Image bannerImage;
  private Image[] arrowIcons;
  private static boolean playing = false;
  private static boolean inGame = true;
  private static byte scrollDirection;
  private static long timeNow;
  private static long timeStart;
  private static long[] timeTable;
  private int[] itemCounts;
  private static int currentSlot;
  private static int loadedSongIndex;
  private byte[] recordBuffer;
  private boolean isInitialized;
  private int comboCount;
  private int perfectCount;
  private int mapHeight;
  private int goodCount;
  private int cameraShift;
  private static int initStep;
  private static int highScore;
  private static byte scrollOffset;
  private static boolean textEndReached;
  public static boolean active;
  private static boolean soundPending;
  private static boolean gameOver;
  private static Player musicPlayer;
  private Image musicBgImage;
  private Image[] digitImagesA;
  private int cameraX;
  private int cameraY;
  private int panelY2;
  private int panelX2;
  private boolean playerJumping;
  private boolean panelMoving;
  private int animStep;
  private int arrowX;
  private int arrowY;
  private int arrowTargetY;
  private int arrowTargetX;
  private int bestTicks;
  private int[][] balls;
  private int characterIndex;
  private static int gameState;
  private static int fireDelay;
  private static int dashDelay;
  private static int comboCount2;
  private static int totalTicks;
  private int stepTimer;
  private boolean autoSave;
  private boolean spawnBlocked;
  private boolean fxOn;
  private boolean isBlinkB;
  private int noteIndex;
  private int bgType;
  private boolean pauseDrawn;
  private int slideOffset;
  private int lastIndex;
  private boolean[] clearedFlags;
  private int[] shopPrices;
  private int pageIndex;
  private static int saveSlot;
  private static int levelNumber;
  private static int[] flagValues;
  private static int[] hpMax;
  private static int hudScale;
  private static int defenseLevel;
  private static int panSpeed;
  private static int[] attackValues;
  private static int musicVolume;
  private static int levelIndex;
  private int animTimer;
  private int cursor;
  private static int gameMode;
  private static boolean gameOver2;
  private boolean inSubMenu;
  private static int energyMax2;
  private static int[] countdownTimers;
  private static int elapsedTime;
  private int[] padPositions;
  private int[] laneX;
  private int[] laneY;
  private int effectX;
  private int effectY;
  private int activeLane2;
  private byte hitFlag;
  private boolean animating;
  private int panelTopLeftY;
  private int panelTopRightX;
  private int panelTopRightY;
  private int panelBottomLeftY;
  private int panelBottomRightX;
  private int panelBottomRightY;
  private int blinkDuration;
  private int targetX;
  private int targetY;
  private int pulseCount;
  private int[] comboCounts;
  private boolean[] flagsSet;
  private boolean blinkActive;
  private int blinkFrame;
  private static int pageIndex2;
  private static int pageCount;
  private int gridCols;
  private static int introFrames;
  private boolean[] buttonDown;
  private int buttonHeld;
  private String nameText;

  /**
   * Loads "/name.png" from the jar root. It returns null on failure, so draw through
   * drawImageIfNotNull.
   */
  private static Image loadImage(String paramString) {
        try {
            return Image.createImage(new StringBuffer().append("/").append(paramString).append(".png").toString());
        } catch (Exception localException) {
            localException.printStackTrace();
        }return null;
    }

    private void releaseImages(){
        background = null;
        bannerImage = null;
        splashImage = null;
    }

    /**
     * The menu state, shop prices and cleared flags are reset after the images are reloaded. Music
     * plays track 10 only when active; otherwise the player is released.
     */
    private void resetSession() {
        releaseAllImages();
        loadImages();
        menuState = 1;
        inSubMenu = false;
        highScore = -1;
        bestTicks = 0;
        gameOver2 = false;
        gameOver = false;
        gridCols = 0;
        stageMode = 5;
        inGame = true;
        pageIndex = 0;
        levelIndex = 0;
        lastIndex = -1;
        for (int i = 0; i < shopPrices.length; i++) {
          shopPrices[i] = -1;
        }
        for (int i = 0; i < clearedFlags.length; i++) {
          clearedFlags[i] = false;
        }
        introFrames = 0;
        cameraX = 0;
        cameraY = 40;
        panelY2 = 320;
        panelX2 = 240;
        playerJumping = false;
        panelMoving = false;
        animStep = 0;
        arrowX = 240;
        arrowY = 150;
        arrowTargetY = 170;
        arrowTargetX = 140;
        spawnBlocked = false;

        if(active){
            playTrack(10);
        }
        else
            releasePlayer();

    }

    /**
     * The timers are filled from energyMax2 before it is set to 1000, so they take whatever the
     * previous value was. itemCounts needs at least 36 entries and recordBuffer at least 41.
     */
    private void resetState() {
    elapsedTime = 0;
    for(int j = 0; j < countdownTimers.length; j++)
      countdownTimers[j] = energyMax2 / 2;
    energyMax2 = 1000;

    gameMode = 1;
    saveSlot = 0;
    levelNumber = 0;
    cameraShift = 0;
    bestTicks = 0;
    scrollDirection = -1;
    introFrames = 0;
    soundPending = false;
    buttonHeld = 0;
    for (int i = 0; i < buttonDown.length; i++) {
      buttonDown[i] = true;
    }
    currentSlot = 0;
    clearIntArray(itemCounts, 0);
    clearIntArray(flagValues, 0);
    this.itemCounts[35] = 49;
    isInitialized = true;

    musicVolume = 0;
    nameText = " ";

    hudScale = 1;
    defenseLevel = 1;
    panSpeed = 1;
    energyMax2 = 1000;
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

    menuState = 1;
    for (int i = 0; i < 41; i++)
      recordBuffer[i] = 0;
    recordBuffer[0] = 1;
    recordBuffer[1] = 1;
    recordBuffer[2] = 1;
    recordBuffer[3] = 1;
  }

    /**
     * Per-level reset. Timers use the current energyMax2, so resetState must have run first. Each
     * lane starts with 2 combo cursors.
     */
    private void resetLevel(){
            cursor = -1;
            characterIndex = -1;

            dirty = false;
            for(int i = 0; i < countdownTimers.length; i++){
              countdownTimers[i] = energyMax2/2;
            }
            elapsedTime = 0;
            for(int i = 0; i < balls.length; i++){
              balls[i][3] = 0;
              balls[i][2] = 0;
              balls[i][1] = 0;
              balls[i][0] = 0;
            }
            gameState = 0;
            totalTicks = 0;
            fireDelay = 0;
            comboCount2 = 0;
            dashDelay = 0;
            animTimer = 0;

            goodCount = 0;
            comboCount = 0;
            perfectCount = 0;
            mapHeight = 0;

            playing = false;
            initStep = 0;
            spawnBlocked = false;
            for (int i = 0; i < comboCounts.length; i++) {
              comboCounts[i] = 2;
            }
            pageIndex = 0;
            stepTimer = 0;

            slideOffset = 0;
    }

/**
 * Three-stage flash at a pad: frames 0-2 draw bgImages[0], 3-5 draw bgImages[1], 6-8 fill black
 * over bgImages[1]'s size. The call that sees frame 9 draws nothing and clears the flash, then
 * frameCounter becomes 1, not 0, so a later flash starts at frame 1.
 */
private void drawBlink(int x,int y)
{
    if(blinkActive)
    {
        if(blinkFrame < 3)
            drawImageIfNotNull(bgImages[0], x, y, 20);
        else if(blinkFrame >= 3 && blinkFrame < 6)
            drawImageIfNotNull(bgImages[1], x, y, 20);
        else if(blinkFrame >= 6 && blinkFrame < 9)
        {
            graphics.setColor(0);
            graphics.fillRect(x, y, bgImages[1].getWidth(), bgImages[1].getHeight());
        } 
        else
           if(blinkFrame >= 9)
           {
               blinkFrame = 0;
               blinkActive = false;
           }
        // Advanced only while blinkActive, so the flash paces with paint calls, not wall time.
        blinkFrame++;
         
    }
    
}
 
// Draws the four corner pads, switching between the two frame sets every 25 ticks.
private void drawAnimatedFrame(int altTopLeft, int altTopRight, int altBottomLeft, int altBottomRight, int baseTopLeft, int baseTopRight, int baseBottomLeft, int baseBottomRight,
      int posX0, int posY0, int posX1, int posY1, Image[] images) {
        
              if(animating)
              {
                  graphics.drawImage(images[1], padPositions[0], padPositions[1], 20);
                  graphics.drawImage(images[3], padPositions[2], padPositions[1], 20);
                  graphics.drawImage(images[5], padPositions[0], padPositions[3], 20);
                  graphics.drawImage(images[7], padPositions[2], padPositions[3], 20);
                  blinkDuration--;
                  if(blinkDuration == 0)
                  animating = false;
                  return; 
              } else
              {
                  graphics.drawImage(images[0], padPositions[0], padPositions[1], 20);
                  graphics.drawImage(images[2], padPositions[2], padPositions[1], 20);
                  graphics.drawImage(images[4], padPositions[0], padPositions[3], 20);
                  graphics.drawImage(images[6], padPositions[2], padPositions[3], 20);
                  blinkDuration++;
                  // After 26 base frames blinkDuration reaches 26 and the alt set takes over; it
                  // then counts back down to 0, so a full cycle is about 52 frames.
                  if(blinkDuration > 25)
                    animating = true;
                  return;
              }
    }


private void paintScene()
{
				// Only the first pressed key among 2, 8, 128 and 512 picks the lane, so
				// simultaneous presses resolve in that order. activeLane2 keeps its value when no
				// key is pressed, so the lane effect repeats every frame until another key is
				// pressed.
				if(isKeyPressed(2))
				{
					activeLane2 = 1;
					blinkActive = true;
				} else
				if(isKeyPressed(8))
				{
					activeLane2 = 3;
					blinkActive = true;
				} else
				if(isKeyPressed(128))
				{
					activeLane2 = 7;
					blinkActive = true;
				} else
				if(isKeyPressed(512))
				{
					activeLane2 = 9;
					blinkActive = true;
				}
				fillBackground(0);
				graphics.setClip(0, 0, 240, 320);
				if(bgType == 0)
				{
                    drawAnimatedFrame(1, 3, 5, 7, 0, 2, 4, 6, 0, 1, 2, 3, bkImages);
					graphics.drawImage(arrowImages2[0], 0, 0, 20);
					
				} else
				if(bgType == 1)
				{
                    drawAnimatedFrame(1, 3, 5, 7, 0, 2, 4, 6, 0, 1, 2, 3, bgImages2);
					graphics.drawImage(arrowImages2[1], 0, 0, 20);
					
				} else
				if(bgType == 2)
				{
                    drawAnimatedFrame(1, 3, 5, 7, 0, 2, 4, 6, 0, 1, 2, 3, bkImages2);
					graphics.drawImage(arrowImages2[0], 0, 0, 20);
                    
				}
				// Lane codes 1, 3, 7 and 9 map to top-left, top-right, bottom-left and
				// bottom-right pads; laneX/laneY index 0 is left/top and 1 is right/bottom.
				switch(activeLane2)
				{
					case 1:
                    drawBlink(padPositions[0], padPositions[1]);
                    
					effectX = laneX[0];
					effectY = laneY[0];
					if(bgType == 0 || bgType == 2)
					{
						graphics.setClip(effectX, effectY, arrowIcons[0].getWidth(), arrowIcons[0].getHeight());
						graphics.drawImage(arrowIcons[0], effectX, effectY, 20);
						setTopLeftPosition();
					} else
					if(bgType == 1)
					{
						graphics.setClip(effectX, effectY, arrowIcons[1].getWidth(), arrowIcons[1].getHeight());
						graphics.drawImage(arrowIcons[1], effectX, effectY, 20);
						setTopLeftPosition();
					}
					break;

					case 7:
                    drawBlink(padPositions[0], padPositions[3]);
                    
					effectX = laneX[0];
					effectY = laneY[1];
					if(bgType == 0 || bgType == 2)
					{
						graphics.setClip(effectX, effectY, arrowIcons[0].getWidth(), arrowIcons[0].getHeight());
						graphics.drawImage(arrowIcons[0], effectX, effectY, 20);
						setBottomLeftPosition();
					} else
					if(bgType == 1)
					{
						graphics.setClip(effectX, effectY, arrowIcons[1].getWidth(), arrowIcons[1].getHeight());
						graphics.drawImage(arrowIcons[1], effectX, effectY, 20);
						setBottomLeftPosition();
					}
					break;

					case 3:
                    drawBlink(padPositions[2], padPositions[1]);
                    
					effectX = laneX[1];
					effectY = laneY[0];
					if(bgType == 0 || bgType == 2)
					{
						graphics.setClip(effectX, effectY, arrowIcons[0].getWidth(), arrowIcons[0].getHeight());
						graphics.drawImage(arrowIcons[0], effectX, effectY, 20);
						setTopRightPosition();
					} else
					if(bgType == 1)
					{
						graphics.setClip(effectX, effectY, arrowIcons[1].getWidth(), arrowIcons[1].getHeight());
						graphics.drawImage(arrowIcons[1], effectX, effectY, 20);
						setTopRightPosition();
					}
					break;

					case 9:
                    drawBlink(padPositions[2], padPositions[3]);
                    
					effectX = laneX[1];
					effectY = laneY[1];
					if(bgType == 0 || bgType == 2)
					{
						graphics.setClip(effectX, effectY, arrowIcons[0].getWidth(), arrowIcons[0].getHeight());
						graphics.drawImage(arrowIcons[0], effectX, effectY, 20);
						setBottomRightPosition();
					} else
					if(bgType == 1)
					{
						graphics.setClip(effectX, effectY, arrowIcons[1].getWidth(), arrowIcons[1].getHeight());
						graphics.drawImage(arrowIcons[1], effectX, effectY, 20);
						setBottomRightPosition();
					}
					break;
				}
				// Clip is reset to the full 240x320 screen after each clipped section; later draws
				// would otherwise be cut to the last icon's rectangle.
				graphics.setClip(0, 0, 240, 320);
				if(bgType == 0 || bgType == 2)
				{
					 // The second image is drawn over the first at the same spot, so above 80 only
					 // buttonImages[1] is visible.
					 if(gameState > 50)
					   graphics.drawImage(buttonImages[0],0, 37, 20);

					 if(gameState > 80)
					   graphics.drawImage(buttonImages[1],0, 37, 20);
				} else
				if(bgType == 1)
				{
					if(gameState > 50)
					   graphics.drawImage(altButtonImages[0], 0, 37, 20);

					 if(gameState > 80)
					   graphics.drawImage(altButtonImages[1], 0, 37, 20);	
				}
				// Each character index sets targetX/targetY and clips guangImage to one arm of the
				// cross; hitFlag shows its hit image for a single frame and is then cleared.
				if(characterIndex == 0)
				{
					targetX = 118;
					targetY = 278;
					graphics.setClip(0, 166, 83, 40);
					graphics.drawImage(guangImage, 0, 38, 20);
				if(hitFlag == 1)
					{
						graphics.setClip(52, 138, backgroundImage.getWidth(), backgroundImage.getHeight());
						graphics.drawImage(backgroundImage, 52, 138, 20);
						hitFlag = 0;
					}
				} else
				if(characterIndex == 1)
				{
					targetX = 160;
					targetY = 238;
					graphics.setClip(100, 36, 40, 109);
					graphics.drawImage(guangImage, 0, 38, 20);
											 if(hitFlag == 1)
					{
						graphics.setClip(78, 113, backgroundImage.getWidth(), backgroundImage.getHeight());
						graphics.drawImage(backgroundImage, 78, 113, 20);
						hitFlag = 0;
					}
				} else
				if(characterIndex == 3)
				{
					targetX = 202;
					targetY = 278;
					graphics.setClip(159, 166, 81, 40);
					graphics.drawImage(guangImage, 0, 38, 20);
												 if(hitFlag == 1)
					{
						graphics.setClip(104, 139, backgroundImage.getWidth(), backgroundImage.getHeight());
						graphics.drawImage(backgroundImage, 104, 139, 20);
						hitFlag = 0;
					}
				} else
				if(characterIndex == 2)
				{
					targetX = 160;
					targetY = 316;
					graphics.setClip(100, 0xd4, 40, 108);
					graphics.drawImage(guangImage, 0, 38, 20);
					
						 if(hitFlag == 1)
					{
						graphics.setClip(78, 162, backgroundImage.getWidth(), backgroundImage.getHeight());
						graphics.drawImage(backgroundImage, 78, 162, 20);
						hitFlag = 0;
					}

				}
				graphics.setClip(0, 0, 240, 320);
				if(noteIndex == 0)
				{
					if(isBlinkB)
						drawAtLeftSlot(noteImages[2]);
					else
						drawAtLeftSlot(noteImages[3]);
					if(fxOn)
					{
						drawAtOrigin(bgImages3[2]);
						drawAtRightSlot(buttonImages2[2]);
                    } else
					{
						drawAtOrigin(bgImages3[3]);
						drawAtRightSlot(buttonImages2[3]);
					}
				} else
				if(noteIndex == 1)
				{
					if(isBlinkB)
						drawAtLeftSlot(noteImages[0]);
					else
						drawAtLeftSlot(noteImages[1]);
					if(fxOn)
					{
						drawAtOrigin(bgImages3[0]);
						drawAtRightSlot(buttonImages2[0]);
					} else
					{
						drawAtOrigin(bgImages3[1]);
						drawAtRightSlot(buttonImages2[1]);
					}
				} else
				if(noteIndex == 2)
				{
					if(isBlinkB)
						drawAtLeftSlot(noteImages[5]);
					else
						drawAtLeftSlot(noteImages[6]);
					if(fxOn)
					{
						drawAtOrigin(bgImages3[5]);
						drawAtRightSlot(buttonImages2[5]);
					} else
					{
						drawAtOrigin(bgImages3[6]);
						drawAtRightSlot(buttonImages2[6]);
					}
				} else
				if(noteIndex == 3)
				{
					if(isBlinkB)
						drawAtLeftSlot(noteImages[4]);
					else
						drawAtLeftSlot(noteImages[7]);
					if(fxOn)
					{
						drawAtOrigin(bgImages3[4]);
						drawAtRightSlot(buttonImages2[4]);
					} else
					{
						drawAtOrigin(bgImages3[7]);
						drawAtRightSlot(buttonImages2[7]);
					}
				}
				// While the music plays, slide the next price tag across the screen.
				if(autoSave && pageIndex < 4 && musicPlayer.getState() == 300 && !spawnBlocked)
				{
					 pauseDrawn = true;
					 // The tag moves 5 pixels per frame from x = -230 to 365, then restarts, so
					 // one pass takes 120 frames.
					 if(slideOffset < 600)
					 {
						slideOffset += 5;
						graphics.setClip(0, 0, 360, 640);

						drawImageIfNotNull(this.musicBgImage, slideOffset - 230, 80, 20);
						drawImageIfNotNull(this.digitImagesA[this.shopPrices[this.pageIndex + 1]], slideOffset - 222, 94, 20);
					 } else
					 {
					 	slideOffset = 0;
					 }
                } else {
                    pauseDrawn = false;
                }
				graphics.drawImage(bannerImages[0], (240 - bannerImages[0].getWidth()) / 2 + 1, 136, 20);
				// timeTable[levelIndex] must be non-zero or this divides by zero.
				if(!active && (timeTable[levelIndex] - 106L * (timeNow - timeStart)) / timeTable[levelIndex] == 106L)
                    loadedSongIndex = 0;
                int x = 2;
                int y = 10;
                int y2 = 10;
                int x2 = 250;
                int i = 177;
                int j = 0;
                // Splits j into 8 decimal digits, least significant first, capped at 99999999.
                // Example: j = 1205 gives digits 5,0,2,1,0,0,0,0.
                if(j > 99999999)
            		j = 99999999;
            	int digits[];
            	(digits = new int[8])[7] = j / 10000000 % 10;
            	digits[6] = j / 1000000 % 10;
            	digits[5] = j / 100000 % 10;
            	digits[4] = j / 10000 % 10;
            	digits[3] = j / 1000 % 10;
            	digits[2] = j / 100 % 10;
            	digits[1] = j / 10 % 10;
            	digits[0] = j % 10;

                int k = digits.length;
            	// Drops leading zeros but keeps at least one digit, so 0 still shows as "0". For
            	// 1205, k = 4 and the number is centered on x = 177: l = 177 - 20 = 157.
            	for(; k > 1 && digits[k - 1] <= 0; k--);
            	int l = i - (k * 10) / 2;
            	for(int i1 = 0; i1 < k; i1++)
            	{
            		graphics.setClip(l + i1 * 10, x2, 10, 10);
            	}
                // The same letter icon marks all four panels; its size sets each clip rectangle.
                graphics.setClip(0, panelTopLeftY, letterIcons[0].getWidth(), letterIcons[0].getHeight());
                drawImageIfNotNull(letterIcons[0], 0, panelTopLeftY, 20);
                graphics.setClip(panelTopRightX, panelTopRightY, letterIcons[0].getWidth(), letterIcons[0].getHeight());
                drawImageIfNotNull(letterIcons[0], panelTopRightX, panelTopRightY, 20);
                graphics.setClip(0, panelBottomLeftY, letterIcons[0].getWidth(), letterIcons[0].getHeight());
                drawImageIfNotNull(letterIcons[0], 0, panelBottomLeftY, 20);
                graphics.setClip(panelBottomRightX, panelBottomRightY, letterIcons[0].getWidth(), letterIcons[0].getHeight());
                drawImageIfNotNull(letterIcons[0], panelBottomRightX, panelBottomRightY, 20);
                // This condition is true for every value, since no number equals all four codes,
                // so the idle cursors are always drawn before the lane-specific overlay.
                if(activeLane2 != 1 || activeLane2 != 3 || activeLane2 != 7 || activeLane2 != 9)
                { 
                    for(int i2 = 0; i2 < comboCounts[0]; i2++)
						drawClippedImage(cursorImage, 6 + i2 * 13, 1 + panelTopLeftY, cursorImage.getWidth() / 2, cursorImage.getHeight(),0, 0);
                    for(int i2 = 0; i2 < comboCounts[1]; i2++)
					   drawClippedImage(cursorImage, panelTopRightX + 6 + i2 * 13, 1 + panelTopRightY, cursorImage.getWidth() / 2, cursorImage.getHeight(),0, 0);
                    for(int i2 = 0; i2 < comboCounts[2]; i2++)
                        drawClippedImage(cursorImage, 6 + i2 * 13, 1 + panelBottomLeftY, cursorImage.getWidth() / 2, cursorImage.getHeight(),0, 0);
                    for(int i2 = 0; i2 < comboCounts[3]; i2++)
                        drawClippedImage(cursorImage, panelBottomRightX + 6 + i2 * 13, 1 + panelBottomRightY, cursorImage.getWidth() / 2, cursorImage.getHeight(),0, 0);
					
                }
                switch(activeLane2)
                {
                    case 1:
                    checkLaneClear(0);
                    // The pressed lane's cursors are redrawn from source x = pulseCount * 12,
                    // cycling 0, 12, 24 to animate them. pulseCount is shared by all lanes.
                    for(int i2 = 0; i2 < comboCounts[0]; i2++)
					    drawClippedImage(cursorImage, 6 + i2 * 13, 1 + panelTopLeftY, cursorImage.getWidth() / 2, cursorImage.getHeight(),pulseCount * 12, 0);
                    if(pulseCount < 2)
                        pulseCount++;
                    else
                        pulseCount = 0;
                    flagsSet[0] = true;                    
                    break;
                    
                case 3:
                    checkLaneClear(1);
                    for(int i2 = 0; i2 < comboCounts[1]; i2++)
					   drawClippedImage(cursorImage, panelTopRightX + 6 + i2 * 13, 1 + panelTopRightY, cursorImage.getWidth() / 2, cursorImage.getHeight(),pulseCount * 12, 0);
                    if(pulseCount < 2)
                        pulseCount++;
                    else
                        pulseCount = 0;
                    flagsSet[1] = true;
                    break;
                    
                case 7:
                    checkLaneClear(2);
                    for(int i2 = 0; i2 < comboCounts[2]; i2++)
                        drawClippedImage(cursorImage, 6 + i2 * 13, 1 + panelBottomLeftY, cursorImage.getWidth() / 2, cursorImage.getHeight(),pulseCount * 12, 0);
                    if(pulseCount < 2)
                        pulseCount++;
                    else
                        pulseCount = 0;
                    flagsSet[2] = true;
                    break;
                    
                case 9:
                    checkLaneClear(3);
                    for(int i2 = 0; i2 < comboCounts[3]; i2++)
                        drawClippedImage(cursorImage, panelBottomRightX + 6 + i2 * 13, 1 + panelBottomRightY, cursorImage.getWidth() / 2, cursorImage.getHeight(),pulseCount * 12, 0);
                    if(pulseCount < 2)
                        pulseCount++;
                    else
                        pulseCount = 0;
                    flagsSet[3] = true;
                    break;
                default:
                    break;
                }
                // Each pad shows bannerImages[2] once its timer is at or below 400, and
                // bannerImages[1] on top at or below 200. Timers start at energyMax2 / 2.
                graphics.setClip(77, 161, 37, 37);
                if(countdownTimers[0] <= 400)
                    graphics.drawImage(bannerImages[2], 77, 161, 20);
                if(countdownTimers[0] <= 200)
                    graphics.drawImage(bannerImages[1], 77, 161, 20);
                graphics.setClip(103, 137, 37, 37);
                if(countdownTimers[1] <= 400)
                    graphics.drawImage(bannerImages[2], 103, 137, 20);
                if(countdownTimers[1] <= 200)
                    graphics.drawImage(bannerImages[1], 103, 137, 20);
                graphics.setClip(103, 185, 37, 37);
                if(countdownTimers[2] <= 400)
                    graphics.drawImage(bannerImages[2], 103, 185, 20);
                if(countdownTimers[2] <= 200)
                    graphics.drawImage(bannerImages[1], 103, 185, 20);
                graphics.setClip(129, 161, 37, 37);
                if(countdownTimers[3] <= 400)
                    graphics.drawImage(bannerImages[2], 129, 161, 20);
                if(countdownTimers[3] <= 200)
                    graphics.drawImage(bannerImages[1], 129, 161, 20);

	}
/**
 * x = -1 centers the text on the 240-pixel screen. A negative outline colour skips the four
 * 1-pixel offset copies that form the outline.
 */
private static void drawOutlinedString(String paramString, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    if (paramInt1 == -1)
      paramInt1 = (240 - font.stringWidth(paramString)) / 2;
    graphics.setFont(font);
    graphics.setClip(0, 0, 240, 320);
    if (paramInt4 >= 0) {
      graphics.setColor(paramInt4);
      graphics.drawString(paramString, paramInt1 + 1, paramInt2, 20);
      graphics.drawString(paramString, paramInt1 - 1, paramInt2, 20);
      graphics.drawString(paramString, paramInt1, paramInt2 + 1, 20);
      graphics.drawString(paramString, paramInt1, paramInt2 - 1, 20);
    }
    graphics.setColor(paramInt3);
    graphics.drawString(paramString, paramInt1, paramInt2, 20);
  }

  /**
   * Same as drawOutlinedString but keeps the caller's clip and anchor.
   */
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

	/**
	 * Soft-key labels on the bottom row: text0 left at x = 3, text1 right-aligned 2 pixels from
	 * the edge.
	 */
	private static void drawLabels(String text0, String text1)
	{
		if (text0 != null)
			drawOutlinedString(text0, 3, 320 - fontHeight, 0, 0xffffff);
		if (text1 != null)
			drawOutlinedString(text1, 240 - font.stringWidth(text1) - 2, 320 - fontHeight, 0, 0xffffff);
	}

// Draws centered text whose lines are separated by '^', scrolled by scrollOffset lines.
private static void drawWrappedText(String text, int color)
{
		int posA = 0;
		int linesTotal = fontHeight + 1;
		int pageY = 12;
		// scrollDirection 1 moves one page down and any other value except -1 moves up, each by
		// pageY (12) lines. pageIndex2 is bounded by 0 and pageCount - 1. The request is consumed
		// by resetting it to -1.
		if (scrollDirection != -1 && !textEndReached) {
			if (scrollDirection == 1) {
				if (pageIndex2 < pageCount - 1) {
					pageIndex2 = pageIndex2 + 1;
					scrollOffset += pageY;
				}
			} else if (pageIndex2 > 0) {
				pageIndex2 = pageIndex2 - 1;
				scrollOffset -= pageY;
			}
			scrollDirection = -1;
		} else if (textEndReached && scrollOffset > 0 && scrollDirection == 2 && pageIndex2 > 0) {
			scrollOffset -= pageY;
			pageIndex2 = pageIndex2 - 1;
			scrollDirection = -1;
		}
		// Each line is fontHeight + 1 pixels. Example: fontHeight 15 and scrollOffset 12 start the
		// text at y = 2 - 192 = -190, so the first 12 lines are skipped.
		int posD = 2 - (scrollOffset * linesTotal);
		textEndReached = false;
		do {
			// Stops at 12 lines' height below the top. textEndReached stays false in that case, so
			// scrolling down remains possible.
			if (posD < 2 + (pageY * linesTotal)) {
				int posB = text.indexOf('^', posA);
				if (posB == -1)
					posB = text.length();
				String line = text.substring(posA, posB);
				if (posD >= 2) {
					// Dark shadow 1 pixel right and down, then the coloured text without outline.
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
}

import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas
  implements Runnable
{
	private static GameCanvas instance;
	private static int tickCount;
	private static int tickLimit;
	private int stepCount;
	private int[] rowValues;
	private int[] columnValues;
	private int[] cellValues;
	private static int startSong = 1;
	private static Random random = new Random();
	private static Font font;
	private static short fontHeight;
	private static Graphics graphics;
	private static int keyState2;

	private static int gameState = 6;

	private Image[] logoImages;
	private Image[] gameImages;
	private Image[] bkImages;
	private Image[] Img3;
	private Image[] hitImages;
	private Image backgroundImage;
	private Image[] iFgAnimCacheImg;
	private Image[] iNumImg2;
	private Image[] effectImages1;
	private Image[] bgImages;
	private Image[] bgImages2;
	private Image[] bkImages2;
	private Image guangImage;
	private Image[] laneImages;
	private Image cursorImage;
	private Image hudImage;
	private Image shopBagImage;
	private Image[] arrowImages;
	private Image[] bannerImages2;
	private Image iMapLockImg;
	private Image iMapLogoImg;
	private static Image bkImg;
	private static Image loadingImage;
	private Image leftPanelImage;
	private Image rightPanelImage;
	private Image numberImage;
	private Image[] comboImages;
	private Image[] iAnimCacheImg;
	private static boolean playing = false;
	private static Image iGradeTextImg;
	private static Image failImage;
	private String[] itemDescriptions;
	private String[] commandLabels;
	private int[] itemPrices;
	private int accuracy;
	private byte[] stageOrder;
	private static int stageParam;
	private boolean gameModeReady;
	private short[] stageTable;
	private int lastScore;
	public static boolean enabled;
	private Image[] iScoreTextImg;
	private Image iMenuHeadImg;
	private Image iMenuItemImg;
	private Image[] iMenuItemXList;
	private Image[] iScrollTextImgs;
	private Image[] bannerImages;
	private Image[] titleImages;
	private Image iGetItemImg;
	private static Image iTmpImg;
	private static Image iRoleShopBgImg2;
	private static Image iNoteImg;
	private static Image iScoreBgImg;
	private Image bannerTop;
	private Image bannerBottom;
	private Image[] textBoxImages;
	private Image[] type5TipImages;
	private Image resultPanelImage;
	private boolean hasDialog;
	private int exitRequest;
	private static int fireDelay;
	private static int dashDelay;
	private static int comboCount2;
	private static int bestTicks;
	private int[] animStates;
	private int itemCount;
	private int continueFlag;
	private int clearedLevel;
	private boolean flagMode1;
	private boolean expertUnlocked;
	private boolean bossAwake;
	private boolean selectionConfirmed;
	private int menuIndex;
	private int frameCounter;
	private int animFrame;
	private int lastIndex;
	private boolean[] clearedFlags;
	private static boolean introDone;
	private int[] shopPrices;
	private int defaultSong;
	private int equipSlot;
	private int armorValue;
	private int posZ;
	private int attackPower;
	private int defense;
	private int difficulty;
	private boolean canSave;
	private boolean canRest;
	private static int levelNumber;
	private int bestScore2;
	private int bestLevel;
	private int bestCombo;
	private static int[] flagValues;
	private int bonusTimer;
	private int mapCount;
	private int mapSeed;
	private int[] eventIds;
	private String[] eventTexts;
	private int eventIndex;
	private int eventCount;
	private byte[] dataFlags;
	private int dataOffset;
	private int animTick;
	private int bannerBottomY;
	private int bannerTopY;
	private static int musicVolume;
	private static int levelIndex;
	private int animFrame2;
	private int[] animCounters;
	private static int gameMode;
	private boolean inSubMenu;
	private static int[] countdownTimers;
	private int bonusScore;
	private static int introFrames;
	private int listYOffset;

	private void drawTitleMenu()
	{
		drawMenuBackground(4);

		drawImageIfNotNull(textBoxImages[1], (240 - textBoxImages[0].getWidth()) / 2, 110 + 55 * this.menuIndex, 20);

		for (int i = 0; i < ( iScoreTextImg).length; i++)
		{
			drawImageIfNotNull(textBoxImages[0], (240 - textBoxImages[0].getWidth()) / 2, 110 + i * 55, 20);

			drawImageIfNotNull( iScoreTextImg[i], (240 - 
				( iScoreTextImg[0].getWidth())) / 2, 120 + i * 55, 20);
		}

		drawBottomRight();
		drawBottomLeft();
		if (exitRequest == 1) {
			imageWipe(0);
			return;
		}
		// Backing out drops the mode labels and loads the frame and map text images before
		// switching to state 118.
		if (isKeyPressed(65536)) {
			for (int i = 0; i < ( iScoreTextImg).length; i++)
				 iScoreTextImg[i] = null;
			this.releaseImages();
			for (int i = 0; i < textBoxImages.length; i++)
				textBoxImages[i] = loadImage(new StringBuffer().append("textkuang").append(i).toString());
			for (int i = 0; i < type5TipImages.length; i++)
				type5TipImages[i] = loadImage(new StringBuffer().append("maptext").append(i).toString());
			this.exitRequest = 0;
			gameState = 118;
			return;
		}
		if (isKeyPressed(32768)) {
			switch (this.menuIndex) {
			case 0:
				loadSelectImages();
				equipSlot = 148;
				armorValue = 100;
				posZ = 0;
				attackPower = 130;
				defense = 140;
				listYOffset = 100;
				exitRequest = 0;
				selectionConfirmed = false;
				introDone = false;
				hasDialog = false;
				gameState = 117;
				break;
			case 1:
				loadSelectImages();
				equipSlot = 148;
				armorValue = 70;
				posZ = 0;
				attackPower = 95;
				defense = 105;
				listYOffset = 100;
				exitRequest = 0;
				hasDialog = false;
				lastIndex = -1;
				gameState = 119;
				break;
			default:
				break;
			}

			return;
		}

		// Up and down wrap between the two menu entries, 0 and 1.
		if (isKeyPressed(1028))
		{
			if (menuIndex > 0)
				menuIndex = menuIndex - 1;
			else {
				menuIndex = 1;
			}
		}
		else if (isKeyPressed(2304))
		{
			if (menuIndex < 1)
				menuIndex = menuIndex + 1;
			else
				menuIndex = 0;
		}
	}

	private void loadSelectImages()
	{
		for (int i = 0; i < ( iScoreTextImg).length; i++)
			 iScoreTextImg[i] = null;
		// Every image loaded here is cleared by releaseSelectImages, which must be called before
		// leaving the select screens.
		iGetItemImg = loadImage("pan");
		iMenuHeadImg = loadImage("songselect");
		iMenuItemImg = loadImage("musickuang1");
		for (int i = 0; i < iMenuItemXList.length; i++)
			iMenuItemXList[i] = loadImage(new StringBuffer().append("s").append(i).toString());
		iTmpImg = loadImage("selRolep");
		// Transform 2 in MIDP 2.0 is TRANS_MIRROR, which produces a horizontally flipped copy of
		// the pointer and role images.
		iRoleShopBgImg2 = Image.createImage(iTmpImg, 0, 0, iTmpImg.getWidth(), iTmpImg.getHeight(), 2);
		iNoteImg = loadImage("selpointer0");
		iScoreBgImg = Image.createImage(iNoteImg, 0, 0, iNoteImg.getWidth(), iNoteImg.getHeight(), 2);
	}

	private void releaseSelectImages() {
		iGetItemImg = null;
		iMenuHeadImg = null;
		for (int i = 0; i < iMenuItemXList.length; i++)
			iMenuItemXList[i] = null;
		iMenuItemImg = null;
		iTmpImg = null;
		iNoteImg = null;
		iScoreBgImg = null;
		iRoleShopBgImg2 = null;
	}

	private void drawSongSlot(Image image, int slot) {
		// The clip limits song slots to a 165x150 area, with slots stacked 30 pixels apart.
		graphics.setClip(35, 188, 165, 150);
		drawImageIfNotNull(image, 35, 188 + slot * 30, 20);
	}

	private void drawSelectScreen()
	{
		if (gameState == 119) {
			graphics.setClip(0, 0, 240, 320);
			drawImageIfNotNull(iMenuHeadImg, 0, 0, 20);

			drawFrame(titleImages[10]);
			drawHud(45, 150);
			graphics.setClip(0, 183, bannerImages[2].getWidth(), 102);
			drawImageIfNotNull(bannerImages[2], 0, 125, 20);
			drawImageIfNotNull(bannerImages[2], 0, 160, 20);

			graphics.setClip(0, 0, 240, 320);
			if (this.lastIndex == -1)
				drawBottomRight();
			else {
				drawImageIfNotNull(( iScrollTextImgs[6]), 240 - 
					( iScrollTextImgs[6].getWidth()), 
					320 - 
					( iScrollTextImgs[6].getHeight()), 20);
			}
			if (this.lastIndex > -1) {
				drawLowerImage();
			}
			if (clearedFlags[0])
				drawSongSlot( iMenuItemXList[shopPrices[0]], 0);
			if (clearedFlags[1])
				drawSongSlot( iMenuItemXList[shopPrices[1]], 1);
			if (clearedFlags[2])
				drawSongSlot( iMenuItemXList[shopPrices[2]], 2);
			// Each press queues the currently shown song into the next of three slots. lastIndex
			// stops at 2, so further presses overwrite slot 2.
			if (isKeyPressed(16416))
			{
				if (this.lastIndex < 2) {
					this.lastIndex += 1;
				}
				switch (this.lastIndex) {
				case 0:
					clearedFlags[0] = true;
					shopPrices[0] = levelIndex;
					break;
				case 1:
					clearedFlags[1] = true;
					shopPrices[1] = levelIndex;
					break;
				case 2:
					clearedFlags[2] = true;
					shopPrices[2] = levelIndex;
					break;
				}
			}
		}
		else if (gameState == 117) {
			drawImageIfNotNull(iMenuHeadImg, 0, 0, 20);

			drawFrame(titleImages[10]);
			drawHud(40, 190);

			drawBottomRight();
			drawBottomLeft();
		}

		// The animation frame advances every 7 calls and wraps from 2 back to 0, giving three
		// frames in the cursor strip.
		if (++frameCounter > 6)
		{
			this.animFrame += 1;
			frameCounter = 0;
			if (this.animFrame > 2)
				frameCounter = (this.animFrame = 0);
		}
		graphics.setClip(equipSlot, armorValue, iGetItemImg.getWidth() / 3, iGetItemImg.getHeight());

		// Each frame is 111 pixels wide. The clip above is a third of the image width, so shifting
		// the image left by 111 * animFrame exposes one frame.
		drawImageIfNotNull(iGetItemImg, equipSlot - 111 * this.animFrame, armorValue, 20);

		graphics.setClip(0, attackPower, iMenuItemImg.getWidth(), iMenuItemImg.getHeight());
		drawImageIfNotNull(iMenuItemImg, 0, attackPower, 20);

		graphics.setClip(6, defense, 165, iMenuItemXList[levelIndex].getHeight());

		drawImageIfNotNull(iMenuItemXList[levelIndex], difficulty, defense, 20);

		// 歌曲名滚动，滚出框后切换到下一首或上一首
		if ((canSave) || (canRest)) {
			this.difficulty += 20;
			if (this.difficulty + 6 > iMenuItemImg.getWidth()) {
				this.difficulty = 6;
				if (canSave) {
					levelIndex += 1;
					if (levelIndex > 9) {
						levelIndex = 0;
					}
					canSave = false;
				}if (canRest) {
					levelIndex -= 1;
					if (levelIndex < 0) {
						levelIndex = 9;
					}
					canRest = false;
				}
			}
		}
		if ((isKeyPressed(2304)) || (isKeyPressed(8256))) {
			canSave = true;
		}
		if ((isKeyPressed(1028)) || (isKeyPressed(4112))) {
			canRest = true;
		}
		if (exitRequest == 1)
		{
			imageWipe(0);
			return;
		}

		if (isKeyPressed(32768))
		{
			// In this mode, confirming requires at least one song to have been queued with
			// lastIndex >= 0. The first queued slot becomes the starting song.
			if ((gameState == 119) && (this.lastIndex >= 0)) {
				releaseSelectImages();
				startSong = shopPrices[0];
				introDone = true;
				startStage();
			}
			else if (gameState == 117) {
				releaseSelectImages();
				defaultSong = levelIndex;
				startStage();
			}
		}
		if (isKeyPressed(65536)) {
			int i;
			if (gameState == 119)
			{
				// Backing out with nothing queued returns to the mode menu. Otherwise the last
				// queued slot is cleared, the switch clearing the slot one past the new lastIndex.
				if (this.lastIndex <= -1) {
					releaseSelectImages();
					for (i = 0; i < textBoxImages.length; i++)
						textBoxImages[i] = loadImage(new StringBuffer().append("textkuang").append(i).toString());
					for (i = 0; i < ( iScoreTextImg).length; i++)
						 iScoreTextImg[i] = loadImage(new StringBuffer().append("modeselect").append(i).toString());
					gameState = 116; 
				}
				else {
					this.lastIndex -= 1;
				}switch (this.lastIndex) {
				case -1:
					clearedFlags[0] = false;
					shopPrices[0] = -1;
					break;
				case 0:
					clearedFlags[1] = false;
					shopPrices[1] = -1;
					break;
				case 1:
					clearedFlags[2] = false;
					shopPrices[2] = -1;
					break;
				case 2:
					clearedFlags[3] = false;
					shopPrices[3] = -1;
					break;
				case 3:
					clearedFlags[4] = false;
					shopPrices[4] = -1;
				}

			}
			else if (gameState == 117)
			{
				releaseSelectImages();
				for (i = 0; i < textBoxImages.length; i++)
					textBoxImages[i] = loadImage(new StringBuffer().append("textkuang").append(i).toString());
				for (i = 0; i < ( iScoreTextImg).length; i++)
					 iScoreTextImg[i] = loadImage(new StringBuffer().append("modeselect").append(i).toString());
				gameState = 116;
			}
		}
	}

	private void startStage()
	{
		releaseImages2();
		this.gameModeReady = false;
		this.releaseAllImages();
		// stageOrder holds 1-based stage numbers, so the table lookup subtracts one. A stage
		// number of 0 would index out of bounds.
		stageParam = stageTable[stageOrder[0] - 1];
		gameState = 17;
	}

	/** 绘制过关界面  */
	private void drawResultScreen()
	{
		// When this is not a queued run and the intro counter is zero, play-screen images are
		// dropped before the result screen draws, freeing heap memory.
		if ((!introDone) && (introFrames == 0)) {
			this.backgroundImage = null;
			this.hudImage = null;
			this.guangImage = null;
			this.cursorImage = null;
			this.numberImage = null;
			bkImg = null;
			for (int i = 0; i < this.effectImages1.length; i++)
				this.effectImages1[i] = null;
			for (int i = 0; i < this.iNumImg2.length; i++)
				this.iNumImg2[i] = null;
			for (int i = 0; i < this.bgImages.length; i++)
				this.bgImages[i] = null;
			for (int i = 0; i < this.bgImages2.length; i++)
				this.bgImages2[i] = null;
			for (int i = 0; i < this.bkImages2.length; i++)
				this.bkImages2[i] = null;
			for (int i = 0; i < this.iFgAnimCacheImg.length; i++)
				this.iFgAnimCacheImg[i] = null;
			for (int i = 0; i < this.bkImages.length; i++)
				this.bkImages[i] = null;
			for (int i = 0; i < this.Img3.length; i++)
				this.Img3[i] = null;
			for (int i = 0; i < this.hitImages.length; i++)
				this.hitImages[i] = null;
			for (int i = 0; i < this.comboImages.length; i++)
				this.comboImages[i] = null;
			for (int i = 0; i < this.laneImages.length; i++)
				this.laneImages[i] = null;
			for (int i = 0; i < this.iAnimCacheImg.length; i++)
				this.iAnimCacheImg[i] = null;
			for (int i = 0; i < this.gameImages.length; i++)
				this.gameImages[i] = null;
		}
		battle();
		// If any countdown timer has run out, the fail image and its controls replace the whole
		// result screen for this frame.
		for (int i = 0; i < countdownTimers.length; i++) {
			if (countdownTimers[i] <= 0) {
				graphics.drawImage(failImage, (240 - failImage.getWidth()) / 2, (320 - failImage.getHeight()) / 2 - 30, 0);

				drawBottomLeft();
				if (isKeyPressed(32768)) {
					exitRequest = 0;
					dataFlags[7] = 0;
					dataFlags[8] = 0;
					dataFlags[9] = 0;
					dataFlags[10] = 0;
					loadRole();
					resetPlayState();
				}
				if (keyState2 != 0)
					if (gameMode == 1) {
						dataFlags[7] = 0;
						dataFlags[8] = 0;
						dataFlags[9] = 0;
						dataFlags[10] = 0;
						loadRole();
						playing = false;
					}
					else {
						resetPlayState();
					}
				return;
			}
		}

		drawMenuBackground(8);

		drawImageIfNotNull(this.resultPanelImage, 28, 107, 20);

		drawBottomLeft();
		drawBottomRight();

		if ((comboCount2 == 0) && (fireDelay == 0) && (dashDelay == 0))
			accuracy = 0;
		else {
			// Percentage of hits among all judged notes, integer-truncated: with 45 and 5 counted
			// plus 10 missed, (45+5)*100/60 = 83. The zero check above keeps the divisor from
			// being zero.
			this.accuracy = ((comboCount2 + fireDelay) * 100 / (comboCount2 + fireDelay + dashDelay));
		}

		// 评级图为横向排列的一张图，按偏移选出对应的评级
		if (this.accuracy == 100) {
			graphics.setClip(140, 197, 15, 16);
			graphics.drawImage(iGradeTextImg, 80, 197, 20);
		}
		else if ((this.accuracy >= 90) && (this.accuracy < 100)) {
			graphics.setClip(140, 197, 15, 16);
			graphics.drawImage(iGradeTextImg, 140, 197, 20);
		}
		else if ((this.accuracy >= 60) && (this.accuracy < 90)) {
			graphics.setClip(140, 197, 15, 16);
			graphics.drawImage(iGradeTextImg, 125, 197, 20);
		}
		else if ((this.accuracy > 40) && (this.accuracy < 60)) {
			graphics.setClip(140, 197, 15, 16);
			graphics.drawImage(iGradeTextImg, 110, 197, 20);
		}
		else if (this.accuracy <= 40) {
			graphics.setClip(140, 197, 15, 16);
			graphics.drawImage(iGradeTextImg, 95, 197, 20);
		}
		// The best score is tracked separately for queued runs (introDone) and normal runs. A
		// stored zero is treated as "no score yet".
		if (!introDone) {
			if (this.bestScore2 == 0)
				this.bestScore2 = itemCount;
			else if (itemCount > this.bestScore2)
				this.bestScore2 = itemCount;
		}
		else if (this.bestLevel == 0)
			this.bestLevel = itemCount;
		else if (itemCount > this.bestLevel) {
			this.bestLevel = itemCount;
		}

		if (this.bestCombo == 0)
			this.bestCombo = bestTicks;
		else if (bestTicks > this.bestCombo) {
			this.bestCombo = bestTicks;
		}
		drawOutlinedString(new StringBuffer().append(itemCount).toString(), 140, 112, 16777215, 5455767);

		// The bonus amounts shown are derived from the score. For example, a score of 12000 shows
		// 5000 + 1200 = 6200 and 2000 + 600 = 2600.
		drawOutlinedString(new StringBuffer().append(5000 + itemCount / 10).toString(), 140, 142, 16777215, 5455767);

		drawOutlinedString(new StringBuffer().append(2000 + itemCount / 20).toString(), 140, 172, 16777215, 5455767);

		if (isKeyPressed(49184)) {
			if (gameMode == 1) {
				playing = false;
				if (clearedLevel == 1) {
					flagMode1 = true;
				}
				if (clearedLevel == 2) {
					expertUnlocked = true;
				}
				if (clearedLevel == 3) {
					bossAwake = true;
				}
				inSubMenu = false;
				resetPositions();
				// Money added to bonusScore uses the 2000 + score/10 formula, which differs from
				// both numbers displayed above.
				bonusScore += 2000 + itemCount / 10;
				dataFlags[7] = 0;
				dataFlags[8] = 0;
				dataFlags[9] = 0;
				dataFlags[10] = 0;
				loadRole();
				updateGameState();
			} else {
				if (clearedLevel == 1) {
					flagMode1 = true;
				}
				if (clearedLevel == 2) {
					expertUnlocked = true;
				}
				if (clearedLevel == 3) {
					bossAwake = true;
				}
				inSubMenu = false;
				resetPositions();
				bonusScore += 2000 + itemCount / 10;
				lastScore = lastScore;
				levelNumber += 1;
				// If levelNumber overflows to 0, it is moved on to 1 so that 0 is never used as a
				// level number here.
				if (levelNumber == 0) {
					levelNumber += 1;
				}
				dataFlags[7] = 0;
				dataFlags[8] = 0;
				dataFlags[9] = 0;
				dataFlags[10] = 0;
				loadRole();
				updateGameState();
				if (continueFlag != 0) {
					releaseAllImages();
				}

			}

			clearIntArray(flagValues, 0);
		}

		if (isKeyPressed(65536)) {

			inSubMenu = false;
			lastScore = lastScore;
			bonusScore += 2000 + itemCount / 10;

			inSubMenu = false;
			dataFlags[7] = 0;
			dataFlags[8] = 0;
			dataFlags[9] = 0;
			dataFlags[10] = 0;
			loadRole();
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
		// animTick cycles through 0 to 11 and is reset at 12. Every branch draws the banners, and
		// the middle range draws them twice.
		if (this.animTick < 6) {
			drawImageIfNotNull(this.bannerTop, (240 - this.bannerTop.getWidth()) / 2, this.bannerTopY, 20);

			drawImageIfNotNull(this.bannerBottom, (240 - this.bannerTop.getWidth()) / 2, this.bannerBottomY, 20);
		}
		else if ((this.animTick >= 6) && (this.animTick < 12)) {
			drawImageIfNotNull(this.bannerTop, (240 - this.bannerTop.getWidth()) / 2, this.bannerTopY, 20);

			drawImageIfNotNull(this.bannerBottom, (240 - this.bannerTop.getWidth()) / 2, this.bannerBottomY, 20);

			drawImageIfNotNull(this.bannerTop, (240 - this.bannerTop.getWidth()) / 2, this.bannerTopY, 20);

			drawImageIfNotNull(this.bannerBottom, (240 - this.bannerTop.getWidth()) / 2, this.bannerBottomY, 20);
		}
		else if (this.animTick >= 12) {
			this.animTick = 0;

			drawImageIfNotNull(this.bannerTop, (240 - this.bannerTop.getWidth()) / 2, this.bannerTopY, 20);

			drawImageIfNotNull(this.bannerBottom, (240 - this.bannerTop.getWidth()) / 2, this.bannerBottomY, 20);
		}

		if ((this.bonusTimer == 1) || (this.bonusTimer == 3))
			drawBottomLeft();
		else {
			drawImageIfNotNull(( iScrollTextImgs[8]), 0, 320 - 
					( iScrollTextImgs[0].getHeight()), 20);
		}
		drawBottomRight(); 
		graphics.setClip(0, 0, 240, 320); 
		graphics.setColor(16711680);
		graphics.drawImage(this.arrowImages[1], (240 - this.arrowImages[0].getWidth()) / 2, 80 + this.eventIndex * 40, 0); 

		graphics.setColor(16073522);
		graphics.fillRoundRect(40, 440, 278, 70, 30, 30); 
		graphics.setColor(0);
		graphics.fillRoundRect(50, 450, 258, 50, 30, 30); 
		graphics.setColor(16777215);
		graphics.setFont(font);
		for (int i = 0; i < 4; i++) {
			// With the list scrolled (eventCount > 0), the top visible row is entry eventCount and
			// row i shows entry eventCount + i. Unscrolled, row i shows entry i, because the
			// eventIndex terms cancel on the next line.
			int itemIndex = this.eventCount > 0 ? this.eventCount + this.eventIndex : this.eventIndex;

			itemIndex = itemIndex - this.eventIndex + i;
			graphics.drawImage(this.arrowImages[0], (240 - this.arrowImages[0].getWidth()) / 2, 80 + i * 40, 0);

			graphics.drawImage(this.bannerImages2[itemIndex], 49, 88 + i * 40, 20);

			graphics.drawString(this.eventTexts[itemIndex], 80, 90 + i * 40, 0); 

			if (this.dataFlags[itemIndex] == 0)
				graphics.drawImage(this.iMapLockImg, (240 - this.iMapLockImg.getWidth()) / 2, 85 + i * 40, 0);
			else {
				graphics.drawImage(this.iMapLogoImg, 55, 60 + i * 43, 20);
			}
		}
		// Moving down shifts the highlight until it reaches the fourth visible row, then scrolls
		// the list by one. eventCount is capped at 11, so the last visible entry index is 11 + 3 =
		// 14.
		if ((isKeyPressed(2304)) && (this.bonusTimer != 2) && (this.bonusTimer != 1)) {
			if (this.eventIndex < 3)
				this.eventIndex += 1;
			else if (this.eventCount < 11)
				this.eventCount += 1;
		}
		if ((isKeyPressed(1028)) && (this.bonusTimer != 2) && (this.bonusTimer != 1)) {
			if (this.eventIndex > 0) {
				this.eventIndex -= 1;
			}
			else if ((this.eventIndex == 0) && (this.eventCount != 0))
				this.eventCount -= 1;
		}
		if (this.exitRequest == 1) {
			imageWipe(0);
			return;
		}
		// Purchase dialog flow: 0 is browsing, 1 shows the item's price text, 3 asks for
		// confirmation, and 2 performs the purchase. Up/down list movement is locked while in
		// states 1 and 2.
		switch (this.bonusTimer) {
		case 0: 
			if (isKeyPressed(5140)) {
				this.mapCount -= 1;
				if (this.mapCount < 0) {
					this.mapCount = 0;

					// When the cursor moves past the top, the view scrolls up instead, but never
					// below eventIds[0]. Moving past the bottom scrolls down, never past
					// eventIds[1] - 4.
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
				this.eventCount = 0;
				this.eventIndex = 0;
				this.gameState = 5;
				this.shopBagImage = null;
				this.iMapLockImg = null;
				this.iMapLogoImg = null;
				for (int i = 0; i < this.arrowImages.length; i++) {
					this.arrowImages[i] = null;
				}
				for (int i = 0; i < this.bannerImages2.length; i++) {
					this.bannerImages2[i] = null;
				}
				iNoteImg = null;
				this.bannerBottom = null;
				this.bannerTop = null;
				this.exitRequest = 0;

				resetTextState();
			}
			else if (isKeyPressed(49184)) {
				this.bonusTimer = 1;
				resetTextState();
			}
			break;
		case 1: 
			graphics.setClip(0, 136, 240, 100);
			graphics.setColor(0);
			graphics.fillRect(0, 136, 240, 100);
			// Already-owned items (flag not zero) skip the price prompt and only show the owned
			// message.
			if (this.dataFlags[(this.eventCount > 0 ? this.eventCount + this.eventIndex : this.eventIndex)] == 0)
			{
				if (drawWrappedText(
						new StringBuffer().append("花费").append(this.itemPrices[(
								this.eventCount > 0 ? this.eventCount + this.eventIndex : this.eventIndex)]).append("元").append("购买1套").append(this.itemDescriptions[(
										this.eventCount > 0 ? this.eventCount + this.eventIndex : this.eventIndex)]).toString(), 
										0, 
										161 + (
												48 - (fontHeight << 1) >> 1))) {
					if (isKeyPressed(49184)) {
						this.bonusTimer = 3;
						resetTextState();
					}
					else if (isKeyPressed(65536)) {
						this.bonusTimer = 0;
						resetTextState();
					}
				}
			}
			else {
				drawWrappedText("已购买", (240 - font.stringWidth("已购买")) / 2, 
						161 + (
								48 - (fontHeight << 1) >> 1));
				if (isKeyPressed(65536)) {
					this.bonusTimer = 0;
					resetTextState();
				}
			}
			break;
		case 2: 
			graphics.setClip(0, 136, 240, 100);
			graphics.setColor(0);
			graphics.fillRect(0, 136, 240, 100);
			if (this.bonusScore >= this.itemPrices[(
			                                           this.eventCount > 0 ? this.eventCount + this.eventIndex : this.eventIndex)]) {
				// The item is flagged as owned before the message finishes drawing. Money is
				// deducted only once drawWrappedText returns true, so the deduction happens once
				// even though this branch runs on every frame.
				this.dataFlags[(this.eventCount > 0 ? this.eventCount + this.eventIndex : this.eventIndex)] = 1;
				if (drawWrappedText(
						new StringBuffer().append("成功购买了1个").append(this.commandLabels[(
								this.eventCount > 0 ? this.eventCount + this.eventIndex : this.eventIndex)]).toString(), 
								0, 
								161 + (
										48 - (fontHeight << 1) >> 1))) {
					this.bonusScore -= this.itemPrices[(this.eventCount > 0 ? this.eventCount + this.eventIndex : this.eventIndex)];
					// dataOffset rises by one per purchase and stops at 14.
					if (this.dataOffset < 14) {
						this.dataOffset += 1;
					}
					loadRole();
					this.bonusTimer = 0;
					resetTextState();
				}
			} else if (drawWrappedText("购买失败金额不足！", (

					240 - font.stringWidth("购买失败金额不足！")) / 2, 
					161 + (
							48 - (fontHeight << 1) >> 1))) {
				this.bonusTimer = 0;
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
				this.bonusTimer = 2;
			}
			else if (isKeyPressed(65536)) {
				this.bonusTimer = 0;
			}
			break;
		}
		graphics.setColor(16777215);
		graphics.drawString(new StringBuffer().append("￥：").append(this.bonusScore).toString(), 80, 266, 20);
	}

	/**
	 * keyState2 is a bit mask. Passing a key value with several bits set returns true if any one
	 * of those keys is down.
	 */
	private static boolean isKeyPressed(int key) {

		return (keyState2 & key) != 0;
	}

	// 逐帧滚动播放动画条，播完后复位该类型的状态
	private void drawSpriteAnim(int animCount, int type) {

		clipRect(72, 164, 100, 36);
		switch (type)
		{ 
		case 0: 
			// The animation is a vertical strip of 36-pixel frames. Shifting the image up by
			// animFrame2 * 36 brings one frame into the 100x36 clip set above.
			graphics.drawImage(iAnimCacheImg[0], 72, 
					164 - 
					this.animFrame2 * 
					36, 20);
			break;
		case 1: 
			graphics.drawImage(iAnimCacheImg[0], 72, 
					164 - 
					this.animFrame2 * 
					36, 20);
			break;
		case 2: 
			graphics.drawImage(iAnimCacheImg[0], 72, 
					164 - 
					this.animFrame2 * 
					36, 20);
			break;
		case 3: 
			graphics.drawImage(iAnimCacheImg[0], 72, 
					164 - 
					this.animFrame2 * 
					36, 20);
		}

		this.animCounters[type] += 1;

		// The frame advances only after two ticks on the first frame, then once per tick until it
		// reaches the last frame, animCount - 1. The animation is finished once the last frame is
		// showing and the tick count has passed 6.
		if ((this.animCounters[type] > 2) && (this.animFrame2 < animCount - 1)) {
			this.animFrame2 += 1;
		}
		if ((this.animFrame2 == animCount - 1) && (this.animCounters[type] > 6)) {
			// A state of -1 matches no case in drawAnimByState, so nothing more is drawn for this
			// type until its state is set again. animFrame2 is set to -1 here, so the next
			// animation's first advance brings it to frame 0.
			this.animStates[type] = -1;
			this.animFrame2 = -1;
			this.animCounters[type] = 0;
		}
	}

	private void drawAnimByState(int type) {

		// States 0 to 3 select animations of 2, 4, 6 or 8 frames. Any other state, including -1
		// after an animation finishes, draws nothing.
		switch (this.animStates[type]) 
		{
		case 0: 
			drawSpriteAnim(2, type);
			return; 
		case 1: 
			drawSpriteAnim(4, type);
			return; 
		case 2: 
			drawSpriteAnim(6, type);
			return; 
		case 3: 
			drawSpriteAnim(8, type);
		}
	} 

}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 7: a round (7) as the player plays it, entered through classic replay with one song. Notes
 * come in from four directions; a key in the window grades cool or good (score, combo, the active
 * area's energy); a miss costs the active area's energy; 1/3/7/9 switch the area; the song's
 * length (sound off) ends the round on the result screen (18), with grade and bonus, and the best
 * score and combo are kept. A second round is left unplayed: an area at 0 energy fails it.
 */
public class PlayRoundTest {
	/** Keys of the four note directions (ball lane 0..3): from the left, top, bottom, right. */
	static final int[] LANE_KEYS = {Phone.LEFT, Phone.UP, Phone.DOWN, Phone.RIGHT};

	@Test
	public void playRoundToResultThenFailOne() throws Exception {
		Phone phone = new Phone();
		phone.mainMenu();
		phone.classicRound();

		boolean[] seenLane = new boolean[4];
		int cool = 0, good = 0, misses = 0, switches = 0;
		// The four area keys, one switch each.
		int[] areaKeys = {3, 9, 7, 1};
		long end = System.currentTimeMillis() + 120000;
		// Each new snapshot is compared with prev to tell a hit, a miss or a switch apart.
		int[] prev = settledSnapshot(phone);
		while (phone.state() == 7 && System.currentTimeMillis() < end) {
			int[][] balls = (int[][]) phone.read("balls");
			int lane = -1;
			for (int i = 0; i < balls.length && lane < 0; i++) {
				if (balls[i][0] != 1) {
					continue;
				}
				seenLane[balls[i][2]] = true;
				// Every fourth hit is made late in the window, for a good grade.
				boolean late = (cool + good) % 4 == 3;
				if (late ? inGoodWindow(balls[i][2], balls[i][1]) : inCoolWindow(balls[i][2], balls[i][1])) {
					lane = balls[i][2];
				}
			}
			if (lane >= 0 && (misses >= 3 || lane != 2)) {
				// Notes from below are left to run out until three misses have been checked.
				phone.press(LANE_KEYS[lane]);
				int[] after = settledSnapshot(phone);
				// Only a clean hit, one more cool or good and no new miss, is checked; anything
				// else only updates prev.
				if (after[5] == prev[5] && after[1] + after[2] == prev[1] + prev[2] + 1) {
					boolean wasCool = after[1] == prev[1] + 1;
					// A cool adds 80 points and a good 60: 400 and then a good gives 460.
					assertEquals("score of a " + (wasCool ? "cool" : "good"), prev[0] + (wasCool ? 80 : 60), after[0]);
					assertEquals("combo", prev[3] + 1, after[3]);
					// Each hit adds 5 energy to the active area, up to 1000.
					assertEquals("area energy", Math.min(1000, prev[4] + 5), after[4]);
					if (wasCool) {
						cool++;
					} else {
						good++;
					}
				}
				prev = after;
			} else {
				Thread.sleep(10);
				int[] now = snapshot(phone);
				if (!java.util.Arrays.equals(now, prev)) {
					now = settledSnapshot(phone);
					// A miss is checked only above 50 energy, where the full 50 can be taken
					// without reaching 0.
					if (now[5] == prev[5] + 1 && now[1] + now[2] == prev[1] + prev[2] && prev[4] > 50) {
						assertEquals("a miss costs the area's energy", prev[4] - 50, now[4]);
						assertEquals("a miss ends the combo", 0, now[3]);
						misses++;
					}
					prev = now;
				}
			}
			// One area switch after every six hits, up to four: after 6, 12, 18 and 24 hits.
			if (cool + good >= 6 * (switches + 1) && switches < areaKeys.length) {
				phone.digit(areaKeys[switches]);
				assertEquals(areaKeys[switches], phone.number("activeAreaKey"));
				switches++;
				// A switch changes which area's energy the snapshot holds, so prev is taken again.
				prev = settledSnapshot(phone);
			}
		}
		assertEquals("the song's length ends the round on the result screen", 18, phone.state());
		assertTrue("notes from four directions", seenLane[0] && seenLane[1] && seenLane[2] && seenLane[3]);
		assertTrue("cool " + cool + ", good " + good + ", misses " + misses, cool > 5 && good > 0 && misses >= 3);
		assertEquals(4, switches);
		int[] timers = (int[]) phone.read("areaEnergies");
		for (int i = 0; i < timers.length; i++) {
			assertTrue("no area ran out", timers[i] > 0);
		}
		int score = phone.number("roundScore");
		int cools = phone.number("coolHitCount"), goods = phone.number("goodHitCount"), missed = phone.number("missCount");
		// The score is the hit points alone: 20 cools and 5 goods give 1900.
		assertEquals(80 * cools + 60 * goods, score);
		// Gives the result screen time to set accuracy.
		Thread.sleep(300);
		// accuracy is the hit percentage rounded down: 25 hits of 30 notes give 83.
		assertEquals("grade", (cools + goods) * 100 / (cools + goods + missed), phone.number("accuracy"));
		assertEquals("best score kept", score, phone.number("bestSingleSongScore"));
		int bestCombo = phone.number("bestCombo");
		assertEquals("best combo kept", phone.number("maxCombo"), bestCombo);
		assertTrue(bestCombo >= 6);

		// Leaving the result pays the bonus and goes back to the song list.
		int money = phone.number("playerMoney");
		phone.pressUntilLeft(Phone.LEFT_SOFT, 18);
		// Leaving pays 2000 plus a tenth of the score: a score of 1900 pays 2190.
		assertEquals(money + 2000 + score / 10, phone.number("playerMoney"));
		assertEquals(117, phone.state());

		// A second round, left alone: the active area runs out of energy and the round fails.
		phone.settle();
		phone.pressUntilLeft(Phone.LEFT_SOFT, 117);
		phone.waitFor(7, 30);
		// Up to 90 s for misses alone to drain the active area.
		phone.waitFor(18, 90);
		timers = (int[]) phone.read("areaEnergies");
		assertEquals("the active area ran out", 0, timers[areaIndex(phone.number("activeAreaKey"))]);
		assertEquals("best score kept", score, phone.number("bestSingleSongScore"));
		assertEquals("best combo kept", bestCombo, phone.number("bestCombo"));
		// The fail screen's left soft key returns to the main menu.
		phone.press(Phone.LEFT_SOFT);
		phone.waitFor(5, 10);
	}

	/** score, cool count, good count, combo, active area energy, miss count */
	static int[] snapshot(Phone phone) throws Exception {
		int[] timers = (int[]) phone.read("areaEnergies");
		return new int[] {phone.number("roundScore"), phone.number("coolHitCount"), phone.number("goodHitCount"),
				phone.number("comboStreak"), timers[areaIndex(phone.number("activeAreaKey"))], phone.number("missCount")};
	}

	/** A snapshot taken once two in a row agree, so it is not read in the middle of a frame. */
	static int[] settledSnapshot(Phone phone) throws Exception {
		int[] last = snapshot(phone);
		// Up to 20 tries, about 600 ms; if the values never settle, the last reading is returned.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(30);
			int[] now = snapshot(phone);
			if (java.util.Arrays.equals(now, last)) {
				return now;
			}
			last = now;
		}
		return last;
	}

	static int areaIndex(int area) {
		// Area keys 1, 3, 7 and 9 map to indexes 0 to 3; any other key falls to 3.
		return area == 1 ? 0 : area == 3 ? 1 : area == 7 ? 2 : 3;
	}

	/**
	 * The positions at which a key, seen by the game a frame or two later, lands in the cool part
	 * of the window: lanes 0 and 1 count up (2 and 3 per frame), lanes 2 and 3 count down (3 and 2).
	 */
	static boolean inCoolWindow(int lane, int pos) {
		switch (lane) {
			// Bounds are positions in each lane's own count: lane 0, at 2 per frame, crosses 54 to
			// 63 in about five frames.
			case 0: return pos >= 54 && pos <= 63;
			case 1: return pos >= 111 && pos <= 120;
			case 2: return pos >= 189 && pos <= 196;
			default: return pos >= 55 && pos <= 62;
		}
	}

	/** Later in the window: a good grade. */
	static boolean inGoodWindow(int lane, int pos) {
		switch (lane) {
			case 0: return pos >= 71 && pos <= 78;
			case 1: return pos >= 127 && pos <= 135;
			case 2: return pos >= 204 && pos <= 211;
			default: return pos >= 69 && pos <= 75;
		}
	}

	/** Plays the notes in their cool windows until the round leaves state 7; returns the hits. */
	static int playRound(Phone phone, int seconds) throws Exception {
		// Counts the presses sent; whether each one graded is not checked.
		int hits = 0;
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (phone.state() == 7 && System.currentTimeMillis() < end) {
			int[][] balls = (int[][]) phone.read("balls");
			int lane = -1;
			for (int i = 0; i < balls.length && lane < 0; i++) {
				if (balls[i][0] == 1 && inCoolWindow(balls[i][2], balls[i][1])) {
					lane = balls[i][2];
				}
			}
			if (lane >= 0) {
				phone.press(LANE_KEYS[lane]);
				hits++;
			} else {
				Thread.sleep(10);
			}
		}
		return hits;
	}
}

import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Full-screen Nokia canvas that also serves as its own Runnable. Nearly all state lives in fields,
 * and the static ones are shared by every instance of the class.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
	/**
	 * A single static reference, so any new instance that is stored here replaces the earlier one
	 * for all static code.
	 */
	private static GameCanvas instance;
	private static int globalValue1;
	private static int globalValue2;
	private int value1;
	private int[] table1;
	private int[] table2;
	private int[] table3;
	private int[] table4;
	private int[] table5;
	private int[] table6;
	private int[] table7;
	private int[] table8;
	/**
	 * Starts at 1, not at Java's zero default, so code that reads it before any assignment sees 1.
	 */
	private static int globalValue3 = 1;
	/**
	 * One generator shared by all instances; its seed comes from the Random constructor, so
	 * sequences differ between runs.
	 */
	private static Random random = new Random();
	private boolean flag1;
	private static Font font;
	private static short fontHeight;
	private static Graphics g;
	private static int globalValue4;
	private static int globalValue5;
	private static int globalValue6;
	private static int globalValue7;
	private static int globalValue8;
	/**
	 * Starts at 6 rather than zero.
	 */
	private static int globalValue9 = 6;
	private Image[] frames1;
	private Image[] frames2;
	private Image[] frames3;
	private Image[] frames4;
	private Image[] frames5;
	private Image image1;
	private Image[] frames6;
	private boolean flag2;
	private Image[] frames7;
	private Image[] frames8;
	private Image[] frames9;
	private Image[] frames10;
	private Image[] frames11;
	private Image image2;
	private Image image3;
	private Image[] frames12;
	private Image[] frames13;
	private Image image4;
	private Image image5;
	private Image image6;
	private Image[] frames14;
	private Image[] frames15;
	private Image image7;
	private Image image8;
	private static Image sharedImage1;
	/**
	 * Fixed at two slots, so only indexes 0 and 1 are valid.
	 */
	private static Image[] sharedFrames1 = new Image[2];
	private static Image sharedImage2;
	private Image image9;
	private Image image10;
	private Image image11;
	private Image image12;
	private Image image13;
	private Image[] frames16;
	private Image image14;
	private Image image15;
	private Image[] frames17;
	private static boolean globalFlag1 = false;
	private static boolean globalFlag2 = false;
	/**
	 * The only static flag here that starts out true.
	 */
	private static boolean globalFlag3 = true;
	private static byte globalMode1;
	private static Image sharedImage3;
	private static Image sharedImage4;
	private static long globalTime1;
	private static long globalTime2;
	private static long[] timeLimits;
	private String[] texts1;
	private String[] texts2;
	private String[] texts3;
	private String[] texts4;
	private int[] table9;
	private int[] table10;
	private int value2;
	private static int globalValue10;
	private byte[] bytes1;
	private static int globalValue11;
	private byte[] bytes2;
	private byte[] bytes3;
	private boolean flag3;
	private short[] shortTable1;
	private int value3;
	private int value4;
	private int value5;
	private int value6;
	private int value7;
	private static int globalValue12;
	private static int[][] menuItemIds;
	private static int[] globalTable1;
	private static int globalValue13;
	private static int globalValue14;
	private long time1;
	private static int globalValue15;
	private static byte globalMode2;
	private static boolean globalFlag4;
	public static boolean globalFlag5;
	private static byte globalMode3;
	private static boolean globalFlag6;
	private static boolean globalFlag7;
	private static ByteArrayInputStream audioStream;
	private static Player player;
	private static String[] audioTypes;
	private static int[] bgm_len;
	private static byte[] bgm_data;
	private static byte globalMode4;
	private Image[] frames18;
	private Image image16;
	private Image image17;
	private Image[] frames19;
	private Image[] frames20;
	private Image[] frames21;
	private Image image18;
	private Image[] frames22;
	private Image image19;
	private Image image20;
	private Image[] frames23;
	private Image[] frames24;
	private Image[] frames25;
	private Image[] frames26;
	private Image[] frames27;
	private Image image21;
	private Image image22;
	private Image image23;
	private static Image sharedImage5;
	private static Image sharedImage6;
	private static Image sharedImage7;
	private static Image sharedImage8;
	private Image image24;
	private Image image25;
	private Image[] frames28;
	private Image[] frames29;
	private static Image sharedImage9;
	private Image image26;
	private int value8;
	private boolean flag4;
	private boolean flag5;
	private int value9;
	private int value10;
	private int value11;
	private int value12;
	private int value13;
	private int value14;
	private boolean flag6;
	private boolean flag7;
	private int value15;
	private int value16;
	private int value17;
	private int value18;
	private int value19;
	private boolean flag8;
	private int value20;
	private int value21;
	private int value22;
	private int value23;
	private static boolean globalFlag8;
	private int value24;
	private int value25;
	private int value26;
	private int[] table11;
	private int[] table12;
	private int[][] grid1;
	private int value27;
	private static int globalValue16;
	private static int globalValue17;
	private static int globalValue18;
	private static int globalValue19;
	private static int globalValue20;
	private int value28;
	private int value29;
	private int[] table13;
	private int value30;
	private int value31;
	private int value32;
	private int value33;
	private boolean flag9;
	private boolean flag10;
	private int value34;
	private int value35;
	private int value36;
	private int value37;
	private int value38;
	private int value39;
	private int value40;
	private int value41;
	private int value42;
	private int value43;
	private int value44;
	private int value45;
	private String[] texts5;
	private int value46;
	private int value47;
	private boolean flag11;
	private boolean flag12;
	private boolean flag13;
	private boolean flag14;
	private boolean flag15;
	private boolean flag16;
	private boolean flag17;
	private boolean flag18;
	private boolean flag19;
	private boolean flag20;
	private int value48;
	private int value49;
	private boolean flag21;
	private boolean flag22;
	private int value50;
	private boolean[] flagTable1;
	private String[] texts6;
	private String text1;
	private String text2;
	private String text3;
	private int value51;
	private int value52;
	private int value53;
	private int value54;
	private int value55;
	private int value56;
	private int value57;
	private int value58;
	private boolean flag23;
	private int value59;
	private int value60;
	private int value61;
	private int value62;
	private boolean[] flagTable2;
	private static boolean globalFlag9;
	private int[] table14;
	private int value63;
	private int value64;
	private int value65;
	private int value66;
	private int value67;
	private int value68;
	private int value69;
	private int value70;
	private boolean flag24;
	private boolean flag25;
	private static int globalValue21;
	private static int globalValue22;
	private int value71;
	private int value72;
	private int value73;
	private static int[] globalTable2;
	private static int[] globalTable3;
	private int value74;
	private int value75;
	private int value76;
	private int[] table15;
	private String[] texts7;
	private int value77;
	private int value78;
	private byte[] bytes4;
	private int value79;
	private int value80;
	private int value81;
	private int value82;
	private static int[] globalTable4;
	private static int globalValue23;
	private static int globalValue24;
	private static int globalValue25;
	private static int[] globalTable5;
	private static int globalValue26;
	private static int globalValue27;
	private int value83;
	private int[] table16;
	private int value84;
	private int value85;
	private int value86;
	private int[] table17;
	private int value87;
	private static int globalValue28;
	private static boolean globalFlag10;
	private int value88;
	private boolean flag26;
	private static long globalTime3;
	private static int globalValue29;
	private static int[] globalTable6;
	private static int globalValue30;
	private int value89;
	private int[] table18;
	private int[] table19;
	private int[] table20;
	private int value90;
	private int value91;
	private int value92;
	private int value93;
	private int value94;
	private int value95;
	private int value96;
	private byte mode1;
	private boolean flag27;
	private int value97;
	private int value98;
	private int value99;
	private int value100;
	private int value101;
	private int value102;
	private int value103;
	private int value104;
	private int value105;
	private int value106;
	private int value107;
	private int value108;
	private int[] table21;
	private boolean[] flagTable3;
	private boolean flag28;
	private int value109;
	private static int globalValue31;
	private static int globalValue32;
	private static int globalValue33;
	private int value110;
	private int value111;
	private int value112;
	private static int globalValue34;
	private static int globalValue35;
	private int value113;
	private int value114;
	private boolean[] flagTable4;
	private int value115;
	private int value116;
	private int value117;
	private int value118;
	private int value119;
	private String text4;
	private int value120;
	private int value121;
	private boolean flag29;
	private int value122;
	private int value123;
	private int value124;
	private boolean flag30;
	private int value125;
	private int value126;
	private int value127;
	private int value128;
	private boolean flag31;
	private boolean flag32;
	private boolean flag33;
	private boolean flag34;
	private int value129;
	private int value130;
	private int value131;
	private int value132;
	private int value133;
	private Image image27;
	private static boolean globalFlag11;
	private String text5;
	private String text6;
	private int value134;
	private String text7;

	static {
		byte[] unusedCodes = {1, 4, 6, 8, 10};
		// Ten entries, so an index outside 0..9 throws ArrayIndexOutOfBoundsException. Each value
		// is a plain long count; 80000 is the most common, and the entries range from 76000 to
		// 82000.
		timeLimits = new long[]{80000L, 76000L, 80000L, 77000L, 80000L, 80000L, 82000L, 82000L, 76000L, 80000L};
		// Five labels held in a local array; they are not stored in any field.
		String[] pauseMenuLabels = {"\u8fd4\u56de\u6e38\u620f", "\u8fd4\u56de\u4e3b\u83dc\u5355", "\u6e38\u620f\u58f0\u97f3",
				"\u6e38\u620f\u5e2e\u52a9", "\u9000\u51fa\u6e38\u620f"};
		globalValue10 = 0;
		globalValue11 = 0;
		// A jagged table of seven rows with lengths 8, 14, 5, 8, 4, 4 and 4. Code must check each
		// row's own length. Id 39 starts every row except the third, and it appears twice in the
		// first row.
		menuItemIds = new int[][]{{39, 1, 2, 3, 4, 5, 39, 36}, {39, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 35, 36},
				{3, 19, 21, 35, 36}, {39, 1, 2, 3, 4, 5, 35, 36}, {39, 26, 28, 27}, {39, 32, 34, 33}, {39, 29, 31, 30}};
		globalFlag5 = false;
		globalFlag6 = false;
		// MIME types accepted by the Mobile Media API. Their positions (0 tone sequence, 1 MIDI, 2
		// WAV) are the index order, so reordering them changes which format an index selects.
		audioTypes = new String[]{"audio/x-tone-seq", "audio/midi", "audio/x-wav"};
		// Twenty-two values in eleven pairs. Even indexes hold large counts such as 16161, and
		// each is followed by a 1. Byte offsets taken from this table depend on that pairing, so
		// adding or removing an entry shifts every later pair.
		bgm_len = new int[]{16161, 1, 4511, 1, 7129, 1, 7130, 1, 14115, 1, 9487, 1, 14810, 1, 6221, 1, 7846, 1, 12771,
				1, 55745, 1};
		globalFlag8 = false;
		globalValue16 = 0;
		globalValue17 = 0;
		globalValue18 = 0;
		globalValue19 = 0;
		globalValue20 = 0;
		globalValue21 = 0;
		globalValue22 = 0;
		// Three zeroed slots; the size is fixed here.
		globalTable2 = new int[3];
		(new int[3])[1] = 49;
		globalTable3 = new int[4];
		globalTable4 = new int[4];
		// These three counters start at 1, not zero.
		globalValue23 = 1;
		globalValue24 = 1;
		globalValue25 = 1;
		// Four slots, each starting at 100.
		globalTable5 = new int[]{100, 100, 100, 100};
		globalValue26 = 0;
		globalValue27 = 0;
		int[] unusedTable = new int[3];
		unusedTable[1] = 25;
		unusedTable[2] = 4;
		// This must run before the next statement. The table below is computed from this value
		// once, so changing globalValue29 later does not update the table.
		globalValue29 = 1000;
		// Each of the four entries is 1000 / 2 = 500 under integer division. An odd base would
		// round down, for example 999 gives 499.
		globalTable6 = new int[]{globalValue29 / 2, globalValue29 / 2, globalValue29 / 2, globalValue29 / 2};
		globalValue32 = 4;
		// Starts at -1, so a zero value cannot be mistaken for this initial state.
		globalValue34 = -1;
		globalValue35 = 0;
		globalFlag11 = false;
	}

}

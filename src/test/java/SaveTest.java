/*
 * Checks saving and resuming through the menu's Resume option, 1, and the in-game bar, state 1010.
 * restart makes a new canvas on the same in-memory stores, so Resume after it must load GameSave's
 * text rather than use the game object still in memory.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /** The in-game bar's left soft key: save and go to the menu. */
    private static void saveAndLeave() {
        // -6 opens the bar and, pressed again, leaves it; the menu then shows with Resume, option
        // 1, highlighted.
        Phone.press(-6);
        assertEquals(1010, Phone.canvas.state);
        Phone.press(-6);
        assertEquals(2, Phone.canvas.state);
        assertEquals(1, Phone.canvas.images.selectedOption);
    }

    /** Plays a game on to level 2 and leaves it for the menu, saved. */
    private static void reachLevelTwoAndSave() {
        BlockBoard game = Phone.newGame();
        Phone.press(42);
        Phone.press(42);
        Phone.press(42);
        // The three * presses end level 1; up to 300 frames are painted until level 2 begins.
        for (int i = 0; i < 300 && game.level == 1; i++) {
            Phone.paint(1);
        }
        saveAndLeave();
    }

    @Test
    public void inGameBarRightSoftKeyReturnsToTheGame() {
        BlockBoard game = Phone.newGame();
        Phone.press(-6);
        assertEquals(1010, Phone.canvas.state);
        Phone.paint(3);
        Phone.press(-7);
        assertEquals(10, Phone.canvas.state);
        assertEquals(1, game.level);
    }

    @Test
    public void resumeContinuesTheGameStillInMemory() {
        BlockBoard game = Phone.newGame();
        game.score = 777;
        Tetromino piece = game.currentPiece;
        saveAndLeave();
        Phone.paint(3);
        Phone.press(-5);
        assertEquals(10, Phone.canvas.state);
        assertEquals(777, game.score);
        // Tetromino does not override equals, so this asserts the very same piece object.
        assertEquals(piece, game.currentPiece);
    }

    @Test
    public void resumeAfterARestartLoadsTheSave() throws Exception {
        reachLevelTwoAndSave();
        // The save text starts with level 2 and score 0, since three * presses give no bonus.
        assertEquals("2/0*", GameSave.load().substring(0, 4));
        Phone.restart();
        Phone.choose(1);
        assertEquals(10, Phone.canvas.state);
        assertEquals(2, Phone.canvas.game.level);
        String save = GameSave.load();
        saveAndLeave(); // again, from the game that Resume loaded
        // Saving the game that Resume loaded gives the same text back.
        assertEquals(save, GameSave.load());
        Phone.restart();
        Phone.choose(1);
        assertEquals(2, Phone.canvas.game.level);
    }

    @Test
    public void startNewAfterLeavingTheLevelEndScreenStartsLevelOne() {
        BlockBoard game = Phone.newGame();
        Phone.press(42);
        Phone.press(42);
        Phone.press(42);
        assertTrue(game.levelEnded);
        saveAndLeave();
        Phone.newGame();
        // Start New reuses the same BlockBoard and resets it: level 1, score 0, four drills and
        // the first level's rows 7 to 10.
        assertEquals(1, game.level);
        assertEquals(0, game.score);
        assertEquals(4, game.drillsLeft);
        assertArrayEquals(new int[] { 2, 2, 2, 2, 2, 4, 2, 5, 2, 2, 2 }, game.board[7]);
        for (int row = 8; row < 11; row++) {
            assertArrayEquals(new int[] { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 }, game.board[row]);
        }
    }

    @Test
    public void gameSavedDuringLevelOneResumesLevelOneAfterARestart() throws Exception {
        reachLevelTwoAndSave();
        BlockBoard game = Phone.newGame();
        game.score = 500;
        saveAndLeave();
        Phone.restart();
        Phone.choose(1);
        assertEquals(10, Phone.canvas.state);
        assertEquals(1, Phone.canvas.game.level);
        // A level-1 save resumes with score 0 and four drills, not the 500 set before saving.
        assertEquals(0, Phone.canvas.game.score);
        assertEquals(4, Phone.canvas.game.drillsLeft);
    }

    @Test
    public void resumeWithoutASaveShowsTheNoSavedGameScreen() {
        Phone.newGame(); // Start New clears the save
        Phone.restart();
        Phone.choose(1);
        assertEquals(150, Phone.canvas.state);
        Phone.paint(3);
        Phone.press(-5);
        assertEquals(2, Phone.canvas.state);
    }

    @Test
    public void leavingTheScreenInAGameGoesToTheMenuAndResumeContinues() throws Exception {
        BlockBoard game = Phone.newGame();
        game.score = 300;
        Display display = Display.getDisplay(Phone.midlet);
        display.setCurrent(new Form("call")); // the runtime calls hideNotify
        // hideNotify arrives from the runtime, not this thread, so the test polls up to two
        // seconds for the state to leave 10.
        for (int i = 0; i < 100 && Phone.canvas.state == 10; i++) {
            Thread.sleep(20);
        }
        display.setCurrent(Phone.canvas);
        assertEquals(2, Phone.canvas.state);
        assertEquals(1, Phone.canvas.images.selectedOption);
        Phone.press(-5); // the first key after leaving is dropped
        Phone.press(-5);
        assertEquals(10, Phone.canvas.state);
        assertEquals(300, game.score);
        // Leaving by hideNotify keeps the game in memory with its score of 300 intact.
        assertTrue(game.gameInMemory);
    }
}

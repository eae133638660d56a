/*
 * Plays level situations through Phone's key and frame helpers and reads BlockBoard's fields
 * directly. A new game's first level has coal (2) in rows 7 to 10 except the two gems in row 7;
 * tests often place a piece or cell by hand before pressing 53, the 5 key, to drill.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameplayTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /** Drills the last coal of the row, whose gems then clear with it. */
    private static void clearRow(BlockBoard game, int row) {
        // Leaves column 0's coal for the single-cell piece, code 7, to drill at the cursor, so the
        // row's last coal goes by a real drill.
        for (int col = 1; col < 11; col++) {
            if (game.board[row][col] == 2) {
                game.board[row][col] = 0;
            }
        }
        game.currentPiece = new Tetromino(7);
        game.cursorRow = row;
        game.cursorCol = 0;
        Phone.press(53);
        Phone.paint(2);
    }

    private static void paintUntilLevel(BlockBoard game, int level) {
        // Stops at 300 frames so a level that never changes fails the assert instead of hanging.
        for (int i = 0; i < 300 && game.level != level; i++) {
            Phone.paint(1);
        }
        assertEquals(level, game.level);
    }

    @Test
    public void drillOnCoalEmptiesExactlyThePieceCellsAndLocksIt() {
        BlockBoard game = Phone.newGame();
        Tetromino t = new Tetromino(1);
        game.currentPiece = t;
        // From the start cursor at row 5, column 5, six held frames give three steps each way.
        Phone.hold(-3, 6); // three columns left, to 2
        Phone.hold(-2, 6); // three rows down, to 8
        assertEquals(8, game.cursorRow);
        assertEquals(2, game.cursorCol);
        // The T, rows 000, 111, 010, centred at (8, 2) covers row 8 columns 1 to 3 and row 9
        // column 2, exactly the zeros below; its empty top row leaves row 7 untouched.
        Phone.press(53);
        assertArrayEquals(new int[] { 2, 2, 2, 2, 2, 4, 2, 5, 2, 2, 2 }, game.board[7]);
        assertArrayEquals(new int[] { 2, 0, 0, 0, 2, 2, 2, 2, 2, 2, 2 }, game.board[8]);
        assertArrayEquals(new int[] { 2, 2, 0, 2, 2, 2, 2, 2, 2, 2, 2 }, game.board[9]);
        assertEquals(1, game.drillsUsed);
        assertNotSame(t, game.currentPiece);
    }

    @Test
    public void drillOverAGemIsRefused() {
        BlockBoard game = Phone.newGame();
        game.currentPiece = new Tetromino(9);
        game.cursorRow = 7;
        // The line of three spans columns 4 to 6, so one gem cell refuses the whole drill and even
        // column 4's coal stays.
        game.cursorCol = 5; // the gem at row 7, column 5
        Phone.press(53);
        assertEquals(2, game.board[7][4]);
        assertEquals(0, game.drillsUsed);
    }

    @Test
    public void rowOfGemsWithoutCoalClearsAndScores() {
        BlockBoard game = Phone.newGame();
        clearRow(game, 7); // gems of 100 and 1000 points
        // Beyond the two gems the clear adds 100, as in the 500 + 100 of the next test.
        assertEquals(100 + 1000 + 100, game.score);
        assertEquals(3, game.drillsLeft);
        for (int col = 0; col < 11; col++) {
            assertEquals(10, game.board[7][col]);
        }
    }

    @Test
    public void cellsAboveAClearedRowFallIntoIt() {
        BlockBoard game = Phone.newGame();
        game.board[8][2] = 3;
        clearRow(game, 8);
        Phone.paint(5);
        assertEquals(500 + 100, game.score);
        assertFalse(game.cascading);
        assertArrayEquals(new int[] { 2, 2, 2, 2, 2, 4, 2, 5, 2, 2, 2 }, game.board[8]);
        assertArrayEquals(new int[] { 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10 }, game.board[7]);
        game.board[4][0] = 2; // coal that falls four rows while the rows below it settle
        clearRow(game, 10);
        Phone.paint(8);
        assertFalse(game.cascading);
        assertArrayEquals(new int[] { 2, 2, 2, 2, 2, 4, 2, 5, 2, 2, 2 }, game.board[9]);
        assertArrayEquals(new int[] { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 }, game.board[10]);
        assertArrayEquals(new int[] { 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, game.board[8]);
    }

    @Test
    public void levelEndsWhenTheDrillsRunOutAndTheNextStartsDeeper() {
        BlockBoard game = Phone.newGame();
        game.drillsLeft = 1;
        clearRow(game, 7);
        assertTrue(game.levelEnded);
        paintUntilLevel(game, 2);
        // one drill used gives a bonus of 7000 / 1 * 10
        assertEquals(1200 + 70000, game.score);
        assertEquals(6, game.drillsLeft);
        assertTrue(game.scrollOffset < 0);
    }

    @Test
    public void starPressedThreeTimesEndsTheLevel() {
        BlockBoard game = Phone.newGame();
        // Key 42 is *; the level ends only on the third press, and with no bonus points.
        Phone.press(42);
        Phone.press(42);
        assertFalse(game.levelEnded);
        Phone.press(42);
        assertTrue(game.levelEnded);
        assertEquals(0, game.levelBonusPoints);
        paintUntilLevel(game, 2);
    }

    @Test
    public void blockInTheTopRowEndsTheGameAfterTheGameOverPicture() throws Exception {
        BlockBoard game = Phone.newGame();
        game.board[0][3] = 2;
        for (int i = 0; i < 150 && !game.levelFailed; i++) {
            Phone.paint(1);
        }
        assertTrue(game.levelFailed);
        long failed = System.currentTimeMillis();
        // Runs on wall-clock time with a 6000 ms cap, since the game-over picture must stay at
        // least 3000 ms whatever the frame count.
        Phone.paintWhilePlaying(6000);
        assertTrue(System.currentTimeMillis() - failed >= 3000);
        assertEquals(5, Phone.canvas.state); // a score of 0 goes to the table
        assertFalse(game.levelFailed);
        Phone.press(-5); // the first key after the game is dropped
        Phone.press(-5);
        assertEquals(2, Phone.canvas.state);
    }

    @Test
    public void keysOneAndThreeTurnThePieceAndItDrillsAsTurned() {
        BlockBoard game = Phone.newGame();
        game.currentPiece = new Tetromino(2);
        // Key 49, the 1 key, turns clockwise: the L, rows 010, 010, 011, becomes 000, 111, 100;
        // two presses of 51, the 3 key, then make a half turn.
        Phone.press(49);
        assertArrayEquals(new int[][] { { 0, 0, 0 }, { 1, 1, 1 }, { 1, 0, 0 } }, game.currentPiece.shape);
        Phone.press(51);
        Phone.press(51);
        assertArrayEquals(new int[][] { { 0, 0, 1 }, { 1, 1, 1 }, { 0, 0, 0 } }, game.currentPiece.shape);
        game.cursorRow = 9;
        game.cursorCol = 2;
        // At (9, 2) the turned piece covers row 8 column 3 and row 9 columns 1 to 3.
        Phone.press(53);
        assertArrayEquals(new int[] { 2, 2, 2, 0, 2, 2, 2, 2, 2, 2, 2 }, game.board[8]);
        assertArrayEquals(new int[] { 2, 0, 0, 0, 2, 2, 2, 2, 2, 2, 2 }, game.board[9]);
    }

    @Test
    public void cursorReachesTheEdgeOnlyWithAnEmptyEdgeOfThePiece() {
        BlockBoard game = Phone.newGame();
        game.currentPiece = new Tetromino(1); // T: its right column holds a cell
        // The T's right column has a cell, so the centre stops one short of the last column, 10.
        Phone.hold(-4, 14);
        assertEquals(9, game.cursorCol);
        game.currentPiece = new Tetromino(3); // J: its right column is empty
        Phone.hold(-4, 2);
        assertEquals(10, game.cursorCol);
        // Turned clockwise the J becomes 100, 111, 000, filling its right column and top row, so
        // the cursor drops back to 9 and rises only to row 1.
        Phone.press(49); // turned, the J fills its right column
        assertEquals(9, game.cursorCol);
        Phone.hold(-1, 14); // the turned J's top row holds a cell
        assertEquals(1, game.cursorRow);
    }
}

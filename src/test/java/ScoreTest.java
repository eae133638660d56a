/*
 * Fills and reads the high-score table, which persists for the whole run, through lost games and
 * direct ScoreKeeper calls. It drives the name-entry keyboard both by keys on the canvas and by
 * MenuHandler.handleKey, choosing scores that give a known result whatever the table already
 * holds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScoreTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /** Starts a game, gives it the score and loses it with a block in the top row. */
    private static void loseWithScore(int score) throws Exception {
        BlockBoard game = Phone.newGame();
        game.score = score;
        game.board[0][3] = 2;
        Phone.paintWhilePlaying(25000);
        Phone.press(-5); // the first key after the game is dropped
    }

    @Test
    public void lostGameWithAHighScoreTakesANameForTheTable() throws Exception {
        loseWithScore(900000000);
        assertEquals(100, Phone.canvas.state);
        // The keys map to handleKey as -3 left, -4 right, -1 up, -2 down and -5 press; A is row 0,
        // column 0, and one step right and one down reach L.
        Phone.press(-5); // A
        Phone.press(-4);
        Phone.press(-2);
        Phone.press(-5); // L
        // Left twice from column 1 gives 0 then 9, and up twice from row 1 gives 0 then 2: row 2,
        // column 9 is the finish key.
        Phone.press(-3);
        Phone.press(-3); // wraps to the last column
        Phone.press(-1);
        Phone.press(-1); // wraps to the last row: the finish key
        assertEquals("AL", MenuHandler.title);
        Phone.press(-5);
        assertEquals(5, Phone.canvas.state);
        assertEquals("AL", ScoreKeeper.getName(0));
        assertEquals(900000000L, ScoreKeeper.getScore(0));
        Phone.press(-5);
        assertEquals(2, Phone.canvas.state);
        assertEquals("", MenuHandler.nameInput);
    }

    @Test
    public void lostGameBelowAFullTableGoesStraightToTheTable() throws Exception {
        for (int i = 0; i < 10; i++) {
            ScoreKeeper.addScore(800000000, "TOP");
        }
        // An equal score is not a high score, so the table of ten equal scores stays as it was.
        loseWithScore(800000000);
        assertEquals(5, Phone.canvas.state);
        assertEquals(800000000L, ScoreKeeper.getScore(9));
        assertEquals("TOP", ScoreKeeper.getName(9));
    }

    @Test
    public void highestScoresOpensFromTheMenu() {
        Phone.choose(3);
        assertEquals(5, Phone.canvas.state);
        Phone.paint(2);
        Phone.press(-6);
        assertEquals(2, Phone.canvas.state);
    }

    @Test
    public void tableKeepsTheHighestTenInOrder() {
        // Eleven scores in mixed order: the lowest, 1000000000, falls out, and SAME later pushes
        // out 1000000001, leaving 1000000009 down to 1000000002 in rows 2 to 9.
        int[] added = { 1000000005, 1000000001, 1000000009, 1000000000, 1000000010, 1000000003, 1000000007,
            1000000002, 1000000008, 1000000004, 1000000006 };
        for (int i = 0; i < added.length; i++) {
            ScoreKeeper.addScore(added[i], "N" + (added[i] - 1000000000));
        }
        ScoreKeeper.addScore(1000000010, "SAME"); // an equal score goes below
        assertEquals("N10", ScoreKeeper.getName(0));
        assertEquals("SAME", ScoreKeeper.getName(1));
        for (int row = 2; row < 10; row++) {
            assertEquals(1000000011L - row, ScoreKeeper.getScore(row));
        }
        // The tenth row holds 1000000002, so a score one higher qualifies and an equal one does
        // not.
        assertTrue(ScoreKeeper.isHighScore(1000000003L));
        assertFalse(ScoreKeeper.isHighScore(1000000002L));
    }

    @Test
    public void nameEntryWrapsRubsOutAndKeepsTheNameInTheBox() {
        ScoreKeeper.beginEntry();
        MenuHandler.handleKey(0);
        assertEquals(9, MenuHandler.cursorColumn);
        MenuHandler.handleKey(1);
        MenuHandler.handleKey(4);
        MenuHandler.handleKey(4);
        assertEquals("AA", MenuHandler.title);
        MenuHandler.handleKey(2);
        assertEquals(2, MenuHandler.cursorRow);
        MenuHandler.handleKey(0);
        // Left twice from column 0 gives 9 then 8, row 2's rub-out; three presses empty the
        // two-letter name, and the third finds it already empty.
        MenuHandler.handleKey(0); // the rub-out key
        for (int i = 0; i < 3; i++) {
            assertFalse(MenuHandler.handleKey(4));
        }
        assertEquals("", MenuHandler.title);
        assertEquals(0, MenuHandler.inputLength);
        for (int i = 0; i < 6; i++) {
            // Six more steps left from column 8 reach column 2, W; forty presses stop adding once
            // one more W would pass 132 px.
            MenuHandler.handleKey(0); // on to W
        }
        for (int i = 0; i < 40; i++) {
            MenuHandler.handleKey(4);
        }
        assertTrue(MenuHandler.inputLength < 40);
        assertTrue(Phone.canvas.images.plainFont.stringWidth(MenuHandler.title + "W") > 132);
    }
}

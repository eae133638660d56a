/*
 * Holds the table in two parallel static arrays, filled from the "scores" store the first time any
 * public method runs and worked on in memory after that. addScore inserts a row and writes all ten
 * back as name and score pairs, in the order load reads them; beginEntry readies MenuHandler for a
 * new name.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

// High score table
// Ten names and scores, highest first, kept in a record store from one run to the next

public class ScoreKeeper {
    private static String[] names;
    private static long[] scores;

    // Reads the table on first use; rows never filled hold an empty name and 0.
    private static void load() {
        // names doubles as the loaded flag, so the store is read at most once per run.
        if (names != null) {
            return;
        }
        names = new String[10];
        scores = new long[10];
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(Reporter.readRecord("scores")));
            for (int i = 0; i < 10; i++) {
                names[i] = in.readUTF();
                scores[i] = in.readLong();
            }
        } catch (Exception e) {
            // Any failure, such as a missing store or a short record, blanks every row, even the
            // rows already read.
            for (int i = 0; i < 10; i++) {
                names[i] = "";
                scores[i] = 0;
            }
        }
    }

    public static boolean isHighScore(long score) {
        load();
        // Strictly greater: with 500 in the tenth row, a score of 500 does not qualify.
        return score > scores[9];
    }

    // Puts the score in its place below any equal one; the eleventh drops out.
    public static void addScore(int score, String name) {
        load();
        int row = 0;
        // Skipping equal scores puts the new one below them: adding 700 to a table of 900, 700,
        // 700 lands it in row 3.
        while (row < 10 && scores[row] >= score) {
            row++;
        }
        if (row == 10) {
            return;
        }
        // Copies from the bottom up so each row is moved before it is overwritten; the old tenth
        // row is lost.
        for (int i = 9; i > row; i--) {
            names[i] = names[i - 1];
            scores[i] = scores[i - 1];
        }
        names[row] = name;
        scores[row] = score;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < 10; i++) {
                out.writeUTF(names[i]);
                out.writeLong(scores[i]);
            }
            Reporter.writeRecord("scores", bytes.toByteArray());
        } catch (Exception e) {
            System.out.println("scores " + e);
        }
    }

    public static String getName(int row) {
        load();
        return names[row];
    }

    public static long getScore(int row) {
        load();
        return scores[row];
    }

    // Readies the name-entry keyboard for a new name.
    public static void beginEntry() {
        MenuHandler.nameInput = "";
        MenuHandler.title = "";
        MenuHandler.cursorPos = 0;
        MenuHandler.inputLength = 0;
        MenuHandler.cursorRow = 0;
        MenuHandler.cursorColumn = 0;
    }
}

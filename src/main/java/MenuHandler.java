/*
 * Keeps the name-entry screen's state in static fields. handleKey moves a highlight over the key
 * grid and edits nameInput, and ScoreKeeper.beginEntry resets every field before a new name. After
 * each press of key 4, inputLength, cursorPos and title are all set again from nameInput, so the
 * four stay in step for whoever reads them.
 */
import javax.microedition.lcdui.Font;

// Name-entry keyboard
// Three rows of ten keys; '<' rubs out the last letter and '>' finishes the name

public class MenuHandler {
    /**
     * handleKey wraps columns modulo 10 and rows modulo 3, so the grid must stay three rows of
     * ten.
     */
    public static String[][] keyboard = {
        { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J" },
        { "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T" },
        { "U", "V", "W", "X", "Y", "Z", "-", ".", "<", ">" }
    };
    public static int cursorRow = 0;
    public static int cursorColumn = 0;
    // The text in the name box: the name typed so far.
    public static String title = "";
    public static String nameInput = "";
    public static int cursorPos = 0;
    public static int inputLength = 0;

    /**
     * 0 to 3 move the highlight left, right, up and down, wrapping at the edges. 4 presses the
     * highlighted key and returns true only on the finish key.
     */
    public static boolean handleKey(int key) {
        if (key == 0) {
            // Adding 9 instead of subtracting 1 keeps the result non-negative: column 0 becomes 9,
            // and column 4 becomes 3.
            cursorColumn = (cursorColumn + 9) % 10;
        } else if (key == 1) {
            cursorColumn = (cursorColumn + 1) % 10;
        } else if (key == 2) {
            // Adding 2 modulo 3 is one row up with wrap: row 0 becomes row 2.
            cursorRow = (cursorRow + 2) % 3;
        } else if (key == 3) {
            cursorRow = (cursorRow + 1) % 3;
        } else if (key == 4) {
            String letter = keyboard[cursorRow][cursorColumn];
            if (letter.equals(">")) {
                return true;
            }
            if (letter.equals("<")) {
                if (inputLength > 0) {
                    // Cuts by inputLength, which matches nameInput only because it is set from
                    // nameInput after every press; on an empty name the rub-out does nothing.
                    nameInput = nameInput.substring(0, inputLength - 1);
                }
            } else if (Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).stringWidth(nameInput + letter) <= 132) {
                // The name box is 136 px wide and its text starts 2 px in.
                nameInput = nameInput + letter;
            }
            // Runs after a rub-out, an added letter or a letter refused for width alike, so every
            // press leaves the fields consistent.
            inputLength = nameInput.length();
            cursorPos = inputLength;
            title = nameInput;
        }
        return false;
    }
}

// Drill piece
// A 3x3 footprint centred on the cursor, [row][column]; 1 is a filled cell, 0 is empty

public class Tetromino {
    /**
     * Footprints for codes 1 to 10, row by row: T, L, J, S, Z, square, single cell, pair, line of
     * three and cross. Code 10 comes only from level 2 on.
     */
    private static final int[][] SHAPES = {
        { 0, 0, 0, 1, 1, 1, 0, 1, 0 },
        { 0, 1, 0, 0, 1, 0, 0, 1, 1 },
        { 0, 1, 0, 0, 1, 0, 1, 1, 0 },
        { 0, 0, 0, 0, 1, 1, 1, 1, 0 },
        { 0, 0, 0, 1, 1, 0, 0, 1, 1 },
        { 0, 0, 0, 0, 1, 1, 0, 1, 1 },
        { 0, 0, 0, 0, 1, 0, 0, 0, 0 },
        { 0, 0, 0, 0, 1, 1, 0, 0, 0 },
        { 0, 0, 0, 1, 1, 1, 0, 0, 0 },
        { 0, 1, 0, 1, 1, 1, 0, 1, 0 }
    };

    public int[][] shape = new int[3][3];
    // The cells read when the piece locks; the same array as shape, so it follows every turn.
    public int[][] cells = shape;

    /**
     * code must be 1 to 10, since it picks SHAPES row code - 1; entry i goes to row i / 3 and
     * column i % 3, so entry 5 lands at row 1, column 2.
     */
    public Tetromino(int code) {
        for (int i = 0; i < 9; i++) {
            shape[i / 3][i % 3] = SHAPES[code - 1][i];
        }
    }

    // A quarter turn about the centre cell: the left column becomes the top row.
    public void rotateClockwise() {
        // Writes into the existing rows rather than assigning a new array, so cells, which shares
        // the array, sees the turn; the copy stops reads from seeing cells already moved.
        int[][] old = copy();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                // Example: the L, rows 010, 010, 011, becomes 000, 111, 100.
                shape[r][c] = old[2 - c][r];
            }
        }
    }

    // A quarter turn about the centre cell: the right column becomes the top row.
    public void rotateAntiClockwise() {
        int[][] old = copy();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                shape[r][c] = old[c][2 - r];
            }
        }
    }

    /**
     * Copies each row, since sharing the row arrays would let the turn overwrite cells it still
     * has to read.
     */
    private int[][] copy() {
        int[][] old = new int[3][3];
        for (int r = 0; r < 3; r++) {
            System.arraycopy(shape[r], 0, old[r], 0, 3);
        }
        return old;
    }
}

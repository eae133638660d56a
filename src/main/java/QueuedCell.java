// A cell queued to fall after a row clear
// BlockBoard.renderFrame queues it and resumeCascade moves it down one row per step

public class QueuedCell {
    public int value;
    public int row;
    public int col;

    /**
     * Stores its arguments as given, with no range check, so the caller must pass a row and col on
     * the board.
     */
    public QueuedCell(int value, int row, int col) {
        this.value = value;
        this.row = row;
        this.col = col;
    }
}

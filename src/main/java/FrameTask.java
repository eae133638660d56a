/*
 * Turns each timer tick into a repaint request only; the canvas's own paint then draws the frame
 * on the display thread, not on the timer thread.
 */
import java.util.TimerTask;

// Frame timer task
// Coal schedules it every 100 ms; each run asks for a repaint, and GameCanvas.paint does the frame

public class FrameTask extends TimerTask {
    public GameCanvas canvas;

    public FrameTask(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        canvas.repaint();
    }
}

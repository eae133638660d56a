/*
 * Runs the game's MIDlet lifecycle. The first startApp builds the canvas and a Timer-driven
 * FrameTask, and later calls only show the canvas again. quit saves the sound and effects choices
 * through destroyApp before notifyDestroyed.
 */
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// Game MIDlet class
// Manages the game lifecycle and canvas

public class Coal extends MIDlet {
    public Display display;
    public GameCanvas canvas;
    public Timer timer;
    public FrameTask frameTask;
    public long startTime = 0;

    public Coal() {
        startTime = System.currentTimeMillis();
        display = Display.getDisplay(this);
    }

    public void startGame() {
        canvas = new GameCanvas(this);
        timer = new Timer();
        frameTask = new FrameTask(canvas);
        // FrameTask is built on the canvas, so the canvas comes first; the Timer runs the task at
        // once and then every 100 ms on its own thread.
        timer.schedule(frameTask, 0, 100);
        canvas.images.loadTexts();
    }

    public void startApp() {
        // The platform calls startApp again when it resumes a paused MIDlet.
        if (canvas == null) startGame();
        display.setCurrent(canvas);
    }

    public void pauseApp() {}

    public void destroyApp(boolean unconditional) {
        System.gc();
        // Builds the settings text, so sound on and effects off gives "Easy*On:Off".
        String scoreStr = "";
        if (canvas.game.soundOn) scoreStr += "On";
        else scoreStr += "Off";
        if (canvas.game.effectsOn) scoreStr += ":On";
        else scoreStr += ":Off";
        Reporter.saveSettings("Easy*" + scoreStr);
        display.setCurrent(null);
    }

    public void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}

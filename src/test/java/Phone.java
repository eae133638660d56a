/*
 * Every test class calls start from @BeforeClass, and the static guard makes the emulator and
 * MIDlet exist once per JVM, so all classes share one canvas, game and set of record stores. Tests
 * draw frames and send keys by calling paint, keyPressed and keyReleased directly on the test
 * thread against an offscreen 176 by 220 image, alongside the MIDlet's own timer.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Coal once in MicroEmulator's headless runtime and plays it the way a phone does: each
 * paint is one 100 ms frame, and a key is held over at least one frame.
 */
public class Phone {
    public static Coal midlet;
    public static GameCanvas canvas;
    public static int stateAfterLoading;
    private static Graphics screen;

    public static synchronized void start() throws Exception {
        if (midlet != null) {
            return;
        }
        // The record stores live in memory, so each JVM starts with none stored.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--propertiesjad", "src/main/jad/Coal.jad", "Coal"});
        // Waits up to 100 times 50 ms, five seconds, for the game canvas to become current.
        for (int i = 0; i < 100 && !(Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameCanvas); i++) {
            Thread.sleep(50);
        }
        midlet = (Coal) MIDletBridge.getCurrentMIDlet();
        screen = Image.createImage(176, 220).getGraphics();
        load((GameCanvas) Display.getDisplay(midlet).getCurrent());
        // Kept before any test changes the state, for the loading check.
        stateAfterLoading = canvas.state;
    }

    /** A new run of the game on the same record stores: a new canvas and board, loaded to the hint screen. */
    public static void restart() {
        // Stops the old timer so its task no longer repaints the old canvas once startGame builds
        // a new one.
        midlet.timer.cancel();
        midlet.startGame();
        midlet.startApp();
        load(midlet.canvas);
    }

    private static void load(GameCanvas loading) {
        canvas = loading;
        // A state of 0 or less means still loading; at most 30 frames are painted.
        for (int i = 0; i < 30 && canvas.state <= 0; i++) {
            paint(1);
        }
    }

    public static void paint(int frames) {
        for (int i = 0; i < frames; i++) {
            canvas.paint(screen);
        }
    }

    /** Holds the key over the given frames, then lets it go in the frame after. */
    public static void hold(int key, int frames) {
        canvas.keyPressed(key);
        paint(frames);
        canvas.keyReleased(key);
        paint(1);
    }

    public static void press(int key) {
        hold(key, 1);
    }

    /** Picks a main menu option with SELECT. */
    public static void choose(int option) {
        canvas.state = 2;
        canvas.images.selectedOption = option;
        press(-5);
    }

    /** Start New, drawn until the first piece shows. */
    public static BlockBoard newGame() {
        choose(0);
        paint(2);
        return canvas.game;
    }

    /** Paints frames until the game leaves the board, for at most the given milliseconds. */
    public static void paintWhilePlaying(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (canvas.state == 10 && System.currentTimeMillis() < end) {
            paint(1);
            Thread.sleep(20);
        }
    }
}

/*
 * Drives the shared emulator through Phone to check leaving the game: the right soft key on the
 * exit question screen, a pause and restart of the MIDlet that must keep canvas, game and timer,
 * and the sound setting surviving an exit and a new run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Timer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void exitQuestionsRightSoftKeyReturnsToTheMenu() {
        Phone.choose(6);
        assertEquals(300, Phone.canvas.state);
        Phone.paint(2);
        Phone.press(-7);
        assertEquals(2, Phone.canvas.state);
        assertEquals(0, Phone.canvas.images.selectedOption);
    }

    @Test
    public void pauseAndResumeKeepTheGameAndItsTimer() {
        BlockBoard game = Phone.newGame();
        GameCanvas canvas = Phone.canvas;
        Timer timer = Phone.midlet.timer;
        // pauseApp then startApp is the pair the runtime calls around an interruption; the asserts
        // check that startApp reuses every object.
        Phone.midlet.pauseApp(); // an incoming call
        Phone.midlet.startApp();
        assertSame(canvas, Phone.midlet.canvas);
        assertSame(game, canvas.game);
        assertSame(timer, Phone.midlet.timer);
        assertEquals(10, canvas.state);
    }

    @Test
    public void soundSettingIsStoredOnExitAndReadAtTheNextStart() throws Exception {
        assertTrue(Phone.canvas.game.soundOn); // nothing stored on the first run
        Phone.choose(4);
        assertFalse(Phone.canvas.game.soundOn);
        Phone.choose(6);
        // -6, the left soft key, on the exit screen leaves the MIDlet, so it is no longer the
        // current one.
        Phone.press(-6);
        assertTrue(MIDletBridge.getCurrentMIDlet() != Phone.midlet);
        Phone.restart();
        assertFalse(Phone.canvas.game.soundOn);
        Phone.choose(4);
        assertTrue(Phone.canvas.game.soundOn);
    }
}

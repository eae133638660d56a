/*
 * Walks the screens before a game: the hint screen after loading, the seven-option menu, the three
 * instruction pages and the about screen, reading canvas.state and images.selectedOption after
 * each Phone key press.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void loadingEndsOnHintScreenWhoseSelectOpensTheMenu() {
        assertEquals(1, Phone.stateAfterLoading);
        // Set directly, as other tests on the shared canvas may have moved it.
        Phone.canvas.state = 1;
        Phone.press(-5);
        assertEquals(2, Phone.canvas.state);
        assertEquals(0, Phone.canvas.images.selectedOption);
        // seven options, wrapping at both ends
        Phone.press(-3);
        // -3 from option 0 wraps to 6; the two -4 presses below then go to 0 and then 1.
        assertEquals(6, Phone.canvas.images.selectedOption);
        Phone.press(-4);
        Phone.press(-4);
        assertEquals(1, Phone.canvas.images.selectedOption);
        Phone.paint(20);
    }

    @Test
    public void instructionsTurnThreePagesAndGoBackFromTheFirst() {
        Phone.choose(2);
        assertEquals(3, Phone.canvas.state);
        assertEquals(0, Phone.canvas.images.selectedOption);
        // -7 turns the page, and the option stops at 2, the third page, so the third press leaves
        // it there.
        for (int page = 1; page <= 3; page++) {
            Phone.press(-7);
            assertEquals(Math.min(page, 2), Phone.canvas.images.selectedOption);
        }
        Phone.press(-5);
        Phone.press(-5);
        assertEquals(3, Phone.canvas.state);
        Phone.press(-5);
        assertEquals(2, Phone.canvas.state);
    }

    @Test
    public void aboutShowsTheNameAndVersionFromTheDescriptor() {
        Phone.choose(5);
        assertEquals(4, Phone.canvas.state);
        Phone.paint(1);
        assertEquals("Coal", Phone.canvas.images.appName);
        assertEquals("1.0", Phone.canvas.images.appVersion);
        Phone.press(-5);
        assertEquals(2, Phone.canvas.state);
    }
}

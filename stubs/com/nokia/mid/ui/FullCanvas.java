// Stand-in for the Nokia phone's own com.nokia.mid.ui.FullCanvas, which no registry serves. It is a
// MIDP 2.0 Canvas in full-screen mode, so the soft keys reach keyPressed as -6 and -7.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Commands aren't refused here, unlike Nokia's.
 */
public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}

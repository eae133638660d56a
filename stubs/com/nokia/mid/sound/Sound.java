// Stand-in for the Nokia phone's own com.nokia.mid.sound.Sound, which no registry serves. It makes
// no sound and ignores the tone data and the gain; getState follows play and stop.
package com.nokia.mid.sound;

public class Sound {
    public static final int FORMAT_TONE = 1;
    public static final int SOUND_PLAYING = 0;
    private static final int SOUND_STOPPED = 1;

    private int state = SOUND_STOPPED;

    public Sound(byte[] data, int type) {
    }

    public void play(int loop) {
        // Stays playing until stop; Nokia's Sound stops once the tone ends.
        state = SOUND_PLAYING;
    }

    public void stop() {
        state = SOUND_STOPPED;
    }

    public void setGain(int gain) {
    }

    public int getState() {
        return state;
    }
}

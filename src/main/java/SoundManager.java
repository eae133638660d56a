/*
 * Loads eight tone sequences from resource files into static Nokia Sound objects and plays them
 * one at a time. Every play method first stops all sounds and then starts its own, so a new effect
 * cuts off the background music. playSound starts a sound only when it is not already playing. The
 * background music plays at gain 50 with loop count 0, and each effect at gain 100 with loop count
 * 1.
 */
import com.nokia.mid.sound.Sound;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public class SoundManager
{

    public static Sound bgMusic;

    public static Sound drillSound;

    public static Sound clearSound;

    public static Sound levelOverSound;

    public static Sound gameOverSound;

    public static Sound buzzerSound;

    public static Sound explosionSound;

    public static Sound liftSound;

    public int lastPlayed = 0;

    public int volume = 0;

    public SoundManager(MIDlet midlet)
    {
        try
        {
            // One 1000-byte buffer serves every load, because loadSound copies each chunk out of
            // it into the sound's own array.
            byte[] buffer = new byte[1000];
            bgMusic = loadSound(midlet, "/bg.ott", buffer);
            drillSound = loadSound(midlet, "/drill.ott", buffer);
            clearSound = loadSound(midlet, "/clear.ott", buffer);
            levelOverSound = loadSound(midlet, "/levelover.ott", buffer);
            gameOverSound = loadSound(midlet, "/gameover.ott", buffer);
            buzzerSound = loadSound(midlet, "/buzzer.ott", buffer);
            explosionSound = loadSound(midlet, "/explosion.ott", buffer);
            liftSound = loadSound(midlet, "/lift.ott", buffer);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static Sound loadSound(MIDlet midlet, String filename, byte[] buffer)
            throws Exception
    {
        InputStream stream = midlet.getClass().getResourceAsStream(filename);
        DataInputStream dataStream = new DataInputStream(stream);
        // A read takes at most 1000 bytes, so the reads go on to the end of the file. An empty file
        // reads -1 and new byte[-1] throws. Any throw here ends loading in the constructor and
        // leaves the later sounds null.
        int length = dataStream.read(buffer);
        byte[] soundData = new byte[length];
        System.arraycopy(buffer, 0, soundData, 0, soundData.length);
        // Each further chunk allocates a longer array and copies both parts into it; a 2300-byte
        // file grows from 1000 to 2000 to 2300 bytes.
        while ((length = dataStream.read(buffer)) > 0)
        {
            byte[] longer = new byte[soundData.length + length];
            System.arraycopy(soundData, 0, longer, 0, soundData.length);
            System.arraycopy(buffer, 0, longer, soundData.length, length);
            soundData = longer;
        }
        Sound sound = new Sound(soundData, Sound.FORMAT_TONE);
        dataStream.close();
        return sound;
    }

    /**
     * A null sound throws here, and the stops after it are skipped; the exception is printed.
     */
    public void stopAll()
    {
        try
        {
            bgMusic.stop();
            drillSound.stop();
            clearSound.stop();
            levelOverSound.stop();
            gameOverSound.stop();
            buzzerSound.stop();
            explosionSound.stop();
            liftSound.stop();
        } catch (Exception e)
        {
            System.out.println(e + " herer ");
        }
    }

    public void playBackground()
    {
        // The gain is set before stopAll and playSound, and playSound leaves bgMusic's gain
        // unchanged.
        bgMusic.setGain(50);
        stopAll();
        playSound(bgMusic, 0);
    }

    public void playDrill()
    {
        stopAll();
        playSound(drillSound, 1);
    }

    public void playClear()
    {
        stopAll();
        playSound(clearSound, 1);
    }

    public void playLevelOver()
    {
        stopAll();
        playSound(levelOverSound, 1);
    }

    public void playGameOver()
    {
        stopAll();
        playSound(gameOverSound, 1);
    }

    public void playBuzzer()
    {
        stopAll();
        playSound(buzzerSound, 1);
    }

    public void playExplosion()
    {
        stopAll();
        playSound(explosionSound, 1);
    }

    public void playLift()
    {
        stopAll();
        playSound(liftSound, 1);
    }

    public void playSound(Sound sound, int loopCount)
    {
        try
        {
            if (sound != bgMusic)
            {
                sound.setGain(100);
            }
            if (sound.getState() != Sound.SOUND_PLAYING)
            {
                sound.play(loopCount);
            }
        } catch (Exception e)
        {
            System.out.println(e);
        }
    }
}

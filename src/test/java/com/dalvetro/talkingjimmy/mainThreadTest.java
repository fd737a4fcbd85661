/*
 * Tests the three animation threads of mainThread through a main-looper handler that records talk
 * frame indices and the breath image shown with each ACTION_BREATH. Breathing must show at least
 * four different drBreath images and set isBreath while playzb holds. Talk and the talk hint must
 * send frames 0 to 12 in a cycle while playbf holds or the hint is unfinished. Each must stop
 * sending frames once its flag changes.
 */
package com.dalvetro.talkingjimmy;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvetro.talkingjimmy.thread.mainThread;
import com.dalvetro.talkingjimmy.utils.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class mainThreadTest {
    final List<Integer> talkFrames = new ArrayList<>();
    final List<Drawable> breathFrames = new ArrayList<>();
    final mainThread thread = new mainThread(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Settings.ACTION_TALK) {
                talkFrames.add(msg.arg1);
            } else if (msg.what == Settings.ACTION_BREATH) {
                // Records whatever drBreath is at handling time, so distinct objects show that the
                // breath thread swaps the image between messages.
                breathFrames.add(Settings.drBreath);
            }
        }
    });

    /** Gives the thread half a second to see its flag drop, then tells whether frames still come. */
    boolean framesGoOn() throws Exception {
        // The first half second lets the thread notice the changed flag; any frame in the second
        // half means it kept going.
        Start.steps(50);
        int before = talkFrames.size() + breathFrames.size();
        Start.steps(50);
        return talkFrames.size() + breathFrames.size() > before;
    }

    @Test
    public void breathShowsItsFramesWhilePlayzbHolds() throws Exception {
        Settings.playzb = true;
        thread.threadBreath();
        // Four distinct images show the breath cycle is advancing, not repeating one frame.
        Start.waitFor(() -> new HashSet<>(breathFrames).size() >= 4);
        assertTrue(new HashSet<>(breathFrames).size() >= 4);
        assertTrue(Settings.isBreath);
        Settings.playzb = false;
        assertFalse(framesGoOn());
        // The breath thread clears isBreath once it stops.
        assertEquals(false, Settings.isBreath);
    }

    void assertTalkFrames() {
        for (int i = 0; i < 14; i++) {
            // Frame 13 must wrap back to 0, matching the 13 images in drTalk.
            assertEquals(i % 13, (int) talkFrames.get(i));
        }
    }

    @Test
    public void talkMovesTheMouthWhilePlaybfHolds() throws Exception {
        Settings.playbf = true;
        thread.threadTalk();
        Start.waitFor(() -> talkFrames.size() >= 14);
        assertTalkFrames();
        Settings.playbf = false;
        assertFalse(framesGoOn());
    }

    @Test
    public void talkHintMovesTheMouthUntilTheHintHasPlayed() throws Exception {
        // The hint animation runs only while this flag is false.
        Settings.isHintSoundPlayComplet = false;
        thread.talkHintThread();
        Start.waitFor(() -> talkFrames.size() >= 14);
        assertTalkFrames();
        Settings.isHintSoundPlayComplet = true;
        assertFalse(framesGoOn());
    }
}

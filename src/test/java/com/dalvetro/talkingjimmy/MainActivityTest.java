/*
 * Runs MainActivity end to end against LocalServer and a simulated microphone: 1.5 s of silence,
 * then a 0.8 s 300 Hz tone. It checks that login (1010) and versions (1002) go out, that breathing
 * shows once the hint has played, and that talk frames show while the answer plays and a recording
 * file exists.
 */
package com.dalvetro.talkingjimmy;

import android.widget.ImageView;

import com.dalvetro.talkingjimmy.utils.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLogsInBreathesAndRepeatsWhatItHears() throws Exception {
        // Both requests get this login answer: sing "1", version "1.9".
        LocalServer server = new LocalServer(WebAccessTest.login("1", "1.9"));
        // Gives ShadowMediaPlayer the hint's real length, so the completion listener fires after
        // the hint has played.
        Start.registerHint();
        Start.microphone(SoundTouchClientTest.voice(1.5, 300, 0.8));
        final ImageView jimmy = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.jimmy);

        Start.waitFor(() -> server.requests.size() == 2);
        assertEquals("1010", server.code(0));
        assertEquals("1002", server.code(1));
        // Breathing starts only after MSG_RECORDING_START, which follows the end of the hint.
        Start.waitFor(() -> Settings.isHintSoundPlayComplet && jimmy.getDrawable() == Settings.drBreath);
        assertTrue(Settings.isBreath);
        // playbf turns true only once the recorded round is playing back.
        Start.waitFor(() -> Settings.playbf && Arrays.asList(Settings.drTalk).indexOf(jimmy.getDrawable()) >= 0);
        assertTrue(Settings.playbf);
        assertTrue(new File(Settings.recordingPath + Settings.FILENAMERECORDING).exists());
    }
}

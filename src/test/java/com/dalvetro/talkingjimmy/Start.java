/*
 * Serves both as a runnable host and as helpers for the other tests. run launches MainActivity
 * with urlPath and the microphone WAV taken from system properties. For the given seconds it steps
 * the main looper in 10 ms ticks and prints each change of Jimmy's image, dialog and toast. At the
 * end it copies the recorded file to the speaker path if one is asked for. microphone,
 * registerHint, steps and waitFor keep the Robolectric shadows and the main looper in step with
 * wall-clock time, so worker threads that sleep in real time stay aligned with looper messages.
 */
package com.dalvetro.talkingjimmy;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dalvetro.talkingjimmy.utils.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host under Robolectric: mvn -q test -Dtest=Start -DurlPath=URL -Dmic=VOICE.wav [-Dseconds=15] [-Dspeaker=OUT.wav]
 * launches MainActivity with the microphone saying VOICE.wav (16 kHz mono 16-bit), then silence,
 * and prints what Jimmy shows, the dialogs and the toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        // Without the property, the current urlPath is kept.
        Settings.urlPath = System.getProperty("urlPath", Settings.urlPath);
        registerHint();
        String mic = System.getProperty("mic");
        // With no mic property, the array is empty and the microphone gives only silence.
        microphone(mic == null ? new byte[0] : Files.readAllBytes(Paths.get(mic)));
        ImageView jimmy = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.jimmy);
        Drawable shown = null;
        AlertDialog dialog = null;
        String toast = null;
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 15);
        while (System.currentTimeMillis() < end) {
            steps(1);
            if (jimmy.getDrawable() != shown) {
                shown = jimmy.getDrawable();
                // Anything not among the talk frames, such as drBreath, is printed as breath.
                int frame = Arrays.asList(Settings.drTalk).indexOf(shown);
                System.out.println(frame < 0 ? "breath" : "talk frame " + frame);
            }
            // Compared by identity, so each new dialog is printed once.
            if (ShadowAlertDialog.getLatestAlertDialog() != dialog) {
                dialog = ShadowAlertDialog.getLatestAlertDialog();
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
            }
            // Compared by text, so a repeated toast with the same text is not printed again.
            if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
                toast = ShadowToast.getTextOfLatestToast();
                System.out.println("toast: " + toast);
            }
        }
        File said = new File(Settings.recordingPath + Settings.FILENAMERECORDING);
        if (System.getProperty("speaker") != null && said.exists()) {
            Files.copy(said.toPath(), Paths.get(System.getProperty("speaker")), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Lets MediaPlayer play res/raw/hint, a 16 kHz mono 16-bit WAV, for its real length. */
    static void registerHint() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // available() less the 44 header bytes gives the data size, and bytes * 1000 / (rate * 2)
        // gives milliseconds. For example, 32000 bytes at 16000 Hz is 1000 ms, reported with no
        // preparation delay.
        int bytes = context.getResources().openRawResource(R.raw.hint).available() - 44;
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.hint),
                new ShadowMediaPlayer.MediaInfo(bytes * 1000 / (Settings.SAMPLERATE * 2), 0));
    }

    /** The microphone gives the samples of this 16 kHz mono 16-bit WAV in real time, then silence. */
    static void microphone(final byte[] wav) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Starts past the header and is shared by every read and recorder. Later rounds
            // therefore continue where the last one stopped, and hear silence once the WAV is used
            // up.
            int position = 44;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    // Sleeps as long as the samples would take to record: 1024 samples at 16000 Hz
                    // is 64 ms. An interrupt returns no samples.
                    Thread.sleep(sizeInShorts * 1000L / Settings.SAMPLERATE);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < sizeInShorts; i++, position += 2) {
                    // The low byte is masked to unsigned and the high byte keeps its sign, which
                    // rebuilds a little-endian signed sample. Positions past the end give 0.
                    audioData[offsetInShorts + i] = position + 1 < wav.length
                            ? (short) ((wav[position] & 0xff) | wav[position + 1] << 8) : 0;
                }
                return sizeInShorts;
            }
        });
    }

    /** Runs the main looper in step with real time until the condition holds, for 20 s at most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 2000 steps of 10 ms give 20 s. On timeout it returns without failing, so callers assert
        // afterwards.
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            steps(1);
        }
    }

    /** Runs the main looper for count steps of 10 ms. */
    static void steps(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            Thread.sleep(10);
            // Advances the looper clock by the same 10 ms that really passed, so posted delays
            // line up with threads sleeping in real time.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }
}

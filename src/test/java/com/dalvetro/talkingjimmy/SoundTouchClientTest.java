/*
 * Drives SoundTouchClient.start under Robolectric. The microphone is fed by Start.microphone,
 * played bytes are captured from ShadowAudioTrack, and message codes are collected by a
 * main-looper handler. One test follows a full round: waiting through silence, the flag changes,
 * the message order, the WAV header, and the pitch and length of the output. The other puts the
 * recording path under a file so the save fails.
 */
package com.dalvetro.talkingjimmy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvetro.talkingjimmy.client.SoundTouchClient;
import com.dalvetro.talkingjimmy.utils.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SoundTouchClientTest {
    /**
     * Codes appear here only when the main looper is idled through Start.steps or waitFor.
     */
    final List<Integer> messages = new ArrayList<>();
    final SoundTouchClient client = new SoundTouchClient(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    });

    /** A WAV of silence, then a sine tone. */
    static byte[] voice(double silenceSeconds, double hz, double seconds) {
        // The 44 header bytes stay zero; only the samples matter, since Start.microphone skips
        // them. voice(1.5, 300, 0.8) at 16000 Hz makes 24000 silent samples, then 12800 tone
        // samples, for 73644 bytes.
        int start = (int) (silenceSeconds * Settings.SAMPLERATE);
        ByteBuffer wav = ByteBuffer.allocate(44 + 2 * (start + (int) (seconds * Settings.SAMPLERATE)))
                .order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 44 + 2 * start, t = 0; i < wav.capacity(); i += 2, t++) {
            // Amplitude 8000 is well above VOICE_LEVEL, so every read of the tone counts as loud.
            wav.putShort(i, (short) (8000 * Math.sin(2 * Math.PI * hz * t / Settings.SAMPLERATE)));
        }
        return wav.array();
    }

    @Test
    public void listensThroughSilenceThenRepeatsTheVoiceHigher() throws Exception {
        Start.microphone(voice(1.5, 300, 0.8));
        // 1 MiB easily holds the roughly 24000 bytes played back for a 0.8 s tone.
        final ByteBuffer played = ByteBuffer.allocate(1 << 20);
        ShadowAudioTrack.addAudioDataListener((track, audioData, format) -> played.put(audioData));
        File file = new File(Settings.recordingPath + Settings.FILENAMERECORDING);
        file.delete();
        // play and playzb are set as at the start of a round; start clears playzb at the first
        // sound and play at the very end.
        Settings.play = true;
        Settings.playzb = true;
        // start blocks for the whole round, so it runs on its own thread while this thread drives
        // the main looper.
        new Thread() {
            @Override
            public void run() {
                client.start();
            }
        }.start();

        // About one second passes, still inside the 1.5 s of silence, so nothing beyond the start
        // message has happened.
        Start.steps(100);// 1 s of silence: still listening
        assertEquals(Arrays.asList(Settings.MSG_RECORDING_START), messages);
        assertTrue(Settings.isRecording && Settings.playzb);
        assertFalse(file.exists());

        // playbf goes true only after the file is written and playback has begun.
        Start.waitFor(() -> Settings.playbf);
        assertFalse(Settings.playzb);
        assertTrue(Settings.play);
        Start.waitFor(() -> !Settings.play);
        assertFalse(Settings.playbf || Settings.isRecording);
        assertEquals(Arrays.asList(Settings.MSG_RECORDING_START, Settings.MSG_RECORDING_STOP,
                Settings.MSG_FILE_SAVE_SUCCESS), messages);

        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 24 holds the sample rate and offset 40 the data length, which must equal the
        // bytes after the header.
        assertEquals(Settings.SAMPLERATE, wav.getInt(24));
        assertEquals(wav.capacity() - 44, wav.getInt(40));
        // The bytes played must match the saved data exactly.
        assertArrayEquals(Arrays.copyOfRange(wav.array(), 44, wav.capacity()), Arrays.copyOf(played.array(), played.position()));
        // Pitch 9 semitones and rate 6 % up: 300 Hz comes back at about 300 * 2^(9/12) * 1.06 = 535 Hz
        int crossings = 0;
        int first = 0;
        int last = 0;
        // Counts sign changes between each sample and the one before it, and keeps the byte
        // offsets of the first and last.
        for (int i = 46; i < wav.capacity(); i += 2) {
            if ((wav.getShort(i) < 0) != (wav.getShort(i - 2) < 0)) {
                crossings++;
                first = first == 0 ? i : first;
                last = i;
            }
        }
        // Each sample is two bytes, so the byte span halved and divided by the rate gives the
        // seconds between the first and last crossing.
        double seconds = (last - first) / 2.0 / Settings.SAMPLERATE;
        // A sine crosses zero twice per cycle, so (crossings - 1) / 2 cycles over that span gives
        // its frequency, allowed within 20 Hz.
        assertEquals(535, (crossings - 1) / 2 / seconds, 20);
        // With the rate 6 % up, the 0.8 s tone shortens to about 0.755 s.
        assertEquals(0.8 / 1.06, seconds, 0.05);
    }

    @Test
    public void aFileThatCannotBeWrittenIsReportedAndTheRoundStillEnds() throws Exception {
        // With no leading silence, the round ends after 0.3 s of tone plus one second of quiet.
        Start.microphone(voice(0, 300, 0.3));
        String recordingPath = Settings.recordingPath;
        // createTempFile makes a plain file, so mkdirs under it fails and opening the WAV throws.
        Settings.recordingPath = File.createTempFile("jimmy", "").getPath() + "/";// a folder under a file
        Settings.play = true;
        // Called on the test thread, so it returns only after the whole round; its messages wait
        // in the main looper until the step below.
        client.start();
        Settings.recordingPath = recordingPath;
        Start.steps(1);
        assertEquals(Arrays.asList(Settings.MSG_RECORDING_START, Settings.MSG_RECORDING_STOP,
                Settings.MSG_FILE_EXCEPTION), messages);
        // play is cleared even though the save failed.
        assertFalse(Settings.play);
    }
}

/*
 * Stand-in for the SoundTouch native library (tempo, pitch and rate change of sound): it hands the
 * work to TarsosDSP, a WSOLA time stretch followed by a resampling RateTransposer.
 */
package net.surina.soundtouch;

import be.tarsos.dsp.AudioEvent;
import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.AudioProcessor;
import be.tarsos.dsp.WaveformSimilarityBasedOverlapAdd;
import be.tarsos.dsp.io.TarsosDSPAudioFormat;
import be.tarsos.dsp.io.UniversalAudioInputStream;
import be.tarsos.dsp.resample.RateTransposer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class SoundTouch {

    private final int sampleRate;
    private double tempo = 1;
    private double pitch = 1;
    private double rate = 1;

    public SoundTouch(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /** Faster or slower by this percent, pitch kept. */
    public void setTempoChange(float percent) {
        tempo = 1 + percent / 100.0;
    }

    /** Higher or lower by this many semitones, length kept. */
    public void setPitchSemiTones(float semitones) {
        pitch = Math.pow(2, semitones / 12.0);
    }

    /** Tempo and pitch together changed by this percent. */
    public void setRateChange(float percent) {
        rate = 1 + percent / 100.0;
    }

    /** Changes 16-bit little-endian mono samples. */
    public byte[] process(byte[] samples) {
        // resampling by 1 / (pitch * rate) raises the pitch and shortens by that factor: the stretch makes up for it
        WaveformSimilarityBasedOverlapAdd wsola = new WaveformSimilarityBasedOverlapAdd(
                WaveformSimilarityBasedOverlapAdd.Parameters.speechDefaults(tempo / pitch, sampleRate));
        int padded = samples.length + 2 * wsola.getInputBufferSize();// a buffer of silence after, or the tail is lost
        AudioDispatcher dispatcher = new AudioDispatcher(new UniversalAudioInputStream(
                new ByteArrayInputStream(Arrays.copyOf(samples, padded)),
                new TarsosDSPAudioFormat(sampleRate, 16, 1, true, false)),
                wsola.getInputBufferSize(), wsola.getOverlap());
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        dispatcher.addAudioProcessor(wsola);
        dispatcher.addAudioProcessor(new RateTransposer(1 / (pitch * rate)));
        dispatcher.addAudioProcessor(new AudioProcessor() {
            @Override
            public boolean process(AudioEvent audioEvent) {
                for (float f : audioEvent.getFloatBuffer()) {
                    int sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(f * 32768)));
                    out.write(sample);
                    out.write(sample >> 8);
                }
                return true;
            }

            @Override
            public void processingFinished() {
            }
        });
        dispatcher.run();
        return out.toByteArray();
    }
}

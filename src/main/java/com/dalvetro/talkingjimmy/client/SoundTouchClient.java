/*
 * Runs one listen-and-repeat round. It opens the microphone, waits for sound louder than
 * VOICE_LEVEL, and records until one second of quiet follows. It then cuts off that trailing
 * quiet, changes tempo, pitch and rate with SoundTouch, saves a WAV and plays it back. Progress
 * goes out two ways: as Handler messages, and as static Settings flags that other threads poll
 * (isRecording, playzb, playly, playbf, play). start blocks for the whole round, from waiting for
 * speech to the end of playback.
 */
package com.dalvetro.talkingjimmy.client;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;

import com.dalvetro.talkingjimmy.utils.Settings;

import net.surina.soundtouch.SoundTouch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 录音、变声、保存并播放，一次一轮
 */
public class SoundTouchClient {
    /**
     * Compared against the absolute value of signed 16-bit samples, whose peak is 32767.
     */
    static final int VOICE_LEVEL = 1000;//有声音的振幅
    /**
     * For example, 16000 Hz mono at 16 bits gives 16000 * 1 * 16 / 8 = 32000 bytes per second.
     * Both the playback timing and the WAV header use this value.
     */
    static final int BYTES_PER_SECOND = Settings.SAMPLERATE * Settings.CHANNELS * Settings.BITSPERSAMPLE / 8;

    Handler mHandler;

    public SoundTouchClient(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * 等待说话，录到约一秒安静为止，变声后保存并播放
     */
    public void start() {
        int bufferSize = AudioRecord.getMinBufferSize(Settings.SAMPLERATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, Settings.SAMPLERATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // A failed microphone ends the round at once; clearing play lets the next round begin.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            mHandler.sendEmptyMessage(Settings.MSG_RECORDING_STATE_ERROR);
            Settings.play = false;
            return;
        }
        Settings.isRecording = true;
        record.startRecording();
        mHandler.sendEmptyMessage(Settings.MSG_RECORDING_START);

        ByteArrayOutputStream voice = new ByteArrayOutputStream();
        // bufferSize counts bytes, so halving it gives the number of 16-bit samples per read.
        short[] buffer = new short[bufferSize / 2];
        int quiet = 0;
        int end = 0;//最后一段声音的结尾
        // Silence before any speech never ends the loop, because voice stays empty. After speech,
        // quiet must reach SAMPLERATE samples, which is one second in mono.
        while (voice.size() == 0 || quiet < Settings.SAMPLERATE) {
            int n = record.read(buffer, 0, buffer.length);
            boolean loud = false;
            for (int i = 0; i < n; i++) {
                // One sample over the threshold makes the whole read count as loud.
                loud |= Math.abs(buffer[i]) > VOICE_LEVEL;
            }
            if (loud && voice.size() == 0) {//开始说话，停止呼吸
                Settings.playzb = false;
                Settings.playly = true;
            }
            if (loud || voice.size() > 0) {
                for (int i = 0; i < n; i++) {
                    // Writes each sample little-endian: write(int) keeps only the low 8 bits, so
                    // the low byte goes first and then the high byte.
                    voice.write(buffer[i]);
                    voice.write(buffer[i] >> 8);
                }
            }
            // quiet counts samples since the last loud read and resets on every loud one.
            quiet = loud ? 0 : quiet + n;
            if (loud) {
                // end marks the byte length after the last loud read, so the closing second of
                // quiet is dropped at the trim below.
                end = voice.size();
            }
        }
        record.stop();
        record.release();
        Settings.isRecording = false;
        Settings.playly = false;
        mHandler.sendEmptyMessage(Settings.MSG_RECORDING_STOP);

        SoundTouch soundTouch = new SoundTouch(Settings.SAMPLERATE);
        soundTouch.setTempoChange(Settings.Tempo);
        soundTouch.setPitchSemiTones(Settings.Pitch);
        soundTouch.setRateChange(Settings.Rate);
        // Only the first end bytes are processed. For example, 0.8 s of speech ends near 25600
        // bytes, plus up to one read buffer.
        byte[] pcm = soundTouch.process(Arrays.copyOf(voice.toByteArray(), end));

        File file = new File(Settings.recordingPath + Settings.FILENAMERECORDING);
        // If the parent path is a file, the write below throws and is reported as
        // MSG_FILE_EXCEPTION; playback still goes ahead.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wavHeader(pcm.length));
            out.write(pcm);
            mHandler.sendEmptyMessage(Settings.MSG_FILE_SAVE_SUCCESS);
        } catch (IOException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(Settings.MSG_FILE_EXCEPTION);
        }

        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, Settings.SAMPLERATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                AudioTrack.getMinBufferSize(Settings.SAMPLERATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
        // The end time is taken before the write because write may return once the data is queued.
        // The sleep then covers the rest, so playbf stays true for the audio's length (24000 bytes
        // at 32000 per second is 750 ms).
        long playEnd = System.currentTimeMillis() + pcm.length * 1000L / BYTES_PER_SECOND;
        track.play();
        Settings.playbf = true;//说话动画
        track.write(pcm, 0, pcm.length);
        try {
            Thread.sleep(Math.max(0, playEnd - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Settings.playbf = false;
        track.stop();
        track.release();
        // Set false only here and after a failed microphone, so play stays true for the whole
        // round.
        Settings.play = false;//下一轮
    }

    /**
     * Builds the 44-byte PCM WAV header. The RIFF size is 36 + dataLength, the fmt chunk is 16
     * bytes, format 1 is PCM, and block align is channels * bits / 8. The sample rate sits at
     * offset 24 and the data length at offset 40, where the tests read them.
     */
    static byte[] wavHeader(int dataLength) {
        return ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort(Settings.CHANNELS).putInt(Settings.SAMPLERATE)
                .putInt(BYTES_PER_SECOND).putShort((short) (Settings.CHANNELS * Settings.BITSPERSAMPLE / 8))
                .putShort(Settings.BITSPERSAMPLE).put("data".getBytes()).putInt(dataLength).array();
    }
}

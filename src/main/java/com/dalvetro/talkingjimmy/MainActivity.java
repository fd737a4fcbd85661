/*
 * Sets up the talking character's screen. It loads 13 talk frames from assets into
 * Settings.drTalk, logs in and asks for versions through WebAccess using the device's ANDROID_ID,
 * and prepares the ads. A main-looper Handler turns messages from worker threads into images: a
 * talk frame picked by arg1, the current breath image, or the start of the breath thread once
 * recording begins. mainThread and SoundTouchClient share that handler. The hint sound plays while
 * talkHintThread moves the mouth, and its completion starts the voice-change loop.
 */
package com.dalvetro.talkingjimmy;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings.Secure;
import android.widget.ImageView;

import com.dalvetro.talkingjimmy.client.SoundTouchClient;
import com.dalvetro.talkingjimmy.thread.mainThread;
import com.dalvetro.talkingjimmy.utils.ADs;
import com.dalvetro.talkingjimmy.utils.Settings;
import com.dalvetro.talkingjimmy.utils.WebAccess;

import java.io.IOException;

public class MainActivity extends Activity {
    ImageView jimmy;
    /**
     * Used inside the handler but assigned only after it. This works because the handler runs on
     * the main looper, which handles no message until onCreate has returned.
     */
    mainThread mMainThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        jimmy = findViewById(R.id.jimmy);

        Settings.drTalk = new Drawable[13];
        for (int i = 0; i < Settings.drTalk.length; i++) {
            try {
                // A frame that fails to open stays null, so an ACTION_TALK for that index clears
                // the image instead of showing a frame.
                Settings.drTalk[i] = Drawable.createFromStream(getAssets().open("AnimationsTom/talk/talk" + i + ".jpeg"), null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The same id is passed twice to Login; the second argument is what the server receives as
        // deviceId.
        Settings.userId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
        WebAccess webAccess = new WebAccess();
        webAccess.Login(this, Settings.userId, Settings.userId);
        webAccess.versions(this, Settings.userId);
        ADs.newAD(this);
        ADs.getAD(Settings.userId);

        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case Settings.ACTION_TALK:
                        // arg1 indexes drTalk, so senders must keep it within 0 to 12.
                        jimmy.setImageDrawable(Settings.drTalk[msg.arg1]);
                        break;
                    case Settings.ACTION_BREATH:
                        jimmy.setImageDrawable(Settings.drBreath);
                        break;
                    case Settings.MSG_RECORDING_START:
                        mMainThread.threadBreath();
                        break;
                }
            }
        };
        mMainThread = new mainThread(this, handler);
        final SoundTouchClient soundTouchClient = new SoundTouchClient(handler);
        mMainThread.threadTalk();
        mMainThread.threadstartrecord(soundTouchClient);

        MediaPlayer hint = MediaPlayer.create(this, R.raw.hint);//说话提示音
        hint.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // This flag is set before the voice change starts, so talkHintThread stops moving
                // the mouth when the hint ends.
                Settings.isHintSoundPlayComplet = true;
                mMainThread.startVoiceChange(soundTouchClient);
            }
        });
        hint.start();
        // Runs alongside the hint, animating the mouth until the completion listener above sets
        // the flag.
        mMainThread.talkHintThread();
    }
}

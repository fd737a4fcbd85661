/*
 * Runs the animation and recording loops on background threads, each started fresh by one method
 * call and never stored or stopped from here. The loops coordinate only through static flags in
 * Settings: they poll flags such as playbf, playzb, play and isCanRec, and startVoiceChange and
 * threadstartrecord set play and playzb before starting the SoundTouchClient. Frames reach the
 * other side as messages to the Handler given to the constructor. ACTION_TALK carries a frame
 * index in arg1, while ACTION_BREATH carries none and Settings.drBreath is updated just before
 * each send.
 */
package com.dalvetro.talkingjimmy.thread;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.dalvetro.talkingjimmy.client.SoundTouchClient;
import com.dalvetro.talkingjimmy.utils.Settings;

import java.io.IOException;
import java.io.InputStream;

public class mainThread {
    /**
     * Used only to open the breath frames from the app's assets.
     */
    Context mContext;
    /**
     * Receives every frame message these threads post, and runs them on whatever looper it was
     * built with.
     */
    Handler mHandler;

    public mainThread(Context mContext,Handler mHandler) {
        this.mHandler = mHandler;
        this.mContext = mContext;
    }

    /**
     * 说话时循环刷新图片
     */
    public void threadTalk(){
        // Talk loop that never exits, so each call adds one more posting thread. It posts only
        // while playbf is true and the share screen is not shown, and it re-tests that condition
        // whenever the frame loop breaks.
        new Thread(){
            @Override
            public void run() {
                while (true) {
                try {
                    while (Settings.playbf && (!Settings.isShowShare)) {
                        // Posts one frame every 21 ms, cycling 0 to 12 through i % 13. For
                        // example, i = 27 gives frame 1, and a full cycle takes about 273 ms.
                        for (int i = 0; i <= Integer.MAX_VALUE; i++) {
                            sleep(21);
                            int frame = i % 13;
                            // playbf is volatile, so a false written by another thread ends the
                            // cycle here, after at most one more 21 ms sleep.
                            if (!Settings.playbf) {
                                break;
                            }
                            Message msg = Message.obtain();
                            msg.arg1 = frame;
                            msg.what = Settings.ACTION_TALK;
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            }
        }.start();
    }

    /**
     * 说话提示动画
     */
    public void talkHintThread(){
        // Hint loop with the same 21 ms, 13-frame cycle as threadTalk, but it ends once
        // isHintSoundPlayComplet is true.
        new Thread(){
            @Override
            public void run() {
                for(int i = 0;i <= Integer.MAX_VALUE;i++) {
                    try {
                        sleep(21);
                        int frame = i % 13;
                        Message msg = Message.obtain();
                        msg.arg1 = frame;
                        msg.what = Settings.ACTION_TALK;
                        mHandler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The flag is checked after the send, so at least one frame is posted even if
                    // it is already true. An interrupted sleep only skips that frame's message.
                    if(Settings.isHintSoundPlayComplet){
                        break;
                    }
                }
            }
        }.start();

    }


    /**
     * 开启变声
     */
    public void startVoiceChange(final SoundTouchClient soundTouchClient){
        // One-shot start, skipped while an interstitial ad is playing.
        new Thread(){
            @Override
            public void run() {
                if(!Settings.isADplay) {
                    try {
                        // Setting play before start keeps the threadstartrecord poll from starting
                        // the client a second time, and setting playzb lets threadBreath run its
                        // cycle.
                        Settings.play = true;
                        Settings.playzb = true;
                        soundTouchClient.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public void threadstartrecord(final SoundTouchClient soundTouchClient){
        new Thread(){
            @Override
            public void run() {
                // 被中断后继续轮询
                while (true) {
                    try {
                        while (true) {
                            // Polls ten times a second; an interrupt is logged and the outer loop
                            // resumes polling.
                            sleep(100);
                            // Starts only when nothing is playing and recording is allowed.
                            // Setting play to true right away means later polls skip the start
                            // until play is set back to false.
                            if (!Settings.play&&Settings.isCanRec&&!Settings.isADplay&&(!Settings.isMPplay)) {
                                Settings.play = true;
                                Settings.playzb = true;
                                soundTouchClient.start();
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 呼吸动画
     */
    public void threadBreath(){
        new Thread(){
            @Override
            public void run() {
                while(true) {
                try {
                    // Cleared at the start of every pass, including the last one before the thread
                    // ends.
                    Settings.btn = false;
                    sleep(200);

                    // Resets drBreath to the first frame on every pass. If the asset fails to
                    // open, the previous drawable stays.
                    try (InputStream in = mContext.getAssets().open("AnimationsTom/breath/breath0.jpeg")) {
                        Settings.drBreath = Drawable.createFromStream(in, null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // isBreath stays true across complete cycles and is set false only where
                    // playzb is seen false.
                    if (Settings.playzb) {
                        Settings.isBreath = true;
                        for (int i = 0; i <= 27; i++) {
                            // Frame 0 is posted once and then held for seven 300 ms sleeps, 2100
                            // ms in all. playzb is checked after each sleep, so a stop takes
                            // effect within 300 ms.
                            if (i == 0) {
                                mHandler.sendEmptyMessage(Settings.ACTION_BREATH);
                                if (!Settings.playzb) {
                                    Settings.isBreath = false;
                                    break;
                                }
                                sleep(300);
                                if (!Settings.playzb) {
                                    Settings.isBreath = false;
                                    break;
                                }
                                sleep(300);
                                if (!Settings.playzb) {
                                    Settings.isBreath = false;
                                    break;
                                }
                                sleep(300);
                                if (!Settings.playzb) {
                                    Settings.isBreath = false;
                                    break;
                                }
                                sleep(300);
                                if (!Settings.playzb) {
                                    Settings.isBreath = false;
                                    break;
                                }
                                sleep(300);
                                if (!Settings.playzb) {
                                    Settings.isBreath = false;
                                    break;
                                }
                                sleep(300);
                                if (!Settings.playzb) {
                                    Settings.isBreath = false;
                                    break;
                                }
                                sleep(300);
                                if (!Settings.playzb) {
                                    Settings.isBreath = false;
                                    break;
                                }
                            } else {
                                if (Settings.playzb) {
                                    // Frames 1 to 27 are loaded in order. A break inside this try
                                    // leaves the for loop and still closes the stream.
                                    try (InputStream in = mContext.getAssets().open("AnimationsTom/breath/breath" + i + ".jpeg")) {
                                        Settings.drBreath = Drawable.createFromStream(in, null);
                                        if (!Settings.playzb) {
                                            Settings.isBreath = false;
                                            break;
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (!Settings.playzb) {
                                        Settings.isBreath = false;
                                        break;
                                    }
                                    // Each frame waits 45 ms before it is posted, so frames 1 to
                                    // 27 take at least 27 × 45 = 1215 ms. The drawable is always
                                    // stored before the send.
                                    sleep(45);
                                    if (!Settings.playzb) {
                                        Settings.isBreath = false;
                                        break;
                                    }
                                    mHandler.sendEmptyMessage(Settings.ACTION_BREATH);
                                } else {
                                    Settings.isBreath = false;
                                    break;
                                }
                            }
                        }
                    }
                    // The thread ends after any pass that finds playzb false, including the first
                    // pass if playzb was false at start. To resume breathing, threadBreath has to
                    // be called again.
                    if(!Settings.playzb){
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            }
        }.start();
    }



}

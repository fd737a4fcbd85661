/*
 * Holds process-wide static state: message codes for the animation handler, the interstitial ad
 * objects, server paths, and mutable flags. Threads in the app poll and write these flags without
 * locking, and only playbf is declared volatile. It also provides change, which turns a request
 * URL carrying raw JSON in its query into a valid URI string. Voice-change parameters and the
 * format of the recorded WAV file are kept here as well.
 */
package com.dalvetro.talkingjimmy.utils;

import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.google.android.gms.ads.InterstitialAd;
import com.dalvetro.talkingjimmy.R;

import java.net.URI;
import java.net.URL;

public class Settings {

    public static final int[] ITEM_DRAWABLES = { R.drawable.icon_child, R.drawable.icon_grandma,
            R.drawable.icon_grandpa, R.drawable.icon_woman, R.drawable.icon_man};

    public static Drawable[] drTalk;//说话图片资源
    public static Drawable Dtest;//张嘴图片资源
    public static Drawable drBreath;//呼吸图片资源

    /**
     * Handler what codes. ACTION_TALK carries a frame index in arg1, and ACTION_BREATH is sent
     * empty after drBreath is set.
     */
    public final static int ACTION_BTN = 0x385;//可以点击按钮
    public final static int ACTION_TALK = 0x386;//说话
    public final static int ACTION_BREATH = 0x387;//呼吸
    public final static int ACTION_SING = 0x388;//刷新歌词
    public final static int ACTION_BTN2 = 0x389;//可以点击按钮

    public final static int RECOND_LIGHT = 906;//录音指示

    public final static int SHARE_NUM = 907;
    public final static int SHARE_CALLBACK = 908;
    public final static int SHARE_PB = 909;
    public final static int SHARE_FACEBOOK = 0x001;//分享FB
    public final static int SHARE_MESSAGER = 0x002;//分享MESSAGER
    public final static int SHARE_TWITER = 0x003;//分享TWITER
    public final static int SHARE_QQ = 0x004;//分享QQ
    public final static int SHARE_QZONE = 0x005;//分享QZONE
    public final static int SHARE_WX = 0x006;//分享WX
    public final static int SHARE_PYQ = 0x007;//分享pyq

    /**
     * Integer ad codes, separate from the string unit IDs of the same names in ADs.
     */
    public final static int AD_DANCE = 101;//广告
    public final static int AD_FLAWER = 102;//广告
    public final static int AD_MAGIC = 103;//广告
    public final static int AD_PIANO = 104;//广告
    public final static int AD_PICTURE = 105;//广告
    public final static int AD_STREET = 106;//广告
    public final static int AD_SING = 107;//广告


    public static InterstitialAd adDance;//创建插屏广告对象
    public static InterstitialAd adPicture;//创建插屏广告对象
    public static InterstitialAd adPiano;//创建插屏广告对象
    public static InterstitialAd adFlower;//创建插屏广告对象
    public static InterstitialAd adMagic;//创建插屏广告对象
    public static InterstitialAd adSing;//创建插屏广告对象
    public static InterstitialAd adStreet;//创建插屏广告对象

    public static InterstitialAd adTemp;//广告缓存对象

    /**
     * Request base. Each WebAccess call appends its JSON text right after the equals sign and
     * passes the result through change.
     */
    public static String urlPath = "http://service.example/interface/interface.php?param=";

    public static String soundPath = "http://service.example/interface/sendCatMessage.php";//声音上传路径中文
    public static String soundHandPath = "http://service.example/";//声音上传路径中文
    public static String soundPathEn = "http://service-en.example/interface/sendCatMessage.php";//声音上传路径英文
    public static String soundHandPathEn = "http://service-en.example/";//声音上传路径英文

    public static String userId = "";//用户ID
    /**
     * Parses the string as a URL and rebuilds it with the seven-argument URI constructor, which
     * percent-encodes characters not allowed in each part. For example, a query of {"code":"1002"}
     * comes out as %7B%22code%22:%221002%22%7D. User info and fragment are dropped, and a port of
     * -1 stays absent.
     */
    public static String change(String urlPath){//转换成正确URI
        URL uurl = null;
        URI uuri = null;
        try {
            uurl = new URL(urlPath);
            uuri = new URI(uurl.getProtocol(), null, uurl.getHost(), uurl.getPort(), uurl.getPath(), uurl.getQuery(), null);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return uuri.toString();
    }

    public static boolean canSing = true;//是否可以唱歌
    public static boolean isCanRec = true;
    public static boolean isMPplay = false;//动画是否正在播放
    public static boolean isBreath = false;//呼吸动画是否正在播放
    public static boolean isRecording = false;//是否正在录音
    public static boolean isADplay = false;//是否正在播放插屏广告
    public static boolean isLoadAD = false;//是否已经第一次缓存广告
    public static boolean isHintSoundPlayComplet = false;//是否说话提示播放完毕
    public static boolean isShowShare = false;//是否第一次点火箭出现分享小界面
    public static boolean sVplay = true;//开始界面是否在播放
    public static boolean isShareChating = false;//是否正在分享聊天记录至微信，是则说话无效
    public static boolean isAudlt = false;//是否是成人模式
    public static boolean isCN = false;//是否在中文
    public static boolean isPB = false;//是否拍摄皮博图片进入

    public static boolean rotated = false;//是否预先改变了摄像头旋转方向
    public static boolean rotateding = false;//同上

    public static String sharePath = "";//已经截取保存的分享图片
    public static String QQ_APP_ID = "YOUR_QQ_APP_ID";//QQ 标识
    public static String WX_APP_ID = "YOUR_WX_APP_ID";//微信 标识

    public static int recNum = 0;//标示背景数字，录屏辅助，不可删除
    public static int rV = 0;//同上
    public static int timeLayout = 0;//呼吸时间lab，不可删除

    /**
     * Read once when the class loads. recordingPath ends in a slash so file names can be appended
     * directly.
     */
    public static String sdcardPath = Environment.getExternalStorageDirectory().toString();
    public static String recordingPath = sdcardPath + "/Talking Jimmy/";//语音路径

    public final static int MSG_RECORDING_START = 0x1;
    public final static int MSG_RECORDING_STOP = 0x2;
    public final static int MSG_RECORDING_STATE_ERROR = 0x3;
    public final static int MSG_RECORDING_EXCEPTION = 0x4;
    public final static int MSG_RECORDING_RELEASE = 0x5;

    public final static int MSG_FILE_SAVE_SUCCESS = 0x6;
    public final static int MSG_FILE_EXCEPTION = 0x7;
    public final static int MSG_REC_FILE_SAVE_SUCCESS = 0x8;

    /**
     * 16 kHz, one channel, 16 bits: 16000 × 1 × 2 = 32000 bytes per second of recorded audio.
     */
    public final static short SAMPLERATE = 16000;
    public final static short CHANNELS = 1;
    public final static short BITSPERSAMPLE = 16;
    public final static String FILENAMERECORDING = "soundtouch.wav";


    public static float Tempo = 0;//变声的三个参数
    public static int Pitch= 9 ;
    public static float Rate = 6 ;
    public static int checkRBnum = 7;//变声下标

    /**
     * play starts true, so threadstartrecord does not start the client until play is cleared.
     * playzb starts false, so threadBreath ends after its first pass until a start sets it.
     */
    public static boolean play = true;//线程控制
    public static boolean playzb = false;
    public static boolean playly = false;
    /**
     * The only volatile flag, so a write from one thread is seen by the talk loop without further
     * locking.
     */
    public static volatile boolean playbf = false;

    /**
     * threadBreath sets this false at the start of every breathing pass.
     */
    public static boolean btn = false;//控制矩形区域是否显示
}

/*
 * Records chat audio to a WAV file through the shared UtilsRecordWav recorder and plays files back
 * with a single MediaPlayer, swapping an optional play/pause icon as playback changes. Recording
 * begins with doRecord, which picks the file path, and ends with endRecord, which returns that
 * path only if the recorder was still recording. Playback state lives in mediaPlayer and the
 * public isPlaying flag. playImgState and release keep both in step, so every start, completion,
 * error or exception path leaves the icon and flag consistent. A full-screen indicator dialog,
 * built in initDialogAndStartRecord, is closed by endRecord through dissMiss.
 */
package com.melraro.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renmetec.kuizhaoyi.utils.UtilsRecordWav;
import com.renmetec.kuizhaoyi.utils.UtilsSDCard;
import com.melraro.base.R;

import java.io.IOException;

public class AudioUtil {

    private static final String TAG = "AudioUtil";
    private Context mContext;

    private UtilsRecordWav extRecorder = null;
    //录音的时长
    private long duration;
    /**
     * Optional icon that playImgState switches between the pause and play drawables; when null,
     * only isPlaying changes.
     */
    private ImageView play_img;
    
    /**
     * Written by playImgState and release, so it is true from the start of playRecord until
     * completion, error, stopPlay or release.
     */
    public boolean isPlaying = false;
    private MediaPlayer mediaPlayer;
    /**
     * Set by initDialogAndStartRecord to the moment the indicator dialog is built.
     */
    private long startTime;
    /**
     * File name only, e.g. "1700000000000.wav"; audioPath adds the music directory in front.
     */
    private String audioFile;
    private String audioPath;
    private Dialog recordIndicator;
    /**
     * Static, so the indicator image is shared by every AudioUtil instance and points at the one
     * built most recently.
     */
    private static ImageView view;
    // 音量图片数组
    private static int[] res = { R.drawable.vm_sending_1,
            R.drawable.vm_sending_2, R.drawable.vm_sending_3,
            R.drawable.vm_sending_4 };
    private static int[] daojishi = {};
    private String audioUrl;

    public AudioUtil(Context con) {
          this.mContext=con;
    }

    /**
     * The file name is the current time in milliseconds, so each call gets a new name. The
     * recorder writes into the music directory under that name, and audioPath is the same
     * directory and name joined directly, which is what endRecord later returns.
     */
    public void doRecord() {
        extRecorder = UtilsRecordWav.getInstanse(false);

        audioFile = System.currentTimeMillis() + ".wav";
         audioPath =  UtilsSDCard.getExternalFilesDirMusic(mContext)
                + audioFile;


        extRecorder.recordChat(UtilsSDCard.getExternalFilesDirMusic(mContext),audioFile);
    
    }


    
    public void setDuration(long duration){
    	this.duration=duration;
    }

    public void setImageView(ImageView play_img){
        this.play_img=play_img;
    }

    public ImageView getImageView(){
        return play_img;
    }

    public void setHandler(Handler h){
    }
    
    /**
     * Returns the recorded path only when the recorder was in RECORDING. In ERROR it stops and
     * releases but returns null. In any other state, or before doRecord, nothing is stopped and
     * null is returned.
     */
    public String endRecord(){
    	// This local variable shadows the field, so the result stays null unless the RECORDING
    	// branch copies the field in.
    	String audioPath = null;
        
        if (extRecorder != null
                && extRecorder.getState() == UtilsRecordWav.State.RECORDING) {
            extRecorder.stopRecord();
            extRecorder.release();
            dissMiss();
            audioPath=this.audioPath;
        } else if (extRecorder != null
                && extRecorder.getState() == UtilsRecordWav.State.ERROR) {
            extRecorder.stopRecord();
            extRecorder.release();
        }
        
        return audioPath;
    }
    
    private void dissMiss() {

        if (recordIndicator != null && recordIndicator.isShowing()) {
            recordIndicator.dismiss();
        }

    }

    private void initDialogAndStartRecord() {
        startTime = System.currentTimeMillis();
        LogUtil.d(TAG, "initDialogAndStartRecord()==mContext is " + mContext);
        // The dialog fills the screen with an ImageView that starts on vm_sending_0; dissMiss,
        // called from endRecord, closes it.
        recordIndicator = new Dialog(mContext, R.style.like_toast_dialog_style);
        view = new ImageView(mContext);
        view.setBackgroundResource(R.drawable.vm_sending_0);
        recordIndicator.setContentView(view,
                new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT));

        recordIndicator.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs after a dismissal and calls dismiss again only if the dialog still reports
                // that it is showing.
                if (recordIndicator.isShowing()) {
                    recordIndicator.dismiss();

                }

            }
        });
        recordIndicator.getWindow().getAttributes().gravity = Gravity.CENTER;
        recordIndicator.show();

    }



    public String getAudioPath() {
        return this.audioPath;
    }

    /**
     * Any earlier player is released first, so only one MediaPlayer is held at a time. The icon
     * switches to pause before prepare. If a caught exception occurs, its stack trace is printed,
     * the icon returns to play and the player is released.
     */
    public void playRecord(final String path){
        // Stored before anything can fail, so getAudioUrl reports the last requested path even
        // when playback did not start.
        this.audioUrl = path;
        release();
        playImgState(true);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            // prepare() is synchronous, so start() runs only once the source is ready; a bad path
            // or format lands in the catch blocks below.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtil.d(TAG, "播放结束");
                    playImgState(false);
                    release();
                }
            });
            // Returning false makes MediaPlayer also call the completion listener after an error,
            // so release runs twice; the second call does nothing because mediaPlayer is already
            // null.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtil.d(TAG, "播放错误");
                    playImgState(false);
                    release();
                    return false;
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            playImgState(false);
            release();
        } catch (SecurityException e) {
            e.printStackTrace();
            playImgState(false);
            release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            playImgState(false);
            release();
        } catch (IOException e) {
            e.printStackTrace();
            playImgState(false);
            release();
        }

    }

    /**
     * Nulling the field makes repeated calls harmless. The icon is not changed here, so callers
     * that need the play icon go through playImgState(false) as well.
     */
    public void release(){
        if(mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer=null;
        }
        isPlaying =false;
    }

    /**
     * Stops without releasing, so the player stays held until the next playRecord or release call
     * frees it.
     */
    public void stopPlay(){
        if(mediaPlayer!=null){
            mediaPlayer.stop();
        }
        playImgState(false);
    }

    private void playImgState(boolean isPlay){
        isPlaying =isPlay;
        if(play_img!=null){
            if(isPlay){
                play_img.setImageResource(R.drawable.pause);
            }else{
                play_img.setImageResource(R.drawable.play);
            }
        }
    }

    /**
     * Ten-second countdown that logs the remaining milliseconds once a second, e.g. about 9000,
     * 8000 and so on; it does nothing when it finishes.
     */
    private void time__(){
        CountDownTimer countDownTimer = new CountDownTimer(1000 * 10, 1000) {

            /*
             * milisUntilFinished为剩余时间,每1000毫秒（1s）后回调
             */
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.d(TAG, "millisUntilFinished is "+millisUntilFinished);
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    public String getAudioUrl() {
        return audioUrl;
    }
}

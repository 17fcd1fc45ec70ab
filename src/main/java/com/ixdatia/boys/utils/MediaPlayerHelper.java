/*
 * Plays one audio file or records from the microphone at a time, keeping all state in static
 * fields, so every caller shares one player, recorder, timer and pair of listeners. Starting
 * playback or recording first stops both, and each session reports to its OnMediaUpdateListener
 * through onStart, onUpdate ticks every 100 ms, and then onPause or onEnd. Playback is prepared
 * asynchronously: startPlaying stores the file and listener, and the prepared callback starts the
 * player along with a Timer that reports position and rewinds at the end. Pausing and stopping
 * both clear the listener, so a resume must pass one again.
 */
package com.ixdatia.boys.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.ixdatia.boys.interfaces.OnMediaUpdateListener;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerHelper {

    private static MediaRecorder mRecorder = null;
    private static MediaPlayer mPlayer = null;
    /**
     * Path loaded in mPlayer; set on each new start and cleared by stopPlaying, it decides whether
     * startPlaying resumes or starts over.
     */
    private static String currentFileName;
    /**
     * One timer shared by playback and recording; each start replaces it and either stop method
     * cancels whichever one it holds.
     */
    private static Timer timer;
    private static OnMediaUpdateListener recorderListener = null;
    private static OnMediaUpdateListener playerListener = null;
    /**
     * Count of 100 ms recording ticks; reset only when a recording starts, so it keeps the last
     * length after stopping.
     */
    private static int recording_time = 0;
    private static Boolean isRecording = false;

    /**
     * True once the current player has finished preparing; until then a repeat call for the same
     * file does nothing.
     */
    private static  Boolean isPrepared= false;

    public static void startPlaying(final String fileName, final OnMediaUpdateListener listener)
    {
        startPlaying(fileName,listener, null);
    }
    public static void startPlaying(final String fileName, final OnMediaUpdateListener listener, final Integer position) {
        if(fileName==null)
            return;

        try
        {
            // No player, or a different file, means a fresh start; a repeat call for the loaded
            // file goes to the resume branch.
            Boolean newStart=(mPlayer == null || (currentFileName!=null && !currentFileName.equals(fileName)));
            if(newStart)
            {
                // Stopping both first releases any old player and recorder and sends onEnd to
                // their listeners before the new listener is stored.
                stopPlaying();
                stopRecording();
                currentFileName=fileName;
                isPrepared=false;

                playerListener = listener;
                mPlayer = new MediaPlayer();
                mPlayer.setDataSource(fileName);

                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        isPrepared=true;
                        // Playback begins here, in the prepared callback, not at the call site;
                        // position is ignored on this path.
                        startPlaying();


                    }
                });
                mPlayer.prepareAsync();

            }else if(isPrepared)
            {

                    // Lecture concerne le même fichier
                    // Si on est déjà entrain de lire, ma asi on est en pause...

                if(!mPlayer.isPlaying())
                {
                    // Only a paused, prepared player resumes; e.g. startPlaying(f, l, 3000) after
                    // a pause seeks to 3000 ms and restarts. The listener is set again because
                    // pausePlaying cleared it.
                    if(position!=null)
                        mPlayer.seekTo(position);

                    playerListener = listener;
                    startPlaying();
                }
            }
        } catch (IOException e) {
            Log.e("playback", "playback failed");
            // The unusable player is released and the listener told, so the next call starts anew.
            stopPlaying();
        }
    }
    /**
     * Durations and positions reach the listener divided by 100, so a 4,250 ms file reports
     * onStart(42).
     */
    private static void startPlaying() {


        try
        {
            mPlayer.start();
            playerListener.onStart(mPlayer.getDuration()/100);

            timer = new Timer();
            // The task runs on the Timer's own thread every 100 ms after a 100 ms delay, so
            // onUpdate does not arrive on the caller's thread.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if(mPlayer!=null && mPlayer.isPlaying()) {
                            if(playerListener!=null)
                                playerListener.onUpdate(mPlayer.getCurrentPosition()/100);
                        }
                        else
                            timer.cancel();

                        // Reaching the end pauses and rewinds to 0, which also sends onPause and
                        // drops the listener.
                        if(mPlayer!=null && mPlayer.getCurrentPosition()>=mPlayer.getDuration()) {
                            pausePlaying();
                            setPosition(0);

                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 100, 100);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The player keeps its file and position, so startPlaying with the same file can resume it.
     */
    public static void pausePlaying() {
        if(mPlayer!=null)
            mPlayer.pause();
        if(timer!=null)
            timer.cancel();
        if(playerListener!=null)
        {
            playerListener.onPause();
            playerListener=null;
        }

    }
    /**
     * Resetting currentFileName and isPrepared makes the next startPlaying build a new player.
     */
    public static void stopPlaying() {

        if(mPlayer!=null) {
            mPlayer.release();
            mPlayer = null;
        }
        if(timer!=null)
            timer.cancel();
        if(playerListener!=null)
        {
            playerListener.onEnd();
            playerListener=null;
        }
        currentFileName=null;
        isPrepared=false;
    }
    /**
     * Position is in milliseconds, as MediaPlayer.seekTo expects; nothing happens without a
     * player.
     */
    public static void setPosition(int position)
    {
        if(mPlayer!=null) {
            mPlayer.seekTo(position);
        }
    }
    public static void startRecording(String fileName, final OnMediaUpdateListener listener) {
        stopPlaying();
        stopRecording();

        recorderListener = listener;
        mRecorder = new MediaRecorder();
        // Setters follow the order MediaRecorder requires: source, then output format, then file
        // and encoder, all before prepare.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(fileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setAudioChannels(1);
        mRecorder.setAudioSamplingRate(44100);
        mRecorder.setAudioEncodingBitRate(96000);

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e("recording", "prepare() failed");
            // Nothing can be recorded: the recorder is released and stopRecording only ends the
            // listener.
            mRecorder.release();
            mRecorder = null;
            return;
        }

        mRecorder.start();
        isRecording=true;
        recording_time = 0;

        // Each tick adds one to recording_time and reports the new count, so after 2 s the
        // listener has seen 20.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                recording_time++;
                recorderListener.onUpdate(recording_time);
            }
        }, 100, 100);

    }
    public static void stopRecording() {
        // The recorder is only stopped if it was started; stop can throw when nothing was
        // captured, which is printed and ignored, and the recorder is released either way.
        if(isRecording && mRecorder!=null)
        {
            try { mRecorder.stop(); }
            catch (Exception e) { e.printStackTrace(); }
            mRecorder.release();
            mRecorder = null;
            isRecording=false;
        }

        if(timer!=null)
            timer.cancel();
        if(recorderListener!=null)
        {
            recorderListener.onEnd();
            recorderListener=null;
        }

    }

    /**
     * Same name in the app's files directory on every call, so recordings made to this path all
     * target one file.
     */
    public static String getRecordingFilePath(Context ctx) {
        return ctx.getFilesDir() +  "/audiorecording.m4a";
    }

    /**
     * Converts ticks to milliseconds, e.g. 37 ticks gives 3,700.
     */
    public static int getRecordingTime() {
        return recording_time*100;
    }

    /**
     * False whenever nothing is loaded.
     */
    public static Boolean isCurrentFile(String fileName)
    {
        if(currentFileName!=null)
            return currentFileName.equals(fileName);
        return false;
    }
}

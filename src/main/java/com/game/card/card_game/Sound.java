/*
 * Plays two short effect sounds through a SoundPool and a background track through a MediaPlayer,
 * all loaded from raw resources in the constructor. background_music adds a completion listener
 * that rewinds and restarts the track, so it loops, then starts it. Pause and restart toggle it,
 * and destroy releases both players.
 */
package com.game.card.card_game;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class Sound {
    private SoundPool sound;
    private int correct;
    private int error;

    private MediaPlayer mediaPlayer;

    Sound(Context context) {
        // With a maximum of one stream, only one effect sound plays at a time.
        sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        mediaPlayer = MediaPlayer.create(context, R.raw.background);
        // Loading is asynchronous, so a play call made before loading finishes may stay silent.
        correct = sound.load(context, R.raw.correct, 1);
        error = sound.load(context, R.raw.error, 1);
    }

    public void play_sound_correct() {
        // Full left and right volume, priority 0, no loop (0), normal rate (1).
        sound.play(correct, 1, 1, 0, 0, 1);
    }

    public void play_sound_error() {
        sound.play(error, 1, 1, 0, 0, 1);
    }

    public void background_music() {
        //OnPreparedListener 생성
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start(); //준비되면 실행됨
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaPlayer.seekTo(0);  //반복 재생 설정
                playbackground_restart();
            }
        });
        // MediaPlayer.create() has already prepared it, so onPrepared does not come: start it here.
        mediaPlayer.start();
    }

    public void playbackground_pause() {
        // The null check lets pause run even after destroy has cleared the player.
        if(mediaPlayer!=null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void playbackground_destroy() {
        mediaPlayer.stop(); //음악 중지 및  mediaPlayer 객채 해제
        mediaPlayer.release();
        // After this, every method except pause must not be called.
        mediaPlayer = null;
        sound.release();
    }

    public void playbackground_restart() {
        mediaPlayer.start(); //음악 시작
    }
}

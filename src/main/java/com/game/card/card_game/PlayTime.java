/*
 * Wraps a Chronometer so the game clock can be started, paused and resumed without counting paused
 * time: pause stores the elapsed milliseconds in recordTime and restart moves the base back by
 * that amount.
 */
package com.game.card.card_game;

import android.os.SystemClock;
import android.widget.Chronometer;

//遊戲時間類別
public class PlayTime {
    public Chronometer chronometer;
    public long recordTime = 0;

    PlayTime(Chronometer chronometer, long recordTime) {
        this.chronometer = chronometer;
        this.recordTime = recordTime;
    }

    //遊戲時間開始
    public void playStart() {
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    //遊戲時間暫停
    public void playPause() {
        recordTime = SystemClock.elapsedRealtime() - chronometer.getBase();
        chronometer.stop();
    }

    //遊戲時間重來
    public void playRestart() {
        // If the clock was paused at 45 000 ms, the base is set 45 s before now, so the display
        // resumes at 00:45.
        chronometer.setBase(SystemClock.elapsedRealtime() - recordTime);
        chronometer.start();
    }

    //遊戲時間結束
    public void playStop() {
        chronometer.stop();
        // Only the stored pause time is cleared; the base stays where it was.
        recordTime = 0;
    }

}

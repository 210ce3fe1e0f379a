/*
 * Runs the easy memory game: sixteen image views show eight animal drawables, each twice, which
 * are shuffled, shown face up for two seconds and then turned to the logo. A tap flips a card, and
 * the drawable id stored in the view's tag is compared with the pending pick in choice; matched
 * pairs raise count. A one-second tick loop on the main Handler fills starttime, which gates taps,
 * while PlayTime drives the visible Chronometer. Lifecycle callbacks share the start, isPause,
 * noplay and okNetWork flags to pause the clock, show a resume dialog, or send the player to Wi‑Fi
 * settings and reload once the network is back. A finished game passes its elapsed time and level
 * to RecordActivity.
 */
package com.game.card.card_game;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

//簡單程式
public class EasyActivity extends AppCompatActivity {

    //宣告元件
    private int[] cards;
    /**
     * Drawable id of the first card of the current pair, or 0 when no card is pending; resource
     * ids are nonzero, so 0 cannot collide with a real card.
     */
    private int choice;
    /**
     * Pairs matched in this round; display resets it, and once it reaches 7 the next tap ends the
     * game.
     */
    private int count = 0;
    /**
     * Last delayed runnable posted to handler, either the reveal timeout or a mismatch flip-back;
     * onDestroy cancels only the one this points to.
     */
    private Runnable r;
    private Handler handler;
    private Context context;

    private ConnectivityManager cm;
    private NetworkInfo info;

    /**
     * list[i] shows cards[i]; both arrays hold 16 entries and are index-aligned.
     */
    private ImageView[] list;
    private AdView adView;
    private RecordActivity recordActivity;
    private PlayTime playtime;
    private Chronometer chronometer;
    private Sound sound;

    //旗圖類別
    private Flipit flipit = new Flipit();

    //控制開始遊戲,使遊戲重複
    private boolean start = false;
    //控制程式暫停
    private boolean isPause;
    //判斷遊戲完成
    private boolean isOver = false;
    //判斷網路,使其重複
    private boolean isNetWork = false;
    /**
     * Set when a resume found no network, so that the next connected resume before a game has
     * started reloads the activity once.
     */
    private boolean okNetWork = false;

    //禁止重複彈出遊戲開始
    private int noplay = 0;
    private long recordTime = 0;

    /**
     * Holds the tick runnable; a restart replaces it after the old loop is removed from the
     * handler.
     */
    private StartTime startTime;
    /**
     * Seconds counted by the tick loop since the start dialog was confirmed or since the last
     * reset to 0; taps are ignored while it is 1 or less.
     */
    private int starttime = 0;

    private String level = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy);

        //廣告
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        context = this;
        handler = new Handler();

        //實體牌組
        cards = new int[]{
                R.drawable.cow,
                R.drawable.bear,
                R.drawable.penguin,
                R.drawable.giraffe,
                R.drawable.goat,
                R.drawable.mouse,
                R.drawable.owl,
                R.drawable.elephant,
                R.drawable.cow,
                R.drawable.bear,
                R.drawable.penguin,
                R.drawable.giraffe,
                R.drawable.goat,
                R.drawable.mouse,
                R.drawable.owl,
                R.drawable.elephant
        };

        //虛擬牌組
        list = new ImageView[]{
                findViewById(R.id.imageView),
                findViewById(R.id.imageView2),
                findViewById(R.id.imageView3),
                findViewById(R.id.imageView4),
                findViewById(R.id.imageView5),
                findViewById(R.id.imageView6),
                findViewById(R.id.imageView7),
                findViewById(R.id.imageView8),
                findViewById(R.id.imageView9),
                findViewById(R.id.imageView10),
                findViewById(R.id.imageView11),
                findViewById(R.id.imageView12),
                findViewById(R.id.imageView13),
                findViewById(R.id.imageView14),
                findViewById(R.id.imageView15),
                findViewById(R.id.imageView16)
        };

        chronometer = findViewById(R.id.chronometer);
        // recordTime is still 0 here, so PlayTime starts with no carried-over time.
        playtime = new PlayTime(chronometer, recordTime);

        //遊戲音效
        sound = new Sound(context);
        sound.background_music();

        //取得ConnectivityManager物件
        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        //表示尚未開始遊戲,則無法暫停
        noplay = 0;
        //遊戲開始計時
        startTime = new StartTime();
        //另一Activity
        recordActivity = new RecordActivity();


        // Without a connection the start dialog is not shown here; the player is sent to Wi‑Fi
        // settings and onResume takes over.
        isNetWork = isConnected();
        if (isNetWork == true) {
            //執行遊戲開始函式
            startAlertDialog();
        } else {
            //執行網路開啟函式
            NetWorkOpen();
        }
    }

    public void onClick(View v) {
        // The tag is the drawable id set by display, turned into text so it can be parsed back; a
        // face-up or matched card has a null tag.
        final String tag = v.getTag() + "";
        final ImageView iv = (ImageView) v;
        switch (v.getId()) {
            // The ball button abandons the round: the clock stops, starttime goes back to 0 and
            // the deck is redealt while the tick loop keeps running, so taps work again after two
            // more ticks, about two seconds.
            case R.id.ball:
                playtime.playStop(); //暫停計時
                starttime = 0;   //停止計時
                display();
                sound.playbackground_restart();

                break;
            default:
                // Right after the start dialog the first tick sets starttime to 1 at once and the
                // second, a second later, sets it to 2, so taps count only from then.
                if (starttime <= 1) {   //計時未滿1秒禁止翻牌

                } else {
                    if (v.getTag() == null) {
                        break;
                    } else {
                        // Seven matched pairs leave only the last pair face down, so any tap now
                        // flips every card still holding a tag face up and ends the game without
                        // checking the pair.
                        if (count >= 7) {
                            for (int y = 0; y < list.length; y++) {
                                if (list[y].getTag() != null) {
                                    flipit.flipit(1, 100, list[y], cards[y]);
                                    list[y].setTag(null);
                                }
                            }

                            playtime.playStop();
                            starttime = 0;
                            isOver = true;
                            //將遊戲資料傳入RecordActivity
                            Intent intent = new Intent(context, RecordActivity.class);
                            // Milliseconds since the chronometer base was last set; PlayTime moves
                            // the base on start and restart so paused time is not counted.
                            intent.putExtra("time", (SystemClock.elapsedRealtime() - playtime.chronometer.getBase()));
                            isOver = true;
                            intent.putExtra("over", isOver);
                            level = "easy";
                            intent.putExtra("level", level);
                            //更換至下一個頁面
                            startActivity(intent);
                            finish();
                        } else {
                            // Flip the tapped card to its face; parsing the tag gives back the
                            // drawable id it was dealt.
                            flipit.flipit(1, 100, iv, Integer.parseInt(tag));
                            // First card of a pair: remember its id and clear its tag so a second
                            // tap on it stops at the null check above.
                            if (choice == 0) {
                                choice = Integer.parseInt(tag);
                                iv.setTag(null);
                            } else {
                                // Same drawable id means the pair matches; both cards keep null
                                // tags and stay face up.
                                if (choice == Integer.parseInt(tag)) {
                                    choice = 0;
                                    sound.play_sound_correct();
                                    count++;
                                    iv.setTag(null);
                                } else {
                                    // On a mismatch only the second card turns back to the logo
                                    // after 500 ms; it keeps its tag, so it can be tapped again.
                                    sound.play_sound_error();
                                    r = new Runnable() {
                                        @Override
                                        public void run() {
                                            flipit.flipit(-1, 100, iv, R.drawable.logo);
                                        }
                                    };
                                    handler.postDelayed(r, 500);
                                }
                            }
                        }
                        break;
                    }
                }
        }
    }

    //洗牌遊戲
    public void display() {
        //將點擊變數歸零
        choice = 0;
        //將配對完成變數歸零
        count = 0;
        Shuffle shuffle = new Shuffle();  //產生洗牌物件
        // Shuffle swaps entries in place, so cards stays a permutation of the same 16 ids and
        // list[i] later shows the new cards[i].
        shuffle.shuffle(cards);           //呼叫洗牌方法

        //處理虛擬牌組
        for (int a = 0; a < list.length; a++) {
            list[a].setTag(null);
        }
        // After the clearing pass every tag is null, so each view is dealt the card at its own
        // index and tagged with that drawable id.
        for (int b = 0; b < list.length; b++) {
            if (list[b].getTag() == null) {
                //翻牌一開始的動畫效果
                flipit.flipit_start(1, 200, list[b], cards[b]);
                list[b].setTag(cards[b]);
            }
        }
        //翻牌一開始的動畫秒數
        r = new Runnable() {    //開始動畫時間
            @Override
            public void run() {
                for (int c = 0; c < list.length; c++) {
                    flipit.flipit_start(-1, 200, list[c], R.drawable.logo);
                }
                playtime.playStart();
            }
        };
        handler.postDelayed(r, 2000);   //開始遊戲動畫秒數
    }

    //開始遊戲
    public void startAlertDialog() {
        AlertDialog.Builder startbuilder = new AlertDialog.Builder(context);
        startbuilder.setCancelable(false);
        startbuilder.setTitle(R.string.alertDialog_description);
        startbuilder.setMessage(R.string.alertDialog_introduction);
        startbuilder.setPositiveButton(R.string.alertDialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The OK button starts the tick loop and deals only when no game is running or
                // paused.
                if (start == false && isPause == false) {
                    //開始遊戲計時
                    startTime.start();
                    // Posting with no delay makes the first tick run at once, setting starttime to
                    // 1.
                    handler.post(startTime.runnable);
                    //洗牌
                    display();
                    //啟動遊戲旗圖判斷
                    start = true;
                }
            }
        });
        startbuilder.setNegativeButton(R.string.alertDialog_point, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The points button opens the records screen with over false, so no name entry is
                // offered there.
                Intent intent = new Intent(context, RecordActivity.class);
                isOver = false;
                intent.putExtra("over", isOver);
                level = "easy";
                intent.putExtra("level", level);
                startActivity(intent);
                finish();

            }
        });
        startbuilder.setNeutralButton(R.string.alertDialog_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        startbuilder.show();
    }

    //彈出視窗控制是否暫停
    private void stopAlertDialog() {
        AlertDialog.Builder stopbuilder = new AlertDialog.Builder(context);
        stopbuilder.setCancelable(false);
        stopbuilder.setTitle(R.string.alertDialog_stop_title);
        stopbuilder.setMessage(R.string.alertDialog_stop_message);
        stopbuilder.setPositiveButton(R.string.alertDialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //繼續遊戲
                if (isPause == false) {
                    sound.playbackground_restart();
                    playtime.playRestart();
                }
            }
        });
        stopbuilder.setNegativeButton(R.string.alertDialog_stop_restart, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //重玩
                // onResume set start for going on; a new game clears it and counts on a new tick loop.
                start = false;
                handler.removeCallbacks(startTime.runnable);
                startTime = new StartTime();
                starttime = 0;
                // The new start dialog finds start and isPause both false, so its OK button posts
                // the new tick runnable and deals a fresh deck.
                startAlertDialog();
                noplay = 0;
            }
        });
        stopbuilder.show();
    }

    //判斷網路
    private boolean isConnected() {
        info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        return info != null && info.isConnected();
    }

    //重整畫面
    public void reload() {
        // Restarts this activity with its own intent and no transition, so onCreate checks the
        // network again and can show the start dialog.
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    //開啟網路
    public void NetWorkOpen() {
        Toast.makeText(context, R.string.warning_network, Toast.LENGTH_SHORT).show();
        // The system Wi‑Fi settings open over this activity; onResume rechecks the connection on
        // return.
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    //返回鍵
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.alertDialog_exit_end)
                    .setIcon(R.drawable.exit)
                    .setPositiveButton(R.string.alertDialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EasyActivity.this.finish();
                        }
                    })
                    .setNegativeButton(R.string.alertDialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
        // Back is consumed and asks for confirmation before finishing. Other keys keep their default.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        adView.resume();
        super.onResume();
        isNetWork = isConnected();

        if (isNetWork == true) {
            // Network is back but no game has started yet: reload to reach the start dialog.
            if (start == false && okNetWork == true) {
                reload();          //執行重整
                okNetWork = false;
            }
            // Returning from a pause during play shows the pause dialog once; noplay becomes 1 and
            // only the restart button sets it back to 0, so later pauses in the same game take the
            // else branch in onPause.
            if (isPause == true && noplay == 0) {
                noplay++;
                stopAlertDialog(); //執行暫停提示
                isPause = false;
                start = true;
            } else {
                sound.playbackground_restart();
            }
        } else {
            // Still no network: send the player to settings again and remember to reload once
            // connected.
            NetWorkOpen();
            okNetWork = true;
        }
    }

    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
        // Only a running, unpaused game stops the clock and stores recordTime; otherwise only the
        // music is paused.
        if (isPause == false && start == true && noplay == 0) {
            try {
                sound.playbackground_pause();     //執行背景音樂暫停
                playtime.playPause();             //執行暫停計時
                isPause = true;
                start = false;
            } catch (NullPointerException e) {

            }
        } else {
            sound.playbackground_pause();
        }
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
        try {
            sound.playbackground_destroy();   //執行背景音樂結束
            isPause = false;
            start = false;
            count = 0;
            noplay = 0;
            starttime = 0;
            okNetWork = false;
            // Cancels the pending reveal or flip-back runnable and the tick loop so neither runs
            // after the activity is gone.
            handler.removeCallbacks(r);       //清空handler
            handler.removeCallbacks(startTime.runnable);  //計時清空
            isOver = false;
        } catch (NullPointerException e) {

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; other items go to the default handling.
        return id == R.id.action_settings || super.onOptionsItemSelected(item);
    }

    //開始遊戲時間類別
    class StartTime extends Thread {
        /**
         * Each run adds one to starttime and posts itself again a second later on the activity's
         * handler, so the count keeps rising until the runnable is removed.
         */
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                starttime++;
                handler.postDelayed(runnable, 1000);  //時間計時幾秒後執行
                System.out.println("" + starttime);
            }
        };
    }
}

/*
 * Shows the leaderboard for one level and, after a finished game, asks for a name to save the
 * result. It reads the time, over and level extras from the starting intent, opens the Firebase
 * Realtime Database path card_gmae/<level> and attaches a child listener that adds each record to
 * a list kept sorted by ascending time and shown through PlayerAdapter. A spinner stays up until a
 * record arrives or the name dialog is closed. The name field is capped by AdnNameLengthFilter,
 * and a confirmed name is pushed as a new Player record.
 */
package com.game.card.card_game;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

//紀錄歷史類別
public class RecordActivity extends AppCompatActivity {
    //宣告變數
    private Context context;

    private boolean isOver = false;
    private String level = "";

    /**
     * Milliseconds the finished game took, formatted as mm:ss in the name dialog.
     */
    private long time = 0;  //遊戲完成時間
    private AdView adView;

    private Player player;
    private ListView listView;

    //資料庫
    private FirebaseDatabase database;
    private DatabaseReference myRef;
    private ProgressDialog progressDialog;
    private List<Player> list;
    private PlayerAdapter adapter;
    private ChildEventListener childEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        //廣告
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        listView = findViewById(R.id.listView);

        context = this;

        //將遊戲資料由EasyActivity傳入
        Intent intent = getIntent();
        // Without extras, time stays 0 and isOver false, as when arriving from the start dialog's
        // points button.
        time = intent.getLongExtra("time", time);   //遊戲完成時間取得
        isOver = intent.getBooleanExtra("over", isOver);
        level = intent.getStringExtra("level");

        //firbase連接
        database = FirebaseDatabase.getInstance();
        String dataName = "card_gmae/%s";
        // Records are grouped per level; if no level extra is sent, %s formats null as the text
        // null.
        myRef = database.getReference(String.format(dataName, level));

        list = new ArrayList<>();
        adapter = new PlayerAdapter(context, list);
        listView.setAdapter(adapter);

        progressDialog = new ProgressDialog(context);
        // Cancelable, so the player can dismiss the spinner when the path has no records and no
        // name dialog closes it.
        progressDialog.setCancelable(true);
        progressDialog.setMessage("載入資料中...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        // Only a finished game asks for a name; a plain visit just lists records.
        if (isOver == true) {
            startAlertDialog();
        }

        // Fires once for every existing record, then again for each new push, including this
        // player's own entry, until onDestroy removes it. The list is sorted again each time.
        childEventListener = myRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Each record needs name and time children; the time text is parsed as an int and
                // then widened to long.
                String name = dataSnapshot.child("name").getValue().toString();
                long speed = Integer.parseInt(dataSnapshot.child("time").getValue().toString());
                player = new Player(name, speed);
                list.add(player);

                // Ascending by time, so the fastest result comes first; equal times compare as 0.
                Collections.sort(list, new Comparator<Player>() {
                    @Override
                    public int compare(Player o1, Player o2) {
                        if (o1.getTime() == o2.getTime()) {
                            return 0;
                        } else {
                            return o1.getTime() > o2.getTime() ? 1 : -1;
                        }
                    }
                });
                adapter.notifyDataSetChanged();

                if (adapter.getCount() > 0) {
                    // Scrolls to the last row, which holds the slowest time in the sorted list.
                    listView.setSelection(adapter.getCount() - 1);
                }
                // Any arriving record ends the loading spinner.
                progressDialog.dismiss();
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void startAlertDialog() {
        AlertDialog.Builder startbuilder = new AlertDialog.Builder(context);
        startbuilder.setCancelable(false);
        startbuilder.setTitle(R.string.alertDialog_over);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView textView = new TextView(context);
        // For time 125 400 ms, min is 2 and sec is 125 400 % 60 000 / 1000 = 5, shown as 02:05;
        // leftover milliseconds are dropped.
        long min = time/60000;          //分
        long sec = time%60000/1000;     //秒
        textView.setText(getResources().getString(R.string.text_time) + " " + String.format("%02d:%02d", min, sec));
        textView.setTextSize(20);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView);

        final EditText edit = new EditText(context);
        InputFilter[] filters = new InputFilter[1];
        // Every edit passes through this filter, keeping the name within its character cap.
        filters[0] = new AdnNameLengthFilter();
        edit.setFilters(filters);
        edit.setHorizontallyScrolling(false);
        edit.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        edit.setHint(R.string.edit_name);
        layout.addView(edit);

        startbuilder.setView(layout);
        startbuilder.setPositiveButton(R.string.alertDialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A blank or whitespace-only name reopens a fresh dialog with a hint toast; the
                // saved name itself is not trimmed.
                if ("".equals(edit.getText().toString().trim())) {
                    startAlertDialog();
                    Toast.makeText(context, R.string.editText_name, Toast.LENGTH_SHORT).show();
                } else {
                    player = new Player(edit.getText().toString(), time);
                    // push adds a child under a generated key, and the listener above then adds
                    // this record to the list.
                    myRef.push().setValue(player);
                    progressDialog.dismiss();
                }
            }
        });
        startbuilder.setNegativeButton(R.string.alertDialog_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Leaving without a name saves nothing and only ends the spinner.
                progressDialog.dismiss();
            }
        });
        startbuilder.show();
    }

    //返回首頁
    public void onClick(View view) {
        // Returns to the home screen and closes the records screen.
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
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
                            RecordActivity.this.finish();
                        }
                    })
                    .setNegativeButton(R.string.alertDialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
        // Back is consumed and asks for confirmation before finishing; other keys keep their
        // default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        adView.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        // Detaches the child listener so no more records are added after the screen is gone.
        myRef.removeEventListener(childEventListener);
        super.onDestroy();
    }

    //過濾輸入名字長度
    public class AdnNameLengthFilter implements InputFilter {
        /**
         * Chosen on each call: 3 when either the current text or the incoming text contains
         * Chinese, as CharUtil.isChinese judges, otherwise 5.
         */
        private int nMax;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharUtil c = new CharUtil();
            if (c.isChinese(dest.toString()) || c.isChinese(source.toString())) {
                nMax = 3;
            } else {
                nMax = 5;
            }
            // Room left once the replaced range dend - dstart is taken out of the current text;
            // with "abcd" in the field, nothing selected and "xyz" typed at the end, 5 - (4 - 0) =
            // 1, so only "x" is kept.
            int nLen = nMax - (dest.length() - (dend - dstart));
            if (nLen <= 0) {
                // No room left: the incoming text is dropped.
                return "";
            }
            if (nLen >= end - start) {
                // Null tells the framework to accept source unchanged.
                return null;
            } else {
                return source.subSequence(start, start + nLen);
            }
        }
    }
}

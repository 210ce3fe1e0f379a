/*
 * Home screen: it shows activity_main, and its onClick handler opens EasyActivity.
 */
package com.game.card.card_game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

//首頁
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    //開始遊戲
    public void onClick(View view) {
        Intent intent = new Intent(this, EasyActivity.class);
        startActivity(intent);
        // Finishing drops the home screen, so leaving the game does not return to it.
        finish();
    }
}

/*
 * Shows Player records in the platform's two-line list item, with the name on the first line and
 * the time as minutes and seconds on the second.
 */
package com.game.card.card_game;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

//紀錄列表, 一列一筆: 名字與時間
public class PlayerAdapter extends ArrayAdapter<Player> {

    public PlayerAdapter(Context context, List<Player> list) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        Player player = getItem(position);
        // Written as mm:ss, the way RecordActivity's dialog shows the time.
        long min = player.getTime() / 60000;          //分
        long sec = player.getTime() % 60000 / 1000;   //秒
        ((TextView) view.findViewById(android.R.id.text1)).setText(player.getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(String.format("%02d:%02d", min, sec));
        return view;
    }
}

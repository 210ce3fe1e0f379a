/*
 * One finished game's name and time, set only in the constructor; the two getters are read as its
 * stored fields.
 */
package com.game.card.card_game;

//玩家紀錄類別
public class Player {
    private String name;
    /**
     * Finish time in milliseconds.
     */
    private long time;

    public Player(String name, long time) {
        this.name = name;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }
}

/*
 * Shuffles an int array in place by swapping each position with a randomly chosen index anywhere
 * in the array, possibly itself; only swaps happen, so the same values remain.
 */
package com.game.card.card_game;

//洗牌類別
public class Shuffle {

    public void shuffle(int[] poker) {
        for (int i = 0; i < poker.length; i++) {
            int who = (int) (Math.random() * poker.length);
            int n1 = poker[i];
            poker[i] = poker[who];
            poker[who] = n1;
        }
    }
}

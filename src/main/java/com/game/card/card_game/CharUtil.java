package com.game.card.card_game;

//判斷中文字
public class CharUtil {

    /**
     * True when the text holds at least one Chinese (Han) character.
     */
    public boolean isChinese(String text) {
        return text.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN);
    }
}

/*
 * Holds the app-specific C2D_MESSAGE permission name as a constant string.
 */
package com.game.card.card_game;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.game.card.card_game.permission.C2D_MESSAGE";
    }
}

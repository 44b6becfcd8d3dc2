/*
 * Callbacks through which the board reports piece changes and game events.
 */
package com.garleno.isla5.game1.interfacegame;

public interface OnGameActionListener {
    public static enum PieceAction {
        NEW, SHIFT, CLEAR, UNDO;
    }

    /**
     * Grid sends 0 as fromLine for NEW and as toLine for CLEAR.
     */
    public void pieceAction(int column, int fromLine, int toLine, PieceAction action);

    public void play();

    public void onGameFinish();
}

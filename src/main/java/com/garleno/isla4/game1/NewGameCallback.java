package com.garleno.isla4.game1;

// Notified when a new game starts.
public interface NewGameCallback {
  /**
   * Called with no arguments, so receivers get no game state with it.
   */
  void onNewGame();
}

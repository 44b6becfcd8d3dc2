package com.garleno.isla5.game1.interfacegame;

import android.util.Log;

import com.garleno.isla5.game1.pieces.PieceType;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Grid is a basic game board where the pieces are located
 */
public class Grid {

	/**
	 * values to add new piece
	 */
	private static final int NEW_FROM = 0;

	/**
	 * Shared by every Grid instance, because newRandomPiece is static and reads it. Building a new
	 * Grid replaces the piece types that all grids draw from.
	 */
	static List<Integer> listIntegerTiposPiezas = new ArrayList<Integer>();

	/**
	 * basic grid structure is represented as a matrix
	 */
	private char[][] grid;	

	/**
	 * COLS is the number of columns
	 */
	private final int COLS;

	/**
	 * LINES is the number of lines
	 */
	private final int LINES;

	/**
	 * PIECE_TYPES is the number of piece different types
	 */
	private final int PIECE_TYPES;

    private OnGameActionListener listener;


	public Grid(int cols, int lines, int piece_types){
		// Cleared first so the list holds exactly the four new types. Otherwise indices 0..3 in
		// newRandomPiece would keep returning the old ones.
		listIntegerTiposPiezas.clear();
        this.COLS = cols;
        this.LINES = lines;
		this.PIECE_TYPES = piece_types;
        this.grid = new char[COLS][LINES];

		selectPiezasInGame();
	}

	/**
	 * Picks four distinct piece types (0..5) to be used in this game
	 */
	private  void selectPiezasInGame(){
		// getRandom(0,5) is inclusive, giving six candidates. Each retry loop below redraws until
		// its value differs from the earlier picks, so the list gets four distinct values.
		int pieza1 = getRandom(0,5);
		int pieza2 = getRandom(0,5);
		while(pieza1 ==pieza2){
			pieza2 = getRandom(0,5);
		}

		int pieza3 = getRandom(0,5);
		while(pieza1==pieza3 || pieza2==pieza3){
			pieza3 = getRandom(0,5);
		}

		int pieza4 = getRandom(0,5);
		while(pieza1==pieza4 || pieza2==pieza4 || pieza3==pieza4){
			pieza4 = getRandom(0,5);
		}

		listIntegerTiposPiezas.add(pieza1);
		listIntegerTiposPiezas.add(pieza2);
		listIntegerTiposPiezas.add(pieza3);
		listIntegerTiposPiezas.add(pieza4);
		Log.v("Level","TiposPiezas 1= "+pieza1);
		Log.v("Level","TiposPiezas 2= "+pieza2);
		Log.v("Level","TiposPiezas 3= "+pieza3);
		Log.v("Level","TiposPiezas 4= "+pieza4);

	}

		/**
		 * Returns a pseudo-random number between min and max, inclusive.
		 * The difference between min and max can be at most
		 * <code>Integer.MAX_VALUE - 1</code>.
		 *
		 * @param min Minimum value
		 * @param max Maximum value.  Must be greater than min.
		 * @return Integer between min and max, inclusive.
		 * @see java.util.Random#nextInt(int)
		 */
		public static int getRandom(int min, int max) {
			Random rand = new Random();
			// The bound is max - min + 1 so that max is included. For example, (0,5) gives
			// nextInt(6), which yields 0..5. A new Random is created on every call.
			return rand.nextInt((max - min) + 1) + min;
		}

    /**
     * clears all pieces in grid with type equal to the type passed as an argument
     * @param type is the piece type that's meant to be removed
     * @return the number of removed pieces
     */
    int clearPiecesOfType(char type){
        int counter = 0;
        for(int c = 0; c < COLS; c++) {
            for(int l = LINES - 1; l >= 0; l--) {
                // Empty slots are never counted or cleared, even when type is ' '.
                if(grid[c][l] != ' '
                        && grid[c][l] == type){
                    clearPiece(c,l);
                  counter++;
                }
            }
        }
      return counter; //counter is the number of pieces removed
    }


    /**
     * adds new random pieces to every col that has empty slots
     */
    void newPieces(){
        for(int c = 0; c < COLS; c++) {
            boolean hasNext = true;
            // Scans bottom to top. Each empty slot pulls down the nearest movable piece above it.
            // Once none is left, this slot and every empty one above it get a new random piece.
            for(int l = LINES - 1; l >= 0; l--) {
                if(grid[c][l] == ' ' && hasNext) {
                    hasNext = checkColAndShift(c, l);
                }
                if(!hasNext && grid[c][l] == ' ') {
                    grid[c][l] = newRandomPiece(PIECE_TYPES);
                    // New pieces are reported with fromLine NEW_FROM (0). The listener must be set
                    // before this runs.
                    listener.pieceAction(c, NEW_FROM, l, OnGameActionListener.PieceAction.NEW);
                }
            }
        }
    }

    /**
     * Moves the nearest movable piece above lineOffset down into lineOffset
     * @return true if a piece was shifted, false if none was found
     */
    private boolean checkColAndShift(int column, int lineOffset) {
        for(int line = lineOffset - 1; line >= 0; line--) {
            // Non-movable pieces are skipped over, so they stay in place and pieces above them can
            // fall past them.
            if(grid[column][line] != ' ' && PieceType.valueOf(grid[column][line]).isMovable()) {
                grid[column][lineOffset] = grid[column][line];
                listener.pieceAction(column, line, lineOffset, OnGameActionListener.PieceAction.SHIFT);
                grid[column][line] = ' ';
                return true;
            }
        }
        return false;
    }

    void clearPiece(int c , int l){
        grid[c][l] = ' ';
        // For CLEAR, the cleared line is passed as fromLine and NEW_FROM as toLine.
        listener.pieceAction(c, l, NEW_FROM, OnGameActionListener.PieceAction.CLEAR);
    }

    void addPiece(char type, int c,int l) {
       grid[c][l] = type;
    }


    static char newRandomPiece(int piece_types) {
		// Picks one of the four types chosen in selectPiezasInGame. This needs a Grid to have been
		// constructed so the list has four entries.
		int piezaRandom =getRandom(0,3);
		Log.v("Level","newRandomPiece= "+piezaRandom);
		Log.v("Level","newRandomPiece char type= "+getPiezaRandomChar(listIntegerTiposPiezas.get(piezaRandom)));

		return getPiezaRandomChar(listIntegerTiposPiezas.get(piezaRandom));
	}



	public  static char getPiezaRandomChar(int i){
		Log.v("Level","getPiezaRandomChar= "+i);
		// Values outside 1..5, including 0, map to 'A'.
		switch(i){
			case 1:
				return 'B';
			case 2:
				return 'C';
			case 3:
				return 'D';
			case 4:
				return 'E';
			case 5:
				return 'F';
			default:
				return'A';
		}
	}



	public char getPiece(int c, int l){
        return grid[c][l];
    }

    public int getCols() {
        return COLS;
    }
    
    public int getLines() {
        return LINES;
    }

    public void setOnPlayListener(OnGameActionListener listener) {
        this.listener = listener;
    }
    
 
    @Override
    public String toString() {
        String model = "";
        // Prints line by line, so the output is the transpose of the [column][line] storage.
        for(int l = 0; l < LINES; l++){
        	for(int c = 0; c < COLS; c++) 
        		model += grid[c][l] + " ";
        	model += "\n";
        }
    	return model;
    }

}

/*
 * Keeps a local SQLite file of islands, game results, children, special-mission photos, and story
 * and brave completions, and answers the queries the screens and the sender need. On the first run
 * comprovarBasedeDades copies a bundled asset database into the app's databases directory on a
 * background AsyncTask. On later runs it adds the rows for islands 4 and 5 when they are absent.
 * Most methods build a new helper, open the database, run their statements and close it before
 * returning, and they all reuse the shared db and dbHelper fields, so calls on one instance
 * replace each other's handles. Rows saved under the child id "-" are left out of sending and are
 * later reassigned to a real child by updateAllPreviousRecords and
 * updateAllPreviousSpecialMisions.
 */
package com.garleno.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.garleno.pack.Child;
import com.garleno.pack.GameResultado;
import com.garleno.pack.IOUtils;
import com.garleno.pack.Resultado_Isla;
import com.garleno.pack.SpecialMision;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Database {

	/**
	 * Used to resolve the files directory, to open assets and to build each new helper.
	 */
	private Context context;

	/**
	 * Handle currently open. Each opening method overwrites it, and most of them close it again
	 * before they return.
	 */
	private SQLiteDatabase db;
	/**
	 * Starts null and is replaced by most calls. close, deletAllDatabase and eliminarChildById use
	 * whichever helper was assigned last, so one of the open methods or another query must have
	 * run first.
	 */
	private DataBaseHelper dbHelper;
	
	/**
	 * Stays empty until comprovarBasedeDades fills it. checkDataBase and copyDataBase build their
	 * paths from it, so that method has to run before either of them.
	 */
	private String DB_PATH = "";
	/**
	 * Name of the copied file on the device. It is the only name checkDataBase looks for.
	 */
	private static String DB_NAME_OUT= "dinoadventures.db";
	/**
	 * Name of the read-only asset that copyDataBase streams from.
	 */
	private String DB_NAME = "dinoadventuresES.sqlite";

	/**
	 * Holds the copy task started by comprovarBasedeDades. Nothing in this class waits for it to
	 * finish.
	 */
	protected InitTaskCopiarBD copiarBasedeDatos;

	/**
	 * Only stores the context. No file or database work happens until a method is called.
	 */
	public Database(Context context){
		this.context = context;
	}

	/**
	 * Returns whether the copied file already existed at the moment of the call. When it returns
	 * false the copy is still running in the background, so the caller cannot yet count on the
	 * file being present.
	 */
	public boolean comprovarBasedeDades(){
		String packageName = context.getFilesDir().getPath();
		// Drops the last path segment of the files directory and appends "databases/", for example
		// "/data/data/pkg/files" becomes "/data/data/pkg/databases/".
		DB_PATH = packageName.substring(0, packageName.lastIndexOf("/"))+"/databases/";

		boolean existe = checkDataBase();

		if (!existe) {

			copiarBasedeDatos = new InitTaskCopiarBD();
			// The context passed to execute is ignored by doInBackground, which uses the outer
			// context through copyDataBase.
			copiarBasedeDatos.execute(context);
		}
		else{
			// Island seeding is skipped on the run that starts the copy, so after a fresh copy it
			// first happens on a later call.
			checkNewIsla(4); // check si existeix la Isla id=4
			checkNewIsla(5);
		}

		return existe;
	}

	/**
	 * Tests only that the file exists, not its size or its contents.
	 */
	private boolean checkDataBase(){
		File f = new File(DB_PATH, DB_NAME_OUT); 
		return f.exists();
	}

	/**
	 * Creates the target directory if needed and then streams the asset to DB_PATH plus
	 * DB_NAME_OUT, replacing any file already there. An IOException from opening or copying
	 * reaches doInBackground.
	 */
	private void copyDataBase() throws IOException{
		//Open your local db as the input stream
		File f = new File(DB_PATH);
		// Without the directory, the FileOutputStream constructor below would throw
		// FileNotFoundException.
		if(!f.exists()){
			f.mkdirs();
		}

		InputStream myInput = context.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME_OUT;

		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		//transfer bytes from the inputfile to the outputfile
		IOUtils.copy(myInput, myOutput);

		//Close the streams
		myOutput.flush();
		// The output is flushed before it is closed so the whole copy reaches the file.
		myOutput.close();
		myInput.close();
	}

	/**
	 * Copies the database off the UI thread. onPostExecute does nothing, so no caller is told when
	 * the copy ends or whether it worked.
	 */
	protected class InitTaskCopiarBD extends AsyncTask<Context, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Context... params) {
			try {
				// A failed copy is only logged. The task still returns "completo" in both cases.
				copyDataBase();
				Log.v("DB","Base de dades copiada");
			} catch (IOException e) {
				Log.v("DB","IO exception No existeix bd copiem");
			}
			return "completo";
		}
		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * Same as openRead: both take the readable database. It returns this so calls can be chained,
	 * and it sets the dbHelper that the delete methods need.
	 */
	public Database open() throws SQLException {
		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getReadableDatabase();
		return this;
	}

	public Database openRead() throws SQLException {
		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getReadableDatabase();
		return this;
	}

	/**
	 * Writable variant. This class's own writers open their own handles instead of relying on it.
	 */
	public Database openWrite() throws SQLException {
		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes both the handle and the helper. Both fields start null, so an open or query call must
	 * come first.
	 */
	public void close() {
		db.close();
		dbHelper.close();
	}


	// ************************
	// *** Base de dades ***
	// ************************

	/* esborrar llistat de nens i resultados. */
	public void deletAllDatabase(){

		// Empties ChildrenList first and then Resultados. The error flags returned by both deletes
		// are discarded. SpecialMisions, ResultadosBrave, ResultadosCuentos and Islas are left as
		// they are.
		eliminarChildenList();
		eliminarChildenRegisters();
	}


	/* Checam si existeix la isla idIsla; si no, la inserim. */
	private void checkNewIsla(int idIsla) {
		// Reads and closes the database before inserting, because each insert method opens its own
		// helper and handle.
		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getReadableDatabase();

		try {
			// The id is written into the SQL text, so the args array stays empty.
			String sql = "SELECT id FROM Islas WHERE id='" + idIsla + "'";
			String[] args = new String[] {  };

			Cursor cur = db.rawQuery(sql, args);

			if (cur.moveToFirst()){

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}
			else{

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}

				// Only 4 and 5 are passed in from comprovarBasedeDades. Any other missing id would
				// fall into the else branch and insert island 5's row.
				if(idIsla == 4){
					insertNewIsla();
				} else {
					insertNewIsla5();

				} 
			}
		} catch (SQLException e) {
			Log.v("NewIsla","SQLException checkNewIsla= "+ e.getMessage());
		}
	}

	/**
	 * Inserts a fixed island 5 row with games 51, 52 and 53, all with progress type '1', so in
	 * isRecordTipoProgress a higher result counts as the record for each of them. Skill lists are
	 * stored as comma-separated text for getAllIslas to split. An SQLException is only logged.
	 */
	private void insertNewIsla5() {
		dbHelper = new DataBaseHelper(context);
		try {
			db = dbHelper.getWritableDatabase();
			db.execSQL("INSERT INTO Islas (game3skills,game2skills,game1skills,id_game3,id_game2,id_game1,id,nom,game1nom,game1progress,game2nom,game2progress,game3nom,game3progress) " +
			"VALUES ('1,3,5','2,3,8','2,4,7','53','52','51','5','La isla de los Animales','Une las burbujas','1','¡No veo nada!','1','Encuentra los animales perdidos','1')");
		} catch (SQLException e) {
			Log.v("NewIsla","SQLException e" + e.getMessage());
		}				
		db.close();
	}

	/**
	 * Deletes every row of Resultados using the helper from an earlier call. It returns true when
	 * the delete failed.
	 */
	private boolean eliminarChildenRegisters(){
		boolean error = false;
		try {
			db = dbHelper.getWritableDatabase();
			db.execSQL("DELETE FROM Resultados");
		} catch (SQLException e) {
			error = true;
			db.close();
		}				
		db.close();
		return error;
	}

	/**
	 * Deletes every row of ChildrenList in the same way and returns true on failure.
	 */
	private boolean eliminarChildenList(){
		boolean error = false;
		try {
			db = dbHelper.getWritableDatabase();
			db.execSQL("DELETE FROM ChildrenList");
		} catch (SQLException e) {
			error = true;
			db.close();
		}				
		db.close();
		return error;
	}

	/**
	 * Removes the child rows matching id_child and returns true on failure. String.valueOf turns a
	 * null id into the text "null", so nothing is matched in that case. Results stored for that
	 * child are not removed.
	 */
	public boolean eliminarChildById(String id){
		boolean error = false;
		try {
			db = dbHelper.getWritableDatabase();
			db.execSQL("DELETE FROM ChildrenList WHERE id_child=?", new Object[] { String.valueOf(id) });
		} catch (SQLException e) {
			error = true;
			db.close();
		}				
		db.close();
		return error;
	}

	// ***********************************
	// ****** Tabla de resultados ******
	// ***********************************


	public boolean insertNewListResultado(List<GameResultado> resultadoList){

		// Inserts each result with enviado=1, so getAllResultadosToSend never returns these rows.
		// There is no transaction: an SQLException stops the loop, keeps the rows already inserted
		// and returns true. An empty list inserts nothing and returns false.
		boolean error = false;
		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getWritableDatabase();

		try {
			for(GameResultado resultado : resultadoList){

				String creaPrimeraPartida = "INSERT INTO Resultados (id_hijo,id_padre,id_juego,resultado,fecha,superado,enviado) " +
						"VALUES (?,?,?,?,?,?,1)";
				// Each getter goes through String.valueOf, so a null field is bound as the text
				// "null".
				db.execSQL(creaPrimeraPartida, new Object[] { String.valueOf(resultado.getId_hijo()), String.valueOf(resultado.getId_padre()), String.valueOf(resultado.getId_juego()), String.valueOf(resultado.getResultado()), String.valueOf(resultado.getFecha()), String.valueOf(resultado.getSuperado()) });
			}

		} catch (SQLException e) {
			error = true;
		}
		db.close();
		return error;
	}

	/**
	 * Stores a result as unsent (enviado=0). If the insert worked and superado is 1, it returns
	 * isRecord's answer instead of the error flag. Worked cases: an insert that fails returns
	 * true. A passed result that sets a record returns true. A failed result (superado 0) that
	 * inserts fine returns false.
	 */
	public boolean insertNewResultado(GameResultado resultado){

		Log.v("Record","insertNewResultado");

		boolean error = false;
		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getWritableDatabase();

		try {
			String creaPrimeraPartida = "INSERT INTO Resultados (id_hijo,id_padre,id_juego,resultado,fecha,superado,enviado) " +
					"VALUES (?,?,?,?,?,?,0)";
			db.execSQL(creaPrimeraPartida, new Object[] { String.valueOf(resultado.getId_hijo()), String.valueOf(resultado.getId_padre()), String.valueOf(resultado.getId_juego()), String.valueOf(resultado.getResultado()), String.valueOf(resultado.getFecha()), String.valueOf(resultado.getSuperado()) });

		} catch (SQLException e) {
			error = true;
		}

		// The handle is closed before isRecord runs, because isRecord opens its own helper and
		// handle.
		db.close();
		if(!error && resultado.getSuperado() == 1){
			error = isRecord(resultado);
		}
		return error;
	}

	/** check si el resultado es record */
	public boolean isRecord(GameResultado resultado){

		// Reads the first character of id_juego as the island and the second as the game. "53"
		// gives island 5, game 3, which looks up game3progress of island 5. An id shorter than two
		// characters or with a non-digit there throws an exception that is not caught here.
		int idIlla = Integer.parseInt(resultado.getId_juego().subSequence(0, 1).toString());
		int idGame = Integer.parseInt(resultado.getId_juego().subSequence(1, 2).toString());

		Log.v("Record","idIlla=" + idIlla);
		Log.v("Record","idGame=" + idGame);

		// Returns -1 when no Islas row has that id.
		int tipoProgress = getTipoGameProgress(idIlla, idGame);

		Log.v("Record","tipoProgress=" + tipoProgress);

		// Only progress types 0 and 1 are compared. Any other value, including -1, means the
		// result is not a record.
		if(tipoProgress != -1 && (tipoProgress == 0 || tipoProgress == 1)){
			return isRecordTipoProgress(tipoProgress,resultado);
		}
		return false;
	}

	/** tipoProgress 1: el record es el resultat mes alt; 0: el mes baix */
	public boolean isRecordTipoProgress(int tipoProgress, GameResultado resultado){

		// Compares the new result with this child's earlier passed results for the same game. Only
		// rows with a smaller fecha count, so the row just inserted by insertNewResultado, which
		// has the same fecha, is left out. With no earlier rows it returns true. An SQLException
		// returns false.
		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getReadableDatabase();

		try {
			String sql = "";
			String[] args = new String[] { };

			Cursor cur = null;

			// Both cases run the same query. Only the comparison in the loop below depends on
			// tipoProgress, and isRecord passes only 0 or 1.
			switch (tipoProgress) {
			case 0:
				sql = "SELECT resultado FROM Resultados WHERE id_juego=? AND id_hijo=? AND superado=1 AND fecha<?";
				args = new String[] { String.valueOf(resultado.getId_juego()), String.valueOf(resultado.getId_hijo()), String.valueOf(resultado.getFecha()) };
				cur = db.rawQuery(sql, args);			
				break;
			case 1:
				sql = "SELECT resultado FROM Resultados WHERE id_juego=? AND id_hijo=? AND superado=1 AND fecha<?";
				args = new String[] { String.valueOf(resultado.getId_juego()), String.valueOf(resultado.getId_hijo()), String.valueOf(resultado.getFecha()) };
				cur = db.rawQuery(sql, args);
				break;
			}

			boolean trobat = false;

			if (cur.moveToFirst()){
				trobat = true;
				do {
					if(tipoProgress == 1){
						// Both values are parsed as int on every step. Non-numeric text throws
						// NumberFormatException, which this catch does not handle.
						int result = Integer.parseInt(resultado.getResultado());
						int resultatAnt = Integer.parseInt(cur.getString(0));

						// Type 1, higher is better: the first earlier result above the new one
						// ends the search with false. A tie still counts as a record. For example,
						// a new 80 against earlier 70 and 80 gives true, and against an earlier 90
						// gives false.
						if (result < resultatAnt){
							trobat = false;
							break;
						}
					} else {
						int result = Integer.parseInt(resultado.getResultado());
						int resultatAnt = Integer.parseInt(cur.getString(0));

						// Type 0, lower is better: the first earlier result below the new one
						// clears the flag. For example, a new 30 against an earlier 25 gives
						// false.
						if (result > resultatAnt){
							trobat = false;
							break;
						} 
					}
				}while (cur.moveToNext());

				Log.v("Record","Trobat=" + trobat);

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
				return trobat;
			}
			else{
				Log.v("Record","No hi ha resultats");
				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
				return true;
			}

		} catch (SQLException e) {

			if(db!=null){
				db.close();
			}
			return false;
		}
	}

	/**
	 * Returns every unsent result that has a real child id, newest first, each with its table id
	 * so serResultadoEnviado can flag it later. Returns an empty list when there are no rows or on
	 * an SQLException.
	 */
	public List<GameResultado> getAllResultadosToSend(){

		Log.v("EnviadorInfo","getAllResultadosToSend");

		List<GameResultado> gameList = new ArrayList<GameResultado>();

		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getReadableDatabase();

		try {
			String sql = "";
			String[] args = new String[] { };


			String id = "-";
			// Rows saved under the child id "-" stay out of sending until updateAllPreviousRecords
			// gives them a real child.
			sql = "SELECT id_hijo,id_padre,id_juego,resultado,fecha,superado,id FROM Resultados WHERE id_hijo<>'" + id + "' AND enviado=0  ORDER BY  fecha DESC";
			Cursor cur = db.rawQuery(sql, args);

			if (cur.moveToFirst()){

				do {
					GameResultado item = new GameResultado();

					item.setId_hijo(cur.getString(0));
					item.setId_padre(cur.getString(1));
					item.setId_juego(cur.getString(2));

					item.setResultado(cur.getString(3));
					item.setFecha(cur.getString(4));
					item.setSuperado(cur.getInt(5));
					item.setIdGameResultado(cur.getInt(6));

					gameList.add(item);					

				}while (cur.moveToNext());

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}
			else{
				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
				return gameList;
			}

		} catch (SQLException e) {
			Log.v("EnviadorInfo","SQLException e= "+ e.getMessage());
			if(db!=null){
				db.close();
			}
		}

		return gameList;
	}

	/**
	 * Returns every result for one game and child, oldest first, whether passed or not and whether
	 * sent or not. The table id is not read, so the items' idGameResultado is left unset. An empty
	 * list comes back on no rows or on an SQLException.
	 */
	public List<GameResultado> getResultadosByIdGame(String idGame, String idChild){

		List<GameResultado> gameList = new ArrayList<GameResultado>();

		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getReadableDatabase();

		try {
			String sql = "";
			String[] args = new String[] { };

			sql = "SELECT id_hijo,id_padre,id_juego,resultado,fecha,superado FROM Resultados WHERE id_juego=? AND  id_hijo=?  ORDER BY  fecha ASC";
			args = new String[] { String.valueOf(idGame), String.valueOf(idChild) };
			Cursor cur = db.rawQuery(sql, args);

			if (cur.moveToFirst()){

				do {
					GameResultado item = new GameResultado();

					item.setId_hijo(cur.getString(0));
					item.setId_padre(cur.getString(1));
					item.setId_juego(cur.getString(2));
					item.setResultado(cur.getString(3));
					item.setFecha(cur.getString(4));
					item.setSuperado(cur.getInt(5));

					gameList.add(item);

				}while (cur.moveToNext());

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}
			else{
				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
				return gameList;
			}

		} catch (SQLException e) {

			if(db!=null){
				db.close();
			}
		}

		return gameList;
	}

	/**
	 * Sets enviado=1 on the row whose id was loaded by getAllResultadosToSend. An id that matches
	 * no row changes nothing and still returns false. It returns true only when an SQLException is
	 * thrown.
	 */
	public boolean serResultadoEnviado(GameResultado result){
		boolean error = false;
		dbHelper = new DataBaseHelper(context);
		try {
			db = dbHelper.getWritableDatabase();
			db.execSQL("UPDATE Resultados SET enviado=1 WHERE id='" + result.getIdGameResultado()+ "'");

		} catch (SQLException e) {
			Log.v("Foto","SQLException e= "+ e.getMessage());
			error = true;
		}				
		db.close();
		return error;
	}

	/**
	 * Reads the progress type of game 1, 2 or 3 on the given island from game1progress,
	 * game2progress or game3progress. It returns -1 when the island row is missing or an
	 * SQLException is thrown. For island 4 game 1 it returns 0, from the '0' stored by
	 * insertNewIsla.
	 */
	public int getTipoGameProgress(int idIlla, int idGame){

		Log.v("Record","getTipoGameProgress idIlla=" + idIlla);
		Log.v("Record","getTipoGameProgress idGame=" + idGame);

		int tipoProgress = -1;

		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getReadableDatabase();

		try {
			String sql = "";
			String[] args = new String[] { };

			Cursor cur = null;
			// No branch assigns the cursor for a game number outside 1 to 3. isRecord takes that
			// number from a single digit of id_juego.
			switch (idGame) {
			case 1:
				sql = "SELECT game1progress FROM Islas WHERE id='" + idIlla + "'";
				cur = db.rawQuery(sql, args);
				break;
			case 2:
				sql = "SELECT game2progress FROM Islas WHERE id='" + idIlla + "'";
				cur = db.rawQuery(sql, args);
				break;
			case 3:
				sql = "SELECT game3progress FROM Islas WHERE id='" + idIlla + "'";
				cur = db.rawQuery(sql, args);
				break;
			}

			if (cur.moveToFirst()){
				tipoProgress = cur.getInt(0);

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}

			}
			else{

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}

		} catch (SQLException e) {

			if(db!=null){
				db.close();
			}
		}

		return tipoProgress;

	}


	// ***************************
	// ****** Tabla Islas ******
	// ***************************

	public List<Resultado_Isla> getAllIslas(){

		// Builds one Resultado_Isla per Islas row, ordered by id. Each island row carries three
		// games with an id, a name, a progress type and a skill list.
		Log.v("Dashboard","getAllIslas");

		List<Resultado_Isla> gameList = new ArrayList<Resultado_Isla>();

		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getReadableDatabase();

		try {
			String sql = "";
			String[] args = new String[] { };

			sql = "SELECT id,nom,id_game1,game1nom,game1progress,id_game2,game2nom,game2progress,id_game3,game3nom,game3progress,game1skills,game2skills,game3skills FROM Islas ORDER BY id";
			Cursor cur = db.rawQuery(sql, args);

			if (cur.moveToFirst()){

				do {
					Resultado_Isla item = new Resultado_Isla();

					item.setIdIsla(cur.getInt(0));
					item.setNomIsla(cur.getString(1));

					item.setIdGame1(cur.getInt(2));
					item.setNomGame1(cur.getString(3));
					item.setTipoGame1(cur.getInt(4));

					item.setIdGame2(cur.getInt(5));
					item.setNomGame2(cur.getString(6));
					item.setTipoGame2(cur.getInt(7));

					item.setIdGame3(cur.getInt(8));
					item.setNomGame3(cur.getString(9));
					item.setTipoGame3(cur.getInt(10));

					Log.v("Dashboard","cur.getString(11)= "+cur.getString(11));
					Log.v("Dashboard","cur.getString(12)= "+cur.getString(12));
					Log.v("Dashboard","cur.getString(13)= "+cur.getString(13));

					// Splits the comma text into a list, so '1,3,5' becomes ["1","3","5"].
					// Arrays.asList gives a fixed-size list, so adding to or removing from it
					// throws UnsupportedOperationException.
					item.setSkillsGame1(Arrays.asList(cur.getString(11).split(",")));
					item.setSkillsGame2(Arrays.asList(cur.getString(12).split(",")));
					item.setSkillsGame3(Arrays.asList(cur.getString(13).split(",")));

					gameList.add(item);

				}while (cur.moveToNext());

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}
			else{

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
				return gameList;
			}

		} catch (SQLException e) {
			Log.v("Dashboard","getAllIslas SQLException= "+e.getMessage());
			if(db!=null){
				db.close();
			}
		}

		return gameList;
	}

	// ***************************
	// ******* FOTOS ********
	// ***************************

	public boolean insertSpecialMision(Child hijo, SpecialMision special) {
		// Updates or inserts a photo row. The lookup uses the mission's own id and child id, while
		// the write uses hijo's id, or the text '-' when hijo is null;
		// updateAllPreviousSpecialMisions later fills those '-' rows in. It returns true on an
		// SQLException.
		Log.v("Foto","insertSpecialMision= ");
		boolean error = false;

		int idSpecial = existeixSpecialMision(special);
		Log.v("Foto","existeixSpecialMision=  " + idSpecial);
		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getWritableDatabase();
		try {
			if(idSpecial == -1){
				Log.v("Foto","INSERT");
				if (hijo != null) {
					String trackResposta = "INSERT INTO SpecialMisions (id_special,id_child,urlfoto) " +
							"VALUES (?,?,?)";
					// A new row keeps the mission id, the child id and the photo URL, each bound
					// as text.
					db.execSQL(trackResposta, new Object[] { String.valueOf(special.getIdSpecialMision()), String.valueOf(hijo.getId_child()), String.valueOf(special.getUrlFoto()) });
				} else {
					String trackResposta = "INSERT INTO SpecialMisions (id_special,id_child,urlfoto) " +
							"VALUES (?,'-',?)";
					db.execSQL(trackResposta, new Object[] { String.valueOf(special.getIdSpecialMision()), String.valueOf(special.getUrlFoto()) });
				}

			}else{
				Log.v("Foto","UPDATE");
				if(hijo != null){
					// Keeps the row found by existeixSpecialMision and replaces its photo URL and
					// child.
					db.execSQL("UPDATE SpecialMisions SET urlfoto=?,id_child=? WHERE id=?", new Object[] { String.valueOf(special.getUrlFoto()), String.valueOf(hijo.getId_child()), String.valueOf(idSpecial) });
				} else {
					db.execSQL("UPDATE SpecialMisions SET urlfoto=?,id_child='-' WHERE id=?", new Object[] { String.valueOf(special.getUrlFoto()), String.valueOf(idSpecial) });
				}

			}

		} catch (SQLException e) {
			Log.v("Foto","SQLException e= "+ e.getMessage());
			error = true;
		}				
		db.close();
		return error;


	}

	/**
	 * Returns the table id of the first SpecialMisions row that matches the mission and child ids.
	 * It returns -1 when there is none or on an SQLException.
	 */
	public int existeixSpecialMision(SpecialMision special){
		Log.v("Foto","existeixSpecialMision");
		Log.v("Foto","existeixSpecialMision idSpecial=" + special.getIdSpecialMision());
		Log.v("Foto","existeixSpecialMision id_child=" + special.getId_child());

		int idSpecial = -1;

		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getReadableDatabase();
		try {
			String sql = "SELECT id FROM SpecialMisions WHERE id_special=? AND id_child=?";
			String[] args = new String[] { String.valueOf(special.getIdSpecialMision()), String.valueOf(special.getId_child()) };

			Cursor cur = db.rawQuery(sql, args);

			if (cur.moveToFirst()){
				Log.v("Foto","cur.moveToFirst()");

				idSpecial = cur.getInt(0);

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}
			else{

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}
		} catch (SQLException e) {

			if(db!=null){
				db.close();
			}
		}
		return idSpecial;
	}

	/**
	 * Moves every result stored under child "-" to the given child and parent. It returns true
	 * only when there were such rows and every update ran. The updates are separate statements, so
	 * an SQLException partway leaves the earlier rows already changed and returns false.
	 */
	public boolean updateAllPreviousRecords(String idChild, String idPadre) {
		Log.v("Database","updateAllPreviousRecords");

		boolean modificat = false;

		List<String> ids = getResultadosToUpdate();

		Log.v("Database","ids size= " + ids.size());

		if(ids.size()>0){
			try{
				dbHelper = new DataBaseHelper(context);
				db = dbHelper.getWritableDatabase();
				for (String id : ids) {
					db.execSQL("UPDATE Resultados SET id_hijo=?,id_padre=? WHERE id=?", new Object[] { String.valueOf(idChild), String.valueOf(idPadre), String.valueOf(id) });
					Log.v("Database","UPDATE child= " + idChild);
				}
				modificat =  true;
			} catch (SQLException e) {
				Log.v("Database","UPDATE expec= "+ e.getMessage());

				if(db!=null){
					db.close();
				}
			}
		}
		return modificat;
	}


	/**
	 * Collects the table ids of results stored under child "-" as decimal text, so id 7 becomes
	 * "7". An empty list comes back on no rows or on an SQLException.
	 */
	public List<String> getResultadosToUpdate(){

		List<String> gameList = new ArrayList<String>();

		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getReadableDatabase();

		try {
			String sql = "";
			String[] args = new String[] { };


			String id = "-";
			sql = "SELECT id FROM Resultados WHERE id_hijo='" + id + "'";

			Cursor cur = db.rawQuery(sql, args);

			if (cur.moveToFirst()){

				do {

					gameList.add("" + cur.getInt(0)); 
					Log.v("Database","getResultadosToUpdate new id= "+cur.getInt(0));
				}while (cur.moveToNext());

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}
			else{

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
				return gameList;
			}

		} catch (SQLException e) {

			if(db!=null){
				db.close();
			}
		}

		return gameList;
	}


	/**
	 * Goes through every stored photo URL, not only the rows under "-". It replaces each "-" in
	 * the URL with idChild and sets id_child on the rows that had that URL. For example, child
	 * "12" and URL "a-b" give "a12b". A URL with no "-" stays the same, but its rows still get
	 * id_child set. The returned flag works as in updateAllPreviousRecords.
	 */
	public boolean updateAllPreviousSpecialMisions(String idChild) {
		Log.v("Database","updateAllPreviousSpecialMisions");

		boolean modificat = false;

		List<String> urlsFotos = getSpecialMisionsUrlFotosForUpdate();
		if(urlsFotos.size()>0){
			try{
				dbHelper = new DataBaseHelper(context);
				db = dbHelper.getWritableDatabase();
				for (String urlFoto : urlsFotos) {
					String newUrlFoto = urlFoto.replace("-", idChild);
					// SQLite column names ignore case, so urlFoto and urlfoto name the same
					// column.
					db.execSQL("UPDATE SpecialMisions SET id_child=?, urlFoto=? WHERE urlfoto=?", new Object[] { String.valueOf(idChild), String.valueOf(newUrlFoto), String.valueOf(urlFoto) });
					Log.v("Database","UPDATE id= " + idChild + " and foto= " + newUrlFoto);
				}
				modificat =  true;
			} catch (SQLException e) {
				Log.v("Database","UPDATE expec= "+ e.getMessage());

				if(db!=null){
					db.close();
				}
			}
		}

		return modificat;
	}

	/**
	 * Returns the urlfoto values of every SpecialMisions row in id order.
	 */
	public List<String> getSpecialMisionsUrlFotosForUpdate(){
		// The list holds every child's URLs, including duplicates. It is empty when the table has
		// no rows or an SQLException is thrown.
		Log.v("Database","getSpecialMisionsUrlFotosForUpdate");

		List<String> specialsFotos = new ArrayList<String>();

		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getReadableDatabase();

		try {
			String sql = "";
			String[] args = new String[] { };

			sql = "SELECT urlfoto FROM SpecialMisions ORDER BY id";

			Cursor cur = db.rawQuery(sql, args);

			if (cur.moveToFirst()){

				do {
					Log.v("Database","new Id trobat=" + cur.getInt(0));
					specialsFotos.add(cur.getString(0)); 
				}while (cur.moveToNext());

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}
			else{

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
				return specialsFotos;
			}

		} catch (SQLException e) {

			if(db!=null){
				db.close();
			}
		}

		return specialsFotos;
	}

	/**
	 * Looks up the photo URL for one island mission and child. It returns "" when there is no row
	 * or on an SQLException, so callers test for an empty string rather than null.
	 */
	public String existeixFotoEspecial(int isla, int mision, String childId) {
		Log.v("Foto","existeixFotoEspecial");
		Log.v("Foto","existeixSpecialMision isla=" + isla);
		Log.v("Foto","existeixSpecialMision mision=" + mision);
		Log.v("Foto","existeixSpecialMision childId=" + childId);

		String uriForo = "";

		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getReadableDatabase();
		try {
			String sql = "SELECT urlfoto FROM SpecialMisions WHERE id_special=? AND id_child=?";
			// "" + isla + mision joins the two numbers as text rather than adding them: island 3,
			// mission 2 gives "32", not "5".
			String[] args = new String[] { "" + isla + mision, String.valueOf(childId) };

			Cursor cur = db.rawQuery(sql, args);

			if (cur.moveToFirst()){
				Log.v("Foto","cur.moveToFirst()");

				uriForo = cur.getString(0);

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}
			else{

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}
		} catch (SQLException e) {
			Log.v("Foto","foto exception= "+ e.getMessage());
			if(db!=null){
				db.close();
			}
		}
		return uriForo;
	}


	// ************************
	// *** DAILY BRAVE SHOW ***
	// ************************

	public boolean insertNewBrave(GameResultado resultado) {
		// Records a brave completion once per child and brave id, with the brave id taken from
		// id_juego. A repeat is skipped and returns false. It returns true only on an
		// SQLException.
		boolean error = false;

		int idBrave = existeixBrave(resultado);

		dbHelper = new DataBaseHelper(context);

		try {
			db = dbHelper.getWritableDatabase();
			if(idBrave == -1){
				String creaPrimeraPartida = "INSERT INTO ResultadosBrave (id_hijo,id_brave,fecha,enviado) " +
						"VALUES (?,?,?,0)";
				db.execSQL(creaPrimeraPartida, new Object[] { String.valueOf(resultado.getId_hijo()), String.valueOf(resultado.getId_juego()), String.valueOf(resultado.getFecha()) });
			}

		} catch (SQLException e) {
			error = true;
		}				
		db.close();
		return error;
	}

	/**
	 * Returns the table id of the child's row for that brave id, or -1 when there is none or on an
	 * SQLException.
	 */
	private int existeixBrave(GameResultado resultado){
		int idSpecial = -1;

		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getReadableDatabase();
		try {
			String sql = "SELECT id FROM ResultadosBrave WHERE id_hijo=? AND id_brave=?";
			String[] args = new String[] { String.valueOf(resultado.getId_hijo()), String.valueOf(resultado.getId_juego()) };

			Cursor cur = db.rawQuery(sql, args);

			if (cur.moveToFirst()){
				Log.v("Foto","cur.moveToFirst()");

				idSpecial = cur.getInt(0);

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}
			else{

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}
		} catch (SQLException e) {

			if(db!=null){
				db.close();
			}
		}
		return idSpecial;
	}

	// ************************
	// *** TALLER HISTORIES ***
	// ************************

	public boolean insertNewHistory(GameResultado resultado) {
		// Records a story completion once per child and story id, with the story id taken from
		// id_juego. A repeat is skipped and returns false, and an SQLException returns true.
		boolean error = false;

		int idHistory = existeixHistory(resultado);

		dbHelper = new DataBaseHelper(context);

		try {
			db = dbHelper.getWritableDatabase();
			if(idHistory == -1){
				String creaPrimeraPartida = "INSERT INTO ResultadosCuentos (id_hijo,id_cuento,fecha,enviado) " +
						"VALUES (?,?,?,0)";
				db.execSQL(creaPrimeraPartida, new Object[] { String.valueOf(resultado.getId_hijo()), String.valueOf(resultado.getId_juego()), String.valueOf(resultado.getFecha()) });
			}

		} catch (SQLException e) {
			error = true;
		}				
		db.close();
		return error;
	}

	/**
	 * Returns the table id of the child's row for that story id, or -1 when there is none or on an
	 * SQLException.
	 */
	private int existeixHistory(GameResultado resultado){
		int idSpecial = -1;

		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getReadableDatabase();
		try {
			String sql = "SELECT id FROM ResultadosCuentos WHERE id_hijo=? AND id_cuento=?";
			String[] args = new String[] { String.valueOf(resultado.getId_hijo()), String.valueOf(resultado.getId_juego()) };

			Cursor cur = db.rawQuery(sql, args);

			if (cur.moveToFirst()){
				Log.v("Foto","cur.moveToFirst()");

				idSpecial = cur.getInt(0);

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}
			else{

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}
		} catch (SQLException e) {

			if(db!=null){
				db.close();
			}
		}
		return idSpecial;
	}


	// *************************
	// **********  HIJOS *******
	// *************************

	public boolean insertNewChild(Child hijo){
		// Adds one child row and returns true when the insert throws. Null fields are stored as
		// the text "null" because of String.valueOf.
		boolean error = false;
		dbHelper = new DataBaseHelper(context);
		try {
			db = dbHelper.getWritableDatabase();
			// valors enllaçats com a parametres perque el nom pot contenir cometes
			db.execSQL("INSERT INTO ChildrenList (id_child,data,nom,urifoto,id_padre) VALUES (?,?,?,?,?)",
					new Object[] { String.valueOf(hijo.getId_child()), String.valueOf(hijo.getData_naixament()), String.valueOf(hijo.getNom()), String.valueOf(hijo.getUrifotoLocal()), String.valueOf(hijo.getId_padre()) });
		} catch (SQLException e) {
			Log.v("Resposta","SQLException e" + e.getMessage());
			error = true;
		}				
		db.close();
		return error;
	}


	/**
	 * Returns the children of one parent in the database's own order, since the query has no ORDER
	 * BY. An empty list comes back on no rows or on an SQLException.
	 */
	public List<Child> getListChilds(String idPadre){

		List<Child> listHijos = new ArrayList<Child>();

		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getReadableDatabase();

		try {
			String sql = "";
			String[] args = new String[] { };

			sql = "SELECT id_child,data,nom,urifoto,id_padre FROM ChildrenList WHERE id_padre=?";
			args = new String[] { String.valueOf(idPadre) };

			Cursor cur = db.rawQuery(sql, args);

			if (cur.moveToFirst()){

				do {
					Child hijo = new Child();
					hijo.setId_child(cur.getString(0));
					hijo.setData_naixament(cur.getString(1));
					hijo.setNom(cur.getString(2));
					hijo.setUrifotoLocal(cur.getString(3));
					hijo.setId_padre(cur.getString(4));
					listHijos.add(hijo);

				}while (cur.moveToNext());
				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}
			else{

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}

		} catch (SQLException e) {
			if(db!=null){
				db.close();
			}
		}

		return listHijos;
	}

	/**
	 * Returns five flags where index i is true if the child has story i+1. All five start as
	 * false, so an SQLException partway leaves the remaining flags false.
	 */
	public List<Boolean> existeixHistoryDashboardList(String id_child){
		List<Boolean> listHistories = new ArrayList<Boolean>();
		listHistories.add(false);
		listHistories.add(false);
		listHistories.add(false);
		listHistories.add(false);
		listHistories.add(false);

		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getReadableDatabase();
		try {
			String sql1 = "SELECT id FROM ResultadosCuentos WHERE id_hijo=? AND id_cuento=1";
			String[] args = new String[] { String.valueOf(id_child) };

			// One query per story id, from 1 to 5, all sharing the same child argument.
			Cursor cur = db.rawQuery(sql1, args);

			if (cur.moveToFirst()){
				listHistories.set(0, true);
				cur.close();
			}else{
				listHistories.set(0, false);
				if (cur != null) {
					cur.close();
				}
			}

			String sql2 = "SELECT id FROM ResultadosCuentos WHERE id_hijo=? AND id_cuento=2";

			Cursor cur2 = db.rawQuery(sql2, args);
			if (cur2.moveToFirst()){
				listHistories.set(1, true);
				cur2.close();
			}
			else{
				listHistories.set(1, false);
				if (cur2 != null) {
					cur2.close();
				}
			}

			String sql3 = "SELECT id FROM ResultadosCuentos WHERE id_hijo=? AND id_cuento=3";

			Cursor cur3 = db.rawQuery(sql3, args);
			if (cur3.moveToFirst()){
				listHistories.set(2, true);
				cur3.close();
			}
			else{
				listHistories.set(2, false);
				if (cur3 != null) {
					cur3.close();
				}
			}

			String sql4 = "SELECT id FROM ResultadosCuentos WHERE id_hijo=? AND id_cuento=4";

			Cursor cur4 = db.rawQuery(sql4, args);
			if (cur4.moveToFirst()){
				listHistories.set(3, true);
				cur4.close();
			}
			else{
				listHistories.set(3, false);
				if (cur4 != null) {
					cur4.close();
				}
			}

			String sql5 = "SELECT id FROM ResultadosCuentos WHERE id_hijo=? AND id_cuento=5";

			Cursor cur5 = db.rawQuery(sql5, args);
			if (cur5.moveToFirst()){
				listHistories.set(4, true);
				cur5.close();
			}
			else{
				listHistories.set(4, false);
				if (cur5 != null) {
					cur5.close();
				}
			}

			if(db!=null){
				db.close();
			}

		} catch (SQLException e) {
			Log.v("Dashboard","SQLException existeixHistoryDashboard= "+e.getMessage());
			if(db!=null){
				db.close();
			}
		}

		return listHistories;
	}

	/**
	 * Returns five flags where index i is true if the child has brave i+1. It follows the same
	 * pattern and defaults as existeixHistoryDashboardList.
	 */
	public List<Boolean> existeixBraveDashboardList(String id_child){
		List<Boolean> listBrave = new ArrayList<Boolean>();
		listBrave.add(false);
		listBrave.add(false);
		listBrave.add(false);
		listBrave.add(false);
		listBrave.add(false);

		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getReadableDatabase();
		try {
			String sql1 = "SELECT id FROM ResultadosBrave WHERE id_hijo=? AND id_brave=1";
			String[] args = new String[] { String.valueOf(id_child) };

			Cursor cur = db.rawQuery(sql1, args);

			if (cur.moveToFirst()){
				listBrave.set(0, true);
				cur.close();
			}else{
				listBrave.set(0, false);
				if (cur != null) {
					cur.close();
				}
			}

			String sql2 = "SELECT id FROM ResultadosBrave WHERE id_hijo=? AND id_brave=2";

			Cursor cur2 = db.rawQuery(sql2, args);
			if (cur2.moveToFirst()){
				listBrave.set(1, true);
				cur2.close();
			}
			else{
				listBrave.set(1, false);
				if (cur2 != null) {
					cur2.close();
				}
			}

			String sql3 = "SELECT id FROM ResultadosBrave WHERE id_hijo=? AND id_brave=3";

			Cursor cur3 = db.rawQuery(sql3, args);
			if (cur3.moveToFirst()){
				listBrave.set(2, true);
				cur3.close();
			}
			else{
				listBrave.set(2, false);
				if (cur3 != null) {
					cur3.close();
				}
			}

			String sql4 = "SELECT id FROM ResultadosBrave WHERE id_hijo=? AND id_brave=4";

			Cursor cur4 = db.rawQuery(sql4, args);
			if (cur4.moveToFirst()){
				listBrave.set(3, true);
				cur4.close();
			}
			else{
				listBrave.set(3, false);
				if (cur4 != null) {
					cur4.close();
				}
			}

			String sql5 = "SELECT id FROM ResultadosBrave WHERE id_hijo=? AND id_brave=5";

			Cursor cur5 = db.rawQuery(sql5, args);
			if (cur5.moveToFirst()){
				listBrave.set(4, true);
				cur5.close();
			}
			else{
				listBrave.set(4, false);
				if (cur5 != null) {
					cur5.close();
				}
			}

			if(db!=null){
				db.close();
			}

		} catch (SQLException e) {
			Log.v("Dashboard","SQLException existeixHistoryDashboard= "+e.getMessage());
			if(db!=null){
				db.close();
			}
		}

		return listBrave;
	}

	/**
	 * Returns true when the child has the given story and false otherwise or on an SQLException.
	 * The variable named error carries that found result.
	 */
	public boolean existeixHistoryDashboard(String idHijo, String id_cuento){
		boolean error = false;
		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getReadableDatabase();
		try {
			String sql = "SELECT id FROM ResultadosCuentos WHERE id_hijo=? AND id_cuento=?";
			String[] args = new String[] { String.valueOf(idHijo), String.valueOf(id_cuento) };

			Cursor cur = db.rawQuery(sql, args);

			if (cur.moveToFirst()){
				Log.v("Foto","cur.moveToFirst()");
				error = true;
				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}
			else{
				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}
		} catch (SQLException e) {
			Log.v("Dashboard","SQLException existeixHistoryDashboard= "+e.getMessage());

			if(db!=null){
				db.close();
			}
		}
		return error;
	}


	/**
	 * Returns true when the child has the given brave record and false otherwise or on an
	 * SQLException.
	 */
	public boolean existeixBraveDashboard(String idHijo, String id_brave){
		boolean error = false;
		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getReadableDatabase();
		try {
			String sql = "SELECT id FROM ResultadosBrave WHERE id_hijo=? AND id_brave=?";
			String[] args = new String[] { String.valueOf(idHijo), String.valueOf(id_brave) };

			Cursor cur = db.rawQuery(sql, args);

			if (cur.moveToFirst()){
				error = true;
				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}
			else{
				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}
		} catch (SQLException e) {
			Log.v("Dashboard","SQLException existeixBraveDashboard= "+e.getMessage());

			if(db!=null){
				db.close();
			}
		}
		return error;
	}

	/**
	 * Counts the child's result rows for each of the 15 games, passed or not, in the order 11, 12,
	 * 13, 21 and so on up to 53. The index is (island−1)*3 + (game−1): game 42 goes to 3*3+1 = 10.
	 */
	public List<Integer> qttGameDashboardList(String id_child){
		List<Integer> listGames = new ArrayList<Integer>();
		listGames.add(0);
		listGames.add(0);
		listGames.add(0);
		listGames.add(0);
		listGames.add(0);
		listGames.add(0);
		listGames.add(0);
		listGames.add(0);
		listGames.add(0);
		listGames.add(0);
		listGames.add(0);
		listGames.add(0);
		listGames.add(0);
		listGames.add(0);
		listGames.add(0);

		// Reset to zero after each game so its counts do not add up across games.
		int qtt = 0;

		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getReadableDatabase();
		try {
			// SELECT * is used only to step through the rows. Each game's count is the number of
			// rows the cursor visits.
			String sql1 = "SELECT * FROM Resultados WHERE id_hijo=? AND id_juego=11";
			String[] args = new String[] { String.valueOf(id_child) };

			Cursor cur = db.rawQuery(sql1, args);

			if (cur.moveToFirst()){

				do {
					qtt = qtt + 1;

				}while (cur.moveToNext());

				listGames.set(0, qtt);
				cur.close();


			}else{
				listGames.set(0, 0);
				if (cur != null) {
					cur.close();
				}
			}
			qtt=0;

			String sql2 = "SELECT * FROM Resultados WHERE id_hijo=? AND id_juego=12";
			Cursor cur2 = db.rawQuery(sql2, args);

			if (cur2.moveToFirst()){

				do {
					qtt = qtt + 1;

				}while (cur2.moveToNext());

				listGames.set(1, qtt);
				cur2.close();
			} else{
				listGames.set(1, 0);
				if (cur2 != null) {
					cur2.close();
				}
			}
			qtt=0;

			String sql3 = "SELECT * FROM Resultados WHERE id_hijo=? AND id_juego=13";
			Cursor cur3 = db.rawQuery(sql3, args);

			if (cur3.moveToFirst()){

				do {
					qtt = qtt + 1;

				}while (cur3.moveToNext());

				listGames.set(2, qtt);
				cur3.close();
			} else{
				listGames.set(2, 0);
				if (cur3 != null) {
					cur3.close();
				}
			}
			qtt=0;

			String sql4 = "SELECT * FROM Resultados WHERE id_hijo=? AND id_juego=21";
			Cursor cur4 = db.rawQuery(sql4, args);

			if (cur4.moveToFirst()){

				do {
					qtt = qtt + 1;

				}while (cur4.moveToNext());

				listGames.set(3, qtt);
				cur4.close();
			} else{
				listGames.set(3, 0);
				if (cur4 != null) {
					cur4.close();
				}
			}
			qtt=0;

			String sql5 = "SELECT * FROM Resultados WHERE id_hijo=? AND id_juego=22";
			Cursor cur5 = db.rawQuery(sql5, args);

			if (cur5.moveToFirst()){

				do {
					qtt = qtt + 1;

				}while (cur5.moveToNext());

				listGames.set(4, qtt);
				cur5.close();
			} else{
				listGames.set(4, 0);
				if (cur5 != null) {
					cur5.close();
				}
			}
			qtt=0;

			String sql6 = "SELECT * FROM Resultados WHERE id_hijo=? AND id_juego=23";
			Cursor cur6 = db.rawQuery(sql6, args);

			if (cur6.moveToFirst()){

				do {
					qtt = qtt + 1;

				}while (cur6.moveToNext());

				listGames.set(5, qtt);
				cur6.close();
			} else{
				listGames.set(5, 0);
				if (cur6 != null) {
					cur6.close();
				}
			}
			qtt=0;

			String sql7 = "SELECT * FROM Resultados WHERE id_hijo=? AND id_juego=31";
			Cursor cur7 = db.rawQuery(sql7, args);

			if (cur7.moveToFirst()){

				do {
					qtt = qtt + 1;

				}while (cur7.moveToNext());

				listGames.set(6, qtt);
				cur7.close();
			} else{
				listGames.set(6, 0);
				if (cur7 != null) {
					cur7.close();
				}
			}
			qtt=0;

			String sql8 = "SELECT * FROM Resultados WHERE id_hijo=? AND id_juego=32";
			Cursor cur8 = db.rawQuery(sql8, args);

			if (cur8.moveToFirst()){

				do {
					qtt = qtt + 1;

				}while (cur8.moveToNext());

				listGames.set(7, qtt);
				cur8.close();
			} else{
				listGames.set(7, 0);
				if (cur8 != null) {
					cur8.close();
				}
			}
			qtt=0;

			String sql9 = "SELECT * FROM Resultados WHERE id_hijo=? AND id_juego=33";
			Cursor cur9 = db.rawQuery(sql9, args);

			if (cur9.moveToFirst()){

				do {
					qtt = qtt + 1;

				}while (cur9.moveToNext());

				listGames.set(8, qtt);
				cur9.close();
			} else{
				listGames.set(8, 0);
				if (cur9 != null) {
					cur9.close();
				}
			}
			qtt=0;

			String sql10 = "SELECT * FROM Resultados WHERE id_hijo=? AND id_juego=41";
			Cursor cur10 = db.rawQuery(sql10, args);

			if (cur10.moveToFirst()){

				do {
					qtt = qtt + 1;

				}while (cur10.moveToNext());

				listGames.set(9, qtt);
				cur10.close();
			} else{
				listGames.set(9, 0);
				if (cur10 != null) {
					cur10.close();
				}
			}
			qtt=0;

			String sql11 = "SELECT * FROM Resultados WHERE id_hijo=? AND id_juego=42";
			Cursor cur11 = db.rawQuery(sql11, args);

			if (cur11.moveToFirst()){

				do {
					qtt = qtt + 1;

				}while (cur11.moveToNext());

				listGames.set(10, qtt);
				cur11.close();
			} else{
				listGames.set(10, 0);
				if (cur11 != null) {
					cur11.close();
				}
			}
			qtt=0;

			String sql12 = "SELECT * FROM Resultados WHERE id_hijo=? AND id_juego=43";
			Cursor cur12 = db.rawQuery(sql12, args);

			if (cur12.moveToFirst()){

				do {
					qtt = qtt + 1;

				}while (cur12.moveToNext());

				listGames.set(11, qtt);
				cur12.close();
			} else{
				listGames.set(11, 0);
				if (cur12 != null) {
					cur12.close();
				}
			}
			qtt=0;

			String sql13 = "SELECT * FROM Resultados WHERE id_hijo=? AND id_juego=51";
			Cursor cur13 = db.rawQuery(sql13, args);

			if (cur13.moveToFirst()){

				do {
					qtt = qtt + 1;

				}while (cur13.moveToNext());

				listGames.set(12, qtt);
				cur13.close();
			} else{
				listGames.set(12, 0);
				if (cur13 != null) {
					cur13.close();
				}
			}
			qtt=0;

			String sql14 = "SELECT * FROM Resultados WHERE id_hijo=? AND id_juego=52";
			Cursor cur14 = db.rawQuery(sql14, args);

			if (cur14.moveToFirst()){

				do {
					qtt = qtt + 1;

				}while (cur14.moveToNext());

				listGames.set(13, qtt);
				cur14.close();
			} else{
				listGames.set(13, 0);
				if (cur14 != null) {
					cur14.close();
				}
			}
			qtt=0;

			String sql15 = "SELECT * FROM Resultados WHERE id_hijo=? AND id_juego=53";
			Cursor cur15 = db.rawQuery(sql15, args);

			if (cur15.moveToFirst()){

				do {
					qtt = qtt + 1;

				}while (cur15.moveToNext());

				listGames.set(14, qtt);
				cur15.close();
			} else{
				listGames.set(14, 0);
				if (cur15 != null) {
					cur15.close();
				}
			}


			if(db!=null){
				db.close();
			}

		} catch (SQLException e) {
			Log.v("Dashboard","SQLException existeixHistoryDashboard= "+e.getMessage());

			if(db!=null){
				db.close();
			}
		}
		return listGames;
	}


	/**
	 * Counts one child's result rows for one game id by stepping through the cursor. It returns 0
	 * when there are no rows or on an SQLException.
	 */
	public int qttGameDashboard(String idHijo, String id_juego){

		Log.v("Dashboard","qttGameDashboard id_juego= "+ id_juego);
		int qtt = 0;

		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getReadableDatabase();
		try {
			String sql = "SELECT * FROM Resultados WHERE id_hijo=? AND id_juego=?";
			String[] args = new String[] { String.valueOf(idHijo), String.valueOf(id_juego) };

			Cursor cur = db.rawQuery(sql, args);

			if (cur.moveToFirst()){

				do {
					qtt = qtt + 1;

				}while (cur.moveToNext());

				Log.v("Dashboard","qttGameDashboard qtt= "+qtt);

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}

			} else{
				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}
		} catch (SQLException e) {
			Log.v("Dashboard","SQLException qttGameDashboard= "+e.getMessage());

			if(db!=null){
				db.close();
			}
		}
		return qtt;
	}


	// *********************************************************************************************************
	// ************************************ CREACIO BASES DE DADES *******************************************
	// *********************************************************************************************************

	// ****************************** Islas ******************************

	private void checkNewIsla() {
		// Does the same check as checkNewIsla(4), with the id fixed at '4' in the query text.
		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getReadableDatabase();

		try {
			String sql = "SELECT id FROM Islas WHERE id='4'";
			String[] args = new String[] {  };

			Cursor cur = db.rawQuery(sql, args);

			if (cur.moveToFirst()){

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}
			else{

				if (cur != null) {
					cur.close();
				}
				if(db!=null){
					db.close();
				}
				insertNewIsla();
			}
		} catch (SQLException e) {
			Log.v("NewIsla","SQLException checkNewIsla= "+ e.getMessage());
		}
	}

	/**
	 * Inserts a fixed island 4 row with games 41, 42 and 43. Game 1 has progress type '0', so a
	 * lower result is its record, and games 2 and 3 have '1'. A result for game "41" is therefore
	 * judged by the lower-is-better branch of isRecordTipoProgress. An SQLException is only
	 * logged.
	 */
	private void insertNewIsla() {
		dbHelper = new DataBaseHelper(context);
		try {
			db = dbHelper.getWritableDatabase();
			db.execSQL("INSERT INTO Islas (game3skills,game2skills,game1skills,id_game3,id_game2,id_game1,id,nom,game1nom,game1progress,game2nom,game2progress,game3nom,game3progress) VALUES ('3,5,8','2,3,4','1,2,6','43','42','41','4','La isla de los disfraces mágicos','Ordena el baúl','0','¡A vestirnos!','1','Carrera de dedos','1')");
		} catch (SQLException e) {
			Log.v("NewIsla","SQLException e" + e.getMessage());
		}				
		db.close();
	}

}

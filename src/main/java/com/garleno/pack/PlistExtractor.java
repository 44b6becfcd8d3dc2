/*
 * Each loader reads one JSON asset through leer and maps its entries onto the games' model objects
 * with opt getters, so absent numbers become 0 and absent strings empty. leer turns any failure
 * into an empty object, whose missing arrays make each loop run zero times. The two isla2 loaders
 * each read the same file again.
 */
package com.garleno.pack;

import android.util.Log;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.isla2.game3.Animal;
import com.garleno.isla3.game3.LevelCount;
import com.garleno.isla5.game3.AnimalValues;
import com.garleno.isla5.game3.Animals;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the games' data shipped in assets: the isla3 game 3 levels, the isla2 game 3 questions and
 * animals, and the isla5 game 3 animals with their names per language. A file that cannot be read
 * gives empty data.
 */
public class PlistExtractor {

	private JSONObject leer(MainActivity p, String nom) {
		try {
			InputStream in = p.getAssets().open(nom);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			IOUtils.copy(in, out);
			in.close();
			// The whole file is buffered and decoded as UTF-8 before parsing, so a truncated or
			// non-JSON file fails here and falls to the catch.
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			Log.v("Plist", "error " + nom + ": " + e.getMessage());
			return new JSONObject();
		}
	}

	public List<LevelCount> loadIsla3Game3LevelCount(MainActivity p) {
		List<LevelCount> list = new ArrayList<LevelCount>();
		JSONArray niveles = leer(p, "isla3_juego3.json").optJSONArray("niveles");
		for (int i = 0; niveles != null && i < niveles.length(); i++) {
			JSONObject n = niveles.optJSONObject(i);
			LevelCount level = new LevelCount();
			level.setNumFilas(n.optInt("filas"));
			level.setNumColumnas(n.optInt("columnas"));
			level.setStartLevelItems(n.optInt("inicio"));
			level.setMaxLevelItems(n.optInt("maximo"));
			// after start and max: it works out the repetitions from them
			level.setRepeatLevel(n.optInt("repeticiones"));
			level.setProvabilidad_vida(n.optInt("vida"));
			list.add(level);
		}
		return list;
	}

	public HashMap<Integer, String> getListPreguntas(MainActivity p) {
		HashMap<Integer, String> preguntas = new HashMap<Integer, String>();
		JSONObject json = leer(p, "isla2_juego3.json").optJSONObject("preguntas");
		if (json != null) {
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Keys must be decimal integer text, since Integer.valueOf parses each one and
				// throws NumberFormatException out of this method on anything else.
				preguntas.put(Integer.valueOf(key), json.optString(key));
			}
		}
		return preguntas;
	}

	public List<Animal> getListAnimals(MainActivity p) {
		List<Animal> list = new ArrayList<Animal>();
		JSONArray animales = leer(p, "isla2_juego3.json").optJSONArray("animales");
		for (int i = 0; animales != null && i < animales.length(); i++) {
			JSONObject a = animales.optJSONObject(i);
			JSONArray cat = a.optJSONArray("categorias");
			// Each animal needs a categorias array, whose length sizes the int array; non-numeric
			// entries read as 0.
			int[] categorias = new int[cat.length()];
			for (int j = 0; j < categorias.length; j++) {
				categorias[j] = cat.optInt(j);
			}
			Animal animal = new Animal();
			animal.setImagePath(a.optString("imagen"));
			animal.setSound(a.optString("sonido"));
			animal.setFx(a.optString("fx"));
			animal.setListcategories(categorias);
			list.add(animal);
		}
		return list;
	}

	/** idioma 2 is English, any other the Spanish names. */
	public Animals loadIsla5Animals(MainActivity p, int idioma) {
		Animals animals = new Animals();
		JSONObject json = leer(p, "isla5_juego3.json");
		JSONArray animales = json.optJSONArray("animales");
		for (int i = 0; animales != null && i < animales.length(); i++) {
			JSONObject a = animales.optJSONObject(i);
			// A missing key or name gives an empty string, and animals keep the file's order.
			animals.addAnimal(new AnimalValues(a.optString("key"), a.optString(idioma == 2 ? "en" : "es")));
		}
		HashMap<String, String> letras = new HashMap<String, String>();
		// Each character of letras maps to its own sound file, e.g. letras "ab" gives a ->
		// island5_game3_a.mp3 and b -> island5_game3_b.mp3; a repeated letter writes the same
		// entry again.
		for (char c : json.optString("letras").toCharArray()) {
			letras.put(String.valueOf(c), "island5_game3_" + c + ".mp3");
		}
		animals.setLettersList(letras);
		return animals;
	}
}

/*
 * Every request goes to AppUtils.getServidor() through obre, which appends the path and sets
 * 10-second connect and read timeouts. Login and register POST a form built from codifica-encoded
 * values through cridaCompte, which turns the answer into a one-entry map. Records and photo are
 * plain GETs that answer a fallback on any failure: "" for records, the child's current path for
 * the photo. llegeix reads each answer whole before it is used.
 */
package com.garleno.dashboard;

import android.content.Context;
import android.util.Log;

import com.garleno.pack.AppUtils;
import com.garleno.pack.Child;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Calls to the accounts server (AppUtils.getServidor()). Account calls answer a map with
 * "customerId", or "error" with the HTTP status ("-1" when the server can't be reached).
 */
public class WebServiceDinoadventures {

	static final String TAG = "WebService";

	public HashMap<String, String> authenticateUserWithEmail(String email, String password) {
		// Values are form-encoded, so an "&" or "=" in a password can't split the form: "a&b" is
		// sent as "a%26b" and a space as "+".
		return cridaCompte("/api/login", "email=" + codifica(email) + "&password=" + codifica(password));
	}

	public HashMap<String, String> registerNewUserWithName(String nom, String cognom, String email, String pass) {
		return cridaCompte("/api/register", "nom=" + codifica(nom) + "&cognom=" + codifica(cognom)
				+ "&email=" + codifica(email) + "&password=" + codifica(pass));
	}

	/** The child's records as JSON text ({"gameParticipations":[...]}), or "" when there are none. */
	public String getRecordForKid(Child child) {
		try {
			// No method is set, so this is a GET. Any status other than 200, or any exception,
			// ends in "".
			HttpURLConnection con = obre("/api/records?childId=" + codifica(child.getId_child()));
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return new String(llegeix(con.getInputStream()), "UTF-8");
			}
		} catch (Exception e) {
			Log.v(TAG, "getRecordForKid e= " + e.getMessage());
		}
		return "";
	}

	/** Saves the child's photo from the server and answers its local path, or the path it had. */
	public String downloadImage(Context c, Child child) {
		try {
			HttpURLConnection con = obre("/api/photo?childId=" + codifica(child.getId_child()));
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The file is named by child id, so a later download for the same child overwrites
				// it.
				File foto = new File(c.getFilesDir(), "foto_" + child.getId_child() + ".jpg");
				OutputStream out = new FileOutputStream(foto);
				out.write(llegeix(con.getInputStream()));
				out.close();
				return foto.getAbsolutePath();
			}
		} catch (Exception e) {
			Log.v(TAG, "downloadImage e= " + e.getMessage());
		}
		// On failure the child's current path comes back, so a caller can store the answer in
		// either case.
		return child.getUrifotoLocal();
	}

	private HashMap<String, String> cridaCompte(String path, String form) {
		HashMap<String, String> resposta = new HashMap<String, String>();
		// -1 stays when opening or writing throws before a status arrives.
		int status = -1;
		try {
			HttpURLConnection con = obre(path);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			status = con.getResponseCode();
			// Any other status becomes the error, e.g. 401 gives "error" = "401". A 200 whose JSON
			// lacks "customerId" throws in getString and ends as "error" = "200".
			if (status == HttpURLConnection.HTTP_OK) {
				JSONObject json = new JSONObject(new String(llegeix(con.getInputStream()), "UTF-8"));
				resposta.put("customerId", json.getString("customerId"));
				return resposta;
			}
		} catch (Exception e) {
			Log.v(TAG, path + " e= " + e.getMessage());
		}
		resposta.put("error", String.valueOf(status));
		return resposta;
	}

	private HttpURLConnection obre(String path) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(AppUtils.getServidor() + path).openConnection();
		con.setConnectTimeout(10000);
		con.setReadTimeout(10000);
		return con;
	}

	private static byte[] llegeix(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int count;
		// read answers -1 at the end of the stream, and each pass keeps only the count bytes
		// actually read.
		while ((count = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, count);
		}
		in.close();
		return bytes.toByteArray();
	}

	private static String codifica(String valor) {
		try {
			return URLEncoder.encode(valor, "UTF-8");
		} catch (Exception e) {
			return valor;
		}
	}
}

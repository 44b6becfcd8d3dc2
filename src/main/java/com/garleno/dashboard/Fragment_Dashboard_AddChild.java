/*
 * Builds the add-child form and saves its contents as a new child of the stored parent.
 * onCreateView wires three inputs: the date field opens a date picker that fills it, the photo
 * opens a picture chooser, and the OK button calls guardarHijo. The chooser's answer arrives in
 * onActivityResult, which copies the picture into the app's files and keeps its path in urifoto.
 * guardarHijo later stores that path with the child. Saving and going back both replace this
 * screen with the children list.
 */
package com.garleno.dashboard;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;
import com.garleno.pack.Child;
import com.garleno.pack.IOUtils;
import com.garleno.pack.OutlineTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Adds a child to the parent's list: name, birth date and an optional photo, copied into the
 * app's files. Results played before there was any child are given to the new one.
 */
public class Fragment_Dashboard_AddChild extends Fragment {

	MainActivity p;
	View view;
	RelativeLayout relTotal;
	EditText editNom;
	EditText editData;
	ImageView fotoBaby;
	/**
	 * Path of the copied photo, and what guardarHijo stores. It stays "-" until onActivityResult
	 * finishes a copy.
	 */
	String urifoto = "-";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_dashboard_childrenlist_add, container, false);
		p = (MainActivity) getActivity();
		p.setVisibilityBarraButtons();
		// With 35, the system back key opens the children list through MainActivity.onBackPressed.
		p.setNumFragment(35);
		p.trackPage("/dashboard/addkid");
		relTotal = (RelativeLayout) view.findViewById(R.id.containerdashboard);

		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_cielo.jpg", "general/"));

		TextView titulo = (TextView) view.findViewById(R.id.titaddbaby);
		titulo.setTypeface(p.getUtils().getTipoMyriadRegular());

		editNom = (EditText) view.findViewById(R.id.editnom);
		editNom.setTypeface(p.getUtils().getTipoMyriadRegular());

		editData = (EditText) view.findViewById(R.id.editdata);
		editData.setTypeface(p.getUtils().getTipoMyriadRegular());
		editData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker always opens on 1 January 2015, not on the date already in the field.
				new DatePickerDialog(p, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker picker, int any, int mes, int dia) {
						// The picker's month is zero-based, hence mes + 1: choosing the first of
						// January 2015 writes "01/01/2015".
						editData.setText(String.format(Locale.US, "%02d/%02d/%04d", dia, mes + 1, any));
					}
				}, 2015, 0, 1).show();
			}
		});

		fotoBaby = (ImageView) view.findViewById(R.id.fotobabyadd);
		fotoBaby.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_fotodefecto.jpg", "general/"));
		fotoBaby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				p.playPopSound();
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// Request code 1 is never checked in onActivityResult, so any result reaching this
				// fragment is taken as the picture.
				startActivityForResult(Intent.createChooser(intent, p.getString(R.string.dinoadventures_donde_coger_foto)), 1);
			}
		});

		ImageView btn_atras = (ImageView) view.findViewById(R.id.btn_atras);
		btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png", "general/"));
		btn_atras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				p.playPopSound();
				backPress();
			}
		});

		ImageView imagefondo1 = (ImageView) view.findViewById(R.id.imagefondo1);
		imagefondo1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
		OutlineTextView textbtn = (OutlineTextView) view.findViewById(R.id.textbtn_ok);
		textbtn.setTypeface(p.getUtils().getTipoCN());
		textbtn.setText(p.getString(R.string.dinoadventures_dashboard_btnaddchild));
		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				p.playPopSound();
				p.setVisibilityBarraButtons();
				guardarHijo();
			}
		});

		return view;
	}

	private void guardarHijo() {
		String nom = editNom.getText().toString().trim();
		String data = editData.getText().toString();
		// The name is trimmed first, so a name of only spaces counts as empty. If either field is
		// empty, the alert is shown and nothing is saved.
		if (nom.length() == 0 || data.length() == 0) {
			p.callAlert(p.getString(R.string.dinoadventures_dashboard_mistotscamps));
			return;
		}
		Child hijo = new Child();
		// The child id is the current time in milliseconds, as decimal text.
		hijo.setId_child(String.valueOf(System.currentTimeMillis()));
		hijo.setNom(nom);
		hijo.setData_naixament(data);
		hijo.setUrifotoLocal(urifoto);
		// With no stored parent, the parent id is "".
		hijo.setId_padre(p.getUtils().getSharedPreferences().getString("customerId", ""));
		// insertNewChild answers true on error
		if (!p.getDatabase().insertNewChild(hijo)) {
			// Only after a successful insert are the records and special missions saved without a
			// child moved to this child's id.
			p.getDatabase().updateAllPreviousRecords(hijo.getId_child(), hijo.getId_padre());
			p.getDatabase().updateAllPreviousSpecialMisions(hijo.getId_child());
		}
		// The screen goes back whether or not the insert succeeded.
		backPress();
	}

	/** The chosen picture is copied, since the list shows the photo from a file path. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser, or a result with no content URI, leaves the shown photo and urifoto
		// as they were.
		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
		try {
			// Each pick gets a new file named by the current time, so a copy made by an earlier
			// pick stays in the app's files.
			File f = new File(p.getFilesDir(), "fill_" + System.currentTimeMillis() + ".jpg");
			InputStream in = p.getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(f);
			IOUtils.copy(in, out);
			out.close();
			in.close();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 4 decodes a quarter of the width and height for the preview, so a
			// 4000x3000 picture is shown as 1000x750. The copied file keeps its full size.
			options.inSampleSize = 4;
			fotoBaby.setImageBitmap(BitmapFactory.decodeFile(f.getPath(), options));
			// urifoto changes only after the copy and the decode have both finished, so an
			// exception on the way keeps the previous path.
			urifoto = f.getPath();
		} catch (Exception e) {}
	}

	private void backPress() {
		p.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_content, new Fragment_Dashboard_ChildrenList()).commit();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null check covers a view that was never created.
		if (relTotal != null) AppUtils.unbindDrawables(relTotal);
	}
}

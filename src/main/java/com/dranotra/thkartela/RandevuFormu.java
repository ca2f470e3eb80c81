/*
 * Runs the form for sending a new appointment request, or for postponing or cancelling an existing
 * one, against a remote service. onCreate fills the name, surname and phone captions from the
 * local Kullanici table, then reads the "RanEditId" extra. When it is empty, only the send button
 * shows; otherwise the record is loaded and only the postpone and cancel buttons show. The pickers
 * return their results through static fields on Bilgiler, which the dismiss listeners read, and
 * the button captions double as form state: a placeholder caption such as "Hizmet", "Saat" or
 * "Not" means nothing was chosen. Each server call builds an encoded query, waits on get() for the
 * reply text, and treats every entry of its result array as success.
 */
package com.dranotra.thkartela;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RandevuFormu extends Activity {
	EditText Adi,Soyadi,Telefon,TercihTarih,TalepNeden;
	BulutDB buludb;
	ProgressDialog pd;
	AdSoyadTel adsoyadtel;
	/**
	 * Set to 1 while a send is scheduled or running, so further taps in Kaydet do nothing; only
	 * the JSONException branch of Gonder sets it back to 0.
	 */
	int Durum=0;
	Hizmet_Sec hizmet_sec;
	RandevuPanel randevupanel;
	Aciklama aciklama;
	/**
	 * Tarih and Saat are the date and time sent to the server; RanKayitGetir fills them from the
	 * stored record, and the time picker's dismiss listener overwrites them.
	 */
	String Tarih,Saat,Boylam,Enlem;
	/**
	 * An empty value means a new request; any other value is the id of the record to postpone or
	 * cancel.
	 */
	String RanEditId="";
	Button btnHizmet,btnPersonel,btnSaat,btnAd,btnSoyad,btnTelefon,btnErtele,btnIptal,btnAciklama,btnGonder;
	/**
	 * The date-time caption as loaded from the record, kept so btnErteleClick can tell whether a
	 * new slot was picked.
	 */
	String ErteleTarihSaat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_randevu_formu);
		getWindow().getDecorView().setBackgroundColor(Color.WHITE);
		
		if(buludb==null){
			buludb=new BulutDB(RandevuFormu.this);
		}
		
		btnHizmet=(Button)findViewById(R.id.btnHizmet);
		btnPersonel=(Button)findViewById(R.id.btnPersonel);
		btnSaat=(Button)findViewById(R.id.btnSaat);
		btnAciklama=(Button)findViewById(R.id.btnAciklama);
		btnAd=(Button)findViewById(R.id.btnAd);
		btnSoyad=(Button)findViewById(R.id.btnSoyad);
		btnTelefon=(Button)findViewById(R.id.btnTelefon);
		btnGonder=(Button)findViewById(R.id.button);
		btnErtele=(Button)findViewById(R.id.buttonErtele);
		btnIptal=(Button)findViewById(R.id.buttonIptal);
		
		// Must come after the button lookups above, because it writes into btnAd, btnSoyad and
		// btnTelefon, and after buludb exists, because it queries it.
		KullaniciGetir();
		
		RanEditId=getIntent().getStringExtra("RanEditId");
		// getStringExtra gives null when the extra is absent, as with
		// RandevuList.RandevuFormuClick, which passes only "Test"; normalizing to "" lets the
		// equals check below choose new-request mode.
		if(RanEditId==null){
			RanEditId="";
		}
		if(RanEditId.equals("")){
			btnErtele.setVisibility(View.GONE);
			btnIptal.setVisibility(View.GONE);
			btnGonder.setVisibility(View.VISIBLE);
		}else{
			btnErtele.setVisibility(View.VISIBLE);
			btnIptal.setVisibility(View.VISIBLE);
			btnGonder.setVisibility(View.GONE);
			
			// Fills the captions, Tarih, Saat, ErteleTarihSaat and Bilgiler.HizmetPerNo from the
			// stored record, so a later postpone resends the same service and staff.
			RanKayitGetir(RanEditId);
		}
	}
	
	public void btnIptalClick(View v){
		AlertDialog alertDialog = new AlertDialog.Builder(RandevuFormu.this)
    	.setTitle("Uyarı")
    	.setMessage("Randevu iptal edilecek ,Onaylıyormusunuz?")
    	.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int whichButton) {
    	    	RanIptal(RanEditId);
    	    }
    	})
    	.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int whichButton) {
    	    }
    	})
    	.setIcon(android.R.drawable.ic_dialog_alert).show();
	}
	public void btnErteleClick(View v){
		// A time caption still equal to the loaded one means no new slot was chosen, so only a
		// notice is shown and nothing is sent.
		if(btnSaat.getText().equals(ErteleTarihSaat)){
			AlertDialog alertDialog = new AlertDialog.Builder(RandevuFormu.this).create();
			alertDialog.setTitle("Mesaj");
			alertDialog.setMessage("Randevu saati seçmediniz");
			alertDialog.setCancelable(false);
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
			alertDialog.show();
		}else{
			AlertDialog alertDialog = new AlertDialog.Builder(RandevuFormu.this)
	    	.setTitle("Uyarı")
	    	.setMessage("Randevu ertelenecektir ,Onaylıyormusunuz?")
	    	.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
	    	    public void onClick(DialogInterface dialog, int whichButton) {
	    	    	RanErtele(RanEditId);
	    	    }
	    	})
	    	.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
	    	    public void onClick(DialogInterface dialog, int whichButton) {
	    	    }
	    	})
	    	.setIcon(android.R.drawable.ic_dialog_alert).show();
		}
	}
	
	/**
	 * Marks the record "İptal Edildi" via islem=update_durum. One closing dialog is shown per
	 * entry of "KayitDurum", so an empty array leaves the form open with no message. A reply with
	 * no such key, or one that is not JSON, shows a warning; interruption or execution failure
	 * only prints a stack trace.
	 */
	public void RanIptal(String RandevuId){
		httpbaglanti client1=new httpbaglanti(RandevuFormu.this);
		try {
			String adres="https://randevu.example/Mobile/Randevu/KulRandevuList.aspx?";
			Uri.Builder builder=new Uri.Builder()
				.appendQueryParameter("islem","update_durum")
				.appendQueryParameter("RandevuId",RandevuId)
				.appendQueryParameter("Durum","İptal Edildi");

			// The base address already ends in "?", so the encoded pairs are appended directly,
			// e.g. "islem=update_durum&RandevuId=42&Durum=" followed by the percent-encoded
			// status.
			String query=builder.build().getEncodedQuery();
			adres=adres+query;
			String adresSonuc11=client1.execute(adres).get();
			JSONArray jsonsonuc=new JSONObject(adresSonuc11).getJSONArray("KayitDurum");

			for (int i=0;i<jsonsonuc.length();i++) {
					AlertDialog alertDialog = new AlertDialog.Builder(RandevuFormu.this).create();
					alertDialog.setTitle("Mesaj");
					alertDialog.setMessage("Randevunuz iptal edildi");
					alertDialog.setCancelable(false);
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
					alertDialog.show();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();

			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (JSONException e) {
			UyariGoster("Randevu iptal edilemedi");
			e.printStackTrace();
		}
	}
	
	/**
	 * Postponing takes two requests: the stored record is first set to "Ertelendi", then
	 * RanErteleInsert sends a new record with the chosen slot. The insert runs once per
	 * "KayitDurum" entry, so an empty array means no new record is sent.
	 */
	public void RanErtele(String RandevuId){
		httpbaglanti client1=new httpbaglanti(RandevuFormu.this);
		try {
			String adres="https://randevu.example/Mobile/Randevu/KulRandevuList.aspx?";
			Uri.Builder builder=new Uri.Builder()
				.appendQueryParameter("islem","update_durum")
				.appendQueryParameter("RandevuId",RandevuId)
				.appendQueryParameter("Durum","Ertelendi");

			String query=builder.build().getEncodedQuery();
			adres=adres+query;
			String adresSonuc11=client1.execute(adres).get();
			JSONArray jsonsonuc=new JSONObject(adresSonuc11).getJSONArray("KayitDurum");

			for (int i=0;i<jsonsonuc.length();i++) {
				RanErteleInsert();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();

			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (JSONException e) {
			UyariGoster("Randevu ertelenemedi");
			e.printStackTrace();
		}
	}
	/**
	 * Builds the same insert query as Gonder from the current captions, Tarih and Saat, so the new
	 * record carries whatever the form now shows. The "Not" caption is the no-note placeholder and
	 * is sent as an empty Aciklama.
	 */
	public void RanErteleInsert(){
		String strranaciklama="";
			if(btnAciklama.getText().equals("Not")){
				strranaciklama="";
			}else{
				strranaciklama=btnAciklama.getText().toString();
			}

		// The same device value RandevuList sends to fetch its list, which is how the new record
		// shows up there.
		String uuid=Bilgiler.CihazUUID;
		httpbaglanti client1=new httpbaglanti(RandevuFormu.this);
		try {
			String adres="https://randevu.example/RandevuList/Data/Data.aspx?";
			Uri.Builder builder=new Uri.Builder()
				.appendQueryParameter("Mob","Mob")
				.appendQueryParameter("islem","insert")
				.appendQueryParameter("BayiId","1")
				.appendQueryParameter("Ad",btnAd.getText().toString())
				.appendQueryParameter("Soyad",btnSoyad.getText().toString())
				.appendQueryParameter("Telefon",btnTelefon.getText().toString())
				.appendQueryParameter("HizmetTalebi",btnHizmet.getText().toString())
				.appendQueryParameter("BayiKulId",Bilgiler.HizmetPerNo)
				.appendQueryParameter("Tarih",Tarih)
				.appendQueryParameter("Saat",Saat)
				.appendQueryParameter("Aciklama",strranaciklama)
				.appendQueryParameter("UUID",uuid);
			String query=builder.build().getEncodedQuery();
			adres=adres+query;
			String adresSonuc11=client1.execute(adres).get();
			JSONArray jsonsonuc=new JSONObject(adresSonuc11).getJSONArray("KayitDurum");

			// Each entry shows one dialog whose button closes the activity and returns to the
			// caller.
			for (int i=0;i<jsonsonuc.length();i++) {
					AlertDialog alertDialog = new AlertDialog.Builder(RandevuFormu.this).create();
					alertDialog.setTitle("Mesaj");
					alertDialog.setMessage("Randevunuz ertelendi");
					alertDialog.setCancelable(false);
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
					alertDialog.show();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();

			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (JSONException e) {
			UyariGoster("Randevu ertelenemedi");
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches one record with islem=select_kayit and copies its fields into the form. If
	 * "RandevuList" holds several entries, the last one wins; if it is empty or the reply fails to
	 * parse, the captions keep their placeholders and Tarih and Saat stay null.
	 */
	public void RanKayitGetir(String RandevuId){
		httpbaglanti client1=new httpbaglanti(RandevuFormu.this);
		try {
			String adres="https://randevu.example/RandevuList/Data/Data.aspx?";
			Uri.Builder builder=new Uri.Builder()
				.appendQueryParameter("islem","select_kayit")
				.appendQueryParameter("RandevuId",RandevuId);
		
			String query=builder.build().getEncodedQuery();
			adres=adres+query;
			String adresSonuc11=client1.execute(adres).get();
			JSONArray jsonsonuc=new JSONObject(adresSonuc11).getJSONArray("RandevuList");

			for (int i=0;i<jsonsonuc.length();i++) {
				JSONObject jsonobjesi=jsonsonuc.getJSONObject(i);
				Bilgiler.HizmetPerNo=jsonobjesi.getString("BayiKulId");
				Tarih=jsonobjesi.getString("GunTarih");
				Saat=jsonobjesi.getString("GunSaat");
				btnHizmet.setText(jsonobjesi.getString("HizmetTalebi"));
				btnPersonel.setText(jsonobjesi.getString("Personel"));
				btnSaat.setText(jsonobjesi.getString("GunTarihSaat"));
				// Stored with exactly the caption text set on the line above, so btnErteleClick's
				// comparison holds until the picker changes btnSaat.
				ErteleTarihSaat=jsonobjesi.getString("GunTarihSaat");
					//Randevu Açıklama
					if(jsonobjesi.getString("Aciklama").equals("")){
					}else{
						btnAciklama.setText(jsonobjesi.getString("Aciklama"));
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();

			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (JSONException e) {
			e.printStackTrace();
		}
	}

		/**
		 * Reads only the first row of Kullanici. moveToFirst runs before the count check, so an
		 * empty table just skips to close. The captions change only when the stored first name is
		 * non-empty. This runs from onCreate and again after the contact dialog is confirmed.
		 */
		public void KullaniciGetir() {
			String selectQuery="SELECT * FROM Kullanici";
			Cursor cursor=buludb.getReadableDatabase().rawQuery(selectQuery,null);
			cursor.moveToFirst();		
				if(cursor.getCount()>0){
					String dAd=cursor.getString(cursor.getColumnIndex("Ad"));
					String dSoyad=cursor.getString(cursor.getColumnIndex("Soyad"));
					String dTelefon=cursor.getString(cursor.getColumnIndex("Telefon"));
					if(dAd.length()>0){
						btnAd.setText(dAd);
						btnSoyad.setText(dSoyad);
						btnTelefon.setText(dTelefon);
					}
				}
				cursor.close();
			}

		/**
		 * The picker object is created once and reused. The captions are copied back only when the
		 * dialog left Bilgiler.ButtonDurum as "Tamam", so closing it any other way keeps the
		 * earlier choice.
		 */
		public void HizmetClick(View v){
			if(hizmet_sec==null){
				hizmet_sec=new Hizmet_Sec(RandevuFormu.this);
			}
			Dialog dialog=hizmet_sec.DialogHizmetSec(RandevuFormu.this);
			dialog.setOnDismissListener(new Dialog.OnDismissListener() {
								  @Override
								  public void onDismiss(DialogInterface dialog) {
								    if(Bilgiler.ButtonDurum.equals("Tamam")){
							    		btnHizmet.setText(Bilgiler.HizmetSecim);
							    		btnPersonel.setText(Bilgiler.HizmetPerAdi);
							    	}
								  }
								});
		}
		public void TercihTarihClick(View v){
			// A time can be picked only after a staff member is chosen, since the staff caption
			// still reads "Personel" until the service dialog fills it; the message shown refers
			// to the service.
			if(btnPersonel.getText().equals("Personel")){
				UyariGoster("Hizmet Seçmediniz");
			}else{  
				if(randevupanel==null){
					randevupanel=new RandevuPanel(RandevuFormu.this);
				}
				Dialog dialog=randevupanel.DialogRandevuPanel(RandevuFormu.this);
				dialog.setOnDismissListener(new Dialog.OnDismissListener() {
					  @Override
					  public void onDismiss(DialogInterface dialog) {
					    // An empty Bilgiler.RanTarih means no slot was picked. Otherwise the
					    // caption becomes date, day and time joined by spaces, and Tarih and Saat
					    // take the date and time parts for the send.
					    if(!Bilgiler.RanTarih.equals("")){
					    	btnSaat.setText(Bilgiler.RanTarih+" "+Bilgiler.RanGun+" "+Bilgiler.RanSaat);
					    	Tarih=Bilgiler.RanTarih;
					    	Saat=Bilgiler.RanSaat;
					    }
					  }
					});
			}
		}
		public void RandevuAciklamaClick(View v){
			if(aciklama==null){
				aciklama=new Aciklama(RandevuFormu.this);
			}
				// The current caption, including the "Not" placeholder, is preloaded into the
				// dialog so editing starts from it.
				aciklama.strAciklama=btnAciklama.getText().toString();
				Dialog dialog=aciklama.DialogAciklama(RandevuFormu.this);
				dialog.setOnDismissListener(new Dialog.OnDismissListener() {
					  @Override
					  public void onDismiss(DialogInterface dialog) {
						  	// An empty result restores "Not", which Gonder and RanErteleInsert
						  	// turn into an empty note.
						  	if(Bilgiler.RandevuAciklama.equals("")){
						  		btnAciklama.setText("Not");
						  	}else{
							btnAciklama.setText(Bilgiler.RandevuAciklama);
						  	}
					  	}
					});
		}

		  protected void hideSoftKeyboard() {
			    InputMethodManager imm = (InputMethodManager) this
			            .getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}

		public void AdSoyadTelClick(View v){
			if(adsoyadtel==null){
				adsoyadtel=new AdSoyadTel(RandevuFormu.this);
			}
			Dialog dialog=adsoyadtel.DialogAdSoyadTel(RandevuFormu.this);
			dialog.setOnDismissListener(new Dialog.OnDismissListener() {
								  @Override
								  public void onDismiss(DialogInterface dialog) {
								    // On confirmation the captions are refreshed by rereading the
								    // local table rather than from Bilgiler.
								    if(Bilgiler.ButtonDurum.equals("Tamam")){
								    	KullaniciGetir();
							    	}
								  }
								});
		}

		public void KlavyeGizle(){
			InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		/**
		 * The checks run in order and only the first failing one is reported. Once they pass,
		 * Durum is set to 1 and the caption changes before Gonder runs 2000 ms later on this
		 * Handler's thread, so repeat taps in between do nothing.
		 */
		public void Kaydet(View v){
			if(Durum!=1){
				if(btnHizmet.getText().equals("Hizmet")){
					UyariGoster("Hizmet Seçmediniz");
				}else if(btnPersonel.getText().equals("Personel")){
					UyariGoster("Personel Seçmediniz");
				}else if(btnSaat.getText().equals("Saat")){
					UyariGoster("Saat Seçmediniz");
				}else if(btnAd.getText().equals("Ad")){
					UyariGoster("Ad,Soyad,Telefon Girmediniz");
				}else{
					Durum=1;btnGonder.setText("Gönderiliyor");
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
					@Override
					public void run(){
						Gonder();
					}
					}, 2000);
				}
			}
		}
		
		/**
		 * Sends a new request with islem=insert. The note follows the same "Not" rule as the
		 * postpone insert. One closing dialog is shown per "KayitDurum" entry.
		 */
		public void Gonder(){
			String strranaciklama="";
			if(btnAciklama.getText().equals("Not")){
				strranaciklama="";
			}else{
				strranaciklama=btnAciklama.getText().toString();
			}

			String uuid=Bilgiler.CihazUUID;
			httpbaglanti client1=new httpbaglanti(RandevuFormu.this);
			try {
				String adres="https://randevu.example/RandevuList/Data/Data.aspx?";
				Uri.Builder builder=new Uri.Builder()
					.appendQueryParameter("Mob","Mob")
					.appendQueryParameter("islem","insert")
					.appendQueryParameter("BayiId","1")
					.appendQueryParameter("Ad",btnAd.getText().toString())
					.appendQueryParameter("Soyad",btnSoyad.getText().toString())
					.appendQueryParameter("Telefon",btnTelefon.getText().toString())
					.appendQueryParameter("HizmetTalebi",btnHizmet.getText().toString())
					.appendQueryParameter("BayiKulId",Bilgiler.HizmetPerNo)
					.appendQueryParameter("Tarih",Tarih)
					.appendQueryParameter("Saat",Saat)
					.appendQueryParameter("Aciklama",strranaciklama)
					.appendQueryParameter("UUID",uuid);
				String query=builder.build().getEncodedQuery();
				adres=adres+query;
				String adresSonuc11=client1.execute(adres).get();
				JSONArray jsonsonuc=new JSONObject(adresSonuc11).getJSONArray("KayitDurum");

				for (int i=0;i<jsonsonuc.length();i++) {
					JSONObject jsonobjesi=jsonsonuc.getJSONObject(i);
						AlertDialog alertDialog = new AlertDialog.Builder(RandevuFormu.this).create();
						alertDialog.setTitle("Mesaj");
						alertDialog.setMessage("Randevu talebiniz alındaı. En kısa sürede randevu onay bilgisi gönderilecek");
						alertDialog.setCancelable(false);
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
						alertDialog.show();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();

				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
				// Only a reply that fails to parse restores Durum and the caption, which lets the
				// user tap send again.
				Durum=0;btnGonder.setText("Gönder");UyariGoster("Randevu gönderilemedi");
				e.printStackTrace();
			}
		}
		
	public void RandevuFormuGeriClick(View v){
		finish();
	}

	/**
	 * Shows a warning whose single button only dismisses it; the form stays as it is.
	 */
	public void UyariGoster(String Uyari){
		new AlertDialog.Builder(this)
	    .setTitle("Uyarı")
	    .setMessage(Uyari)
	     .setPositiveButton("Tamam", null)
	     .setIcon(android.R.drawable.ic_dialog_alert)
	     .show();
	}
}

/*
 * Shows the appointments recorded for this device and opens RandevuFormu to create, postpone or
 * cancel one. RandevuDoldur clears RandevuListe, fetches the list by Bilgiler.CihazUUID, refills
 * the list and notifies the adapter that shares it. It runs in onCreate and again in onStart, so
 * returning from the form shows updated statuses. A tapped row opens the form with its id unless
 * the row is marked "EditKapalı"; the new-appointment button opens the form without an id.
 */
package com.dranotra.thkartela;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RandevuList extends Activity {
	ListView listViewRandevu;
	List<Adapter_RandevuList.RandevuKayit> RandevuListe;
	Adapter_RandevuList Randevuadaptor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_randevu_list);
		getWindow().getDecorView().setBackgroundColor(Color.WHITE);
		
		listViewRandevu=(ListView)findViewById(R.id.listViewRandevu);

		if(RandevuListe==null){
			RandevuListe=new ArrayList<Adapter_RandevuList.RandevuKayit>();
		}
		if(Randevuadaptor==null){
			// The adapter holds this same list instance, which is why clearing and filling
			// RandevuListe and then calling notifyDataSetChanged is enough to redraw it.
			Randevuadaptor=new Adapter_RandevuList(RandevuList.this,RandevuListe);
		}
		listViewRandevu.setAdapter(Randevuadaptor);

		RandevuDoldur();
		
		listViewRandevu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	         public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3){
	        	 // The position indexes RandevuListe directly, since it is the adapter's own list,
	        	 // and the record's toString() serves as the id passed on.
	        	 Adapter_RandevuList.RandevuKayit randevukayit=RandevuListe.get(position);
	        	 Bilgiler.RanEditId=randevukayit.toString();
	        	 // Rows flagged "EditKapalı" by the server only show a warning and never open the
	        	 // form.
	        	 if(randevukayit.getEditDurum().equals("EditKapalı")){
	        		UyariGoster("Uyari", "Randevu tarihi geçmiş değişiklik yapılamaz");
	        	 }else{
	        	 RandevuFormuGetir(randevukayit.toString());
	        	 }
	         }
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		
		RandevuDoldur();
		
	}
	
	public void UyariGoster(String Baslik,String Mesaj){
		AlertDialog alertDialog = new AlertDialog.Builder(RandevuList.this).create();
		alertDialog.setTitle(Baslik);
		alertDialog.setMessage(Mesaj);
		alertDialog.setCancelable(false);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.show();
	}

	public void RandevuFormuGetir(String RanEditId){
				Bundle extras=new Bundle();
				extras.putString("RanEditId",RanEditId);
				Intent intent=new Intent(RandevuList.this,RandevuFormu.class);
				// If a RandevuFormu is already in the task, the activities above it are cleared
				// and that instance is brought forward.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(extras);
			
				startActivity(intent);
	}
		
		
	public void RandevuFormuClick(View v){
				Bundle extras=new Bundle();
			// No "RanEditId" is put here, so the form sees null, treats it as "", and opens in
			// new-request mode.
			extras.putString("Test","Test");
				Intent intent=new Intent(RandevuList.this,RandevuFormu.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(extras);
			
				startActivity(intent);
	}
	
	public void RandevuListGeriClick(View v){
		finish();
	}
	
	public void RandevuDoldur(){
		String uuid=Bilgiler.CihazUUID;
		// Clearing and notifying before the request means a failed fetch leaves an empty list
		// rather than stale rows.
		RandevuListe.clear();
		Randevuadaptor.notifyDataSetChanged();
		httpbaglanti client1=new httpbaglanti(RandevuList.this);
		try {
			String adres="https://randevu.example/Mobile/Randevu/KulRandevuList.aspx?";
			Uri.Builder builder=new Uri.Builder()
				.appendQueryParameter("islem","kulrandevulist")
				.appendQueryParameter("UUID",uuid);
			String query=builder.build().getEncodedQuery();
			adres=adres+query;
			String adresSonuc=client1.execute(adres).get();
			JSONArray jsonsonuc=new JSONObject(adresSonuc).getJSONArray("KulRandevuList");
			if(jsonsonuc.length()>0){
			for (int i=0;i<jsonsonuc.length();i++) {
				JSONObject jsonobjesi=jsonsonuc.getJSONObject(i);
				RandevuListe.add(new Adapter_RandevuList.RandevuKayit(jsonobjesi.getString("RandevuId"),jsonobjesi.getString("TarihSaat"),jsonobjesi.getString("HizmetTalebi"),jsonobjesi.getString("AdSoyad"),jsonobjesi.getString("Durum"),jsonobjesi.getString("EditDurum")));
				}
			}
			
			Randevuadaptor.notifyDataSetChanged();
			
			} catch (InterruptedException e) {
				e.printStackTrace();
	
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (JSONException e) {
			e.printStackTrace();
			UyariGoster("Uyarı","Randevular yüklenemedi");
		}
	}
}

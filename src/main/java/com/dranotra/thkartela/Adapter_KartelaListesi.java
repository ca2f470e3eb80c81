/*
 * Feeds a list view from the KartelaKayit list passed to the constructor, inflating one row per
 * record. getView fills nine text views from the record at the given position, removing every
 * "null" substring, trimming a trailing ".0" from En and Gr, and joining Fiyat with FiyatBirim.
 * When the second-to-last row is drawn, it calls KartelaListesi.ListDoldur with a fifty-row range
 * that starts at the current count, plus an empty third argument, and keeps that range in A_Basla
 * and A_Bitir. KartelaKayit is a plain holder of twelve string fields.
 */
package com.dranotra.thkartela;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class Adapter_KartelaListesi extends BaseAdapter implements View.OnClickListener{

	Bilgiler bilgiler;	

	private Context mContext;
	/**
	 * The window starts at 0..50, the screen's first load, so the first automatic request is for 50 to 100.
	 */
	int A_Basla = 0;
	int A_Bitir = 50;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so getCount and getView always read the caller's current list, which must
	 * not be null.
	 */
	private List<KartelaKayit> mKartelaListesi;
	
	public Adapter_KartelaListesi(Context context, List<KartelaKayit> kartelalistesi) { 
		mInflater = LayoutInflater.from(context);
		mKartelaListesi = kartelalistesi;
	}
	 
	@Override
	public int getCount()
	{
		return mKartelaListesi.size();
		
	}

	@Override
	public Object getItem(int position) {
		return mKartelaListesi.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not a value taken from the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View satirView;
		satirView = convertView;

		// A recycled row is reused as is, and every one of its text views is overwritten below.
		if (satirView == null) {
			satirView = mInflater.inflate(R.layout.adapter_kartelalistesi,null);
		}
		
		// Load the next page when the second-to-last row is shown
		if (getCount()-position-1 == 1) {
			// Only position count-2 triggers this. With 50 rows, drawing row 48 sends 50 and
			// 100. The window starts at the rows already loaded, so a redraw asks for the same range.
			A_Basla = getCount(); A_Bitir = A_Basla + 50;
			KartelaListesi.ListDoldur(String.valueOf(A_Basla),String.valueOf(A_Bitir),"");
		}
		
		TextView txtBarkod = (TextView) satirView.findViewById(R.id.txtBarkod);
		TextView txtKumas = (TextView) satirView.findViewById(R.id.txtKumas);
		TextView txtIcerik = (TextView) satirView.findViewById(R.id.txtIcerik);
		TextView txtDesen = (TextView) satirView.findViewById(R.id.txtDesen);
		TextView txtEnGr = (TextView) satirView.findViewById(R.id.txtEnGr);
		TextView txtRaf = (TextView) satirView.findViewById(R.id.txtRaf);
		TextView txtMiktar = (TextView) satirView.findViewById(R.id.txtMiktar);
		TextView txtRenk = (TextView) satirView.findViewById(R.id.txtRenk);
		TextView txtFiyat = (TextView) satirView.findViewById(R.id.txtFiyat);
 
		// Each getter used below must return a non-null string, or the replace call throws
		// NullPointerException.
		final KartelaKayit kartelakayit = mKartelaListesi.get(position);
		
		txtBarkod.setText(kartelakayit.getBarkod().replace("null", ""));
		txtKumas.setText(kartelakayit.getKumas().replace("null", ""));
		txtIcerik.setText(kartelakayit.getIcerik().replace("null", ""));
		txtDesen.setText(kartelakayit.getDesen().replace("null", ""));
		// Trailing ".0" is cut from En and Gr before they are joined: "140.0" and "180.0" show as
		// "140 / 180", while "1.05" stays as it is.
		txtEnGr.setText(kartelakayit.getEn().replace("null", "").replaceAll("\\.0$","") + " / " + kartelakayit.getGr().replace("null", "").replaceAll("\\.0$",""));
		txtRaf.setText(kartelakayit.getRaf().replace("null", ""));
		txtMiktar.setText(kartelakayit.getMiktar().replace("null", ""));
		txtRenk.setText(kartelakayit.getRenk().replace("null", ""));
		// Fiyat and FiyatBirim are joined by one space, so "12.50" and "TL" show as "12.50 TL",
		// and an empty FiyatBirim leaves a trailing space.
		txtFiyat.setText(kartelakayit.getFiyat().replace("null", "") + " " + kartelakayit.getFiyatBirim().replace("null", ""));

		 return satirView;
	}

	@Override
	public void onClick(View view) { 
		
	}

	/**
	 * Row data for one record, stored unchanged from the constructor arguments; every field except
	 * IslemId is read by getView.
	 */
	public static class KartelaKayit {
		private String IslemId;
		private String Barkod;
		private String Kumas;
		private String Icerik;
		private String Desen;
		private String En;
		private String Gr;
		private String Raf;
		private String Miktar; 
		private String Renk;
		private String Fiyat;
		private String FiyatBirim;

		public KartelaKayit(String IslemId, String Barkod, String Kumas, String Icerik, String Desen, String En, String Gr, String Raf, String Miktar, String Renk, String Fiyat, String FiyatBirim) {
			this.IslemId = IslemId;
			this.Barkod = Barkod;
			this.Kumas = Kumas;
			this.Icerik = Icerik;
			this.Desen = Desen;
			this.En = En;
			this.Gr = Gr;
			this.Raf = Raf;
			this.Miktar = Miktar;
			this.Renk = Renk;
			this.Fiyat = Fiyat;
			this.FiyatBirim = FiyatBirim;
		}

		@Override
		public String toString() {
			// String conversion gives IslemId alone, not the shown fields.
			return IslemId;
		}

		public String getIslemId() { return IslemId; }
		public void setIslemId(String IslemId) { this.IslemId = IslemId; }

		public String getBarkod() { return Barkod; }
		public void setBarkod(String Barkod) { this.Barkod = Barkod; }

		public String getKumas() { return Kumas; }
		public void setKumas(String Kumas) { this.Kumas = Kumas; }
		
		public String getIcerik() { return Icerik; }
		public void setIcerik(String Icerik) { this.Icerik = Icerik; }
		
		public String getDesen() { return Desen; }
		public void setDesen(String Desen) { this.Desen = Desen; }
		
		public String getEn() { return En; }
		public void setEn(String En) { this.En = En; }

		public String getGr() { return Gr; }
		public void setGr(String Gr) { this.Gr = Gr; }
		
		public String getRaf() { return Raf; }
		public void setRaf(String Raf) { this.Raf = Raf; }
		
		public String getMiktar() { return Miktar; }
		public void setMiktar(String Miktar) { this.Miktar = Miktar; }
		
		public String getRenk() { return Renk; }
		public void setRenk(String Renk) { this.Renk = Renk; }
		
		public String getFiyat() { return Fiyat; }
		public void setFiyat(String Fiyat) { this.Fiyat = Fiyat; }
		
		public String getFiyatBirim() { return FiyatBirim; }
		public void setFiyatBirim(String FiyatBirim) { this.FiyatBirim = FiyatBirim; }
	}
}

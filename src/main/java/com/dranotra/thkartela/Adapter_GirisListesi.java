/*
 * Feeds a list view from the GirisKayit list passed to the constructor, inflating one row per
 * record. getCount, getItem and getItemId all read that same list. getView fills eleven text views
 * from the record at the given position, removing every "null" substring and trimming a trailing
 * ".0" from En and Gr. When the second-to-last row is drawn, getView asks
 * KartelaGiris.GirisListDoldur for the fifty rows after those already loaded, and keeps that range
 * in A_Basla and A_Bitir. GirisKayit is a plain holder of fourteen string fields.
 */
package com.dranotra.thkartela;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class Adapter_GirisListesi extends BaseAdapter implements View.OnClickListener{ 

	Bilgiler bilgiler;	

	private Context mContext;
	/**
	 * Paging window of the last request. The first page loads 0..100, so the first automatic
	 * request is for 100 to 150.
	 */
	int A_Basla = 0;
	int A_Bitir = 100;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, so the row count and every row come straight from the
	 * caller's list, which must not be null.
	 */
	private List<GirisKayit> mGirisListesi;
	
	public Adapter_GirisListesi(Context context, List<GirisKayit> girislistesi) { 
		mInflater = LayoutInflater.from(context);
		mGirisListesi = girislistesi;
	}
	 
	@Override
	public int getCount()
	{
		return mGirisListesi.size();
		
	}

	@Override
	public Object getItem(int position) {
		return mGirisListesi.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it names a slot rather than a record, and it shifts if
		// rows are inserted before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View satirView;
		satirView = convertView;

		// A recycled row already has all its views, and every text view is set again below, so no
		// row keeps text from the record it showed before.
		if (satirView == null) {
			satirView = mInflater.inflate(R.layout.adapter_girislistesi,null);
		}
		
		// Load the next page when the second-to-last row is shown
		if (getCount()-position-1 == 1) { 
			// Only position count-2 triggers this. The window starts at the rows already loaded:
			// with 100 rows, drawing row 98 sends 100 and 150, and drawing it again before more rows
			// arrive asks for the same range. A list with fewer than two rows never gets here.
			A_Basla = getCount(); A_Bitir = A_Basla + 50;
			KartelaGiris.GirisListDoldur(String.valueOf(A_Basla),String.valueOf(A_Bitir));
		}
		
		TextView txtBarkod = (TextView) satirView.findViewById(R.id.txtBarkod);
		TextView txtTarih = (TextView) satirView.findViewById(R.id.txtTarih);
		TextView txtAciklama = (TextView) satirView.findViewById(R.id.txtAciklama);
		TextView txtCikisM = (TextView) satirView.findViewById(R.id.txtCikisM);
		TextView txtStokM = (TextView) satirView.findViewById(R.id.txtStokM);
		TextView txtKumas = (TextView) satirView.findViewById(R.id.txtKumas);
		TextView txtEnGr = (TextView) satirView.findViewById(R.id.txtEnGr);
		TextView txtRenk = (TextView) satirView.findViewById(R.id.txtRenk);
		TextView txtDesen = (TextView) satirView.findViewById(R.id.txtDesen);
		TextView txtRaf = (TextView) satirView.findViewById(R.id.txtRaf);
		TextView txtFiyat = (TextView) satirView.findViewById(R.id.txtFiyat);
 
		// Every getter used below must return a non-null string, because calling replace on a null
		// reference throws NullPointerException.
		final GirisKayit giriskayit = mGirisListesi.get(position);

		// replace drops the four letters "null" wherever they occur, so a value stored as the word
		// null shows blank, and text that contains those letters loses them too.
		txtBarkod.setText(giriskayit.getBarkod().replace("null", ""));
		txtTarih.setText(giriskayit.getTarih().replace("null", ""));
		txtAciklama.setText(giriskayit.getAciklama().replace("null", ""));
		txtCikisM.setText(giriskayit.getCMiktar().replace("null", ""));
		txtStokM.setText(giriskayit.getSMiktar().replace("null", ""));
		txtKumas.setText(giriskayit.getKumas().replace("null", ""));
		// En and Gr each lose a trailing ".0" and are joined with " / ": "150.0" and "200.5" show
		// as "150 / 200.5", and an En of "null" shows as " / 200.5".
		txtEnGr.setText(giriskayit.getEn().replace("null", "").replaceAll("\\.0$","") + " / " + giriskayit.getGr().replace("null", "").replaceAll("\\.0$",""));
		txtRenk.setText(giriskayit.getRenk().replace("null", ""));
		txtDesen.setText(giriskayit.getDesen().replace("null", ""));
		txtRaf.setText(giriskayit.getRaf().replace("null", ""));
		txtFiyat.setText(giriskayit.getHFiyat().replace("null", ""));

         
		 return satirView;
	}

	@Override
	public void onClick(View view) { 
		
	}

	/**
	 * Row data for one record, kept exactly as given to the constructor; getView reads twelve of
	 * the fields, while HareketId and IslemId are never shown in the row.
	 */
	public static class GirisKayit {
		private String HareketId;
		private String IslemId;
		private String Barkod;
		private String Tarih;
		private String Aciklama;
		private String CMiktar;
		private String SMiktar;
		private String Kumas;
		private String Desen;
		private String En;
		private String Gr;
		private String Raf;
		private String Renk; 
		private String HFiyat;

		public GirisKayit(String HareketId, String IslemId, String Barkod, String Tarih, String Aciklama, String CMiktar, String SMiktar, String Kumas, String Desen, String En, String Gr, String Raf, String Renk, String HFiyat) {
			this.HareketId = HareketId;
			this.IslemId = IslemId;
			this.Barkod = Barkod;
			this.Tarih = Tarih;
			this.Aciklama = Aciklama;
			this.CMiktar = CMiktar;
			this.SMiktar = SMiktar;
			this.Kumas = Kumas;
			this.Desen = Desen;
			this.En = En;
			this.Gr = Gr;
			this.Raf = Raf;
			this.Renk = Renk;
			this.HFiyat = HFiyat;
		}

		@Override
		public String toString() {
			// Converting a record to a string yields only its IslemId, not any of the fields shown
			// in the row.
			return IslemId;
		}

		public String getHareketId() { return HareketId; }
		public void setHareketId(String HareketId) { this.HareketId = HareketId; }

		public String getIslemId() { return IslemId; }
		public void setIslemId(String IslemId) { this.IslemId = IslemId; }

		public String getBarkod() { return Barkod; }
		public void setBarkod(String Barkod) { this.Barkod = Barkod; }

		public String getTarih() { return Tarih; }
		public void setTarih(String Tarih) { this.Tarih = Tarih; }

		public String getAciklama() { return Aciklama; }
		public void setAciklama(String Aciklama) { this.Aciklama = Aciklama; }

		public String getCMiktar() { return CMiktar; }
		public void setCMiktar(String CMiktar) { this.CMiktar = CMiktar; }
		
		public String getSMiktar() { return SMiktar; }
		public void setSMiktar(String SMiktar) { this.SMiktar = SMiktar; }

		public String getKumas() { return Kumas; }
		public void setKumas(String Kumas) { this.Kumas = Kumas; }

		public String getDesen() { return Desen; }
		public void setDesen(String Desen) { this.Desen = Desen; }

		public String getEn() { return En; }
		public void setEn(String En) { this.En = En; }

		public String getGr() { return Gr; }
		public void setGr(String Gr) { this.Gr = Gr; }

		public String getRaf() { return Raf; }
		public void setRaf(String Raf) { this.Raf = Raf; }

		public String getRenk() { return Renk; }
		public void setRenk(String Renk) { this.Renk = Renk; }
		
		public String getHFiyat() { return HFiyat; }
		public void setHFiyat(String HFiyat) { this.HFiyat = HFiyat; }
	}
}

/*
 * Feeds a list view from a list of DataKayit records, inflating one row per record and filling
 * KumasKodu, KumasAdi and Aciklama. Drawing the second-to-last row calls FormKumasList.ListDoldur
 * for the fifty rows after those loaded, with an empty third argument, and keeps that range in
 * A_Basla and A_Bitir. DataKayit holds four string fields, and its KumasId appears only through
 * toString.
 */
package com.dranotra.thkartela;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class Adapter_KumasList extends BaseAdapter implements View.OnClickListener {

	Bilgiler bilgiler;

	private Context mContext;
	/**
	 * The window starts at 0..50, the screen's first load, so the first automatic request is for 50 to 100.
	 */
	int A_Basla = 0;
	int A_Bitir = 50;
	private LayoutInflater mInflater;
	/**
	 * Held by reference; the count and the rows both come from the caller's list.
	 */
	private List<DataKayit> maDataListesi;

	public Adapter_KumasList(Context context, List<DataKayit> kumaslistesi) {
		mInflater = LayoutInflater.from(context);
		maDataListesi = kumaslistesi;
	}

	@Override
	public int getCount() {
		return maDataListesi.size();

	}

	@Override
	public Object getItem(int position) {
		return maDataListesi.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not KumasId.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View satirView;
		satirView = convertView;

		if (satirView == null) {
			satirView = mInflater.inflate(R.layout.adapter_kumaslist, null);
		}

		// Load the next page when the second-to-last row is shown
		if (getCount() - position - 1 == 1) {
			// Drawing position count-2 asks for the 50 rows after those loaded: 50..100, then
			// 100..150. Lists with fewer than two rows never trigger this.
			A_Basla = getCount();
			A_Bitir = A_Basla + 50;
			FormKumasList.ListDoldur(String.valueOf(A_Basla),
					String.valueOf(A_Bitir), "");
		}

		TextView KumasKodu = (TextView) satirView.findViewById(R.id.txtKumasKodu);
		TextView KumasAdi = (TextView) satirView.findViewById(R.id.txtKumasAdi);
		TextView Aciklama = (TextView) satirView.findViewById(R.id.txtAciklama);
		
		// The three values are shown as they are, with no "null" filtering, unlike the Giris and
		// Kartela adapters.
		final DataKayit datakayit = maDataListesi.get(position);

		 
		
		KumasKodu.setText(datakayit.getKumasKodu());
		KumasAdi.setText(datakayit.getKumasAdi());
		Aciklama.setText(datakayit.getAciklama());
		
		return satirView;
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Row data for one record; KumasId is never shown in the row, but string conversion returns
	 * it.
	 */
	public static class DataKayit {
		private String KumasId;
		private String KumasKodu;
		private String KumasAdi;  
		private String Aciklama;

		public DataKayit(String KumasId, String KumasKodu, String KumasAdi, String Aciklama) {
			this.KumasId = KumasId;
			this.KumasKodu = KumasKodu;
			this.KumasAdi = KumasAdi; 
			this.Aciklama = Aciklama;
		}

		@Override
		public String toString() {
			return KumasId;
		}

		public String getKumasId() { return KumasId; }
		public void setKumasId(String KumasId) { this.KumasId = KumasId; }

		public String getKumasKodu() { return KumasKodu; }
		public void setKumasKodu(String KumasKodu) { this.KumasKodu = KumasKodu; }

		public String getKumasAdi() { return KumasAdi; }
		public void setKumasAdi(String KumasAdi) { this.KumasAdi = KumasAdi; }
		
		public String getAciklama() { return Aciklama; }
		public void setAciklama(String Aciklama) { this.Aciklama = Aciklama; }
	}
}

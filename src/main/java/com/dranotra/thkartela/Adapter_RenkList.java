/*
 * Feeds a list view from a list of DataKayit records, with each row showing RenkAdi and Aciklama.
 * Drawing the second-to-last row calls FormRenkList.ListDoldur for the fifty rows after those
 * already loaded, with an empty third argument, and keeps that range in A_Basla and A_Bitir.
 * DataKayit holds three strings, and its RenkId appears only through toString.
 */
package com.dranotra.thkartela;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class Adapter_RenkList extends BaseAdapter implements View.OnClickListener {

	Bilgiler bilgiler;

	private Context mContext;
	/**
	 * The window starts at 0..50, the screen's first load, so the first automatic request is for 50 to 100.
	 */
	int A_Basla = 0;
	int A_Bitir = 50;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so the count and the rows follow whatever the caller's list holds.
	 */
	private List<DataKayit> maDataListesi;

	public Adapter_RenkList(Context context, List<DataKayit> renklistesi) {
		mInflater = LayoutInflater.from(context);
		maDataListesi = renklistesi;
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
		// The id is the position, not RenkId.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View satirView;
		satirView = convertView;

		if (satirView == null) {
			// Only a new row is inflated; a recycled row has both of its text views set again
			// below.
			satirView = mInflater.inflate(R.layout.adapter_renklist, null);
		}

		// Load the next page when the second-to-last row is shown
		if (getCount() - position - 1 == 1) {
			// Drawing position count-2 asks for the 50 rows after those loaded: 50..100, then
			// 100..150. Lists with fewer than two rows never trigger this.
			A_Basla = getCount();
			A_Bitir = A_Basla + 50;
			FormRenkList.ListDoldur(String.valueOf(A_Basla),
					String.valueOf(A_Bitir), "");
		}

		TextView RenkAdi = (TextView) satirView.findViewById(R.id.txtRenkAdi);
		TextView Aciklama = (TextView) satirView.findViewById(R.id.txtAciklama);
		
		// The values are passed to the text views as they are, with no "null" filtering.
		final DataKayit datakayit = maDataListesi.get(position);

		 
		
		RenkAdi.setText(datakayit.getRenkAdi());
		Aciklama.setText(datakayit.getAciklama());
		
		return satirView;
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Row data for one record; RenkId is never shown in the row, but toString returns it.
	 */
	public static class DataKayit {
		private String RenkId;
		private String RenkAdi;
		private String Aciklama;

		public DataKayit(String RenkId, String RenkAdi, String Aciklama) {
			this.RenkId = RenkId;
			this.RenkAdi = RenkAdi;
			this.Aciklama = Aciklama;
		}

		@Override
		public String toString() {
			return RenkId;
		}

		public String getRenkId() {
			return RenkId;
		}

		public void setRenkId(String RenkId) {
			this.RenkId = RenkId;
		}

		public String getRenkAdi() {
			return RenkAdi;
		}

		public void setRenkAdi(String RenkAdi) {
			this.RenkAdi = RenkAdi;
		}
		
		public String getAciklama() {
			return Aciklama;
		}

		public void setAciklama(String Aciklama) {
			this.Aciklama = Aciklama;
		}
	}
}

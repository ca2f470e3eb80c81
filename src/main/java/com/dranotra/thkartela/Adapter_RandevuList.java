/*
 * Feeds a list view from the RandevuKayit list passed to the constructor, inflating one row per
 * record and filling four text views from RandevuTarih, HizmetAdi, Personel and Durum. Unlike the
 * paged adapters beside it, it never asks for more rows, so it shows exactly the list it was
 * given. RandevuKayit holds six strings; RandevuId is reachable only through toString, and
 * EditDurum is kept in the record but never shown in the row.
 */
package com.dranotra.thkartela;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class Adapter_RandevuList extends BaseAdapter implements View.OnClickListener{
	
	Bilgiler bilgiler;

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so size and rows always follow the caller's list.
	 */
	private List<RandevuKayit> mRandevuListesi;
	
	public Adapter_RandevuList(Context context, List<RandevuKayit> randevulistesi) { 
		mInflater = LayoutInflater.from(context);
		mRandevuListesi = randevulistesi;
	}

	@Override
	public int getCount() {
		return mRandevuListesi.size();
	}

	@Override
	public Object getItem(int position) {
		return mRandevuListesi.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not RandevuId.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View satirView;
		satirView = convertView;

		if (satirView == null) {
			// Only a new row needs inflating; a recycled row gets all four of its text views
			// overwritten below.
			satirView = mInflater.inflate(R.layout.adapter_randevulist, null);
		}

		TextView Tarih = (TextView) satirView.findViewById(R.id.Tarih);
		TextView Hizmet = (TextView) satirView.findViewById(R.id.Hizmet);
		TextView Personel = (TextView) satirView.findViewById(R.id.Personel);
		TextView Durum = (TextView) satirView.findViewById(R.id.Durum);
 
		RandevuKayit randevukayit = mRandevuListesi.get(position);

		// Values are shown unchanged, with no "null" filtering or number trimming.
		Tarih.setText(randevukayit.getRandevuTarih());
		Hizmet.setText(randevukayit.getHizmetAdi());
		Personel.setText(randevukayit.getPersonel());
      
		Durum.setText(randevukayit.getDurum()); 

		return satirView;
	}

	@Override
	public void onClick(View view) {

	}
	
	/**
	 * Record for one row; there is no getter for RandevuId, so string conversion is the only way
	 * to read it.
	 */
	public static class RandevuKayit { 
		private String RandevuId;
		private String RandevuTarih;
		private String HizmetAdi;
		private String Personel;
		private String Durum;
		private String EditDurum; 

		public RandevuKayit(String RandevuId, String RandevuTarih, String HizmetAdi, String Personel, String Durum, String EditDurum) {
			this.RandevuId = RandevuId;
			this.RandevuTarih = RandevuTarih;
			this.HizmetAdi = HizmetAdi;
			this.Personel = Personel;
			this.Durum = Durum;
			this.EditDurum = EditDurum;
		}
		
		@Override
		public String toString() {
			return RandevuId;
		}

		public String getRandevuTarih() {
			return RandevuTarih;
		}
		public void setRandevuTarih(String RandevuTarih) {
			this.RandevuTarih = RandevuTarih;
		}

		public String getHizmetAdi() {
			return HizmetAdi;
		}
		public void setHizmetAdi(String HizmetAdi) {
			this.HizmetAdi = HizmetAdi;
		}

		public String getPersonel() {
			return Personel;
		}
		public void setPersonel(String Personel) {
			this.Personel = Personel;
		}

		public String getDurum() {
			return Durum;
		}
		public void setDurum(String Durum) {
			this.Durum = Durum;  
		}
		
		public String getEditDurum() {
			return EditDurum;
		}
		public void setEditDurum(String EditDurum) {
			this.EditDurum = EditDurum;  
		}
		 
	}
	
}

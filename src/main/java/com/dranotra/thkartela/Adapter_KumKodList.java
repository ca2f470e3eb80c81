/*
 * Feeds a list view from a list of DataKayit records, and each row shows only the record's Adi.
 * Drawing the second-to-last row moves the range in A_Basla and A_Bitir forward by fifty and
 * passes it to FormKumasList.ListDoldur with an empty third argument. DataKayit holds four string
 * fields, and converting one to a string returns its KodId.
 */
package com.dranotra.thkartela;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class Adapter_KumKodList extends BaseAdapter implements View.OnClickListener {

	Bilgiler bilgiler;

	private Context mContext;
	/**
	 * The range starts at 0..100, and each trigger continues from the previous end rather than
	 * from the row count, so the first request is 100..150 and the next is 150..200.
	 */
	int A_Basla = 0;
	int A_Bitir = 100;
	private LayoutInflater mInflater;
	private List<DataKayit> maDataListesi;

	public Adapter_KumKodList(Context context, List<DataKayit> kodlistesi) {
		mInflater = LayoutInflater.from(context);
		maDataListesi = kodlistesi;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View satirView;
		satirView = convertView;

		if (satirView == null) {
			satirView = mInflater.inflate(R.layout.adapter_kumkodlist, null);
		}

		// Load the next page when the second-to-last row is shown
		if (getCount() - position - 1 == 1) {
			// Because the start is taken from A_Bitir, drawing position count-2 twice before new
			// rows arrive asks for two different ranges; a list with fewer than two rows never
			// gets here.
			A_Basla = A_Bitir;
			A_Bitir += 50;
			FormKumasList.ListDoldur(String.valueOf(A_Basla),
					String.valueOf(A_Bitir), "");
		}

		TextView txtAdi = (TextView) satirView.findViewById(R.id.txtAdi);
		 
		final DataKayit datakayit = maDataListesi.get(position);

		// Only Adi is shown; KodId, Grup and Kodu stay in the record.
		txtAdi.setText(datakayit.getAdi());
		 
		return satirView;
	}

	@Override
	public void onClick(View view) {

	}

	public static class DataKayit {
		private String KodId;
		private String Grup;
		private String Kodu;  
		private String Adi;

		public DataKayit(String KodId, String Grup, String Kodu,String Adi) {
			this.KodId = KodId;
			this.Grup = Grup;
			this.Kodu = Kodu; 
			this.Adi = Adi;
		}

		@Override
		public String toString() {
			return KodId;
		}

		public String getKodId() { return KodId; }
		public void setKodId(String KodId) { this.KodId = KodId; }

		public String getGrup() { return Grup; }
		public void setGrup(String Grup) { this.Grup = Grup; }

		public String getKodu() { return Kodu; }
		public void setKodu(String Kodu) { this.Kodu = Kodu; }

		public String getAdi() { return Adi; }
		public void setAdi(String Adi) { this.Adi = Adi; }
	}
}

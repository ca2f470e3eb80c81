/*
 * Feeds a ListView with SecimKayit rows. It inflates one adapter_secimlistesi row per record and
 * blanks the text "null" in each field. The adapter reads straight from the list handed to its
 * constructor, so rows added to that list appear once the adapter is notified. While rows are
 * drawn, reaching the second-to-last row asks KartelaSecim.SecimListDoldur for the next 50-row
 * range, starting at the current row count, so scrolling drives paged loading.
 */
package com.dranotra.thkartela;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class Adapter_SecimListesi extends BaseAdapter implements View.OnClickListener {
	Bilgiler bilgiler; 
	// Başlangıçta listeye 0 indexinden itibaren veri yükleniyor...
	int A_Basla=0;
	// Son yüklemenin bitiş indexi...
	int A_Bitir=100; 


 	/**
 	 * Held by reference, not copied: getCount, getItem and getView all read this same list, so it
 	 * must be non-null and every position passed in must be below its size.
 	 */
 	private List<SecimKayit> mSecimListesi;
 	private Context mContext;
    private LayoutInflater mInflater;

    public Adapter_SecimListesi(Context context, List<SecimKayit> secimlistesi) {
    	mInflater = LayoutInflater.from(context);
    	mSecimListesi = secimlistesi;
    	
    }

    @Override
    public int getCount() {
        return mSecimListesi.size();
    }

    @Override
    public Object getItem(int position) {
        return mSecimListesi.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids follow positions rather than the records
        // in them.
        return position;
    }

    /**
     * Builds or reuses a row and then fills it. Before filling, it counts the rows after this one.
     * When exactly one remains, it sets A_Basla to the current count and A_Bitir to 50 more, and
     * passes both as strings to KartelaSecim.SecimListDoldur. Example: with 100 rows, drawing
     * position 98 gives 100-98-1 = 1, so "100" to "150" is requested; positions 97 and 99 request
     * nothing.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // General ListView optimization code.
    	View satirView = convertView;
        // A recycled row already has the layout, so inflation only happens for rows the ListView
        // has not handed back.
        if (satirView  == null) {
        	// Gelen tipte View tanımlanmamış ise listaya adapter_secimlistesi xml layoutunda oluşturulacak View listeye tanımlanıyor...
        	satirView  = mInflater.inflate(R.layout.adapter_secimlistesi, null);
            
        }
        
        //Listeyi aşağı doğru kaydırdıkça buradaki kontrol yardımı ile listeye yeni veri yüklemesi yapıyoruz...
    	int listeveritoplam=getCount()-position-1;
		//Sondan bir önceki satıra gelindiğinde yükleme yapılıyor...
    	if(listeveritoplam==1)
    	{
        //Yeni yükleme listedeki satırların bittiği yerden başlıyor...
    	A_Basla=getCount();
    	//Bitiş indexi 50 sonrası...
    	A_Bitir=A_Basla+50;
    	//Yeni aralıktaki veriler listeye aktarılıyor...
    	KartelaSecim.SecimListDoldur(String.valueOf(A_Basla),String.valueOf(A_Bitir)); 
    	
    	}
        TextView txtBarkod = (TextView) satirView.findViewById(R.id.txtBarkod);
        TextView txtTarih = (TextView) satirView.findViewById(R.id.txtTarih);
        TextView txtAciklama = (TextView) satirView.findViewById(R.id.txtAciklama);
        TextView txtKumas = (TextView) satirView.findViewById(R.id.txtKumas);
        
        TextView txtEnGr = (TextView) satirView.findViewById(R.id.txtEnGr);
        TextView txtRenk = (TextView) satirView.findViewById(R.id.txtRenk);
        TextView txtDesen = (TextView) satirView.findViewById(R.id.txtDesen);
        TextView txtFiyat = (TextView) satirView.findViewById(R.id.txtFiyat);
        
        SecimKayit secimkayit = mSecimListesi.get(position);
        
        // replace removes every "null" substring, not only a whole "null" value, so "nullx" would
        // show as "x"; each getter must return a non-null String or this call throws.
        txtBarkod.setText(secimkayit.getBarkod().replace("null",""));
        txtTarih.setText(secimkayit.getTarih().replace("null",""));
        txtAciklama.setText(secimkayit.getAciklama().replace("null",""));
        txtKumas.setText(secimkayit.getKumas().replace("null",""));
        
        // En and Gr share one view as "En / Gr", each cleaned of "null" and then of a trailing
        // ".0". Example: En "150.0" and Gr "null" show "150 / ", while "150.05" is left as it is.
        txtEnGr.setText(secimkayit.getEn().replace("null","").replaceAll("\\.0$","") + " / " +secimkayit.getGr().replace("null","").replaceAll("\\.0$",""));
        txtRenk.setText(secimkayit.getRenk().replace("null",""));
        txtDesen.setText(secimkayit.getDesen().replace("null",""));
        txtFiyat.setText(secimkayit.getHFiyat().replace("null",""));

        return satirView;
    }
    
    @Override
    public void onClick(View v) {

    }

	/**
	 * Record of eleven string fields set by the constructor; nothing is parsed or checked, so
	 * nulls are stored as given. toString returns IslemId, so any widget that prints the object
	 * shows that field.
	 */
	public static class SecimKayit {
		private String HareketId;
		private String IslemId;
		private String Barkod;
		private String Tarih;
		private String Aciklama;
		private String Kumas;
		private String Desen;
		private String En;
		private String Gr;
		private String Renk;
		private String HFiyat;

		
		/**
		 * Arguments map one-to-one onto fields in declaration order, all as strings; swapping two
		 * raises no error and only puts values in the wrong views.
		 */
		public SecimKayit(String hareketid,String islemid,String barkod,String tarih,String aciklama,
				String kumas,String desen,String en,String gr,String renk,String hfiyat) {
			
			HareketId = hareketid;
			IslemId = islemid;
			Barkod = barkod;
			Tarih = tarih;
			Aciklama = aciklama;
			
			Kumas = kumas;
			Desen = desen;
			En = en;
			Gr = gr;
			Renk = renk;
			HFiyat = hfiyat;

		}

		@Override
		public String toString() {
			return IslemId;
		}

		public String getHareketId() {
			return HareketId;
		}

		public void setHareketId(String hareketId) {
			HareketId = hareketId;
		}

		public String getIslemId() {
			return IslemId;
		}

		public void setIslemId(String islemId) {
			IslemId = islemId;
		}

		public String getBarkod() {
			return Barkod;
		}

		public void setBarkod(String barkod) {
			Barkod = barkod;
		}

		public String getTarih() {
			return Tarih;
		}

		public void setTarih(String tarih) {
			Tarih = tarih;
		}

		public String getAciklama() {
			return Aciklama;
		}

		public void setAciklama(String aciklama) {
			Aciklama = aciklama;
		}

		public String getKumas() {
			return Kumas;
		}

		public void setKumas(String kumas) {
			Kumas = kumas;
		}

		public String getDesen() {
			return Desen;
		}

		public void setDesen(String desen) {
			Desen = desen;
		}

		public String getEn() {
			return En;
		}

		public void setEn(String en) {
			En = en;
		}

		public String getGr() {
			return Gr;
		}

		public void setGr(String gr) {
			Gr = gr;
		}

		public String getRenk() {
			return Renk;
		}

		public void setRenk(String renk) {
			Renk = renk;
		}

		public String getHFiyat() {
			return HFiyat;
		}

		public void setHFiyat(String hFiyat) {
			HFiyat = hFiyat;
		}
	}
}

package com.dranotra.thkartela;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists firms with name and description and asks FormFirmaList for more rows near the end of the
 * list.
 */
public class Adapter_FirmaList extends BaseAdapter implements
        View.OnClickListener {

    Bilgiler bilgiler;

    /*********** Firma Sınıfı Tanımlamasını Yapıyoruz  **********/
    public static class DataKayit {
        private String FirmaId;
        private String FirmaAdi;
        private String Aciklama;

        public DataKayit(String FirmaId, String FirmaAdi, String Aciklama) {
            this.FirmaId = FirmaId;
            this.FirmaAdi = FirmaAdi;
            this.Aciklama = Aciklama;
        }

        @Override
        public String toString() {
            return FirmaId;
        }

        public String getFirmaId() {
            return FirmaId;
        }

        public void setFirmaId(String FirmaId) {
            this.FirmaId = FirmaId;
        }

        public String getFirmaAdi() {
            return FirmaAdi;
        }

        public void setFirmaAdi(String FirmaAdi) {
            this.FirmaAdi = FirmaAdi;
        }

        public String getAciklama() {
            return Aciklama;
        }

        public void setAciklama(String Aciklama) {
            this.Aciklama = Aciklama;
        }
    }

    /*************  Adapter Tanımlamaları ***********/
    private List<DataKayit> maDataListesi;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Range of the next load. The screen loads 0 to 50 first; each trigger moves it forward by 50,
     * first to 50 to 100, then 100 to 150.
     */
    int A_Basla = 0;
    int A_Bitir = 50;

    public Adapter_FirmaList(Context context, List<DataKayit> firmalistesi) {
        mInflater = LayoutInflater.from(context);
        this.maDataListesi = firmalistesi;
    }
    /************
     * adapter_firmalist.xml YE Kaşılık Gelen Tanımlar
     **************/

    public int getCount() {
        return maDataListesi.size();
    }

    public Object getItem(int position) {
        return maDataListesi.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        View satirView;
        satirView = convertView;
        if (satirView == null) {
            satirView = mInflater.inflate(R.layout.adapter_firmalist, null);
        }
        // This fires when the second-to-last row is bound, e.g. position 48 of 50, and again
        // whenever that row is rebound; each time it asks for the 50 rows after those loaded. The
        // third argument is always passed empty.
        if(getCount()-position-1 == 1){
            A_Basla = getCount();
            A_Bitir = A_Basla+50;
            FormFirmaList.ListDoldur(String.valueOf(A_Basla),String.valueOf(A_Bitir),"");
        }
        TextView FirmaAdi = (TextView) satirView.findViewById(R.id.txtFirmaAdi);
        TextView Aciklama = (TextView) satirView.findViewById(R.id.txtAciklama);

        final DataKayit datakayit = maDataListesi.get(position);
        FirmaAdi.setText(datakayit.getFirmaAdi());
        Aciklama.setText(datakayit.getAciklama());


        return satirView;
    }

    @Override
    public void onClick(View v) {

    }
}

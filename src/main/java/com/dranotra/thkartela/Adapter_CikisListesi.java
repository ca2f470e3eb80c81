/*
 * Feeds a ListView with CikisKayit records. Each record holds fourteen strings, and getView shows
 * twelve of them in eleven text views. HareketId and IslemId are not displayed. When the
 * second-to-last row is bound, getView asks KartelaCikis.CikisListDoldur for the next 50 rows,
 * counting from the current list size, so the list is loaded in pages as the user scrolls. The
 * adapter keeps the list it was given and reads that same object on every call.
 */
package com.dranotra.thkartela;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class Adapter_CikisListesi extends BaseAdapter implements
        View.OnClickListener{

    Bilgiler bilgiler;

    /*********** Çıkış Sınıfı Tanımlamasını Yapıyoruz  **********/
    public static class CikisKayit{
        /**
         * Every field is a String, quantities and sizes included, and getView calls replace on
         * each displayed one. Those fields must therefore be non-null, even when the text is
         * "null".
         */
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
        /**
         * The fourteen values are stored in order, with no parsing or checks.
         */
        public CikisKayit(String HareketId, String IslemId, String Barkod, String Tarih,
                          String Aciklama, String CMiktar, String SMiktar, String Kumas,
                          String Desen, String En, String Gr, String Raf, String Renk,
                          String HFiyat){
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
        public String toString(){
            return IslemId;
        }
        public String getHareketId() {
            return HareketId;
        }
        public void setHareketId(String HareketId) {
            this.HareketId = HareketId;
        }
        public String getIslemId() {
            return IslemId;
        }
        public void setIslemId(String IslemId) {
            this.IslemId = IslemId;
        }
        public String getBarkod() {
            return Barkod;
        }
        public void setBarkod(String Barkod) {
            this.Barkod = Barkod;
        }
        public String getTarih() {
            return Tarih;
        }
        public void setTarih(String Tarih) {
            this.Tarih = Tarih;
        }
        public String getAciklama() {
            return Aciklama;
        }
        public void setAciklama(String Aciklama) {
            this.Aciklama = Aciklama;
        }
        public String getCMiktar() {
            return CMiktar;
        }
        public void setCMiktar(String CMiktar) {
            this.CMiktar = CMiktar;
        }
        public String getSMiktar() {
            return SMiktar;
        }
        public void setSMiktar(String SMiktar) {
            this.SMiktar = SMiktar;
        }
        public String getKumas() {
            return Kumas;
        }
        public void setKumas(String Kumas) {
            this.Kumas = Kumas;
        }
        public String getDesen() {
            return Desen;
        }
        public void setDesen(String Desen) {
            this.Desen = Desen;
        }
        public String getEn() {
            return En;
        }
        public void setEn(String En) {
            this.En = En;
        }
        public String getGr() {
            return Gr;
        }
        public void setGr(String Gr) {
            this.Gr = Gr;
        }
        public String getRaf() {
            return Raf;
        }
        public void setRaf(String Raf) {
            this.Raf = Raf;
        }
        public String getRenk() {
            return Renk;
        }
        public void setRenk(String Renk) {
            this.Renk = Renk;
        }
        public String getHFiyat() {
            return HFiyat;
        }
        public void setHFiyat(String HFiyat) {
            this.HFiyat = HFiyat;
        }
    }
    /*************  Adapter Tanımlamaları ***********/
    private List<CikisKayit> mCikisListesi;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * getView assigns both fields right before passing them on, so these starting values are never
     * read by the code here.
     */
    int A_Basla =0;
    int A_Bitir =100;

    /**
     * The list is held by reference. Rows that CikisListDoldur adds to it are seen by getCount and
     * getView without a new adapter.
     */
    public Adapter_CikisListesi(Context context, List<CikisKayit> cikislistesi) {
        mInflater = LayoutInflater.from(context);
        this.mCikisListesi = cikislistesi;
    }
    /************ adapter_cikislistesi.xml YE Kaşılık Gelen Tanımlar **************/
    public int getCount() {
        return mCikisListesi.size();
    }
    public Object getItem(int position) {
        return mCikisListesi.get(position);
    }
    public long getItemId(int position) {
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent) {

        View satirView;
        satirView = convertView;
        if (satirView == null) {
            // A reused convertView already has this layout, so inflation happens only for new
            // rows; every text is set again below.
            satirView = mInflater.inflate(R.layout.adapter_cikislistesi, null);
        }
        // This fires when the second-to-last row is bound. With 100 rows that is position 98, and
        // it fires again each time that row is bound, asking for the rows after those loaded.
        if(getCount()-position-1 == 1){
            // The start of the next page is the current size. With 100 rows loaded the request is
            // for 100 to 150, so rows already present are not asked for again.
            A_Basla = getCount();
            A_Bitir = A_Basla+50;
            // Both bounds are passed as strings. Because the check runs on every bind of that row,
            // scrolling it back into view can send the same request more than once.
            KartelaCikis.CikisListDoldur(String.valueOf(A_Basla),String.valueOf(A_Bitir));

        }

        TextView txtBarkod = (TextView) satirView.findViewById(R.id.txtBarkod) ;
        TextView txtTarih = (TextView) satirView.findViewById(R.id.txtTarih) ;
        TextView txtAciklama = (TextView) satirView.findViewById(R.id.txtAciklama) ;
        TextView txtCikisM = (TextView) satirView.findViewById(R.id.txtCikisM) ;
        TextView txtStokM = (TextView) satirView.findViewById(R.id.txtStokM) ;
        TextView txtKumas = (TextView) satirView.findViewById(R.id.txtKumas) ;
        TextView txtEnGr = (TextView) satirView.findViewById(R.id.txtEnGr) ;
        TextView txtRenk = (TextView) satirView.findViewById(R.id.txtRenk) ;
        TextView txtDesen = (TextView) satirView.findViewById(R.id.txtDesen) ;
        TextView txtRaf = (TextView) satirView.findViewById(R.id.txtRaf) ;
        TextView txtFiyat = (TextView) satirView.findViewById(R.id.txtFiyat) ;

        // The record is taken by position from the shared list, so the list must not shrink
        // between getCount and this call.
        CikisKayit cikiskayit = mCikisListesi.get(position);
        // replace removes every occurrence of the text "null", so a value that is exactly "null"
        // shows as empty.
        txtBarkod.setText(cikiskayit.getBarkod().replace("null", ""));
        txtTarih.setText(cikiskayit.getTarih().replace("null", ""));
        txtAciklama.setText(cikiskayit.getAciklama().replace("null", ""));
        txtCikisM.setText(cikiskayit.getCMiktar().replace("null", ""));
        txtStokM.setText(cikiskayit.getSMiktar().replace("null", ""));
        txtKumas.setText(cikiskayit.getKumas().replace("null", ""));
        // The regex strips only a trailing ".0": an En of "150.0" and a Gr of "220.0" show as "150
        // / 220", while "150.5" is unchanged.
        txtEnGr.setText(cikiskayit.getEn().replace("null", "").replaceAll("\\.0$","")+" / "+
                cikiskayit.getGr().replace("null", "").replaceAll("\\.0$",""));
        txtRenk.setText(cikiskayit.getRenk().replace("null", ""));
        txtDesen.setText(cikiskayit.getDesen().replace("null", ""));
        txtRaf.setText(cikiskayit.getRaf().replace("null",""));
        // The price is shown as stored, apart from the "null" removal, with no number formatting.
        txtFiyat.setText(cikiskayit.getHFiyat().replace("null", ""));
        return satirView;
    }

    @Override
    public void onClick(View v) {


    }

}

/*
 * Backs a checkbox list of services, one HizmetKayit per row. Each row shows the service name and
 * a check state read from the record. When a box changes, the listener writes the new state back
 * into the record. It then rebuilds the shared string Bilgiler.HizmetSecim from every selected
 * record. The selection therefore lives in the list objects and in that static string, not in the
 * views, so recycled rows stay correct.
 */
package com.dranotra.thkartela;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

public class AdapterHizmet extends BaseAdapter implements
        View.OnClickListener{

    Bilgiler bilgiler;
    /*********** Hizmet Sınıfı Tanımlamasını Yapıyoruz  **********/
    public static class HizmetKayit{
        private String HizmetKodu;
        private String HizmetAdi;
        /**
         * Starts false, so every service is unselected until its checkbox is checked.
         */
        private boolean Secim;
        public HizmetKayit(String HizmetKodu,String HizmetAdi){
            this.HizmetKodu = HizmetKodu;
            this.HizmetAdi = HizmetAdi;
        }
        @Override
        public String toString(){
            return HizmetAdi;
        }
        public String getHizmetKodu() {
            return HizmetKodu;
        }

        public void setHizmetKodu(String HizmetKodu) {
            this.HizmetKodu = HizmetKodu;
        }

        public String getHizmetAdi() {
            return HizmetAdi;
        }

        public void setHizmetAdi(String HizmetAdi) {
            this.HizmetAdi = HizmetAdi;
        }

        public boolean getSecim() {
            return Secim;
        }

        public void setSecimi(boolean Secim) {
            this.Secim = Secim;
        }
    }
    /*************  CustomAdapter Tanımlamaları ***********/
    private List<HizmetKayit> mHizmetListesi;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * The given list is kept, not copied, so selections are written into the caller's own
     * HizmetKayit objects.
     */
    public AdapterHizmet(Context context, List<HizmetKayit> hizmetlistesi) {
        mInflater = LayoutInflater.from(context);
        this.mHizmetListesi = hizmetlistesi;
    }
    /************ adapter_hizmet.xml YE Kaşılık Gelen Tanımlar **************/
    public int getCount() {
        return mHizmetListesi.size();
    }
    public Object getItem(int position) {
        return mHizmetListesi.get(position);
    }
    public long getItemId(int position) {
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent) {

        View satirView;
        satirView = convertView;
        if (satirView == null) {
            // Rows are reused through convertView, so every view property below is set again for
            // each position.
            satirView = mInflater.inflate(R.layout.adapter_hizmet, null);
        }
        CheckBox cHizmetAdi = (CheckBox) satirView.findViewById(R.id.cHizmetAdi) ;
        cHizmetAdi.setOnClickListener(this);
        // The tag must be set before setChecked below: setChecked calls the listener when the
        // state changes, and the listener finds its record through this tag.
        cHizmetAdi.setTag(position);
        cHizmetAdi.setOnCheckedChangeListener(myCheckChangList);
        cHizmetAdi.setFocusable(false);
        cHizmetAdi.setFocusableInTouchMode(false);
        HizmetKayit hizmetkayit = mHizmetListesi.get(position);
        cHizmetAdi.setText(hizmetkayit.getHizmetAdi());
        // When this changes the state of a recycled box, the listener runs. It writes back the
        // record's own value, so the model stays the same and only HizmetSecim is rebuilt.
        if(hizmetkayit.getSecim()){
            cHizmetAdi.setChecked(true);
        }else{
            cHizmetAdi.setChecked(false);
        }

        return satirView;
    }

    @Override
    public void onClick(View v) {


    }
    /**** Checkbox tıklanınca çalışacak olan metod  ****/
    CompoundButton.OnCheckedChangeListener myCheckChangList = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The position comes from the tag that getView last set, which is the row the box
            // currently shows.
            int position=(Integer)buttonView.getTag();
            final HizmetKayit hizmetkayit = mHizmetListesi.get(position);
            hizmetkayit.setSecimi(isChecked);
            /* Hizmet seçim string değişkenine seçim yap */
            Bilgiler.HizmetSecim = "";
            // Names are joined with commas in list order: with the first and third services
            // checked, the result is "A,C" for names A and C.
            for(int i=0;i<getCount();i++){
                HizmetKayit hizmetkayit2 = mHizmetListesi.get(i);
                if(hizmetkayit2.getSecim()) {
                    if (Bilgiler.HizmetSecim == "") {
                        Bilgiler.HizmetSecim = hizmetkayit2.getHizmetAdi();
                        } else {
                            Bilgiler.HizmetSecim = Bilgiler.HizmetSecim + "," + hizmetkayit2.getHizmetAdi();
                    }
                }
            }
        }
    };
}

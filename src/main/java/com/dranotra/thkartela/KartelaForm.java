/*
 * Shows the details of one fabric-sample record, identified by the "IslemId" intent extra, and its
 * picture. KayitGetir requests the record from the server synchronously, fills the text views and
 * builds the image address that Picasso loads and ResimBuyut passes on. The edit button is shown
 * only with register permission, and it opens kartela_formgrs with request code 102; returning
 * from it reloads the record. Any Bilgiler.pd dialog opened by the caller or by the edit button is
 * cancelled by KayitGetir on every path.
 */
package com.dranotra.thkartela;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KartelaForm extends Activity {
    // Üst Bar
    TextView txtBarkod;

    // Düzenleme butonu ve kayıt alanları
    Button btnDuzenle;
    TextView txtRaf,txtMiktar,txtFirma,txtKumasKodu,txtKumas,txtIcerik,txtKompozisyon,txtDesenNo,txtRenk,txtRenkMus,txtEn,
    txtRaporEni,txtGramaj,txtRaporBoyu,txtFiyat,txtBirim,txtAciklama;

    // Kartela resmi
    ImageView imgResim;

    // Parametrelerin saklanacağı değerler
    String IslemId = "";
    /**
     * Set only by KayitGetir, so it stays empty if no record loaded, and ResimBuyut then passes an
     * empty path.
     */
    String ResimYol = "";

    // Veri tabanı nesnesi, buluta erişim
    BulutDB buludb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kartela_form);

        // Veri tabanı nesnesi, buluta erişim
        if (buludb == null) {
            // buludb is an instance field, so each form creates its own BulutDB here.
            buludb = new BulutDB(this);
        }

        btnDuzenle = (Button) findViewById(R.id.btnDuzenle);

        // Kullanıcı yetki kontrolü düzenleme butonu gösteriliyor mu
        if (!Bilgiler.YetkiKayit.equals("Evet")) {
            btnDuzenle.setVisibility(View.GONE);
        }

        // Intentteki gelen değeri alıyoruz
        Intent myIntent = getIntent();
        // Null if the extra is missing; the value goes straight into the query.
        IslemId = myIntent.getStringExtra("IslemId");

        txtBarkod =(TextView)findViewById(R.id.txtBarkod);
        txtRaf = (TextView)findViewById(R.id.txtRaf);
        txtMiktar = (TextView)findViewById(R.id.txtMiktar);
        txtFirma = (TextView)findViewById(R.id.txtFirma);
        txtKumasKodu = (TextView)findViewById(R.id.txtKumasKodu);
        txtKumas = (TextView)findViewById(R.id.txtKumas);
        txtIcerik = (TextView)findViewById(R.id.txtIcerik);
        txtKompozisyon = (TextView)findViewById(R.id.txtKompozisyon);
        txtDesenNo = (TextView)findViewById(R.id.txtDesenNo);
        txtRenk = (TextView)findViewById(R.id.txtRenk);
        txtRenkMus = (TextView)findViewById(R.id.txtRenkMus);
        txtEn = (TextView)findViewById(R.id.txtEn);
        txtRaporEni = (TextView)findViewById(R.id.txtRaporEni);
        txtGramaj = (TextView)findViewById(R.id.txtGramaj);
        txtRaporBoyu = (TextView)findViewById(R.id.txtRaporBoyu);
        txtFiyat = (TextView)findViewById(R.id.txtFiyat);
        txtBirim = (TextView)findViewById(R.id.txtBirim);
        txtAciklama = (TextView)findViewById(R.id.txtAciklama);

        imgResim = (ImageView)findViewById(R.id.imgResim);

        // Fields start blank so they stay blank if the server returns no row or the load fails.
        txtBarkod.setText("");
        txtRaf.setText("");
        txtMiktar.setText("");
        txtFirma.setText("");
        txtKumasKodu.setText("");
        txtKumas.setText("");
        txtIcerik.setText("");
        txtKompozisyon.setText("");
        txtDesenNo.setText("");
        txtRenk.setText("");
        txtRenkMus.setText("");
        txtEn.setText("");
        txtRaporEni.setText("");
        txtGramaj.setText("");
        txtRaporBoyu.setText("");
        txtFiyat.setText("");
        txtBirim.setText("");
        txtAciklama.setText("");
        KayitGetir(IslemId);

    }

    // Geri butonu tıklandığında
    public void KartelaFormGeriClick(View v){
        this.finish();
    }
    // Resim büyütme sayfası
    public void ResimBuyut(View v) {
        Bundle dataBundle = new Bundle();
        dataBundle.putString("ResimYol", ResimYol);

        Intent intent = new Intent(this, ResimGosterForm.class);
        // If ResimGosterForm is already in the task, the activities above it are closed and that
        // instance receives this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(dataBundle);

        startActivity(intent);
    }
    public void KartelaDuzenleClick(View v){
        Bundle dataBundle = new Bundle();
        dataBundle.putString("IslemId", IslemId);
        // The dialog is cancelled by KayitGetir after the form returns and the record reloads.
        Bilgiler.pd = new ProgressDialog(this);
        Bilgiler.pd.setMessage("Yükleniyor");
        Bilgiler.pd.show();

        Intent intent = new Intent(this, kartela_formgrs.class);

        intent.putExtras(dataBundle);
        startActivityForResult(intent,102);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 102 reloads the record, including when the edit was
        // cancelled.
        if (requestCode == 102) {
            KayitGetir(IslemId);
        }
    }

    public void KayitGetir(String IslemId){
        String adresSonuc;
        JSONObject jsonObj;
        JSONArray jsonsonuc;

        httpbaglanti client1 = new httpbaglanti(this);

        try {
            // For example, IslemId "42" gives
            // ".../KartelaList/Data/Data.aspx?islem=select_kayit&ISLEM_ID=42".
            String adres = buludb.KayitGetir("Adres") + "/KartelaList/Data/Data.aspx?";
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("islem", "select_kayit")
                    .appendQueryParameter("ISLEM_ID", IslemId);
            String query = builder.build().getEncodedQuery();
            adres = adres + query;
            adresSonuc = client1.execute(adres).get();

            // Json sonucun parse edileceği
            jsonObj = new JSONObject(adresSonuc);

            jsonsonuc = jsonObj.getJSONArray("KARTELAKAYIT");

            if (jsonsonuc.length()>0) {
                for (int i = 0; i < jsonsonuc.length(); i++) {
                    JSONObject jsonobjesi = jsonsonuc.getJSONObject(i);

                    // replace removes every "null" substring, so a JSON null (which getString
                    // returns as "null") shows as blank, and the same text is also removed inside
                    // longer values.
                    txtBarkod.setText(jsonobjesi.getString("BARKOD_NO").replace("null",""));
                    txtRaf.setText(jsonobjesi.getString("RAF_NO").replace("null",""));
                    txtMiktar.setText(jsonobjesi.getString("MIKTAR").replace("null",""));
                    txtFirma.setText(jsonobjesi.getString("FIRMA_ADI").replace("null",""));
                    txtKumasKodu.setText(jsonobjesi.getString("KUMAS_KODU").replace("null",""));
                    txtKumas.setText(jsonobjesi.getString("KUMAS_ADI").replace("null",""));
                    txtIcerik.setText(jsonobjesi.getString("ICERIK").replace("null",""));
                    txtKompozisyon.setText(jsonobjesi.getString("KOMPOZISYON").replace("null",""));
                    txtDesenNo.setText(jsonobjesi.getString("DESEN_NO").replace("null",""));
                    txtRenk.setText(jsonobjesi.getString("RENK_ADI").replace("null",""));
                    txtRenkMus.setText(jsonobjesi.getString("RENK_ADI_MUS").replace("null",""));
                    // Drops only a trailing ".0", so "150.0" becomes "150" while "150.5" is left
                    // unchanged.
                    txtEn.setText(jsonobjesi.getString("EN").replace("null","").replaceAll("\\.0$",""));
                    txtRaporEni.setText(jsonobjesi.getString("RAPOR_ENI").replace("null","").replaceAll("\\.0$",""));
                    txtGramaj.setText(jsonobjesi.getString("GRAMAJ").replace("null","").replaceAll("\\.0$",""));
                    txtRaporBoyu.setText(jsonobjesi.getString("RAPOR_BOYU").replace("null","").replaceAll("\\.0$",""));
                    txtFiyat.setText(jsonobjesi.getString("FIYAT").replace("null",""));
                    txtBirim.setText(jsonobjesi.getString("FIYAT_BIRIM").replace("null",""));
                    txtAciklama.setText(jsonobjesi.getString("ACIKLAMA").replace("null",""));

                    //Resim Yükleme
                    String timeStamp = "?" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

                    // The image path is Adres + "/images/kartela/img" + ISLEM_ID + ".png" +
                    // "?yyyyMMdd_HHmmss".
                    ResimYol = buludb.KayitGetir("Adres") + "/images/kartela/img" + jsonobjesi.getString("ISLEM_ID") + ".png"+ timeStamp ;

                    // Resmi çekme
                    Picasso.with(KartelaForm.this).load(ResimYol).into(imgResim);

                    // Cancelled inside the loop; if several rows arrive, the fields and image path
                    // end up holding the last row's values.
                    Bilgiler.pd.cancel();
                }

            } else {
                // An empty result still closes the dialog and leaves the fields blank.
                Bilgiler.pd.cancel();
            }
            } catch (InterruptedException e) {
            // Every failure closes the dialog, leaving the fields as they were.
            Bilgiler.pd.cancel();
            e.printStackTrace();
        } catch (ExecutionException e) {
            Bilgiler.pd.cancel();
            e.printStackTrace();
        } catch (JSONException e) {
            Bilgiler.pd.cancel();
            e.printStackTrace();
        }

    }
}

/*
 * Shows one fabric-card record in a form: it loads the record from a web service, lets the user
 * pick a company, colour, fabric and image in child activities, and saves it back. onCreate clears
 * the form and the shared Bilgiler image state, then KayitGetir fills the fields and the IDs. The
 * pick buttons start child activities, and onActivityResult copies their results into the IDs and
 * labels. KaydetClick checks the required fields and sends an insert or update request; if an
 * image is pending, ResimKaydet then posts it under the returned ID. The network calls wait for
 * their replies, so each method has the server's answer before it returns.
 */
package com.dranotra.thkartela;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class kartela_formgrs extends Activity {

    /**
     * One request code serves every child activity, so onActivityResult tells the replies apart by
     * their "Tipi" extra, not by this code.
     */
    private static final int SECOND_ACTIVITY_RESULT_CODE = 0;
    /**
     * Local store; its "Adres" entry is the base of every server URL here, and its "KulNo" entry
     * is sent as KUL_ID.
     */
    BulutDB buludb;
    /**
     * KumasId, FirmaId and RenkId hold the selected keys. KayitGetir or onActivityResult fills
     * them, and KayitKaydet sends them. ResimYol is the current image URL that ResimBuyut passes
     * on.
     */
    String IslemId="",ResimYol="",KumasId="",FirmaId="",RenkId="",ResimDurum="";
    EditText txtRaf,txtMiktar,txtFirma,txtKumas,txtIcerik,txtKompozisyon;
    EditText txtDesenNo,txtRenk,txtRenkMus,txtEn,txtRaporEni,txtGramaj;
    EditText txtRaporBoyu,txtFiyat,txtBirim,txtAciklama;
    TextView txtBarkod,txtKumasKodu;
    ImageView imgResim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kartela_formgrs);
        // Creates the store before KayitGetir reads the server address from it.
        if (buludb==null){buludb=new BulutDB(this);}

        // "0" marks a new record in both KayitGetir and KayitKaydet; the extra must be present,
        // because both call equals on IslemId.
        IslemId=getIntent().getStringExtra("IslemId");

//Nesne
        txtBarkod=(TextView) findViewById(R.id.txtBarkod);
        txtRaf=(EditText) findViewById(R.id.txtRaf);
        txtMiktar=(EditText) findViewById(R.id.txtMiktar);
        txtFirma=(EditText) findViewById(R.id.txtFirma);
        txtKumasKodu=(TextView) findViewById(R.id.txtKumasKodu);
        txtKumas=(EditText) findViewById(R.id.txtKumas);
        txtIcerik=(EditText) findViewById(R.id.txtIcerik);
        txtKompozisyon=(EditText) findViewById(R.id.txtKompozisyon);
        txtDesenNo=(EditText) findViewById(R.id.txtDesenNo);
        txtRenk=(EditText) findViewById(R.id.txtRenk);
        txtRenkMus=(EditText) findViewById(R.id.txtRenkMus);
        txtEn=(EditText) findViewById(R.id.txtEn);
        txtRaporEni=(EditText) findViewById(R.id.txtRaporEni);
        txtGramaj=(EditText) findViewById(R.id.txtGramaj);
        txtRaporBoyu=(EditText) findViewById(R.id.txtRaporBoyu);
        txtFiyat=(EditText) findViewById(R.id.txtFiyat);
        txtBirim=(EditText) findViewById(R.id.txtBirim);
        txtAciklama=(EditText) findViewById(R.id.txtAciklama);
        imgResim=(ImageView) findViewById(R.id.imgResim);


        // Clears every field so that a new record starts empty; KayitGetir then overwrites the
        // fields for an existing one.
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
        // Resets the shared image state: KayitKaydet uploads Bilgiler.filedata whenever it is
        // non-empty, so leftover data from an earlier form would otherwise be sent with this
        // record.
        Bilgiler.file=null; Bilgiler.file= Uri.EMPTY;
        Bilgiler.filedata="";

        KayitGetir(IslemId);
    }

    //Anaktiviteden Cevbi alma
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SECOND_ACTIVITY_RESULT_CODE)
        {
            if (resultCode == RESULT_OK)
            {
                // Each branch copies the picked item's key into the matching ID field and shows
                // its name; the values are sent only when the user saves.
                if (data.getStringExtra("Tipi").equals("Firma")) {
                    FirmaId = data.getStringExtra("FirmaId");
                    txtFirma.setText(data.getStringExtra("FirmaAdi"));
                }
                if (data.getStringExtra("Tipi").equals("Renk")) {
                    RenkId = data.getStringExtra("RenkId");
                    txtRenk.setText(data.getStringExtra("RenkAdi"));
                }
                if (data.getStringExtra("Tipi").equals("Kumas")) {
                    KumasId = data.getStringExtra("KumasId");
                    txtKumasKodu.setText(data.getStringExtra("KumasKodu"));
                    txtKumas.setText(data.getStringExtra("KumasAdi"));
                }
                if (data.getStringExtra("Tipi").equals("Resim")) {
                    // A non-empty ResDurum means the image screen changed something. If filedata
                    // equals Bilgiler.resbosdata, the preview is cleared and Bilgiler.file ends as
                    // null. In both cases the view then shows Bilgiler.file.
                    if (data.getStringExtra("ResDurum").length()>0) {
                        if (Bilgiler.filedata.equals(Bilgiler.resbosdata)){
                            Bilgiler.file=Uri.EMPTY; Bilgiler.file=null; Bilgiler.filedata=Bilgiler.resbosdata;
                            imgResim.setImageURI(null);
                            imgResim.setImageBitmap(null);
                        }
                        imgResim.setImageURI(Bilgiler.file);
                    }

                }


            }
        }
    }


    //resim Yükle
    public void ResimKaydet(String ResId,String ResData)
    {
        // If building the JSON throws, json stays "" and the empty body is still posted.
        String json="";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("islem", "resimyukletemp");
            jsonObject.accumulate("resimdata", ResData);
            // The upload is keyed as "img" plus the record ID; for example, ID 57 gives "img57".
            jsonObject.accumulate("tempno", "img"+ResId);
            // convert JSONObject to String
            json = jsonObject.toString();

        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        String adres = buludb.KayitGetir("Adres") + "/KartelaList/Data/Data.aspx?";

        // Unlike the calls that follow execute with get(), this post is started without waiting
        // for a reply, so KayitKaydet can finish the activity while the upload is still running.
        httpbaglantiPOST_SQL client1 = new httpbaglantiPOST_SQL(this);
        client1.execute(adres,json);

    }



    public void KartelaFormGrsGeriClick (View view)
    {
        finish();
    }

    /**
     * Opens the image screen with the current URL; its result returns through onActivityResult
     * with Tipi "Resim".
     */
    public void ResimBuyut(View view)
    {
        Bundle b = new Bundle();
        b.putString("ResimYol", ResimYol);
        Intent i = new Intent(this, ResimEkle.class);
        i.putExtras(b);
        startActivityForResult(i,SECOND_ACTIVITY_RESULT_CODE);
    }



    public void FirmaListClick(View view)
    {
        Bundle b = new Bundle();
        b.putString("Test", "Test");
        // The dialog is stored in the shared Bilgiler.pd so that it can be cancelled outside this
        // method; the same pattern repeats in the colour and fabric pickers.
        Bilgiler.pd = new ProgressDialog(this);
        Bilgiler.pd.setMessage("Yükleniyor");
        Bilgiler.pd.show();
        Intent i = new Intent(this, FormFirmaList.class);
        startActivityForResult(i,SECOND_ACTIVITY_RESULT_CODE);
    }

    public void RenkListClick(View view)
    {
        Bundle b = new Bundle();
        b.putString("Test", "Test");
        Bilgiler.pd = new ProgressDialog(this);
        Bilgiler.pd.setMessage("Yükleniyor");
        Bilgiler.pd.show();
        Intent i = new Intent(this, FormRenkList.class);
        startActivityForResult(i,SECOND_ACTIVITY_RESULT_CODE);
    }

    public void KumasListClick(View view)
    {
        Bundle b = new Bundle();
        b.putString("Test", "Test");
        Bilgiler.pd = new ProgressDialog(this);
        Bilgiler.pd.setMessage("Yükleniyor");
        Bilgiler.pd.show();
        Intent i = new Intent(this, FormKumasList.class);
        startActivityForResult(i,SECOND_ACTIVITY_RESULT_CODE);
    }


    public void MsjGoster(String Baslik,String Msj)
    {
        new AlertDialog.Builder(this)
                .setTitle(Baslik)
                .setMessage(Msj)
                .setPositiveButton("Tamam", null)
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Chooses its branch by the IslemId field, not the parameter; onCreate passes the same value,
     * so the two agree there.
     */
    public void KayitGetir(String kIslemId)
    {
        if (IslemId.equals("0"))
        {
            // A time stamp changes the URL every second, so Picasso, which caches by URL, fetches
            // the image again instead of showing a stale copy. An example result is
            // "?20240105_143000".
            String timeStamp = "?" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // For a new record, only the image is loaded, with kIslemId as its number; no record
            // request is sent.
            ResimYol = buludb.KayitGetir("Adres") + "/images/kartela/img" + kIslemId + ".png"+timeStamp;
            Picasso.with(this).load(ResimYol).into(imgResim);
        }else{

            httpbaglanti client1 = new httpbaglanti(this);
            try {
                String adres = buludb.KayitGetir("Adres") + "/KartelaList/Data/Data.aspx?";
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("islem", "select_kayit")
                        .appendQueryParameter("ISLEM_ID", kIslemId);
                String query = builder.build().getEncodedQuery();
                adres = adres + query;
                // get() waits until the request's reply arrives before the JSON is parsed.
                String adresSonuc = client1.execute(adres).get();
                JSONArray jsonsonuc = new JSONObject(adresSonuc).getJSONArray("KARTELAKAYIT");
                if (jsonsonuc.length() > 0) {
                    // Every element overwrites the same fields, so if the array holds several
                    // records, the last one is what the form shows.
                    for (int i = 0; i < jsonsonuc.length(); i++) {
                        JSONObject jsonobjesi = jsonsonuc.getJSONObject(i);
                        KumasId = jsonobjesi.getString("KUMAS_ID");
                        FirmaId = jsonobjesi.getString("FIRMA_ID");
                        RenkId = jsonobjesi.getString("RENK_ID");

                        // A missing value arrives as the text "null" and becomes ""; any "null"
                        // inside other text is removed as well.
                        txtBarkod.setText(jsonobjesi.getString("BARKOD_NO").replace("null", ""));
                        txtRaf.setText(jsonobjesi.getString("RAF_NO").replace("null", ""));
                        txtMiktar.setText(jsonobjesi.getString("MIKTAR").replace("null", ""));
                        txtFirma.setText(jsonobjesi.getString("FIRMA_ADI").replace("null", ""));
                        txtKumasKodu.setText(jsonobjesi.getString("KUMAS_KODU").replace("null", ""));
                        txtKumas.setText(jsonobjesi.getString("KUMAS_ADI").replace("null", ""));
                        txtIcerik.setText(jsonobjesi.getString("ICERIK").replace("null", ""));
                        txtKompozisyon.setText(jsonobjesi.getString("KOMPOZISYON").replace("null", ""));
                        txtDesenNo.setText(jsonobjesi.getString("DESEN_NO").replace("null", ""));
                        txtRenk.setText(jsonobjesi.getString("RENK_ADI").replace("null", ""));
                        txtRenkMus.setText(jsonobjesi.getString("RENK_ADI_MUS").replace("null", ""));
                        // Drops a trailing ".0" from numbers: "150.0" shows as "150", while
                        // "150.5" stays as it is.
                        txtEn.setText(jsonobjesi.getString("EN").replace("null", "").replaceAll("\\.0$",""));
                        txtRaporEni.setText(jsonobjesi.getString("RAPOR_ENI").replace("null", "").replaceAll("\\.0$",""));
                        txtGramaj.setText(jsonobjesi.getString("GRAMAJ").replace("null", "").replaceAll("\\.0$",""));
                        txtRaporBoyu.setText(jsonobjesi.getString("RAPOR_BOYU").replace("null", "").replaceAll("\\.0$",""));
                        txtFiyat.setText(jsonobjesi.getString("FIYAT").replace("null", ""));
                        txtBirim.setText(jsonobjesi.getString("FIYAT_BIRIM").replace("null", ""));
                        txtAciklama.setText(jsonobjesi.getString("ACIKLAMA").replace("null", ""));

                        String timeStamp = "?" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        // The image URL uses the ISLEM_ID returned by the server and the same
                        // cache-busting time stamp as the new-record branch.
                        ResimYol = buludb.KayitGetir("Adres") + "/images/kartela/img"+jsonobjesi.getString("ISLEM_ID")+".png"+timeStamp;
                        Picasso.with(this).load(ResimYol).into(imgResim);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after either success or a caught error, closing the dialog held in Bilgiler.pd.
            Bilgiler.pd.cancel();
        }


    }

    public void KaydetClick(View view)
    {
        KayitKaydet(IslemId);
    }

    public void KayitKaydet(String kIslemId)
    {
        // The checks run in order and report only the first empty required field; whitespace-only
        // input counts as empty.
        if (txtRaf.getText().toString().trim().length()==0){
            MsjGoster("","Raf Girmediniz");
        }else if (txtMiktar.getText().toString().trim().length()==0){
            MsjGoster("","Miktar Girmediniz");
        }else if (txtKumas.getText().toString().trim().length()==0){
            MsjGoster("","Kumaş Cinsi Girmediniz");
        }else if (txtEn.getText().toString().trim().length()==0){
            MsjGoster("","Kumaş Eni Girmediniz");
        }else if (txtGramaj.getText().toString().trim().length()==0){
            MsjGoster("","Gramaj Girmediniz");
        }else{
            Bilgiler.pd = new ProgressDialog(this);
            Bilgiler.pd.setMessage("Yükleniyor");
            Bilgiler.pd.show();

            String islem="";
            // "0" means the record does not exist yet, so it is inserted; any other ID is updated.
            if (IslemId.equals("0")){
                islem="insert";
            }else{
                islem="update";
            }


            httpbaglanti client1 = new httpbaglanti(this);
            try {
                String adres = buludb.KayitGetir("Adres") + "/KartelaList/Data/Data.aspx?";
                // Uri.Builder encodes each value, so spaces or "&" in user text cannot split the
                // query; the encoded query is appended after the "?" in adres.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("islem", islem)
                        .appendQueryParameter("ISLEM_ID", kIslemId)
                        .appendQueryParameter("RAF_NO", txtRaf.getText().toString())
                        .appendQueryParameter("KUMAS_ID", KumasId)
                        .appendQueryParameter("RENK_ID", RenkId)
                        .appendQueryParameter("FIRMA_ID", FirmaId)
                        .appendQueryParameter("DESEN_NO", txtDesenNo.getText().toString())
                        .appendQueryParameter("KOMPOZISYON", txtKompozisyon.getText().toString())
                        .appendQueryParameter("EN", txtEn.getText().toString())
                        .appendQueryParameter("GRAMAJ", txtGramaj.getText().toString())
                        .appendQueryParameter("RAPOR_ENI", txtRaporEni.getText().toString())
                        .appendQueryParameter("RAPOR_BOYU", txtRaporBoyu.getText().toString())
                        .appendQueryParameter("RENK_ADI_MUS", txtRenkMus.getText().toString())
                        .appendQueryParameter("ACIKLAMA", txtAciklama.getText().toString())
                        .appendQueryParameter("MIKTAR", txtMiktar.getText().toString())
                        .appendQueryParameter("KUL_ID", buludb.KayitGetir("KulNo"))
                        .appendQueryParameter("ICERIK", txtIcerik.getText().toString())
                        .appendQueryParameter("FIYAT", txtFiyat.getText().toString())
                        .appendQueryParameter("FIYAT_BIRIM", txtBirim.getText().toString());

                String query = builder.build().getEncodedQuery();
                adres = adres + query;

                String adresSonuc = client1.execute(adres).get();

                JSONArray jsonsonuc = new JSONObject(adresSonuc).getJSONArray("SONUC");
                if (jsonsonuc.length() > 0)
                {
                    for (int i = 0; i < jsonsonuc.length(); i++) {
                        JSONObject jsonobjesi = jsonsonuc.getJSONObject(i);

                        // After an insert, this replaces "0" with the new ID, so the image upload
                        // uses the server's key.
                        IslemId=jsonobjesi.getString("ID").replace("null","");
                        // The image is sent only when a picture is pending in Bilgiler.filedata.
                        if (Bilgiler.filedata.length()>0){
                            ResimKaydet(IslemId,Bilgiler.filedata);
                        }
                    }
                    // The first dialog is closed and a new one is shown before finish() ends the
                    // screen.
                    Bilgiler.pd.cancel();
                    Bilgiler.pd = new ProgressDialog(this);
                    Bilgiler.pd.setMessage("Yükleniyor");
                    Bilgiler.pd.show();
                    finish();
                }

            } catch (InterruptedException e) {
                // Each failure, including a reply without SONUC, shows the same connection message
                // and leaves the form open for another try.
                MsjGoster("","Bağlantı Kurulamadı");
                e.printStackTrace();
            } catch (ExecutionException e) {
                MsjGoster("","Bağlantı Kurulamadı");
                e.printStackTrace();
            } catch (JSONException e) {
                MsjGoster("","Bağlantı Kurulamadı");
                e.printStackTrace();
            }

            Bilgiler.pd.cancel();
        }
    }
}

/*
 * Start menu that checks the stored login against the server and opens the feature screens.
 * onCreate opens BulutDB, stores the ANDROID_ID in Bilgiler.CihazUUID, and calls YetkiKontrol.
 * YetkiKontrol sends the stored KulAdi and KulSifre, then copies the returned permission flags
 * into Bilgiler and the KUL_ID into BulutDB as "KulNo". Four handlers run only when KulIdKontrol
 * passes, and they show the shared Bilgiler.pd before starting their screen; KartelaSecim cancels
 * it once its list has loaded. RandevuList and AyarlarFormu open without the check.
 */
package com.dranotra.thkartela;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    BulutDB buludb;       //Sqlite
    ProgressDialog progress; // Pd
    Context context;
    String regid;
    /**
     * Set true by a login reply that has rows and false by an empty one; it is not read in this
     * class.
     */
    Boolean KulSifre = false;
    private Bundle extras = null;
    static String BayiKulId;
    static String KulAdSoyad;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        if (buludb == null) {
            buludb = new BulutDB(this);
        }
        Bilgiler.CihazUUID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        YetkiKontrol();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // onStart Ekran gelince calisir
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    public void MsjGoster(String Baslik,String Msj){
        new AlertDialog.Builder(MainActivity.this)
                .setTitle(Baslik)
                .setMessage(Msj)
                .setPositiveButton("Tamam", null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Only checks that a password is stored locally, without contacting the server. On a fresh
     * install the stored value is empty, so it shows the settings message and returns false.
     */
    public boolean KulIdKontrol(){
        boolean Tamam = true;
        if (buludb.KayitGetir("KulSifre").length() == 0) {
            MsjGoster("","Bağlantı Kurulamıyor Ayarlar Formunu Doldurunuz");
            Tamam = false;
        }
        return Tamam;
    }

    public void KartelaListesiClick(final View view) {
        if(KulIdKontrol()) {

            //veriler
            Bundle extras = new Bundle();
            extras.putString("Test", "Test");
            //
            Bilgiler.pd = new ProgressDialog(this);
            Bilgiler.pd.setMessage("Yükleniyor");
            Bilgiler.pd.show();
            // KartelaListesi Activity
            Intent intent = new Intent(this, KartelaListesi.class);
            // FLAG_ACTIVITY_CLEAR_TOP: if a KartelaListesi is already in the task, the activities
            // above it are closed instead of stacking a new copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(extras);
            startActivity(intent);
        }
    }

    public void KartelaCikisClick(final View view) {
        if(KulIdKontrol()) {
            //veriler
            Bundle extras = new Bundle();
            extras.putString("Test", "Test");
            //
            Bilgiler.pd = new ProgressDialog(this);
            Bilgiler.pd.setMessage("Yükleniyor");
            Bilgiler.pd.show();
            // KartelaCikis Activity
            Intent intent = new Intent(this, KartelaCikis.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(extras);
            startActivity(intent);
        }
    }

    public void KartelaGirisClick(final View view) {
        if (KulIdKontrol()) {
            //veriler
            Bundle extras = new Bundle();
            extras.putString("Test", "Test");
            //
            Bilgiler.pd = new ProgressDialog(this);
            Bilgiler.pd.setMessage("Yükleniyor");
            Bilgiler.pd.show();
            // KartelaGiris Activity
            Intent intent = new Intent(this, KartelaGiris.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(extras);
            startActivity(intent);
        }
    }

    public void SecilenKartelaClick(final View view) {
        if (KulIdKontrol()) {
            //veriler
            Bundle extras = new Bundle();
            extras.putString("Test", "Test");
            //
            Bilgiler.pd = new ProgressDialog(this);
            Bilgiler.pd.setMessage("Yükleniyor");
            Bilgiler.pd.show();
            // Kartela Seçim Activity
            Intent intent = new Intent(this, KartelaSecim.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(extras);
            startActivity(intent);
        }
    }
    /**
     * Opens without KulIdKontrol and without showing Bilgiler.pd.
     */
    public void RandevuListClick(final View view) {
        // RandevuList Activity
        Intent intent = new Intent(this, RandevuList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    /**
     * No KulIdKontrol here, so the settings screen stays reachable when no password is stored,
     * which the KulIdKontrol message asks the user to fix.
     */
    public void AyarlarFormuClick(final View view) {
        //veriler
            Bundle extras = new Bundle();
            extras.putString("Test", "Test");
            // Ayarlar Activity
            Intent intent = new Intent(this, AyarlarFormu.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(extras);
            startActivity(intent);
    }

    /**
     * When no password is stored the request is skipped, and Bilgiler.YetkiKayit and YetkiSilme
     * keep their earlier values.
     */
    public void YetkiKontrol(){
        if (KulIdKontrol()) {
            httpbaglanti client1 = new httpbaglanti(null);
            try {
                String adres = buludb.KayitGetir("Adres") + "/Login/Data.aspx?";
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("islem", "loginkontrol")
                        .appendQueryParameter("KUL_ADI", buludb.KayitGetir("KulAdi"))
                        .appendQueryParameter("KUL_SIFRE", buludb.KayitGetir("KulSifre"));
                String query = builder.build().getEncodedQuery();
                adres += query;
                String adresSonuc = client1.execute(adres).get();
                JSONObject jsonObj = new JSONObject(adresSonuc);
                JSONArray jsonsonuc = jsonObj.getJSONArray("KULBILGI");
                // An empty KULBILGI array means the server rejected the name and password.
                if (jsonsonuc.length() > 0) {
                    for (int i = 0; i < jsonsonuc.length(); i++) {
                        JSONObject jsonobjesi = jsonsonuc.getJSONObject(i);
                        // getString on a JSON null gives the text "null". Replacing it with ""
                        // makes the permission empty, so the "Evet" checks in KartelaSecim fail.
                        Bilgiler.YetkiKayit = jsonobjesi.getString("YETKI").replace("null", "");
                        Bilgiler.YetkiSilme = jsonobjesi.getString("YETKI_SILME").replace("null", "");
                        // Stored so KartelaSecim.SecimKayit can send it as KUL_ID.
                        buludb.KayitYaz("KulNo", jsonobjesi.getString("KUL_ID"));
                        KulSifre = true;
                    }
                }
                else{
                    Toast.makeText(getApplicationContext(), "Kullanıcı Adı/Şifre Yanlış", Toast.LENGTH_LONG).show();
                    KulSifre = false;
                }
            } catch (InterruptedException e) {
                // A network or parse failure shows the connection toast and leaves KulSifre and
                // the permissions unchanged.
                Toast.makeText(getApplicationContext(), "Bağlantı Kurulamadı", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } catch (ExecutionException e) {
                Toast.makeText(getApplicationContext(), "Bağlantı Kurulamadı", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "Bağlantı Kurulamadı", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }
}

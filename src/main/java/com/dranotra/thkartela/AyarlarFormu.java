package com.dranotra.thkartela;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Settings screen: server address, user name and password, kept in BulutDB. Saving goes back to
 * MainActivity, whose login check then runs with them.
 */
public class AyarlarFormu extends Activity {
    BulutDB buludb;
    EditText txtAdres, txtKulAdi, txtKulSifre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayarlar_formu);
        if (buludb == null) {
            buludb = new BulutDB(this);
        }
        txtAdres = (EditText) findViewById(R.id.txtAdres);
        txtKulAdi = (EditText) findViewById(R.id.txtKulAdi);
        txtKulSifre = (EditText) findViewById(R.id.txtKulSifre);
        txtAdres.setText(buludb.KayitGetir("Adres"));
        txtKulAdi.setText(buludb.KayitGetir("KulAdi"));
        txtKulSifre.setText(buludb.KayitGetir("KulSifre"));
    }

    public void AyarlarKaydetClick(View v) {
        buludb.KayitYaz("Adres", txtAdres.getText().toString().trim());
        buludb.KayitYaz("KulAdi", txtKulAdi.getText().toString().trim());
        buludb.KayitYaz("KulSifre", txtKulSifre.getText().toString());
        // MainActivity Activity, giriş kontrolü yeni ayarlarla yapılır
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void AyarlarGeriClick(View v) {
        finish();
    }
}

/*
 * Keeps app data in a local SQLite file. One table holds settings as name and value pairs, read
 * and written by name, and the other holds a single name-and-phone row. Each call opens the
 * database through the helper, so a caller only constructs one with a Context and then calls the
 * methods.
 */
package com.dranotra.thkartela;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local SQLite database: the settings (Adres, KulAdi, KulSifre, KulNo) and the device user's
 * name and phone (Kullanici).
 */
public class BulutDB extends SQLiteOpenHelper {

    public BulutDB(Context context) {
        super(context, "BulutDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Ad is the primary key, which is what lets the replace in KayitYaz overwrite an existing
        // setting instead of adding a second row.
        db.execSQL("CREATE TABLE Ayarlar (Ad TEXT PRIMARY KEY, Deger TEXT)");
        db.execSQL("CREATE TABLE Kullanici (Ad TEXT, Soyad TEXT, Telefon TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Ayar değeri, yoksa ""
    public String KayitGetir(String Ad) {
        Cursor c = getReadableDatabase().rawQuery("SELECT Deger FROM Ayarlar WHERE Ad=?", new String[]{Ad});
        try {
            // A missing key and a stored null both give "", so screens can put the result straight
            // into a text field.
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    public void KayitYaz(String Ad, String Deger) {
        ContentValues values = new ContentValues();
        values.put("Ad", Ad);
        values.put("Deger", Deger);
        getWritableDatabase().replace("Ayarlar", null, values);
    }

    // Kullanici tablosunda tek satır tutulur
    public void KullaniciKaydet(String Ad, String Soyad, String Telefon) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting before inserting is what holds the table to one row; a second call replaces the
        // first person.
        db.delete("Kullanici", null, null);
        ContentValues values = new ContentValues();
        values.put("Ad", Ad);
        values.put("Soyad", Soyad);
        values.put("Telefon", Telefon);
        db.insert("Kullanici", null, values);
    }
}

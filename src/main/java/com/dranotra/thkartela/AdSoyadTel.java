/*
 * Shows a dialog for a user's first name, last name and phone number. It prefills the fields from
 * the first row of the local Kullanici table. On confirm it saves them locally, then sends them
 * with the device UUID to a web service and waits for the reply. Which button was pressed is
 * recorded in Bilgiler.ButtonDurum. BulutDB supplies both the readable database and the
 * KullaniciKaydet save, and it is created once per instance, when the first dialog opens.
 */
package com.dranotra.thkartela;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSoyadTel {

    Bilgiler bilgiler;

    Context context;
    public Dialog dialog;

    EditText txtAd,txtSoyad,txtTelefon;
    Button button3,button2;
    BulutDB buludb;

    public AdSoyadTel(Context mContext){
        this.context = mContext;
    }
    public Dialog DialogAdSoyadTel(Context context){
        dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.adsoyadtel);
        // The helper is kept across calls, so opening the dialog again reuses the same BulutDB.
        if(buludb==null){
            buludb = new BulutDB(this.context);
        }
        button3 = (Button) dialog.findViewById(R.id.button3);
        button2 = (Button) dialog.findViewById(R.id.button2);
        txtAd = (EditText) dialog.findViewById(R.id.txtAd);
        txtSoyad = (EditText) dialog.findViewById(R.id.txtSoyad);
        txtTelefon = (EditText) dialog.findViewById(R.id.txtTelefon);
        // AllCaps turns typed letters into capitals in each of the three fields, so a typed "ali"
        // is stored and sent as "ALI".
        txtAd.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        txtSoyad.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        txtTelefon.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // This runs after the EditTexts are found, because KullaniciGetir writes into them.
        KullaniciGetir();
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bilgiler.ButtonDurum ="Tamam";
                // KulKayit runs before dismiss, so the dialog stays on screen while the request is
                // sent and its reply is awaited.
                KulKayit();
                dialog.dismiss();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bilgiler.ButtonDurum ="İptal";
                dialog.dismiss();
            }
        });


            dialog.show();

        return dialog;
    }

    protected void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()){
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /******* SQLİTE  *****/
    public void KullaniciGetir() {
        // Only the first row of the result is read; if the table is empty, the fields stay blank.
        String selectQuery = "SELECT * FROM Kullanici";

        SQLiteDatabase db = buludb.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // On an empty cursor moveToFirst fails, but getCount is 0, so no column is read from an
        // invalid row.
        c.moveToFirst();
        if (c.getCount()>0) {
            txtAd.setText(c.getString(c.getColumnIndex("Ad")));
            txtSoyad.setText(c.getString(c.getColumnIndex("Soyad")));
            txtTelefon.setText(c.getString(c.getColumnIndex("Telefon")));
        }
        c.close();
    }

    public void KulKayit() {
        String id = Bilgiler.CihazUUID;
        // The local save comes before the network call and does not depend on its result, so the
        // data stays on the device even if sending fails.
        buludb.KullaniciKaydet(txtAd.getText().toString(), txtSoyad.getText().toString(), txtTelefon.getText().toString());
        httpbaglanti client1 = new httpbaglanti(context);
        try {
            String adres = "https://app.example/UyeList/Data/Data.aspx?";
            // appendQueryParameter percent-encodes each value. The location parameters are always
            // sent empty.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("islem", "insert_mob")
                    .appendQueryParameter("Ad", txtAd.getText().toString())
                    .appendQueryParameter("Soyad", txtSoyad.getText().toString())
                    .appendQueryParameter("Telefon", txtTelefon.getText().toString())
                    .appendQueryParameter("UUID", id)
                    .appendQueryParameter("Enlem", "")
                    .appendQueryParameter("Boylam", "");

            // The base address already ends in "?", so the encoded query string is appended
            // directly.
            String query = builder.build().getEncodedQuery();
            adres+=query;

            // get() waits for the response text, so this line holds the caller until the request
            // finishes or throws.
            String gelenSonuc = client1.execute(adres).get();
            // A failed request comes back empty, which has no KayitDurum.
            new JSONObject(gelenSonuc).getJSONArray("KayitDurum");
        } catch (InterruptedException e) {
            // Interrupted and failed executions are only logged, with no message shown to the
            // user.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            // Only a reply that is not JSON, or that has no KayitDurum array, reaches this alert.
            // The parsed array itself is never used.
            new AlertDialog.Builder(context).setTitle("Uyarı").setMessage("Bilgileriniz gönderilemedi")
                    .setPositiveButton("Tamam", null).setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }

}

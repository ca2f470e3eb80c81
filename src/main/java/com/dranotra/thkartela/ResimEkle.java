/*
 * Lets the user change one card picture. onCreate shows the current picture from the ResimYol URL,
 * the pick button asks the system for an image and reads it into base64, and the clear button
 * builds a blank white PNG instead. Either path records its choice in ResDurum and ResData. Only
 * the confirm button copies them into Bilgiler and returns RESULT_OK with ResDurum; the back
 * button finishes without a result.
 */
package com.dranotra.thkartela;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Picture of a card: shows the current one, lets the user pick a new one or clear it. The new
 * picture's data is left in Bilgiler.filedata (base64) for kartela_formgrs to upload.
 */
public class ResimEkle extends Activity {
    private static final int RESIM_SEC = 1;
    ImageView imgResim;
    /**
     * ResDurum stays "" until a pick succeeds ("Yeni") or the picture is cleared ("Sil");
     * ResimTamamClick reads the empty value as nothing chosen.
     */
    String ResDurum = "", ResData = "";
    Uri ResUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resim_ekle);
        imgResim = (ImageView) findViewById(R.id.imgResim);
        Picasso.with(this).load(getIntent().getStringExtra("ResimYol")).into(imgResim);
    }

    public void ResimSecClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, RESIM_SEC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESIM_SEC && resultCode == RESULT_OK && data != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies the stream in 8192-byte chunks until read stops returning a positive
                // count, which is -1 at end of stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                ResData = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
                ResUri = data.getData();
                imgResim.setImageURI(ResUri);
                // These fields change only after the whole read has succeeded; an exception skips
                // them and keeps the earlier choice.
                ResDurum = "Yeni";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Boş resim eskisinin yerine yüklenir
    public void ResimSilClick(View v) {
        // A 1x1 white bitmap compressed to PNG is the picture that replaces the old one.
        Bitmap bos = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bos.eraseColor(Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bos.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The blank data goes into Bilgiler here, before confirmation, and is also kept as
        // ResData, just as a picked picture would be.
        Bilgiler.resbosdata = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        ResData = Bilgiler.resbosdata;
        ResUri = null;
        imgResim.setImageBitmap(null);
        ResDurum = "Sil";
    }

    // Seçim yalnız onayla Bilgiler'e geçer; geri tuşu hiçbir şey bırakmaz
    public void ResimTamamClick(View v) {
        if (ResDurum.length() > 0) {
            Bilgiler.filedata = ResData;
            Bilgiler.file = ResUri;
        }
        Intent intent = new Intent();
        intent.putExtra("Tipi", "Resim");
        intent.putExtra("ResDurum", ResDurum);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void ResimGeriClick(View v) {
        finish();
    }
}

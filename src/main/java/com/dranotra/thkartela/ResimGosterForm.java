/*
 * Full-screen viewer for one image whose URL arrives in the "ResimYol" intent extra. Picasso loads
 * it into a PhotoView, and a PhotoViewAttacher adds zoom gestures.
 */
package com.dranotra.thkartela;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ResimGosterForm extends Activity {

    PhotoView imgResim;
    PhotoViewAttacher pAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resim_goster_form);

        String ResimYol = getIntent().getStringExtra("ResimYol");

        imgResim = (PhotoView) findViewById(R.id.imgResim);

        // A query part built from the current time makes the URL differ each second, so Picasso,
        // whose cache is keyed by URL, fetches a fresh copy.
        String timeStamp = "?" + new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());

        Picasso.with(this).load(ResimYol + timeStamp).into(imgResim);
        pAttacher = new PhotoViewAttacher( imgResim );
        pAttacher.update();

    }

    /**
     * Closes this screen; the View parameter lets it serve as a layout click handler.
     */
    public void ResimFormuGeriClick(View v) {
        finish();
    }
}

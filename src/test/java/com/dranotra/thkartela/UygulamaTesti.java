package com.dranotra.thkartela;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import kartelastub.KartelaServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests: the back end's stand-in from its seed, the statics that earlier tests left
 * cleared, and the app's own ways from one screen to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UygulamaTesti {

    @Before
    public void hazirla() throws Exception {
        KartelaServer.start();
        KartelaServer.reset();
        // The screens keep BulutDB, lists and texts in statics; a new test gets a new app.
        for (Class<?> c : new Class<?>[]{Bilgiler.class, KartelaListesi.class, KartelaGiris.class, KartelaCikis.class,
                KartelaSecim.class, FormFirmaList.class, FormRenkList.class, FormKumasList.class, FormKumasKodu.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, f.getType() == String.class ? "" : null);
                }
            }
        }
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "cihaz-1");
    }

    /** Starts the app, fills the settings through AyarlarFormu and returns the MainActivity it starts. */
    protected MainActivity girisYap(String kulAdi, String sifre) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.AyarlarFormuClick(null);
        AyarlarFormu ayarlar = sonraki(main, AyarlarFormu.class);
        yaz(ayarlar, R.id.txtAdres, "http://127.0.0.1");
        yaz(ayarlar, R.id.txtKulAdi, kulAdi);
        yaz(ayarlar, R.id.txtKulSifre, sifre);
        ayarlar.AyarlarKaydetClick(null);
        return sonraki(ayarlar, MainActivity.class);
    }

    protected MainActivity yonetici() {
        return girisYap("admin", "1234");
    }

    /** The activity that {@code from} started last, created and shown. */
    protected <T extends Activity> T sonraki(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    protected void sonucuVer(Activity parent, Activity child) {
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        assertEquals(child.getClass().getName(), request.getComponent().getClassName());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    protected static void yaz(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String metin(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String sonMesaj() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    protected static String sonToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog sonDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void bekle() {
        ShadowLooper.idleMainLooper();
    }

    /** The first view under {@code root} showing exactly {@code text}. */
    protected static View bul(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = bul(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    protected static void dokun(ListView lv, int pos) {
        bekle();
        lv.performItemClick(lv.getChildAt(pos - lv.getFirstVisiblePosition()), pos, lv.getItemIdAtPosition(pos));
    }

    /** The texts of view {@code id} in the list's rows as drawn. */
    protected static List<String> satirlar(ListView lv, int id) {
        bekle();
        List<String> l = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) l.add(((TextView) lv.getChildAt(i).findViewById(id)).getText().toString());
        return l;
    }

    /** Swipes row {@code pos} left and taps its "Sil"; false if the row shows no "Sil". */
    protected static boolean sil(ListView lv, int pos) {
        bekle();
        View row = lv.getChildAt(pos - lv.getFirstVisiblePosition());
        float x = lv.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}})
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], x - e[1], y, 0));
        bekle();
        View s = bul(lv.getChildAt(pos - lv.getFirstVisiblePosition()), "Sil");
        if (s == null || !s.isShown()) return false;
        s.performClick();
        bekle();
        return true;
    }
}

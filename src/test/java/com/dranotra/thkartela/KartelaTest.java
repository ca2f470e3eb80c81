/*
 * Runs the card screens against a server at 127.0.0.1. It covers settings, the card list with its
 * filter, swipe delete and rights, the card view and the edit form with its required fields, and
 * the pickers for firm, colour and fabric. It also covers picture upload, display and clearing.
 * The helpers below drive the app's own screens, adding cards through the real form and feeding
 * each finished screen's result back with sonucuVer. Picture checks poll the server and the view,
 * because the upload and Picasso's load finish after the click has returned.
 */
package com.dranotra.thkartela;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Jobs 2-7 and 17: settings, card list, card view, card add/edit, picture pick and viewer, test screen. */
@Config(qualifiers = "w400dp-h2000dp") // tall enough that every card row of a test is laid out
public class KartelaTest extends UygulamaTesti {

    @Test
    public void ayarlarFormuKayitliAyarlariYenidenGosterir() {
        // The form reads back what BulutDB holds after this login: the server address and the
        // admin name and password.
        MainActivity main = yonetici();
        main.AyarlarFormuClick(null);
        AyarlarFormu ayarlar = sonraki(main, AyarlarFormu.class);
        assertEquals("http://127.0.0.1", metin(ayarlar, R.id.txtAdres));
        assertEquals("admin", metin(ayarlar, R.id.txtKulAdi));
        assertEquals("1234", metin(ayarlar, R.id.txtKulSifre));
    }

    @Test
    public void listeIkiKartelayiGosterirVeDokunulaniAcar() {
        KartelaListesi liste = liste(yonetici());
        kartelaEkle(liste, "A1", "Saten");
        kartelaEkle(liste, "B2", "Krep");
        // Barcodes are numbered upward from K000001 in the order cards are added, and this list
        // keeps that order, oldest first.
        assertEquals(Arrays.asList("K000001", "K000002"), satirlar(liste, R.id.txtBarkod));
        assertEquals(Arrays.asList("Saten", "Krep"), satirlar(liste, R.id.txtKumas));
        assertEquals(Arrays.asList("A1", "B2"), satirlar(liste, R.id.txtRaf));
        // Tapping row 1 opens the second card, which is checked by barcode and fabric.
        KartelaForm form = ac(liste, 1);
        assertEquals("K000002", metin(form, R.id.txtBarkod));
        assertEquals("Krep", metin(form, R.id.txtKumas));
    }

    @Test
    public void kartelaFormuKaydinAlanlariniGosterirVeDuzenlemeyiAcar() {
        KartelaListesi liste = liste(yonetici());
        kartela_formgrs grs = yeniForm(liste);
        tanimSec(grs, "Firma", "Tekstil AŞ");
        tanimSec(grs, "Renk", "Lacivert");
        tanimSec(grs, "Kumas", "Gabardin");
        yaz(grs, R.id.txtDesenNo, "D-7");
        yaz(grs, R.id.txtFiyat, "12.5");
        yaz(grs, R.id.txtBirim, "USD");
        // kaydet fills En with 150 and Gramaj with 220, and the card view shows these values
        // below.
        kaydet(liste, grs, "C3", "40");

        KartelaForm form = ac(liste, 0);
        assertEquals("K000001", metin(form, R.id.txtBarkod));
        assertEquals("C3", metin(form, R.id.txtRaf));
        assertEquals("40", metin(form, R.id.txtMiktar));
        assertEquals("Tekstil AŞ", metin(form, R.id.txtFirma));
        assertEquals("Lacivert", metin(form, R.id.txtRenk));
        assertEquals("Gabardin", metin(form, R.id.txtKumas));
        // The fabric code is the one tanimSec typed on the fabric's add screen, shown again on the
        // card.
        assertEquals(KUMAS_KODU, metin(form, R.id.txtKumasKodu));
        assertEquals("D-7", metin(form, R.id.txtDesenNo));
        assertEquals("150", metin(form, R.id.txtEn));
        assertEquals("220", metin(form, R.id.txtGramaj));
        assertEquals("12.5", metin(form, R.id.txtFiyat));
        assertEquals("USD", metin(form, R.id.txtBirim));
        // The picture path is the server's image for card 1 followed by a query string, so only
        // its start is compared.
        assertTrue(form.ResimYol.startsWith("http://127.0.0.1/images/kartela/img1.png?"));
        assertEquals(View.VISIBLE, form.findViewById(R.id.btnDuzenle).getVisibility());
        // Admin has the record right, so the edit button is shown and it opens the edit form
        // filled from this card.
        form.KartelaDuzenleClick(null);
        kartela_formgrs duzenle = sonraki(form, kartela_formgrs.class);
        assertEquals("K000001", metin(duzenle, R.id.txtBarkod));
        assertEquals("Tekstil AŞ", metin(duzenle, R.id.txtFirma));
    }

    @Test
    public void kartelaFormgrsTanimSecerEklerVeGunceller() {
        KartelaListesi liste = liste(yonetici());
        kartela_formgrs grs = yeniForm(liste);
        tanimSec(grs, "Firma", "Moda Ltd");
        tanimSec(grs, "Renk", "Bordo");
        tanimSec(grs, "Kumas", "Saten");
        assertEquals("Moda Ltd", metin(grs, R.id.txtFirma));
        assertEquals("Bordo", metin(grs, R.id.txtRenk));
        assertEquals("Saten", metin(grs, R.id.txtKumas));
        assertEquals(KUMAS_KODU, metin(grs, R.id.txtKumasKodu));
        kaydet(liste, grs, "A1", "10");
        kartelaEkle(liste, "B2", "Krep");

        KartelaForm form = ac(liste, 0);
        form.KartelaDuzenleClick(null);
        kartela_formgrs duzenle = sonraki(form, kartela_formgrs.class);
        assertEquals("A1", metin(duzenle, R.id.txtRaf));
        assertEquals("Saten", metin(duzenle, R.id.txtKumas));
        yaz(duzenle, R.id.txtMiktar, "25");
        // Saving with only a new quantity finishes the edit form; the card view then shows 25 and
        // keeps the firm.
        duzenle.KaydetClick(null);
        assertTrue(duzenle.isFinishing());
        sonucuVer(form, duzenle);
        assertEquals("25", metin(form, R.id.txtMiktar));
        assertEquals("Moda Ltd", metin(form, R.id.txtFirma));
        form.KartelaFormGeriClick(null);
        sonucuVer(liste, form);
        // Back on the list, the edited card shows 25 and the other card its 10, in unchanged
        // order.
        assertEquals(Arrays.asList("K000001", "K000002"), satirlar(liste, R.id.txtBarkod));
        assertEquals(Arrays.asList("25", "10"), satirlar(liste, R.id.txtMiktar));
    }

    @Test
    public void resimEkleSecilenResmiKartelaIleYukler() throws Exception {
        KartelaListesi liste = liste(yonetici());
        kartela_formgrs grs = yeniForm(liste);
        tanimSec(grs, "Kumas", "Saten");
        // A 2x2 red PNG, small enough to compare byte for byte after the base64 round trip.
        byte[] kirmizi = png(KIRMIZI);
        ResimEkle ekle = resimSec(grs, kirmizi);
        assertNotNull(((ImageView) ekle.findViewById(R.id.imgResim)).getDrawable());
        ekle.ResimTamamClick(null);
        assertEquals(Activity.RESULT_OK, shadowOf(ekle).getResultCode());
        assertEquals("Resim", shadowOf(ekle).getResultIntent().getStringExtra("Tipi"));
        assertEquals("Yeni", shadowOf(ekle).getResultIntent().getStringExtra("ResDurum"));
        // Confirming puts the picked bytes, base64 encoded, into Bilgiler.filedata.
        assertArrayEquals(kirmizi, Base64.decode(Bilgiler.filedata, Base64.DEFAULT));
        sonucuVer(grs, ekle);
        assertNotNull(grs.imgResim.getDrawable());
        kaydet(liste, grs, "A1", "10");
        // After saving, the server's img1.png has the same bytes as the picked file.
        assertArrayEquals(kirmizi, sunucuResmi("1", kirmizi));

        byte[] mavi = png(0xFF0000FF);
        resimliKartelaEkle(liste, mavi);
        assertArrayEquals(mavi, sunucuResmi("2", mavi));
        // A second card's picture goes to img2.png and leaves card 1's picture as it was.
        assertArrayEquals(kirmizi, sunucuResmi("1", kirmizi));
    }

    @Test
    public void resimGosterFormuKartelaninResminiGosterir() throws Exception {
        KartelaListesi liste = liste(yonetici());
        resimliKartelaEkle(liste, png(KIRMIZI));
        KartelaForm form = ac(liste, 0);
        // Picasso puts the card's picture in the view; its first pixel is the red of the uploaded
        // file.
        assertEquals(KIRMIZI, resimGelsin(form.imgResim).getPixel(0, 0));
        form.ResimBuyut(null);
        ResimGosterForm goster = sonraki(form, ResimGosterForm.class);
        // The full-size screen gets the same server path through the ResimYol extra.
        assertTrue(goster.getIntent().getStringExtra("ResimYol").startsWith("http://127.0.0.1/images/kartela/img1.png?"));
        assertEquals(KIRMIZI, resimGelsin(goster.imgResim).getPixel(0, 0));
    }

    @Test
    public void deneme1BosEkraniniGosterir() {
        deneme1 deneme = Robolectric.buildActivity(deneme1.class).setup().get();
        ViewGroup icerik = deneme.findViewById(android.R.id.content);
        // The screen's layout adds one empty view group to the content frame.
        assertEquals(1, icerik.getChildCount());
        assertEquals(0, ((ViewGroup) icerik.getChildAt(0)).getChildCount());
    }

    @Test
    public void zorunluAlanlarSiraylaSorulurVeKaydetmez() {
        KartelaListesi liste = liste(yonetici());
        kartela_formgrs grs = yeniForm(liste);
        // Each step pairs the message expected after saving with the text typed beforehand into
        // the field at the same index in alanlar; a null text types nothing, as in step 0.
        String[][] adimlar = {{"Raf Girmediniz", null}, {"Miktar Girmediniz", "A1"}, {"Kumaş Cinsi Girmediniz", "10"},
                {"Kumaş Eni Girmediniz", "Saten"}, {"Gramaj Girmediniz", "150"}, {"Gramaj Girmediniz", "   "}};
        int[] alanlar = {0, R.id.txtRaf, R.id.txtMiktar, R.id.txtKumas, R.id.txtEn, R.id.txtGramaj};
        for (int i = 0; i < adimlar.length; i++) {
            // Each value fills the field the previous message named: Raf A1, then Miktar 10, Kumas
            // Saten, En 150, and finally Gramaj of three spaces, which still counts as missing.
            if (adimlar[i][1] != null) yaz(grs, alanlar[i], adimlar[i][1]);
            grs.KaydetClick(null);
            assertEquals(adimlar[i][0], sonMesaj());
            // No step passes, so the form never finishes.
            assertFalse(grs.isFinishing());
        }
    }

    @Test
    public void filtreListeyiTemizleyipYenidenYukler() {
        KartelaListesi liste = liste(yonetici());
        kartelaEkle(liste, "A1", "Saten");
        kartelaEkle(liste, "B2", "Krep");
        kartelaEkle(liste, "C-9", "Krep");
        View panel = liste.findViewById(R.id.filpaneli);
        // The filter panel starts hidden, and the list's filter button shows it.
        assertEquals(View.GONE, panel.getVisibility());
        liste.KartelaListesiFilitreGoster(null);
        assertEquals(View.VISIBLE, panel.getVisibility());

        EditText barkod = liste.findViewById(R.id.filBarkodNo);
        barkod.setText("K000002");
        // The keyboard's search action runs the filter just as the Ara button does.
        barkod.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("K000002"), satirlar(liste, R.id.txtBarkod));
        // The barcode field is cleared first, so the fabric search runs with only the fabric set.
        barkod.setText("");
        EditText kumas = liste.findViewById(R.id.filKumas);
        kumas.setText("Saten");
        bul(panel, "Ara").performClick();
        assertEquals(Arrays.asList("K000001"), satirlar(liste, R.id.txtBarkod));
        kumas.setText("");
        kumas.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching with every field empty brings back all three cards.
        assertEquals(Arrays.asList("K000001", "K000002", "K000003"), satirlar(liste, R.id.txtBarkod));
    }

    @Test
    public void ondalikEnVeGramajOlduguGibiGosterilir() {
        MainActivity main = yonetici();
        KartelaListesi liste = liste(main);
        kartela_formgrs grs = yeniForm(liste);
        tanimSec(grs, "Kumas", "Saten");
        // The fields are typed here instead of through kaydet, whose fixed 150 and 220 would hide
        // the decimals.
        yaz(grs, R.id.txtEn, "150.05");
        yaz(grs, R.id.txtGramaj, "2.05");
        yaz(grs, R.id.txtRaf, "A1");
        yaz(grs, R.id.txtMiktar, "10");
        grs.KaydetClick(null);
        sonucuVer(liste, grs);
        // The list joins En and Gramaj as "En / Gramaj" and keeps the decimals as typed.
        assertEquals(Arrays.asList("150.05 / 2.05"), satirlar(liste, R.id.txtEnGr));
        KartelaForm form = ac(liste, 0);
        assertEquals("150.05 / 2.05", metin(form, R.id.txtEn) + " / " + metin(form, R.id.txtGramaj));
        form.KartelaDuzenleClick(null);
        kartela_formgrs duzenle = sonraki(form, kartela_formgrs.class);
        assertEquals("150.05 / 2.05", metin(duzenle, R.id.txtEn) + " / " + metin(duzenle, R.id.txtGramaj));

        main.SecilenKartelaClick(null);
        KartelaSecim secim = sonraki(main, KartelaSecim.class);
        yaz(secim, R.id.tBarkodNo, "K000001");
        ((EditText) secim.findViewById(R.id.tBarkodNo)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The selection list, fed by a typed barcode and Done, shows the same text.
        assertEquals(Arrays.asList("150.05 / 2.05"), satirlar((ListView) secim.findViewById(R.id.ListViewSecim), R.id.txtEnGr));
    }

    @Test
    public void hayirYetkileriYeniKayitDuzenlemeVeSilmeyiKapatir() {
        kartelaEkle(liste(yonetici()), "A1", "Saten");

        KartelaListesi liste = liste(girisYap("misafir", "0000"));
        // misafir has both rights "Hayır": there is no new-record panel, the swipe deletes
        // nothing, and the card opens without the edit button.
        assertEquals(View.GONE, liste.findViewById(R.id.PanelYeniKayit).getVisibility());
        assertFalse(sil(liste.findViewById(R.id.ListViewKartela), 0));
        KartelaForm form = ac(liste, 0);
        assertEquals("K000001", metin(form, R.id.txtBarkod));
        assertEquals(View.GONE, form.findViewById(R.id.btnDuzenle).getVisibility());

        liste = liste(girisYap("depo", "5678")); // kayıt Evet, silme Hayır
        assertEquals(View.VISIBLE, liste.findViewById(R.id.PanelYeniKayit).getVisibility());
        assertFalse(sil(liste.findViewById(R.id.ListViewKartela), 0));
        assertEquals(View.VISIBLE, ac(liste, 0).findViewById(R.id.btnDuzenle).getVisibility());
    }

    @Test
    public void solaKaydirilanIkinciSatirSilinir() {
        KartelaListesi liste = liste(yonetici());
        kartelaEkle(liste, "A1", "Saten");
        kartelaEkle(liste, "B2", "Krep");
        kartelaEkle(liste, "C3", "Krep");
        // Deleting the middle card leaves K000001 and K000003 as they were, without renumbering.
        assertTrue(sil(liste.findViewById(R.id.ListViewKartela), 1));
        assertEquals(Arrays.asList("K000001", "K000003"), satirlar(liste, R.id.txtBarkod));
    }

    @Test
    public void resimSilBosResmiYuklerGeriHicbirSeyBirakmaz() throws Exception {
        KartelaListesi liste = liste(yonetici());
        byte[] kirmizi = png(KIRMIZI);
        resimliKartelaEkle(liste, kirmizi);
        KartelaForm form = ac(liste, 0);
        form.KartelaDuzenleClick(null);
        kartela_formgrs duzenle = sonraki(form, kartela_formgrs.class);
        // Geri: a picture picked and left behind goes nowhere
        ResimEkle ekle = resimSec(duzenle, png(0xFF00FF00));
        // Geri finishes without setting a result, so the caller sees RESULT_CANCELED and
        // Bilgiler.filedata stays empty.
        ekle.ResimGeriClick(null);
        assertTrue(ekle.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ekle).getResultCode());
        assertEquals("", Bilgiler.filedata);
        sonucuVer(duzenle, ekle);
        // Sil: the blank picture replaces the old one
        duzenle.ResimBuyut(null);
        ekle = sonraki(duzenle, ResimEkle.class);
        // On reopening, ResimEkle loads the card's stored picture through ResimYol.
        assertEquals(KIRMIZI, resimGelsin((ImageView) ekle.findViewById(R.id.imgResim)).getPixel(0, 0)); // the current one
        ekle.ResimSilClick(null);
        // Clearing puts a null bitmap on the view; the blank PNG exists only as data.
        assertNull(((BitmapDrawable) ((ImageView) ekle.findViewById(R.id.imgResim)).getDrawable()).getBitmap());
        ekle.ResimTamamClick(null);
        assertEquals("Sil", shadowOf(ekle).getResultIntent().getStringExtra("ResDurum"));
        sonucuVer(duzenle, ekle);
        byte[] bos = Base64.decode(Bilgiler.resbosdata, Base64.DEFAULT);
        // The blank picture's bytes differ from the old red file, so the later server check can
        // tell the two apart.
        assertFalse(Arrays.equals(kirmizi, bos));
        duzenle.KaydetClick(null);
        // Saving the edit uploads the blank picture as card 1's img1.png.
        assertArrayEquals(bos, sunucuResmi("1", bos));
    }

    // ---- helpers: the app's own screens ----

    private static final int KIRMIZI = 0xFFFF0000;
    /**
     * tanimSec writes this code into the fabric add screen, so forms show it after a fabric has
     * been picked.
     */
    private static final String KUMAS_KODU = "PADKSATBY150120A1";

    private KartelaListesi liste(MainActivity main) {
        main.KartelaListesiClick(null);
        return sonraki(main, KartelaListesi.class);
    }

    private kartela_formgrs yeniForm(KartelaListesi liste) {
        liste.KartelaFormuYeniClick(null);
        return sonraki(liste, kartela_formgrs.class);
    }

    /** Adds a firm, colour or fabric through its list's add screen (FormDataEkle) and picks it into the form. */
    private void tanimSec(kartela_formgrs form, String tipi, String ad) {
        // Opens the firm, colour or fabric list from the form and then that list's add screen; any
        // tipi other than Firma or Renk goes to the fabric list.
        Activity secici;
        int listeId;
        if (tipi.equals("Firma")) {
            form.FirmaListClick(null);
            FormFirmaList l = sonraki(form, FormFirmaList.class);
            l.DataEkleClick(null);
            secici = l;
            listeId = R.id.ListViewFirma;
        } else if (tipi.equals("Renk")) {
            form.RenkListClick(null);
            FormRenkList l = sonraki(form, FormRenkList.class);
            l.DataEkleClick(null);
            secici = l;
            listeId = R.id.ListViewRenk;
        } else {
            form.KumasListClick(null);
            FormKumasList l = sonraki(form, FormKumasList.class);
            l.DataEkleClick(null);
            secici = l;
            listeId = R.id.ListViewKumas;
        }
        FormDataEkle ekle = sonraki(secici, FormDataEkle.class);
        yaz(ekle, R.id.txtAdi, ad);
        if (tipi.equals("Kumas")) ((TextView) ekle.findViewById(R.id.txtKodu)).setText(KUMAS_KODU); // the code builder's result
        ekle.FormDataKaydetClick(null);
        // The add screen's result goes back to the list screen, which then holds the new entry.
        sonucuVer(secici, ekle);
        ListView lv = secici.findViewById(listeId);
        // The new entry is taken to be the last row, and it is clicked by position with no row
        // view.
        lv.performItemClick(null, lv.getCount() - 1, lv.getCount() - 1);
        // The list screen's result carries the choice back into the form.
        sonucuVer(form, secici);
    }

    private void kaydet(KartelaListesi liste, kartela_formgrs form, String raf, String miktar) {
        yaz(form, R.id.txtRaf, raf);
        yaz(form, R.id.txtMiktar, miktar);
        yaz(form, R.id.txtEn, "150");
        yaz(form, R.id.txtGramaj, "220");
        // Raf and Miktar come from the caller and En and Gramaj are fixed at 150 and 220, so every
        // required field is set and the form must finish.
        form.KaydetClick(null);
        assertTrue(form.isFinishing());
        sonucuVer(liste, form);
    }

    private void kartelaEkle(KartelaListesi liste, String raf, String kumas) {
        kartela_formgrs form = yeniForm(liste);
        tanimSec(form, "Kumas", kumas);
        // Each card made this way has one fabric and stock 10.
        kaydet(liste, form, raf, "10");
    }

    /** The text of one field in each row that the list shows. */
    private static List<String> satirlar(KartelaListesi liste, int alan) {
        ListView lv = liste.findViewById(R.id.ListViewKartela);
        List<String> out = satirlar(lv, alan);
        // The count check makes sure every row of the adapter is laid out, which the tall screen
        // qualifier allows.
        assertEquals(lv.getCount(), out.size());
        return out;
    }

    private KartelaForm ac(KartelaListesi liste, int satir) {
        bekle();
        ListView lv = liste.findViewById(R.id.ListViewKartela);
        // getChildAt counts visible rows, so satir equals the adapter position only while the list
        // is at its top, as these short lists are.
        lv.performItemClick(lv.getChildAt(satir), satir, satir);
        return sonraki(liste, KartelaForm.class);
    }

    private static byte[] png(int renk) {
        Bitmap b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // A solid colour in a lossless PNG, so the pixel at (0,0) reads back equal to renk.
        b.eraseColor(renk);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Opens ResimEkle from the form and answers its picker with the picture. */
    private ResimEkle resimSec(kartela_formgrs form, byte[] resim) {
        form.ResimBuyut(null);
        ResimEkle ekle = sonraki(form, ResimEkle.class);
        ekle.ResimSecClick(null);
        // The picker request that ResimSecClick started is taken from the shadow and checked to be
        // ACTION_GET_CONTENT.
        Intent istek = shadowOf(ekle).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, istek.getAction());
        // Uptime plus length makes each call's URI different, so each registered stream is read
        // only once.
        Uri uri = Uri.parse("content://resimler/" + SystemClock.uptimeMillis() + resim.length);
        shadowOf(ekle.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(resim));
        // Answering with RESULT_OK and the URI runs onActivityResult, which reads the bytes into
        // base64.
        shadowOf(ekle).receiveResult(istek, Activity.RESULT_OK, new Intent().setData(uri));
        return ekle;
    }

    /** Adds a card with a picture picked in ResimEkle and waits until the server has the picture. */
    private void resimliKartelaEkle(KartelaListesi liste, byte[] resim) throws Exception {
        kartela_formgrs form = yeniForm(liste);
        tanimSec(form, "Kumas", "Saten");
        ResimEkle ekle = resimSec(form, resim);
        ekle.ResimTamamClick(null);
        sonucuVer(form, ekle);
        kaydet(liste, form, "A1", "10");
        // The new card's number is taken to be the row count, which fits the K00000n numbering
        // while no card has been deleted: one card gives "1".
        int id = satirlar(liste, R.id.txtBarkod).size();
        assertArrayEquals(resim, sunucuResmi(String.valueOf(id), resim));
    }

    /** The server's picture of card {@code id}, waiting for the app's unawaited upload to bring {@code beklenen}. */
    private static byte[] sunucuResmi(String id, byte[] beklenen) throws Exception {
        byte[] b = null;
        // Polls up to 100 times, 50 ms apart, about 5 s in all, and stops as soon as the bytes
        // match.
        for (int i = 0; i < 100 && !Arrays.equals(b, beklenen); i++) {
            if (i > 0) Thread.sleep(50);
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/images/kartela/img" + id + ".png").openConnection();
            // Answers other than 200 are skipped, so the result is null if the picture never
            // appears, or the last bytes read if they never match.
            if (c.getResponseCode() == 200) {
                try (InputStream in = c.getInputStream()) { b = in.readAllBytes(); }
            }
        }
        return b;
    }

    /** Waits for Picasso to put a picture into the view; returns it. */
    private static Bitmap resimGelsin(ImageView view) throws InterruptedException {
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            // Sleeps to give Picasso's own threads time, then idles the main looper for 250 ms so
            // that a finished load can reach the view.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        // If 100 rounds pass without a drawable, the assertion fails instead of returning null.
        assertNotNull(view.getDrawable());
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}

package com.dranotra.thkartela;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Jobs 8-10: firm / colour / fabric pickers, adding a definition, the fabric-code builder. */
public class TanimTest extends KartelaAdimlari {

    @Test
    public void firmaListesiEklerArarVeSecimiKartaDondurur() {
        // yonetici logs in as admin through the settings screen, and yeniKart goes from the main
        // screen to the card list and on to a new-card form, keeping the card list in liste.
        kartela_formgrs form = yeniKart(yonetici());
        form.FirmaListClick(null);
        FormFirmaList fl = acilan(form, FormFirmaList.class);
        tanimEkle(fl, "Akın Tekstil");
        tanimEkle(fl, "Bora Dokuma");
        ListView lv = fl.findViewById(R.id.ListViewFirma);
        assertEquals(asList("Akın Tekstil", "Bora Dokuma"), satirlar(lv, R.id.txtFirmaAdi));
        EditText ara = fl.findViewById(R.id.filAra);
        ara.setText("bora");
        // The filter is asserted only after the IME search action, and the lower-case "bora" still
        // matches "Bora Dokuma".
        ara.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(asList("Bora Dokuma"), satirlar(lv, R.id.txtFirmaAdi));
        dokun(lv, 0);
        // The picker's result carries Tipi=Firma, read from the shadow before sonucuVer delivers
        // it, after which the form shows the picked firm's name.
        assertEquals("Firma", shadowOf(fl).getResultIntent().getStringExtra("Tipi"));
        sonucuVer(form, fl);
        assertEquals("Bora Dokuma", metin(form, R.id.txtFirma));
        // the FirmaId that came back is the one the card is saved with
        kaydet(form, "10");
        // kaydet handed the saved card back to liste, so its first row is that card; opening it in
        // KartelaForm shows the firm read back with the card.
        dokun(liste.findViewById(R.id.ListViewKartela), 0);
        assertEquals("Bora Dokuma", metin(acilan(liste, KartelaForm.class), R.id.txtFirma));
    }

    @Test
    public void kumasTanimiKoduylaKaydedilirVeListelenir() {
        kartela_formgrs form = yeniKart(yonetici());
        form.KumasListClick(null);
        FormKumasList kl = acilan(form, FormKumasList.class);
        // Each entry is {group-6 digits, name, description}; kodYap builds the code from the first
        // row of every other group, with k[0] as group 6.
        for (String[] k : new String[][]{{"120", "Saten Pamuk", "yumuşak"}, {"220", "Gabardin", "sert"}}) {
            kl.DataEkleClick(null);
            FormDataEkle de = acilan(kl, FormDataEkle.class);
            assertEquals("Kumaş Tanımı", metin(de, R.id.txtBaslik));
            assertEquals(View.VISIBLE, de.findViewById(R.id.txtKodu).getVisibility());
            kodYap(de, k[0]);
            yaz(de, R.id.txtAdi, k[1]);
            yaz(de, R.id.txtAciklama, k[2]);
            de.FormDataKaydetClick(null);
            assertEquals(Activity.RESULT_OK, shadowOf(de).getResultCode());
            assertEquals("Kumas", shadowOf(de).getResultIntent().getStringExtra("Tipi"));
            sonucuVer(kl, de);
        }
        ListView lv = kl.findViewById(R.id.ListViewKumas);
        // The codes differ only in group 6: PADKSATBY150 comes from the first rows of groups 1-5,
        // then 120 or 220, then A1 from group 7's first row.
        assertEquals(asList("PADKSATBY150120A1", "PADKSATBY150220A1"), satirlar(lv, R.id.txtKumasKodu));
        assertEquals(asList("Saten Pamuk", "Gabardin"), satirlar(lv, R.id.txtKumasAdi));
        assertEquals(asList("yumuşak", "sert"), satirlar(lv, R.id.txtAciklama));
    }

    @Test
    public void kumasKoduGruplardanBirlesipTanimaDoner() {
        FormDataEkle de = kumasEkle(yonetici());
        de.KumKodListClick(null);
        FormKumasKodu kk = acilan(de, FormKumasKodu.class);
        ListView lv = kk.findViewById(R.id.ListViewKumKodu);
        assertEquals(asList("Pamuk", "Polyester", "Viskon"), satirlar(lv, R.id.txtAdi));
        // Taps on rows 1,1,2,2,2 pick groups 1 to 5 in turn, adding PE, OR, KRP, HM and 180.
        for (int satir : new int[]{1, 1, 2, 2, 2}) dokun(lv, satir); // PE OR KRP HM 180
        // After group 5 the list is hidden and the typed group-6 entry (txtKg) is shown instead.
        assertEquals(View.VISIBLE, kk.findViewById(R.id.layoutKg).getVisibility());
        assertEquals(View.GONE, lv.getVisibility());
        yaz(kk, R.id.txtKg, "220");
        // Confirming group 6 brings the list back with group 7's rows.
        kk.GrupAltiKontrolClick(null);
        assertEquals(asList("1. Kalite", "2. Kalite"), satirlar(lv, R.id.txtAdi));
        dokun(lv, 1);
        assertEquals(View.VISIBLE, kk.findViewById(R.id.layoutSonuc).getVisibility());
        // PE+OR+KRP+HM+180+220+B2 gives 2+2+3+2+3+3+2 = 17 characters, shown once all seven groups
        // are set.
        assertEquals("PEORKRPHM180220B2", metin(kk, R.id.txtKumKod));
        kk.SonucKontrolClick(null);
        sonucuVer(de, kk);
        // SonucKontrolClick finishes FormKumasKodu, and sonucuVer puts its code into the
        // definition's txtKodu.
        assertEquals("PEORKRPHM180220B2", metin(de, R.id.txtKodu));
    }

    @Test
    public void tanimAdIsterKumasOnceKodIster() {
        kartela_formgrs form = yeniKart(yonetici());
        form.FirmaListClick(null);
        FormFirmaList fl = acilan(form, FormFirmaList.class);
        fl.DataEkleClick(null);
        FormDataEkle de = acilan(fl, FormDataEkle.class);
        // A name of only spaces counts as missing.
        yaz(de, R.id.txtAdi, "  ");
        de.FormDataKaydetClick(null);
        assertEquals("Firma Adı Girmediniz", sonMesaj());
        // A failed check leaves FormDataEkle open, with the reason as a dialog.
        assertFalse(de.isFinishing());

        FormDataEkle kumas = kumasEkle(form);
        // For a fabric the code is checked before the name: with both empty the code is reported,
        // and only after kodYap is the missing name reported.
        kumas.FormDataKaydetClick(null);
        assertEquals("Kumaş Kodu Girmediniz", sonMesaj());
        kodYap(kumas, "120");
        kumas.FormDataKaydetClick(null);
        assertEquals("Kumaş Adı Girmediniz", sonMesaj());
        assertFalse(kumas.isFinishing());
    }

    @Test
    public void kumasKoduYalnizOnYediKarakterdeDonerAltinciGrupUcKarakter() {
        FormDataEkle de = kumasEkle(yonetici());
        de.KumKodListClick(null);
        FormKumasKodu kk = acilan(de, FormKumasKodu.class);
        ListView lv = kk.findViewById(R.id.ListViewKumKodu);
        // Row 0 of groups 1-5 gives PADKSATBY150.
        for (int i = 0; i < 5; i++) dokun(lv, 0);
        // Group 6 is tried with two, four and then three characters; only the last may give a
        // code.
        String[] grup6 = {"22", "2200", "220"};
        for (int i = 0; i < grup6.length; i++) {
            // From the second try on, btn6 reopens group 6; the first try enters it straight after
            // group 5.
            if (i > 0) kk.BtnDurumClick(kk.findViewById(R.id.btn6));
            yaz(kk, R.id.txtKg, grup6[i]);
            // Group 7 is picked (row 0, A1) only on the first pass; later passes press btn8
            // instead.
            if (i == 0) { kk.GrupAltiKontrolClick(null); dokun(lv, 0); } else kk.BtnDurumClick(kk.findViewById(R.id.btn8));
            boolean tamam = grup6[i].length() == 3;
            assertEquals(View.VISIBLE, kk.findViewById(R.id.layoutSonuc).getVisibility());
            // With a two- or four-character group 6, the result panel still shows, but txtKumKod
            // stays empty, btn6 lacks yesil6 and SonucKontrolClick does not finish the screen;
            // each message is the value tried.
            assertEquals(grup6[i], tamam ? "PADKSATBY150220A1" : "", metin(kk, R.id.txtKumKod));
            assertEquals(grup6[i], tamam, arka(kk, R.id.btn6) == R.drawable.yesil6);
            kk.SonucKontrolClick(null);
            assertEquals(grup6[i], tamam, kk.isFinishing());
        }
        // Only the three-character try finished the screen, so its code is the one handed back.
        sonucuVer(de, kk);
        assertEquals("PADKSATBY150220A1", metin(de, R.id.txtKodu));
    }

    @Test
    public void kartaBagliFirmaSilinmezMesajVerirDigeriSilinir() {
        kartela_formgrs form = yeniKart(yonetici());
        form.FirmaListClick(null);
        FormFirmaList fl = acilan(form, FormFirmaList.class);
        tanimEkle(fl, "Akın Tekstil");
        tanimEkle(fl, "Bora Dokuma");
        dokun(fl.findViewById(R.id.ListViewFirma), 0);
        sonucuVer(form, fl);
        // Row 0, Akın Tekstil, is saved on a card, so a card now uses that firm.
        kaydet(form, "10");

        // null reuses the card list in liste instead of logging in again.
        form = yeniKart(null);
        form.FirmaListClick(null);
        fl = acilan(form, FormFirmaList.class);
        ListView lv = fl.findViewById(R.id.ListViewFirma);
        // sil is true once Sil was tapped; the firm in use is refused with a dialog and both rows
        // stay, while Bora Dokuma, on no card, is removed.
        assertTrue(sil(lv, 0));
        assertEquals("Bu kayıt kartelada kullanılıyor, silinemez", sonMesaj());
        assertEquals(asList("Akın Tekstil", "Bora Dokuma"), satirlar(lv, R.id.txtFirmaAdi));
        assertTrue(sil(lv, 1));
        assertEquals(asList("Akın Tekstil"), satirlar(lv, R.id.txtFirmaAdi));
    }

    @Test
    public void firmaListesiAramadanSonraSonrakiSayfayaGecer() throws Exception {
        for (int i = 1; i <= 52; i++) sunucuya("/FirmaTanimlari/Data/Data.aspx?islem=insert&FIRMA_ADI=" + String.format("Firma+%02d", i));
        kartela_formgrs form = yeniKart(yonetici());
        form.FirmaListClick(null);
        FormFirmaList fl = acilan(form, FormFirmaList.class);
        ListView lv = fl.findViewById(R.id.ListViewFirma);
        // Scrolling to the end loads the later page until all 52 rows are there.
        assertEquals(52, sonaKadar(lv));
        yaz(fl, R.id.filAra, "Firma");
        ((EditText) fl.findViewById(R.id.filAra)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search matching all 52 firms starts again from a page of 50; scrolling then loads the
        // other 2.
        assertEquals(50, lv.getCount());
        assertEquals(52, sonaKadar(lv));
    }

    @Test
    public void renkListesiSonaKaydirilincaSonrakiSayfayiYukler() {
        kartela_formgrs form = yeniKart(yonetici());
        form.RenkListClick(null);
        FormRenkList rl = acilan(form, FormRenkList.class);
        for (int i = 1; i <= 52; i++) tanimEkle(rl, String.format("Renk %02d", i));
        rl.RenkListGeriClick(null); // back later: a fresh list loads rows 0..50, scrolling loads the rest
        sonucuVer(form, rl);
        form.RenkListClick(null);
        rl = acilan(form, FormRenkList.class);
        ListView lv = rl.findViewById(R.id.ListViewRenk);
        assertEquals(50, lv.getCount());
        assertEquals(52, sonaKadar(lv));
        // The last three drawn rows are the last three colours, so the later page is added after
        // the first in order; the h2000dp height draws every row, so the child count equals the
        // row count.
        assertEquals(asList("Renk 50", "Renk 51", "Renk 52"), satirlar(lv, R.id.txtRenkAdi).subList(lv.getChildCount() - 3, lv.getChildCount()));
    }

    /**
     * The resource id that the view's background was created from, compared with R.drawable values
     * such as yesil6.
     */
    private static int arka(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }
}

/** The app's own ways to the pickers and to a saved card, shared by TanimTest and HareketTest. */
@Config(qualifiers = "h2000dp") // tall enough that every row of the lists used here is drawn
abstract class KartelaAdimlari extends UygulamaTesti {
    /**
     * The card list that yeniKart last opened; yeniKart(null), kaydet and kartlar use it.
     */
    protected KartelaListesi liste;

    /** The screen that {@code from} started for a result, created and shown; sonucuVer hands its result back. */
    protected <T extends Activity> T acilan(Activity from, Class<T> cls) {
        // A peek leaves the request recorded on from, so sonucuVer can still take it to deliver
        // the result; the class check fails if another screen was started.
        Intent i = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** A new-card form from the card list (opened from {@code main}, or the one already open). */
    protected kartela_formgrs yeniKart(MainActivity main) {
        // With null, the new-card form comes from the card list already in liste.
        if (main != null) {
            main.KartelaListesiClick(null);
            liste = sonraki(main, KartelaListesi.class);
        }
        liste.KartelaFormuYeniClick(null);
        return acilan(liste, kartela_formgrs.class);
    }

    /** FormDataEkle for a fabric, reached from a new card's fabric list. */
    protected FormDataEkle kumasEkle(MainActivity main) {
        return kumasEkle(yeniKart(main));
    }

    protected FormDataEkle kumasEkle(kartela_formgrs form) {
        form.KumasListClick(null);
        FormKumasList kl = acilan(form, FormKumasList.class);
        kl.DataEkleClick(null);
        return acilan(kl, FormDataEkle.class);
    }

    /** Builds a fabric code in FormKumasKodu from the first row of each group and {@code grup6}. */
    protected void kodYap(FormDataEkle de, String grup6) {
        de.KumKodListClick(null);
        FormKumasKodu kk = acilan(de, FormKumasKodu.class);
        ListView lv = kk.findViewById(R.id.ListViewKumKodu);
        // Groups 1-5 and 7 take their list's first row, and group 6 is typed and confirmed; a
        // three-character grup6 gives PADKSATBY150 + grup6 + A1.
        for (int g = 1; g <= 7; g++) {
            if (g != 6) dokun(lv, 0);
            else { yaz(kk, R.id.txtKg, grup6); kk.GrupAltiKontrolClick(null); }
        }
        kk.SonucKontrolClick(null);
        sonucuVer(de, kk);
    }

    /** Adds a definition named {@code ad} through the list's "Ekle" button (a fabric gets a code first). */
    protected void tanimEkle(Activity list, String ad) {
        // The button is found by its text "Ekle" in the view tree, not by id, so any list screen
        // showing such a button works.
        bul(list.getWindow().getDecorView(), "Ekle").performClick();
        FormDataEkle de = acilan(list, FormDataEkle.class);
        // A fabric needs a code before its name is checked, so one is built with group 6 set to
        // 120.
        if (list instanceof FormKumasList) kodYap(de, "120");
        yaz(de, R.id.txtAdi, ad);
        de.FormDataKaydetClick(null);
        sonucuVer(list, de);
    }

    /** Picks (first making one if there is none) a fabric, fills the other required fields, saves. */
    protected void kaydet(kartela_formgrs form, String miktar) {
        form.KumasListClick(null);
        FormKumasList kl = acilan(form, FormKumasList.class);
        // When Bilgiler.KumasListe is empty, a fabric named Saten is added first so that row 0
        // exists to tap.
        if (Bilgiler.KumasListe.isEmpty()) tanimEkle(kl, "Saten");
        dokun(kl.findViewById(R.id.ListViewKumas), 0);
        sonucuVer(form, kl);
        yaz(form, R.id.txtRaf, "A1");
        yaz(form, R.id.txtMiktar, miktar);
        yaz(form, R.id.txtEn, "150");
        yaz(form, R.id.txtGramaj, "220");
        form.KaydetClick(null);
        // KaydetClick ends the form with a result, which goes to liste, the screen that started
        // it.
        sonucuVer(liste, form);
    }

    /** Scrolls the list to its end until no more rows load; the row count. */
    protected static int sonaKadar(ListView lv) {
        // At most three rounds of jumping to the last row and idling the main looper, so one call
        // fetches at most three further pages.
        for (int i = 0; i < 3; i++) { lv.setSelection(lv.getCount() - 1); bekle(); }
        return lv.getCount();
    }

    /** One GET to the back end's stand-in, as another client would send it. */
    protected static void sunucuya(String yol) throws Exception {
        // No port is given, so this goes to port 80, where KartelaServer listens unless
        // -Dkartelastub.http sets another; reading the whole body lets the request complete.
        try (InputStream in = new URL("http://127.0.0.1" + yol).openStream()) {
            in.readAllBytes();
        }
    }

    /** Cards saved through the card list, one per stock amount; their barcodes as the list shows them. */
    protected List<String> kartlar(MainActivity main, String... miktar) {
        // Only the first card goes through main, and only while no card list is open; every later
        // card reuses liste.
        for (String m : miktar) kaydet(yeniKart(liste == null ? main : null), m);
        return satirlar(liste.findViewById(R.id.ListViewKartela), R.id.txtBarkod);
    }
}

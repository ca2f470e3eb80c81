/*
 * Drives the goods-in, goods-out and selected-card screens end to end through typed and
 * camera-scanned barcodes. It checks the rows each list shows, the stock each movement leaves on
 * the card, and what rights, unknown codes and deletions do. Barcodes come from kartlar, which
 * makes cards with the given stock. okut types into the screen's fields and fires the Done action,
 * and tara fakes a camera decode. Movement lists show the newest row first, so the expected lists
 * are in reverse order of entry.
 */
package com.dranotra.thkartela;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11-14: goods in, goods out, selected cards, camera scanning. */
public class HareketTest extends KartelaAdimlari {

    @Test
    public void girisBarkodlaKaydedilirStokListelenir() {
        MainActivity main = yonetici();
        // One card with stock 10; after entries of 5 and 3 its stock is 15 and then 18.
        String k = kartlar(main, "10").get(0);
        main.KartelaGirisClick(null);
        KartelaGiris g = sonraki(main, KartelaGiris.class);
        okut(g, k, "5", "ilk");
        okut(g, k, "3", "ikinci");
        // After recording, the barcode field empties and the quantity resets to 1, ready for the
        // next scan.
        assertEquals("", metin(g, R.id.tBarkodNo));
        assertEquals("1", metin(g, R.id.tMiktar));
        ListView lv = g.findViewById(R.id.ListViewGiris);
        assertEquals(asList(k, k), satirlar(lv, R.id.txtBarkod));
        // Newest first: the entry of 3 is row 0 with stock 18, and the entry of 5 is row 1 with
        // stock 15.
        assertEquals(asList("3", "5"), satirlar(lv, R.id.txtCikisM));
        assertEquals(asList("18", "15"), satirlar(lv, R.id.txtStokM));
        assertEquals(asList("ikinci", "ilk"), satirlar(lv, R.id.txtAciklama));
        assertEquals("18", kartStogu(g, lv, 0));
    }

    @Test
    public void cikisBarkodlaKaydedilirStokDuser() {
        MainActivity main = yonetici();
        String k = kartlar(main, "10").get(0);
        main.KartelaCikisClick(null);
        KartelaCikis c = sonraki(main, KartelaCikis.class);
        okut(c, k, "4", "numune");
        okut(c, k, "2", "fuar");
        ListView lv = c.findViewById(R.id.ListViewCikis);
        assertEquals(asList("2", "4"), satirlar(lv, R.id.txtCikisM));
        // From 10, an out of 4 leaves 6 and then an out of 2 leaves 4; rows are newest first.
        assertEquals(asList("4", "6"), satirlar(lv, R.id.txtStokM));
        assertEquals(asList("fuar", "numune"), satirlar(lv, R.id.txtAciklama));
        assertEquals("4", kartStogu(c, lv, 0));
    }

    @Test
    public void secilenKartelalarBarkodlaListelenir() {
        MainActivity main = yonetici();
        List<String> k = kartlar(main, "10", "20");
        main.SecilenKartelaClick(null);
        KartelaSecim s = sonraki(main, KartelaSecim.class);
        okut(s, k.get(0), null, "vitrin");
        okut(s, k.get(1), null, "müşteri");
        ListView lv = s.findViewById(R.id.ListViewSecim);
        assertEquals(asList(k.get(1), k.get(0)), satirlar(lv, R.id.txtBarkod));
        assertEquals(asList("müşteri", "vitrin"), satirlar(lv, R.id.txtAciklama));
        dokun(lv, 0);
        // Tapping row 0 opens the card of the second barcode, the one added last.
        assertEquals(k.get(1), metin(acilan(s, KartelaForm.class), R.id.txtBarkod));
    }

    @Test
    public void kameraKoduBirKezKaydederPanelYenidenAcilincaTekrar() throws Exception {
        MainActivity main = yonetici();
        String k = kartlar(main, "10").get(0);
        main.KartelaGirisClick(null);
        KartelaGiris g = sonraki(main, KartelaGiris.class);
        View panel = g.findViewById(R.id.LayoutKamera);
        g.KartelaGirisKamAc(null);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Two scans of the same code while the panel stays open add a single row: stock 10+1=11,
        // with the default quantity 1.
        tara(g, k);
        tara(g, k);
        ListView lv = g.findViewById(R.id.ListViewGiris);
        assertEquals(asList("11"), satirlar(lv, R.id.txtStokM));
        assertEquals(k, ((DecoratedBarcodeView) g.findViewById(R.id.barcode_scanner)).getStatusView().getText().toString());
        // Closing and reopening the panel lets the same code count again, which gives 12 as the
        // new top row.
        g.KartelaGirisKamAc(null);
        assertEquals(View.GONE, panel.getVisibility());
        g.KartelaGirisKamAc(null);
        tara(g, k);
        assertEquals(asList("12", "11"), satirlar(lv, R.id.txtStokM));
    }

    @Test
    public void cikisVeSecimKamerasiKoduBirKezKaydeder() throws Exception {
        MainActivity main = yonetici();
        String k = kartlar(main, "10").get(0);
        main.KartelaCikisClick(null);
        KartelaCikis c = sonraki(main, KartelaCikis.class);
        c.KartelaCikisKamAc(null);
        tara(c, k);
        tara(c, k);
        assertEquals(asList("9"), satirlar(c.findViewById(R.id.ListViewCikis), R.id.txtStokM));
        main.SecilenKartelaClick(null);
        KartelaSecim s = sonraki(main, KartelaSecim.class);
        s.KartelaSecimKamAc(null);
        tara(s, k);
        tara(s, k);
        assertEquals(asList(k), satirlar(s.findViewById(R.id.ListViewSecim), R.id.txtBarkod));
    }

    @Test
    public void bilinmeyenBarkodSunucuMesajiVerirKaydetmez() {
        MainActivity main = yonetici();
        String k = kartlar(main, "10").get(0);
        main.KartelaGirisClick(null);
        KartelaGiris g = sonraki(main, KartelaGiris.class);
        okut(g, k, "5", "");
        // An unknown code shows the server's message and adds no row, so the list still holds only
        // the row with stock 15.
        assertEquals("Barkod bulunamadı", yeniToast(g, "K999999", "5"));
        ListView lv = g.findViewById(R.id.ListViewGiris);
        assertEquals(asList("15"), satirlar(lv, R.id.txtStokM));
        assertEquals("15", kartStogu(g, lv, 0));
        main.KartelaCikisClick(null);
        KartelaCikis c = sonraki(main, KartelaCikis.class);
        yaz(c, R.id.tBarkodNo, k);
        ((EditText) c.findViewById(R.id.tBarkodNo)).onEditorAction(EditorInfo.IME_ACTION_NEXT); // no key event: records nothing
        // The barcode typed just before was submitted only with NEXT, so the list is still empty
        // when the unknown code is tried.
        assertEquals("Barkod bulunamadı", yeniToast(c, "K999999", "1"));
        assertEquals(0, satirlar(c.findViewById(R.id.ListViewCikis), R.id.txtStokM).size());
        main.SecilenKartelaClick(null);
        KartelaSecim s = sonraki(main, KartelaSecim.class);
        assertEquals("Barkod bulunamadı", yeniToast(s, "K999999", null));
        assertEquals(0, satirlar(s.findViewById(R.id.ListViewSecim), R.id.txtBarkod).size());
    }

    @Test
    public void ikinciSatirKaydirilipSilinirStokGeriAlinir() {
        MainActivity main = yonetici();
        String k = kartlar(main, "10").get(0);
        main.KartelaGirisClick(null);
        KartelaGiris g = sonraki(main, KartelaGiris.class);
        okut(g, k, "5", "");
        okut(g, k, "3", "");
        ListView glv = g.findViewById(R.id.ListViewGiris);
        // Row 1 is the older entry of 5; deleting it undoes its stock change, which leaves the
        // card at 13 for the goods-out part.
        assertTrue(sil(glv, 1));
        assertEquals(asList("3"), satirlar(glv, R.id.txtCikisM));
        main.KartelaCikisClick(null);
        KartelaCikis c = sonraki(main, KartelaCikis.class);
        okut(c, k, "4", "");
        okut(c, k, "2", "");
        ListView clv = c.findViewById(R.id.ListViewCikis);
        // Deleting the older out of 4 leaves only the out of 2.
        assertTrue(sil(clv, 1));
        assertEquals(asList("2"), satirlar(clv, R.id.txtCikisM));
        assertEquals("11", kartStogu(c, clv, 0)); // 10 + 3 - 2
        main.SecilenKartelaClick(null);
        KartelaSecim s = sonraki(main, KartelaSecim.class);
        okut(s, k, null, "a");
        okut(s, k, null, "b");
        ListView slv = s.findViewById(R.id.ListViewSecim);
        // In the selection list row 1 is the first entry, "a", so only "b" remains.
        assertTrue(sil(slv, 1));
        assertEquals(asList("b"), satirlar(slv, R.id.txtAciklama));
    }

    @Test
    public void yetkisizKullaniciPanelVeSilGormez() {
        // This user has the record right but not the delete right, so the swipe removes no row and
        // both entries stay in Bilgiler.GirisListe.
        MainActivity main = girisYap("depo", "5678");
        String k = kartlar(main, "10").get(0);
        main.KartelaGirisClick(null);
        KartelaGiris g = sonraki(main, KartelaGiris.class);
        okut(g, k, "5", "");
        okut(g, k, "3", "");
        assertFalse(sil(g.findViewById(R.id.ListViewGiris), 1));
        assertEquals(2, Bilgiler.GirisListe.size());
        main = girisYap("misafir", "0000");
        main.KartelaGirisClick(null);
        g = sonraki(main, KartelaGiris.class);
        // The misafir login, with both rights "Hayır", gets the goods-in screen with filpaneli
        // hidden.
        assertEquals(View.GONE, g.findViewById(R.id.filpaneli).getVisibility());
    }

    /** Types a barcode (with quantity where the screen has one, and a note) and presses Done. */
    @Test
    public void hareketListeleriYenidenYuklenincedeSonrakiSayfayaGecer() throws Exception {
        // 102 movements in each direction go straight to the server, more than the 100 rows the
        // screens load at first, so the rest must come as a second page when the list is scrolled
        // to the end.
        MainActivity main = yonetici();
        String k = kartlar(main, "500").get(0);
        for (int i = 0; i < 102; i++) {
            sunucuya("/KartelaGiris/Data/Data.aspx?islem=insert&MIKTAR=1&BARKOD_NO=" + k);
            sunucuya("/KartelaCikis/Data/Data.aspx?islem=insert&MIKTAR=1&BARKOD_NO=" + k);
        }
        main.KartelaGirisClick(null);
        KartelaGiris g = sonraki(main, KartelaGiris.class);
        main.KartelaCikisClick(null);
        KartelaCikis c = sonraki(main, KartelaCikis.class);
        for (Activity a : asList(g, c)) {
            ListView lv = a.findViewById(a == g ? R.id.ListViewGiris : R.id.ListViewCikis);
            assertEquals(100, lv.getCount());
            assertEquals(102, sonaKadar(lv));
            okut(a, k, "1", ""); // reloads rows 0..100
            assertEquals(100, lv.getCount());
            // After the new entry the list is reloaded from its first page, and scrolling still
            // reaches the second page, now 103 rows in all.
            assertEquals(103, sonaKadar(lv));
        }
    }

    private static void okut(Activity a, String barkod, String miktar, String not) {
        // Screens without a quantity field, such as the selection list, are passed null and that
        // field is skipped.
        if (miktar != null) yaz(a, R.id.tMiktar, miktar);
        yaz(a, R.id.tAciklama, not);
        EditText b = a.findViewById(R.id.tBarkodNo);
        b.setText(barkod);
        // The Done editor action is what records the entry; elsewhere in this class the NEXT
        // action is shown to record nothing.
        b.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** The toast that typing {@code barkod} shows, or null if it shows none. */
    private static String yeniToast(Activity a, String barkod, String miktar) {
        // Comparing the toast count before and after makes sure that a toast left over from an
        // earlier step reads as null.
        int n = ShadowToast.shownToastCount();
        okut(a, barkod, miktar, "");
        return ShadowToast.shownToastCount() > n ? sonToast() : null;
    }

    /** Taps a movement row and reads the stock on the card view it opens. */
    private String kartStogu(Activity a, ListView lv, int pos) {
        dokun(lv, pos);
        return metin(acilan(a, KartelaForm.class), R.id.txtMiktar);
    }

    /** Hands a decoded code to the camera view as zxing's decoder thread does. */
    private static void tara(Activity a, String kod) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo()); // the beep's sound
        BarcodeView bv = ((DecoratedBarcodeView) a.findViewById(R.id.barcode_scanner)).getBarcodeView();
        // The private resultHandler field is read by reflection, so the message reaches the same
        // handler that real decodes use.
        Field f = BarcodeView.class.getDeclaredField("resultHandler");
        f.setAccessible(true);
        // A CODE_128 result with only the text set, with no raw bytes and no result points.
        Message.obtain((Handler) f.get(bv), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(kod, null, null, BarcodeFormat.CODE_128), null)).sendToTarget();
        // sendToTarget only queues the message; it is handled when its looper next runs.
        bekle();
    }
}

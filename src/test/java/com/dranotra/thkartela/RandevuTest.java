/*
 * Robolectric tests drive the appointment list and form screens through their dialogs against the
 * KartelaServer test server, checking list rows, button texts and the latest message shown. Each
 * test opens a fresh list from the main menu, then either taps a row to edit or starts a new form.
 * The helpers pick services, a time slot, a note and the person's details through the form's own
 * dialogs. Bookings by other clients are added with plain HTTP requests. Reflection on the server
 * closes its ports for the failure cases and reads its member store. Nothing runs on its own on
 * the main looper, so bekle advances the clock after every step that posts work.
 */
package com.dranotra.thkartela;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import kartelastub.KartelaServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 15 (RandevuList) and 16 (RandevuFormu with Hizmet_Sec, RandevuPanel, Aciklama, AdSoyadTel). */
public class RandevuTest extends UygulamaTesti {

    /**
     * Indexed by DayOfWeek.getValue() minus 1, so Monday (1) maps to index 0 and Sunday (7) to
     * index 6; gunAdi uses it to build the weekday part of the expected texts.
     */
    private static final String[] GUN = {"Pazartesi", "Salı", "Çarşamba", "Perşembe", "Cuma", "Cumartesi", "Pazar"};
    /**
     * Two-digit day and month with a four-digit year, separated by dots; this matches the dates
     * the list rows and the slot panel show, so expected strings can be built from LocalDate.
     */
    private static final DateTimeFormatter GUN_FORMATI = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    @Test
    public void listeBuCihazinRandevulariniGosterirVeDokununcaDuzenlemeyeAcar() throws Exception {
        // Two different days, so the assertions below also check that rows come back in time
        // order.
        String yarin = gun(1), sonraki = gun(2);
        disKayit("cihaz-1", yarin, "10:00", "1", "Kartela İnceleme");
        disKayit("cihaz-1", sonraki, "14:00", "2", "Renk Eşleştirme");
        RandevuList liste = liste();
        assertEquals(2, satirSayisi(liste));
        // A row reads as "date time|service|staff|status"; the staff ids "1" and "2" sent by
        // disKayit come back as staff names.
        assertEquals(yarin + " 10:00|Kartela İnceleme|Ayşe Yılmaz|Onay Bekliyor", satir(liste, 0));
        assertEquals(sonraki + " 14:00|Renk Eşleştirme|Mehmet Öztürk|Onay Bekliyor", satir(liste, 1));

        // Tapping a row opens the form in edit mode, carrying the record's id "2" (the second
        // insert) as the RanEditId extra.
        dokun(liste, 1);
        RandevuFormu form = sonraki(liste, RandevuFormu.class);
        assertEquals("2", form.getIntent().getStringExtra("RanEditId"));
        assertEquals("Renk Eşleştirme", metin(form, R.id.btnHizmet));
        assertEquals("Mehmet Öztürk", metin(form, R.id.btnPersonel));
        assertEquals(sonraki + " 14:00", metin(form, R.id.btnSaat));
        // In edit mode the postpone button shows and the send button is hidden.
        assertEquals(View.VISIBLE, form.findViewById(R.id.buttonErtele).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.button).getVisibility());
    }

    @Test
    public void formRandevuAlirListelenirErtelenirVeIptalEdilir() throws Exception {
        String yarin = gun(1);
        RandevuFormu form = yeniForm();
        // A new form hides both postpone and cancel, because there is no record yet.
        assertEquals(View.GONE, form.findViewById(R.id.buttonErtele).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.buttonIptal).getVisibility());

        // Two services checked in one group are joined with a comma, and the staff button is
        // filled from the chosen service.
        hizmetSec(form, "Showroom", "Kartela İnceleme", "Numune Talebi");
        assertEquals("Kartela İnceleme,Numune Talebi", metin(form, R.id.btnHizmet));
        assertEquals("Ayşe Yılmaz", metin(form, R.id.btnPersonel));

        saatSec(form, "10:00");
        // The form's slot text adds the weekday name between date and time, but the list row below
        // shows only date and time.
        assertEquals(yarin + " " + gunAdi(1) + " 10:00", metin(form, R.id.btnSaat));

        form.RandevuAciklamaClick(null);
        Dialog not = form.aciklama.dialog;
        ((EditText) not.findViewById(R.id.editAciklama)).setText("Numune getirin");
        // button3 confirms the note dialog; the short wait lets the posted update reach
        // btnAciklama.
        not.findViewById(R.id.button3).performClick();
        bekle(10);
        assertEquals("Numune getirin", metin(form, R.id.btnAciklama));

        kisiGir(form, "ali", "veli", "5551234");
        // Names are upper-cased on entry, and the phone number stays as typed.
        assertEquals("ALI", metin(form, R.id.btnAd));
        assertEquals("VELI", metin(form, R.id.btnSoyad));
        assertEquals("5551234", metin(form, R.id.btnTelefon));
        // Entering the person sends a member record to the server right away, keyed by device id;
        // uye reads it straight from the server's store.
        Map<String, String> uye = uye("cihaz-1");
        assertNotNull("AdSoyadTel did not send the member to app.example", uye);
        assertEquals("ALI|VELI|5551234", uye.get("Ad") + "|" + uye.get("Soyad") + "|" + uye.get("Telefon"));

        form.Kaydet(null);
        // The send button shows the sending text at once; the result arrives after a delay, which
        // bekle(2100) runs past.
        assertEquals("Gönderiliyor", metin(form, R.id.button));
        bekle(2100);
        assertEquals("Randevu talebiniz alındaı. En kısa sürede randevu onay bilgisi gönderilecek", sonMesaj());
        // Confirming the result dialog is what finishes the form.
        tamam();
        assertTrue(form.isFinishing());

        // The list shows it for this device; a tap opens it in edit mode with what was sent.
        RandevuList liste = liste();
        assertEquals(1, satirSayisi(liste));
        assertEquals(yarin + " 10:00|Kartela İnceleme,Numune Talebi|Ayşe Yılmaz|Onay Bekliyor", satir(liste, 0));
        dokun(liste, 0);
        RandevuFormu duzen = sonraki(liste, RandevuFormu.class);
        assertEquals("Numune getirin", metin(duzen, R.id.btnAciklama));
        assertEquals("ALI", metin(duzen, R.id.btnAd));

        // Postpone to a new slot: the old one is marked, a new one is made.
        saatSec(duzen, "11:00");
        // Postponing asks for confirmation first, and tamam presses its positive button.
        duzen.btnErteleClick(null);
        tamam();
        assertEquals("Randevunuz ertelendi", sonMesaj());
        liste = liste();
        assertEquals(2, satirSayisi(liste));
        // The old record stays in the list with the postponed status, and a new pending record at
        // the new slot follows it.
        assertEquals(yarin + " 10:00|Kartela İnceleme,Numune Talebi|Ayşe Yılmaz|Ertelendi", satir(liste, 0));
        assertEquals(yarin + " 11:00|Kartela İnceleme,Numune Talebi|Ayşe Yılmaz|Onay Bekliyor", satir(liste, 1));

        // Cancel the new one.
        dokun(liste, 1);
        duzen = sonraki(liste, RandevuFormu.class);
        duzen.btnIptalClick(null);
        tamam();
        assertEquals("Randevunuz iptal edildi", sonMesaj());
        // Cancelling changes only the status of the row it was opened from.
        assertTrue(satir(liste(), 1).endsWith("|İptal Edildi"));
    }

    @Test
    public void formDenetimleriSirayla() {
        RandevuFormu form = yeniForm();
        // The panel refuses to open before a service is chosen, so no panel object is created.
        form.TercihTarihClick(null);
        assertEquals("Hizmet Seçmediniz", sonMesaj());
        assertNull(form.randevupanel);
        // Kaydet checks service, staff, slot and person in that order and reports only the first
        // one missing.
        form.Kaydet(null);
        assertEquals("Hizmet Seçmediniz", sonMesaj());
        form.btnHizmet.setText("Kartela İnceleme"); // a service without staff: Hizmet_Sec always sets both
        form.Kaydet(null);
        assertEquals("Personel Seçmediniz", sonMesaj());

        hizmetSec(form, "Tasarım", "Renk Eşleştirme");
        form.Kaydet(null);
        assertEquals("Saat Seçmediniz", sonMesaj());
        saatSec(form, "09:00");
        form.Kaydet(null);
        // With everything but the person filled, Kaydet reports the three missing fields together.
        assertEquals("Ad,Soyad,Telefon Girmediniz", sonMesaj());
        bekle(2100);
        // Once the delay has run, the button text is restored and no other message has replaced
        // the validation message.
        assertEquals("Gönder", metin(form, R.id.button));
        assertEquals("Ad,Soyad,Telefon Girmediniz", sonMesaj());
    }

    @Test
    public void hizmetSecGruplariKurarVeBosSecimiReddeder() {
        RandevuFormu form = yeniForm();
        Dialog d = hizmetDialog(form);
        ExpandableListView lv = d.findViewById(R.id.listView);
        // The server's services come back as two groups, holding three and two entries.
        assertEquals(2, lv.getExpandableListAdapter().getGroupCount());
        assertEquals(3, lv.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(2, lv.getExpandableListAdapter().getChildrenCount(1));
        assertNotNull(bul(lv, "Showroom"));
        assertNotNull(bul(lv, "Tasarım"));

        grupAc(d, "Tasarım");
        // Service rows are CheckBoxes, and bul finds them only after their group is expanded.
        assertTrue(bul(lv, "Desen Danışmanlığı") instanceof CheckBox);
        assertTrue(bul(lv, "Renk Eşleştirme") instanceof CheckBox);
        grupAc(d, "Showroom"); // opening a group closes the one opened before
        assertTrue(lv.isGroupExpanded(0));
        assertFalse(lv.isGroupExpanded(1));
        assertTrue(bul(lv, "Fiyat Görüşmesi") instanceof CheckBox);

        // Confirming with nothing checked shows a message, keeps the dialog open and leaves the
        // form's service text unchanged.
        d.findViewById(R.id.button3).performClick();
        assertEquals("Seçim Yapmadiniz", sonMesaj());
        assertTrue(d.isShowing());
        assertEquals("Hizmet", metin(form, R.id.btnHizmet));
    }

    @Test
    public void baskaGrupAcilincaSecimKorunur() {
        RandevuFormu form = yeniForm();
        Dialog d = hizmetDialog(form);
        grupAc(d, "Tasarım");
        ((CheckBox) bul(d.findViewById(R.id.listView), "Renk Eşleştirme")).performClick();
        grupAc(d, "Showroom"); // its rows are drawn in the views the Tasarım rows leave
        d.findViewById(R.id.button3).performClick();
        bekle(10);
        // A check made before switching groups still counts on confirm, and the staff follows the
        // checked service.
        assertEquals("Renk Eşleştirme|Mehmet Öztürk", metin(form, R.id.btnHizmet) + "|" + metin(form, R.id.btnPersonel));
    }

    @Test
    public void sunucuYokkenMesajVerirSonraYinelenir() throws Exception {
        // An existing record gives an edit form, so postponing can be tried while the ports are
        // closed.
        disKayit("cihaz-1", gun(1), "15:00", "2", "Desen Danışmanlığı");
        RandevuList liste = liste();
        dokun(liste, 0);
        RandevuFormu eski = sonraki(liste, RandevuFormu.class);
        // Both forms get their slots while the server is still up, so only the sending steps run
        // without it.
        saatSec(eski, "16:00");
        RandevuFormu form = yeniForm();
        hizmetSec(form, "Tasarım", "Renk Eşleştirme");
        saatSec(form, "09:00");
        // Both ports are closed, so every request in the block fails and the test checks each
        // failure message.
        sunucusuz(() -> {
            kisiGir(form, "ali", "veli", "5551234");
            assertEquals("Bilgileriniz gönderilemedi", sonMesaj());
            form.Kaydet(null);
            bekle(2100);
            assertEquals("Randevu gönderilemedi", sonMesaj());
            // After a failed send the button text is restored, so the user can try again.
            assertEquals("Gönder", metin(form, R.id.button));
            eski.btnErteleClick(null);
            tamam();
            assertEquals("Randevu ertelenemedi", sonMesaj());
        }, "http", "https");
        // The ports are open again; the same form and edit form now succeed without any data being
        // entered again.
        form.Kaydet(null);
        bekle(2100);
        assertEquals("Randevu talebiniz alındaı. En kısa sürede randevu onay bilgisi gönderilecek", sonMesaj());
        eski.btnErteleClick(null);
        tamam();
        assertEquals("Randevunuz ertelendi", sonMesaj());
    }

    @Test
    public void randevuBilgileriHttpsIleGider() throws Exception {
        RandevuFormu form = yeniForm();
        hizmetSec(form, "Tasarım", "Renk Eşleştirme");
        saatSec(form, "09:00");
        kisiGir(form, "ali", "veli", "5551234");
        // Only the http port is closed; the booking, the list load and the reopened record still
        // work, so none of these need that port.
        sunucusuz(() -> {
            form.Kaydet(null);
            bekle(2100);
            assertEquals("Randevu talebiniz alındaı. En kısa sürede randevu onay bilgisi gönderilecek", sonMesaj());
            RandevuList liste = liste();
            assertEquals(1, satirSayisi(liste));
            dokun(liste, 0);
            assertEquals("ALI", metin(sonraki(liste, RandevuFormu.class), R.id.btnAd));
        }, "http");
    }

    @Test
    public void randevuPaneliDoluSaatiSecmez() throws Exception {
        // Another device's booking at 10:00 with staff id 1 is expected to occupy that slot for
        // the staff of the service picked below.
        disKayit("cihaz-2", gun(1), "10:00", "1", "Numune Talebi"); // another client's booking with Ayşe
        RandevuFormu form = yeniForm();
        hizmetSec(form, "Showroom", "Fiyat Görüşmesi");
        Dialog panel = panel(form);
        tikla(panel, R.id.btnSonraki);
        Button dolu = slot(panel, "10:00"), bos = slot(panel, "11:00");
        // A taken slot is drawn in this red; the free slot next to it is not.
        assertEquals(Color.parseColor("#D9534F"), renk(dolu));
        assertNotEquals(Color.parseColor("#D9534F"), renk(bos));

        dolu.performClick();
        // Tapping a taken slot leaves the selection text empty.
        assertEquals("", yazi(panel, R.id.textSecim));
        panel.findViewById(R.id.textTamam).performClick();
        // Confirming without a selection keeps the panel open and leaves the form's slot text as
        // it was.
        assertEquals("Randevu Saati Seçmediniz", sonMesaj());
        assertTrue(panel.isShowing());
        assertEquals("Saat", metin(form, R.id.btnSaat));
    }

    @Test
    public void randevuPaneliGunlerArasindaGezerVeGecmisGunuAlmaz() {
        RandevuFormu form = yeniForm();
        hizmetSec(form, "Tasarım", "Desen Danışmanlığı");
        Dialog panel = panel(form);
        // The panel starts at today and shows the date, the weekday name and a relative label.
        assertEquals(gun(0) + "|" + gunAdi(0) + "|Bugün", yazi(panel, R.id.textTarih) + "|" + yazi(panel, R.id.textGun) + "|" + yazi(panel, R.id.textGunSayi));
        tikla(panel, R.id.btnSonraki);
        assertEquals(gun(1) + "|" + gunAdi(1) + "|Yarın", yazi(panel, R.id.textTarih) + "|" + yazi(panel, R.id.textGun) + "|" + yazi(panel, R.id.textGunSayi));
        tikla(panel, R.id.btnOnceki);
        assertEquals(gun(0) + "|Bugün", yazi(panel, R.id.textTarih) + "|" + yazi(panel, R.id.textGunSayi));

        // Past the year's end the days are still counted: from 31 December one step on.
        Calendar sonGun = Calendar.getInstance();
        sonGun.set(Calendar.MONTH, Calendar.DECEMBER);
        sonGun.set(Calendar.DAY_OF_MONTH, 31);
        form.randevupanel.Tarih = sonGun.getTime(); // stands for stepping day by day up to it
        tikla(panel, R.id.btnSonraki);
        // The expected label comes from the day count between today and New Year's Day; a count of
        // 1 gives the tomorrow label, and any other count n gives "n Gün Sonra".
        LocalDate yilbasi = LocalDate.of(LocalDate.now().getYear() + 1, 1, 1);
        long gunSayi = ChronoUnit.DAYS.between(LocalDate.now(), yilbasi);
        assertEquals(yilbasi.format(GUN_FORMATI), yazi(panel, R.id.textTarih));
        assertEquals(gunSayi == 1 ? "Yarın" : gunSayi + " Gün Sonra", yazi(panel, R.id.textGunSayi));

        // A past day's slot is not taken.
        panel.dismiss();
        bekle(10);
        panel = panel(form);
        tikla(panel, R.id.btnOnceki);
        assertEquals(gun(-1), yazi(panel, R.id.textTarih));
        slot(panel, "10:00").performClick();
        panel.findViewById(R.id.textTamam).performClick();
        bekle(10);
        // A slot on a past day is not taken: after confirming, the form still shows its
        // placeholder text.
        assertEquals("Saat", metin(form, R.id.btnSaat));
    }

    @Test
    public void gecmisRandevuDegismezVeYeniSaatsizErtelenmez() throws Exception {
        disKayit("cihaz-1", "01.01.2020", "10:00", "1", "Kartela İnceleme");
        disKayit("cihaz-1", gun(1), "15:00", "2", "Desen Danışmanlığı");
        RandevuList liste = liste();
        assertEquals(2, satirSayisi(liste));
        dokun(liste, 0);
        // Tapping a past record shows a message instead of opening the form.
        assertEquals("Randevu tarihi geçmiş değişiklik yapılamaz", sonMesaj());
        // No activity was started.
        assertNull(shadowOf(liste).getNextStartedActivity());

        dokun(liste, 1);
        RandevuFormu duzen = sonraki(liste, RandevuFormu.class);
        // Postponing without first picking a new slot is refused before any confirmation dialog
        // appears.
        duzen.btnErteleClick(null);
        assertEquals("Randevu saati seçmediniz", sonMesaj());
        // The record's status is unchanged.
        assertTrue(satir(liste(), 1).endsWith("|Onay Bekliyor"));
    }

    // ---- helpers ----

    private static void bekle(int ms) {
        // Moves the main looper's virtual clock forward by ms, running every posted or delayed
        // task that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String gun(int ileri) {
        // Today plus ileri days in the list's date format; negative values give past days.
        return LocalDate.now().plusDays(ileri).format(GUN_FORMATI);
    }

    private static String gunAdi(int ileri) {
        // Weekday name for today plus ileri days, taken from GUN.
        return GUN[LocalDate.now().plusDays(ileri).getDayOfWeek().getValue() - 1];
    }

    /** RandevuList as the app opens it: the main menu's "Randevu" button, after MainActivity has set the device id. */
    private RandevuList liste() {
        // setup() takes MainActivity through its full start lifecycle before the menu button is
        // clicked; the short wait lets the list's load finish before rows are read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        bul(main.getWindow().getDecorView(), "Randevu").performClick();
        RandevuList liste = sonraki(main, RandevuList.class);
        bekle(10);
        return liste;
    }

    private RandevuFormu yeniForm() {
        RandevuList liste = liste();
        // Always starts from a freshly opened list, so each new form runs from a clean screen.
        liste.RandevuFormuClick(null);
        return sonraki(liste, RandevuFormu.class);
    }

    private static int satirSayisi(RandevuList liste) {
        // Counts adapter entries rather than laid-out children, so rows scrolled off screen are
        // counted too.
        return ((ListView) liste.findViewById(R.id.listViewRandevu)).getAdapter().getCount();
    }

    private static String satir(RandevuList liste, int i) {
        ListView lv = liste.findViewById(R.id.listViewRandevu);
        // getView with a null convertView inflates a new row each time, so the texts read back
        // come only from entry i.
        View v = lv.getAdapter().getView(i, null, lv);
        return yazi(v, R.id.Tarih) + "|" + yazi(v, R.id.Hizmet) + "|" + yazi(v, R.id.Personel) + "|" + yazi(v, R.id.Durum);
    }

    private static void dokun(RandevuList liste, int i) {
        // Fires the ListView's item click as a real tap would, which starts the edit form or shows
        // the past-date message.
        shadowOf((ListView) liste.findViewById(R.id.listViewRandevu)).performItemClick(i);
    }

    private static String yazi(View kok, int id) {
        // Assumes the view with this id is a TextView; any other type throws ClassCastException.
        return ((TextView) kok.findViewById(id)).getText().toString();
    }

    private static String yazi(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static Dialog hizmetDialog(RandevuFormu form) {
        // Opening the dialog starts the service load, which then runs after a delay.
        form.HizmetClick(null);
        bekle(600); // the loader runs 500 ms after the dialog shows
        // Returns the dialog that Hizmet_Sec holds, which the wait above has filled.
        return form.hizmet_sec.dialog;
    }

    /** Taps a group's row in Hizmet_Sec's list. */
    private static void grupAc(Dialog d, String grup) {
        // Only rows currently laid out are searched, so a group scrolled out of view fails the
        // test instead of being clicked.
        ExpandableListView lv = d.findViewById(R.id.listView);
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (bul(lv.getChildAt(i), grup) != null) {
                // A child index is relative to the first visible row, so the adapter position is
                // that row's position plus i.
                int pos = lv.getFirstVisiblePosition() + i;
                lv.performItemClick(lv.getChildAt(i), pos, lv.getItemIdAtPosition(pos));
                // Gives the expand or collapse that the click starts time to finish before
                // children are looked up.
                bekle(300);
                return;
            }
        }
        fail("group row not shown: " + grup);
    }

    private static void hizmetSec(RandevuFormu form, String grup, String... hizmetler) {
        // Opens the dialog, expands one group, checks each named service in order and confirms;
        // every service must be in that group.
        Dialog d = hizmetDialog(form);
        grupAc(d, grup);
        for (String h : hizmetler) ((CheckBox) bul(d.findViewById(R.id.listView), h)).performClick();
        d.findViewById(R.id.button3).performClick();
        bekle(10);
    }

    private static Dialog panel(RandevuFormu form) {
        // The short wait lets the panel's slot grid load for the current day.
        form.TercihTarihClick(null);
        bekle(10);
        return form.randevupanel.dialog;
    }

    private static void tikla(Dialog d, int id) {
        d.findViewById(id).performClick();
        bekle(10);
    }

    private static Button slot(Dialog panel, String saat) {
        // Finds the slot button by its time text inside the panel's grid.
        return (Button) bul(panel.findViewById(R.id.gridView), saat);
    }

    private static int renk(View v) {
        // Assumes a plain ColorDrawable background; any other drawable throws ClassCastException.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** RandevuPanel: tomorrow's slot {@code saat}, confirmed. */
    private static void saatSec(RandevuFormu form, String saat) {
        // Always books tomorrow: one step forward from the opening day, then the slot, then
        // confirm.
        Dialog panel = panel(form);
        tikla(panel, R.id.btnSonraki);
        slot(panel, saat).performClick();
        panel.findViewById(R.id.textTamam).performClick();
        bekle(10);
    }

    private static void kisiGir(RandevuFormu form, String ad, String soyad, String tel) {
        // Fills the person dialog and confirms with button3; this also sends the member record,
        // which fails when the server is down.
        form.AdSoyadTelClick(null);
        Dialog d = form.adsoyadtel.dialog;
        ((EditText) d.findViewById(R.id.txtAd)).setText(ad);
        ((EditText) d.findViewById(R.id.txtSoyad)).setText(soyad);
        ((EditText) d.findViewById(R.id.txtTelefon)).setText(tel);
        d.findViewById(R.id.button3).performClick();
        bekle(10);
    }

    /** The positive button of the latest AlertDialog ("Evet" / "Tamam"). */
    private static void tamam() {
        // Takes the most recently shown AlertDialog, so it must be called right after the action
        // that shows the confirmation or result.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        bekle(10);
    }

    /** An appointment made by another client: one plain GET to the stand-in's insert URL. */
    private static void disKayit(String uuid, String tarih, String saat, String personel, String hizmet) throws Exception {
        // The client name and phone are fixed; only the service is URL-encoded, because it has
        // spaces and non-ASCII letters, while date and time go in as they are.
        String q = "Mob=Mob&islem=insert&BayiId=1&Ad=AYSE&Soyad=KAYA&Telefon=5550000&Aciklama=&BayiKulId=" + personel
                + "&HizmetTalebi=" + URLEncoder.encode(hizmet, StandardCharsets.UTF_8)
                + "&Tarih=" + tarih + "&Saat=" + saat + "&UUID=" + uuid;
        // A plain http GET; the reply must contain "Kaydedildi", otherwise the setup fails before
        // the test's own checks.
        try (InputStream in = new URL("http://randevu.example/RandevuList/Data/Data.aspx?" + q).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Kaydedildi"));
        }
    }

    /** Runs {@code adim} with the stand-in's {@code portlar} ("http", "https") closed; then opens both again. */
    private static void sunucusuz(Runnable adim, String... portlar) throws Exception {
        // The running server instance is read from a static field, so a null target is passed.
        Object sunucu = alan(KartelaServer.class, null, "running");
        // Each name in portlar is a field holding one HttpServer, and stopping it makes every
        // request to that port fail.
        for (String port : portlar) ((HttpServer) alan(KartelaServer.class, sunucu, port)).stop(0);
        try {
            adim.run();
        } finally {
            // Runs even when adim fails: both servers are stopped and the private open method is
            // invoked on the same instance, so later steps and tests find both ports serving.
            for (String port : new String[]{"http", "https"}) ((HttpServer) alan(KartelaServer.class, sunucu, port)).stop(0);
            Method ac = KartelaServer.class.getDeclaredMethod("open");
            ac.setAccessible(true);
            ac.invoke(sunucu);
        }
    }

    /** The member record that the stand-in received over https for a device (no endpoint reads it back). */
    @SuppressWarnings("unchecked")
    private static Map<String, String> uye(String uuid) throws Exception {
        // Reads the server's store and its members map by reflection, since the test has no
        // request that returns them.
        Object sunucu = alan(KartelaServer.class, null, "running");
        Object depo = alan(sunucu.getClass(), sunucu, "store");
        // A null store means the field read does not reach the running server's data.
        assertNotNull("the stand-in runs in another class loader", depo);
        // Returns null when no member was stored for this device id.
        return ((Map<String, Map<String, String>>) alan(depo.getClass(), depo, "members")).get(uuid);
    }

    private static Object alan(Class<?> c, Object o, String ad) throws Exception {
        // getDeclaredField finds only fields declared on c itself, not inherited ones; o is null
        // for static fields.
        Field f = c.getDeclaredField(ad);
        f.setAccessible(true);
        return f.get(o);
    }
}

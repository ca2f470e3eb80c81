/*
 * Checks the main menu after login: the rights and device id that the login puts into Bilgiler,
 * and the screen each menu button starts. It also checks the message shown when no settings exist,
 * and what a wrong or limited login leaves behind.
 */
package com.dranotra.thkartela;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AnaMenuTest extends UygulamaTesti {

    @Test
    public void girisYetkileriKoyarVeMenuEkranlariAcar() {
        MainActivity main = yonetici();
        assertEquals("Evet", Bilgiler.YetkiKayit);
        assertEquals("Evet", Bilgiler.YetkiSilme);
        assertEquals("cihaz-1", Bilgiler.CihazUUID);
        main.KartelaListesiClick(null);
        assertNotNull(sonraki(main, KartelaListesi.class));
        main.KartelaGirisClick(null);
        assertNotNull(sonraki(main, KartelaGiris.class));
        main.KartelaCikisClick(null);
        assertNotNull(sonraki(main, KartelaCikis.class));
        main.SecilenKartelaClick(null);
        assertNotNull(sonraki(main, KartelaSecim.class));
    }

    @Test
    public void ayarsizUygulamaMesajVerirVeEkranAcmaz() {
        // Built directly instead of through a login helper, so the settings message is expected
        // and the menu click starts no screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Bağlantı Kurulamıyor Ayarlar Formunu Doldurunuz", sonMesaj());
        main.KartelaListesiClick(null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void yanlisSifreUyarir() {
        girisYap("admin", "yanlis");
        assertEquals("Kullanıcı Adı/Şifre Yanlış", sonToast());
        // A failed login leaves the right at "", not "Hayır".
        assertEquals("", Bilgiler.YetkiKayit);
    }

    @Test
    public void hayirYetkisiVeKullaniciNoSaklanir() {
        MainActivity main = girisYap("misafir", "0000");
        assertEquals("Hayır", Bilgiler.YetkiKayit);
        assertEquals("Hayır", Bilgiler.YetkiSilme);
        // The user number that comes with the login is stored in BulutDB under KulNo.
        assertEquals("2", new BulutDB(main).KayitGetir("KulNo"));
    }
}

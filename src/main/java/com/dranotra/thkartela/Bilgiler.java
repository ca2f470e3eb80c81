package com.dranotra.thkartela;

import android.app.ProgressDialog;
import android.net.Uri;

import java.util.List;

/**
 * Static state shared by the screens: the user's rights, the lists and adapters that the static
 * list loaders fill, the picture being edited and the appointment choices.
 */
public class Bilgiler {

    // Ortak yükleniyor penceresi
    public static ProgressDialog pd;

    // Kullanıcı yetkileri ("Evet" / "Hayır")
    public static String YetkiKayit = "";
    public static String YetkiSilme = "";
    public static String IslemId = "";

    // Cihaz kimliği, randevu ekranları gönderir
    public static String CihazUUID = "";

    // Kartela resmi: seçilen dosya, base64 verisi ve boş resmin verisi
    public static Uri file;
    public static String filedata = "";
    public static String resbosdata = "";

    // Listeler ve adaptörleri
    public static List<Adapter_KartelaListesi.KartelaKayit> KartelaListe;
    public static Adapter_KartelaListesi Kartelaadaptor;
    public static List<Adapter_GirisListesi.GirisKayit> GirisListe;
    public static Adapter_GirisListesi Girisadaptor;
    public static List<Adapter_CikisListesi.CikisKayit> CikisListe;
    public static Adapter_CikisListesi Cikisadaptor;
    public static List<Adapter_SecimListesi.SecimKayit> SecimListe;
    public static Adapter_SecimListesi Secimadaptor;
    public static List<Adapter_FirmaList.DataKayit> FirmaListe;
    public static Adapter_FirmaList Firmaadaptor;
    public static List<Adapter_RenkList.DataKayit> RenkListe;
    public static Adapter_RenkList Renkadaptor;
    public static List<Adapter_KumasList.DataKayit> KumasListe;
    public static Adapter_KumasList Kumasadaptor;
    public static List<Adapter_KumKodList.DataKayit> KumKodListe;
    public static Adapter_KumKodList KumKodadaptor;

    // Randevu seçimleri ve pencerelerin sonucu
    public static String ButtonDurum = "";
    public static String HizmetSecim = "";
    public static String HizmetPerNo = "";
    public static String HizmetPerAdi = "";
    public static String RanTarih = "";
    public static String RanGun = "";
    public static String RanSaat = "";
    public static String RanEditId = "";
    public static String RandevuAciklama = "";
}

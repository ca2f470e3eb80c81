/*
 * Records fabric-sample exits ("Çıkış") by barcode and lists recent exit movements from a server
 * endpoint. A barcode arrives either from the continuously decoding camera view or from the
 * keyboard in tBarkodNo, and both go through CikisKayit, which sends an insert request, clears the
 * shared list and reloads it with CikisListDoldur. A left swipe on a row offers delete (only with
 * delete permission), which calls DataSil with the row's movement id and then reloads. Tapping a
 * row opens KartelaForm for that row's IslemId. The list, its adapter and the progress dialog live
 * in static fields of Bilgiler, and every load path cancels Bilgiler.pd, so that dialog must
 * already exist before a load runs.
 */
package com.dranotra.thkartela;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KartelaCikis extends Activity {
    /**
     * Static, so it is shared by every instance and by the static CikisListDoldur, and it is
     * created only by the first onCreate that finds it null.
     */
    public static BulutDB buludb;
    LinearLayout filPaneli;

    SwipeMenuListView listViewCikis;
    EditText tBarkodNo,tMiktar,tAciklama;
    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;
    /**
     * Last decoded barcode text, which the scan callback uses to drop repeats while the camera
     * stays on one label; it is cleared each time the camera panel is reopened.
     */
    String lastText = "";

    private List<ApplicationInfo> mAppList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kartela_cikis);

        mAppList = getPackageManager().getInstalledApplications(0);

        if (buludb == null) {
            buludb = new BulutDB(this);
        }

        // Kullanıcının kayıt yetkisi yoksa filtre panelini göstermiyoruz
        filPaneli = (LinearLayout)findViewById(R.id.filpaneli);

        // Any value other than exactly "Evet" hides the panel.
        if (!Bilgiler.YetkiKayit.equals("Evet")) {
            filPaneli.setVisibility(View.GONE);
        }

        //Barkod kamerayı açma
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.barcode_scanner);
        // Registers the callback now, but decoding only runs while the view is resumed (see
        // onResume and KartelaCikisKamAc).
        barcodeView.decodeContinuous(callback);
        beepManager = new BeepManager(this);

        //Listeyi oluşturup çekme
        listViewCikis = (SwipeMenuListView) findViewById(R.id.ListViewCikis);
        // Each creation replaces the shared list, and the adapter is bound to this exact object,
        // so later code changes it in place (clear/add) and never reassigns it; otherwise the
        // adapter would keep showing the old list.
        Bilgiler.CikisListe = new ArrayList<>();
        Bilgiler.Cikisadaptor = new Adapter_CikisListesi(KartelaCikis.this, Bilgiler.CikisListe);
        listViewCikis.setAdapter(Bilgiler.Cikisadaptor);

        listViewCikis.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        // Runs for each row's menu; without delete permission the menu gets no items, so swiping
        // shows nothing.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Kullanıcının silme yetkisi varsa silme butonu gösteriliyor
                if (Bilgiler.YetkiSilme.equals("Evet")) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getApplicationContext());
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(
                            0xF9, 0x3F, 0x25)));
                    deleteItem.setWidth(100);
                    deleteItem.setTitle("Sil");
                    deleteItem.setTitleSize(18);
                    deleteItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(deleteItem);
                }
            }


        };
        // set creator
        listViewCikis.setMenuCreator(creator);

        listViewCikis.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                Adapter_CikisListesi.CikisKayit secilen;

                // Index 0 is the delete item, the only item the creator ever adds.
                switch (index) {
                    case 0:
                        // Position indexes the same Bilgiler.CikisListe that backs the adapter, so
                        // it matches the row that was swiped.
                        secilen = Bilgiler.CikisListe.get(position);
                        DataSil(secilen.getHareketId());
                        break;
                }
                // false : close the menu; true : not close the menu
                return true;
            }
        });

        tBarkodNo = (EditText)findViewById(R.id.tBarkodNo);
        tMiktar = (EditText)findViewById(R.id.tMiktar);
        tAciklama = (EditText)findViewById(R.id.tAciklama);

        tBarkodNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Accepts the soft keyboard's search, done or send actions, or a hardware Enter
                // key-down; returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    // Klavyeden onaylandı, barkodu kaydediyoruz
                    tBarkodNo.setFocusable(true);
                    handled = true;
                    // Uses the same save path as a camera scan; blank text is ignored inside
                    // CikisKayit.
                    CikisKayit(tBarkodNo.getText().toString().trim());
                }
                return handled;
            }
        });

        listViewCikis.setOnItemClickListener (new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Adapter_CikisListesi.CikisKayit secilen = Bilgiler.CikisListe.get(position);
                // Opens the detail form using the row's IslemId, while deletion uses the row's
                // HareketId.
                KartelaFormuGetir(secilen.getIslemId());
            }
        });

        // Loads rows 0 to 100 synchronously while the activity is being created.
        CikisListDoldur("0","100");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the camera while the activity is not in the foreground.
        barcodeView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the camera only if the user left the camera panel open, since KartelaCikisKamAc
        // controls that visibility.
        if (findViewById(R.id.LayoutKamera).getVisibility() == View.VISIBLE) {
            barcodeView.resume();
        }
    }
    @Override

    public void onStart() {
        super.onStart();
    }

    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {

            // Only consecutive repeats are dropped; for example, scanning A, A, B, A records A, B,
            // A.
            if(result.getText() == null || result.getText().equals(lastText)) {
                // Prevent duplicate scans
                return;
            }

            beepManager.playBeepSound();
            lastText = result.getText();
            barcodeView.setStatusText(result.getText());

            CikisKayit(result.getText());
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    // Geri butonu
    public void KartelaCikisGeriClick(View v){
        this.finish();
    }

    /**
     * The progress dialog is stored in Bilgiler.pd so that KartelaForm's KayitGetir can cancel it
     * once the record has loaded.
     */
    public void KartelaFormuGetir(String IslemId){
        Bundle dataBundle = new Bundle();
        dataBundle.putString("IslemId", IslemId);
        Bilgiler.pd = new ProgressDialog(this);
        Bilgiler.pd.setMessage("Yükleniyor");
        Bilgiler.pd.show();

        Intent intent = new Intent(this, KartelaForm.class);

        intent.putExtras(dataBundle);
        startActivityForResult(intent,103);
    }

    /**
     * Builds the address from the stored "Adres" value, e.g. Basla "0" and Bitir "100" give
     * ".../KartelaCikis/Data/Data.aspx?islem=select_rows&BASLA=0&BITIR=100", and appends rows to
     * Bilgiler.CikisListe without clearing it, so callers clear the list first.
     */
    public static void CikisListDoldur(String Basla,String Bitir) {
        String adresSonuc;
        // Dizinin parse edileceği
        JSONObject jsonObj;
        JSONArray jsonsonuc;

        httpbaglanti client1 = new httpbaglanti(null);

        try {
            String adres = buludb.KayitGetir("Adres") + "/KartelaCikis/Data/Data.aspx?";
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("islem", "select_rows")
                    .appendQueryParameter("BASLA", Basla)
                    .appendQueryParameter("BITIR", Bitir);
            String query = builder.build().getEncodedQuery();
            adres = adres + query;

            // get() waits on the calling thread until the response string is available.
            adresSonuc = client1.execute(adres).get();

            // Json sonucun parse edileceği
            jsonObj = new JSONObject(adresSonuc);

            // A missing "CIKISLIST" array or a missing field throws JSONException. Rows already
            // added stay in the list, but the adapter is not notified on that path.
            jsonsonuc = jsonObj.getJSONArray("CIKISLIST");
            if (jsonsonuc.length()>0) {
                for (int i = 0; i < jsonsonuc.length(); i++) {
                    JSONObject jsonobjesi = jsonsonuc.getJSONObject(i);
                    Bilgiler.CikisListe.add(new Adapter_CikisListesi.CikisKayit(
                           jsonobjesi.getString("HAREKET_ID"),
                            jsonobjesi.getString("ISLEM_ID"),
                            jsonobjesi.getString("BARKOD_NO"),
                            jsonobjesi.getString("TARIH"),
                            jsonobjesi.getString("ACIKLAMA"),
                            jsonobjesi.getString("MIKTAR"),
                            jsonobjesi.getString("MIKTAR_STOK"),
                            jsonobjesi.getString("KUMAS_ADI"),
                            jsonobjesi.getString("DESEN_NO"),
                            jsonobjesi.getString("EN"),
                            jsonobjesi.getString("GRAMAJ"),
                            jsonobjesi.getString("RAF_NO"),
                            jsonobjesi.getString("RENK_ADI"),
                            jsonobjesi.getString("H_FIYAT_STR")
                            ));

            } }
            // The adapter is notified once, after every row has been appended.
            Bilgiler.Cikisadaptor.notifyDataSetChanged();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after success and after each caught exception, so Bilgiler.pd must not be null
        // here.
        Bilgiler.pd.cancel();
    }
    public void CikisKayit(String Barkod) {
        // A blank or whitespace-only barcode returns immediately, without a request and without
        // cancelling the dialog.
        if (Barkod.trim().length() != 0) {
            String adresSonuc11;
            JSONArray jsonsonuc;
            // The list is emptied before the request so that the reload that follows does not
            // duplicate rows.
            Bilgiler.CikisListe.clear();
            Bilgiler.Cikisadaptor.notifyDataSetChanged();

            httpbaglanti client1 =  new httpbaglanti(null);

           try {
                String adres = buludb.KayitGetir("Adres") + "/KartelaCikis/Data/Data.aspx?";

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("islem", "insert")
                        .appendQueryParameter("BARKOD_NO", Barkod)
                        .appendQueryParameter("TIPI", "Çıkış")
                        .appendQueryParameter("MIKTAR", tMiktar.getText().toString().trim())
                        .appendQueryParameter("ACIKLAMA", tAciklama.getText().toString().trim())
                        .appendQueryParameter("KUL_ID", buludb.KayitGetir("KulNo"));
                String query = builder.build().getEncodedQuery();
                adres = adres + query;

                adresSonuc11 = client1.execute(adres).get();

                // Json sonucun parse edileceği
                JSONObject jsonObj = new JSONObject(adresSonuc11);

                // For each element of "SONUC", any non-empty MESAJ is shown as a toast, the
                // barcode is cleared, the quantity is reset to "1" and the list is reloaded.
                jsonsonuc = jsonObj.getJSONArray("SONUC");
                if (jsonsonuc.length()>0) {
                    for (int i = 0; i < jsonsonuc.length(); i++) {
                        // Girilen alanları boşaltıyoruz
                        JSONObject jsonobjesi = jsonsonuc.getJSONObject(i);

                        if ( jsonobjesi.getString("MESAJ").length() > 0 ) {
                            Toast.makeText(getApplicationContext(),jsonobjesi.getString("MESAJ"), Toast.LENGTH_LONG).show();
                        }
                        tBarkodNo.setText("");
                        tMiktar.setText("1");
                        CikisListDoldur("0","100");
                    }
                }
            } catch (InterruptedException e) {
                // All three failure types show the same connection message.
                Toast.makeText(getApplicationContext(),"Bağlantı Kurulamadı", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } catch (ExecutionException e) {
                Toast.makeText(getApplicationContext(),"Bağlantı Kurulamadı", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(),"Bağlantı Kurulamadı", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                // Only a JSON failure reloads the already cleared list; interruption or execution
                // failures leave it empty.
                CikisListDoldur("0","100");
            }
            Bilgiler.pd.cancel();}
    }

    public void DataSil(String SilId) {
        String adresSonuc11;
        JSONArray jsonsonuc;
        // Unlike the list and insert requests, this one passes the activity to httpbaglanti.
        httpbaglanti client1 = new httpbaglanti(KartelaCikis.this);

        try {
            String adres = buludb.KayitGetir("Adres") + "/KartelaCikis/Data/Data.aspx?";
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("islem", "delete")
                    .appendQueryParameter("HAREKET_ID", SilId);
            String query = builder.build().getEncodedQuery();
            adres = adres + query;

            adresSonuc11 = client1.execute(adres).get();
            // Json sonucun parse edileceği
            JSONObject jsonObj = new JSONObject(adresSonuc11);

            jsonsonuc = jsonObj.getJSONArray("SONUC");

            // For each element in "SONUC", the list is cleared and rows 0 to 50 are reloaded; an
            // empty array leaves the list unchanged.
            for (int i = 0; i < jsonsonuc.length(); i++) {
                JSONObject jsonobjesi = jsonsonuc.getJSONObject(i);

                Bilgiler.CikisListe.clear();
                Bilgiler.Cikisadaptor.notifyDataSetChanged();

                CikisListDoldur("0", "50");
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Shows a modal alert whose "Tamam" button only dismisses it.
     */
    public void MsjGoster(String Baslik, String Msj){
        new AlertDialog.Builder(this)
                .setTitle(Baslik)
                .setMessage(Msj)
                .setPositiveButton("Tamam", null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Toggles the camera panel and pauses or resumes decoding to match.
     */
    public void KartelaCikisKamAc(View v) {
        LinearLayout LayoutKamera = (LinearLayout)findViewById(R.id.LayoutKamera);

        if (LayoutKamera.getVisibility() == View.VISIBLE) {
            barcodeView.pause();
            LayoutKamera.setVisibility(View.GONE);
        }else{
            barcodeView.resume();
            LayoutKamera.setVisibility(View.VISIBLE);
           // Clearing the last text lets the same barcode be recorded again after the camera is
           // reopened.
           lastText ="";
        }
    }

}

/*
 * Records scanned barcodes as selections on a server and shows the server's selection list. A
 * barcode comes from the continuous camera scanner callback or from the tBarkodNo field's editor
 * action, and both paths end in SecimKayit. SecimKayit sends an insert request, toasts any MESAJ
 * the server returns, and reloads the list through SecimListDoldur. Rows live in the shared
 * Bilgiler.SecimListe and Bilgiler.Secimadaptor, which onCreate creates before the first load. The
 * swipe delete menu and the row tap both index into that list by position. Each server call
 * appends a query to the stored "Adres" value, waits on httpbaglanti with get(), and parses the
 * JSON reply.
 */
package com.dranotra.thkartela;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

public class KartelaSecim extends Activity {
    /**
     * Static so the static SecimListDoldur can reach it. It is created on the first onCreate, so
     * SecimListDoldur needs onCreate to have run at least once.
     */
    public static BulutDB buludb = null;       //Sqlite
    public static Context contex;
    SwipeMenuListView listViewSecim;
    LinearLayout filPaneli;
    EditText tBarkodNo,tAciklama;
    /**
     * Last text the scanner recorded. The callback drops a decode equal to it, and
     * KartelaSecimKamAc resets it to "" so the same code can be recorded again after the camera
     * panel is reopened.
     */
    String lastText="";
    private List<ApplicationInfo> mAppList;
    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // decodeContinuous reports a code on every frame it stays in view. Comparing with
            // lastText records the first decode only: "A1","A1" records once, while "A1","B2","A1"
            // records three times.
            if(result.getText() == null || result.getText().equals(lastText)) {
                return;
            }
            beepManager.playBeepSound();
            lastText = result.getText();
            barcodeView.setStatusText(result.getText());
            SecimKayit(result.getText());
        }
        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kartela_secim);

            if (buludb == null) {
                buludb = new BulutDB(this);
            }
        mAppList = getPackageManager().getInstalledApplications(0); //swipe
        filPaneli = findViewById(R.id.filpaneli);
        if (Bilgiler.YetkiKayit.equals("Evet")==false) {
            filPaneli.setVisibility(View.GONE);
        }

        // scanning
        barcodeView = findViewById(R.id.barcode_scanner);
        // Registering the callback does not start the camera. Scanning starts only from onResume
        // while LayoutKamera is visible, or from KartelaSecimKamAc.
        barcodeView.decodeContinuous(callback);
        beepManager = new BeepManager(this);
        //listview doldur
        listViewSecim =findViewById(R.id.ListViewSecim);
        // A new list and adapter replace any left in Bilgiler by an earlier screen. Both must
        // exist before SecimListDoldur runs at the end of onCreate, because it adds to the list
        // and notifies the adapter.
        Bilgiler.SecimListe = new ArrayList<>();
        Bilgiler.Secimadaptor = new Adapter_SecimListesi(this, Bilgiler.SecimListe);
        listViewSecim.setAdapter(Bilgiler.Secimadaptor);
        // swipe
        listViewSecim.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // The creator runs for each row. When YetkiSilme is not exactly "Evet" the menu
                // stays empty, so a swipe shows nothing and the click listener below never fires.
                if (Bilgiler.YetkiSilme.equals("Evet")){
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                            0x3F, 0x25)));
                    deleteItem.setWidth(100);
                    deleteItem.setTitle("Sil");
                    deleteItem.setTitleSize(18);
                    deleteItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(deleteItem);
                }
            }
        };
        listViewSecim.setMenuCreator(creator);
        listViewSecim.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only item the creator adds, the "Sil" button.
                switch (index) {
                    case 0:
                        // The row's HareketId is what DataSil sends to the server as SECIM_ID.
                        Adapter_SecimListesi.SecimKayit secimkayit = Bilgiler.SecimListe.get(position);
                        DataSil(secimkayit.getHareketId());
                        break;
                }
                return true;
            }
        });

        //tbarkodno olay
        tBarkodNo = findViewById(R.id.tBarkodNo);
        tAciklama = findViewById(R.id.tAciklama);
        tBarkodNo.setOnEditorActionListener(
                new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        boolean handled = false;
                        // Physical Enter is accepted only on ACTION_DOWN, so one key press submits
                        // once instead of on both down and up. Returning true consumes the action.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || actionId == EditorInfo.IME_ACTION_DONE
                                || actionId == EditorInfo.IME_ACTION_SEND
                                || (event != null
                                && event.getAction() == KeyEvent.ACTION_DOWN
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            tBarkodNo.setFocusable(true);
                            SecimKayit(tBarkodNo.getText().toString().trim());
                            handled = true;
                        }
                        return handled;
                    }
                });
        // list item - tiklayinca fise git
        listViewSecim.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Adapter_SecimListesi.SecimKayit secimkayit = Bilgiler.SecimListe.get(position);
                KartelaFormuGetir(secimkayit.getIslemId());
            }
        });
        // listeyi doldur
        SecimListDoldur("0","100");

    }
    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera resumes only if the panel was left open, so coming back with the panel hidden
        // does not start scanning.
        if (findViewById(R.id.LayoutKamera).getVisibility() == View.VISIBLE) {
            barcodeView.resume();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    public void KartelaSecimGeriClick(View v){
        finish();
    }
    /**
     * Shows the shared Bilgiler.pd before starting KartelaForm with request code 103, passing the
     * row's IslemId as the "IslemId" extra.
     */
    public void KartelaFormuGetir(String IslemId){
        //veriler
        Bundle extras = new Bundle();
        extras.putString("IslemId", IslemId);
        //
        Bilgiler.pd = new ProgressDialog(this);
        Bilgiler.pd.setMessage("Yükleniyor");
        Bilgiler.pd.show();
        // KartelaForm Activity
        Intent intent = new Intent(this, KartelaForm.class);
        intent.putExtras(extras);
        startActivityForResult(intent, 103);
    }
    /**
     * Appends rows and never clears them, so callers that reload must clear Bilgiler.SecimListe
     * first. Needs Bilgiler.pd to have been set earlier, because it is cancelled at the end.
     * Interrupt, execution and JSON failures are only printed; the list then keeps whatever it
     * held.
     */
    public static void SecimListDoldur(String Basla,String Bitir) {
        httpbaglanti client1 = new httpbaglanti(null);
        try {
            String adres = buludb.KayitGetir("Adres") + "/SecilenKartela/Data/Data.aspx?";
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("islem","select_rows")
                    .appendQueryParameter("BASLA",Basla)
                    .appendQueryParameter("BITIR",Bitir);
            // Yields an encoded string such as "islem=select_rows&BASLA=0&BITIR=100", appended
            // after the "?" already at the end of adres.
            String query = builder.build().getEncodedQuery();
            adres += query;
            // get() blocks until the request task finishes, so the method returns only after the
            // rows have been added.
            String adresSonuc = client1.execute(adres).get();
            JSONObject jsonObj = new JSONObject(adresSonuc);
            // A reply without "SECIMLIST" throws JSONException and skips the adapter update in the
            // catch path.
            JSONArray jsonsonuc = jsonObj.getJSONArray("SECIMLIST");
            if (jsonsonuc.length() > 0) {

                for (int i = 0; i < jsonsonuc.length(); i++) {
                    // her degeri al
                    JSONObject jsonobjesi = jsonsonuc.getJSONObject(i);
                    Bilgiler.SecimListe.add(new Adapter_SecimListesi.SecimKayit(jsonobjesi.getString("SECIM_ID"),
                            jsonobjesi.getString("ISLEM_ID"),
                            jsonobjesi.getString("BARKOD_NO"),
                            jsonobjesi.getString("TARIH"),
                            jsonobjesi.getString("ACIKLAMA"),
                            jsonobjesi.getString("KUMAS_ADI"),
                            jsonobjesi.getString("DESEN_NO"),
                            jsonobjesi.getString("EN"),
                            jsonobjesi.getString("GRAMAJ"),
                            jsonobjesi.getString("RENK_ADI"),
                            jsonobjesi.getString("H_FIYAT_STR")));
                }
            }
            // Runs even when the array is empty, so a list cleared by the caller is shown as
            // empty.
            Bilgiler.Secimadaptor.notifyDataSetChanged();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Outside the try, so the dialog closes after the three caught exception types as well as
        // after success.
        Bilgiler.pd.cancel();
    }
    //SILME
    public void DataSil(String SilId){
        httpbaglanti client1 = new httpbaglanti(this);
        try {
            String adres = buludb.KayitGetir("Adres") + "/SecilenKartela/Data/Data.aspx?";
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("islem","delete")
                    .appendQueryParameter("SECIM_ID",SilId);
            String query = builder.build().getEncodedQuery();
            adres += query;
            String adresSonuc11 = client1.execute(adres).get();
            JSONObject jsonObj1 = new JSONObject(adresSonuc11);
            JSONArray jsonsonuc = jsonObj1.getJSONArray("SONUC");
            // veri var mı
            for (int i = 0; i < jsonsonuc.length(); i++) {
                JSONObject jsonobjesi = jsonsonuc.getJSONObject(i);
                // Clearing before each reload means several SONUC elements fetch the list several
                // times but keep only one copy of it.
                Bilgiler.SecimListe.clear();
                Bilgiler.Secimadaptor.notifyDataSetChanged();
                SecimListDoldur("0","50");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void MsjGoster(String Baslik,String Msj){
        new AlertDialog.Builder(KartelaSecim.this)
                .setTitle(Baslik)
                .setMessage(Msj)
                .setPositiveButton("Tamam", null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Blank or whitespace-only input does nothing. Barkod must be non-null; both callers ensure
     * this. The list is cleared before the request, so if the request fails the list stays empty.
     * ACIKLAMA comes from tAciklama, and KUL_ID from the "KulNo" value that
     * MainActivity.YetkiKontrol stores.
     */
    public void SecimKayit(String Barkod){
        if (Barkod.trim().length()!=0) {
            // temizle
            Bilgiler.SecimListe.clear();
            Bilgiler.Secimadaptor.notifyDataSetChanged();
            // kayit
            httpbaglanti client1 = new httpbaglanti(null);
            try {
                String adres = buludb.KayitGetir("Adres") + "/SecilenKartela/Data/Data.aspx?";
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("islem", "insert")
                        .appendQueryParameter("BARKOD_NO", Barkod)
                        .appendQueryParameter("ACIKLAMA", tAciklama.getText().toString().trim())
                        .appendQueryParameter("KUL_ID", buludb.KayitGetir("KulNo"));
                String query = builder.build().getEncodedQuery();
                adres += query;
                String adresSonuc = client1.execute(adres).get();
                JSONObject jsonObj = new JSONObject(adresSonuc);
                JSONArray jsonsonuc = jsonObj.getJSONArray("SONUC");
                if (jsonsonuc.length() > 0) {
                    for (int i = 0; i < jsonsonuc.length(); i++) {
                        // her degeri al
                        JSONObject jsonobjesi = jsonsonuc.getJSONObject(i);
                        // An empty MESAJ shows no toast but still resets the field and reloads.
                        if (jsonobjesi.getString("MESAJ").length() > 0) {
                            Toast.makeText(getApplicationContext(), jsonobjesi.getString("MESAJ"), Toast.LENGTH_LONG).show();
                        }
                        //baslat
                        tBarkodNo.setText("");
                        SecimListDoldur("0","100");

                    }
                }
            } catch (InterruptedException e) {
                Toast.makeText(getApplicationContext(), "Bağlantı Kurulamadı", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } catch (ExecutionException e) {
                Toast.makeText(getApplicationContext(), "Bağlantı Kurulamadı", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "Bağlantı Kurulamadı", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
            // Reached only for non-blank input, after success or a caught failure.
            Bilgiler.pd.cancel();
        }
    }

    /**
     * Toggles the camera panel. The scanner is paused before the panel hides and resumed when it
     * shows. Clearing lastText lets the code scanned before closing be recorded again.
     */
    public void KartelaSecimKamAc(View v){
        LinearLayout LayoutKamera = findViewById(R.id.LayoutKamera);
        if (LayoutKamera.getVisibility() == View.VISIBLE) {
            barcodeView.pause();
            LayoutKamera.setVisibility(View.GONE);
        } else {
            barcodeView.resume();
            LayoutKamera.setVisibility(View.VISIBLE);
            lastText="";
        }

    }

}

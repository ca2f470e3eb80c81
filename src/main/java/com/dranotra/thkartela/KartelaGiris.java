/*
 * Lets a user register incoming items by barcode, either decoded continuously from the camera view
 * or typed into a text field, and shows the server's recent entries in a swipeable list. Every
 * server call builds a query string on the base address stored in BulutDB under "Adres", waits on
 * get() for the JSON reply, and updates the shared list and adapter held in Bilgiler. GirisKayit
 * sends an insert and then reloads through GirisListDoldur, and DataSil sends a delete and reloads
 * the same way. Tapping a row opens KartelaForm for that row's IslemId. onCreate must run first,
 * because it creates the BulutDB instance and the list and adapter that the static loader fills.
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

public class KartelaGiris extends Activity {

    /**
     * Static so that the static GirisListDoldur can read the server address; the first onCreate
     * creates it and later instances reuse it.
     */
    public static BulutDB buludb=null;
    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;
    /**
     * Holds the last camera-decoded text. A scan equal to it is ignored, so a barcode held in
     * front of the camera is inserted only once, until KartelaGirisKamAc reopens the camera and
     * clears this value.
     */
    String lastText = "";
    LinearLayout filPaneli;

    SwipeMenuListView listViewGiris;

    EditText tBarkodNo;
    EditText tMiktar;
    EditText tAciklama;



    private List<ApplicationInfo> mAppList;

    /**
     * The barcode view calls this for every decode while continuous decoding is on, and it starts
     * an insert for each new code.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if(result.getText() == null || result.getText().equals(lastText)) {
                // Prevent duplicate scans
                return;
            }
            beepManager.playBeepSound();
            lastText = result.getText();
            barcodeView.setStatusText(result.getText());
            GirisKayit(result.getText());
        }
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kartela_giris);

        mAppList = getPackageManager().getInstalledApplications(0);
        if (buludb == null) {
            buludb = new BulutDB(this);
        }
        filPaneli = (LinearLayout) findViewById(R.id.filpaneli);
        // The entry field panel stays visible only when the shared permission value is exactly
        // "Evet"; any other value hides it.
        if(!Bilgiler.YetkiKayit.equals("Evet")) {
            filPaneli.setVisibility(View.GONE);
        }

        barcodeView = (DecoratedBarcodeView) findViewById(R.id.barcode_scanner);
        barcodeView.decodeContinuous(callback);
        beepManager = new BeepManager(this);

        listViewGiris = (SwipeMenuListView) findViewById(R.id.ListViewGiris);


        // A fresh list and adapter are stored in Bilgiler on every creation, so the static loader
        // and the click handlers below work on the list this screen shows.
        Bilgiler.GirisListe =new ArrayList<Adapter_GirisListesi.GirisKayit>();
        Bilgiler.Girisadaptor =new Adapter_GirisListesi(KartelaGiris.this,Bilgiler.GirisListe);
        listViewGiris.setAdapter(Bilgiler.Girisadaptor);


        listViewGiris.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // Without delete permission the menu gets no items, so swiping shows nothing and the click
        // listener is never reached.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item only for users allowed to delete

                if(Bilgiler.YetkiSilme.equals("Evet")) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getApplicationContext());
                    // set item background
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                            0x3F, 0x25)));
                    // set item width
                    deleteItem.setWidth(100);
                    // set item title
                    deleteItem.setTitle("Sil");
                    // set item title fontsize
                    deleteItem.setTitleSize(18);
                    // set item title font color
                    deleteItem.setTitleColor(Color.WHITE);
                    // add item to menu
                    menu.addMenuItem(deleteItem);
                }
            }
        };
        // set creator
        listViewGiris.setMenuCreator(creator);
        listViewGiris.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only item the creator adds, the delete button. Position indexes
                // GirisListe directly because that is the adapter's own list.
                switch (index) {
                    case 0:
                        Adapter_GirisListesi.GirisKayit gir =Bilgiler.GirisListe.get(position);
                        DataSil(gir.getHareketId());

                        break;
                }
                // false : close the menu; true : not close the menu
                return true;
            }
        });

        tBarkodNo =(EditText) findViewById(R.id.tBarkodNo);
        tMiktar =(EditText) findViewById(R.id.tMiktar);
        tAciklama =(EditText) findViewById(R.id.tAciklama);


        tBarkodNo.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard actions search, done and send, or a hardware Enter key-down, submit
                // the trimmed text. Returning true consumes the event so the default action does
                // not run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND || (event != null
                        && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    tBarkodNo.setFocusable(true);
                    GirisKayit(tBarkodNo.getText().toString().trim());
                    handled = true;
                }
                return handled;
            }
        });



        listViewGiris.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // getting values from selected ListItem
                Adapter_GirisListesi.GirisKayit kart =Bilgiler.GirisListe.get(position);

                KartelaFormuGetir(kart.getIslemId());

            }
        });
        // Loads the first range, "0" to "100" as passed to the server, into the still empty list.
        GirisListDoldur("0","100");
    }


    @Override
    protected void onPause() {
        super.onPause();
        // onResume starts the camera again if its panel is still open.
        barcodeView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the camera only when its panel is open, so a hidden scanner is not restarted
        // when the screen returns.
        if (findViewById(R.id.LayoutKamera).getVisibility() == View.VISIBLE) {
            barcodeView.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void KartelaGirisGeriClick(View v) {
        finish();
    }

    /**
     * The progress dialog is kept in Bilgiler.pd so the code that finishes loading can cancel it;
     * 103 is the request code for the form.
     */
    public void KartelaFormuGetir(String IslemId) {
        Bundle bundle = new Bundle();
        bundle.putString("IslemId", IslemId);
        Bilgiler.pd = new ProgressDialog(KartelaGiris.this);
        Bilgiler.pd.setMessage("Yükleniyor");
        Bilgiler.pd.show();
        Intent intent = new Intent(KartelaGiris.this, KartelaForm.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 103);///KARTELAFORMA GIT ...
    }

    /**
     * Appends the server rows to GirisListe without clearing it, so callers that reload must clear
     * the list beforehand. With Adres "A" the request is
     * "A/KartelaGiris/Data/Data.aspx?islem=select_rows&BASLA=0&BITIR=100".
     */
    public static void GirisListDoldur(String Basla,String Bitir) {

        httpbaglanti client1 = new httpbaglanti(null);
        try {
            String adres = buludb.KayitGetir("Adres") + "/KartelaGiris/Data/Data.aspx?";
            // getEncodedQuery percent-encodes each parameter and joins them with "&". It yields
            // only the part after the "?" that is already on adres.
            String query = new Uri.Builder()
                    .appendQueryParameter("islem","select_rows")
                    .appendQueryParameter("BASLA", Basla)
                    .appendQueryParameter("BITIR", Bitir)
                    .build().getEncodedQuery();
            adres = adres + query;
            String adresSonuc = client1.execute(adres).get();
            JSONObject jsonObj = new JSONObject(adresSonuc);

            JSONArray jsonsonuc = jsonObj.getJSONArray("GIRISLIST");
            if(jsonsonuc.length() >0) {
                for (int i = 0; i < jsonsonuc.length(); i++) {
                    JSONObject jsonobjesi = jsonsonuc.getJSONObject(i);
                    // getString throws JSONException when any of these fourteen keys is missing.
                    // Rows added before the bad one stay in the list, but notifyDataSetChanged
                    // below is skipped, while the dialog is still cancelled.
                    Bilgiler.GirisListe.add(new Adapter_GirisListesi.GirisKayit(jsonobjesi.getString("HAREKET_ID"),
                            jsonobjesi.getString("ISLEM_ID"), jsonobjesi.getString("BARKOD_NO"),
                            jsonobjesi.getString("TARIH"),  jsonobjesi.getString("ACIKLAMA"),jsonobjesi.getString("MIKTAR"),
                            jsonobjesi.getString("MIKTAR_STOK"), jsonobjesi.getString("KUMAS_ADI"), jsonobjesi.getString("DESEN_NO"),
                            jsonobjesi.getString("EN"), jsonobjesi.getString("GRAMAJ"), jsonobjesi.getString("RAF_NO"),
                            jsonobjesi.getString("RENK_ADI"), jsonobjesi.getString("H_FIYAT_STR")));
                }
            }
            Bilgiler.Girisadaptor.notifyDataSetChanged();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Closes the shared progress dialog once loading ends, whether or not the request
        // succeeded.
        Bilgiler.pd.cancel();
    }


    /**
     * Sends a delete for one HAREKET_ID. For each element of the reply's SONUC array, the list is
     * cleared and reloaded with the range "0" to "50". An empty SONUC leaves the list as it is.
     */
    public void DataSil(String SilId) {
        httpbaglanti client1 = new httpbaglanti(KartelaGiris.this);
        try {
            String adres = buludb.KayitGetir("Adres") + "/KartelaGiris/Data/Data.aspx?";
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("islem", "delete")
                    .appendQueryParameter("HAREKET_ID", SilId);
            String query = builder.build().getEncodedQuery();
            adres = adres +query;
            // get() waits here until the reply text arrives, and the parsing below runs only after
            // that.
            String silSonuc = client1.execute(adres).get();
            JSONArray jsonsonuc = new JSONObject(silSonuc).getJSONArray("SONUC");
            for (int i = 0; i < jsonsonuc.length(); i++) {
                jsonsonuc.getJSONObject(i);
                Bilgiler.GirisListe.clear();
                Bilgiler.Girisadaptor.notifyDataSetChanged();

                GirisListDoldur("0","50");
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
     * Shows a dialog with the given title and message, plus one "Tamam" button that only dismisses
     * it.
     */
    public void MsjGoster(String Baslik,String Msj) {
        AlertDialog.Builder adb=new AlertDialog.Builder(this);
        adb.setTitle(Baslik);
        adb.setMessage(Msj);
        adb.setPositiveButton("Tamam", null);
        adb.setIcon(android.R.drawable.ic_dialog_alert);
        adb.show();
    }


    public void GirisKayit(String Barkod) {

        // A blank barcode, for example only spaces from the text field, returns before the list is
        // cleared or any request is made.
        if (Barkod.trim().length() == 0) {
            return;
        }

        // Cleared before the insert; if the request or parsing fails, the list is loaded again.
        Bilgiler.GirisListe.clear();
        Bilgiler.Girisadaptor.notifyDataSetChanged();

        httpbaglanti client1 = new httpbaglanti(null);
        try {
            String adres = buludb.KayitGetir("Adres") + "/KartelaGiris/Data/Data.aspx?";
            // TIPI is fixed for this screen. The quantity and note come from the text fields at
            // the moment of the scan, and KUL_ID is the user number stored in BulutDB under
            // "KulNo".
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("islem", "insert")
                    .appendQueryParameter("BARKOD_NO", Barkod)
                    .appendQueryParameter("TIPI", "Giriş")
                    .appendQueryParameter("MIKTAR", tMiktar.getText().toString().trim())
                    .appendQueryParameter("ACIKLAMA", tAciklama.getText().toString().trim())
                    .appendQueryParameter("KUL_ID", buludb.KayitGetir("KulNo"));
            String query = builder.build().getEncodedQuery();
            adres = adres +query;
            String adresSonuc = client1.execute(adres).get();
            JSONArray jsonsonuc = new JSONObject(adresSonuc).getJSONArray("SONUC");

            if(jsonsonuc.length() >0) {
                // Each SONUC element shows its MESAJ as a toast when that message is non-empty. It
                // then resets the barcode field and sets the quantity to "1", and reloads the list
                // that the clear above left empty.
                for (int i = 0; i < jsonsonuc.length(); i++) {
                    JSONObject jsonobjesi = jsonsonuc.getJSONObject(i);
                    if(jsonobjesi.getString("MESAJ").length()>0) {
                        Toast.makeText(getApplicationContext(), jsonobjesi.getString("MESAJ"), Toast.LENGTH_LONG).show();
                    }

                    tBarkodNo.setText("");
                    tMiktar.setText("1");
                    GirisListDoldur("0","100");
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            // Reloads only on a JSON error; on InterruptedException or ExecutionException the list
            // stays empty as cleared above.
            GirisListDoldur("0","100");
        }
        Bilgiler.pd.cancel();
    }

    /**
     * Toggles the camera panel, pausing the scanner before hiding it and resuming it when shown.
     * Clearing lastText lets the last scanned code be entered again after the camera reopens.
     */
    public void KartelaGirisKamAc(View v) {
        LinearLayout LayoutKamera = (LinearLayout) findViewById(R.id.LayoutKamera);
        if (LayoutKamera.getVisibility() == View.VISIBLE){
            barcodeView.pause();
            LayoutKamera.setVisibility(View.GONE);
        } else {
            barcodeView.resume();
            LayoutKamera.setVisibility(View.VISIBLE);
            lastText = "";
        }

    }

}

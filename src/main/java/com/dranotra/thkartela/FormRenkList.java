/*
 * Shows a swipeable list of colour records loaded from a server, lets the user filter it by name,
 * delete entries with a left swipe, add new ones through FormDataEkle, and pick one to send back
 * to the calling activity. onCreate wires the filter box, the list and its swipe menu, then makes
 * the first load. Every load goes through the static ListDoldur, which reads the server address
 * from buludb and the filter text from filAra, and appends rows to the shared Bilgiler.RenkListe
 * behind Bilgiler.Renkadaptor. Submitting the filter, deleting and returning from the add screen
 * all reload in "Filitre" mode, which empties the list first and shows a toast. Because ListDoldur
 * is static, onCreate must set buludb, filAra, contex and the Bilgiler list and adapter before any
 * call.
 */
package com.dranotra.thkartela;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormRenkList extends Activity {
    private List<ApplicationInfo> mAppList;
    SwipeMenuListView ListViewRenk;
    /**
     * Application context kept for the toast in the static ListDoldur, which has no activity
     * instance of its own.
     */
    public static Context contex;
    /**
     * Created only while still null, so later instances of this activity reuse the first one;
     * ListDoldur and DataSil read the server base address from it under the key "Adres".
     */
    public static BulutDB buludb;
    public static EditText filAra;
    /**
     * Request code for FormDataEkle; onActivityResult reloads only for this code together with
     * RESULT_OK.
     */
    private static final int DATA_ACTIVITY_RESULT_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_renk_list);

        PackageManager pm = getPackageManager();
        mAppList = pm.getInstalledApplications(0);

        if (buludb == null) {
            buludb = new BulutDB(this);
        }
        contex = getApplicationContext();

        filAra = (EditText) findViewById(R.id.filAra);
        filAra.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The IME actions can arrive with a null event, so the null check guards the
                // hardware Enter test; any of these starts a filtered reload with BASLA 0 and
                // BITIR 50.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_SEND ||
                        event != null &&
                                event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    ListDoldur("0", "50", "Filitre");
                    handled = true;
                }
                // Returning false for other actions leaves them to the default handling.
                return handled;
            }
        });

        ListViewRenk = (SwipeMenuListView) findViewById(R.id.ListViewRenk);

        // A fresh list and adapter replace whatever an earlier instance left in the shared
        // Bilgiler fields, so the first load below, which does not clear, starts from empty.
        Bilgiler.RenkListe = new ArrayList<Adapter_RenkList.DataKayit>();
        Bilgiler.Renkadaptor = new Adapter_RenkList(this, Bilgiler.RenkListe);

        ListViewRenk.setAdapter(Bilgiler.Renkadaptor);
        // Only left swipes open the menu, which holds the single delete item built below.
        ListViewRenk.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(100);
                deleteItem.setTitle("Sil");
                deleteItem.setTitleSize(18);
                // set item title color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        ListViewRenk.setMenuCreator(creator);

        // step 2. listener item click event
        ListViewRenk.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                switch (index) {
                    // Index 0 is the only item the creator adds, the red "Sil" button.
                    case 0:
                        // delete
                        Adapter_RenkList.DataKayit renkkayit = Bilgiler.RenkListe.get(position);
                        // The position is looked up in RenkListe, so it is correct only while that
                        // list matches what the view shows; DataSil reloads on success.
                        DataSil(renkkayit.getRenkId());
                        break;
                }
                // false : close the menu; true : not close the menu
                return true;
            }
        });

        // First load: Tipi "" appends to the empty list without a toast, using whatever text the
        // filter box holds.
        ListDoldur("0", "50", "");

        ListViewRenk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row ends the screen and hands the colour back to the caller as the
                // Tipi "Renk", RenkId and RenkAdi extras with RESULT_OK.
                Adapter_RenkList.DataKayit renkkayit = Bilgiler.RenkListe.get(position);

                Intent intent = new Intent();
                intent.putExtra("Tipi", "Renk");
                intent.putExtra("RenkId", renkkayit.getRenkId());
                intent.putExtra("RenkAdi", renkkayit.getRenkAdi());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from FormDataEkle triggers a reload; a cancelled add leaves the
        // list as it is.
        if ((requestCode == DATA_ACTIVITY_RESULT_CODE) && (resultCode == RESULT_OK)) {
            ListDoldur("0", "50", "Filitre");
        }
    }

    public void RenkListGeriClick(View v) {
        // No result is set, so the caller receives RESULT_CANCELED.
        finish();
    }

    public void DataEkleClick(View v) {
        // Opens FormDataEkle in colour mode (Tipi "Renk") and waits for its result in
        // onActivityResult.
        Bundle extras = new Bundle();
        extras.putString("Tipi", "Renk");

        Intent intent = new Intent(this, FormDataEkle.class);
        intent.putExtras(extras);

        startActivityForResult(intent, DATA_ACTIVITY_RESULT_CODE);
    }

    /**
     * Fetches one page of colours matching the filter text and appends them to Bilgiler.RenkListe.
     * Tipi "Filitre" clears the list first and toasts when done; any other value just appends.
     * Basla and Bitir are sent unchanged as BASLA and BITIR.
     */
    public static void ListDoldur(String Basla, String Bitir, String Tipi) {
        if (Tipi.equals("Filitre")) {
            Bilgiler.RenkListe.clear();
            Bilgiler.Renkadaptor.notifyDataSetChanged();
        }

        // get() below blocks until the response string is ready, so when called from the listeners
        // above the UI thread waits for the network round trip.
        httpbaglanti client1 = new httpbaglanti(null);
        try {
            String adres = buludb.KayitGetir("Adres") + "/RenkTanimlari/Data/Data.aspx?";
            // Add your data
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("islem", "select_rows")
                    .appendQueryParameter("BASLA", Basla)
                    .appendQueryParameter("BITIR", Bitir)
                    .appendQueryParameter("RENK_ADI", filAra.getText().toString());
            // appendQueryParameter percent-encodes each value; with filter text "koyu mavi" the
            // query is islem=select_rows&BASLA=0&BITIR=50&RENK_ADI=koyu%20mavi, added after the
            // "?" already on adres.
            String query = builder.build().getEncodedQuery();
            adres += query;

            String adresSonuc = client1.execute(adres).get();

            // Expects an object holding a RENKLIST array whose entries carry RENK_ID, RENK_ADI and
            // ACIKLAMA; a missing key throws JSONException partway, leaving the rows added so far
            // in the list.
            JSONObject jsonobje = new JSONObject(adresSonuc);
            JSONArray jsonsonuc = jsonobje.getJSONArray("RENKLIST");
            if (jsonsonuc.length() > 0) {
                for (int i = 0; i < jsonsonuc.length(); i++) {
                    JSONObject jsonobjesi = jsonsonuc.getJSONObject(i);
                    Bilgiler.RenkListe.add(new Adapter_RenkList.DataKayit(
                            jsonobjesi.getString("RENK_ID"),
                            jsonobjesi.getString("RENK_ADI"),
                            jsonobjesi.getString("ACIKLAMA")));
                }
            }
            // Notified even when the array is empty, so a search with no hits shows the emptied
            // list.
            Bilgiler.Renkadaptor.notifyDataSetChanged();
            if (Tipi.equals("Filitre")) {
                Toast.makeText(contex, "Sonuçlar Listelendi", Toast.LENGTH_SHORT).show();
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after success and after each caught exception, so Bilgiler.pd is closed either
        // way.
        Bilgiler.pd.cancel();
    }

    /**
     * Sends a delete request for SilId and handles each entry of the SONUC array: a non-empty
     * MESAJ is shown in a dialog, an empty one reloads the list in Filitre mode. An empty SONUC
     * array leads to neither.
     */
    public void DataSil(String SilId) {
        httpbaglanti client1 = new httpbaglanti(this);
        try {
            String adres = buludb.KayitGetir("Adres") + "/RenkTanimlari/Data/Data.aspx?";
            // Add your data
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("islem", "delete")
                    .appendQueryParameter("RENK_ID", SilId);
            String query = builder.build().getEncodedQuery();
            adres += query;

            String adresSonuc11 = client1.execute(adres).get();

            JSONObject jsonobje1 = new JSONObject(adresSonuc11);
            JSONArray jsonsonuc = jsonobje1.getJSONArray("SONUC");
            for (int i = 0; i < jsonsonuc.length(); i++) {
                JSONObject jsonobjesi = jsonsonuc.getJSONObject(i);
                // The text "null" is removed first, so a MESAJ of "null" becomes "" and is taken
                // as success, triggering the reload.
                if (jsonobjesi.getString("MESAJ").replace("null", "").length() > 0) {
                    MsjGoster("", jsonobjesi.getString("MESAJ").replace("null", ""));
                } else {
                    ListDoldur("0", "50", "Filitre");
                }
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void MsjGoster(String Baslik, String Msj) {
        // Single "Tamam" button whose null listener just dismisses the alert; DataSil passes an
        // empty title.
        new AlertDialog.Builder(this)
                .setTitle(Baslik)
                .setMessage(Msj)
                .setPositiveButton("Tamam", null)
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }
}

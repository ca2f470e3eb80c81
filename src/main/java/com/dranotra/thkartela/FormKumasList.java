/*
 * Lists fabrics from the server in a swipe list, filters them by name, deletes one with a left
 * swipe, and returns a tapped fabric's id, code and name to the caller. ListDoldur requests a
 * range of rows matching the text in filAra and adds them to Bilgiler.KumasListe; it clears the
 * list first only in "Filitre" mode. DataSil sends a delete and then either shows the server's
 * message or reloads the list. Adding goes through FormDataEkle, and a RESULT_OK from it reloads
 * the list. The static buludb, filAra and Bilgiler list and adapter must be set in onCreate before
 * ListDoldur runs.
 */
package com.dranotra.thkartela;

import android.app.Activity;
import android.app.AlertDialog;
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

public class FormKumasList extends Activity {

    private List<ApplicationInfo> mAppList;

    public static Context contex;
    public static BulutDB buludb;

    /**
     * Static so the static ListDoldur can read the filter text.
     */
    public static EditText filAra;

    SwipeMenuListView ListViewKumas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_kumas_list);

        mAppList = getPackageManager().getInstalledApplications(0);

        if (buludb == null) { buludb = new BulutDB(this); }

        contex = getApplicationContext();

        filAra = (EditText) findViewById(R.id.filAra);
        // A search, done or send action, or an Enter key press, runs a filtered reload of rows 0
        // to 50.
        filAra.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||  actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    ListDoldur("0", "50", "Filitre");
                    handled = true;
                }
                // Returning true consumes the handled actions; all other actions get default
                // handling.
                return handled;
            }
        });

        ListViewKumas = (SwipeMenuListView) findViewById(R.id.ListViewKumas);
        Bilgiler.KumasListe = new ArrayList<Adapter_KumasList.DataKayit>();
        Bilgiler.Kumasadaptor = new Adapter_KumasList(this, Bilgiler.KumasListe);
        ListViewKumas.setAdapter(Bilgiler.Kumasadaptor);

        // Menu items are revealed by swiping a row to the left.
        ListViewKumas.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // The creator adds a single red "Sil" item, so index 0 is always that item.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(100);
                deleteItem.setTitle("Sil");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };

        ListViewKumas.setMenuCreator(creator);

        ListViewKumas.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item, the delete action.
                switch (index) {
                    case 0:
                        Adapter_KumasList.DataKayit kumaskayit = Bilgiler.KumasListe.get(position);
                        DataSil(kumaskayit.getKumasId());

                        break;
                }
                return true;
            }
        });

        // First load with an empty type, so nothing is cleared and no toast is shown.
        ListDoldur("0","50","");

        ListViewKumas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap returns the tapped record with Tipi "Kumas" and closes this screen.
                Adapter_KumasList.DataKayit kumaskayit = Bilgiler.KumasListe.get(position);

                Intent intent = new Intent();
                intent.putExtra("Tipi", "Kumas");
                intent.putExtra("KumasId", kumaskayit.getKumasId());
                intent.putExtra("KumasKodu", kumaskayit.getKumasKodu());
                intent.putExtra("KumasAdi", kumaskayit.getKumasAdi());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the add screen reloads the list, so a newly added fabric appears.
        if (requestCode == DATA_ACTIVITY_RESULT_CODE) {
            if(resultCode == RESULT_OK){
                ListDoldur("0", "50", "Filitre");
            }
        }
    }

    /**
     * The same request code is used in DataEkleClick and checked in onActivityResult.
     */
    private static final int DATA_ACTIVITY_RESULT_CODE = 0;

    public void KumasListGeriClick(View v) {
        finish();
    }

    /**
     * Tipi "Kumas" is passed to FormDataEkle in the extras.
     */
    public void DataEkleClick(View v) {
        Bundle b =new Bundle();
        b.putString("Tipi", "Kumas");
        Intent intent = new Intent(this, FormDataEkle.class);
        intent.putExtras(b);
        startActivityForResult(intent, DATA_ACTIVITY_RESULT_CODE);
    }

    /**
     * Basla and Bitir are sent as BASLA and BITIR. Tipi "Filitre" clears the list and shows a
     * toast, while any other value appends rows to the existing entries.
     */
    public static void ListDoldur(String Basla,String Bitir,String Tipi) {
        if(Tipi.equals("Filitre")) {
            // Notifying right after clearing makes the view show the empty list while the request
            // is still waiting.
            Bilgiler.KumasListe.clear();
            Bilgiler.Kumasadaptor.notifyDataSetChanged();
        }

        httpbaglanti client1 = new httpbaglanti(null);
        try {
            String adres = buludb.KayitGetir("Adres") + "/KumasTanimlari/Data/Data.aspx?";

            // Query is e.g. islem=select_rows&BASLA=0&BITIR=50&KUMAS_ADI=<filter text>, and an
            // empty filter is sent as an empty KUMAS_ADI.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("islem", "select_rows")
                    .appendQueryParameter("BASLA", Basla)
                    .appendQueryParameter("BITIR", Bitir)
                    .appendQueryParameter("KUMAS_ADI", filAra.getText().toString());

            String query = builder.build().getEncodedQuery();
            adres = adres + query;

            String adresSonuc = client1.execute(adres).get();

            JSONObject json = new JSONObject(adresSonuc);
            JSONArray jsonsonuc = json.getJSONArray("KUMASLIST");
            if(jsonsonuc.length()>0) {
                int i = 0;
                while (i < jsonsonuc.length()) {
                    JSONObject jsonobjesi = jsonsonuc.getJSONObject(i);
                    Bilgiler.KumasListe.add(new Adapter_KumasList.DataKayit(
                            jsonobjesi.getString("KUMAS_ID"),
                            jsonobjesi.getString("KUMAS_KODU"),
                            jsonobjesi.getString("KUMAS_ADI"),
                            jsonobjesi.getString("ACIKLAMA")
                    ));
                    i++;
                }
            }

            Bilgiler.Kumasadaptor.notifyDataSetChanged();
            // Uses the static application context, because this static method has no activity.
            if (Tipi.equals("Filitre")) { Toast.makeText(contex, "Sonuçlar Listelendi", Toast.LENGTH_SHORT).show(); }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Closes the progress dialog after both success and failure.
        Bilgiler.pd.cancel();
    }

    /**
     * Sends a delete for one KUMAS_ID; unlike ListDoldur, it passes this activity to httpbaglanti.
     */
    public void DataSil(String SilId) {

        httpbaglanti client1 = new httpbaglanti(this);
        try {
            String adres = buludb.KayitGetir("Adres") + "/KumasTanimlari/Data/Data.aspx?";
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("islem", "delete")
                    .appendQueryParameter("KUMAS_ID", SilId);
            String query = builder.build().getEncodedQuery();
            adres = adres + query;

            String adresSonuc11 = client1.execute(adres).get();

            JSONObject json = new JSONObject(adresSonuc11);
            JSONArray jsonsonuc = json.getJSONArray("SONUC");
            if (jsonsonuc.length() > 0) {
                int i = 0;
                while (i < jsonsonuc.length()) {
                    JSONObject jsonobjesi = jsonsonuc.getJSONObject(i);
                    // Every "null" substring is removed, so a JSON null read as "null" counts as
                    // empty. A non-empty message is shown in a dialog, while an empty one reloads
                    // the list; this check runs once per SONUC entry.
                    if (jsonobjesi.getString("MESAJ").replace("null", "").length() > 0) {
                        MsjGoster("", jsonobjesi.getString("MESAJ").replace("null", ""));
                    }else {
                        ListDoldur("0","50", "Filitre");
                    }
                    i++;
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

    /**
     * Shows an alert with one "Tamam" button whose null listener just closes the dialog.
     */
    public void MsjGoster(String Baslik,String Msj) {
        new AlertDialog.Builder(this)
                .setTitle(Baslik)
                .setMessage(Msj)
                .setPositiveButton("Tamam", null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

}

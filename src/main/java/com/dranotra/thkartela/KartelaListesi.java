/*
 * Shows a swipeable list of records loaded from a server, with filter fields, a delete action, and
 * ways to open an edit or new-record form. The server base address comes from
 * BulutDB.KayitGetir("Adres"). ListDoldur builds a select_rows query from the static filter
 * EditTexts and waits on httpbaglanti for the JSON reply. It fills the shared list in Bilgiler and
 * notifies the shared adapter. The list, adapter and filter fields are created in onCreate, so
 * ListDoldur and DataSil only work after onCreate has run. Returning from either form with request
 * code 103 reloads the list.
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

public class KartelaListesi extends Activity {

    SwipeMenuListView listViewKartela;
    LinearLayout PanelYeniKayit,filPaneli;
    public static String vFilBarkodNo = "";
    /**
     * Static, so one BulutDB instance is created by the first onCreate and reused by later
     * instances and by the static ListDoldur.
     */
    public static BulutDB buludb;
    /**
     * Static because the static ListDoldur reads their text to build the query; they hold views of
     * the most recently created instance.
     */
    public static EditText filBarkodNo,FilRafNo,filKumas,filFirma,filRenk;
    private List<ApplicationInfo> mAppList;

    public static Context contex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kartela_listesi);
        mAppList = getPackageManager().getInstalledApplications(0);

        // The null check keeps an existing BulutDB across activity recreation instead of building
        // a new one each time.
        if (buludb == null) {
            buludb = new BulutDB(this);
        }
        PanelYeniKayit = (LinearLayout) findViewById(R.id.PanelYeniKayit);
        // The new-record panel stays visible only when the permission string is exactly "Evet";
        // any other value, including an empty one, hides it.
        if (!Bilgiler.YetkiKayit.equals("Evet")) {
            PanelYeniKayit.setVisibility(View.GONE);
        }

        filPaneli=(LinearLayout) findViewById(R.id.filpaneli);
        // The filter panel starts hidden; KartelaListesiFilitreGoster toggles it.
        filPaneli.setVisibility(View.GONE);
        contex = getApplicationContext();

        filBarkodNo=(EditText)findViewById(R.id.filBarkodNo);
        FilRafNo=(EditText)findViewById(R.id.FilRafNo);
        filKumas=(EditText)findViewById(R.id.filKumas);
        filFirma=(EditText)findViewById(R.id.filFirma);
        filRenk=(EditText)findViewById(R.id.filRenk);

        // Each filter field reloads from the first page on the keyboard's search, done or send
        // action, or on a hardware Enter key-down. Other actions return false, so the default
        // handling still runs.
        filBarkodNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_SEND || (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    ListDoldur("0","50","Filitre");
                    handled = true;
                }
                return handled;
            }
        });

        FilRafNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_SEND || (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    ListDoldur("0","50","Filitre");
                    handled = true;
                }
                return handled;
            }
        });
        filKumas.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_SEND || (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    ListDoldur("0","50","Filitre");
                    handled = true;
                }
                return handled;
            }
        });
        filFirma.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_SEND || (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    ListDoldur("0","50","Filitre");
                    handled = true;
                }
                return handled;
            }
        });
        filRenk.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_SEND || (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    ListDoldur("0","50","Filitre");
                    handled = true;
                }
                return handled;
            }
        });

        listViewKartela =(SwipeMenuListView) findViewById(R.id.ListViewKartela);
        // A fresh list and adapter are stored in Bilgiler on each creation, and the list view is
        // bound to them. ListDoldur and the click handlers index into this same list, so positions
        // match the rows shown.
        Bilgiler.KartelaListe = new ArrayList<Adapter_KartelaListesi.KartelaKayit>();
        Bilgiler.Kartelaadaptor=new Adapter_KartelaListesi(this,Bilgiler.KartelaListe);
        listViewKartela.setAdapter(Bilgiler.Kartelaadaptor);

        listViewKartela.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // The menu creator adds a delete item only when YetkiSilme is "Evet". Without that
        // permission the menu stays empty and nothing can be swiped open to delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item only for users allowed to delete

                if (Bilgiler.YetkiSilme.equals("Evet")) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getApplicationContext());
                    // set item background
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(249,
                            63, 37)));
                    // set item width
                    deleteItem.setWidth(100);
                    // set item title
                    deleteItem.setTitle("Sil");
                    // set item title fontsize
                    deleteItem.setTitleSize(18);
                    // set item title font color
                    deleteItem.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            }
        };
        listViewKartela.setMenuCreator(creator);
        // Index 0 is the only item the creator can add, the delete item. Position picks the record
        // from Bilgiler.KartelaListe, and its id is sent to DataSil. Returning true reports the
        // click as handled.
        listViewKartela.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        Adapter_KartelaListesi.KartelaKayit kartelakayit=Bilgiler.KartelaListe.get(position);
                        DataSil(kartelakayit.getIslemId());
                        break;

                }
                return true;
            }
        });

        // The first load passes an empty type, so nothing is cleared and rows are appended to the
        // empty list created above.
        ListDoldur("0","50","");


        listViewKartela.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                Adapter_KartelaListesi.KartelaKayit kartelakayit=Bilgiler.KartelaListe.get(position);
                // The record's toString() value is used as the id. It is stored in
                // Bilgiler.IslemId and passed to the form.
                Bilgiler.IslemId=kartelakayit.toString();
                KartelaFormuGetir(kartelakayit.toString());

            }
        });

    }


    /**
     * Takes a View so it can act as a click handler; it runs the same filtered reload as the
     * keyboard actions.
     */
    public void FilitreClick(View v){
        ListDoldur("0","50","Filitre");
    }

    /**
     * Shows the shared progress dialog before starting KartelaForm. The dialog is cancelled at the
     * end of ListDoldur, which onActivityResult calls when the form returns with code 103.
     */
    public void KartelaFormuGetir(String IslemId) {

        Bundle bundle = new Bundle();
        bundle.putString("IslemId", IslemId);

        Bilgiler.pd = new ProgressDialog(this);
        Bilgiler.pd.setMessage("Yükleniyor");
        Bilgiler.pd.show();
        Intent intent = new Intent(this, KartelaForm.class);
        intent.putExtras(bundle);

        startActivityForResult(intent, 103);
    }

    /**
     * New records use id "0" and open kartela_formgrs instead of KartelaForm, with no progress
     * dialog. They share request code 103 so the list reloads afterwards.
     */
    public void KartelaFormuYeniClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("IslemId", "0");

        Intent intent = new Intent(this, kartela_formgrs.class);
        intent.putExtras(bundle);

        startActivityForResult(intent, 103);

    }

    /**
     * The reload happens for code 103 whatever the result code, so cancelling the form still
     * refreshes the list and closes the progress dialog.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103) {
            ListDoldur("0","50","Filitre");
        }
    }




    public void KartelaListesiGeriClick(View v){
        finish();
    }

    /**
     * Toggles the filter panel between VISIBLE and GONE; any other state, such as INVISIBLE,
     * becomes VISIBLE.
     */
    public void KartelaListesiFilitreGoster(View v){
        if(filPaneli.getVisibility()==View.VISIBLE){
            filPaneli.setVisibility(View.GONE);
        }else{
            filPaneli.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Basla and Bitir are sent unchanged as BASLA and BITIR. A type of "Filitre" clears the list
     * before loading; any other type appends to the current rows.
     */
    public static void ListDoldur(String Basla,String Bitir,String Tipi){
        if (Tipi.equals("Filitre")) {
            Bilgiler.KartelaListe.clear();
            // Notifying right after clearing empties the view before the blocking request runs.
            Bilgiler.Kartelaadaptor.notifyDataSetChanged();
        }
        httpbaglanti client1 = new httpbaglanti(null);
        try {
            // The builder holds only query parameters, so getEncodedQuery gives text such as
            // islem=select_rows&BASLA=0&BITIR=50&BARKOD_NO=..., which is appended after the "?".
            // Filter text is percent-encoded; a space becomes %20.
            final String adres = buludb.KayitGetir("Adres")+"/KartelaList/Data/Data.aspx?";
            Uri.Builder builder=new Uri.Builder()
                    .appendQueryParameter("islem","select_rows")
                    .appendQueryParameter("BASLA",Basla)
                    .appendQueryParameter("BITIR",Bitir)
                    .appendQueryParameter("BARKOD_NO",filBarkodNo.getText().toString())
                    .appendQueryParameter("RAF_NO",FilRafNo.getText().toString())
                    .appendQueryParameter("ICERIK","")
                    .appendQueryParameter("KUMAS_ADI",filKumas.getText().toString())
                    .appendQueryParameter("RENK_ADI",filRenk.getText().toString())
                    .appendQueryParameter("FIRMA_ADI",filFirma.getText().toString())
                    .appendQueryParameter("KOMPOZISYON","")
                    ;
            String query = builder.build().getEncodedQuery();
            final String adres1=adres+query;
            // get() waits for the request's result before the code goes on to parse the reply.
            String adresSonuc = client1.execute(adres1).get();
            JSONObject jsonObj= new JSONObject(adresSonuc);
            // The reply must be a JSON object with a KARTELALIST array. Each element must have all
            // twelve keys read below, or getString throws a JSONException.
            JSONArray jsonsonuc=jsonObj.getJSONArray("KARTELALIST");

            if(jsonsonuc.length()>0){
                for(int i=0;i<jsonsonuc.length();i++){
                    JSONObject jsonobjesi=jsonsonuc.getJSONObject(i);
                    Bilgiler.KartelaListe.add(new Adapter_KartelaListesi.KartelaKayit(jsonobjesi.getString("ISLEM_ID"),
                            jsonobjesi.getString("BARKOD_NO"),
                            jsonobjesi.getString("KUMAS_ADI"),
                            jsonobjesi.getString("ICERIK"),
                            jsonobjesi.getString("DESEN_NO"),
                            jsonobjesi.getString("EN"),
                            jsonobjesi.getString("GRAMAJ"),
                            jsonobjesi.getString("RAF_NO"),
                            jsonobjesi.getString("MIKTAR"),
                            jsonobjesi.getString("RENK_ADI"),
                            jsonobjesi.getString("FIYAT"),
                            jsonobjesi.getString("FIYAT_BIRIM")

                    ));

                }

            }

            // Rows are added to the list directly, so this notify is what makes the adapter show
            // them.
            Bilgiler.Kartelaadaptor.notifyDataSetChanged();

            if (Tipi.equals("Filitre")) {

            }

        } catch (InterruptedException e) {
            // Interruption, request failure and malformed JSON are only printed. Execution then
            // continues to cancel the progress dialog.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Runs on every load, including the filtered reload after each form returns, and closes
        // the dialog shown by KartelaFormuGetir.
        Bilgiler.pd.cancel();
    }

    /**
     * Sends a delete request for the id, then reads a SONUC array from the reply. A non-empty
     * MESAJ is shown in a dialog. An empty one triggers a filtered reload.
     */
    public void DataSil(String SilId){
        // Unlike ListDoldur, which passes null, this client is given the activity.
        httpbaglanti client1 = new httpbaglanti(this);
        try {
            final String adres = buludb.KayitGetir("Adres")+"/KartelaList/Data/Data.aspx?";
            Uri.Builder builder=new Uri.Builder()
                    .appendQueryParameter("islem","delete")
                    .appendQueryParameter("ISLEM_ID",SilId)
                    ;
            String query = builder.build().getEncodedQuery();
            final String adres1=adres+query;
            String adresSonuc1 = client1.execute(adres1).get();


            JSONObject jsonObj1=new JSONObject(adresSonuc1);
            JSONArray jsonsonuc=jsonObj1.getJSONArray("SONUC");
            for(int i=0;i<jsonsonuc.length();i++){
                JSONObject jsonobjesi=jsonsonuc.getJSONObject(i);
                // The literal text "null" is removed before the length test. A MESAJ of "null"
                // becomes "" and counts as success, so the list reloads. "Kayıt silinemedi" is
                // shown as is. The check runs for each array element, so several elements can
                // cause several reloads or dialogs.
                if (jsonobjesi.getString("MESAJ").replace("null","").length() > 0) {
                    MsjGoster("",jsonobjesi.getString("MESAJ").replace("null",""));
                }else{
                    ListDoldur("0","50","Filitre");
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
     * Shows a dialog with an alert icon. Its "Tamam" button has no listener, so pressing it only
     * closes the dialog.
     */
    public void MsjGoster(String Baslik,String Msj){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Baslik)
                .setMessage(Msj)
                .setPositiveButton("Tamam",null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

}

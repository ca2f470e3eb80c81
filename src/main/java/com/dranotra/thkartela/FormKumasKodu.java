/*
 * Builds a fabric code step by step over eight groups and returns it to the calling activity.
 * Groups 1–5 and 7 are picked from a list the server sends for that group, group 6 is typed into
 * txtKg, and group 8 shows the joined result. Each list tap or group button sets Grup_int and
 * calls GrupGoster, which rebuilds Kod8, recolours the buttons through BtnDurum and shows the
 * matching panel, reloading the list through ListDoldur. ListDoldur is static and works on the
 * static buludb and the list and adapter in Bilgiler, so onCreate must set these up before its
 * first call.
 */
package com.dranotra.thkartela;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormKumasKodu extends Activity {

    /**
     * Kod1–Kod5 and Kod7 hold the code picked for each list group, Kod6 copies the typed kg text
     * and Kod8 is their concatenation; all start as "" so the length checks in BtnDurum and
     * GrupGoster work before anything is chosen.
     */
    String Kod1,Kod2,Kod3,Kod4,Kod5,Kod6,Kod7,Kod8;

    EditText txtKg,txtKumKod;
    /**
     * Grup_int is the current step, 1 to 8, and Grup_str is the group value sent to the server
     * with a leading zero added, e.g. 3 becomes "03".
     */
    int Grup_int;
    String Grup_str;

    Button btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8;

    LinearLayout layoutKg,layoutSonuc;

    ListView ListViewKumKodu;

    /**
     * Static so the static ListDoldur can reach it; it is only created when still null, so one
     * instance is reused by later openings of this screen.
     */
    public static BulutDB buludb;
    public static Context contex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_kumas_kodu);

        Kod1 = "";Kod2 = "";Kod3 = "";Kod4 = "";Kod5 = "";Kod6 = "";Kod7 = "";Kod8 = "";

        if (buludb == null) {
            buludb = new BulutDB(this);
        }

        contex = getApplicationContext();

        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);
        btn3 = (Button) findViewById(R.id.btn3);
        btn4 = (Button) findViewById(R.id.btn4);
        btn5 = (Button) findViewById(R.id.btn5);
        btn6 = (Button) findViewById(R.id.btn6);
        btn7 = (Button) findViewById(R.id.btn7);
        btn8 = (Button) findViewById(R.id.btn8);

        txtKg = (EditText) findViewById(R.id.txtKg);
        txtKumKod = (EditText) findViewById(R.id.txtKumKod);

        layoutKg = (LinearLayout) findViewById(R.id.layoutKg);
        layoutKg.setVisibility(View.GONE);

        layoutSonuc = (LinearLayout) findViewById(R.id.layoutSonuc);
        layoutSonuc.setVisibility(View.GONE);

        ListViewKumKodu = (ListView) findViewById(R.id.ListViewKumKodu);
        Bilgiler.KumKodListe = new ArrayList<Adapter_KumKodList.DataKayit>();
        Bilgiler.KumKodadaptor = new Adapter_KumKodList(this, Bilgiler.KumKodListe);
        ListViewKumKodu.setAdapter(Bilgiler.KumKodadaptor);

        Grup_int = 1;Grup_str = "0" + String.valueOf(Grup_int);
        ListDoldur(Grup_str);

        ListViewKumKodu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes Bilgiler.KumKodListe, which holds the codes loaded for the
                // current group.
                Adapter_KumKodList.DataKayit KumKodkayit = Bilgiler.KumKodListe.get(position);
                // The chosen code goes into the slot of the current group; groups 6 and 8 never
                // show the list, so they have no branch here.
                if(Grup_int==1){Kod1 = KumKodkayit.getKodu();}
                if(Grup_int==2){Kod2 = KumKodkayit.getKodu();}
                if(Grup_int==3){Kod3 = KumKodkayit.getKodu();}
                if(Grup_int==4){Kod4 = KumKodkayit.getKodu();}
                if(Grup_int==5){Kod5 = KumKodkayit.getKodu();}
                if(Grup_int==7){Kod7 = KumKodkayit.getKodu();}

                // Moves to the next group after a pick, e.g. a pick in group 5 leads to group 6,
                // where GrupGoster shows the kg entry instead of the list.
                Grup_int++;Grup_str = "0" + String.valueOf(Grup_int);
                GrupGoster();
            }
        });
    }

    /**
     * Each button's tag holds its group number as text, "1" to "8", so a tap jumps straight to
     * that group.
     */
    public void BtnDurumClick(View v) {
        Grup_int = Integer.parseInt(v.getTag().toString());Grup_str = "0" + String.valueOf(Grup_int);
        BtnDurum(v.getTag().toString());
        GrupGoster();
    }

    /**
     * Three passes where later ones win: all white first, then black for the current group, then
     * green for every group already filled, so a filled group stays green even while selected.
     */
    public void BtnDurum(String Sayi) {
        btn1.setBackgroundResource(R.drawable.beyaz1);
        btn2.setBackgroundResource(R.drawable.beyaz2);
        btn3.setBackgroundResource(R.drawable.beyaz3);
        btn4.setBackgroundResource(R.drawable.beyaz4);
        btn5.setBackgroundResource(R.drawable.beyaz5);
        btn6.setBackgroundResource(R.drawable.beyaz6);
        btn7.setBackgroundResource(R.drawable.beyaz7);
        btn8.setBackgroundResource(R.drawable.checkbeyaz);

        if(Sayi.equals("1")){btn1.setBackgroundResource(R.drawable.siyah1);}
        if(Sayi.equals("2")){btn2.setBackgroundResource(R.drawable.siyah2);}
        if(Sayi.equals("3")){btn3.setBackgroundResource(R.drawable.siyah3);}
        if(Sayi.equals("4")){btn4.setBackgroundResource(R.drawable.siyah4);}
        if(Sayi.equals("5")){btn5.setBackgroundResource(R.drawable.siyah5);}
        if(Sayi.equals("6")){btn6.setBackgroundResource(R.drawable.siyah6);}
        if(Sayi.equals("7")){btn7.setBackgroundResource(R.drawable.siyah7);}
        if(Sayi.equals("8")){btn8.setBackgroundResource(R.drawable.checksiyah);}

        if(Kod1.length()>0){btn1.setBackgroundResource(R.drawable.yesil1);}
        if(Kod2.length()>0){btn2.setBackgroundResource(R.drawable.yesil2);}
        if(Kod3.length()>0){btn3.setBackgroundResource(R.drawable.yesil3);}
        if(Kod4.length()>0){btn4.setBackgroundResource(R.drawable.yesil4);}
        if(Kod5.length()>0){btn5.setBackgroundResource(R.drawable.yesil5);}
        // The kg part counts as done only at exactly 3 characters and the result only at exactly
        // 17.
        if(Kod6.length()==3){btn6.setBackgroundResource(R.drawable.yesil6);}
        if(Kod7.length()>0){btn7.setBackgroundResource(R.drawable.yesil7);}
        if(Kod8.length()==17){btn8.setBackgroundResource(R.drawable.checkyesil);}
    }

    public void GrupGoster() {

        // Kod6 is reread from the field on every call so a typed value is picked up by the
        // colouring in BtnDurum.
        Kod6 = txtKg.getText().toString();

        // Parts are trimmed and joined in group order; with a 3-character kg value the five picked
        // codes plus Kod7 must give 14 more characters to reach 17.
        Kod8 = Kod1.trim()+Kod2.trim()+Kod3.trim()+Kod4.trim()+Kod5.trim()+txtKg.getText().toString().trim()+Kod7.trim();
        txtKumKod.setText(Kod8);
        // Only a complete 17-character code is shown; any other length clears the result field.
        if(Kod8.length()==17){
            txtKumKod.setText(Kod8);
        }else{
            txtKumKod.setText("");
        }

        // Buttons are recoloured first, then one panel is chosen: 6 shows the kg entry, 8 shows
        // the result, and any other group shows the list reloaded for Grup_str.
        BtnDurum(String.valueOf(Grup_int));
        if(Grup_int==6) {
            layoutKg.setVisibility(View.VISIBLE);
            layoutSonuc.setVisibility(View.GONE);
            ListViewKumKodu.setVisibility(View.GONE);
        }else if(Grup_int==8){
            layoutKg.setVisibility(View.GONE);
            layoutSonuc.setVisibility(View.VISIBLE);
            ListViewKumKodu.setVisibility(View.GONE);
        }else {
            layoutKg.setVisibility(View.GONE);
            layoutSonuc.setVisibility(View.GONE);
            ListViewKumKodu.setVisibility(View.VISIBLE);
            ListDoldur(Grup_str);
        }
    }

    /**
     * Steps one group forward from whatever group is current, e.g. from 6 on to the list of group
     * 7.
     */
    public void GrupAltiKontrolClick(View v) {
        Grup_int++;Grup_str = "0" + String.valueOf(Grup_int);
        GrupGoster();
    }

    /**
     * The code is handed back only when it has 17 characters; otherwise the tap does nothing and
     * the screen stays open.
     */
    public void SonucKontrolClick(View v) {
        if(Kod8.length()==17) {
            Intent intent = new Intent();
            intent.putExtra("KumasKodu", Kod8);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void KumKodGeriClick(View v) {
        finish();
    }

    /**
     * Clears the shared list, asks the server for the codes of one group, waits on get() for the
     * reply, and adds one DataKayit per KUMASKODLIST entry from its KOD_ID, GRUP, KODU and ADI
     * fields.
     */
    public static void ListDoldur(String Grup) {
        Bilgiler.KumKodListe.clear();
        httpbaglanti client1 = new httpbaglanti(null);
        try {
            String adres = buludb.KayitGetir("Adres") + "/KumasTanimlari/Data/Data.aspx?";

            // Uri.Builder only encodes the query, e.g. islem=kod_select&GRUP=03, which is appended
            // after the "?" of the base address.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("islem", "kod_select")
                    .appendQueryParameter("GRUP", Grup);

            String query = builder.build().getEncodedQuery();
            adres = adres + query;

            String adresSonuc = client1.execute(adres).get();

            JSONObject json = new JSONObject(adresSonuc);
            JSONArray jsonsonuc = json.getJSONArray("KUMASKODLIST");
            if(jsonsonuc.length()>0) {
                int i = 0;
                while (i < jsonsonuc.length()) {
                    JSONObject jsonobjesi = jsonsonuc.getJSONObject(i);
                    Bilgiler.KumKodListe.add(new Adapter_KumKodList.DataKayit(
                            jsonobjesi.getString("KOD_ID"),
                            jsonobjesi.getString("GRUP"),
                            jsonobjesi.getString("KODU"),
                            jsonobjesi.getString("ADI")
                    ));
                    i++;
                }
            }
            Bilgiler.KumKodadaptor.notifyDataSetChanged();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after both success and failure, so the progress dialog is closed either way.
        Bilgiler.pd.cancel();
    }

}

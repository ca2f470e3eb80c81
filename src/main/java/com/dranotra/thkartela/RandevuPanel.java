/*
 * Builds and runs an appointment picker dialog with a day header, previous/next buttons and a grid
 * of hour buttons that a web service fills for the shown day. Opening the dialog clears the shared
 * Bilgiler.RanGun, RanSaat and RanTarih. TarihGoster then renders the day and calls SaatDoldur,
 * which fetches the slot list and refreshes Adapter_Saat. Each slot button's MyOnClickListener
 * marks one SaatItem as chosen and fills textSecim. The OK button copies PanelGun, PanelSaat and
 * PanelTarih into Bilgiler only when textSecim is not empty, while cancel clears them. The items
 * list is shared by the adapter, the click listeners and the loader.
 */
package com.dranotra.thkartela;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RandevuPanel {

    TextView texttarih;
    TextView textGun;
    TextView textGunSayi;
    TextView textSecim;
    Button textVazgec;
    Button textTamam;

    Bilgiler bilgiler;

    /**
     * Values of the current choice. They reach Bilgiler only when OK is pressed, and TarihGoster
     * empties PanelTarih when the shown day is before today.
     */
    String PanelTarih = "";
    String PanelSaat = "";
    String PanelGun = "";

    /**
     * The day on display. It starts as the moment the dialog opened, and TarihIleriGeri moves it
     * by whole days, so it keeps that time of day.
     */
    Date Tarih;
    String TarihS;

    SimpleDateFormat formatTarih;
    SimpleDateFormat formatSaat;
    Button btnOnceki;
    Button btnSonraki;
    public Dialog dialog;

    /**
     * Hex colors passed to Color.parseColor in Adapter_Saat.getView: DoluRenk for closed slots,
     * BosSecimRenk for the chosen open slot and BosRenk for other open slots.
     */
    String DoluRenk = "#D9534F";
    String BosRenk = "#5CB85C";
    String BosSecimRenk = "#419641";
    String DoluSecimRenk = "#D9534F";
    String BeyazRenk = "#ffffff";
    String SiyahRenk = "#010101";


    Adapter_Saat adaptersaat;
    /**
     * Slots of the shown day. SaatDoldur refills the list, and Adapter_Saat and MyOnClickListener
     * read it by position; after a tap exactly one item has Secim set to 1.
     */
    private List<SaatItem> items;
    private SaatItem saatitem;
    private int previousSelectedPosition = -1;
    GridView gridview;
    Context context;

    public RandevuPanel(Context mContext) {
        this.context=mContext;
    }

    /**
     * Builds and shows the dialog on the context given to the constructor, then returns it.
     * Bilgiler's three values are cleared first, so closing the dialog any way other than OK
     * leaves them empty.
     */
    public Dialog DialogRandevuPanel(Context cont) {

        Bilgiler.RanGun ="";
        Bilgiler.RanSaat="";
        Bilgiler.RanTarih="";

        // The list must exist before the adapter is attached, because getCount reads its size.
        items = new ArrayList<SaatItem>();
        dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.randevupanel);

        adaptersaat = new Adapter_Saat(context);

        gridview = (GridView) dialog.findViewById(R.id.gridView);
        gridview.setAdapter(adaptersaat);

        textSecim = (TextView) dialog.findViewById(R.id.textSecim);
        textVazgec = (Button) dialog.findViewById(R.id.textVazgec);
        textTamam = (Button) dialog.findViewById(R.id.textTamam);
        textVazgec.setOnClickListener(VazgecListener);
        textTamam.setOnClickListener(TamamListener);

        textGun = (TextView) dialog.findViewById(R.id.textGun);
        textGunSayi = (TextView) dialog.findViewById(R.id.textGunSayi);
        texttarih = (TextView) dialog.findViewById(R.id.textTarih);
        btnOnceki = (Button) dialog.findViewById(R.id.btnOnceki);
        btnSonraki = (Button) dialog.findViewById(R.id.btnSonraki);
        btnOnceki.setOnClickListener(GeriListener);
        btnSonraki.setOnClickListener(IleriListener);

        // TarihGoster runs only after every view has been found, because it writes the header
        // texts and SaatDoldur reads texttarih to build its query.
        Tarih = new Date();
        TarihGoster();

        dialog.show();
        return dialog;
    }

    /**
     * Renders the header for Tarih and reloads the slots. The day count compares Tarih with today
     * at midnight. Opening at 14:30 and pressing next once gives 1 day 14.5 hours, which floorDiv
     * turns into 1 and "Yarın". The same day gives 0 and "Bugün", and three presses give "3 Gün
     * Sonra".
     */
    public void TarihGoster() {
        formatTarih = new SimpleDateFormat("dd.MM.yyyy");
        formatSaat = new SimpleDateFormat("HH:MM");

        TarihS = formatTarih.format(Tarih);
        texttarih.setText(TarihS);
        PanelTarih = TarihS;

        Calendar c = Calendar.getInstance();
        c.setTime(Tarih);
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

        // Turkish day name for the header; PanelGun gets the same text.
        if (dayOfWeek == Calendar.MONDAY) {
            textGun.setText("Pazartesi");
            PanelGun = "Pazartesi";
        }
        if (dayOfWeek == Calendar.TUESDAY) {
            textGun.setText("Salı");
            PanelGun = "Salı";
        }
        if (dayOfWeek == Calendar.WEDNESDAY) {
            textGun.setText("Çarşamba");
            PanelGun = "Çarşamba";
        }
        if (dayOfWeek == Calendar.THURSDAY) {
            textGun.setText("Perşembe");
            PanelGun = "Perşembe";
        }
        if (dayOfWeek == Calendar.FRIDAY) {
            textGun.setText("Cuma");
            PanelGun = "Cuma";
        }
        if (dayOfWeek == Calendar.SATURDAY) {
            textGun.setText("Cumartesi");
            PanelGun = "Cumartesi";
        }
        if (dayOfWeek == Calendar.SUNDAY) {
            textGun.setText("Pazar");
            PanelGun = "Pazar";
        }

        Date Tarih1 = Tarih;
        Date Tarih2 = new Date();
        long GunSayi=-1;
        try {
            Date bugun = new Date();
            // Formatting and parsing with the date-only pattern drops the time, which leaves today
            // at 00:00.
            Tarih2 = formatTarih.parse(formatTarih.format(bugun));
            long days = Tarih1.getTime() - Tarih2.getTime();
            // floorDiv rounds toward negative infinity, so a past day such as minus 9.5 hours
            // gives -1 rather than 0 and is not shown as today.
            GunSayi = Math.floorDiv(days, DateUtils.DAY_IN_MILLIS);
        } catch (Exception e) {
        }

        // A day before today keeps an empty PanelTarih, so confirming a slot on it stores an empty
        // date.
        if (Tarih2.after(Tarih1) == true) {
            PanelTarih = "";
        }
        String StrGunSayi = "";

        // Negative counts, including the -1 kept when parsing fails, match no case and leave the
        // label empty.
        if (GunSayi == 0) {
            StrGunSayi = "Bugün";
        }
        if (GunSayi == 1) {
            StrGunSayi = "Yarın";
        }
        if (GunSayi > 1) {
            StrGunSayi = GunSayi + " Gün Sonra";
        }

        textGunSayi.setText(StrGunSayi);
        SaatDoldur();
    }

    /**
     * Moves Tarih one calendar day forward for "ileri" or back for "geri", then renders again; any
     * other value changes nothing. Calendar.add rolls the month, so the 31st of January plus one
     * becomes the 1st of February.
     */
    public void TarihIleriGeri(String Tip) {
        if (Tip.equals("ileri") == true) {
            Calendar c = Calendar.getInstance();
            c.setTime(Tarih);
            c.add(Calendar.DATE, 1);
            Tarih = c.getTime();
            TarihGoster();
        }

        if (Tip.equals("geri") == true) {
            Calendar c = Calendar.getInstance();
            c.setTime(Tarih);
            c.add(Calendar.DATE, -1);
            Tarih = c.getTime();
            TarihGoster();
        }
    }

    /**
     * OK uses a non-empty textSecim as the sign that an open slot was chosen for the shown day,
     * since SaatDoldur and taps on closed slots clear it. Otherwise it shows a warning and the
     * dialog stays open.
     */
    public View.OnClickListener TamamListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (textSecim.getText().length() == 0) {
                UyariGoster("Randevu Saati Seçmediniz");
            } else {
                Bilgiler.RanGun = PanelGun;
                Bilgiler.RanSaat = PanelSaat;
                Bilgiler.RanTarih = PanelTarih;
                dialog.dismiss();
            }
        }
    };

    /**
     * Cancel empties the shared values before closing, so callers see no appointment.
     */
    public View.OnClickListener VazgecListener = new View.OnClickListener() {
        public void onClick(View v) {
            Bilgiler.RanGun = "";
            Bilgiler.RanSaat="";
            Bilgiler.RanTarih="";
            dialog.dismiss();
        }
    };


    public View.OnClickListener IleriListener = new View.OnClickListener() {
        public void onClick(View v) {
            TarihIleriGeri("ileri");
        }
    };

    public View.OnClickListener GeriListener = new View.OnClickListener() {
        public void onClick(View v) {
            TarihIleriGeri("geri");
        }
    };

    public View.OnClickListener myButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
        }
    };


    /**
     * Makes one Button per SaatItem in items. getView sets the text and color from RanDurum and
     * Secim on every call, because GridView reuses buttons across positions.
     */
    public class Adapter_Saat extends BaseAdapter {
        Context mcontext;

        public Adapter_Saat(Context c) {
            mcontext = c;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            SaatItem saatitem = items.get(position);
            Button btn;
            if (convertView == null) {  // if it's not recycled, initialize some attributes

                btn = new Button(mcontext);

                AbsListView.LayoutParams params2 = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
                btn.setLayoutParams(params2);

                // set on-click listener for this candidate button
                btn.setOnClickListener(new MyOnClickListener(position));
            } else {
                btn = (Button) convertView;
            }

            btn.setText(saatitem.saat);
            btn.setTextColor(Color.WHITE);

            // A slot whose status is "Kapalı" is drawn as closed even when it is the selected one.
            if (saatitem.RanDurum.equals("Kapalı") == true) {
                btn.setBackgroundColor(Color.parseColor(DoluRenk));
            } else {
                if (saatitem.Secim == 1) {
                    btn.setBackgroundColor(Color.parseColor(BosSecimRenk));
                } else {
                    btn.setBackgroundColor(Color.parseColor(BosRenk));
                }
            }

            // The id carries the current position. A reused button keeps the listener made for its
            // first position, so the listener reads this id instead.
            btn.setId(position);
            return btn;
        }
    }


    /**
     * Handles a slot tap. The SaatItem is found through the button id set in getView, not through
     * the stored position.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private final int position;

        public MyOnClickListener(int i) {
            this.position = i;
        }

        public void onClick(View v) {
            // the button id holds the item's position in the list
            SaatItem saatitem = items.get(((Button) v).getId());

            // Tapping a closed slot clears textSecim, so OK refuses. An open slot records its hour
            // and shows the date, day name and hour separated by spaces.
            if (saatitem.RanDurum.equals("Kapalı") == true) {
                textSecim.setText("");
            } else {
                PanelGun = textGun.getText().toString();
                PanelSaat = saatitem.saat;

                textSecim.setText(texttarih.getText().toString() + " " + textGun.getText().toString() + " " + saatitem.saat);
            }

            // Clearing every flag before setting the tapped one keeps a single selection, and
            // invalidateViews then redraws all buttons so their colors follow.
            for (int i = 0; i < items.size(); i++) {
                SaatItem s = items.get(i);
                s.Secim = 0;
            }

            saatitem.Secim = 1;
            gridview.invalidateViews();
        }
    }

    /**
     * Reloads the slots for the date in texttarih, passing the person and service values from
     * Bilgiler in the query. httpbaglanti runs the request in the background, but get() makes this
     * call wait for it. An empty response, which httpbaglanti returns on failure, makes new
     * JSONObject throw JSONException and shows the warning.
     */
    public void SaatDoldur() {
        // The old list and selection are dropped first, so a failed load leaves no slot selected.
        items.clear();
        textSecim.setText("");
        httpbaglanti client1 = new httpbaglanti(context);
        try {

            String adres = "http://randevu.example/DataList/RanSaatList2.aspx?";
            // Uri.Builder percent-encodes each value, and the encoded query is appended after the
            // "?" that ends the base address.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("Tarih", texttarih.getText().toString())
                    .appendQueryParameter("BayiKulId", Bilgiler.HizmetPerNo).appendQueryParameter("GelenHizmet", Bilgiler.HizmetSecim);
            String query = builder.build().getEncodedQuery();

            adres=adres + query;

            String adresSonuc = client1.execute(adres).get();
            JSONObject jsonobj = new JSONObject(adresSonuc);

            // Each element needs RanDurum, Tarih, saat, Gun and HaftaGunu. A missing key throws
            // JSONException and ends the loop, leaving the slots read so far in items.
            JSONArray jsonsonuc = jsonobj.getJSONArray("RANSAATLIST");

            if (jsonsonuc.length() > 0) {
                for (int i = 0; i < jsonsonuc.length(); i++) {
                    JSONObject jsonobjesi = jsonsonuc.getJSONObject(i);
                    saatitem = new SaatItem();
                    saatitem.RanDurum = jsonobjesi.getString("RanDurum");
                    saatitem.Tarih = jsonobjesi.getString("Tarih");
                    saatitem.saat = jsonobjesi.getString("saat");
                    saatitem.Gun = jsonobjesi.getString("Gun");
                    saatitem.HaftaGunu = jsonobjesi.getString("HaftaGunu");
                    saatitem.Secim = 0;
                    items.add(saatitem);
                }
            }

            adaptersaat.notifyDataSetChanged();

        } catch (InterruptedException e) {
            // An interrupted or failed task is only logged, with no warning shown.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            UyariGoster("Saatler yüklenemedi");
        }


    }


    /**
     * Shows a modal alert with the given message and a single button that only closes it.
     */
    public void UyariGoster(String Uyari) {
        new AlertDialog.Builder(context)
                .setTitle("Uyarı")
                .setMessage(Uyari)
                .setPositiveButton("Tamam", null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * One hour slot from the service. RanDurum "Kapalı" marks it as closed, and Secim is 1 for the
     * tapped slot and 0 for the others.
     */
    private static class SaatItem {
        String RanDurum;
        String Tarih;
        String saat;
        String Gun;
        String HaftaGunu;
        int Secim;

    }
}

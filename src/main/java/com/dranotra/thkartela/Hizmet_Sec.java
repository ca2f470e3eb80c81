/*
 * Builds and runs a dialog for picking services: an animated expandable list whose groups come
 * from a server and whose children carry checkboxes. DialogHizmetSec creates the dialog and a
 * progress dialog, Yukle binds ExampleAdapter to the shared items list, and once the dialog is on
 * screen a delayed HizmetDoldur fetches the rows, rebuilds items and closes the progress dialog.
 * Ticking a child rewrites HizmetSecim, HizmetPerNo and HizmetPerAdi on bilgiler. The two buttons
 * store "Tamam" or "İptal" in bilgiler.ButtonDurum before dismissing, and confirming is refused
 * while HizmetSecim is empty.
 */
package com.dranotra.thkartela;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hizmet_Sec {

    /**
     * Context used to build the dialog and for the warnings, the HTTP client and Picasso.
     */
    Context mContext;
    List<AdapterHizmet.HizmetKayit> HizmetListe;
    AdapterHizmet Hizmetadaptor;
    ListView listViewHizmet;
    Bilgiler bilgiler;

    Button button2, button3;
    ProgressDialog pd;
    /**
     * Group being filled while HizmetDoldur walks the rows of one response.
     */
    private GroupItem grpitem;
    /**
     * Number of Grup rows seen in the last load; reset at the start of each HizmetDoldur.
     */
    private int grpsayisi;
    public Dialog dialog;

    public Hizmet_Sec(Context context) {
        mContext = context;
    }

    /**
     * Shared with ExampleAdapter by reference through setData, so HizmetDoldur can clear and
     * refill it and then only needs to notify the adapter.
     */
    private List<GroupItem> items;
    private AnimatedExpandableListView listView;
    private ExampleAdapter adapter;

    /**
     * Creates and shows the dialog with a progress dialog over it, and returns while the data is
     * still pending; loading starts from the show listener, not here.
     */
    public Dialog DialogHizmetSec(Context context) {

        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.hizmet_sec);
        button3 = (Button) dialog.findViewById(R.id.button3);
        button2 = (Button) dialog.findViewById(R.id.button2);

        // set up data
        items = new ArrayList<GroupItem>();

        // Must come after items is created, because the adapter keeps this very list object;
        // assigning a new list to items later would detach it from the adapter.
        Yukle();

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // HizmetDoldur resets HizmetSecim to "" and only the checkbox listener fills it,
                // so an empty value means no child is ticked.
                if (bilgiler.HizmetSecim.equals("")) {
                    UyariGoster("Seçim Yapmadiniz");
                } else {
                    bilgiler.ButtonDurum = "Tamam";
                    dialog.dismiss();
                }
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves the selection fields with whatever the last tick put in them.
                bilgiler.ButtonDurum = "İptal";
                dialog.dismiss();

            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // Handler() binds to the UI thread running onShow, so HizmetDoldur runs there 500
                // ms later, with the dialog already shown. pd is assigned right after show() in
                // the same call, before this delayed runnable can run, so pd.cancel() in
                // HizmetDoldur finds it set.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        HizmetDoldur();
                    }
                };

                handler.postDelayed(runnable, 500);
            }
        });

        dialog.show();

        // Built on the dialog's context so it shows above the dialog; HizmetDoldur cancels it when
        // the load ends.
        pd = new ProgressDialog(dialog.getContext());
        pd.setMessage("Yükleniyor");
        pd.show();

        return dialog;
    }

    /**
     * Binds ExampleAdapter to items and installs the listeners that keep at most one group open
     * and animate expand and collapse. Needs dialog to be set, since both the inflater context and
     * the list view come from it.
     */
    public void Yukle() {

        adapter = new ExampleAdapter(dialog.getContext());
        adapter.setData(items);
        listView = (AnimatedExpandableListView) dialog.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Position of the last expanded group; -1 until the first expansion.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Each reported expansion collapses the previous one: expanding group 2 while
                // group 0 is open collapses group 0.
                if (groupPosition != previousGroup) {
                    listView.collapseGroup(previousGroup);
                }
                previousGroup = groupPosition;
            }
        });

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroupWithAnimation(groupPosition);
                } else {
                    listView.expandGroupWithAnimation(groupPosition);
                }
                // Returning true consumes the click, so the list's own expand or collapse does not
                // also run after the animated call.
                return true;
            }

        });
    }

    public void UyariGoster(String Uyari) {
        new AlertDialog.Builder(mContext)
                .setTitle("Uyarı")
                .setMessage(Uyari)
                .setPositiveButton("Tamam", null)
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Reloads the services from the server, rebuilds items as groups with their children, and
     * refreshes the adapter. HizmetSecim is cleared first, since the old ticks disappear with the
     * old items.
     */
    public void HizmetDoldur() {
        grpsayisi = 0;
        items.clear();
        bilgiler.HizmetSecim = "";

        httpbaglanti client1 = new httpbaglanti(mContext);
        try {
            String adres = "http://server.example/Mobile/Hizmet/HizmetGrupList.aspx?";
            // Add your data
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("islem", "select_grup");
            String query = builder.build().getEncodedQuery();
            adres += query;

            // Blocks on get() on the UI thread until the response arrives.
            String adresSonuc = client1.execute(adres).get();
            JSONObject jsonobje = new JSONObject(adresSonuc);
            // The Hizmetler array is flat: Grup rows open a group and Hizmet rows join the group
            // opened before them. The grouping relies on each Grup row coming directly before its
            // Hizmet rows, all sharing one GrupId.
            JSONArray jsonsonuc = jsonobje.getJSONArray("Hizmetler");
            String GrpId = "";

            if (jsonsonuc.length() > 0) {
                for (int i = 0; i < jsonsonuc.length(); i++) {
                    JSONObject jsonobjesi = jsonsonuc.getJSONObject(i);
                    // A group is closed and added to items when a row's GrupId differs from the
                    // current group's. Example: rows Grup(1), Hizmet(1), Hizmet(1), Grup(2),
                    // Hizmet(2) add group 1 when Grup(2) arrives and group 2 after the loop,
                    // giving two groups with two and one children.
                    if (GrpId.equals("")) {
                    } else {
                        if (!GrpId.equals(jsonobjesi.getString("GrupId"))) {
                            items.add(grpitem);
                        }
                    }
                    if (jsonobjesi.getString("Tipi").equals("Grup")) {
                        grpsayisi++;
                        // grpitem is replaced only after the check above has added the previous
                        // group, so no finished group is lost.
                        grpitem = new GroupItem();
                        grpitem.title = jsonobjesi.getString("HizmetAdi");
                        grpitem.aciklama = jsonobjesi.getString("Aciklama");
                        grpitem.value = jsonobjesi.getString("HizmetId");
                        grpitem.resimadi = jsonobjesi.getString("Resim");

                        GrpId = jsonobjesi.getString("GrupId");
                    }
                    if (jsonobjesi.getString("Tipi").equals("Hizmet")) {
                        final ChildItem child = new ChildItem();
                        child.title = jsonobjesi.getString("HizmetAdi");
                        child.hint = jsonobjesi.getString("Aciklama");
                        // PersonelNo is filled from the row's GrupId; PerAdSoyad goes to
                        // PersonelAdi.
                        child.PersonelNo = jsonobjesi.getString("GrupId");
                        child.PersonelAdi = jsonobjesi.getString("PerAdSoyad");
                        child.value = jsonobjesi.getString("HizmetId");

                        grpitem.items.add(child);
                    }
                }
                // Adds the last group, which no later row closed; skipped for an empty array, so
                // items stays empty.
                items.add(grpitem);
            }

            adapter.notifyDataSetChanged();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            // Only JSON failures, such as a missing key or a non-JSON response, show this warning;
            // interrupted or failed requests are only logged.
            UyariGoster("Hizmetler yüklenemedi");
        }

        // Closes the progress dialog after success or any caught failure.
        pd.cancel();

    }


    /**
     * Row data for one service; chkdurum keeps its checkbox state across view recycling.
     */
    private static class ChildItem {
        String title;
        String hint;
        String PersonelNo;
        String PersonelAdi;
        String value;
        boolean chkdurum;
    }

    /**
     * One service group with its children; resimadi names the image that getGroupView loads.
     */
    private static class GroupItem {
        String title;
        String aciklama;
        String value;
        Bitmap resimbmp;
        ImageView resim;
        String resimadi;
        List<ChildItem> items = new ArrayList<ChildItem>();
    }

    /**
     * View holder stored as the tag of a recycled child row.
     */
    private static class ChildHolder {
        CheckBox title;
        TextView hint;
    }

    private static class GroupHolder {
        TextView title;
        TextView aciklama;
        ImageView resim;
    }

    /**
     * Adapter for our list of {@link GroupItem}s.
     */
    private class ExampleAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        private LayoutInflater inflater;

        /**
         * Same list object as Hizmet_Sec.items, set by setData and never copied.
         */
        private List<GroupItem> items;

        public ExampleAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<GroupItem> items) {
            this.items = items;
        }

        @Override
        public ChildItem getChild(int groupPosition, int childPosition) {
            return items.get(groupPosition).items.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ChildHolder holder;
            final ChildItem item = getChild(groupPosition, childPosition);
            // Positions captured for the listener; since the listener is replaced on each bind, a
            // recycled row reports the item it now shows.
            final int mGroupPosition = groupPosition;
            final int mChildPosition = childPosition;
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(R.layout.list_item, parent, false);
                holder.title = (CheckBox) convertView.findViewById(R.id.textTitle);
                holder.hint = (TextView) convertView.findViewById(R.id.textHint);
                holder.title.setTag(childPosition);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }

            // The listener is set on every bind because views are recycled. The recycled view's
            // old listener is removed and its state set first, so binding fires no callback that
            // would rebuild the selection from this item's group.
            holder.title.setOnCheckedChangeListener(null);
            holder.title.setChecked(item.chkdurum);
            holder.title.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Rebuilds the selection from the ticked children of this group only; ticks in
                    // other groups stay in chkdurum but are not counted. Example: children A
                    // ticked, B not, C ticked give HizmetSecim "A,C".
                    ChildItem item = getChild(mGroupPosition, mChildPosition);
                    item.chkdurum = isChecked;

                    bilgiler.HizmetSecim = "";
                    bilgiler.HizmetPerNo = "";
                    bilgiler.HizmetPerAdi = "";

                    for (int i = 0; i < getRealChildrenCount(mGroupPosition); i++) {
                        ChildItem item2 = getChild(mGroupPosition, i);
                        if (item2.chkdurum == true) {
                            // HizmetSecim was just reset to the literal "", which is the same
                            // interned string, so this identity test holds until the first title
                            // is appended.
                            if (bilgiler.HizmetSecim == "") {
                                bilgiler.HizmetSecim = item2.title;
                            } else {
                                bilgiler.HizmetSecim += "," + item2.title;
                            }
                        }
                        // Assigned on every pass, ticked or not, so HizmetPerNo and HizmetPerAdi
                        // end up with the group's last child; in the example above they come from
                        // C.
                        bilgiler.HizmetPerNo = item2.PersonelNo;
                        bilgiler.HizmetPerAdi = item2.PersonelAdi;
                    }

                }
            });

            holder.title.setChecked(item.chkdurum);
            holder.title.setText(item.title);
            holder.hint.setText(item.hint);

            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return items.get(groupPosition).items.size();
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            GroupItem item = getGroup(groupPosition);
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = inflater.inflate(R.layout.group_item, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.textTitle);
                holder.aciklama = (TextView) convertView.findViewById(R.id.textAciklama);
                holder.resim = (ImageView) convertView.findViewById(R.id.imageResim);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            // The image is requested on every bind from a server path built from resimadi plus
            // ".png", so a recycled row loads its current group's picture.
            Picasso.with(mContext).load("http://server.example/images/kullanicilar/" + item.resimadi + ".png").into(holder.resim);
            holder.title.setText(item.title);
            holder.aciklama.setText(item.aciklama);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

}

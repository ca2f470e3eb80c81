/*
 * Shows the firms stored on the server in a swipeable list. The user can search by name, delete a
 * firm with a left swipe, add one through FormDataEkle, or pick one to hand back to the caller.
 * Rows live in the shared Bilgiler.FirmaListe behind Bilgiler.Firmaadaptor, and the static
 * ListDoldur fills them from a FIRMALIST reply, reading the search text from the static filAra.
 * onCreate must create the list and adapter and assign filAra before the first ListDoldur call,
 * because ListDoldur uses all three.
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
import android.view.animation.BounceInterpolator;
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

public class FormFirmaList extends Activity {
	/**
	 * Request code for FormDataEkle; a RESULT_OK answer carrying it reloads the list.
	 */
	private static final int DATA_ACTIVITY_RESULT_CODE = 0;
	/**
	 * Static so the static ListDoldur can reach the context, the BulutDB object and the search
	 * box; each holds whatever the latest onCreate assigned.
	 */
	public static Context contex;

	
	public static BulutDB buludb;
	SwipeMenuListView ListViewFirma;
	public static EditText filAra;
	private List<ApplicationInfo> mAppList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form_firma_list);
        mAppList = getPackageManager().getInstalledApplications(0);
        
        //Veritabanını aç ve işlem yap...
        if (buludb==null)
            buludb=new BulutDB(this);
        
        contex=getApplicationContext();   
        filAra=(EditText)findViewById(R.id.filAra);
        	// && binds tighter than ||, so any of the three IME actions triggers on its own. Only
        	// the Enter key path needs a non-null ACTION_DOWN event, which means a null event is
        	// never dereferenced. Returning true consumes the action.
        	filAra.setOnEditorActionListener(new TextView.OnEditorActionListener(){		
        		
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				//Klavyenin göndere yazan buttonuna tıklandığında sorgu yapıyoruz.				
                if (actionId == EditorInfo.IME_ACTION_SEARCH || 
                	actionId == EditorInfo.IME_ACTION_DONE ||
                	actionId == EditorInfo.IME_ACTION_SEND ||
                	event != null &&
                	event.getAction() == KeyEvent.ACTION_DOWN &&
                	event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {					 					
						// Search restarts at rows 0 to 50, clearing the current rows, with the
						// typed text as the FIRMA_ADI filter.
						ListDoldur("0","50","Filitre"); 							
                    return true;
                }
                return false;
			}
		});		
		
		ListViewFirma=(SwipeMenuListView) findViewById(R.id.ListViewFirma);
		// Firma ilişkisi olan listeyi render ediyoruz...		
		Bilgiler.FirmaListe = new ArrayList<Adapter_FirmaList.DataKayit>();		
		Bilgiler.Firmaadaptor = new Adapter_FirmaList(this, Bilgiler.FirmaListe);
		ListViewFirma.setAdapter(Bilgiler.Firmaadaptor); 
		// Silme menüsünün kaydırma yönü ayarlanıyor...
		ListViewFirma.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
		//create a swipe menu and add menu items 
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
		        deleteItem.setTitleColor(Color.WHITE);
		        // add to menu
		        menu.addMenuItem(deleteItem);
		    }
		};
		
		// set creator
		ListViewFirma.setMenuCreator(creator);
		
		
		ListViewFirma.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				
				switch (index) {
				
				// position indexes Bilgiler.FirmaListe, which matches the rows on screen because
				// the adapter was built over that same list.
				case 0:
					// delete
					//Seçili satır listeden alınıyor...
					Adapter_FirmaList.DataKayit datakayit=Bilgiler.FirmaListe.get(position);
					//Firma kayıt id kayıttan alınıyor...
					DataSil(datakayit.getFirmaId());
					
					break;
			
				}
				// false : close the menu; true : not close the menu
				return true;
			}
		});

		
		//Firma tablosunu açıyoruz...
		ListDoldur("0","50","");

		//ListViewin satırlarına tıklayınca yapılacak işlemler...
        ListViewFirma.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Returns the tapped firm's id and name with Tipi "Firma" as RESULT_OK, then closes.
            public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
            	
            	//Seçili satır listeden alınıyor...
				Adapter_FirmaList.DataKayit firmakayit=Bilgiler.FirmaListe.get(position);				
            	
				Intent intent=new Intent();
	        	intent.putExtra("Tipi","Firma");
	        	intent.putExtra("FirmaId",firmakayit.getFirmaId());
	        	intent.putExtra("FirmaAdi",firmakayit.getFirmaAdi());
	            setResult(RESULT_OK, intent);
	            finish();
            	
            }
        });		
		
	}

	/**
	 * After FormDataEkle saves, the list reloads from the start with the current search text, so
	 * the new firm shows if it matches the filter.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	//İşleme devam edebilmek için "-1" geldi mi kontrolünü yapıyoruz... 0 Olsa işleme devam edilmez.
	        
	    if (requestCode == DATA_ACTIVITY_RESULT_CODE && resultCode == RESULT_OK) {
			ListDoldur("0","50","Filitre");
	    }
}	
	
	
	public void FirmaListGeriClick(View v)
	{
		finish();	
	}
	
	public void DataEkleClick(View v)
	{
    	Bundle extras  = new Bundle();
    	extras.putString("Tipi", "Firma");
		Intent intent=new Intent(this, FormDataEkle.class);				
		intent.putExtras(extras);
		startActivityForResult(intent,DATA_ACTIVITY_RESULT_CODE);
	}	

	
	// Http bağlantısını adapterliste aktarmak için metod oluşturuyoruz...
		public static void ListDoldur(String Basla,String Bitir,String Tipi){
			
			// Requests rows Basla to Bitir for the name in filAra and adds them to
			// Bilgiler.FirmaListe. Only "Filitre" clears the list and refreshes the adapter before
			// the request. With "" the rows are appended, as in the first load from onCreate onto
			// an empty list.
			if(Tipi.equals("Filitre"))
			{
				Bilgiler.FirmaListe.clear();
				Bilgiler.Firmaadaptor.notifyDataSetChanged();
			}
				
			
	        // The method is static and has no Activity instance to pass, so the client is built
	        // with null.
	        httpbaglanti client1 = new httpbaglanti(null);	        	
	        try {
	        	String Baglanti=buludb.KayitGetir("Adres")+ "/FirmaTanimlari/Data/Data.aspx?";
	        	Uri.Builder builder = new Uri.Builder()
	        	.appendQueryParameter("islem", "select_rows") 
		 	   	.appendQueryParameter("BASLA", Basla)
		 	   	.appendQueryParameter("BITIR", Bitir)
		 	   	.appendQueryParameter("FIRMA_ADI",filAra.getText().toString()); 
		        	String query = builder.build().getEncodedQuery();
		        	Baglanti+=query	;
	        	// Blocks until the response text arrives; after any caught exception the list
	        	// keeps what it had, which after a "Filitre" call is empty.
	        	String adresSonuc=client1.execute(Baglanti).get();
	        	
	        	JSONObject jreturn=new JSONObject(adresSonuc);
	        	JSONArray jsonsonuc  = jreturn.getJSONArray("FIRMALIST");
	        	if(jsonsonuc.length()>0)
                {
	    			for(int i=0;i<jsonsonuc.length();i++)
	    			{
	    				JSONObject jsonobjesi=jsonsonuc.getJSONObject(i);
	    				// Each FIRMALIST entry must carry FIRMA_ID, FIRMA_ADI and ACIKLAMA; a
	    				// missing key throws JSONException and stops adding rows.
	    				Bilgiler.FirmaListe.add(new Adapter_FirmaList.DataKayit(
	    						jsonobjesi.getString("FIRMA_ID"),
	    						jsonobjesi.getString("FIRMA_ADI"),
	    						jsonobjesi.getString("ACIKLAMA")
	    						));	        	
	    			}
                }
    			Bilgiler.Firmaadaptor.notifyDataSetChanged();	
    			
    			// The toast follows only "Filitre" loads, so the first load in onCreate stays
    			// silent.
    			if(Tipi.equals("Filitre"))
					Toast.makeText(contex, "Sonuçlar Listelendi", Toast.LENGTH_SHORT).show();
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Bilgiler.pd.cancel();
		}	
		
		/**
		 * Sends a delete for FIRMA_ID and reads the SONUC array. An entry whose MESAJ is still
		 * non-empty after removing "null" is shown in a dialog, and the list is left as is. An
		 * entry without one reloads rows 0 to 50 with the current filter. An empty SONUC does
		 * neither.
		 */
		public void DataSil(String SilId){
	        httpbaglanti client1 = new httpbaglanti(this);	        	
	        try {
	        	String Baglanti=buludb.KayitGetir("Adres")+ "/FirmaTanimlari/Data/Data.aspx?";
	        	Uri.Builder builder = new Uri.Builder()
	        	.appendQueryParameter("islem", "delete") 
		 	   	.appendQueryParameter("FIRMA_ID", SilId); 
		        	String query = builder.build().getEncodedQuery();
		        	Baglanti+=query	;
	        	String adresSonuc11=client1.execute(Baglanti).get();
			    JSONObject jreturn=new JSONObject(adresSonuc11);
			    JSONArray jsonsonuc  = jreturn.getJSONArray("SONUC");
    			for(int i=0;i<jsonsonuc.length();i++)
    			{
    				JSONObject jsonobjesi=jsonsonuc.getJSONObject(i);
    				if (jsonobjesi.getString("MESAJ").replace("null","").length()>0)
    				{
		    			MsjGoster("",jsonobjesi.getString("MESAJ").replace("null",""));
    				}
    				else
    				{
		    			ListDoldur("0","50","Filitre");
    				}
    				// Runs once per SONUC entry and gives the swipe menu a bouncing close
    				// animation.
    				ListViewFirma.setCloseInterpolator(new BounceInterpolator());    			    				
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
	     * Same one-button "Tamam" alert as in FormDataEkle, used here to show the server's MESAJ.
	     */
	    public void MsjGoster(String Baslik,String Msj)
	    {
			new AlertDialog.Builder(this)
		    .setTitle(Baslik)
		    .setMessage(Msj)
		    .setPositiveButton("Tamam", null)
		    .setIcon(android.R.drawable.ic_dialog_alert)
		     .show();    	
	    }
	    	
}

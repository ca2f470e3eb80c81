/*
 * Lets the user define a firm, a colour or a fabric and send it to the server as an insert. The
 * Tipi extra from the launching intent picks the heading, the name hint and whether the fabric
 * code field shows. It later picks which save method the save button runs. For fabrics, the code
 * comes back from FormKumasKodu through onActivityResult. Each save validates the fields, builds a
 * query on the base address stored under "Adres" and waits for the reply; a non-empty SONUC array
 * returns Tipi to the caller and closes the form.
 */
package com.dranotra.thkartela;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormDataEkle extends Activity {
	/**
	 * Passed as the request code when FormKumasKodu is started; onActivityResult only takes
	 * results that carry this same value.
	 */
	private static final int KUMAS_ACTIVITY_RESULT_CODE = 0;
	String Tipi;
	Button txtBaslik;
	EditText txtAdi;
	TextView txtKodu;
	EditText txtAciklama;
	BulutDB buludb;
	/**
	 * Set from the ID of the last entry in a save reply, with "null" substrings removed;
	 * KayitFinish does not send it back to the caller.
	 */
	String KayitId;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form_data_ekle);
		//Veritabanını aç ve işlem yap...
        if (buludb==null)
            buludb=new BulutDB(this);
    	
		txtBaslik=(Button) findViewById(R.id.txtBaslik);
		txtKodu=(TextView) findViewById(R.id.txtKodu);
		txtAdi=(EditText) findViewById(R.id.txtAdi);
		txtAciklama=(EditText) findViewById(R.id.txtAciklama);
		
		// Must be present. The three checks below are separate exact-match ifs, so any value other
		// than "Firma", "Renk" or "Kumas" leaves the layout's default heading and field
		// visibility.
		Tipi=getIntent().getStringExtra("Tipi");
		//Gelen tipe göre başlık ve uygun veri text boxları aktifleşiyor...
		if(Tipi.equals("Firma"))
		{
			txtBaslik.setText("Firma Tanımı");
			txtKodu.setVisibility(View.GONE);	
			txtAdi.setHint("Firma Adı");
		}
		if(Tipi.equals("Renk"))
		{
			txtBaslik.setText("Renk Tanımı");
			txtKodu.setVisibility(View.GONE);	
			txtAdi.setHint("RenkAdı");
		}
		if(Tipi.equals("Kumas"))
		{
			txtBaslik.setText("Kumaş Tanımı");
			txtKodu.setVisibility(View.VISIBLE);	
			txtAdi.setHint("Kumaş Adı");
		}
		
	}

	/**
	 * Fills the code field from the picker's KumasKodu extra; a cancelled picker leaves the field
	 * as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	//İşleme devam edebilmek için "-1" geldi mi kontrolünü yapıyoruz... 0 Olsa işleme devam edilmez.	    
	    if (requestCode == KUMAS_ACTIVITY_RESULT_CODE && resultCode == RESULT_OK) {
	    //Kumaş kodu alınıyor... 
	    txtKodu.setText(data.getStringExtra("KumasKodu")); 		

	    }
}
	public void FormDataGeriClick(View v)
	{
		finish();	
	}

	//Kumaş Kodu listesini açıyoruz... 
	public void KumKodListClick(View v)
	{
    	Bundle extras  = new Bundle();
    	extras.putString("Tipi", "KumKod");
		Intent intent=new Intent(this, FormKumasKodu.class);				
		intent.putExtras(extras);
		startActivityForResult(intent,KUMAS_ACTIVITY_RESULT_CODE);
	}
	
	/**
	 * Dispatches on the same Tipi that onCreate used to set up the fields; an unrecognised Tipi
	 * makes the button do nothing.
	 */
	public void FormDataKaydetClick(View v)
	{
			//Yapılan işleme göre kayıt yöntemini çağırıyoruz...
			if(Tipi.equals("Firma"))
				FirmaKaydet();	
			if(Tipi.equals("Renk"))
				RenkKaydet();	
			if(Tipi.equals("Kumas"))
				KumasKaydet();	
	}

	//Kaydedilen verinin tipi parent activitye iletilir...
	public void KayitFinish()
	{
		//Aktivity sonlanıyor ve setResult ile Parent Activitye kayıt tipi döndürülüyor... 
		Intent intent=new Intent();
        // Only Tipi goes back with RESULT_OK, so the caller can tell which kind of record was
        // added.
        intent.putExtra("Tipi",Tipi);
        setResult(RESULT_OK, intent);
		finish();
	}
	
	
	/**
	 * Rejects a name that is blank after trimming. Otherwise it sends a FirmaTanimlari insert with
	 * the name, the description and the user number stored under "KulNo". A reply whose SONUC
	 * array is empty leaves the form open with no message.
	 */
	public void FirmaKaydet()
	{
		if (txtAdi.getText().toString().trim().length()==0)
		{
			MsjGoster("","Firma Adı Girmediniz");			
		}
		else
		{
	        httpbaglanti client1 = new httpbaglanti(this);	        	
	        try {
	        		
	        	String Baglanti=buludb.KayitGetir("Adres")+ "/FirmaTanimlari/Data/Data.aspx?";
	        	// The builder holds only query parameters, so getEncodedQuery yields the
	        	// percent-encoded "islem=insert&FIRMA_ADI=..." text that is appended after
	        	// "Data.aspx?". A name such as "A B" is sent as "A%20B".
	        	Uri.Builder builder = new Uri.Builder()
	        	.appendQueryParameter("islem", "insert") 
		 	   	.appendQueryParameter("FIRMA_ADI", txtAdi.getText().toString())
		 	   	.appendQueryParameter("ACIKLAMA", txtAciklama.getText().toString())
				.appendQueryParameter("KUL_ID", buludb.KayitGetir("KulNo")); 
				
	        	
		        	String query = builder.build().getEncodedQuery();
		        	Baglanti+=query	;
	        	// get() blocks this thread until the request completes, then returns the response
	        	// body text.
	        	String adresSonuc=client1.execute(Baglanti).get();
	        	
	        	// The reply must be a JSON object with a SONUC array; a missing key or a non-JSON
	        	// body raises JSONException, which is handled below like a connection failure.
	        	JSONObject jreturn=new JSONObject(adresSonuc);
	        	JSONArray jsonsonuc  = jreturn.getJSONArray("SONUC");

	        	if(jsonsonuc.length()>0)
                {
	    			
	    			// When SONUC holds several entries, each one overwrites KayitId, so only the
	    			// last ID is kept.
	    			for(int i=0;i<jsonsonuc.length();i++)
	    			{
	    				JSONObject jsonobjesi=jsonsonuc.getJSONObject(i);
	    				
	    				KayitId=jsonobjesi.getString("ID").replace("null", "");
	        	
	    				
	    			}
	    			KayitFinish();	    			
                } 
	        
			} catch (InterruptedException e) {
    			// Interruption, a failed request and an unreadable reply all show the same dialog
    			// and keep the form open for another try.
    			MsjGoster("","Bağlantı Kurulamadı");
				e.printStackTrace();
			} catch (ExecutionException e) {
    			MsjGoster("","Bağlantı Kurulamadı");
				e.printStackTrace();
			} catch (JSONException e) {
    			MsjGoster("","Bağlantı Kurulamadı");
				e.printStackTrace();
			}        	
	        
		}
		
	}
	
	/**
	 * Same flow as FirmaKaydet, sent to RenkTanimlari with the name as RENK_ADI.
	 */
	public void RenkKaydet()
	{
		if (txtAdi.getText().toString().trim().length()==0)
		{
			MsjGoster("","Renk Adı Girmediniz");			
		}
		else
		{
	        httpbaglanti client1 = new httpbaglanti(this);	        	
	        try {
	        		
	        	String Baglanti=buludb.KayitGetir("Adres")+ "/RenkTanimlari/Data/Data.aspx?";
	        	Uri.Builder builder = new Uri.Builder()
	        	.appendQueryParameter("islem", "insert") 
		 	   	.appendQueryParameter("RENK_ADI", txtAdi.getText().toString())
		 	   	.appendQueryParameter("ACIKLAMA", txtAciklama.getText().toString())
				.appendQueryParameter("KUL_ID", buludb.KayitGetir("KulNo")); 
				
	        	
		        	String query = builder.build().getEncodedQuery();
		        	Baglanti+=query	;
	        	String adresSonuc=client1.execute(Baglanti).get();
	        	
	        	JSONObject jreturn=new JSONObject(adresSonuc);
	        	JSONArray jsonsonuc  = jreturn.getJSONArray("SONUC");

	        	if(jsonsonuc.length()>0)
                {
	    			
	    			for(int i=0;i<jsonsonuc.length();i++)
	    			{
	    				JSONObject jsonobjesi=jsonsonuc.getJSONObject(i);
	    				
	    				KayitId=jsonobjesi.getString("ID").replace("null", "");
	        	
	    				
	    			}
	    			KayitFinish();	    			
                } 
	        
			} catch (InterruptedException e) {
    			MsjGoster("","Bağlantı Kurulamadı");
				e.printStackTrace();
			} catch (ExecutionException e) {
    			MsjGoster("","Bağlantı Kurulamadı");
				e.printStackTrace();
			} catch (JSONException e) {
    			MsjGoster("","Bağlantı Kurulamadı");
				e.printStackTrace();
			}        	
		}
		
	}
	
	/**
	 * Checks the code before the name, so a form with both fields empty reports only the missing
	 * code. The insert goes to KumasTanimlari with KUMAS_KODU added, then follows the FirmaKaydet
	 * flow.
	 */
	public void KumasKaydet()
	{
		if (txtKodu.getText().toString().trim().length()==0)
		{
			MsjGoster("","Kumaş Kodu Girmediniz");						
		}
		else if (txtAdi.getText().toString().trim().length()==0)
		{
			MsjGoster("","Kumaş Adı Girmediniz");			
		}
		else
		{
	        httpbaglanti client1 = new httpbaglanti(this);	        	
	        try {
	        		
	        	String Baglanti=buludb.KayitGetir("Adres")+ "/KumasTanimlari/Data/Data.aspx?";
	        	Uri.Builder builder = new Uri.Builder()
	        	.appendQueryParameter("islem", "insert") 
		 	   	.appendQueryParameter("KUMAS_KODU", txtKodu.getText().toString())
		 	   	.appendQueryParameter("KUMAS_ADI", txtAdi.getText().toString())
		 	   	.appendQueryParameter("ACIKLAMA", txtAciklama.getText().toString())
				.appendQueryParameter("KUL_ID", buludb.KayitGetir("KulNo")); 
				
	        	
		        	String query = builder.build().getEncodedQuery();
		        	Baglanti+=query	;
	        	String adresSonuc=client1.execute(Baglanti).get();
	        	
	        	JSONObject jreturn=new JSONObject(adresSonuc);
	        	JSONArray jsonsonuc  = jreturn.getJSONArray("SONUC");

	        	if(jsonsonuc.length()>0)
                {
	    			
	    			for(int i=0;i<jsonsonuc.length();i++)
	    			{
	    				JSONObject jsonobjesi=jsonsonuc.getJSONObject(i);
	    				
	    				KayitId=jsonobjesi.getString("ID").replace("null", "");
	        	
	    				
	    			}
	    			KayitFinish();	    			
                } 
	        
			} catch (InterruptedException e) {
    			MsjGoster("","Bağlantı Kurulamadı");
				e.printStackTrace();
			} catch (ExecutionException e) {
    			MsjGoster("","Bağlantı Kurulamadı");
				e.printStackTrace();
			} catch (JSONException e) {
    			MsjGoster("","Bağlantı Kurulamadı");
				e.printStackTrace();
			}        	
		
		}
		
	}
	
    /**
     * Shows an alert with one "Tamam" button whose null listener just dismisses it; every caller
     * here passes an empty title.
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

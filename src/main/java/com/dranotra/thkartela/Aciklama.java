/*
 * Shows a borderless dialog for editing a note, prefilled from strAciklama, and hands the result
 * back only through static Bilgiler fields. The confirm button stores the edited text in
 * Bilgiler.RandevuAciklama and sets Bilgiler.ButtonDurum to "Tamam"; the cancel button sets it to
 * "İptal" and keeps no text. Both hide the keyboard before dismissing. Dialog.show() does not wait
 * for a button, so DialogAciklama returns the dialog while it is still open.
 */
package com.dranotra.thkartela;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

public class Aciklama {

    Bilgiler bilgiler;

    public String strAciklama;
    Context context;
    public Dialog dialog;

    EditText editAciklama;
    Button button3,button2;

    public Aciklama(Context mContext){
        this.context = mContext;
    }
    public Dialog DialogAciklama(Context context){
        dialog = new Dialog(this.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.aciklama);
        button3 = (Button) dialog.findViewById(R.id.button3);
        button2 = (Button) dialog.findViewById(R.id.button2);
        editAciklama = (EditText) dialog.findViewById(R.id.editAciklama);
        // strAciklama must be set before this call, since equals is called on it; the value "Not"
        // opens the box empty instead of showing that word.
        if(strAciklama.equals("Not")){
            editAciklama.setText("");
        }else{
            editAciklama.setText(strAciklama);
        }
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bilgiler.ButtonDurum ="Tamam";
                Bilgiler.RandevuAciklama = editAciklama.getText().toString();
                hideSoftKeyboard();
                dialog.dismiss();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bilgiler.ButtonDurum ="İptal";
                hideSoftKeyboard();
                dialog.dismiss();
            }
        });




            dialog.show();

        return dialog;
    }

    protected void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from editAciklama, so the keyboard is hidden from the dialog's own
        // window.
        if(imm.isActive()){
            imm.hideSoftInputFromWindow(editAciklama.getWindowToken(), 0);
        }
    }
}

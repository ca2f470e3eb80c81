// Start command's host: brings up the back end's stand-in (KartelaServer) and starts the app's
// MainActivity in Robolectric, the host the app runs in here, then prints what the first screen
// shows. Run by the README's start command; not one of the tests (surefire's default includes skip it).
// With -Dkullanici and -Dsifre (and -Dadres, default http://127.0.0.1) it first fills the settings
// through the app's own AyarlarFormu, which then starts MainActivity and its login check.
package kartelastub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dranotra.thkartela.AyarlarFormu;
import com.dranotra.thkartela.MainActivity;
import com.dranotra.thkartela.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        KartelaServer.start();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String kullanici = System.getProperty("kullanici", "");
        AlertDialog earlier = null;
        int toasts = 0;
        if (kullanici.length() > 0) {
            ((MainActivity) main).AyarlarFormuClick(null);
            AyarlarFormu ayarlar = Robolectric.buildActivity(AyarlarFormu.class,
                    Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
            ((EditText) ayarlar.findViewById(R.id.txtAdres)).setText(System.getProperty("adres", "http://127.0.0.1"));
            ((EditText) ayarlar.findViewById(R.id.txtKulAdi)).setText(kullanici);
            ((EditText) ayarlar.findViewById(R.id.txtKulSifre)).setText(System.getProperty("sifre", ""));
            ayarlar.AyarlarKaydetClick(null);
            Intent next = Shadows.shadowOf(ayarlar).getNextStartedActivity();
            earlier = ShadowAlertDialog.getLatestAlertDialog();
            toasts = ShadowToast.shownToastCount();
            main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        }
        StringBuilder screen = new StringBuilder("== " + main.getClass().getSimpleName() + " ==\n");
        print(main.getWindow().getDecorView(), screen);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != earlier && dialog.isShowing()) {
            screen.append("[message] ").append(Shadows.shadowOf(dialog).getMessage()).append('\n');
        }
        if (ShadowToast.shownToastCount() > toasts) {
            screen.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.print(screen);
    }

    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(view instanceof android.widget.Button ? "[button] " : "").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), out);
        }
    }
}

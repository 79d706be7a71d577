// Stand-in for the rate-this-app dialog library (c.a.a.a): no store page can be rated here.
// It counts launches and, from the fifth on, asks once with three buttons; the listener gets the
// pressed button (0 rate, 1 later, 2 never).
package c.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public class a implements DialogInterface.OnClickListener {
    private final Activity activity;
    private f listener;

    public a(Activity activity) {
        this.activity = activity;
    }

    public a a(f listener) {
        this.listener = listener;
        return this;
    }

    public void a() {
        SharedPreferences prefs = activity.getSharedPreferences("app_rate", Activity.MODE_PRIVATE);
        int launches = prefs.getInt("launches", 0) + 1;
        prefs.edit().putInt("launches", launches).commit();
        if (launches >= 5 && !prefs.getBoolean("asked", false)) {
            prefs.edit().putBoolean("asked", true).commit();
            new AlertDialog.Builder(activity).setTitle("Rate this app")
                    .setPositiveButton("Rate", this).setNeutralButton("Later", this)
                    .setNegativeButton("Never", this).show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.a(which == DialogInterface.BUTTON_POSITIVE ? 0 : which == DialogInterface.BUTTON_NEUTRAL ? 1 : 2);
        }
    }
}

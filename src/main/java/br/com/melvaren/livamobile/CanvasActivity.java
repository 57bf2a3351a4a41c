/*
 * Hosts a single CanvasFragment full screen. onCreate copies the launch extras into a fresh
 * argument bundle. It adds the fragment only if none tagged "CanvasFragment" exists, so a retained
 * instance is reused after the activity is recreated. onDestroy asks the fragment to snapshot its
 * drawing so the next view can repaint it.
 */
package br.com.melvaren.livamobile;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

public class CanvasActivity extends AppCompatActivity {

    private CanvasFragment fragment;
    private Bundle args;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Recebe parametros via bundle através do Intent
        Bundle b = getIntent().getExtras();

        args = new Bundle();

        // Without extras the bundle stays empty, and the fragment then reads its defaults: 0 for
        // the ids and false for every flag.
        if (b != null) {
            args.putLong("id", b.getLong("id"));
            args.putBoolean("isRim", b.getBoolean("isRim"));
            args.putBoolean("isEdit", b.getBoolean("isEdit"));
            args.putBoolean("isSignature", b.getBoolean("isSignature"));
            args.putBoolean("isWebview", b.getBoolean("isWebview"));
            args.putBoolean("isTemplateImage", b.getBoolean("isTemplateImage"));
            args.putLong("rtId", b.getLong("rtId"));
        }

        setContentView(R.layout.activity_canvas);

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Because the fragment retains its instance, after recreation it is found here by tag,
        // keeping its arguments and captured drawing.
        fragment = (CanvasFragment) fragmentManager.findFragmentByTag("CanvasFragment");

        if(fragment == null) {

            fragment = new CanvasFragment();

            fragment.setArguments(args);

            fragmentManager.beginTransaction()
                    .add(fragment, "CanvasFragment")
                    .replace(R.id.canvas_frame, fragment)
                    .commit();

        }

        // Keeps the soft keyboard hidden while this screen is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    public void onBackPressed() {
        // Queues a pop for each back-stack entry, then runs the default back handling.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            super.onBackPressed();
        } else {
            for (int i = 0; i < count; i++) {
                getSupportFragmentManager().popBackStack();
            }
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        // The snapshot must be taken here, before the view goes away, so the retained fragment
        // holds the paths and bitmap when it is shown again.
        super.onDestroy();

        //Get canvas attributes to set its previous value
        fragment.getCanvasAtts();

    }

}

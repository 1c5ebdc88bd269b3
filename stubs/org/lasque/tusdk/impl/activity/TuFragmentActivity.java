// Stand-in for TuSDK 2.x's modal navigation activity (the host its helper component opens fragments in).
package org.lasque.tusdk.impl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.Window;

/**
 * Plain full-screen host for one {@link TuFragment}. The fragment instance is handed over in memory
 * (it carries listeners and bitmaps), so the activity never rebuilds fragments from saved state:
 * when the system recreates it, it closes instead. Declare it with
 * configChanges="orientation|screenSize|keyboardHidden" so a rotation does not recreate it.
 */
public class TuFragmentActivity extends FragmentActivity {

    private static final String TAG = "TuFragmentActivity";
    private static final String EXTRA_FRAGMENT_KEY = "tusdk_fragment_key";

    private static final SparseArray<TuFragment> PENDING = new SparseArray<>();
    private static int nextKey = 1;

    /** Intent that opens {@code fragment} in a new TuFragmentActivity. */
    public static Intent intentFor(Context context, TuFragment fragment) {
        int key;
        synchronized (PENDING) {
            key = nextKey++;
            PENDING.put(key, fragment);
        }
        Intent intent = new Intent(context, TuFragmentActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_KEY, key);
        return intent;
    }

    private static TuFragment take(int key) {
        synchronized (PENDING) {
            TuFragment fragment = PENDING.get(key);
            PENDING.remove(key);
            return fragment;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Saved fragment state is dropped on purpose: these fragments cannot be rebuilt from it.
        super.onCreate(null);
        TuFragment fragment = savedInstanceState == null ? take(getIntent().getIntExtra(EXTRA_FRAGMENT_KEY, 0)) : null;
        if (fragment == null) {
            Log.w(TAG, "no fragment to show, closing");
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();
    }
}

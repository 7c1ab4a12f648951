// Stand-in for the support library's AppCompatActivity (not AppCompat): a plain Activity, since
// AppCompat's own AAR needs its resources and theme linked, which this build does not do.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}

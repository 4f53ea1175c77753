// Stand-in: androidx AppCompatActivity (served only as an AAR); the platform Activity carries what the callers use.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}

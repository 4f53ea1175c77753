/*
 * Checks that a NetworkStatus read from an empty parcel starts in the unknown state and then
 * follows the device. After a refresh under an active Wi-Fi connection it differs from a fresh
 * unknown status. After a refresh with no active network it matches one again. The network state
 * comes from Robolectric's ConnectivityManager shadow, set before each refresh.
 */
package com.qiyukf.nimlib.stat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkStatusTest {

    @Test
    public void aStatusReadsTheDevicesNetworkAndNoNetworkIsUnknown() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Both statuses come from empty parcels; the second is never refreshed and serves as the
        // unknown reference.
        NetworkStatus status = EmptyNetworkStatus.CREATOR.createFromParcel(Parcel.obtain());
        NetworkStatus unknown = EmptyNetworkStatus.CREATOR.createFromParcel(Parcel.obtain());

        // `refresh` reads the shadowed active network set just above.
        status.refresh();
        assertFalse(status.isSameState(unknown));

        shadowOf(manager).setActiveNetworkInfo(null);           // flight mode
        status.refresh();
        assertTrue(status.isSameState(unknown));
    }
}

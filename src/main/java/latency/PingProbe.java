/*
 * Measures latency by running the system ping command once and timing the process from start to
 * exit. It returns the elapsed milliseconds if the output contains "bytes from ", and -1 on empty
 * output, a failed reply or any exception. Reports type 0.
 */
package latency;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import probe.Pinger;

public final class PingProbe extends Pinger {
    @Override
    public final int getType() {
        return 0;
    }

    @Override
    public final int ping(String url) {
        long start = 0;
        long end = 0;
        int result = -1;
        try {
            // the host is passed as a single argument so it cannot add options to the command
            String[] command = {"ping", "-c1", "-s1", "-w1", String.valueOf(url).trim()};
            start = System.currentTimeMillis();
            Process p = Runtime.getRuntime().exec(command);
            // The output is read only after the process exits, so the measured time includes
            // process startup as well as the round trip.
            p.waitFor();
            end = System.currentTimeMillis();
            InputStream iStream = p.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(iStream));
            StringBuilder builder = new StringBuilder();
            while (true) {
                String tempinfo = reader.readLine();
                if (tempinfo != null) {
                    builder.append(tempinfo);
                } else {
                    reader.close();
                    tempinfo = builder.toString().toLowerCase().trim();
                    if (TextUtils.isEmpty(tempinfo)) {
                        return -1;
                    }
                    String key = "bytes from ";
                    // The check uses > 0, so a match at the very start of the output is not
                    // counted.
                    boolean success = tempinfo.indexOf(key) > 0;
                    if (success) {
                        // Without a reply line the result stays -1.
                        result = (int) (end - start);
                    }
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}

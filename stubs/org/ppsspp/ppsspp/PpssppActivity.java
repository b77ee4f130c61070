// Stand-in for the emulator's activity (a host program, not rebuilt here): it shows the file Uri it was started with.
package org.ppsspp.ppsspp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PpssppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(String.valueOf(getIntent().getData()));
        setContentView(text);
    }
}

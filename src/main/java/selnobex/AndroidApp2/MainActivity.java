/*
 * Shows one TextView and passes it, with the server host and port from resources, to
 * AndroidAppAgent, whose test() then runs inside onCreate on the main thread.
 */
package selnobex.AndroidApp2;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.TextView;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textview1 = new TextView(this);
		setContentView(textview1);
		// Must come before test(): the lax policy keeps StrictMode from rejecting network calls on
		// the main thread.
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
		new AndroidAppAgent(getString(R.string.server_host), getResources().getInteger(R.integer.server_port), textview1).test();
	}
}

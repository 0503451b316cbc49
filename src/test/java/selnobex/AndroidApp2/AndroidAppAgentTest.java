/*
 * The first test needs a server answering at the resource host and port; the second uses a port
 * nothing listens on.
 */
package selnobex.AndroidApp2;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidAppAgentTest {
	@Test
	public void showsLatestTemperature() {
		// The content frame holds the view passed to setContentView, so child 0 is the TextView.
		ViewGroup content = Robolectric.setupActivity(MainActivity.class).findViewById(android.R.id.content);
		String shown = ((TextView) content.getChildAt(0)).getText().toString();
		System.out.println(shown);
		// (?s) lets .* cross newlines; the text must start with closed and end with connected.
		assertTrue(shown, shown.matches("(?s)closed\nHTTP/1.1 200 .*<value time=\"2026-12-16T12:00\\+09:00\">23.1</value>.*\nconnected\n"));
	}

	@Test
	public void failsToConnectWhereNothingListens() throws Exception {
		// Port 0 takes a free port from the system; closing it leaves no listener there.
		ServerSocket free = new ServerSocket(0);
		free.close();
		TextView textview1 = new TextView(RuntimeEnvironment.getApplication());
		assertEquals(-1, new AndroidAppAgent("localhost", free.getLocalPort(), textview1).test());
		assertEquals("fail connect\n", textview1.getText().toString());
	}
}

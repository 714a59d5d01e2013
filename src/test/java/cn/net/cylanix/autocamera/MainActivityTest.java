package cn.net.cylanix.autocamera;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void firstStartShowsTheDefaultInterval() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals("0", activity.daysInput.getText().toString());
		assertEquals("0", activity.hoursInput.getText().toString());
		assertEquals("0", activity.minutesInput.getText().toString());
		assertEquals("10", activity.secondsInput.getText().toString());
	}
}

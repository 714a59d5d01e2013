/*
 * Plain JUnit tests of PhotoItem: setPath splits a path at its last slash into directory and file
 * name, and equality depends only on the key.
 */
package cn.net.cylanix.autocamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class PhotoItemTest {

	@Test
	public void thePathSplitsAtTheLastSlash() {
		PhotoItem p = new PhotoItem();
		assertEquals("", p.getFullPath());
		p.setPath("/sdcard/autoCamera/20260101_120000.jpg");
		assertEquals("/sdcard/autoCamera/", p.getDirPath());
		assertEquals("20260101_120000.jpg", p.getFileName());
		assertEquals("/sdcard/autoCamera/20260101_120000.jpg", p.getFullPath());
		// A path with no slash leaves the earlier file name in place, as the next assertion shows.
		p.setPath("noslash.jpg");
		assertEquals("20260101_120000.jpg", p.getFileName());
	}

	@Test
	public void itemsAreEqualByKeyAlone() {
		PhotoItem a = new PhotoItem();
		a.setKey(7);
		a.setPath("/a/1.jpg");
		PhotoItem b = new PhotoItem();
		b.setKey(7);
		b.setPath("/b/2.jpg");
		assertEquals(a, b);
		b.setKey(8);
		assertNotEquals(a, b);
	}
}

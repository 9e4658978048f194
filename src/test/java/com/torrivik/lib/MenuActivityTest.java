/*
 * Checks through Launch.tab that the launcher's two tabs point at the guide and More activities
 * and that More gets the contact flag. It also checks that creating the launcher fills
 * HoleManager, so course 0, hole 1 resolves.
 */
package com.torrivik.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
	@Test
	public void startGivesGuideAndMoreTabsAndLoadsTheHoles() {
		Intent guide = Launch.tab("guide");
		assertEquals(YardageGuideActivity.class.getName(), guide.getComponent().getClassName());
		Intent more = Launch.tab("more");
		assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
		assertTrue(more.hasExtra(MoreActivity.EXTRA_SHOW_CONTACT));
		assertNotNull(HoleManager.getHole(0, 1));
	}
}

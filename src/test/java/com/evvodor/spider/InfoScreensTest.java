/*
 * Tests the about and terms screens. Each test starts the activity, waits for text that arrives
 * from the backend after start, checks what is shown, and presses the back image to confirm the
 * screen finishes. The last test makes the settings request fail and expects the connection
 * message with the loading indicator gone.
 */
package com.evvodor.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import org.junit.Test;

import backend.Backend;

public class InfoScreensTest extends BackendTest {

	@Test
	public void aboutShowsTheBackendText() {
		AboutUsActivity about = start(AboutUsActivity.class);
		TextView text = about.findViewById(R.id.textview3);
		// The text is filled in after start, so the test waits for a non-empty view rather than
		// reading it at once.
		waitFor(() -> text.getText().length() > 0);
		assertEquals("Spider hosts paid and free game tournaments.", text.getText().toString());
		about.findViewById(R.id.imageview1).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void termsShowStarredTextInBoldOnItsOwnLines() {
		TermsAndConditionActivity terms = start(TermsAndConditionActivity.class);
		TextView text = terms.findViewById(R.id.textview2);
		waitFor(() -> text.getText().length() > 0);
		String shown = text.getText().toString();
		assertTrue(shown, shown.startsWith("Fair play\nTeaming up"));
		Spanned spanned = (Spanned) text.getText();
		StyleSpan[] bold = spanned.getSpans(0, shown.length(), StyleSpan.class);
		assertEquals(2, bold.length);
		assertEquals("Fair play", shown.substring(spanned.getSpanStart(bold[0]), spanned.getSpanEnd(bold[0])));
		terms.findViewById(R.id.imageview1).performClick();
		assertTrue(terms.isFinishing());
	}

	@Test
	public void termsCloseTheirLoadingWhenTheRequestFails() {
		// A null body here is the failed-request case, unlike the error-page bodies used
		// elsewhere.
		Backend.fault("fetch_settings.php", null);
		start(TermsAndConditionActivity.class);
		waitForShown("Please Check Internet Connection");
		assertFalse(loading());
	}
}

/*
 * Checks the system message list and the feedback screen after a login in @Before. texts turns
 * each NoteInfo into "content@time", so a whole list is compared as one string. The message list
 * must show exactly the two seeded messages, newest first. Feedback of spaces only is refused with
 * a dialog, while real text is sent, shows up in the list and clears the box.
 */
package galdelia.so.account.android.note;

import static galdelia.so.account.android.TestSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import galdelia.so.account.android.TestSession;
import galdelia.so.com.android.R;

@RunWith(RobolectricTestRunner.class)
public class NoteScreensTest {

	@Before
	public void login() {
		TestSession.login(RuntimeEnvironment.getApplication());
	}

	private static ArrayList<String> texts(ArrayList<NoteInfo> items) {
		ArrayList<String> texts = new ArrayList<String>();
		for (NoteInfo n : items) {
			texts.add(n.Content + "@" + n.DateTime);
		}
		return texts;
	}

	@Test
	public void systemMessagesAreListed() throws InterruptedException {
		NoteListActivity notes = Robolectric.buildActivity(NoteListActivity.class, new Intent()).setup().get();
		assertTrue(await(() -> notes.adapter.getCount() == 2));
		assertEquals("[平台将于周日凌晨进行系统维护@2026-08-10 18:00:00, 您的司机认证已通过审核@2026-08-01 09:00:00]",
				texts(notes.mItems).toString());
	}

	@Test
	public void feedbackIsSentAndListedEmptyIsRefused() throws InterruptedException {
		AdviceListActivity advice = Robolectric.buildActivity(AdviceListActivity.class, new Intent()).setup().get();
		EditText box = (EditText) advice.findViewById(R.id.edit_content);
		// Whitespace alone must be refused just like an empty box.
		box.setText("  ");
		advice.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入反馈内容", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// nanoTime keeps the text unique, so the check cannot pass on feedback left by an earlier
		// run.
		String text = "夜间接单提示音太小 " + System.nanoTime();
		box.setText(text);
		advice.findViewById(R.id.btn_send).performClick();
		assertTrue(await(() -> texts(advice.mItems).toString().contains(text)));
		assertEquals("", box.getText().toString());
	}
}

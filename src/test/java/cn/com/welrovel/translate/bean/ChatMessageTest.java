/*
 * Checks the equals and hashCode of ChatMessage and ChatMessageTranslate through List.contains and
 * HashSet, varying one constructor argument at a time to show which take part. It also checks that
 * a ChatMessageTranslate survives being parcelled inside an Intent.
 */
package cn.com.welrovel.translate.bean;

import android.content.Intent;
import android.os.Parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Equality as the chat lists use it (contains) to keep an answer from being shown twice, also for
 * entries whose id is not set yet; a translation entry crosses an intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest {

	@Test
	public void chatMessageIsTheSameEntryForTheSameIdAndMsgType() {
		List<ChatMessage> list = Arrays.asList(new ChatMessage("7", "2024-01-01 10:00:00", "译文", 0, false));
		// Same id and the same fourth argument (0) match despite a different time, content and
		// flag; changing the fourth argument or the id breaks the match.
		assertTrue(list.contains(new ChatMessage("7", "2024-01-02 11:00:00", "别的内容", 0, true)));
		assertFalse(list.contains(new ChatMessage("7", "2024-01-01 10:00:00", "译文", 1, false)));
		assertFalse(list.contains(new ChatMessage("8", "2024-01-01 10:00:00", "译文", 0, false)));
	}

	@Test
	public void chatMessageTranslateAlsoWeighsIsVoice() {
		List<ChatMessageTranslate> list = Arrays.asList(new ChatMessageTranslate("7", "译文", "t", false, 1, 0));
		// Content, time and the fifth argument (1 against 3) are ignored, while the boolean and
		// the last int count.
		assertTrue(list.contains(new ChatMessageTranslate("7", "别的内容", "t2", false, 3, 0)));
		assertFalse(list.contains(new ChatMessageTranslate("7", "译文", "t", true, 1, 0)));
		assertFalse(list.contains(new ChatMessageTranslate("7", "译文", "t", false, 1, 1)));
		assertFalse(list.contains(new ChatMessageTranslate("8", "译文", "t", false, 1, 0)));
	}

	@Test
	public void entriesWithoutAnIdCompareAndHash() {
		List<ChatMessage> list = Arrays.asList(new ChatMessage("7", "2024-01-01 10:00:00", "译文", 0, false));
		// An entry built without an id never equals one with id 7.
		assertFalse(list.contains(new ChatMessage("译文", 0)));
		// Two id-less entries with the same msg type are one set member despite different content,
		// so their hash and equals agree.
		assertTrue(new HashSet<>(Arrays.asList(new ChatMessage("译文", 0))).contains(new ChatMessage("别的", 0)));
		List<ChatMessageTranslate> translations = Arrays.asList(new ChatMessageTranslate("7", "译文", "t", false, 1, 0));
		assertFalse(translations.contains(new ChatMessageTranslate()));
		assertTrue(new HashSet<>(Arrays.asList(new ChatMessageTranslate())).contains(new ChatMessageTranslate()));
	}

	@Test
	public void chatMessageTranslateCrossesAnIntent() {
		ChatMessageTranslate m = new ChatMessageTranslate("7", "译文", "2024-01-01 10:00:00", false, 1, 1);
		m.setType(1);
		m.setFromSubJid("jid");
		Parcel p = Parcel.obtain();
		// Writing the whole Intent and reading it back forces the extra through its Parcelable
		// code, as a hand-over between screens would.
		new Intent().putExtra("m", m).writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent back = Intent.CREATOR.createFromParcel(p);
		// Lets the extras bundle find ChatMessageTranslate when it unparcels the extra.
		back.setExtrasClassLoader(ChatMessageTranslate.class.getClassLoader());
		ChatMessageTranslate c = back.getParcelableExtra("m");
		// type and fromSubJid came from setters, so this checks that fields outside the
		// constructor are parcelled too.
		assertEquals(1, c.getType());
		assertEquals("译文", c.getContent());
		assertEquals("2024-01-01 10:00:00", c.getTime());
		assertEquals("jid", c.getFromSubJid());
		assertEquals(1, c.getMsgType());
	}
}

package cn.com.welrovel.translate.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Equality as the chat lists use it (contains) to keep an answer from being shown twice. */
public class ChatMessageTest {

	@Test
	public void chatMessageIsTheSameEntryForTheSameIdAndMsgType() {
		List<ChatMessage> list = Arrays.asList(new ChatMessage("7", "2024-01-01 10:00:00", "译文", 0, false));
		assertTrue(list.contains(new ChatMessage("7", "2024-01-02 11:00:00", "别的内容", 0, true)));
		assertFalse(list.contains(new ChatMessage("7", "2024-01-01 10:00:00", "译文", 1, false)));
		assertFalse(list.contains(new ChatMessage("8", "2024-01-01 10:00:00", "译文", 0, false)));
	}

	@Test
	public void chatMessageTranslateAlsoWeighsIsVoice() {
		List<ChatMessageTranslate> list = Arrays.asList(new ChatMessageTranslate("7", "译文", "t", false, 1, 0));
		assertTrue(list.contains(new ChatMessageTranslate("7", "别的内容", "t2", false, 3, 0)));
		assertFalse(list.contains(new ChatMessageTranslate("7", "译文", "t", true, 1, 0)));
		assertFalse(list.contains(new ChatMessageTranslate("7", "译文", "t", false, 1, 1)));
		assertFalse(list.contains(new ChatMessageTranslate("8", "译文", "t", false, 1, 0)));
	}
}

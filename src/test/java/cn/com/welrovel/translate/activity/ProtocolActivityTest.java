package cn.com.welrovel.translate.activity;

import android.widget.TextView;

import cn.com.welrovel.translate.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The agreement screen shows the agreement text. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {

	@Test
	public void showsTheAgreement() {
		ProtocolActivity screen = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
		assertEquals(screen.getString(R.string.protocol),
				((TextView) screen.findViewById(R.id.tvContent)).getText().toString());
	}
}

/*
 * Checks how the growth-post adapter reads its JSON. A "null" comment or picture list counts as
 * nothing, the picture list is read under the keys "1", "2" and so on, and a post whose pictures
 * do not start at "1" is left out. The post helper builds one post with the given comment and
 * picture strings. The test renders each row and joins its like count, comment count and picture
 * URLs.
 */
package com.peldevik.seebaby.playVideo.Adapter;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.peldevik.seebaby.playVideo.R.id.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GrowListViewAdapterTest {

	/**
	 * The comments and pictures are spliced in raw as single-quoted values, so they must not
	 * contain a single quote.
	 */
	private static String post(String comments, String pictures) {
		return "{'t_cid':'1','t_classid':'101','t_comment':'" + comments + "','t_like':'null','t_picurl':'" + pictures
				+ "','t_publish':'1','t_time':'2024-09-03 10:15:00','t_name':'王老师','t_context':'折纸'}";
	}

	@Test
	public void nullListsCountNothingAndPicturesAreReadUnderTheirNumbers() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GrowListViewAdapter adapter = new GrowListViewAdapter(activity, "{'grow':[" + post("null", "null") + ","
				+ post("[{\"name\":\"a\",\"info\":\"好\",\"id\":\"9\"}]", "[{\"1\":\"http://h/a.png\"},{\"2\":\"http://h/b.png\"}]")
				+ "," + post("null", "[{\"2\":\"http://h/c.png\"}]") + "]}");
		// the third post's only picture is not under "1": the reading stops there
		assertEquals(2, adapter.getCount());
		// Each entry is the like count, then the comment count, then the URL of every picture in
		// the row's grid.
		String[] shown = new String[2];
		for (int i = 0; i < 2; i++) {
			View row = adapter.getView(i, null, null);
			ListAdapter pictures = ((GridView) row.findViewById(grow_gridview)).getAdapter();
			shown[i] = ((TextView) row.findViewById(add_num_like)).getText() + " "
					+ ((TextView) row.findViewById(add_num_comment)).getText();
			for (int j = 0; j < pictures.getCount(); j++)
				shown[i] += " " + ((ImageAndText) pictures.getItem(j)).getUrl();
		}
		// The first post shows 0 likes and 0 comments with no pictures. The second shows one
		// comment and both pictures in key order.
		assertEquals("0 0|0 1 http://h/a.png http://h/b.png", shown[0] + "|" + shown[1]);
	}
}

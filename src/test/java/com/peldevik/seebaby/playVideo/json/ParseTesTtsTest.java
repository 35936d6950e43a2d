/*
 * Parses JSON into a ParseTesTts and an ESinfoSchema that already hold values. Keys absent from
 * the second parse keep their earlier values, and a null sname keeps the earlier name. ecp and the
 * camera list are read into an entry that has a name, but not into one with neither sname nor eip.
 */
package com.peldevik.seebaby.playVideo.json;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ParseTesTtsTest {

	@Test
	public void absentOrNullKeysKeepEarlierValuesAndPortsAndCamerasNeedANameOrAddress() throws Exception {
		ParseTesTts p = new ParseTesTts();
		p.parseJson("{'ts':[{'tip':'t','tcp':1,'tsp':2}],'es':[{'sname':'S','eip':'','nid':'N','class':7,"
				+ "'ecp':3,'cam':[{'cid':4,'cname':'c'}]}],'user':'u','type':1}");
		// The second package holds only ts. tsp null reads as 0, while user, type and es, absent
		// here, keep the first parse's values.
		p.parseJson("{'ts':[{'tip':'t2','tsp':null}]}");
		assertEquals("t2", p.ts.get(0).tip);
		assertEquals(0, p.ts.get(0).tsp);
		assertEquals("u", p.useralais);
		assertEquals(1, p.ntype);
		assertEquals(1, p.esCount);

		ESinfoSchema es = p.es.get(0);
		// ecp and cam are read because the entry still holds sname S. The new two-camera list
		// replaces the old one.
		es.parseJson(new JSONObject("{'sname':null,'ecp':5,'cam':[{'cid':6,'cname':null},{'cid':8}]}"));
		assertEquals("S", es.sname);
		assertEquals(7, es.classid);
		assertEquals(5, es.ecp);
		assertEquals(2, es.camCount);
		assertEquals(8, es.cam.get(1).cid);
		// A null cname gives null, not the earlier c.
		assertNull(es.cam.get(0).cname);

		// nid alone is neither a name nor an address, so ecp and cam are skipped.
		ESinfoSchema bare = new ESinfoSchema().parseJson(new JSONObject("{'nid':'N','ecp':5,'cam':[{'cid':6}]}"));
		assertEquals(0, bare.ecp);
		assertEquals(0, bare.camCount);
		assertNull(bare.cam);
	}
}

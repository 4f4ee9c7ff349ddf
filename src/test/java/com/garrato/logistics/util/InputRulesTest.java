/*
 * Checks the input validators by boundary cases, and checks the bundled area and car assets for
 * their leading "any" entries and complete lookup tables. DeviceRunner and RuntimeEnvironment
 * supply the application whose assets SpaceDataDeal and the XML handlers read.
 */
package com.garrato.logistics.util;

import android.content.Context;

import com.garrato.logistics.util.xmlparser.CarLengthXmlParserHandler;
import com.garrato.logistics.util.xmlparser.CarTypeXmlParserHandler;
import com.garrato.logistics.util.xmlparser.SpaceDataDeal;

import org.junit.Test;
import org.junit.runner.RunWith;
import devicehost.DeviceRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(DeviceRunner.class)
public class InputRulesTest {

	@Test
	public void inputChecks() {
		// Phone numbers: 11 digits starting with 13 pass, while 10 digits, a 12 start or a leading
		// space fail, so no trimming is done.
		assertTrue(InputCheckUtil.isPhoneNumberValid("13912345678"));
		assertFalse(InputCheckUtil.isPhoneNumberValid("1391234567"));
		assertFalse(InputCheckUtil.isPhoneNumberValid("12912345678"));
		assertFalse(InputCheckUtil.isPhoneNumberValid(" 13912345678"));
		// Password length bounds are 6 and 20 inclusive: 6 and 20 pass, 5 and 21 fail.
		assertTrue(InputCheckUtil.isPsdValid("123456"));
		assertTrue(InputCheckUtil.isPsdValid("12345678901234567890"));
		assertFalse(InputCheckUtil.isPsdValid("12345"));
		assertFalse(InputCheckUtil.isPsdValid("123456789012345678901"));
		// Plates: one or two letters before five digits pass, while empty, four digits, a digit
		// first, or seven digits fail.
		assertTrue(InputCheckUtil.isCarNumValid("A12345"));
		assertTrue(InputCheckUtil.isCarNumValid("AD12345"));
		assertFalse(InputCheckUtil.isCarNumValid(""));
		assertFalse(InputCheckUtil.isCarNumValid("A1234"));
		assertFalse(InputCheckUtil.isCarNumValid("112345"));
		assertFalse(InputCheckUtil.isCarNumValid("A1234567"));
	}

	@Test
	public void areaDataHasSentinelsAndNoMissingArrays() {
		SpaceDataDeal data = new SpaceDataDeal(RuntimeEnvironment.getApplication());
		// initProvinceDatas fills the arrays and maps that the getters return, so it must run
		// first.
		data.initProvinceDatas();
		String[] provinces = data.getmProvinceDatas();
		Map<String, String[]> cities = data.getmCitisDatasMap();
		Map<String, String[]> districts = data.getmDistrictDatasMap();
		assertEquals("全国", provinces[0]);
		assertTrue(provinces.length > 1);
		for (String province : provinces) {
			String[] list = cities.get(province);
			assertNotNull(province, list);
			// 全国 is the one province exempt from starting with 全省, but it still needs a city
			// array.
			if (!province.equals("全国")) {
				assertEquals("全省", list[0]);
				assertTrue(list.length > 1);
			}
			for (String city : list) {
				assertNotNull(city, districts.get(city));
				// Every city, 全省 and -- included, must map to a district array; only real cities
				// must start with 全市.
				if (!city.equals("全省") && !city.equals("--")) {
					assertEquals("全市", districts.get(city)[0]);
				}
			}
		}
	}

	@Test
	public void carListsStartWithAny() throws Exception {
		List<String> lengths = parse("car_length_data.xml", new CarLengthXmlParserHandler());
		assertEquals("不限", lengths.get(0));
		// Skips the leading 不限; the rest must be digits and dots followed by 米, such as 4.2米.
		for (String length : lengths.subList(1, lengths.size())) {
			assertTrue(length, length.matches("[0-9.]+米"));
		}
		// Car type entries hold #-separated fields, and the first field of the first entry must be
		// 不限.
		assertEquals("不限", parse("car_type_data.xml", new CarTypeXmlParserHandler()).get(0).split("#")[0]);
	}

	/**
	 * Passing a CarTypeXmlParserHandler here compiles only because it is a
	 * CarLengthXmlParserHandler subtype; getDataList returns what the handler collected during
	 * parse.
	 */
	private List<String> parse(String asset, CarLengthXmlParserHandler handler) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		InputStream input = context.getAssets().open(asset);
		SAXParserFactory.newInstance().newSAXParser().parse(input, handler);
		input.close();
		return handler.getDataList();
	}
}

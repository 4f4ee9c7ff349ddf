/*
 * End-to-end Robolectric tests of the Mine section, run against the service. They cover the
 * profile and main routes, my goods with local filters, detail and quotes, and quote invitations
 * turned into an order. They also cover an admin's group SMS and quote upkeep, admin logout,
 * favourites, and messages by read state. Data is created through service calls, screens are
 * driven by clicks, typing and picker wheels, and results are checked both in the shown text and
 * in the service's own lists. next and result take the screen that a click started, so each step
 * follows the one before. The helpers at the end publish goods, add cars and quotes, and locate
 * pager pages and shown rows.
 */
package com.garrato.logistics;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.garrato.logistics.model.GoodItem;
import com.garrato.logistics.ui.home.HomeActivity;
import com.garrato.logistics.ui.home.detail.TruckDetailActivity;
import com.garrato.logistics.ui.home.mine.Bao_jiaActivity;
import com.garrato.logistics.ui.home.mine.CreateOrderActivity;
import com.garrato.logistics.ui.home.mine.LiuyYanActivity;
import com.garrato.logistics.ui.home.mine.MyGoodActivity;
import com.garrato.logistics.ui.home.mine.MyGoodActivity_detal;
import com.garrato.logistics.ui.home.mine.PersonInfoActivity;
import com.garrato.logistics.ui.home.mine.SendLiuYanActivity;
import com.garrato.logistics.ui.home.mine.SettingActivity;
import com.garrato.logistics.ui.home.mine.messagesend.message_activity;
import com.garrato.logistics.ui.home.mine.myzyxl.add_xl;
import com.garrato.logistics.ui.home.mine.myzyxl.edit_xl;
import com.garrato.logistics.ui.home.mine.myzyxl.shoucang_act;
import com.garrato.logistics.ui.home.mine.myzyxl.zyxl_list;
import com.garrato.logistics.ui.home.mine.weihubaojia_add_jiage;
import com.garrato.logistics.ui.home.receiver.RecevierListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTestBase {
	/**
	 * A fixed phone, so one admin account is reused across runs.
	 */
	private static final String ADMIN = "13800000000";

	/**
	 * Registers the admin (type 2) only when signing in fails, then signs in and returns the token
	 * that later service calls use.
	 */
	private static String signInAdmin() throws Exception {
		if (!loginOk(ADMIN, "123456")) register(ADMIN, "123456", 2);
		return signIn(ADMIN, "123456");
	}

	// ---- job 15, 16: Mine page, person info, main routes ----
	@Test
	public void minePageShowsUserAndMainRoutesAreListedAddedEditedDeleted() throws Exception {
		String phone = newPhone();
		register(phone, "123456", 1);
		signIn(phone, "123456");
		HomeActivity home = home(R.id.mine);
		// The Mine tab shows the new user's phone as the customer name.
		waitUntil(() -> text(home, R.id.CustomerName).equals(phone));
		assertTrue(text(home, R.id.StrCode).startsWith("邀请码：YQ"));

		click(home.findViewById(R.id.ll_person));
		PersonInfoActivity info = next(home, PersonInfoActivity.class);
		waitUntil(() -> text(info, R.id.et_phone).equals(phone));
		click(info.findViewById(R.id.zyxl));
		zyxl_list routes = next(info, zyxl_list.class);
		// but_view becoming visible marks the route list as loaded.
		waitUntil(() -> routes.findViewById(R.id.but_view).getVisibility() == View.VISIBLE);

		click(routes.findViewById(R.id.addxl));
		result(routes, add_xl.class, add -> {
			// Saving before any start place is picked must be refused with a prompt.
			click(title(add, R.id.title).getmRightTextView());
			assertEquals("请选择线路出发地", toast());
			click(add.findViewById(R.id.tv_start_space));
			wheels(add, PLACE, 3, 1, 1);
			click(add.findViewById(R.id.tv_end_space));
			// The district index 0 leaves the district out, as the check that follows shows with
			// 湖南省-长沙市.
			wheels(add, PLACE, 5, 1, 0);
			assertEquals("湖南省-长沙市", text(add, R.id.tv_end_space));
			click(title(add, R.id.title).getmRightTextView());
		});
		// The title's right image is a second way into the add screen.
		click(title(routes, R.id.title).getmRightImageView());
		result(routes, add_xl.class, add -> {
			click(add.findViewById(R.id.tv_start_space));
			wheels(add, PLACE, 4, 1, 0);
			click(add.findViewById(R.id.tv_end_space));
			wheels(add, PLACE, 1, 1, 2);
			click(title(add, R.id.title).getmRightTextView());
		});
		ListView lv = list(routes, R.id.refresh_listview_mine_zyxl);
		waitUntil(() -> count(lv) == 2);
		// seen joins the row texts with '|'. The route added last is listed first.
		shows(lv, "浙江省杭州市| → |北京市北京市西城区|编辑|删除|广东省广州市天河区| → |湖南省长沙市");

		// child counts data positions, so index 1 is the first route added, the one from
		// Guangzhou.
		click(child(lv, 1).findViewById(R.id.edit));
		result(routes, edit_xl.class, edit -> {
			click(edit.findViewById(R.id.tv_end_space));
			wheels(edit, PLACE, 2, 1, 0);
			click(title(edit, R.id.title).getmRightTextView());
		});
		waitUntil(() -> seen(lv).contains("上海市上海市"));
		// The full text proves that only the edited row changed and that the order is kept.
		assertEquals("浙江省杭州市| → |北京市北京市西城区|编辑|删除|广东省广州市天河区| → |上海市上海市|编辑|删除", seen(lv));

		click(child(lv, 0).findViewById(R.id.dell));
		// The delete waits for confirmation, given here through the positive button of the latest
		// dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> count(lv) == 1);
		// The service agrees: the one route left is the edited one, now ending in 上海市.
		JSONArray left = call("user_mainline_list", "token", prefs().getString("token", "")).getJSONArray("list");
		assertEquals(1, left.length());
		assertEquals("上海市", left.getJSONObject(0).getString("DestinationProvince"));
	}

	// ---- job 17: my goods, local filters, detail, its quotes, group SMS refused to a plain user ----
	@Test
	public void myGoodsFilterByPlacesAndDateShowDetailAndQuotes() throws Exception {
		String me = newUser();
		goods(me, "广东省-广州市-天河区", "湖南省-长沙市-芙蓉区", day(2), "钢材");
		goods(me, "广东省-深圳市-福田区", "上海市-上海市-黄浦区", day(3), "家具");
		// Two of the goods start in Guangzhou and two load on day 3; only 水果 is both. Two carriers
		// then quote on it.
		String fruit = goods(me, "广东省-广州市-越秀区", "北京市-北京市-东城区", day(3), "水果");
		String carrier = register(newPhone(), "123456", 1);
		quote(carrier, fruit, car(carrier, "12345", "王师傅", "广州市"), "3000");
		quote(carrier, fruit, car(carrier, "67890", "李师傅", "广州市"), "3200");

		HomeActivity home = home(R.id.mine);
		click(home.findViewById(R.id.mine_good));
		MyGoodActivity my = next(home, MyGoodActivity.class);
		ListView lv = list(my, R.id.refresh_listview_mine_good);
		waitUntil(() -> count(lv) == 3);
		click(my.findViewById(R.id.sele_start_space));
		// Filtering is local, so the count changes with no wait. 广东省-广州市 keeps the two goods from
		// there.
		wheels(my, PLACE, 3, 1, 0);
		assertEquals(2, count(lv));
		click(my.findViewById(R.id.sele_loading_time));
		// Loading-time index 3 leaves the one Guangzhou goods that loads on day(3).
		wheels(my, new int[]{R.id.id_loading_time}, 3);
		assertEquals(1, count(lv));
		shows(lv, "广东省广州市越秀区 - 北京市北京市东城区|" + day(3) + "|水果  10吨  不限|发布中");

		click(child(lv, 0).findViewById(R.id.line));
		MyGoodActivity_detal detail = next(my, MyGoodActivity_detal.class);
		assertEquals("水果", text(detail, R.id.et_good_name));
		assertEquals("高栏车", text(detail, R.id.tv_car_type)); // read-only: the pickers' handlers live in PublishGoodsActivity
		assertFalse(detail.findViewById(R.id.tv_car_type).isEnabled() || detail.findViewById(R.id.tv_car_type_length).isEnabled());
		// A plain user (type 1) is refused group SMS with a prompt.
		click(child(lv, 0).findViewById(R.id.qunfa));
		assertEquals("该功能只对认证用户开放，请到主界面进行认证", toast());

		click(child(lv, 0).findViewById(R.id.btn_baojia));
		Bao_jiaActivity bao = next(my, Bao_jiaActivity.class);
		// Page 0 of the quotes screen lists the quotes received on this goods.
		ListView offers = list(page(bao, 0));
		waitUntil(() -> count(offers) == 2);
		shows(offers, "司机:李师傅");
		shows(offers, "3200元");
		shows(offers, "3000元");
	}

	// ---- job 18: invitations to quote (ignore one); a received quote becomes an order with a picked receiver ----
	@Test
	public void quoteRecordsIgnoreAnInvitationAndOrderAReceivedQuote() throws Exception {
		String me = newUser();
		String mine = goods(me, "广东省-广州市-天河区", "湖南省-长沙市-芙蓉区", day(1), "钢材");
		String truck = call("publishcar", "token", me, "Origin", "广东省-广州市-", "Destination", "湖南省--", "LoadStartTime", day(1),
				"LoadTimeType", "0", "ShareCar", "2", "Remark", "", "CarID", car(me, "11111", "赵师傅", "广州市"), "ExpectFare", "2000").getString("carinfoid");
		// The second user is type 2. It invites the first user's truck to quote on two goods and
		// quotes 4100 on the first user's goods.
		String other = register(newPhone(), "123456", 2);
		String g1 = goods(other, "浙江省-杭州市-", "上海市-上海市-", day(2), "茶叶"), g2 = goods(other, "湖南省-长沙市-", "北京市-北京市-", day(2), "大米");
		// GoodsIDs holds the ids, each ending in ';'.
		call("invitequota_add", "token", other, "CarInfoID", truck, "GoodsIDs", g1 + ";" + g2 + ";");
		quote(other, mine, car(other, "22222", "钱师傅", "长沙市"), "4100");
		call("receiver_add", "token", me, "DriverName", "张三", "Mobile", "13700000001", "Contact", "", "Address", "长沙芙蓉路1号");
		call("receiver_add", "token", me, "DriverName", "李四", "Mobile", "13700000002", "Contact", "", "Address", "长沙五一路2号");

		HomeActivity home = home(R.id.mine);
		click(home.findViewById(R.id.yaoqing));
		Bao_jiaActivity invites = next(home, Bao_jiaActivity.class);
		ListView il = list(page(invites, 0));
		waitUntil(() -> count(il) == 2);
		// The newer invitation, 大米, comes first, with the date shown using '/' instead of '-'.
		shows(il, "湖南省长沙市 - 北京市北京市|" + day(2).replace('-', '/') + "|大米  10吨");
		// On an invitation row this button ignores the invitation, leaving only 茶叶.
		click(child(il, 0).findViewById(R.id.btn_to_order));
		waitUntil(() -> "忽略成功".equals(toast()) && count(il) == 1);
		shows(il, "茶叶");

		click(home.findViewById(R.id.mine_good));
		MyGoodActivity my = next(home, MyGoodActivity.class);
		ListView gl = list(my, R.id.refresh_listview_mine_good);
		waitUntil(() -> count(gl) == 1);
		click(child(gl, 0).findViewById(R.id.btn_baojia));
		Bao_jiaActivity bao = next(my, Bao_jiaActivity.class);
		ListView offers = list(page(bao, 0));
		waitUntil(() -> count(offers) == 1);
		// On a received quote the same button id opens order creation.
		click(child(offers, 0).findViewById(R.id.btn_to_order));
		result(bao, CreateOrderActivity.class, order -> {
			// The first receiver added is filled in by default.
			waitUntil(() -> text(order, R.id.tv_contact).equals("张三  13700000001"));
			click(order.findViewById(R.id.tv_contact));
			result(order, RecevierListActivity.class, pick -> {
				ListView rl = list(pick, R.id.lv_recevier_list);
				waitUntil(() -> count(rl) == 2);
				// The pick is made at adapter position 1. The order screen must then show the
				// other receiver.
				rl.performItemClick(child(rl, 0), 1, 0);
			});
			assertEquals("李四  13700000002", text(order, R.id.tv_contact));
			click(order.findViewById(R.id.btn_order));
			waitUntil(() -> "已生成订单".equals(toast()));
		});
		// Creating the order also finishes the quotes screen.
		assertTrue(bao.isFinishing());
		// The newest order carries the picked receiver and the quoted fare, 4100.
		JSONObject o = call("order_list", "token", me).getJSONArray("list").getJSONObject(0);
		assertEquals("李四", o.getString("ReceiverName"));
		assertEquals("4100", o.getString("FinalFare"));
	}

	// ---- jobs 17, 18 for an admin: group SMS from my goods; maintain a carrier's quote on them ----
	@Test
	public void adminSendsGoodsBySmsAndMaintainsQuotes() throws Exception {
		String admin = signInAdmin();
		String fruit = goods(admin, "广东省-广州市-天河区", "湖南省-长沙市-芙蓉区", day(1), "水果");
		// A carrier's car in 广州市 gives the admin a carrier whose price can be maintained.
		car(register(newPhone(), "123456", 1), "33333", "孙师傅", "广州市");

		HomeActivity home = home(R.id.mine);
		click(home.findViewById(R.id.mine_good));
		MyGoodActivity my = next(home, MyGoodActivity.class);
		ListView gl = list(my, R.id.refresh_listview_mine_good);
		waitUntil(() -> count(gl) > 0);
		click(child(gl, 0).findViewById(R.id.qunfa));
		message_activity sms = next(my, message_activity.class);
		// The SMS text is built from the goods. It shows cities without provinces and the weight
		// 10, volume 20 and fare 2800 that the goods helper sets.
		assertEquals("出发地：广州市,目的地：长沙市,货品：水果,重约：10吨,体积约：20（m³）,期望价位：2800元左右", text(sms, R.id.nr));

		click(child(gl, 0).findViewById(R.id.btn_baojia));
		Bao_jiaActivity bao = next(my, Bao_jiaActivity.class);
		// For an admin, page 1 of the quotes screen lists carriers.
		ListView cars = list(page(bao, 1));
		waitUntil(() -> count(cars) > 0);
		shows(child(cars, 0), "孙师傅|拨打电话|粤A33333|高栏车|9.6米|20吨|广东省广州市|元|维护报价");
		click(child(cars, 0).findViewById(R.id.wh));
		result(bao, weihubaojia_add_jiage.class, w -> {
			// Saving with no price is refused first.
			click(title(w, R.id.titleBar).getmRightTextView());
			assertEquals("请填写价格", toast());
			type(w, R.id.jg, "3000");
			type(w, R.id.bz, "含税");
			click(title(w, R.id.titleBar).getmRightTextView());
			waitUntil(() -> "保存成功".equals(toast()));
		});
		// Back on the list, the carrier row shows the new price and remark.
		waitUntil(() -> count(cars) > 0 && seen(child(cars, 0)).contains("3000元|含税"));
		// This action takes the goods id inside its name.
		JSONObject q = call("quotagoods_list&id=" + fruit, "token", admin).getJSONArray("list").getJSONObject(0);
		assertEquals("3000", q.getString("CarFare"));
		assertEquals("孙师傅", q.getString("DriverName"));
	}

	@Test
	public void adminLogOutDropsAdminRights() throws Exception {
		signInAdmin();
		// Signing in as admin stores the iscusadmin flag.
		assertTrue(prefs().getBoolean("iscusadmin", false));
		click(mine(SettingActivity.class, R.id.btn_entry_setting).findViewById(R.id.btn_logout));
		// The default is true, so this passes only if the key is still present and stored as
		// false. Removing the key would fail the check.
		assertFalse(prefs().getBoolean("iscusadmin", true));
	}

	@Test
	public void goodsDetailBackArrowCloses() {
		MyGoodActivity_detal detail = open(MyGoodActivity_detal.class,
				new Intent(RuntimeEnvironment.getApplication(), MyGoodActivity_detal.class).putExtra("data", new GoodItem()));
		click(title(detail, R.id.titleBar).getmLeftImageView());
		assertTrue(detail.isFinishing());
	}

	// ---- job 19: favourites list, open the truck, un-star the goods ----
	@Test
	public void favouritesOpenTheTruckAndUnstarTheGoods() throws Exception {
		String me = newUser(), phone = newPhone(), other = register(phone, "123456", 1);
		String coal = goods(other, "湖南省-株洲市-", "浙江省-宁波市-", day(4), "煤炭");
		String truck = call("publishcar", "token", other, "Origin", "湖南省-长沙市-", "Destination", "广东省-深圳市-", "LoadStartTime", day(5),
				"LoadTimeType", "1", "ShareCar", "2", "Remark", "", "CarID", car(other, "44444", "周师傅", "长沙市"), "ExpectFare", "1800").getString("carinfoid");
		call("user_favorite_add", "token", me, "Type", "0", "RelatedID", coal);
		// The user stars both items: Type 0 for the goods and Type 1 for the truck.
		call("user_favorite_add", "token", me, "Type", "1", "RelatedID", truck, "ID", "0");

		HomeActivity home = home(R.id.mine);
		click(home.findViewById(R.id.shoucang));
		shoucang_act fav = next(home, shoucang_act.class);
		ListView lv = list(fav, R.id.refresh_listview_mine_sc);
		waitUntil(() -> count(lv) == 2);
		// LoadTimeType 1 shows as 下午 and 0 as 上午. The truck, starred last, is listed first.
		shows(lv, "湖南省长沙市 - 广东省深圳市|" + day(5).replace('-', '/') + "下午|高栏车  20吨  9.6米|" + phone + "|车源");
		shows(lv, "湖南省株洲市 - 浙江省宁波市|" + day(4).replace('-', '/') + "上午|煤炭  10吨  不限|" + phone + "|货源");

		// Row 0 is the truck, and opening it must show its plate.
		click(child(lv, 0).findViewById(R.id.my_line));
		TruckDetailActivity t = next(fav, TruckDetailActivity.class);
		waitUntil(() -> seen(t.getWindow().getDecorView()).contains("粤A44444"));

		// Un-starring the goods leaves only the truck in the service's favourites.
		click(child(lv, 1).findViewById(R.id.btn_sc));
		waitUntil(() -> "取消收藏".equals(toast()));
		JSONArray left = call("user_favorite_list", "token", me).getJSONArray("list");
		assertEquals(1, left.length());
		assertEquals(truck, left.getJSONObject(0).getString("RelatedID"));
	}

	// ---- job 20: messages by read state, read one and reply ----
	@Test
	public void messagesFilterReadAndReply() throws Exception {
		String me = newUser(), other = register(newPhone(), "123456", 1);
		String mine = goods(me, "广东省-佛山市-", "湖南省-长沙市-", day(1), "瓷砖");
		// The user's customer id is read back from goods the user published.
		String myId = call("public_goodsdetail", "id", mine).getJSONArray("list").getJSONObject(0).getString("CustomerID");
		call("message_add", "token", other, "ToCustomerID", myId, "ParentID", "0", "Content", "你好，货还在吗？");
		call("message_add", "token", other, "ToCustomerID", myId, "ParentID", "0", "Content", "请问运费多少？");

		HomeActivity home = home(R.id.mine);
		click(home.findViewById(R.id.liuyan));
		LiuyYanActivity ly = next(home, LiuyYanActivity.class);
		ListView lv = list(ly, R.id.lv_recevier_list);
		waitUntil(() -> count(lv) == 2);
		// weidu filters to unread. Both messages are unread, the newer first.
		ly.findViewById(R.id.weidu).performClick();
		waitUntil(() -> count(lv) == 2);
		shows(lv, "请问运费多少？");
		// Opening the first row marks it read and opens the reply screen.
		click(child(lv, 0).findViewById(R.id.fulayout));
		result(ly, SendLiuYanActivity.class, send -> {
			type(send, R.id.edittext, "好的");
			click(send.findViewById(R.id.pingjia));
			// A two-character reply is refused, because replies must be 5 to 200 characters.
			assertEquals("请输入留言5到200字", toast());
			type(send, R.id.edittext, "运费三千元，可以吗");
			click(send.findViewById(R.id.pingjia));
		});
		// Back on the unread filter, only the older message is left.
		waitUntil(() -> count(lv) == 1);
		shows(lv, "你好，货还在吗？");
		// yidu lists read messages: the one just answered, with the reply shown under it.
		ly.findViewById(R.id.yidu).performClick();
		waitUntil(() -> count(lv) == 1 && seen(lv).contains("请问运费多少？"));
		shows(lv, "运费三千元，可以吗");
		// The service lists the reply as the first child of the other user's message.
		JSONObject sent = call("snsmessage_list", "token", other).getJSONArray("list").getJSONObject(0);
		assertEquals("运费三千元，可以吗", sent.getJSONArray("ChildList").getJSONObject(0).getString("Content"));
	}

	// ---- helpers ----
	/** goods published by the user of token; returns its id */
	private static String goods(String token, String from, String to, String day, String name) throws Exception {
		// The fixed fields are what the texts above show: weight 10 as 10吨, volume 20, fare 2800,
		// CarType 2 as 高栏车, and CarLength -1 as 不限.
		return call("publishgoods", "token", token, "Origin", from, "Destination", to, "LoadStartTime", day, "LoadTimeType", "0",
				"GoodsName", name, "GoodsWeight", "10", "GoodsBulk", "20", "Quantity", "5", "PackingType", "箱", "Direction", "",
				"CarLength", "-1", "CarType", "2", "FarePayType", "0", "ShareCar", "2", "Receipt", "1", "ExpectFare", "2800",
				"Type", "1", "Company", "").getString("goodsinfoid");
	}

	/** a car of the user of token; returns its id */
	private static String car(String token, String number, String driver, String city) throws Exception {
		// The driver mobile is built from the car number without its first digit: 12345 gives
		// 13600002345.
		return call("car_add", "token", token, "CarNumberArea", "粤", "CarNumberType", "A", "CarNumber", number, "CarType", "2",
				"CarLength", "9.6", "CarWeight", "20", "DriverName", driver, "DriverMobile", "1360000" + number.substring(1),
				"Province", "广东省", "City", city, "District", "", "DriverCard", "", "ImageSrc", "||").getString("carid");
	}

	private static void quote(String token, String goods, String car, String fare) throws Exception {
		// Records a carrier's quote on goods, naming one of its cars and the fare.
		call("invitequota_add2", "token", token, "GoodsInfoID", goods, "CarID", car, "DriverID", "", "ExpectFare", fare);
	}

	/** the view of the ViewPager page i of a Bao_jiaActivity */
	private static View page(FragmentActivity a, int i) {
		// Idling first lets the ViewPager attach its fragments. FragmentPagerAdapter tags each
		// page android:switcher:<pager id>:<index>, which this lookup rebuilds.
		idle();
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView()
				.findViewById(R.id.refresh_listview_mine_offer);
	}

	/** the shown row of data position i */
	private static View child(ListView lv, int i) {
		idle();
		// Adding one skips the ListView's row at position 0, and subtracting the first visible
		// position maps a data position to a child index. For example, data row 2 with first
		// visible 1 is child 2.
		return lv.getChildAt(i + 1 - lv.getFirstVisiblePosition());
	}

	private static void shows(View v, String s) {
		String t = seen(v);
		// On failure, the whole shown text is the assertion message.
		assertTrue(t, t.contains(s));
	}

	private static String seen(View v) {
		// Idling first lets pending updates reach the views before their texts are read.
		idle();
		return texts(v);
	}
}

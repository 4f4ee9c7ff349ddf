/*
 * Robolectric tests of list screens in the Mine section, run against the service. They cover
 * ordering without a receiver, refreshing the message list, recycling and paging message rows,
 * keeping checked goods across pages, maintained quotes, and carrier search and city change for
 * group SMS. Each test creates its own data through service calls, using fresh users and phones.
 * Where rows are filtered by city, it uses a city name unique to the run, so rows from earlier
 * runs stay out. The helpers at the end create carriers, read a customer id back through published
 * goods, and add cars.
 */
package com.garrato.logistics;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garrato.logistics.model.LiuYanChild;
import com.garrato.logistics.ui.home.mine.CreateOrderActivity;
import com.garrato.logistics.ui.home.mine.LiuyYanActivity;
import com.garrato.logistics.ui.home.mine.MySelectGoodActivity;
import com.garrato.logistics.ui.home.mine.messagesend.user_list;
import com.garrato.logistics.ui.home.mine.weihubaojiaMineFragment;

import org.junit.Test;
import devicehost.Device;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MineListsTest extends AppTestBase {

	// ---- create order: tapping 确认下单 before any receiver is known ----
	@Test
	public void orderWithoutReceiverAsksForOne() throws Exception {
		// The fresh user has had no receiver added, so the tap reaches the missing-receiver check.
		newUser();
		CreateOrderActivity order = open(CreateOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), CreateOrderActivity.class)
				.putExtra("GoodsInfoID", "1").putExtra("QuotationID", "2"));
		idle();
		click(order.findViewById(R.id.btn_order));
		assertEquals("请选择收货人", toast());
		// The screen must stay open so a receiver can still be picked.
		assertFalse(order.isFinishing());
	}

	// ---- messages: marking one read reloads the list on the main thread, the ListView told ----
	@Test
	public void markingAMessageReadKeepsTheListViewInStep() throws Exception {
		// register returns a token, just as newUser does. customerId turns the token into the id
		// the message is addressed to.
		String me = newUser(), other = register(newPhone(), "123456", 1);
		call("message_add", "token", other, "ToCustomerID", customerId(me), "ParentID", "0", "Content", "你好，货还在吗？");
		LiuyYanActivity ly = mine(LiuyYanActivity.class, R.id.liuyan);
		ListView lv = list(ly, R.id.lv_recevier_list);
		waitUntil(() -> count(lv) == 1);
		// Opening the message marks it read. The loop polls the unread list (type 1) until the
		// service has recorded that.
		row(lv, 0).findViewById(R.id.fulayout).performClick();
		while (call("snsmessage_list", "token", me, "type", "1").getJSONArray("list").length() > 0) Thread.sleep(20);
		// The extra pause gives the screen's own reload time to come back.
		Thread.sleep(300);
		// The ListView must agree with its adapter both before and after the main looper runs.
		// That only holds if the data changed on the main thread and the view was notified. A
		// ListView that finds a silent change throws on its next layout.
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
		idle();
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
		// The list settles back to one row, the message just read.
		waitUntil(() -> count(lv) == 1);
	}

	// ---- messages: a recycled row of a message without replies shows no replies ----
	@Test
	public void recycledMessageRowShowsOnlyItsOwnReplies() throws Exception {
		// Two root messages are added, and only the first gets a reply. The test expects the
		// newest first, so the replied message is the second data row.
		String me = newUser(), other = register(newPhone(), "123456", 1), otherId = customerId(other);
		call("message_add", "token", other, "ToCustomerID", customerId(me), "ParentID", "0", "Content", "请问运费多少？");
		String thread = call("snsmessage_list", "token", me).getJSONArray("list").getJSONObject(0).getString("ID");
		call("message_add", "token", me, "ToCustomerID", otherId, "ParentID", thread, "Content", "运费三千元");
		call("message_add", "token", other, "ToCustomerID", customerId(me), "ParentID", "0", "Content", "明天能装货吗？");
		LiuyYanActivity ly = mine(LiuyYanActivity.class, R.id.liuyan);
		ListView lv = list(ly, R.id.lv_recevier_list);
		waitUntil(() -> count(lv) == 2);
		ListAdapter a = lv.getAdapter();
		// Header views come before data rows in adapter positions, so data row i sits at h + i.
		int h = lv.getHeaderViewsCount();
		// Passing no convertView builds a fresh row, whose nested ListView must show the one
		// reply.
		View replied = a.getView(h + 1, null, lv);
		ListView replies = (ListView) replied.findViewById(R.id.noScrollListView);
		assertEquals("运费三千元", ((LiuYanChild) replies.getAdapter().getItem(0)).getContent());
		// Handing the replied row back as convertView for the reply-less message must reuse that
		// same view.
		assertTrue(a.getView(h, replied, lv) == replied);
		// The reused row's nested list must then have no adapter or an empty one. A row that kept
		// the old adapter would still show the reply.
		assertTrue(replies.getAdapter() == null || replies.getAdapter().getCount() == 0);
	}

	// ---- messages: loading the next page keeps the user's place in the list ----
	@Test
	public void nextPageOfMessagesKeepsThePlace() throws Exception {
		String me = newUser(), other = register(newPhone(), "123456", 1), myId = customerId(me);
		// Twelve root messages is more than the first page of ten that the wait below expects.
		for (int i = 0; i < 12; i++) call("message_add", "token", other, "ToCustomerID", myId, "ParentID", "0", "Content", "留言第" + i + "条");
		LiuyYanActivity ly = mine(LiuyYanActivity.class, R.id.liuyan);
		ListView lv = list(ly, R.id.lv_recevier_list);
		waitUntil(() -> count(lv) == 10);
		// Scrolling to row 6 gives a first visible position above 0 that a careless reload would
		// lose.
		lv.setSelection(6);
		idle();
		assertTrue(lv.getFirstVisiblePosition() > 0);
		// Calling the pull-up handler directly loads the next page without a gesture.
		ly.onPullUpToRefresh(null);
		waitUntil(() -> count(lv) == 12);
		idle();
		// Replacing the adapter or resetting the selection would send the first visible position
		// back to 0. The message shows where it ended.
		assertTrue("at " + lv.getFirstVisiblePosition(), lv.getFirstVisiblePosition() > 0);
	}

	// ---- invite to quote: items checked before loading the next page stay checked ----
	@Test
	public void checkedGoodsSurviveTheNextPage() throws Exception {
		String other = register(newPhone(), "123456", 1);
		// The other user's published truck is what the goods are invited to quote on. Its id goes
		// in as CarInfoID.
		String truck = call("publishcar", "token", other, "Origin", "广东省-广州市-", "Destination", "湖南省--", "LoadStartTime", day(1),
				"LoadTimeType", "0", "ShareCar", "2", "Remark", "", "CarID", car(other, "55555", "吴师傅", "广州市"), "ExpectFare", "2000").getString("carinfoid");
		String me = newUser();
		// Thirty-one goods make one full page of 30 plus a second page of one.
		for (int i = 0; i < 31; i++)
			call("publishgoods", "token", me, "Origin", "广东省-广州市-", "Destination", "湖南省-长沙市-", "LoadStartTime", day(2), "LoadTimeType", "0",
					"GoodsName", "货" + i, "GoodsWeight", "10", "GoodsBulk", "20", "CarLength", "-1", "CarType", "2", "ExpectFare", "2800", "Type", "1");
		MySelectGoodActivity select = open(MySelectGoodActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MySelectGoodActivity.class).putExtra("CarInfoID", truck));
		ListView lv = list(select, R.id.refresh_listview_mine_select_good);
		waitUntil(() -> count(lv) == 30);
		// The row at position 1 is checked while only the first page is loaded.
		tap(lv, 1);
		select.onPullUpToRefresh(null);
		waitUntil(() -> count(lv) == 31);
		// The truck owner must then see exactly one invitation, so the check made before paging
		// survived and nothing else was added. A page size of 50 covers them all.
		click(select.findViewById(R.id.btn_complete));
		waitUntil(() -> "已发送邀请".equals(toast()));
		assertEquals(1, call("quota_invite", "token", other, "page_index", "1", "page_size", "50").getJSONArray("list").length());
	}

	// ---- admin quotes: pulling down tells the ListView of the emptied list ----
	@Test
	public void maintainedQuotesPullDownTellsTheListView() throws Exception {
		// nanoTime modulo 1000000 gives a near-unique city, so only this test's car is listed. For
		// example, 123456789012 gives 测789012市. The city travels on the host activity's intent,
		// the only place the test gives it to the fragment.
		String me = newUser(), city = "测" + System.nanoTime() % 1000000 + "市";
		car(me, "66666", "郑师傅", city);
		weihubaojiaMineFragment f = new weihubaojiaMineFragment();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class).putExtra("city", city)).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// Running the pending transaction now creates the fragment's view before list looks it up.
		host.getSupportFragmentManager().executePendingTransactions();
		ListView lv = list(host, R.id.refresh_listview_mine_offer);
		waitUntil(() -> count(lv) == 1);
		f.onPullDownToRefresh(null);
		// This is checked straight after the pull-down, before any idling. A list emptied without
		// notifying the ListView shows up here as a count mismatch.
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
		waitUntil(() -> count(lv) == 1);
	}

	// ---- group SMS: a search starts at its first page and shows only its own rows ----
	@Test
	public void carrierSearchShowsOnlyTheNewQueryFromItsFirstPage() throws Exception {
		// Twelve carriers in a fresh city give a first page of ten, then two more.
		user_list ul = carriers(12);
		ListView lv = list(ul, R.id.myrefresh_listview);
		waitUntil(() -> count(lv) == 10);
		ul.onPullUpToRefresh(null);
		waitUntil(() -> count(lv) == 12);
		// A new query must restart at page one. All twelve carriers match 司机, yet only ten may
		// show.
		type(ul, R.id.input_select, "司机");
		waitUntil(() -> count(lv) == 10);
		// Two queries are typed back to back. The later one must win, even if the earlier answer
		// arrives last.
		type(ul, R.id.input_select, "司机1");
		type(ul, R.id.input_select, "司机2");
		waitUntil(() -> count(lv) > 0);
		// Because the condition is never true, this is a fixed one-second pause.
		Device.waitFor(() -> false, 1000); // both searches answered
		// 司机1 matches 司机1 and 司机10 to 司机12, which is four rows, while 司机2 matches one. A single
		// row starting 司机2 shows the older query's rows were dropped, not merged.
		assertEquals(1, count(lv));
		assertTrue(texts(row(lv, 0)).startsWith("司机2|"));
	}

	// ---- group SMS: picking another city drops the carriers checked in the old one ----
	@Test
	public void changingCityDropsCheckedCarriers() throws Exception {
		user_list ul = carriers(2);
		ListView lv = list(ul, R.id.myrefresh_listview);
		waitUntil(() -> count(lv) == 2);
		// Both carriers are checked while the old city is in force.
		for (int i = 0; i < 2; i++) row(lv, i).findViewById(R.id.check_id).performClick();
		click(ul.findViewById(R.id.citys_line));
		// The province and city wheels are set to indexes 3 and 1, which the next line confirms is
		// 广州市.
		wheels(ul, new int[]{R.id.id_province, R.id.id_city}, 3, 1);
		assertEquals("广州市", text(ul, R.id.citys));
		// With the old checks gone, sending must be refused with a prompt, and the screen stays
		// open.
		click(ul.findViewById(R.id.qf));
		assertEquals("请选择发送对象", toast());
		assertFalse(ul.isFinishing());
	}

	// ---- helpers ----
	/** user_list for a new user, over n carriers (司机1..n) in a city of their own */
	private static user_list carriers(int n) throws Exception {
		String city = "测" + System.nanoTime() % 1000000 + "市";
		// Each carrier is a new user with one car. Numbers from 10001 give distinct driver phones,
		// for example 10001 becomes 13600000001.
		for (int i = 1; i <= n; i++) car(register(newPhone(), "123456", 1), String.valueOf(10000 + i), "司机" + i, city);
		newUser();
		// The screen opens for the user made last, who has no cars of its own.
		return open(user_list.class, new Intent(RuntimeEnvironment.getApplication(), user_list.class).putExtra("str", "有货").putExtra("city", city));
	}

	/** the customer id of the user of token, as the service shows it on goods */
	private static String customerId(String token) throws Exception {
		// The id is read back from the details of goods the user publishes.
		String g = call("publishgoods", "token", token, "Origin", "广东省-佛山市-", "Destination", "湖南省-长沙市-", "LoadStartTime", day(1),
				"LoadTimeType", "0", "GoodsName", "瓷砖", "GoodsWeight", "10", "CarLength", "-1", "CarType", "2", "Type", "1").getString("goodsinfoid");
		return call("public_goodsdetail", "id", g).getJSONArray("list").getJSONObject(0).getString("CustomerID");
	}

	/** a car of the user of token; returns its id */
	private static String car(String token, String number, String driver, String city) throws Exception {
		// The driver mobile is built from the car number without its first digit: 55555 gives
		// 13600005555.
		return call("car_add", "token", token, "CarNumberArea", "粤", "CarNumberType", "A", "CarNumber", number, "CarType", "2",
				"CarLength", "9.6", "CarWeight", "20", "DriverName", driver, "DriverMobile", "1360000" + number.substring(1),
				"Province", "广东省", "City", city, "District", "", "DriverCard", "", "ImageSrc", "||").getString("carid");
	}
}

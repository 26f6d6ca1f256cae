/*
 * Each test starts a loopback HTTP server on a free port and points HttpClent's addresses at it.
 * The server answers every request with the reply the test sets and records the request URI, so a
 * test can check both what the screen shows and what it asked for. The tests open the pile screen
 * through DevicesChargerExample in a chosen locale. They check its texts, request path, toasts,
 * and which screen it starts under each sign-in state, as well as the login screen's handling of
 * good and failed replies.
 */
package com.example.mydemo;

import static com.example.mydemo.DevicesChargerExample.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.*;

/** The jobs of shared/jobs.md, against a local server whose reply each test sets. */
@RunWith(RobolectricTestRunner.class)
public class DevicesChargerActivityTest {
	/**
	 * Two piles, a in use and b free. English expects "1/2" on the charge button, and marking b in
	 * use gives the no-pile text.
	 */
	private static final String PILES = "{'code':'200','data':{'records':[{'sn':'a','id':1,'is_in_use':1},{'sn':'b','id':2,'is_in_use':0}]}}";
	private HttpServer server;
	/**
	 * A test may replace this before opening a screen; the handler reads it when each request
	 * arrives.
	 */
	private String reply = PILES;
	private String asked;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the address.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			asked = exchange.getRequestURI().toString();
			// Replies are written with single quotes to stay readable, and become valid JSON here.
			byte[] body = reply.replace('\'', '"').getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// The English address is rebuilt too, because it was derived from the old one when the
		// class loaded.
		HttpClent.HTTP_ADDRESS = "http://localhost:" + server.getAddress().getPort() + "/";
		HttpClent.HTTP_ADDRESS_EN = HttpClent.HTTP_ADDRESS + "en/";
		// Sign-in state is static, so a name left by another test would change the charge button's
		// path.
		MainActivity.userName = null;
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static DevicesChargerActivity open(String lang) throws Exception {
		// Selects the resources, "en" or "zh", that the next screen is built with.
		RuntimeEnvironment.setQualifiers(lang);
		return DevicesChargerExample.open(DevicesChargerExample.pile("stubs/pile.properties"));
	}

	/**
	 * Appends "|" after each text, so views showing x and y give "x|y|".
	 */
	private static String text(Activity activity, int... ids) {
		String texts = "";
		for (int id : ids) {
			texts += ((TextView) activity.findViewById(id)).getText() + "|";
		}
		return texts;
	}

	@Test
	public void showsPileAndCountsFreePilesInEnglish() throws Exception {
		DevicesChargerActivity activity = open("en");
		assertEquals("Basement 5 pile|North|PILE_BASEMENT5|北|B5, lot 12|24 hours|$1.20|220V|380V|1/2 Young CHARGING PILE|",
				text(activity, R.id.devices_name, R.id.devices_state, R.id.devices_num, R.id.devices_l, R.id.time, R.id.service,
						R.id.pay, R.id.devices_inputV, R.id.devices_outputV, R.id.btn_charge));
		assertEquals("/en/charging_station/getPiles?charging_station=PILE_BASEMENT5", asked);
		assertNotNull(activity.findViewById(R.id.name_layout).getBackground());
		assertNotNull(((TextView) activity.findViewById(R.id.btn_charge)).getCompoundDrawables()[0]);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void chineseTextsAndAddressWithNoFreePile() throws Exception {
		// With both piles in use, no pile is free.
		reply = PILES.replace("'is_in_use':0", "'is_in_use':1");
		DevicesChargerActivity activity = open("zh");
		assertEquals("地下五层充电桩|北|24小时|没有充电桩|", text(activity, R.id.devices_name, R.id.devices_state, R.id.service, R.id.btn_charge));
		assertEquals("/charging_station/getPiles?charging_station=PILE_BASEMENT5", asked);
	}

	@Test
	public void failedLoadsToastOnceEach() throws Exception {
		// A 400 code, then a refused connection, must each add exactly one toast, so the count
		// goes to 1, then 2.
		reply = "{'code':'400'}";
		open("en");
		assertEquals(1, ShadowToast.shownToastCount());
		server.stop(0);
		open("en");
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("get failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imageOpensPhotos() throws Exception {
		DevicesChargerActivity activity = open("en");
		activity.findViewById(R.id.chargers_image).performClick();
		// The started intent is replayed into a PhotoView. Two children mean that it carried two
		// image paths.
		PhotoView photos = Robolectric.buildActivity(PhotoView.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals(2, ((LinearLayout) photos.findViewById(R.id.photos)).getChildCount());
	}

	@Test
	public void chargeFollowsSignInState() throws Exception {
		DevicesChargerActivity activity = open("en");
		activity.findViewById(R.id.btn_pay).performClick();
		// With no userName, charging leads to the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		MainActivity.userName = "u";
		// Signed in, these four states must give three toasts in all, the last with the un_deposit
		// text, and start no screen.
		for (String state : new String[] {"certification", "un_register", "un_deposit", "other"}) {
			MainActivity.user_state = state;
			activity.findViewById(R.id.btn_pay).performClick();
		}
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.un_deposit), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		MainActivity.user_state = "success";
		MainActivity.carIsAdd = true;
		activity.findViewById(R.id.btn_pay).performClick();
		assertEquals("PILE_BASEMENT5", shadowOf(activity).getNextStartedActivity().getStringExtra("sn"));
		// Without a vehicle, the screen asks for one by result. The add screen's RESULT_OK, fed
		// back through receiveResult, then starts charging with the serial.
		MainActivity.carIsAdd = false;
		activity.findViewById(R.id.btn_pay).performClick();
		Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
		AddVehiclesActivity vehicles = Robolectric.buildActivity(AddVehiclesActivity.class, add).setup().get();
		vehicles.findViewById(R.id.btn_add_vehicle).performClick();
		assertTrue(MainActivity.carIsAdd);
		shadowOf(activity).receiveResult(add, shadowOf(vehicles).getResultCode(), null);
		Intent charging = shadowOf(activity).getNextStartedActivity();
		assertEquals("PILE_BASEMENT5|", text(Robolectric.buildActivity(ChargingActivity.class, charging).setup().get(), R.id.charging_sn));
	}

	@Test
	public void signInSetsStateOrToasts() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		reply = "{'code':'400'}";
		login.findViewById(R.id.btn_login).performClick();
		// Login runs on its own thread, so the main looper is idled until the handler's toast
		// appears.
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("get failed", ShadowToast.getTextOfLatestToast());
		reply = "{'code':'200','data':{'userName':'bob','user_state':'un_deposit','carIsAdd':true}}";
		((TextView) login.findViewById(R.id.user_name)).setText("bob");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		// One string checks the encoded query and all three copied fields together.
		assertEquals("/user/login?userName=bob bob un_deposit true", asked + " " + MainActivity.userName + " " + MainActivity.user_state + " " + MainActivity.carIsAdd);
	}

	@Test
	public void backImageAndKeyClose() throws Exception {
		DevicesChargerActivity activity = open("en");
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
		activity = open("en");
		// The back key, even with a null event, also finishes the screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(activity.isFinishing());
	}
}

/*
 * Drives the shop's My page, the printer type setting, Bluetooth pairing and the test print
 * through Robolectric screens built on ShopJobs. Before each test, two static fields are reset by
 * reflection so that no Bluetooth helper or socket carries over from an earlier test. The helpers
 * then store the printer type preference, open PrintSettingActivity and send it the discovery
 * broadcasts it listens for. A Bluetooth print is read back from the shadow of the socket that
 * PrintDataService keeps in a static field. A POS print is read back from a temp file whose path
 * is passed through system properties.
 */
package com.example.lazycatbusiness.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.example.lazycatbusiness.Bluetooth.BluetoothUtil;
import com.example.lazycatbusiness.Bluetooth.PrintDataService;
import com.example.lazycatbusiness.activity.MainActivity;
import com.example.lazycatbusiness.activity.PrintSettingActivity;
import com.example.lazycatbusiness.activity.QrCordActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SetUpTheActivity;
import com.example.lazycatbusiness.fragment.MyFragment;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

/** F. The My page and QR code (J74), the printer type (J71), Bluetooth pairing (J72) and the test print (J73). */
public class PrinterAndMyPageTest extends ShopJobs {
	/**
	 * One address serves as both the bonded fake device and the saved "device" preference, so
	 * pairing and the test print refer to the same printer.
	 */
	private static final String PRINTER = "00:11:22:33:44:55";

	/** Each test is a fresh start of the app: no Bluetooth helper made yet, no printer connected. */
	@Before
	public void freshBluetooth() throws Exception {
		// Nulling BluetoothUtil's static instance makes the next use build a new helper, instead
		// of reusing one that holds adapter state from a previous test.
		Field f = BluetoothUtil.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		// The static socket is cleared as well, so printerSocket waits for a connection made in
		// this test rather than returning the previous test's socket.
		f = PrintDataService.class.getDeclaredField("socket");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** The My page of the home screen, as the ll_my tab shows it. */
	private View myPage(MainActivity main) {
		click(main, R.id.ll_my);
		// The fragment appears only after the tab click has been handled, so the lookup is retried
		// until a MyFragment with a view exists; the one-element array lets the lambda hand back
		// what it found.
		MyFragment[] my = new MyFragment[1];
		await(() -> (my[0] = (MyFragment) main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof MyFragment).findFirst().orElse(null)) != null && my[0].getView() != null);
		return my[0].getView();
	}

	private PrintSettingActivity printSettings(String type) {
		// The type is stored before the activity opens, so it is already in place when the screen
		// starts; print_blue_tooth and POS are also the values the radio buttons write back.
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "persion_type", type);
		return open(PrintSettingActivity.class);
	}

	private static String printerType() {
		return PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "persion_type");
	}

	private static BluetoothDevice device(String address, String name, int bond) {
		// The shadow lets a device exist without hardware; its name and bond state feed the name
		// and state columns of the device list, and a null name is allowed.
		BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
		Shadows.shadowOf(d).setName(name);
		Shadows.shadowOf(d).setBondState(bond);
		return d;
	}

	/** Starts a test print on the paired Bluetooth printer, with Bluetooth on. */
	private PrintSettingActivity bluetoothTestPrint() {
		// Bluetooth is enabled and the device saved before the click, because with the adapter off
		// the test print only shows the Bluetooth-off toast (see testPrintNeedsAReadyPrinter).
		Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "device", PRINTER);
		PrintSettingActivity ps = printSettings("print_blue_tooth");
		click(ps, R.id.bt_daying);
		return ps;
	}

	/** The printer connection, once the test print has made it. */
	private BluetoothSocket printerSocket() throws Exception {
		Field f = PrintDataService.class.getDeclaredField("socket");
		f.setAccessible(true);
		// The socket field is only set once a connection is made after the click, so it is polled;
		// the checked reflection exception is rethrown unchecked because the lambda cannot throw
		// it.
		await(() -> {
			try {
				return f.get(null) != null;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		});
		return (BluetoothSocket) f.get(null);
	}

	@Test
	public void myPageShowsTheShopAndOpensTheQrCode() {
		MainActivity main = loggedIn();
		View my = myPage(main);
		assertEquals("13800000001", text(my, R.id.tv_username));
		assertEquals("幸福便利店", text(my, R.id.tv_shopname));
		assertEquals("1288.50", text(my, R.id.tv_yue));
		my.findViewById(R.id.ll_code).performClick();
		// The QR tile starts QrCordActivity with the generated-code URL in the WEBURL extra; only
		// the fixed start and the sharedUser end are checked, so the parameters between them are
		// not constrained.
		Intent qr = started(main);
		assertEquals(QrCordActivity.class.getName(), qr.getComponent().getClassName());
		String url = qr.getStringExtra(Constants.WEBURL);
		assertTrue(url, url.startsWith("http://m.shop.example/WPT-OpenAPI?action=MakeLCatQRCode&control=LCatCommon&"));
		assertTrue(url, url.endsWith("&data=http://m.shop.example/LCat/PreRegister?sharedUser=13800000001"));
		QrCordActivity code = open(QrCordActivity.class, qr);
		assertEquals("我的二维码", text(code, R.id.tv_title));
	}

	@Test
	public void choosesThePrinterType() {
		MainActivity main = loggedIn();
		myPage(main).findViewById(R.id.ll_setting).performClick();
		SetUpTheActivity setup = next(main, SetUpTheActivity.class);
		click(setup, R.id.ll_pos_shezhi);
		PrintSettingActivity ps = next(setup, PrintSettingActivity.class);
		assertEquals("打印机机设置", text(ps, R.id.tv_title));
		// POS starts checked; each radio click writes the preference at once and swaps which of
		// the two panels is VISIBLE.
		assertTrue(((CompoundButton) ps.findViewById(R.id.rb_pos)).isChecked());
		click(ps, R.id.rb_bluetooth);
		assertEquals("print_blue_tooth", printerType());
		assertEquals(View.VISIBLE, ps.findViewById(R.id.ll_print_bluetooth).getVisibility());
		assertEquals(View.GONE, ps.findViewById(R.id.ll_print_pos).getVisibility());
		click(ps, R.id.rb_pos);
		assertEquals("POS", printerType());
		assertEquals(View.VISIBLE, ps.findViewById(R.id.ll_print_pos).getVisibility());
	}

	@Test
	public void pairsABluetoothPrinter() {
		PrintSettingActivity ps = printSettings("print_blue_tooth");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The first click on the unchecked box turns Bluetooth on and starts discovery, which the
		// test waits for before faking the end of discovery.
		assertFalse(((CompoundButton) ps.findViewById(R.id.cb_blue_isopen)).isChecked());
		click(ps, R.id.cb_blue_isopen);
		await(adapter::isDiscovering);
		// Discovery that finishes with no ACTION_FOUND broadcasts leaves the list empty, which
		// shows the no-device tip.
		ps.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		settle();
		assertEquals(View.VISIBLE, ps.findViewById(R.id.ll_no_bluetoothtip).getVisibility());

		// Unchecking turns the adapter off, and checking again starts a fresh discovery for the
		// two found-device broadcasts below.
		click(ps, R.id.cb_blue_isopen);
		assertFalse(adapter.isEnabled());
		click(ps, R.id.cb_blue_isopen);
		await(adapter::isDiscovering);
		ps.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
				device(PRINTER, "票据打印机", BluetoothDevice.BOND_BONDED)));
		ps.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
				device("00:11:22:33:44:66", null, BluetoothDevice.BOND_NONE)));
		settle();
		ListView list = ps.findViewById(R.id.lv_bluetoothDevices);
		assertEquals(View.GONE, ps.findViewById(R.id.ll_no_bluetoothtip).getVisibility());
		assertEquals(List.of("票据打印机", "未知设备"), texts(list, R.id.tv_device_name));
		assertEquals(List.of("已配对", "未配对"), texts(list, R.id.tv_device_state));
		// Clicking the bonded row stores its address under "device", the preference the test print
		// connects to.
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(PRINTER, PreferencesUtils.getString(ps, "device"));
	}

	@Test
	public void testPrintGoesToTheBluetoothPrinter() throws Exception {
		bluetoothTestPrint();
		assertEquals("正在启动打印机", toast());
		// The sink yields what the app wrote to the socket; waiting for more than 40 bytes gives
		// the print job time to write the text checked below.
		InputStream printed = Shadows.shadowOf(printerSocket()).getOutputStreamSink();
		await(() -> {
			try {
				return printed.available() > 40;
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		});
		byte[] bytes = new byte[printed.available()];
		printed.read(bytes);
		// The Bluetooth printer text is GBK-encoded, so it is decoded with that charset before the
		// search.
		assertTrue(new String(bytes, Charset.forName("GBK")).contains("打印成功"));
	}

	@Test
	public void testPrintAfterTheConnectionDroppedSaysSo() throws Exception {
		PrintSettingActivity ps = bluetoothTestPrint();
		BluetoothSocket socket = printerSocket();
		settle();
		// settle lets the first print finish; closing the socket afterwards makes the second click
		// meet a dead connection and show the not-connected toast.
		socket.close();
		click(ps, R.id.bt_daying);
		awaitToast("未连接到蓝牙，请检查蓝牙是否开启或者重新连接蓝牙打印机。");
	}

	@Test
	public void aNewScanEmptiesTheDeviceList() {
		PrintSettingActivity ps = printSettings("print_blue_tooth");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		click(ps, R.id.cb_blue_isopen);
		await(adapter::isDiscovering);
		ps.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
				device(PRINTER, "票据打印机", BluetoothDevice.BOND_BONDED)));
		settle();
		// Turning Bluetooth off and on again starts a new scan, which must drop the earlier row;
		// layout builds the ListView's children, so a child count of 0 means no rows are shown.
		click(ps, R.id.cb_blue_isopen);
		click(ps, R.id.cb_blue_isopen);
		ListView list = ps.findViewById(R.id.lv_bluetoothDevices);
		layout(list);
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void testPrintGoesToThePosPrinter() throws Exception {
		File paper = File.createTempFile("pos", ".txt");
		// The weipos properties are set before the screen opens so that POS printing sees a device
		// and writes to the temp file; the finally block clears them so other tests see no POS
		// device.
		System.setProperty("weipos.present", "true");
		System.setProperty("weipos.printer.file", paper.getPath());
		try {
			PrintSettingActivity ps = printSettings("POS");
			settle();
			click(ps, R.id.bt_daying);
			await(() -> paper.length() > 0);
			settle();
			// The POS output is read as UTF-8, unlike the GBK Bluetooth stream.
			String text = new String(Files.readAllBytes(paper.toPath()), "UTF-8");
			assertTrue(text, text.startsWith("打印测试\n"));
			assertTrue(text, text.contains("打印机工作正常"));
		} finally {
			System.clearProperty("weipos.present");
			System.clearProperty("weipos.printer.file");
			paper.delete();
		}
	}

	@Test
	public void testPrintNeedsAReadyPrinter() {
		PrintSettingActivity ps = printSettings("POS");
		settle();
		click(ps, R.id.bt_daying);
		// Without the weipos properties POS printing is not ready, so the click only shows a
		// toast; after switching to Bluetooth with the adapter off, the toast changes instead of a
		// connection being tried.
		assertEquals("尚未初始化打印，请稍后再试或者可以使用蓝牙打印机", toast());
		click(ps, R.id.rb_bluetooth);
		click(ps, R.id.bt_daying);
		assertEquals("蓝牙未打开,请先打开蓝牙", toast());
	}
}

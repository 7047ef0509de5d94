/*
 * Covers adding, editing, deleting and storing devices, and the status each one shows. Devices are
 * added through the plus button's dialog and the GooLinkAdd form, or through the shared addDevice
 * helper. P2PCameras decides which IDs answer and with which password. Status checks run in the
 * background, so tests wait for the background color of a device button in the device row, or for
 * a toast from UpdataStatus.
 */
package com.pritevo.cctvp2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.goolink.comm.UpdataStatus;
import com.video.h264.GlobalUtil;

import common.device.EyeDeviceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.p2p.P2PCameras;

public class DevicesTest extends AppTest {
	/**
	 * ARGB backgrounds of a device button for a device that is online, unreachable, or refusing
	 * the password.
	 */
	private static final int ONLINE = 0xFF1E7832, OFFLINE = 0xFF5A5A5A, WRONG = 0xFFAA1E1E;

	/**
	 * The last child of the device row opens the add dialog. Item 0 adds by ID and item 1 by IP
	 * address, and both open the form, which is built from the started intent. Item 2 opens a
	 * search dialog instead, so null is returned for it.
	 */
	private GooLinkAdd addDialogItem(int item) {
		Button plus = (Button) row(R.id.device_row).getChildAt(row(R.id.device_row).getChildCount() - 1);
		plus.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, item, 0);
		idle();
		return item == 2 ? null : Robolectric.buildActivity(GooLinkAdd.class, nextStarted(main)).setup().get();
	}

	/**
	 * Always enters user admin; saving closes the form only when the input is accepted.
	 */
	private static void fill(GooLinkAdd add, String name, String address, String password) {
		((EditText) add.findViewById(R.id.add_name)).setText(name);
		((EditText) add.findViewById(R.id.add_address)).setText(address);
		((EditText) add.findViewById(R.id.add_user)).setText("admin");
		((EditText) add.findViewById(R.id.add_password)).setText(password);
		add.findViewById(R.id.add_save).performClick();
	}

	private int color(int device) {
		return ((ColorDrawable) row(R.id.device_row).getChildAt(device).getBackground()).getColor();
	}

	@Test
	public void addByIdShowsDeviceAndStatus() {
		GooLinkAdd add = addDialogItem(0);
		fill(add, "Door", "GL0001", "1234");
		assertTrue(add.isFinishing());
		assertEquals("Door", ((Button) row(R.id.device_row).getChildAt(0)).getText().toString());
		// The status check is asynchronous, so the test waits for the online color.
		waitFor(() -> color(0) == ONLINE);
	}

	@Test
	public void addByIpAddress() {
		// Registers a two-channel camera at an IP:port address before adding it, so the status
		// check can reach it.
		P2PCameras.addCamera("127.0.0.1:9000", "admin", "pw", 2);
		GooLinkAdd add = addDialogItem(1);
		// Adding by IP changes the address field's hint to the ip_port text.
		assertEquals(main.getString(R.string.ip_port), ((EditText) add.findViewById(R.id.add_address)).getHint().toString());
		fill(add, "Yard", "127.0.0.1:9000", "pw");
		waitFor(() -> color(0) == ONLINE);
	}

	@Test
	public void wlanSearchFillsTheId() {
		addDialogItem(2);
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The search fills the list later; once it holds two entries, GlobalUtil.lock must no
		// longer be held.
		waitFor(() -> list.getCount() == 2);
		assertFalse(GlobalUtil.lock.isHeld());
		// Picking the second entry opens the form with GL0002 prefilled as the address.
		list.performItemClick(null, 1, 0);
		Intent intent = nextStarted(main);
		GooLinkAdd add = Robolectric.buildActivity(GooLinkAdd.class, intent).setup().get();
		assertEquals("GL0002", ((EditText) add.findViewById(R.id.add_address)).getText().toString());
	}

	@Test
	public void addRefusesEmptyAndTakenNames() {
		addDevice("Door", "GL0001", "1234", 4);
		GooLinkAdd add = addDialogItem(0);
		// An empty name or an empty address gives add_empty, and a used name gives add_name_used.
		// None of these saves or closes the form, so Door keeps GL0001 and remains the only
		// device.
		fill(add, "", "GL0002", "");
		assertEquals(main.getString(R.string.add_empty), ShadowToast.getTextOfLatestToast());
		fill(add, "Gate", "", "");
		assertEquals(main.getString(R.string.add_empty), ShadowToast.getTextOfLatestToast());
		fill(add, "Door", "GL0002", "");
		assertEquals(main.getString(R.string.add_name_used), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(1, EyeDeviceManager.getInstance().findAllAtList().size());
		assertEquals("GL0001", EyeDeviceManager.getInstance().getDeviceInfo("Door").getDeviceId());
	}

	@Test
	public void listEditsAndDeletes() {
		addDevice("Door", "GL0001", "1234", 4);
		addDevice("Gate", "GL0002", "", 1);
		playChannel(0, 0);
		tab(0);
		ListView view = openList();
		ListActivity list = (ListActivity) view.getContext();
		assertEquals("Door " + main.getString(R.string.playing), view.getItemAtPosition(0));
		// A tap opens the form for editing; saving a new name relabels the button in the device
		// row.
		view.performItemClick(null, 1, 0);
		GooLinkAdd add = Robolectric.buildActivity(GooLinkAdd.class, nextStarted(list)).setup().get();
		fill(add, "Back gate", "GL0002", "");
		assertEquals("Back gate", ((Button) row(R.id.device_row).getChildAt(1)).getText().toString());
		// A long press deletes a device, but a playing device is refused with device_running; the
		// renamed gate is removed and the list drops to one entry.
		view.getOnItemLongClickListener().onItemLongClick(view, null, 0, 0);
		assertEquals(main.getString(R.string.device_running), ShadowToast.getTextOfLatestToast());
		view.getOnItemLongClickListener().onItemLongClick(view, null, 1, 0);
		assertNull(EyeDeviceManager.getInstance().getDeviceInfo("Back gate"));
		assertEquals(1, view.getCount());
	}

	@Test
	public void devicesSurviveARestart() {
		addDevice("Door", "GL0001", "1234", 4);
		addDevice("Gate", "GL0002", "", 1);
		// Closing and reloading the manager reads devices back from storage with their order and
		// channel count.
		EyeDeviceManager.getInstance().close();
		EyeDeviceManager.getInstance().loadStoreAll();
		assertEquals("Gate", EyeDeviceManager.getInstance().findAllAtList().get(1).getDeviceName());
		assertEquals(4, EyeDeviceManager.getInstance().getDeviceInfo("Door").getChannelNum());
	}

	@Test
	public void serverStatusToasts() {
		// close(true) lets updataStatus start a fresh check: an unreachable server gives the
		// timeout toast, a reachable one the connected toast.
		UpdataStatus.close(true);
		P2PCameras.setServerReachable(false);
		UpdataStatus.updataStatus(main, 1);
		waitFor(() -> main.getString(R.string.IDS_Time_Out).equals(ShadowToast.getTextOfLatestToast()));
		UpdataStatus.close(true);
		P2PCameras.setServerReachable(true);
		UpdataStatus.updataStatus(main, 1);
		waitFor(() -> main.getString(R.string.IDS_Connected_Server).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void connectivityChangeChecksAgain() {
		addDevice("Door", "GL0001", "1234", 4);
		waitFor(() -> color(0) == ONLINE);
		UpdataStatus.close(true);
		// A changed camera password plus a connectivity broadcast triggers a new check that shows
		// the wrong-password color; the password is restored afterwards.
		P2PCameras.addCamera("GL0001", "admin", "changed", 4);
		main.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> color(0) == WRONG);
		P2PCameras.addCamera("GL0001", "admin", "1234", 4);
	}

	@Test
	public void statusCodes() {
		addDevice("Door", "GL0001", "1234", 4);
		// Shows all three colors side by side: an unknown ID gives offline and a bad password
		// gives wrong.
		addDevice("Lost", "GL9999", "", 1);
		addDevice("Wrong", "GL0002", "bad", 1);
		waitFor(() -> color(0) == ONLINE && color(1) == OFFLINE && color(2) == WRONG);
	}
}

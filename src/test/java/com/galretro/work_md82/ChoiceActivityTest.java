/*
 * Tests ChoiceActivity under Robolectric, with StandInMixer devices advertising and accepting the
 * link. Covered are the scan list, the permission and enable-Bluetooth flow, discovery and
 * notification setup, link loss, the receive buffer when full, and a queued frame held until a
 * device is chosen.
 */
package com.galretro.work_md82;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.widget.ArrayAdapter;

import com.galretro.compactui.at208sNetData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ChoiceActivityTest {

	private final StandInMixer mixer = new StandInMixer("Mixer", "00:11:22:33:44:55", StandInMixer.SERVICE);

	/**
	 * Launches the activity, taps the first row, and lets the device accept. The CONNECTED,
	 * discovery and descriptor steps then run on the main looper.
	 */
	private void choose(StandInMixer device)
	{
		ChoiceActivity activity = Start.launch(device);
		shadowOf(activity.getListView()).performItemClick(0);
		device.accept();
	}

	@Test
	public void listsEachScannedDeviceOnceByNameOrAddress()
	{
		StandInMixer nameless = new StandInMixer(null, "66:55:44:33:22:11", StandInMixer.SERVICE);
		// The mixer advertises here and again in launch, so its two results must still give one
		// row.
		mixer.advertise();
		ChoiceActivity activity = Start.launch(mixer, nameless);
		ArrayAdapter<String> list = (ArrayAdapter<String>) activity.getListAdapter();
		assertEquals(2, list.getCount());
		assertTrue(list.getPosition("Mixer") >= 0);
		assertTrue(list.getPosition("66:55:44:33:22:11") >= 0);
	}

	@Test
	public void asksForMissingPermissionsThenBluetoothAndScansOnceBothAreGiven()
	{
		Start.androidPart();
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		// Only BLUETOOTH_SCAN is denied, because androidPart granted both, so the request lists
		// just that one.
		application.denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		mixer.advertise();
		// setupActivity is used instead of launch, because launch would grant the permission
		// again.
		ChoiceActivity activity = Robolectric.setupActivity(ChoiceActivity.class);
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.BLUETOOTH_SCAN}, request.requestedPermissions);
		application.grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		IntentForResult enable = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
		// Bluetooth is still off, so no scan has run yet.
		assertEquals(0, activity.getListAdapter().getCount());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// RESULT_OK brings scanLeDevice back, which now scans and finds the advertised mixer.
		shadowOf(activity).receiveResult(enable.intent, Activity.RESULT_OK, null);
		assertEquals(1, activity.getListAdapter().getCount());
	}

	@Test
	public void choosingTheMixerFindsItsCharacteristicAndTurnsNotificationOn()
	{
		choose(mixer);
		assertTrue(ChoiceActivity.mConnected);
		assertTrue(ChoiceActivity.correctService);
		assertEquals(23, ChoiceActivity.model);
		assertEquals("0000ffe1-0000-1000-8000-00805f9b34fb", ChoiceActivity.characteristic.getUuid().toString());
		// The characteristic has NOTIFY, so the descriptor write turns the mixer's notifications
		// on and notify stores one value.
		assertEquals(ChoiceActivity.characteristic, ChoiceActivity.mNotifyCharacteristic);
		mixer.notify((byte) 5);
		assertEquals(1, ChoiceActivity.dataIndex);
	}

	@Test
	public void aDeviceWithoutTheServiceLeavesCorrectServiceFalse()
	{
		// The 180f service differs from ffe0, so the link comes up but no characteristic is found.
		choose(new StandInMixer("Other", "66:55:44:33:22:11", "0000180f-0000-1000-8000-00805f9b34fb"));
		assertTrue(ChoiceActivity.mConnected);
		assertFalse(ChoiceActivity.correctService);
	}

	@Test
	public void aLostLinkClearsConnected()
	{
		choose(mixer);
		// The DISCONNECTED broadcast clears both flags.
		mixer.dropLink();
		assertFalse(ChoiceActivity.mConnected);
		assertFalse(ChoiceActivity.correctService);
	}

	@Test
	public void notifiedBytesLandInIntDataDroppingTheOldestWhenFull()
	{
		choose(mixer);
		ChoiceActivity.intData[1] = 7;
		// Since 1023 + 2 > 1024, dellt(1) moves intData[1] (7) to 0. The two bytes then land at
		// 1022 and 1023 as 254 and 1.
		ChoiceActivity.dataIndex = 1023;
		mixer.notify((byte) 0xFE, (byte) 0x01);
		assertEquals(1024, ChoiceActivity.dataIndex);
		assertEquals(7, ChoiceActivity.intData[0]);
		assertEquals(254, ChoiceActivity.intData[1022]);
		assertEquals(1, ChoiceActivity.intData[1023]);
	}

	@Test
	public void aQueuedFrameReachesTheMixerOnlyOnceItIsChosen() throws Exception
	{
		ChoiceActivity activity = Start.launch(mixer);
		at208sNetData.master_volume = 64;
		at208sNetData.sendDataMark[0][2] = 1;
		// Half a second of ticks without a link must leave the flag set.
		Thread.sleep(500);
		assertEquals(1, at208sNetData.sendDataMark[0][2]);
		shadowOf(activity.getListView()).performItemClick(0);
		mixer.accept();
		// Once connected, the next tick sends it, with 40 being volume 64.
		assertEquals("FE0D01010040000000FF", mixer.awaitFrame());
	}
}

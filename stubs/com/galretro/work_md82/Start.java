/*
 * Starts the app under Robolectric, resetting the shared statics, granting permissions, turning
 * Bluetooth on and registering the service binder before each launch.
 */
package com.galretro.work_md82;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.widget.ListAdapter;

import com.galretro.compactui.at208sNetData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The app's start under Robolectric, with the stand-in mixer in place of the real device:
 * mvn -B -q test -Dtest=Start [-Dvolume=200]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Android's part of a run: a new process, permissions granted, Bluetooth on, the service's binder. */
	public static void androidPart()
	{
		//新进程：静态字段回到初值
		ChoiceActivity.mConnected = ChoiceActivity.correctService = false;
		// Unlike a new process, intData keeps its old contents here, and only dataIndex returns to
		// 0.
		ChoiceActivity.model = ChoiceActivity.dataIndex = 0;
		ChoiceActivity.characteristic = ChoiceActivity.mNotifyCharacteristic = null;
		at208sNetData.sendDataMark = new int[20][20];
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, BluetoothLeService.class),
				Robolectric.setupService(BluetoothLeService.class).onBind(null));
	}

	/** Android's part, then the devices in range advertise and ChoiceActivity is launched. */
	public static ChoiceActivity launch(StandInMixer... inRange)
	{
		androidPart();
		for (StandInMixer device : inRange)
		{
			device.advertise();
		}
		return Robolectric.setupActivity(ChoiceActivity.class);
	}

	@Test
	public void start() throws Exception
	{
		StandInMixer mixer = new StandInMixer("Mixer", "00:11:22:33:44:55", StandInMixer.SERVICE);
		ChoiceActivity activity = launch(mixer);
		ListAdapter list = activity.getListAdapter();
		for (int i = 0; i < list.getCount(); i++)
		{
			System.out.println("list: " + list.getItem(i));
		}
		shadowOf(activity.getListView()).performItemClick(0);
		mixer.accept();
		System.out.println("mConnected: " + ChoiceActivity.mConnected + ", correctService: " + ChoiceActivity.correctService + ", model: " + ChoiceActivity.model);
		mixer.notify((byte) 0xFE, (byte) 0x0D, (byte) 0x01);
		System.out.println("intData: " + Arrays.toString(Arrays.copyOf(ChoiceActivity.intData, ChoiceActivity.dataIndex)));
		at208sNetData.master_volume = Integer.getInteger("volume", 64);
		at208sNetData.sendDataMark[0][2] = 1;
		System.out.println("frame the mixer received: " + mixer.awaitFrame());
	}
}

/*
 * Lists nearby BLE devices, and when one is tapped, connects to it through the bound
 * BluetoothLeService. After that it follows the service's broadcasts: connect, then discovery,
 * then data. Discovery looks up service ffe0 and characteristic ffe1, enables notification on it
 * and sets the static flags. Notified bytes are appended to the shared intData buffer. The flow is
 * onCreate (bind, register, scan), then a click (stop the scan, set model, connect), then
 * asynchronous broadcasts.
 */
package com.galretro.work_md82;

import android.Manifest;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galretro.compactui.at208sNetData;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The screen where the user chooses the mixer. The link state and the receive buffer are kept in
 * static fields, which at208sNetData reads.
 */
public class ChoiceActivity extends ListActivity {

	/**
	 * True from the CONNECTED broadcast until the DISCONNECTED one.
	 */
	public static boolean mConnected = false;
	public static boolean correctService = false;
	/**
	 * A tap sets this to 23, and at208sNetData only sends while it is 23.
	 */
	public static int model = 0;
	public static byte[] WriteBytes;
	public static BluetoothGattCharacteristic characteristic;
	public static BluetoothGattCharacteristic mNotifyCharacteristic;
	/**
	 * Null until onServiceConnected runs, and onListItemClick and the discovery branch use it
	 * without a check.
	 */
	public static BluetoothLeService mBluetoothLeService;
	//接收缓冲区
	public static int[] intData = new int[1024];
	/**
	 * Number of valid entries at the front of intData, from 0 to 1024.
	 */
	public static int dataIndex = 0;

	private static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	private static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	private static final int REQUEST_PERMISSIONS = 1;
	private static final int REQUEST_ENABLE_BT = 2;

	private BluetoothAdapter mBluetoothAdapter;
	private ArrayAdapter<String> mDeviceNames;
	/**
	 * Filled in the same order as mDeviceNames, so a list position indexes this list.
	 */
	private final ArrayList<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();

	private final ServiceConnection mServiceConnection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
		}

		public void onServiceDisconnected(ComponentName name)
		{
			mBluetoothLeService = null;
		}
	};

	private final ScanCallback mScanCallback = new ScanCallback()
	{
		public void onScanResult(int callbackType, ScanResult result)
		{
			BluetoothDevice device = result.getDevice();
			// BluetoothDevice equality is by address, so repeated scan results add a device once.
			if (!mDevices.contains(device))
			{
				mDevices.add(device);
				mDeviceNames.add(device.getName() != null ? device.getName() : device.getAddress());
			}
		}
	};

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action))
			{
				mConnected = true;
			}
			else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action))
			{
				mConnected = false;
				// Clearing both flags stops sending until a fresh discovery finds the
				// characteristic again.
				correctService = false;
			}
			else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action))
			{
				BluetoothGattService service = mBluetoothLeService.getGattService(SERVICE_UUID);
				// If either lookup fails, characteristic is null and correctService becomes false.
				characteristic = service != null ? service.getCharacteristic(CHARACTERISTIC_UUID) : null;
				correctService = characteristic != null;
				// Without NOTIFY, mNotifyCharacteristic keeps its previous value.
				if (correctService && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
				{
					mNotifyCharacteristic = characteristic;
					mBluetoothLeService.setCharacteristicNotification(characteristic, true);
				}
			}
			else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action))
			{
				// The bytes become 0..255 ints, for example -2 becomes 254.
				int[] data = at208sNetData.bytetoint(intent.getByteArrayExtra(BluetoothLeService.EXTRA_DATA));
				//放不下时先删除最旧的数据
				if (dataIndex + data.length > intData.length)
				{
					// Example: dataIndex 1023 and 2 new bytes give dellt(1), which shifts out the
					// oldest entry and lowers dataIndex to 1022, so the copy below fills 1022 and
					// 1023.
					at208sNetData.dellt(dataIndex + data.length - intData.length);
				}
				System.arraycopy(data, 0, intData, dataIndex, data.length);
				dataIndex += data.length;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mDeviceNames = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		setListAdapter(mDeviceNames);
		// The periodic send starts before any link and leaves its flags set until mConnected,
		// correctService and model all hold.
		at208sNetData.goTheTimer();
		bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, BIND_AUTO_CREATE);
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
		filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		filter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
		filter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			// RECEIVER_NOT_EXPORTED keeps other apps from sending these actions to the receiver.
			registerReceiver(mGattUpdateReceiver, filter, RECEIVER_NOT_EXPORTED);
		}
		else
		{
			registerReceiver(mGattUpdateReceiver, filter);
		}
		// scanLeDevice uses the adapter, so it must be fetched first.
		mBluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
		scanLeDevice();
	}

	//先申请未获得的权限，再打开蓝牙，然后扫描
	private void scanLeDevice()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			// From Android S the runtime needs the two Bluetooth permissions. From M up to R it
			// needs fine location, and below M nothing is requested.
			String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
					? new String[] {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
					: new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
			ArrayList<String> missing = new ArrayList<String>();
			for (String permission : permissions)
			{
				if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
				{
					missing.add(permission);
				}
			}
			if (!missing.isEmpty())
			{
				requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
				// The scan resumes in onRequestPermissionsResult, and only if every permission is
				// granted.
				return;
			}
		}
		if (!mBluetoothAdapter.isEnabled())
		{
			startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
			// The scan resumes in onActivityResult if the user turns Bluetooth on.
			return;
		}
		// No filter is given, so every advertiser is reported to mScanCallback.
		mBluetoothAdapter.getBluetoothLeScanner().startScan(mScanCallback);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Any denial ends the flow. An empty result, as from a cancelled request, also starts no
		// scan.
		for (int result : grantResults)
		{
			if (result != PackageManager.PERMISSION_GRANTED)
			{
				return;
			}
		}
		if (grantResults.length > 0)
		{
			scanLeDevice();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK)
		{
			scanLeDevice();
		}
	}

	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Stopping the scan keeps the list fixed once a device is chosen.
		mBluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
		model = 23;
		// The connection result arrives later through the broadcasts.
		mBluetoothLeService.connect(mDevices.get(position).getAddress());
	}

	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(mGattUpdateReceiver);
		// Unbinding lets the service's onUnbind close the GATT link.
		unbindService(mServiceConnection);
	}
}

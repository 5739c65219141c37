package com.galretro.work_md82;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * A stand-in for the mixer, not the real device: a BLE peripheral played under Robolectric's
 * Bluetooth shadows. It shows up in a scan, accepts the app's GATT link, offers one service with a
 * write-and-notify characteristic (and its 0x2902 descriptor), notifies bytes while the app has
 * notification on, and tells the frames that the app wrote to it.
 */
public class StandInMixer {

	public static final String SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";

	private final BluetoothDevice device;
	private final BluetoothGattService service;
	private final BluetoothGattCharacteristic characteristic;
	private BluetoothGattCallback app;
	private boolean notifying;
	private byte[] lastFrame;

	public StandInMixer(String name, String address, String serviceUuid)
	{
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		service = new BluetoothGattService(UUID.fromString(serviceUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		characteristic = new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		characteristic.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.CLIENT_CHARACTERISTIC_CONFIG,
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(characteristic);
	}

	//每次广播都是一个新的扫描结果，带有自己的时间戳
	public void advertise()
	{
		shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, System.nanoTime()));
	}

	public BluetoothGatt gatt()
	{
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		return gatts.isEmpty() ? null : gatts.get(gatts.size() - 1);
	}

	//接受应用的连接，然后由安卓送出回调和广播
	public void accept()
	{
		//听取应用写入的0x2902描述符，其余回调照转给应用
		app = shadowOf(gatt()).getGattCallback();
		shadowOf(gatt()).setGattCallback(new BluetoothGattCallback()
		{
			public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
			{
				app.onConnectionStateChange(gatt, status, newState);
			}

			public void onServicesDiscovered(BluetoothGatt gatt, int status)
			{
				app.onServicesDiscovered(gatt, status);
			}

			public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
			{
				notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			}
		});
		shadowOf(gatt()).addDiscoverableService(service);
		shadowOf(gatt()).allowCharacteristicNotification(characteristic);
		shadowOf(gatt()).notifyConnection(device.getAddress());
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void dropLink()
	{
		shadowOf(gatt()).notifyDisconnection(device.getAddress());
		shadowOf(Looper.getMainLooper()).idle();
	}

	//只在应用打开通知时才通知
	public void notify(byte... bytes)
	{
		if (notifying)
		{
			characteristic.setValue(bytes);
			app.onCharacteristicChanged(gatt(), characteristic, bytes);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits up to 2 s for the next 10-byte frame that the app writes (descriptor writes aside), and gives it in hex, or null. */
	public String awaitFrame() throws InterruptedException
	{
		for (int i = 0; i < 200 && gatt() != null; i++)
		{
			byte[] written = shadowOf(gatt()).getLatestWrittenBytes();
			if (written != null && written != lastFrame && written.length == 10)
			{
				lastFrame = written;
				StringBuilder hex = new StringBuilder();
				for (byte b : written)
				{
					hex.append(String.format("%02X", b));
				}
				return hex.toString();
			}
			Thread.sleep(10);
		}
		return null;
	}
}

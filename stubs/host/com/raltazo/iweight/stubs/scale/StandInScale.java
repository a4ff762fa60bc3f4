/*
 * STAND-IN for the Bluetooth scale (a device, not rebuilt). It plays one scale through
 * Robolectric's Bluetooth shadows so that the app's own BLE code runs against it:
 * - types 0 and 1 (broadcast scales) put their weight (and temperature) in their advertisement,
 *   sent to every LeScanCallback registered with the shadow adapter;
 * - types 2 and 3 (body-fat scales) serve FFB0 with FFB1 (written by the app) and FFB2 (notified
 *   to the app); they answer the app's frames (firmware query, history, user list, user, date,
 *   time, unit) and, when stepped on, notify live and stable weight, impedance, body figures,
 *   their clock and "values sent"; stepped on while not connected, they keep an offline history
 *   record that is sent when the app asks for history.
 * It holds no key: its answer to the genuineness challenge is the challenge itself, so the app
 * treats it as not verified. The body figures are plain textbook estimates (Deurenberg body fat,
 * Mifflin-St Jeor BMR), not any maker's formula. Every callback to the app is delivered on the main
 * looper, as a radio would: tests run it with shadowOf(getMainLooper()).idle(), and with idleFor
 * past a broadcast scale's advertisements, which come ADVERTISING_INTERVAL apart.
 */
package com.raltazo.iweight.stubs.scale;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class StandInScale {
  static final UUID SERVICE = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
  static final UUID WRITE = UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb");
  static final UUID NOTIFY = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
  static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
  static final int RSSI = -60;
  /** A broadcast scale's advertisements come this far apart (ms). */
  static final long ADVERTISING_INTERVAL = 200;
  static final byte AC = (byte) 0xAC, CHANGING = (byte) 0xCE, STABLE = (byte) 0xCA, DATA = (byte) 0xCB,
      SETTING = (byte) 0xCC, LIST = (byte) 0xCF;

  public final String address;
  public final int type;
  public final BluetoothDevice device;
  private final BluetoothAdapter adapter;
  private final Handler air = new Handler(Looper.getMainLooper());
  private BluetoothGatt gatt;
  private BluetoothGattCallback app;
  private BluetoothGattCharacteristic notifyChar;
  /** The person last set on the scale: sex (1 male, 2 female), age, height in cm. */
  private int sex = 1, age = 30, height = 170;
  /** Temperature in tenths of a degree, for types 1 and 3. */
  private int temperature = 215;
  private final List<byte[]> history = new ArrayList<>();
  private long lastAdvertisement = -ADVERTISING_INTERVAL;

  /** Puts a scale of the given type (0..3) at this address, with Bluetooth switched on. */
  public static StandInScale install(String address, String name, int type) {
    BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.BLUETOOTH_SERVICE);
    BluetoothAdapter adapter = manager.getAdapter();
    shadowOf(adapter).setEnabled(true);
    StandInScale scale = new StandInScale(adapter, address, type);
    shadowOf(scale.device).setName(name);
    shadowOf(scale.device).setGattConnectionInterceptor(scale::onNewGattConnection);
    return scale;
  }

  private StandInScale(BluetoothAdapter adapter, String address, int type) {
    this.adapter = adapter;
    this.address = address;
    this.type = type;
    this.device = adapter.getRemoteDevice(address);
  }

  /** The person the scale measures when no app tells it one (as set on the scale itself). */
  public void setPerson(int sex, int age, int heightCm) {
    this.sex = sex;
    this.age = age;
    this.height = heightCm;
  }

  public boolean isConnected() {
    return gatt != null && shadowOf(gatt).isConnected();
  }

  /** One advertisement with no one on the scale (woken, or stepped off): 0 kg, not a stable weighing. */
  public void advertise() {
    advertise(weightFrame(0, CHANGING));
  }

  /**
   * Someone steps on the scale. Broadcast scales advertise a changing then a stable weight, one
   * advertising interval apart (tests run the looper past them with idleFor); a
   * connected body-fat scale notifies the whole measurement; an unconnected one keeps it as an
   * offline history record. adc is the impedance in ohms.
   */
  public void stepOn(float kg, int adc) {
    if (type < 2) {
      advertise(weightFrame(kg / 2, CHANGING));
      advertise(weightFrame(kg, STABLE));
      return;
    }
    int[] f = figures(kg);
    if (!isConnected()) {
      history.add(record(f));
      return;
    }
    send(weightFrame(kg / 2, CHANGING));
    send(weightFrame(kg, STABLE));
    send(frame(DATA, 0xFD, 1, adc >> 8, adc));
    send(frame(DATA, 0xFE, -3, 0, 0));
    for (int i = 0; i < 11; i++) {
      send(frame(DATA, 0xFE, i, f[i] >> 8, f[i]));
    }
    send(frame(DATA, 0xFE, -4, 0, 0));
    Calendar c = Calendar.getInstance();
    send(frame(DATA, 0xFB, c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
    send(frame(DATA, 0xFA, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
    send(frame(SETTING, 0xFE, 16, 0, 0));
  }

  /**
   * The live DATA values, in the order the frames number them: weight, bmi, body fat, subcutaneous
   * fat, visceral fat index, muscle, bmr, bone mass, water, body age, protein. Tenths, except the
   * visceral index, bmr and body age, which are whole numbers.
   */
  private int[] figures(float kg) {
    float bmi = kg / (height / 100f * height / 100f);
    float bfr = 1.2f * bmi + 0.23f * age - (sex == 1 ? 10.8f : 0) - 5.4f;
    float lean = 100 - bfr;
    int bmr = Math.round(10 * kg + 6.25f * height - 5 * age + (sex == 1 ? 5 : -161));
    return new int[] {tenths(kg), tenths(bmi), tenths(bfr), tenths(bfr * 0.8f), Math.max(1, Math.round(bmi - 13)),
        tenths(lean * 0.7f), bmr, tenths(kg * lean / 100 * 0.05f), tenths(lean * 0.73f), age, tenths(lean * 0.2f)};
  }

  /** A 40-byte history record (header AC t FF 00 02, continuation 01), laid out as the app reads it. */
  private byte[] record(int[] f) {
    byte[] r = new byte[40];
    Calendar c = Calendar.getInstance();
    byte[] head = {AC, (byte) type, (byte) 0xFF, 0, 2, 0, (byte) (c.get(Calendar.YEAR) % 100),
        (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY),
        (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)};
    System.arraycopy(head, 0, r, 0, head.length);
    put(r, 12, f[0]);
    put(r, 14, f[1]);
    put(r, 16, f[2]);
    put(r, 18, f[3]);
    r[20] = 1;
    put(r, 21, f[6]);
    put(r, 23, f[8]);
    put(r, 25, Math.round(f[7] / 10f));
    put(r, 27, f[7]);
    put(r, 29, f[10]);
    r[31] = (byte) f[4];
    put(r, 32, age * 10);
    r[34] = (byte) sex;
    r[35] = (byte) height;
    r[37] = (byte) (history.size() + 1);
    put(r, 38, Math.round(f[0] * f[5] / 10000f));
    return r;
  }

  /** What the scale does with bytes the app wrote on FFB1. */
  private void receive(byte[] b) {
    if (b[0] != AC) {
      // the genuineness challenge: answered with no key
      byte[] answer = b.clone();
      answer[0] = (byte) 0xAD;
      answer[1] = 1;
      send(answer);
      return;
    }
    if (b.length == 20) {
      // user list packets (AC 02 FD 00) and single-user updates (AC t FD 01)
      if (b[3] == 1) {
        send(frame(LIST, 0xFC, 2, 0, 0));
      }
      return;
    }
    switch (b[2]) {
      case (byte) 0xF7: // firmware query: made 2017-05-12, version 1.2
        send(frame(SETTING, 0xF7, (17 - 15) << 4 | 5, 12, 12));
        break;
      case (byte) 0xFF: // history request
        if (history.isEmpty()) {
          send(frame(LIST, 0xFE, 0, 0, 0));
          break;
        }
        send(frame(LIST, 0xFE, 1, 0, 0));
        for (byte[] r : history) {
          send(Arrays.copyOfRange(r, 0, 20));
          send(Arrays.copyOfRange(r, 20, 40));
        }
        history.clear();
        send(frame(LIST, 0xFE, 2, 0, 0));
        break;
      case (byte) 0xFD: // end of the user list (CF) or the date (CC)
        if (b[6] == LIST) {
          send(frame(LIST, 0xFC, 0, 0, 0));
        }
        break;
      case (byte) 0xFB: // the person: sex, age, height
        setPerson(b[3], b[4], b[5] & 0xFF);
        send(frame(SETTING, 0xFB, 9, 0, 0));
        break;
      case (byte) 0xFC: // the time
        send(frame(SETTING, 0xFC, 7, 0, 0));
        break;
      case (byte) 0xFE: // the unit
        send(frame(SETTING, 0xFE, 6, 0xFE, 0));
        break;
      default:
        break;
    }
  }

  private byte[] weightFrame(float kg, byte state) {
    int w = tenths(kg);
    boolean warm = type == 1 || type == 3;
    return frame(state, w >> 8, w, warm ? temperature >> 8 : 0, warm ? temperature : 0);
  }

  /** AC, type, b2..b5, b6, checksum (b2+..+b6) & FF. */
  private byte[] frame(byte b6, int b2, int b3, int b4, int b5) {
    byte[] b = {AC, (byte) type, (byte) b2, (byte) b3, (byte) b4, (byte) b5, b6, 0};
    b[7] = (byte) (b[2] + b[3] + b[4] + b[5] + b[6]);
    return b;
  }

  private static int tenths(float v) {
    return Math.round(v * 10);
  }

  private static void put(byte[] r, int i, int v) {
    r[i] = (byte) (v >> 8);
    r[i + 1] = (byte) v;
  }

  private void advertise(byte[] frame) {
    byte[] record = new byte[15];
    System.arraycopy(new byte[] {2, 1, 6, 0x0B, (byte) 0xFF, 0x26, 0x08}, 0, record, 0, 7);
    System.arraycopy(frame, 0, record, 7, 8);
    lastAdvertisement = Math.max(SystemClock.uptimeMillis(), lastAdvertisement + ADVERTISING_INTERVAL);
    for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
      air.postAtTime(() -> callback.onLeScan(device, RSSI, record), lastAdvertisement);
    }
  }

  /** A notification on FFB2 of the current link. */
  private void send(byte[] value) {
    if (!isConnected()) {
      return;
    }
    BluetoothGatt g = gatt;
    BluetoothGattCallback to = app;
    BluetoothGattCharacteristic c = notifyChar;
    air.post(() -> {
      c.setValue(value);
      to.onCharacteristicChanged(g, c);
    });
  }

  /** The app called connectGatt: serve FFB0 on the new link and accept the connection. */
  private void onNewGattConnection(BluetoothGatt g) {
    ShadowBluetoothGatt link = shadowOf(g);
    BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
        BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
    BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
        BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
    notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
    service.addCharacteristic(write);
    service.addCharacteristic(notify);
    link.addDiscoverableService(service);
    link.allowCharacteristicNotification(notify);
    link.setRssi(RSSI);
    gatt = g;
    notifyChar = notify;
    app = link.getGattCallback();
    link.setGattCallback(new Radio(app));
    air.post(() -> link.notifyConnection(address));
  }

  /** Hands the shadow's callbacks to the app later on the main looper; the scale hears the writes. */
  private class Radio extends BluetoothGattCallback {
    private final BluetoothGattCallback to;

    Radio(BluetoothGattCallback to) {
      this.to = to;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
      air.post(() -> to.onConnectionStateChange(g, status, newState));
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
      air.post(() -> to.onServicesDiscovered(g, status));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
      air.post(() -> to.onDescriptorWrite(g, d, status));
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
      air.post(() -> to.onReadRemoteRssi(g, rssi, status));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
      byte[] value = c.getValue().clone();
      air.post(() -> {
        c.setValue(value);
        to.onCharacteristicWrite(g, c, status);
        receive(value);
      });
    }
  }
}

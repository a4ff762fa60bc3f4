/*
 * Runs WBYService and the BLE parsing helpers against StandInScale, a scale installed on the
 * emulated Bluetooth adapter at MAC, and checks what reaches the app: broadcasts, listener
 * callbacks and the binder's history. startService writes the login address to shared preferences,
 * starts and binds the service with the user's sex, age and height, registers this test as the
 * body-fat listener, then advances the main looper so connection and sync run. Of the listener
 * methods only getBodyFatData keeps anything: each fat state in order and the latest BodyFatData.
 */
package com.raltazo.iweight.wby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.raltazo.iweight.bleprofile.BleProfileService;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.AicareWei;
import com.raltazo.iweight.entity.BleInfo;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.stubs.scale.StandInScale;
import com.raltazo.iweight.utils.AicareBleConfig;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.ParseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The scale jobs: WBYService against the stand-in scale, and a broadcast scale's advertisement. */
@RunWith(RobolectricTestRunner.class)
public class ScaleJobsTest implements OnBodyFatDataListener {
  /**
   * The scale is installed at this address and the service is told to connect to it, so the two
   * must match.
   */
  private static final String MAC = "C8:B2:1E:00:00:01";
  private final Application app = RuntimeEnvironment.getApplication();
  private final List<Integer> fatStates = new ArrayList<>();
  private BodyFatData last;
  private WBYService service;
  private WBYService.RSCBinder binder;

  /** Starts and binds WBYService on the scale, as the main screen does, and lets the radio run. */
  private void startService(String loginAddress) {
    // commit writes synchronously, so the address is stored before the service is created and
    // reads it.
    app.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE).edit()
        .putString(StringConstant.SP_Login_ADDRESS, loginAddress).commit();
    // The same intent serves both to bind and to start the service.
    Intent intent = new Intent(app, WBYService.class)
        .putExtra(BleProfileService.EXTRA_DEVICE_ADDRESS, MAC)
        .putExtra("userinfos_sex", 1).putExtra("userinfos_age", 36f).putExtra("userinfos_height", 175f);
    ServiceController<WBYService> controller = Robolectric.buildService(WBYService.class, intent).create();
    service = controller.get();
    binder = (WBYService.RSCBinder) service.onBind(intent);
    // The listener is set before startCommand so no callback from the first sync is missed.
    binder.setOnBodyFatDataListener(this);
    controller.startCommand(0, 1);
    run();
  }

  private static void run() {
    // Advances the main looper by two seconds, running all posted and delayed work due in that
    // span.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
  }

  /**
   * Every broadcast the application has sent so far, in send order, filtered by action.
   */
  private List<Intent> broadcasts(String action) {
    List<Intent> found = new ArrayList<>();
    for (Intent i : shadowOf(app).getBroadcastIntents()) {
      if (action.equals(i.getAction())) {
        found.add(i);
      }
    }
    return found;
  }

  @Test
  public void serviceSyncsWithTheScaleAndHandsOnAStableMeasurement() {
    StandInScale scale = StandInScale.install(MAC, "iWeight", 3);
    startService("");
    assertTrue(scale.isConnected());
    // Exactly one sync-finished broadcast after connecting.
    assertEquals(1, broadcasts(WBYManager.BROADCAST_SYNCFINISH).size());
    // the scale holds no key: the app reports it as not genuine and syncs all the same
    BleInfo info = (BleInfo) broadcasts(WBYManager.ACTION_AUTH_STATUS).get(0)
        .getSerializableExtra(WBYManager.EXTRA_BLE_INFO);
    assertEquals(0, info.getIsCheck());
    assertEquals("20170512_1.2", info.getVersion());

    // The second argument to stepOn comes back as the ADC value asserted below.
    scale.stepOn(70f, 500);
    run();
    // The fat states pass through 1 and 2 and end at 3.
    assertEquals(Integer.valueOf(3), fatStates.get(fatStates.size() - 1));
    assertTrue(fatStates.contains(1) && fatStates.contains(2));
    // 70 / 1.75² is 22.857, which is 0.043 from 22.9, so the 0.01 tolerance means the BMI arrives
    // rounded to one decimal.
    assertEquals(70f, last.getWeight(), 0.01f);
    // BMI from the height the app set on the scale (175 cm)
    assertEquals(22.9f, last.getBmi(), 0.01f);
    assertTrue(last.getBfr() > 0 && last.getBmr() > 0);
    assertEquals(500f, last.getAdc(), 0.01f);
    assertEquals("22", last.getTemp());
  }

  @Test
  public void offlineRecordsArriveAsTheHistoryList() {
    String account = "tom@example.com";
    // Born 36 years and one month ago, so the age lies well inside the 36th year whatever today's
    // date.
    Calendar born = Calendar.getInstance();
    born.add(Calendar.YEAR, -36);
    born.add(Calendar.MONTH, -1);
    String birthday = String.format(Locale.US, "%tY-%<tm-%<td", born);
    UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
    // Tom is stored in table tom1 under the account, which is later the login address.
    dao.creatNewTable("tom1");
    dao.adduser("Tom", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), 1, birthday, "175", "70", "tom1", account, "", 65f, 0, 0,
        0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 1, 0f, "", "");
    StandInScale scale = StandInScale.install(MAC, "iWeight", 2);
    // The scale's person has the stored user's sex, computed age and 175 cm height; the history is
    // then expected to name Tom.
    scale.setPerson(1, (int) HandleData.returnUserAge(birthday), 175);
    // Both weighings happen before the service starts, so they wait on the scale as offline
    // records.
    scale.stepOn(72.4f, 480);
    scale.stepOn(71.8f, 470);

    startService(account);
    ArrayList<BodyFatData> history = binder.getHistoryList();
    assertEquals(2, history.size());
    assertEquals("Tom", history.get(0).getName());
    // Comparing the sum leaves the order of the two records open.
    assertEquals(72.4f + 71.8f, history.get(0).getWeight() + history.get(1).getWeight(), 0.01f);
    assertEquals(1, broadcasts(WBYManager.BROADCAST_SYNCFINISH).size());
  }

  @Test
  public void broadcastScaleAdvertisesItsWeight() {
    StandInScale scale = StandInScale.install(MAC, "iWeight", 0);
    List<Float> stable = new ArrayList<>();
    BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    // Each advertisement record must come from device type 0.
    adapter.startLeScan((device, rssi, record) -> {
      assertEquals(0, ParseData.getDeviceType(record));
      // The 8-byte frame starts 4 bytes past the index returnBLEdataIndex finds in the record.
      byte[] frame = ParseData.subBytes(record, HandleData.returnBLEdataIndex(record) + 4, 8);
      // Only frames that pass checkData and carry a stable weight are kept.
      if (AicareBleConfig.checkData(frame) && AicareBleConfig.parseDataType(frame).containsKey("stable")) {
        stable.add((Float) AicareBleConfig.parseDataType(frame).get("stable"));
      }
    });
    scale.stepOn(64.3f, 0);
    run();
    // Exactly one stable frame is seen for one weighing.
    assertEquals(1, stable.size());
    assertEquals(64.3f, stable.get(0), 0.01f);
  }

  @Test
  public void disconnectingEndsTheLinkAndTellsTheMainScreen() {
    StandInScale scale = StandInScale.install(MAC, "iWeight", 2);
    startService("");
    List<Intent> states = broadcasts(BleProfileService.BROADCAST_CONNECTION_STATE);
    assertEquals(1, states.get(0).getIntExtra(BleProfileService.EXTRA_CONNECTION_STATE, -1));
    assertEquals(4, states.get(1).getIntExtra(BleProfileService.EXTRA_CONNECTION_STATE, -1));
    assertEquals(MAC, binder.getDeviceAddress());

    // After disconnect the last connection state is 0 and the service has stopped itself.
    binder.disconnect();
    run();
    assertFalse(scale.isConnected());
    assertFalse(service.isConnected());
    states = broadcasts(BleProfileService.BROADCAST_CONNECTION_STATE);
    assertEquals(0, states.get(states.size() - 1).getIntExtra(BleProfileService.EXTRA_CONNECTION_STATE, -1));
    assertTrue(shadowOf(service).isStoppedBySelf());
  }

  @Override
  public void getBodyFatData(int type, int fatState, BodyFatData data) {
    fatStates.add(fatState);
    last = data;
  }

  /**
   * The remaining callbacks are not used by these tests.
   */
  @Override
  public void getADC(double adc) {
  }

  @Override
  public void getResult(String result) {
  }

  @Override
  public void getAicareWei(AicareWei aicareWei) {
  }

  @Override
  public void getBleInfo(String bleInfo) {
  }

  @Override
  public void onRssiReceived(String device, String rssi, int per) {
  }
}

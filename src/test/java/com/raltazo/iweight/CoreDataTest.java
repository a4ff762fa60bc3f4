/*
 * Runs under Robolectric against the app's real databases and parsers; each test builds its own
 * rows or bytes and checks the values read back. The first two tests store people and measurements
 * through UserInfosSQLiteDAO, the third uses UserDao and PullInfoDao with the application context,
 * the fourth checks computed body figures, and the last builds scale frames byte by byte,
 * including a two-packet history record.
 */
package com.raltazo.iweight;

import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import com.raltazo.iweight.dao.PullInfoDao;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.MoreBodyFatData;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.utils.AicareBleConfig;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.ParseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.net.aicare.GetMoreFatData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The non-UI core: the two databases, the body-composition figures and the scale's frames. The
 * app is started from its manifest (MyApplication opens users.db through DatabaseManager).
 */
@RunWith(RobolectricTestRunner.class)
public class CoreDataTest {

    /**
     * Writes one measurement row in which only date, time, weight and body-fat rate vary; 3.0625
     * is 1.75 squared, so with 175 as height the value passed is weight over height in metres
     * squared, e.g. 70 gives about 22.86.
     */
    private static void measure(UserInfosSQLiteDAO dao, String table, String date, String time, float weight, float bfr) {
        dao.addDataIntoDataTable(table, date, time, 1, 1, 175f, weight, weight / 3.0625f, 0, 34f, 1,
                bfr, 12f, 8f, 40f, 1600f, 30f, 55f, 25f, 18f, 500f);
    }

    /** A person and their measurements in users.db: the latest one read back, and the averages. */
    @Test
    public void personAndMeasurementsStoredWithAverages() {
        UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
        String table = "userbob" + dao.getAIdForAddNewUser();
        assertTrue(dao.creatNewTable(table));
        assertTrue(dao.adduser("Bob", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1, "1990-05-01", "175", "0", table, "bob@mail.example", "0", 68f,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, null, null));
        measure(dao, table, "2024-01-01", "08:00:00", 70f, 20f);
        measure(dao, table, "2024-01-01", "20:00:00", 72f, 0f);
        measure(dao, table, "2024-02-10", "08:00:00", 74f, 22f);

        // The latest stored row, dated 2024-02-10, supplies weight and date, while height and
        // target come from the person's record.
        UserInfos bob = dao.fillCurrentUser("Bob", "bob@mail.example");
        assertEquals(74f, bob.getWeight(), 0.01);
        assertEquals("2024-02-10", bob.getDate());
        assertEquals(175f, bob.getHeight(), 0.01);
        assertEquals(68f, bob.getMubiao(), 0.01);
        assertNull(dao.fillCurrentUser("Bob", "other@mail.example"));

        List<UserCodes> days = dao.getDataAvg(table, UserInfosSQLiteDAO.AvgType.TYPE_DAY);
        assertEquals(2, days.size());
        assertEquals("2024/01/01", days.get(0).getDate());
        // Day averages: 70 and 72 on 2024-01-01 give 71, and the one other day forms the second
        // group.
        assertEquals(71f, days.get(0).getWeight(), 0.01);
        assertEquals(20f, days.get(0).getBfr(), 0.01); // a 0 reading is left out of the average
        assertEquals(2, dao.getDataAvg(table, UserInfosSQLiteDAO.AvgType.TYPE_WEEK).size());
        List<UserCodes> months = dao.getDataAvg(table, UserInfosSQLiteDAO.AvgType.TYPE_MONTH);
        // Months come back in ascending order here, so index 1 is February.
        assertEquals("2024/02", months.get(1).getDate());
        List<UserCodes> years = dao.getDataAvg(table, UserInfosSQLiteDAO.AvgType.TYPE_YEAR);
        // Over the year weight averages (70+72+74)/3 = 72, and body fat (20+22)/2 = 21 because the
        // 0 reading is skipped.
        assertEquals(1, years.size());
        assertEquals(72f, years.get(0).getWeight(), 0.01);
        assertEquals(21f, years.get(0).getBfr(), 0.01);
        // a week number comes back each year: 2023-01-02 and 2024-01-01 both open week 01
        measure(dao, table, "2023-01-02", "08:00:00", 60f, 0f);
        // The count rising from 2 to 3 shows the 2023 row is kept apart from 2024's week 01.
        assertEquals(3, dao.getDataAvg(table, UserInfosSQLiteDAO.AvgType.TYPE_WEEK).size());
    }

    /** The rules adding a person rests on: names unique per account ignoring case, slots 1..8, deletion. */
    @Test
    public void peopleOfAnAccount() {
        UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Two people on one account, each with its own table and slot n, here 1 and 2.
        for (int n = 1; n <= 2; n++) {
            String table = "user" + n;
            dao.creatNewTable(table);
            dao.adduser("Kid" + n, photo, 2, "2000-01-01", "120", "0", table, "fam@mail.example", "0", 0f,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, n, 0, null, null);
        }
        assertTrue(dao.queryUserExist("KID1", "fam@mail.example"));
        assertFalse(dao.queryUserExist("Kid1", "other@mail.example"));
        // With slots 1 and 2 taken the method gives 3, and after slot 1 is freed it gives 1, the
        // lowest free slot.
        assertEquals(3, dao.getUserNumberLimit8("fam@mail.example"));
        int id = dao.fillCurrentUser("Kid1", "fam@mail.example").getId();
        assertTrue(dao.deleteUser(id, "user1"));
        assertEquals(1, dao.getUserNumberLimit8("fam@mail.example"));
        assertEquals(1, dao.getAllUserInfos("fam@mail.example").size());
        assertEquals(0.2f, HandleData.returnUserAge(new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(new Date(System.currentTimeMillis() - 200L * 24 * 3600 * 1000))), 0.0011);
    }

    /** A login account in user.db: stored, found, its password read back and changed. */
    @Test
    public void loginAccountStoredAndChecked() {
        UserDao userDao = new UserDao(RuntimeEnvironment.getApplication());
        assertFalse(userDao.find("ann@mail.example"));
        userDao.add("ann@mail.example", "md5-of-secret", true);
        assertTrue(userDao.find("ann@mail.example"));
        assertEquals("md5-of-secret", userDao.findPassword("ann@mail.example"));
        // Updating with an empty password and false blanks the stored one.
        userDao.update("ann@mail.example", "", false);
        assertEquals("", userDao.findPassword("ann@mail.example"));
        // An unknown account reads as an empty string, not null.
        assertEquals("", userDao.findPassword("nobody@mail.example"));
        // The generated name begins with youke followed by the address's local part, ann.
        assertTrue(HandleData.returnYoukeName("ann@mail.example", userDao).startsWith("youkeann"));
        // the account's own news table, as NewsFragment caches into it
        PullInfoDao pullInfoDao = new PullInfoDao(RuntimeEnvironment.getApplication(), null, null, 1);
        // Each account gets its own news table name; the inserted list holds three strings, and
        // the first row read back carries the title.
        String table = pullInfoDao.getTableName("ann@mail.example");
        assertTrue(pullInfoDao.insertSingleInfoOfXML(table, new ArrayList<>(Arrays.asList("202402103", "Title", "http://x"))));
        assertEquals("Title", pullInfoDao.getPullMessageOfDB(table).get(0).getTitle());
    }

    /** The derived figures the main list shows for a measurement. */
    @Test
    public void bodyCompositionFromMeasurement() {
        // With 70 kg and 20% body fat, fat is 70 × 0.20 = 14 and fat-free weight 70 − 14 = 56; the
        // 40 argument gives muscle 70 × 0.40 = 28.
        MoreBodyFatData more = new MoreBodyFatData(GetMoreFatData.getMoreFatData(1, 175, 70f, 20f, 40f, 18f));
        assertEquals(14f, (float) more.getMoreFatData().getFat(), 0.01);
        assertEquals(56f, (float) more.getMoreFatData().getRemoveFatWeight(), 0.01);
        assertEquals(28f, (float) more.getMoreFatData().getMuscleMass(), 0.01);
        // The two inputs, the second heavier with 35% body fat, map to levels 2 and 4.
        assertEquals(2, HandleData.getFatLevel(more.getMoreFatData().getFatLevel()));
        assertEquals(4, HandleData.getFatLevel(GetMoreFatData.getMoreFatData(2, 160, 80f, 35f, 30f, 15f).getFatLevel()));
    }

    /**
     * Builds an eight-byte frame whose last byte getByte7 computes from the filled frame, so an
     * unmodified frame passes checkData.
     */
    private static byte[] frame(int cmd, int b3, int b4, int b5, int type) {
        byte[] b = {(byte) 0xAC, 0x02, (byte) cmd, (byte) b3, (byte) b4, (byte) b5, (byte) type, 0};
        b[7] = AicareBleConfig.getByte7(b);
        return b;
    }

    /** Scale frames: a stable weight and a body-fat figure read, a bad checksum refused, a history record. */
    @Test
    public void scaleFramesParsed() {
        // The byte casts are needed because values such as 0xD5 exceed Java's signed byte range.
        byte[] stable = frame(0x02, 0xD5, 0, 0, 0xCA); // 0x02D5 = 725 -> 72.5 kg
        assertTrue(AicareBleConfig.checkData(stable));
        assertEquals(72.5f, (Float) AicareBleConfig.parseDataType(stable).get(AicareBleConfig.stable), 0.01);
        byte[] bfr = frame(0xFE, 2, 0x00, 0xD2, 0xCB); // field 2 (bfr) = 21.0
        assertEquals(21f, (Float) AicareBleConfig.parseDataType(bfr).get(AicareBleConfig.bfr), 0.01);
        // Raising the last byte by one breaks the check byte, so checkData must refuse the frame.
        stable[7]++;
        assertFalse(AicareBleConfig.checkData(stable));

        // A 40-byte history record is filled in whole and then split into two 20-byte packets.
        byte[] h = new byte[40];
        byte[] seq = {24, 2, 10, 8, 30, 0};
        System.arraycopy(seq, 0, h, 6, 6);
        h[12] = 0x02; h[13] = (byte) 0xD5;          // weight 72.5
        h[16] = 0x00; h[17] = (byte) 0xD2;          // bfr 21.0
        h[21] = 0x06; h[22] = 0x40;                  // bmr 1600
        h[31] = 9;                                   // uvi
        h[32] = 0x01; h[33] = 0x54;                  // age 34.0
        h[34] = 1; h[35] = (byte) 175;               // sex, height
        h[0] = (byte) 0xAC; h[1] = 0x02; h[2] = (byte) 0xFF; h[4] = 0x02; // header, pack 2: body fat
        h[20] = 0x01;                                // the continuation packet
        byte[] b = null;
        // Each packet goes through getDatas when isHistoryData accepts it and otherwise passes
        // unchanged; only the last result is kept, and its 40-byte length shows both packets were
        // joined.
        for (byte[] packet : new byte[][]{Arrays.copyOfRange(h, 0, 20), Arrays.copyOfRange(h, 20, 40)}) {
            b = AicareBleConfig.isHistoryData(packet) ? ParseData.getDatas(packet, 3) : packet; // as WBYManager
        }
        assertEquals(40, b.length);
        // The joined record is refused by checkData, so it is read with getHistroyData instead.
        assertFalse(AicareBleConfig.checkData(b));
        Map<String, Object> map = AicareBleConfig.getHistroyData(b);
        BodyFatData record = (BodyFatData) map.get(AicareBleConfig.aicare_fat);
        // The sequence must equal getSequenceId over the original record with arguments 6 and 12,
        // where bytes 24, 2, 10, 8, 30, 0 were placed.
        assertEquals(ParseData.getSequenceId(6, 12, h), record.getSequence());
        assertEquals(72.5f, record.getWeight(), 0.01);
        assertEquals(21f, record.getBfr(), 0.01);
        assertEquals(9f, record.getUvi(), 0.01);
        assertEquals(1600f, record.getBmr(), 0.01);
        assertEquals(1, record.getSex());
        assertEquals(175f, record.getHeight(), 0.01);
        assertEquals(34f, record.getAge(), 0.01);
    }
}

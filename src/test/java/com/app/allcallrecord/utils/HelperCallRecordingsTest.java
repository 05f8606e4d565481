/*
 * Robolectric tests of HelperCallRecordings, the local table of call recordings. setUp empties the
 * store and adds three rows: Ann with no record id and a local file, Bob with record id 7, no
 * file, a server URL and flag 1, and Cy with record id 8 added through insertRecordDetail. One
 * test checks each query against these rows. The other applies updates and deletes in sequence,
 * each step relying on the state the one before left.
 */
package com.app.allcallrecord.utils;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.app.allcallrecord.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelperCallRecordingsTest {

    private HelperCallRecordings store;

    @Before
    public void setUp() throws Exception {
        // Clears rows kept by earlier tests, since the store is opened fresh in each test.
        TestServer.resetRecordingsStore();
        store = new HelperCallRecordings(RuntimeEnvironment.getApplication());
        store.insertFast(0, "Ann", "5550000001", "+1", "00:10", "10-12-2026 09:00:00 AM", "/rec/a.amr", "1", "", "", "", "", 0);
        store.insertFast(7, "Bob", "5550000002", "+1", "00:20", "12-12-2026 09:00:00 AM", "", "2", "http://s/7", "", "", "http://s/7", 1);
        store.insertRecordDetail(8, "Cy", "5550000001", "00:30", "11-12-2026 09:00:00 AM", "/rec/c.amr", "2", "", "thumb", "pic", "");
    }

    /** The values of one column, row by row. */
    private static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        // Reads every row and then closes the cursor, so each call consumes the cursor it is
        // given.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndex(name)));
        }
        cursor.close();
        return values;
    }

    @Test
    public void insertsAndQueries() {
        // The order Bob, Cy, Ann follows the call dates, newest first: 12, 11, then 10 December.
        assertEquals(List.of("Bob", "Cy", "Ann"), column(store.display(), Constant.db_user_name));
        assertEquals(List.of("Bob", "Cy"), column(store.refineDisplay("2"), Constant.db_user_name));
        assertEquals(List.of("Cy", "Ann"), column(store.getAllCallDetailsByNumber("5550000001"), Constant.db_user_name));
        // Ann is the only row stored with record id 0.
        assertEquals(List.of("Ann"), column(store.refineEmptyRecordID(), Constant.db_user_name));
        assertEquals(List.of("Cy", "Ann"), column(store.getInAppPurchasedFile(), Constant.db_user_name));
        assertEquals(List.of("Bob"), column(store.refineNotEmptyServerUrl(), Constant.db_user_name));
        assertEquals(List.of("Bob"), column(store.refineEmptyFilePath(), Constant.db_user_name));
        // Cy is the second row of type "2" after Bob. subList(1, 2) picks Cy's values, which
        // confirms insertRecordDetail stored the thumb and pic arguments in these columns.
        assertEquals(List.of("thumb"), column(store.refineDisplay("2"), Constant.db_profile_pic).subList(1, 2));
        assertEquals(List.of("pic"), column(store.refineDisplay("2"), Constant.db_user_img_uri).subList(1, 2));
    }

    @Test
    public void updatesAndDeletes() {
        // Ann's own row id is read from the only row without a record id, since updateData is
        // keyed by it.
        int annId = Integer.parseInt(column(store.refineEmptyRecordID(), Constant.db_id).get(0));
        store.updateData(annId, 9, "Ann B", "p.jpg", "http://s/9");
        // Index 2 is Ann's row, which is still the oldest by date.
        assertEquals(List.of("9", "Ann B", "p.jpg"), List.of(column(store.display(), Constant.db_record_id).get(2),
                column(store.display(), Constant.db_user_name).get(2), column(store.display(), Constant.db_profile_pic).get(2)));

        // Keyed by the record id 9 that Ann was just given, so Ann drops out of
        // getInAppPurchasedFile and only Cy remains.
        store.updateInAppPurchaseFlag(9, 1);
        assertEquals(List.of("Cy"), column(store.getInAppPurchasedFile(), Constant.db_user_name));
        // Giving Bob a file path leaves no row with an empty path.
        store.updateFilePath(7, "/rec/b.amr", "http://s/b");
        assertEquals(List.of(), column(store.refineEmptyFilePath(), Constant.db_user_name));
        store.updatePhoneAndCountryCode(annId, "5559999999", "+44");
        assertEquals(List.of("+44"), column(store.getAllCallDetailsByNumber("5559999999"), Constant.db_country_code));

        // clearData removes Cy by call date and clearFile removes Bob by path, leaving only Ann.
        store.clearData("11-12-2026 09:00:00 AM");
        store.clearFile("/rec/b.amr");
        assertEquals(List.of("Ann B"), column(store.display(), Constant.db_user_name));
        store.deleteRowOfRecordingId(9);
        assertEquals(0, store.display().getCount());

        // One new row is added so clearAll has something to remove.
        store.insertFast(1, "Dee", "5550000003", "+1", "00:40", "13-12-2026 09:00:00 AM", "", "1", "", "", "", "", 0);
        store.clearAll();
        assertEquals(0, store.display().getCount());
    }
}

/*
 * Calls SQLiteDBUtil.genCommonData to download the province list from the backend into a local
 * PROVINCE table, then reads the rows back. setUp gives the shared Backend a fresh Store and
 * builds the column map both tests pass. The second test points the province path at a missing
 * route and checks that the failure leaves no table, so a later call can download again.
 */
package com.melraro.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.melraro.backend.Backend;
import com.melraro.backend.Store;
import com.melraro.base.application.ServiceConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The province list downloaded once into doctor.db, as SplashScreen asks for it. */
@RunWith(RobolectricTestRunner.class)
public class SQLiteDBUtilTest {

    private Context app;
    /**
     * Column name to SQL type for the table genCommonData creates; both columns are text.
     */
    private Map<String, String> fields = new HashMap<String, String>();

    @Before
    public void setUp() {
        Backend.shared().store = new Store();
        app = RuntimeEnvironment.getApplication();
        fields.put("code", "text");
        fields.put("title", "text");
    }

    @Test
    public void provincesComeFromTheServer() {
        SQLiteDBUtil db = new SQLiteDBUtil(app);
        SQLiteDBUtil.genCommonData(db, "PROVINCE", fields, app);

        // The requested columns come back as keys of each row map.
        List<HashMap<String, Object>> rows = db.getAllRecords("PROVINCE", new String[]{"title", "code"});
        assertEquals(4, rows.size());
        assertEquals("北京市", rows.get(0).get("title"));
        // Index 2 holds code 440000, the same province the picker test reaches at row 2.
        assertEquals("440000", rows.get(2).get("code"));
    }

    @Test
    public void aFailedReplyLeavesNoTableSoTheNextStartTriesAgain() {
        String path = ServiceConstants.GET_PROVINCE;
        SQLiteDBUtil db = new SQLiteDBUtil(app);
        try {
            // The path is a mutable static, so finally must restore it or later tests would
            // request the missing route.
            ServiceConstants.GET_PROVINCE = "/location/missing";
            SQLiteDBUtil.genCommonData(db, "PROVINCE", fields, app);
        } finally {
            ServiceConstants.GET_PROVINCE = path;
        }
        // No table is left behind, which is what lets the next call try the download again.
        assertFalse(db.isExistTable("PROVINCE"));

        SQLiteDBUtil.genCommonData(db, "PROVINCE", fields, app);
        // The retry with the real path fills all four rows.
        assertEquals(4, db.getAllRecords("PROVINCE", new String[]{"title"}).size());
    }
}

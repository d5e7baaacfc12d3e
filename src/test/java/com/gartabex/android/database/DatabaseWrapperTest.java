package com.gartabex.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.data.LifeLineDataEntry;
import com.gartabex.database.DatabaseWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseWrapperTest {

    private final DatabaseWrapper store = ((GartaBexApplication) RuntimeEnvironment.getApplication()).getApi().getDatabaseWrapper();

    @Test
    public void aLifeLineStepSavedAgainReplacesItsEntryAndIsTheLastState() {
        assertFalse(store.hasDataFromLifeLineForm());
        store.insertDataFromLifeLine(new LifeLineDataEntry(0, "{\"state\":\"CA\"}"));
        store.insertDataFromLifeLine(new LifeLineDataEntry(1, "{\"language\":\"en\"}"));
        store.insertDataFromLifeLine(new LifeLineDataEntry(0, "{\"state\":\"NY\"}"));

        assertEquals(2, store.getAllLifeLineData().size());
        assertEquals("{\"state\":\"NY\"}", store.getLifeLineSerializedData(0).getSerializedData());
        assertEquals(0, store.getLastLifeLineFormData().getIndex());
        assertNull(store.getLifeLineSerializedData(5));

        store.clearLifeLineForm();
        assertFalse(store.hasDataFromLifeLineForm());
        assertTrue(store.getAllLifeLineData().isEmpty());
    }
}

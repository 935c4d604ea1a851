/*
 * Checks that two ServerData instances with different names keep separate tables in the same
 * database, so clearing one leaves the other's data in place.
 */
package com.flurry.android.caching.temp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerDataTest
{
    @Test
    public void eachInstanceKeepsItsOwnTableInTheSharedDatabase()
    {
        Context context = RuntimeEnvironment.getApplication();
        ServerData first = new ServerData(context, "First");
        ServerData second = new ServerData(context, "Second");

        // Writing through the second instance fills only its own table.
        second.setValue("key", "value");
        assertFalse(second.isEmpty());
        // the database was made for the second: the first table is created when the first opens it
        assertTrue(first.isEmpty());
        first.setValue("key", "value");
        // clearTable empties the first table alone; the second keeps its row.
        first.clearTable();
        assertTrue(first.isEmpty());
        assertFalse(second.isEmpty());
    }
}

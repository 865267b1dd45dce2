/*
 * Checks how MIError resolves codes and builds aggregate messages. The single-code constructor
 * keeps only codes its table holds. The two-argument constructor takes a list of child errors and
 * writes one line per child into its message.
 */
package com.quadarix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadarix.core.errors.MIError;

import org.junit.Test;

import java.util.Arrays;

/**
 * Sync errors are reported by code: a known code keeps its value, an unknown one becomes
 * UNKNOWN_ERROR, and an aggregate lists each child.
 */
public class SdkErrorCodeTest {

    @Test
    public void codesMapThroughTheErrorTable() {
        assertEquals(MIError.DATALOADER_VENUES_NETWORK_ERROR, new MIError(MIError.DATALOADER_VENUES_NETWORK_ERROR).code);
        // A code the table doesn't hold is replaced, not kept.
        assertEquals(MIError.UNKNOWN_ERROR, new MIError(424242).code);
    }

    @Test
    public void aggregateErrorJoinsEachChildOnItsOwnLine() {
        MIError sync = new MIError(MIError.DATALOADER_SYNC_MULTI,
                Arrays.asList(new MIError(MIError.DATALOADER_VENUES_NETWORK_ERROR), new MIError(MIError.DATALOADER_BUILDINGS_NETWORK_ERROR)));

        assertEquals(MIError.DATALOADER_SYNC_MULTI, sync.code);
        // A message with two children, each preceded by a newline, splits into three parts, the
        // first one empty. The limit -1 keeps a trailing empty part too, so a trailing newline
        // would also count.
        assertEquals(2, sync.message.split("\n", -1).length - 1);
        assertTrue(sync.message.startsWith("\n"));
    }
}

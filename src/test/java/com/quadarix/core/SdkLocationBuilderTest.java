package com.quadarix.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A location builder made from a location makes a copy, and leaves that location as it is. */
@RunWith(RobolectricTestRunner.class)
public class SdkLocationBuilderTest {

    @Test
    public void aBuilderMadeFromALocationLeavesThatLocationAsItIs() {
        MPLocation source = new MPLocation.Builder("a").setName("Lobby").setFloorIndex(1).setPosition(55.0, 12.0).build();

        MPLocation copy = new MPLocation.Builder(source).setName("Lab").setFloorIndex(2).build();

        assertEquals("Lobby", source.getName());
        assertEquals("1", source.getProperties().floor);
        assertEquals("Lab", copy.getName());
        assertEquals(2, copy.getFloorIndex());
    }
}

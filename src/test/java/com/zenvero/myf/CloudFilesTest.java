/*
 * Tests the save-file calls of UE3JavaGooglePlayServices after PlayServicesTest has logged a
 * player in. Every call answers asynchronously through a GPSOn* callback, and the tests wait for
 * these by cumulative count.
 */
package com.zenvero.myf;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.google.api.services.drive.Drive;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudFilesTest
{
	static UE3JavaGooglePlayServices Gps;

	/**
	 * Boxes each byte of the text's default-charset encoding, so the result compares equal to a
	 * recorded byte array, which the record holds as a list.
	 */
	static List<Object> Bytes(String Text)
	{
		List<Object> Result = new ArrayList<Object>();
		for (byte Value : Text.getBytes())
		{
			Result.add(Value);
		}
		return Result;
	}

	@Before
	public void SetUp()
	{
		PlayServicesTest.Start();
		PlayServicesTest.LogIn();
		Gps = PlayServicesTest.Gps;
	}

	@Test
	public void CreateListWriteRead()
	{
		Gps.CreateFile(0, "save1", "first".getBytes());
		String Id = (String) GameHarness.AwaitCall("GPSOnCreateFile").Arg(1);
		// Three files: Drive lists them over two pages.
		Gps.CreateFile(1, "save2", "x".getBytes());
		// Awaits the second call, because calls of the same name accumulate.
		String Id2 = (String) GameHarness.AwaitCall("GPSOnCreateFile", 2).Arg(1);
		Gps.CreateFile(2, "save3", "y".getBytes());
		String Id3 = (String) GameHarness.AwaitCall("GPSOnCreateFile", 3).Arg(1);
		Gps.ListFiles();
		// With three files spread over two pages, ListFiles must gather both pages and report ids
		// and names in creation order.
		assertEquals(asList(asList(Id, Id2, Id3), asList("save1", "save2", "save3")), GameHarness.AwaitCall("GPSOnListFiles").Args);
		Gps.WriteFile(0, Id, "second".getBytes());
		assertEquals(asList(0, Id), GameHarness.AwaitCall("GPSOnWriteFile").Args);
		Gps.ReadFile(0, Id);
		assertEquals(asList(0, Id, Bytes("second")), GameHarness.AwaitCall("GPSOnReadFile").Args);
	}

	@Test
	public void FailuresAnswerEmpty()
	{
		// For an unknown id, a write answers with an empty id, while a read echoes the id with
		// null data.
		Gps.WriteFile(1, "nope", "x".getBytes());
		assertEquals(asList(1, ""), GameHarness.AwaitCall("GPSOnWriteFile").Args);
		Gps.ReadFile(1, "nope");
		assertEquals(asList(1, "nope", null), GameHarness.AwaitCall("GPSOnReadFile").Args);
		// Drive withdraws the grant: the create is refused.
		Drive.Reset();
		Gps.CreateFile(2, "save", "x".getBytes());
		assertEquals(asList(2, ""), GameHarness.AwaitCall("GPSOnCreateFile").Args);
		// Finished requests are not cancelled again at logout.
		Gps.Logout();
		GameHarness.Idle();
		// Counts stay at 1 after logout, so no further GPSOnCreateFile or GPSOnReadFile answers
		// arrive.
		assertEquals(1, ShadowUE3JavaApp.Calls("GPSOnCreateFile").size());
		assertEquals(1, ShadowUE3JavaApp.Calls("GPSOnReadFile").size());
	}
}

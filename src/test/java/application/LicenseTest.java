/*
 * Checks the codes License.hasLicense returns for the licence file in user.home, which
 * TestDirs.clean deletes and TestDirs.writeLicence rewrites. It returns the days left while valid,
 * -1 when expired, and -2 when the file is unreadable or its start date lies in the future.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LicenseTest {
	private File file;

	@BeforeEach
	void fresh() throws Exception {
		TestDirs.clean();
		file = TestDirs.licence();
	}

	@Test
	void trialDaysLeftComeFromTheStoredPeriod() throws Exception {
		License license = new License();
		// With no file, a new trial reports 30 days. A start one second ago with a 20-day period
		// reads back as 20.
		assertEquals(30, license.hasLicense());
		TestDirs.writeLicence(new Date(System.currentTimeMillis() - 1000), 20);
		assertEquals(20, license.hasLicense());
	}

	@Test
	void trialExpiresAtTheEndOfItsPeriod() throws Exception {
		License license = new License();
		TestDirs.writeLicence(new Date(System.currentTimeMillis() - 1000), 1);
		// A 1-day period begun one second ago already reads as expired.
		assertEquals(-1, license.hasLicense());
	}

	@Test
	void startDateInTheFutureIsCorrupt() throws Exception {
		License license = new License();
		TestDirs.writeLicence(new Date(System.currentTimeMillis() + 86400000L), 30);
		assertEquals(-2, license.hasLicense());
	}

	@Test
	void unreadableLicenceIsCorrupt() throws Exception {
		new License();
		Files.writeString(file.toPath(), "xyz\nabc");
		assertEquals(-2, new License().hasLicense());
	}

	@Test
	void wrongKeyIsRefusedAndTheTrialStays() throws Exception {
		License license = new License();
		license.hasLicense();
		String before = Files.readString(file.toPath());
		// addKey returns 0 for a key that does not match and leaves the file byte for byte
		// unchanged.
		assertEquals(0, License.addKey("ABCDEFGH", License.getKey().substring(0, 9)));
		assertEquals(before, Files.readString(file.toPath()));
		assertEquals(30, license.hasLicense());
	}
}

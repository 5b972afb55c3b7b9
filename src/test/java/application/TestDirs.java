package application;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

import utils.Crypter;
import utils.ValuesCalculator;

/** Gives each test an empty working directory and user.home, with the trip-sheet template. */
public class TestDirs {
	public static void clean() throws Exception {
		if (MainWindow.db != null)
			MainWindow.db.close();
		for (File f : new File(".").listFiles())
			f.delete();
		licence().getParentFile().mkdirs();
		licence().delete();
		Files.copy(new File(System.getProperty("basedir"), "Foaie.rtf").toPath(), new File("Foaie.rtf").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		MainWindow.db = new Database();
		ValuesCalculator.db = MainWindow.db;
	}

	public static File licence() {
		return new File(System.getProperty("user.home"), "RouteSheet2.txt");
	}

	/** Writes the licence file in the program's own format: start date, then trial period in days. */
	public static void writeLicence(Date start, int period) throws Exception {
		Crypter crypter = new Crypter();
		String salt = Crypter.randomString(5);
		Files.writeString(licence().toPath(), crypter.encrypt(salt
				+ new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'").format(start), 5) + "\n"
				+ crypter.encrypt(salt + period, 5));
	}
}

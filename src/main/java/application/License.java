/*
 * Keeps a trial license in a text file in the user's home directory, holding two encrypted lines:
 * a salt-prefixed timestamp (or the word "Unlocked") and the salt-prefixed trial length in days.
 * The constructor creates and fills the file only on first run. hasLicense reads it, rewrites the
 * timestamp and counts remaining days from the file's creation time. addKey compares a
 * user-entered key with two keys derived from a string and either unlocks or extends the trial.
 * filePath, randomString and prelung are static and shared, so the constructor must run first, and
 * addKey's extend path needs prelung to hold a number, which hasLicense sets.
 */
package application;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import utils.Crypter;

public class License {

    private Date creationDate;
    private Boolean hasLicense;
    /**
     * Shared by every method; all encrypt and decrypt calls here pass 5 as the second argument.
     */
    private static Crypter encrypter = new Crypter();
    /**
     * Five-character salt put in front of each plaintext line; it is created in the constructor on
     * first run or taken from the decrypted first line in hasLicense.
     */
    private static String randomString;

    /**
     * Written as the second line on first run, and added to prelung each time an extension key is
     * accepted.
     */
    private static int TRIAL_PERIOD = 30;//default trial time in days
    /**
     * Trial length in days as a decimal string, read from the second line by hasLicense and parsed
     * with Integer.parseInt wherever it is used.
     */
    public static String prelung;

    private static String filePath;

    public License() {
        //reference to license file, where it will be generated
        filePath = System.getProperty("user.home") + System.getProperty("file.separator") + "RouteSheet2.txt";
        File f = new File(filePath);

        // Only a new file gets initial contents; an existing file is left untouched so its
        // filesystem creation time keeps counting the trial.
        if (!f.exists()) {
            try {
                f.createNewFile();
                hasLicense = false;
                // This pattern must match the ones in hasLicense and addKey, otherwise parsing the
                // stored time fails and hasLicense returns -2.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'");
                PrintWriter writer = new PrintWriter(new BufferedWriter(
                        new FileWriter(filePath, false)));
                randomString = Crypter.randomString(5);//random string used as salt in encryption

                // The plaintext is the salt followed by the formatted time; hasLicense splits it
                // again at index 5.
                writer.write(encrypter.encrypt(randomString + dateFormat.format(new Date()),5) + '\n');
                //encrypts creation date(writen as a string) for related to salt
                writer.write(encrypter.encrypt(randomString + TRIAL_PERIOD,5));
                //encrypts trial period (writen as a string) for related to salt
                writer.close();
            } catch (IOException e) {
                System.out.println("Error on creating the license file!");
                e.printStackTrace();
            }

        }

    }

    //Returns encrypted creation date time of the license file
    public static String getKey() {
        Path path = Paths.get(filePath);
        try {
            BasicFileAttributes attributes = Files.getFileAttributeView(path, BasicFileAttributeView.class).readAttributes();
            // The salt goes in front, as on the file lines, so the result changes whenever
            // randomString changes, for example after hasLicense reads the file's salt.
            return encrypter.encrypt(randomString+ attributes.creationTime().toString(),5);

        } catch (IOException ex) {
            ex.printStackTrace();
            // On failure the message itself is returned in place of a key, so the caller still
            // gets a non-null string.
            return "There was a problem!";
        }


    }
    //Generates a key based on the dateTime string encrpted
    private static String generateKey(String input) {
        // Seeded only by the first character, so inputs sharing that character share the random
        // sequence; each later character gives one output character, so the key is one shorter
        // than the input.
        Random rnd = new Random((int) input.charAt(0));
        int x = 7845;
        char out;
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < input.length(); i++) {
            // The int product may overflow; only its remainder by 25 is used, and 65 plus that
            // remainder picks the letter, e.g. remainder 3 gives 'D'.
            out = (char) (65 + (Math.abs(x * rnd.nextInt() * (int) input.charAt(i))) % 25);
            sb.append(out);
        }


        return sb.toString();
    }

    //Generates an extended key where the "x" number is related to the "prelung" period;
    private static String generateExtendKey(String input) {
        Random rnd = new Random((int) input.charAt(0));
        // Integer division: prelung 30 gives x 2223, 59 also gives 2223, 60 gives 2224, 90 gives
        // 2225; prelung must already hold a number.
        int x = 2222 + (Integer.parseInt(prelung)/30); //this number is related to the "prelung" period in order to generate different keys to extend the license for different periods(30, 60, 90 etc.)
        char out;
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < input.length(); i++) {
            out = (char) (65 + (Math.abs(x * rnd.nextInt() * (int) input.charAt(i))) % 25);
            sb.append(out);
        }


        return sb.toString();
    }

    //Return -1 => expired
    //Return -2 => invalid date in file
    //Return 1000 => unlocked
    //Return +days => expires in
    public int hasLicense() {
        Path path = Paths.get(filePath);
        try {
            // Attributes are read before the file is rewritten below, so creationTime is the
            // first-run time and not this run's write.
            BasicFileAttributes attributes = Files.getFileAttributeView(path, BasicFileAttributeView.class).readAttributes();
            BufferedReader reader = new BufferedReader(new FileReader(filePath));
            String input = reader.readLine();
            // If simpleDecrypt throws, prelung keeps the raw second line; the day arithmetic below
            // needs it to parse as an integer.
            prelung = reader.readLine();
            try {
                prelung = encrypter.simpleDecrypt(prelung,5);
            } catch (Exception e) {
                System.out.println("Exceptie la decriptarea prelungirii");
                e.printStackTrace();
            }
            try {
                input = encrypter.decrypt(input,5);
                // The first five characters are the salt; it is kept in randomString so the lines
                // written back use the same salt.
                randomString = input.substring(0,5);
                input = input.substring(5);
            } catch (Exception e) {
                System.out.println("Exceptie la decriptarea datei");
                e.printStackTrace();
            }
            generateKey(input);
            // After the salt is removed, "Unlocked" returns 1000 before any date parsing.
            if (input.equals("Unlocked")) {
                return 1000;
            }
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'");
            Date now = new Date();
            Date start = new Date();

            try {
                start = dateFormat.parse(input);
            } catch (ParseException e) {
                System.out.println("Format data gresit!");
                return -2;
            }

            // A stored time later than now returns -2, so turning the clock back before the last
            // successful run is rejected.
            if (now.compareTo(start) < 0) {
                System.out.println("Present in past in txt");
                return -2;
            }
            // Every successful check overwrites the stored time with the current time, so the next
            // run is compared against this one; the trial length is written back unchanged.
            PrintWriter writer = new PrintWriter(new BufferedWriter(
                    new FileWriter(filePath, false)));
            writer.write(encrypter.encrypt(randomString + dateFormat.format(new Date()),5) + "\n");
            writer.write(encrypter.encrypt(randomString + prelung,5));
            writer.close();
            // Remaining days are counted from the filesystem creation time, not from the stored
            // time.
            Date start2 = new Date(attributes.creationTime().toMillis());


            // With prelung 30 and the file created 29 whole days ago, 29 + 1 >= 30 returns -1;
            // created 10 days ago, it returns 30 - 10 = 20.
            if (daysBetween(now, start2) + 1 >= Integer.parseInt(prelung)) {
                System.out.println("Trial time expired!");
                return -1;
            } else {

                return Integer.parseInt(prelung) - (int) daysBetween(now, start2);
            }


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // I/O failures end here and return -1, the same code as expired.
        return -1;
    }

    private long daysBetween(Date now, Date start) {
        long diff = now.getTime() - start.getTime();

        // TimeUnit.convert truncates, so 47 hours counts as 1 day and a negative difference gives
        // a negative count.
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    //return 0=no key match || 1=unlocked || 2=extended trial period
    public static int addKey(String s, String input) {
        // Both candidate keys come from the same input; the unlock key is tested first, so it wins
        // if both match.
        boolean keyMatch = generateKey(input).equals(s);
        boolean keyMatch2 = generateExtendKey(input).equals(s);

        if (keyMatch) {
            try {
                PrintWriter writer = new PrintWriter(new BufferedWriter(
                        new FileWriter(filePath, false)));
                // Replaces the whole file with the single plain word, with no salt or second line.
                writer.write("Unlocked");
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return 1;
        } else if (keyMatch2) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'");
            // prelung "30" becomes "60"; the extend key that will be accepted next uses the new
            // value, so 60 / 30 gives x 2224.
            prelung = (Integer.parseInt(prelung) + TRIAL_PERIOD) + "";

            try {
                PrintWriter writer = new PrintWriter(new BufferedWriter(
                        new FileWriter(filePath, false)));
                // Reuses the salt that hasLicense last read and restarts the stored time at now,
                // like a regular check.
                writer.write(encrypter.encrypt(randomString + dateFormat.format(new Date()),5) + "\n");
                writer.write(encrypter.encrypt(randomString + Integer.parseInt(prelung),5));
                writer.close();

            } catch (IOException e) {
                e.printStackTrace();
            }


            return 2;

        }


        return 0;
    }

}
